package app.recommend.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adds a header id and a header view for each position to ListAdapter.
 */
public interface InstallListAdapter extends ListAdapter {

  long getHeaderId(int position);

  View getHeaderView(final int position, View convertView, ViewGroup parent);
}
