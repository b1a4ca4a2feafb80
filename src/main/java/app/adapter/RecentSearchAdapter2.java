/*
 * Renders each recent search string from the inherited items list into a single text view, reusing
 * recycled rows.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.util2.ViewFinder;

import java.util.ArrayList;

/**
 * @description :Recent search adapter
 */
@Instrumented
public class RecentSearchAdapter2 extends StringListAdapter {


    public RecentSearchAdapter2(ArrayList<String> list, Context context) {
        super(list, context);
    }
    
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is given; the text view is looked up again on every
        // call.
        if (convertView == null) {
                convertView= XMLParseInstrumentation.inflate(LayoutInflater.from(context), R.layout.gp_item_recent_search,
                        parent, false);
        }
        TextView textView = ViewFinder.find(convertView, R.id.recent_search_content);
        // items and context come from StringListAdapter; the position must be within items.
        String content = items.get(position);
        // Null or empty entries show as an empty string.
        textView.setText(TextUtils.isEmpty(content) ? "" : content);
        return convertView;
    }
}
