// Stand-in for the Sinch calling SDK's CallClientListener; called on the main thread.
package com.sinch.android.rtc.calling;

public interface CallClientListener {

    void onIncomingCall(CallClient callClient, Call incomingCall);
}
