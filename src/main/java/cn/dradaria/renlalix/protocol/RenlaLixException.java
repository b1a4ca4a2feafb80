package cn.dradaria.renlalix.protocol;

/** A push protocol error: a malformed packet or host list answer. */
public class RenlaLixException extends Exception {
    private static final long serialVersionUID = 1L;

    public RenlaLixException(String message) {
        super(message);
    }

    public RenlaLixException(String message, Throwable cause) {
        super(message, cause);
    }
}
