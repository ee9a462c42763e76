/*
 * Shows the signed-in user's wallet coins, referral code and the list of people they invited, and
 * lets them share an invite message. onCreateView binds the views and starts two reads: a live
 * listener on the user's node that fills the coin count and referral code, and a one-time read of
 * the Appsetting node that fills the reward amounts and the explanatory text. invite() builds its
 * message from the fields those callbacks have stored so far. A FirebaseRecyclerAdapter turns each
 * child of the user's invites node into a row, and onDestroyView cleans up the adapter and
 * detaches the coin listener.
 */
package com.Cymevia.Earnest;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class Invite extends Fragment {

    String email;
    /**
     * Referral code taken from the user's promocode field by updatecoin(); it is both displayed
     * and placed in the share message.
     */
    String refercode ;
    TextView refercodeTv;
    TextView walletcoinTv;
    Button share;
    /**
     * Reward amount for the invited friend, read once from Appsetting by UpdatereferCoin(); like
     * referText and givercredit it stays null until that read returns.
     */
    String refercoin;
    String referText;
    String givercredit;
    TextView shareTextview;
    private LinearLayout history_layout;
    private TextView history_stat;
    private String desc;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    String adcount;
    private RecyclerView mRecyclerView;
    private StaggeredGridLayoutManager mLayoutManager;
    private ProgressBar progressBar;
    /**
     * Created in onCreateView and cleaned up in onDestroyView, so onDestroyView relies on
     * onCreateView having run first.
     */
    private FirebaseRecyclerAdapter<ReferModel, ReferViewHolder> adapter;
    /**
     * Listener instance returned by addValueEventListener, kept so onDestroyView can detach
     * exactly this listener.
     */
    private ValueEventListener coinListener;
    public Invite() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_invite, container, false);
        getActivity().setTitle("Invite and Earn");
         walletcoinTv = view.findViewById(R.id.coins);
        share = view.findViewById(R.id.invitebutton) ;
        refercodeTv = view.findViewById(R.id.referralcode);
        shareTextview = view.findViewById(R.id.sharetext);
        history_layout =view.findViewById(R.id.req2);
        history_stat =view.findViewById(R.id.refer_history_stat);
        final FirebaseDatabase database = FirebaseDatabase.getInstance();
        final DatabaseReference mReff;
        mReff = database.getReference();
        // Both calls start asynchronous reads whose callbacks write into the TextViews bound
        // above, so the views must be found before these calls.
        updatecoin();
        UpdatereferCoin();
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                invite();

            }
        });
        ImageButton infobutton = view.findViewById(R.id.info);

        infobutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog adialog = new Dialog(getContext());
                adialog.setContentView(R.layout.about);
                Button cool = adialog.findViewById(R.id.coolbutton);
                cool.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        adialog.dismiss();
                    }
                });
               adialog.show();
                adialog.setCancelable(true);

            }
        });


        // recycler view
        mRecyclerView = view.findViewById(R.id.my_recycler_view);
        progressBar = view.findViewById(R.id.tv_no_movies);
        history_stat=view.findViewById(R.id.refer_history_stat);
        history_layout=view.findViewById(R.id.req2);

        // getCurrentUser() is dereferenced directly, so the screen requires a signed-in user.
        final String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        if (mRecyclerView != null) {
            mRecyclerView.setHasFixedSize(true);
        }
        // One-time existence check on the invites node: with no children the empty-history message
        // shows and the list container hides, otherwise the reverse; being a single read, it does
        // not react to invites added while the screen is open.
        mReff.child("Users").child(uid).child("invites").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (!snapshot.exists()) {
                    history_stat.setVisibility(View.VISIBLE);
                    history_layout.setVisibility(View.GONE);
                } else {
                    history_stat.setVisibility(View.GONE);
                    history_layout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
        // vertical staggered grid with a single column
        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        //  setting adapter to recycler view
        {

            // FirebaseUI constructor taking the model class, row layout, holder class and query;
            // each child under invites is deserialized to ReferModel and handed to
            // populateViewHolder in list order.
            adapter = new FirebaseRecyclerAdapter<ReferModel, ReferViewHolder>
                    (ReferModel.class, R.layout.refersingleelement, ReferViewHolder.class,
                            mReff.child("Users").child(uid).child("invites")) {
                @Override
                protected void populateViewHolder(ReferViewHolder viewHolder, ReferModel model, int position) {
                    // The first bound row hides the progress bar and reveals the list; later rows
                    // find the bar already gone and skip this step.
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                        history_layout.setVisibility(View.VISIBLE);
                    }

                    viewHolder.email.setText(model.getEmail());
                    viewHolder.date.setText(model.getDate());
                    viewHolder.status.setText(model.getStatus());
                }
            };
            mRecyclerView.setAdapter(adapter);


        }
        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The coin listener is removed from the same Users/uid reference it was added to, because
        // removal matches both the path and the listener instance.
        adapter.cleanup();
        FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).removeEventListener(coinListener);
    }

    /**
     * Holds the date, email and status TextViews of one refersingleelement row; the adapter builds
     * it from the class object, which is why it is public static and takes a View in its
     * constructor.
     */
    public static class ReferViewHolder extends RecyclerView.ViewHolder {
        TextView email,status,date;
        public ReferViewHolder(View itemView) {
            super(itemView);
            date= itemView.findViewById(R.id.timeTv);
             email = itemView.findViewById(R.id.emailofreciver);
             status = itemView.findViewById(R.id.statusTv);
        }
    }

    /**
     * Attaches a persistent listener on Users/uid; every change to that node rewrites the coin
     * count, caches email and refercode, and shows the code. The returned listener is stored in
     * coinListener for onDestroyView.
     */
    public void updatecoin() {

        coinListener = FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                String coin = snapshot.child("walletcoin").getValue(String.class);
                walletcoinTv.setText(coin);
                email = snapshot.child("email").getValue(String.class);
                refercode = snapshot.child("promocode").getValue(String.class);
                refercodeTv.setText(refercode);

            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

    }
    public void invite() {

        // A plain-text ACTION_SEND intent routed through a chooser, so the user picks which app
        // sends the message.
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        String appPackageName =  getContext().getPackageName(); // getPackageName() from Context or Activity object
        String appurl;
        try {
            // The store listing URL is built from this app's own package name.
            appurl = "https://play.google.com/store/apps/details?id=" + appPackageName;
        } catch (android.content.ActivityNotFoundException anfe) {
            appurl = "https://play.google.com/store/apps/details?id=" + appPackageName;
        }
        shareIntent.setType("text/plain");
        // Example: with referText "Join now", refercode "AB12" and refercoin "50", the body is
        // "Join now use my refer code  AB12 to get 50 Credits", then the URL on a new line.
        String shareBody = referText + " use my refer code  " + refercode + " to get " + refercoin + " Credits" + "\n" + appurl;
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Pocket Dollar  App");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(shareIntent,"Share with.."));
    }

    /**
     * Reads Appsetting once; per the text shown, refercoin is what the invited friend receives and
     * givercredit what the inviter receives after the friend's first payout. A cancelled read
     * shows a retry toast.
     */
    public void UpdatereferCoin(){

        FirebaseDatabase.getInstance().getReference().child("Appsetting").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                 refercoin = snapshot.child("refercoin").getValue(String.class);
                 referText = snapshot.child("refertext").getValue(String.class);
                 givercredit=snapshot.child("givercredit").getValue(String.class);
                 shareTextview.setText("Invite your friend, he will instant receive  " + refercoin + " Credits.\nWhen he makes his first payout, you will receive +" + givercredit + " Credits");
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Toast.makeText(getContext(), "Something is Wrong. Retry", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
