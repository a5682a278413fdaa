/*
 * Application subclass that, on start, reads the app name, version and market name into static
 * fields, then creates the analytics service and a tracker with exception and activity reporting
 * on. Other classes read these statics, and trackPageView and shutdown need onCreate to have run
 * first.
 */
package com.melmerel.monstermaze;

import android.app.Application;
import android.content.pm.PackageManager;

import analytics.AnalyticsService;
import analytics.AnalyticsTracker;
import analytics.ScreenHitBuilder;

import app.core.AppLog;

public class App extends Application {
	public static final String TAG = Application.class.getName();

	public static String appName;
	public static String versionName;
	public static String marketName;

	public static AnalyticsService analytics;
	public static AnalyticsTracker tracker;

	/**
	 * A failed package lookup yields "?" so a version is still printable.
	 */
	private String readVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "?";
		}
	}

	private void initTracker() {
		AppLog.debug(TAG, "tracker init");

		tracker = analytics.newTracker("UA-XXXXXXX-X");
		
		tracker.enableExceptionReporting(true);
		tracker.enableAutoActivityTracking(true);
	}

	public void trackPageView(String pageName) {
		AppLog.debug(TAG, "track view "+pageName);
		tracker.setScreenName(pageName);
		// Dimension 1 carries the version and dimension 2 the market name on every screen hit.
		tracker.send(new ScreenHitBuilder().setCustomDimension(1, App.versionName).setCustomDimension(2, App.marketName).build());
	}

	public void shutdown() {
		AppLog.debug(TAG, "tracker dispatch");
		analytics.dispatch();
	}

	@Override
	public void onCreate() {
		appName = getString(R.string.app_name);
		versionName = readVersionName();
		marketName = getString(R.string.market_name);
		
		AppLog.debug(TAG, "onCreate "+appName+" "+versionName+" "+marketName);
				
		// The service must be set before initTracker, which calls newTracker on it.
		analytics = AnalyticsService.getInstance(this);
		analytics.setDispatchPeriod(300);
		initTracker();
	}

}
