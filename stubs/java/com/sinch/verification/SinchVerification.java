// Stand-in for the Sinch verification SDK 1.x (com.sinch.verification): creates flash-call verifications.
// The verification service is not rebuilt: see FlashCallVerification.
package com.sinch.verification;

public final class SinchVerification {

    private SinchVerification() {
    }

    public static ConfigBuilder config() {
        return new ConfigBuilder();
    }

    public static Verification createFlashCallVerification(Config config, String phoneNumber,
                                                           VerificationListener listener, boolean fallback) {
        return new FlashCallVerification(config, phoneNumber, listener);
    }
}
