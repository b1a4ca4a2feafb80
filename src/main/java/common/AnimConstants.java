package common;

/** Keys of the timed page steps (BusManager / StatTracker) and start-up timings. */
public final class AnimConstants {

    public static final String SEARCH_PAGE = "search_page";
    public static final String SEARCH_HOT_PAGE = "search_hot_page";
    public static final String SEARCH_REAL_TIME_PAGE = "search_real_time_page";
    public static final String SEARCH_RESULT = "search_result";

    /** Delay of the start-up check dialog behind the transparent window's entry animation (ms). */
    public static final long START_CHECK_DIALOG_DELAY = 300L;

    private AnimConstants() {
    }
}
