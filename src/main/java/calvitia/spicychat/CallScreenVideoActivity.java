/*
 * Runs a video call screen. It reads a call id, caller nick, photo link and destination id from
 * the launching intent and shows the photo with a spinner until loading ends. When the base
 * activity reports the service connected, it looks up the call, attaches one listener and mirrors
 * the call state into text. Once the call is established or a video track arrives, the local and
 * remote video views go into the layout, the local preview becomes draggable through onTouch, and
 * the call controls hide themselves after five seconds. A half-second timer, started in onResume
 * and cancelled in onStop, redraws the elapsed time from mCallStart. Banner and interstitial ads
 * are built in onCreate, paused and resumed with the activity, and the interstitial is shown on
 * destroy if it has loaded.
 */
package calvitia.spicychat;

import Classes.diversas.util.AudioPlayer;
import Classes.diversas.util.Diversas;

import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sinch.android.rtc.AudioController;
import com.sinch.android.rtc.PushPair;
import com.sinch.android.rtc.calling.Call;
import com.sinch.android.rtc.calling.CallEndCause;
import com.sinch.android.rtc.calling.CallState;
import com.sinch.android.rtc.video.VideoCallListener;
import com.sinch.android.rtc.video.VideoController;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements OnTouchListener itself so the local preview container can pass its touches to
 * onTouch. Back presses are swallowed, so the screen is left only through endCall.
 */
public class CallScreenVideoActivity extends BaseActivity implements View.OnTouchListener{
    static final String TAG = CallScreenVideoActivity.class.getSimpleName();
    /**
     * Bundle keys, written by onSaveInstanceState and read back by onRestoreInstanceState.
     */
    static final String ADDED_LISTENER = "addedListener";
    static final String CALL_START_TIME = "callStartTime";
    /**
     * Raw destination id from the intent. On a timeout, its non-digit characters are stripped
     * before it is handed to the offline helpers.
     */
    private String id_destino;

    private ImageLoader imageLoader;
    // Botoes
    private FloatingActionButton mute;
    private FloatingActionButton can_off;
    private FloatingActionButton swit_can;
    private ImageView img_destino;

    /**
     * True while local video is being sent. The camera button flips it, pausing or resuming video
     * and hiding or showing the switch-camera button to match.
     */
    private Boolean teste_can = true;
    /**
     * True while the microphone is live. The mute button flips it along with the mute state and
     * the icon.
     */
    private Boolean teste_audio = true;

    private AudioPlayer mAudioPlayer;
    /**
     * Recreated on every onResume and cancelled in onStop, because a cancelled Timer cannot take
     * new tasks.
     */
    private Timer mTimer;
    private UpdateCallDurationTask mDurationTask;

    private String mCallId;
    /**
     * Wall-clock milliseconds at which the call was established. Zero means not established yet,
     * and updateCallDuration then leaves the duration text untouched.
     */
    private long mCallStart = 0;
    private boolean mAddedListener = false;
    /**
     * Guards addVideoViews against adding the same video views twice, since both updateUI and
     * onVideoTrackAdded call it. removeVideoViews clears it.
     */
    private boolean mVideoViewsAdded = false;
    /**
     * Created lazily once and then reused, so the remove-then-add in onServiceConnected can drop
     * an earlier registration of the same object.
     */
    private SinchCallListener mCallListener;

    private TextView mCallDuration;
    private TextView mCallerName;
    private TextView mCallState;
    private ImageButton endCallButton;
    private LinearLayout linear_tempo;
    private LinearLayout linear_botoes;
    private LinearLayout linear_anuncio;

    // Animações
    private Animation slideUp;
    private Animation slideDown;

    /**
     * Auto-hide timer for the call controls, owned by the remote-video click handler. The camera,
     * mute and switch-camera clicks cancel it so the controls stay up while in use.
     */
    private Timer timer;
    private TimerTask myTimerTask;
    private Handler handler;

    // adsense
    private AdView adView_1;
    private InterstitialAd interstitial;

    // Transitions
    private int _xDelta;
    private int _yDelta;

    // Margin
    private int _rightMargin;
    private int _bottomMargin;

    // Local video
    private RelativeLayout _floatingView;
    /**
     * Timer tasks run on the Timer's background thread, so the update is posted to the UI thread,
     * where the TextView may be touched.
     */
    private class UpdateCallDurationTask extends TimerTask {

        @Override
        public void run() {
            CallScreenVideoActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateCallDuration();
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeping the start time lets a recreated screen continue counting from the original
        // moment instead of showing nothing until a new establishment.
        outState.putLong(CALL_START_TIME, mCallStart);
        outState.putBoolean(ADDED_LISTENER, mAddedListener);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        mCallStart = savedInstanceState.getLong(CALL_START_TIME);
        mAddedListener = savedInstanceState.getBoolean(ADDED_LISTENER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.callscreen_video);

        mAudioPlayer = new AudioPlayer(this);
        mCallDuration = (TextView) findViewById(R.id.callDuration);
        mCallerName = (TextView) findViewById(R.id.remoteUser);
        mCallState = (TextView) findViewById(R.id.callState);
        endCallButton = (ImageButton) findViewById(R.id.hangupButton);
        linear_tempo = (LinearLayout) findViewById(R.id.LinearTempo);
        linear_botoes = (LinearLayout) findViewById(R.id.linerBotoes);
        linear_anuncio = (LinearLayout) findViewById(R.id.linerAnuncio);
        mute = (FloatingActionButton) findViewById(R.id.mute_action_fab);
        swit_can = (FloatingActionButton) findViewById(R.id.switch_camera_action_fab);
        can_off = (FloatingActionButton) findViewById(R.id.local_video_action_fab);
        img_destino = (ImageView) findViewById(R.id.imgFoto);
        _floatingView = (RelativeLayout) findViewById(R.id.localVideo);

        endCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endCall();
            }
        });

        // Every later lookup uses CALL_ID. If the service has no call for it, onServiceConnected
        // finishes the screen.
        mCallId = getIntent().getStringExtra("CALL_ID");
        String name = getIntent().getStringExtra("nick");
        String foto = getIntent().getStringExtra("link");
        id_destino = getIntent().getStringExtra("id_destino");
        mCallerName.setText(name);
        // The spinner appears before the photo load starts. The failed, complete and cancelled
        // callbacks all hide it, so it disappears however the load ends. The started callback does
        // nothing.
        showProgress();
        imageLoader = ((CustomApplication)getApplication()).getImageLoader();
        imageLoader.displayImage(foto, img_destino, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                hideProgress();
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                hideProgress();
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                hideProgress();
            }
        });

        // On a fresh start the duration stays blank until onCallEstablished stamps the start time.
        if (savedInstanceState == null) {
            mCallStart = 0;
        }

        // Carrega as animações
        slideUp = AnimationUtils.loadAnimation(this,R.anim.slide_up);
        slideDown = AnimationUtils.loadAnimation(this,R.anim.slide_down);

        // Exibe os anuncios
        adsense();
    }


    private void hideProgress(){
        ProgressBar progressBar = (ProgressBar)findViewById(R.id.progressIndicator);
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void showProgress(){
        ProgressBar progressBar = (ProgressBar)findViewById(R.id.progressIndicator);
        progressBar.setVisibility(View.VISIBLE);
    }


    /**
     * May run after onResume has already called updateUI with no service. The updateUI call at the
     * end brings the screen up to date once the call is reachable.
     */
    @Override
    public void onServiceConnected() {
        // The call id comes from the intent, and if the service no longer knows it, the screen
        // closes. Each connection registers this screen's single listener with the call.
        Call call = getSinchServiceInterface().getCall(mCallId);
        if (call != null) {
            if (mCallListener == null) {
                mCallListener = new SinchCallListener();
            }
            // Removing before adding keeps a repeated connection from registering the same
            // listener twice.
            call.removeCallListener(mCallListener);
            call.addCallListener(mCallListener);

            // Compares the state by its enum name. For an already established call it also binds
            // the camera and mute buttons, as onCallEstablished is the only other place that does.
            if(call.getState().toString().trim().equals("INITIATING")) {
                mCallState.setText(getString(R.string.conectando));
            }else if(call.getState().toString().trim().equals("ESTABLISHED")){
                mCallState.setText( getString(R.string.conectado));
                mCallListener.bindCallButtons(call);
            }
        } else {
            Log.e(TAG, "Started with invalid callId, aborting.");
            finish();
        }

        // Re-reads the call and adds the video views if the call is already established.
        updateUI();
    }

    // Atualiza o layout quando o service está conectado
    private void updateUI() {
        // onResume calls this too, possibly before the service is connected, so a null interface
        // simply skips the refresh.
        if (getSinchServiceInterface() == null) {
            return; // early
        }

        Call call = getSinchServiceInterface().getCall(mCallId);
        if (call != null) {
            if(call.getState().toString().trim().equals("INITIATING")) {
                mCallState.setText(getString(R.string.conectando));
            }else if(call.getState().toString().trim().equals("ESTABLISHED")){
                mCallState.setText( getString(R.string.conectado));
            }
            // Adding views is harmless to repeat because addVideoViews returns early once
            // mVideoViewsAdded is set.
            if (call.getState() == CallState.ESTABLISHED) {
                // Começou a receber o vídeo
                addVideoViews();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the listener only when both it and the service exist, so a destroy before
        // connection skips the lookup.
        if (mCallListener != null && getSinchServiceInterface() != null) {
            Call call = getSinchServiceInterface().getCall(mCallId);
            if (call != null) {
                call.removeCallListener(mCallListener);
            }
        }
        adView_1.destroy();
        try{
            // Any exception from showing the interstitial is swallowed, so destruction continues
            // either way.
            if(interstitial.isLoaded()){
                interstitial.show();
            }
        }catch (Exception e){}
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both the task and the timer are cancelled; onResume builds fresh ones.
        mDurationTask.cancel();
        mTimer.cancel();
        // The video views come off when stopped and are put back by updateUI on the next resume.
        removeVideoViews();
        // Pausa os adsense
        adView_1.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mTimer = new Timer();
        mDurationTask = new UpdateCallDurationTask();
        // First run is immediate, then every 500 ms, so the seconds shown lag the real time by
        // under half a second.
        mTimer.schedule(mDurationTask, 0, 500);
        updateUI();
        adView_1.resume();
    }

    // Finaliza a ligação de video
    private void endCall() {
        mAudioPlayer.stopProgressTone();
        Call call = getSinchServiceInterface().getCall(mCallId);
        if (call != null) {
            call.hangup();
        }
        removeVideoViews();

        finish();
    }

    /**
     * Whole seconds are split into minutes and seconds with no hour field, e.g. 125400 ms gives
     * 125 s and "02:05", and 3725000 ms gives "62:05". Locale.US keeps the digits in ASCII.
     */
    private String formatTimespan(long timespan) {
            long totalSeconds = timespan / 1000;
            long minutes = totalSeconds / 60;
            long seconds = totalSeconds % 60;
            return String.format(Locale.US, "%02d:%02d", minutes, seconds);

    }

    private void updateCallDuration() {
        if (mCallStart > 0) {
            mCallDuration.setText(formatTimespan(System.currentTimeMillis() - mCallStart));
        }
    }

    /**
     * Hides the caller photo, puts the local preview into the localVideo container and the remote
     * view into remoteVideo, wires the buttons, and sets the added flag only after the remote view
     * is in place.
     */
    private void addVideoViews() {
        if (mVideoViewsAdded || getSinchServiceInterface() == null) {
            return; // early
        }
        final VideoController vc = getSinchServiceInterface().getVideoController();
        if (vc != null) {
            // Esconde obj destino
            img_destino.setVisibility(View.GONE);
                // This local shadows the field of the same id and is the container the listeners
                // below capture.
                final RelativeLayout _floatingView = (RelativeLayout) findViewById(R.id.localVideo);
                _floatingView.addView(vc.getLocalView());

            // Pre-draw is the first point where the container's measured size is known. The
            // listener removes itself so the sizing runs once, and returning false skips that
            // frame so the next draw uses the new params.
            final ViewTreeObserver vto = _floatingView.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (_floatingView.getViewTreeObserver().isAlive()) {
                        _floatingView.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    updateLayoutParams(_floatingView);
                    return false;
                }
            });
            _floatingView.setOnTouchListener(this);

            // Only a hidden container gets made visible and receives a second one-shot sizing pass
            // with its new measurements.
            if (_floatingView.getVisibility() != View.VISIBLE) {
                _floatingView.setVisibility(View.VISIBLE);
                final ViewTreeObserver vto2 = _floatingView.getViewTreeObserver();
                vto2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (_floatingView.getViewTreeObserver().isAlive()) {
                            _floatingView.getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                        updateLayoutParams(_floatingView);
                        return false;
                    }
                });
                _floatingView.setOnTouchListener(this);
            }
            // switch camera
            swit_can.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        vc.toggleCaptureDevicePosition();
                        // Caso exista o timer cancela
                        if (timer != null) timer.cancel();

                        try {
                            // Caso haja o FloatingView seta o Listener
                            _floatingView.setOnTouchListener(CallScreenVideoActivity.this);
                        }catch (Exception e){

                        }
                }
            });

            // Tapping the remote video toggles the overlay. Visible controls hide at once with a
            // slide-down. Hidden controls slide up and get a hide scheduled 5000 ms later. Any
            // pending timer is cancelled first, so at most one hide is pending.
            final RelativeLayout remoteLayout = (RelativeLayout) findViewById(R.id.remoteVideo);
            remoteLayout.addView(vc.getRemoteView());
            mVideoViewsAdded = true;
            remoteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(linear_tempo.getVisibility() == View.VISIBLE){
                        // Cancela o Timer
                        if(timer != null) timer.cancel();
                        if(myTimerTask != null) myTimerTask.cancel();

                        if(linear_botoes.getVisibility() != View.GONE) {
                            linear_botoes.setVisibility(View.GONE);
                        }
                        linear_tempo.setVisibility(View.GONE);
                        endCallButton.setVisibility(View.GONE);
                        endCallButton.startAnimation(slideDown);
                    }else{
                        // Cancela o Timer
                        if(timer != null) timer.cancel();
                        if(myTimerTask != null) myTimerTask.cancel();

                        timer = new Timer();
                        // The Handler is created on the UI thread inside the click, so the timer's
                        // post runs the hide there.
                        handler  = new Handler();
                        linear_tempo.setVisibility(View.VISIBLE);
                        linear_botoes.setVisibility(View.VISIBLE);
                        endCallButton.setVisibility(View.VISIBLE);
                        endCallButton.startAnimation(slideUp);
                        myTimerTask = new TimerTask() {
                            @Override
                            public void run() {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Esconde os controles após 5 segundos
                                        try {
                                            linear_tempo.setVisibility(View.GONE);
                                            linear_botoes.setVisibility(View.GONE);
                                            endCallButton.setVisibility(View.GONE);
                                            endCallButton.startAnimation(slideDown);
                                        }catch(Exception e){
                                        }
                                    }

                                });
                            }

                        };
                        timer.schedule(myTimerTask, 5000);
                    }
                }
            });
        }
    }

    /**
     * Replaces the view's params with a fixed size, a top margin of twice the width and a left
     * margin of 50, plus negative right and bottom margins. For a preview measured at 200x300 this
     * gives right -200, bottom -300, top 400, left 50. It also stores the negatives for onTouch.
     */
    private void updateLayoutParams(View view) {
        RelativeLayout.LayoutParams _layoutParams;
        _rightMargin = -view.getMeasuredWidth();
        _bottomMargin = -view.getMeasuredHeight();
        final int width = view.getMeasuredWidth();
            _layoutParams = new RelativeLayout.LayoutParams(view.getMeasuredWidth(), view.getMeasuredHeight());

        RelativeLayout.LayoutParams lp = _layoutParams;
        lp.bottomMargin = _bottomMargin;
        lp.rightMargin = _rightMargin;
        lp.topMargin = width * 2;
        lp.leftMargin = 50;
        view.setLayoutParams(lp);
    }

    /**
     * Shows the caller photo again, detaches both video views if a controller exists and clears
     * the added flag. It then empties both containers regardless, swallowing any exception.
     */
    private void removeVideoViews() {
        if (getSinchServiceInterface() == null) {
            return; // early
        }

        final RelativeLayout remoteLayout = (RelativeLayout) findViewById(R.id.remoteVideo);
        final VideoController vc = getSinchServiceInterface().getVideoController();
        if (vc != null) {
            // Exibe os obj destino
            img_destino.setVisibility(View.VISIBLE);

            remoteLayout.removeView(vc.getRemoteView());
                final RelativeLayout mImageButtonVideo = (RelativeLayout) findViewById(R.id.localVideo);
                mImageButtonVideo.removeView(vc.getLocalView());

            mVideoViewsAdded = false;
        }
        try {
            remoteLayout.removeAllViews();
            _floatingView.removeAllViews();
        }catch (Exception e){

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        // Only the preview is handled. Returning true consumes ACTION_DOWN, which is what keeps
        // the MOVE events coming.
        if(v == _floatingView) {
            final int X = (int) motionEvent.getRawX();
            final int Y = (int) motionEvent.getRawY();
            // Masking strips the pointer index so multi-touch actions match their cases.
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                    // E.g. a touch at raw x 300 on a preview with left margin 50 stores 250;
                    // moving to 420 then sets the left margin to 170.
                    _xDelta = X - lParams.leftMargin;
                    _yDelta = Y - lParams.topMargin;
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                    layoutParams.leftMargin = (X - _xDelta);
                    layoutParams.topMargin = (Y - _yDelta);
                    layoutParams.rightMargin = _rightMargin;
                    layoutParams.bottomMargin = _bottomMargin;
                    v.setLayoutParams(layoutParams);
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Receives the call's callbacks. onServiceConnected registers it, and onDestroy removes it.
     */
    private class SinchCallListener implements VideoCallListener {
        @Override
        public void onCallEnded(Call call) {
            // endCall runs before the cause is examined, so the screen is already finishing when
            // the toasts and offline updates below run with its context.
            CallEndCause cause = call.getDetails().getEndCause();
            Log.e(TAG, "Call ended. Reason: " + cause.toString());
            mAudioPlayer.stopProgressTone();
            setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
            endCall();

            // The cause is matched by its enum name. On a timeout the user sees an offline toast,
            // the contacts screen is told when its instance exists and its radio button is
            // checked, and the offline helper runs on the UI thread. Both get the id with
            // non-digits removed, e.g. "ab12c3" becomes "123".
            if(cause.toString().equals("TIMEOUT")){
                Log.e("onCallEnded","TIMEOUT");
                Toast.makeText(CallScreenVideoActivity.this,getString(R.string.usuario_offline),Toast.LENGTH_SHORT).show();
                if(Contatos_Activity.instance != null){
                    if(Contatos_Activity.radioContatos.isChecked()){
                        Contatos_Activity.setOffLine(id_destino.replaceAll("[^0-9]",""));
                    }
                }
                Diversas.runOnUI(new Runnable() {
                    @Override
                    public void run() {
                            try {
                                Diversas.DestinoOffline(CallScreenVideoActivity.this, id_destino.replaceAll("[^0-9]",""));
                                Log.e(TAG, "DestinoOfflineSair");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                    }
                });
            }else if(cause.toString().equals("CANCELED")){
                Log.e("onCallEnded","CANCELED");
            }else if(cause.toString().equals("DENIED")){
                Log.e("onCallEnded","DENIED");
                Toast.makeText(CallScreenVideoActivity.this,getString(R.string.chamada_desligada),Toast.LENGTH_SHORT).show();
            }
            else if(cause.toString().equals("HUNG_UP")){
                Log.e("onCallEnded","HUNG_UP");
            }
        }

        @Override
        public void onCallEstablished(Call call) {
            Log.e(TAG, "Call established");
            // Stops the ringing tone, routes volume keys to the voice-call stream, turns on the
            // speaker, and stamps the start time that the duration timer reads.
            mAudioPlayer.stopProgressTone();
            if(call.getState().toString().trim().equals("INITIATING")) {
                mCallState.setText(getString(R.string.conectando));
            }else if(call.getState().toString().trim().equals("ESTABLISHED")){
                mCallState.setText( getString(R.string.conectado));
            }
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            final AudioController audioController = getSinchServiceInterface().getAudioController();
            audioController.enableSpeaker();
            mCallStart = System.currentTimeMillis();
            Log.e(TAG, "Call offered video: " + call.getDetails().isVideoOffered());
            bindCallButtons(call);
        }

        /**
         * Runs from onCallEstablished and from onServiceConnected for an already established call;
         * each run replaces the previous click listeners. Both toggles cancel the auto-hide timer
         * first. The SDK check picks the same drawable on either side.
         */
        private void bindCallButtons(final Call call) {
            final AudioController audioController = getSinchServiceInterface().getAudioController();
            final int sdk = android.os.Build.VERSION.SDK_INT;
            can_off.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(timer != null) timer.cancel();
                    if(teste_can){
                        call.pauseVideo();
                        teste_can = false;
                        if(sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            can_off.setImageDrawable( ContextCompat.getDrawable(CallScreenVideoActivity.this,R.drawable.ic_videocam_off_black_24dp) );
                        } else {
                            can_off.setImageDrawable( ContextCompat.getDrawable(CallScreenVideoActivity.this,R.drawable.ic_videocam_off_black_24dp) );
                        }
                        swit_can.hide();
                    }else{
                        call.resumeVideo();
                        teste_can = true;
                        if(sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            can_off.setImageDrawable( ContextCompat.getDrawable(CallScreenVideoActivity.this,R.drawable.ic_videocam_white_24dp) );
                        } else {
                            can_off.setImageDrawable( ContextCompat.getDrawable(CallScreenVideoActivity.this,R.drawable.ic_videocam_white_24dp) );
                        }
                        swit_can.show();
                    }
                }
            });

            mute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(timer != null) timer.cancel();
                    if(teste_audio){
                        audioController.mute();
                        if(sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            mute.setImageDrawable( ContextCompat.getDrawable(CallScreenVideoActivity.this,R.drawable.ic_mic_off_black_24dp) );
                        } else {
                            mute.setImageDrawable( ContextCompat.getDrawable(CallScreenVideoActivity.this,R.drawable.ic_mic_off_black_24dp) );
                        }
                        teste_audio = false;
                    }else{
                        audioController.unmute();
                        if(sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            mute.setImageDrawable( ContextCompat.getDrawable(CallScreenVideoActivity.this,R.drawable.ic_mic_white_24dp) );
                        } else {
                            mute.setImageDrawable( ContextCompat.getDrawable(CallScreenVideoActivity.this,R.drawable.ic_mic_white_24dp) );
                        }
                        teste_audio = true;
                    }
                }
            });
        }

        @Override
        public void onCallProgressing(Call call) {
            Log.e(TAG, "Call progressing");
            mAudioPlayer.playProgressTone();
        }

        @Override
        public void onVideoTrackAdded(Call call) {
            Log.e(TAG, "Video track added");

            addVideoViews();
            // Exibe os botões
            linear_botoes.setVisibility(View.VISIBLE);
            final Handler handler  = new Handler();
            TimerTask myTimerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Esconde os controles após 5 segundos
                                try {
                                    if (linear_tempo.getVisibility() != View.GONE) {
                                        linear_tempo.setVisibility(View.GONE);
                                        linear_botoes.setVisibility(View.GONE);
                                        endCallButton.setVisibility(View.GONE);
                                        endCallButton.startAnimation(slideDown);
                                    }
                                }catch(Exception e){
                                }
                        }

                    });
                }

            };
            Timer timer = new Timer();
            timer.schedule(myTimerTask, 5000);
        }

        /**
         * Paused and resumed video tracks and push requests need no action here.
         */
        @Override
        public void onVideoTrackPaused(Call call) {

        }

        @Override
        public void onVideoTrackResumed(Call call) {

        }

        @Override
        public void onShouldSendPushNotification(Call call, List<PushPair> list) {

        }
    }

    // Adsense
    private void adsense(){
        MobileAds.initialize(this, "YOUR_BANNER_AD_UNIT_ID");
        adView_1 = new AdView(this);
        adView_1.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adView_1.setAdSize(AdSize.BANNER);
        linear_anuncio.addView(adView_1);
        AdRequest adRequest_1 = new AdRequest.Builder().build();
        adView_1.loadAd(adRequest_1);

        MobileAds.initialize(this, "YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitial.loadAd(adRequest_1);
    }

    @Override
    public void onBackPressed() {
    }
}
