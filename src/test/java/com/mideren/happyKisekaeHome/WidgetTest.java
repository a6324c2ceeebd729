/*
 * Binds one SignalWidget before each test and deletes it after. Binding makes the widget start
 * NotificationService with its id, and the test builds that service from the start intent. The
 * tests then feed battery broadcasts and signal-strength calls and read the images the widget's
 * views show. A theme change redraws those images, the service stops only when the last widget is
 * deleted, and destroying the service unregisters its battery receiver.
 */
package com.mideren.happyKisekaeHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.BatteryManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.mideren.happyKisekaeHome.view.SignalWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The battery and signal widget. */
public class WidgetTest extends AppTest {
	private ShadowAppWidgetManager widgets;
	private int id;

	@Before
	public void bindWidget() {
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		id = widgets.createWidget(SignalWidget.class, R.layout.signal_wiget_layout);
	}

	@After
	public void deleteWidget() {
		new SignalWidget().onDeleted(app, new int[] {id});
	}

	/**
	 * Takes the start intent the widget issued when it was bound and drives create and
	 * onStartCommand (flags 0, start id 1) by hand, so nothing runs until this is called.
	 */
	private ServiceController<SignalWidget.NotificationService> startService() {
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(id, intent.getIntExtra("appWidgetIds", 0));
		return Robolectric.buildService(SignalWidget.NotificationService.class, intent).create().startCommand(0, 1);
	}

	/**
	 * Reads the image from the view that the widget manager's shadow keeps for this widget id.
	 */
	private int shown(int view) {
		return middle(((ImageView) widgets.getViewFor(id).findViewById(view)).getDrawable());
	}

	private int bundled(int drawable) {
		return middle(BitmapFactory.decodeResource(app.getResources(), drawable));
	}

	/**
	 * Sends only status and level; idle runs the service's receiver before the view is read.
	 */
	private void battery(int status, int level) {
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_LEVEL, level));
		idle();
	}

	/**
	 * Counts the receivers for ACTION_BATTERY_CHANGED, so the test can show that destroying the
	 * service unregisters them.
	 */
	private long batteryReceivers() {
		return shadowOf(app).getRegisteredReceivers().stream()
				.filter(r -> r.intentFilter.hasAction(Intent.ACTION_BATTERY_CHANGED)).count();
	}

	/**
	 * The listener the service registered with TelephonyManager, taken from its shadow.
	 */
	private PhoneStateListener signal() {
		return shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).getListener();
	}

	@Test
	public void widgetShowsBatteryAndSignalAndStopsWhenDeleted() throws Exception {
		ServiceController<SignalWidget.NotificationService> service = startService();
		// Before any broadcast or signal report, the widget shows battery_3 and signal_4.
		assertEquals(bundled(R.drawable.ic_battery_3), shown(R.id.batteryView));
		assertEquals(bundled(R.drawable.ic_signal_4), shown(R.id.signalView));
		// 30 lies in the 20 to 74 range of the bands test, whose images below 50 are battery_1.
		battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 30);
		assertEquals(bundled(R.drawable.ic_battery_1), shown(R.id.batteryView));
		// asu 5 is 5*2-113 = -103 dBm, between asu 4 (signal_1) and asu 7 (signal_2), and gives
		// signal_2.
		signal().onSignalStrengthChanged(5);
		assertEquals(bundled(R.drawable.ic_signal_2), shown(R.id.signalView));
		installTheme("pink01");
		ThemeManeger.getInstance().updateTheme();
		// The theme change alone redraws both views with the folder's images for the same levels.
		ThemeManeger.getInstance().setTheme("pink01");
		assertEquals(middleOf("pink01", "ic_battery_1.png"), shown(R.id.batteryView));
		assertEquals(middleOf("pink01", "ic_signal_2.png"), shown(R.id.signalView));

		// An update while the service runs starts nothing new.
		new SignalWidget().onUpdate(app, AppWidgetManager.getInstance(app), new int[] {id});
		assertNull(shadowOf(app).getNextStartedService());
		// A second widget starts the service again, with the new id in the intent.
		int second = widgets.createWidget(SignalWidget.class, R.layout.signal_wiget_layout);
		assertEquals(second, shadowOf(app).getNextStartedService().getIntExtra("appWidgetIds", 0));
		// Deleting one of two widgets stops nothing; only deleting the last one stops the service,
		// with that widget's id.
		new SignalWidget().onDeleted(app, new int[] {second});
		assertNull(shadowOf(app).getNextStoppedService());
		new SignalWidget().onDeleted(app, new int[] {id});
		assertEquals(id, shadowOf(app).getNextStoppedService().getIntExtra("appWidgetIds", 0));
		assertTrue(batteryReceivers() > 0);
		service.destroy();
		assertEquals(0, batteryReceivers());
		ThemeManeger.getInstance().setTheme(null); // the destroyed service no longer redraws
		assertEquals(middleOf("pink01", "ic_battery_1.png"), shown(R.id.batteryView));
	}

	@Test
	public void imageBandsFollowTheCodesEdges() {
		ServiceController<SignalWidget.NotificationService> service = startService();
		int[][] batteryBands = {{BatteryManager.BATTERY_STATUS_CHARGING, 5, R.drawable.ic_battery_charge},
				{0, 19, R.drawable.ic_battery_0}, {0, 20, R.drawable.ic_battery_1}, {0, 50, R.drawable.ic_battery_2},
				{0, 74, R.drawable.ic_battery_2}, {0, 75, R.drawable.ic_battery_3}};
		// Charging shows the charge image even at level 5. Otherwise 19 gives battery_0, 20 gives
		// battery_1, 50 and 74 give battery_2, and 75 gives battery_3.
		for (int[] band : batteryBands) {
			battery(band[0], band[1]);
			assertEquals("level " + band[1], bundled(band[2]), shown(R.id.batteryView));
		}
		// asu to dBm: asu * 2 - 113
		int[][] signalBands = {{18, R.drawable.ic_signal_4}, {17, R.drawable.ic_signal_3}, {8, R.drawable.ic_signal_3},
				{7, R.drawable.ic_signal_2}, {4, R.drawable.ic_signal_1}, {1, R.drawable.ic_signal_0}, {0, R.drawable.ic_signal_out}};
		// In dBm the edges are: 18 is -77 (signal_4), 17 is -79 and 8 is -97 (signal_3), 7 is -99
		// (signal_2), 4 is -105 (signal_1), 1 is -111 (signal_0), and 0 is -113 (signal_out).
		for (int[] band : signalBands) {
			signal().onSignalStrengthChanged(band[0]);
			assertEquals("asu " + band[0], bundled(band[1]), shown(R.id.signalView));
		}
	}
}
