/*
 * Shows one prize from Prize/<itemId>, cycles through its images and lets the user order it with a
 * shipping address when their wallet holds enough coins. onCreate binds the views, starts an image
 * slideshow driven by a CountDownTimer and reads the prize once; only after that read has set
 * productvalCoin does it call updatecoin(), whose live listener on walletcoin compares the balance
 * with the price and enables or disables buying. The buy handler writes one order map under both
 * the global Orders node and the user's own Orders node with a shared pushed key; once the global
 * write succeeds it stores the reduced balance and opens MyOrderDetails. onDestroy cancels the
 * timer and detaches the coin listener.
 */
package com.Cymevia.Earnest;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

public class ItemDetails extends AppCompatActivity {

    String itemId;
    TextView title,desc,price,msgelgbl,msgNotelgbl;
    ImageView pImage;
    Button buyButton;
    /**
     * Latest wallet balance parsed by the walletcoin listener; the buy handler subtracts the price
     * from this cached value.
     */
    int coin;
    /**
     * Index of the next child under Images to load; advanced after each hit and reset to 0 once
     * the index passes the last image.
     */
    int imageid=0;
    DatabaseReference userOrders,userOwnDb,mDatabse;
    ImageButton rightButton,leftButton;
    /**
     * Price in coins parsed from the prize record; it is 0 until that read returns.
     */
    int productvalCoin;
    String productname;
    CardView shippingAddress;
    EditText nameEd,countryEd,pinCodeEd,fullAdressEd,contactNoEd;
    CountDownTimer countDownTimer;
    ValueEventListener coinListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_details);
        // itemId is used as a database child key right away, so the launching intent must supply
        // it.
        itemId=getIntent().getStringExtra("itemId");
        title=findViewById(R.id.itemname);
        desc=findViewById(R.id.itemdesc);
        price=findViewById(R.id.coinsneeded);
        pImage=findViewById(R.id.postimage);
        buyButton=findViewById(R.id.practiceButton);
        msgelgbl=findViewById(R.id.msgEligible);
        msgNotelgbl=findViewById(R.id.msgNotEligible);
        shippingAddress=findViewById(R.id.shippingAddress);
        nameEd=findViewById(R.id.input_name);
        countryEd=findViewById(R.id.Country);
        pinCodeEd=findViewById(R.id.pincode);
        fullAdressEd=findViewById(R.id.fulladress);
        contactNoEd=findViewById(R.id.contactno);
        mDatabse= FirebaseDatabase.getInstance().getReference("Prize").child(itemId);
        userOrders= FirebaseDatabase.getInstance().getReference("Orders");
        userOwnDb= FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("Orders");
        updateImage();
        // Ticks every 1.5 s for 2,000,000 ms (about 33 minutes), loading the next image on each
        // tick; after that span the picture only changes when tapped.
        countDownTimer = new CountDownTimer(2000000, 1500) {

            public void onTick(long millisUntilFinished) {
                updateImage();
            }

            @Override
            public void onFinish() {
            }
        }.start();


        pImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateImage();
            }
        });

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String name=nameEd.getText().toString();
                final String contactno=contactNoEd.getText().toString();
                final String country=countryEd.getText().toString();
                final String fulladdress=fullAdressEd.getText().toString();
                final String pincode=pinCodeEd.getText().toString();
                // All five address fields must be non-empty; the text is compared without
                // trimming, so input made only of spaces counts as filled.
                if (!name.equals("")&& !contactno.equals("")&&!country.equals("")&&!fulladdress.equals("")&&!pincode.equals("")) {
                    Map<String, String> Orders = new HashMap<>();
                    Orders.put("name", name);
                    Orders.put("contactno",contactno);
                    Orders.put("country",country);
                    Orders.put("fulladdress",fulladdress );
                    Orders.put("pincode", pincode);
                    Orders.put("userid", FirebaseAuth.getInstance().getCurrentUser().getUid());
                    Orders.put("email", FirebaseAuth.getInstance().getCurrentUser().getEmail());
                    // Order time stored as epoch milliseconds in string form, like every other
                    // value in this map.
                    Orders.put("timestamp", String.valueOf(System.currentTimeMillis()));
                    Orders.put("productname", productname);
                    Orders.put("status", "Processing");
                    Orders.put("productvalcoin", String.valueOf(productvalCoin));
                    // push() generates a unique, time-ordered key locally; reusing it under the
                    // user's own Orders keeps the two copies of the order matched.
                    final String key = userOrders.push().getKey();
                    // This copy's write is not awaited; only the global Orders write below drives
                    // the success and failure handling.
                    userOwnDb.child(key).setValue(Orders);
                    userOrders.child(key).setValue(Orders).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void unused) {
                            // New balance comes from the cached values: with coin 500 and
                            // productvalCoin 300 the wallet becomes "200". The walletcoin listener
                            // then fires again and recomputes eligibility.
                            FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("walletcoin").setValue(String.valueOf(coin - productvalCoin));
                            shippingAddress.setVisibility(View.GONE);
                            nameEd.setText("");
                            pinCodeEd.setText("");
                            contactNoEd.setText("");
                            countryEd.setText("");
                            fullAdressEd.setText("");
                            Toast.makeText(ItemDetails.this, "Order Successful, You will get confirmation soon ", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(ItemDetails.this, MyOrderDetails.class);
                            startActivity(i);
                            // Closing this screen means Back from the order list does not return
                            // to the filled-in order form.
                            finish();
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Toast.makeText(ItemDetails.this, "Order failed, " + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    });
                    }
                    else
                    {
                        Toast.makeText(ItemDetails.this, "Please fill all the fields", Toast.LENGTH_SHORT).show();

                    }
            }
        });

        // Single read of the prize record; updatecoin() is started only inside it so the
        // eligibility check never compares against the default price of 0.
        mDatabse.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
              if (snapshot.exists())
              {
                  ItemModel itemModel=snapshot.getValue(ItemModel.class);
                  title.setText(itemModel.getTitle());
                  desc.setText("Description:\n"+itemModel.getDesc());
                  price.setText(itemModel.getCoin()+" Coins");
                  Picasso.with(ItemDetails.this).load(itemModel.getImageurl()).into(pImage);
                  // getCoin() returns text, so a non-numeric price throws NumberFormatException
                  // here.
                  productvalCoin=Integer.parseInt(itemModel.getCoin());
                  productname=itemModel.getTitle();
                  updatecoin();
              }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(ItemDetails.this, "Something went Wrong, please try again", Toast.LENGTH_SHORT).show();
            }
        });






    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownTimer.cancel();
        // coinListener is set only after the prize read succeeds, hence the null check; it is
        // removed from the same walletcoin reference it was registered on.
        if (coinListener != null) {
            FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("walletcoin").removeEventListener(coinListener);
        }
    }

    /**
     * Live listener on the user's walletcoin value: each change updates the shown balance, caches
     * it in coin and toggles the buy controls against productvalCoin.
     */
    public void updatecoin() {

        coinListener = FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("walletcoin").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                String coinstring = snapshot.getValue(String.class);
                // A missing or non-numeric walletcoin value makes this parse throw.
                coin = Integer.valueOf(coinstring);
                TextView walletcoinTv = findViewById(R.id.coins);
                walletcoinTv.setText(coinstring);

                // An equal balance counts as enough: with 300 coins and a 300-coin prize the
                // eligible message, address form and enabled buy button are shown.
                if (coin >=productvalCoin) {
                    msgelgbl.setVisibility(View.VISIBLE);
                    msgNotelgbl.setVisibility(View.GONE);
                    buyButton.setAlpha(1);
                    buyButton.setEnabled(true);
                    shippingAddress.setVisibility(View.VISIBLE);
                }
                else
                {
                    msgNotelgbl.setVisibility(View.VISIBLE);
                    msgelgbl.setVisibility(View.GONE);
                    buyButton.setAlpha(0.4f);
                    buyButton.setEnabled(false);
                    shippingAddress.setVisibility(View.GONE);
                }

            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

    }


    /**
     * Loads Prize/<itemId>/Images/<imageid> once; on a hit it shows that URL and advances the
     * index, on a miss it only resets the index, so the current picture stays for one extra tick.
     * Example with images 0 and 1: ticks show 0, then 1, then a miss resets, then 0 again.
     */
    public void updateImage() {
        FirebaseDatabase.getInstance().getReference().child("Prize").child(itemId).child("Images").child(String.valueOf(imageid)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {


                    String imgUrl = snapshot.getValue(String.class);
                    // A failed download shows the sync drawable in place of the image and a toast.
                    Picasso.with(ItemDetails.this).load(imgUrl).error(R.drawable.ic_sync_black_24dp).into(pImage, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                            Toast.makeText(ItemDetails.this, "An error occurred slider", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Advanced as soon as the URL is found, whether or not the image download
                    // later succeeds.
                    imageid++;

                } else {
                    imageid = 0;
                }

            }

            @Override
            public void onCancelled(DatabaseError error) {
                Toast.makeText(ItemDetails.this, "Something went Wrong in slider", Toast.LENGTH_SHORT).show();

            }
        });

    }

}
