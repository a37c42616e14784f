/*
 * Request envelope combining a user, a spam SMS list, push subscription data and ban-list info,
 * tagged with an int ActionId.
 */
package ru.ralbebex.smscop.network.contracts;

import java.util.List;

public class UniversalContract extends Gsonnable {
    public User User;
    public List<SMS> SpamSms;
    public int ActionId;
    public PushSubscriber SubscribeData;
    public BanlistInfo_ BanlistInfo;
}
