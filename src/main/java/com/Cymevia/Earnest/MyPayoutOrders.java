/*
 * Lists every child of the Prize node as a card with title, description, coin cost and image.
 * Tapping a card or its button opens ItemDetails with that child's key. The adapter is built once
 * in onCreate against the Prize reference and cleaned up in onDestroy. The progress dialog shown
 * at start closes the first time any row is bound, so while Prize has no children it stays up
 * until the user dismisses it.
 */
package com.Cymevia.Earnest;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.Picasso;

public class MyPayoutOrders extends AppCompatActivity {
   RecyclerView mpostlist;

   EditText title,desc;
   Button submit_button;
    String post_keyref;
    public LinearLayoutManager mLayoutManager;
    DatabaseReference mDatabse;
    FirebaseRecyclerAdapter<ItemModel, MyPayoutOrders.ItemViewHolder> firebaseRecyclerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_payout_orders);
        mpostlist=findViewById(R.id.my_recycler_view);
        mLayoutManager = new LinearLayoutManager(this);
        // As on the orders screen, the last child of Prize appears at the top.
        mLayoutManager.setReverseLayout(true);
        mLayoutManager.setStackFromEnd(true);
        mpostlist.setLayoutManager(mLayoutManager);


        // Every child of Prize is read, with no query or ordering applied.
        mDatabse= FirebaseDatabase.getInstance().getReference("Prize");

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Loading..");
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(true);
        progressDialog.show();

        firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<ItemModel, MyPayoutOrders.ItemViewHolder>(
                ItemModel.class,
                R.layout.item_layout,
                MyPayoutOrders.ItemViewHolder.class,
                mDatabse //get from which reference
        )
        {
            @Override
            protected void populateViewHolder(MyPayoutOrders.ItemViewHolder viewHolder, ItemModel model, int position) {
                viewHolder.setTitle(model.getTitle());
                viewHolder.setDesc(model.getDesc());
                viewHolder.setCoin(model.getCoin());
                viewHolder.setImage(MyPayoutOrders.this, model.getImageurl());
                // Runs on every bind. After the first call the dialog is already gone, and
                // cancelling it again has no effect.
                progressDialog.cancel();
                // getRef(position).getKey() is this row's child key under Prize. Each bind
                // replaces both click listeners, so a recycled row opens the item it currently
                // shows.
                final String post_key=getRef(position).getKey();


                viewHolder.buttonplay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Keeps the most recently tapped key in the activity field before passing
                        // it on.
                        post_keyref = post_key;

                        Intent i=new Intent(MyPayoutOrders.this,ItemDetails.class);
                        // ItemDetails receives the Prize child key under the extra name itemId.
                        i.putExtra("itemId",post_keyref);
                        startActivity(i);
                    }
                });

                viewHolder.mview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        post_keyref = post_key;

                        Intent i=new Intent(MyPayoutOrders.this,ItemDetails.class);
                        i.putExtra("itemId",post_keyref);
                        startActivity(i);
                    }
                });

            }
        };
        mpostlist.setAdapter(firebaseRecyclerAdapter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the adapter's listener on the Prize node when the activity goes away.
        firebaseRecyclerAdapter.cleanup();
    }


    /**
     * Each setter looks up its view on every call instead of caching it in the holder.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder{
        View mview;
        Button buttonplay;
        public ItemViewHolder(View itemview){
            super(itemview);
            mview=itemview;
            buttonplay = mview.findViewById(R.id.practiceButton);
        }

        public void setTitle(String str){
            TextView post_title=mview.findViewById(R.id.itemname);
            post_title.setText(str);
        }

        public void setDesc(String str){
            TextView post_desc=mview.findViewById(R.id.itemdesc);
            post_desc.setText(str);
        }

        public void setImage(Context ctx, String image){
            ImageView post_image=mview.findViewById(R.id.postimage);
            // Picasso loads the URL in the background and places the image into the row's view
            // when it arrives.
            Picasso.with(ctx).load(image).into(post_image);
        }

        public void setCoin(String str){
            TextView post_coin=mview.findViewById(R.id.coinsneeded);
            // Appends a unit to the raw value. Example: "250" displays as "250 Coins".
            post_coin.setText(str+" Coins");
        }
    }
}
