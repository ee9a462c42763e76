/*
 * Shows the signed-in user's point balance and lets them view and save payout details under their
 * BetAccount node in the realtime database. onCreate builds userDb from the current user's uid and
 * wires the two submit buttons. It then starts a live listener on the points child and a one-shot
 * read of MyAccount/BankDetails that prefills the form. Both save methods write into that same
 * BankDetails node: one sets only its paypalid child, the other merges the six bank fields.
 * Neither save removes what the other wrote. The points listener is kept in a field so onDestroy
 * can detach it.
 */
package com.Cymevia.Earnest;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import java.util.HashMap;
import java.util.Map;

public class My_account extends AppCompatActivity {
    TextView pointTv;
    Button submitPayPalIdButton,submit_bank_detailsButton;
    DatabaseReference userDb;
    EditText payPalEd,fullnameEd,mobnumberEd,bankAcEd, bankIfscEd,banknameEd;
    EditText bankUpiEd;
    ValueEventListener pointsListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);

        // getCurrentUser() must be non-null when this screen opens, since its uid is dereferenced
        // at once. Every read and write below is relative to this BetAccount reference.
        userDb = FirebaseDatabase.getInstance().getReference().child("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("BetAccount");
        pointTv = findViewById(R.id.my_balance);
        payPalEd = findViewById(R.id.paypalid_ed);
        submitPayPalIdButton = findViewById(R.id.submit_details_paypal);
        //bank
        fullnameEd = findViewById(R.id.full_name_ed);
        mobnumberEd = findViewById(R.id.mob_number);
        banknameEd = findViewById(R.id.bank_name);
        bankIfscEd = findViewById(R.id.bank_ifsc);
        bankAcEd = findViewById(R.id.bank_ac_no);
        bankUpiEd = findViewById(R.id.upi_id);

        submit_bank_detailsButton = findViewById(R.id.submit_bank_details);
        submit_bank_detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateBankDetails();
            }
        });
        submitPayPalIdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePayPalId();
            }
        });
        // updatePoints must run here, before any onDestroy, because it is what assigns
        // pointsListener.
        updatePoints();
        UpdateProfiledate();
    }

    /**
     * A single-value read fills the form once. Later saves do not fire it again, so text the user
     * is editing is not replaced.
     */
    private void UpdateProfiledate() {
        userDb.child("MyAccount").child("BankDetails").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(dataSnapshot.exists()){
                    String name = dataSnapshot.child("name").getValue(String.class);
                    String mobile = dataSnapshot.child("mobile").getValue(String.class);
                    String bankname = dataSnapshot.child("bankname").getValue(String.class);
                    String bankac = dataSnapshot.child("bankac").getValue(String.class);
                    String bankifsc = dataSnapshot.child("bankifsc").getValue(String.class);
                    String upiid = dataSnapshot.child("bankupi").getValue(String.class);
                    String paypalid = dataSnapshot.child("paypalid").getValue(String.class);
                    // The bank fields are filled only when bankac exists, since updateBankDetails
                    // always writes all six together. A node that holds only paypalid, saved by
                    // the other button, leaves the bank fields blank.
                    if(bankac!=null){
                        bankAcEd.setText(bankac);
                        bankIfscEd.setText(bankifsc);
                        banknameEd.setText(bankname);
                        fullnameEd.setText(name);
                        bankUpiEd.setText(upiid);
                        mobnumberEd.setText(mobile);
                    }
                    // paypalid is checked separately because it is saved on its own and may exist
                    // without any bank fields.
                    if(paypalid!=null){
                        payPalEd.setText(paypalid);
                    }

                }
            }

            // A cancelled read is ignored and the form simply stays empty.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * The id is rejected when it is empty or lacks '@'. For example, "name" shows the field error
     * and writes nothing, while "a@b" is saved.
     */
    public void updatePayPalId() {
        String paypalid = payPalEd.getText().toString();
        if(paypalid.equals("")||!paypalid.contains("@")){
            payPalEd.setError("Required");
        }else {
            // setValue on the paypalid child alone leaves the sibling bank fields under
            // BankDetails untouched.
            userDb.child("MyAccount").child("BankDetails").child("paypalid").setValue(paypalid)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Toast.makeText(My_account.this, "PayPal Id Updated Successfully", Toast.LENGTH_SHORT).show();
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Toast.makeText(My_account.this, "Error: "+e.toString(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    /**
     * All six fields must be non-empty. A single blank field shows the toast and nothing is
     * written.
     */
    public void updateBankDetails(){
        String name = fullnameEd.getText().toString();
        String mobile  = mobnumberEd.getText().toString();
        String bankac = bankAcEd.getText().toString();
        String bankifsc = bankIfscEd.getText().toString();
        String bankname = banknameEd.getText().toString();
        String bankupi = bankUpiEd.getText().toString();

        if(name.equals("")|| mobile.equals("")||bankac.equals("")||bankifsc.equals("")||bankname.equals("")||bankupi.equals("")){
            Toast.makeText(this, "Please Fill all the details", Toast.LENGTH_SHORT).show();
        }else {
            // updateChildren merges these six keys into BankDetails, so an existing paypalid child
            // survives the save.
            Map map = new HashMap();
            map.put("name",name);
            map.put("mobile",mobile);
            map.put("bankname",bankname);
            map.put("bankac",bankac);
            map.put("bankifsc",bankifsc);
            map.put("bankupi",bankupi);

            userDb.child("MyAccount").child("BankDetails").updateChildren(map)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Toast.makeText(My_account.this, "Account details updated Successfully", Toast.LENGTH_SHORT).show();
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Toast.makeText(My_account.this, "Error: "+e.toString(), Toast.LENGTH_SHORT).show();
                }
            });
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener must be removed from the same points path it was added to in updatePoints,
        // or it keeps firing after the activity is gone.
        userDb.child("points").removeEventListener(pointsListener);
    }

    public void updatePoints() {
        // This listener fires on attach and on every later change, so the balance label tracks
        // deposits and deductions made elsewhere. Points are stored as a string and read back with
        // String.class.
        pointsListener = userDb.child("points").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // When the points node is missing, the label keeps its layout text.
                if(dataSnapshot.exists()) {
                    String points = dataSnapshot.getValue(String.class);
                    pointTv.setText(points);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

}
