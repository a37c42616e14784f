/*
 * Keeps the app running as a sticky foreground service while the filter setting is on and shows a
 * notification with the blocked-message count. On creation and on each start it scans conversation
 * threads and moves those from blacklisted single senders to spam. onCreate registers two dynamic
 * receivers and onDestroy unregisters them: one refreshes the notification text on
 * CHANGED_COUNTER, the other cancels the notification and stops the service on STOP_SERVICE.
 * setAsForeground must run before changed() can update anything, because it creates the builder
 * that changed() uses. Bound clients get a SampleLocalBinder that returns this instance.
 */
package ru.ralbebex.smscop.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.google.analytics.tracking.android.Log;

import ru.ralbebex.smscop.App;
import ru.ralbebex.smscop.R;
import ru.ralbebex.smscop.activities.main.MainScreen;
import ru.ralbebex.smscop.activities.main.Utils;
import ru.ralbebex.smscop.datastorage.Storage;
import ru.ralbebex.smscop.datastorage.UserInfoStorage;
import ru.ralbebex.smscop.tables.blacklist.BlackListTable;

public class ForegroundService extends Service {

	private static final String TAG = "SMSCop:service";


	private NotificationManager mNotificationManager = null;
	private NotificationCompat.Builder mNotifyBuilder = null;

	public static final String CHANGED_COUNTER = "ForegroundService:CHANGED_COUNTER";
	public static final String STOP_SERVICE = "ForegroundService:STOP_SERVICE";

	/**
	 * One id is shared by startForeground, changed() and Notif.cancel, so a later notify replaces
	 * the foreground notification in place.
	 */
	public static final int INT_NOTIFY_ID = 1610872803;

	/**
	 * Does nothing until setAsForeground has created mNotifyBuilder, so counter broadcasts before
	 * that are dropped.
	 */
	public void changed(){
		int blockedCount = UserInfoStorage.getBlockedMessages();
		if(mNotifyBuilder != null){
			String str = getString(R.string.notification_we_safed);
			// A zero count shows the unformatted under-guard text instead of the count template.
			if (blockedCount == 0) {
				str = getString(R.string.notification_under_guard);
			} else if ( blockedCount == 1 || (blockedCount > 11 && (blockedCount -1) % 10 == 0) ){
				str = String.format(str, blockedCount, getString(R.string.notification_bad_man));
			} else {
				str = String.format(str, blockedCount, getString(R.string.notification_bad_mans));
			}

			Intent intent = new Intent(this, MainScreen.class);
			// Tapping the notification opens MainScreen, using request code 0 and no PendingIntent
			// flags.
			mNotifyBuilder.setContentIntent(PendingIntent.getActivity(this, 0, intent, 0));
			mNotifyBuilder.setContentText(str);
			Context context = getApplicationContext();
			// This local variable shadows the field and is fetched from the application context on
			// each call.
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.notify(INT_NOTIFY_ID, mNotifyBuilder.build());
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class SampleLocalBinder extends Binder {
		public ForegroundService getService() {
			return ForegroundService.this;
		}
	}

	/**
	 * A single binder instance is shared by every client that binds.
	 */
	private final IBinder binder = new SampleLocalBinder();

	@Override
    public void onCreate() {
        super.onCreate();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(CHANGED_COUNTER);
		// Both receivers are registered here and unregistered in onDestroy, so adding or removing
		// one must be done on both sides.
		registerReceiver(receiver, intentFilter);

		IntentFilter stopIntentFilter = new IntentFilter();
		stopIntentFilter.addAction(STOP_SERVICE);
		registerReceiver(stopReceiver, stopIntentFilter);
		// The scan runs on a worker thread because it queries content providers row by row.
		if (Storage.FILTER_ON_OFF.isOn(this)) {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					superCleanInbox();
				}
			});
			thread.start();
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			changed();
		}
	};

	private BroadcastReceiver stopReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The notification is cancelled before stopSelf, so it does not linger after the
			// service ends.
			Notif.cancel(ForegroundService.this);
			ForegroundService.this.stopSelf();
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// When the filter is off the service neither goes to the foreground nor scans, but it
		// still returns START_STICKY.
		if (Storage.FILTER_ON_OFF.isOn(this)) {
			setAsForeground();

			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					superCleanInbox();
				}
			});
			thread.start();
		}

		// START_STICKY asks the system to recreate the service after it is killed. The intent
		// argument is never read, so a restart with a null intent takes the same path.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		unregisterReceiver(stopReceiver);
		super.onDestroy();
	}

	public void setAsForeground() {

		// Records in Storage that the service is in the foreground; setAsBackground clears the
		// flag.
		Storage.SERVICE_ON_OFF.set(this, true);

		mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

		// The first notification comes from Notif with the under-guard text. The builder made next
		// has empty text until changed() fills it in and reposts under the same id.
		startForeground(INT_NOTIFY_ID, Notif.getNotification(getApplicationContext()));
			mNotifyBuilder = new NotificationCompat.Builder(this)
					.setContentTitle(getString(R.string.title_main_screen))
					.setContentText("")
					.setSmallIcon(R.drawable.icon_cop);
	}

	/**
	 * Passing true to stopForeground also removes the notification before the flag is cleared and
	 * the service stops.
	 */
	public void setAsBackground() {
		stopForeground(true);
		Storage.SERVICE_ON_OFF.set(this, false);
		this.stopSelf();
	}

	protected Cursor getAllInboxConversations() {
		Cursor cursor = null;
		String[] projection = new String[] {"*"};
		// The query asks for every column of each conversation thread, newest first by date. It
		// returns null if there is no resolver, and the caller owns and must close the cursor.
		Uri uri = Uri.parse("content://mms-sms/conversations?simple=true");
		ContentResolver resolver = getContentResolver();
		if (resolver != null) {
			String sortOrder = "date DESC";

			cursor = resolver.query(uri, projection, null, null, sortOrder);
		}
		return cursor;
	}

	// Moves messages of single-recipient threads whose sender is blacklisted to spam. Runs from
	// onCreate and onStartCommand, one run at a time.
	private synchronized void superCleanInbox () {
		Cursor allThreads = getAllInboxConversations();
		if (allThreads != null) {
			BlackListTable blackListTable = (BlackListTable) App.getInstance().getDB().getTableByName(BlackListTable.NAME);

			try {
				while (allThreads.moveToNext()) {
					try {
						// recipient_ids is a space-separated list of ids. An empty string leaves
						// recipients null, so the thread is skipped.
						String recipientsStr = allThreads.getString(allThreads.getColumnIndexOrThrow("recipient_ids")).toString();
						String[] recipients = null;
						if (!"".equals(recipientsStr)) {
							recipients = recipientsStr.split(" ");
						}
						// Only threads with exactly one recipient are checked; for example, "12
						// 15" splits into two ids and is skipped.
						if (recipients != null && recipients.length == 1){
							String idString = recipients[0];
							if (idString != null && !idString.equals("")) {
								// Resolves the recipient id to its address through
								// canonical-addresses, with the id placed directly into the
								// selection.
								Cursor cur = App.getContext().getContentResolver().query(Uri.parse("content://mms-sms/canonical-addresses"),
										null,
										"_id = " + idString,
										null,
										null);
								if (cur != null && cur.getCount() != 0) {
									cur.moveToFirst();
									int index = cur.getColumnIndex("address");
									if (index >= 0) {

										String address = cur.getString(index).toString();
										// The lookup cursor is closed as soon as the address has
										// been read, before the spam move.
										cur.close();

										String threadId = allThreads.getString(allThreads.getColumnIndexOrThrow("_id"));

										// The thread is moved only when the blacklist table
										// returns an entry for this address and the thread has an
										// id.
										if (blackListTable.getObjectByGUID(address) != null && threadId!= null) {
											Utils.Spam.moveToSpamMessagesFromNumber(address,
													address,
													threadId,
													this,
													false);
										}
									} else {
										cur.close();
									}
								} else
									cur.close();
							}
						}
					} catch (Exception e) {
						// A failure on one thread is logged and the loop continues with the next
						// thread, so one bad row does not end the scan.
						Log.e(e);
					}
				}
			} finally {
				// The thread cursor is closed even when the loop throws, and any error from close
				// is swallowed.
				if (allThreads != null) {
					try {
						allThreads.close();
					} catch (Exception e) {

					}
				}
			}
		}
	}
}
