/*
 * Supplies a view pager with three pages: inbox, suspicious and blocked messages, each titled from
 * a string resource. The constructor builds the fragments once and getItem returns those same
 * instances, so mLabels and mFragments must stay index-aligned and match the count of 3.
 */
package ru.ralbebex.smscop.activities.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import ru.ralbebex.smscop.App;
import ru.ralbebex.smscop.R;
import ru.ralbebex.smscop.activities.main.inboxS.SamsungInboxFragment;
import ru.ralbebex.smscop.activities.main.spam.NewSpamListFragment;
import ru.ralbebex.smscop.activities.main.suspicious.SuspiciousFragment;

public class MainScreenAdapter extends FragmentPagerAdapter {

    protected final String[] mLabels = new String[3];
    protected final Fragment[] mFragments;

    public MainScreenAdapter(FragmentManager fm){
        super(fm);
        mLabels[0] = App.getContext().getResources().getString(R.string.label_inbox);
        mLabels[1] = App.getContext().getResources().getString(R.string.label_suspicious);
        mLabels[2] = App.getContext().getResources().getString(R.string.label_blocked);
        mFragments = new Fragment[]{
                new SamsungInboxFragment(),
                new SuspiciousFragment(),
                new NewSpamListFragment()
        };
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments[position];
    }

    @Override
    public int getCount() {
        // Fixed at 3; a position outside 0..2 passed to getItem or getPageTitle throws
        // ArrayIndexOutOfBoundsException.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mLabels[position];
    }
}
