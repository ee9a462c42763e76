/*
 * Lists the signed-in user's point withdraw requests as a one-column list, reading each child of
 * PointWithdrawRequest as a plain map and showing its time, points, payment type and status.
 */
package com.Cymevia.Earnest;

import android.os.Bundle;
import android.text.format.DateFormat;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/**
 * Lists the current user's requests from Users/<uid>/BetAccount/PointWithdrawRequest, the node
 * WIthdraw_Activity writes to.
 */
public class WithdrawHistory extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_history);
        RecyclerView mRecyclerView = findViewById(R.id.my_recycler_view);
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        // Rows are read as raw maps rather than a model class, and use Deposit_history's view
        // holder and the single_deposit_layout row.
        FirebaseRecyclerAdapter<Map, Deposit_history.DepositViewHolder> firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<Map, Deposit_history.DepositViewHolder>(
                Map.class,
                R.layout.single_deposit_layout,
                Deposit_history.DepositViewHolder.class,
                FirebaseDatabase.getInstance().getReference().child("Users")
                        .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                        .child("BetAccount").child("PointWithdrawRequest")) {
            @Override
            protected void populateViewHolder(Deposit_history.DepositViewHolder viewHolder, Map request, int i) {
                Calendar cal = Calendar.getInstance(Locale.ENGLISH);
                // Each request must hold timestamp as a string of epoch milliseconds, since the
                // cast and parseLong accept no other form.
                cal.setTimeInMillis(Long.parseLong((String) request.get("timestamp")));
                // hh with a gives a 12-hour clock with an AM or PM marker, so 14:30 shows as
                // 02:30:00 PM.
                viewHolder.dateTv.setText(DateFormat.format("dd-MM-yyyy hh:mm:ss a", cal).toString());
                // For example, 500 points by UPI reads "500 Points, UPI"; a missing entry shows as
                // null.
                viewHolder.amountTv.setText(request.get("points") + " Points, " + request.get("paytype"));
                viewHolder.status.setText((String) request.get("status"));
            }
        };
        mRecyclerView.setAdapter(firebaseRecyclerAdapter);
    }
}
