/*
 * Stand-in for the store's server (part of the local server stand-in, package server): an error
 * answer. The router turns it into the error envelope of the endpoint's family (StateCode,
 * code/message or error_code).
 */
package server;

final class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;

    final int code;

    ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}
