// Stand-in for the Sinch verification SDK 1.x's config builder (the type SinchVerification.config() returns).
package com.sinch.verification;

import android.content.Context;

public class ConfigBuilder {

    private String applicationKey;
    private Context context;

    ConfigBuilder() {
    }

    public ConfigBuilder applicationKey(String applicationKey) {
        this.applicationKey = applicationKey;
        return this;
    }

    public ConfigBuilder context(Context context) {
        this.context = context;
        return this;
    }

    public Config build() {
        return new Config(applicationKey, context);
    }
}
