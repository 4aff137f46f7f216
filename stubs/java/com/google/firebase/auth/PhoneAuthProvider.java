// Stand-in for Firebase Auth's PhoneAuthProvider (com.google.firebase.auth). The SMS service is not rebuilt:
// verifyPhoneNumber makes a fresh 6-digit code for a new verification id, reports onCodeSent and then
// delivers the code as SMS auto-retrieval does (onVerificationCompleted with that code) when the SMS reaches
// this phone: its SIM's number (TelephonyManager line 1) is unknown or is the number verified.
package com.google.firebase.auth;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    private static final PhoneAuthProvider instance = new PhoneAuthProvider();
    /** verification id -> the code sent for it */
    private static final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    private PhoneAuthProvider() {
    }

    public static PhoneAuthProvider getInstance() {
        return instance;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    static boolean isCodeFor(String verificationId, String code) {
        return verificationId != null && code != null && code.equals(sentCodes.get(verificationId));
    }

    /**
     * The number must be in E.164 form (+ and 8 to 15 digits; spaces, dashes and brackets allowed), else
     * onVerificationFailed. A code that reaches this phone is delivered at once, well inside the auto-retrieval timeout.
     */
    public void verifyPhoneNumber(final String phoneNumber, long timeout, TimeUnit unit, Executor executor,
                                  final OnVerificationStateChangedCallbacks callbacks) {
        if (phoneNumber == null || !phoneNumber.replaceAll("[\\s()-]", "").matches("\\+[1-9][0-9]{7,14}")) {
            executor.execute(() -> callbacks.onVerificationFailed(
                    new FirebaseException("The format of the phone number provided is incorrect: " + phoneNumber)));
            return;
        }
        final String verificationId = UUID.randomUUID().toString();
        final String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        sentCodes.put(verificationId, code);
        executor.execute(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
        if (reachesThisPhone(phoneNumber)) {
            executor.execute(() -> callbacks.onVerificationCompleted(new PhoneAuthCredential(verificationId, code)));
        }
    }

    /** Whether an SMS to the number reaches this phone (its own number unknown counts as this phone). */
    private static boolean reachesThisPhone(String phoneNumber) {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        String own = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        return own == null || own.replaceAll("\\D", "").isEmpty()
                || own.replaceAll("\\D", "").equals(phoneNumber.replaceAll("\\D", ""));
    }

    public static class ForceResendingToken {

        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        /** Optional to override: the code went out for this verification id. */
        public void onCodeSent(String verificationId, ForceResendingToken forceResendingToken) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException exception);
    }
}
