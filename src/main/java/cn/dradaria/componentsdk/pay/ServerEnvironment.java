/*
 * Names the three server environments, the last being the production one.
 */
package cn.dradaria.componentsdk.pay;

public enum ServerEnvironment {
    DEV,
    TEST,
    FORMAL  //正式
}
