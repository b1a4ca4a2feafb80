/*
 * Shows live search results for one keyword, which is read from the fragment arguments.
 * onCreateView creates RealTimeSearchPresenter and starts the search at once. The presenter calls
 * back showSearchApps, which adds each app or appointment as a ListView header row, and
 * showSuggestWords, which sets an adapter of suggestion strings under those headers. Subclasses
 * supply createHook, which gives every app row a Hook used by its install button and by its detail
 * navigation. Every presenter callback first checks that context is set and isAdded() holds, so
 * results that arrive after detach are dropped.
 */
package cn.dradaria.lorlavio.ui.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.view.RealTimeSearchView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.EventReporter;
import cn.dradaria.lorlavio.base.BaseFragment;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.AppointmentBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.AppointmentItem;
import cn.dradaria.lorlavio.presenter.AppointPresenter;
import cn.dradaria.lorlavio.presenter.AbiStatus;
import cn.dradaria.lorlavio.presenter.InstallButtonPresenter;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.view.AppointButton;
import cn.dradaria.lorlavio.view.AppointTextView;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;
import cn.dradaria.lorlavio.view.ImageBadger;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.search.presenter.RealTimeSearchPresenter;

import app.adapter.SearchSuggestionAdapter;

import java.util.ArrayList;

import app.contract.AppDetailView;

import common.AnimConstants;
import common.BusManager;
import app.util2.CommonUtils;
import common.ImageLoader;
import k2.ViewUtils2;

import app.config2.AppConfig;

import app.ads.AdManagerProxy;

import org.simple.eventbus.EventBus;

import search.SearchMode;
import search.SearchConstants;

@Instrumented
public abstract class NeoRealTimeSearchFragment extends BaseFragment<RealTimeSearchPresenter> implements RealTimeSearchView {

    /**
     * Shows the loading, error, no-network and no-data states; its retry listener repeats the
     * search with the stored keyword.
     */
    private EmptyViewLayout emptyView;
    /**
     * App and appointment rows are added to it as header views, and suggestion words come from its
     * adapter, so rows always appear above words.
     */
    private ListView listView;
    private Context context;
    /**
     * Used for the search itself, for highlighting names, for creating hooks and for click
     * reports.
     */
    private String keyword;
    private LinearLayout appListLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = !(inflater instanceof LayoutInflater)?inflater.inflate(R.layout.real_time_search_fragment_layout, container, false):XMLParseInstrumentation.inflate(inflater, R.layout.real_time_search_fragment_layout, container, false);

        listView = (ListView) view.findViewById(R.id.list);
        appListLayout = (LinearLayout) view.findViewById(R.id.app_list_layout);
        // getArguments() must be non-null here or this throws. A bundle without "keyword" leaves
        // the field null, and highlighting is then skipped.
        keyword = getArguments().getString("keyword");
        emptyView = (EmptyViewLayout) view.findViewById(R.id.empty);
        emptyView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, NeoRealTimeSearchFragment.class);
                presenter.search(keyword);
                MethodInfo.onClickEventEnd();
            }
        });
        BusManager.getInstance().register(AnimConstants.SEARCH_REAL_TIME_PAGE);
        // The presenter is created only after the views and retry listener exist, because search
        // may call back right away.
        presenter = new RealTimeSearchPresenter(this);
        presenter.init();
        presenter.search(keyword);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusManager.getInstance().register(AnimConstants.SEARCH_REAL_TIME_PAGE);
    }

    @Override
    public void showSearchApps(ArrayList<AppInfoBean> realTimeSearchItems, boolean withWords) {
        if (context != null && isAdded()) {
            listView.setVisibility(View.VISIBLE);
            LayoutInflater inflater = LayoutInflater.from(context);
            int count = realTimeSearchItems.size();
            // Each element is type-checked because generics are erased at runtime, so the list can
            // hold AppointmentItem objects despite its declared type; elements of any other type
            // are skipped. The index i becomes the install button's tag.
            for (int i = 0; i < count; i++) {
                Object object = realTimeSearchItems.get(i);
                if (object instanceof AppInfoBean) {
                    addAppItem((AppInfoBean) object, i, inflater);
                } else if (object instanceof AppointmentItem) {
                    addAppointItem((AppointmentItem) object, inflater);
                }
            }
            // Reported once per call, even when the list is empty.
            SearchConstants.report(context, SearchMode.SEARCH_ASSOCIATION_APP);
        }

    }

    @Override
    public void showSuggestWords(ArrayList<String> associationWords) {
        if (context == null || !isAdded() || associationWords == null) {
            return;
        }
        // Each call replaces the list's adapter; the keyword is passed to the adapter along with
        // the words.
        final SearchSuggestionAdapter adapter = new SearchSuggestionAdapter(associationWords, context, keyword);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MethodInfo.onItemClickEnter(parent, position, NeoRealTimeSearchFragment.class);
                // The word is read through parent.getAdapter(), which is the header-wrapping
                // adapter once headers exist and offsets by the header count. With two app
                // headers, position 2 maps to the first word.
                String word = (String) parent.getAdapter().getItem(position);
                EventBus.getDefault().post(word, "request_search_app");
                SearchConstants.report(context, SearchMode.SEARCH_ASSOCIATION_WORD);
                // Passes -1 as the id because a word, not an app, was clicked; app row clicks pass
                // the app id.
                EventReporter.reportSearchClick(-1, keyword, word);
                MethodInfo.onItemClickEnd();
            }
        });
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNetworkError() {
        if (context == null || !isAdded()) {
            return;
        }
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setState(EmptyViewLayout.STATE_NO_NETWORK);
    }

    private void addHeaderView(View view) {
        listView.addHeaderView(view);
    }

    /**
     * Colors only the first, case-sensitive match; for keyword "ab" in "xabyab", characters 1 to 3
     * are colored and the rest is plain text.
     */
    private void highlightKeyword(String text, TextView textView) {
        if (keyword != null && text.contains(keyword)) {
            SpannableString spannableString = new SpannableString(text);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(AppContext.getResColor(R.color.color_check_in_reminder_switch));
            int start = text.indexOf(keyword);
            spannableString.setSpan(colorSpan, start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        } else {
            textView.setText(text);
        }
    }

    /**
     * Called once per app row; the same Hook goes to the install button and to the detail route
     * opened by a row click.
     */
    protected abstract Hook createHook(String keyword);

    private void addAppItem(final AppInfoBean appBean, int num, LayoutInflater inflater) {
        // Inflated with no parent so the row can be added as a ListView header.
        View itemView = !(inflater instanceof LayoutInflater)?inflater.inflate(R.layout.real_time_search_app_item, null):XMLParseInstrumentation.inflate(inflater, R.layout.real_time_search_app_item, null);
        View introLayout = itemView.findViewById(R.id.app_list_intro_layout);
        if (introLayout != null) {
            introLayout.setVisibility(View.GONE);
        }
        TextView nameText = (TextView) itemView.findViewById(R.id.tv_app_list_name);
        ViewUtils2.setTextStyle(nameText, false);
        CharSequence name;
        // Same first-match highlighting as highlightKeyword, but kept as a CharSequence for the
        // name view.
        if (keyword != null && appBean.getName().contains(keyword)) {
            name = new SpannableString(appBean.getName());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(AppContext.getResColor(R.color.color_check_in_reminder_switch));
            int start = appBean.getName().indexOf(keyword);
            ((SpannableString) name).setSpan(colorSpan, start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            name = appBean.getName();
        }
        nameText.setText(name);
        if (appBean.getAdInfo() != null) {
            itemView.findViewById(R.id.tv_soft_ad).setVisibility(View.VISIBLE);
        }

        TextView downloadTextView = (TextView) itemView.findViewById(R.id.tv_app_list_download_number);
        downloadTextView.setText(appBean.getDownloadCount());
        ViewUtils2.setTextStyle(downloadTextView, false);
        // Rows whose detail source type is 28 get a left drawable with 2 dp padding; bounds are
        // set by hand for setCompoundDrawables.
        if (28 == appBean.getDetail().getSourceType()) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.ns_official);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            downloadTextView.setCompoundDrawablePadding((int) context.getResources().getDimension(R.dimen.ns_2_dp));
            downloadTextView.setCompoundDrawables(drawable, null, null, null);
        }

        if (appBean.getAdInfo() != null) {
            itemView.findViewById(R.id.tv_soft_ad).setVisibility(View.VISIBLE);
        }

        TextView sizeText;
        // With the size switch on, the count view keeps the download count and the size view shows
        // the formatted size. With it off, the count view is overwritten with the formatted size
        // and the size view is hidden.
        boolean switcher = AppConfig.getInstance().isShowSizeEnabled();
        TextView countView = (TextView) itemView.findViewById(R.id.tv_app_list_download_number);
        if (switcher) {
            countView.setText(appBean.getDownloadCount());
            sizeText = (TextView) itemView.findViewById(R.id.tv_app_list_size);
            sizeText.setText(CommonUtils.formatSize(appBean.getDetail().getSize()));
            sizeText.setVisibility(View.VISIBLE);
        } else {
            countView.setText(CommonUtils.formatSize(appBean.getDetail().getSize()));
            sizeText = (TextView) itemView.findViewById(R.id.tv_app_list_size);
            sizeText.setVisibility(View.GONE);
        }

        ImageBadger imageBadger = (ImageBadger) itemView.findViewById(R.id.image_badger);
        imageBadger.setCornerType(appBean.getCornerType());
        ImageView appIcon = (ImageView) itemView.findViewById(R.id.iv_app_list_icon);
        ImageLoader.getInstance().display(appBean.getDetail().getIconInfo().getUrl(), appIcon,
                CommonUtils.getDisplayOptions());
        HorizontalProgressInstallButton installBtn = (HorizontalProgressInstallButton) itemView
                .findViewById(R.id.btn_app_list_install);
        // The click listener below captures this hook, so opening the detail page carries the same
        // hook as the install button.
        Hook hook = createHook(keyword);
        installBtn.setHook(hook);
        installBtn.setTag(num);
        final LinearLayout warningLayout = (LinearLayout) itemView
                .findViewById(R.id.app_32_abi_warning_layout);
        final TextView warningTextView = (TextView) itemView.findViewById(R.id.app_abi_32_warning_guide_tv);
        // One install presenter per row reports ABI status. The checks run in order: 32-bit update
        // warning, 64-bit update suggestion, then 32-bit warning, and the first match fills the
        // warning text. Any other status hides the layout, and null checks cover layouts without
        // these views.
        InstallButtonPresenter installPresenter = new InstallButtonPresenter(appBean);
        installPresenter.setChangeListener(new AppDetailView() {
            @Override
            public void onChange(AbiStatus abiState) {
                if (AbiStatus.isAbi32UpdateWarning(abiState)) {
                    if (warningLayout ==null)return;
                    warningLayout.setVisibility(View.VISIBLE);
                    if (warningTextView ==null)return;
                    warningTextView.setText(AppContext.getContext()
                            .getString(R.string.app_abi_32_update_warning));
                } else if (AbiStatus.isAbi64UpdateSuggest(abiState)) {
                    if (warningLayout ==null)return;
                    warningLayout.setVisibility(View.VISIBLE);
                    if (warningTextView ==null)return;
                    warningTextView.setText(AppContext.getContext()
                            .getString(R.string.app_abi_64_update_suggest));
                } else if (AbiStatus.isAbi32Warning(abiState)) {
                    if (warningLayout ==null)return;
                    warningLayout.setVisibility(View.VISIBLE);
                    if (warningTextView ==null)return;
                    warningTextView.setText(AppContext.getContext().
                            getString(R.string.app_abi_32_warning));
                } else {
                    if (warningLayout != null) {
                        warningLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        installBtn.setInstallPresenter(installPresenter);
        // A row click opens the app detail with the row's hook and reports the click with the app
        // id and current keyword.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, NeoRealTimeSearchFragment.class);
                CommonRouteActivityUtils.openAppDetailSimple(context, appBean, hook);
                EventReporter.reportSearchClick(appBean.getId(), keyword, null);
                MethodInfo.onClickEventEnd();
            }
        });
        addHeaderView(itemView);
        // post defers the ad exposure to a later message on the UI thread, after the row has been
        // added as a header.
        itemView.post(new Runnable() {
            @Override
            public void run() {
                AdManagerProxy.exposeCommonAd(appBean, itemView, R.id.iv_app_list_icon);
            }
        });
    }

    private void addAppointItem(final AppointmentItem appointItem, LayoutInflater inflater) {
        View view = !(inflater instanceof LayoutInflater)?inflater.inflate(R.layout.item_my_appoint_list, null, false):XMLParseInstrumentation.inflate(inflater, R.layout.item_my_appoint_list, null, false);
        ImageView iconImg = (ImageView) view.findViewById(R.id.iv_appoint_icon);
        TextView nameText = (TextView) view.findViewById(R.id.tv_appoint_name);
        TextView timeText = (TextView) view.findViewById(R.id.tv_appoint_time);
        AppointTextView numText = (AppointTextView) view.findViewById(R.id.tv_appoint_num);
        AppointButton appointBtn = (AppointButton) view.findViewById(R.id.btn_appoint);
        AppointmentBean appoint = appointItem.getAppointment();
        ImageLoader.getInstance().display(appoint.getIconUrl(), iconImg,
                CommonUtils.getDisplayOptions());
        // The name is highlighted like app names; the predicted time goes through Html.fromHtml so
        // markup in the predict_time resource is rendered.
        highlightKeyword(appoint.getName(), nameText);
        timeText.setText(Html.fromHtml(context.getString(R.string.predict_time, appoint.getPredictTime())));
        numText.setText(context.getString(R.string.appoint_num, appoint.getAppointNum()));
        // The same presenter instance is given to both the appoint button and the count text.
        AppointPresenter appointPresenter = new AppointPresenter(appointItem);
        appointBtn.setPresenter(appointPresenter);
        numText.setPresenter(appointPresenter);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, NeoRealTimeSearchFragment.class);
                // Opens the appointment detail, passing a fixed source label string.
                CommonRouteActivityUtils.openAppointmentDetail(context, appointItem, "搜索联想");
                MethodInfo.onClickEventEnd();
            }
        });
        addHeaderView(view);
    }

    @Override
    public void onLoadSuccess() {
        if (context != null && isAdded()) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDataLoading() {
        if (context != null && isAdded()) {
            emptyView.setState(EmptyViewLayout.STATE_LOADING);
        }
    }

    @Override
    public void onLoadError(String msg) {
        // The view is made visible before it switches to the error state; msg is not shown.
        if (context != null && isAdded()) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setState(EmptyViewLayout.STATE_ERROR);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stays null until the fragment is attached, and every callback checks it before touching
        // the views.
        this.context = context;
    }

    @Override
    public void showNoData() {
        if (context == null || !isAdded()) {
            return;
        }
        // Hides both result areas and shows the empty view with search-specific text and image
        // before setting the no-data state.
        listView.setVisibility(View.GONE);
        appListLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setEmptyText(R.string.no_search_app);
        emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
        emptyView.setEmptyImage(R.drawable.no_search_data);
    }
}
