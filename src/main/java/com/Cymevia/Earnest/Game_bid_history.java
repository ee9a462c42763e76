/*
 * Shows the signed-in user's submitted bets as a one-column scrolling list, binding each child of
 * that user's BetOrders node to a BetClass and drawing it with the transaction row layout.
 */
package com.Cymevia.Earnest;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Lists the bets the current user submitted, from Users/<uid>/BetAccount/BetOrders, where
 * NumberForm files them.
 */
public class Game_bid_history extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The deposit history layout is reused here only for its recycler view.
        setContentView(R.layout.activity_deposit_history);
        RecyclerView mRecyclerView = findViewById(R.id.my_recycler_view);
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        // The adapter reuses TransactionActivity's view holder and the transaction_container row,
        // so its three text views take the bet's date, points and details.
        FirebaseRecyclerAdapter<BetClass, TransactionActivity.TransactionViewHolder> adapter = new FirebaseRecyclerAdapter<BetClass, TransactionActivity.TransactionViewHolder>(
                BetClass.class,
                R.layout.transaction_container,
                TransactionActivity.TransactionViewHolder.class,
                FirebaseDatabase.getInstance().getReference().child("Users")
                        .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                        .child("BetAccount").child("BetOrders")) {
            @Override
            protected void populateViewHolder(TransactionActivity.TransactionViewHolder viewHolder, BetClass model, int position) {
                // For example, playdate 12-05 and gametime 1:00 Pm show as "12-05, 1:00 Pm".
                viewHolder.datesTv.setText(model.getPlaydate() + ", " + model.getGametime());
                viewHolder.pointsTv.setText(model.getPoints() + " Points");
                viewHolder.notesTv.setText(model.getGameoption() + ", digits: " + model.getPanna());
            }
        };
        mRecyclerView.setAdapter(adapter);
    }
}
