/*
 * Singleton wrapper over the system location service that caches the latest fix as an MDKLocation.
 * locate picks the newest last-known fix among the enabled providers. startAutoLoc registers one
 * listener on each enabled provider, delivered on the main looper, and it overwrites the same
 * cached value. A missing location permission is only logged.
 */
package com.talvetra.gamesdk.api;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Looper;

import com.talvetra.gamesdk.bean.MDKLocation;

/**
 * SDK 的定位，基于系统定位服务（android.location.LocationManager）
 */
class LocationManager {

	private static final long AUTO_LOC_INTERVAL = 5 * 60 * 1000;
	private static final float AUTO_LOC_DISTANCE = 100;
	private static LocationManager mInstance = null;
	private Log4Android log = new Log4Android(this);
	private android.location.LocationManager mService;
	private MDKLocation mLastLocation = null;

	private LocationListener mListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			mLastLocation = new MDKLocation(location);
		}
	};

	private LocationManager(Context context) {
		mService = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Only the first caller's context is used; the context passed by any later call is ignored.
	 */
	static synchronized LocationManager defaultLocationManager(Context context) {
		if (mInstance == null) {
			mInstance = new LocationManager(context);
		}
		return mInstance;
	}

	/**
	 * 取各个可用定位源最新的位置，没有时为 null
	 */
	MDKLocation locate() {
		Location best = null;
		try {
			for (String provider : mService.getProviders(true)) {
				Location location = mService.getLastKnownLocation(provider);
				// The newest fix wins whatever its accuracy: a network fix from 10 s ago beats a
				// GPS fix from five minutes ago.
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			log.e(e);
		}
		// No fix from any provider leaves the cache unchanged and returns null.
		if (best == null) {
			return null;
		}
		mLastLocation = new MDKLocation(best);
		return mLastLocation;
	}

	/** 上次得到的位置，还没有时重新定位 */
	MDKLocation getLastLocation() {
		return mLastLocation != null ? mLastLocation : locate();
	}

	/** 登录后在主线程持续更新位置 */
	void startAutoLoc() {
		try {
			for (String provider : mService.getProviders(true)) {
				// Five minutes and 100 metres are passed as the minimum time and distance between
				// updates.
				mService.requestLocationUpdates(provider, AUTO_LOC_INTERVAL, AUTO_LOC_DISTANCE, mListener, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			log.e(e);
		}
	}

	void stopAutoLoc() {
		// Removes the single shared listener from every provider at once.
		mService.removeUpdates(mListener);
	}
}
