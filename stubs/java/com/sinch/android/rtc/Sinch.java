// Stand-in for the Sinch calling SDK (com.sinch.android.rtc, 3.x/4.x Java API): entry point that hands out
// the client builder.
package com.sinch.android.rtc;

public final class Sinch {

    private Sinch() {
    }

    public static SinchClientBuilder getSinchClientBuilder() {
        return new SinchClientBuilder();
    }
}
