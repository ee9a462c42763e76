/*
 * Shows the SeldaRa offer wall and keeps live copies of the signed-in user's offer count and coin
 * balance from Firebase Realtime Database under Users/<uid>. It also loads instruction text once
 * from Appsetting/instruction. Two value listeners refresh the cached fields offercount and
 * walletcoinInt. The SDK callback's onRewardUser writes both values back, computed from those
 * cached fields, so the totals are only current once the listeners have delivered. onDestroy
 * detaches both listeners from the same paths they were added on.
 */
package com.Cymevia.Earnest;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.seldara.android.SeldaRa;
import com.seldara.android.SeldaRaCallback;
import com.seldara.android.PlayerMetadata;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class OfferWall extends AppCompatActivity {

    /**
     * UID of the signed-in user. It is only assigned after the listeners are attached, which is
     * why updateAdCount and updatecoin look the UID up themselves.
     */
    String uid;
    /**
     * Last offerwallcount read from the database (stored there as a string); onRewardUser writes
     * this value plus one.
     */
    int offercount = 0 ;
    TextView instructionTv;
    /**
     * Last walletcoin balance parsed from the database; a reward is added to this cached value
     * rather than re-read before writing.
     */
    int walletcoinInt = 0;
    TextView walletcoinTv;
    SeldaRaCallback callback ;
    /**
     * One-shot flag: 1 until the rewarded video has been shown, then 2, so later state reports do
     * not show it again.
     */
    int show = 1 ;
    /**
     * Kept so onDestroy can remove each listener from the node it was registered on.
     */
    ValueEventListener adCountListener, coinListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_offer_wall);

        instructionTv = findViewById(R.id.instructions);
        walletcoinTv = findViewById(R.id.coins);

        SeldaRa seldaRa = SeldaRa.get();
        updateAdCount();
        updatecoin();
        loadInstruction();
        seldaRa.showOfferWall(getApplicationContext());
        // The second call finds adCountListener set and removes the first listener before adding a
        // new one, so only one count listener stays attached.
        updateAdCount();

        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        callback = new SeldaRaCallback() {

            @Override
            public void onOfferWallStateChanged(int state) {
            }

            @Override
            public void onStandardVideoAdStateChanged(int state) {
            }


            @Override
            public void onRewardedVideoAdStateChanged(int state) {
                // Show the rewarded video once, as soon as it reports state 6
                if (show ==1) {
                    if (state == 6) {
                        show = 2;
                        seldaRa.showRewardedVideoAd(getApplicationContext());
                    }
                }
            }

            @Override
            public void onStandardVideoComplete() {
                // Handle the video completion
                Toast.makeText(OfferWall.this, "Standard video complete", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRewardedVideoComplete() {
                // Handle the rewarded video completion
                Toast.makeText(OfferWall.this, "Reward video complete", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRewardUser(int reward) {
                // Both values are written as strings. For example, offercount 3, walletcoinInt 120
                // and reward 15 write "4" and "135". Those writes then echo back through the
                // listeners and refresh the cached fields.
                DatabaseReference offercountdb =FirebaseDatabase.getInstance().getReference("Users").child(uid).child("offerwallcount");
                DatabaseReference walletcoindb =FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("walletcoin");
                offercountdb.setValue(String.valueOf(offercount+1));
                walletcoindb.setValue(String.valueOf(walletcoinInt+reward));

            }
        };
        // The player metadata carries the UID and the current time in milliseconds as its creation
        // string; it is set before the callback is registered.
        PlayerMetadata meta = new PlayerMetadata.Builder()
                .id(uid)
                .createdAt(String.valueOf(System.currentTimeMillis()))
                .build();
        seldaRa.setPlayerMetaData(meta);
        seldaRa.registerCallback(callback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paths must match the ones the listeners were added on, or removeEventListener leaves
        // them attached.
        DatabaseReference userDb = FirebaseDatabase.getInstance().getReference("Users").child(uid);
        userDb.child("offerwallcount").removeEventListener(adCountListener);
        userDb.child("walletcoin").removeEventListener(coinListener);
    }
    /**
     * Attaches a persistent listener to Users/<uid>/offerwallcount that parses each delivered
     * value into offercount, replacing any listener added by an earlier call.
     */
    public void updateAdCount(){
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        DatabaseReference adWatchedDb = FirebaseDatabase.getInstance().getReference("Users").child(uid).child("offerwallcount");
        if (adCountListener != null) {
            adWatchedDb.removeEventListener(adCountListener);
        }
        adCountListener = adWatchedDb.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // When the node does not exist, offercount keeps its previous value, which is 0 on
                // first load.
                if (dataSnapshot.exists()){
                    String value = dataSnapshot.getValue(String.class);
                    offercount = Integer.parseInt(value);

                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }
    /**
     * Attaches a persistent listener to Users/<uid>/walletcoin that shows the raw string and
     * caches it as an int. Unlike updateAdCount, it does not remove an earlier listener, so it
     * relies on being called once.
     */
    public void updatecoin()
    {
        DatabaseReference userCoinRef = FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("walletcoin");
        coinListener = userCoinRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                String value = dataSnapshot.getValue(String.class);
                walletcoinTv.setText(value);
                walletcoinInt = Integer.valueOf(value);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /**
     * Builds and shows a dialog reporting the credited coin amount; it closes through its button
     * or, being cancelable, through back or an outside touch.
     */
    public void taskcomplete(int coin){
        AlertDialog.Builder taskcompletedialog = new AlertDialog.Builder(OfferWall.this);
        taskcompletedialog.setTitle("Task Completed! ");
        taskcompletedialog.setIcon(R.drawable.ic_check_circle_black_24dp);
        taskcompletedialog.setMessage( coin + " Credits Added!")
                .setPositiveButton("Okay, Cool", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        taskcompletedialog.setCancelable(true);
        taskcompletedialog.show();
    }
    /**
     * Reads Appsetting/instruction once (no persistent listener) and puts it in instructionTv,
     * with a fixed default text when the node is absent.
     */
    public void loadInstruction()
    {
        DatabaseReference inst = FirebaseDatabase.getInstance().getReference("Appsetting").child("instruction");
        inst.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()){
                    String value = dataSnapshot.getValue(String.class);

                    // "_n" in the stored text marks a line break
                    value=value.replace("_n",System.getProperty("line.separator"));
                    instructionTv.setText(value);
                }else {
                    instructionTv.setText("Complete task and follow the instruction written on the task to get the coins instantly");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }
}
