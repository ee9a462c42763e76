/*
 * Collects a deposit request for points: an amount, a currency from a two-entry spinner, and a
 * proof image picked from the device. The image is picked through chooseImage and
 * onActivityResult, which store its Uri in filePath and set the selected flag. The submit button
 * runs getRequest, which checks the inputs and calls uploadImage. uploadImage sends the file to
 * Firebase Storage, fetches its download URL, and writes one request map under a single push key
 * to both the user's BetAccount/PointRequest list and the top-level PointRequest list. It then
 * clears the form and shows a dialog that leads to Deposit_history.
 */
package com.Cymevia.Earnest;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Deposit_F_Activity extends AppCompatActivity {

    TextView inst1Tv,instTv2;
    EditText amountEd;

    ImageView selectedImageholderView;
    Button selecTImageButton,submit_details_button;

    /**
     * Request code that onActivityResult checks to know the result came from chooseImage.
     */
    public final int PICK_IMAGE_REQUEST = 71;
    /**
     * Uri of the picked image, set in onActivityResult. It is kept after a submission while
     * selected is cleared, so getRequest still demands a new pick.
     */
    private Uri filePath;

    FirebaseStorage storage;
    StorageReference storageReference;

    String uid;
    DatabaseReference User_requestDb,ownerDb;
    private Spinner spinner;
    String currency = null;
    /**
     * Spinner entries in display order; the spinner starts with the first entry, "INR", selected.
     */
    private static final String[] currencies = {"INR", "USD"};
    /**
     * Download URL from the last successful upload, written into the request map as a string.
     */
    Uri imageUrl= null;
    /**
     * Set to "yes" once an image is picked and back to null after a successful submission.
     * getRequest checks this flag, not filePath, to decide whether an image was chosen.
     */
    String selected = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit__f_);

        inst1Tv = findViewById(R.id.deposit_instructions1);
        instTv2= findViewById(R.id.deposit_instructions2);
        amountEd = findViewById(R.id.amountEd);
        selectedImageholderView= findViewById(R.id.selected_image);
        selecTImageButton= findViewById(R.id.addphoto);
        submit_details_button= findViewById(R.id.submit_details);
         spinner = findViewById(R.id.spinner);



        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, currencies);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);


        storage = FirebaseStorage.getInstance();
        storageReference = storage.getReference();
        // Requires a signed-in user, since getCurrentUser() is used without a check.
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The per-user list Users/<uid>/BetAccount/PointRequest, which is the same list
        // Deposit_history displays.
        User_requestDb = FirebaseDatabase.getInstance().getReference().child("Users")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .child("BetAccount").child("PointRequest");

        // Top-level PointRequest list that holds a copy of every user's request, stored under the
        // same key as the per-user copy.
        ownerDb = FirebaseDatabase.getInstance().getReference().child("PointRequest");



       updateInstructions();



        selecTImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                chooseImage();

            }
        });
        submit_details_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getRequest();
            }
        });
    }


    /**
     * Opens a system chooser for any image type. The picked image comes back to onActivityResult
     * with PICK_IMAGE_REQUEST.
     */
    private void chooseImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,"Select Picture"),PICK_IMAGE_REQUEST);
    }

    /**
     * Any other outcome, such as a cancelled pick or a different request code, shows the toast and
     * leaves filePath and selected unchanged, so an earlier pick still counts.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK
                && data != null && data.getData() != null )
        {
            selected  = "yes";
            filePath = data.getData();
            try {
                // Decodes the full image only for the preview. If decoding fails the error is just
                // printed, and the image can still be uploaded because filePath and selected are
                // already set.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                selectedImageholderView.setImageBitmap(bitmap);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        else
        {

            Toast.makeText(Deposit_F_Activity.this,"Please select an image as a proof",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Does nothing when filePath is null. getRequest calls it only once selected is set, which
     * happens together with filePath.
     */
    private void uploadImage(final String amount, final String email, final String currency)
    {
        if(filePath != null)
        {

            // Closed on success or on either failure below. It is left cancelable, so the user can
            // dismiss it while the upload carries on.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Uploading...");
            progressDialog.show();

            // Stored under AddPointRequestPhotos/<uid>/photos/<random UUID>, so each submission
            // gets a new object and never overwrites an earlier proof.
            final StorageReference ref = storageReference.child("AddPointRequestPhotos").child(uid).child("photos/" + UUID.randomUUID().toString());
            ref.putFile(filePath)
                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                            // The download URL can only be fetched once the upload has finished,
                            // which is why this call sits inside the upload's success callback.
                            ref.getDownloadUrl()
                                    .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                        @Override
                                        public void onSuccess(Uri uri) {
                                            imageUrl = uri;

                                            // Every value is stored as a string, including amount
                                            // and timestamp; status starts as "Processing".
                                            Map map = new HashMap();
                                            map.put("uid", uid);
                                            map.put("amount", amount);
                                            map.put("currency", currency);
                                            map.put("email", email);
                                            map.put("status", "Processing");
                                            // Epoch milliseconds stored as text; Deposit_history
                                            // turns it back into a date with Long.parseLong.
                                            map.put("timestamp", String.valueOf(System.currentTimeMillis()));
                                            map.put("imageurl", String.valueOf(imageUrl));

                                           // One push key is generated and reused, so the user's
                                           // copy and the top-level copy share the same id.
                                           String PRid =  User_requestDb.push().getKey();
                                            // Both writes are started without waiting for them to
                                            // finish; the form is cleared and the success dialog
                                            // shown straight away.
                                            User_requestDb.child(PRid).setValue(map);
                                            ownerDb.child(PRid).setValue(map);


                                            // Clearing selected forces a new image pick before the
                                            // next submission.
                                            selected = null;
                                            amountEd.setText("");
                                            selectedImageholderView.setImageDrawable(null);
                                            progressDialog.dismiss();
                                            successDialog();

                                        }
                                    })
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            progressDialog.dismiss();
                                            Toast.makeText(Deposit_F_Activity.this,"Failed "+e.getMessage(),Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        // Reached when the upload itself fails; nothing is written to the database
                        // in this case.
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            progressDialog.dismiss();
                            Toast.makeText(Deposit_F_Activity.this,"Failed "+e.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    })
                    .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                            // Percentage of bytes sent, truncated for display. For example, 1536
                            // of 4096 bytes gives 37.5, shown as "Uploaded 37%".
                            double progress = (100.0 * taskSnapshot.getBytesTransferred()/ taskSnapshot.getTotalByteCount());
                            progressDialog.setMessage("Uploaded "+(int)progress+"%");
                        }
                    });


        }
    }



    public void updateInstructions(){
    }



    /**
     * Checks run in the order amount, image, currency, and only the first failing check is
     * reported. uploadImage runs only when all three pass.
     */
    public void getRequest() {

        // Reads the spinner's current entry, "INR" or "USD".
        currency = spinner.getSelectedItem().toString();
        String amount = amountEd.getText().toString();
        // The signed-in user's email is stored in the request map along with the uid.
        final String email = FirebaseAuth.getInstance().getCurrentUser().getEmail();



        // Only an empty field is rejected. The amount is never parsed, so any text, including
        // spaces, passes and is stored as typed.
        if (amount.equals("")) {
            amountEd.setError("Please put amount");
        } else if (selected == null) {
            Toast.makeText(Deposit_F_Activity.this,"Please choose an image/Screenshot ",Toast.LENGTH_LONG).show();
        }
        else if(currency == null)
        {
            Toast.makeText(Deposit_F_Activity.this,"Please Select Currency ",Toast.LENGTH_LONG).show();
        }
        else
        {

            uploadImage(amount,email,currency);

        }



    }

    /**
     * OK opens Deposit_history and finishes this activity, so pressing back from the history does
     * not return to this form.
     */
    public void successDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(Deposit_F_Activity.this);
        builder.setTitle("Submission Successful!");
        builder.setIcon(R.drawable.ic_check_circle_black_24dp);
        builder.setMessage("Request submitted successfully!\n\nWe will add points " +
                "as soon as we verify the details you have provided.\n" +" Thank You!")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startActivity(new Intent(Deposit_F_Activity.this,Deposit_history.class));
                        finish();
                    }
                });
        builder.show();
    }
}
