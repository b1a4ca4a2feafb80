package cn.dradaria.lorlavio.presenter;

/**
 * View for a settings switch. It either sets the switch's enabled state or shows an empty view.
 */
public interface SwitchSettingsView extends BasePresenter{
     void setSwitchEnabled(boolean enabled);
     void showEmptyView();
}
