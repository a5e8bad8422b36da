/*
 * Checks which location sources and radios are on and takes a last known position, all from the
 * constructor. getLocation fills the enabled flags, sets canGetLocation when the GPS or network
 * provider is on, registers this object for updates and copies latitude and longitude from the
 * provider's last known location. GPS is tried only when the network provider gave no location.
 * The listener callbacks do nothing, so the coordinates change only when getLocation runs again;
 * stopUsingGPS unregisters the listener.
 */
package com.drasara.wibs_e_learning;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.lang.reflect.Method;
import java.util.Objects;

public class GPSTracker extends Service implements LocationListener {

	/**
	 * Used for every system service, permission check and dialog; the permission request in
	 * getLocation's catch casts it to Activity, so it must be one there.
	 */
	private final Context mContext;

	// flag for GPS status
	boolean isGPSEnabled = false;
	boolean isNetworkEnabled = false;
	boolean isWifiEnabled = false;
	boolean canGetLocation=false;

	/**
	 * Set through reflection in getLocation; stays false if that lookup fails.
	 */
	boolean ismobileDataEnabled=false;

	/**
	 * Stays null until a provider returns a last known location; latitude and longitude remain 0.0
	 * until then.
	 */
	Location location; // location
	double latitude; // latitude
	double longitude; // longitude

	/**
	 * Minimum movement in metres before the provider delivers another update.
	 */
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

	/**
	 * Minimum time in milliseconds between updates.
	 */
	private static final long MIN_TIME_BW_UPDATES = 3000;
	protected LocationManager locationManager;
	protected WifiManager wifiManager;
	protected ConnectivityManager connectionManager;

	public GPSTracker(Context context) {
		Log.d("get constructor",""+canGetLocation);
		this.mContext = context;
		getLocation();
	}

	public void getLocation() {
		try {
			Log.d("get getLocation","e");
			locationManager = (LocationManager) mContext
					.getSystemService(LOCATION_SERVICE);
			wifiManager = (WifiManager) mContext
					.getSystemService(WIFI_SERVICE);
			connectionManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			try {
				// Hidden API, read via reflection
				Method method = Class.forName(Objects.requireNonNull(connectionManager).getClass().getName()).getDeclaredMethod("getMobileDataEnabled");
				method.setAccessible(true);
				ismobileDataEnabled = (boolean) method.invoke(connectionManager);
				Log.d("Exception gps",ismobileDataEnabled+"- MobileData");
			}catch (Exception e){Log.d("exception MobileData",e+ "Exception: ");}
			try {
				isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				Log.d("Exception gps",isGPSEnabled+"- gps");
			}catch (Exception e){Log.d("Exception gps",isGPSEnabled+ "Exception: "+e);}
			try {
				isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
				Log.d("Exception gps",isNetworkEnabled+"- NW");
			}catch (Exception e){Log.d("exception NW",isNetworkEnabled+ "Exception: "+e);}
			try {
				isWifiEnabled = wifiManager.isWifiEnabled();
				Log.d("Exception gps",isWifiEnabled+"- Wifi");
			} catch (Exception e) {Log.d("exception NW",isNetworkEnabled+ "Exception: "+e);
			}
			// With neither provider on, canGetLocation stays false and no updates are registered.
			if (!isGPSEnabled && !isNetworkEnabled) {
				Log.d("get gps enabled/netwoE","no network provider is enabled");}
			else {
				this.canGetLocation = true;
				if (isNetworkEnabled) {
					Log.d("isNetworkEnabled","Enabled");
					if (Build.VERSION.SDK_INT >= 23) {
						try {
							if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
									&&ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
								// Returning here skips the GPS branch too, so without either
								// permission location stays null and the coordinates stay 0.0.
								return;
							}
						}catch (Exception e){}
					}
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER,
							MIN_TIME_BW_UPDATES,
							MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
					Log.d("Network","Network");
					if (locationManager != null) {
						location = locationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (location != null) {
							latitude = location.getLatitude();
							longitude = location.getLongitude();
							Log.d("NW JA- lat and long",""+latitude+","+longitude);
						}
					}
					Log.d("NW- lat and long",""+latitude+","+longitude);
				}

				if (isGPSEnabled) {
					Log.d("isGPSEnabled","Enabled");
						// GPS is asked only when the network provider gave no last known location,
						// so a network fix takes precedence.
						if (location == null) {
							locationManager
									.requestLocationUpdates(
											LocationManager.GPS_PROVIDER,
											MIN_TIME_BW_UPDATES,
											MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
							Log.d("GPS Enabled", "GPS Enabled");
							if (locationManager != null) {
								location = locationManager
										.getLastKnownLocation(LocationManager.GPS_PROVIDER);
								if (location != null) {
									latitude = location.getLatitude();
									longitude = location.getLongitude();
									Log.d("GPS JA- lat and long",""+latitude+","+longitude);
								}
							}
						}
						Log.d("GPS- lat and long",""+latitude+","+longitude);

					}
				Log.d("Any lat and long",""+latitude+","+longitude);

			}	} catch (Exception e) {
			e.printStackTrace();
			Log.d("Exception",e.toString());
			// A SecurityException, for example from GPS when the network provider is off and
			// permission is missing, reaches here and triggers a permission request with code 10.
			if (Build.VERSION.SDK_INT >= 23 &&
					ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) !=
							PackageManager.PERMISSION_GRANTED){
				ActivityCompat.requestPermissions((Activity) mContext, new String[]
						{Manifest.permission.ACCESS_FINE_LOCATION}, 10);
				Log.d("TAG","Permission not granted");

			}
		}

	}


	public void stopUsingGPS() {
		if (locationManager != null) {
			Log.d("get stopusingGPS",""+3423);
			locationManager.removeUpdates(GPSTracker.this);
		}
	}

	/**
	 * Refreshes from the stored location if there is one; otherwise returns the last value, which
	 * is 0.0 if no fix was ever found.
	 */
	public double getLatitude() {
		if (location != null) {
			latitude = location.getLatitude();
		}
		return latitude;
	}

	public double getLongitude() {
		if (location != null) {
			longitude = location.getLongitude();
		}
		return longitude;
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	/**
	 * Needs a context that can show a dialog; "Settings" opens the system location source
	 * settings.
	 */
	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle("Turn On GPS");
		alertDialog
				.setMessage("GPS is not enabled. Do you want to go to settings menu?");
		alertDialog.setPositiveButton("Settings", (dialog, which) -> {
			Intent intent = new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			mContext.startActivity(intent);
		});
		alertDialog.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
		alertDialog.show();
	}


	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

}
