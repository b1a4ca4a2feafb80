/*
 * Header view showing a title, a four-column non-scrolling grid of apps and an install-all button.
 * The constructor inflates the layout into this LinearLayout and wires the grid adapter, and
 * setData feeds apps to that adapter. A button click is forwarded to the listener set last, so it
 * can be set after construction. enableInstallButton and disableInstallButton switch the button's
 * background, text colour, alpha and enabled state together.
 */
package app.recommend.view;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.adapter.NecessaryAppAdapter;
import app.layout.NonScrollingGridLayoutManager;
import app.util2.DarkModeUtils;

import java.util.List;

import cn.dradaria.lorlavio.model.CollectApp;

/**
 * 必备软件头部
 */
@Instrumented
public class NecessaryInstallHeaderView extends LinearLayout {

    private NecessaryAppAdapter adapter;
    private Button allInstallButton;
    private TextView titleView;
    /**
     * Null until set; clicks are ignored while it is null.
     */
    private View.OnClickListener allInstallClickListener;

    public NecessaryInstallHeaderView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // This view is the inflation root, so the inflated children attach here and are looked up
        // through the returned view.
        View view = XMLParseInstrumentation.inflate(layoutInflater, R.layout.layout_necessary_installiation_header, this);
        // Four apps per row.
        NonScrollingGridLayoutManager layoutManager = new NonScrollingGridLayoutManager(getContext(), 4);
        RecyclerView appList = view.findViewById(R.id.app_list);
        appList.setLayoutManager(layoutManager);
        appList.setAdapter(adapter = new NecessaryAppAdapter(getContext()));

        titleView = view.findViewById(R.id.tv_title);
        allInstallButton = view.findViewById(R.id.btn_all_install);

        // The starting style matches enableInstallButton, so the button begins enabled-looking.
        allInstallButton.setBackgroundResource(R.drawable.ns_selector_bg_btn_blue);
        allInstallButton.setTextColor(getResources().getColorStateList(R.color.ns_selector_bg_txt_main));
        allInstallButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enter and end calls bracket the forwarded click for the instrumentation agent,
                // and the end call runs even when no listener is set.
                MethodInfo.onClickEventEnter(v, NecessaryInstallHeaderView.class);
                if (NecessaryInstallHeaderView.this.allInstallClickListener != null) {
                    NecessaryInstallHeaderView.this.allInstallClickListener.onClick(v);
                }
                MethodInfo.onClickEventEnd();
            }
        });
        // Opts the button out of forced dark mode so its explicit colours are kept.
        DarkModeUtils.setForceDarkAllowed(allInstallButton, false);
    }

    public void disableInstallButton() {
        // Dims the button to 30% alpha and disables it. The null check skips the change if the
        // button was not found in the layout.
        if (allInstallButton != null) {
            allInstallButton.setBackgroundResource(R.drawable.btn_l_b);
            allInstallButton.setTextColor(getResources().getColor(R.color.color_text_detail));
            allInstallButton.setAlpha(0.3f);
            allInstallButton.setEnabled(false);
        }
    }

    public void enableInstallButton() {
        if (allInstallButton != null) {
            allInstallButton.setBackgroundResource(R.drawable.ns_selector_bg_btn_blue);
            allInstallButton.setTextColor(getResources().getColorStateList(R.color.ns_selector_bg_txt_main));
            allInstallButton.setAlpha(1);
            allInstallButton.setEnabled(true);
        }
    }

    public void setData(List<CollectApp> data) {
        // The adapter exists once the constructor has run initView.
        adapter.setData(data);
    }

    public void setOnAllInstallBtnClickListener(View.OnClickListener onClickListener) {
        this.allInstallClickListener = onClickListener;
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
