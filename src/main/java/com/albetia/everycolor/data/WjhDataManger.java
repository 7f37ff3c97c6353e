/*
 * Posts the given version name with a fixed app id to a portal endpoint and returns the raw
 * response, logging it under the tag "wu".
 */
package com.albetia.everycolor.data;

import android.util.Log;

import com.albetia.hhbaseutils.HHWebDataUtils;

import java.util.HashMap;
import java.util.Map;

public class WjhDataManger {
	
	private static final String TAG = "wu";

	public static String getLoadUrl(String versionName){
		Map<String, String> map = new HashMap<String, String>();
		map.put("version_name", versionName);
		map.put("app_id", "YOUR_APP_ID");
		String result = HHWebDataUtils.sendPostRequest_B("http://portal.example/versionwapurlandroid", map);
		Log.i(TAG, "getLoadUrl=="+result);
		return result;
	}
	
}
