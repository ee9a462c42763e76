package com.Cymevia.Earnest;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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
        setContentView(R.layout.activity_deposit_history);
        RecyclerView mRecyclerView = findViewById(R.id.my_recycler_view);
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        FirebaseRecyclerAdapter<BetClass, MovieViewHolder> adapter = new FirebaseRecyclerAdapter<BetClass, MovieViewHolder>(
                BetClass.class,
                R.layout.transaction_container,
                MovieViewHolder.class,
                FirebaseDatabase.getInstance().getReference().child("Users")
                        .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                        .child("BetAccount").child("BetOrders")) {
            @Override
            protected void populateViewHolder(MovieViewHolder viewHolder, BetClass model, int position) {
                viewHolder.dateTv.setText(model.getPlaydate() + ", " + model.getGametime());
                viewHolder.pointsTv.setText(model.getPoints() + " Points");
                viewHolder.notesTv.setText(model.getGameoption() + ", digits: " + model.getPanna());
            }
        };
        mRecyclerView.setAdapter(adapter);
    }

    public static class MovieViewHolder extends RecyclerView.ViewHolder {

        TextView dateTv, pointsTv, notesTv;

        public MovieViewHolder(View itemView) {
            super(itemView);
            dateTv = itemView.findViewById(R.id.date);
            pointsTv = itemView.findViewById(R.id.points);
            notesTv = itemView.findViewById(R.id.notes);
        }
    }
}
