/*
 * Whenever it receives a broadcast while the filter setting is on, it starts ForegroundService and
 * then calls HttpRequests.TEST_CONNECTION.testCurrentURL(). Otherwise it does nothing.
 */
package ru.ralbebex.smscop.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.ralbebex.smscop.datastorage.Storage;
import ru.ralbebex.smscop.network.HttpRequests;
import ru.ralbebex.smscop.service.ForegroundService;

public class SMSCopOnBootReceiver  extends BroadcastReceiver {

    private static final String TAG = "SMSCop:BootReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null context skips everything, because both the storage lookup and startService need
        // it.
        if (context != null) {
            if (Storage.FILTER_ON_OFF.isOn(context)) {
                Intent foregroundService = new Intent(context, ForegroundService.class);
                context.startService(foregroundService);
                HttpRequests.TEST_CONNECTION.testCurrentURL();
            }
        }
    }
}
