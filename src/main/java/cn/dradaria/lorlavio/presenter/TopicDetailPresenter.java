/*
 * Loads a topic's detail and offers sharing. getData asks AppStore for the topic passed in the
 * bundle as topic_bean. The answer comes back on the tag_subject_detail_category tag either as a
 * map of grouped app lists or as an AppException, and each case has its own subscriber. The share
 * dialog is built lazily from the same topic, and activity results are forwarded to it once it
 * exists.
 */
package cn.dradaria.lorlavio.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ad.provider.AdProviderSettings;
import app.util2.CommonUtils;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.data.TopicBean;
import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.presenter.appdetail.AppDetailPresenter2;
import cn.dradaria.lorlavio.utils.AppException;

import com.android.volley.NoConnectionError;

import java.util.LinkedHashMap;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import cn.dradaria.share.api.ui.ShareDialog;
import views.DataLoadView;

public class TopicDetailPresenter extends BasePresenter2 implements SubjectDetailPresenter {


    private ShareDialog shareHelper;
    private final DataLoadView view;
    private TopicBean topicBean;

    public TopicDetailPresenter(DataLoadView view, Bundle bundle) {
        // Read once here; both getData and the share dialog rely on it.
        topicBean = bundle.getParcelable("topic_bean");
        this.view = view;
    }


    @Override
    public void getData() {

        if(view != null){
            view.onStartLoadData();
        }

        AppStore.getInstance().requestTopicDetail(topicBean,"tag_subject_detail_category");

    }

    @Subscriber(tag = "tag_subject_detail_category", mode = ThreadMode.MAIN)
    void getDataResponse(LinkedHashMap<String, List<CollectApp>> collectAppBeans) {
        // A null map means no data; an empty map still counts as success.
        if (collectAppBeans != null) {
            view.onDataLoadSuccess(collectAppBeans);
        } else {
            view.onDataLoadNoData();
        }
    }

    @Subscriber(tag = "tag_subject_detail_category", mode = ThreadMode.MAIN)
    public void getDataResponseException(AppException appException) {
        // Type 1 no-connection errors show the no-network state, type 5 with code 0 means the
        // topic has no data, and anything else shows the error description.
        if (appException.getType() == 1 && appException.getCause() instanceof NoConnectionError) {
            view.loadingNoNet();
        } else if (appException.getType() == 5 && appException.getCode() == 0) {
            view.onDataLoadNoData();
        } else {
            view.onDataLoadError(appException.getDescription());
        }

    }


    @Override
    public void openAppDetail(Context context, AppInfoBean data,Hook hook) {
        AppDetailPresenter2.startAppDetail(context, data, hook);
    }

    @Override
    public void showShareDialog(Activity activity, View view) {
        // Ignores a second tap in quick succession, and skips showing once the activity is
        // finishing.
        if (CommonUtils.isDoubleClick()){
            return;
        }
        if (!activity.isFinishing()) {
            // Built on the first call only, so later calls reuse the title, text and link read at
            // that time.
            if(shareHelper==null){
                String shareTitle=topicBean.getTitle();
                String shareContent=topicBean.getDescription();
                String shareUrl=topicBean.getShareUrl();
                String shareImage="http://h5-appstore.example/dist/dist_act/activity/images/icon_share.png";
                AdProviderSettings adProviderSettings=new AdProviderSettings(shareTitle, shareUrl,shareContent,shareImage);
                shareHelper=new ShareDialog(activity,adProviderSettings);
            }
            shareHelper.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Does nothing until the share dialog has been created.
        if (shareHelper != null)
            shareHelper.onActivityResult(requestCode, resultCode, data);
    }


}
