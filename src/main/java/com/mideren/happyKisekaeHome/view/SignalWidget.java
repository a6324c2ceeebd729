/*
 * Drives a home-screen widget that shows battery and signal icons, drawing them through the theme
 * manager when one exists. The provider records widget ids in a static map and starts or stops one
 * background service. The service listens for battery broadcasts, signal-strength changes and
 * theme changes, and stores the latest readings in fields. After each change it rebuilds the
 * widget's RemoteViews and pushes them to every instance of this provider.
 */
package com.mideren.happyKisekaeHome.view;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.mideren.happyKisekaeHome.R;
import com.mideren.happyKisekaeHome.ThemeManeger;

import java.util.HashMap;

public class SignalWidget extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// The log line lists the ids; for example, ids 5 and 7 give "onUpdate.5.7".
		String str = "onUpdate";
		for (int id : appWidgetIds) {
			str += "." + Integer.toString(id);
		}
		Log.d("SiganlWidget", str);
		NotificationService.startService(context, appWidgetIds);

		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		Log.d("SiganlWidget", "onEnabled");
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		String str = "onDeleted";
		for (int id : appWidgetIds) {
			str += "." + Integer.toString(id);
		}

		Log.d("SiganlWidget", str);

		NotificationService.stopServices(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		Log.d("SiganlWidget", "onDeleted");
		super.onDisabled(context);
	}

	@Override
	public IBinder peekService(Context myContext, Intent service) {
		Log.d("SiganlWidget", "peekService");
		return super.peekService(myContext, service);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("SiganlWidget", "onReceive");
		super.onReceive(context, intent);
	}

	public static class NotificationService extends Service {
		/**
		 * Static, so it outlives service instances for the life of the process; each key is a
		 * widget id and each value the intent that started the service for it.
		 */
		static HashMap<Integer, Intent> mIntentMap = new HashMap<Integer, Intent>();

		private BroadcastReceiver batteryReceiver = null;
		private PhoneStateListener mPhoneStateListener = null;
		private ThemeManeger.ThemeChangeListener mThemeChangeListener = null;
		/**
		 * Defaults before the first readings: status 0 is not CHARGING, so level 100 gives
		 * ic_battery_3, and a signal of 0 dBm maps to ic_signal_4.
		 */
		private int mBatteryStatus = 0;
		private int mBatteryLevel = 100;
		private int mSignalLevel = 0;

		public static void startService(Context context, int[] appWidgetIds) {
			for (int id : appWidgetIds) {

				// Ids already in the map are skipped, so a repeated onUpdate does not start the
				// service again for them.
				if (mIntentMap.containsKey(id) == false) {
					Intent i = new Intent(context, NotificationService.class);
					i.putExtra("appWidgetIds", id);
					context.startService(i);
					mIntentMap.put(id, i);
				}
			}
		}

		public static void stopServices(Context context, int[] appWidgetIds) {
			for (int id : appWidgetIds) {
				if (mIntentMap.containsKey(id) == true) {
					Intent i = mIntentMap.get(id);
					mIntentMap.remove(id);
					// The one service serves every widget: it stops with the last one.
					if (mIntentMap.isEmpty()) {
						context.stopService(i);
					}
				}
			}
		}

		/**
		 * Every start request runs this method; the null checks make each registration happen once
		 * per service instance, while showWidget still redraws on every call.
		 */
		public void onStart(Intent intent, int startId) {

			if (batteryReceiver == null) {
				IntentFilter intentfilter = new IntentFilter();
				intentfilter.addAction(Intent.ACTION_BATTERY_CHANGED);
				batteryReceiver = new BatteryReceiver();
				registerReceiver(batteryReceiver, intentfilter);
			}

			if (mPhoneStateListener == null) {
				TelephonyManager telManager = (TelephonyManager) getSystemService(NotificationService.TELEPHONY_SERVICE);
				mPhoneStateListener = new PhoneStateListener() {
					public void onSignalStrengthChanged(int asu) {
						// ASU to dBm: asu 20 gives 20*2-113 = -73, which getSignalImage maps to
						// ic_signal_4.
						int dbm = asu * 2 - 113;
						showSignal(dbm);
						super.onSignalStrengthChanged(asu);
					}

					public void onSignalStrengthsChanged(
							SignalStrength signalStrength) {
						int dbm = 0;
						if (signalStrength.isGsm()) {
							// GSM strength is scaled by 1.7 up from -113; a value of 20 gives -79,
							// which is not above -79 and so shows ic_signal_3.
							dbm = (int) (-113.0 + 1.7 * signalStrength
									.getGsmSignalStrength());
						} else {
							dbm = signalStrength.getCdmaDbm();
						}
						showSignal(dbm);
						super.onSignalStrengthsChanged(signalStrength);
					}
				};
				telManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
			}

			if (mThemeChangeListener == null) {
				// With no theme manager instance, this start adds no theme listener; the field
				// stays null, so a later start tries again.
				if (ThemeManeger.getInstance() != null) {
					mThemeChangeListener = new ThemeManeger.ThemeChangeListener() {
						@Override
						public void OnThemeChanged(String theme) {
							showWidget();
						}
					};
					ThemeManeger.getInstance().addThemeChangeListener(mThemeChangeListener);
				}
			}

			showWidget();

			super.onStart(intent, startId);
		}

		@Override
		public void onDestroy() {
			// Undoes each registration made in onStart and clears the field, so nothing is
			// released twice.
			if (batteryReceiver != null) {
				unregisterReceiver(batteryReceiver);
				batteryReceiver = null;
			}
			if (mPhoneStateListener != null) {
				TelephonyManager telManager = (TelephonyManager) getSystemService(NotificationService.TELEPHONY_SERVICE);
				telManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
				mPhoneStateListener = null;
			}
			if (mThemeChangeListener != null) {
				if (ThemeManeger.getInstance() != null) {
					ThemeManeger.getInstance().removeThemeChangeListener(mThemeChangeListener);
				}
				mThemeChangeListener = null;
			}
			super.onDestroy();
		}

		@Override
		public boolean stopService(Intent name) {
			return super.stopService(name);
		}

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}

		public void showSignal(int dbm) {
			mSignalLevel = dbm;
			showWidget();
		}

		private int getSignalImage(int level) {
			// Thresholds are checked from strongest down and the first match wins: -100 fails -79
			// and -99 but passes -104, giving ic_signal_2; anything at or below -112 gets
			// ic_signal_out.
			return level > -79 ? R.drawable.ic_signal_4 : level > -99 ? R.drawable.ic_signal_3
					: level > -104 ? R.drawable.ic_signal_2 : level > -110 ? R.drawable.ic_signal_1
							: level > -112 ? R.drawable.ic_signal_0 : R.drawable.ic_signal_out;
		}

		private void showBattery(int status, int level) {
			mBatteryStatus = status;
			mBatteryLevel = level;
			showWidget();

		}

		final void showWidget() {

			Context context = getApplicationContext();
			ThemeManeger tm = ThemeManeger.getInstance();
			RemoteViews showView = new RemoteViews(context.getPackageName(),
					R.layout.signal_wiget_layout);

			// With a theme manager, the themed bitmap replaces the resource, and if it returns
			// null the battery view gets no image call in this update. Without a manager the
			// bundled drawable is used.
			int resId = getBatteryImage(mBatteryStatus, mBatteryLevel);
			if (tm != null) {
				Bitmap bitmap = tm.getThemeBitmap(resId);
				if (bitmap != null)
					showView.setImageViewBitmap(R.id.batteryView, bitmap);
			} else {
				showView.setImageViewResource(R.id.batteryView, resId);
			}

			resId = getSignalImage(mSignalLevel);

			if (tm != null) {
				Bitmap bitmap = tm.getThemeBitmap(resId);
				if (bitmap != null)
					showView.setImageViewBitmap(R.id.signalView, bitmap);
			} else {
				showView.setImageViewResource(R.id.signalView, resId);
			}

			// Updating by component pushes the same views to all instances of this widget, not to
			// a single id.
			ComponentName thisWidget = new ComponentName(context, SignalWidget.class);
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			manager.updateAppWidget(thisWidget, showView);

		}

		private int getBatteryImage(int status, int level) {
			// Charging overrides level; otherwise level 60 fails <20 and <50 but passes <75,
			// giving ic_battery_2.
			return status == BatteryManager.BATTERY_STATUS_CHARGING ? R.drawable.ic_battery_charge
					: level < 20 ? R.drawable.ic_battery_0 : level < 50 ? R.drawable.ic_battery_1
							: level < 75 ? R.drawable.ic_battery_2 : R.drawable.ic_battery_3;

		}

		class BatteryReceiver extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {

				if (intent != null
						&& intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
					// Missing extras read as 0, which is not CHARGING and falls into ic_battery_0.
					int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
					int lv = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
					showBattery(status, lv);
				}
			}

		}

	}
}
