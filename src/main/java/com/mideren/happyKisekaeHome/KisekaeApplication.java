/*
 * Sets up the ThemeManeger singleton in onCreate, which runs before any activity or service.
 * createInstance must come before the first getInstance call, which would otherwise find no
 * instance.
 */
package com.mideren.happyKisekaeHome;

import android.app.Application;

/**
 * The app's start: every screen and the widget service use ThemeManeger.getInstance(), so it is
 * created here with the application context and the default theme selected.
 */
public class KisekaeApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		ThemeManeger.createInstance(this);
		ThemeManeger.getInstance().setTheme(null);
	}
}
