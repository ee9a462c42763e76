/*
 * Shows the signed-in user's deposit requests as a live list read from
 * Users/<uid>/BetAccount/PointRequest, the list Deposit_F_Activity writes to. A
 * FirebaseRecyclerAdapter turns each entry into a DepositModel and binds its date, currency with
 * amount, and status into a DepositViewHolder row. Tapping a row opens a dialog that loads the
 * entry's proof image with Picasso. The adapter keeps listening until onDestroy calls cleanup.
 */
package com.Cymevia.Earnest;

import android.app.Dialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.Locale;

public class Deposit_history extends AppCompatActivity {

    private StaggeredGridLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    String uid;
    DatabaseReference pointRequestDb;
    FirebaseRecyclerAdapter<DepositModel,DepositViewHolder> firebaseRecyclerAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_history);
        mRecyclerView = findViewById(R.id.my_recycler_view);

        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Points at BetAccount; the adapter below lists its PointRequest child.
        pointRequestDb = FirebaseDatabase.getInstance().getReference().child("Users")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .child("BetAccount");


        // A staggered grid with one vertical column lays the rows out as a plain list.
        mRecyclerView.setLayoutManager(mLayoutManager = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL));

        // The arguments are the model class each entry is converted to, the row layout, the holder
        // class, and the reference to list. The adapter follows changes under that reference while
        // it is in use.
        firebaseRecyclerAdapter =
                new FirebaseRecyclerAdapter<DepositModel, DepositViewHolder>(
                        DepositModel.class,
                        R.layout.single_deposit_layout,
                        DepositViewHolder.class,
                        pointRequestDb.child("PointRequest")
                ) {
                    @Override
                    protected void populateViewHolder(DepositViewHolder viewHolder,
                                                      final DepositModel deposit, int i) {

                        // Set on every bind because rows are reused, so each tap shows the image
                        // of the entry currently bound to that row.
                        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showImage(deposit.getImageurl());
                            }
                        });


                        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
                        // timestamp must be a numeric string of epoch milliseconds, as
                        // Deposit_F_Activity writes it; any other text makes parseLong throw
                        // NumberFormatException.
                        cal.setTimeInMillis(Long.parseLong(deposit.getTimestamp()));
                        // "hh" is a 12-hour clock and "a" its AM/PM marker, so 13:05 is shown as
                        // 01:05 PM.
                        String dateTime = DateFormat.format("dd-MM-yyyy hh:mm:ss a", cal).toString();
                        viewHolder.dateTv.setText(dateTime);
                        // Joined with no separator, so currency "INR" and amount "500" are shown
                        // as "INR500".
                        String mPrice = deposit.getCurrency() + deposit.getAmount();
                        viewHolder.amountTv.setText(mPrice);
                        viewHolder.status.setText(deposit.getStatus());


                    }
                };
        mRecyclerView.setAdapter(firebaseRecyclerAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the adapter's database listening, so no updates reach the destroyed activity.
        firebaseRecyclerAdapter.cleanup();
    }



    /**
     * Holds the three text views of one single_deposit_layout row, looked up once when the row is
     * created.
     */
    public static class DepositViewHolder extends RecyclerView.ViewHolder {


        TextView amountTv, status, dateTv;

        public DepositViewHolder(View itemView) {
            super(itemView);
           amountTv = itemView.findViewById(R.id.amountTv);
           status= itemView.findViewById(R.id.statusTv);
           dateTv = itemView.findViewById(R.id.timeTv);

        }
    }

    /**
     * Picasso loads the image asynchronously, so the dialog may appear before the picture does.
     * setCancelable(true) lets the back key or a tap outside close it.
     */
    public void showImage(String imageUrl)
    {

        Dialog imgDialog = new Dialog(Deposit_history.this);
        imgDialog.setContentView(R.layout.image_popup);
        ImageView image = imgDialog.findViewById(R.id.image);
        Picasso.with(this).load(imageUrl).into(image);

        imgDialog.show();
        imgDialog.setCancelable(true);
    }


}
