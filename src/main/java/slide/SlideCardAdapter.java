package slide;

import app.adapter.ZoneCardAdapter;

/**
 * The cards of a horizontally sliding topic row.
 *
 * @param <T> the card item type
 */
public class SlideCardAdapter<T> extends ZoneCardAdapter {
}
