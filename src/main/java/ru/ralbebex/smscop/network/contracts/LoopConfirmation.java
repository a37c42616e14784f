/*
 * Id and Key pair that RCVR copies from a push message's extras.
 */
package ru.ralbebex.smscop.network.contracts;

public class LoopConfirmation extends Gsonnable {
    public String Id;
    public String Key;
}
