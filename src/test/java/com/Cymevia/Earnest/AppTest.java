/*
 * Base for Robolectric tests of the app. Before each test it clears the static instance field of
 * several singletons, so no state carries over between tests. It supplies helpers to drain the
 * main looper, read and write database paths, sign in by phone, seed a user record, start
 * activities and reach their views, list rows and started intents. Helpers that act, such as
 * click, start and read, idle the main looper afterwards, so queued callbacks, database listeners
 * included, have run before assertions.
 */
package com.Cymevia.Earnest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.seldara.android.SeldaRa;
import com.seldara.android.internal.network.ConnectivityMonitor;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** What every test of the app starts from: the stand-ins fresh, and helpers to drive the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    String uid;

    @Before
    public void freshStandIns() {
        for (Class<?> c : new Class<?>[]{FirebaseDatabase.class, FirebaseAuth.class, PhoneAuthProvider.class,
                FirebaseMessaging.class, SeldaRa.class, ConnectivityMonitor.class}) {
            // Reflection writes null into a static field named instance on each listed class. For
            // ConnectivityMonitor, the next getInstance then builds a new monitor.
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    /**
     * The single-value listener is delivered on the main looper, so idle must run before the array
     * is read. A Map value comes back in toString form, such as {amount=500, status=Processing},
     * which tests search with contains. A missing path or a cancelled read returns null.
     */
    static String read(String path) throws Exception {
        final Object[] value = new Object[1];
        db(path).addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                value[0] = snapshot.getValue(Object.class);
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError error) {
            }
        });
        idle();
        return value[0] == null ? null : String.valueOf(value[0]);
    }

    /** Signs a phone number in with the code the sign-in stand-in sent it. */
    String signIn(String number) throws Exception {
        final String[] id = new String[1];
        // The direct executor runs the callbacks on this thread, so onCodeSent has filled id
        // before getCredential below reads it.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(number, 60, TimeUnit.SECONDS, Runnable::run,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                        id[0] = verificationId;
                    }

                    @Override
                    public void onVerificationCompleted(com.google.firebase.auth.PhoneAuthCredential credential) {
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                    }
                });
        FirebaseAuth.getInstance().signInWithCredential(
                PhoneAuthProvider.getCredential(id[0], PhoneAuthProvider.getInstance().sentCode(number)));
        // uid is stored on the test object, so a later signIn switches which user the uid-based
        // paths and helpers address.
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        return uid;
    }

    /** A signed-in user with a record as sign-up makes it, holding these points and coins. */
    String user(String points, String walletcoin) throws Exception {
        // Always the same phone number. Values are stored as strings, with points nested under
        // BetAccount.
        signIn("+15550001111");
        Map<String, Object> user = new HashMap<>();
        user.put("email", "user@example.com");
        user.put("walletcoin", walletcoin);
        user.put("promocode", "CODE1");
        user.put("adcount", "0");
        user.put("offerwallcount", "0");
        user.put("BetAccount", java.util.Collections.singletonMap("points", points));
        db("Users/" + uid).setValue(user);
        return uid;
    }

    static <T extends Activity> T start(Class<T> activity) {
        return start(activity, new Intent());
    }

    static <T extends Activity> T start(Class<T> activity, Intent intent) {
        // setup drives create, start, postCreate, resume and visible. The idle after it lets
        // listeners registered during those steps deliver their data.
        T a = Robolectric.buildActivity(activity, intent).setup().get();
        idle();
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** A list row of a screen, laid out so that it is bound. */
    static View row(Activity a, int position) {
        // Under Robolectric a RecyclerView has no size until measured and laid out, and
        // findViewHolderForAdapterPosition returns null for unbound rows. A zero measure spec is
        // unspecified mode, and the 1000 by 2000 layout leaves room to bind the first rows. A row
        // outside that area still yields null and a NullPointerException here.
        RecyclerView list = a.findViewById(R.id.my_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** The texts a screen shows, in order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Skips invisible and gone views together with their children. An empty TextView, which
        // includes EditText and Button, contributes its hint in brackets instead.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            if (tv.getText().length() > 0) out.add(tv.getText().toString());
            else if (tv.getHint() != null) out.add("[" + tv.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
