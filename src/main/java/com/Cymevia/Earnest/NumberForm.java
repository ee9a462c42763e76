/*
 * Lets the user build a list of pending bets for one game and option, then commit them against
 * their point balance. onCreate reads the gamename, option and topic extras, asks the getDateCall
 * callable for the date that keys Allbets, and starts a live listener that mirrors the points
 * balance into int_account_points. Each add writes a BetClass under a timestamp key in
 * tempBetStore. The FirebaseRecyclerAdapter lists those entries and the onStart listener totals
 * them into playingPoints. placeBets copies each pending bet into Allbets and the user's BetOrders
 * under one push key, deducts its points, logs a transaction, clears the pending list and
 * subscribes to the result topic.
 */
package com.Cymevia.Earnest;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.google.firebase.messaging.FirebaseMessaging;

public class NumberForm extends AppCompatActivity {

    TextView gamename;
    /**
     * gametime holds the "gamename" extra. date stays null until the getDateCall callable
     * succeeds.
     */
    String gametime, option, topic, date, account_points;
    Button addbutton, submitButton, gotodeposit;
    DatabaseReference tempBetStore, userOrderLocation, Allbets;
    EditText pointsEd;
    String[] pannas;
    LinearLayout calcLayout;
    String uid;
    String selectedPanna;
    TextView dateTv;


    String points;
    TextView playing_coinTv;
    TextView remaining_coins;
    /**
     * Holds the parsed balance. It stays 0 until the first points snapshot arrives, and placeBets
     * also lowers it locally as it deducts each bet.
     */
    int int_account_points=0;

    private RecyclerView mRecyclerView;
    private StaggeredGridLayoutManager mLayoutManager;
    private FirebaseRecyclerAdapter<BetClass, BetViewHolder> adapter;
    private ValueEventListener betsListener, pointsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number_form);

        gametime = getIntent().getStringExtra("gamename");
        option = getIntent().getStringExtra("option");
        topic = getIntent().getStringExtra("topic");

        gamename = findViewById(R.id.game_name);
        gamename.setText(gametime+" - "+option);
        dateTv = findViewById(R.id.date);

        addbutton = findViewById(R.id.add_button);
        gotodeposit = findViewById(R.id.goto_deposit);
        pointsEd = findViewById(R.id.points);
        playing_coinTv = findViewById(R.id.playing_coins);
        remaining_coins = findViewById(R.id.remaining_coins);
        submitButton = findViewById(R.id.submit_button);
        calcLayout = findViewById(R.id.calcLayout);
        mRecyclerView = findViewById(R.id.my_recycler_view);

        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        // The call is asynchronous, so date and Allbets stay null until it succeeds. A bet added
        // before then is built with a null date.
        FirebaseFunctions.getInstance().getHttpsCallable("getDateCall").call().addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(NumberForm.this, "Failed"+e, Toast.LENGTH_LONG).show();
            }
        }).addOnSuccessListener(new OnSuccessListener<HttpsCallableResult>() {
            @Override
            public void onSuccess(HttpsCallableResult httpsCallableResult) {
                date = httpsCallableResult.getData()+"";
                dateTv.setText(date);
                // Allbets is assigned only here, and placeBets uses it being non-null as its sign
                // that the date has arrived.
                Allbets = FirebaseDatabase.getInstance().getReference().child("Allbets").child(date);
            }
        });

        // Pending bets live under TempBet keyed by uid, so each user's unsubmitted list is
        // separate and persists until placeBets clears it.
        tempBetStore = FirebaseDatabase.getInstance().getReference().child("TempBet").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("Bets");
        userOrderLocation = FirebaseDatabase.getInstance().getReference().child("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("BetAccount");
        updatePoints();

        // The option extra chooses which string array feeds the dropdown suggestions. Any other
        // value leaves pannas unset and only shows the toast.
        if(option.equals("singledigit")) {

            pannas = getResources().getStringArray(R.array.singledigit);
        } else if(option.equals("singlepanna")) {

            pannas= getResources().getStringArray(R.array.singletrial);
        } else if(option.equals("doublepanna")) {

            pannas= getResources().getStringArray(R.array.doubletrial);
        } else if(option.equals("triplepanna")) {

            pannas = getResources().getStringArray(R.array.tripletrial);
        }else {
            Toast.makeText(this, "Please go back and choose an option to play", Toast.LENGTH_SHORT).show();
        }
        gotodeposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() closes this screen, so returning from the deposit screen does not land
                // back on this form.
                Intent intent = new Intent(NumberForm.this, Deposit_F_Activity.class);
                startActivity(intent);
                finish();
            }
        });

        addbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String points = pointsEd.getText().toString();
                // selectedPanna is non-null only after an item is picked from the dropdown,
                // because any typing resets it.
                if(selectedPanna== null ){
                    Toast.makeText(NumberForm.this, "Please choose Panna option from dropdown", Toast.LENGTH_SHORT).show();
                }else {
                    if(points.equals("")){
                        pointsEd.setError("Must be greater than or equal to 10");
                    }else if(Integer.parseInt(points)<10){
                        pointsEd.setError("Must be greater than or equal to 10");

                    }else if(Integer.parseInt(points)>=10 && selectedPanna!=null) {
                        BetClass bc = new BetClass(selectedPanna,points,gametime,option,date,uid);
                        // The key is the current time in milliseconds, so entries sort in the
                        // order they were added. Two adds within the same millisecond would share
                        // a key, and the second would replace the first.
                        tempBetStore.child(String.valueOf(System.currentTimeMillis())).setValue(bc);
                        pointsEd.setText("");
                    }
                }

            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                placeBets();
            }
        });

        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter is bound to tempBetStore, so the list follows every add, delete and the
        // clear done in placeBets without manual refresh.
        adapter = new FirebaseRecyclerAdapter<BetClass, BetViewHolder>(BetClass.class, R.layout.betdatacontainer, BetViewHolder.class, tempBetStore) {
            @Override
            protected void populateViewHolder(final BetViewHolder viewHolder, BetClass model, int position) {
                viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(NumberForm.this);
                        builder.setTitle("Confirmation");
                        builder.setIcon(R.drawable.ic_warning_black_24dp);
                        builder.setMessage("Are you sure you want to delete this  ?")
                                .setPositiveButton("Yes , Delete", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        // The position is rechecked at confirm time because the
                                        // row may have been removed while the dialog was open.
                                        // getRef maps the position to that entry's database
                                        // reference.
                                        if (viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                                            getRef(viewHolder.getAdapterPosition()).removeValue()
                                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                        @Override
                                                        public void onComplete(@NonNull Task<Void> task) {
                                                            Toast.makeText(NumberForm.this, "Deleted Successfully ", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }).addOnFailureListener(new OnFailureListener() {
                                                @Override
                                                public void onFailure(Exception e) {
                                                    Toast.makeText(NumberForm.this, " Failed deleting", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    }
                                })
                                .setNegativeButton("No, Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.show();

                    }
                });

                // Each row shows the stored panna and points strings exactly as they were written
                // by the add button.
                viewHolder.digit.setText(model.getPanna());
                viewHolder.pointsTv.setText(model.getPoints());
            }

        };
        mRecyclerView.setAdapter(adapter);

        // Every entry of the chosen pannas array becomes a dropdown suggestion.
        final ArrayAdapter pannaAdapter = new ArrayAdapter(this, android.R.layout.select_dialog_item, pannas);

        AutoCompleteTextView autoCompleteTextView = findViewById(R.id.autoCompleteTextView);
        //Threshold will start checking from 1 characters . And from 1st you will get suggestion.
        autoCompleteTextView.setThreshold(1);
        //Set adapter to AutoCompleteTextView
        autoCompleteTextView.setAdapter(pannaAdapter);
        autoCompleteTextView.setTextColor(Color.BLACK);

        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the adapter by position, so it is the suggestion actually
                // shown at that row of the filtered list.
                selectedPanna = (String) pannaAdapter.getItem(position);
            }
        });

        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit after a pick clears the selection, so only a value chosen from the list
                // can be added.
                selectedPanna = null;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * Sum of points across all pending bets. placeBets compares it with the balance.
     */
    int playingPoints =0;

    @Override
    protected void onStart() {
        super.onStart();
        playingPoints=0;
        // The total is rebuilt from zero on every snapshot so entries are not counted twice. For
        // example, bets of 10 and 25 give 35, and with a balance of 100 the remaining label reads
        // 65.
        betsListener = tempBetStore.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                playingPoints=0;
                if(dataSnapshot.exists()){

                    // The labels are rewritten on each pass, so they end with the full total after
                    // the last child.
                    for(DataSnapshot snapshot : dataSnapshot.getChildren()){
                        String points = snapshot.child("points").getValue(String.class);
                        playingPoints = playingPoints + Integer.parseInt(points);
                        calcLayout.setVisibility(View.VISIBLE);
                        playing_coinTv.setText(playingPoints+ " Points");
                        remaining_coins.setText((int_account_points-playingPoints)+ " Points");
                    }

                }else {
                    // An empty pending list hides the totals panel; this also happens right after
                    // placeBets clears tempBetStore.
                    calcLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(NumberForm.this, "Error loading...", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removing the listener here pairs with adding it in onStart, so repeated start/stop
        // cycles do not stack listeners.
        tempBetStore.removeEventListener(betsListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cleanup detaches the adapter's own database listener. The points listener from
        // updatePoints is removed separately.
        adapter.cleanup();
        userOrderLocation.child("points").removeEventListener(pointsListener);
    }

    public void placeBets(){

        // Allbets is null until getDateCall succeeds, so submission is blocked until the date is
        // known.
        if (Allbets == null) {
            Toast.makeText(this, "Please wait for today's date", Toast.LENGTH_SHORT).show();
            return;
        }
        // Compares the balance with the last computed pending total. A balance of 50 against 60
        // pending opens errorDialog and writes nothing.
        if(int_account_points>=playingPoints) {

            // Reads the pending list once, so the bets committed are exactly those present at the
            // time of the press.
            tempBetStore.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()){
                            BetClass bc = snapshot.getValue(BetClass.class);
                            // One push key is reused for Allbets and BetOrders so both copies of a
                            // bet share the same id.
                            String mPushKey = Allbets.push().getKey();
                            String digit = bc.getPanna();
                            String points = bc.getPoints();
                            String gameTime = bc.getGametime();
                            String gamedetails = bc.getGameoption()+", digits: "+digit+", "+gameTime+", "+points+" Points";
                            TransactionsModel model = new TransactionsModel(String.valueOf(System.currentTimeMillis()),"-"+points, gamedetails);
                            // Deduction is cumulative. With a balance of 100 and bets of 10 and
                            // 25, it writes "90" then "65", because the local balance is updated
                            // before the next bet instead of waiting for the listener.
                            int remaining_points = int_account_points-Integer.parseInt(points);
                            int_account_points = remaining_points;
                            userOrderLocation.child("points").setValue(String.valueOf(remaining_points));
                            // Each bet also adds a transaction record with a negative amount and a
                            // readable summary of game, digits, time and points.
                            userOrderLocation.child("Transactions").push().setValue(model);
                            Allbets.child(mPushKey).setValue(bc);
                            userOrderLocation.child("BetOrders").child( mPushKey).setValue(bc);
                        }
                        // Clearing the node empties the adapter's list and fires the bets
                        // listener, which hides the totals panel.
                        tempBetStore.setValue(null);
                        // Subscribing to the topic passed in by the caller lets result messages
                        // for this game reach the device.
                        subscribeToResultTopic();
                        successDialog();
                    } else {
                        Toast.makeText(NumberForm.this, "Nothing found", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Toast.makeText(NumberForm.this, "Error loading...", Toast.LENGTH_SHORT).show();
                }
            });
        }else {
            errorDialog();
        }
    }

    public void subscribeToResultTopic() {
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toast.makeText(getApplicationContext(), "Successful", Toast.LENGTH_LONG).show();

                    }

                });
    }


    /**
     * FirebaseRecyclerAdapter creates holders from this class, which is passed in at adapter
     * construction, using the single View constructor.
     */
    public static class BetViewHolder extends RecyclerView.ViewHolder {
        TextView digit;
        TextView pointsTv;
        TextView deleteButton;

        public BetViewHolder(View v) {
            super(v);
            digit = v.findViewById(R.id.digit);
            pointsTv = v.findViewById(R.id.points);
            deleteButton = v.findViewById(R.id.delete);
        }

    }
    /**
     * Points are stored as a string and parsed to int on every change. A missing node leaves
     * int_account_points unchanged.
     */
    public void updatePoints() {
        pointsListener = userOrderLocation.child("points").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(dataSnapshot.exists()){
                    account_points = dataSnapshot.getValue(String.class);
                    int_account_points = Integer.parseInt(account_points);

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }


    /**
     * Shown after all pending bets are written and the list is cleared.
     */
    public void successDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Submission Successful!");
        builder.setIcon(R.drawable.ic_check_circle_black_24dp);
        builder.setMessage("Submitted successfully!\n\nYou can keep track of result by visiting Game result section.\nThank you!")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }
    //out of balance
    public void errorDialog(){
        // Shown from placeBets when the balance is below the pending total; no bets are written in
        // that case.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Do not have enough points ");
        builder.setIcon(R.drawable.ic_warning_black_24dp);
        builder.setMessage("Please visit deposit sections and Collect points to play.\nThank you!")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

}
