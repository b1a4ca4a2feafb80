package contract;

/**
 * A category page's presenter that loads the child categories (the ad slot of the parent category:
 * banners and topics shown as tags above the list).
 */
public interface Reportable {

    /**
     * @param type 1 for a game category, anything else for an app category
     */
    void loadChildCategories(int type);
}
