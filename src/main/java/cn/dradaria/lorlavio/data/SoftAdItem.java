package cn.dradaria.lorlavio.data;

import java.io.Serializable;

/**
 * The ad record of an app in a list (SoftAdItem, read by fastjson); an app that has one is shown
 * with the ad mark.
 */
public class SoftAdItem implements Serializable {
}
