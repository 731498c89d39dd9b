package com.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics library, which cannot be had: events are only logged.
 */
public class EventAgent {

	public static void onEvent(Context context, String eventId, String label) {
		Log.d("EventAgent", eventId + ":" + label);
	}

	public static void onEventRealtime(Context context, String eventId, String label) {
		Log.d("EventAgent", "realtime " + eventId + ":" + label);
	}
}
