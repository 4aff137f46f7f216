/*
 * Lets the user pick one image, crop and rotate it in a CropImageView, save it as a JPEG on
 * external storage and hand it back, with the mode chosen by the "activity" intent extra. In the
 * profile, room and post modes, the cropped bitmap and file path are written into the calling
 * screen's static fields. In the three chat modes, the typed message and file Uri go into the chat
 * classes' statics and a send Runnable taken from that chat class is run. Control runs
 * onCreateOptionsMenu (permission check), then onLoadImageClick, the picker, onActivityResult,
 * Result and InicioCrop; the ok or send button then leads to SavePath and onCropImageClick, which
 * finishes the screen. Several of these steps are delayed with a Timer and posted back to the main
 * thread, and static fields carry state between the callbacks and the static dialog helpers.
 */
package calvitia.spicychat;

import Classes.diversas.util.Config;
import Classes.diversas.util.Converte_Imagens;
import Classes.diversas.util.Diversas;
import Classes.diversas.util.ImagemCircular;
import Classes.diversas.util.PermissionsChecker;
import Classes.diversas.util.PreferencesUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.amulyakhare.textdrawable.TextDrawable;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;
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
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class Carrega_Imagens extends AppCompatActivity {

    /**
     * bmp is a bitmap preloaded from the calling profile or room screen and shown in
     * onCreateOptionsMenu instead of opening the picker. cropped holds the crop view's output that
     * onCropImageClick hands to the caller.
     */
    private static Bitmap cropped, bmp;
    /**
     * Set in onCreate and read by the static InicioDialog and FimDialog, which need an Activity to
     * run on the UI thread; onDestroy clears it only if it still points at this screen.
     */
    public static Activity activity;
    public static Carrega_Imagens instance;
    private ImagemCircular roundedImage;
    private ImageLoader imageLoader;
    private Menu mOptionsMenu;
    private Uri uri;
    private CropImageView mCropView;
    /**
     * Either "sim" or "nao", toggled by the checkbox in chat_reservado mode and passed to
     * Chat_Activity.reservado_arquivo when the image is sent.
     */
    private static String reservado;
    private CheckBox cb;
    private View foot;
    private String activity_teste;
    private PermissionsChecker checker;
    /**
     * Filesystem path of the picked image. It is reset in onCreate, saved under "photopath" in
     * onSaveInstanceState, and is the input that InicioCrop turns into a file Uri.
     */
    private static String uri_string;
    /**
     * Uri handed to the caller after cropping: the saved temp file on success, or the source image
     * Uri when cropping or saving fails.
     */
    private static Uri mCropImageUri;
    private Toolbar toolbar;
    /**
     * Passed to the picker as the preselected images. In onRestoreInstanceState, the path of its
     * last entry, if any, replaces the restored photopath.
     */
    private static ArrayList<Image> images = new ArrayList<>();
    /**
     * Send actions taken from chat screen instances in onCreate and run by onCropImageClick once
     * the cropped file Uri is stored in the chat statics.
     */
    private Runnable envia_imagem = null, envia_imagem_privado = null;
    private String foto = null;
    private static ProgressBar pb_send;
    private EmojIconActions emojIcon;
    private EmojiconEditText edt_mensagem;
    private ImageView emojiButton, bt_enviar, img = null;
    private static AlertDialog pDialog;
    private static String Nick, Foto, Id_destino, Reservado, FCM_DESTINO;
    private RelativeLayout relative;
    /**
     * File name for the cropped output, chosen in SavePath for each save.
     */
    private static String nome_temp = "temp.jpg";
    /**
     * Guards SavePath against a second tap while a crop is pending. It is cleared only on the
     * error paths where no Uri is left to hand back, because every other path finishes the screen.
     */
    private boolean salvando = false;

    /**
     * Bound to the main looper, so runOnUI can queue work for the UI thread from any thread.
     */
    public static Handler UIHandler = new Handler(Looper.getMainLooper());

    public static void runOnUI(Runnable runnable) {
        UIHandler.post(runnable);
    }

    /**
     * Finishes the static activity when one is set.
     */
    public static void Sair() {
        // Cleared before finish; onDestroy clears it again.
        instance = null;
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carrega_imagens);

        toolbar = findViewById(R.id.toolbar);
        mCropView = findViewById(R.id.cropImageView);
        // API levels above 20 get a larger output bound (900x1200) than older ones (700x1000);
        // both save JPEG at quality 90.
        if (Build.VERSION.SDK_INT > 20) {
            mCropView.setCompressFormat(Bitmap.CompressFormat.JPEG);
            mCropView.setCompressQuality(90);
            mCropView.setOutputMaxSize(900, 1200);
        } else {
            mCropView.setCompressFormat(Bitmap.CompressFormat.JPEG);
            mCropView.setCompressQuality(90);
            mCropView.setOutputMaxSize(700, 1000);
        }
        setSupportActionBar(toolbar);
        toolbar.setSubtitle(getString(R.string.alertaCarregar));
        bmp = null;
        edt_mensagem = findViewById(R.id.emojicon_edit_text);
        emojiButton = findViewById(R.id.emoji_btn);
        bt_enviar = findViewById(R.id.submit_btn);
        pb_send = findViewById(R.id.prog_send);
        foot = findViewById(R.id.footer_layout);
        relative = findViewById(R.id.relative);
        cb = findViewById(R.id.cbReservadamente);
        activity = this;
        instance = this;
        uri_string = null;
        checker = new PermissionsChecker(this);
        Intent intent = getIntent();
        activity_teste = intent.getStringExtra("activity");
        // The "activity" extra must be present, since a switch on a null String throws
        // NullPointerException. A value matching no case leaves the screen with no mode-specific
        // setup.
        switch (activity_teste) {
            case "perfil":
                // Profile and room images use a square crop and start from the caller's current
                // bitmap, if any. The message area is hidden because nothing is sent.
                mCropView.setCropMode(CropImageView.CropMode.SQUARE);
                // A failure reading the caller's static bitmap is swallowed, leaving bmp null so
                // the picker opens instead.
                try {
                    bmp = Perfil_Activity.bmpArquivo;
                } catch (Exception err) {
                }
                relative.setVisibility(View.GONE);
                break;
            case "sala":
                mCropView.setCropMode(CropImageView.CropMode.SQUARE);
                try {
                    bmp = Criar_Salas_Activity.bmpArquivo;
                } catch (Exception err) {
                }
                relative.setVisibility(View.GONE);
                break;
            case "postagem":
                bmp = null;
                relative.setVisibility(View.GONE);
                break;
            case "chat":
                bmp = null;
                // SavePath crops and saves first; onCropImageClick then stores the message and Uri
                // in Chat_Activity and runs envia_imagem.
                bt_enviar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SavePath();
                    }
                });
                envia_imagem = new Chat_Activity().EnviarArquivo();
                carregaEmogi();
                break;
            case "chat_reservado":
                bmp = null;
                // Starts as not reserved until the checkbox is ticked.
                reservado = "nao";
                cb.setVisibility(View.VISIBLE);
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            reservado = "sim";
                        } else {
                            reservado = "nao";
                        }
                    }
                });
                Nick = intent.getStringExtra("nick");
                Id_destino = intent.getStringExtra("id");
                Foto = intent.getStringExtra("foto");
                Reservado = intent.getStringExtra("reservado");
                FCM_DESTINO = intent.getStringExtra("fcm_destino");
                // Precedence makes this (preference present and trimmed to "off") OR reservado
                // extra equals "off". When the preference is not "off", a missing "reservado"
                // extra throws here.
                if (PreferencesUtil.recuperarPreference(this, Configuracoes_Activity.ativa_reservado) != null && PreferencesUtil.recuperarPreference(this, Configuracoes_Activity.ativa_reservado).trim().equals("off") || Reservado.equals("off")) {
                    cb.setVisibility(View.GONE);
                } else {
                    cb.setVisibility(View.VISIBLE);
                }
                toolbar.setTitle(Nick);
                setSupportActionBar(toolbar);
                bt_enviar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SavePath();
                    }
                });
                envia_imagem_privado = new Chat_Activity().EnviarArquivo_Privado();
                carregaEmogi();

                // img is never added to a layout. It serves only as the load target whose drawable
                // is scaled to 40x40, wrapped in ImagemCircular and set as the toolbar logo.
                img = new ImageView(this);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                try {
                    // Any photo other than this default URL is downloaded. With the default, a
                    // round avatar is drawn from the nickname's first letter in a colour derived
                    // from the destination id.
                    if (!Foto.equals("http://fotos.example/app/imagens_perfil/perfil.jpg")) {
                        imageLoader = ((CustomApplication) getApplication()).getImageLoader();
                        imageLoader.displayImage(Foto, img, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                // Shows the placeholder as the logo while the real photo loads;
                                // the failed and cancelled callbacks fall back to the same
                                // placeholder.
                                img.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.perfil));
                                roundedImage = new ImagemCircular(Converte_Imagens.redimencionaBitmap(Carrega_Imagens.this, ((BitmapDrawable) img.getDrawable()).getBitmap(), 40f, 40f));
                                getSupportActionBar().setLogo(roundedImage);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {
                                img.setImageDrawable(ContextCompat.getDrawable(Carrega_Imagens.this, R.drawable.perfil));
                                roundedImage = new ImagemCircular(Converte_Imagens.redimencionaBitmap(Carrega_Imagens.this, ((BitmapDrawable) img.getDrawable()).getBitmap(), 40f, 40f));
                                getSupportActionBar().setLogo(roundedImage);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // By now the loader has put the downloaded image into img, so its
                                // drawable is the real photo.
                                roundedImage = new ImagemCircular(Converte_Imagens.redimencionaBitmap(Carrega_Imagens.this, ((BitmapDrawable) img.getDrawable()).getBitmap(), 40f, 40f));
                                getSupportActionBar().setLogo(roundedImage);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                img.setImageDrawable(ContextCompat.getDrawable(Carrega_Imagens.this, R.drawable.perfil));
                                roundedImage = new ImagemCircular(Converte_Imagens.redimencionaBitmap(Carrega_Imagens.this, ((BitmapDrawable) img.getDrawable()).getBitmap(), 40f, 40f));
                                getSupportActionBar().setLogo(roundedImage);
                            }
                        });
                    } else {
                        // For example, a nick of " ana " gives "a", which toUpperCase renders as
                        // "A". An empty or null nick throws here and the catch below leaves the
                        // toolbar without a logo.
                        String letra = Nick.trim().toString().substring(0, 1);
                        TextDrawable drawable = TextDrawable.builder()
                                .beginConfig()
                                .textColor(Color.WHITE)
                                .useFont(Typeface.DEFAULT)
                                .fontSize(40)
                                .bold()
                                .toUpperCase()
                                .endConfig()
                                .buildRound(letra, Diversas.RetornaCor(this, Id_destino));
                        img.setImageBitmap(Diversas.drawableToBitmap(drawable));
                        roundedImage = new ImagemCircular(Converte_Imagens.redimencionaBitmap(Carrega_Imagens.this, ((BitmapDrawable) img.getDrawable()).getBitmap(), 40f, 40f));
                        getSupportActionBar().setLogo(roundedImage);
                    }
                } catch (Exception e) {
                }
                break;
            case "conversa_privada":
                bmp = null;
                // Same avatar and send flow as chat_reservado, but with no reserved checkbox, and
                // the send action comes from Chat_Reservado_Activity.
                cb.setVisibility(View.GONE);
                Nick = intent.getStringExtra("nick");
                Foto = intent.getStringExtra("foto");
                Id_destino = intent.getStringExtra("id");
                toolbar.setTitle(Nick);
                setSupportActionBar(toolbar);
                bt_enviar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SavePath();
                    }
                });
                envia_imagem_privado = new Chat_Reservado_Activity().EnviarArquivo();
                carregaEmogi();

                img = new ImageView(this);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                try {
                    if (!Foto.equals("http://fotos.example/app/imagens_perfil/perfil.jpg")) {
                        imageLoader = ((CustomApplication) getApplication()).getImageLoader();
                        imageLoader.displayImage(Foto, img, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                img.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.perfil));
                                roundedImage = new ImagemCircular(Converte_Imagens.redimencionaBitmap(Carrega_Imagens.this, ((BitmapDrawable) img.getDrawable()).getBitmap(), 40f, 40f));
                                getSupportActionBar().setLogo(roundedImage);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {
                                img.setImageDrawable(ContextCompat.getDrawable(Carrega_Imagens.this, R.drawable.perfil));
                                roundedImage = new ImagemCircular(Converte_Imagens.redimencionaBitmap(Carrega_Imagens.this, ((BitmapDrawable) img.getDrawable()).getBitmap(), 40f, 40f));
                                getSupportActionBar().setLogo(roundedImage);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                roundedImage = new ImagemCircular(Converte_Imagens.redimencionaBitmap(Carrega_Imagens.this, ((BitmapDrawable) img.getDrawable()).getBitmap(), 40f, 40f));
                                getSupportActionBar().setLogo(roundedImage);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                img.setImageDrawable(ContextCompat.getDrawable(Carrega_Imagens.this, R.drawable.perfil));
                                roundedImage = new ImagemCircular(Converte_Imagens.redimencionaBitmap(Carrega_Imagens.this, ((BitmapDrawable) img.getDrawable()).getBitmap(), 40f, 40f));
                                getSupportActionBar().setLogo(roundedImage);
                            }
                        });
                    } else {
                        String letra = Nick.trim().toString().substring(0, 1);
                        TextDrawable drawable = TextDrawable.builder()
                                .beginConfig()
                                .textColor(Color.WHITE)
                                .useFont(Typeface.DEFAULT)
                                .fontSize(40)
                                .bold()
                                .toUpperCase()
                                .endConfig()
                                .buildRound(letra, Diversas.RetornaCor(this, Id_destino));
                        img.setImageBitmap(Diversas.drawableToBitmap(drawable));
                        roundedImage = new ImagemCircular(Converte_Imagens.redimencionaBitmap(Carrega_Imagens.this, ((BitmapDrawable) img.getDrawable()).getBitmap(), 40f, 40f));
                        getSupportActionBar().setLogo(roundedImage);
                    }
                } catch (Exception e) {
                }
                break;
        }
    }

    private void carregaEmogi() {
        // Attaches the emoji popup to the root view so the emoji button switches between the
        // keyboard and emoji icons for the message field.
        View rootView = findViewById(R.id.root_view);
        emojIcon = new EmojIconActions(this, rootView, edt_mensagem, emojiButton);
        emojIcon.ShowEmojIcon();
        emojIcon.setIconsIds(R.drawable.ic_keyboard_white_24dp, R.drawable.ic_insert_emoticon_white_24dp);
    }

    /**
     * Reached from the delete menu item, which onCreateOptionsMenu shows only when a preloaded
     * bitmap exists. It resets the caller's image view to its default drawable and clears the
     * stored bitmap and path; other modes are left unchanged.
     */
    private void Excluir() {
        if (activity_teste.equals("perfil")) {
            Perfil_Activity.imgPerfil.setImageResource(R.drawable.perfil);
            Perfil_Activity.bmpArquivo = null;
            Perfil_Activity.Foto = null;
            // Profile mode falls back to the default file name, the one onCropImageClick replaces
            // with "foto".
            Perfil_Activity.Nome_Arquivo = "perfil.jpg";
        } else if (activity_teste.equals("sala")) {
            Criar_Salas_Activity.imgIcone.setImageResource(R.drawable.imagem);
            Criar_Salas_Activity.bmpArquivo = null;
            Criar_Salas_Activity.Foto = "0";
        }
    }

    /**
     * Opens the image picker 400 ms later. The Timer fires on its own thread, so the Handler
     * created on the calling UI thread brings the picker launch back to that thread.
     */
    private void onLoadImageClick() {
        final Handler handler = new Handler();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        // Single selection from folders, with a camera button; photos taken are
                        // saved under "Camera".
                        ImagePicker.with(Carrega_Imagens.this)
                                .setToolbarColor(Carrega_Imagens.this.getResources().getString(R.color.colorPrimary))
                                .setStatusBarColor("#000000")
                                .setToolbarTextColor("#FFFFFF")
                                .setToolbarIconColor("#FFFFFF")
                                .setProgressBarColor("#4B0082")
                                .setBackgroundColor("#FFFFFF")
                                .setCameraOnly(false) // Camera only mode or not
                                .setMultipleMode(false) // Select single or multiple mode
                                .setFolderMode(true) // Folder or list mode
                                .setShowCamera(true) // Show camera button
                                .setFolderTitle("Selecione o Album") // Folder Title
                                .setImageTitle("Selecione a Imagem") // Image Title
                                .setSavePath("Camera") // Image Capture folder name
                                .setSelectedImages(images) // Selected images
                                .setKeepScreenOn(true) // Keep screen on when selecting images
                                .start();
                    }
                });
            }
        };
        Timer timer = new Timer();
        timer.schedule(doAsynchronousTask, 400);
    }

    /**
     * Needs cropped and mCropImageUri set by SavePath's callbacks; mCropImageUri must be non-null
     * because several branches call getPath on it. Every branch finishes the screen.
     */
    private void onCropImageClick() {
        edt_mensagem = findViewById(R.id.emojicon_edit_text);
        switch (activity_teste) {
            case "perfil":
                // The caller's statics are written only while its image view still exists, so a
                // closed caller is not updated.
                if (Perfil_Activity.imgPerfil != null) {
                    try {
                        Perfil_Activity.imgPerfil.setImageBitmap(cropped);
                    } catch (Exception erro) {
                    }
                    Perfil_Activity.bmpArquivo = cropped;
                    Perfil_Activity.Foto = mCropImageUri.getPath();
                    // Marks that the profile now uses a picked photo rather than the default file
                    // name.
                    Perfil_Activity.Nome_Arquivo = "foto";
                }
                finish();
                break;
            case "sala":
                if (Criar_Salas_Activity.imgIcone != null) {
                    try {
                        Criar_Salas_Activity.imgIcone.setImageBitmap(cropped);
                    } catch (Exception erro) {
                    }
                    Criar_Salas_Activity.bmpArquivo = cropped;
                    Criar_Salas_Activity.Foto = mCropImageUri.getPath();
                }
                finish();
                break;
            case "postagem":
                if (Publicar_Activity.imgPublicar != null) {
                    try {
                        Publicar_Activity.imgPublicar.setImageBitmap(cropped);
                    } catch (Exception erro) {
                    }
                    Publicar_Activity.bmpArquivo = cropped;
                    Publicar_Activity.Foto = mCropImageUri.getPath();
                }
                finish();
                break;
            case "chat":
                // Hands the typed message and saved file Uri to Chat_Activity, then runs the send
                // action taken from it in onCreate.
                Chat_Activity.mensagem_envio_arquivo = edt_mensagem.getText().toString();
                Chat_Activity.stringMediaPath = mCropImageUri;
                envia_imagem.run();
                finish();
                break;
            case "chat_reservado":
                // Disables the field so the message cannot change between being read here and
                // sent.
                edt_mensagem.setEnabled(false);
                Chat_Activity.FCM_DESTINO = FCM_DESTINO;
                Chat_Activity.para_envio_arquivo_reservado = Id_destino;
                Chat_Activity.fala_para_envio_arquivo_reservado = Nick;
                Chat_Activity.reservado_arquivo = reservado;
                Chat_Activity.mensagem_envio_arquivo_reservado = edt_mensagem.getText().toString();
                Chat_Activity.stringMediaPath = mCropImageUri;
                envia_imagem_privado.run();
                finish();
                break;
            case "conversa_privada":
                edt_mensagem.setEnabled(false);
                // Sends only while the private chat's message field exists; otherwise the screen
                // just closes.
                if (Chat_Reservado_Activity.edt_mensagem != null) {
                    Chat_Reservado_Activity.edt_mensagem.setText(edt_mensagem.getText().toString());
                    Chat_Reservado_Activity.mensagem_envio_arquivo = edt_mensagem.getText().toString();
                    Chat_Reservado_Activity.stringMediaPath = mCropImageUri;
                    envia_imagem_privado.run();
                }
                finish();
                break;
        }
    }

    /**
     * Shows the rotate, confirm and pick-another items once an image is in the crop view. Each
     * lookup is wrapped because findItem returns null for an item missing from the menu and the
     * setVisible call would throw.
     */
    private void menuEdit() {
        if (mOptionsMenu != null) {
            try {
                mOptionsMenu.findItem(R.id.rodar).setVisible(true);
            } catch (Exception e) {
            }
            try {
                mOptionsMenu.findItem(R.id.ok).setVisible(true);
            } catch (Exception e) {
            }
            try {
                mOptionsMenu.findItem(R.id.imagem).setVisible(true);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.imagem, menu);
        mOptionsMenu = menu;
        if (bmp != null) {
            try {
                mCropView.setImageBitmap(bmp);
            } catch (Exception err) {
            }
            try {
                mOptionsMenu.findItem(R.id.excluir).setVisible(true);
            } catch (Exception e) {
            }
            try {
                mOptionsMenu.findItem(R.id.rodar).setVisible(true);
            } catch (Exception e) {
            }
            try {
                mOptionsMenu.findItem(R.id.ok).setVisible(true);
            } catch (Exception e) {
            }
        } else {
            // Missing permissions send the user to PermissionsActivity, and the picker is not
            // opened in that case.
            if (checker.lacksPermissions(Config.PERMISSIONS_CARREGA)) {
                startPermissionsActivity(Config.PERMISSIONS_CARREGA);
            } else {
                // A non-null path here means a picked image was already restored, so the picker is
                // not reopened.
                if (uri_string == null) {
                    onLoadImageClick();
                } else {
                    menuEdit();
                }
                Diversas.PastaImagens(this);
            }
            try {
                mOptionsMenu.findItem(R.id.excluir).setVisible(false);
            } catch (Exception e) {
            }
            try {
                mOptionsMenu.findItem(R.id.rodar).setVisible(false);
            } catch (Exception e) {
            }
            try {
                mOptionsMenu.findItem(R.id.ok).setVisible(false);
            } catch (Exception e) {
            }
            // In the chat modes, the confirm item is shown with a send icon.
            if (activity_teste.equals("chat") || activity_teste.equals("chat_reservado") || activity_teste.equals("conversa_privada")) {
                try {
                    mOptionsMenu.findItem(R.id.ok).setIcon(R.drawable.ic_send_white_24dp);
                } catch (Exception e) {
                }
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.excluir:
                Excluir();
                finish();
                break;
            case R.id.imagem:
                // Picking another image goes through the same permission check as the first load.
                if (checker.lacksPermissions(Config.PERMISSIONS_CARREGA)) {
                    startPermissionsActivity(Config.PERMISSIONS_CARREGA);
                } else {
                    onLoadImageClick();
                    Diversas.PastaImagens(this);
                }
                break;
            case R.id.rodar:
                // Each tap turns the crop view 90 degrees clockwise.
                mCropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                Log.e("Girar", "Girar imagem");
                break;
            case R.id.ok:
                SavePath();
                // In profile mode this runs right after SavePath is scheduled and 400 ms before the
                // crop starts.
                if (activity_teste.equals("perfil")) {
                    Perfil_Activity.Nome_Arquivo = "foto";
                }
                break;
        }
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Keeps the picked path so onRestoreInstanceState can reload it into the crop view after
        // the activity is recreated.
        savedInstanceState.putString("photopath", uri_string);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("photopath")) {
            uri_string = savedInstanceState.getString("photopath");
        }

        // With a non-empty static list, the last entry's path wins over the one restored from the
        // bundle.
        int size = images.size();
        for (int i = 0; i < size; i++) {
            Image image = images.get(i);
            uri_string = image.getPath();
        }
        // Reloads the image into the crop view and shows the editing items and the message footer,
        // as Result does after a fresh pick.
        if (uri_string != null) {
            InicioCrop();
            foto = "1";
            menuEdit();
            foot.setVisibility(View.VISIBLE);
        } else {
            Log.e("RESULT_OK", "Erro");
            foto = null;
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result runs 500 ms later on the thread that called this method, by way of the Timer
        // thread and this Handler.
        final Handler handler = new Handler();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        Result(requestCode, resultCode, data);
                    }
                });
            }
        };
        Timer timer = new Timer();
        timer.schedule(doAsynchronousTask, 500);
    }

    public void Result(int requestCode, int resultCode, Intent data) {
        // Only request code 100 with RESULT_OK and data is treated as a pick. Anything else,
        // including request code 0 from PermissionsActivity, is logged and clears foto.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            // This local list shadows the static images field.
            ArrayList<Image> images = data.getParcelableArrayListExtra("ImagePickerImages");
            try {
                // A null list throws here and is caught, leaving uri_string at its previous value.
                // When there are several images, the path of the last one is kept.
                int size = images.size();
                for (int i = 0; i < size; i++) {
                    try {
                        Image image = images.get(i);
                        uri_string = image.getPath();
                    } catch (Exception erro) {
                    }
                }
            } catch (Exception erro) {
            }
            // After a successful pick, the image is loaded for cropping, the edit items are shown
            // and the footer with the message field appears.
            if (uri_string != null) {
                InicioCrop();
                foto = "1";
                menuEdit();
                foot.setVisibility(View.VISIBLE);
            } else {
                Log.e("RESULT_OK", "Erro");
                foto = null;
            }
        } else {
            Log.e("RESULT_OK", "Erro");
            foto = null;
        }
    }

    /**
     * Returns the menu to its pick-only state: delete, rotate and confirm are hidden and
     * pick-another is shown. Only the first lookup checks for a null menu; later ones rely on the
     * catch.
     */
    private void ErroCrop() {
        if (mOptionsMenu != null) {
            try {
                mOptionsMenu.findItem(R.id.excluir).setVisible(false);
            } catch (Exception e) {
            }
        }
        try {
            mOptionsMenu.findItem(R.id.rodar).setVisible(false);
        } catch (Exception e) {
        }
        try {
            mOptionsMenu.findItem(R.id.ok).setVisible(false);
        } catch (Exception e) {
        }
        try {
            mOptionsMenu.findItem(R.id.imagem).setVisible(true);
        } catch (Exception e) {
        }
    }

    private void InicioCrop() {
        // The progress dialog is opened before the checks below, and only the load callbacks close
        // it.
        InicioDialog();
        if (uri_string == null) {
            ErroCrop();
            Toast.makeText(this, "Erro ao Carregar a Imagem!", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Wraps the local path as a file Uri, which is kept in uri for SavePath's error
            // fallback.
            uri = Uri.fromFile(new File(uri_string));
            Log.e("file ", "ok");
        } catch (Exception err) {
            err.printStackTrace();
            Log.e("File", " erro");
            ErroCrop();
            Toast.makeText(this, "Erro ao Carregar a Imagem!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Inicia caregar o objeto
        mCropView.startLoad(uri
                , new LoadCallback() {
                    @Override
                    public void onSuccess() {
                        FimDialog();
                        Log.e("startLoad", "Sucess");
                    }

                    @Override
                    public void onError() {
                        FimDialog();
                        Log.e("startLoad", "Erro");
                        ErroCrop();
                        Toast.makeText(Carrega_Imagens.this, "Erro ao Carregar a Imagem!", Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    private void SavePath() {
        // A second call while a crop is pending is ignored.
        if (salvando) {
            return;
        }
        salvando = true;
        final Handler handler = new Handler();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        InicioDialog();
                        // The crop is saved under external storage at <app_name>/<app_name>
                        // <imagem>/<nome_temp>.
                        File sdCard = Environment.getExternalStorageDirectory().getAbsoluteFile();
                        // Chat and private chat get a name from the current time to the
                        // millisecond (pattern yyyyMMdd_HHmmssSSS plus ".jpg"), so successive
                        // sends do not overwrite each other. The other modes, chat_reservado
                        // included, reuse "temp.jpg".
                        if (activity_teste.equals("chat") || activity_teste.equals("conversa_privada")) {
                            nome_temp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date()) + ".jpg";
                        } else {
                            nome_temp = "temp.jpg";
                        }
                        final File temp = new File(sdCard, Carrega_Imagens.this.getString(R.string.app_name) + File.separator + Carrega_Imagens.this.getString(R.string.app_name) + " " + Carrega_Imagens.this.getString(R.string.imagem) + File.separator + nome_temp);
                        // Inicia salvar o obeto
                        mCropView.startCrop
                                (
                                        Uri.fromFile(temp)
                                        , new CropCallback() {
                                    @Override
                                    public void onSuccess(Bitmap cropped) {
                                        Log.e("startCrop", "Sucess");
                                    }

                                    @Override
                                    public void onError() {
                                        FimDialog();
                                        Log.e("startCrop", "Error");
                                        // On a crop error, the original picked image's Uri is
                                        // handed back together with whatever bitmap the view
                                        // returns.
                                        mCropImageUri = uri;
                                        Log.e("SaveCallback", "Sucess Erro");
                                        cropped = mCropView.getCroppedBitmap();
                                        if (mCropImageUri != null) {
                                            onCropImageClick();
                                        } else {
                                            // With no Uri to send, the guard is released so the
                                            // user can try again.
                                            salvando = false;
                                        }
                                    }
                                }
                                        , new SaveCallback() {
                                    @Override
                                    public void onSuccess(Uri outputUri) {
                                        // The Uri is built from the file this method chose.
                                        mCropImageUri = Uri.fromFile(temp);
                                        Log.e("SaveCallback", "Sucess");
                                        cropped = mCropView.getCroppedBitmap();
                                        if (mCropImageUri != null) {
                                            onCropImageClick();
                                        }
                                        FimDialog();
                                    }

                                    @Override
                                    public void onError() {
                                        FimDialog();
                                        // If saving fails, the caller receives the source image's
                                        // Uri instead of a temp file.
                                        mCropImageUri = uri;
                                        cropped = mCropView.getCroppedBitmap();
                                        if (mCropImageUri != null) {
                                            onCropImageClick();
                                        } else {
                                            salvando = false;
                                        }
                                        Log.e("SaveCallback", "Erro");
                                    }
                                }
                                );
                    }
                });
            }
        };
        Timer timer = new Timer();
        timer.schedule(doAsynchronousTask, 400);
    }

    /**
     * Clears instance and, when they belong to this screen, the static activity, dialog and
     * progress bar.
     */
    @Override
    protected void onDestroy() {
        instance = null;
        // Statics are cleared only when they still belong to this instance, so a newer screen that
        // has already replaced them keeps its dialog and activity.
        if (activity == this) {
            try {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            } catch (Exception err) {
            }
            pDialog = null;
            pb_send = null;
            activity = null;
        }
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    /**
     * Static, so it relies on the static activity being set in onCreate; nothing is shown once
     * onDestroy has cleared it. A plain thread is used only to hop back with runOnUiThread. Every
     * call builds a new SpotsDialog and replaces pDialog, so a fresh dialog never reports isShowing.
     */
    public static void InicioDialog() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // When activity is null, this call throws and the outer catch drops the
                    // request; the inner check covers activity being cleared before the posted
                    // runnable runs.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (activity == null) {
                                return;
                            }
                            pDialog = new SpotsDialog(activity, R.style.Custom);
                            pDialog.setCancelable(false);
                            try {
                                if (!pDialog.isShowing()) {
                                    pDialog.show();
                                }
                            } catch (Exception err) {
                            }
                        }
                    });
                } catch (Exception erro) {
                }
            }
        }).start();
    }

    /**
     * Dismisses whatever dialog pDialog refers to when the posted runnable runs on the UI thread.
     * A null pDialog or activity, and OutOfMemoryError, are caught and ignored.
     */
    public static void FimDialog() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                if (pDialog.isShowing()) {
                                    pDialog.dismiss();
                                }
                            } catch (Exception | OutOfMemoryError erro) {
                            }
                        }
                    });
                } catch (Exception | OutOfMemoryError erro) {
                }
            }
        }).start();
    }

    private void startPermissionsActivity(String[] permission) {
        // Uses request code 0, so its result reaches onActivityResult and is treated as a failed
        // pick by Result, which expects 100.
        PermissionsActivity.startActivityForResult(this, 0, permission);
    }
}
