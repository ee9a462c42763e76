/*
 * Stand-in for the Realtime Database's DatabaseError (firebase-database is not served). The
 * in-process tree never refuses a read, so nothing reports one.
 */
package com.google.firebase.database;

public class DatabaseError {
}
