/*
 * Push-subscription payload. The constructor takes DeviceId from GCMRegistrar's stored
 * registration id, sets Type to 1, and takes UserId from a newly built User.
 */
package ru.ralbebex.smscop.network.contracts;

import com.google.android.gcm.GCMRegistrar;

import ru.ralbebex.smscop.App;

public class PushSubscriber {
    public int Type;
    public String UserId;
    public String DeviceId;

    public PushSubscriber() {
        DeviceId = GCMRegistrar.getRegistrationId(App.getContext());
        Type = 1;
        User user = new User();
        UserId = user.UserId;
    }
}
