package cn.dradaria.accountsdk.http.model;

/**
 * The answer of an openapi login or sms-code call.
 */
public class LoginResponse extends CommonResponse {

    public static LoginResponse parse(String body) {
        LoginResponse response = new LoginResponse();
        response.read(body);
        return response;
    }
}
