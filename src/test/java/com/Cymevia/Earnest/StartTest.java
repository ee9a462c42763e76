/*
 * Checks where Welcomeactivity sends each kind of user. With no one signed in it goes to
 * GLoginActivity with the ad settings as extras. A signed-in user without a record goes to
 * SignupActivity, and one with a record goes to the drawer.
 */
package com.Cymevia.Earnest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTest {

    @Test
    public void newUserIsSentToPhoneSignIn() {
        ActivityController<Welcomeactivity> welcome = Robolectric.buildActivity(Welcomeactivity.class).setup();
        idle();
        Intent intent = next(welcome.get());
        assertEquals(GLoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("facebook", intent.getStringExtra("adtype"));
        assertEquals("reward-placement", intent.getStringExtra("rewardId"));
        welcome.destroy();
        // The welcome screen is destroyed before adtype changes, and that change must start no
        // further activity.
        db("Adsetting/adtype").setValue("none");
        idle();
        assertNull(next(welcome.get()));
    }

    @Test
    public void signedInUserWithoutRecordIsSentToSignup() throws Exception {
        signIn("+15550002222");
        assertEquals(SignupActivity.class.getName(), next(start(Welcomeactivity.class)).getComponent().getClassName());
    }

    @Test
    public void signedInUserWithRecordIsSentToDrawer() throws Exception {
        user("0", "0");
        assertEquals(MainDrawerActivity.class.getName(), next(start(Welcomeactivity.class)).getComponent().getClassName());
    }
}
