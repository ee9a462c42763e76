/*
 * Walks phone sign-in from GLoginActivity through VerifyPhoneActivity to either SignupActivity or
 * the drawer. It reads the code that PhoneAuthProvider sent to the number rather than receiving a
 * message. The adtype extra given to the login screen must survive each hop. A first sign-in leads
 * to sign-up, which writes the user record with zero balances and a promocode. Signing in again
 * with the same number keeps the same uid and skips sign-up.
 */
package com.Cymevia.Earnest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Phone sign-in (GLoginActivity, VerifyPhoneActivity) and sign-up (SignupActivity). */
public class SignInTest extends AppTest {

    /**
     * Every sign-in in this class uses this one number, so the repeat sign-in in the first test
     * finds the user created before.
     */
    static final String NUMBER = "+15557654321";

    /**
     * Opens login with adtype facebook. It checks that sending with an empty number gives a field
     * error, then sends for NUMBER and opens the verify screen on the intent login produced.
     */
    VerifyPhoneActivity verify() {
        GLoginActivity login = start(GLoginActivity.class, new Intent().putExtra("adtype", "facebook"));
        click(login, R.id.send_code);
        assertNotNull(((EditText) login.findViewById(R.id.phone)).getError());
        ((EditText) login.findViewById(R.id.phone)).setText(NUMBER);
        click(login, R.id.send_code);
        Intent intent = next(login);
        assertEquals(NUMBER, intent.getStringExtra("phonenumber"));
        assertEquals("facebook", intent.getStringExtra("adtype"));
        return start(VerifyPhoneActivity.class, intent);
    }

    void enter(VerifyPhoneActivity verify, String code) {
        ((EditText) verify.findViewById(R.id.editTextCode)).setText(code);
        click(verify, R.id.buttonSignIn);
    }

    @Test
    public void theSentCodeSignsInAndANewUserSignsUpIntoTheDrawer() throws Exception {
        VerifyPhoneActivity verify = verify();
        String code = PhoneAuthProvider.getInstance().sentCode(NUMBER);
        assertEquals("OTP sent", ShadowToast.getTextOfLatestToast());

        // A code cut to its first five characters is refused on the field.
        enter(verify, code.substring(0, 5));
        assertNotNull(((EditText) verify.findViewById(R.id.editTextCode)).getError());
        // A full-length code that cannot equal the sent one: 111111 if the sent code is 000000,
        // otherwise 000000. Sign-in fails with the auth error text and no user is signed in.
        enter(verify, code.equals("000000") ? "111111" : "000000");
        assertEquals("The verification code is invalid.", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        enter(verify, code);
        Intent intent = next(verify);
        assertEquals(SignupActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("facebook", intent.getStringExtra("adtype"));

        // The first sign-up press, with the name empty, is refused on the name field.
        SignupActivity signup = start(SignupActivity.class, intent);
        click(signup, R.id.signup);
        assertNotNull(((EditText) signup.findViewById(R.id.name)).getError());
        ((EditText) signup.findViewById(R.id.name)).setText("Ann");
        ((EditText) signup.findViewById(R.id.email)).setText("ann@example.com");
        click(signup, R.id.signup);
        assertEquals(MainDrawerActivity.class.getName(), next(signup).getComponent().getClassName());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals("ann@example.com", read("Users/" + uid + "/email"));
        assertEquals("0", read("Users/" + uid + "/walletcoin"));
        assertEquals("0", read("Users/" + uid + "/BetAccount/points"));
        assertEquals("0", read("Users/" + uid + "/offerwallcount"));
        assertNotNull(read("Users/" + uid + "/promocode"));
        // No refer code was entered, so whoreferred stays unset.
        assertNull(read("Users/" + uid + "/whoreferred"));

        // Signing in again with the same number is the same user, who now goes to the drawer.
        verify = verify();
        enter(verify, PhoneAuthProvider.getInstance().sentCode(NUMBER));
        assertEquals(MainDrawerActivity.class.getName(), next(verify).getComponent().getClassName());
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    @Test
    public void resendSendsANewCodeAndAMalformedNumberIsRefused() {
        VerifyPhoneActivity verify = verify();
        String first = PhoneAuthProvider.getInstance().sentCode(NUMBER);
        // Resend is pressed until the sent code differs, at most five times. The latest code must
        // then lead to sign-up.
        for (int i = 0; i < 5 && first.equals(PhoneAuthProvider.getInstance().sentCode(NUMBER)); i++) {
            click(verify, R.id.resend_code_button);
        }
        assertNotEquals(first, PhoneAuthProvider.getInstance().sentCode(NUMBER));
        enter(verify, PhoneAuthProvider.getInstance().sentCode(NUMBER));
        assertEquals(SignupActivity.class.getName(), next(verify).getComponent().getClassName());

        // Opening verify with 12ab as the number shows the format error at once.
        start(VerifyPhoneActivity.class, new Intent().putExtra("phonenumber", "12ab"));
        assertEquals("The format of the phone number provided is incorrect.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReferCodeCreditsTheNewUserAndRecordsTheInvite() throws Exception {
        // The referrer comes from user(). After signIn switches to a new number, the CODE1 entered
        // below must resolve to that referrer, as the whoreferred check shows.
        String referrer = user("0", "0");
        signIn("+15559990000");
        SignupActivity signup = start(SignupActivity.class);
        ((EditText) signup.findViewById(R.id.name)).setText("Bo");
        ((EditText) signup.findViewById(R.id.email)).setText("bo@example.com");
        ((EditText) signup.findViewById(R.id.refer_code)).setText("NOSUCH");
        // The unknown code NOSUCH is refused on its field, and nothing is written under the new
        // user.
        click(signup, R.id.signup);
        assertNotNull(((EditText) signup.findViewById(R.id.refer_code)).getError());
        assertNull(read("Users/" + uid));

        ((EditText) signup.findViewById(R.id.refer_code)).setText("CODE1");
        click(signup, R.id.signup);
        // The valid code gives the new user 50 wallet coins, records the referrer and marks
        // refercase pending. It also adds an invite entry with the new user's email under the
        // referrer.
        assertEquals("50", read("Users/" + uid + "/walletcoin"));
        assertEquals(referrer, read("Users/" + uid + "/whoreferred"));
        assertEquals("pending", read("Users/" + uid + "/refercase"));
        assertEquals("bo@example.com", read("Users/" + referrer + "/invites/" + uid + "/email"));
    }
}
