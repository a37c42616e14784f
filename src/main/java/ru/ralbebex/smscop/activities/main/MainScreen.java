/*
 * Shows the main tabs in a ViewPager fed by MainScreenAdapter, with a TabPageIndicator bound to
 * the same pager, and starts ForegroundService when the stored filter flag is on. The options menu
 * and the side navigation share one dispatcher, onSideNavigationItemClick. It flips the filter
 * flag and starts or stops the service, or it opens the settings fragment, the white list or the
 * ignore list. The menu's check mark is read from that same stored flag each time the menu is
 * built, so the flag and the service state change together.
 */
package ru.ralbebex.smscop.activities.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.viewpagerindicator.TabPageIndicator;

import ru.ralbebex.smscop.R;
import ru.ralbebex.smscop.activities.lists.IgnoreActivity;
import ru.ralbebex.smscop.activities.main.settings.SettingsFragment;
import ru.ralbebex.smscop.activities.whitelist.WhiteListScreen;
import ru.ralbebex.smscop.datastorage.Storage;
import ru.ralbebex.smscop.datastorage.UserInfoStorage;
import ru.ralbebex.smscop.service.ForegroundService;
import ru.ralbebex.smscop.widgets.sidenavigation.ISideNavigationCallback;

/**
 * The tabs Inbox, Suspicious and Blocked. The menu switches the filter and opens the settings, the
 * white list and the ignore list.
 */
public class MainScreen extends SherlockFragmentActivity implements ISideNavigationCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the layout inflates with it; a theme set
        // afterwards would not reach views that already exist.
        setTheme(R.style.Theme_Tabber);
        setContentView(R.layout.main_screen);
        ViewPager pager = (ViewPager) findViewById(R.id.mainScreen_viewPager);
        pager.setAdapter(new MainScreenAdapter(getSupportFragmentManager()));
        ((TabPageIndicator) findViewById(R.id.mainScreen_viewPagerIndicator)).setViewPager(pager);
        // Calling startService on a service that is already running only delivers another start
        // command, so reopening this screen does not create a second instance.
        if (Storage.FILTER_ON_OFF.isOn(this)) {
            startService(new Intent(this, ForegroundService.class));
        }
    }

    /**
     * The user sees the blocked messages now, so the notification's count starts again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        UserInfoStorage.releaseMessagesCounter();
        // The counter is reset before the broadcast, so whatever acts on CHANGED_COUNTER reads the
        // reset value.
        sendBroadcast(new Intent(ForegroundService.CHANGED_COUNTER));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.main_menu, menu);
        // The check mark mirrors the stored flag, not a field of this activity, so it stays right
        // after the activity is recreated.
        menu.findItem(R.id.menu_main_filter).setChecked(Storage.FILTER_ON_OFF.isOn(this));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is sent to the shared dispatcher and reported as handled, including items the
        // switch has no case for.
        onSideNavigationItemClick(item.getItemId());
        return true;
    }

    @Override
    public void onSideNavigationItemClick(int itemId) {
        switch (itemId) {
            case R.id.menu_main_filter:
                // The new state is the stored one negated, and it is saved before the service is
                // touched. Turning the filter off sends STOP_SERVICE as a broadcast instead of
                // calling stopService.
                boolean on = !Storage.FILTER_ON_OFF.isOn(this);
                Storage.FILTER_ON_OFF.set(this, on);
                if (on) {
                    startService(new Intent(this, ForegroundService.class));
                } else {
                    sendBroadcast(new Intent(ForegroundService.STOP_SERVICE));
                }
                // Rebuilds the menu, so onCreateOptionsMenu reads the new flag into the check
                // mark.
                supportInvalidateOptionsMenu();
                break;
            case R.id.menu_main_settings:
                // The settings fragment is added over android.R.id.content, on top of the tabs,
                // and put on the back stack so that Back removes it again.
                getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, new SettingsFragment()).addToBackStack(null).commit();
                break;
            case R.id.menu_main_white_list:
                startActivity(new Intent(this, WhiteListScreen.class));
                break;
            case R.id.menu_main_ignore_list:
                startActivity(new Intent(this, IgnoreActivity.class));
                break;
        }
    }
}
