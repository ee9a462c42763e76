package com.Cymevia.Earnest;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void newUserIsSentToPhoneSignIn() {
        Intent intent = next(start(Welcomeactivity.class));
        assertEquals(GLoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("facebook", intent.getStringExtra("adtype"));
        assertEquals("reward-placement", intent.getStringExtra("rewardId"));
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
