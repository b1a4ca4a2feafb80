package cn.dradaria.accountsdk.http.model;

/**
 * The captcha picture the server sends as the raw body.
 */
public class ImageCodeResponse {
    private byte[] image;

    public static ImageCodeResponse parse(byte[] body) {
        ImageCodeResponse response = new ImageCodeResponse();
        response.image = body;
        return response;
    }

    public byte[] getImage() {
        return image;
    }
}
