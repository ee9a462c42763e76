/*
 * Drives the betting flow from start to finish. ChooseTime lists the day's slots with their result
 * and status, and it starts MainGame for an open slot. MainGame picks a bet type and starts
 * NumberForm. NumberForm collects bets, checks them against the points held and writes them to the
 * database on submit. The slot's display name and topic travel as intent extras through each step,
 * and the tests check that they arrive unchanged at NumberForm.
 */
package com.Cymevia.Earnest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

/** ChooseTime, MainGame and NumberForm: from a slot to submitted bets. */
public class GameTest extends AppTest {

    /**
     * Built once when the class loads, in the same dd-MM-yyyy form that the screens show.
     * Locale.ROOT keeps the digits the same whatever the device locale. Both the shown dates and
     * the Allbets key are compared against it.
     */
    static final String TODAY = new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT).format(new Date());

    @Test
    public void closedSlotsAreDisabledAndAnOpenOneLeadsToTheNumberForm() throws Exception {
        // The asserts below expect slot 11 to be closed and show the result 128-1. They expect
        // slot 12's status in red and slot 13 open, as the starting data gives.
        user("0", "0");
        ActivityController<ChooseTime> controller = Robolectric.buildActivity(ChooseTime.class).setup();
        idle();
        ChooseTime choose = controller.get();
        assertEquals(TODAY, text(choose, R.id.date_today));
        assertFalse(choose.findViewById(R.id.play_bett_button11).isEnabled());
        assertEquals("128-1", text(choose, R.id.betting_result11));
        assertEquals(Color.RED, ((TextView) choose.findViewById(R.id.betting_stat12)).getCurrentTextColor());
        assertTrue(choose.findViewById(R.id.play_bett_button13).isEnabled());

        // Pressing slot 13 starts MainGame with the slot's display name as gamename and its result
        // topic as topic.
        click(choose, R.id.play_bett_button13);
        Intent intent = next(choose);
        assertEquals("1:00 Pm", intent.getStringExtra("gamename"));
        assertEquals("result13", intent.getStringExtra("topic"));
        // After destroy, the old button must no longer follow the database: turning slot 13 off
        // leaves it enabled.
        Button play13 = choose.findViewById(R.id.play_bett_button13);
        controller.destroy();
        db("games/time13/stat").setValue("off");
        idle();
        assertTrue(play13.isEnabled());
        // After deny("games"), opening ChooseTime again must not leave a dialog showing.
        FirebaseDatabase.getInstance().deny("games");
        start(ChooseTime.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // MainGame gets the very intent that ChooseTime produced. The double panna choice must
        // pass gamename and topic on unchanged and add option doublepanna.
        MainGame game = start(MainGame.class, intent);
        click(game, R.id.double_panna);
        intent = next(game);
        assertEquals(NumberForm.class.getName(), intent.getComponent().getClassName());
        assertEquals("doublepanna", intent.getStringExtra("option"));
        assertEquals("1:00 Pm", intent.getStringExtra("gamename"));
        assertEquals("result13", intent.getStringExtra("topic"));
    }

    /**
     * Opens NumberForm as MainGame would, for the 2:00 Pm slot with topic result14. The submit
     * test later checks that this topic gets subscribed.
     */
    NumberForm form(String option) {
        return start(NumberForm.class, new Intent().putExtra("option", option).putExtra("gamename", "2:00 Pm").putExtra("topic", "result14"));
    }

    /**
     * Adds one bet the way a user does: pick the suggestion at index through the list's click
     * listener, type the points, then press add. The listener gets a null parent and a null view,
     * so the form has to work from the position and id alone.
     */
    void bet(NumberForm form, int index, String points) {
        ((AutoCompleteTextView) form.findViewById(R.id.autoCompleteTextView)).getOnItemClickListener().onItemClick(null, null, index, index);
        ((EditText) form.findViewById(R.id.points)).setText(points);
        click(form, R.id.add_button);
    }

    @Test
    public void betsAreAddedDeletedAndSubmittedUnderTheDay() throws Exception {
        // The form starts from 100 points, so playing 65 leaves 35.
        user("100", "0");
        NumberForm form = form("singlepanna");
        assertEquals(TODAY, text(form, R.id.date));
        // Singlepanna offers 120 numbers to choose from.
        assertEquals(120, ((AutoCompleteTextView) form.findViewById(R.id.autoCompleteTextView)).getAdapter().getCount());

        // A 5-point bet is refused with an error on the points field. The totals then count only
        // the 20, 30 and 15 bets: 20 + 30 + 15 = 65, and 100 - 65 = 35.
        bet(form, 0, "5");
        assertNotNull(((EditText) form.findViewById(R.id.points)).getError());
        bet(form, 0, "20");
        bet(form, 1, "30");
        bet(form, 2, "15");
        assertEquals("65 Points", text(form, R.id.playing_coins));
        assertEquals("35 Points", text(form, R.id.remaining_coins));

        // Measured and laid out by hand so the RecyclerView creates view holders that
        // findViewHolderForAdapterPosition can return.
        RecyclerView list = form.findViewById(R.id.my_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(3, list.getAdapter().getItemCount());
        // Deleting the third row (the 15-point bet) asks for confirmation. After the positive
        // button, two rows remain and the total falls from 65 to 50.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("50 Points", text(form, R.id.playing_coins));

        // A second form with Allbets set to null does nothing on submit except show the wait
        // toast.
        NumberForm early = form("singlepanna");
        early.Allbets = null;
        click(early, R.id.submit_button);
        assertEquals("Please wait for today's date", ShadowToast.getTextOfLatestToast());
        // Submitting the first form spends 50 of the 100 points and logs the 30 bet as
        // tamount=-30. It files the bets under Allbets/<today> and the user's BetOrders, and
        // removes the user's TempBet entry. It then subscribes to result14 and shows a success
        // dialog.
        click(form, R.id.submit_button);
        assertEquals("50", read("Users/" + uid + "/BetAccount/points"));
        assertTrue(read("Users/" + uid + "/BetAccount/Transactions").contains("tamount=-30"));
        assertTrue(read("Allbets/" + TODAY).contains("panna=123"));
        assertTrue(read("Users/" + uid + "/BetAccount/BetOrders").contains("panna=124"));
        assertNull(read("TempBet/" + uid));
        // The subscribed topics are read by reflection from the messaging instance's topics field.
        assertTrue(((Set<?>) org.robolectric.util.ReflectionHelpers.getField(
                com.google.firebase.messaging.FirebaseMessaging.getInstance(), "topics")).contains("result14"));
        assertEquals("Submission Successful!", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
    }

    @Test
    public void betsOverThePointsHeldAreRefused() throws Exception {
        // The user holds 40 points. A 50 bet and one whose amount does not fit in an int are
        // queued. Submit must end in the refusal dialog and leave the balance at 40.
        user("40", "0");
        NumberForm form = form("triplepanna");
        bet(form, 9, "50");
        bet(form, 8, "99999999999");
        click(form, R.id.submit_button);
        assertEquals("Do not have enough points ", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        assertEquals("40", read("Users/" + uid + "/BetAccount/points"));
        // The deposit button reachable from the refusal starts Deposit_F_Activity.
        click(form, R.id.goto_deposit);
        assertEquals(Deposit_F_Activity.class.getName(), next(form).getComponent().getClassName());
    }
}
