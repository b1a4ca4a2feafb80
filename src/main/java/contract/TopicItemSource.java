package contract;

import java.util.List;

/**
 * The rows of the recommend list, in display order: topics, topic items, banners and ad items.
 */
public interface TopicItemSource {
    List<Object> getItems();

    /** The number of rows. */
    int getCount();
}
