package cn.dradaria.accountsdk.http;

/**
 * Receives the parsed answer of an account request.
 */
public interface NetResponseListener<T> {
    void onResult(T result);
}
