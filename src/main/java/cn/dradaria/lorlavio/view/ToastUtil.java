package cn.dradaria.lorlavio.view;

/** ToastUtils under the name some screens use. */
public class ToastUtil extends ToastUtils {

    public static void showById(int resId, int duration) {
        show(resId, duration);
    }
}
