/*
 * Verifies the phone number passed in the launching intent with an SMS code through Firebase phone
 * auth, then sends the user to the right screen. onCreate reads the extras and requests a code at
 * once, and mCallBack stores the verificationId when the code is sent or completes verification by
 * itself. From the sign-in button or that automatic path, verifyCode builds a credential,
 * signInWithCredential signs in, and Checkuserprofile reads Users/<uid>. That read opens
 * MainDrawerActivity or SignupActivity. The four ad-setting extras are carried unchanged to either
 * screen.
 */
package com.Cymevia.Earnest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.concurrent.TimeUnit;

public class VerifyPhoneActivity extends AppCompatActivity {

    /**
     * Stays null until onCodeSent runs; the sign-in button refuses to verify while it is null.
     */
    private String verificationId ;
    private FirebaseAuth mAuth;
    private ProgressBar progressBar;
    private EditText editText;
    String phonenumber;
    TextView resend_code;
    /**
     * Read from the launching intent and used only to pass on to the next screen.
     */
    String adType , bannerId , interstitialId , rewardId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone);


        mAuth = FirebaseAuth.getInstance();

        progressBar = findViewById(R.id.progressbar);
        editText = findViewById(R.id.editTextCode);
        resend_code= findViewById(R.id.resend_code_button);

        phonenumber =getIntent().getStringExtra("phonenumber");
        hideSoftKeyboard();
        adType  = getIntent().getStringExtra("adtype");
        bannerId  = getIntent().getStringExtra("bannerId");
        interstitialId = getIntent().getStringExtra("interstitialId");
        rewardId = getIntent().getStringExtra("rewardId");

        resend_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Requests again without the ForceResendingToken, so it is a fresh request whose
                // onCodeSent replaces verificationId.
                sendVerificationCode(phonenumber);


            }
        });

        // A code is requested as soon as the screen opens; mCallBack is a field initializer, so it
        // is already set here.
        sendVerificationCode(phonenumber);

        findViewById(R.id.buttonSignIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = editText.getText().toString().trim();

                // Any code shorter than 6 characters, such as "12345", is rejected here; longer
                // input is passed on for Firebase to judge.
                if (code.isEmpty() || code.length() < 6) {

                    editText.setError("Enter code...");
                    editText.requestFocus();
                    return;
                }
                // Guarantees getCredential gets a verification id, so a code typed before
                // onCodeSent fires only shows a message.
                if (verificationId == null) {
                    Toast.makeText(VerifyPhoneActivity.this, "Please wait for the code", Toast.LENGTH_SHORT).show();
                    return;
                }

                verifyCode(code);
            }
        });
    }


    private void verifyCode(String code) {
        // Pairs the id stored by onCodeSent with the entered or auto-filled code.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
        signInWithCredential(credential);
    }

    private void signInWithCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Checkuserprofile();


                        } else {
                            // On failure the exception message is shown and the user stays here to
                            // re-enter the code or resend.
                            Toast.makeText(VerifyPhoneActivity.this, task.getException().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
    private void sendVerificationCode(String number) {
        progressBar.setVisibility(View.VISIBLE);
        // Times out after 60 seconds, and the callbacks run on the main thread, so they can update
        // views directly.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                number,
                60,
                TimeUnit.SECONDS,
                TaskExecutors.MAIN_THREAD,
                mCallBack

        );
    }

    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallBack = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

        @Override
        public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
            super.onCodeSent(s, forceResendingToken);
            Toast.makeText(VerifyPhoneActivity.this, "OTP sent", Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            verificationId = s;
        }

        @Override
        public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
            // When an SMS code is available it is shown and checked through verifyCode, which
            // pairs it with the stored verificationId; otherwise the credential is used directly.
            String code = phoneAuthCredential.getSmsCode();
            if (code != null) {
                editText.setText(code);
                verifyCode(code);
            } else {
                signInWithCredential(phoneAuthCredential);
            }
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            Toast.makeText(VerifyPhoneActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
            // Hides the progress bar; another attempt only starts through the resend button.
            progressBar.setVisibility(View.GONE);
        }
    };


    public void Checkuserprofile(){

        // Runs only after a successful sign-in, so a current user exists here.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        FirebaseDatabase.getInstance().getReference().child("Users").child(uid)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // Whether a Users/<uid> node exists decides between a returning user and a
                        // new one.
                        if (dataSnapshot.exists()) {
                            Toast.makeText(VerifyPhoneActivity.this, "Welcome Back", Toast.LENGTH_LONG).show();

                            Intent intent = new Intent(VerifyPhoneActivity.this, MainDrawerActivity.class);
                            // Clears the task so Back cannot return to the login screens; the
                            // signup branch sets no flags, so earlier activities stay on the stack
                            // there.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("adtype" , adType);
                            intent.putExtra("bannerId" , bannerId);
                            intent.putExtra("interstitialId" , interstitialId);
                            intent.putExtra("rewardId" , rewardId);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(VerifyPhoneActivity.this, "Looks Like you are new Here, Please fill form", Toast.LENGTH_LONG).show();

                            Intent intent = new Intent(VerifyPhoneActivity.this, SignupActivity.class);
                            intent.putExtra("adtype" , adType);
                            intent.putExtra("bannerId" , bannerId);
                            intent.putExtra("interstitialId" , interstitialId);
                            intent.putExtra("rewardId" , rewardId);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // On a read error the user stays on this screen with no navigation.
                        Toast.makeText(VerifyPhoneActivity.this, "Error loading your profile, please try again", Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void hideSoftKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
