// Stand-in for the map/location SDK (com.baidu.location): one position fix, or none.
package com.baidu.location;

public class BDLocation {

	/** No position could be had. */
	public static final int TypeNone = 0;
	/** A position from the setting or from Android's own location. */
	public static final int TypeLocated = 1;

	private final int mLocType;
	private final double mLatitude;
	private final double mLongitude;

	/** A failed fix. */
	public BDLocation() {
		mLocType = TypeNone;
		mLatitude = 0;
		mLongitude = 0;
	}

	public BDLocation(double latitude, double longitude) {
		mLocType = TypeLocated;
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public int getLocType() {
		return mLocType;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}
}
