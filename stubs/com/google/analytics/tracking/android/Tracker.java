/*
 * Stand-in for Google Analytics v2 for Android (see EasyTracker): events are dropped, not sent.
 */
package com.google.analytics.tracking.android;

public class Tracker {
	/**
	 * Drops the event; the library's Tracker sends it to Analytics.
	 */
	public void trackEvent(String category, String action, String label, Long value) {}
}
