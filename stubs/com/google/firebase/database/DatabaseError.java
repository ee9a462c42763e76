/*
 * Stand-in for the Realtime Database's DatabaseError (firebase-database is not served). It is
 * reported for a read at a path that FirebaseDatabase.deny refuses.
 */
package com.google.firebase.database;

/**
 * Unlike the real class, this one carries no code or message.
 */
public class DatabaseError {
}
