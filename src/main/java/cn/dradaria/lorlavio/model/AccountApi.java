/*
 * Turns the account SDK's blocking static calls into asynchronous ones for the pages. The first
 * getInstance builds the singleton, and its constructor initialises the SDK, so that call must
 * come before any request. Each public method wraps one SDK call in a Callable and passes it to
 * call. call runs it on a single background thread, so requests run one at a time in the order
 * given, and posts the answer to the listener on the main thread. A request that throws reaches
 * the listener as CommonResponse.parse(null) rather than as an exception.
 */
package cn.dradaria.lorlavio.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.dradaria.accountsdk.http.NetResponseListener;
import cn.dradaria.accountsdk.http.model.CommonResponse;

import app.util2.CommonUtils;
import app.util2.DevicesUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The account server's calls for the pages: each runs the account SDK's blocking request
 * (cn.dradaria.accountsdk.http.util.AccountApi) off the main thread and hands the response to the
 * listener on the main thread.
 */
public class AccountApi {
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile AccountApi instance;

    /**
     * One worker thread: a slow request delays every later one, and no two SDK calls overlap.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper so listeners may touch views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Sets up the account SDK for this app: its client id and the device/app fields every request sends. */
    private AccountApi(Context context) {
        Map<String, String> common = new HashMap<>();
        common.put("unique_id", DevicesUtil.getDeviceIdentifier());
        common.put("apk_version", CommonUtils.getAppVersionName(context));
        // Read once when the singleton is built; a locale change later in the run is not sent.
        common.put("lang", Locale.getDefault().toString());
        cn.dradaria.accountsdk.http.util.AccountApi.init(context.getPackageName(), null, null, common, 2, "nubia");
    }

    public static AccountApi getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountApi.class) {
                if (instance == null) {
                    // Uses the application context, not the caller's, so the singleton keeps no
                    // activity alive; contexts passed on later calls are ignored.
                    instance = new AccountApi(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private void call(final Callable<CommonResponse> request, final NetResponseListener<CommonResponse> listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                CommonResponse response;
                try {
                    response = request.call();
                } catch (Exception e) {
                    // Any exception from the request, checked or runtime, becomes whatever
                    // CommonResponse.parse gives for null, so the listener still hears exactly
                    // once.
                    response = CommonResponse.parse(null);
                }
                // A final copy, since the inner Runnable can capture only effectively final
                // locals.
                final CommonResponse result = response;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null listener is allowed: the request still runs and its answer is
                        // dropped.
                        if (listener != null) {
                            listener.onResult(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Password sign-in: the account server checks the password; when its answer carries no
     * unique code yet, the code is fetched with the token it gave.
     */
    public void login(final String username, final String password, NetResponseListener<CommonResponse> listener) {
        call(new Callable<CommonResponse>() {
            @Override
            public CommonResponse call() {
                CommonResponse response = cn.dradaria.accountsdk.http.util.AccountApi.verifyPassword(username, password);
                // The second call runs only on success (error code 0) when "unique_code" is
                // missing and "token_id" is present. An answer that already carries a unique code
                // is returned as it is, and an error answer is never chained.
                if (response.getErrorCode() == 0 && response.get("unique_code") == null
                        && response.get("token_id") != null) {
                    // Its answer replaces the password check's, so the listener sees only this
                    // one, with its own error code if the fetch fails.
                    response = cn.dradaria.accountsdk.http.util.AccountApi.fetchUniqueCode(
                            response.get("token_id").toString());
                }
                return response;
            }
        }, listener);
    }

    public void sendRegisterSmsCode(final String phone, NetResponseListener<CommonResponse> listener) {
        call(new Callable<CommonResponse>() {
            @Override
            public CommonResponse call() {
                // The type-0 request; registerByPhone takes the code the user receives from it.
                return cn.dradaria.accountsdk.http.util.AccountApi.fetchSmsCodeType0(phone);
            }
        }, listener);
    }

    public void registerByPhone(final String phone, final String password, final String smsCode,
                                NetResponseListener<CommonResponse> listener) {
        call(new Callable<CommonResponse>() {
            @Override
            public CommonResponse call() {
                return cn.dradaria.accountsdk.http.util.AccountApi.setSmsInfoAndLogin(phone, password, smsCode);
            }
        }, listener);
    }

    public void sendFindPasswordSmsCode(final String phone, NetResponseListener<CommonResponse> listener) {
        call(new Callable<CommonResponse>() {
            @Override
            public CommonResponse call() {
                // The type-1 request; checkSmsCode and resetPasswordByPhone take the code it
                // sends.
                return cn.dradaria.accountsdk.http.util.AccountApi.fetchSmsCodeType1(phone);
            }
        }, listener);
    }

    public void checkSmsCode(final String phone, final String smsCode, NetResponseListener<CommonResponse> listener) {
        call(new Callable<CommonResponse>() {
            @Override
            public CommonResponse call() {
                return cn.dradaria.accountsdk.http.util.AccountApi.checkSmsCodeType1(phone, smsCode);
            }
        }, listener);
    }

    public void resetPasswordByPhone(final String phone, final String password, final String smsCode,
                                     NetResponseListener<CommonResponse> listener) {
        call(new Callable<CommonResponse>() {
            @Override
            public CommonResponse call() {
                // The SDK takes the SMS code before the password, the reverse of this method's
                // parameter order.
                return cn.dradaria.accountsdk.http.util.AccountApi.resetPassword(phone, smsCode, password);
            }
        }, listener);
    }

    public void resendRegisterEmail(final String email, NetResponseListener<CommonResponse> listener) {
        call(new Callable<CommonResponse>() {
            @Override
            public CommonResponse call() {
                // Register resends use type 3, and find-password resends (below) use type 4.
                return cn.dradaria.accountsdk.http.util.AccountApi.fetchEmailType3Again(email);
            }
        }, listener);
    }

    public void resendFindPasswordEmail(final String email, NetResponseListener<CommonResponse> listener) {
        call(new Callable<CommonResponse>() {
            @Override
            public CommonResponse call() {
                return cn.dradaria.accountsdk.http.util.AccountApi.fetchEmailType4Again(email);
            }
        }, listener);
    }

    public void checkEmailActivated(final String email, final String password,
                                    NetResponseListener<CommonResponse> listener) {
        call(new Callable<CommonResponse>() {
            @Override
            public CommonResponse call() {
                return cn.dradaria.accountsdk.http.util.AccountApi.checkEmailActiveType4(email, password);
            }
        }, listener);
    }
}
