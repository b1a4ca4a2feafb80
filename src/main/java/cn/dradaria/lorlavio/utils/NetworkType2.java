package cn.dradaria.lorlavio.utils;

/**
 * The device's connection: none, Wi-Fi, or mobile (with its generation where it is known).
 * CommonUtils.getNetworkTypeCategory gives the first three, getNetworkType also the generation.
 */
public enum NetworkType2 implements NetworkType {
    TYPE_NONE,
    TYPE_WIFI,
    TYPE_MOBILE,
    NET_2G,
    NET_3G,
    NET_4G,
    NET_5G;
}
