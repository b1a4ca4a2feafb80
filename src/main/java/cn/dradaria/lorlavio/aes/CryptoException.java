package cn.dradaria.lorlavio.aes;

/**
 * A cipher could not be made or failed on its input.
 */
public class CryptoException extends RuntimeException {
    public CryptoException(String message) {
        super(message);
    }

    public CryptoException(Throwable cause) {
        super(cause);
    }
}
