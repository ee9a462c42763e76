/*
 * Fragment that shows the user's coin balance, its dollar value, a live payment history list and
 * four withdrawal tiers. UpdatecoinValue first reads Appsetting for the coins-per-dollar rate and
 * the referral credit, and only then calls updatecoin to attach the wallet listener, so the
 * conversion uses the loaded rate. A tier click compares the cached balance with the tier's cost,
 * stores that cost in payoutCoins and opens the PayPal dialog. Submitting the dialog writes the
 * request, deducts the coins and then runs the one-time referral credit. updateAdcount keeps
 * adcount and totalearn cached for the request record.
 */
package com.Cymevia.Earnest;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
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

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class Payouts extends Fragment {

    private RecyclerView mRecyclerView;
    private StaggeredGridLayoutManager mLayoutManager;
    Dialog dialog ;
    /**
     * dollarval is the number of coins per dollar, read from Appsetting/onedollar; it is 1 until
     * loaded. giverCredit is the number of coins credited to the referrer, read from
     * Appsetting/givercredit.
     */
    int dollarval=1 , giverCredit;
    /**
     * dollar holds the balance converted to dollars (coin / dollarval).
     */
    double amount , dollar;
    TextView walletcoinTv ,  pStatus , bal , paymentnoS;
    TextView onedollar, fivedollar, tendollar ,newtendollar , payhistory;
    CardView fiftyC,thirtyC, fortyC, tenC , shopC;
    Button payoutbutton , historybtn ;
    LinearLayout paLayout , req1;
    /**
     * Cached walletcoin balance, refreshed by the listener in updatecoin and used both for tier
     * checks and for the deduction.
     */
    int coin = 0 ;
    /**
     * Cost of the chosen tier. A card click sets it before opening the dialog, and withdrawbal
     * reads it.
     */
    int payoutCoins = 0 ;
    String exist = "yes" , paypalId , dateWithoutTime ,  adcount, totalearnfrom;
    private String desc;
    /**
     * Stored so onDestroyView can detach them; userListener watches the whole Users/<uid> node.
     */
    private ValueEventListener coinListener, userListener;
    /**
     * Binds the date, amount and status views of one payment_history_layout row.
     */
    public static class PaymentViewHolder extends RecyclerView.ViewHolder {
        TextView amount , date ;
        TextView status;

        public PaymentViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.timeTv);
            amount = itemView.findViewById(R.id.amountTv);
            status = itemView.findViewById(R.id.statusTv);
        }
    }

    private ProgressBar progressBar;


    public Payouts() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_payouts, container, false);
        getActivity().setTitle("Payments");

        walletcoinTv = rootView.findViewById(R.id.coins);
        paLayout =rootView.findViewById(R.id.payoutlayout);
        payoutbutton =rootView.findViewById(R.id.payoutsbtn);
        historybtn =rootView.findViewById(R.id.payhistory);
        req1 =rootView.findViewById(R.id.req2);
        bal =rootView.findViewById(R.id.balance);
        thirtyC = rootView.findViewById(R.id.thirtycard);
        fortyC = rootView.findViewById(R.id.fortycard);
        fiftyC = rootView.findViewById(R.id.fiftycard);
        tenC = rootView.findViewById(R.id.tencard);
        shopC = rootView.findViewById(R.id.shop);
        newtendollar =rootView.findViewById(R.id.tencarddollar);
        pStatus =rootView.findViewById(R.id.status);
        onedollar  =rootView.findViewById(R.id.onedollar);
        fivedollar  =rootView.findViewById(R.id.fivedollar);
        tendollar  =rootView.findViewById(R.id.tendollar);
        payhistory = rootView.findViewById(R.id.pay_history_stat);

        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        // Shows a non-cancelable progress dialog until the settings arrive; the wallet listener is
        // attached from inside its callback.
        UpdatecoinValue();
        updateAdcount();
        mRecyclerView = rootView. findViewById(R.id.my_recycler_view);
        // This progress view is hidden when the first payment row is bound, so it stays visible
        // when the user has no payments.
        progressBar = rootView.findViewById(R.id.tv_no_movies);


        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        if (mRecyclerView != null) {
            mRecyclerView.setHasFixedSize(true);
        }

        Button orders = rootView.findViewById(R.id.myorders);
        orders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent o = new Intent(getContext(),MyOrderDetails.class);
                startActivity(o);
            }
        });

        shopC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent o = new Intent(getContext(),MyPayoutOrders.class);
                startActivity(o);
            }
        });


        ImageButton info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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




        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(mLayoutManager);
        // This older FirebaseRecyclerAdapter constructor takes the model class, row layout, holder
        // class and query. It listens to Users/<uid>/payments and binds each child as a
        // PaymentModel.
        FirebaseRecyclerAdapter firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<PaymentModel, PaymentViewHolder>(
                PaymentModel.class,
                R.layout.payment_history_layout,
                PaymentViewHolder.class,
                databaseReference.child("Users").child(uid).child("payments")
        ) {

            @Override
            protected void populateViewHolder(PaymentViewHolder viewHolder, PaymentModel payment, int position) {
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }



                viewHolder.amount.setText("$ " + payment.getAmount());
                viewHolder.date.setText(payment.getDate());
                viewHolder.status.setText(payment.getWithdrawstat());


            }
        };
        mRecyclerView.setAdapter(firebaseRecyclerAdapter);


        // Switches to the payout tab: the payout button is highlighted, the history list is hidden
        // and the tier layout is shown.
        payoutbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payoutbutton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                payoutbutton.setTextColor(Color.WHITE);
                req1.setVisibility(View.GONE);
                paLayout.setVisibility(View.VISIBLE);
                historybtn.setTextColor(getResources().getColor(R.color.colorPrimary));
                historybtn.setBackgroundColor(Color.WHITE);
            }
        });

        historybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                historybtn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                historybtn.setTextColor(Color.WHITE);
                paLayout.setVisibility(View.GONE);
                payoutbutton.setTextColor(getResources().getColor(R.color.colorPrimary));
                payoutbutton.setBackgroundColor(Color.WHITE);
                String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
                // One-shot check of whether any payments exist, to choose between the
                // empty-history message and the list.
                FirebaseDatabase.getInstance().getReference().child("Users").child(uid).child("payments").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                        if(!dataSnapshot.exists()) {
                            payhistory.setVisibility(View.VISIBLE);
                            req1.setVisibility(View.GONE);
                        }
                        else{
                            payhistory .setVisibility(View.GONE);
                            req1.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
            }
        });

        // Tier costs as multiples of dollarval: tenC costs 5, thirtyC 50, fortyC 100 and fiftyC 1.
        // With dollarval 100, tenC needs 500 coins and pays $5. Each card's label is set in
        // UpdatecoinValue with the same multiplier.
        tenC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Compares against the cached balance; before the wallet listener delivers, coin
                // is 0 and every tier is refused.
                if (coin>=dollarval*5) {
                    payoutCoins = dollarval * 5;
                    showPaymentDialog();
                }
                else{
                    Toast.makeText(getContext(), "You Need to have more Coins to withdraw", Toast.LENGTH_SHORT).show();
                }
            }
        });


        thirtyC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (coin>=dollarval*50) {
                    payoutCoins = dollarval * 50;
                    showPaymentDialog();
                }else{
                    Toast.makeText(getContext(), "You Need to have more Coins to withdraw", Toast.LENGTH_SHORT).show();
                }
            }
        });


        fortyC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (coin>=dollarval*100) {
                    payoutCoins = dollarval * 100;
                    showPaymentDialog();
                }else{
                    Toast.makeText(getContext(), "You Need to have more Coins to withdraw ", Toast.LENGTH_SHORT).show();
                }
            }
        });



        fiftyC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (coin>=dollarval*1) {
                    payoutCoins = dollarval * 1;
                    showPaymentDialog();
                }else{
                    Toast.makeText(getContext(), "You Need to have more Coins to withdraw", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listeners are detached from the same nodes they were added on: walletcoin for
        // coinListener, the user node for userListener.
        DatabaseReference userRef = FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        if (coinListener != null) {
            userRef.child("walletcoin").removeEventListener(coinListener);
        }
        userRef.removeEventListener(userListener);
    }

    /**
     * Attaches a persistent listener to Users/<uid>/walletcoin; each value updates the label, the
     * cached coin and the dollar balance.
     */
    public void updatecoin()
    {
        DatabaseReference userCoinRef = FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("walletcoin");
        coinListener = userCoinRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                String value = dataSnapshot.getValue(String.class);
                walletcoinTv.setText(value);
                coin = Integer.valueOf(value);

                // For example, value "250" with dollarval 100 gives 2.5, shown as "Balance =
                // $2.500".
                dollar = Double.parseDouble(value)/dollarval;
                bal.setText("Balance = $"+ String.format("%.3f", dollar ));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }


    /**
     * Opens the request dialog; the request is only sent when the PayPal id field is non-empty.
     */
    public void showPaymentDialog(){
        dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.paymentdialog);
        final EditText details = dialog.findViewById(R.id.cointoinvest);
        Button requestButton = dialog.findViewById(R.id.request);
        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (details.getText().toString().equals("")){
                    details.setError("Enter PayPal id");
                }
                else{
                    paypalId = details.getText().toString();
                    // The request is written and the coins deducted first; the referral check is
                    // then started, and the dialog is closed after both have been issued.
                    withdrawbal();
                    checkWhoReferedcredit();
                    dialog.cancel();
                }
            }
        });
        dialog.show();
        dialog.setCancelable(true);
    }

    /**
     * Writes one payment request both to PaymentRequest/<key> and to Users/<uid>/payments/<key>,
     * then sets the wallet to the cached balance minus the tier cost.
     */
    public void withdrawbal(){
        final ProgressDialog progressdialog = new ProgressDialog(getContext());
        progressdialog.setMessage("Please wait..");
        progressdialog.getActionBar();
        progressdialog.setCancelable(false);
        progressdialog.show();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        DatabaseReference payment = FirebaseDatabase.getInstance().getReference("PaymentRequest");
        // The push key is generated on the client and used as the id of both records, and is also
        // stored as requestid inside them.
        String reqid = payment.push().getKey();

        DatabaseReference payment2 = FirebaseDatabase.getInstance().getReference("Users").child(uid).child("payments").child(reqid);

        DateFormat df = DateFormat.getDateInstance(DateFormat.FULL);
        // The date is formatted in full style, without time, in the "PST" time zone, and saved as
        // the request's date.
        df.setTimeZone(TimeZone.getTimeZone("PST"));
        dateWithoutTime = df.format(new Date());
        Map userData = new HashMap();
        userData.put("withdrawstat","Pending");
        userData.put("paymentmethod","PayPal");
        userData.put("paymentno",paypalId);
        // Integer division. Because payoutCoins is always dollarval times the tier multiplier, the
        // result is exact: 500 / 100 gives "5".
        userData.put("amount",String.valueOf(payoutCoins/dollarval));
        userData.put("userid",uid);
        userData.put("date",dateWithoutTime);
        userData.put("adcount",adcount);
        userData.put("totalearn",totalearnfrom);
        userData.put("requestid",reqid);

        // These writes are asynchronous; the progress dialog is closed and the toast shown right
        // after they are issued, not on completion.
        payment.child(reqid).setValue(userData);
        DatabaseReference userCoinRef = FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("walletcoin");
        // The deduction uses the cached balance. For example, coin 620 and payoutCoins 500 write
        // "120".
        int withdrawcoin = coin - payoutCoins;
        userCoinRef.setValue(String.valueOf(withdrawcoin));
        payment2.setValue(userData);

        progressdialog.cancel();
        Toast.makeText(getContext(), "Payment Request sent successfully", Toast.LENGTH_SHORT).show();

    }

    /**
     * Reads the Appsetting node once, parses the rate and the referral credit, labels the four
     * tiers and then attaches the wallet listener.
     */
    public void UpdatecoinValue(){

        final ProgressDialog progressdialog = new ProgressDialog(getContext());
        progressdialog.setMessage("Please wait..");
        progressdialog.getActionBar();
        progressdialog.setCancelable(false);
        progressdialog.show();
        final DatabaseReference dataref = FirebaseDatabase.getInstance().getReference();
        dataref.child("Appsetting").addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                String onecoin = dataSnapshot.child("onedollar").getValue(String.class);
                String gc = dataSnapshot.child("givercredit").getValue(String.class);
                // Both settings are stored as strings and parsed as decimal integers.
                giverCredit = Integer.parseInt(gc);
                dollarval = Integer.parseInt(onecoin);
                // The labels use the same multipliers as the card checks: onedollar pairs with
                // thirtyC (50), fivedollar with fortyC (100), tendollar with fiftyC (1) and
                // newtendollar with tenC (5).
                onedollar.setText(String.valueOf(dollarval*50)+" Credits");
                fivedollar.setText(String.valueOf(dollarval*100)+" Credits");
                tendollar.setText(String.valueOf(dollarval*1)+" Credits");
                newtendollar.setText(String.valueOf(dollarval*5)+" Credits");
                // Called only after dollarval is set, so the first balance conversion already uses
                // the loaded rate.
                updatecoin();
                progressdialog.dismiss();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(getContext(), "Something is Wrong. Retry", Toast.LENGTH_SHORT).show();
                progressdialog.dismiss();
            }
        });
    }

    /**
     * Keeps adcount and totalearn from the user node cached for the next payment request;
     * totalearn defaults to "0" when it is absent.
     */
    public void updateAdcount(){
        DatabaseReference coinRef = FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        userListener = coinRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {

                    adcount = dataSnapshot.child("adcount").getValue(String.class);
                    if (dataSnapshot.child("totalearn").exists()) {
                        totalearnfrom = dataSnapshot.child("totalearn").getValue(String.class);
                    }else{
                        totalearnfrom = "0";
                    }

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    /**
     * If the user has a whoreferred entry and refercase is "pending", adds giverCredit to the
     * referrer's walletcoin, writes an invite status, and sets refercase to "credited" so later
     * withdrawals skip it. For example, a referrer at 40 with giverCredit 10 becomes "50", with
     * status "10 Coins Received".
     */
    public void checkWhoReferedcredit(){
        final DatabaseReference userCoinRef;
        userCoinRef = FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        final String myID =  FirebaseAuth.getInstance().getCurrentUser().getUid();
        userCoinRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.child("whoreferred").exists()) {
                    String refercase = dataSnapshot.child("refercase").getValue(String.class);
                    final String agentuid = dataSnapshot.child("whoreferred").getValue(String.class);
                    if (refercase.equals("pending")) {
                        final DatabaseReference agentuserCoinRef = FirebaseDatabase.getInstance().getReference("Users").child(agentuid).child("walletcoin");
                        agentuserCoinRef.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                // When the referrer has no walletcoin node, nothing is written and
                                // refercase stays "pending".
                                if(dataSnapshot.exists()){
                                    int value = Integer.parseInt(dataSnapshot.getValue(String.class));
                                    int updatedvalue = value + giverCredit;
                                    agentuserCoinRef.setValue(String.valueOf(updatedvalue));
                                    DatabaseReference invitestat =FirebaseDatabase.getInstance().getReference("Users").child(agentuid).child("invites").child(myID).child("status");
                                    invitestat.setValue( String.valueOf(giverCredit) + " Coins Received");
                                    userCoinRef.child("refercase").setValue("credited");
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });

                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }
}
