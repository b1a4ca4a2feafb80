/*
 * Abstract fragment that shows live results for a keyword while the user types. It shows matching
 * apps as rows with install buttons, suggested words in a ListView, and an empty/error view.
 * onCreateView reads the "keyword" argument, creates a RealTimeSearchPresenter and starts the
 * search, and the presenter answers through the RealTimeSearchView callbacks. Each callback
 * returns early when the fragment has no context or is not added, so results that arrive after
 * detach are dropped. Subclasses supply, via buildHook, the Hook that every row's install button
 * and detail launch carry.
 */
package app.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.SearchSuggestionAdapter;
import app.ads.AdManagerProxy;
import cn.dradaria.lorlavio.base.BaseFragment;
import app.config2.InstanceProvider;
import app.contract.AppDetailView;
import app.search.presenter.RealTimeSearchPresenter;
import search.SearchConstants;
import search.SearchMode;
import app.util2.CommonUtils;
import app.util2.NeoImageLoader;
import app.view.RealTimeSearchView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.EventReporter;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.presenter.AbiStatus;
import cn.dradaria.lorlavio.presenter.InstallButtonPresenter;
import cn.dradaria.lorlavio.presenter.appdetail.AppDetailPresenter2;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;
import cn.dradaria.lorlavio.view.ImageBadger;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;

@Instrumented
public abstract class RealTimeSearchFragment extends BaseFragment<RealTimeSearchPresenter> implements RealTimeSearchView {

    private ListView listView;
    /**
     * Read once from the arguments in onCreateView. It is reused for the first search, retries,
     * name highlighting, hooks and click reports.
     */
    private String keyword;
    private LinearLayout appListLayout;
    private Context context;
    private EmptyViewLayout emptyView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = XMLParseInstrumentation.inflate(inflater, R.layout.real_time_search_fragment_layout, container, false);
        listView = rootView.findViewById(R.id.list);
        appListLayout = rootView.findViewById(R.id.app_list_layout);
        // Assumes the fragment was given an arguments Bundle; otherwise getArguments returns null
        // and this call throws. A missing "keyword" entry yields null, which the highlight check
        // tolerates.
        keyword = getArguments().getString("keyword");
        emptyView = rootView.findViewById(R.id.empty);
        // Retry repeats the search for the same keyword. The presenter field is read at click
        // time, so registering this listener before the presenter exists works.
        emptyView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, RealTimeSearchFragment.class);
                presenter.search(keyword);
                MethodInfo.onClickEventEnd();
            }
        });
        presenter = new RealTimeSearchPresenter(this);
        presenter.init();
        presenter.search(keyword);
        return rootView;
    }

    @Override
    public void showNetworkError() {
        // Guard shared by the callbacks: results that arrive while the fragment is detached are
        // ignored, since views and resources would otherwise be used without a host.
        if (context == null || !isAdded()) {
            return;
        }
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setState(EmptyViewLayout.STATE_NO_NETWORK);
    }

    @Override
    public void onDataLoading() {
        if (context == null || !isAdded()) {
            return;
        }
        // Changes only the state and leaves the empty view's visibility untouched.
        emptyView.setState(EmptyViewLayout.STATE_LOADING);
    }

    @Override
    public void onLoadError(String msg) {
        if (context == null || !isAdded()) {
            return;
        }
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setState(EmptyViewLayout.STATE_ERROR);
    }

    @Override
    public void onLoadSuccess() {
        if (context == null || !isAdded()) {
            return;
        }
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showSearchApps(final ArrayList<AppInfoBean> list, boolean isList) {
        if (context == null || !isAdded()) {
            return;
        }
        // isList chooses the container. When true, rows become ListView header views shown above
        // whatever adapter showSuggestWords installs; otherwise they become children of
        // appListLayout.
        if (isList) {
            listView.setVisibility(View.VISIBLE);
        } else {
            appListLayout.setVisibility(View.VISIBLE);
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // Assumes a non-null list, unlike showSuggestWords, and builds one row per entry in list
        // order.
        for (int i = 0, count = list.size(); i < count; i++) {
            final AppInfoBean bean = list.get(i);
            View itemLayout = XMLParseInstrumentation.inflate(inflater, R.layout.real_time_search_app_item, null);
            final View itemView = itemLayout;
            View introLayout = itemView.findViewById(R.id.app_list_intro_layout);
            if (introLayout != null) {
                introLayout.setVisibility(View.GONE);
            }
            TextView nameText = itemView.findViewById(R.id.tv_app_list_name);
            CharSequence name;
            // Colors only the first occurrence, matched case-sensitively. For the name "Super
            // Chess" and keyword "Chess", indexOf gives 6 and the span covers characters 6 to 11.
            if (keyword != null && bean.getName().contains(keyword)) {
                name = new SpannableString(bean.getName());
                ForegroundColorSpan span = new ForegroundColorSpan(AppContext.resolveColor(R.color.color_check_in_reminder_switch));
                int start = bean.getName().indexOf(keyword);
                ((SpannableString) name).setSpan(span, start, start + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                name = bean.getName();
            }
            nameText.setText(name);
            // Rows whose bean carries ad info show the ad marker.
            if (bean.getAdInfo() != null) {
                View adView = itemView.findViewById(R.id.tv_soft_ad);
                adView.setVisibility(View.VISIBLE);
            }
            TextView downloadCountText = itemView.findViewById(R.id.tv_app_list_download_number);
            downloadCountText.setText(bean.getDownloadCount());
            // A label type of 28 adds the ns_official drawable to the left of the download count.
            // The drawable is sized to its minimum bounds so setCompoundDrawables can draw it.
            if (28 == bean.getAppInfo().getLabelType()) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.ns_official);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                downloadCountText.setCompoundDrawablePadding((int) context.getResources().getDimension(R.dimen.ns_2_dp));
                downloadCountText.setCompoundDrawables(drawable, null, null, null);
            }
            if (bean.getAdInfo() != null) {
                View adView = itemView.findViewById(R.id.tv_soft_ad);
                adView.setVisibility(View.VISIBLE);
            }
            // 下载量
            boolean isRegister = InstanceProvider.getInstance().isRegistered();
            TextView downloadText = itemView.findViewById(R.id.tv_app_list_download_number);
            // Registration state decides the row text. When registered, the count view shows
            // downloads and the size view shows the formatted size. Otherwise the count view shows
            // the formatted size and the size view is hidden.
            if (isRegister) {
                downloadText.setText(bean.getDownloadCount());
                TextView fileSizeText = itemView.findViewById(R.id.tv_app_list_size);
                fileSizeText.setText(CommonUtils.formatCount(bean.getAppInfo().getSize()));
                fileSizeText.setVisibility(View.VISIBLE);
            } else {
                downloadText.setText(CommonUtils.formatCount(bean.getAppInfo().getSize()));
                TextView fileSizeText = itemView.findViewById(R.id.tv_app_list_size);
                fileSizeText.setVisibility(View.GONE);
            }
            ImageBadger iconBadger = itemView.findViewById(R.id.image_badger);
            iconBadger.setCornerType(bean.getCornerType());
            ImageView iconImage = itemView.findViewById(R.id.iv_app_list_icon);
            // The icon URL comes from the nested app info and is loaded with the shared
            // empty-image options.
            NeoImageLoader.getInstance().displayImageWithOptions(bean.getAppInfo().getIcon().getUrl(), iconImage, CommonUtils.getEmptyImageOptions());
            HorizontalProgressInstallButton installBtn = itemView.findViewById(R.id.btn_app_list_install);
            // A fresh Hook from the subclass for each row. It is set on the install button and
            // reused when the row opens the detail page.
            final Hook hook = buildHook(keyword);
            installBtn.setHook(hook);
            // The tag holds the row's index in the list.
            installBtn.setTag(i);
            final LinearLayout abiWarringLayout = itemView.findViewById(R.id.app_32_abi_warning_layout);
            final TextView abiWarringTv = itemView.findViewById(R.id.app_abi_32_warning_guide_tv);
            // Each row gets its own InstallButtonPresenter, whose change listener drives that
            // row's ABI warning strip.
            InstallButtonPresenter installPresenter = new InstallButtonPresenter(bean);
            installPresenter.setChangeListener(new AppDetailView() {
                @Override
                public void onChange(AbiStatus status) {
                    // Checks run in order and the first match wins: update warning, then update
                    // suggestion, then ABI warning, each showing the strip with its own text. Any
                    // other status hides the strip. If the text view is missing, the strip is
                    // still shown with its previous text.
                    if (AbiStatus.isUpdateWarning(status)) {
                        if (abiWarringLayout == null) {
                            return;
                        }
                        abiWarringLayout.setVisibility(View.VISIBLE);
                        if (abiWarringTv == null) {
                            return;
                        }
                        abiWarringTv.setText(AppContext.getInstance().getString(R.string.app_abi_32_update_warning));
                    } else if (AbiStatus.isUpdateSuggest(status)) {
                        if (abiWarringLayout == null) {
                            return;
                        }
                        abiWarringLayout.setVisibility(View.VISIBLE);
                        if (abiWarringTv == null) {
                            return;
                        }
                        abiWarringTv.setText(AppContext.getInstance().getString(R.string.app_abi_64_update_suggest));
                    } else if (AbiStatus.isAbiWarning(status)) {
                        if (abiWarringLayout == null) {
                            return;
                        }
                        abiWarringLayout.setVisibility(View.VISIBLE);
                        if (abiWarringTv == null) {
                            return;
                        }
                        abiWarringTv.setText(AppContext.getInstance().getString(R.string.app_abi_32_warning));
                    } else {
                        if (abiWarringLayout != null) {
                            abiWarringLayout.setVisibility(View.GONE);
                        }
                    }
                }
            });
            installBtn.setInstallPresenter(installPresenter);
            // A row tap opens the app detail with this row's Hook and reports the click with the
            // resource id and keyword.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, RealTimeSearchFragment.class);
                    AppDetailPresenter2.startAppDetail(context, bean, hook);
                    //app详情点击统计
                    EventReporter.reportSearchClick(bean.getResourceId(), keyword, null);
                    MethodInfo.onClickEventEnd();
                }
            });
            if (isList) {
                listView.addHeaderView(itemView);
            } else {
                appListLayout.addView(itemView);
            }
            // Exposure is posted, so it runs on a later UI-thread pass after the row has been
            // added to its container.
            itemView.post(new Runnable() {
                @Override
                public void run() {
                    AdManagerProxy.exposeCommonAd(bean, itemView, R.id.iv_app_list_icon);
                }
            });
        }
        // Sent once per call after the loop, including when the list is empty.
        SearchConstants.report(context, SearchMode.SEARCH_ASSOCIATION_APP);
    }

    @Override
    public void showSuggestWords(ArrayList<String> list) {
        // Also drops a null list. An empty list still installs an adapter and shows the ListView.
        if (context == null || !isAdded() || list == null) {
            return;
        }
        // The new adapter replaces any earlier one, while header rows added by showSearchApps stay
        // in place.
        SearchSuggestionAdapter adapter = new SearchSuggestionAdapter(list, context, keyword);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MethodInfo.onItemClickEnter(parent, position, RealTimeSearchFragment.class);
                // Reads from the list's own adapter because header rows wrap it, and position
                // counts headers.
                String content = (String) parent.getAdapter().getItem(position);
                // Runs the tapped suggestion as a full search through the same EventBus tag that
                // history taps use. It is reported as an association word with resource id -1.
                EventBus.getDefault().post(content, "request_search_app");
                SearchConstants.report(context, SearchMode.SEARCH_ASSOCIATION_WORD);
                EventReporter.reportSearchClick(-1, keyword, content);
                MethodInfo.onItemClickEnd();
            }
        });
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoData() {
        if (context == null || !isAdded()) {
            return;
        }
        // Hides both result containers and shows the empty view with the no-result text and image.
        listView.setVisibility(View.GONE);
        appListLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setEmptyText(R.string.no_search_app);
        emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
        emptyView.setEmptyImage(R.drawable.no_search_data);
    }

    /**
     * Called once per app row in showSearchApps with the current keyword.
     */
    protected abstract Hook buildHook(String keyword);
}
