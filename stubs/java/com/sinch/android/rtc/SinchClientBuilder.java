// Stand-in for the Sinch calling SDK's SinchClientBuilder: collects what a client needs and builds it.
package com.sinch.android.rtc;

import android.content.Context;

public class SinchClientBuilder {

    private Context context;
    private String userId;
    private String applicationKey;
    private String applicationSecret;
    private String environmentHost;

    SinchClientBuilder() {
    }

    public SinchClientBuilder context(Context context) {
        this.context = context;
        return this;
    }

    public SinchClientBuilder userId(String userId) {
        this.userId = userId;
        return this;
    }

    public SinchClientBuilder applicationKey(String applicationKey) {
        this.applicationKey = applicationKey;
        return this;
    }

    public SinchClientBuilder applicationSecret(String applicationSecret) {
        this.applicationSecret = applicationSecret;
        return this;
    }

    public SinchClientBuilder environmentHost(String environmentHost) {
        this.environmentHost = environmentHost;
        return this;
    }

    /** Every value is required, as by the real builder; a missing one throws IllegalArgumentException. */
    public SinchClient build() {
        if (context == null) {
            throw new IllegalArgumentException("context must be set");
        }
        require(userId, "userId");
        require(applicationKey, "applicationKey");
        require(applicationSecret, "applicationSecret");
        require(environmentHost, "environmentHost");
        // applicationSecret is only checked to be non-blank and then dropped, so the built client
        // never uses it, whereas the real Sinch builder passes the secret on so the client can
        // authenticate with the Sinch service.
        return new SinchClient(context.getApplicationContext(), userId, applicationKey, environmentHost);
    }

    private static void require(String value, String name) {
        if (value == null || value.trim().isEmpty()) {
            throw new IllegalArgumentException(name + " must be set");
        }
    }
}
