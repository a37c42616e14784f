/*
 * Robolectric tests of SplashScreen's first-run flow: the terms dialog, the agreement stored in
 * Storage.TOS, and the phone-number form. Agreeing posts to the server and starts MainScreen,
 * while disagreeing only finishes the screen. Once TOS is stored as agreed, no dialog is shown and
 * the screen finishes by itself.
 */
package ru.ralbebex.smscop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.ralbebex.smscop.activities.main.MainScreen;
import ru.ralbebex.smscop.activities.splash.SplashScreen;
import ru.ralbebex.smscop.datastorage.Storage;
import ru.ralbebex.smscop.datastorage.UserInfoStorage;
import ru.ralbebex.smscop.network.contracts.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void agreeingUpdatesTheBanlistAndOpensTheMainScreen() throws Exception {
        Host host = new Host();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the screen is finishing, which the later checks on the status text and the
        // started activity rely on.
        Host.await(splash::isFinishing);

        assertTrue(Storage.TOS.isAgree(splash));
        assertTrue(host.server.requests.contains("POST /"));
        assertEquals(splash.getString(R.string.splash_starting), ((TextView) splash.findViewById(R.id.splashScreen_statusText)).getText().toString());
        assertEquals(MainScreen.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeingClosesTheAppAndLaterLaunchesSkipTheTerms() throws Exception {
        new Host();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.await(splash::isFinishing);
        assertFalse(Storage.TOS.isAgree(splash));

        // Stores the agreement and clears Robolectric's dialog record, so a null latest dialog
        // proves the next launch showed none.
        Storage.TOS.set(splash, true);
        ShadowDialog.reset();
        SplashScreen later = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        Host.await(later::isFinishing);
    }

    @Test
    public void continueStoresTheTypedNumberAsTheUsersPhone() throws Exception {
        new Host();
        Storage.TOS.set(Host.app(), true);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        EditText phone = (EditText) splash.findViewById(R.id.splashScreen_phoneNumber);
        Button next = (Button) splash.findViewById(R.id.splashScreen_saveButton);
        // Nine digits keep the button disabled and eleven enable it, matching the eleven-digit
        // phone rule that ProfileTest checks.
        phone.setText("916123456");
        assertFalse(next.isEnabled());
        phone.setText("79161234567");
        assertTrue(next.isEnabled());

        next.performClick();
        Host.await(() -> true);
        // Saving hides the input block and stores the number as PHONE_NUMBER, which a new User
        // reads back.
        assertFalse(splash.findViewById(R.id.splashScreen_userInfoBlock).isShown());
        assertEquals("79161234567", UserInfoStorage.getProperty(splash, UserInfoStorage.PHONE_NUMBER));
        assertEquals("79161234567", new User().Phone);
    }
}
