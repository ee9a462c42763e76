/*
 * Declares a Firebase messaging service subclass that adds only a log tag constant.
 */
package com.Cymevia.Earnest;

import com.google.firebase.messaging.FirebaseMessagingService;

    public class MyFirebaseInstanceIdService extends FirebaseMessagingService {

        private static final String TAG = "NOTIFICATION";
}
