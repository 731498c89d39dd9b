/*
 * Thin static wrappers that pass an event id and label to EventAgent, either as a realtime event
 * with a debug log of the label, or as an ordinary event.
 */
package mm.purchasesdk.core;

import android.content.Context;
import android.util.Log;

import com.analytics.EventAgent;

public class EventLogger {
	
	public static void logRealtime(Context context, String eventId, String label){
		
		Log.d("onEventRT", label);
		EventAgent.onEventRealtime(context, eventId, label);
		
	}
	
	public static void logEvent(Context context, String eventId, String label){

		EventAgent.onEvent(context, eventId, label);
		
	}

}
