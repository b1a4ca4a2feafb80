/*
 * Copies each top-level key of a response object that has a non-null value into a map of switch
 * values kept as strings.
 */
package app.parser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.AppLogger;

public class SwitchStatusParser extends BaseParser {
	/**
	 * Created once per parser, so a second parse adds to or overwrites the earlier keys rather
	 * than clearing them.
	 */
	private Map<String, String> switchMap = new HashMap<String, String>();

	@Override
	public Object getItems() {
		return switchMap;
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected void parseObject(JSONObject json) throws JSONException {
		AppLogger.infoFormatted(TAG, "SwitchStatusParser parseData: "+json);
		if(json == null){
			return;
		}
		try {
			Iterator iter = json.keys();
			 // 遍历jsonObject数据，添加到Map对象
		      while (iter.hasNext()) {
		          String key = (String) iter.next();
		          Object value = json.opt(key);
		          AppLogger.infoFormatted(TAG, "SwitchStatusParser key="+key+", value="+value);
		          // JSON nulls are skipped. Other values are stored through String.valueOf, so 1
		          // becomes "1" and true becomes "true".
		          if(!json.isNull(key)){
		        	  switchMap.put(key, String.valueOf(value));
		          }
		      }
		} catch (Exception e) {
			e.printStackTrace();
		}
		

	}

}
