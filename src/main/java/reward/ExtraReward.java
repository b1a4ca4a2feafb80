package reward;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The extra reward of a sign-in task: the task and the coupons it gives.
 */
public class ExtraReward implements Serializable {
    private String taskId;
    private List<ExtraRewardCoupon> coupons = new ArrayList<>();

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public List<ExtraRewardCoupon> getCoupons() {
        return coupons;
    }

    public List<ExtraRewardCoupon> getRewards() {
        return coupons;
    }

    public void setCoupons(List<ExtraRewardCoupon> coupons) {
        this.coupons = coupons;
    }
}
