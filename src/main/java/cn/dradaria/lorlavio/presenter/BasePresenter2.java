package cn.dradaria.lorlavio.presenter;

import java.util.Observable;
import java.util.Observer;

import org.simple.eventbus.EventBus;

/**
 * Base of the presenters. init() registers the presenter's @Subscriber methods on the EventBus and
 * clear() removes them again; it also observes the data models that subclasses add it to.
 */
public abstract class BasePresenter2 implements BasePresenter, Observer {

    @Override
    public void init() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void refresh(String tag) {
    }

    @Override
    public void clear() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void update(Observable observable, Object data) {
    }
}
