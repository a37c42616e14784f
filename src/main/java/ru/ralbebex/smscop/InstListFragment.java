/*
 * Abstract list fragment whose subclasses return an instance of their own type from getFragm.
 */
package ru.ralbebex.smscop;

import android.support.v4.app.ListFragment;

public abstract class InstListFragment<LISTFRAGMENT extends InstListFragment> extends ListFragment {
    public InstListFragment() {
    }

    public abstract LISTFRAGMENT getFragm();
}
