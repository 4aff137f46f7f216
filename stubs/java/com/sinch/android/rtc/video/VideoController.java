// Stand-in for the Sinch calling SDK's VideoController: the views of the local and remote video.
package com.sinch.android.rtc.video;

import android.view.View;

public interface VideoController {

    View getLocalView();

    View getRemoteView();

    void toggleCaptureDevicePosition();
}
