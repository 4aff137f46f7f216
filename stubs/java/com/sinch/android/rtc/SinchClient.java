// Stand-in for the Sinch calling SDK's SinchClient. The calling service is not rebuilt: started clients of
// this process form the network. A client registers under its user id (per environment and application key)
// when started; a call to a user id reaches the started client registered under it, which gets
// onIncomingCall and may answer. Listeners are told on the main thread.
package com.sinch.android.rtc;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.sinch.android.rtc.calling.Call;
import com.sinch.android.rtc.calling.CallClient;
import com.sinch.android.rtc.calling.CallClientListener;
import com.sinch.android.rtc.calling.CallEndCause;
import com.sinch.android.rtc.video.VideoController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SinchClient {

    /** An unanswered call ends with TIMEOUT after this long. */
    static final long RING_TIMEOUT_MS = 30000;

    private static final Map<String, SinchClient> startedClients = new ConcurrentHashMap<>();

    private final Context context;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String userId;
    private final String networkKey;
    private boolean started;
    private final Map<String, SinchCall> calls = new ConcurrentHashMap<>();
    private final List<CallClientListener> callClientListeners = new CopyOnWriteArrayList<>();
    private final CallClient callClient = new SinchCallClient();
    private VideoController videoController;
    private AudioController audioController;

    SinchClient(Context context, String userId, String applicationKey, String environmentHost) {
        this.context = context;
        this.userId = userId;
        this.networkKey = environmentHost + "/" + applicationKey + "/";
    }

    /** Registers the client so that calls to its user id reach it. Needs the microphone permission. */
    public void start() {
        requirePermission(Manifest.permission.RECORD_AUDIO);
        startedClients.put(networkKey + userId, this);
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    /** Hangs up the ongoing calls and leaves the network. */
    public void terminate() {
        for (SinchCall call : new ArrayList<>(calls.values())) {
            call.hangup();
        }
        startedClients.remove(networkKey + userId, this);
        started = false;
    }

    public CallClient getCallClient() {
        return callClient;
    }

    public VideoController getVideoController() {
        if (videoController == null) {
            videoController = new SinchVideoController();
        }
        return videoController;
    }

    public AudioController getAudioController() {
        if (audioController == null) {
            audioController = new SinchAudioController();
        }
        return audioController;
    }

    void forget(SinchCall call) {
        calls.remove(call.getCallId(), call);
    }

    private void requirePermission(String permission) {
        if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            throw new MissingPermissionException(permission);
        }
    }

    /**
     * The call starts INITIATING. Once the callee's client is reached it rings (the caller's side moves to
     * PROGRESSING) and the callee gets onIncomingCall with its side of the call; a callee that is not online
     * is reported through onShouldSendPushNotification. Unless answered in time, both sides end with TIMEOUT.
     */
    private Call call(final String remoteUserId, boolean video) {
        if (!started) {
            throw new IllegalStateException("SinchClient not started");
        }
        requirePermission(Manifest.permission.RECORD_AUDIO);
        if (video) {
            requirePermission(Manifest.permission.CAMERA);
        }
        final SinchCall outgoing = new SinchCall(this, UUID.randomUUID().toString(), remoteUserId, video, true);
        calls.put(outgoing.getCallId(), outgoing);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (outgoing.isEnded()) {
                    return;
                }
                SinchClient callee = startedClients.get(networkKey + remoteUserId);
                if (callee == null) {
                    outgoing.notifyPushNeeded(Collections.<PushPair>emptyList());
                    return;
                }
                SinchCall incoming = new SinchCall(callee, outgoing.getCallId(), userId, outgoing.isVideoOffered(), false);
                outgoing.other = incoming;
                incoming.other = outgoing;
                callee.calls.put(incoming.getCallId(), incoming);
                outgoing.ring();
                for (CallClientListener listener : callee.callClientListeners) {
                    listener.onIncomingCall(callee.callClient, incoming);
                }
            }
        });
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                outgoing.endUnanswered(CallEndCause.TIMEOUT);
            }
        }, RING_TIMEOUT_MS);
        return outgoing;
    }

    private class SinchCallClient implements CallClient {

        @Override
        public Call callUser(String userId) {
            return call(userId, false);
        }

        @Override
        public Call callUserVideo(String userId) {
            return call(userId, true);
        }

        @Override
        public Call getCall(String callId) {
            return callId == null ? null : calls.get(callId);
        }

        @Override
        public void addCallClientListener(CallClientListener listener) {
            callClientListeners.add(listener);
        }
    }

    /** The video itself is not rebuilt: local and remote video are plain views. */
    private class SinchVideoController implements VideoController {

        private final View localView = new View(context);
        private final View remoteView = new View(context);
        private boolean frontCamera = true;

        SinchVideoController() {
            // The front camera's preview is shown mirrored.
            localView.setScaleX(-1f);
        }

        @Override
        public View getLocalView() {
            return localView;
        }

        @Override
        public View getRemoteView() {
            return remoteView;
        }

        @Override
        public void toggleCaptureDevicePosition() {
            frontCamera = !frontCamera;
            localView.setScaleX(frontCamera ? -1f : 1f);
        }
    }

    private class SinchAudioController implements AudioController {

        private final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        @Override
        public void enableSpeaker() {
            audioManager.setSpeakerphoneOn(true);
        }

        @Override
        public void mute() {
            audioManager.setMicrophoneMute(true);
        }

        @Override
        public void unmute() {
            audioManager.setMicrophoneMute(false);
        }
    }
}
