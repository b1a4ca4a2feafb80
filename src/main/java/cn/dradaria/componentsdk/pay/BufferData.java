/*
 * Byte buffer and file name for one request. BaseAct creates one per request, hands it to the
 * transfer and keys it by request ID.
 */
package cn.dradaria.componentsdk.pay;

//缓存数据类
public class BufferData {
    private byte[] byteBuffer;
    private String fileName;

    public byte[] getByteBuffer() {
        return byteBuffer;
    }

    public String getFileName() {
        return fileName;
    }

    public void setByteBuffer(byte[] byteBuffer) {
        this.byteBuffer = byteBuffer;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

}
