// Stand-in for the Sinch verification SDK 1.x's VerificationListener; called on the main thread.
package com.sinch.verification;

public interface VerificationListener {

    void onInitiated(InitiationResult result);

    void onInitiationFailed(Exception exception);

    void onVerified();

    void onVerificationFailed(Exception exception);

    void onVerificationFallback();
}
