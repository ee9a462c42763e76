/*
 * Lets the user stake coins in a shared jackpot while watching the pot and their own stake.
 * onCreate starts three live listeners, on the user's investor entry, the user's wallet and
 * Jackpot/amount, and keeps each in a field so onDestroy can detach it from the same path.
 * playjackpot() opens a dialog that validates the stake and calls deductcoin(), which reads the
 * balance once and writes both the reduced wallet and the stake under the investor entry. The
 * investor listener then reacts to that write by showing the confirmation text and disabling the
 * play button.
 */
package com.Cymevia.Earnest;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class JackpotActivity extends AppCompatActivity {
    /**
     * Stake accepted by the dialog; read later inside deductcoin()'s callback.
     */
    Integer coinstoinvest=0;
    TextView walletcoinTv;
    Dialog dialog;
    Button playbutton,resultbutton,succesbtn;
    EditText editText;
    ValueEventListener amountListener,investorListener,coinListener;
    InterstitialAd interstitialAd;
    private final String TAG = JackpotActivity.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jackpot);
        walletcoinTv = findViewById(R.id.coins);
        playbutton=findViewById(R.id.playjackpot);
        resultbutton=findViewById(R.id.jackpotresult);
        succesbtn=findViewById(R.id.succestext);
        updatejackpot();
        updatecoin();
        playbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playjackpot();
            }
        });

        resultbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showresult();
            }
        });
        final TextView amount;
        amount = findViewById(R.id.amounttxt);
        // Live listener on the shared pot; the value is shown only when the node exists.
        amountListener = FirebaseDatabase.getInstance().getReference().child("Jackpot").child("amount").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists())
                {
                     String jackpotamount= snapshot.getValue(String.class);
                     amount.setText(""+jackpotamount);
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each removal uses the same reference path its listener was added on, since listeners are
        // matched per path.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        root.child("Jackpot").child("amount").removeEventListener(amountListener);
        root.child("Jackpot").child("investors").child(uid).removeEventListener(investorListener);
        root.child("Users").child(uid).removeEventListener(coinListener);
    }

    public void playjackpot()
    {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.jackpotdialog);
        editText=dialog.findViewById(R.id.cointoinvest);
        Button participate=dialog.findViewById(R.id.participate);
        participate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Empty input is rejected before parsing, because parseInt on empty text throws.
               if (editText.getText().toString().equals(""))
               {
                   editText.setError("Enter Coins");
               }
               else if (Integer.parseInt(editText.getText().toString())<10000)
               {
                   // Stakes below 10000 are refused; exactly 10000 passes.
                   editText.setError("Coins must be greater than  10,000");
               }
               else
               {
                   coinstoinvest=Integer.parseInt(editText.getText().toString());
                   deductcoin();
               }
            }
        });

        dialog.show();

        dialog.setCancelable(true);

    }

    public void showresult()
    {
        startActivity(new Intent(this, JackpotFragment.class));
    }

    public void deductcoin()
    {
        // Non-cancelable progress dialog that stays up until the balance read's callback closes it
        // on either outcome.
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Please wait..");
        progress.getActionBar();
        progress.setCancelable(false);
        progress.show();
          String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
          final DatabaseReference mUserjackpot = FirebaseDatabase.getInstance().getReference().child("Jackpot").child("investors").child(uid);
          final DatabaseReference mUserDb = FirebaseDatabase.getInstance().getReference().child("Users").child(uid);
         // One-time read of the whole user node, so the check uses the balance stored at the
         // moment of the click rather than the displayed one.
         mUserDb.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshotn) {
                String coinstring= snapshotn.child("walletcoin").getValue(String.class);
                Integer balance=Integer.parseInt(coinstring);
                // Example: balance 25000 with stake 10000 stores "15000" as walletcoin and "10000"
                // under the investor's coins; balance 8000 leaves the dialog open with an error on
                // the input.
                if(balance>=coinstoinvest) {
                    Integer cointodeduct =balance-coinstoinvest;
                    mUserDb.child("walletcoin").setValue(cointodeduct.toString());
                    // Writing coins creates the investor entry, which makes investorListener
                    // disable the play button.
                    mUserjackpot.child("coins").setValue(coinstoinvest.toString());
                    Toast.makeText(JackpotActivity.this, " Your "+coinstoinvest+"  Coins has been deducted from your Wallet", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
                else
                {
                    editText.setError(" You Do not have enough coins in your wallet");
                }
                // Runs on both branches, so the progress dialog closes whether or not coins were
                // deducted.
                progress.cancel();

            }

            @Override
            public void onCancelled(DatabaseError error) {
                Toast.makeText(JackpotActivity.this, " No Internet", Toast.LENGTH_SHORT).show();
                progress.cancel();

            }
        });

    }
    /**
     * Live listener on this user's investor entry: when it exists the staked amount is shown and
     * play is disabled and faded to 0.1 alpha; when it is absent the text hides and play is
     * enabled again.
     */
    public void updatejackpot()
    {
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        final DatabaseReference mUserjackpot = FirebaseDatabase.getInstance().getReference().child("Jackpot").child("investors").child(uid);
        investorListener = mUserjackpot.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    String coin=snapshot.child("coins").getValue(String.class);
                    succesbtn.setText("Congratulations, You have Invested "+coin+" Coins in Jackpot");
                    succesbtn.setVisibility(View.VISIBLE);
                    playbutton.setEnabled(false);
                    playbutton.setAlpha(0.1f);
                }
                else
                {
                    succesbtn.setVisibility(View.GONE);
                    playbutton.setEnabled(true);
                    playbutton.setAlpha(1);

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(JackpotActivity.this, "error", Toast.LENGTH_SHORT).show();

            }
        });
    }
    /**
     * Live listener on Users/uid that refreshes the displayed wallet balance on every change; the
     * handle is kept for onDestroy.
     */
    public void updatecoin() {

        coinListener = FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                String coin = snapshot.child("walletcoin").getValue(String.class);
                walletcoinTv.setText(coin);

            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

    }

}
