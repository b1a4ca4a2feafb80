// Stand-in for the Nubia CMS SDK (com.nubia.nucms): reads game news from, and reports read events to, the
// store server stand-in under <UrlConfig.getApiHost()>/cms/.
package com.nubia.nucms.bean;

/**
 * The server's answer to a report: its status code and message.
 */
public class NuCmsStatusBean {

    private final int code;
    private final String message;

    public NuCmsStatusBean(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
