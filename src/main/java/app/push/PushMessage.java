package app.push;

/**
 * A message received from the push channel: its id, its content (the JSON text of a campaign push, read by PushMessageManager.parsePushMessage: ResourceId, ResourceType, Message, BeginTime, EndTime, IsEnd, Title, Content) and when it arrived.
 */
public class PushMessage implements java.io.Serializable {
    private String messageId;
    private String content;
    private long receivedTime;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public PushMessage() { }
    public PushMessage(String messageId, String content) { this.messageId = messageId; this.content = content; this.receivedTime = System.currentTimeMillis(); }
    @Override public String toString() { return "PushMessage{messageId=" + messageId + ", content=" + content + ", receivedTime=" + receivedTime + "}"; }

}
