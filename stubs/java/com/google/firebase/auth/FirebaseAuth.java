// Stand-in for Firebase Auth's FirebaseAuth (com.google.firebase.auth), phone sign-in only: a credential signs
// in only with the code sent for its verification id (see PhoneAuthProvider).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    private FirebaseAuth() {
    }

    /** As the real one, it needs the default FirebaseApp (IllegalStateException when it is not initialised). */
    public static FirebaseAuth getInstance() {
        FirebaseApp.getInstance();
        return instance;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        PhoneAuthCredential phone = (PhoneAuthCredential) credential;
        if (PhoneAuthProvider.isCodeFor(phone.getVerificationId(), phone.getSmsCode())) {
            return Tasks.forResult(new AuthResult() {
            });
        }
        return Tasks.forException(new FirebaseException(
                "The sms verification code used to create the phone auth credential is invalid."));
    }
}
