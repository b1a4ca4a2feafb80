package cn.dradaria.lorlavio.data;

import java.io.Serializable;

/**
 * Where a gift stands for the user (GiftStatus): status is a GiftStatus ordinal; the counts of
 * codes left, the wait before the next batch, and the day and hours codes are next handed out.
 */
public class GiftStatusBean implements Serializable {
    private int status;
    private int restCount;
    private int restTime;
    private int latelyCashDay;
    private int startHour;
    private int endHour;

    public int getStatus() {
        return status;
    }

    public int getState() {
        return status;
    }

    public int getStatusIndex() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRestNumber() {
        return restCount;
    }

    public int getRemainCount() {
        return restCount;
    }

    public void setRestCount(int restCount) {
        this.restCount = restCount;
    }

    public int getWaitTime() {
        return restTime;
    }

    public void setRestTime(int restTime) {
        this.restTime = restTime;
    }

    public void setLatelyCashDay(int latelyCashDay) {
        this.latelyCashDay = latelyCashDay;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }
}
