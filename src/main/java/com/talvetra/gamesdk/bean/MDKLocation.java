/*
 * An immutable coordinate with accuracy and a flag that separates corrected from raw coordinates;
 * the constructor used decides the flag.
 */
package com.talvetra.gamesdk.bean;

import android.location.Location;

import java.io.Serializable;

/**
 * 一个位置。服务器给出的坐标已经纠偏（isCorrected 为 true），本机定位得到的原始坐标未纠偏。
 */
public class MDKLocation implements Serializable {

	private static final long serialVersionUID = 1L;
	private double latitude;
	private double longitude;
	private float accuracy;
	private boolean corrected;

	public MDKLocation(double latitude, double longitude, float accuracy) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.accuracy = accuracy;
		// Coordinates passed in as plain numbers count as corrected.
		this.corrected = true;
	}

	public MDKLocation(Location location) {
		this(location.getLatitude(), location.getLongitude(), location.getAccuracy());
		// The chained constructor sets corrected to true, so it is reset here for raw Android
		// Location input; accuracy is Location's value in meters.
		this.corrected = false;
	}

	public boolean isCorrected() {
		return corrected;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getAccuracy() {
		return accuracy;
	}

	@Override
	public String toString() {
		return "MDKLocation [lat=" + latitude + ", lng=" + longitude + ", acc=" + accuracy + ", corrected=" + corrected + "]";
	}
}
