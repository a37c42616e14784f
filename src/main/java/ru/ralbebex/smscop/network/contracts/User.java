/*
 * Snapshot of this device and its owner's profile. The constructor takes the Wi-Fi MAC address as
 * UserId, build properties for OS, Manufacture and Model, and the stored contact fields from
 * UserInfoStorage. isEmpty then checks those stored values and reports the profile incomplete when
 * any is an empty string, the email fails Utils.EMAIL_PATTERN, or the phone is too short or not
 * numeric. The location fields and Updated are left at zero by the constructor.
 */
package ru.ralbebex.smscop.network.contracts;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

import ru.ralbebex.smscop.App;
import ru.ralbebex.smscop.activities.main.Utils;
import ru.ralbebex.smscop.datastorage.UserInfoStorage;

public class User extends Gsonnable {
    public String UserId;
    public String Phone;
    public String Lastname;
    public String Firstname;
    public String Middlename;
    public String Address;
    public String Email;
    public String OS;
    public String Manufacture;
    public String Model;
    public double CurrentLatitude;
    public double CurrentLongitude;
    public long Updated;

    public User() {
        WifiManager wifiManager = (WifiManager)App.getContext().getSystemService(Context.WIFI_SERVICE);
        // UserId is the MAC address reported by WifiManager. SMS and PushSubscriber copy this
        // value as their user reference.
        this.UserId = wifiManager.getConnectionInfo().getMacAddress();
        this.Phone = UserInfoStorage.getProperty(App.getContext(), UserInfoStorage.PHONE_NUMBER);
        int currentapiVersion = Build.VERSION.SDK_INT;
        // The OS string is the API level, a space, then the codename: API 19 gives "19 " followed
        // by Build.VERSION.CODENAME.
        this.OS = currentapiVersion + " " + Build.VERSION.CODENAME;
        this.Manufacture = Build.MANUFACTURER;
        this.Model = Build.MODEL;
        this.Email = UserInfoStorage.getProperty(App.getContext(), UserInfoStorage.EMAIL);
        this.Address = UserInfoStorage.getProperty(App.getContext(), UserInfoStorage.ADDRESS);


        this.Firstname = UserInfoStorage.getProperty(App.getContext(), UserInfoStorage.NAME);

        this.Lastname = UserInfoStorage.getProperty(App.getContext(), UserInfoStorage.LAST_NAME);

        this.Middlename = UserInfoStorage.getProperty(App.getContext(), UserInfoStorage.MIDDLE_NAME);
    }

    /**
     * The checks run in a fixed order and the first failure returns true. Phone length is tested
     * before isNumeric, so "+7900" fails on length (5 < 11) without reaching the pattern.
     * "".equals(x) is false for null, so the empty checks alone do not catch a null field.
     */
    public boolean isEmpty() {
        if ("".equals(Firstname)) return true;
        if ("".equals(Lastname)) return true;
        if ("".equals(Middlename)) return true;
        if ("".equals(Email)) return true;
        if (!validEmail(Email)) return true;
        if ("".equals(Address)) return true;
        if ("".equals(Phone)) return true;
        if (Phone.length() < 11) return true;
        if (!isNumeric(Phone)) return true;
        return false;
    }

    private boolean isNumeric(String phone) {
        // The pattern allows an optional sign, digits and an optional decimal part. "+79001234567"
        // matches, while "8(900)1234567" does not, because of the parentheses.
        return phone.matches("[+-]?\\d*(\\.\\d+)?");
    }

    private boolean validEmail(String email) {
        return Utils.EMAIL_PATTERN.matcher(email).matches();
    }
}
