package cn.dradaria.lorlavio.deeplink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * The target of a deeplink route: it opens its page with a VIEW intent that carries the link as
 * data and, as extras, the route's parameters (with "feature") and the link's query parameters.
 */
public class ViewLayoutUtils {
    private final Class<? extends Activity> page;

    public ViewLayoutUtils(Class<? extends Activity> page) {
        this.page = page;
    }

    public void perform(Context context, Bundle parameters, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setClass(context, page);
        if (uri != null && uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                intent.putExtra(name, uri.getQueryParameter(name));
            }
        }
        if (parameters != null) {
            intent.putExtras(parameters);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public String toString() {
        return page.getSimpleName();
    }
}
