// Stand-in for the Sinch calling SDK's CallDetails.
package com.sinch.android.rtc.calling;

public interface CallDetails {

    /** NONE until the call has ended. */
    CallEndCause getEndCause();

    boolean isVideoOffered();
}
