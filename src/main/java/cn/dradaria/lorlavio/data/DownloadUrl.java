package cn.dradaria.lorlavio.data;

import java.io.Serializable;

/**
 * Where a version's package is fetched from. urlType (the server's IsDiff) 1 is a patch against
 * the installed version, 0 the full apk; fullFileUrl is the full apk beside a patch.
 */
public class DownloadUrl implements Serializable {
    private String url;
    private String fullFileUrl;
    private long size;
    private int urlType;
    private String checksum;
    private String fileMd5;
    private String signature;

    public String getFileUrl() {
        return url;
    }

    public void setFileUrl(String fileUrl) {
        this.url = fileUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The full apk's URL; a full download has no other. */
    public String getFileOriginalUrl() {
        return fullFileUrl != null && fullFileUrl.length() > 0 ? fullFileUrl : url;
    }

    public void setFullFileUrl(String fullFileUrl) {
        this.fullFileUrl = fullFileUrl;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setFileSize(long fileSize) {
        this.size = fileSize;
    }

    public int getPatchType() {
        return urlType;
    }

    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }

    public void setIsDiff(int isDiff) {
        this.urlType = isDiff;
    }

    public String getCheckSum() {
        return checksum;
    }

    public void setCheckSum(String checkSum) {
        this.checksum = checkSum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
