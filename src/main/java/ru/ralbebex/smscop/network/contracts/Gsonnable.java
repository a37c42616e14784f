package ru.ralbebex.smscop.network.contracts;

import com.google.gson.Gson;

/**
 * Base of the objects sent to the server and stored as text: toString() is the object's JSON.
 */
public class Gsonnable {
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
