package download;

/**
 * Why a package download stopped, as DownloadManager reports it to its DownloadListener2.
 */
public enum DownloadError {
    /** The server could not be reached. */
    NO_CONNECT,
    /** The network failed while talking to the server. */
    NET_ERROR,
    /** No storage is mounted to write the file to. */
    NO_SD_CARD,
    /** The storage has no room left for the file. */
    SD_CARD_FULL,
    /** The server answered the range request with the wrong part of the file. */
    FILE_RANGE_WRONG,
    /** The file is not on the server, or the partial file is gone. */
    FILE_NOT_FOUND,
    /** The transfer broke off while the file was being received. */
    ERROR_WHEN_DOWNLOADING,
    /** Any other failure of the download. */
    ERROR_DOWNLOAD
}
