/*
 * Builds and sends account requests for a client app, using credentials and device values that one
 * of the three init methods stores in static fields. Most methods start from buildCommonParams and
 * send through a new SecureHttpClient to a path ending in ".zte". The OAuth-style methods start
 * from buildOauthParams and send through a new ConfigManager. The three openapi methods fill a
 * TreeMap, sign its sorted query string with createZteSign and call requestSigned. Each request
 * method catches its client's checked exceptions, prints the stack trace and hands the result,
 * null after a caught failure, to the matching response type's parse method.
 */
package cn.dradaria.accountsdk.http.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import app.util.IdGenerator;
import app.util.PasswordEncryptor;
import cn.dradaria.lorlavio.utils.DigestUtil;

import cn.dradaria.accountsdk.http.model.CommonResponse;
import cn.dradaria.accountsdk.http.model.ImageCodeResponse;
import cn.dradaria.accountsdk.http.model.LoginResponse;
import cn.dradaria.accountsdk.http.model.OauthResponse;
import cn.dradaria.accountsdk.http.model.SocialBindListResponse;

import logging.DebugLog;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * All state and members are static, so configuration is process-wide. A later init call changes
 * the values used by every request built after it, and no write here is synchronized. Requests
 * that reach buildCommonParams need an init call first, because that method reads commonParams
 * without a null check.
 */
public class AccountApi {
    /**
     * Never null once any init method has run, because each one swaps a null argument for a new
     * HttpRequestorParams. It is passed as the first argument to every SecureHttpClient built in
     * this class.
     */
    private static HttpRequestorParams requestorParams;
    /**
     * Sent as client_id by buildOauthParams. It is also passed as both the second and the fourth
     * argument of every SecureHttpClient constructor call.
     */
    private static String clientId;
    private static String appSecret;
    /**
     * Set only by initWithSignSecret and initWithZappId, so it stays null if only init was called.
     * It is sent as zapp_id by bindSocialProfile and bindSocialSignin, and as appid by the three
     * openapi methods.
     */
    private static String zappId;
    /**
     * Set only by initWithSignSecret and used as the HMAC key in createZteSign. If it is null,
     * createZteSign fails inside its try and returns "", and the openapi methods then send an
     * empty sign.
     */
    private static String signSecret;
    /**
     * Public, and stored as the caller's own map object. buildCommonParams reads unique_id,
     * apk_version and lang from it on every request, and createUnionIdKey reads unique_id, so
     * entries the caller changes after init show up in later requests. A null map makes those two
     * methods throw NullPointerException.
     */
    public static Map<String, String> commonParams;
    /**
     * Starts at 2 until an init method assigns the caller's value. Within this class it is only
     * read back through getProtocolVersion; no request sends it.
     */
    private static int protocolVersion = 2;
    /**
     * Holds a fixed default until any init method assigns the caller's argument, null included.
     * buildCommonParams sends it as custom_made.
     */
    private static String customMade = "nubia";

    /**
     * The only init variant that sets every field, signSecret included. Call it before
     * loginWithPassword, sendOpenApiSmsCode or loginWithSmsCode so that createZteSign has a key.
     */
    public static void initWithSignSecret(String clientId, String appSecret,
            String zappId, String signSecret, HttpRequestorParams requestorParams, Map<String, String> commonParams,
            int protocolVersion, String customMade) {
        AccountApi.signSecret = signSecret;
        AccountApi.clientId = clientId;
        AccountApi.appSecret = appSecret;
        AccountApi.zappId = zappId;
        AccountApi.requestorParams = requestorParams;
        // Replacing a null argument keeps requestorParams non-null for every later
        // SecureHttpClient constructor call.
        if (requestorParams == null) {
            AccountApi.requestorParams = new HttpRequestorParams();
        }
        AccountApi.commonParams = commonParams;
        AccountApi.protocolVersion = protocolVersion;
        AccountApi.customMade = customMade;
    }

    /**
     * Same assignments as initWithSignSecret except signSecret, which keeps whatever an earlier
     * call stored, or null if there was none.
     */
    public static void initWithZappId(String clientId, String appSecret,
            String zappId, HttpRequestorParams httpRequestorParams, Map<String, String> commonParams,
            int protocolVersion, String customMade) {
        AccountApi.clientId = clientId;
        AccountApi.appSecret = appSecret;
        AccountApi.zappId = zappId;
        AccountApi.requestorParams = httpRequestorParams;
        if (httpRequestorParams == null) {
            AccountApi.requestorParams = new HttpRequestorParams();
        }
        AccountApi.commonParams = commonParams;
        AccountApi.protocolVersion = protocolVersion;
        AccountApi.customMade = customMade;
    }

    /**
     * Leaves both zappId and signSecret untouched. After only this call, zapp_id and appid go out
     * as null and the openapi signature falls back to "".
     */
    public static void init(String clientId, String appSecret,
            HttpRequestorParams requestorParams, Map<String, String> commonParams,
            int protocolVersion, String customMade) {
        AccountApi.clientId = clientId;
        AccountApi.appSecret = appSecret;
        AccountApi.requestorParams = requestorParams;
        if (requestorParams == null) {
            AccountApi.requestorParams = new HttpRequestorParams();
        }
        AccountApi.commonParams = commonParams;
        AccountApi.protocolVersion = protocolVersion;
        AccountApi.customMade = customMade;
    }

    /**
     * Returns the default 2 until an init method has run.
     */
    public static int getProtocolVersion() {
        return protocolVersion;
    }

    /**
     * Builds a fresh HashMap on each call, so a request method can add its own keys without
     * affecting other requests. Because it is a HashMap, iteration order is unspecified, and
     * nothing here relies on that order.
     */
    private static Map<String, Object> buildCommonParams() {
        Map<String, Object> params = new HashMap<>();
        // 设备唯一标识码
        params.put("unique_id", commonParams.get("unique_id"));
        // 设备名称
        String model = Build.DEVICE;
        // Build.DEVICE and Build.MODEL are read from the running device at each call, not from
        // commonParams.
        params.put("mobile_name", model);
        // 设备型号
        params.put("mobile_model", Build.MODEL);
        // 系统版本号
        params.put("system_model", Build.DISPLAY);
        // app版本号
        params.put("apk_version", commonParams.get("apk_version"));
        // 语言地区
        params.put("lang", Locale.getDefault().toString());
        // 第三方用户信息的来源，默认值nubia
        params.put("custom_made", customMade);
        // 账号sdk版本号
        params.put("account_sdk_version", "1.1.0");
        // 随机token
        params.put("random_token", IdGenerator.generateId());
        // 语言以调用方传入的为准
        params.put("lang", commonParams.get("lang"));
        // At this point lang holds commonParams' value, because the second put replaced the Locale
        // default under the same key. If commonParams has no lang entry, lang is sent as null.
        DebugLog.trace(commonParams.get("lang"));
        DebugLog.debug(params.toString());
        return params;
    }

    /**
     * Holds only client_id and a lang taken from the device's default Locale. Unlike
     * buildCommonParams, it ignores commonParams and adds no device fields, so it works even when
     * commonParams is null.
     */
    private static Map<String, Object> buildOauthParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("client_id", clientId);
        params.put("lang", Locale.getDefault().toString());
        return params;
    }

    /**
     * Concatenates unionId, nickname, the unique_id from commonParams and the seconds value, then
     * digests the result. For example, "u7", "al", "d3" and 120 give "u7ald3120". A null part is
     * appended as the text "null". If DigestUtil throws NoSuchAlgorithmException, the method
     * returns null and callers put null under union_id_key.
     */
    private static String createUnionIdKey(String unionId, String nickname, int timeInSeconds) {
        StringBuilder builder = new StringBuilder();
        // The caller must pass the same timeInSeconds that it sends as union_id_time, so that the
        // key and the time in one request match.
        builder.append(unionId).append(nickname).append(commonParams.get("unique_id")).append(timeInSeconds);
        try {
            return DigestUtil.digest(builder.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * One of only two ConfigManager GET calls in this class; fetchProfileMore is the other.
     * Everything else posts.
     */
    public static SocialBindListResponse fetchSocialBindList(String accessToken) {
        String result = null;
        ConfigManager configManager = new ConfigManager();
        Map<String, Object> params = buildOauthParams();
        params.put("access_token", accessToken);
        DebugLog.debug(params.toString());
        try {
            // Both get and getBody sit inside the try, so an exception from either one leaves
            // result null for SocialBindListResponse.parse.
            result = configManager.get(
                    "/social/bind/list", params).getBody();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SocialBindListResponse.parse(result);
    }

    /**
     * socialAccountType is boxed as an Integer in the Object map. The string params are put as
     * given, nulls included, with no empty-string defaulting.
     */
    public static CommonResponse bindSocialAccount(String accessToken, String authCode, String socialAccessToken,
            String socialOpenId, int socialAccountType) {
        String result = null;
        ConfigManager configManager = new ConfigManager();
        Map<String, Object> params = buildOauthParams();
        params.put("access_token", accessToken);
        params.put("auth_code", authCode);
        params.put("social_access_token", socialAccessToken);
        params.put("social_open_id", socialOpenId);
        params.put("social_account_type", socialAccountType);
        DebugLog.debug(params.toString());
        try {
            result = configManager.post(
                    "/social/bind", params).getBody();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    /**
     * Takes the same access_token and auth_code as bindSocialAccount but only the account type,
     * and posts to the unbind path.
     */
    public static CommonResponse unbindSocialAccount(String accessToken, String authCode, int socialAccountType) {
        String result = null;
        ConfigManager configManager = new ConfigManager();
        Map<String, Object> params = buildOauthParams();
        params.put("access_token", accessToken);
        params.put("auth_code", authCode);
        params.put("social_account_type", socialAccountType);
        DebugLog.debug(params.toString());
        try {
            result = configManager.post(
                    "/social/unbind", params).getBody();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    /**
     * Sends phone and type through ConfigManager. fetchSmsCode, by contrast, sends mobile and type
     * through SecureHttpClient to a .zte path.
     */
    public static CommonResponse sendSmsCode(String phone, int type) {
        String result = null;
        ConfigManager configManager = new ConfigManager();
        Map<String, Object> params = buildOauthParams();
        params.put("phone", phone);
        params.put("type", type);
        DebugLog.debug(params.toString());
        try {
            result = configManager.post(
                    "/v1/sms/code/send", params).getBody();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    /**
     * The boolean goes out as the string "true" or "false". Unlike most ConfigManager methods
     * here, the params are not logged.
     */
    public static CommonResponse signOut(String accessToken, boolean singleSignOut) {
        String result = null;
        ConfigManager configManager = new ConfigManager();
        Map<String, Object> params = buildOauthParams();
        params.put("access_token", accessToken);
        params.put("single_sign_out", String.valueOf(singleSignOut));
        try {
            result = configManager.post(
                    "/user/signout", params).getBody();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    /**
     * Sends again=0 with the caller's captcha. fetchSupplementEmailAgain sends again=1 with an
     * empty captcha.
     */
    public static CommonResponse fetchSupplementEmailOnce(String tokenId, String email, String captcha) {
        return fetchSupplementEmailInternal(tokenId, email, captcha, 0);
    }

    public static CommonResponse fetchSupplementEmailAgain(String tokenId, String email) {
        return fetchSupplementEmailInternal(tokenId, email, "", 1);
    }

    /**
     * The isAgain value is sent unchanged as again. Both public wrappers pass only 0 or 1.
     */
    private static CommonResponse fetchSupplementEmailInternal(String tokenId, String email, String captcha,
            int isAgain) {
        String result = null;
        SecureHttpClient secureHttpClient = new SecureHttpClient(requestorParams, clientId, appSecret, clientId);
        Map<String, Object> params = buildCommonParams();
        params.put("email", email);
        params.put("token_id", tokenId);
        params.put("captcha", captcha);
        params.put("again", isAgain);
        try {
            result = secureHttpClient.request(
                    "/third_account/fetch_supplement_email.zte", params);
        } catch (IOException e) {
            // Only IOException and SecureClientException are caught. A runtime exception from
            // request reaches the caller instead of producing a parsed response.
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    /**
     * Sends email and token_id on top of the common device params, with no captcha or again flag.
     */
    public static CommonResponse checkSupplementEmail(String email, String tokenId) {
        String result = null;
        SecureHttpClient secureHttpClient = new SecureHttpClient(requestorParams, clientId, appSecret, clientId);
        Map<String, Object> params = buildCommonParams();
        params.put("email", email);
        params.put("token_id", tokenId);
        try {
            result = secureHttpClient.request(
                    "/third_account/check_supplement_email.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    /**
     * 绑定已有邮箱
     */
    public static CommonResponse fetchBindEmail(String email, String figure, String password, String captcha,
            String nickname, String unionId, String openId, String accessToken,
            int thirdAccountType) {
        // Replacing a null or empty nickname here matters only for readability;
        // fetchBindEmailInternal does the same defaulting again before the key is built.
        if (TextUtils.isEmpty(nickname)) {
            nickname = "";
        }
        return fetchBindEmailInternal(email, figure, password, captcha, nickname,
                unionId,
                openId, accessToken, thirdAccountType, 0);
    }

    /**
     * Sends again=1 with an empty password and captcha. fetchBindEmail sends the caller's values
     * with again=0.
     */
    public static CommonResponse fetchBindEmailAndLogin(String email, String figure, String nickname,
            String unionId, String openId, String accessToken,
            int thirdAccountType) {
        if (TextUtils.isEmpty(nickname)) {
            nickname = "";
        }
        return fetchBindEmailInternal(email, figure, "", "", nickname,
                unionId,
                openId, accessToken, thirdAccountType, 1);
    }

    /**
     * Builds the same union-id block as the third-account methods (union_id, union_id_time,
     * union_id_key, third_account_type, access_token, open_id), then adds the email, password,
     * captcha and again fields. The password is sent as given, without PasswordEncryptor.
     */
    private static CommonResponse fetchBindEmailInternal(String email, String figure,
            String password, String captcha, String nickname,
            String unionId, String openId, String accessToken, int thirdAccountType, int isAgain) {
        // The nickname must be non-null before createUnionIdKey runs. Otherwise the digest input
        // would contain "null" while nickname is sent as null.
        if (TextUtils.isEmpty(nickname)) {
            nickname = "";
        }
        String result = null;
        SecureHttpClient secureHttpClient = new SecureHttpClient(requestorParams, clientId, appSecret, clientId);
        Map<String, Object> params = buildCommonParams();
        // Seconds are computed once, so union_id_time and the digest input carry the same number.
        // For example, 1234567 ms becomes 1234.
        int timeInSeconds = (int) (System.currentTimeMillis() / 1000);
        params.put("union_id", unionId);
        params.put("union_id_time", timeInSeconds);
        params.put("union_id_key", createUnionIdKey(unionId, nickname, timeInSeconds));
        params.put("third_account_type", thirdAccountType);
        params.put("access_token", accessToken);
        // Type 2 needs a non-empty openId. The IllegalArgumentException is thrown before the try
        // and propagates to the caller with no request sent. Every other type sends open_id as ""
        // whatever openId was passed.
        if (thirdAccountType == 2) {
            if (!TextUtils.isEmpty(openId)) {
                params.put("open_id", openId);
            } else {
                throw new IllegalArgumentException("wxOpenId can not be null!");
            }
        } else {
            params.put("open_id", "");
        }
        params.put("nickname", nickname);
        params.put("figure", figure);
        params.put("email", email);
        params.put("captcha", captcha);
        params.put("password", password);
        params.put("again", isAgain);
        try {
            result = secureHttpClient.request(
                    "/third_account/fetch_bind_email.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    /**
     * Sends the password as given, without PasswordEncryptor, together with the common device
     * params.
     */
    public static CommonResponse checkBindEmail(String email, String password) {
        String result = null;
        SecureHttpClient secureHttpClient = new SecureHttpClient(requestorParams, clientId, appSecret, clientId);
        Map<String, Object> params = buildCommonParams();
        params.put("email", email);
        params.put("password", password);
        try {
            result = secureHttpClient.request(
                    "/third_account/check_bind_email.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    /**
     * again=0 with the caller's captcha. fetchModifyEmailAgain sends again=1 with an empty
     * captcha.
     */
    public static CommonResponse fetchModifyEmailNoAgain(String email, String tokenId, String verifyCode,
            String captcha) {
        return fetchModifyEmail(email, tokenId, verifyCode, captcha, 0);
    }

    public static CommonResponse fetchModifyEmailAgain(String email, String tokenId, String verifyCode) {
        return fetchModifyEmail(email, tokenId, verifyCode, "", 1);
    }

    /**
     * verifyCode and captcha both go out as given, and isAgain goes out unchanged as again.
     */
    private static CommonResponse fetchModifyEmail(String email, String tokenId, String verifyCode, String captcha,
            int isAgain) {
        String result = null;
        SecureHttpClient secureHttpClient = new SecureHttpClient(requestorParams, clientId, appSecret, clientId);
        Map<String, Object> params = buildCommonParams();
        params.put("email", email);
        params.put("token_id", tokenId);
        params.put("verify_code", verifyCode);
        params.put("captcha", captcha);
        params.put("again", isAgain);
        try {
            result = secureHttpClient.request(
                    "/email/fetch_modify_email.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    /**
     * Sends only token_id on top of the common device params.
     */
    public static CommonResponse checkModifyEmail(String tokenId) {
        String result = null;
        SecureHttpClient secureHttpClient = new SecureHttpClient(requestorParams, clientId, appSecret, clientId);
        Map<String, Object> params = buildCommonParams();
        params.put("token_id", tokenId);
        try {
            result = secureHttpClient.request(
                    "/email/modify_email_check.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    /**
     * The four public wrappers fix type to 3 or 4. The Again variants send an empty password and
     * captcha with again=1; the others send the caller's values with again=0.
     */
    public static CommonResponse fetchEmailType3(String email, String password, String captcha) {
        return fetchEmailWithType(email, 3, password, captcha, 0);
    }

    public static CommonResponse fetchEmailType3Again(String email) {
        return fetchEmailWithType(email, 3, "", "", 1);
    }

    public static CommonResponse fetchEmailType4(String email, String password, String captcha) {
        return fetchEmailWithType(email, 4, password, captcha, 0);
    }

    public static CommonResponse fetchEmailType4Again(String email) {
        return fetchEmailWithType(email, 4, "", "", 1);
    }

    /**
     * The password is sent as given, without PasswordEncryptor. type is sent as an Integer.
     */
    private static CommonResponse fetchEmailWithType(String email, int type, String password, String captcha,
            int isAgain) {
        String result = null;
        SecureHttpClient secureHttpClient = new SecureHttpClient(requestorParams, clientId, appSecret, clientId);
        Map<String, Object> params = buildCommonParams();
        params.put("email", email);
        params.put("type", type);
        params.put("password", password);
        params.put("captcha", captcha);
        params.put("again", isAgain);
        try {
            result = secureHttpClient.request(
                    "/email/fetch_email.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    /**
     * The only caller of checkEmailActive, so requests to this path always carry type 4.
     */
    public static CommonResponse checkEmailActiveType4(String email, String password) {
        return checkEmailActive(email, password, 4);
    }

    private static CommonResponse checkEmailActive(String email, String password, int type) {
        String result = null;
        SecureHttpClient secureHttpClient = new SecureHttpClient(requestorParams, clientId, appSecret, clientId);
        Map<String, Object> params = buildCommonParams();
        params.put("email", email);
        params.put("password", password);
        params.put("type", type);
        // login_tag is always 1 here, as it is in verifyPassword and setSmsInfoWithType.
        params.put("login_tag", 1);
        try {
            result = secureHttpClient.request(
                    "/email/check_active.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    /**
     * Sends only token_id, to a different path from checkModifyEmail.
     */
    public static CommonResponse checkEmailUserVerify(String tokenId) {
        String result = null;
        SecureHttpClient secureHttpClient = new SecureHttpClient(requestorParams, clientId, appSecret, clientId);
        Map<String, Object> params = buildCommonParams();
        params.put("token_id", tokenId);
        try {
            result = secureHttpClient.request(
                    "/email/user_verify_check.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    // 用户二次验证
    public static CommonResponse verifyUserNoAgain(String tokenId, int verifyType) {
        // verifyUserNoAgain and requestUserVerify build identical requests (again=0), as do
        // verifyUserAgain and requestUserVerifyAgain (again=1).
        return verifyUserWithType(tokenId, verifyType, 0);
    }

    public static CommonResponse verifyUserAgain(String tokenId, int verifyType) {
        return verifyUserWithType(tokenId, verifyType, 1);
    }

    public static CommonResponse requestUserVerify(String tokenId, int verifyType) {
        return verifyUserWithType(tokenId, verifyType, 0);
    }

    public static CommonResponse requestUserVerifyAgain(String tokenId, int verifyType) {
        return verifyUserWithType(tokenId, verifyType, 1);
    }

    /**
     * verifyType is passed through unchecked. isAgain becomes again.
     */
    private static CommonResponse verifyUserWithType(String tokenId, int verifyType, int isAgain) {
        String result = null;
        SecureHttpClient secureHttpClient = new SecureHttpClient(requestorParams, clientId, appSecret, clientId);
        Map<String, Object> params = buildCommonParams();
        params.put("token_id", tokenId);
        params.put("verify_type", verifyType);
        params.put("again", isAgain);
        try {
            result = secureHttpClient.request(
                    "/profile/user_verify.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    // 用户是否存在
    public static CommonResponse checkUsernameExists(String username) {
        // Sends only username on top of the common device params.
        String result = null;
        SecureHttpClient secureHttpClient = new SecureHttpClient(requestorParams, clientId, appSecret, clientId);
        Map<String, Object> params = buildCommonParams();
        params.put("username", username);
        try {
            result = secureHttpClient.request(
                    "/profile/is_exist.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    // 验证用户密码
    public static CommonResponse verifyPassword(String username, String password) {
        // Unlike checkPassword, this sends the password as given, without PasswordEncryptor, and
        // fixes login_tag to 1.
        String result = null;
        SecureHttpClient secureHttpClient = new SecureHttpClient(requestorParams, clientId, appSecret, clientId);
        Map<String, Object> params = buildCommonParams();
        params.put("username", username);
        params.put("password", password);
        params.put("login_tag", 1);
        try {
            result = secureHttpClient.request(
                    "/profile/check_password.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    // 修改密码
    public static CommonResponse changePassword(String tokenId, String oldPassword, String newPassword) {
        // Both passwords go out as given, without PasswordEncryptor. updatePassword is the
        // ConfigManager counterpart that encrypts them.
        String result = null;
        SecureHttpClient secureHttpClient = new SecureHttpClient(requestorParams, clientId, appSecret, clientId);
        Map<String, Object> params = buildCommonParams();
        params.put("token_id", tokenId);
        params.put("old_password", oldPassword);
        params.put("new_password", newPassword);
        try {
            result = secureHttpClient.request(
                    "/profile/change_password.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    // 第三方账户登陆
    public static CommonResponse loginThirdAccount(String nickname, String figure, String unionId,
            String openId, String accessToken, int thirdAccountType) {
        // Defaulting the nickname before createUnionIdKey keeps the digest input and the sent
        // nickname equal.
        if (TextUtils.isEmpty(nickname)) {
            nickname = "";
        }
        String result = null;
        SecureHttpClient secureHttpClient = new SecureHttpClient(requestorParams, clientId, appSecret, clientId);
        Map<String, Object> params = buildCommonParams();
        // The same seconds value feeds union_id_time and union_id_key, as in
        // fetchBindEmailInternal.
        int timeInSeconds = (int) (System.currentTimeMillis() / 1000);
        params.put("union_id", unionId);
        params.put("union_id_time", timeInSeconds);
        params.put("union_id_key", createUnionIdKey(unionId, nickname, timeInSeconds));
        params.put("third_account_type", thirdAccountType);
        params.put("access_token", accessToken);
        // A type 2 account without an openId throws here, before any request is made. Other types
        // send an empty open_id.
        if (thirdAccountType == 2) {
            if (!TextUtils.isEmpty(openId)) {
                params.put("open_id", openId);
            } else {
                throw new IllegalArgumentException("wxOpenId can not be null!");
            }
        } else {
            params.put("open_id", "");
        }
        params.put("nickname", nickname);
        params.put("figure", figure);
        try {
            result = secureHttpClient.request(
                    "/third_account/login.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    /**
     * 第三方账户绑定已有账号
     */
    public static CommonResponse bindExistingAccount(String nickname, String figure, String unionId,
            String accessToken, String openId, String username, String password, int thirdAccountType) {
        // Uses the same union-id and open_id steps as loginThirdAccount, then adds username and
        // password. The password is sent as given.
        if (TextUtils.isEmpty(nickname)) {
            nickname = "";
        }
        String result = null;
        SecureHttpClient secureHttpClient = new SecureHttpClient(requestorParams, clientId, appSecret, clientId);
        Map<String, Object> params = buildCommonParams();
        int timeInSeconds = (int) (System.currentTimeMillis() / 1000);
        params.put("union_id", unionId);
        params.put("union_id_time", timeInSeconds);
        params.put("union_id_key", createUnionIdKey(unionId, nickname, timeInSeconds));
        params.put("third_account_type", thirdAccountType);
        params.put("access_token", accessToken);
        if (thirdAccountType == 2) {
            if (!TextUtils.isEmpty(openId)) {
                params.put("open_id", openId);
            } else {
                throw new IllegalArgumentException("wxOpenId can not be null!");
            }
        } else {
            params.put("open_id", "");
        }
        params.put("nickname", nickname);
        params.put("figure", figure);
        params.put("username", username);
        params.put("password", password);
        try {
            result = secureHttpClient.request(
                    "/third_account/bind_exist_account.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    /**
     * 第三方账户绑定新手机号
     */
    public static CommonResponse bindNewMobileToThirdAccount(String username, String password, String nickname,
            String figure,
            String unionId,
            String openId, String accessToken, int thirdAccountType, String activeCode) {
        // Uses the same union-id and open_id steps. The username argument is sent under the mobile
        // key, with active_code and an unencrypted password.
        if (TextUtils.isEmpty(nickname)) {
            nickname = "";
        }
        String result = null;
        SecureHttpClient secureHttpClient = new SecureHttpClient(requestorParams, clientId, appSecret, clientId);
        Map<String, Object> params = buildCommonParams();
        int timeInSeconds = (int) (System.currentTimeMillis() / 1000);
        params.put("union_id", unionId);
        params.put("union_id_time", timeInSeconds);
        params.put("union_id_key", createUnionIdKey(unionId, nickname, timeInSeconds));
        params.put("third_account_type", thirdAccountType);
        params.put("access_token", accessToken);
        if (thirdAccountType == 2) {
            if (!TextUtils.isEmpty(openId)) {
                params.put("open_id", openId);
            } else {
                throw new IllegalArgumentException("wxOpenId can not be null!");
            }
        } else {
            params.put("open_id", "");
        }
        params.put("nickname", nickname);
        params.put("figure", figure);
        params.put("mobile", username);
        params.put("active_code", activeCode);
        params.put("password", password);
        try {
            result = secureHttpClient.request(
                    "/third_account/bind_new_mobile.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    // 查询三方账号绑定关系
    public static CommonResponse fetchBindRelation(String tokenId) {
        // Sends only token_id on top of the common device params.
        String result = null;
        SecureHttpClient secureHttpClient = new SecureHttpClient(requestorParams, clientId, appSecret, clientId);
        Map<String, Object> params = buildCommonParams();
        params.put("token_id", tokenId);
        try {
            result = secureHttpClient.request(
                    "/third_account/fetch_bind_relation.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    /**
     * Uses the same union-id and open_id steps as loginThirdAccount, then adds token_id. There is
     * no username or password.
     */
    public static CommonResponse bindThirdAccount(String nickname, String figure, String unionId,
            String accessToken, String openId, String tokenId, int thirdAccountType) {
        if (TextUtils.isEmpty(nickname)) {
            nickname = "";
        }
        String result = null;
        SecureHttpClient secureHttpClient = new SecureHttpClient(requestorParams, clientId, appSecret, clientId);
        Map<String, Object> params = buildCommonParams();
        int timeInSeconds = (int) (System.currentTimeMillis() / 1000);
        params.put("union_id", unionId);
        params.put("union_id_time", timeInSeconds);
        params.put("union_id_key", createUnionIdKey(unionId, nickname, timeInSeconds));
        params.put("third_account_type", thirdAccountType);
        params.put("access_token", accessToken);
        if (thirdAccountType == 2) {
            if (!TextUtils.isEmpty(openId)) {
                params.put("open_id", openId);
            } else {
                throw new IllegalArgumentException("wxOpenId can not be null!");
            }
        } else {
            params.put("open_id", "");
        }
        params.put("nickname", nickname);
        params.put("figure", figure);
        params.put("token_id", tokenId);
        try {
            result = secureHttpClient.request(
                    "/third_account/bind_third_account.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    // 取消三方账号绑定
    public static CommonResponse unbindThirdAccount(String tokenId, int thirdAccountType) {
        // Unlike the binding methods, this sends no union id, key or open_id, only the account
        // type and token_id.
        String result = null;
        SecureHttpClient secureHttpClient = new SecureHttpClient(requestorParams, clientId, appSecret, clientId);
        Map<String, Object> params = buildCommonParams();
        params.put("third_account_type", thirdAccountType);
        params.put("token_id", tokenId);
        try {
            result = secureHttpClient.request(
                    "/third_account/unbind_third_account.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    // 发送短信验证码（type=0）
    public static CommonResponse fetchSmsCodeType0(String username) {
        // Each fetchSmsCodeTypeN wrapper fixes the type number N. fetchSmsCode is private, so
        // these five values are the only ones sent to this path.
        return fetchSmsCode(username, 0);
    }

    // 发送短信验证码（type=1）
    public static CommonResponse fetchSmsCodeType1(String username) {
        return fetchSmsCode(username, 1);
    }

    // 发送短信验证码（type=2）
    public static CommonResponse fetchSmsCodeType2(String username) {
        return fetchSmsCode(username, 2);
    }

    // 发送短信验证码（type=10）
    public static CommonResponse fetchSmsCodeType10(String username) {
        return fetchSmsCode(username, 10);
    }

    // 发送短信验证码（type=18）
    public static CommonResponse fetchSmsCodeType18(String username) {
        return fetchSmsCode(username, 18);
    }

    /**
     * The username argument is sent under the mobile key, with type as an Integer.
     */
    private static CommonResponse fetchSmsCode(String username, int type) {
        String result = null;
        SecureHttpClient secureHttpClient = new SecureHttpClient(requestorParams, clientId, appSecret, clientId);
        Map<String, Object> params = buildCommonParams();
        params.put("mobile", username);
        params.put("type", type);
        try {
            result = secureHttpClient.request(
                    "/sms/fetch_code.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    // 获取修改手机号的验证码
    public static CommonResponse fetchModifyMobileCode(String tokenId, String mobile, String verifyCode) {
        // Sends mobile, token_id and verify_code. modifyMobile adds active_code for the follow-up
        // step.
        String result = null;
        SecureHttpClient secureHttpClient = new SecureHttpClient(requestorParams, clientId, appSecret, clientId);
        Map<String, Object> params = buildCommonParams();
        params.put("mobile", mobile);
        params.put("token_id", tokenId);
        params.put("verify_code", verifyCode);
        try {
            result = secureHttpClient.request(
                    "/sms/fetch_modify_code.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    // 修改手机号
    public static CommonResponse modifyMobile(String tokenId, String mobile, String verifyCode, String activeCode) {
        // Takes the same three fields as fetchModifyMobileCode plus active_code, and posts to the
        // modify path.
        String result = null;
        SecureHttpClient secureHttpClient = new SecureHttpClient(requestorParams, clientId, appSecret, clientId);
        Map<String, Object> params = buildCommonParams();
        params.put("mobile", mobile);
        params.put("token_id", tokenId);
        params.put("verify_code", verifyCode);
        params.put("active_code", activeCode);
        try {
            result = secureHttpClient.request(
                    "/sms/modify_mobile.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    // 补充手机号
    public static CommonResponse supplementMobile(String tokenId, String username, String activeCode) {
        // The username argument is sent under the mobile key, with token_id and active_code.
        String result = null;
        SecureHttpClient secureHttpClient = new SecureHttpClient(requestorParams, clientId, appSecret, clientId);
        Map<String, Object> params = buildCommonParams();
        params.put("token_id", tokenId);
        params.put("mobile", username);
        params.put("active_code", activeCode);
        try {
            result = secureHttpClient.request(
                    "/third_account/supplement_mobile.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    /**
     * setSmsInfoAndLogin passes type 1 and setSmsInfo passes type 0.
     */
    public static CommonResponse setSmsInfoAndLogin(String username, String password, String activeCode) {
        return setSmsInfoWithType(username, password, activeCode, 1);
    }

    public static CommonResponse setSmsInfo(String username, String password, String activeCode) {
        return setSmsInfoWithType(username, password, activeCode, 0);
    }

    /**
     * login_tag is always 1 whatever the type. The password is sent as given, without
     * PasswordEncryptor.
     */
    private static CommonResponse setSmsInfoWithType(String username, String password, String activeCode, int type) {
        String result = null;
        SecureHttpClient secureHttpClient = new SecureHttpClient(requestorParams, clientId, appSecret, clientId);
        Map<String, Object> params = buildCommonParams();
        params.put("mobile", username);
        params.put("type", type);
        params.put("active_code", activeCode);
        params.put("password", password);
        params.put("login_tag", 1);
        try {
            result = secureHttpClient.request(
                    "/sms/set_info.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    /**
     * 获取oauth
     *
     * @param username 用户名
     * @param password 密码
     * @param code     授权码
     * @param scope    权限范围
     */
    public static OauthResponse signInOauth2(String username, String password, String code,
            String scope) {
        // An empty or null password is sent as "". Any other password goes through
        // PasswordEncryptor.encrypt. A null code or scope becomes "", so those keys are always
        // present.
        String result = null;
        ConfigManager configManager = new ConfigManager();
        Map<String, Object> params = buildOauthParams();
        params.put("username", username);
        if (TextUtils.isEmpty(password)) {
            params.put("password", "");
        } else {
            params.put("password", PasswordEncryptor.encrypt(password));
        }
        params.put("code", code == null ? "" : code);
        params.put("scope", scope == null ? "" : scope);
        try {
            result = configManager.post(
                    "/oauth2/signin", params).getBody();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return OauthResponse.parse(result);
    }

    /**
     * 注册账号
     *
     * @param code     短信验证码
     * @param password 密码（可选）
     * @param phone    手机账号
     * @param scope    权限范围（可选）
     */
    public static OauthResponse signUpOauth2(String phone, String password, String code, String scope) {
        // Sends phone rather than username. The password, code and scope rules are the same as in
        // signInOauth2.
        String result = null;
        ConfigManager configManager = new ConfigManager();
        Map<String, Object> params = buildOauthParams();
        params.put("phone", phone);
        if (TextUtils.isEmpty(password)) {
            params.put("password", "");
        } else {
            params.put("password", PasswordEncryptor.encrypt(password));
        }
        params.put("code", code == null ? "" : code);
        params.put("scope", scope == null ? "" : scope);
        try {
            result = configManager.post(
                    "/oauth2/signup", params).getBody();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return OauthResponse.parse(result);
    }

    /**
     * 社交绑定
     *
     * @param socialAccessToken 第三方的access token
     * @param socialOpenId      第三方的用户的open id
     * @param socialAccountType 社交类型
     * @param phone             手机账号
     * @param password          密码
     * @param code              短信验证码
     * @param scope             权限范围
     */
    public static OauthResponse bindSocialOauth2(String socialAccessToken, String socialOpenId, int socialAccountType,
            String phone, String password, String code, String scope) {
        // Sends the social token, open id and type, plus phone, an encrypted password, and code
        // and scope defaulted to "".
        String result = null;
        ConfigManager configManager = new ConfigManager();
        Map<String, Object> params = buildOauthParams();
        params.put("social_access_token", socialAccessToken);
        params.put("social_open_id", socialOpenId);
        params.put("social_account_type", socialAccountType);
        params.put("phone", phone);
        if (TextUtils.isEmpty(password)) {
            params.put("password", "");
        } else {
            params.put("password", PasswordEncryptor.encrypt(password));
        }
        params.put("code", code == null ? "" : code);
        params.put("scope", scope == null ? "" : scope);
        try {
            result = configManager.post(
                    "/oauth2/social/bind", params).getBody();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return OauthResponse.parse(result);
    }

    /**
     * 社交登陆
     *
     * @param socialAccessToken 第三方的access token
     * @param socialOpenId      第三方的用户的open id
     * @param socialAccountType 社交类型
     * @param scope             权限范围（可选）
     */
    public static OauthResponse signInSocial(String socialAccessToken, String socialOpenId, int socialAccountType,
            String scope) {
        // Sends no password or code. Only scope is defaulted from null to "".
        String result = null;
        ConfigManager configManager = new ConfigManager();
        Map<String, Object> params = buildOauthParams();
        params.put("social_access_token", socialAccessToken);
        params.put("social_open_id", socialOpenId);
        params.put("social_account_type", socialAccountType);
        params.put("scope", scope == null ? "" : scope);
        try {
            result = configManager.post(
                    "/oauth2/social/signin", params).getBody();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return OauthResponse.parse(result);
    }

    /**
     * 社交账号绑定新建的手机账号，返回oauth登录态。
     */
    public static OauthResponse createSocialBindingOauth2(String socialAccessToken, String socialOpenId,
            int socialAccountType, String phone, String password, String code, String scope) {
        // Builds exactly the same parameter set as bindSocialOauth2 and differs only in the path.
        String result = null;
        ConfigManager configManager = new ConfigManager();
        Map<String, Object> params = buildOauthParams();
        params.put("social_access_token", socialAccessToken);
        params.put("social_open_id", socialOpenId);
        params.put("social_account_type", socialAccountType);
        params.put("phone", phone);
        if (TextUtils.isEmpty(password)) {
            params.put("password", "");
        } else {
            params.put("password", PasswordEncryptor.encrypt(password));
        }
        params.put("code", code == null ? "" : code);
        params.put("scope", scope == null ? "" : scope);
        try {
            result = configManager.post(
                    "/oauth2/social/bind/create", params).getBody();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return OauthResponse.parse(result);
    }

    /**
     * 更新社交账号绑定，返回oauth登录态。
     */
    public static OauthResponse updateSocialBinding(String socialAccessToken, String socialOpenId,
            int socialAccountType, String username, String password, String scope) {
        // Sends username instead of phone and has no code field. The password rule matches
        // signInOauth2.
        String result = null;
        ConfigManager configManager = new ConfigManager();
        Map<String, Object> params = buildOauthParams();
        params.put("social_access_token", socialAccessToken);
        params.put("social_open_id", socialOpenId);
        params.put("social_account_type", socialAccountType);
        params.put("username", username);
        if (TextUtils.isEmpty(password)) {
            params.put("password", "");
        } else {
            params.put("password", PasswordEncryptor.encrypt(password));
        }
        params.put("scope", scope == null ? "" : scope);
        try {
            result = configManager.post(
                    "/oauth2/social/bind/update", params).getBody();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return OauthResponse.parse(result);
    }

    /**
     * 通过手机号和短信验证码重置密码
     */
    public static CommonResponse resetPassword(String phone, String code, String password) {
        // The password check covers only null. An empty string still goes through
        // PasswordEncryptor.encrypt, unlike the TextUtils.isEmpty checks elsewhere. code is sent
        // as given, null included.
        String result = null;
        ConfigManager configManager = new ConfigManager();
        Map<String, Object> params = buildOauthParams();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password == null ? "" : PasswordEncryptor.encrypt(password));
        try {
            result = configManager.post(
                    "/oauth2/password/reset", params).getBody();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    /**
     * 更新用户资料
     *
     * @param accessToken Oauth2 access token
     * @param content     更新内容
     * @param type        更新类型
     */
    public static CommonResponse updateProfile(String accessToken, String content, int type) {
        // type is sent as an Integer here, whereas updateBasicProfile sends its type as a String.
        String result = null;
        ConfigManager configManager = new ConfigManager();
        Map<String, Object> params = buildOauthParams();
        params.put("access_token", accessToken);
        params.put("content", content);
        params.put("type", type);
        DebugLog.debug(params.toString());
        try {
            result = configManager.post(
                    "/user/profile/update", params).getBody();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    /**
     * 获取用户更多资料
     *
     * @param accessToken Oauth2 access token
     */
    public static CommonResponse fetchProfileMore(String accessToken) {
        // A GET carrying only client_id, lang and access_token.
        String result = null;
        ConfigManager configManager = new ConfigManager();
        Map<String, Object> params = buildOauthParams();
        params.put("access_token", accessToken);
        DebugLog.debug(params.toString());
        try {
            result = configManager.get(
                    "/user/profile/more", params).getBody();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    /**
     * 更新用户基本资料
     *
     * @param tokenId 用户token id
     * @param content 更新内容
     * @param type    更新类型
     */
    public static CommonResponse updateBasicProfile(String tokenId, String content, String type) {
        // The .zte counterpart of updateProfile. It uses token_id instead of access_token, and
        // type is sent as a String.
        String result = null;
        SecureHttpClient secureHttpClient = new SecureHttpClient(requestorParams, clientId, appSecret, clientId);
        Map<String, Object> params = buildCommonParams();
        params.put("token_id", tokenId);
        params.put("content", content);
        params.put("type", type);
        DebugLog.debug(params.toString());
        try {
            result = secureHttpClient.request(
                    "/profile/user/basic_update.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    /**
     * 获取用户唯一码
     *
     * @param tokenId 用户token id
     */
    public static CommonResponse fetchUniqueCode(String tokenId) {
        // Calls requestString with a null third argument, rather than request as the neighbouring
        // methods do. The result is still parsed as a CommonResponse.
        String result = null;
        SecureHttpClient secureHttpClient = new SecureHttpClient(requestorParams, clientId, appSecret, clientId);
        Map<String, Object> params = buildCommonParams();
        params.put("token_id", tokenId);
        try {
            result = secureHttpClient.requestString(
                    "/profile/fetch_unique_code.zte", params, null);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    /**
     * Sends only token_id on top of the common device params.
     */
    public static CommonResponse getRealIdentity(String tokenId) {
        String result = null;
        SecureHttpClient secureHttpClient = new SecureHttpClient(requestorParams, clientId, appSecret, clientId);
        Map<String, Object> params = buildCommonParams();
        params.put("token_id", tokenId);
        try {
            result = secureHttpClient.request(
                    "/profile/get_real_identity.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    /**
     * game_app_id is added only when non-null, so a null gameAppId leaves the key out entirely
     * instead of sending null. identityType is sent as an Integer.
     */
    public static CommonResponse changeRealIdentity(String tokenId, String realName, String identityNumber,
            int identityType, String gameAppId) {
        String result = null;
        SecureHttpClient secureHttpClient = new SecureHttpClient(requestorParams, clientId, appSecret, clientId);
        Map<String, Object> params = buildCommonParams();
        params.put("token_id", tokenId);
        params.put("real_name", realName);
        params.put("identity_number", identityNumber);
        params.put("identity_type", identityType);
        if (gameAppId != null) {
            params.put("game_app_id", gameAppId);
        }
        try {
            result = secureHttpClient.request(
                    "/profile/change_real_identity.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }

        return CommonResponse.parse(result);
    }

    /**
     * The Type0, Type1 and Type2 wrappers fix the type. checkSmsCode itself is public, so callers
     * can also pass other values.
     */
    public static CommonResponse checkSmsCodeType0(String mobile, String activeCode) {
        return checkSmsCode(mobile, activeCode, 0);
    }

    public static CommonResponse checkSmsCodeType1(String mobile, String activeCode) {
        return checkSmsCode(mobile, activeCode, 1);
    }

    public static CommonResponse checkSmsCodeType2(String mobile, String activeCode) {
        return checkSmsCode(mobile, activeCode, 2);
    }

    /**
     * 检验验证码是否正确
     *
     * @param mobile     手机号
     * @param activeCode 短信验证码
     * @param type       验证码类型
     */
    public static CommonResponse checkSmsCode(String mobile, String activeCode, int type) {
        // Sends mobile and active_code keys. checkSmsCodeV1 sends the same data as phone and code
        // through ConfigManager.
        String result = null;
        SecureHttpClient secureHttpClient = new SecureHttpClient(requestorParams, clientId, appSecret, clientId);
        Map<String, Object> params = buildCommonParams();
        params.put("mobile", mobile);
        params.put("active_code", activeCode);
        params.put("type", type);
        try {
            result = secureHttpClient.request(
                    "/sms/check_code.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    /**
     * 检验验证码是否正确
     *
     * @param phone 手机号
     * @param type  验证码类型
     * @param code  短信验证码
     */
    public static CommonResponse checkSmsCodeV1(String phone, int type, String code) {
        // Posts to a /v1 path through ConfigManager. Its key names differ from checkSmsCode, and
        // code is sent as given.
        String result = null;
        ConfigManager configManager = new ConfigManager();
        Map<String, Object> params = buildOauthParams();
        params.put("phone", phone);
        params.put("type", type);
        params.put("code", code);
        DebugLog.debug(params.toString());
        try {
            result = configManager.post(
                    "/v1/sms/code/check", params).getBody();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    /**
     * 手机号码等第三方绑定
     */
    public static CommonResponse bindChannel(String cid) {
        // The cid argument is sent under the mobile key.
        String result = null;
        ConfigManager configManager = new ConfigManager();
        Map<String, Object> params = buildOauthParams();
        params.put("mobile", cid);
        try {
            result = configManager.post(
                    "/oauth2/bindchannel", params).getBody();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    /**
     * 校验用户密码是否为空
     */
    public static OauthResponse checkPasswordEmpty(String accessToken) {
        // Returns an OauthResponse even though it only sends client_id, lang and access_token.
        String result = null;
        ConfigManager configManager = new ConfigManager();
        Map<String, Object> params = buildOauthParams();
        params.put("access_token", accessToken);
        try {
            result = configManager.post(
                    "/user/password/empty/check", params).getBody();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return OauthResponse.parse(result);
    }

    /**
     * 验证用户密码
     */
    public static OauthResponse checkPassword(String accessToken, String password) {
        // An empty or null password is sent as "". Any other password goes through
        // PasswordEncryptor.encrypt.
        String result = null;
        ConfigManager configManager = new ConfigManager();
        Map<String, Object> params = buildOauthParams();
        params.put("access_token", accessToken);

        if (TextUtils.isEmpty(password)) {
            params.put("password", "");
        } else {
            params.put("password", PasswordEncryptor.encrypt(password));
        }

        try {
            result = configManager.post(
                    "/user/password/check", params).getBody();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return OauthResponse.parse(result);
    }

    /**
     * 设置用户密码
     */
    public static CommonResponse setPassword(String accessToken, String password, String code) {
        // code is sent as given, null included. The password follows the same empty-or-encrypt
        // rule as checkPassword.
        String result = null;
        ConfigManager configManager = new ConfigManager();
        Map<String, Object> params = buildOauthParams();
        params.put("access_token", accessToken);
        params.put("code", code);

        if (TextUtils.isEmpty(password)) {
            params.put("password", "");
        } else {
            params.put("password", PasswordEncryptor.encrypt(password));
        }

        try {
            result = configManager.post(
                    "/user/password/set", params).getBody();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    /**
     * 更新用户密码
     */
    public static CommonResponse updatePassword(String accessToken, String oldPassword, String newPassword,
            String authCode) {
        // Each password is encrypted independently, with empty or null becoming "". A null
        // authCode is sent as "".
        String result = null;
        ConfigManager configManager = new ConfigManager();
        Map<String, Object> params = buildOauthParams();
        params.put("access_token", accessToken);

        if (TextUtils.isEmpty(oldPassword)) {
            params.put("old_password", "");
        } else {
            params.put("old_password", PasswordEncryptor.encrypt(oldPassword));
        }

        if (TextUtils.isEmpty(newPassword)) {
            params.put("new_password", "");
        } else {
            params.put("new_password", PasswordEncryptor.encrypt(newPassword));
        }

        params.put("auth_code", authCode == null ? "" : authCode);

        try {
            result = configManager.post(
                    "/user/password/update", params).getBody();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    /**
     * 更新用户头像
     */
    public static CommonResponse updateAvatar(String accessToken, File file) {
        // The file is placed in a map under "avatar" and passed to ConfigManager.upload with a
        // null fourth argument. The access_token travels in params alongside the file.
        String result = null;
        ConfigManager configManager = new ConfigManager();
        Map<String, Object> params = buildOauthParams();
        params.put("access_token", accessToken);

        Map<String, File> files = new HashMap<>();
        files.put("avatar", file);
        try {
            result = configManager.upload(
                    "/user/avatar/update", params, files, null).getBody();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    /**
     * The .zte counterpart of updateAvatar. It uses the common device params with token_id and
     * SecureHttpClient.upload.
     */
    public static CommonResponse changeAvatar(String tokenId, File avatar) {
        String result = null;
        SecureHttpClient secureHttpClient = new SecureHttpClient(requestorParams, clientId, appSecret, clientId);
        Map<String, Object> params = buildCommonParams();
        params.put("token_id", tokenId);
        Map<String, File> files = new HashMap<>();
        files.put("avatar", avatar);
        try {
            result = secureHttpClient.upload("/profile/change_avatar.zte", params, files, null);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    // 按参数顺序拼接成 key=value&key=value 形式，用于签名
    private static String buildQueryString(Map<String, Object> params) {
        // Joins entries in the map's own iteration order, which is why the openapi callers use a
        // TreeMap. For example, {appid=a, phone=p, timestamp=5, type=login} gives
        // "appid=a&phone=p&timestamp=5&type=login". Values are appended unencoded, a null value
        // becomes "null", and an empty map gives "".
        StringBuilder queryString = new StringBuilder();
        int sz = params.size();
        int i = 0;
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            queryString.append(entry.getKey()).append("=").append(entry.getValue());
            // The counter puts "&" only between entries, so there is none after the last pair.
            if (i < sz - 1) {
                queryString.append("&");
            }
            i++;
        }
        return queryString.toString();
    }

    /**
     * Computes HMAC-SHA256 of the UTF-8 signString, keyed by signSecret, then Base64-encodes the
     * result and URL-encodes it. Any exception, including a null secret, is caught and turns into
     * "".
     */
    private static String createZteSign(String signString, String signSecret) {
        try {
            DebugLog.debug("creaZteSign strToSign：" + signString);

            Mac mac = Mac.getInstance("HmacSHA256");
            SecretKeySpec key = new SecretKeySpec(signSecret.getBytes("UTF-8"), 0, signSecret.length(), "HmacSHA256");
            mac.init(key);
            byte[] bytes = mac.doFinal(signString.getBytes("UTF-8"));
            // NO_WRAP keeps Android's Base64 from inserting line breaks, so the value stays on one
            // line.
            String signStr = Base64.encodeToString(bytes, Base64.NO_WRAP);
            DebugLog.debug("creaZteSign signStr：" + signStr + ",end。");
            // URL-encoding turns Base64's "+", "/" and "=" into %2B, %2F and %3D. For example,
            // "ab+/=" becomes "ab%2B%2F%3D".
            signStr = URLEncoder.encode(signStr, "utf-8");
            DebugLog.debug("creaZteSign signStr2：" + signStr + ",end。");
            return signStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The raw bytes go to ImageCodeResponse.parse, or null after a caught exception.
     */
    public static ImageCodeResponse fetchImageCode2(int width, int height) {
        // width and height are sent as Integers alongside the common device params, and
        // requestBytes is called with a null third argument.
        byte[] img = null;
        SecureHttpClient secureHttpClient = new SecureHttpClient(requestorParams, clientId, appSecret, clientId);
        DebugLog.debug("fetchImageCode()");
        Map<String, Object> params = buildCommonParams();
        params.put("height", height);
        params.put("width", width);
        try {
            img = secureHttpClient.requestBytes(
                    "/captcha/fetch_code.zte", params, null);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return ImageCodeResponse.parse(img);
    }

    /**
     * Sends token_id and active_code to an sms path, unlike checkEmailUserVerify, which sends only
     * token_id.
     */
    public static CommonResponse checkUserVerifyCode(String tokenId, String activeCode) {
        String result = null;
        SecureHttpClient secureHttpClient = new SecureHttpClient(requestorParams, clientId, appSecret, clientId);
        Map<String, Object> params = buildCommonParams();
        params.put("token_id", tokenId);
        params.put("active_code", activeCode);
        try {
            result = secureHttpClient.request(
                    "/sms/user_verify_check.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    /**
     * Sends only captcha on top of the common device params.
     */
    public static CommonResponse checkCaptcha(String captcha) {
        String result = null;
        SecureHttpClient secureHttpClient = new SecureHttpClient(requestorParams, clientId, appSecret, clientId);
        Map<String, Object> params = buildCommonParams();
        params.put("captcha", captcha);
        try {
            result = secureHttpClient.request(
                    "/captcha/check_code.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    /**
     * Sends token_id and url, and logs the params before the request.
     */
    public static CommonResponse webSyncLogin(String tokenId, String url) {
        String result = null;
        SecureHttpClient secureHttpClient = new SecureHttpClient(requestorParams, clientId, appSecret, clientId);
        Map<String, Object> params = buildCommonParams();
        params.put("token_id", tokenId);
        params.put("url", url);
        DebugLog.debug(params.toString());
        try {
            result = secureHttpClient.request(
                    "/profile/app_web_synlogin.zte", params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return CommonResponse.parse(result);
    }

    /**
     * zapp_id is null unless initWithSignSecret or initWithZappId has run.
     */
    public static OauthResponse bindSocialProfile(String socialAccessToken) {
        ConfigManager configManager = new ConfigManager();
        Map<String, Object> params = buildOauthParams();
        params.put("social_access_token", socialAccessToken);
        params.put("zapp_id", zappId);
        String result = null;
        try {
            result = configManager.post(
                    "/oauth2/bindprofile", params).getBody();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return OauthResponse.parse(result);
    }

    /**
     * Builds the same parameters as bindSocialProfile and differs only in the path.
     */
    public static OauthResponse bindSocialSignin(String socialAccessToken) {
        ConfigManager configManager = new ConfigManager();
        Map<String, Object> params = buildOauthParams();
        params.put("social_access_token", socialAccessToken);
        params.put("zapp_id", zappId);
        String result = null;
        try {
            result = configManager.post(
                    "/oauth2/bindsignin", params).getBody();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return OauthResponse.parse(result);
    }

    /**
     * Fills a TreeMap, signs the sorted query string with signSecret, adds the result as sign and
     * sends the map through requestSigned. It does not use buildCommonParams, so no device fields
     * are sent.
     */
    public static LoginResponse loginWithPassword(String username, String password) {
        String result = null;
        String urlSign = null;
        String signString = null;
        // 获取签名
        SecureHttpClient secureHttpClient = new SecureHttpClient(requestorParams, clientId, appSecret, clientId);
        // A TreeMap iterates keys in sorted order, so buildQueryString always sees appid, pwd,
        // pwdenc, timestamp, username in that order.
        Map<String, Object> params = new TreeMap<>();
        params.put("appid", zappId);
        params.put("pwd", PasswordEncryptor.encrypt(password));
        params.put("pwdenc", "md5");
        // The timestamp is in milliseconds and is boxed as a Long, whereas union_id_time elsewhere
        // is in seconds.
        params.put("timestamp", System.currentTimeMillis());
        params.put("username", username);
        // The sign string is taken before sign is put, so the signature never covers itself.
        signString = buildQueryString(params);
        urlSign = createZteSign(signString, signSecret);
        // A failed signature ("" from createZteSign) is still sent, as an empty sign value.
        params.put("sign", TextUtils.isEmpty(urlSign) ? "" : urlSign);
        try {
            result = secureHttpClient.requestSigned(
                    "/openapi/app/login", params, null, null);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        // Logs the raw result, null after a caught exception.
        DebugLog.debug("loginOrCheckAccountZte result：" + result);
        return LoginResponse.parse(result);
    }

    /**
     * Signs appid, phone, timestamp and the fixed type "login" in key order, using the same steps
     * as loginWithPassword.
     */
    public static LoginResponse sendOpenApiSmsCode(String username) {
        String result = null;
        String signString = null;
        String urlSign = null;
        SecureHttpClient secureHttpClient = new SecureHttpClient(requestorParams, clientId, appSecret, clientId);
        // A TreeMap fixes the signed order as appid, phone, timestamp, type.
        Map<String, Object> params = new TreeMap<>();
        params.put("appid", zappId);
        params.put("phone", username);
        params.put("timestamp", System.currentTimeMillis());
        params.put("type", "login");
        signString = buildQueryString(params);
        urlSign = createZteSign(signString, signSecret);
        params.put("sign", TextUtils.isEmpty(urlSign) ? "" : urlSign);
        try {
            result = secureHttpClient.requestSigned(
                    "/openapi/app/smscode",

                    params, null, null);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return LoginResponse.parse(result);
    }

    /**
     * Signs appid, phone, smscode and timestamp in key order. The resulting string contains the
     * code passed in.
     */
    public static LoginResponse loginWithSmsCode(String username, String code) {
        String result = null;
        String signString = null;
        String urlSign = null;
        SecureHttpClient secureHttpClient = new SecureHttpClient(requestorParams, clientId, appSecret, clientId);
        Map<String, Object> params = new TreeMap<>();
        params.put("appid", zappId);
        params.put("phone", username);
        params.put("smscode", code);
        params.put("timestamp", System.currentTimeMillis());
        // The sign string is computed from the four fields before sign itself is added.
        signString = buildQueryString(params);
        urlSign = createZteSign(signString, signSecret);
        params.put("sign", TextUtils.isEmpty(urlSign) ? "" : urlSign);
        try {
            result = secureHttpClient.requestSigned(
                    "/openapi/app/smslogin",

                    params, null, null);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecureClientException e) {
            e.printStackTrace();
        }
        return LoginResponse.parse(result);
    }
}
