package app.usercenter;

/**
 * The privacy settings page as PrivacyPresenter sees it. The presenter only opens web pages with
 * the context it is bound to (ContextAwareView), so it calls nothing on the page.
 */
public interface PrivacyView {
}
