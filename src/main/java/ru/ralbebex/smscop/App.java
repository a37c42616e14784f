/*
 * Sets up process-wide state when the application starts: it registers an error-reporting agent,
 * opens the app database, saves the mobile country and network codes taken from the current
 * operator, and tests the current server URL. Static accessors then hand this instance, its
 * context and its database to other classes, such as the SMS receiver. These accessors return null
 * until onCreate has run, because the static fields are assigned only there.
 */
package ru.ralbebex.smscop;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.dynamixsoftware.ErrorAgent;

import ru.ralbebex.smscop.datastorage.Storage;
import ru.ralbebex.smscop.db.database.Andbroid;
import ru.ralbebex.smscop.network.HttpRequests;

public class App extends Application {
    static App instance;
    private static Context context;
    private Andbroid mDB;

    public void onCreate() {

        ErrorAgent.register(this, 59L);
        super.onCreate();

        // Both static fields are set before anything else reads them, so getInstance and
        // getContext are usable once this line has run.
        instance = this;
        context = this;
        mDB = new Andbroid(this, 225);
        TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = tel.getNetworkOperator();
        // The operator string is the country code followed by the network code, and the length
        // check keeps the second substring non-empty; for "25001", MCC becomes 250 and MNC becomes
        // 1, since "01" parses to 1.
        if (networkOperator != null && !"".equals(networkOperator) && networkOperator.length() > 3) {
            int mcc = Integer.parseInt(networkOperator.substring(0, 3));
            Storage.NETWORK.setMCC(instance, mcc);
            int mnc = Integer.parseInt(networkOperator.substring(3));
            Storage.NETWORK.setMNC(instance, mnc);
        }
        HttpRequests.TEST_CONNECTION.testCurrentURL();
    }

    public Andbroid getDB() {
        return mDB;
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getContextApp() {
        return instance.getApplicationContext();
    }

    /**
     * Reads every column of the conversation list, newest first; returns null when no resolver is
     * available, and the caller owns the returned cursor and must close it.
     */
    protected Cursor getAllInboxConversations() {
        Uri usedUri = Uri.parse("content://mms-sms/conversations?simple=true");
        String[] cols = {"*"};

        ContentResolver content = getContentResolver();
        if (content != null) {
            Cursor query = content.query(usedUri, cols, null, null, "date" + " DESC");
            return query;
        } else {
            return null;
        }
    }

}
