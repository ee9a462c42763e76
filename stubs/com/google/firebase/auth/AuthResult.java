/* Stand-in for Firebase Auth's AuthResult (a sign-in service, not served): what a sign-in gives. */
package com.google.firebase.auth;

/**
 * Unlike Firebase Auth's AuthResult, this has no getUser().
 */
public interface AuthResult {
}
