package contract;

import cn.dradaria.lorlavio.data.TopicBean;

/**
 * The game place's home screen as presenters.GamePlacePresenter fills it: the hot recommendation
 * topic, or its no-network state.
 */
public interface GamePlaceView {

    /** The hot recommendation topic arrived; its apps load in the list the screen builds. */
    void showRecommendHot(TopicBean topic);

    /** The hot recommendation topic could not be loaded. */
    void showRecommendHotNoNet();
}
