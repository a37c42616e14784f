/*
 * Handles the two GCM broadcast actions. On REGISTRATION it sends the new registration id to the
 * server. On RECEIVE it either confirms a loop, when the message carries both Key and Id extras,
 * or otherwise starts a ban-list database update. Each HttpRequests call runs on its own new
 * thread, so onReceive returns without waiting for it.
 */
package ru.ralbebex.smscop.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.ralbebex.smscop.network.HttpRequests;
import ru.ralbebex.smscop.network.contracts.LoopConfirmation;

public class RCVR extends BroadcastReceiver {

	private static final String TAG = "GCMBroadcastReceiver";

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The registration id is read from the extra named by Constants.FIELD_REGISTRATION_ID and
		// passed on as is.
		if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
			final String id = intent.getStringExtra(Constants.FIELD_REGISTRATION_ID);
			new Thread(new Runnable() {
				@Override
				public void run() {
					HttpRequests.GCM.registerDevice(id);
				}
			}).start();
		} else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
			final String _Key = intent.getStringExtra("Key");
			final String _Id = intent.getStringExtra("Id");
			// A message carrying both extras counts as a loop confirmation. Any other message,
			// including one with only Key or only Id, triggers the ban-list update.
			if (_Key != null && _Id != null) {
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						LoopConfirmation loopConfirmation = new LoopConfirmation();
						loopConfirmation.Id = _Id;
						loopConfirmation.Key = _Key;
						HttpRequests.LOOP.confirm(loopConfirmation);
					}
				});
				thread.start();
			} else {
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						HttpRequests.BANLIST_DB.updateDb();
					}
				});
				thread.start();
			}
		}
		// This runs for every action, matched or not, before the worker threads finish. The result
		// code therefore says nothing about how the requests turned out.
		setResult(Activity.RESULT_OK, null, null);
	}
}
