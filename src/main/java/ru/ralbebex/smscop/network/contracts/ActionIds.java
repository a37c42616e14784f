/*
 * Seven distinct integer action codes, 1 through 7, named for request kinds such as new SMS, ban
 * list and registration.
 */
package ru.ralbebex.smscop.network.contracts;

public class ActionIds {
    public static final int NEWSMS = 1;
    public static final int USERDETAILS = 2;
    public static final int BANLIST = 3;
    public static final int ABUSE = 4;
    public static final int NOTSPAMSMS = 5;
    public static final int REGISTER = 6;
    public static final int CHECKABUSE = 7;
}
