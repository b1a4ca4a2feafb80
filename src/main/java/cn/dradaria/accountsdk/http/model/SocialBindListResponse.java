package cn.dradaria.accountsdk.http.model;

/**
 * The answer listing the social accounts bound to the user.
 */
public class SocialBindListResponse extends CommonResponse {

    public static SocialBindListResponse parse(String body) {
        SocialBindListResponse response = new SocialBindListResponse();
        response.read(body);
        return response;
    }
}
