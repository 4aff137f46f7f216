// Stand-in for Firebase Auth's AuthResult (com.google.firebase.auth): the result of a successful sign-in.
package com.google.firebase.auth;

public interface AuthResult {
}
