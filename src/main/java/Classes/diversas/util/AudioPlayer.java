/*
 * Plays two kinds of call sound from raw resources. One is a looping ringtone or a vibration,
 * chosen by the device's ringer mode; the other is a progress tone looped through a static
 * AudioTrack. The player, vibrator and track are kept in fields so the matching stop method can
 * end and release them. Each stop method does nothing when its field is already null.
 */
package Classes.diversas.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;

import calvitia.spicychat.R;

import java.io.FileInputStream;
import java.io.IOException;

public class AudioPlayer {

    static final String LOG_TAG = AudioPlayer.class.getSimpleName();

    private static final int SAMPLE_RATE = 16000;

    private Context mContext;
    private MediaPlayer mPlayer;
    private Vibrator vibrar;
    private AudioTrack mProgressTone;

    /**
     * Keeps the application context, so this object holds no reference to the Activity that
     * created it.
     */
    public AudioPlayer (Context context) {
        mContext = context.getApplicationContext();
    }

    public void playRingtone() { //Toca ou vibra conforme o modo de toque do aparelho

        AudioManager audioManager =(AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);

        // Normal mode loops the ringtone and adds one 250 ms pulse. Vibrate mode repeats a pattern
        // until it is cancelled. Silent mode gives a single 250 ms pulse. Any other mode does
        // nothing.
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL:
                mPlayer = new MediaPlayer();
                mPlayer.setAudioStreamType(AudioManager.STREAM_RING); //Musica de chamada do android

                try {
                    mPlayer.setDataSource(mContext, Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.raw.ring_bell_1));
                    // prepare() is synchronous, so the resource is ready before start(). On
                    // failure the player is dropped and no vibration follows.
                    mPlayer.prepare();
                } catch (IOException e) {
                    Log.e(LOG_TAG, "Could not setup media player for ringtone");
                    mPlayer = null;
                    return;
                }

                mPlayer.setLooping(true);
                mPlayer.start();
                try {
                    vibrar = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrar.vibrate(250);
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                try {
                    vibrar = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                    // The first value is a delay, and the rest alternate between on and off: wait
                    // 700 ms, buzz 350, pause 200, buzz 900, pause 400. Repeat index 0 restarts
                    // from the beginning, so it runs until stopRingtone or stopVibrar cancels it.
                    long[] pattern = {700, 350, 200, 900, 400};
                    vibrar.vibrate(pattern, 0);
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;

            case AudioManager.RINGER_MODE_SILENT:
                try {
                    vibrar = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrar.vibrate(250);
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * The only way to end the looping ringtone and release its player. It also cancels any
     * vibration.
     */
    public void stopRingtone() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        if(vibrar != null) {
            vibrar.cancel();
            vibrar = null;
        }
    }

    public void stopVibrar() {
        if(vibrar != null) {
            vibrar.cancel();
            vibrar = null;
        }
    }

    public void playProgressTone() {
        // Stopping first releases any earlier track, so repeated calls on one instance don't stack
        // tones.
        stopProgressTone();
        try {
            mProgressTone = createProgressTone(mContext);
            mProgressTone.play();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Could not play progress tone", e);
        }
    }

    public void stopProgressTone() {
        if (mProgressTone != null) {
            mProgressTone.stop();
            mProgressTone.release();
            mProgressTone = null;
        }
    }

    private static AudioTrack createProgressTone(Context context) throws IOException {
        AssetFileDescriptor fd = context.getResources().openRawResourceFd(R.raw.progress_tone);

        // The whole resource is treated as 16-bit mono PCM at 16000 Hz and loaded into one buffer
        // of its full length. Static mode needs the data written before play().
        int length = (int) fd.getLength();
        int bufferSize = length;

        AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize,
                AudioTrack.MODE_STATIC);

        byte[] data = new byte[bufferSize];
        try {
            readFileToBytes(fd, data);
        } finally {
            fd.close();
        }

        audioTrack.write(data, 0, data.length);

        int loopStart = 0;
        // Loop points count frames, and a 16-bit mono frame is 2 bytes, so half the byte length
        // spans the whole clip. For example, a 32000-byte resource gives 16000 frames, one second
        // at 16000 Hz, looped 30 times.
        int loopEnd = data.length / 2;
        int loopCount = 30;
        audioTrack.setLoopPoints(loopStart, loopEnd, loopCount);

        return audioTrack;
    }

    private static void readFileToBytes(AssetFileDescriptor fd, byte[] data) throws IOException {
        FileInputStream inputStream = fd.createInputStream();

        int bytesRead = 0;
        // read() may return fewer bytes than asked, so it loops. At end of stream it stops, and
        // any unfilled tail stays zero.
        while (bytesRead < data.length) {
            int res = inputStream.read(data, bytesRead, data.length - bytesRead);
            if (res == -1) {
                break;
            }
            bytesRead += res;
        }
        inputStream.close();
    }
}
