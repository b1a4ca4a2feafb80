package state;

import cn.dradaria.lorlavio.data.Hook;

/**
 * What an install button knows of the presenter that drives it: the button compares states to
 * drop stale updates and hands its clicks, with its hook, to the presenter.
 */
public interface ButtonState {

    void handleClick(Hook hook);

    default void onButtonClick(Hook hook) {
        handleClick(hook);
    }
}
