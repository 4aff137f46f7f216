// Stand-in for the Sinch calling SDK's CallEndCause (the causes this stand-in produces).
package com.sinch.android.rtc.calling;

public enum CallEndCause {
    NONE,
    DENIED,
    HUNG_UP,
    TIMEOUT,
    CANCELED
}
