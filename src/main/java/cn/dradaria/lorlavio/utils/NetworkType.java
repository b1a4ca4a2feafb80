package cn.dradaria.lorlavio.utils;

/**
 * The connection type under its other name: every value is a {@link NetworkType2}, and the
 * constants here are NetworkType2's, so code written against either name compares the same values.
 */
public interface NetworkType {
    NetworkType2 TYPE_NONE = NetworkType2.TYPE_NONE;
    NetworkType2 TYPE_WIFI = NetworkType2.TYPE_WIFI;
    NetworkType2 TYPE_MOBILE = NetworkType2.TYPE_MOBILE;
    NetworkType2 NET_2G = NetworkType2.NET_2G;
    NetworkType2 NET_3G = NetworkType2.NET_3G;
    NetworkType2 NET_4G = NetworkType2.NET_4G;
    NetworkType2 NET_5G = NetworkType2.NET_5G;
}
