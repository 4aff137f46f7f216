// Stand-in for the Sinch calling SDK's CallClient: places calls and reports incoming ones.
package com.sinch.android.rtc.calling;

public interface CallClient {

    Call callUser(String userId);

    Call callUserVideo(String userId);

    /** The ongoing call with this id, or null once it has ended. */
    Call getCall(String callId);

    void addCallClientListener(CallClientListener listener);
}
