/*
 * Drives a first launch end to end under Robolectric. It seeds a contact and three messages into
 * the host, builds the splash and accepts the terms dialog, then builds the main screen from the
 * intent the splash started. It prints each tab's rows, marking the ones whose new-marker is
 * visible, and draws the first tab into target/start-screen.png. The main screen can only be built
 * once the splash is finishing, because the intent it needs is the one the splash recorded.
 */
package ru.ralbebex.smscop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import ru.ralbebex.smscop.activities.main.MainScreen;
import ru.ralbebex.smscop.activities.splash.SplashScreen;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, as on a phone: a first launch of the splash with the server replacement and the SMS
 * store stand-in as the host. Run: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        Host host = new Host();
        System.out.println("server: " + host.server.url());
        host.phone.addContact("Мама", "+79161234567");
        // The first message comes from the number just given to the contact; the last two share
        // one unknown sender.
        host.sms("+79161234567", "Купи хлеба", 1765000000000L);
        host.sms("+79035550011", "Вы выиграли приз! Заберите по ссылке", 1765100000000L);
        host.sms("+79035550011", "Последний шанс получить приз", 1765200000000L);

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The terms dialog is whichever dialog setup showed last; the cast fails if that is not an
        // AlertDialog.
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("terms: " + shadowOf(terms).getTitle());
        // Accepting the terms is what the next await expects to end with the splash finishing.
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.await(() -> splash.isFinishing());
        // The intent the splash started, passed on so MainScreen is built with the same action and
        // extras.
        Intent next = shadowOf(splash).getNextStartedActivity();

        MainScreen main = Robolectric.buildActivity(MainScreen.class, next).setup().get();
        Host.await(() -> true);
        System.out.println("screen: " + main.getSupportActionBar().getTitle());
        ViewPager pager = (ViewPager) main.findViewById(R.id.mainScreen_viewPager);
        for (int tab = 0; tab < pager.getAdapter().getCount(); tab++) {
            // Passing false switches pages without the scroll animation.
            pager.setCurrentItem(tab, false);
            Host.await(() -> true);
            System.out.println("tab: " + pager.getAdapter().getPageTitle(tab));
            View page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
            ListView list = (ListView) page.findViewById(android.R.id.list);
            ListAdapter rows = list.getAdapter();
            // The null check covers a list with no adapter yet; each row is built fresh, with no
            // view to recycle.
            for (int i = 0; rows != null && i < rows.getCount(); i++) {
                View row = rows.getView(i, null, list);
                System.out.println("  row: " + ((TextView) row.findViewById(R.id.spamlist_row_phone_number)).getText()
                        + (row.findViewById(R.id.item_row_inbox_spam_new).getVisibility() == View.VISIBLE ? " [новое]" : ""));
            }
        }
        // The screenshot is of the first tab, so the pager returns there before drawing.
        pager.setCurrentItem(0, false);
        Host.await(() -> true);
        View decor = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
        // 0.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // FileOutputStream needs the target directory to exist; try-with-resources closes the file
        // even if compress fails.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start-screen.png");
        host.server.stop();
    }
}
