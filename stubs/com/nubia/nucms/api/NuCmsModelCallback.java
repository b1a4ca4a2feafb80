// Stand-in for the Nubia CMS SDK (com.nubia.nucms): reads game news from, and reports read events to, the
// store server stand-in under <UrlConfig.getApiHost()>/cms/.
package com.nubia.nucms.api;

public interface NuCmsModelCallback<T> {
    void onSuccess(T data);

    void onFail(int code, String message);
}
