/*
 * Holds one launcher activity message as plain fields with getters and setters; being
 * Serializable, it can be stored or passed along as a whole.
 */
package cn.dradaria.lorlavio.data;

import java.io.Serializable;

/**
 * An activity message pushed to the launcher widget: the resource it opens, its time window (ms),
 * its texts, and whether it is shown on the launcher.
 */
public class ActivityData implements Serializable {
    private int resourceId;
    private int resourceType;
    /**
     * Start and end of the window, in milliseconds per the class comment; nothing here checks that
     * begin comes before end.
     */
    private long beginTime;
    private long endTime;
    private String message;
    private String title;
    private String content;
    /**
     * Whether the message shows on the launcher; false until set.
     */
    private boolean showinLauncher;

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public long getBeginTime() {
        return beginTime;
    }

    /**
     * Returns the same value as getBeginTime, under the name that callers asking for a start time
     * use.
     */
    public long getStartTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isShowinLauncher() {
        return showinLauncher;
    }

    public void setShowinLauncher(boolean showinLauncher) {
        this.showinLauncher = showinLauncher;
    }
}
