package cn.dradaria.accountsdk.http.util;

/**
 * Connection settings of the account requests.
 */
public class HttpRequestorParams {
    int connectTimeoutMs = 15000;
    int readTimeoutMs = 15000;
}
