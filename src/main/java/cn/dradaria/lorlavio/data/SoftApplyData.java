/*
 * Holds one sign-up task as a Serializable bean. Its setters fill the fields one at a time, and
 * getPoints hands back the points the task is worth.
 */
package cn.dradaria.lorlavio.data;

import java.io.Serializable;

/**
 * A sign-up task for an app: when it was applied for and expires, the app, its state and order,
 * and the points it gives.
 */
public class SoftApplyData implements Serializable {
    private int applyTime;
    private String packageName;
    private int softStatus;
    private int updateUserId;
    private int softOrder;
    private int softId;
    private int expireTime;
    private int softPoint;
    private String softName;

    public void setApplyTime(int applyTime) {
        this.applyTime = applyTime;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSoftStatus(int softStatus) {
        this.softStatus = softStatus;
    }

    public void setUpdateUserId(int updateUserId) {
        this.updateUserId = updateUserId;
    }

    public void setSoftOrder(int softOrder) {
        this.softOrder = softOrder;
    }

    public void setSoftId(int softId) {
        this.softId = softId;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Returns softPoint as it was set, or 0 if setSoftPoint was never called, because int fields
     * start at zero.
     */
    public int getPoints() {
        return softPoint;
    }

    public void setSoftPoint(int softPoint) {
        this.softPoint = softPoint;
    }

    public void setSoftName(String softName) {
        this.softName = softName;
    }
}
