/*
 * Stand-in for Firebase Auth (a sign-in service, not served): nobody is signed in until a phone
 * number is signed in with the code that PhoneAuthProvider sent to it.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Completes at once here. Real Firebase Auth completes asynchronously.
     */
    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String uid = PhoneAuthProvider.getInstance().uidFor(credential);
        if (uid == null) {
            return Tasks.forException(new FirebaseException("The verification code is invalid."));
        }
        currentUser = new FirebaseUser(uid);
        return Tasks.forResult(new AuthResult() {
        });
    }
}
