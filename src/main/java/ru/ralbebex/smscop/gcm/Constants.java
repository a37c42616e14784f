package ru.ralbebex.smscop.gcm;

public abstract class Constants {
    public static final String TAG = "sqisland";

    /**
     * Your Google Project Number.
     */
    public static final String SENDER_ID = "YOUR_SENDER_ID";

    /**
     * The URL of your server.
     */
    public static final String SERVER_URL = "";


    public static final String ACTION_ON_REGISTERED = "ru.ralbebex.smscop.ON_REGISTERED";

    /**
     * The name of the field in a C2DM message.
     */
    public static final String FIELD_MESSAGE = "msg";
    public static final String FIELD_REGISTRATION_ID = "registration_id";
}
