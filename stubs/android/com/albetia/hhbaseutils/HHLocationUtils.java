// Stand-in for the maker's base library (com.albetia.hhbaseutils): asks the location SDK for a position.
package com.albetia.hhbaseutils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

public class HHLocationUtils {

	public interface LocationListener {
		void onGetLocation(BDLocation location);
	}

	private static HHLocationUtils sInstance;

	private final LocationClient mClient;
	private LocationListener mListener;

	private HHLocationUtils(Context context) {
		mClient = new LocationClient(context);
		mClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				mClient.stop();
				if (mListener != null) {
					mListener.onGetLocation(location);
				}
			}
		});
	}

	/**
	 * intervalMs is the time between two fixes; each request here wants only one, so it has no use
	 * in this stand-in.
	 */
	public static synchronized HHLocationUtils getInstance(Context context, int intervalMs) {
		if (sInstance == null) {
			sInstance = new HHLocationUtils(context.getApplicationContext());
		}
		return sInstance;
	}

	/** Asks for one fix, handed to listener on the main thread. */
	public void requestLocation(LocationListener listener) {
		mListener = listener;
		mClient.start();
	}

	/** Whether the fix has a position. */
	public static boolean getLocationResult(BDLocation location) {
		return location != null && location.getLocType() != BDLocation.TypeNone;
	}
}
