package cn.dradaria.accountsdk.http.model;

/**
 * The answer of an oauth2 call (sign-in, sign-up, social binding, password checks).
 */
public class OauthResponse extends CommonResponse {

    public static OauthResponse parse(String body) {
        OauthResponse response = new OauthResponse();
        response.read(body);
        return response;
    }
}
