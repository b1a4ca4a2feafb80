package app.account;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import accountrequest.AccountDetailCallback;
import accountrequest.AccountInfoCallback;
import accountrequest.AccountInfoListenerCallback;
import accountrequest.AccountSdkHelper;
import accountrequest.AccountStateCallback;
import accountrequest.LoginRequest;
import accountrequest.ResultCodes;
import accountrequest.TokenRequest;

import cn.dradaria.accountsdk.aidl.IDetailListener;
import cn.dradaria.accountsdk.aidl.IGetAccountInfoListener;
import cn.dradaria.accountsdk.aidl.ILoginListener;
import cn.dradaria.accountsdk.aidl.IStateListener;
import cn.dradaria.accountsdk.aidl.ITokenListener;
import cn.dradaria.accountsdk.common.CetificationLackingException;
import cn.dradaria.accountsdk.common.PackageUtil;

import accountlog.AccountLogger;

import app.request.ApiClient;
import app.util2.AccountUtils;
import cn.dradaria.accountsdk.http.NetResponseListener;
import cn.dradaria.accountsdk.http.model.CommonResponse;
import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.model.AccountApi;
import cn.dradaria.lorlavio.model.AccountManager2;

import java.util.Objects;

import device.DeviceUtil;

/**
 * Process-wide singleton over the application context. The legacy, AIDL and service flags are read
 * once in the constructor. Later device changes are not seen by those accessors.
 */
public class AccountManager {
    private final Context context;
    private final AccountSdkHelper sdk;
    private static volatile AccountManager instance;
    private final boolean legacyAccountEnabled;
    private final boolean aidlAccountEnabled;
    private final boolean serviceSupported;

    private static final Object instanceLock = new Object();

    private AccountManager(Context context) {
        this.context = context;
        this.sdk = new AccountSdkHelper(context);
        // Captured once per process. By contrast, isAccountSupported, isAccountInstalled and
        // isAccountLoggedIn query DeviceUtil on every call.
        this.legacyAccountEnabled = DeviceUtil.isLegacyEnabled(context);
        this.aidlAccountEnabled = DeviceUtil.isAidlEnabled(context);
        this.serviceSupported = DeviceUtil.isServiceSupported(context);
    }

    /**
     * 获取单例实例的方法 双重检查锁
     */
    public static AccountManager getInstance(Context context) {
        Objects.requireNonNull(context, "Error:Context can not be null!");
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    // The application context is kept so that the singleton holds no Activity. The
                    // first caller's context wins, and later contexts are ignored.
                    instance = new AccountManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /** The instance over the application's context. */
    public static AccountManager getInstance() {
        return getInstance(AppContext.getInstance());
    }

    private void throwParamError(){
        throw new IllegalArgumentException("Params error,please check it!");
    }

    /**
     * 请求帐号登入信息
     * @param packageName 包名
     */
    public void requestLoginInfo(String packageName,ILoginListener callback) throws RemoteException {

        // A null callback throws IllegalArgumentException because every other outcome, including
        // failure, is reported through the callback.
        if(callback == null){
            throwParamError();
        }
        // On success the method returns, and the SDK delivers the result.
        int exceptionCode = ResultCodes.FEATURE_DISABLED;
        // Login is gated by the AIDL flag. Token, info and state use the legacy flag, and detail
        // uses isAccountSupported.
        if(aidlAccountEnabled){
            LoginRequest request = new LoginRequest(packageName,callback);
            if(!sdk.requestFailed(request)){
                return;
            }
            exceptionCode = ResultCodes.REQUEST_FAILED;
        }

        // Only the message is passed here. The info, detail and state methods also pass the
        // numeric code to onException.
        callback.onError(ResultCodes.messageOf(exceptionCode));
    }

    /**
     * 按packageName(包名)获取帐号Token
     */
    public void requestAccountToken(String packageName, ITokenListener callback) throws RemoteException {

        if(callback ==  null){
            throwParamError();
        }
        int exceptionCode = ResultCodes.FEATURE_DISABLED;
        if(isLegacyAccountEnabled()){
            TokenRequest request = new TokenRequest(packageName,callback);
            if(!sdk.requestFailed(request)){
                return;
            }
            exceptionCode = ResultCodes.REQUEST_FAILED;

        }
        callback.onError(ResultCodes.messageOf(exceptionCode));

    }

    /**
     * 获取当前登录的帐号信息
     */
    public void getAccountInfo(IGetAccountInfoListener callback) throws RemoteException {

        if(callback == null){
            throwParamError();
        }
        int exceptionCode = ResultCodes.FEATURE_DISABLED;
        if(isLegacyAccountEnabled()){
            AccountInfoCallback accountInfoCallback = new AccountInfoCallback(callback);
            if(!sdk.requestFailed(accountInfoCallback)){
                return;
            }
            exceptionCode = ResultCodes.REQUEST_FAILED;
        }

        callback.onException(exceptionCode,ResultCodes.messageOf(exceptionCode));

    }

    /**
     * 获取帐号详情
     */
    public void getAccountDetail(IDetailListener callback) throws RemoteException {

        if(callback == null){
            throwParamError();
        }
        int exceptionCode = ResultCodes.FEATURE_DISABLED;
        // Checked live through DeviceUtil on each call rather than from a cached flag.
        if(isAccountSupported()){
            AccountDetailCallback accountInfoCallback = new AccountDetailCallback(callback);
            if(!sdk.requestFailed(accountInfoCallback)){
                return;
            }
            exceptionCode = ResultCodes.REQUEST_FAILED;
        }

        callback.onException(exceptionCode,ResultCodes.messageOf(exceptionCode));

    }

    /**
     * 获取当前登录的帐号信息
     */
    public void fetchAccountInfo(IGetAccountInfoListener callback) throws RemoteException {

        if(callback == null){
            throwParamError();
        }
        int exceptionCode = ResultCodes.FEATURE_DISABLED;
        if(isLegacyAccountEnabled()){
            AccountInfoListenerCallback accountInfoCallback = new AccountInfoListenerCallback(callback);
            if(!sdk.requestFailed(accountInfoCallback)){
                return;
            }
            exceptionCode = ResultCodes.REQUEST_FAILED;
        }

        callback.onException(exceptionCode,ResultCodes.messageOf(exceptionCode));

    }

    /**
     * 判断帐号登录状态
     */
    public void requestAccountState(IStateListener callback) throws RemoteException {

        if(callback == null){
            throwParamError();
        }
        int exceptionCode = ResultCodes.FEATURE_DISABLED;
        if(isLegacyAccountEnabled()){
            AccountStateCallback accountStateCallback = new AccountStateCallback(callback);
            if(!sdk.requestFailed(accountStateCallback)){
                return;
            }
            exceptionCode = ResultCodes.REQUEST_FAILED;
        }

        callback.onException(exceptionCode,ResultCodes.messageOf(exceptionCode));

    }

    /**
     * 帐号是否已安装
     */
    public boolean isAccountInstalled(){
        return DeviceUtil.isAccountInstalled(context);
    }

    /**
     * 帐号是否支持
     */
    public boolean isAccountSupported(){
        return  DeviceUtil.isAccountSupported(context);
    }

    /**
     * 帐号Service是否支持
     */
    public boolean isServiceSupported(){
        return serviceSupported;
    }

    public boolean isLegacyAccountEnabled(){
        return  legacyAccountEnabled;
    }

    /**
     * 判断当前帐号是否登录成功
     */
    public boolean isAccountLoggedIn(){
        return DeviceUtil.isLoggedIn(context);
    }

    /**
     * 启动帐号密码验证页面
     */
    public void openAccountCheckPassword(Activity activity){

        try{
            Intent intent = new Intent();
            intent.setClassName("cn.dradaria.accounts", "cn.dradaria.accounts.details.account.AccountCheckPswdActivity");
            intent.setAction("cn.dradaria.account.SETTING_ENTER_ACCOUNT_CHECK_PSWD");
            // The result returns to the activity's onActivityResult with this code. Certification
            // uses 10001, and both intro and login entry use 10000, so those two cannot be told
            // apart by code.
            int enterCode = 10002;

            activity.startActivityForResult(intent,enterCode);

        }catch (ActivityNotFoundException e){
            e.printStackTrace();
            if(AccountLogger.enabled){
                AccountLogger.log(ResultCodes.messageOf(ResultCodes.ACCOUNT_PAGE_NOT_FOUND));
            }
        }
    }

    /**
     * 启动帐号详情页面
     */
    public void openAccountCenter(Context context){

        try{
            Intent intent = new Intent();
            // Tried in order: user center, then cloud, then the accounts detail page. Only the
            // first installed one is targeted.
            if(PackageUtil.isInstalled(context, "cn.dradaria.usercenter")){
                intent.setAction("nubia.usercenter.action.main");
                // Carries the caller's own package name.
                intent.putExtra("package", context.getPackageName());
            }else if(PackageUtil.isInstalled(context, "cn.dradaria.cloud")){
                intent.setPackage("cn.dradaria.cloud");
                intent.setAction("nubia.cloud.action.UserCenter");
            }else{
                intent.setClassName("cn.dradaria.accounts",
                        "cn.dradaria.accounts.details.AccountDetailActivity");
                intent.setAction("cn.dradaria.account.SETTING_ENTER_ACCOUNT_DETAILS_ACTION");
            }

            context.startActivity(intent);

        }catch (ActivityNotFoundException e){
            e.printStackTrace();
            if(AccountLogger.enabled){
                AccountLogger.log(ResultCodes.messageOf(ResultCodes.ACCOUNT_PAGE_NOT_FOUND));
            }
        }
    }

    /**
     * 实名认证
     * @throws CetificationLackingException 认证页面不存在时抛出
     */
    public void openCertification(Activity activity) throws CetificationLackingException {

        Intent intent = new Intent();
        intent.setClassName("cn.dradaria.accounts", "cn.dradaria.accounts.details.certification.CertificationActivity");
        intent.setAction("cn.dradaria.account.CERTIFICATION_ACTION");
        // Unlike the other open methods, a missing page surfaces as a checked exception instead of
        // being logged.
        try{
            int enterCode = 10001;
            activity.startActivityForResult(intent,enterCode);
        }catch (ActivityNotFoundException e){
            throw new CetificationLackingException();
        }
    }

    /**
     * 帐号功能介绍页面
     */
    public void openAccountIntro(Activity activity) {
        try{
            Intent intent = new Intent();
            intent.setClassName("cn.dradaria.accounts", "cn.dradaria.accounts.AccountIntroActivity");
            int enterCode = 10000;
            activity.startActivityForResult(intent,enterCode);
        }catch (ActivityNotFoundException e){
            e.printStackTrace();
            if(AccountLogger.enabled){
                AccountLogger.log(ResultCodes.messageOf(ResultCodes.ACCOUNT_PAGE_NOT_FOUND));
            }
        }
    }

    /**
     * 登入页面
     */
    public void openLoginEntry(Activity activity) {
        Intent intent = new Intent();
        intent.setClassName("cn.dradaria.accounts",
                "cn.dradaria.accounts.AccountIntroActivity");
        intent.setAction("cn.dradaria.account.LOGIN_ENTER");
        int enterCode = 10000;

        try{
            activity.startActivityForResult(intent, enterCode);
        }catch(android.content.ActivityNotFoundException e){
            if(AccountLogger.enabled){
                AccountLogger.log(ResultCodes.messageOf(ResultCodes.ACCOUNT_PAGE_NOT_FOUND));
            }
        }
    }

    /**
     * 系统帐号是否可用
     */
    public boolean isSystemAccountAvailable() {
        return isAccountInstalled() && isAccountSupported();
    }

    /**
     * 系统中是否已登录帐号
     */
    public boolean hasSystemAccount() {
        return isAccountLoggedIn();
    }

    /**
     * 让用户选择以何种身份登录; 结果(extra "result": 11 无帐号, 12 使用系统帐号)以请求码10001返回
     */
    public void requestUserIdentity(Activity activity) {
        Intent intent = new Intent();
        intent.setClassName("cn.dradaria.accounts", "cn.dradaria.accounts.UserIdentityActivity");
        intent.setAction("cn.dradaria.account.USER_IDENTITY");
        intent.putExtra("package", activity.getPackageName());
        try {
            activity.startActivityForResult(intent, 10001);
        } catch (ActivityNotFoundException e) {
            if (AccountLogger.enabled) {
                AccountLogger.log(ResultCodes.messageOf(ResultCodes.ACCOUNT_PAGE_NOT_FOUND));
            }
        }
    }

    /**
     * 系统帐号的登录或注册页面
     */
    public void startLoginOrRegister(Activity activity) {
        openLoginEntry(activity);
    }

    /**
     * 商店自己的帐号登录页面
     */
    public void startAccountLogin(Activity activity) {
        AccountUtils.startLogin(activity);
    }

    /**
     * 帐号密码登录; 成功的结果带有商店登录用的unique_code
     */
    public void login(String account, String password, NetResponseListener<CommonResponse> listener) {
        AccountApi.getInstance(context).login(account, password, listener);
    }

    /**
     * 退出登录: 通知服务器, 清除本地帐号并广播退出
     */
    public void logout(Context context) {
        String tokenId = AccountManager2.getInstance().getTokenId();
        if (tokenId != null) {
            ApiClient.getInstance().requestLogout(tokenId, null);
        }
        AccountManager2.getInstance().clearAccountOnExpire();
    }

    public boolean isLoggedIn() {
        return AccountManager2.getInstance().isLoggedIn();
    }

    public int getUserId() {
        return AccountManager2.getInstance().getUserId();
    }

    public boolean isVerified() {
        return AccountManager2.getInstance().isVerified();
    }

    public void checkSmsCode(String phone, String smsCode, NetResponseListener<CommonResponse> listener) {
        AccountApi.getInstance(context).checkSmsCode(phone, smsCode, listener);
    }

    public void sendFindPasswordSmsCode(String phone, NetResponseListener<CommonResponse> listener) {
        AccountApi.getInstance(context).sendFindPasswordSmsCode(phone, listener);
    }

    public void resendRegisterEmail(String email, NetResponseListener<CommonResponse> listener) {
        AccountApi.getInstance(context).resendRegisterEmail(email, listener);
    }

    public void resendFindPasswordEmail(String email, NetResponseListener<CommonResponse> listener) {
        AccountApi.getInstance(context).resendFindPasswordEmail(email, listener);
    }

    public void checkEmailActivated(String email, String password, NetResponseListener<CommonResponse> listener) {
        AccountApi.getInstance(context).checkEmailActivated(email, password, listener);
    }

}
