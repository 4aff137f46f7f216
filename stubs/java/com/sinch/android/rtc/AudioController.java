// Stand-in for the Sinch calling SDK's AudioController: speaker and microphone of the ongoing call.
package com.sinch.android.rtc;

public interface AudioController {

    void enableSpeaker();

    void mute();

    void unmute();
}
