package signdata;

import java.util.ArrayList;
import java.util.List;

import reward.ExtraReward;

/**
 * The user's daily sign-in task (request_get_sign_task): how many days in a row he signed in, the
 * points of each day of the week, the extra points and the extra rewards of each day.
 */
public class SignTaskData {

    private int signRecord;
    private List<String> tasks;
    private List<String> extraTasks;
    private List<ExtraReward> extraRewards;

    /** SignRecord: the days signed in a row. */
    public void setSignRecord(int signRecord) {
        this.signRecord = signRecord;
    }

    public int getContinuousDays() {
        return signRecord;
    }

    /** The day the user has reached: the days signed in a row. */
    public int getCurrentIndex() {
        return signRecord;
    }

    /** Task: the points of each day, in order. */
    public void setTasks(List<String> tasks) {
        this.tasks = tasks;
    }

    public List<String> getDailyScores() {
        return tasks;
    }

    /** The points of each day as texts, in order; null when the task has none. */
    public ArrayList<String> getNameList() {
        return tasks == null ? null : new ArrayList<>(tasks);
    }

    /** ExtraTask: the extra points of each day. */
    public void setExtraTasks(List<String> extraTasks) {
        this.extraTasks = extraTasks;
    }

    public List<String> getExtraScores() {
        return extraTasks;
    }

    /** ExtraRewards: the reward that signing in on each day earns. */
    public void setExtraRewards(List<ExtraReward> extraRewards) {
        this.extraRewards = extraRewards;
    }

    public List<ExtraReward> getSignRecords() {
        return extraRewards;
    }
}
