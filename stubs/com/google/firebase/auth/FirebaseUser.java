/* Stand-in for Firebase Auth's FirebaseUser (a sign-in service, not served): a phone user has no email. */
package com.google.firebase.auth;

public class FirebaseUser {

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        // Always null in this stub, while the real class gives the account's email when it has
        // one.
        return null;
    }
}
