package app.recommend.view;

import android.view.View;
import android.view.ViewGroup;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Adds a header id and a header view for each position to ListAdapter, as the sticky-header
 * list reads them.
 */
public interface InstallListAdapter extends StickyListHeadersAdapter {

  long getHeaderId(int position);

  View getHeaderView(final int position, View convertView, ViewGroup parent);
}
