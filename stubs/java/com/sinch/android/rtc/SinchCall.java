// Stand-in for the Sinch calling SDK: one side of a call between two clients of this process (see
// SinchClient). Both sides share the call id and move together; listeners are told on the main thread.
package com.sinch.android.rtc;

import com.sinch.android.rtc.calling.Call;
import com.sinch.android.rtc.calling.CallDetails;
import com.sinch.android.rtc.calling.CallEndCause;
import com.sinch.android.rtc.calling.CallListener;
import com.sinch.android.rtc.calling.CallState;
import com.sinch.android.rtc.video.VideoCallListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

final class SinchCall implements Call, CallDetails {

    private final SinchClient client;
    private final String callId;
    private final String remoteUserId;
    private final boolean video;
    private final boolean outgoing;
    /** The callee's or caller's side, once the callee has been reached. */
    SinchCall other;
    private volatile CallState state = CallState.INITIATING;
    private volatile CallEndCause endCause = CallEndCause.NONE;
    private final List<CallListener> listeners = new CopyOnWriteArrayList<>();

    SinchCall(SinchClient client, String callId, String remoteUserId, boolean video, boolean outgoing) {
        this.client = client;
        this.callId = callId;
        this.remoteUserId = remoteUserId;
        this.video = video;
        this.outgoing = outgoing;
    }

    @Override
    public String getCallId() {
        return callId;
    }

    @Override
    public String getRemoteUserId() {
        return remoteUserId;
    }

    @Override
    public CallState getState() {
        return state;
    }

    @Override
    public CallDetails getDetails() {
        return this;
    }

    @Override
    public CallEndCause getEndCause() {
        return endCause;
    }

    @Override
    public boolean isVideoOffered() {
        return video;
    }

    /**
     * A listener added after the call has moved on (a call screen opened once the call rang or was answered)
     * is told the state the call is in; listeners added before are told each change as it happens.
     */
    @Override
    public void addCallListener(CallListener listener) {
        listeners.add(listener);
        List<CallListener> only = Collections.singletonList(listener);
        switch (state) {
            case PROGRESSING:
                tell(only, this::toldProgressing);
                break;
            case ESTABLISHED:
                tell(only, this::toldEstablished);
                break;
            case ENDED:
                tell(only, this::toldEnded);
                break;
            default:
                break;
        }
    }

    @Override
    public void removeCallListener(CallListener listener) {
        listeners.remove(listener);
    }

    boolean isEnded() {
        return state == CallState.ENDED;
    }

    /** The caller's side while the callee's client is ringing. */
    void ring() {
        state = CallState.PROGRESSING;
        tell(listeners, this::toldProgressing);
    }

    void notifyPushNeeded(List<PushPair> pushPairs) {
        tell(listeners, listener -> listener.onShouldSendPushNotification(this, pushPairs));
    }

    /** Only the callee's side of a call that is still ringing can be answered. */
    @Override
    public void answer() {
        if (outgoing || state != CallState.INITIATING || other == null || other.isEnded()) {
            return;
        }
        establish();
        other.establish();
    }

    private void establish() {
        state = CallState.ESTABLISHED;
        tell(listeners, this::toldEstablished);
    }

    /** Ends both sides: HUNG_UP once established, before that CANCELED by the caller or DENIED by the callee. */
    @Override
    public void hangup() {
        if (isEnded()) {
            return;
        }
        CallEndCause cause = state == CallState.ESTABLISHED ? CallEndCause.HUNG_UP
                : outgoing ? CallEndCause.CANCELED : CallEndCause.DENIED;
        endBothSides(cause);
    }

    void endUnanswered(CallEndCause cause) {
        if (isEnded() || state == CallState.ESTABLISHED) {
            return;
        }
        endBothSides(cause);
    }

    private void endBothSides(CallEndCause cause) {
        end(cause);
        if (other != null) {
            other.end(cause);
        }
    }

    private void end(CallEndCause cause) {
        if (isEnded()) {
            return;
        }
        state = CallState.ENDED;
        endCause = cause;
        client.forget(this);
        tell(listeners, this::toldEnded);
    }

    /** The other side sees the video track paused. */
    @Override
    public void pauseVideo() {
        if (video && state == CallState.ESTABLISHED && other != null) {
            other.tellVideo(true);
        }
    }

    @Override
    public void resumeVideo() {
        if (video && state == CallState.ESTABLISHED && other != null) {
            other.tellVideo(false);
        }
    }

    private void tellVideo(boolean paused) {
        tell(listeners, listener -> {
            if (listener instanceof VideoCallListener) {
                if (paused) {
                    ((VideoCallListener) listener).onVideoTrackPaused(this);
                } else {
                    ((VideoCallListener) listener).onVideoTrackResumed(this);
                }
            }
        });
    }

    private void toldProgressing(CallListener listener) {
        listener.onCallProgressing(this);
    }

    private void toldEstablished(CallListener listener) {
        listener.onCallEstablished(this);
        if (video && listener instanceof VideoCallListener) {
            ((VideoCallListener) listener).onVideoTrackAdded(this);
        }
    }

    private void toldEnded(CallListener listener) {
        listener.onCallEnded(this);
    }

    /** Posts the action to the main thread for the listeners there are now. */
    private void tell(List<CallListener> to, Consumer<CallListener> action) {
        final List<CallListener> now = new ArrayList<>(to);
        client.mainHandler.post(() -> {
            for (CallListener listener : now) {
                action.accept(listener);
            }
        });
    }
}
