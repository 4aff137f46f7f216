/*
 * Voice call screen for the call held by the Sinch service under the CALL_ID extra. onCreate shows
 * the caller's nick and photo from the intent; when the service is bound, onServiceConnected
 * attaches SinchCallListener to the call, and that listener drives the state label, progress tone,
 * start time and mute button. A Timer created in onResume ticks every 500 ms on the UI thread to
 * redraw the elapsed time and is cancelled in onStop. Ending the call, by the hangup button or
 * from the remote side, goes through endCall, which hangs up and finishes the activity.
 */
package calvitia.spicychat;

import Classes.diversas.util.AudioPlayer;
import Classes.diversas.util.Diversas;

import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sinch.android.rtc.AudioController;
import com.sinch.android.rtc.PushPair;
import com.sinch.android.rtc.calling.Call;
import com.sinch.android.rtc.calling.CallEndCause;
import com.sinch.android.rtc.calling.CallListener;
import com.sinch.android.rtc.calling.CallState;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

//TELA DA CHAMADA DE VOZ (A GEMEA DE CallScreenVideoActivity, SEM O VIDEO)
public class CallScreenVozActivity extends BaseActivity {
    static final String TAG = CallScreenVozActivity.class.getSimpleName();
    /**
     * Bundle key for mCallStart, so a recreated screen keeps counting from the original start
     * time.
     */
    static final String CALL_START_TIME = "callStartTime";
    private String id_destino;

    private FloatingActionButton mute;
    /**
     * True while the microphone is open; the next click on the mute button mutes.
     */
    private Boolean teste_audio = true;

    private AudioPlayer mAudioPlayer;
    private Timer mTimer;
    private UpdateCallDurationTask mDurationTask;

    private String mCallId;
    // zero ate a chamada ser estabelecida; depois, o instante em milissegundos
    private long mCallStart = 0;

    private TextView mCallDuration;
    private TextView mCallState;
    private SinchCallListener mCallListener;

    /**
     * TimerTask runs on the Timer's own thread, so the update is posted to the UI thread because
     * it writes to a TextView.
     */
    private class UpdateCallDurationTask extends TimerTask {
        @Override
        public void run() {
            CallScreenVozActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateCallDuration();
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the start time is saved; the listener and labels are rebuilt when the service
        // connects again.
        outState.putLong(CALL_START_TIME, mCallStart);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        mCallStart = savedInstanceState.getLong(CALL_START_TIME);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.callscreen_voz);
        mAudioPlayer = new AudioPlayer(this);
        mCallDuration = (TextView) findViewById(R.id.callDuration);
        mCallState = (TextView) findViewById(R.id.callState);
        mute = (FloatingActionButton) findViewById(R.id.mute_action_fab);
        ImageButton endCallButton = (ImageButton) findViewById(R.id.hangupButton);
        endCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endCall();
            }
        });
        mCallId = getIntent().getStringExtra("CALL_ID");
        // id_destino is only read on a timeout, to mark that user offline.
        id_destino = getIntent().getStringExtra("id_destino");
        ((TextView) findViewById(R.id.remoteUser)).setText(getIntent().getStringExtra("nick"));
        ((CustomApplication) getApplication()).getImageLoader().displayImage(getIntent().getStringExtra("link"), (ImageView) findViewById(R.id.imgFoto));
    }

    @Override
    public void onServiceConnected() {
        Call call = getSinchServiceInterface().getCall(mCallId);
        if (call != null) {
            // One listener per activity; it is removed before being added so a repeated service
            // connection does not register it twice and deliver each callback twice.
            if (mCallListener == null) {
                mCallListener = new SinchCallListener();
            }
            call.removeCallListener(mCallListener);
            call.addCallListener(mCallListener);
            updateUI();
        } else {
            // No call under this id: the screen has nothing to show and closes.
            Log.e(TAG, "Started with invalid callId, aborting.");
            finish();
        }
    }

    private void updateUI() {
        // updateUI is also called from onResume, which can run before the service is bound.
        if (getSinchServiceInterface() == null) {
            return;
        }
        Call call = getSinchServiceInterface().getCall(mCallId);
        if (call != null) {
            // States other than these two leave the label as it was.
            if (call.getState() == CallState.INITIATING) {
                mCallState.setText(getString(R.string.conectando));
            } else if (call.getState() == CallState.ESTABLISHED) {
                mCallState.setText(getString(R.string.conectado));
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // mDurationTask and mTimer are created in onResume, so each onStop is paired with an
        // earlier onResume; a cancelled Timer cannot be scheduled again, hence a new one on each
        // resume.
        mDurationTask.cancel();
        mTimer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        mTimer = new Timer();
        mDurationTask = new UpdateCallDurationTask();
        mTimer.schedule(mDurationTask, 0, 500);
        updateUI();
    }

    @Override
    public void onDestroy() {
        // Detach from the call, which lives in the service, so its callbacks stop reaching this
        // destroyed activity.
        if (mCallListener != null && getSinchServiceInterface() != null) {
            Call call = getSinchServiceInterface().getCall(mCallId);
            if (call != null) {
                call.removeCallListener(mCallListener);
            }
        }
        super.onDestroy();
    }

    /**
     * Shared by the hangup button and onCallEnded.
     */
    private void endCall() {
        mAudioPlayer.stopProgressTone();
        Call call = getSinchServiceInterface().getCall(mCallId);
        if (call != null) {
            call.hangup();
        }
        finish();
    }

    private String formatTimespan(long timespan) {
        // Whole seconds split into minutes and seconds: 125000 ms gives 125 s and "02:05". Minutes
        // do not wrap at 60, so 3725 s shows "62:05".
        long totalSeconds = timespan / 1000;
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    private void updateCallDuration() {
        // mCallStart stays zero until onCallEstablished, so the label is untouched while
        // connecting.
        if (mCallStart > 0) {
            mCallDuration.setText(formatTimespan(System.currentTimeMillis() - mCallStart));
        }
    }

    private class SinchCallListener implements CallListener {

        @Override
        public void onCallEnded(Call call) {
            CallEndCause cause = call.getDetails().getEndCause();
            Log.e(TAG, "Call ended. Reason: " + cause.toString());
            mAudioPlayer.stopProgressTone();
            // Hands the volume keys back to the default stream set up before the call.
            setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
            endCall();
            if (cause == CallEndCause.TIMEOUT) {
                Toast.makeText(CallScreenVozActivity.this, getString(R.string.usuario_offline), Toast.LENGTH_SHORT).show();
                // The contacts list is updated only when that screen exists and its contacts
                // option is selected.
                if (Contatos_Activity.instance != null && Contatos_Activity.radioContatos.isChecked()) {
                    // Keeps only the digits of the remote id: "lig_42" becomes "42".
                    Contatos_Activity.setOffLine(id_destino.replaceAll("[^0-9]", ""));
                }
                Diversas.DestinoOffline(CallScreenVozActivity.this, id_destino.replaceAll("[^0-9]", ""));
            } else if (cause == CallEndCause.DENIED) {
                Toast.makeText(CallScreenVozActivity.this, getString(R.string.chamada_desligada), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCallEstablished(Call call) {
            mAudioPlayer.stopProgressTone();
            mCallState.setText(getString(R.string.conectado));
            // While connected, the volume keys control the call volume.
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            // The controller is fetched once and captured by the click listener, so the mute
            // button does nothing until the call is established.
            final AudioController audioController = getSinchServiceInterface().getAudioController();
            mCallStart = System.currentTimeMillis();
            mute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (teste_audio) {
                        audioController.mute();
                        mute.setImageDrawable(ContextCompat.getDrawable(CallScreenVozActivity.this, R.drawable.ic_mic_off_black_24dp));
                    } else {
                        audioController.unmute();
                        mute.setImageDrawable(ContextCompat.getDrawable(CallScreenVozActivity.this, R.drawable.ic_mic_white_24dp));
                    }
                    // Flipped after the action, so each click alternates mute and unmute.
                    teste_audio = !teste_audio;
                }
            });
        }

        @Override
        public void onCallProgressing(Call call) {
            mAudioPlayer.playProgressTone();
        }

        @Override
        public void onShouldSendPushNotification(Call call, List<PushPair> list) {
        }
    }

    @Override
    public void onBackPressed() {
    }
}
