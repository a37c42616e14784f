/*
 * Checks that a new User reports isEmpty until Host.fillProfile stores a full profile, and again
 * whenever one stored field is broken. The broken cases are an email without '@', a ten-digit
 * phone, a phone with a letter, and an empty address.
 */
package ru.ralbebex.smscop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.ralbebex.smscop.datastorage.UserInfoStorage;
import ru.ralbebex.smscop.network.contracts.User;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void aFasApplicationNeedsEveryFieldAValidEmailAndAnElevenDigitPhone() {
        assertTrue(new User().isEmpty());
        Host.fillProfile();
        assertFalse(new User().isEmpty());

        String[][] faults = {{UserInfoStorage.EMAIL, "ivan.mail.ru"}, {UserInfoStorage.PHONE_NUMBER, "9161234567"},
                {UserInfoStorage.PHONE_NUMBER, "7916123456x"}, {UserInfoStorage.ADDRESS, ""}};
        for (String[] fault : faults) {
            Host.fillProfile();
            // The whole profile is refilled first, so only this one field is broken; setProperty
            // takes the value before the key.
            UserInfoStorage.setProperty(Host.app(), fault[1], fault[0]);
            assertTrue(fault[1], new User().isEmpty());
        }
    }
}
