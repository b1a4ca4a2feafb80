package app.sign;

import java.io.Serializable;

/**
 * The user's sign-in state for today (SignFlag 1: signed).
 */
public class DetailData implements Serializable {
    private int signFlag;

    public int getSignFlag() {
        return signFlag;
    }

    public int getSignStatus() {
        return signFlag;
    }

    public void setSignFlag(int signFlag) {
        this.signFlag = signFlag;
    }
}
