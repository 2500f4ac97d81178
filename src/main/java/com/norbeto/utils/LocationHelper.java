package com.norbeto.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.norbeto.entity.LocationCity;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * A one-shot city fix: the last known location of the network or gps provider, else the first
 * update of either, turned into a city name by the Geocoder.
 */
public class LocationHelper implements LocationListener {

	public interface LocationCallback {
		void onLocationStarted();

		void onLocationFound(LocationCity city);

		void onLocationFailed();
	}

	private static final String[] PROVIDERS = { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER };
	private Geocoder geocoder;
	private LocationCallback callback;
	private LocationManager locationManager;
	private boolean locating;

	public LocationHelper(Context context, LocationCallback callback) {
		geocoder = new Geocoder(context, Locale.CHINA);
		this.callback = callback;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public boolean isLocating() {
		return locating;
	}

	public void startLocation() {
		locating = true;
		callback.onLocationStarted();
		boolean requested = false;
		try {
			for (String provider : PROVIDERS) {
				Location last = locationManager.getLastKnownLocation(provider);
				if (last != null) {
					onLocationChanged(last);
					return;
				}
			}
			for (String provider : PROVIDERS) {
				if (locationManager.isProviderEnabled(provider)) {
					locationManager.requestLocationUpdates(provider, 0, 0, this);
					requested = true;
				}
			}
		} catch (SecurityException e) {
			// location permission refused
			e.printStackTrace();
		}
		if (!requested) {
			stopLocation();
			callback.onLocationFailed();
		}
	}

	public void stopLocation() {
		locationManager.removeUpdates(this);
		locating = false;
	}

	@Override
	public void onLocationChanged(Location location) {
		stopLocation();
		try {
			List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
				callback.onLocationFound(new LocationCity(addresses.get(0).getLocality()));
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		callback.onLocationFailed();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
