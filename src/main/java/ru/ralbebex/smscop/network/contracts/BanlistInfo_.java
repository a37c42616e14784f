/*
 * Ban-list descriptor holding a URL string and an actual-version string.
 */
package ru.ralbebex.smscop.network.contracts;

public class BanlistInfo_ {
    public String Url;
    public String ActualVersion;
}
