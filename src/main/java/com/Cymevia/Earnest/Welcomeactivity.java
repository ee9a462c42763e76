/*
 * Routes the app at startup. checkUser reads Users/<uid> once for a signed-in user and records in
 * useredbexist whether that node exists, then calls AdAccountSettings; a signed-out user goes
 * straight there. AdAccountSettings shows a blocking progress dialog, reads the Adsetting node and
 * picks the next screen. That is MainDrawerActivity for a signed-in user with a profile,
 * GLoginActivity when signed out, or SignupActivity when signed in without a profile. The flag
 * must be set before AdAccountSettings runs, because its routing reads it.
 */
package com.Cymevia.Earnest;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class Welcomeactivity extends AppCompatActivity {
    FirebaseAuth mAuth;
    private static final String TAG = "Welcomeactivity";
    /**
     * A "yes" or "no" flag that starts as "no" and is set by checkUser.
     */
    String useredbexist = "no";
    String adType , bannerId , interstitialId , rewardId;
    String androidID;
    /**
     * Kept for removal in onDestroy; it stays null if AdAccountSettings never ran, for example
     * when the user lookup was cancelled.
     */
    ValueEventListener adsettingListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcomeactivity);
        mAuth = FirebaseAuth.getInstance();

        // The device id is only written to the debug log here.
        androidID = Settings.System.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

        Log.d(TAG, "device id :::::::::::::::::::::::::::::::::::::::::::" + androidID);

        //process should start by checking if this user exist in database then starting from there.
        checkUser();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adsettingListener != null) {
            // Removes the listener from the same Adsetting reference it was added on.
            FirebaseDatabase.getInstance().getReference().child("Adsetting").removeEventListener(adsettingListener);
        }
    }

    public void AdAccountSettings() {

        final ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(Welcomeactivity.this);
        progressDialog.setMessage("Just a Moment...");
        progressDialog.getActionBar();
        // The dialog cannot be cancelled, and only the listener's callbacks dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // As a value listener it fires again on any later change to Adsetting until onDestroy
        // removes it.
        adsettingListener = FirebaseDatabase.getInstance()
                .getReference()
                .child("Adsetting")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // Any missing child reads as null.
                        adType = dataSnapshot.child("adtype").getValue(String.class);
                        bannerId = dataSnapshot.child("banner").getValue(String.class);
                        interstitialId = dataSnapshot.child("interstitial").getValue(String.class);
                        rewardId = dataSnapshot.child("reward").getValue(String.class);

                        progressDialog.dismiss();

                        // Every branch needs adType, so if Adsetting has no adtype the dialog
                        // closes and this screen stays. Only the two branches below pass the ad
                        // ids on.
                        if (adType != null && mAuth.getCurrentUser() != null && useredbexist.equals("yes")) {
                            Intent intent = new Intent(Welcomeactivity.this, MainDrawerActivity.class);
                            startActivity(intent);
                            finish();
                        } else if (adType != null && mAuth.getCurrentUser() == null) {
                            Intent intent = new Intent(Welcomeactivity.this, GLoginActivity.class);
                            intent.putExtra("adtype", adType);
                            intent.putExtra("bannerId", bannerId);
                            intent.putExtra("interstitialId", interstitialId);
                            intent.putExtra("rewardId", rewardId);
                            startActivity(intent);
                            finish();
                        } else if (adType != null && mAuth.getCurrentUser() != null && useredbexist.equals("no")) {
                            Intent intent = new Intent(Welcomeactivity.this, SignupActivity.class);
                            intent.putExtra("adtype", adType);
                            intent.putExtra("bannerId", bannerId);
                            intent.putExtra("interstitialId", interstitialId);
                            intent.putExtra("rewardId", rewardId);
                            startActivity(intent);
                            finish();
                        }



                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // Shows a message and closes the dialog without navigating.
                        Toast.makeText(Welcomeactivity.this, "Please update your app to recent version", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                });

    }





       public void checkUser(){

        if (FirebaseAuth.getInstance().getCurrentUser() != null){

            String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

            FirebaseDatabase.getInstance().getReference().child("Users")
                    .child(uid)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            // Both outcomes call AdAccountSettings; only the flag it reads
                            // differs.
                            if (dataSnapshot.exists()) {
                                useredbexist = "yes";
                                    AdAccountSettings();
                            } else {
                                useredbexist = "no";
                                AdAccountSettings();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // On an error AdAccountSettings is not called, so no routing happens.
                            Toast.makeText(Welcomeactivity.this, "Database error", Toast.LENGTH_LONG).show();

                        }
                    });

        }else {

            AdAccountSettings();
        }
       }

}
