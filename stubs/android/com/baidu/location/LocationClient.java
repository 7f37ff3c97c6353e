// Stand-in for the map/location SDK (com.baidu.location), a device service: a fix comes only from a setting or Android's own location.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Each start() hands one fix to the listeners on the main thread: the system property
 * "location.latlng" ("latitude,longitude") when it is set, else the last position that Android's
 * LocationManager knows, else a failed fix (TypeNone).
 */
public class LocationClient {

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private final Runnable mLocateTask = new Runnable() {
		@Override
		public void run() {
			BDLocation location = locate();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
		mContext = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void start() {
		mHandler.post(mLocateTask);
	}

	public void stop() {
		mHandler.removeCallbacks(mLocateTask);
	}

	/**
	 * Unlike the SDK, which works out a fresh fix of its own, this stub never asks for a new
	 * position: it reads the property or a position Android already has cached.
	 */
	private BDLocation locate() {
		String setting = System.getProperty("location.latlng");
		if (setting != null) {
			String[] parts = setting.split(",");
			return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
		}
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null) {
					return new BDLocation(location.getLatitude(), location.getLongitude());
				}
			}
		} catch (SecurityException e) {
			// no location permission: no fix
		}
		return new BDLocation();
	}
}
