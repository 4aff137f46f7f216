// Stand-in for the Sinch calling SDK's CallState.
package com.sinch.android.rtc.calling;

public enum CallState {
    INITIATING,
    PROGRESSING,
    ESTABLISHED,
    ENDED
}
