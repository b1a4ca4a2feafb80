package hook;

/**
 * The places a page or list is entered from; a Hook carries the constant's name so the detail page
 * and the reports know where the user came from.
 */
public enum HookSource {
    RECOMMEND,
    BANNER_COMMON,
    TOPIC,
    APP_DETAIL,
    RELATIVE,
    SAME_DEVELOPER,
    INSTALL_AGAIN,
    GUESS_YOU_LIKE,
    COLLECT,
    HISTORY,
    BEAUTY_LIST,
    BEAUTY_DETAIL,
    NEW_START,
    PUSH
}
