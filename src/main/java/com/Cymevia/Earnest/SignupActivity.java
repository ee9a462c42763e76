/*
 * Validates the name and email, reads the whole database once to resolve an optional refer code
 * and the refer reward, then writes the user's record and enters MainDrawerActivity. signup does
 * the checks and the lookup; createUser does every write and the navigation.
 */
package com.Cymevia.Earnest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Creates the signed-in user's record under Users/<uid>, which the other screens read. A refer code
 * that is another user's promocode credits the new user with Appsetting/refercoin and records the
 * invite under the referrer.
 */
public class SignupActivity extends AppCompatActivity {

    EditText nameEd, emailEd, referCodeEd;
    /**
     * Read once in onCreate; it keys the new record and the invite, and its first eight characters
     * become the promocode.
     */
    String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        nameEd = findViewById(R.id.name);
        emailEd = findViewById(R.id.email);
        referCodeEd = findViewById(R.id.refer_code);
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        findViewById(R.id.signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signup();
            }
        });
    }

    public void signup() {
        final String name = nameEd.getText().toString().trim();
        final String email = emailEd.getText().toString().trim();
        final String referCode = referCodeEd.getText().toString().trim();
        // Name and email must be non-empty after trimming; the refer code may be left blank.
        if (name.equals("")) {
            nameEd.setError("Required");
            return;
        }
        if (email.equals("")) {
            emailEd.setError("Required");
            return;
        }
        // Reading the root once gives both Users and Appsetting in one snapshot.
        FirebaseDatabase.getInstance().getReference().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                String referrer = null;
                if (!referCode.equals("")) {
                    // Every user is scanned; if several share the code, the last match wins.
                    for (DataSnapshot user : snapshot.child("Users").getChildren()) {
                        if (referCode.equals(user.child("promocode").getValue(String.class))) {
                            referrer = user.getKey();
                        }
                    }
                    // A code was entered but matched nobody, so nothing is written and the user
                    // stays on this screen.
                    if (referrer == null) {
                        referCodeEd.setError("Unknown refer code");
                        return;
                    }
                }
                // refercoin is looked up every time but only used when there is a referrer; it is
                // null if Appsetting has no such value.
                createUser(name, email, referrer, snapshot.child("Appsetting").child("refercoin").getValue(String.class));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    private void createUser(String name, String email, String referrer, String refercoin) {
        DatabaseReference users = FirebaseDatabase.getInstance().getReference().child("Users");
        Map<String, Object> user = new HashMap<>();
        user.put("name", name);
        user.put("email", email);
        // A referred user starts with the refercoin string as the wallet, for instance "50";
        // anyone else starts with "0".
        user.put("walletcoin", referrer == null ? "0" : refercoin);
        // For a uid starting abcdefgh the promocode is ABCDEFGH; substring needs the uid to have
        // at least eight characters.
        user.put("promocode", uid.substring(0, 8).toUpperCase());
        user.put("adcount", "0");
        user.put("totalearn", "0");
        user.put("offerwallcount", "0");
        Map<String, String> betAccount = new HashMap<>();
        betAccount.put("points", "0");
        // The bet account is nested inside the same map, so it is written in the same setValue
        // call as the rest of the record.
        user.put("BetAccount", betAccount);
        if (referrer != null) {
            user.put("whoreferred", referrer);
            user.put("refercase", "pending");
            Map<String, String> invite = new HashMap<>();
            invite.put("email", email);
            invite.put("date", DateFormat.getDateInstance().format(new Date()));
            invite.put("status", "Joined");
            // The invite is keyed by the new user's uid, so signing up again overwrites it rather
            // than adding a second entry.
            users.child(referrer).child("invites").child(uid).setValue(invite);
        }
        // setValue replaces everything stored under this uid with the new map.
        users.child(uid).setValue(user);

        Intent intent = new Intent(SignupActivity.this, MainDrawerActivity.class);
        // Clearing the task stops Back from returning to the sign-up screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
