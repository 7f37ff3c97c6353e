/*
 * Sets up the whole app once per process. It styles the shared top bar and stores in a static flag
 * whether the network was available at startup. Only in the main process does it initialize the
 * Baidu map SDK and start one location request. A successful fix from that request is saved into
 * user info as latitude and longitude strings.
 */
package com.albetia.everycolor;

import android.app.ActivityManager;
import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHLocationUtils;
import com.albetia.hhbaseutils.HHNetWorkUtils;
import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.manager.HHUiTopManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.model.HHLoadViewInfo;
import com.albetia.hhbaseutils.ui.HHApplication;

import java.util.List;
import java.util.Map;

/**
 * 程序入口
 * 
 */
public class EveryColorApplication extends HHApplication
{
	/**
	 * Read by MainActivity.onNetChange. This class sets it once, when the app starts.
	 */
	public static boolean mNetWorkState = false;
	// 两次定位的时间为500毫秒
	private final int INTERVALS_TIME = 500;

	@Override
	public void onCreate()
	{
		super.onCreate();
		HHUiTopManager.mTopViewInfo.titleSize = 18;
		HHUiTopManager.mTopViewInfo.titleTextColor = getResources().getColor(R.color.white);
		HHUiTopManager.mTopViewInfo.backLeftDrawable = com.brinonex.yaboshequ.R.drawable.base_back;
		mNetWorkState = HHNetWorkUtils.isNetWorkAvilable(getApplicationContext());
		// The process name is found by matching this pid among the running processes. If the list
		// is null or nothing matches, processName stays null, the equals check below is false, and
		// the SDK and location setup are skipped.
		int myPid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String processName = null;
		List<ActivityManager.RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid == myPid) {
					processName = info.processName;
					break;
				}
			}
		}
		// Only the process whose name equals the package name gets map and location setup. Any
		// other process the app runs in skips it.
		if(getPackageName().equals(processName)){
			//百度地图初始化
			SDKInitializer.initialize(getApplicationContext());
			//定位
			requestLocation();
		}
		
	}

	@Override
	protected int getAppAcentColor()
	{
		return getResources().getColor(com.brinonex.yaboshequ.R.color.main_base_color);
	}

	@Override
	protected Map<HHLoadState, HHLoadViewInfo> getLoadViewInfo()
	{
		return null;
	}

	private void requestLocation()
	{

		// 创建位置工具类对象
		HHLocationUtils locationUtils = HHLocationUtils.getInstance(getApplicationContext(), INTERVALS_TIME);
		// 获得位置监听接口，并实现
		HHLocationUtils.LocationListener locationListener = new HHLocationUtils.LocationListener()
		{

			@Override
			public void onGetLocation(BDLocation bdLocation)
			{
				// 获得地位信息，判断是否成功
				boolean locationResult = HHLocationUtils.getLocationResult(bdLocation);
				// Coordinates are written only on success, as decimal strings under the keys "la"
				// and "lo". A failed fix writes nothing, so earlier saved values stay as they are.
				if (locationResult)
				{
					// 定位成功获得经纬度
					double la = bdLocation.getLatitude();// 维度
					double lo = bdLocation.getLongitude();// 经度
					UserInfoUtils.saveUserInfo(getApplicationContext(), "la", "" + la);
					UserInfoUtils.saveUserInfo(getApplicationContext(), "lo", "" + lo);

				}
			}
		};
		// 调用方法，将监听接口对象传入并发送请求
		locationUtils.requestLocation(locationListener);
	}

}
