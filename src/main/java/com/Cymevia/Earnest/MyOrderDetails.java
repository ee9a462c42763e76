/*
 * Shows the signed-in user's orders from Users/<uid>/Orders in a list and keeps the user's
 * walletcoin value live in a label. onCreate sets up a reversed, end-stacked list and attaches the
 * wallet listener. onStart checks once whether any orders exist and, if so, builds a
 * FirebaseRecyclerAdapter over that node. onStop cleans up the adapter, and onDestroy detaches the
 * wallet listener. Every reference is built from getCurrentUser().getUid(), so a signed-in user is
 * required.
 */
package com.Cymevia.Earnest;

import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Calendar;
import java.util.Locale;

public class MyOrderDetails extends AppCompatActivity {
     RecyclerView mpostlist;
    TextView orderStat;String post_keyref;
    public LinearLayoutManager mLayoutManager;
    DatabaseReference mDatabse;
    FirebaseRecyclerAdapter<OrderModel,OrderViewHolder> firebaseRecyclerAdapter;
    ValueEventListener coinListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_details);
        mpostlist=findViewById(R.id.my_recycler_view);
        mLayoutManager = new LinearLayoutManager(this);
        // Reverse layout combined with stack-from-end puts the adapter's last item at the top of
        // the screen and starts the list scrolled there.
        mLayoutManager.setReverseLayout(true);
        mLayoutManager.setStackFromEnd(true);
        mpostlist.setLayoutManager(mLayoutManager);
        orderStat=findViewById(R.id.orderStat);
        updatecoin();
    }

    @Override
    public void onStart() {
        super.onStart();
        mDatabse= FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("Orders");

        // This one-time read only decides between building the adapter and showing the "No Orders
        // Found!" message. Once built, the adapter listens to the same node on its own.
        mDatabse.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(dataSnapshot.exists()){
                    orderStat.setText("Loading Orders......");
                    // A new adapter is built on every onStart and replaces the one that onStop cleaned up.
                    firebaseRecyclerAdapter=new FirebaseRecyclerAdapter<OrderModel, OrderViewHolder>(
                            OrderModel.class,
                            R.layout.order_item_layout,
                            OrderViewHolder.class,
                            mDatabse

                    ) {
                        @Override
                        protected void populateViewHolder(OrderViewHolder viewHolder, OrderModel model, int position) {
                            viewHolder.pNameTv.setText(model.getProductname());

                            Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                            // timestamp must be a string of epoch milliseconds, because
                            // Long.parseLong throws on anything else. The pattern gives
                            // day-month-year followed by a 12-hour time with an AM/PM marker.
                            calendar.setTimeInMillis(Long.parseLong(model.getTimestamp()));
                            final String dateTime = DateFormat.format("dd-MM-yyyy hh:mm:ss a", calendar).toString();
                            viewHolder.pdetailsTv.setText(dateTime);

                            viewHolder.coinsTv.setText(model.getProductvalcoin()+" Coins");

                            // Fields are joined by string concatenation, so any missing field
                            // shows as the text "null".
                            String shipping = "Shipping Address: "+ model.getName() + ","  + model.getContactno() + ", "
                                    + model.getCountry() + ", " + model.getFulladdress() + ", " + model.getPincode();
                            viewHolder.shippingTv.setText(shipping);

                            // The status text is shown on the row's Button rather than a TextView.
                            viewHolder.status.setText("Status: "+model.getStatus());




                        }
                    };
                    mpostlist.setAdapter(firebaseRecyclerAdapter);
                    orderStat.setText("Your Orders");
                }else{
                    orderStat.setText("No Orders Found! ");
                    orderStat.setTextColor(Color.RED);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                orderStat.setText("Could not load your orders");
                orderStat.setTextColor(Color.RED);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // The adapter is built only in the branch where orders exist. It is still null if the
        // orders read has not returned or found no orders.
        if (firebaseRecyclerAdapter != null) {
            firebaseRecyclerAdapter.cleanup();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same walletcoin path as updatecoin, so the listener is removed from the
        // location it was added to.
        FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("walletcoin").removeEventListener(coinListener);
    }


    /**
     * Looks up the row's views from order_item_layout once per holder. It is public static with a
     * single View constructor so that FirebaseRecyclerAdapter can create it from
     * OrderViewHolder.class.
     */
    public static class OrderViewHolder extends RecyclerView.ViewHolder{
       View mview;
        TextView pNameTv,pdetailsTv,shippingTv,coinsTv;
        Button status;
        public OrderViewHolder(View itemview){
            super(itemview);
            mview=itemview;
            status = mview.findViewById(R.id.practiceButton);
            pNameTv = mview.findViewById(R.id.itemname);
            pdetailsTv = mview.findViewById(R.id.itemdesc);
            coinsTv  = mview.findViewById(R.id.coinsneeded);
            shippingTv = mview.findViewById(R.id.shipping);
        }
    }

    /**
     * walletcoin is read as a String. A missing node yields null, and setText shows that as empty
     * text.
     */
    public void updatecoin() {
        FirebaseDatabase root = FirebaseDatabase.getInstance();
        DatabaseReference ref = root.getReference("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("walletcoin");

        // Unlike the orders read, this listener stays attached until the activity is destroyed, so
        // later wallet changes update the text.
        coinListener = ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String coins = dataSnapshot.getValue(String.class);
                // The label is looked up on every change instead of being cached in a field.
                TextView c = findViewById(R.id.coins);
                c.setText(coins);
            }

            // Errors leave the label showing its last value.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

}
