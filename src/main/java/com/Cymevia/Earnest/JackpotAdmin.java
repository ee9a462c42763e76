/*
 * Admin screen for a jackpot round. On creation it reads every child under Jackpot/investors once,
 * sums their coins values and counts the entries, and shows both numbers in two labels. The submit
 * button writes the entered winner name and time under Jackpot/Winner and then deletes the whole
 * investors node. The labels are filled only by that single read in onCreate, so they keep their
 * old numbers after a winner is submitted.
 */
package com.Cymevia.Earnest;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class JackpotAdmin extends AppCompatActivity {

    TextView totalusers_invested,totalcoinsInvestedTv;
    /**
     * Running coin sum and participant count, both filled by updateData's callback. They start at
     * zero for each activity instance, and updateData adds onto them without resetting them first.
     */
    int total =0;
    int totalUsers=0;
    EditText winnername,winnerdate;
    Button submit_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jackpot_admin);

        totalcoinsInvestedTv  = findViewById(R.id.coins_invested);
        totalusers_invested = findViewById(R.id.users_participated);
        winnerdate = findViewById(R.id.result_date);
        winnername = findViewById(R.id.input_name);
        submit_button = findViewById(R.id.submit_button);


        updateData();
        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = winnername.getText().toString();
                String time = winnerdate.getText().toString();
                // Both fields get the error marker when either one is empty. For example, a filled
                // name with an empty date still marks the name field.
                if(time.equals("") || name.equals("") ){
                    winnername.setError("Required");
                    winnerdate.setError("Required");
                }else {
                    DatabaseReference winner = FirebaseDatabase.getInstance().getReference().child("Jackpot").child("Winner");
                    DatabaseReference investors = FirebaseDatabase.getInstance().getReference().child("Jackpot").child("investors");

                    // Name and time are written with two separate setValue calls, not one combined
                    // update.
                    winner.child("name").setValue(name);
                    winner.child("time").setValue(time);

                    // Setting investors to null deletes every participant entry. Clearing the
                    // inputs afterwards means a second tap lands in the empty-input branch instead
                    // of writing again.
                    investors.setValue(null);
                    winnername.setText("");
                    winnerdate.setText("");
                    // The toast appears right away and does not wait for the three writes to
                    // complete.
                    Toast.makeText(JackpotAdmin.this, "Winner Name Announced!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Reads Jackpot/investors once. Each child's coins value is read as a String and parsed with
     * Integer.parseInt, so it must be a decimal integer string. Example: children holding "50" and
     * "30" give total 80 and totalUsers 2. Both labels are rewritten for every child, so the final
     * text reflects the sum after the last child. If the node is missing, the labels keep the text
     * set in the layout.
     */
    public void updateData(){
        FirebaseDatabase root=FirebaseDatabase.getInstance();
        DatabaseReference ref=root.getReference().child("Jackpot").child("investors");

        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()){
                    for(DataSnapshot ds: dataSnapshot.getChildren()){
                        String c = ds.child("coins").getValue(String.class);
                        int coins =  Integer.parseInt(c);
                        totalUsers++;
                        total = total + coins;
                        totalcoinsInvestedTv.setText("Total Coins Invested : "+total);
                        totalusers_invested.setText(totalUsers+" User(s) Participated in Jackpot");
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(JackpotAdmin.this, "Error loading...", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
