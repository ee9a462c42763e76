/*
 * Shows the signed-in user's transaction history and live points balance, both read from the
 * database under Users/<uid>/BetAccount. onCreate builds that reference once, starts the balance
 * listener through updatePoints, then binds a FirebaseRecyclerAdapter to its Transactions child.
 * The adapter turns each record into a TransactionsModel and writes it into a
 * TransactionViewHolder. onDestroy stops both the adapter and the points listener, and the points
 * listener is removed through the same reference it was added on.
 */
package com.Cymevia.Earnest;

import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Calendar;
import java.util.Locale;

public class TransactionActivity extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private StaggeredGridLayoutManager mLayoutManager;
    TextView my_balanceTv;
    DatabaseReference userOrderLocation;
    String uid;
    FirebaseRecyclerAdapter<TransactionsModel, TransactionActivity.TransactionViewHolder> firebaseRecyclerAdapter;
    ValueEventListener pointsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);


        // Requires a signed-in user, because getCurrentUser() is dereferenced without a check;
        // everything on this screen hangs off this BetAccount node.
        userOrderLocation = FirebaseDatabase.getInstance().getReference().child("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("BetAccount");

        mRecyclerView = findViewById(R.id.my_recycler_view);

        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        my_balanceTv = findViewById(R.id.my_balance);

        // Runs after my_balanceTv is found, because the listener's callback writes into that view.
        updatePoints();

        // use a staggered grid layout manager
        mLayoutManager
                = new StaggeredGridLayoutManager(
                1, StaggeredGridLayoutManager.VERTICAL);

        // With a span count of 1 the staggered grid shows the items as a single vertical column.
        mRecyclerView.setLayoutManager(mLayoutManager);


        // The adapter listens on the Transactions child and calls populateViewHolder for each
        // record, creating holders of the given class from the transaction_container layout.
        firebaseRecyclerAdapter =
                new FirebaseRecyclerAdapter<TransactionsModel, TransactionActivity.TransactionViewHolder>(
                        TransactionsModel.class, R.layout.transaction_container, TransactionActivity.TransactionViewHolder.class, userOrderLocation.child("Transactions")) {
                    @Override

                    protected void populateViewHolder(final TransactionActivity.TransactionViewHolder viewHolder, final TransactionsModel model, int position) {
                        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
                        // The timestamp is a string of epoch milliseconds; for example, "1000" in
                        // a UTC time zone formats as "01-01-1970 12:00:01 AM" (hh is the 12-hour
                        // clock and a is AM/PM).
                        cal.setTimeInMillis(Long.parseLong(model.getTtmestamp()));
                        String date = DateFormat.format("dd-MM-yyyy hh:mm:ss a", cal).toString();

                        viewHolder.datesTv.setText(date);

                        // The amount string is parsed as a signed integer: positive amounts are
                        // green and negative ones red, while zero sets no color here.
                        if (Integer.parseInt(model.getTamount()) > 0) {
                            viewHolder.pointsTv.setTextColor(Color.GREEN);

                        }
                        if (Integer.parseInt(model.getTamount()) < 0) {
                            viewHolder.pointsTv.setTextColor(Color.RED);

                        }


                        // The raw amount string is shown, so "-50" displays as "-50 Points".
                        viewHolder.pointsTv.setText(model.getTamount() + " Points");
                        viewHolder.notesTv.setText("Notes :" + model.getTnotes());


                    }
                };


        mRecyclerView.setAdapter(firebaseRecyclerAdapter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        firebaseRecyclerAdapter.cleanup();
        // Uses the same points child as updatePoints, so the exact listener registered there is
        // the one removed.
        userOrderLocation.child("points").removeEventListener(pointsListener);
    }


    public void updatePoints() {

        // The returned listener is kept so onDestroy can remove it; it fires once with the current
        // value and again on every change.
        pointsListener = userOrderLocation
                .child("points")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // If the points node is missing, the balance text is left as it was.
                        if (dataSnapshot.exists()) {
                            // Points are read as a String, so the stored value must be a string
                            // rather than a number.
                            String points = dataSnapshot.getValue(String.class);
                            my_balanceTv.setText("Available account Points: \n \n" + points);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

    }


    /**
     * Kept public static with a single View constructor, so the adapter can create it from the
     * class passed to it.
     */
    public static class TransactionViewHolder extends RecyclerView.ViewHolder {
        TextView datesTv, pointsTv, notesTv;

        public TransactionViewHolder(@NonNull View itemView) {
            super(itemView);

            datesTv = itemView.findViewById(R.id.date);
            pointsTv = itemView.findViewById(R.id.points);
            notesTv = itemView.findViewById(R.id.notes);


        }


    }


}
