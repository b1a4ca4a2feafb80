package sdkutil;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import cn.dradaria.trafficcontrol.bean.ReportInfoBean;

/**
 * Collects the report beans of the tagged packages (each tag a package name) that are installed,
 * in batches of at most BATCH_SIZE, one bundle per batch.
 */
public class ReportInfoCollector {

    private static final int BATCH_SIZE = 20;

    public static ArrayList<ArrayList<ReportInfoBean>> collect(Context context, List<String> tags) {
        ArrayList<ArrayList<ReportInfoBean>> batches = new ArrayList<>();
        ArrayList<ReportInfoBean> batch = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        for (String tag : tags) {
            try {
                PackageInfo info = pm.getPackageInfo(tag, 0);
                batch.add(new ReportInfoBean(info.packageName, info.versionName, info.versionCode, tag));
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            if (batch.size() == BATCH_SIZE) {
                batches.add(batch);
                batch = new ArrayList<>();
            }
        }
        if (!batch.isEmpty()) {
            batches.add(batch);
        }
        return batches;
    }
}
