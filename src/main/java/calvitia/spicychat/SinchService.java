/*
 * Keeps a single SinchClient behind the SinchServiceInterface binder. startClient builds the
 * client once from the preferences APP_KEY, APP_SECRET and ENVIRONMENT and starts it; stopClient
 * terminates it; the call, video and audio accessors return null until it is started. A missing
 * permission found during start is sent as message what = 1 to the last Messenger received in
 * onBind, and retryStartAfterPermissionGranted runs start again with the saved user id. The client
 * is terminated when the service is destroyed.
 */
package calvitia.spicychat;

import Classes.diversas.util.PreferencesUtil;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.sinch.android.rtc.AudioController;
import com.sinch.android.rtc.MissingPermissionException;
import com.sinch.android.rtc.Sinch;
import com.sinch.android.rtc.SinchClient;
import com.sinch.android.rtc.calling.Call;
import com.sinch.android.rtc.calling.CallClient;
import com.sinch.android.rtc.calling.CallClientListener;
import com.sinch.android.rtc.video.VideoController;

/**
 * Servico ligado (BaseActivity) que mantem o cliente de chamadas de voz e video do usuario "lig_<id>".
 * O cliente usa a chave, o segredo e o ambiente que a Home grava (url_app_key). Uma permissao que falta e
 * pedida a activity pelo Messenger do extra "MESSENGER". Uma chamada recebida e atendida e abre a tela
 * da chamada.
 */
public class SinchService extends Service {

    private static final String TAG = SinchService.class.getSimpleName();

    private final SinchServiceInterface mSinchServiceInterface = new SinchServiceInterface();
    private SinchClient mSinchClient;
    private String mUserId;
    /**
     * Set by the latest bind that carried one; a bind without the extra keeps the previous
     * messenger.
     */
    private Messenger messenger;

    @Override
    public IBinder onBind(Intent intent) {
        Messenger recebido = intent.getParcelableExtra("MESSENGER");
        if (recebido != null) {
            messenger = recebido;
        }
        return mSinchServiceInterface;
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }

    private void start(String userName) {
        // Built only once: a later start with another name keeps the first user id until stop.
        if (mSinchClient == null) {
            mSinchClient = Sinch.getSinchClientBuilder()
                    .context(getApplicationContext())
                    .userId(userName)
                    .applicationKey(PreferencesUtil.recuperarPreference(this, "APP_KEY"))
                    .applicationSecret(PreferencesUtil.recuperarPreference(this, "APP_SECRET"))
                    .environmentHost(PreferencesUtil.recuperarPreference(this, "ENVIRONMENT"))
                    .build();
            // The incoming-call listener is attached once, together with the build.
            mSinchClient.getCallClient().addCallClientListener(new SinchCallClientListener());
            mUserId = userName;
        }
        try {
            // O microfone e exigido pelo cliente; a camera, pelas chamadas de video.
            if (!mSinchClient.isStarted()) {
                mSinchClient.start();
            }
            // Checked after start and raised as the library's own exception, so a missing camera
            // permission takes the same path as one raised by start.
            if (checkSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                throw new MissingPermissionException(android.Manifest.permission.CAMERA);
            }
        } catch (MissingPermissionException e) {
            pedirPermissao(e.getRequiredPermission());
        }
    }

    private void stop() {
        if (mSinchClient != null) {
            mSinchClient.terminate();
            // Nulled so the next start builds a new client.
            mSinchClient = null;
        }
        mUserId = null;
    }

    private boolean isStarted() {
        return mSinchClient != null && mSinchClient.isStarted();
    }

    // A BaseActivity pede a permissao (what == 1) e depois chama retryStartAfterPermissionGranted.
    private void pedirPermissao(String permissao) {
        if (messenger == null) {
            // No messenger has been received: the permission request is dropped.
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("REQUIRED_PESMISSION", permissao);
        Message message = Message.obtain();
        message.what = 1;
        message.setData(bundle);
        try {
            messenger.send(message);
        } catch (RemoteException e) {
            Log.e(TAG, "Erro ao pedir permissao " + permissao, e);
        }
    }

    public class SinchServiceInterface extends Binder {

        public Call callUser(String userId) {
            // Null when the client is not started; callers must check.
            if (!isStarted()) {
                return null;
            }
            return mSinchClient.getCallClient().callUser(userId);
        }

        public Call callUserVideo(String userId) {
            if (!isStarted()) {
                return null;
            }
            return mSinchClient.getCallClient().callUserVideo(userId);
        }

        public String getUserName() {
            return mUserId;
        }

        public boolean isStarted() {
            return SinchService.this.isStarted();
        }

        public void startClient(String userName) {
            start(userName);
        }

        public void stopClient() {
            stop();
        }

        public void retryStartAfterPermissionGranted() {
            // Does nothing if the client was stopped or never built.
            if (mSinchClient != null) {
                start(mUserId);
            }
        }

        public Call getCall(String callId) {
            // Unlike the other accessors, this only requires the client to exist, not to be
            // started.
            if (mSinchClient == null) {
                return null;
            }
            return mSinchClient.getCallClient().getCall(callId);
        }

        public VideoController getVideoController() {
            if (!isStarted()) {
                return null;
            }
            return mSinchClient.getVideoController();
        }

        public AudioController getAudioController() {
            if (!isStarted()) {
                return null;
            }
            return mSinchClient.getAudioController();
        }
    }

    /**
     * Nao ha tela de chamada recebida: a chamada e atendida e abre a tela de video ou de voz, com o id de
     * quem liga ("lig_<id>") como nick e id_destino.
     */
    private class SinchCallClientListener implements CallClientListener {

        @Override
        public void onIncomingCall(CallClient callClient, Call call) {
            // Answered at once, before any screen opens.
            call.answer();
            Intent intent = new Intent(SinchService.this, call.getDetails().isVideoOffered()
                    ? CallScreenVideoActivity.class : CallScreenVozActivity.class);
            intent.putExtra("CALL_ID", call.getCallId());
            intent.putExtra("nick", call.getRemoteUserId());
            // Empty link: the call screen gets no photo address.
            intent.putExtra("link", "");
            intent.putExtra("id_destino", call.getRemoteUserId());
            // Required to start an activity from a service context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
