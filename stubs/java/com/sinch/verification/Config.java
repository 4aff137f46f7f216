// Stand-in for the Sinch verification SDK 1.x's Config: application key and context of the verifications.
package com.sinch.verification;

import android.content.Context;

public class Config {

    final String applicationKey;
    final Context context;

    Config(String applicationKey, Context context) {
        this.applicationKey = applicationKey;
        this.context = context;
    }
}
