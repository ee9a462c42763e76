/*
 * Lists six fixed-time betting slots, 11 through 16, and opens the game screen for the slot the
 * user picks. On creation it starts two Realtime Database reads. A one-time read of
 * NotificationTopic fills the per-slot topic fields, and a lasting listener on games closes the
 * slots whose stat is off and shows their results. It also clears the current user's TempBet Bets
 * node and asks the getDateCall Cloud Function for a date string to display. The play buttons read
 * the topic fields when tapped, so they carry whatever the one-time read has stored by then.
 */
package com.Cymevia.Earnest;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;

public class ChooseTime extends AppCompatActivity {

    /**
     * Filled by retriveTopic from NotificationTopic/time11 to time16. Each field stays null until
     * that read returns, or for good if its child is missing, and the play buttons pass whatever
     * value is held at tap time.
     */
    String topic11,topic12,topic13,topic14,topic15,topic16;
    /**
     * Points at TempBet/<uid>/Bets for the signed-in user. onCreate sets it to null, which deletes
     * the node, so each visit to this screen starts with no stored temporary bets.
     */
    DatabaseReference tempBetStore;
    String date;
    TextView stat11,stat12,stat13,stat14,stat15,stat16;
    TextView result11,result12,result13,result14,result15,result16;
    Button play11,play12,play13,play14,play15,play16;
    TextView dateTv;
    /**
     * Kept so onDestroy can detach this exact listener. Removal matches by listener instance, so a
     * freshly created listener would not detach it.
     */
    ValueEventListener gamesListener;

    /**
     * Requires a signed-in Firebase user, since getCurrentUser().getUid() is used without a check.
     * The view lookups must come before checkgameRunningstat because its listener writes into
     * those views when a snapshot arrives.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_game_time_layout);

        stat11 = findViewById(R.id.betting_stat11);
        stat12 = findViewById(R.id.betting_stat12);
        stat13 = findViewById(R.id.betting_stat13);
        stat14 = findViewById(R.id.betting_stat14);
        stat15 = findViewById(R.id.betting_stat15);
        stat16 = findViewById(R.id.betting_stat16);

        result11 = findViewById(R.id.betting_result11);
        result12 = findViewById(R.id.betting_result12);
        result13 = findViewById(R.id.betting_result13);
        result14 = findViewById(R.id.betting_result14);
        result15 = findViewById(R.id.betting_result15);
        result16 = findViewById(R.id.betting_result16);

        play11 = findViewById(R.id.play_bett_button11);
        play12 = findViewById(R.id.play_bett_button12);
        play13 = findViewById(R.id.play_bett_button13);
        play14 = findViewById(R.id.play_bett_button14);
        play15 = findViewById(R.id.play_bett_button15);
        play16 = findViewById(R.id.play_bett_button16);

        // Both calls only start asynchronous reads and return at once, so the rest of onCreate
        // runs before either result is delivered.
        retriveTopic();
        checkgameRunningstat();

        // creating a temp bet for a user
        tempBetStore = FirebaseDatabase.getInstance().getReference()
                .child("TempBet")
                .child(FirebaseAuth
                        .getInstance()
                        .getCurrentUser()
                        .getUid())
                .child("Bets");

        // removing data from temp bet
        tempBetStore.setValue(null);


        // Each play button starts MainGame with a "gamename" label and the matching slot's topic,
        // and the six handlers differ only in those two values. For example, tapping play13 sends
        // "1:00 Pm" and topic13.
        play11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ChooseTime.this, MainGame.class);
                intent.putExtra("gamename", "11:00 Am");
                intent.putExtra("topic", topic11);
                startActivity(intent);
            }
        });

        play12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ChooseTime.this, MainGame.class);
                intent.putExtra("gamename", "12:00 Pm");
                intent.putExtra("topic", topic12);
                startActivity(intent);
            }
        });

        play13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ChooseTime.this, MainGame.class);
                intent.putExtra("gamename", "1:00 Pm");
                intent.putExtra("topic", topic13);
                startActivity(intent);
            }
        });

        play14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseTime.this, MainGame.class);
                intent.putExtra("gamename", "2:00 Pm");
                intent.putExtra("topic", topic14);
                startActivity(intent);
            }
        });

        play15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseTime.this, MainGame.class);
                intent.putExtra("gamename", "3:00 Pm");
                intent.putExtra("topic", topic15);
                startActivity(intent);
            }
        });

        play16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ChooseTime.this, MainGame.class);
                intent.putExtra("gamename", "4:00 Pm");
                intent.putExtra("topic", topic16);
                startActivity(intent);
            }
        });

        // Must be assigned before the callable call below, because its success callback writes
        // into this view.
        dateTv = findViewById(R.id.date_today);

        // Calls the getDateCall HTTPS callable with no payload. On success the returned data is
        // shown through string concatenation, so a null result would display as the text "null".
        FirebaseFunctions.getInstance()
                .getHttpsCallable("getDateCall")
                .call()
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // The toast shows the exception's toString, which includes its class name
                        // as well as its message.
                        Toast.makeText(ChooseTime.this, "Failed" + e, Toast.LENGTH_LONG).show();
                    }
                })
        .addOnSuccessListener(new OnSuccessListener<HttpsCallableResult>() {
            @Override
            public void onSuccess(HttpsCallableResult result) {
                // Read result of the Cloud Function.
                dateTv.setText("" + result.getData());
            }
        });


    }

    /**
     * Keeps a listener on "games" until the activity is destroyed, so every change to any slot
     * re-runs this method. The dialog cannot be cancelled and closes after the first snapshot or
     * a refused read.
     */
    public void checkgameRunningstat()
{

        // show progress dialog until the game status is loaded
        final ProgressDialog progressDialog = new ProgressDialog(ChooseTime.this);
        progressDialog.setMessage("Please wait..");
        progressDialog.getActionBar();
        progressDialog.setCancelable(false);
        progressDialog.show();


        // The returned listener is stored in gamesListener. Each snapshot covers the whole games
        // node, so every slot is read from its own timeNN child.
        gamesListener = FirebaseDatabase.getInstance()
                .getReference()
                .child("games")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {


                        // Every timeNN/stat child must exist, because equals is called on each
                        // value directly below. A slot is closed only when its stat is exactly
                        // "off"; any other value leaves that slot's views as they are.
                        String gstat11 = dataSnapshot.child("time11").child("stat").getValue(String.class);
                        String gstat12 = dataSnapshot.child("time12").child("stat").getValue(String.class);
                        String gstat13 = dataSnapshot.child("time13").child("stat").getValue(String.class);
                        String gstat14 = dataSnapshot.child("time14").child("stat").getValue(String.class);
                        String gstat15 = dataSnapshot.child("time15").child("stat").getValue(String.class);
                        String gstat16 = dataSnapshot.child("time16").child("stat").getValue(String.class);

                        // A result may be absent (null); the slot then still closes but keeps its
                        // current result text.
                        String gresult11 = dataSnapshot.child("time11").child("result").getValue(String.class);
                        String gresult12 = dataSnapshot.child("time12").child("result").getValue(String.class);
                        String gresult13 = dataSnapshot.child("time13").child("result").getValue(String.class);
                        String gresult14 = dataSnapshot.child("time14").child("result").getValue(String.class);
                        String gresult15 = dataSnapshot.child("time15").child("result").getValue(String.class);
                        String gresult16 = dataSnapshot.child("time16").child("result").getValue(String.class);

                        //checking the stat for game 11
                        if (gstat11.equals("off")) {

                            // updating result
                            if (gresult11!=null) {

                                // Slot 11 alone also colours its result text red.
                                result11.setText(gresult11);
                                result11.setTextColor(Color.RED);
                            }

                            // Nothing in this listener calls setEnabled(true), so once a slot is
                            // disabled it stays disabled for the life of this activity, even if
                            // its stat changes later.
                            play11.setEnabled(false);

                            // updating text view text betting is closed
                            stat11.setText("Betting is closed for Today");
                            stat11.setTextColor(Color.RED);


                        }


                        //checking the stat for game 12


                        if (gstat12.equals("off")) {

                            // updating result
                            if (gresult12!=null) {

                                result12.setText(gresult12);
                            }

                            // Same closing steps as slot 11: the button is disabled and the status
                            // text is marked red. Repeating them on every later snapshot changes
                            // nothing.
                            play12.setEnabled(false);

                            // updating text view text betting is closed
                            stat12.setText("Betting is closed for Today");
                            stat12.setTextColor(Color.RED);


                        }

                        //checking the stat for game 13


                        if (gstat13.equals("off")) {

                            // updating result
                            if (gresult13!=null) {

                                result13.setText(gresult13);
                            }

                            play13.setEnabled(false);

                            // updating text view text betting is closed
                            stat13.setText("Betting is closed for Today");
                            stat13.setTextColor(Color.RED);


                        }

                        //checking the stat for game 14


                        if (gstat14.equals("off")) {

                            // updating result
                            if (gresult14!=null) {

                                result14.setText(gresult14);
                            }

                            play14.setEnabled(false);

                            // updating text view text betting is closed
                            stat14.setText("Betting is closed for Today");
                            stat14.setTextColor(Color.RED);


                        }

                        //checking the stat for game 15


                        if (gstat15.equals("off")) {

                            // updating result
                            if (gresult15!=null) {

                                result15.setText(gresult15);
                            }

                            play15.setEnabled(false);

                            // updating text view text betting is closed
                            stat15.setText("Betting is closed for Today");
                            stat15.setTextColor(Color.RED);


                        }


                        //checking the stat for game 16


                        if (gstat16.equals("off")) {

                            // updating result
                            if (gresult16!=null) {

                                result16.setText(gresult16);
                            }

                            play16.setEnabled(false);

                            // updating text view text betting is closed
                            stat16.setText("Betting is closed for Today");
                            stat16.setTextColor(Color.RED);


                        }

                        // dismiss the progress dailog as the work is completed

                        progressDialog.dismiss();
                    }

                    // Called when the read is refused, for example by database rules. Dismissing
                    // here keeps the non-cancelable dialog from blocking the screen, and after
                    // this the listener gets no further events.
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        progressDialog.dismiss();
                        Toast.makeText(ChooseTime.this, "Error loading...", Toast.LENGTH_SHORT).show();
                    }
                });


    }

    /**
     * Detaches gamesListener from the same games reference it was added to; otherwise it would
     * keep updating the views of a destroyed activity. The field is set synchronously during
     * onCreate, so it holds the listener by now.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        FirebaseDatabase.getInstance().getReference().child("games").removeEventListener(gamesListener);
    }

    /**
     * Reads NotificationTopic once. Its six timeNN children map one-to-one onto topic11 to
     * topic16, and a missing child leaves that field null.
     */
    public void retriveTopic()
    {
        FirebaseDatabase.getInstance()
                .getReference()
                .child("NotificationTopic")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {


                        topic11 = dataSnapshot.child("time11").getValue(String.class);
                        topic12 = dataSnapshot.child("time12").getValue(String.class);
                        topic13 = dataSnapshot.child("time13").getValue(String.class);
                        topic14 = dataSnapshot.child("time14").getValue(String.class);
                        topic15 = dataSnapshot.child("time15").getValue(String.class);
                        topic16 = dataSnapshot.child("time16").getValue(String.class);

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        // On failure all six topic fields stay null. The play buttons still open
                        // MainGame, but with a null topic extra.
                        Toast.makeText(ChooseTime.this, "Error loading...", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
