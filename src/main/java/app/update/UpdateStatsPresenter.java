/*
 * Extends the update-all flow with one click report per started update, built from each version's
 * stat JSON.
 */
package app.update;

import android.text.TextUtils;

import app.ui.UpdateView;

import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.data.VersionBean;
import cn.dradaria.lorlavio.model.AppVersionModel;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * provide stat for all update function
 */
public class UpdateStatsPresenter extends UpdateCheckPresenter {
  public UpdateStatsPresenter(UpdateView view) {
    super(view);
  }

  @Override protected void onUpdatesStarting(List<AppVersionModel> list) {
    super.onUpdatesStarting(list);
    for (AppVersionModel appInfo : list) {
      VersionBean node = appInfo.getVersion();
      // Versions that are missing or have no stat JSON are skipped and produce no report.
      if (node == null) {
        continue;
      }

      String extra = node.getStatJson();
      if (TextUtils.isEmpty(extra)) {
        continue;
      }

      try {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // downloadType is put first, so the merged JSON may replace it; updateType is put after
        // every merge, so its value 3 wins over any same key added earlier.
        params.put("downloadType", 0);
        JSONObject object = new JSONObject(extra);
        DataAccessManager.mergeParsedObject(params, object);
        DataAccessManager.putLocationFromJson(object, params);
        DataAccessManager.putWhereInfoFromJson(object, params, false);
        params.put("updateType", 3);
        DataAccessManager.reportUpdateClick(params);
      } catch (JSONException e) {
        // A malformed stat JSON skips only that item's report; the loop goes on with the next
        // update.
        e.printStackTrace();
      }
    }
  }
}
