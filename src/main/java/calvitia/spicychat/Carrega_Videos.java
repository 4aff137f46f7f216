/*
 * Lets the user pick or record a video, previews it in a VideoView, rejects files of 40 MB or
 * more, and on send hands the caption and video Uri to a chat screen through that screen's static
 * fields before closing. The intent extra "activity" picks one of three modes ("chat",
 * "chat_reservado", "conversa_privada"), which differ in toolbar avatar, the reserved-message
 * checkbox and which Runnable performs the send. Control runs onCreate, then a permission check,
 * then the chooser after 400 ms, then onActivityResult, Result after 700 ms, and carregaVideo
 * after another 400 ms. Each delay uses a Timer whose task posts back to the main thread. Most
 * state lives in static fields (activity, instance, Uri_Inicio, mCropImageUri, from_camera, the
 * progress dialog), so the static helpers act on the most recently created instance.
 */
package calvitia.spicychat;

import Classes.diversas.util.AlertaDialog;
import Classes.diversas.util.Config;
import Classes.diversas.util.Converte_Imagens;
import Classes.diversas.util.Diversas;
import Classes.diversas.util.ImagemCircular;
import Classes.diversas.util.PermissionsChecker;
import Classes.diversas.util.PreferencesUtil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.amulyakhare.textdrawable.TextDrawable;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import dmax.dialog.SpotsDialog;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import me.drakeet.materialdialog.MaterialDialog;

public class Carrega_Videos extends AppCompatActivity {

    private final static String CLASS_LABEL = "CarregaVideo";
    EmojIconActions emojIcon;
    static Bitmap cropped = null;
    ImageView img = null;
    /**
     * Uri_Inicio holds the video currently chosen or recorded; carregaVideo may rewrite it into a
     * plain file path, and mCropImageUri is copied from it and is the Uri that Enviar passes to
     * the chat screen.
     */
    public static Uri mCropImageUri = null, Uri_Inicio;
    CheckBox cb;
    /**
     * Bound to the main looper at class load, so runOnUI can be called from any thread and the
     * Runnable still executes on the UI thread.
     */
    public static Handler UIHandler = new Handler(Looper.getMainLooper());
    /**
     * When true, the current video is a recording: Result then ignores resultCode, the back button
     * asks whether to keep the file, and opening the chooser again deletes it.
     */
    public static Boolean from_camera = false;
    private static final int REQUEST_PERMISSIONS_CODE = 128;
    PermissionsChecker checker;
    Bitmap bmp;
    private static String FCM_DESTINO;
    static String Foto, Id_destino, Nick, Reservado;
    /**
     * "1" marks a loaded video that passed the size check; null marks no usable video, in which
     * case carregaVideo hides the send controls.
     */
    private static String foto = "1";
    private static ProgressBar pb_send;
    private static File videoFile;
    private static ImagemCircular roundedImage;
    public static RelativeLayout relative;
    /**
     * Send actions obtained in onCreate from the chat screens; Enviar runs the one matching the
     * mode after filling that screen's static fields.
     */
    private static Runnable envia_video;
    private static Runnable envia_video_privado;
    private static EmojiconEditText edt_mensagem;
    static ImageView bt_enviar, emojiButton;
    View foot;
    static Uri uri, Nome_Video;
    static Boolean enviou = false;
    private VideoView videoPlay;
    private Toolbar toolbar;
    private ImageLoader imageLoader;
    private MediaController mc;
    static Menu mOptionsMenu;
    /**
     * instance is set in onCreate and cleared in Sair and onDestroy, and the dialog helpers check
     * it so they do nothing once the screen is gone; activity keeps the reference for finish and
     * runOnUiThread.
     */
    static Carrega_Videos instance;
    private ImageButton fullscreen;
    static Activity activity;
    private MaterialDialog mMaterialDialog;
    private static AlertDialog pDialog;
    /**
     * activity_teste holds the mode from the intent extra; reservado is "nao" or "sim", following
     * the checkbox in the "chat_reservado" mode.
     */
    String activity_teste, reservado;

    /**
     * Lets static code schedule UI work from any thread through the main-looper handler.
     */
    public static void runOnUI(Runnable run) {
        UIHandler.post(run);
    }

    /**
     * Clears the liveness flag first so pending dialog runnables become no-ops, then closes the
     * last created screen.
     */
    public static void Sair() {
        instance = null;
        activity.finish();
    }

    /**
     * Keeps the recorded file and clears from_camera so that a later chooser call does not delete
     * it, then closes the screen.
     */
    public static Runnable runSalvar() {
        return new Runnable() {
            @Override
            public void run() {
                Log.d("Run Salvar","Runnable runSalvar())");
                from_camera = false;
                activity.finish();
            }
        };
    }

    /**
     * Deletes the recorded file and asks the gallery to refresh so the removed entry disappears;
     * with a null Uri or a missing file it only closes the screen.
     */
    public static Runnable runExcluir() {
        return new Runnable() {
            @Override
            public void run() {
                Log.d("Run Excluir","Runnable runExcluir())");
                if (Uri_Inicio!= null) {
                    File oldFile = new File(Uri_Inicio.getPath());
                    if (oldFile.exists()) {
                        oldFile.delete();
                        Diversas.refreshGallery(oldFile, activity);
                    }
                }
                activity.finish();
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carrega_videos);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        videoPlay = (VideoView) findViewById(R.id.videoView);
        setSupportActionBar(toolbar);
        toolbar.setSubtitle(getString(R.string.alertaCarregar_Video));
        edt_mensagem = (EmojiconEditText) findViewById(R.id.emojicon_edit_text);
        emojiButton = (ImageView) findViewById(R.id.emoji_btn);
        bt_enviar = (ImageView) findViewById(R.id.submit_btn);
        pb_send = (ProgressBar) findViewById(R.id.prog_send);
        foot = (View) findViewById(R.id.footer_layout);
        relative = (RelativeLayout) findViewById(R.id.relative);
        cb = (CheckBox) findViewById(R.id.cbReservadamente);
        fullscreen = (ImageButton) findViewById(R.id.fullscreen);
        // Hidden until carregaVideo has a video to show, so fullscreen cannot open before a file
        // is chosen.
        fullscreen.setVisibility(View.GONE);
        // Assigned before any listener or timer can fire, because the static helpers and callbacks
        // reach the screen through these fields.
        activity = this;
        instance = this;
        checker = new PermissionsChecker(this);
        fullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens FullVideo only for a local file that still exists, passing its path as
                // "link" and "local" as "tipo"; any failure to launch is swallowed.
                if (((Uri_Inicio != null) && (Diversas.isFileExists(Uri_Inicio.getPath())))) {
                    try {
                        Intent it = new Intent(Carrega_Videos.this, FullVideo.class);
                        it.putExtra("link", Uri_Inicio.getPath());
                        it.putExtra("tipo", "local");
                        startActivity(it);
                    } catch (Exception e) {
                    }
                }
            }
        });

        Intent it = getIntent();
        activity_teste = it.getStringExtra("activity");
        // A mode value matching no case sets no send listener and prepares no send Runnable.
        switch (activity_teste) {
            case "chat":
                bt_enviar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Enviar();
                    }
                });
                // EnviarVideo is called on a freshly constructed Chat_Activity object rather than
                // one started by the system; the returned Runnable is stored and run by Enviar
                // after the caption and Uri are copied into Chat_Activity's static fields.
                envia_video = new Chat_Activity().EnviarVideo();
                carregaEmogi();
                break;
            case "chat_reservado":
                // Starts as "nao"; the checkbox listener switches it between "sim" and "nao", and
                // Enviar passes the value on as reservado_arquivo.
                reservado = "nao";
                cb.setVisibility(View.VISIBLE);
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (isChecked) {
                            reservado = "sim";
                        } else {
                            reservado = "nao";
                        }
                    }
                });
                Nick = it.getStringExtra("nick");
                Id_destino = it.getStringExtra("id");
                Foto = it.getStringExtra("foto");
                Reservado = it.getStringExtra("reservado");
                FCM_DESTINO = it.getStringExtra("fcm_destino");
                // The checkbox is hidden when the stored preference trims to "off" or the
                // "reservado" extra equals "off"; for example a preference of " off " hides it
                // even when the extra is "on".
                if ((PreferencesUtil.recuperarPreference(this, Configuracoes_Activity.ativa_reservado) != null &&
                        PreferencesUtil.recuperarPreference(this, Configuracoes_Activity.ativa_reservado).trim().equals("off")) ||
                        Reservado.equals("off")) {
                    cb.setVisibility(View.GONE);
                } else {
                    cb.setVisibility(View.VISIBLE);
                }
                toolbar.setTitle(Nick);
                setSupportActionBar(toolbar);
                bt_enviar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Enviar();
                    }
                });
                envia_video_privado = new Chat_Activity().EnviarVideo_Privado();
                carregaEmogi();
                // img is an offscreen ImageView used only as a drawing target; whatever ends up in
                // it is resized to 40x40, wrapped in ImagemCircular and set as the toolbar logo.
                img = new ImageView(this);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                try{
                // For the default profile-picture address a round letter avatar is drawn instead
                // of downloading: a Nick of "  xy" trims to "xy", its first letter "x" is drawn as
                // "X" on a colour derived from Id_destino.
                if (Foto.equals("http://chatapp.example/chat/imagens_perfil/perfil.jpg")) {
                    String inicial = Nick.trim().toString().substring(0, 1);
                    TextDrawable drawable = TextDrawable.builder()
                            .beginConfig()
                            .textColor(Color.WHITE)
                            .useFont(Typeface.DEFAULT)
                            .fontSize(40)
                            .bold()
                            .toUpperCase()
                            .endConfig()
                            .buildRound(inicial, Diversas.RetornaCor(this, Id_destino));
                    img.setImageBitmap(Diversas.drawableToBitmap(drawable));
                    roundedImage = new ImagemCircular(Converte_Imagens.redimencionaBitmap(this, ((BitmapDrawable) img.getDrawable()).getBitmap(), 40, 40));
                    getSupportActionBar().setLogo(roundedImage);
                } else {
                    imageLoader = ((CustomApplication) this.getApplication()).getImageLoader();
                    // A real photo is loaded asynchronously; on start, failure and cancel the
                    // bundled perfil drawable is shown, and on completion the loaded image already
                    // placed in img becomes the logo.
                    imageLoader.displayImage(Foto, img, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            img.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.perfil));
                            roundedImage = new ImagemCircular(Converte_Imagens.redimencionaBitmap(Carrega_Videos.this, ((BitmapDrawable) img.getDrawable()).getBitmap(), 40, 40));
                            getSupportActionBar().setLogo(roundedImage);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            img.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.perfil));
                            roundedImage = new ImagemCircular(Converte_Imagens.redimencionaBitmap(Carrega_Videos.this, ((BitmapDrawable) img.getDrawable()).getBitmap(), 40, 40));
                            getSupportActionBar().setLogo(roundedImage);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            roundedImage = new ImagemCircular(Converte_Imagens.redimencionaBitmap(Carrega_Videos.this, ((BitmapDrawable) img.getDrawable()).getBitmap(), 40, 40));
                            getSupportActionBar().setLogo(roundedImage);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            img.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.perfil));
                            roundedImage = new ImagemCircular(Converte_Imagens.redimencionaBitmap(Carrega_Videos.this, ((BitmapDrawable) img.getDrawable()).getBitmap(), 40, 40));
                            getSupportActionBar().setLogo(roundedImage);
                        }
                    });
                }
                }catch (Exception e){}
                break;
            case "conversa_privada":
                // Private-conversation mode: no reserved checkbox, and the send Runnable comes
                // from a freshly constructed Chat_Reservado_Activity.
                bmp = null;
                cb.setVisibility(View.GONE);
                Nick = it.getStringExtra("nick");
                Foto = it.getStringExtra("foto");
                Id_destino = it.getStringExtra("id");
                toolbar.setTitle(Nick);
                setSupportActionBar(toolbar);
                bt_enviar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Enviar();
                    }
                });
                envia_video_privado = new Chat_Reservado_Activity().EnviarVideo_Privado();
                carregaEmogi();
                img = new ImageView(this);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                try {
                    if (Foto.equals("http://chatapp.example/chat/imagens_perfil/perfil.jpg")) {
                        String inicial = Nick.trim().toString().substring(0, 1);
                        TextDrawable drawable = TextDrawable.builder()
                                .beginConfig()
                                .textColor(Color.WHITE)
                                .useFont(Typeface.DEFAULT)
                                .fontSize(40)
                                .bold()
                                .toUpperCase()
                                .endConfig()
                                .buildRound(inicial, Diversas.RetornaCor(this, Id_destino));
                        img.setImageBitmap(Diversas.drawableToBitmap(drawable));
                        roundedImage = new ImagemCircular(Converte_Imagens.redimencionaBitmap(this, ((BitmapDrawable) img.getDrawable()).getBitmap(), 40, 40));
                        getSupportActionBar().setLogo(roundedImage);
                    } else {
                        imageLoader = ((CustomApplication) this.getApplication()).getImageLoader();
                        imageLoader.displayImage(Foto, img, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                img.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.perfil));
                                roundedImage = new ImagemCircular(Converte_Imagens.redimencionaBitmap(Carrega_Videos.this, ((BitmapDrawable) img.getDrawable()).getBitmap(), 40, 40));
                                getSupportActionBar().setLogo(roundedImage);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                img.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.perfil));
                                roundedImage = new ImagemCircular(Converte_Imagens.redimencionaBitmap(Carrega_Videos.this, ((BitmapDrawable) img.getDrawable()).getBitmap(), 40, 40));
                                getSupportActionBar().setLogo(roundedImage);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                roundedImage = new ImagemCircular(Converte_Imagens.redimencionaBitmap(Carrega_Videos.this, ((BitmapDrawable) img.getDrawable()).getBitmap(), 40, 40));
                                getSupportActionBar().setLogo(roundedImage);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                img.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.perfil));
                                roundedImage = new ImagemCircular(Converte_Imagens.redimencionaBitmap(Carrega_Videos.this, ((BitmapDrawable) img.getDrawable()).getBitmap(), 40, 40));
                                getSupportActionBar().setLogo(roundedImage);
                            }
                        });
                    }
                } catch (Exception e) {
                }
                break;
        }
        // Without the required permissions the permission screen is launched and the chooser is
        // not opened here; the video item in the menu opens it again later.
        if (checker.lacksPermissions(Config.PERMISSIONS_CARREGA)) {
            startPermissionsActivity(Config.PERMISSIONS_CARREGA);
        } else {
            Diversas.PastaVideos(this);
            Diversas.PastaImagens(this);
            // new Handler() binds to the main thread's looper here, so the Timer task, which runs
            // on its own thread, can post onLoadImageClick back to the UI thread after 400 ms.
            Handler handler = new Handler();
            TimerTask doAsyncTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onLoadImageClick();
                        }
                    });
                }
            };
            new Timer().schedule(doAsyncTask, 400);
        }
    }

    /**
     * Attaches the emoji panel to the caption field and button inside root_view; the two icons are
     * swapped as the panel toggles between keyboard and emoji.
     */
    private void carregaEmogi() {
        View rootView = findViewById(R.id.root_view);
        emojIcon = new EmojIconActions(this, rootView, edt_mensagem, emojiButton);
        emojIcon.ShowEmojIcon();
        emojIcon.setIconsIds(R.drawable.ic_keyboard_white_24dp, R.drawable.ic_insert_emoticon_white_24dp);
    }

    /**
     * Request code 200 is passed along to onActivityResult.
     */
    public void onLoadImageClick() {
        startActivityForResult(getPickImageChooserIntent(), 200);
    }

    /**
     * The caption field is looked up again because edt_mensagem is static and could refer to
     * another instance's view.
     */
    public void Enviar() {
        edt_mensagem = (EmojiconEditText) findViewById(R.id.emojicon_edit_text);
        // Cleared so that a recording being sent is not deleted by the next call to
        // getPickImageChooserIntent, which removes the file whenever from_camera is still true.
        from_camera = false;
        switch (activity_teste) {
            case "chat":
                // Each mode disables input, writes the caption and mCropImageUri into the target
                // screen's static fields, runs the stored Runnable, then closes this screen.
                edt_mensagem.setEnabled(false);
                Chat_Activity.mensagem_envio_arquivo = edt_mensagem.getText().toString();
                Chat_Activity.stringMediaPath = mCropImageUri;
                envia_video.run();
                this.finish();
                break;
            case "chat_reservado":
                edt_mensagem.setEnabled(false);
                Chat_Activity.FCM_DESTINO = FCM_DESTINO;
                Chat_Activity.para_envio_arquivo_reservado = Id_destino;
                Chat_Activity.fala_para_envio_arquivo_reservado = Nick;
                Chat_Activity.reservado_arquivo = reservado;
                Chat_Activity.mensagem_envio_arquivo_reservado = edt_mensagem.getText().toString();
                Chat_Activity.stringMediaPath = mCropImageUri;
                envia_video_privado.run();
                this.finish();
                break;
            case "conversa_privada":
                edt_mensagem.setEnabled(false);
                // The private-conversation send runs only while
                // Chat_Reservado_Activity.edt_mensagem is non-null; otherwise the screen still
                // finishes and nothing is sent.
                if (Chat_Reservado_Activity.edt_mensagem != null) {
                    Chat_Reservado_Activity.edt_mensagem.setText(edt_mensagem.getText().toString());
                    Chat_Reservado_Activity.mensagem_envio_arquivo = edt_mensagem.getText().toString();
                    Chat_Reservado_Activity.stringMediaPath = mCropImageUri;
                    envia_video_privado.run();
                }
                this.finish();
                break;
        }
    }

    /**
     * Each step has its own try block so that a missing menu item or footer does not stop the
     * remaining ones from being shown.
     */
    private void menuEdit() {
        try {
            mOptionsMenu.findItem(R.id.ok).setVisible(true);
        } catch (Exception e) {
        }
        try {
            mOptionsMenu.findItem(R.id.video).setVisible(true);
        } catch (Exception e) {
        }
        try {
            foot.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.video, menu);
        // Stored statically so carregaVideo can later show or hide the send item; "ok" starts
        // hidden until a video passes the size check.
        mOptionsMenu = menu;
        mOptionsMenu.findItem(R.id.ok).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item id, handled or not, returns true.
        int id = item.getItemId();
        switch (id) {
            // Re-opens the chooser (after the permission check) and recreates the video and image
            // folders.
            case R.id.video:
                if (checker.lacksPermissions(Config.PERMISSIONS_CARREGA)) {
                    startPermissionsActivity(Config.PERMISSIONS_CARREGA);
                } else {
                    onLoadImageClick();
                    Diversas.PastaVideos(this);
                    Diversas.PastaImagens(this);
                }
                break;
            case R.id.ok:
                Enviar();
                break;
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result runs 700 ms later on the main thread through a Handler bound here; Result
        // receives requestCode but does not branch on it.
        Handler handler = new Handler();
        TimerTask doAsyncTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Result(requestCode, resultCode, data);
                    }
                });
            }
        };
        new Timer().schedule(doAsyncTask, 700);
    }

    public void Result(int requestCode, int resultCode, Intent data) {
        // For a recording resultCode is not checked; the Uri must already be in Uri_Inicio, and a
        // null Uri only marks foto as unusable.
        if (from_camera) {
            if (Uri_Inicio != null) {
                Log.e("RESULT_CAMERA", "OK");
                InicioDialog();
                try {
                    carregaVideo();
                } catch (Exception e) {
                    Toast.makeText(this, "Falha ao carregar ao video", Toast.LENGTH_SHORT).show();
                }
                foto = "1";
            } else {
                Log.e("RESULT_OK", "Erro");
                foto = null;
            }
        } else {
            // For the chooser path only RESULT_OK loads a video; getPickImageResultUri decides
            // between the returned Uri and a generated capture Uri, and data.getData() is the
            // fallback when that gives null.
            if (resultCode == RESULT_OK) {
                Log.e("RESULT_OK", "OK");
                Uri_Inicio = getPickImageResultUri(data);
                if (Uri_Inicio == null) {
                    Uri_Inicio = data.getData();
                }
                // The spinner shown here is dismissed by FimDialogOK once the VideoView either
                // prepares the video or reports an error.
                InicioDialog();
                try {
                    carregaVideo();
                } catch (Exception e) {
                    Toast.makeText(this, "Falha ao carregar ao video", Toast.LENGTH_SHORT).show();
                }
                foto = "1";
            } else {
                Log.e("RESULT_OK", "Erro");
                foto = null;
            }
        }
    }

    public void carregaVideo() {
        Handler handler = new Handler();
        TimerTask doAsyncTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Tries to turn the Uri into a plain file path; on failure the
                            // original Uri, such as a content Uri, is kept and still played.
                            Uri_Inicio = Uri.parse(Diversas.getFilePath(activity, Uri_Inicio));
                        } catch (Exception e) {
                            Log.e("Error",e.getMessage());
                            e.printStackTrace();
                        }
                        // Copied after the conversion so the Uri handed to the chat screen matches
                        // what is previewed.
                        mCropImageUri = Uri_Inicio;
                        // Dismisses the spinner on a playback error; returning false leaves
                        // VideoView to run its own error handling as well.
                        videoPlay.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                FimDialogOK();
                                return false;
                            }
                        });
                        try {
                            videoPlay.setMediaController(mc);
                            videoPlay.setVideoURI(Uri_Inicio);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        videoPlay.setVisibility(View.VISIBLE);
                        videoPlay.requestFocus();
                        // Once prepared the spinner is dismissed and seeking to 0 puts the first
                        // frame on screen.
                        videoPlay.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            public void onPrepared(MediaPlayer mp) {
                                FimDialogOK();
                                videoPlay.seekTo(0);
                            }
                        });
                        fullscreen.setVisibility(View.VISIBLE);
                        foto = "1";
                        // The size limit is checked in kilobytes, with i = 1024 serving both as
                        // the bytes-to-KB divisor and as the KB-per-MB factor in 40 * i = 40960.
                        try {
                            // size in KB; limit is 40 MB
                            int i = 1024;
                            File arquivo = new File(Uri_Inicio.getPath());
                            long bytes;
                            // A plain file is measured directly; otherwise the size is read
                            // through the content resolver, and an unknown length of -1 divides to
                            // 0 and passes the check.
                            if (arquivo.isFile()) {
                                bytes = Diversas.getFolderSize(arquivo);
                            } else {
                                AssetFileDescriptor afd = activity.getContentResolver().openAssetFileDescriptor(Uri_Inicio, "r");
                                bytes = afd.getLength();
                                afd.close();
                            }
                            // Example: 50,000,000 bytes / 1024 = 48828 KB, which is at least
                            // 40960, so the toast reports 48828 / 1024 = 47 as "47 Mb / 40Mb" and
                            // foto becomes null.
                            long tamanho = bytes / i;
                            if (tamanho >= 40 * i) {
                                long a = tamanho / 1024;
                                String mega = String.valueOf(a) + " Mb";
                                Toast.makeText(activity, "O Tamanho do video excedeu o limite, selecione outro video. " + (mega + " / 40Mb"), Toast.LENGTH_LONG).show();
                                Log.e("Size Video", "Video Grande");
                                foto = null;
                            } else {
                                foto = "1";
                            }
                        } catch (Exception e) {
                            foto = null;
                            Log.e("Error_Size_Video", e.getMessage());
                            e.printStackTrace();
                        }
                        // A usable video reveals the send item, video item and caption footer;
                        // otherwise the send item and footer are hidden so nothing can be sent.
                        if (foto != null) {
                            if (mOptionsMenu != null) {
                                menuEdit();
                            }
                        } else {
                            mOptionsMenu.findItem(R.id.ok).setVisible(false);
                            foot.setVisibility(View.GONE);
                        }
                    }
                });
            }
        };
        new Timer().schedule(doAsyncTask, 400);
    }

    /**
     * Opening the chooser again after a recording deletes that recording and refreshes the
     * gallery, then resets from_camera so the next result is read from the returned Intent.
     */
    public Intent getPickImageChooserIntent() {
        if (from_camera) {
            if (Uri_Inicio != null) {
                File oldFile = new File(Uri_Inicio.getPath());
                if (oldFile.exists()) {
                    oldFile.delete();
                    Diversas.refreshGallery(oldFile, activity);
                }
            }
        }
        from_camera = false;
        List<Intent> allIntents = new ArrayList<>();
        PackageManager packageManager = getPackageManager();
        Intent captureIntent = new Intent(this, Camera_Video.class);
        allIntents.add(captureIntent);
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("video/*");
        List<ResolveInfo> listGallery = packageManager.queryIntentActivities(galleryIntent, 0);
        for (ResolveInfo res : listGallery) {
            Intent intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            allIntents.add(intent);
        }
        // The main chooser entry defaults to the last Intent in the list and is replaced by the
        // system documents picker when one is found; with no gallery apps the camera Intent
        // becomes the main entry.
        Intent mainIntent = allIntents.get(allIntents.size() - 1);
        for (Intent intent : allIntents) {
            if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                mainIntent = intent;
                break;
            }
        }
        // The main Intent is removed so it does not also appear among EXTRA_INITIAL_INTENTS, which
        // shows the remaining options beside it.
        allIntents.remove(mainIntent);
        Intent chooserIntent = Intent.createChooser(mainIntent, getString(R.string.escolha_opcao));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));
        return chooserIntent;
    }

    /**
     * Builds the output path as <external storage>/<app name>/<app name>
     * <videos>/<id_cadastro>_<yyyyMMdd_HHmmssSSS>.mp4 and stores it in Nome_Video; the millisecond
     * timestamp keeps successive names distinct.
     */
    private Uri getCaptureImageOutputUri() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US);
        String nome_arquivo = PreferencesUtil.recuperarPreference(activity, "id_cadastro") + "_" + dateFormat.format(new Date()) + ".mp4";
        File file = Environment.getExternalStorageDirectory().getAbsoluteFile();
        Nome_Video = Uri.fromFile(new File(file, activity.getString(R.string.app_name) + File.separator + activity.getString(R.string.app_name) + " " + activity.getString(R.string.videos) + File.separator + nome_arquivo));
        return Nome_Video;
    }

    /**
     * A null Intent, a null data Uri or an ACTION_IMAGE_CAPTURE action counts as a capture and
     * yields a freshly generated output Uri; any other result returns the Intent's data Uri.
     */
    public Uri getPickImageResultUri(Intent data) {
        boolean isCamera = true;
        if (data != null && data.getData() != null) {
            String action = data.getAction();
            isCamera = (action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE));
        }
        return isCamera ? getCaptureImageOutputUri() : data.getData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clearing instance makes any dialog runnables still queued do nothing for this screen.
        instance = null;
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    /**
     * The new thread only posts back to the UI thread; each call builds a new non-cancelable
     * SpotsDialog into the static pDialog, and any exception or OutOfMemoryError is swallowed.
     */
    public static void InicioDialog() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (instance != null) {
                            try {
                                pDialog = new SpotsDialog(activity, R.style.Custom);
                                pDialog.setCancelable(false);
                                if (!pDialog.isShowing()) {
                                    pDialog.show();
                                }
                            } catch (Exception | OutOfMemoryError e) {
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Dismisses the spinner on the UI thread if it is showing; a null pDialog throws inside the
     * try and is swallowed.
     */
    public static void FimDialogOK() {
        Thread meuThread = new Thread(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (instance != null) {
                            try {
                                if (pDialog.isShowing()) {
                                    pDialog.dismiss();
                                }
                            } catch (Exception | OutOfMemoryError e) {
                            }
                        }
                    }
                });
            }
        });
        meuThread.start();
    }

    /**
     * Request code 0 is passed to PermissionsActivity; its result also arrives in
     * onActivityResult.
     */
    private void startPermissionsActivity(String[] permission) {
        PermissionsActivity.startActivityForResult(this, 0, permission);
    }

    /**
     * A chosen video just closes the screen; a recording triggers a dialog whose actions are
     * runSalvar (keep and close) and runExcluir (delete and close).
     */
    @Override
    public void onBackPressed() {
        if (!from_camera) {
            finish();
        } else {
            new AlertaDialog().Alerta(activity, activity.getString(R.string.titulo_salvar_video), activity.getString(R.string.mensagem_salvar_video),
                    activity.getString(R.string.alertaExcluir), activity.getString(R.string.alertaSalvar), runSalvar(), runExcluir());
        }
    }

    /**
     * Brackets doInBackground between the spinner shown in onPreExecute and dismissed in
     * onPostExecute, both through the static dialog helpers.
     */
    @SuppressLint("StaticFieldLeak")
    public class RedimencionaVideo extends AsyncTask<Uri, Void, Uri> {

        Uri uri_retorno = null;

        @Override
        protected void onPreExecute() {
            InicioDialog();
        }

        @Override
        protected Uri doInBackground(Uri... uris) {

            return uri_retorno;
        }

        @Override
        protected void onPostExecute(Uri uri) {
            FimDialogOK();
        }
    }
}
