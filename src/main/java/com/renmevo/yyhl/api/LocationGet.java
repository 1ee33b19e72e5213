/*
 * Singleton that collects the device's position and cell tower and writes each as a string into
 * TempCacheOperator under the application's formatted environment keys. startGetLonLat reads the
 * cell first, saves the newest cached fix at once, and then listens on the network and GPS
 * providers. The shared listener unregisters itself after the first fresh fix. Every saved fix
 * also starts a background reverse-geocode that stores a street address under its own key.
 * Failures such as a missing permission are logged, and the previously cached values are kept.
 */
package com.renmevo.yyhl.api;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.util.TempCacheOperator;

import java.util.List;

import org.json.JSONObject;

/**
 * 定位：经纬度、地址、基站信息，存入TempCacheOperator供getEnv读取
 */
public class LocationGet {

	private static LocationGet instance = null;
	private RenmeVoApplication application;
	private LocationManager locationManager;
	private TelephonyManager telephonyManager;

	/**
	 * One listener instance serves both providers, so removing it stops every pending request at
	 * once.
	 */
	private LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// 得到一次位置即停止监听
			locationManager.removeUpdates(this);
			// This runs on the main looper because requestLocationUpdates passes
			// Looper.getMainLooper().
			saveLocation(location);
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
	};

	/**
	 * The system services come from the application context, so the singleton holds no activity.
	 */
	private LocationGet() {
		application = RenmeVoApplication.getInstance();
		locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
		telephonyManager = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static synchronized LocationGet getInstance() {
		if (instance == null) {
			instance = new LocationGet();
		}
		return instance;
	}

	/**
	 * 先取最近一次的位置，再监听网络/GPS定位；同时读取基站信息
	 */
	public void startGetLonLat() {
		getBaseStation();
		try {
			// Dropping any earlier registration first keeps repeated calls from stacking duplicate
			// requests.
			locationManager.removeUpdates(listener);
			Location last = null;
			// Both providers are consulted, and the newer of their cached fixes is saved. For
			// example, a network fix taken later than the GPS fix wins.
			String[] providers = { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER };
			for (String provider : providers) {
				Location l = locationManager.getLastKnownLocation(provider);
				// Comparing getTime() picks the most recent of the available fixes, and providers
				// with no cached fix are skipped.
				if (l != null && (last == null || l.getTime() > last.getTime()))
					last = l;
			}
			if (last != null)
				saveLocation(last);
			// Only enabled providers are asked, with a zero interval and zero distance, so the
			// first fix from either provider arrives as soon as possible.
			for (String provider : providers) {
				if (locationManager.isProviderEnabled(provider))
					locationManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
			}
		} catch (Exception e) {
			// 无权限或无定位服务
			Log.e("LocationGet startGetLonLat()", "" + e.getMessage());
		}
	}

	/**
	 * 两点间距离，单位米（整数字符串）
	 */
	public String gotDistance(double myLat, double myLon, double otherLon, double otherLat) {
		// Location.distanceBetween writes the distance in metres into results[0]. The other
		// point's longitude comes before its latitude in this method's parameters and is reordered
		// here.
		float[] results = new float[1];
		Location.distanceBetween(myLat, myLon, otherLat, otherLon, results);
		// The distance is rounded to whole metres, so 1234.6 m becomes "1235".
		return String.valueOf(Math.round(results[0]));
	}

	/**
	 * Coordinates are stored first and synchronously, and the address lookup follows on a separate
	 * thread. A failed lookup therefore still leaves the coordinates cached.
	 */
	private void saveLocation(final Location location) {
		try {
			JSONObject obj = new JSONObject();
			// The values are stored as strings inside a JSON object, for example
			// {"longitude":"116.3","latitude":"39.9"}.
			obj.put("longitude", String.valueOf(location.getLongitude()));
			obj.put("latitude", String.valueOf(location.getLatitude()));
			TempCacheOperator.getInstance().putData(
					application.getFormatEnvKey(RenmeVoApplication.ENV_KEY_LBS), obj.toString());
		} catch (Exception e) {
			Log.e("LocationGet saveLocation()", "" + e.getMessage());
		}
		// Without a Geocoder backend, only the coordinates are saved.
		if (!Geocoder.isPresent())
			return;
		// 地址查询可能访问网络，放到后台线程
		new Thread() {
			public void run() {
				try {
					List<Address> list = new Geocoder(application).getFromLocation(
							location.getLatitude(), location.getLongitude(), 1);
					if (list == null || list.isEmpty())
						return;
					Address address = list.get(0);
					StringBuffer sb = new StringBuffer();
					// The address lines are joined without any separator, from index 0 through
					// getMaxAddressLineIndex inclusive.
					for (int i = 0; i <= address.getMaxAddressLineIndex(); i++)
						sb.append(address.getAddressLine(i));
					TempCacheOperator.getInstance().putData(
							application.getFormatEnvKey(RenmeVoApplication.ENV_KEY_ADDRESS), sb.toString());
				} catch (Exception e) {
					Log.e("LocationGet address", "" + e.getMessage());
				}
			}
		}.start();
	}

	/**
	 * 基站信息：{"type":"1","mcc","mnc","lac","cid"}（GSM/WCDMA）或{"type":"2","sid","nid","bid","lat","lon"}（CDMA）
	 */
	private void getBaseStation() {
		try {
			// A null cell or an unknown cell type takes the final else branch, which returns
			// without overwriting the cached value.
			CellLocation cell = telephonyManager.getCellLocation();
			JSONObject obj = new JSONObject();
			if (cell instanceof GsmCellLocation) {
				GsmCellLocation gsm = (GsmCellLocation) cell;
				String operator = telephonyManager.getNetworkOperator();
				obj.put("type", RenmeVoApplication.ENV_BASE_STATION_TYPE_GSM_WCDMA);
				// mcc and mnc are written only for an operator string longer than three
				// characters. For "46000", mcc is "460" and mnc is "00".
				if (operator != null && operator.length() > 3) {
					obj.put("mcc", operator.substring(0, 3));
					obj.put("mnc", operator.substring(3));
				}
				obj.put("lac", String.valueOf(gsm.getLac()));
				obj.put("cid", String.valueOf(gsm.getCid()));
			} else if (cell instanceof CdmaCellLocation) {
				CdmaCellLocation cdma = (CdmaCellLocation) cell;
				obj.put("type", RenmeVoApplication.ENV_BASE_STATION_TYPE_CDMA);
				obj.put("sid", String.valueOf(cdma.getSystemId()));
				obj.put("nid", String.valueOf(cdma.getNetworkId()));
				obj.put("bid", String.valueOf(cdma.getBaseStationId()));
				obj.put("lat", String.valueOf(cdma.getBaseStationLatitude()));
				obj.put("lon", String.valueOf(cdma.getBaseStationLongitude()));
			} else {
				return;
			}
			// The JSON is stored only after one of the two cell branches has filled it.
			TempCacheOperator.getInstance().putData(
					application.getFormatEnvKey(RenmeVoApplication.ENV_KEY_BASE_STATION), obj.toString());
		} catch (Exception e) {
			Log.e("LocationGet getBaseStation()", "" + e.getMessage());
		}
	}
}
