/*
 * Builds the initial notification used for startForeground and cancels the service's notification
 * by its shared id. Both tapping targets lead to MainScreen.
 */
package ru.ralbebex.smscop.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import ru.ralbebex.smscop.R;
import ru.ralbebex.smscop.activities.main.MainScreen;

public class Notif {
	public static Notification getNotification(Context context){
		Notification n = new Notification(R.drawable.icon_cop, context.getString(R.string.title_main_screen),
				System.currentTimeMillis());

		Intent intent = new Intent(context, MainScreen.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);

		// The text is the under-guard string, the same one changed() shows for a zero count.
		// Tapping opens MainScreen with request code 0.
		n.setLatestEventInfo(context, context.getString(R.string.title_main_screen), context.getString(R.string.notification_under_guard), contentIntent);

		return n;
	}

	public static void cancel(Context context) {
		NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Uses ForegroundService.INT_NOTIFY_ID, so it removes whichever notification was posted
		// under that id last, whether from startForeground or from changed().
		mNotificationManager.cancel(ForegroundService.INT_NOTIFY_ID);
	}
}
