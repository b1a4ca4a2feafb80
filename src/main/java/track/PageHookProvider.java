package track;

import cn.dradaria.lorlavio.data.Hook;

/**
 * A page that names its place for the page-click report of the home tabs.
 */
public interface PageHookProvider {
    Hook getPageHook();
}
