/*
 * Holds an activity's numeric type and name as set through its setters. SvipCard reads the type
 * through it and reports 0 when a card carries no activity. getLimitText returns the same value as
 * getActivityName.
 */
package app.svip2;

public class SvipActivityInfo {
    private int activityType;
    private String activityName;

    public int getActivityType() {
        return activityType;
    }

    public String getActivityName() {
        return activityName;
    }

    /** The limited-time activity's text (its name); empty when the activity has none. */
    public String getLimitText() {
        return activityName;
    }

    public void onAmountChanged(double value) {
    }

    public void onPriceChanged(double value) {
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void onMonthChanged(int value) {
    }

    public void onStatusChanged(int value) {
    }
}
