package cn.dradaria.lorlavio.model;

import java.io.Serializable;

/**
 * A captcha to solve before a gift is taken: its kind and its picture.
 */
public class VerificationCodeVo implements Serializable {
    private int type;
    private String image;

    public int getCodeType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
