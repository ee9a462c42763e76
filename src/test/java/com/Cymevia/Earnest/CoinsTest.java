/*
 * Exercises the wallet-coin features through their screens and the database. It covers jackpot
 * investing and the admin screen that announces a winner, the invite page, cash payouts with a
 * one-time referrer credit, and ordering a prize from the shop. Screens started earlier stay
 * alive, so an update made on one is checked on another; for example, the admin clearing investors
 * re-enables the jackpot button. Coin balances are stored as strings under Users/<uid>/walletcoin
 * and read back with read().
 */
package com.Cymevia.Earnest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Wallet coins: the jackpot and its admin, invites, payouts, the prize shop and orders. */
public class CoinsTest extends AppTest {

    static void dialogType(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    static void dialogClick(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /**
     * Fragments are shown inside a freshly started drawer activity, so fragment.getActivity() is
     * that drawer for row and intent lookups. The idle lets the fragment's database listeners fill
     * its view before it is returned.
     */
    View show(Fragment fragment) {
        MainDrawerActivity drawer = start(MainDrawerActivity.class);
        drawer.show(fragment);
        idle();
        return fragment.getView();
    }

    @Test
    public void investingInTheJackpotAndAnnouncingItsWinner() throws Exception {
        user("0", "15000");
        JackpotActivity jackpot = start(JackpotActivity.class);
        assertEquals("100000", text(jackpot, R.id.amounttxt));
        assertEquals("15000", text(jackpot, R.id.coins));
        click(jackpot, R.id.playjackpot);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // 9999 must be refused with a field error, and 15001 exceeds the 15000 coins and leaves
        // the balance untouched. 12000 goes through, leaving 15000 - 12000 = 3000 coins.
        dialogType(dialog, R.id.cointoinvest, "9999");
        dialogClick(dialog, R.id.participate);
        assertNotNull(((EditText) dialog.findViewById(R.id.cointoinvest)).getError());
        dialogType(dialog, R.id.cointoinvest, "15001");
        dialogClick(dialog, R.id.participate);
        assertEquals("15000", read("Users/" + uid + "/walletcoin"));
        dialogType(dialog, R.id.cointoinvest, "12000");
        dialogClick(dialog, R.id.participate);
        assertFalse(dialog.isShowing());
        assertEquals("3000", read("Users/" + uid + "/walletcoin"));
        assertEquals(View.VISIBLE, jackpot.findViewById(R.id.succestext).getVisibility());
        assertFalse(jackpot.findViewById(R.id.playjackpot).isEnabled());
        // A second investor with 20000 coins brings the admin totals to 12000 + 20000 = 32000 from
        // 2 users.
        db("Jackpot/investors/other/coins").setValue("20000");

        MainDrawerActivity drawer = start(MainDrawerActivity.class);
        ListView menu = drawer.findViewById(R.id.drawer_list);
        assertEquals("Jackpot admin", menu.getItemAtPosition(menu.getCount() - 1));
        // Clicking position 6 of the drawer list is expected to start the admin screen. That
        // started intent is then used to build it.
        menu.performItemClick(null, 6, 6);
        Intent opened = next(drawer);
        assertEquals(JackpotAdmin.class.getName(), opened.getComponent().getClassName());
        JackpotAdmin admin = start(JackpotAdmin.class, opened);
        assertEquals("Total Coins Invested : 32000", text(admin, R.id.coins_invested));
        assertEquals("2 User(s) Participated in Jackpot", text(admin, R.id.users_participated));
        type(admin, R.id.input_name, "Ann");
        click(admin, R.id.submit_button);
        // A name alone fails on the missing date. With both, the investors node is deleted, and
        // the jackpot screen started earlier, still live, turns its play button back on.
        assertNotNull(((EditText) admin.findViewById(R.id.result_date)).getError());
        type(admin, R.id.input_name, "Ann");
        type(admin, R.id.result_date, "01-01-2027");
        click(admin, R.id.submit_button);
        assertNull(read("Jackpot/investors"));
        assertTrue(jackpot.findViewById(R.id.playjackpot).isEnabled());

        click(jackpot, R.id.jackpotresult);
        Intent result = next(jackpot);
        assertEquals(JackpotFragment.class.getName(), result.getComponent().getClassName());
        assertEquals("Winner: Ann\nAnnounced: 01-01-2027", text(start(JackpotFragment.class), R.id.winner));

        click(jackpot, R.id.playjackpot);
        dialog = ShadowDialog.getLatestDialog();
        dialogType(dialog, R.id.cointoinvest, "10000");
        // deny makes the database refuse this user's path. A valid 10000 investment then closes
        // the dialog and shows the " No Internet" toast, leading space included.
        FirebaseDatabase.getInstance().deny("Users/" + uid);
        dialogClick(dialog, R.id.participate);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(" No Internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteShowsCoinsCodeAndInvitesAndShares() throws Exception {
        user("0", "75");
        Map<String, String> invite = new HashMap<>();
        invite.put("email", "bo@example.com");
        invite.put("date", "1 Jan 2027");
        invite.put("status", "Joined");
        db("Users/" + uid + "/invites/friend").setValue(invite);
        Invite fragment = new Invite();
        View view = show(fragment);
        assertEquals("75", text(view, R.id.coins));
        assertEquals("CODE1", text(view, R.id.referralcode));
        // The two spaces before 50 are part of the expected text.
        assertTrue(text(view, R.id.sharetext).contains("receive  50 Credits"));
        assertEquals("bo@example.com", text(row(fragment.getActivity(), 0), R.id.emailofreciver));

        view.findViewById(R.id.invitebutton).performClick();
        // The button starts a chooser, and the chooser intent carries the actual share intent in
        // EXTRA_INTENT.
        Intent share = shadowOf(fragment.getActivity()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("use my refer code  CODE1 to get 50 Credits"));
        view.findViewById(R.id.info).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        about.findViewById(R.id.coolbutton).performClick();
        assertFalse(about.isShowing());
    }

    @Test
    public void aPayoutTakesCoinsAndCreditsTheReferrerOnce() throws Exception {
        // The first user becomes the referrer. signIn then moves uid to a second account, which
        // gets 6000 coins, a pending referral and the referrer's uid.
        String referrer = user("0", "1000");
        signIn("+15553334444");
        db("Users/" + uid + "/walletcoin").setValue("6000");
        db("Users/" + uid + "/whoreferred").setValue(referrer);
        db("Users/" + uid + "/refercase").setValue("pending");
        Payouts fragment = new Payouts();
        View view = show(fragment);
        assertEquals("50000 Credits", text(view, R.id.onedollar));
        assertEquals("5000 Credits", text(view, R.id.tencarddollar));
        assertEquals("Balance = $6.000", text(view, R.id.balance));

        // The thirty card needs more than the 6000 coins held and is refused with a toast.
        view.findViewById(R.id.thirtycard).performClick();
        assertEquals("You Need to have more Coins to withdraw", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 2; i++) {
            view.findViewById(R.id.fiftycard).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialogType(dialog, R.id.cointoinvest, "me@paypal.com");
            dialogClick(dialog, R.id.request);
        }
        // Two fifty-card requests take 6000 down to 4000, so 1000 coins each for a one-dollar
        // request. The referrer goes from 1000 to 1100, so its 100-coin credit is paid once, not
        // per request.
        assertEquals("4000", read("Users/" + uid + "/walletcoin"));
        String request = read("PaymentRequest");
        assertTrue(request.contains("amount=1") && request.contains("paymentno=me@paypal.com") && request.contains("withdrawstat=Pending"));
        assertEquals("1100", read("Users/" + referrer + "/walletcoin"));

        view.findViewById(R.id.payhistory).performClick();
        idle();
        // The history list becomes visible, and its first row shows the one-dollar request.
        assertEquals(View.VISIBLE, view.findViewById(R.id.req2).getVisibility());
        assertEquals("$ 1", text(row(fragment.getActivity(), 0), R.id.amountTv));
        view.findViewById(R.id.myorders).performClick();
        assertEquals(MyOrderDetails.class.getName(), shadowOf(fragment.getActivity()).getNextStartedActivity().getComponent().getClassName());
        view.findViewById(R.id.shop).performClick();
        assertEquals(MyPayoutOrders.class.getName(), shadowOf(fragment.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPrizeIsOrderedWithAFullAddress() throws Exception {
        user("0", "6000");
        MyPayoutOrders shop = start(MyPayoutOrders.class);
        // Row 1 of the shop is the T-shirt at 5000 coins. Its button opens ItemDetails with itemId
        // prize2, and that intent is reused below.
        View row = row(shop, 1);
        assertEquals("T-shirt", text(row, R.id.itemname));
        assertEquals("5000 Coins", text(row, R.id.coinsneeded));
        row.findViewById(R.id.practiceButton).performClick();
        Intent intent = next(shop);
        assertEquals("prize2", intent.getStringExtra("itemId"));

        // prize1 is built with a controller so it can be destroyed; it must show the not-eligible
        // message with its button off. Two seconds of main-looper time after destroy must leave
        // imageid unchanged.
        ActivityController<ItemDetails> first = Robolectric.buildActivity(ItemDetails.class, new Intent().putExtra("itemId", "prize1")).setup();
        idle();
        ItemDetails item = first.get();
        assertFalse(item.findViewById(R.id.practiceButton).isEnabled());
        assertEquals(View.VISIBLE, item.findViewById(R.id.msgNotEligible).getVisibility());
        int image = item.imageid;
        first.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(image, item.imageid);
        item = start(ItemDetails.class, intent);
        assertEquals(View.VISIBLE, item.findViewById(R.id.shippingAddress).getVisibility());
        int[] fields = {R.id.input_name, R.id.Country, R.id.pincode, R.id.fulladress};
        // Four address fields get distinct text, and the missing contact number is refused. Once
        // added, the order leaves 6000 - 5000 = 1000 coins.
        for (int field : fields) type(item, field, "x" + field);
        click(item, R.id.practiceButton);
        assertEquals("Please fill all the fields", ShadowToast.getTextOfLatestToast());
        type(item, R.id.contactno, "5550001");
        click(item, R.id.practiceButton);
        assertEquals("1000", read("Users/" + uid + "/walletcoin"));
        assertEquals(read("Orders"), read("Users/" + uid + "/Orders"));
        assertEquals(MyOrderDetails.class.getName(), next(item).getComponent().getClassName());

        // Built through a controller so the same activity can be paused, stopped and restarted
        // below.
        ActivityController<MyOrderDetails> controller = Robolectric.buildActivity(MyOrderDetails.class).setup();
        idle();
        MyOrderDetails orders = controller.get();
        assertEquals("1000", text(orders, R.id.coins));
        View order = row(orders, 0);
        assertEquals("T-shirt", text(order, R.id.itemname));
        assertEquals("Status: Processing", ((Button) order.findViewById(R.id.practiceButton)).getText().toString());
        assertTrue(text(order, R.id.shipping).contains("5550001"));
        // The adapter taken before the pause-to-resume cycle must still hold one item after
        // another order is written and the looper idles.
        RecyclerView.Adapter<?> stopped = ((RecyclerView) orders.findViewById(R.id.my_recycler_view)).getAdapter();
        controller.pause().stop().restart().start().resume();
        db("Users/" + uid + "/Orders/later").setValue(Collections.singletonMap("timestamp", "0"));
        idle();
        assertEquals(1, stopped.getItemCount());
    }
}
