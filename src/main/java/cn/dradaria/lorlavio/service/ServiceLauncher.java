/*
 * Holds a static start method that takes a Context and does nothing.
 */
package cn.dradaria.lorlavio.service;

import android.content.Context;

public class ServiceLauncher {

    public static void start(Context context) {
    }

}
