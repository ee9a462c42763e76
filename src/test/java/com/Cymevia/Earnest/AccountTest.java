/*
 * Drives the account screens end to end against the database record made by user(). It covers
 * transaction colours, a deposit with an uploaded proof image, a withdrawal checked against the
 * balance, bid and result listings, and saving bank and payment details. Each test checks both
 * what the screen shows and what is stored. That is usually the request under the user's
 * BetAccount and its copy at the top-level path of the same name.
 */
package com.Cymevia.Earnest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** Points history, deposits, withdrawals, bid history, results and the account's details. */
public class AccountTest extends AppTest {

    @Test
    public void transactionsShowCreditsGreenAndDebitsRed() throws Exception {
        user("70", "0");
        // The test expects the deposit under key a as row 0 and the bet under key b as row 1. A
        // positive amount is drawn green, and a negative one red with a " Points" suffix.
        db("Users/" + uid + "/BetAccount/Transactions/a").setValue(new TransactionsModel("0", "100", "Deposit"));
        db("Users/" + uid + "/BetAccount/Transactions/b").setValue(new TransactionsModel("1000", "-30", "Bet"));
        TransactionActivity history = start(TransactionActivity.class);
        assertTrue(text(history, R.id.my_balance).endsWith("70"));
        assertEquals(Color.GREEN, ((TextView) row(history, 0).findViewById(R.id.points)).getCurrentTextColor());
        assertEquals("-30 Points", text(row(history, 1), R.id.points));
        assertEquals(Color.RED, ((TextView) row(history, 1).findViewById(R.id.points)).getCurrentTextColor());
        assertEquals("Notes :Bet", text(row(history, 1), R.id.notes));
    }

    @Test
    public void aDepositUploadsItsProofAndIsListedWithIt() throws Exception {
        user("0", "0");
        Deposit_F_Activity deposit = start(Deposit_F_Activity.class);
        // Submitting with no amount must set an error on the field. With an amount but no image it
        // must show a toast instead.
        click(deposit, R.id.submit_details);
        assertNotNull(((EditText) deposit.findViewById(R.id.amountEd)).getError());
        type(deposit, R.id.amountEd, "500");
        click(deposit, R.id.submit_details);
        assertEquals("Please choose an image/Screenshot ", ShadowToast.getTextOfLatestToast());

        // A 20000-byte temporary file is the chosen image. The addphoto click starts a picker, and
        // receiveResult hands that started intent back with the file's URI.
        File proof = File.createTempFile("proof", ".png");
        Files.write(proof.toPath(), new byte[20000]);
        click(deposit, R.id.addphoto);
        shadowOf(deposit).receiveResult(shadowOf(deposit).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(proof)));
        ((Spinner) deposit.findViewById(R.id.spinner)).setSelection(1);
        // Uploads land as files under this directory in the temp folder. Clearing it first means
        // the wait loop ends on this test's upload, not on a leftover file.
        File photos = new File(System.getProperty("java.io.tmpdir"), "firebase-storage/AddPointRequestPhotos/" + uid + "/photos");
        if (photos.isDirectory()) for (File f : photos.listFiles()) f.delete();
        // Clicked without idling. The loop then runs main-looper tasks one at a time and stops the
        // moment the upload has written a file, instead of draining everything past that point.
        deposit.findViewById(R.id.submit_details).performClick();
        while (!photos.isDirectory() || photos.list().length == 0) shadowOf(Looper.getMainLooper()).runOneTask();
        // With the uploaded file removed before the remaining tasks run, the test expects the
        // progress dialog closed and nothing in PointRequest. Only the second submission,
        // confirmed in its dialog, stores a request.
        for (File f : photos.listFiles()) f.delete();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(read("PointRequest"));
        click(deposit, R.id.submit_details);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent intent = next(deposit);
        assertEquals(Deposit_history.class.getName(), intent.getComponent().getClassName());
        String request = read("Users/" + uid + "/BetAccount/PointRequest");
        // The request is checked through its Map toString text. Spinner position 1, chosen above,
        // is expected to yield USD.
        assertTrue(request.contains("amount=500") && request.contains("currency=USD") && request.contains("status=Processing"));
        assertEquals(request, read("PointRequest"));

        Deposit_history history = start(Deposit_history.class);
        View row = row(history, 0);
        assertEquals("USD500", text(row, R.id.amountTv));
        row.performClick();
        ImageView image = ShadowDialog.getLatestDialog().findViewById(R.id.image);
        String stored = request.replaceAll(".*imageurl=([^,}]*).*", "$1");
        assertEquals(20000, new File(Uri.parse(stored).getPath()).length());
        assertNotNull(image);
    }

    @Test
    public void aWithdrawalIsCheckedWrittenTwiceAndListed() throws Exception {
        user("100", "0");
        WIthdraw_Activity withdraw = start(WIthdraw_Activity.class);
        assertEquals("100", text(withdraw, R.id.my_balance));
        type(withdraw, R.id.amountEd, "150");
        click(withdraw, R.id.submit_details);
        // 150 exceeds the balance of 100, so a dialog titled with the amount appears and nothing
        // is written. 60 fits and goes on through the confirmation.
        assertEquals("You don't have 150 Points", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        assertNull(read("PointWithdrawRequest"));

        type(withdraw, R.id.amountEd, "60");
        click(withdraw, R.id.submit_details);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(WithdrawHistory.class.getName(), next(withdraw).getComponent().getClassName());
        String request = read("Users/" + uid + "/BetAccount/PointWithdrawRequest");
        assertTrue(request.contains("points=60") && request.contains("paytype=Bank Transfer"));
        assertEquals(request, read("PointWithdrawRequest"));

        View row = row(start(WithdrawHistory.class), 0);
        // The history row joins the points and the payment type, and a new request shows as
        // Processing.
        assertEquals("60 Points, Bank Transfer", text(row, R.id.amountTv));
        assertEquals("Processing", text(row, R.id.statusTv));
    }

    @Test
    public void bidsAndResultsAreListed() throws Exception {
        user("0", "0");
        // The row is expected to show the date then the time, and the game type then the digits,
        // from this one pushed bid.
        db("Users/" + uid + "/BetAccount/BetOrders").push().setValue(new BetClass("123", "20", "2:00 Pm", "singlepanna", "01-01-2027", uid));
        View row = row(start(Game_bid_history.class), 0);
        assertEquals("01-01-2027, 2:00 Pm", text(row, R.id.date));
        assertEquals("singlepanna, digits: 123", text(row, R.id.notes));

        String results = text(start(Game_Results_Activity.class), R.id.results);
        // The results text must begin with these three slot lines, the third still awaiting its
        // result.
        assertTrue(results.startsWith("11:00 Am : 128-1\n12:00 Pm : 367-6\n1:00 Pm : Result awaited"));
    }

    @Test
    public void bankDetailsAndPayPalIdAreSavedAndShownAgain() throws Exception {
        user("5", "0");
        My_account account = start(My_account.class);
        type(account, R.id.paypalid_ed, "ann.example.com");
        click(account, R.id.submit_details_paypal);
        // A payment id without @ must be refused with a field error before the valid one is saved.
        assertNotNull(((EditText) account.findViewById(R.id.paypalid_ed)).getError());
        type(account, R.id.paypalid_ed, "ann@example.com");
        click(account, R.id.submit_details_paypal);
        assertEquals("PayPal Id Updated Successfully", ShadowToast.getTextOfLatestToast());

        // Maps field text to view ids, typed now and read back later. HashMap order does not
        // matter, since each field is typed and checked on its own.
        Map<String, Integer> fields = new HashMap<>();
        fields.put("Ann", R.id.full_name_ed);
        fields.put("5550001", R.id.mob_number);
        fields.put("First Bank", R.id.bank_name);
        fields.put("FB0001", R.id.bank_ifsc);
        fields.put("12345678", R.id.bank_ac_no);
        for (Map.Entry<String, Integer> field : fields.entrySet()) type(account, field.getValue(), field.getKey());
        click(account, R.id.submit_bank_details);
        // All five bank fields are not enough; without a UPI id the save is refused.
        assertEquals("Please Fill all the details", ShadowToast.getTextOfLatestToast());
        type(account, R.id.upi_id, "ann@upi");
        click(account, R.id.submit_bank_details);
        assertEquals("Account details updated Successfully", ShadowToast.getTextOfLatestToast());

        // Reopening the screen checks that the balance of 5 and every saved value are read back
        // from storage.
        account = start(My_account.class);
        assertEquals("5", text(account, R.id.my_balance));
        for (Map.Entry<String, Integer> field : fields.entrySet()) assertEquals(field.getKey(), text(account, field.getValue()));
        assertEquals("ann@upi", text(account, R.id.upi_id));
        assertEquals("ann@example.com", text(account, R.id.paypalid_ed));
    }
}
