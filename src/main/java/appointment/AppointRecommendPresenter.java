/*
 * Builds two app lists for an appointment page: apps recommended under a topic, and apps from the
 * same developer when a topic id is given. getData shows loading and asks AppStore for a
 * recommended topic, using a package-name list from a content provider or from installed apps. The
 * topic reply comes in as an event and creates the recommend list model, while the same-developer
 * model is created at once. Each model notifies update, which keeps up to eight apps, builds an
 * adapter and refreshes the view. clear must be called to stop observing both models.
 */
package appointment;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;

import contract.AppointRecommendView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.data.TopicBean;
import cn.dradaria.lorlavio.model.AppChildList;
import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.RecommendSource;
import cn.dradaria.lorlavio.presenter.BasePresenter2;
import cn.dradaria.lorlavio.utils.AppUtils;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;

import app.config2.InstanceProvider;

import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.DeviceUtils;

import java.util.List;
import java.util.Observable;

import org.json.JSONArray;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import listdata.AppListDataImpl;

public class AppointRecommendPresenter extends BasePresenter2 {

    private AppointRecommendView view;

    private final int appointId;
    private final String title;
    private String subtitle;
    private int topicId;

    /**
     * Both models stay null until created, so every use checks for null first.
     */
    private AppChildList recommendModel;
    private AppChildList sameDeveloperModel;

    private AppListDataImpl recommendAdapter;
    private AppListDataImpl sameDeveloperAdapter;
    private TopicBean topic;

    /**
     * Set only when the source list holds more than eight apps.
     */
    private boolean hasMoreRecommend = false;
    private boolean hasMoreSameDeveloper = false;

    public AppointRecommendPresenter(AppointRecommendView view, int appointId, String title,String subtitle,int topicId) {
        this.view = view;
        this.appointId = appointId;
        this.title = title;
        this.subtitle = subtitle;
        this.topicId = topicId;

    }

    /**
     * Called after each model reply, so the view can be refreshed twice; it shows the error only
     * while neither adapter has been built.
     */
    private void showRecommendTabs(){
        if (recommendAdapter == null && sameDeveloperAdapter == null) {
            view.showError();
        }else {
            AppLogger.infoFormatted("AppointRecommendPresenter", "checkIsShowRecommendTab:mRecommendAdapter is null:" + (recommendAdapter == null) + ",mSameDeveloperAdapter is null:" + (sameDeveloperAdapter == null));
            view.hideLoading();
            view.setRecommendData(title,recommendAdapter,hasMoreRecommend,appointId,sameDeveloperAdapter,subtitle,topicId,hasMoreSameDeveloper);
        }
    }

    private void requestRecommend(int appointId){
        // The two tag strings route the replies; the first must match the subscriber tag on
        // getNewPhoneTopicSoft.
        AppStore.getInstance().requestRecommendTopic(getPackageNames(),
                RecommendSource.GAME_HOT_RECOMMEND_FOR_GAME_CEMTER,  "GET_TOPIC_IN_APPOINT", "GET_APPLIST_IN_APPOINT");
        // A topicId of 0 means no same-developer list is requested, so only the recommend list can
        // fill the page.
        if (topicId != 0) {
            sameDeveloperModel = AppStore.getInstance().getListFactory().createSameDeveloperList(appointId, topicId);
            sameDeveloperModel.addObserver(this);
            sameDeveloperModel.setPageIndex(InstanceProvider.getInstance().getLoadParams());
        }

    }

    /**
     * 获取已安装的非系统应用及白名单内系统应用的包名
     * @return packageNames json数组
     */
    private JSONArray getInstalledPackageNames() {
        JSONArray packageNames = new JSONArray();
        List<PackageInfo> packages = AppUtils.getInstalledPackages();
        if (packages != null && packages.size() > 0) {
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                // An app counts as user-installed when the FLAG_SYSTEM bit is clear in its flags.
                boolean nonSystemApp = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
                // 非系统应用
                if (nonSystemApp) {
                    // Leaves out this app's own package.
                    if (!AppContext.getInstance().getPackageName().equals(packageInfo.packageName)) {
                        packageNames.put(packageInfo.packageName);
                    }
                }
                // 系统应用
                else {
                    // A system app is added only when its package appears in
                    // DeviceUtils.SYSTEM_APP_WHITELIST.
                    for (int j = 0; j < DeviceUtils.SYSTEM_APP_WHITELIST.length; j++) {
                        String memarkPackage = DeviceUtils.SYSTEM_APP_WHITELIST[j];
                        if (memarkPackage.equals(packageInfo.packageName)) {
                            packageNames.put(packageInfo.packageName);
                        }
                    }
                }
            }
        }
        return packageNames;
    }

    // 从快游戏的 ContentProvider 读取包名
    private JSONArray getQuickGamePackageNames() {
        JSONArray packageNames = new JSONArray();

        // All three columns are requested, but only package_name is read.
        Cursor cursor = AppContext.getInstance().getContentResolver().query(Uri.parse("content://com.zte.quickgame/package"),new String[]{"package_name","version_code","check_sum"},null,null,null);
        try{
            if(cursor != null){
                if(cursor.moveToFirst()){
                    do{
                        packageNames.put(cursor.getString(cursor.getColumnIndexOrThrow("package_name")));
                    }while(cursor.moveToNext());
                }
            }
        }catch (Exception e){
            // A failed query or a missing column is logged here, and whatever names were read so
            // far are still returned; the cursor is closed in finally either way.
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }

        return packageNames;
    }


    /**
     * Runs on a background thread when an event tagged GET_TOPIC_IN_APPOINT is posted, so the
     * fields it sets are written off the main thread.
     */
    @Subscriber(mode = ThreadMode.ASYNC, tag = "GET_TOPIC_IN_APPOINT")
    private void getNewPhoneTopicSoft(TopicBean topicBean) {
        AppLogger.infoFormatted("AppointRecommendPresenter", "getNewPhoneTopicSoft success");
        topic = topicBean;
        // Package names are read again here rather than reused from requestRecommend.
        recommendModel = AppStore.getInstance().getListFactory().createTopicAppList(getPackageNames(), topic.getTopicId(), "GET_APPLIST_IN_APPOINT");
        recommendModel.addObserver(this);
        recommendModel.setPageIndex(InstanceProvider.getInstance().getLoadParams());
    }

    // 优先使用快游戏的包名，为空时改用已安装应用的包名
    public JSONArray getPackageNames(){
        JSONArray packageNames = getQuickGamePackageNames();

        // An empty array from the provider, such as after a null cursor or an exception, falls
        // back to the installed-app scan.
        if(packageNames == null || packageNames.length() == 0){
            packageNames = getInstalledPackageNames();
        }
        return packageNames;
    }

    public void openAppointmentDetail() {
            // Stays a no-op until the topic event has arrived.
            if(topic == null){
                return;
            }
            CommonRouteActivityUtils.startTopicDetail(AppContext.getInstance(),topic,"预约详情页");
    }

    @Override
    public void clear() {
        super.clear();
        // Each model is unregistered only if it was created.
        if(sameDeveloperModel != null){
            sameDeveloperModel.deleteObserver(this);
        }
        if(recommendModel!=null){
            recommendModel.deleteObserver(this);
        }
    }

    /**
     * 获取数据
     */
    public void getData() {
        view.showLoading();
        requestRecommend(appointId);
    }


    @Override
    public void update(Observable o, Object arg) {
        super.update(o, arg);


        // Matches the notifying Observable against each model, so a single update call handles
        // either list.
        if (recommendModel != null && o.equals(recommendModel.getObservable())) {
            List<CollectApp> templeApps = recommendModel.getList();
            if (templeApps != null && !templeApps.isEmpty()) {
                // Keeps at most eight apps not yet installed; with 12 apps in the source list, up
                // to eight are picked and hasMoreRecommend becomes true.
                List<CollectApp> pickedApps = CommonUtils.pickNotInstalled(templeApps, 8);
                if (templeApps.size() > 8) {
                    hasMoreRecommend = true;
                }
                for (CollectApp app : pickedApps) {
                    // Tags each app with the list it came from; commitExtras follows putExtra so
                    // the tag is kept.
                    app.putExtra("appParentType", "AppointmentRecommend");
                    app.commitExtras();
                }
                recommendAdapter = new AppListDataImpl(pickedApps);

            }
            showRecommendTabs();
        }

        if (sameDeveloperModel != null && o.equals(sameDeveloperModel.getObservable())) {
            List<CollectApp> templeApps = sameDeveloperModel.getList();
            if (templeApps != null && !templeApps.isEmpty()) {
                // This list is only filtered when it holds more than eight apps: with 5 apps, all
                // 5 are shown, installed ones included, and hasMoreSameDeveloper stays false.
                if (templeApps.size() > 8) {
                    hasMoreSameDeveloper = true;
                    templeApps = CommonUtils.pickNotInstalled(templeApps, 8);
                }

                for (CollectApp app : templeApps) {
                    app.putExtra("appParentType", "AppointmentSameDeveloper");
                    app.commitExtras();
                }
                // An empty or null list leaves the adapter null, so showRecommendTabs may still
                // report an error.
                sameDeveloperAdapter = new AppListDataImpl(templeApps);
            }
            showRecommendTabs();
        }
    }
}
