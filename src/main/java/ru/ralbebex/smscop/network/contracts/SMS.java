/*
 * Message record whose constructor sets Reciever to a new User's UserId, the Wi-Fi MAC address,
 * leaving every other field at its default.
 */
package ru.ralbebex.smscop.network.contracts;

public class SMS {
    public long SmsId;
    public String Reciever;
    public String SenderPhone;
    public int MCC;
    public int MNC;
    public String SenderName;
    public String Body;
    public long Date;

    public SMS() {
        Reciever = new User().UserId;
    }
}
