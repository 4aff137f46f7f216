/*
 * Builds and posts notifications in three layouts (expanded text, big picture and inbox-style) for
 * the app's many event methods. It also offers helpers to cancel notifications, vibrate, play a
 * sound and check foreground state. Most public methods wrap a target Intent in a PendingIntent,
 * download the large-icon picture over HTTP on the calling thread, crop it to a circle the size of
 * the launcher icon and hand it to a shared builder. When no usable picture exists, a *Sem_foto
 * helper draws a round initial badge instead. Each builder registers channel "channel-01" before
 * notify, and the context lives in a static field that the constructor sets.
 */
package Classes.diversas.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import calvitia.spicychat.Configuracoes_Activity;
import calvitia.spicychat.Contatos_Activity;
import calvitia.spicychat.Denuncias_Activity;
import calvitia.spicychat.Imagem_Grande_Activity;
import calvitia.spicychat.Novas_Salas_Activity;
import calvitia.spicychat.R;
import calvitia.spicychat.loginActivity;

import com.amulyakhare.textdrawable.TextDrawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class NotificationUtils {

    Bitmap bitmap = null;

    /**
     * Static, so all instances and the static Notificacao_Denuncia share whatever context the
     * latest constructor call stored. Building a second instance with another context changes it
     * for the earlier instances too. Notificacao_Denuncia reads this field for its
     * NotificationManager, so an instance must have been constructed before it runs.
     */
    private static Context mContext;

    /**
     * Stores the context in the shared static field. From API 10 on it also replaces the current
     * thread's StrictMode policy with one that permits everything, so blocking network reads by
     * getBitmapFromURL on that same thread are not reported. The policy change belongs to the
     * thread, not to this object: a download on some other thread keeps that thread's policy.
     */
    public NotificationUtils(Context context) {
        mContext = context;
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    /**
     * Returns false as soon as this package is found in the foreground, and true otherwise. On API
     * 21 and above it scans the running processes for one at IMPORTANCE_FOREGROUND whose pkgList
     * contains the package name. Below that it asks for the single most recent task and compares
     * the package of its top activity.
     */
    public static boolean isAppIsInBackground(Context context) {
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int mSDK_INT = android.os.Build.VERSION.SDK_INT;
        // KITKAT_WATCH is API 20, so the process-list branch covers API 21 and later; older
        // devices take the running-task branch.
        if (mSDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = null;
            if (am != null) {
                runningProcesses = am.getRunningAppProcesses();
            }
            // The flag starts true and can only be cleared. One foreground process that lists this
            // package is enough, and no later process or package entry can set it back to true.
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            isInBackground = false;
                        }
                    }
                }
            }
        } else {
            List<ActivityManager.RunningTaskInfo> taskInfo = null;
            if (am != null) {
                // getRunningTasks(1) returns at most one task, the most recent, and only element 0
                // is read below.
                taskInfo = am.getRunningTasks(1);
            }
            // Example: if the top activity belongs to another app, the package names differ and
            // the method returns true, meaning background.
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if (componentInfo.getPackageName().equals(context.getPackageName())) {
                isInBackground = false;
            }
        }
        return isInBackground;
    }

    /**
     * Registers channel-01 on API 26+ and then cancels every notification this app currently
     * shows, whatever id it was posted with.
     */
    public static void apagartodasNotificacoes(Context context) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // NotificationChannel exists only from API 26, hence the guard. On older versions only
        // cancelAll runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            NotificationChannel mChannel = null;

            CharSequence name = "Channel Name";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            String CHANNEL_ID = "channel-01";
            mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            notificationManager.createNotificationChannel(mChannel);


        }
        notificationManager.cancelAll();
    }

    /**
     * Cancels the one notification posted with this id and no tag, for example 100 for the two
     * notices built by Notificacao_Desbloqueio_Local and Notificacao_Bloqueio_Local. The id is
     * logged at error level first.
     */
    public static void apagaNotificacao(Context context, int id) {
        Log.e(" apagaNotificacao: ", "" + id);
        NotificationManager notificationManager;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            NotificationChannel mChannel = null;

            CharSequence name = "Channel Name";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            String CHANNEL_ID = "channel-01";
            mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            notificationManager.createNotificationChannel(mChannel);


        }
        // cancel matches notify calls that used the same id without a tag, and every notify in
        // this class posts that way.
        notificationManager.cancel(id);
    }

    /**
     * Static builder whose tap opens Denuncias_Activity through a back stack. The passed context
     * is used for the intent, resources and builder, but the static mContext is used for the
     * NotificationManager. apelido becomes the title, mensagem_notificacao both the collapsed and
     * expanded text, mensagem the ticker, and the app_name string the summary.
     */
    public static void Notificacao_Denuncia(Context context, String mensagem, String apelido, String mensagem_notificacao, int id, String titulo) {
        Intent intent = new Intent(context, Denuncias_Activity.class);
        // FLAG_ACTIVITY_CLEAR_TASK only acts together with NEW_TASK, which TaskStackBuilder adds
        // to the first intent when it builds the PendingIntent. Any existing task of the app is
        // emptied before Denuncias_Activity starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(intent);

        // Request code 0 with FLAG_UPDATE_CURRENT: a later call with an equal Intent reuses this
        // PendingIntent and replaces its extras. Extras are not part of that equality, so
        // notifications already showing open with the newest extras.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        // The single-argument builder has no channel. setChannelId below supplies channel-01,
        // which API 26+ needs before it will display the notification.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            NotificationChannel mChannel = null;

            CharSequence name = "Channel Name";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            String CHANNEL_ID = "channel-01";
            mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            notificationManager.createNotificationChannel(mChannel);


        }
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        builder.setContentIntent(pendingIntent);
        builder.setContentTitle(apelido);
        builder.setChannelId("channel-01");
        builder.setContentText(mensagem_notificacao);
        builder.setTicker(mensagem);
        // Red light, 500 ms on and 1000 ms off.
        builder.setLights(Color.RED, 500, 1000);
        builder.setDefaults(17);
        // This plain style is replaced at once. bigText below is bound to the same builder and
        // then set as its style, so build() uses bigText's summary and expanded text.
        builder.setStyle(new NotificationCompat.BigTextStyle());

        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle(builder);
        // The summary line is the app_name string, and the expanded body repeats
        // mensagem_notificacao in full.
        bigText.setSummaryText(context.getString(R.string.app_name));
        bigText.bigText(mensagem_notificacao);
        builder.setStyle(bigText);


        // A vibration pattern starts with a wait: a 500 ms pause, a 500 ms buzz, a 200 ms pause
        // and a 200 ms buzz.
        long[] pattern = {500L, 500L, 200L, 200L};
        builder.setVibrate(pattern);
        Notification notification;
        notification = builder.build();
        // Posting with an id already on screen replaces that notification instead of adding a
        // second one.
        notificationManager.notify(id, notification);
    }

    /**
     * Short 350 ms vibration gated by a stored preference. It vibrates when the preference under
     * Configuracoes_Activity.vibrar_reservado is absent or holds that same key string as its
     * value, and stays silent for any other value.
     */
    public static void alertaMensagem(Context context) {
        if (PreferencesUtil.recuperarPreference(context, Configuracoes_Activity.vibrar_reservado) == null || PreferencesUtil.recuperarPreference(context, Configuracoes_Activity.vibrar_reservado).equals(Configuracoes_Activity.vibrar_reservado)) {
            try {
                Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(350);
            } catch (Exception erro) {
                erro.printStackTrace();
            }

        }

    }

    /**
     * Same preference gate as alertaMensagem, with a shorter 150 ms pulse. Both methods read the
     * same key, so one stored value switches both on or off.
     */
    public static void alertaMensagem_reservado(Context context) {
        if (PreferencesUtil.recuperarPreference(context, Configuracoes_Activity.vibrar_reservado) == null || PreferencesUtil.recuperarPreference(context, Configuracoes_Activity.vibrar_reservado).equals(Configuracoes_Activity.vibrar_reservado)) {
            try {
                Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(150);
            } catch (Exception erro) {
                erro.printStackTrace();
            }
        }
    }

    /**
     * Posts a notification for sender identificador. With a downloaded picture or a generated
     * badge, a blank imagem gives an expanded-text notice through Notifocacao_Mensagem and a
     * non-blank imagem gives a big picture through showBigNotification. Both of those open the
     * caller's intent with the sender extras. Without a picture or badge, showSmallNotification
     * posts plain text instead. identificador serves as both notification id and request code.
     */
    public void showNotificationMessage_reservado(String ticker, String title, String message, Intent intent, String foto, int identificador, String imagem, String id_destino, String tag, String newtag, String tipo, String fcm) {

        // The same flagged intent object is reused below by PendingIntent.getActivity after the
        // extras are added, so the avatar notices open it directly, without the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addNextIntent(intent);

        // This PendingIntent is created before the sender extras are put on the intent, and a
        // PendingIntent holds the intent as it was at creation, so it carries none of them. Only
        // the text-only fallbacks at the end use it.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);


        // Resource URI of the raw sound named notification in this package. Only
        // showSmallNotification applies it, and on API 26+ the channel's sound is used instead.
        Uri alarmSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.getPackageName() + "/raw/notification");

        // Two outcomes. A foto longer than four characters that matches Patterns.WEB_URL gives the
        // avatar notification. An empty foto, or any other, gives the plain text notification.
        if (!TextUtils.isEmpty(foto)) {

            // length() > 4 rejects very short strings before the regex runs. matches() needs the
            // whole string to be a WEB_URL, so a URL with text around it fails.
            if (foto.length() > 4 && Patterns.WEB_URL.matcher(foto).matches()) {

                // Blocking HTTP download on the calling thread. It returns null on any IOException
                // or when the body is not a decodable image.
                Bitmap bitmapBobo = NotificationUtils.this.getBitmapFromURL(foto);
                // The launcher icon is decoded only for its size. Its width and height become the
                // target passed to Converte_Imagens.redimencionaBitmap, for example 144 and 144
                // for a 144x144 icon.
                Bitmap resultado_original = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                float bitmap_largura = resultado_original.getWidth();
                float bitmap_altura = resultado_original.getHeight();

                // A failed download and the hard-coded perfil.jpg URL are treated alike. Both get
                // an initial badge from Sem_foto, built from title's first letter with the colour
                // Diversas.RetornaCor gives for id_destino. Note that the perfil.jpg URL has
                // already been downloaded once at this point.
                if (bitmapBobo == null || foto.equals("http://chat.example/app/imagens_perfil/perfil.jpg")) {
                    bitmapBobo = Sem_foto(title, id_destino);
                }
                // Sem_foto returns null when drawing fails, for example on a blank title. That
                // null sends this call to the text-only fallback.
                if (bitmapBobo != null) {
                    Bitmap resultado = Converte_Imagens.redimencionaBitmap(mContext, bitmapBobo, bitmap_largura, bitmap_altura);
                    // A new ARGB_8888 bitmap starts fully transparent, so everything outside the
                    // circle drawn below stays see-through in the large icon.
                    Bitmap output = Bitmap.createBitmap(resultado.getWidth(), resultado.getHeight(), Bitmap.Config.ARGB_8888);


                    // CLAMP in both directions only matters outside the source bounds. Inside them
                    // the shader paints resultado pixel for pixel from the canvas origin, so the
                    // circle shows the resized picture unscaled.
                    final BitmapShader shader = new BitmapShader(resultado, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                    final Paint paint = new Paint();
                    paint.setShader(shader);
                    paint.setAntiAlias(true);

                    Canvas c = new Canvas(output);
                    // Integer halves give the centre and radius. A 96x96 bitmap gives centre (48,
                    // 48) and radius 48. Height plays no part in the radius: a 100x60 bitmap gets
                    // radius 50 around (50, 30), which overruns the height, so the top and bottom
                    // come out flat.
                    c.drawCircle(resultado.getWidth() / 2, resultado.getHeight() / 2, resultado.getWidth() / 2, paint); //desenha a imagem
                    final Bitmap new_bitmap = output;

                    // A blank imagem means no attached picture, so the expanded-text notice is
                    // used. A blank or whitespace-only message is replaced by the enviou_audio
                    // string.
                    if (imagem.trim().length() == 0) {
                        if (message.trim().length() == 0) {
                            message = mContext.getString(R.string.enviou_audio);
                        }
                        String mensagem_json = message;
                        // Extras the opened activity receives: id (identificador as text), nick
                        // (title), link (foto), id_destino, status (tag), status_perfil (newtag),
                        // sexo (tipo) and fcm.
                        intent.putExtra("id", String.valueOf(identificador));
                        intent.putExtra("nick", title);
                        intent.putExtra("link", foto);
                        intent.putExtra("id_destino", id_destino);
                        intent.putExtra("status", tag);
                        intent.putExtra("status_perfil", newtag);
                        intent.putExtra("sexo", tipo);
                        intent.putExtra("fcm", fcm);
                        // Request code identificador keeps each sender's PendingIntent apart. With
                        // FLAG_UPDATE_CURRENT, a second message with the same identificador and an
                        // equal intent updates that PendingIntent's extras instead of creating a
                        // new one.
                        PendingIntent pendingIntents = PendingIntent.getActivity(mContext, identificador, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                        // Notifocacao_Mensagem receives ticker as ticker, title as content title,
                        // mensagem_json as text, the chat_reservado string as summary, the circle
                        // as large icon, the launcher as small icon and identificador as
                        // notification id.
                        NotificationUtils.this.Notifocacao_Mensagem(ticker, title, mensagem_json, mContext.getString(R.string.chat_reservado), new_bitmap, R.mipmap.ic_launcher, identificador, pendingIntents);

                    } else {
                        // A non-blank imagem with a blank message shows the arquivo string as its
                        // text.
                        if (message.trim().length() == 0) {
                            message = mContext.getString(R.string.arquivo);
                        }
                        String mensagem_json = message;
                        intent.putExtra("id", String.valueOf(identificador));
                        intent.putExtra("nick", title);
                        intent.putExtra("link", foto);
                        intent.putExtra("id_destino", id_destino);
                        intent.putExtra("status", tag);
                        intent.putExtra("status_perfil", newtag);
                        intent.putExtra("sexo", tipo);
                        intent.putExtra("fcm", fcm);
                        PendingIntent pendingIntents = PendingIntent.getActivity(mContext, identificador, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        // The attachment at imagem is downloaded here as the big picture. If that
                        // download fails, showBigNotification still runs with a null picture. The
                        // ticker, title and text map as in the branch above, and chat_reservado is
                        // the summary under the picture.
                        showBigNotification(NotificationUtils.this.getBitmapFromURL(imagem), ticker, new_bitmap, title, mensagem_json, mContext.getString(R.string.chat_reservado), identificador, pendingIntents);

                    }
                } else {
                    // Reached when Sem_foto also failed. The text-only notice uses the extras-free
                    // PendingIntent and the raw message, which may be blank here.
                    showSmallNotification(builder, R.mipmap.ic_launcher, title, message, pendingIntent, alarmSound, identificador);
                }
            } else {
                // foto is non-empty but fails the check (four characters or fewer, or no WEB_URL
                // match), so no download is attempted.
                showSmallNotification(builder, R.mipmap.ic_launcher, title, message, pendingIntent, alarmSound, identificador);
            }
        } else {
            // TextUtils.isEmpty is true for both null and "", so either one skips the download and
            // posts the text-only notice.
            showSmallNotification(builder, R.mipmap.ic_launcher, title, message, pendingIntent, alarmSound, identificador);
        }
    }

    /**
     * Variant of showNotificationMessage_reservado. The text shown is message, or imagem when
     * message is exactly empty; a message of spaces is kept as is. On the picture path it only
     * uses Notifocacao_Mensagem, never a big picture. Otherwise it posts showSmallNotification
     * with the stack PendingIntent.
     */
    public void showNotificationMessage_reservado_fone(String ticker, String title, String message, Intent intent, String foto, int identificador, String imagem, String id_destino, String tag, String newtag, String tipo, String fcm) {
        String mensagem_json;
        if (message.isEmpty()) {
            mensagem_json = imagem;
        } else {
            mensagem_json = message;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addNextIntent(intent);

        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        // This builder only reaches the showSmallNotification fallbacks. Notifocacao_Mensagem
        // creates a builder of its own.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);


        Uri alarmSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.getPackageName() + "/raw/notification");

        if (!TextUtils.isEmpty(foto)) {

            if (foto.length() > 4 && Patterns.WEB_URL.matcher(foto).matches()) {

                Bitmap bitmapBobo = NotificationUtils.this.getBitmapFromURL(foto);
                Bitmap resultado_original = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                float bitmap_largura = resultado_original.getWidth();
                float bitmap_altura = resultado_original.getHeight();

                // Same treatment as in showNotificationMessage_reservado: a failed download or the
                // perfil.jpg URL yields a badge coloured for id_destino.
                if (bitmapBobo == null || foto.equals("http://chat.example/app/imagens_perfil/perfil.jpg")) {
                    bitmapBobo = Sem_foto(title, id_destino);
                }
                if (bitmapBobo != null) {
                    Bitmap resultado = Converte_Imagens.redimencionaBitmap(mContext, bitmapBobo, bitmap_largura, bitmap_altura);
                    Bitmap output = Bitmap.createBitmap(resultado.getWidth(), resultado.getHeight(), Bitmap.Config.ARGB_8888);


                    final BitmapShader shader = new BitmapShader(resultado, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                    final Paint paint = new Paint();
                    paint.setShader(shader);
                    paint.setAntiAlias(true);

                    Canvas c = new Canvas(output);
                    c.drawCircle(resultado.getWidth() / 2, resultado.getHeight() / 2, resultado.getWidth() / 2, paint); //desenha a imagem
                    final Bitmap new_bitmap = output;


                    // The sender extras are identical to those of
                    // showNotificationMessage_reservado, so one receiving activity can read both.
                    intent.putExtra("id", String.valueOf(identificador));
                    intent.putExtra("nick", title);
                    intent.putExtra("link", foto);
                    intent.putExtra("id_destino", id_destino);
                    intent.putExtra("status", tag);
                    intent.putExtra("status_perfil", newtag);
                    intent.putExtra("sexo", tipo);
                    intent.putExtra("fcm", fcm);
                    PendingIntent pendingIntents = PendingIntent.getActivity(mContext, identificador, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    // mensagem_json was chosen once at the top, so the picture path and all three
                    // fallbacks show the same text.
                    NotificationUtils.this.Notifocacao_Mensagem(ticker, title, mensagem_json, mContext.getString(R.string.chat_reservado), new_bitmap, R.mipmap.ic_launcher, identificador, pendingIntents);


                } else {
                    showSmallNotification(builder, R.mipmap.ic_launcher, title, mensagem_json, pendingIntent, alarmSound, identificador);
                }
            } else {
                showSmallNotification(builder, R.mipmap.ic_launcher, title, mensagem_json, pendingIntent, alarmSound, identificador);
            }
        } else {
            showSmallNotification(builder, R.mipmap.ic_launcher, title, mensagem_json, pendingIntent, alarmSound, identificador);
        }
    }

    /**
     * Variant whose blank-message text is the enviou_video string. When imagem is non-blank, the
     * preview picture is fetched from imagem with its extension swapped for .png. The photo and
     * badge steps match showNotificationMessage_reservado.
     */
    public void showNotificationMessage_reservado_video(String ticker, String title, String message, Intent intent, String foto, int identificador, String imagem, String id_destino, String tag, String newtag, String tipo, String fcm) {

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addNextIntent(intent);

        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);


        Uri alarmSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.getPackageName() + "/raw/notification");

        if (!TextUtils.isEmpty(foto)) {

            if (foto.length() > 4 && Patterns.WEB_URL.matcher(foto).matches()) {

                Bitmap bitmapBobo = NotificationUtils.this.getBitmapFromURL(foto);
                Bitmap resultado_original = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                float bitmap_largura = resultado_original.getWidth();
                float bitmap_altura = resultado_original.getHeight();

                if (bitmapBobo == null || foto.equals("http://chat.example/app/imagens_perfil/perfil.jpg")) {
                    bitmapBobo = Sem_foto(title, id_destino);
                }
                // There is no else for this test. If Sem_foto also returns null, this method posts
                // nothing at all.
                if (bitmapBobo != null) {
                    Bitmap resultado = Converte_Imagens.redimencionaBitmap(mContext, bitmapBobo, bitmap_largura, bitmap_altura);
                    Bitmap output = Bitmap.createBitmap(resultado.getWidth(), resultado.getHeight(), Bitmap.Config.ARGB_8888);


                    final BitmapShader shader = new BitmapShader(resultado, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                    final Paint paint = new Paint();
                    paint.setShader(shader);
                    paint.setAntiAlias(true);

                    Canvas c = new Canvas(output);
                    c.drawCircle(resultado.getWidth() / 2, resultado.getHeight() / 2, resultado.getWidth() / 2, paint); //desenha a imagem
                    final Bitmap new_bitmap = output;

                    String mensagem_json;
                    // trim() makes a message of only spaces count as blank and get the
                    // enviou_video string.
                    if (message.trim().length() == 0) {
                        mensagem_json = mContext.getString(R.string.enviou_video);
                    } else {
                        mensagem_json = message;
                    }
                    intent.putExtra("id", String.valueOf(identificador));
                    intent.putExtra("nick", title);
                    intent.putExtra("link", foto);
                    intent.putExtra("id_destino", id_destino);
                    intent.putExtra("status", tag);
                    intent.putExtra("status_perfil", newtag);
                    intent.putExtra("sexo", tipo);
                    intent.putExtra("fcm", fcm);
                    PendingIntent pendingIntents = PendingIntent.getActivity(mContext, identificador, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // Preview path: everything before the last dot of the trimmed imagem, plus
                    // .png. For example, media/clip.mp4 becomes media/clip.png. With no dot past
                    // index 0, extension stays null and getBitmapFromURL receives null.
                    String extension = null;
                    if (imagem != null && imagem.trim().length() > 0) {
                        int i = imagem.trim().lastIndexOf(".");
                        if (i > 0) {
                            String sub = imagem.trim().substring(0, i);
                            extension = sub + ".png";
                        }
                        // A failed preview download still posts the big-picture notice, with a
                        // null picture, mensagem_json as text and chat_reservado as summary.
                        showBigNotification(NotificationUtils.this.getBitmapFromURL(extension), ticker, new_bitmap, title, mensagem_json, mContext.getString(R.string.chat_reservado), identificador, pendingIntents);
                    } else {
                        // A null or blank imagem gives the text-only notice with the stack
                        // PendingIntent, even though a circle picture was already prepared.
                        showSmallNotification(builder, R.mipmap.ic_launcher, title, mensagem_json, pendingIntent, alarmSound, identificador);
                    }

                }
            } else {
                // These two fallbacks pass the original message, not the enviou_video substitute,
                // so a blank message stays blank here.
                showSmallNotification(builder, R.mipmap.ic_launcher, title, message, pendingIntent, alarmSound, identificador);
            }
        } else {
            showSmallNotification(builder, R.mipmap.ic_launcher, title, message, pendingIntent, alarmSound, identificador);
        }
    }

    /**
     * tag "minha" selects the sua_sala string and any other tag selects the batepapo string;
     * either is followed by " - " and token, and that label becomes the summary. With a picture or
     * badge, a blank link gives an expanded-text notice that opens the caller's stack. A non-blank
     * link gives a big picture that opens Imagem_Grande_Activity.
     */
    public void showNotificationMessage_novas(String ticker, String title, String token, String message, String id_destino, Intent intent, String foto, int identificador, String link, String tag) {
        String tipo_minha;
        if (tag.equals("minha")) {
            tipo_minha = mContext.getString(R.string.sua_sala) + " - " + token;
        } else {
            tipo_minha = mContext.getString(R.string.batepapo) + " - " + token;
        }


        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addNextIntent(intent);
        // Request code 0: this back-stack PendingIntent is shared with any earlier call whose
        // intent is equal, and FLAG_UPDATE_CURRENT gives it the latest extras.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        Uri alarmSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.getPackageName() + "/raw/notification");

        if (!TextUtils.isEmpty(foto)) {

            if (foto.length() > 4 && Patterns.WEB_URL.matcher(foto).matches()) {

                Bitmap bitmapBobo = NotificationUtils.this.getBitmapFromURL(foto);
                Bitmap resultado_original = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                float bitmap_largura = resultado_original.getWidth();
                float bitmap_altura = resultado_original.getHeight();

                if (bitmapBobo == null || (foto.equals("http://chat.example/app/imagens_perfil/perfil.jpg"))) {
                    // Unlike the other showNotificationMessage_* methods, the badge colour here is
                    // requested for identificador rather than for a destination id.
                    bitmapBobo = Sem_foto(title, String.valueOf(identificador));
                }
                if (bitmapBobo != null) {
                    Bitmap resultado = Converte_Imagens.redimencionaBitmap(mContext, bitmapBobo, bitmap_largura, bitmap_altura);
                    Bitmap output = Bitmap.createBitmap(resultado.getWidth(), resultado.getHeight(), Bitmap.Config.ARGB_8888);


                    final BitmapShader shader = new BitmapShader(resultado, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                    final Paint paint = new Paint();
                    paint.setShader(shader);
                    paint.setAntiAlias(true);

                    Canvas c = new Canvas(output);
                    c.drawCircle(resultado.getWidth() / 2, resultado.getHeight() / 2, resultado.getWidth() / 2, paint); //desenha a imagem
                    final Bitmap new_bitmap = output;

                    // Blank link: an expanded-text notice through Notifocacao_Mensagem with the
                    // stack PendingIntent, and a blank message becomes the enviou_audio string.
                    if (link.trim().length() == 0) {
                        if (message.trim().length() == 0) {
                            message = mContext.getString(R.string.enviou_audio);
                        }

                        NotificationUtils.this.Notifocacao_Mensagem(ticker, title, message, tipo_minha, new_bitmap, R.mipmap.ic_launcher, identificador, pendingIntent);

                    } else {
                        if (message.trim().length() == 0) {
                            message = mContext.getString(R.string.arquivo);
                        }
                        String mensagem_json = message;
                        // Tapping the big-picture notice opens Imagem_Grande_Activity with link
                        // under "foto". Request code identificador keeps one such PendingIntent
                        // per notification id, updated when the same id repeats.
                        Intent intentFoto = new Intent(mContext, Imagem_Grande_Activity.class);
                        intentFoto.putExtra("foto", link);
                        PendingIntent pi = PendingIntent.getActivity(mContext, identificador, intentFoto, PendingIntent.FLAG_UPDATE_CURRENT);
                        // The picture at link is downloaded a second way here, as the big picture,
                        // and may be null if that request fails.
                        showBigNotification(NotificationUtils.this.getBitmapFromURL(link), ticker, new_bitmap, title, mensagem_json, tipo_minha, identificador, pi);

                    }
                } else {
                    showSmallNotification(builder, R.mipmap.ic_launcher, title, message, pendingIntent, alarmSound, identificador);
                }
            } else {
                showSmallNotification(builder, R.mipmap.ic_launcher, title, message, pendingIntent, alarmSound, identificador);
            }
        } else {
            showSmallNotification(builder, R.mipmap.ic_launcher, title, message, pendingIntent, alarmSound, identificador);
        }
    }

    /**
     * Draws a round initial badge for title and returns it already cropped to a circle at the
     * launcher-icon size. It returns null if any step throws, such as substring(0, 1) on a blank
     * title.
     */
    private Bitmap Sem_foto(String title, String id_destino) {
        Bitmap new_bitmap = null;

        try {
            // The first character of the trimmed title. toUpperCase below shows "  xy" as X.
            String iniciais = title.trim().toString().substring(0, 1);

            // White bold default-font text of size 40 on a round shape whose colour comes from
            // Diversas.RetornaCor for id_destino.
            TextDrawable drawable1 = TextDrawable.builder().beginConfig()
                    .textColor(Color.WHITE)
                    .useFont(Typeface.DEFAULT)
                    .fontSize(40)
                    .bold()
                    .toUpperCase()
                    .endConfig()
                    .buildRound(iniciais, Diversas.RetornaCor(mContext, String.valueOf(id_destino)));
            Bitmap resultado_original = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
            float bitmap_largura = resultado_original.getWidth();
            float bitmap_altura = resultado_original.getHeight();
            // The drawable becomes a bitmap, is resized to the icon size and is then
            // circle-cropped exactly like the downloaded pictures, so badges and photos line up.
            Bitmap resultado_fundo = Diversas.drawableToBitmap(drawable1);
            Bitmap resultado = Converte_Imagens.redimencionaBitmap(mContext, resultado_fundo, bitmap_largura, bitmap_altura);
            Bitmap output = Bitmap.createBitmap(resultado.getWidth(), resultado.getHeight(), Bitmap.Config.ARGB_8888);


            final BitmapShader shader = new BitmapShader(resultado, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            final Paint paint = new Paint();
            paint.setShader(shader);
            paint.setAntiAlias(true);

            Canvas c = new Canvas(output);
            c.drawCircle(resultado.getWidth() / 2, resultado.getHeight() / 2, resultado.getWidth() / 2, paint); //desenha a imagem
            new_bitmap = output;
        } catch (Exception erro) {
            // Any failure yields null, which the showNotificationMessage_* callers treat like a
            // missing picture.
            new_bitmap = null;
        }


        return new_bitmap;
    }


    /**
     * Showing notification with text only
     */
    private void showSmallNotification(NotificationCompat.Builder builder, int icon, String title, String message, PendingIntent resultPendingIntent, Uri alarmSound, int identificador) {

        // Text-only notice used as the fallback by the showNotificationMessage_* methods and by
        // Notificacao_Desbloqueio_Local and Notificacao_Bloqueio_Local. The InboxStyle holds
        // message as its single line, so the expanded view shows the same text as the collapsed
        // one.
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        inboxStyle.addLine(message);

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channel registration comes before notify; on API 26+ a notification naming an
        // unregistered channel is not displayed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            NotificationChannel mChannel = null;

            CharSequence name = "Channel Name";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            String CHANNEL_ID = "channel-01";
            mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            notificationManager.createNotificationChannel(mChannel);


        }
        Notification notification = null;

        // setSmallIcon is called twice and the later R.mipmap.ic_launcher wins, so icon only feeds
        // the large icon. setWhen(0) stamps time zero instead of the posting time. The sound URI
        // applies only below API 26, where no channel exists.
        notification = builder.setSmallIcon(icon).setTicker(title).setWhen(0)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(resultPendingIntent)
                .setSound(alarmSound)
                .setStyle(inboxStyle)
                .setChannelId("channel-01")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), icon))
                .setContentText(message)
                .build();

        // Callers pick identificador; the two fixed-text notices both use 100, so each replaces
        // the other.
        notificationManager.notify(identificador, notification);
    }

    //método para estragir a foto
    public Bitmap getBitmapFromURL(String strURL) {
        // Downloads strURL and decodes the body into a Bitmap on the calling thread. It returns
        // null when opening, connecting or reading throws an IOException, or when BitmapFactory
        // can't decode the bytes. The finally blocks close the stream and disconnect the
        // connection even after the early return of the decoded bitmap.
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                connection.setDoInput(true);
                // connect() sends the request. getInputStream then throws for HTTP error statuses
                // such as 404, which also ends in null.
                connection.connect();
                InputStream input = connection.getInputStream();
                try {
                    // decodeStream reads the whole body and returns null rather than throwing for
                    // data it can't decode.
                    Bitmap myBitmap = BitmapFactory.decodeStream(input);
                    return myBitmap;
                } finally {
                    // A failure to close is ignored, so it can't replace the decoded result that
                    // is already being returned.
                    try {
                        input.close();
                    } catch (IOException ignored) {
                    }
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Plays the raw resource named notification through RingtoneManager, with no notification
     * involved. Any exception, including a null Ringtone, is printed and swallowed.
     */
    public void NotificationSound() {

        try {
            Uri notification = android.net.Uri.parse("android.resource://" + mContext.getPackageName() + "/raw/notification");
            Ringtone r = RingtoneManager.getRingtone(mContext, notification);
            r.play();
        } catch (Exception erro) {
            erro.printStackTrace();
        }
    }

    /*****************************  NOTIFICAÇÔES ******************************************************************************************************/
    public void Notificacao_Audio_Minha_Sala(String mensagem, String apelido, String versao, String result, String url_foto, int id, String nome_audio) {
        String title = mContext.getString(R.string.sua_sala) + " - " + versao + " : *" + mContext.getString(R.string.audio) + "*";

        Intent intent = new Intent();

        // setDataAndType sets both parts together; separate setData and setType calls would each
        // clear the other.
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(nome_audio), "audio/*");
        // Request code 0 with FLAG_ONE_SHOT: the PendingIntent works for a single tap. Intents
        // with different data are not equal, so each audio URI gets its own PendingIntent.
        PendingIntent pi = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        if (!TextUtils.isEmpty(url_foto)) {

            // The perfil.jpg URL is rejected before the format check, so in this method it never
            // triggers a download.
            if (!url_foto.equals("http://chat.example/app/imagens_perfil/perfil.jpg")) {
                if (url_foto.length() > 4 && Patterns.WEB_URL.matcher(url_foto).matches()) {
                    Bitmap bitmapBobo = NotificationUtils.this.getBitmapFromURL(url_foto);
                    Bitmap resultado_original = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                    float bitmap_largura = resultado_original.getWidth();
                    float bitmap_altura = resultado_original.getHeight();
                    if (bitmapBobo != null) {
                        Bitmap resultado = Converte_Imagens.redimencionaBitmap(mContext, bitmapBobo, bitmap_largura, bitmap_altura);
                        Bitmap output = Bitmap.createBitmap(resultado.getWidth(), resultado.getHeight(), Bitmap.Config.ARGB_8888);


                        final BitmapShader shader = new BitmapShader(resultado, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                        final Paint paint = new Paint();
                        paint.setShader(shader);
                        paint.setAntiAlias(true);

                        Canvas c = new Canvas(output);
                        c.drawCircle(resultado.getWidth() / 2, resultado.getHeight() / 2, resultado.getWidth() / 2, paint); //desenha a imagem
                        final Bitmap new_bitmap = output;

                        // Notifocacao_Mensagem maps positionally: mensagem becomes the ticker,
                        // apelido the content title, result the text and title the summary.
                        this.Notifocacao_Mensagem(mensagem, apelido, result, title, new_bitmap, R.mipmap.ic_launcher, id, pi);
                    } else {
                        // Notificacao_Sem_foto takes the same order, draws the badge letter from
                        // apelido (its second argument) and colours it for id.
                        Notificacao_Sem_foto(mensagem, apelido, result, title, R.mipmap.ic_launcher, id, pi);
                    }
                } else {
                    Notificacao_Sem_foto(mensagem, apelido, result, title, R.mipmap.ic_launcher, id, pi);
                }
            } else {
                Notificacao_Sem_foto(mensagem, apelido, result, title, R.mipmap.ic_launcher, id, pi);
            }
        } else {
            Notificacao_Sem_foto(mensagem, apelido, result, title, R.mipmap.ic_launcher, id, pi);
        }
    }

    /**
     * Big-picture variant. The caller's intent gets nome_imagem under "foto" and is launched
     * directly, without a back stack. The picture is downloaded before the photo checks, whatever
     * their outcome. Then showBigNotification gets the circle, or Notificacao_Big_Sem_foto draws a
     * badge. The title follows the audio pattern with the image string.
     */
    public void Notificacao_Imagem_Minha_Sala(String mensagem, String apelido, String versao, String result, Intent intent, String url_foto, int id, String nome_imagem) {
        String title = mContext.getString(R.string.sua_sala) + " - " + versao + " : *" + mContext.getString(R.string.image) + "*";

        intent.putExtra("foto", nome_imagem);
        // FLAG_CANCEL_CURRENT cancels any equal PendingIntent with request code 0 before creating
        // this one. An older notification that held the cancelled one no longer responds to taps.
        PendingIntent pi = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Null when the download fails, and BigPictureStyle then receives null.
        Bitmap bitmapBobo = NotificationUtils.this.getBitmapFromURL(nome_imagem);

        if (!TextUtils.isEmpty(url_foto)) {

            if (!url_foto.equals("http://chat.example/app/imagens_perfil/perfil.jpg")) {

                if (url_foto.length() > 4 && Patterns.WEB_URL.matcher(url_foto).matches()) {

                    Bitmap bitmapBoboB = NotificationUtils.this.getBitmapFromURL(url_foto);
                    Bitmap resultado_original = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                    float bitmap_largura = resultado_original.getWidth();
                    float bitmap_altura = resultado_original.getHeight();
                    if (bitmapBoboB != null) {
                        Bitmap resultado = Converte_Imagens.redimencionaBitmap(mContext, bitmapBoboB, bitmap_largura, bitmap_altura);
                        Bitmap output = Bitmap.createBitmap(resultado.getWidth(), resultado.getHeight(), Bitmap.Config.ARGB_8888);


                        final BitmapShader shader = new BitmapShader(resultado, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                        final Paint paint = new Paint();
                        paint.setShader(shader);
                        paint.setAntiAlias(true);

                        Canvas c = new Canvas(output);
                        c.drawCircle(resultado.getWidth() / 2, resultado.getHeight() / 2, resultado.getWidth() / 2, paint); //desenha a imagem
                        final Bitmap new_bitmap = output;
                        // showBigNotification mapping: mensagem is the ticker, apelido the title,
                        // result the text, title the summary, and the circle the large icon.
                        showBigNotification(bitmapBobo, mensagem, new_bitmap, apelido, result, title, id, pi);
                    } else {
                        // Notificacao_Big_Sem_foto draws the badge from apelido, its third
                        // argument, and passes the same picture through.
                        Notificacao_Big_Sem_foto(bitmapBobo, mensagem, apelido, result, title, id, pi);
                    }
                } else {
                    Notificacao_Big_Sem_foto(bitmapBobo, mensagem, apelido, result, title, id, pi);
                }
            } else {
                Notificacao_Big_Sem_foto(bitmapBobo, mensagem, apelido, result, title, id, pi);
            }
        } else {
            Notificacao_Big_Sem_foto(bitmapBobo, mensagem, apelido, result, title, id, pi);
        }
    }

    public void Notificacao_Video_Minha_Sala(String mensagem, String apelido, String versao, String result, String url_foto, int id, String nome_video) {
        String title = mContext.getString(R.string.sua_sala) + " - " + versao + " : *" + mContext.getString(R.string.video) + "*";

        Intent intent = new Intent();

        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(nome_video), "video/*");
        PendingIntent pi = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        String extension = null;
        // lastIndexOf works on the trimmed name. i > 0 rules out both no dot (-1) and a leading
        // dot (0), and either case leaves extension null.
        int i = nome_video.trim().lastIndexOf(".");
        if (i > 0) {
            String sub = nome_video.trim().substring(0, i);
            // Example: a trimmed name of media/a1.mp4 gives sub media/a1 and extension
            // media/a1.png.
            extension = sub + ".png";
        }

        // The preview is fetched before the photo checks, so it is requested even when the large
        // icon ends up as a badge.
        Bitmap bitmapBobo = NotificationUtils.this.getBitmapFromURL(extension);


        if (!TextUtils.isEmpty(url_foto)) {

            if (!url_foto.equals("http://chat.example/app/imagens_perfil/perfil.jpg")) {
                if (url_foto.length() > 4 && Patterns.WEB_URL.matcher(url_foto).matches()) {
                    Bitmap bitmapBoboB = NotificationUtils.this.getBitmapFromURL(url_foto);
                    Bitmap resultado_original = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                    float bitmap_largura = resultado_original.getWidth();
                    float bitmap_altura = resultado_original.getHeight();

                    if (bitmapBoboB != null) {
                        Bitmap resultado = Converte_Imagens.redimencionaBitmap(mContext, bitmapBoboB, bitmap_largura, bitmap_altura);
                        Bitmap output = Bitmap.createBitmap(resultado.getWidth(), resultado.getHeight(), Bitmap.Config.ARGB_8888);


                        final BitmapShader shader = new BitmapShader(resultado, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                        final Paint paint = new Paint();
                        paint.setShader(shader);
                        paint.setAntiAlias(true);

                        Canvas c = new Canvas(output);
                        c.drawCircle(resultado.getWidth() / 2, resultado.getHeight() / 2, resultado.getWidth() / 2, paint); //desenha a imagem
                        final Bitmap new_bitmap = output;

                        showBigNotification(bitmapBobo, mensagem, new_bitmap, apelido, result, title, id, pi);
                    } else {
                        Notificacao_Big_Sem_foto(bitmapBobo, mensagem, apelido, result, title, id, pi);
                    }
                } else {
                    Notificacao_Big_Sem_foto(bitmapBobo, mensagem, apelido, result, title, id, pi);
                }
            } else {
                Notificacao_Big_Sem_foto(bitmapBobo, mensagem, apelido, result, title, id, pi);
            }
        } else {
            Notificacao_Big_Sem_foto(bitmapBobo, mensagem, apelido, result, title, id, pi);
        }
    }

    /**
     * The body is result, or mensagem_fone when result is exactly empty. Tapping opens
     * Novas_Salas_Activity through a back stack, and the title ends with the telefone string
     * between asterisks.
     */
    public void Notificacao_Fone_Minha_Sala(String mensagem, String apelido, String versao, String result, String url_foto, int id, String mensagem_fone) {
        String title = mContext.getString(R.string.sua_sala) + " - " + versao + " : *" + mContext.getString(R.string.telefone) + "*";

        String mensagem_json;
        if (result.isEmpty()) {
            mensagem_json = mensagem_fone;
        } else {
            mensagem_json = result;
        }
        Intent intent = new Intent(mContext, Novas_Salas_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addNextIntent(intent);

        // Request code 0 with FLAG_UPDATE_CURRENT and an extras-free intent to a fixed activity,
        // so every call of this method shares one PendingIntent.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        if (!TextUtils.isEmpty(url_foto)) {

            if (!url_foto.equals("http://chat.example/app/imagens_perfil/perfil.jpg")) {
                if (url_foto.length() > 4 && Patterns.WEB_URL.matcher(url_foto).matches()) {
                    Bitmap bitmapBobo = NotificationUtils.this.getBitmapFromURL(url_foto);
                    Bitmap resultado_original = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                    float bitmap_largura = resultado_original.getWidth();
                    float bitmap_altura = resultado_original.getHeight();
                    if (bitmapBobo != null) {
                        Bitmap resultado = Converte_Imagens.redimencionaBitmap(mContext, bitmapBobo, bitmap_largura, bitmap_altura);
                        Bitmap output = Bitmap.createBitmap(resultado.getWidth(), resultado.getHeight(), Bitmap.Config.ARGB_8888);


                        final BitmapShader shader = new BitmapShader(resultado, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                        final Paint paint = new Paint();
                        paint.setShader(shader);
                        paint.setAntiAlias(true);

                        Canvas c = new Canvas(output);
                        c.drawCircle(resultado.getWidth() / 2, resultado.getHeight() / 2, resultado.getWidth() / 2, paint); //desenha a imagem
                        final Bitmap new_bitmap = output;

                        // Same positional mapping as the other Notifocacao_Mensagem calls, with
                        // mensagem_json as the text.
                        this.Notifocacao_Mensagem(mensagem, apelido, mensagem_json, title, new_bitmap, R.mipmap.ic_launcher, id, pendingIntent);
                    } else {
                        Notificacao_Sem_foto(mensagem, apelido, mensagem_json, title, R.mipmap.ic_launcher, id, pendingIntent);
                    }
                } else {
                    Notificacao_Sem_foto(mensagem, apelido, mensagem_json, title, R.mipmap.ic_launcher, id, pendingIntent);
                }
            } else {
                Notificacao_Sem_foto(mensagem, apelido, mensagem_json, title, R.mipmap.ic_launcher, id, pendingIntent);
            }
        } else {
            Notificacao_Sem_foto(mensagem, apelido, mensagem_json, title, R.mipmap.ic_launcher, id, pendingIntent);
        }
    }

    /**
     * Opens the caller's intent through a back stack. The title ends with the mensagem string and
     * result is the body.
     */
    public void Notificacao_Mensagem_Minha_Sala(String mensagem, String apelido, String versao, String result, String url_foto, int id, Intent intent) {
        String title = mContext.getString(R.string.sua_sala) + " - " + versao + " : *" + mContext.getString(R.string.mensagem) + "*";
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addNextIntent(intent);

        // Request code 0: calls whose intents are equal share this PendingIntent, and the latest
        // extras win.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        if (!TextUtils.isEmpty(url_foto)) {

            if (!url_foto.equals("http://chat.example/app/imagens_perfil/perfil.jpg")) {
                if (url_foto.length() > 4 && Patterns.WEB_URL.matcher(url_foto).matches()) {
                    Bitmap bitmapBobo = NotificationUtils.this.getBitmapFromURL(url_foto);
                    Bitmap resultado_original = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                    float bitmap_largura = resultado_original.getWidth();
                    float bitmap_altura = resultado_original.getHeight();
                    if (bitmapBobo != null) {
                        Bitmap resultado = Converte_Imagens.redimencionaBitmap(mContext, bitmapBobo, bitmap_largura, bitmap_altura);
                        Bitmap output = Bitmap.createBitmap(resultado.getWidth(), resultado.getHeight(), Bitmap.Config.ARGB_8888);


                        final BitmapShader shader = new BitmapShader(resultado, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                        final Paint paint = new Paint();
                        paint.setShader(shader);
                        paint.setAntiAlias(true);

                        Canvas c = new Canvas(output);
                        c.drawCircle(resultado.getWidth() / 2, resultado.getHeight() / 2, resultado.getWidth() / 2, paint); //desenha a imagem
                        final Bitmap new_bitmap = output;

                        this.Notifocacao_Mensagem(mensagem, apelido, result, title, new_bitmap, R.mipmap.ic_launcher, id, pendingIntent);
                    } else {
                        Notificacao_Sem_foto(mensagem, apelido, result, title, R.mipmap.ic_launcher, id, pendingIntent);
                    }
                } else {
                    Notificacao_Sem_foto(mensagem, apelido, result, title, R.mipmap.ic_launcher, id, pendingIntent);
                }
            } else {
                Notificacao_Sem_foto(mensagem, apelido, result, title, R.mipmap.ic_launcher, id, pendingIntent);
            }
        } else {
            Notificacao_Sem_foto(mensagem, apelido, result, title, R.mipmap.ic_launcher, id, pendingIntent);
        }
    }

    /**
     * versao selects both title and extras. If its trimmed length exceeds 3 and it starts with
     * "DDD", versao itself is the title and teste_nome is "ddd". Otherwise versao must be a number
     * indexing R.array.array_salas_fixas: "3" picks entry 3, with teste_nome "local" and an empty
     * titulo. versao "DDD" alone has length 3 and throws NumberFormatException before anything is
     * posted.
     */
    public void Notificacao_Imagem_Sala_Reservado(String mensagem, String apelido, String versao, String result, Intent intent, String url_foto, int id, String nome_imagem) {
        String cidade;
        String title;
        String prefixoDDD = null;
        if (versao.trim().length() > 3) {
            // The prefix is taken from the untrimmed versao, so a leading space shifts it: " DDD9"
            // yields " DD" and falls into the numeric branch, where Integer.valueOf("DDD9")
            // throws.
            prefixoDDD = versao.substring(0, 3);
        }
        if (prefixoDDD != null) {
            if (prefixoDDD.equals("DDD")) {
                title = versao + " : *" + mContext.getString(R.string.image) + "*";
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("nome_sala", versao);//titulo da sala
                intent.putExtra("teste_nome", "ddd");
                intent.putExtra("titulo", versao);
            } else {
                Resources rs = mContext.getResources();
                String[] dados = rs.getStringArray(R.array.array_salas_fixas);

                // Integer.valueOf parses the trimmed text. An index outside the array throws
                // ArrayIndexOutOfBoundsException, and nothing is posted.
                Integer posicao = Integer.valueOf(versao.trim());

                cidade = dados[posicao];

                title = cidade + " : *" + mContext.getString(R.string.image) + "*";
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("nome_sala", versao);//titulo da sala
                intent.putExtra("teste_nome", "local");
                intent.putExtra("titulo", "");
            }
        } else {
            // A versao of length 3 or less always lands here, so short values like "12" are read
            // as array indexes.
            Resources rs = mContext.getResources();
            String[] dados = rs.getStringArray(R.array.array_salas_fixas);

            Integer posicao = Integer.valueOf(versao.trim());

            cidade = dados[posicao];

            title = cidade + " : *" + mContext.getString(R.string.image) + "*";
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("nome_sala", versao);//titulo da sala
            intent.putExtra("teste_nome", "local");
            intent.putExtra("titulo", "");
        }
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addNextIntent(intent);

        // The intent's extras are set above, before this PendingIntent is created, so the back
        // stack carries nome_sala, teste_nome and titulo.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        // Downloaded before the photo checks; a null result becomes a null big picture.
        Bitmap bitmapBobo = NotificationUtils.this.getBitmapFromURL(nome_imagem);

        if (!TextUtils.isEmpty(url_foto)) {

            if (!url_foto.equals("http://chat.example/app/imagens_perfil/perfil.jpg")) {
                if (url_foto.length() > 4 && Patterns.WEB_URL.matcher(url_foto).matches()) {
                    Bitmap bitmapBoboB = NotificationUtils.this.getBitmapFromURL(url_foto);
                    Bitmap resultado_original = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                    float bitmap_largura = resultado_original.getWidth();
                    float bitmap_altura = resultado_original.getHeight();

                    if (bitmapBoboB != null) {
                        Bitmap resultado = Converte_Imagens.redimencionaBitmap(mContext, bitmapBoboB, bitmap_largura, bitmap_altura);
                        Bitmap output = Bitmap.createBitmap(resultado.getWidth(), resultado.getHeight(), Bitmap.Config.ARGB_8888);


                        final BitmapShader shader = new BitmapShader(resultado, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                        final Paint paint = new Paint();
                        paint.setShader(shader);
                        paint.setAntiAlias(true);

                        Canvas c = new Canvas(output);
                        c.drawCircle(resultado.getWidth() / 2, resultado.getHeight() / 2, resultado.getWidth() / 2, paint); //desenha a imagem
                        final Bitmap new_bitmap = output;
                        // The summary is the batepapo string, " - " and the computed title.
                        // showBigNotification maps mensagem to the ticker, apelido to the title
                        // and result to the text.
                        showBigNotification(bitmapBobo, mensagem, new_bitmap, apelido, result, mContext.getString(R.string.batepapo) + " - " + title, id, pendingIntent);
                    } else {
                        Notificacao_Big_Sem_foto(bitmapBobo, mensagem, apelido, result, mContext.getString(R.string.batepapo) + " - " + title, id, pendingIntent);
                    }
                } else {
                    Notificacao_Big_Sem_foto(bitmapBobo, mensagem, apelido, result, mContext.getString(R.string.batepapo) + " - " + title, id, pendingIntent);
                }
            } else {
                Notificacao_Big_Sem_foto(bitmapBobo, mensagem, apelido, result, mContext.getString(R.string.batepapo) + " - " + title, id, pendingIntent);
            }
        } else {
            Notificacao_Big_Sem_foto(bitmapBobo, mensagem, apelido, result, mContext.getString(R.string.batepapo) + " - " + title, id, pendingIntent);
        }
    }

    /**
     * Same versao rules as Notificacao_Imagem_Sala_Reservado, with the vide string in the title.
     * The picture is fetched from nome_video with its extension replaced by .png, so v/77.mp4
     * gives v/77.png.
     */
    public void Notificacao_Video_Sala_Reservado(String mensagem, String apelido, String versao, String result, Intent intent, String url_foto, int id, String nome_video) {

        String cidade;
        String title;
        String prefixoDDD = null;
        if (versao.trim().length() > 3) {
            prefixoDDD = versao.substring(0, 3);

        }
        if (prefixoDDD != null) {
            if (prefixoDDD.equals("DDD")) {
                title = versao + " : *" + mContext.getString(R.string.vide) + "*";
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("nome_sala", versao);//titulo da sala
                intent.putExtra("teste_nome", "ddd");
                intent.putExtra("titulo", versao);
            } else {
                Resources rs = mContext.getResources();
                String[] dados = rs.getStringArray(R.array.array_salas_fixas);

                Integer posicao = Integer.valueOf(versao.trim());

                cidade = dados[posicao];

                title = cidade + " : *" + mContext.getString(R.string.vide) + "*";
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("nome_sala", versao);//titulo da sala
                intent.putExtra("teste_nome", "local");
                intent.putExtra("titulo", "");
            }
        } else {
            Resources rs = mContext.getResources();
            String[] dados = rs.getStringArray(R.array.array_salas_fixas);

            Integer posicao = Integer.valueOf(versao.trim());

            cidade = dados[posicao];

            title = cidade + " : *" + mContext.getString(R.string.vide) + "*";
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("nome_sala", versao);//titulo da sala
            intent.putExtra("teste_nome", "local");
            intent.putExtra("titulo", "");
        }
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addNextIntent(intent);

        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        int i = nome_video.trim().lastIndexOf(".");
        String extension = null;
        if (i > 0) {
            String sub = nome_video.trim().substring(0, i);
            extension = sub + ".png";
        }
        // The preview download runs before the photo checks, whatever url_foto holds.
        Bitmap bitmapBobo = NotificationUtils.this.getBitmapFromURL(extension);


        if (!TextUtils.isEmpty(url_foto)) {

            if (!url_foto.equals("http://chat.example/app/imagens_perfil/perfil.jpg")) {
                if (url_foto.length() > 4 && Patterns.WEB_URL.matcher(url_foto).matches()) {
                    Bitmap bitmapBoboB = NotificationUtils.this.getBitmapFromURL(url_foto);
                    Bitmap resultado_original = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                    float bitmap_largura = resultado_original.getWidth();
                    float bitmap_altura = resultado_original.getHeight();

                    if (bitmapBoboB != null) {
                        Bitmap resultado = Converte_Imagens.redimencionaBitmap(mContext, bitmapBoboB, bitmap_largura, bitmap_altura);
                        Bitmap output = Bitmap.createBitmap(resultado.getWidth(), resultado.getHeight(), Bitmap.Config.ARGB_8888);


                        final BitmapShader shader = new BitmapShader(resultado, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                        final Paint paint = new Paint();
                        paint.setShader(shader);
                        paint.setAntiAlias(true);

                        Canvas c = new Canvas(output);
                        c.drawCircle(resultado.getWidth() / 2, resultado.getHeight() / 2, resultado.getWidth() / 2, paint); //desenha a imagem
                        final Bitmap new_bitmap = output;
                        showBigNotification(bitmapBobo, mensagem, new_bitmap, apelido, result, mContext.getString(R.string.batepapo) + " - " + title, id, pendingIntent);

                    } else {
                        Notificacao_Big_Sem_foto(bitmapBobo, mensagem, apelido, result, mContext.getString(R.string.batepapo) + " - " + title, id, pendingIntent);
                    }
                } else {
                    Notificacao_Big_Sem_foto(bitmapBobo, mensagem, apelido, result, mContext.getString(R.string.batepapo) + " - " + title, id, pendingIntent);
                }
            } else {
                Notificacao_Big_Sem_foto(bitmapBobo, mensagem, apelido, result, mContext.getString(R.string.batepapo) + " - " + title, id, pendingIntent);
            }
        } else {
            Notificacao_Big_Sem_foto(bitmapBobo, mensagem, apelido, result, mContext.getString(R.string.batepapo) + " - " + title, id, pendingIntent);
        }
    }

    /**
     * Same versao rules with the mensagem string. It posts an expanded-text notice through
     * Notifocacao_Mensagem or Notificacao_Sem_foto, with result as the body and the batepapo
     * prefix on the summary.
     */
    public void Notificacao_Mensagem_Sala_Reservado(String mensagem, String apelido, String versao, String result, Intent intent, String url_foto, int id) {
        String cidade;
        String title;
        String prefixoDDD = null;
        if (versao.trim().length() > 3) {
            prefixoDDD = versao.substring(0, 3);

        }
        if (prefixoDDD != null) {
            if (prefixoDDD.equals("DDD")) {
                title = versao + " : *" + mContext.getString(R.string.mensagem) + "*";
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("nome_sala", versao);//titulo da sala
                intent.putExtra("teste_nome", "ddd");
                intent.putExtra("titulo", versao);
            } else {
                Resources rs = mContext.getResources();
                String[] dados = rs.getStringArray(R.array.array_salas_fixas);

                Integer posicao = Integer.valueOf(versao.trim());

                cidade = dados[posicao];

                title = cidade + " : *" + mContext.getString(R.string.mensagem) + "*";
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("nome_sala", versao);//titulo da sala
                intent.putExtra("teste_nome", "local");
                intent.putExtra("titulo", "");
            }
        } else {
            Resources rs = mContext.getResources();
            String[] dados = rs.getStringArray(R.array.array_salas_fixas);

            Integer posicao = Integer.valueOf(versao.trim());

            cidade = dados[posicao];

            title = cidade + " : *" + mContext.getString(R.string.mensagem) + "*";
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("nome_sala", versao);//titulo da sala
            intent.putExtra("teste_nome", "local");
            intent.putExtra("titulo", "");
        }
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addNextIntent(intent);

        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        if (!TextUtils.isEmpty(url_foto)) {

            if (!url_foto.equals("http://chat.example/app/imagens_perfil/perfil.jpg")) {
                if (url_foto.length() > 4 && Patterns.WEB_URL.matcher(url_foto).matches()) {
                    Bitmap bitmapBobo = NotificationUtils.this.getBitmapFromURL(url_foto);
                    Bitmap resultado_original = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                    float bitmap_largura = resultado_original.getWidth();
                    float bitmap_altura = resultado_original.getHeight();
                    if (bitmapBobo != null) {
                        Bitmap resultado = Converte_Imagens.redimencionaBitmap(mContext, bitmapBobo, bitmap_largura, bitmap_altura);
                        Bitmap output = Bitmap.createBitmap(resultado.getWidth(), resultado.getHeight(), Bitmap.Config.ARGB_8888);


                        final BitmapShader shader = new BitmapShader(resultado, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                        final Paint paint = new Paint();
                        paint.setShader(shader);
                        paint.setAntiAlias(true);

                        Canvas c = new Canvas(output);
                        c.drawCircle(resultado.getWidth() / 2, resultado.getHeight() / 2, resultado.getWidth() / 2, paint); //desenha a imagem
                        final Bitmap new_bitmap = output;

                        // Ticker mensagem, title apelido, text result, summary the batepapo string
                        // plus " - " and the computed title.
                        this.Notifocacao_Mensagem(mensagem, apelido, result, mContext.getString(R.string.batepapo) + " - " + title, new_bitmap, R.mipmap.ic_launcher, id, pendingIntent);
                    } else {
                        Notificacao_Sem_foto(mensagem, apelido, result, mContext.getString(R.string.batepapo) + " - " + title, R.mipmap.ic_launcher, id, pendingIntent);
                    }
                } else {
                    Notificacao_Sem_foto(mensagem, apelido, result, mContext.getString(R.string.batepapo) + " - " + title, R.mipmap.ic_launcher, id, pendingIntent);
                }
            } else {
                Notificacao_Sem_foto(mensagem, apelido, result, mContext.getString(R.string.batepapo) + " - " + title, R.mipmap.ic_launcher, id, pendingIntent);
            }
        } else {
            Notificacao_Sem_foto(mensagem, apelido, result, mContext.getString(R.string.batepapo) + " - " + title, R.mipmap.ic_launcher, id, pendingIntent);
        }
    }

    /**
     * Like Notificacao_Mensagem_Sala_Reservado, but the title ends with the telefone string and
     * the body is result, or mensagem_fone when result is exactly empty.
     */
    public void Notificacao_Fone_Sala_Reservado(String mensagem, String apelido, String versao, String result, Intent intent, String url_foto, int id, String mensagem_fone) {
        String cidade;
        String title;
        String prefixoDDD = null;
        if (versao.trim().length() > 3) {
            prefixoDDD = versao.substring(0, 3);
        }
        String mensagem_json;
        // isEmpty, not trim, so a result of spaces is shown as is instead of mensagem_fone.
        if (result.isEmpty()) {
            mensagem_json = mensagem_fone;
        } else {
            mensagem_json = result;
        }
        if (prefixoDDD != null) {
            if (prefixoDDD.equals("DDD")) {
                title = versao + " : *" + mContext.getString(R.string.telefone) + "*";
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("nome_sala", versao);//titulo da sala
                intent.putExtra("teste_nome", "ddd");
                intent.putExtra("titulo", versao);
            } else {
                Resources rs = mContext.getResources();
                String[] dados = rs.getStringArray(R.array.array_salas_fixas);

                Integer posicao = Integer.valueOf(versao.trim());

                cidade = dados[posicao];

                title = cidade + " : *" + mContext.getString(R.string.telefone) + "*";
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("nome_sala", versao);//titulo da sala
                intent.putExtra("teste_nome", "local");
                intent.putExtra("titulo", "");
            }
        } else {
            Resources rs = mContext.getResources();
            String[] dados = rs.getStringArray(R.array.array_salas_fixas);

            Integer posicao = Integer.valueOf(versao.trim());

            cidade = dados[posicao];

            title = cidade + " : *" + mContext.getString(R.string.telefone) + "*";
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("nome_sala", versao);//titulo da sala
            intent.putExtra("teste_nome", "local");
            intent.putExtra("titulo", "");
        }

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addNextIntent(intent);

        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        if (!TextUtils.isEmpty(url_foto)) {

            if (!url_foto.equals("http://chat.example/app/imagens_perfil/perfil.jpg")) {
                if (url_foto.length() > 4 && Patterns.WEB_URL.matcher(url_foto).matches()) {
                    Bitmap bitmapBobo = NotificationUtils.this.getBitmapFromURL(url_foto);
                    Bitmap resultado_original = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                    float bitmap_largura = resultado_original.getWidth();
                    float bitmap_altura = resultado_original.getHeight();
                    if (bitmapBobo != null) {
                        Bitmap resultado = Converte_Imagens.redimencionaBitmap(mContext, bitmapBobo, bitmap_largura, bitmap_altura);
                        Bitmap output = Bitmap.createBitmap(resultado.getWidth(), resultado.getHeight(), Bitmap.Config.ARGB_8888);


                        final BitmapShader shader = new BitmapShader(resultado, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                        final Paint paint = new Paint();
                        paint.setShader(shader);
                        paint.setAntiAlias(true);

                        Canvas c = new Canvas(output);
                        c.drawCircle(resultado.getWidth() / 2, resultado.getHeight() / 2, resultado.getWidth() / 2, paint); //desenha a imagem
                        final Bitmap new_bitmap = output;

                        this.Notifocacao_Mensagem(mensagem, apelido, mensagem_json, mContext.getString(R.string.batepapo) + " - " + title, new_bitmap, R.mipmap.ic_launcher, id, pendingIntent);
                    } else {
                        Notificacao_Sem_foto(mensagem, apelido, mensagem_json, mContext.getString(R.string.batepapo) + " - " + title, R.mipmap.ic_launcher, id, pendingIntent);
                    }
                } else {
                    Notificacao_Sem_foto(mensagem, apelido, mensagem_json, mContext.getString(R.string.batepapo) + " - " + title, R.mipmap.ic_launcher, id, pendingIntent);
                }
            } else {
                Notificacao_Sem_foto(mensagem, apelido, mensagem_json, mContext.getString(R.string.batepapo) + " - " + title, R.mipmap.ic_launcher, id, pendingIntent);
            }
        } else {
            Notificacao_Sem_foto(mensagem, apelido, mensagem_json, mContext.getString(R.string.batepapo) + " - " + title, R.mipmap.ic_launcher, id, pendingIntent);
        }
    }

    /**
     * Same versao rules with the audio string. There is no result parameter, so the body is the
     * audio string itself.
     */
    public void Notificacao_Audio_Sala_Reservado(String mensagem, String apelido, String versao, Intent intent, String url_foto, int id) {
        String cidade;
        String title;
        String prefixoDDD = null;
        if (versao.trim().length() > 3) {
            prefixoDDD = versao.substring(0, 3);
        }
        if (prefixoDDD != null) {
            if (prefixoDDD.equals("DDD")) {
                title = versao + " : *" + mContext.getString(R.string.audio) + "*";
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("nome_sala", versao);//titulo da sala
                intent.putExtra("teste_nome", "ddd");
                intent.putExtra("titulo", versao);
            } else {
                Resources rs = mContext.getResources();
                String[] dados = rs.getStringArray(R.array.array_salas_fixas);

                Integer posicao = Integer.valueOf(versao.trim());

                cidade = dados[posicao];

                title = cidade + " : *" + mContext.getString(R.string.audio) + "*";
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("nome_sala", versao);//titulo da sala
                intent.putExtra("teste_nome", "local");
                intent.putExtra("titulo", "");
            }
        } else {
            Resources rs = mContext.getResources();
            String[] dados = rs.getStringArray(R.array.array_salas_fixas);

            Integer posicao = Integer.valueOf(versao.trim());

            cidade = dados[posicao];

            title = cidade + " : *" + mContext.getString(R.string.audio) + "*";
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("nome_sala", versao);//titulo da sala
            intent.putExtra("teste_nome", "local");
            intent.putExtra("titulo", "");
        }

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addNextIntent(intent);

        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        if (!TextUtils.isEmpty(url_foto)) {

            if (!url_foto.equals("http://chat.example/app/imagens_perfil/perfil.jpg")) {
                if (url_foto.length() > 4 && Patterns.WEB_URL.matcher(url_foto).matches()) {
                    Bitmap bitmapBobo = NotificationUtils.this.getBitmapFromURL(url_foto);
                    Bitmap resultado_original = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                    float bitmap_largura = resultado_original.getWidth();
                    float bitmap_altura = resultado_original.getHeight();
                    if (bitmapBobo != null) {
                        Bitmap resultado = Converte_Imagens.redimencionaBitmap(mContext, bitmapBobo, bitmap_largura, bitmap_altura);
                        Bitmap output = Bitmap.createBitmap(resultado.getWidth(), resultado.getHeight(), Bitmap.Config.ARGB_8888);


                        final BitmapShader shader = new BitmapShader(resultado, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                        final Paint paint = new Paint();
                        paint.setShader(shader);
                        paint.setAntiAlias(true);

                        Canvas c = new Canvas(output);
                        c.drawCircle(resultado.getWidth() / 2, resultado.getHeight() / 2, resultado.getWidth() / 2, paint); //desenha a imagem
                        final Bitmap new_bitmap = output;

                        // The audio string fills the text slot, so the body and the title suffix
                        // show the same word.
                        this.Notifocacao_Mensagem(mensagem, apelido, mContext.getString(R.string.audio), mContext.getString(R.string.batepapo) + " - " + title, new_bitmap, R.mipmap.ic_launcher, id, pendingIntent);
                    } else {
                        Notificacao_Sem_foto(mensagem, apelido, mContext.getString(R.string.audio), mContext.getString(R.string.batepapo) + " - " + title, R.mipmap.ic_launcher, id, pendingIntent);
                    }
                } else {
                    Notificacao_Sem_foto(mensagem, apelido, mContext.getString(R.string.audio), mContext.getString(R.string.batepapo) + " - " + title, R.mipmap.ic_launcher, id, pendingIntent);
                }
            } else {
                Notificacao_Sem_foto(mensagem, apelido, mContext.getString(R.string.audio), mContext.getString(R.string.batepapo) + " - " + title, R.mipmap.ic_launcher, id, pendingIntent);
            }
        } else {
            Notificacao_Sem_foto(mensagem, apelido, mContext.getString(R.string.audio), mContext.getString(R.string.batepapo) + " - " + title, R.mipmap.ic_launcher, id, pendingIntent);
        }
    }

    /**
     * Opens the caller's intent with the extras id (as text), nick, link, id_destino, status,
     * status_perfil and sexo. The title is the batepapo string, " - ", versao and the audio
     * string, and the body is the audio string.
     */
    public void Notificacao_Audio_Sala_Reservado_Novas(String mensagem, String apelido, String versao, String result, Intent intent, String url_foto, int id, String id_destino, String tag, String newtag, String tipo) {
        String title = mContext.getString(R.string.batepapo) + " - " + versao + " : *" + mContext.getString(R.string.audio) + "*";

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("id", String.valueOf(id));
        intent.putExtra("nick", apelido);
        intent.putExtra("link", url_foto);
        intent.putExtra("id_destino", id_destino);
        intent.putExtra("status", tag);
        intent.putExtra("status_perfil", newtag);
        intent.putExtra("sexo", tipo);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addNextIntent(intent);
        // The request code is id, not 0, so each id keeps its own PendingIntent and extras; a
        // repeat for the same id updates that one.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT);

        if (!TextUtils.isEmpty(url_foto)) {

            if (!url_foto.equals("http://chat.example/app/imagens_perfil/perfil.jpg")) {
                if (url_foto.length() > 4 && Patterns.WEB_URL.matcher(url_foto).matches()) {
                    Bitmap bitmapBobo = NotificationUtils.this.getBitmapFromURL(url_foto);
                    Bitmap resultado_original = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                    float bitmap_largura = resultado_original.getWidth();
                    float bitmap_altura = resultado_original.getHeight();

                    if (bitmapBobo != null) {
                        Bitmap resultado = Converte_Imagens.redimencionaBitmap(mContext, bitmapBobo, bitmap_largura, bitmap_altura);
                        Bitmap output = Bitmap.createBitmap(resultado.getWidth(), resultado.getHeight(), Bitmap.Config.ARGB_8888);


                        final BitmapShader shader = new BitmapShader(resultado, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                        final Paint paint = new Paint();
                        paint.setShader(shader);
                        paint.setAntiAlias(true);

                        Canvas c = new Canvas(output);
                        c.drawCircle(resultado.getWidth() / 2, resultado.getHeight() / 2, resultado.getWidth() / 2, paint); //desenha a imagem
                        final Bitmap new_bitmap = output;

                        // Same positional mapping: mensagem is the ticker, apelido the title, the
                        // audio string the text and title the summary.
                        this.Notifocacao_Mensagem(mensagem, apelido, mContext.getString(R.string.audio), title, new_bitmap, R.mipmap.ic_launcher, id, pendingIntent);
                    } else {
                        Notificacao_Sem_foto(mensagem, apelido, mContext.getString(R.string.audio), title, R.mipmap.ic_launcher, id, pendingIntent);
                    }
                } else {
                    Notificacao_Sem_foto(mensagem, apelido, mContext.getString(R.string.audio), title, R.mipmap.ic_launcher, id, pendingIntent);
                }
            } else {
                Notificacao_Sem_foto(mensagem, apelido, mContext.getString(R.string.audio), title, R.mipmap.ic_launcher, id, pendingIntent);
            }
        } else {
            Notificacao_Sem_foto(mensagem, apelido, mContext.getString(R.string.audio), title, R.mipmap.ic_launcher, id, pendingIntent);
        }
    }

    /**
     * Puts result under nome_sala, "localidade" under teste_nome and versao under titulo, then
     * opens through a back stack. With request code 0, earlier equal intents also end up with
     * these latest extras.
     */
    public void Notificacao_Audio_Sala_Marcado_Localidade(String mensagem, String apelido, String versao, String result, Intent intent, String url_foto, int id) {
        String title = mContext.getString(R.string.batepapo) + " - " + versao + " : *" + mContext.getString(R.string.audio) + "*";

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("nome_sala", result);//titulo da sala
        intent.putExtra("teste_nome", "localidade");
        intent.putExtra("titulo", versao);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addNextIntent(intent);

        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        if (!TextUtils.isEmpty(url_foto)) {

            if (!url_foto.equals("http://chat.example/app/imagens_perfil/perfil.jpg")) {
                if (url_foto.length() > 4 && Patterns.WEB_URL.matcher(url_foto).matches()) {
                    Bitmap bitmapBobo = NotificationUtils.this.getBitmapFromURL(url_foto);
                    Bitmap resultado_original = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                    float bitmap_largura = resultado_original.getWidth();
                    float bitmap_altura = resultado_original.getHeight();
                    if (bitmapBobo != null) {
                        Bitmap resultado = Converte_Imagens.redimencionaBitmap(mContext, bitmapBobo, bitmap_largura, bitmap_altura);
                        Bitmap output = Bitmap.createBitmap(resultado.getWidth(), resultado.getHeight(), Bitmap.Config.ARGB_8888);


                        final BitmapShader shader = new BitmapShader(resultado, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                        final Paint paint = new Paint();
                        paint.setShader(shader);
                        paint.setAntiAlias(true);

                        Canvas c = new Canvas(output);
                        c.drawCircle(resultado.getWidth() / 2, resultado.getHeight() / 2, resultado.getWidth() / 2, paint); //desenha a imagem
                        final Bitmap new_bitmap = output;

                        this.Notifocacao_Mensagem(mensagem, apelido, mContext.getString(R.string.audio), title, new_bitmap, R.mipmap.ic_launcher, id, pendingIntent);
                    } else {
                        Notificacao_Sem_foto(mensagem, apelido, mContext.getString(R.string.audio), title, R.mipmap.ic_launcher, id, pendingIntent);
                    }
                } else {
                    Notificacao_Sem_foto(mensagem, apelido, mContext.getString(R.string.audio), title, R.mipmap.ic_launcher, id, pendingIntent);
                }
            } else {
                Notificacao_Sem_foto(mensagem, apelido, mContext.getString(R.string.audio), title, R.mipmap.ic_launcher, id, pendingIntent);
            }
        } else {
            Notificacao_Sem_foto(mensagem, apelido, mContext.getString(R.string.audio), title, R.mipmap.ic_launcher, id, pendingIntent);
        }
    }

    public void Notificacao_Audio_Sala_Marcado_Novas(String mensagem, String apelido, String versao, String result, int id, String nome_arquivo) {
        String title = mContext.getString(R.string.batepapo) + " - " + versao + " : *" + mContext.getString(R.string.audio) + "*";

        Intent intent = new Intent();

        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(nome_arquivo), "audio/*");

        // Each distinct nome_arquivo yields a distinct intent, so request code 0 does not make two
        // different files share a PendingIntent.
        PendingIntent pi = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_ONE_SHOT);


        if (!TextUtils.isEmpty(result)) {

            if (!result.equals("http://chat.example/app/imagens_perfil/perfil.jpg")) {
                if (result.length() > 4 && Patterns.WEB_URL.matcher(result).matches()) {
                    Bitmap bitmapBobo = NotificationUtils.this.getBitmapFromURL(result);
                    Bitmap resultado_original = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                    float bitmap_largura = resultado_original.getWidth();
                    float bitmap_altura = resultado_original.getHeight();

                    if (bitmapBobo != null) {
                        Bitmap resultado = Converte_Imagens.redimencionaBitmap(mContext, bitmapBobo, bitmap_largura, bitmap_altura);
                        Bitmap output = Bitmap.createBitmap(resultado.getWidth(), resultado.getHeight(), Bitmap.Config.ARGB_8888);


                        final BitmapShader shader = new BitmapShader(resultado, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                        final Paint paint = new Paint();
                        paint.setShader(shader);
                        paint.setAntiAlias(true);

                        Canvas c = new Canvas(output);
                        c.drawCircle(resultado.getWidth() / 2, resultado.getHeight() / 2, resultado.getWidth() / 2, paint); //desenha a imagem
                        final Bitmap new_bitmap = output;

                        this.Notifocacao_Mensagem(mensagem, apelido, mContext.getString(R.string.audio), title, new_bitmap, R.mipmap.ic_launcher, id, pi);
                    } else {
                        Notificacao_Sem_foto(mensagem, apelido, mContext.getString(R.string.audio), title, R.mipmap.ic_launcher, id, pi);
                    }
                } else {
                    Notificacao_Sem_foto(mensagem, apelido, mContext.getString(R.string.audio), title, R.mipmap.ic_launcher, id, pi);
                }
            } else {
                Notificacao_Sem_foto(mensagem, apelido, mContext.getString(R.string.audio), title, R.mipmap.ic_launcher, id, pi);
            }
        } else {
            Notificacao_Sem_foto(mensagem, apelido, mContext.getString(R.string.audio), title, R.mipmap.ic_launcher, id, pi);
        }
    }

    /**
     * Big-picture notice with the identity extras and request code id. The picture comes from
     * nome_imagem and is downloaded before the photo checks.
     */
    public void Notificacao_Imagem_Sala_Reservado_Novas(String mensagem, String apelido, String versao, String result, Intent intent, String url_foto, int id, String id_destino, String tag, String newtag, String tipo, String nome_imagem) {
        String title = mContext.getString(R.string.batepapo) + " - " + versao + " : *" + mContext.getString(R.string.image) + "*";

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("id", String.valueOf(id));
        intent.putExtra("nick", apelido);
        intent.putExtra("link", url_foto);
        intent.putExtra("id_destino", id_destino);
        intent.putExtra("status", tag);
        intent.putExtra("status_perfil", newtag);
        intent.putExtra("sexo", tipo);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addNextIntent(intent);

        // Keyed by id, so notices for different ids keep separate extras while the same id reuses
        // and updates one PendingIntent.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap bitmapBobo = NotificationUtils.this.getBitmapFromURL(nome_imagem);

        if (!TextUtils.isEmpty(url_foto)) {

            if (!url_foto.equals("http://chat.example/app/imagens_perfil/perfil.jpg")) {
                if (url_foto.length() > 4 && Patterns.WEB_URL.matcher(url_foto).matches()) {
                    Bitmap bitmapBoboB = NotificationUtils.this.getBitmapFromURL(url_foto);
                    Bitmap resultado_original = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                    float bitmap_largura = resultado_original.getWidth();
                    float bitmap_altura = resultado_original.getHeight();


                    if (bitmapBoboB != null) {
                        Bitmap resultado = Converte_Imagens.redimencionaBitmap(mContext, bitmapBoboB, bitmap_largura, bitmap_altura);
                        Bitmap output = Bitmap.createBitmap(resultado.getWidth(), resultado.getHeight(), Bitmap.Config.ARGB_8888);


                        final BitmapShader shader = new BitmapShader(resultado, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                        final Paint paint = new Paint();
                        paint.setShader(shader);
                        paint.setAntiAlias(true);

                        Canvas c = new Canvas(output);
                        c.drawCircle(resultado.getWidth() / 2, resultado.getHeight() / 2, resultado.getWidth() / 2, paint); //desenha a imagem
                        final Bitmap new_bitmap = output;
                        // showBigNotification mapping: mensagem is the ticker, apelido the title,
                        // result the text and title the summary under the picture.
                        showBigNotification(bitmapBobo, mensagem, new_bitmap, apelido, result, title, id, pendingIntent);

                    } else {
                        Notificacao_Big_Sem_foto(bitmapBobo, mensagem, apelido, result, title, id, pendingIntent);
                    }
                } else {
                    Notificacao_Big_Sem_foto(bitmapBobo, mensagem, apelido, result, title, id, pendingIntent);
                }
            } else {
                Notificacao_Big_Sem_foto(bitmapBobo, mensagem, apelido, result, title, id, pendingIntent);
            }
        } else {
            Notificacao_Big_Sem_foto(bitmapBobo, mensagem, apelido, result, title, id, pendingIntent);
        }
    }

    /**
     * Same as Notificacao_Imagem_Sala_Reservado_Novas, but the title uses the vide string and the
     * picture URL is nome_video with its extension replaced by .png.
     */
    public void Notificacao_Video_Sala_Reservado_Novas(String mensagem, String apelido, String versao, String result, Intent intent, String url_foto, int id, String id_destino, String tag, String newtag, String tipo, String nome_video) {
        String title = mContext.getString(R.string.batepapo) + " - " + versao + " : *" + mContext.getString(R.string.vide) + "*";

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("id", String.valueOf(id));
        intent.putExtra("nick", apelido);
        intent.putExtra("link", url_foto);
        intent.putExtra("id_destino", id_destino);
        intent.putExtra("status", tag);
        intent.putExtra("status_perfil", newtag);
        intent.putExtra("sexo", tipo);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addNextIntent(intent);

        PendingIntent pendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT);
        // The same dot rule as the other video methods: without a dot past index 0, extension
        // stays null.
        int i = nome_video.trim().lastIndexOf(".");
        String extension = null;
        if (i > 0) {
            String sub = nome_video.trim().substring(0, i);
            extension = sub + ".png";
        }
        Bitmap bitmapBobo = NotificationUtils.this.getBitmapFromURL(extension);


        if (!TextUtils.isEmpty(url_foto)) {

            if (!url_foto.equals("http://chat.example/app/imagens_perfil/perfil.jpg")) {
                if (url_foto.length() > 4 && Patterns.WEB_URL.matcher(url_foto).matches()) {
                    Bitmap bitmapBoboB = NotificationUtils.this.getBitmapFromURL(url_foto);
                    Bitmap resultado_original = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                    float bitmap_largura = resultado_original.getWidth();
                    float bitmap_altura = resultado_original.getHeight();
                    if (bitmapBoboB != null) {
                        Bitmap resultado = Converte_Imagens.redimencionaBitmap(mContext, bitmapBoboB, bitmap_largura, bitmap_altura);
                        Bitmap output = Bitmap.createBitmap(resultado.getWidth(), resultado.getHeight(), Bitmap.Config.ARGB_8888);


                        final BitmapShader shader = new BitmapShader(resultado, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                        final Paint paint = new Paint();
                        paint.setShader(shader);
                        paint.setAntiAlias(true);

                        Canvas c = new Canvas(output);
                        c.drawCircle(resultado.getWidth() / 2, resultado.getHeight() / 2, resultado.getWidth() / 2, paint); //desenha a imagem
                        final Bitmap new_bitmap = output;

                        showBigNotification(bitmapBobo, mensagem, new_bitmap, apelido, result, title, id, pendingIntent);
                    } else {
                        Notificacao_Big_Sem_foto(bitmapBobo, mensagem, apelido, result, title, id, pendingIntent);
                    }
                } else {
                    Notificacao_Big_Sem_foto(bitmapBobo, mensagem, apelido, result, title, id, pendingIntent);
                }
            } else {
                Notificacao_Big_Sem_foto(bitmapBobo, mensagem, apelido, result, title, id, pendingIntent);
            }
        } else {
            Notificacao_Big_Sem_foto(bitmapBobo, mensagem, apelido, result, title, id, pendingIntent);
        }
    }

    /**
     * Identity extras and request code id. The summary is the batepapo string, " - " and versao
     * with no type suffix, and result is the body.
     */
    public void Notificacao_Mensagem_Sala_Reservado_Novas(String mensagem, String apelido, String versao, String result, Intent intent, String url_foto, int id, String id_destino, String tag, String newtag, String tipo) {
        String title = mContext.getString(R.string.batepapo) + " - " + versao;

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("id", String.valueOf(id));
        intent.putExtra("nick", apelido);
        intent.putExtra("link", url_foto);
        intent.putExtra("id_destino", id_destino);
        intent.putExtra("status", tag);
        intent.putExtra("status_perfil", newtag);
        intent.putExtra("sexo", tipo);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addNextIntent(intent);

        PendingIntent pendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT);

        if (!TextUtils.isEmpty(url_foto)) {

            if (!url_foto.equals("http://chat.example/app/imagens_perfil/perfil.jpg")) {
                if (url_foto.length() > 4 && Patterns.WEB_URL.matcher(url_foto).matches()) {
                    Bitmap bitmapBobo = NotificationUtils.this.getBitmapFromURL(url_foto);
                    Bitmap resultado_original = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                    float bitmap_largura = resultado_original.getWidth();
                    float bitmap_altura = resultado_original.getHeight();
                    if (bitmapBobo != null) {
                        Bitmap resultado = Converte_Imagens.redimencionaBitmap(mContext, bitmapBobo, bitmap_largura, bitmap_altura);
                        Bitmap output = Bitmap.createBitmap(resultado.getWidth(), resultado.getHeight(), Bitmap.Config.ARGB_8888);


                        final BitmapShader shader = new BitmapShader(resultado, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                        final Paint paint = new Paint();
                        paint.setShader(shader);
                        paint.setAntiAlias(true);

                        Canvas c = new Canvas(output);
                        c.drawCircle(resultado.getWidth() / 2, resultado.getHeight() / 2, resultado.getWidth() / 2, paint); //desenha a imagem
                        final Bitmap new_bitmap = output;

                        this.Notifocacao_Mensagem(mensagem, apelido, result, title, new_bitmap, R.mipmap.ic_launcher, id, pendingIntent);
                    } else {
                        Notificacao_Sem_foto(mensagem, apelido, result, title, R.mipmap.ic_launcher, id, pendingIntent);
                    }
                } else {
                    Notificacao_Sem_foto(mensagem, apelido, result, title, R.mipmap.ic_launcher, id, pendingIntent);
                }
            } else {
                Notificacao_Sem_foto(mensagem, apelido, result, title, R.mipmap.ic_launcher, id, pendingIntent);
            }
        } else {
            Notificacao_Sem_foto(mensagem, apelido, result, title, R.mipmap.ic_launcher, id, pendingIntent);
        }
    }

    /**
     * Same as Notificacao_Mensagem_Sala_Reservado_Novas, except that the body is mensagem_fone
     * when result is exactly empty.
     */
    public void Notificacao_Fone_Sala_Reservado_Novas(String mensagem, String apelido, String versao, String result, Intent intent, String url_foto, int id, String id_destino, String tag, String newtag, String tipo, String mensagem_fone) {
        String title;
        String mensagem_json;
        if (result.isEmpty()) {
            mensagem_json = mensagem_fone;
        } else {
            mensagem_json = result;
        }
        title = mContext.getString(R.string.batepapo) + " - " + versao;

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("id", String.valueOf(id));
        intent.putExtra("nick", apelido);
        intent.putExtra("link", url_foto);
        intent.putExtra("id_destino", id_destino);
        intent.putExtra("status", tag);
        intent.putExtra("status_perfil", newtag);
        intent.putExtra("sexo", tipo);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addNextIntent(intent);

        PendingIntent pendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT);

        if (!TextUtils.isEmpty(url_foto)) {

            if (!url_foto.equals("http://chat.example/app/imagens_perfil/perfil.jpg")) {
                if (url_foto.length() > 4 && Patterns.WEB_URL.matcher(url_foto).matches()) {
                    Bitmap bitmapBobo = NotificationUtils.this.getBitmapFromURL(url_foto);
                    Bitmap resultado_original = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                    float bitmap_largura = resultado_original.getWidth();
                    float bitmap_altura = resultado_original.getHeight();
                    if (bitmapBobo != null) {
                        Bitmap resultado = Converte_Imagens.redimencionaBitmap(mContext, bitmapBobo, bitmap_largura, bitmap_altura);
                        Bitmap output = Bitmap.createBitmap(resultado.getWidth(), resultado.getHeight(), Bitmap.Config.ARGB_8888);


                        final BitmapShader shader = new BitmapShader(resultado, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                        final Paint paint = new Paint();
                        paint.setShader(shader);
                        paint.setAntiAlias(true);

                        Canvas c = new Canvas(output);
                        c.drawCircle(resultado.getWidth() / 2, resultado.getHeight() / 2, resultado.getWidth() / 2, paint); //desenha a imagem
                        final Bitmap new_bitmap = output;

                        this.Notifocacao_Mensagem(mensagem, apelido, mensagem_json, title, new_bitmap, R.mipmap.ic_launcher, id, pendingIntent);
                    } else {
                        Notificacao_Sem_foto(mensagem, apelido, mensagem_json, title, R.mipmap.ic_launcher, id, pendingIntent);
                    }
                } else {
                    Notificacao_Sem_foto(mensagem, apelido, mensagem_json, title, R.mipmap.ic_launcher, id, pendingIntent);
                }
            } else {
                Notificacao_Sem_foto(mensagem, apelido, mensagem_json, title, R.mipmap.ic_launcher, id, pendingIntent);
            }
        } else {
            Notificacao_Sem_foto(mensagem, apelido, mensagem_json, title, R.mipmap.ic_launcher, id, pendingIntent);
        }
    }

    /**
     * Same flow as Notificacao_Imagem_Minha_Sala with the batepapo title. The caller's intent gets
     * "foto" and is used directly with FLAG_CANCEL_CURRENT, so only the newest of equal
     * PendingIntents still responds.
     */
    public void Notificacao_Imagem_Sala_Marcado_Novas(String mensagem, String apelido, String versao, String result, Intent intent, String url_foto, int id, String nome_imagem) {
        String title = mContext.getString(R.string.batepapo) + " - " + versao + " : *" + mContext.getString(R.string.image) + "*";

        intent.putExtra("foto", nome_imagem);
        PendingIntent pi = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Bitmap bitmapBobo = NotificationUtils.this.getBitmapFromURL(nome_imagem);
        if (!TextUtils.isEmpty(url_foto)) {

            if (!url_foto.equals("http://chat.example/app/imagens_perfil/perfil.jpg")) {
                if (url_foto.length() > 4 && Patterns.WEB_URL.matcher(url_foto).matches()) {
                    Bitmap bitmapBoboB = NotificationUtils.this.getBitmapFromURL(url_foto);
                    Bitmap resultado_original = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                    float bitmap_largura = resultado_original.getWidth();
                    float bitmap_altura = resultado_original.getHeight();
                    if (bitmapBoboB != null) {
                        Bitmap resultado = Converte_Imagens.redimencionaBitmap(mContext, bitmapBoboB, bitmap_largura, bitmap_altura);
                        Bitmap output = Bitmap.createBitmap(resultado.getWidth(), resultado.getHeight(), Bitmap.Config.ARGB_8888);


                        final BitmapShader shader = new BitmapShader(resultado, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                        final Paint paint = new Paint();
                        paint.setShader(shader);
                        paint.setAntiAlias(true);

                        Canvas c = new Canvas(output);
                        c.drawCircle(resultado.getWidth() / 2, resultado.getHeight() / 2, resultado.getWidth() / 2, paint); //desenha a imagem
                        final Bitmap new_bitmap = output;

                        showBigNotification(bitmapBobo, mensagem, new_bitmap, apelido, result, title, id, pi);
                    } else {
                        Notificacao_Big_Sem_foto(bitmapBobo, mensagem, apelido, result, title, id, pi);
                    }
                } else {
                    Notificacao_Big_Sem_foto(bitmapBobo, mensagem, apelido, result, title, id, pi);
                }
            } else {
                Notificacao_Big_Sem_foto(bitmapBobo, mensagem, apelido, result, title, id, pi);
            }
        } else {
            Notificacao_Big_Sem_foto(bitmapBobo, mensagem, apelido, result, title, id, pi);
        }
    }

    public void Notificacao_Video_Sala_Marcado_Novas(String mensagem, String apelido, String versao, String result, String url_foto, int id, String nome_video) {
        String title = mContext.getString(R.string.batepapo) + " - " + versao + " : *" + mContext.getString(R.string.vide) + "*";

        Intent intent = new Intent();

        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(nome_video), "video/*");

        PendingIntent pi = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        int i = nome_video.trim().lastIndexOf(".");
        String extension = null;
        if (i > 0) {
            String sub = nome_video.trim().substring(0, i);
            extension = sub + ".png";
        }
        Bitmap bitmapBobo = NotificationUtils.this.getBitmapFromURL(extension);

        if (!TextUtils.isEmpty(url_foto)) {

            if (!url_foto.equals("http://chat.example/app/imagens_perfil/perfil.jpg")) {
                if (url_foto.length() > 4 && Patterns.WEB_URL.matcher(url_foto).matches()) {
                    Bitmap bitmapBoboB = NotificationUtils.this.getBitmapFromURL(url_foto);
                    Bitmap resultado_original = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                    float bitmap_largura = resultado_original.getWidth();
                    float bitmap_altura = resultado_original.getHeight();
                    if (bitmapBoboB != null) {
                        Bitmap resultado = Converte_Imagens.redimencionaBitmap(mContext, bitmapBoboB, bitmap_largura, bitmap_altura);
                        Bitmap output = Bitmap.createBitmap(resultado.getWidth(), resultado.getHeight(), Bitmap.Config.ARGB_8888);


                        final BitmapShader shader = new BitmapShader(resultado, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                        final Paint paint = new Paint();
                        paint.setShader(shader);
                        paint.setAntiAlias(true);

                        Canvas c = new Canvas(output);
                        c.drawCircle(resultado.getWidth() / 2, resultado.getHeight() / 2, resultado.getWidth() / 2, paint); //desenha a imagem
                        final Bitmap new_bitmap = output;

                        showBigNotification(bitmapBobo, mensagem, new_bitmap, apelido, result, title, id, pi);
                    } else {
                        Notificacao_Big_Sem_foto(bitmapBobo, mensagem, apelido, result, title, id, pi);
                    }
                } else {
                    Notificacao_Big_Sem_foto(bitmapBobo, mensagem, apelido, result, title, id, pi);
                }
            } else {
                Notificacao_Big_Sem_foto(bitmapBobo, mensagem, apelido, result, title, id, pi);
            }
        } else {
            Notificacao_Big_Sem_foto(bitmapBobo, mensagem, apelido, result, title, id, pi);
        }
    }


    /**
     * Draws a round initial badge and posts it with showBigNotification. The parameter names do
     * not match the callers': they pass the picture, then mensagem, apelido, result and title. So
     * the badge letter comes from apelido, and showBigNotification gets mensagem as ticker,
     * apelido as title and result as text. Any exception, for example a blank apelido, ends it
     * with nothing posted.
     */
    private void Notificacao_Big_Sem_foto(Bitmap bitmapBobo, String versao, String result, String mensagem, String title, int id, PendingIntent pi) {
        try {
            String iniciais = result.trim().toString().substring(0, 1);

            TextDrawable drawable = TextDrawable.builder().beginConfig()
                    .textColor(Color.WHITE)
                    .useFont(Typeface.DEFAULT)
                    .fontSize(40)
                    .bold()
                    .toUpperCase()
                    .endConfig()
                    .buildRound(iniciais, Diversas.RetornaCor(mContext, String.valueOf(id)));
            Bitmap resultado_original = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
            float bitmap_largura = resultado_original.getWidth();
            float bitmap_altura = resultado_original.getHeight();
            Bitmap resultado_fundo = Diversas.drawableToBitmap(drawable);
            Bitmap resultado = Converte_Imagens.redimencionaBitmap(mContext, resultado_fundo, bitmap_largura, bitmap_altura);
            Bitmap output = Bitmap.createBitmap(resultado.getWidth(), resultado.getHeight(), Bitmap.Config.ARGB_8888);


            final BitmapShader shader = new BitmapShader(resultado, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            final Paint paint = new Paint();
            paint.setShader(shader);
            paint.setAntiAlias(true);

            Canvas c = new Canvas(output);
            c.drawCircle(resultado.getWidth() / 2, resultado.getHeight() / 2, resultado.getWidth() / 2, paint); //desenha a imagem
            final Bitmap new_bitmap = output;
            // The picture passes through untouched and may be null.
            showBigNotification(bitmapBobo, versao, new_bitmap, result, mensagem, title, id, pi);
        } catch (Exception erro) {

        }
    }


    /**
     * Posts a big-picture notice where bitmap is the expanded picture and image_key the large
     * icon. setTicker is called twice, and message_key, set later, wins. titulo is both the
     * content title and the expanded title, msg_notificacao the collapsed text, and
     * apelido_notificao the summary under the picture.
     */
    private void showBigNotification(Bitmap bitmap, String message_key, Bitmap image_key, String titulo, String msg_notificacao, String apelido_notificao, int id_notificacao, PendingIntent resultPendingIntent) {
        // 400 ms wait, then 400 ms buzz, 400 ms pause, 400 ms buzz.
        long[] pattern = {400, 400, 400, 400};

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            NotificationChannel mChannel = null;

            CharSequence name = "Channel Name";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            String CHANNEL_ID = "channel-01";
            mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            notificationManager.createNotificationChannel(mChannel);


        }
        Notification notification;

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(titulo);
        bigPictureStyle.setSummaryText(apelido_notificao);
        // A null bitmap passes straight through when the picture download failed.
        bigPictureStyle.bigPicture(bitmap);
        notification = mBuilder.setSmallIcon(R.mipmap.ic_launcher).setTicker(titulo).setWhen(0)
                .setAutoCancel(true)
                .setContentTitle(titulo)
                .setTicker(message_key)
                .setContentIntent(resultPendingIntent)
                .setStyle(bigPictureStyle)
                .setLights(Color.RED, 500, 1000)
                .setVibrate(pattern)
                .setChannelId("channel-01")
                .setDefaults(17)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(image_key)
                .setContentText(msg_notificacao)
                .build();
        // Reusing id_notificacao replaces any earlier notice with that id, whichever builder
        // posted it.
        notificationManager.notify(id_notificacao, notification);
    }

    /**
     * Opens the caller's intent through a back stack with request code 0. The summary is the
     * batepapo string, " - " and versao, and result is the body.
     */
    public void Notificacao_Mensagem_Sala_Marcado_Novas(String mensagem, String apelido, String versao, String result, Intent intent, String url_foto, int id) {
        String title = mContext.getString(R.string.batepapo) + " - " + versao;

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addNextIntent(intent);

        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        if (!TextUtils.isEmpty(url_foto)) {

            if (!url_foto.equals("http://chat.example/app/imagens_perfil/perfil.jpg")) {
                if (url_foto.length() > 4 && Patterns.WEB_URL.matcher(url_foto).matches()) {
                    Bitmap bitmapBobo = NotificationUtils.this.getBitmapFromURL(url_foto);
                    Bitmap resultado_original = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                    float bitmap_largura = resultado_original.getWidth();
                    float bitmap_altura = resultado_original.getHeight();
                    if (bitmapBobo != null) {
                        Bitmap resultado = Converte_Imagens.redimencionaBitmap(mContext, bitmapBobo, bitmap_largura, bitmap_altura);
                        Bitmap output = Bitmap.createBitmap(resultado.getWidth(), resultado.getHeight(), Bitmap.Config.ARGB_8888);


                        final BitmapShader shader = new BitmapShader(resultado, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                        final Paint paint = new Paint();
                        paint.setShader(shader);
                        paint.setAntiAlias(true);

                        Canvas c = new Canvas(output);
                        c.drawCircle(resultado.getWidth() / 2, resultado.getHeight() / 2, resultado.getWidth() / 2, paint); //desenha a imagem
                        final Bitmap new_bitmap = output;

                        this.Notifocacao_Mensagem(mensagem, apelido, result, title, new_bitmap, R.mipmap.ic_launcher, id, pendingIntent);
                    } else {
                        Notificacao_Sem_foto(mensagem, apelido, result, title, R.mipmap.ic_launcher, id, pendingIntent);
                    }
                } else {
                    Notificacao_Sem_foto(mensagem, apelido, result, title, R.mipmap.ic_launcher, id, pendingIntent);
                }
            } else {
                Notificacao_Sem_foto(mensagem, apelido, result, title, R.mipmap.ic_launcher, id, pendingIntent);
            }
        } else {
            Notificacao_Sem_foto(mensagem, apelido, result, title, R.mipmap.ic_launcher, id, pendingIntent);
        }
    }

    /**
     * Same as Notificacao_Mensagem_Sala_Marcado_Novas, except that the body falls back to
     * mensagem_fone when result is exactly empty.
     */
    public void Notificacao_Fone_Sala_Marcado_Novas(String mensagem, String apelido, String versao, String result, Intent intent, String url_foto, int id, String mensagem_fone) {
        String title;
        String mensagem_json;
        if (result.isEmpty()) {
            mensagem_json = mensagem_fone;
        } else {
            mensagem_json = result;
        }
        title = mContext.getString(R.string.batepapo) + " - " + versao;

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addNextIntent(intent);

        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        if (!TextUtils.isEmpty(url_foto)) {

            if (!url_foto.equals("http://chat.example/app/imagens_perfil/perfil.jpg")) {
                if (url_foto.length() > 4 && Patterns.WEB_URL.matcher(url_foto).matches()) {
                    Bitmap bitmapBobo = NotificationUtils.this.getBitmapFromURL(url_foto);
                    Bitmap resultado_original = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                    float bitmap_largura = resultado_original.getWidth();
                    float bitmap_altura = resultado_original.getHeight();
                    if (bitmapBobo != null) {
                        Bitmap resultado = Converte_Imagens.redimencionaBitmap(mContext, bitmapBobo, bitmap_largura, bitmap_altura);
                        Bitmap output = Bitmap.createBitmap(resultado.getWidth(), resultado.getHeight(), Bitmap.Config.ARGB_8888);


                        final BitmapShader shader = new BitmapShader(resultado, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                        final Paint paint = new Paint();
                        paint.setShader(shader);
                        paint.setAntiAlias(true);

                        Canvas c = new Canvas(output);
                        c.drawCircle(resultado.getWidth() / 2, resultado.getHeight() / 2, resultado.getWidth() / 2, paint); //desenha a imagem
                        final Bitmap new_bitmap = output;

                        this.Notifocacao_Mensagem(mensagem, apelido, mensagem_json, title, new_bitmap, R.mipmap.ic_launcher, id, pendingIntent);
                    } else {
                        Notificacao_Sem_foto(mensagem, apelido, mensagem_json, title, R.mipmap.ic_launcher, id, pendingIntent);
                    }
                } else {
                    Notificacao_Sem_foto(mensagem, apelido, mensagem_json, title, R.mipmap.ic_launcher, id, pendingIntent);
                }
            } else {
                Notificacao_Sem_foto(mensagem, apelido, mensagem_json, title, R.mipmap.ic_launcher, id, pendingIntent);
            }
        } else {
            Notificacao_Sem_foto(mensagem, apelido, mensagem_json, title, R.mipmap.ic_launcher, id, pendingIntent);
        }
    }

    /**
     * Badge fallback for Notifocacao_Mensagem. The letter comes from the second argument, named
     * result here but apelido at every caller, and the colour is requested for id. The arguments
     * pass through in the same order. Exceptions are swallowed, so a blank second argument posts
     * nothing.
     */
    private void Notificacao_Sem_foto(String versao, String result, String mensagem, String title, int imagem_sem_foto, int id, PendingIntent pi) {
        try {
            // "  xy" trims to "xy" and gives "x", which toUpperCase shows as X.
            String iniciais = result.trim().toString().substring(0, 1);

            TextDrawable drawable = TextDrawable.builder().beginConfig()
                    .textColor(Color.WHITE)
                    .useFont(Typeface.DEFAULT)
                    .fontSize(40)
                    .bold()
                    .toUpperCase()
                    .endConfig()
                    .buildRound(iniciais, Diversas.RetornaCor(mContext, String.valueOf(id)));
            Bitmap resultado_original = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
            float bitmap_largura = resultado_original.getWidth();
            float bitmap_altura = resultado_original.getHeight();
            Bitmap resultado_fundo = Diversas.drawableToBitmap(drawable);
            Bitmap resultado = Converte_Imagens.redimencionaBitmap(mContext, resultado_fundo, bitmap_largura, bitmap_altura);
            Bitmap output = Bitmap.createBitmap(resultado.getWidth(), resultado.getHeight(), Bitmap.Config.ARGB_8888);


            final BitmapShader shader = new BitmapShader(resultado, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            final Paint paint = new Paint();
            paint.setShader(shader);
            paint.setAntiAlias(true);

            Canvas c = new Canvas(output);
            c.drawCircle(resultado.getWidth() / 2, resultado.getHeight() / 2, resultado.getWidth() / 2, paint); //desenha a imagem
            final Bitmap new_bitmap = output;
            // imagem_sem_foto becomes the small icon; every caller passes R.mipmap.ic_launcher.
            NotificationUtils.this.Notifocacao_Mensagem(versao, result, mensagem, title, new_bitmap, imagem_sem_foto, id, pi);
        } catch (Exception erro) {

        }
    }

    /**
     * Main expanded-text builder with positional arguments: versao is the ticker, result the
     * content title, mensagem both the collapsed and expanded text, title the summary, notBit the
     * large icon, imagem_a the small icon, id the notification id and pi the tap action.
     */
    public void Notifocacao_Mensagem(String versao, String result, String mensagem, String title, Bitmap notBit, int imagem_a, int id, PendingIntent pi) {
        NotificationManager notificationManager;
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            NotificationChannel mChannel = null;

            CharSequence name = "Channel Name";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            String CHANNEL_ID = "channel-01";
            mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            notificationManager.createNotificationChannel(mChannel);


        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);


        builder.setAutoCancel(true);
        builder.setSmallIcon(imagem_a);
        builder.setLargeIcon(notBit);
        builder.setContentIntent(pi);
        builder.setContentTitle(result);
        builder.setContentText(mensagem);
        builder.setChannelId("channel-01");
        builder.setTicker(versao);
        // Red light, 300 ms on and 1000 ms off.
        builder.setLights(Color.RED, 300, 1000);
        builder.setDefaults(17);
        builder.setStyle(new NotificationCompat.BigTextStyle());

        // Constructing the style with builder binds it to that builder. The setStyle call after it
        // keeps bigText as the style build() uses, replacing the empty one set above.
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle(builder);
        bigText.setSummaryText(title);
        bigText.bigText(mensagem);
        builder.setStyle(bigText);

        Notification notification;
        // 200 ms wait, then 200 ms buzz, 200 ms pause, 200 ms buzz.
        long[] pattern = {200, 200, 200, 200};
        builder.setVibrate(pattern);
        notification = builder.build();
        // Logged at error level with the id just before posting; apagaNotificacao logs ids the
        // same way.
        Log.e(" Notifocacao_Mensagem: ", "" + id);
        notificationManager.notify(id, notification);
    }


    /**
     * Turns mensagem into a display name, then posts a notice with fixed title and body text
     * through showSmallNotification under id 100. "DDD" (after trim) is shown as is. Otherwise, if
     * a "uf" preference exists, the loop looks for an index whose decimal text followed by uf
     * equals mensagem: uf "SP" and mensagem "4SP" find index 4 and give entry 4 plus " - SP".
     */
    public void Notificacao_Desbloqueio_Local(String mensagem, Intent intent) {
        String id_cadastro;
        String busca_id = "DDD";
        if (mensagem != null && mensagem.trim().equals(busca_id)) {
            id_cadastro = busca_id;
        } else {
            Resources rs = mContext.getResources();
            String[] dados = rs.getStringArray(R.array.array_salas_fixas);
            int i;
            Boolean marcador = false;
            if (PreferencesUtil.recuperarPreference(mContext, "uf") != null) {
                String verifica = PreferencesUtil.recuperarPreference(mContext, "uf");

                Integer posicao = 0;
                // The loop does not stop at a match, so the last matching index is the one kept.
                for (i = 0; i < dados.length; i++) {
                    if ((i + verifica).equals(mensagem)) {
                        marcador = true;
                        posicao = i;
                    }
                }
                if (marcador) {
                    String cidade = dados[Integer.valueOf(posicao)] + " - " + PreferencesUtil.recuperarPreference(mContext, "uf");
                    id_cadastro = cidade;
                } else {
                    // No index matched, so mensagem itself must be a number. With uf "RJ",
                    // mensagem "4SP" reaches Integer.valueOf and throws NumberFormatException,
                    // while a plain "4" picks entry 4.
                    String cidade = dados[Integer.valueOf(mensagem.trim())];
                    id_cadastro = cidade;
                }
            } else {
                // Without a stored uf, mensagem is always read as a plain array index.
                String cidade = dados[Integer.valueOf(mensagem.trim())];
                id_cadastro = cidade;
            }
        }


        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addNextIntent(intent);

        // Request code 0 with FLAG_UPDATE_CURRENT, so an equal intent from an earlier call shares
        // this PendingIntent.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);


        Uri alarmSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.getPackageName() + "/raw/notification");

        // Fixed notification id 100, shared with Notificacao_Bloqueio_Local, so whichever of the
        // two posts last replaces the other.
        showSmallNotification(builder, R.mipmap.ic_launcher, "Desbloqueio sala: " + id_cadastro, "Você foi desbloqueado na sala: " + id_cadastro, pendingIntent, alarmSound, 100);
    }

    /**
     * Same name resolution as Notificacao_Desbloqueio_Local. Only the literal title and body
     * differ, and it posts under the same id 100.
     */
    public void Notificacao_Bloqueio_Local(String mensagem, Intent intent) {
        String id_cadastro;
        String busca_id = "DDD";
        if (mensagem != null && mensagem.trim().equals(busca_id)) {
            id_cadastro = busca_id;
        } else {
            Resources rs = mContext.getResources();
            String[] dados = rs.getStringArray(R.array.array_salas_fixas);
            int i;
            Boolean marcador = false;
            if (PreferencesUtil.recuperarPreference(mContext, "uf") != null) {
                String verifica = PreferencesUtil.recuperarPreference(mContext, "uf");

                Integer posicao = 0;
                for (i = 0; i < dados.length; i++) {
                    if ((i + verifica).equals(mensagem)) {
                        marcador = true;
                        posicao = i;
                    }
                }
                if (marcador) {
                    String cidade = dados[Integer.valueOf(posicao)] + " - " + PreferencesUtil.recuperarPreference(mContext, "uf");
                    id_cadastro = cidade;
                } else {
                    String cidade = dados[Integer.valueOf(mensagem.trim())];
                    id_cadastro = cidade;
                }
            } else {
                String cidade = dados[Integer.valueOf(mensagem.trim())];
                id_cadastro = cidade;
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addNextIntent(intent);

        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);


        Uri alarmSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.getPackageName() + "/raw/notification");

        showSmallNotification(builder, R.mipmap.ic_launcher, "Bloqueio sala: " + id_cadastro, "Você foi bloqueado por um dia na sala: " + id_cadastro, pendingIntent, alarmSound, 100);
    }


    /**
     * Expanded-text notice with the curtiu small icon that opens the caller's intent through a
     * back stack. Here the perfil.jpg URL comparison comes before the emptiness test; both lead to
     * the badge.
     */
    public void Notificacao_Like(String apelido, String versao, String result, String mensagem, Intent intent, String url_foto, int id) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addNextIntent(intent);

        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        if (!url_foto.equals("http://chat.example/app/imagens_perfil/perfil.jpg")) {
            if (!TextUtils.isEmpty(url_foto)) {

                if (url_foto.length() > 4 && Patterns.WEB_URL.matcher(url_foto).matches()) {
                    Bitmap bitmapBobo = NotificationUtils.this.getBitmapFromURL(url_foto);
                    Bitmap resultado_original = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                    float bitmap_largura = resultado_original.getWidth();
                    float bitmap_altura = resultado_original.getHeight();
                    if (bitmapBobo != null) {
                        Bitmap resultado = Converte_Imagens.redimencionaBitmap(mContext, bitmapBobo, bitmap_largura, bitmap_altura);
                        Bitmap output = Bitmap.createBitmap(resultado.getWidth(), resultado.getHeight(), Bitmap.Config.ARGB_8888);


                        final BitmapShader shader = new BitmapShader(resultado, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                        final Paint paint = new Paint();
                        paint.setShader(shader);
                        paint.setAntiAlias(true);

                        Canvas c = new Canvas(output);
                        c.drawCircle(resultado.getWidth() / 2, resultado.getHeight() / 2, resultado.getWidth() / 2, paint); //desenha a imagem
                        final Bitmap new_bitmap = output;

                        // Forwards to the eight-argument Notificacao_Like in the order apelido,
                        // versao, mensagem, result: apelido becomes the ticker, versao the title,
                        // mensagem the body and result the summary.
                        this.Notificacao_Like(apelido, versao, mensagem, result, new_bitmap, R.drawable.curtiu, id, pendingIntent);
                    } else {
                        // Aceita_Contato_Sem_foto draws the letter from its second argument,
                        // versao here, so the badge shows the first letter of the title.
                        Aceita_Contato_Sem_foto(apelido, versao, mensagem, result, R.drawable.curtiu, id, pendingIntent);
                    }
                } else {
                    Aceita_Contato_Sem_foto(apelido, versao, mensagem, result, R.drawable.curtiu, id, pendingIntent);
                }
            } else {
                Aceita_Contato_Sem_foto(apelido, versao, mensagem, result, R.drawable.curtiu, id, pendingIntent);
            }
        } else {
            Aceita_Contato_Sem_foto(apelido, versao, mensagem, result, R.drawable.curtiu, id, pendingIntent);
        }
    }

    /**
     * Same flow as Notificacao_Like with the descurtiu small icon; here the emptiness test runs
     * first.
     */
    public void Notificacao_DisLike(String apelido, String versao, String result, String mensagem, Intent intent, String url_foto, int id) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addNextIntent(intent);

        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        if (!TextUtils.isEmpty(url_foto)) {

            if (!url_foto.equals("http://chat.example/app/imagens_perfil/perfil.jpg")) {
                if (url_foto.length() > 4 && Patterns.WEB_URL.matcher(url_foto).matches()) {
                    Bitmap bitmapBobo = NotificationUtils.this.getBitmapFromURL(url_foto);
                    Bitmap resultado_original = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                    float bitmap_largura = resultado_original.getWidth();
                    float bitmap_altura = resultado_original.getHeight();
                    if (bitmapBobo != null) {
                        Bitmap resultado = Converte_Imagens.redimencionaBitmap(mContext, bitmapBobo, bitmap_largura, bitmap_altura);
                        Bitmap output = Bitmap.createBitmap(resultado.getWidth(), resultado.getHeight(), Bitmap.Config.ARGB_8888);


                        final BitmapShader shader = new BitmapShader(resultado, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                        final Paint paint = new Paint();
                        paint.setShader(shader);
                        paint.setAntiAlias(true);

                        Canvas c = new Canvas(output);
                        c.drawCircle(resultado.getWidth() / 2, resultado.getHeight() / 2, resultado.getWidth() / 2, paint); //desenha a imagem
                        final Bitmap new_bitmap = output;

                        Notificacao_Like(apelido, versao, mensagem, result, new_bitmap, R.drawable.descurtiu, id, pendingIntent);
                    } else {
                        Aceita_Contato_Sem_foto(apelido, versao, mensagem, result, R.drawable.descurtiu, id, pendingIntent);
                    }
                } else {
                    Aceita_Contato_Sem_foto(apelido, versao, mensagem, result, R.drawable.descurtiu, id, pendingIntent);
                }
            } else {
                Aceita_Contato_Sem_foto(apelido, versao, mensagem, result, R.drawable.descurtiu, id, pendingIntent);
            }
        } else {
            Aceita_Contato_Sem_foto(apelido, versao, mensagem, result, R.drawable.descurtiu, id, pendingIntent);
        }
    }

    /**
     * Expanded-text builder shared by Notificacao_Like, Notificacao_DisLike,
     * Notificacao_ComentarioPerfil, Notificacao_RespondeuPerfil, the two Solicitacao methods and
     * Notificacao_Chamada_Perdida. Arguments are positional: versao is the ticker, result the
     * title, apelido the collapsed and expanded text, mensagem the summary and imagem_like the
     * small icon.
     */
    public void Notificacao_Like(String versao, String result, String apelido, String mensagem, Bitmap not_bitmap, int imagem_like, int id, PendingIntent pi) {
        NotificationManager notificationManager;
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            NotificationChannel mChannel = null;

            CharSequence name = "Channel Name";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            String CHANNEL_ID = "channel-01";
            mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            notificationManager.createNotificationChannel(mChannel);


        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);


        builder.setAutoCancel(true);
        builder.setSmallIcon(imagem_like);
        builder.setLargeIcon(not_bitmap);
        builder.setContentIntent(pi);
        builder.setContentTitle(result);
        builder.setChannelId("channel-01");
        builder.setContentText(apelido);
        builder.setTicker(versao);
        // Red light, 300 ms on and 500 ms off, with a shorter vibration pattern than the other
        // builders.
        builder.setLights(Color.RED, 300, 500);
        builder.setDefaults(17);
        builder.setStyle(new NotificationCompat.BigTextStyle());

        // As in Notifocacao_Mensagem, the bound bigText replaces the empty style set just above.
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle(builder);
        bigText.setSummaryText(mensagem);
        bigText.bigText(apelido);
        builder.setStyle(bigText);

        Notification notification;
        // 100 ms wait, then 100 ms buzz, 100 ms pause, 100 ms buzz.
        long[] pattern = {100, 100, 100, 100};
        builder.setVibrate(pattern);
        notification = builder.build();
        notificationManager.notify(id, notification);
    }

    /**
     * The extras point at the current user: origem "top", id_destino from the stored id_cadastro
     * preference, the literal text "null" for link_destino and nick_destino, and status_perfil
     * "on". The tap action is a direct PendingIntent with request code id.
     */
    public void Notificacao_ComentarioPerfil(String apelido, String versao, String result, String mensagem, Intent intent, String url_foto, int id) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("origem", "top");
        intent.putExtra("id_destino", PreferencesUtil.recuperarPreference(mContext, "id_cadastro"));
        intent.putExtra("link_destino", "null");
        intent.putExtra("nick_destino", "null");
        intent.putExtra("status_perfil", "on");


        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addNextIntent(intent);

        stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        // Request code id with FLAG_UPDATE_CURRENT, so each id has one PendingIntent whose extras
        // follow the latest call.
        PendingIntent pi = PendingIntent.getActivity(mContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (!TextUtils.isEmpty(url_foto)) {

            if (!url_foto.equals("http://chat.example/app/imagens_perfil/perfil.jpg")) {
                if (url_foto.length() > 4 && Patterns.WEB_URL.matcher(url_foto).matches()) {
                    Bitmap bitmapBobo = NotificationUtils.this.getBitmapFromURL(url_foto);
                    Bitmap resultado_original = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                    float bitmap_largura = resultado_original.getWidth();
                    float bitmap_altura = resultado_original.getHeight();
                    if (bitmapBobo != null) {
                        Bitmap resultado = Converte_Imagens.redimencionaBitmap(mContext, bitmapBobo, bitmap_largura, bitmap_altura);
                        Bitmap output = Bitmap.createBitmap(resultado.getWidth(), resultado.getHeight(), Bitmap.Config.ARGB_8888);


                        final BitmapShader shader = new BitmapShader(resultado, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                        final Paint paint = new Paint();
                        paint.setShader(shader);
                        paint.setAntiAlias(true);

                        Canvas c = new Canvas(output);
                        c.drawCircle(resultado.getWidth() / 2, resultado.getHeight() / 2, resultado.getWidth() / 2, paint); //desenha a imagem
                        final Bitmap new_bitmap = output;

                        // Same forwarding as Notificacao_Like, with the comentou_perfil icon.
                        this.Notificacao_Like(apelido, versao, mensagem, result, new_bitmap, R.drawable.comentou_perfil, id, pi);
                    } else {
                        Aceita_Contato_Sem_foto(apelido, versao, mensagem, result, R.drawable.comentou_perfil, id, pi);
                    }
                } else {
                    Aceita_Contato_Sem_foto(apelido, versao, mensagem, result, R.drawable.comentou_perfil, id, pi);
                }
            } else {
                Aceita_Contato_Sem_foto(apelido, versao, mensagem, result, R.drawable.comentou_perfil, id, pi);
            }
        } else {
            Aceita_Contato_Sem_foto(apelido, versao, mensagem, result, R.drawable.comentou_perfil, id, pi);
        }
    }

    /**
     * The extras carry the replier: id_destino is id_user as text, link_destino is url_foto and
     * nick_destino is result. id_user is also the request code and notification id, so each user
     * gets one notice that later replies replace.
     */
    public void Notificacao_RespondeuPerfil(String versao, String result, String apelido, String mensagem, Intent intent, String url_foto, int id_user) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addNextIntent(intent);

        stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        // These extras are added after the back-stack call but before getActivity below, so the
        // direct PendingIntent carries them.
        intent.putExtra("origem", "top");
        intent.putExtra("id_destino", String.valueOf(id_user));
        intent.putExtra("link_destino", url_foto);
        intent.putExtra("nick_destino", result);
        intent.putExtra("status_perfil", "on");

        PendingIntent pi = PendingIntent.getActivity(mContext, id_user, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (!TextUtils.isEmpty(url_foto)) {

            if (!url_foto.equals("http://chat.example/app/imagens_perfil/perfil.jpg")) {
                if (url_foto.length() > 4 && Patterns.WEB_URL.matcher(url_foto).matches()) {
                    Bitmap bitmapBobo = NotificationUtils.this.getBitmapFromURL(url_foto);
                    Bitmap resultado_original = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                    float bitmap_largura = resultado_original.getWidth();
                    float bitmap_altura = resultado_original.getHeight();
                    if (bitmapBobo != null) {
                        Bitmap resultado = Converte_Imagens.redimencionaBitmap(mContext, bitmapBobo, bitmap_largura, bitmap_altura);
                        Bitmap output = Bitmap.createBitmap(resultado.getWidth(), resultado.getHeight(), Bitmap.Config.ARGB_8888);


                        final BitmapShader shader = new BitmapShader(resultado, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                        final Paint paint = new Paint();
                        paint.setShader(shader);
                        paint.setAntiAlias(true);

                        Canvas c = new Canvas(output);
                        c.drawCircle(resultado.getWidth() / 2, resultado.getHeight() / 2, resultado.getWidth() / 2, paint); //desenha a imagem
                        final Bitmap new_bitmap = output;

                        // The argument order here is versao, result, mensagem, apelido: versao is
                        // the ticker, result the title, mensagem the body and apelido the summary.
                        // The badge letter comes from result.
                        this.Notificacao_Like(versao, result, mensagem, apelido, new_bitmap, R.drawable.comentou_perfil, id_user, pi);
                    } else {
                        Aceita_Contato_Sem_foto(versao, result, mensagem, apelido, R.drawable.comentou_perfil, id_user, pi);
                    }
                } else {
                    Aceita_Contato_Sem_foto(versao, result, mensagem, apelido, R.drawable.comentou_perfil, id_user, pi);
                }
            } else {
                Aceita_Contato_Sem_foto(versao, result, mensagem, apelido, R.drawable.comentou_perfil, id_user, pi);
            }
        } else {
            Aceita_Contato_Sem_foto(versao, result, mensagem, apelido, R.drawable.comentou_perfil, id_user, pi);
        }
    }

    /**
     * Big-picture notice whose picture is downloaded from nick, and whose large icon is the circle
     * from url_foto or a badge built from apelido. It opens the caller's intent through a back
     * stack with request code 0 and uses the curtiu small icon.
     */
    public void Notificacao_Like_Postagem(String result, String versao, String apelido, String mensagem, Intent intent, String url_foto, String nick, int id) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addNextIntent(intent);

        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        // Downloaded before the photo checks and whatever their outcome; null on failure.
        Bitmap bitmap_postagem = NotificationUtils.this.getBitmapFromURL(nick);

        if (!TextUtils.isEmpty(url_foto)) {

            if (!url_foto.equals("http://chat.example/app/imagens_perfil/perfil.jpg")) {
                if (url_foto.length() > 4 && Patterns.WEB_URL.matcher(url_foto).matches()) {
                    Bitmap bitmapBobo = NotificationUtils.this.getBitmapFromURL(url_foto);
                    Bitmap resultado_original = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                    float bitmap_largura = resultado_original.getWidth();
                    float bitmap_altura = resultado_original.getHeight();
                    if (bitmapBobo != null) {
                        Bitmap resultado = Converte_Imagens.redimencionaBitmap(mContext, bitmapBobo, bitmap_largura, bitmap_altura);
                        Bitmap output = Bitmap.createBitmap(resultado.getWidth(), resultado.getHeight(), Bitmap.Config.ARGB_8888);


                        final BitmapShader shader = new BitmapShader(resultado, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                        final Paint paint = new Paint();
                        paint.setShader(shader);
                        paint.setAntiAlias(true);

                        Canvas c = new Canvas(output);
                        c.drawCircle(resultado.getWidth() / 2, resultado.getHeight() / 2, resultado.getWidth() / 2, paint); //desenha a imagem
                        final Bitmap new_bitmap = output;

                        // showBigNotification_Postagem maps result to the ticker, apelido to the
                        // content and expanded title, mensagem to the text and versao to the
                        // summary.
                        NotificationUtils.this.showBigNotification_Postagem(R.drawable.curtiu, bitmap_postagem, result, new_bitmap, apelido, mensagem, versao, id, pendingIntent);
                    } else {
                        // Postagem_Sem_foto takes the same order and draws the letter from
                        // apelido.
                        Postagem_Sem_foto(R.drawable.curtiu, bitmap_postagem, result, apelido, mensagem, versao, id, pendingIntent);
                    }
                } else {
                    Postagem_Sem_foto(R.drawable.curtiu, bitmap_postagem, result, apelido, mensagem, versao, id, pendingIntent);
                }
            } else {
                Postagem_Sem_foto(R.drawable.curtiu, bitmap_postagem, result, apelido, mensagem, versao, id, pendingIntent);
            }
        } else {
            Postagem_Sem_foto(R.drawable.curtiu, bitmap_postagem, result, apelido, mensagem, versao, id, pendingIntent);
        }
    }

    /**
     * Same as Notificacao_Like_Postagem with the descurtiu small icon.
     */
    public void Notificacao_DisLike_Postagem(String result, String versao, String apelido, String mensagem, Intent intent, String url_foto, String nick, int id) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addNextIntent(intent);

        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap bitmap_postagem = NotificationUtils.this.getBitmapFromURL(nick);

        if (!TextUtils.isEmpty(url_foto)) {

            if (!url_foto.equals("http://chat.example/app/imagens_perfil/perfil.jpg")) {
                if (url_foto.length() > 4 && Patterns.WEB_URL.matcher(url_foto).matches()) {
                    Bitmap bitmapBobo = NotificationUtils.this.getBitmapFromURL(url_foto);
                    Bitmap resultado_original = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                    float bitmap_largura = resultado_original.getWidth();
                    float bitmap_altura = resultado_original.getHeight();
                    if (bitmapBobo != null) {
                        Bitmap resultado = Converte_Imagens.redimencionaBitmap(mContext, bitmapBobo, bitmap_largura, bitmap_altura);
                        Bitmap output = Bitmap.createBitmap(resultado.getWidth(), resultado.getHeight(), Bitmap.Config.ARGB_8888);


                        final BitmapShader shader = new BitmapShader(resultado, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                        final Paint paint = new Paint();
                        paint.setShader(shader);
                        paint.setAntiAlias(true);

                        Canvas c = new Canvas(output);
                        c.drawCircle(resultado.getWidth() / 2, resultado.getHeight() / 2, resultado.getWidth() / 2, paint); //desenha a imagem
                        final Bitmap new_bitmap = output;

                        NotificationUtils.this.showBigNotification_Postagem(R.drawable.descurtiu, bitmap_postagem, result, new_bitmap, apelido, mensagem, versao, id, pendingIntent);
                    } else {
                        Postagem_Sem_foto(R.drawable.descurtiu, bitmap_postagem, result, apelido, mensagem, versao, id, pendingIntent);
                    }
                } else {
                    Postagem_Sem_foto(R.drawable.descurtiu, bitmap_postagem, result, apelido, mensagem, versao, id, pendingIntent);
                }
            } else {
                Postagem_Sem_foto(R.drawable.descurtiu, bitmap_postagem, result, apelido, mensagem, versao, id, pendingIntent);
            }
        } else {
            Postagem_Sem_foto(R.drawable.descurtiu, bitmap_postagem, result, apelido, mensagem, versao, id, pendingIntent);
        }
    }

    /**
     * The extras describe the responder and the item: id_destino is id_resp as text, link_destino
     * is url_foto, nick_destino is apelido, link_postagem is nick (also the picture URL) and
     * id_postagem is tag. It uses the comentou_perfil icon and id_resp as the notification id.
     */
    public void Notificacao_RespondeuPostagem(String result, String versao, String apelido, String mensagem, Intent intent, String url_foto, int id_resp, String nick, String tag) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("origem", "top");
        intent.putExtra("id_destino", String.valueOf(id_resp));
        intent.putExtra("link_destino", url_foto);
        intent.putExtra("nick_destino", apelido);
        intent.putExtra("link_postagem", nick);
        intent.putExtra("id_postagem", tag);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addNextIntent(intent);

        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap bitmap_postagem = NotificationUtils.this.getBitmapFromURL(nick);

        if (!TextUtils.isEmpty(url_foto)) {

            if (!url_foto.equals("http://chat.example/app/imagens_perfil/perfil.jpg")) {
                if (url_foto.length() > 4 && Patterns.WEB_URL.matcher(url_foto).matches()) {
                    Bitmap bitmapBobo = NotificationUtils.this.getBitmapFromURL(url_foto);
                    Bitmap resultado_original = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                    float bitmap_largura = resultado_original.getWidth();
                    float bitmap_altura = resultado_original.getHeight();
                    if (bitmapBobo != null) {
                        Bitmap resultado = Converte_Imagens.redimencionaBitmap(mContext, bitmapBobo, bitmap_largura, bitmap_altura);
                        Bitmap output = Bitmap.createBitmap(resultado.getWidth(), resultado.getHeight(), Bitmap.Config.ARGB_8888);


                        final BitmapShader shader = new BitmapShader(resultado, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                        final Paint paint = new Paint();
                        paint.setShader(shader);
                        paint.setAntiAlias(true);

                        Canvas c = new Canvas(output);
                        c.drawCircle(resultado.getWidth() / 2, resultado.getHeight() / 2, resultado.getWidth() / 2, paint); //desenha a imagem
                        final Bitmap new_bitmap = output;

                        // id_resp is the notification id, so a newer reply from the same id_resp
                        // replaces the earlier notice.
                        NotificationUtils.this.showBigNotification_Postagem(R.drawable.comentou_perfil, bitmap_postagem, result, new_bitmap, apelido, mensagem, versao, id_resp, pendingIntent);
                    } else {
                        Postagem_Sem_foto(R.drawable.comentou_perfil, bitmap_postagem, result, apelido, mensagem, versao, id_resp, pendingIntent);
                    }
                } else {
                    Postagem_Sem_foto(R.drawable.comentou_perfil, bitmap_postagem, result, apelido, mensagem, versao, id_resp, pendingIntent);
                }
            } else {
                Postagem_Sem_foto(R.drawable.comentou_perfil, bitmap_postagem, result, apelido, mensagem, versao, id_resp, pendingIntent);
            }
        } else {
            Postagem_Sem_foto(R.drawable.comentou_perfil, bitmap_postagem, result, apelido, mensagem, versao, id_resp, pendingIntent);
        }
    }

    /**
     * The extras point at the current user's stored id_cadastro with the literal "null" link and
     * nick, plus link_postagem nick and id_postagem tag. Otherwise it runs the same flow as
     * Notificacao_RespondeuPostagem, keyed by id.
     */
    public void Notificacao_ComentarioPostagem(String result, String versao, String apelido, String mensagem, Intent intent, String url_foto, int id, String nick, String tag) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("origem", "top");
        intent.putExtra("id_destino", PreferencesUtil.recuperarPreference(mContext, "id_cadastro"));
        intent.putExtra("link_destino", "null");
        intent.putExtra("nick_destino", "null");
        intent.putExtra("link_postagem", nick);
        intent.putExtra("id_postagem", tag);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addNextIntent(intent);

        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap bitmap_postagem = NotificationUtils.this.getBitmapFromURL(nick);

        if (!TextUtils.isEmpty(url_foto)) {

            if (!url_foto.equals("http://chat.example/app/imagens_perfil/perfil.jpg")) {
                if (url_foto.length() > 4 && Patterns.WEB_URL.matcher(url_foto).matches()) {
                    Bitmap bitmapBobo = NotificationUtils.this.getBitmapFromURL(url_foto);
                    Bitmap resultado_original = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                    float bitmap_largura = resultado_original.getWidth();
                    float bitmap_altura = resultado_original.getHeight();
                    if (bitmapBobo != null) {
                        Bitmap resultado = Converte_Imagens.redimencionaBitmap(mContext, bitmapBobo, bitmap_largura, bitmap_altura);
                        Bitmap output = Bitmap.createBitmap(resultado.getWidth(), resultado.getHeight(), Bitmap.Config.ARGB_8888);


                        final BitmapShader shader = new BitmapShader(resultado, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                        final Paint paint = new Paint();
                        paint.setShader(shader);
                        paint.setAntiAlias(true);

                        Canvas c = new Canvas(output);
                        c.drawCircle(resultado.getWidth() / 2, resultado.getHeight() / 2, resultado.getWidth() / 2, paint); //desenha a imagem
                        final Bitmap new_bitmap = output;

                        NotificationUtils.this.showBigNotification_Postagem(R.drawable.comentou_perfil, bitmap_postagem, result, new_bitmap, apelido, mensagem, versao, id, pendingIntent);
                    } else {
                        Postagem_Sem_foto(R.drawable.comentou_perfil, bitmap_postagem, result, apelido, mensagem, versao, id, pendingIntent);
                    }
                } else {
                    Postagem_Sem_foto(R.drawable.comentou_perfil, bitmap_postagem, result, apelido, mensagem, versao, id, pendingIntent);
                }
            } else {
                Postagem_Sem_foto(R.drawable.comentou_perfil, bitmap_postagem, result, apelido, mensagem, versao, id, pendingIntent);
            }
        } else {
            Postagem_Sem_foto(R.drawable.comentou_perfil, bitmap_postagem, result, apelido, mensagem, versao, id, pendingIntent);
        }
    }

    /**
     * Badge fallback for showBigNotification_Postagem. The letter comes from apelido and the
     * colour is requested for id. Any exception, including an empty apelido, means no notification
     * is posted.
     */
    private void Postagem_Sem_foto(int imagem, Bitmap bitmap_postagem, String result, String apelido, String mensagem, String versao, int id, PendingIntent pi) {
        try {
            String iniciais = apelido.trim().toString().substring(0, 1);
            TextDrawable drawable = TextDrawable.builder().beginConfig()
                    .textColor(Color.WHITE)
                    .useFont(Typeface.DEFAULT)
                    .fontSize(40)
                    .bold()
                    .toUpperCase()
                    .endConfig()
                    .buildRound(iniciais, Diversas.RetornaCor(mContext, String.valueOf(id)));
            Bitmap resultado_original = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
            float bitmap_largura = resultado_original.getWidth();
            float bitmap_altura = resultado_original.getHeight();
            Bitmap resultado_fundo = Diversas.drawableToBitmap(drawable);
            Bitmap resultado = Converte_Imagens.redimencionaBitmap(mContext, resultado_fundo, bitmap_largura, bitmap_altura);
            Bitmap output = Bitmap.createBitmap(resultado.getWidth(), resultado.getHeight(), Bitmap.Config.ARGB_8888);


            final BitmapShader shader = new BitmapShader(resultado, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            final Paint paint = new Paint();
            paint.setShader(shader);
            paint.setAntiAlias(true);

            Canvas c = new Canvas(output);
            c.drawCircle(resultado.getWidth() / 2, resultado.getHeight() / 2, resultado.getWidth() / 2, paint); //desenha a imagem
            final Bitmap new_bitmap = output;
            NotificationUtils.this.showBigNotification_Postagem(imagem, bitmap_postagem, result, new_bitmap, apelido, mensagem, versao, id, pi);
        } catch (Exception erro) {

        }
    }

    /**
     * Like showBigNotification, but the first parameter, named versao, is the small-icon resource
     * id, and the vibration steps are 100 ms each. message_key wins over titulo as the ticker
     * because it is set last.
     */
    private void showBigNotification_Postagem(int versao, Bitmap bitmap, String message_key, Bitmap image_key, String titulo, String msg_notificacao, String apelido_notificao, int id_notificacao, PendingIntent resultPendingIntent) {

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            NotificationChannel mChannel = null;

            CharSequence name = "Channel Name";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            String CHANNEL_ID = "channel-01";
            mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            notificationManager.createNotificationChannel(mChannel);
        }
        Notification notification;

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(titulo);
        bigPictureStyle.setSummaryText(apelido_notificao);
        bigPictureStyle.bigPicture(bitmap);
        // setSmallIcon is called twice with the same resource, so the second call changes nothing.
        notification = mBuilder.setSmallIcon(versao).setTicker(titulo).setWhen(0)
                .setAutoCancel(true)
                .setContentTitle(titulo)
                .setTicker(message_key)
                .setContentIntent(resultPendingIntent)
                .setStyle(bigPictureStyle)
                .setLights(Color.RED, 500, 1000)
                .setVibrate(new long[]{100, 100, 100, 100})
                .setDefaults(17)
                .setSmallIcon(versao)
                .setLargeIcon(image_key)
                .setChannelId("channel-01")
                .setContentText(msg_notificacao)
                .build();
        // The caller's id decides which earlier notice this replaces.
        notificationManager.notify(id_notificacao, notification);
    }


    /******************************* PERFIL *****************************/
    public void Notificacao_Solicitacao_Contato(String apelido, String versao, String result, String mensagem, Intent intent, String url_foto, int id) {
        // Adds teste "recebida" to the caller's intent and posts through Notificacao_Like or
        // Aceita_Contato_Sem_foto with the baseline_person_add_white_18 icon. It opens through a
        // back stack with request code 0.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("teste", "recebida");

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addNextIntent(intent);

        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        if (!TextUtils.isEmpty(url_foto)) {

            if (!url_foto.equals("http://chat.example/app/imagens_perfil/perfil.jpg")) {
                if (url_foto.length() > 4 && Patterns.WEB_URL.matcher(url_foto).matches()) {
                    Bitmap bitmapBobo = NotificationUtils.this.getBitmapFromURL(url_foto);
                    Bitmap resultado_original = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                    float bitmap_largura = resultado_original.getWidth();
                    float bitmap_altura = resultado_original.getHeight();
                    if (bitmapBobo != null) {
                        Bitmap resultado = Converte_Imagens.redimencionaBitmap(mContext, bitmapBobo, bitmap_largura, bitmap_altura);
                        Bitmap output = Bitmap.createBitmap(resultado.getWidth(), resultado.getHeight(), Bitmap.Config.ARGB_8888);


                        final BitmapShader shader = new BitmapShader(resultado, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                        final Paint paint = new Paint();
                        paint.setShader(shader);
                        paint.setAntiAlias(true);

                        Canvas c = new Canvas(output);
                        c.drawCircle(resultado.getWidth() / 2, resultado.getHeight() / 2, resultado.getWidth() / 2, paint); //desenha a imagem
                        final Bitmap new_bitmap = output;

                        // Same positional mapping as Notificacao_Like: apelido is the ticker,
                        // versao the title, mensagem the body and result the summary.
                        this.Notificacao_Like(apelido, versao, mensagem, result, new_bitmap, R.drawable.baseline_person_add_white_18, id, pendingIntent);
                    } else {
                        Aceita_Contato_Sem_foto(apelido, versao, mensagem, result, R.drawable.baseline_person_add_white_18, id, pendingIntent);
                    }
                } else {
                    Aceita_Contato_Sem_foto(apelido, versao, mensagem, result, R.drawable.baseline_person_add_white_18, id, pendingIntent);
                }
            } else {
                Aceita_Contato_Sem_foto(apelido, versao, mensagem, result, R.drawable.baseline_person_add_white_18, id, pendingIntent);
            }
        } else {
            Aceita_Contato_Sem_foto(apelido, versao, mensagem, result, R.drawable.baseline_person_add_white_18, id, pendingIntent);
        }
    }

    /**
     * Same as Notificacao_Solicitacao_Contato, but with teste "aceita" and the
     * baseline_group_white_18 icon.
     */
    public void Notificacao_Solicitacao_Aceita(String apelido, String versao, String result, String mensagem, Intent intent, String url_foto, int id) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("teste", "aceita");

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addNextIntent(intent);

        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        if (!TextUtils.isEmpty(url_foto)) {

            if (!url_foto.equals("http://chat.example/app/imagens_perfil/perfil.jpg")) {
                if (url_foto.length() > 4 && Patterns.WEB_URL.matcher(url_foto).matches()) {
                    Bitmap bitmapBobo = NotificationUtils.this.getBitmapFromURL(url_foto);
                    Bitmap resultado_original = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                    float bitmap_largura = resultado_original.getWidth();
                    float bitmap_altura = resultado_original.getHeight();
                    if (bitmapBobo != null) {
                        Bitmap resultado = Converte_Imagens.redimencionaBitmap(mContext, bitmapBobo, bitmap_largura, bitmap_altura);
                        Bitmap output = Bitmap.createBitmap(resultado.getWidth(), resultado.getHeight(), Bitmap.Config.ARGB_8888);


                        final BitmapShader shader = new BitmapShader(resultado, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                        final Paint paint = new Paint();
                        paint.setShader(shader);
                        paint.setAntiAlias(true);

                        Canvas c = new Canvas(output);
                        c.drawCircle(resultado.getWidth() / 2, resultado.getHeight() / 2, resultado.getWidth() / 2, paint); //desenha a imagem
                        final Bitmap new_bitmap = output;

                        this.Notificacao_Like(apelido, versao, mensagem, result, new_bitmap, R.drawable.baseline_group_white_18, id, pendingIntent);
                    } else {
                        Aceita_Contato_Sem_foto(apelido, versao, mensagem, result, R.drawable.baseline_group_white_18, id, pendingIntent);
                    }
                } else {
                    Aceita_Contato_Sem_foto(apelido, versao, mensagem, result, R.drawable.baseline_group_white_18, id, pendingIntent);
                }
            } else {
                Aceita_Contato_Sem_foto(apelido, versao, mensagem, result, R.drawable.baseline_group_white_18, id, pendingIntent);
            }
        } else {
            Aceita_Contato_Sem_foto(apelido, versao, mensagem, result, R.drawable.baseline_group_white_18, id, pendingIntent);
        }
    }

    /**
     * Opens Contatos_Activity through a back stack, and result is the photo URL. nick becomes the
     * title and versao the body. The fixed label "Bate Papo " plus app_name is both the ticker and
     * the summary, and the small icon is ic_chamada_perdida.
     */
    public void Notificacao_Chamada_Perdida(String nick, String versao, String result, int id) {
        String nome_app = "Bate Papo " + mContext.getString(R.string.app_name);
        Intent intent = new Intent(mContext, Contatos_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addNextIntent(intent);

        // The intent has no extras and a fixed target, so every call of this method shares one
        // request-code-0 PendingIntent.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        if (!TextUtils.isEmpty(result)) {

            if (!result.equals("http://chat.example/app/imagens_perfil/perfil.jpg")) {
                if (result.length() > 4 && Patterns.WEB_URL.matcher(result).matches()) {
                    Bitmap bitmapBobo = NotificationUtils.this.getBitmapFromURL(result);
                    Bitmap resultado_original = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                    float bitmap_largura = resultado_original.getWidth();
                    float bitmap_altura = resultado_original.getHeight();
                    if (bitmapBobo != null) {
                        Bitmap resultado = Converte_Imagens.redimencionaBitmap(mContext, bitmapBobo, bitmap_largura, bitmap_altura);
                        Bitmap output = Bitmap.createBitmap(resultado.getWidth(), resultado.getHeight(), Bitmap.Config.ARGB_8888);


                        final BitmapShader shader = new BitmapShader(resultado, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                        final Paint paint = new Paint();
                        paint.setShader(shader);
                        paint.setAntiAlias(true);

                        Canvas c = new Canvas(output);
                        c.drawCircle(resultado.getWidth() / 2, resultado.getHeight() / 2, resultado.getWidth() / 2, paint); //desenha a imagem
                        final Bitmap new_bitmap = output;

                        this.Notificacao_Like(nome_app, nick, versao, nome_app, new_bitmap, R.mipmap.ic_chamada_perdida, id, pendingIntent);
                    } else {
                        Aceita_Contato_Sem_foto(nome_app, nick, versao, nome_app, R.mipmap.ic_chamada_perdida, id, pendingIntent);
                    }
                } else {
                    Aceita_Contato_Sem_foto(nome_app, nick, versao, nome_app, R.mipmap.ic_chamada_perdida, id, pendingIntent);
                }
            } else {
                Aceita_Contato_Sem_foto(nome_app, nick, versao, nome_app, R.mipmap.ic_chamada_perdida, id, pendingIntent);
            }
        } else {
            Aceita_Contato_Sem_foto(nome_app, nick, versao, nome_app, R.mipmap.ic_chamada_perdida, id, pendingIntent);
        }
    }

    /**
     * Draws the letter from the second argument and the colour for id, then calls Notificacao_Like
     * with the arguments unchanged. The badge letter therefore matches the first letter of the
     * content title. Exceptions end it silently.
     */
    private void Aceita_Contato_Sem_foto(String nome_app, String apelido, String versao, String nome_app1, int imagem, int id, PendingIntent pendingIntent) {
        try {
            // For example, an apelido of "  zed" gives "z", shown as Z on the badge.
            String iniciais = apelido.trim().toString().substring(0, 1);

            TextDrawable drawable = TextDrawable.builder().beginConfig()
                    .textColor(Color.WHITE)
                    .useFont(Typeface.DEFAULT)
                    .fontSize(40)
                    .bold()
                    .toUpperCase()
                    .endConfig()
                    .buildRound(iniciais, Diversas.RetornaCor(mContext, String.valueOf(id)));
            Bitmap resultado_original = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
            float bitmap_largura = resultado_original.getWidth();
            float bitmap_altura = resultado_original.getHeight();
            Bitmap resultado_fundo = Diversas.drawableToBitmap(drawable);
            Bitmap resultado = Converte_Imagens.redimencionaBitmap(mContext, resultado_fundo, bitmap_largura, bitmap_altura);
            Bitmap output = Bitmap.createBitmap(resultado.getWidth(), resultado.getHeight(), Bitmap.Config.ARGB_8888);


            final BitmapShader shader = new BitmapShader(resultado, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            final Paint paint = new Paint();
            paint.setShader(shader);
            paint.setAntiAlias(true);

            Canvas c = new Canvas(output);
            c.drawCircle(resultado.getWidth() / 2, resultado.getHeight() / 2, resultado.getWidth() / 2, paint); //desenha a imagem
            final Bitmap new_bitmap = output;
            NotificationUtils.this.Notificacao_Like(nome_app, apelido, versao, nome_app1, new_bitmap, imagem, id, pendingIntent);

        } catch (Exception erro) {

        }

    }


    /********************************* ONLINE *************************************************************/
    public void Notificacao_Online(String apelido, String versao, String result, String mensagem, Intent intent, String url_foto, int id) {
        // Same flow as Notificacao_Like with the baseline_group_white_18 icon, but it forwards to
        // the eight-argument Notificacao_Online. Its badge fallback, Online_Sem_foto, takes its
        // colour from a preference instead of the id.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addNextIntent(intent);

        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        if (!TextUtils.isEmpty(url_foto)) {
            if (!url_foto.equals("http://chat.example/app/imagens_perfil/perfil.jpg")) {
                if (url_foto.length() > 4 && Patterns.WEB_URL.matcher(url_foto).matches()) {
                    Bitmap bitmapBobo = NotificationUtils.this.getBitmapFromURL(url_foto);
                    Bitmap resultado_original = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                    float bitmap_largura = resultado_original.getWidth();
                    float bitmap_altura = resultado_original.getHeight();
                    if (bitmapBobo != null) {
                        Bitmap resultado = Converte_Imagens.redimencionaBitmap(mContext, bitmapBobo, bitmap_largura, bitmap_altura);
                        Bitmap output = Bitmap.createBitmap(resultado.getWidth(), resultado.getHeight(), Bitmap.Config.ARGB_8888);


                        final BitmapShader shader = new BitmapShader(resultado, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                        final Paint paint = new Paint();
                        paint.setShader(shader);
                        paint.setAntiAlias(true);

                        Canvas c = new Canvas(output);
                        c.drawCircle(resultado.getWidth() / 2, resultado.getHeight() / 2, resultado.getWidth() / 2, paint); //desenha a imagem
                        final Bitmap new_bitmap = output;

                        // Positional as in Notificacao_Like: apelido is the ticker, versao the
                        // title, mensagem the body and result the summary.
                        this.Notificacao_Online(apelido, versao, mensagem, result, new_bitmap, R.drawable.baseline_group_white_18, id, pendingIntent);
                    } else {
                        Online_Sem_foto(apelido, versao, mensagem, result, R.drawable.baseline_group_white_18, id, pendingIntent);
                    }
                } else {
                    Online_Sem_foto(apelido, versao, mensagem, result, R.drawable.baseline_group_white_18, id, pendingIntent);
                }
            } else {
                Online_Sem_foto(apelido, versao, mensagem, result, R.drawable.baseline_group_white_18, id, pendingIntent);
            }
        } else {
            Online_Sem_foto(apelido, versao, mensagem, result, R.drawable.baseline_group_white_18, id, pendingIntent);
        }
    }

    /**
     * The badge colour comes from the verifica_cor preference compared with four loginActivity
     * constants: cor_preto gives black, cor_branco gray, cor_vermelho red and cor_azul blue. No
     * preference, or any other value, keeps the Diversas.getRandomColor pick. The letter comes
     * from versao, the second argument.
     */
    private void Online_Sem_foto(String apelido, String versao, String mensagem, String result, int imagem_a, int id, PendingIntent pi) {
        // Picked first so that it stays as the colour when none of the branches below match.
        int cor = Diversas.getRandomColor();

        if (PreferencesUtil.recuperarPreference(mContext, "verifica_cor") != null && PreferencesUtil.recuperarPreference(mContext, "verifica_cor").equals(loginActivity.cor_preto)) {
            cor = Color.BLACK;
        } else if (PreferencesUtil.recuperarPreference(mContext, "verifica_cor") != null && PreferencesUtil.recuperarPreference(mContext, "verifica_cor").equals(loginActivity.cor_branco)) {
            cor = Color.GRAY;
        } else if (PreferencesUtil.recuperarPreference(mContext, "verifica_cor") != null && PreferencesUtil.recuperarPreference(mContext, "verifica_cor").equals(loginActivity.cor_vermelho)) {
            cor = Color.RED;
        } else if (PreferencesUtil.recuperarPreference(mContext, "verifica_cor") != null && PreferencesUtil.recuperarPreference(mContext, "verifica_cor").equals(loginActivity.cor_azul)) {
            cor = Color.BLUE;
        }
        try {
            String iniciais = versao.trim().toString().substring(0, 1);

            TextDrawable drawable = TextDrawable.builder().beginConfig()
                    .textColor(Color.WHITE)
                    .useFont(Typeface.DEFAULT)
                    .fontSize(40)
                    .bold()
                    .toUpperCase()
                    .endConfig()
                    .buildRound(iniciais, cor);
            Bitmap resultado_original = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
            float bitmap_largura = resultado_original.getWidth();
            float bitmap_altura = resultado_original.getHeight();
            Bitmap resultado_fundo = Diversas.drawableToBitmap(drawable);
            Bitmap resultado = Converte_Imagens.redimencionaBitmap(mContext, resultado_fundo, bitmap_largura, bitmap_altura);
            Bitmap output = Bitmap.createBitmap(resultado.getWidth(), resultado.getHeight(), Bitmap.Config.ARGB_8888);


            final BitmapShader shader = new BitmapShader(resultado, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            final Paint paint = new Paint();
            paint.setShader(shader);
            paint.setAntiAlias(true);

            Canvas c = new Canvas(output);
            c.drawCircle(resultado.getWidth() / 2, resultado.getHeight() / 2, resultado.getWidth() / 2, paint); //desenha a imagem
            final Bitmap new_bitmap = output;
            // The arguments pass through unchanged, so the badge letter is the first letter of the
            // content title.
            NotificationUtils.this.Notificacao_Online(apelido, versao, mensagem, result, new_bitmap, imagem_a, id, pi);
        } catch (Exception erro) {

        }

    }

    /**
     * Positional like the eight-argument Notificacao_Like: versao is the ticker, result the title,
     * apelido the body and mensagem the summary. Unlike Notificacao_Like it calls neither
     * setDefaults nor setVibrate.
     */
    public void Notificacao_Online(String versao, String result, String apelido, String mensagem, Bitmap not_bitmap, int imagem_like, int id, PendingIntent pi) {
        NotificationManager notificationManager;
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            NotificationChannel mChannel = null;

            CharSequence name = "Channel Name";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            String CHANNEL_ID = "channel-01";
            mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            notificationManager.createNotificationChannel(mChannel);


        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);


        builder.setAutoCancel(true);
        builder.setSmallIcon(imagem_like);
        builder.setLargeIcon(not_bitmap);
        builder.setContentIntent(pi);
        builder.setContentTitle(result);
        builder.setChannelId("channel-01");
        builder.setContentText(apelido);
        builder.setTicker(versao);
        // Red light, 300 ms on and 500 ms off, the same timing as Notificacao_Like.
        builder.setLights(Color.RED, 300, 500);
        builder.setStyle(new NotificationCompat.BigTextStyle());

        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle(builder);
        bigText.setSummaryText(mensagem);
        bigText.bigText(apelido);
        builder.setStyle(bigText);

        Notification notification;
        notification = builder.build();
        // The same notification id replaces an earlier notice, including one posted by a different
        // builder.
        notificationManager.notify(id, notification);
    }
}
