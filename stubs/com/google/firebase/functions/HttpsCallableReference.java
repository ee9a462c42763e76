/*
 * Stand-in for Firebase Functions' HttpsCallableReference (not served): call() runs the named server
 * function. getDateCall, whose server code is not here, gives today's date as dd-MM-yyyy.
 */
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HttpsCallableReference {

    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    public Task<HttpsCallableResult> call() {
        if ("getDateCall".equals(name)) {
            return Tasks.forResult(new HttpsCallableResult(new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT).format(new Date())));
        }
        // The real client fails with FirebaseFunctionsException, code NOT_FOUND.
        return Tasks.forException(new FirebaseException("NOT_FOUND: no function named " + name));
    }
}
