// Stand-in for the Sinch calling SDK's Call: one side of a voice or video call.
package com.sinch.android.rtc.calling;

public interface Call {

    String getCallId();

    String getRemoteUserId();

    CallState getState();

    CallDetails getDetails();

    void answer();

    void hangup();

    void addCallListener(CallListener listener);

    void removeCallListener(CallListener listener);

    void pauseVideo();

    void resumeVideo();
}
