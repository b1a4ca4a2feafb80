package app.topic;

import android.content.Context;

/**
 * A row for a hook topic: its cards carry a hook naming the topic, so what they open reports
 * where it came from.
 *
 * @param <T> the item type of the list
 */
public abstract class BaseHookTopicDelegate<T> extends BaseTopicDelegate<T> {

    public BaseHookTopicDelegate(Context context) {
        super(context);
    }
}
