/*
 * Lets the signed-in user request a points withdrawal. updatePoints keeps int_account_points in
 * step with Users/<uid>/BetAccount/points and shows the balance. getRequest checks the entered
 * amount against that cached number. updateDetails then writes the same request map twice, under
 * the user's BetAccount/PointWithdrawRequest/<key> and under the top-level
 * PointWithdrawRequest/<key>, before a success dialog leads to WithdrawHistory.
 */
package com.Cymevia.Earnest;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

public class WIthdraw_Activity extends AppCompatActivity {
    /**
     * The spinner choices; the selected text is stored as the request's paytype.
     */
    private static final String[] payTypes = {"Bank Transfer", "PayPal"};
    EditText amountEd;
    String uid;
    DatabaseReference User_requestDb, ownerDb;

    /**
     * Stays 0 until the first snapshot arrives, so any positive request made before the balance
     * loads goes to errorDialog.
     */
    int int_account_points = 0;
    String account_points = null;

    private Spinner spinner;
    Button submit_details_button;
    String paytype = null;
    ValueEventListener pointsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_);
        amountEd = findViewById(R.id.amountEd);
        submit_details_button = findViewById(R.id.submit_details);


        spinner = findViewById(R.id.spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(WIthdraw_Activity.this, android.R.layout.simple_spinner_item, payTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);


        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        User_requestDb = FirebaseDatabase.getInstance().getReference().child("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("BetAccount");
        ownerDb = FirebaseDatabase.getInstance().getReference().child("PointWithdrawRequest");
        updatePoints();

        submit_details_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getRequest();
            }
        });
    }

    public void getRequest() {

        paytype = spinner.getSelectedItem().toString();
        String amount = amountEd.getText().toString();

        String email = FirebaseAuth.getInstance().getCurrentUser().getEmail();

        // Only an empty field is caught here; the amount is parsed as an integer in the next
        // check.
        if (amount.equals("")) {
            amountEd.setError(" Points to withdraw");

        } else if (paytype == null) {
            Toast.makeText(this, "Please Select Account", Toast.LENGTH_LONG).show();
        } else if (Integer.parseInt(amount) > int_account_points) {


            // Reached when the amount is above the cached balance: with a balance of 100, entering
            // 150 shows this dialog, while 100 passes because the test is strictly greater.
            errorDialog(amount);


        } else {
            updateDetails(amount, email, paytype);
        }


    }

    private void updateDetails(String Amount, String email, String paytype) {
        // save the withdraw request under the user and for the owner
        Map userinfo = new HashMap();

        userinfo.put("uid", uid);
        userinfo.put("points", Amount);
        userinfo.put("email", email);
        userinfo.put("status", "Processing");
        // Stored as a string of epoch milliseconds, the same form the transaction list parses.
        userinfo.put("timestamp",String.valueOf(System.currentTimeMillis()));
        userinfo.put("paytype", paytype);

        // generate a unique key for the request
        String key = User_requestDb.push().getKey();


        // The key from push() on the user's node is reused for the owner copy, so both records
        // share one id.
        User_requestDb
                .child("PointWithdrawRequest")
                .child(key)
                .setValue(userinfo);

        ownerDb
                .child(key)
                .setValue(userinfo);
        amountEd.setText("");

        // Neither write is awaited, so the success dialog appears before the writes complete.
        successDialog();


    }

    public void successDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Withdraw Request Successful!");
        builder.setIcon(R.drawable.ic_check_circle_black_24dp);
        builder.setMessage("Request submitted successfully!\n\nWe will transfer Funds to your account as soon as we verify the details you have provided.\nThank You!")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // Pressing Ok opens the withdrawal history and closes this screen.
                        Intent intent = new Intent(WIthdraw_Activity.this, WithdrawHistory.class);
                        startActivity(intent);
                        finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener from the same points child it was added to.
        User_requestDb.child("points").removeEventListener(pointsListener);
    }

    public void updatePoints() {

        pointsListener = User_requestDb
                .child("points")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {

                            // Points are stored as a numeric string; for example, "250" becomes
                            // 250, which getRequest compares against.
                            account_points = dataSnapshot.getValue(String.class);
                            //converting to int
                            int_account_points = Integer.parseInt(account_points);

                            // The view is looked up on each update and given the raw string.
                            TextView my_balanceTv = findViewById(R.id.my_balance);
                            my_balanceTv.setText(account_points);


                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        Toast.makeText(WIthdraw_Activity.this, "Could not load your points, please try again", Toast.LENGTH_LONG).show();
                    }
                });

    }

    public void errorDialog(String amount) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The title repeats the requested amount, for example "You don't have 150 Points".
        builder.setTitle("You don't have " + amount + " Points");
        builder.setIcon(R.drawable.ic_warning_black_24dp);
        builder.setMessage("Please put correct input").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();

            }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }


}
