/*
 * Stand-in for Firebase Auth's PhoneAuthProvider (a sign-in service, not served): a well-formed number
 * is "sent" a fresh 6-digit code, which is logged and can be read with sentCode(number).
 */
package com.google.firebase.auth;

import android.util.Log;

import com.google.firebase.FirebaseException;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    private static PhoneAuthProvider instance;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String[]> sent = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();

    public static synchronized PhoneAuthProvider getInstance() {
        if (instance == null) {
            instance = new PhoneAuthProvider();
        }
        return instance;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Executor executor,
                                  OnVerificationStateChangedCallbacks callbacks) {
        if (phoneNumber == null || !phoneNumber.matches("\\+?[0-9]{7,15}")) {
            executor.execute(() -> callbacks.onVerificationFailed(
                    new FirebaseException("The format of the phone number provided is incorrect.")));
            return;
        }
        // The timeout and unit are ignored and onVerificationCompleted is never called; the real
        // provider sends an SMS and may verify by itself.
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        String verificationId = UUID.randomUUID().toString();
        synchronized (this) {
            sent.put(verificationId, new String[]{phoneNumber, code});
            lastCodes.put(phoneNumber, code);
        }
        Log.i("PhoneAuthProvider", "Code " + code + " sent to " + phoneNumber);
        executor.execute(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    /** The last code sent to a number, as its owner would read it from the message. */
    public synchronized String sentCode(String phoneNumber) {
        return lastCodes.get(phoneNumber);
    }

    /** The user id of the number that a credential's code was sent to, the same for each sign-in; null for a wrong code. */
    synchronized String uidFor(PhoneAuthCredential credential) {
        String[] numberAndCode = credential.verificationId == null ? null : sent.get(credential.verificationId);
        if (numberAndCode == null || !numberAndCode[1].equals(credential.getSmsCode())) {
            return null;
        }
        return UUID.nameUUIDFromBytes(numberAndCode[0].getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").substring(0, 28);
    }

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);
    }
}
