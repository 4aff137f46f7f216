// Stand-in for the Sinch calling SDK's PushPair: the push data of a callee that is not online.
package com.sinch.android.rtc;

public interface PushPair {
}
