package refresh;

/**
 * A list that can load its data again: resumeRefresh() loads it (the cached copy may answer),
 * onConstantRefresh() asks the server afresh.
 */
public interface RefreshHandler {

    void resumeRefresh();

    void onConstantRefresh();
}
