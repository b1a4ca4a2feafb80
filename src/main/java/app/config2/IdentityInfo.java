package app.config2;

/**
 * The user's identity checks (getCheckIdentityUrl, SoftInfoParser): MobileIdentity is 1 when the account has a verified mobile number, RealIdentity is 1 when the user has passed the real-name check. getStatus() is the check the SVIP purchase asks for (IdentityType 3): the real-name check, 1 when passed.
 */
public class IdentityInfo {
    private int mobileIdentity;
    private int realIdentity;

    public int getMobileIdentity() {
        return mobileIdentity;
    }

    public void setMobileIdentity(int mobileIdentity) {
        this.mobileIdentity = mobileIdentity;
    }

    public int getRealIdentity() {
        return realIdentity;
    }

    public void setRealIdentity(int realIdentity) {
        this.realIdentity = realIdentity;
    }

    public int getStatus() {
        return realIdentity == 1 ? 1 : 0;
    }

    @Override public String toString() { return "IdentityInfo{mobileIdentity=" + mobileIdentity + ", realIdentity=" + realIdentity + "}"; }

}
