package coupon;

/**
 * A coupon as the store returns it: in a result's ExpandInfo (Result = the coupon's id, negative
 * when none was granted, Num, Type), and as a card of the common-coupon list (title, amounts,
 * activity labels).
 */
public class CouponInfo {

    private int result;
    private int num;
    private String type;

    private String cardId;
    private String title;
    private String realAmount;
    private String totalDiscount;
    private String activityName;
    private String activityTag;
    private String cornerImageUrl;
    private LimitedTimeActivity limitedTimeActivity;
    private boolean exposed;

    /** A limited-time activity the coupon belongs to. */
    public static class LimitedTimeActivity {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public void setResult(int result) {
        this.result = result;
    }

    /** The granted coupon's id (ExpandInfo Result); negative when none was granted. */
    public int getId() {
        return result;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRealAmount() {
        return realAmount;
    }

    public void setRealAmount(String realAmount) {
        this.realAmount = realAmount;
    }

    public String getTotalDiscount() {
        return totalDiscount;
    }

    public void setTotalDiscount(String totalDiscount) {
        this.totalDiscount = totalDiscount;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityTag() {
        return activityTag;
    }

    public void setActivityTag(String activityTag) {
        this.activityTag = activityTag;
    }

    public String getCornerImageUrl() {
        return cornerImageUrl;
    }

    public void setCornerImageUrl(String cornerImageUrl) {
        this.cornerImageUrl = cornerImageUrl;
    }

    public LimitedTimeActivity getLimitedTimeActivity() {
        return limitedTimeActivity;
    }

    public void setLimitedTimeActivity(LimitedTimeActivity limitedTimeActivity) {
        this.limitedTimeActivity = limitedTimeActivity;
    }

    /** Whether the card's exposure was reported already. */
    public boolean isExposed() {
        return exposed;
    }

    public void setExposed(boolean exposed) {
        this.exposed = exposed;
    }
}
