// Stand-in for the Sinch verification SDK 1.x's flash-call verification. The service is not rebuilt:
// initiate() reports onInitiated and then onVerified for a well-formed number (E.164: + and 8 to 15 digits),
// onInitiationFailed with InvalidInputException for a malformed one, and with ServiceErrorException when no
// application key is configured.
package com.sinch.verification;

import android.os.Handler;

final class FlashCallVerification implements Verification {

    private final Config config;
    private final String phoneNumber;
    private final VerificationListener listener;

    FlashCallVerification(Config config, String phoneNumber, VerificationListener listener) {
        this.config = config;
        this.phoneNumber = phoneNumber;
        this.listener = listener;
    }

    @Override
    public void initiate() {
        Handler main = new Handler(config.context.getMainLooper());
        if (config.applicationKey == null || config.applicationKey.trim().isEmpty()) {
            main.post(() -> listener.onInitiationFailed(new ServiceErrorException("No application key")));
            return;
        }
        if (phoneNumber == null || !phoneNumber.replaceAll("[\\s()-]", "").matches("\\+[1-9][0-9]{7,14}")) {
            main.post(() -> listener.onInitiationFailed(new InvalidInputException("Invalid phone number: " + phoneNumber)));
            return;
        }
        main.post(() -> listener.onInitiated(new InitiationResult() {
        }));
        main.post(listener::onVerified);
    }
}
