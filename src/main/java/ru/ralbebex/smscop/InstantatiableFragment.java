/*
 * Abstract fragment whose subclasses return an instance of their own type from getFragm.
 */
package ru.ralbebex.smscop;

import android.support.v4.app.Fragment;

public abstract class InstantatiableFragment<FRAGMENT extends InstantatiableFragment> extends Fragment {
    public InstantatiableFragment() {
    }

    public abstract FRAGMENT getFragm();
}
