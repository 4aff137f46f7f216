/*
 * Provides a compose screen for one private message to the recipient given in the launching Intent
 * (photo, nick, id, profile status, reserved flag and push destination). A text send copies the
 * recipient and message into static fields of Chat_Activity, runs the Runnable from
 * Chat_Activity.EnviarMensagem_Privada and finishes. Holding the audio button records a voice note
 * with MediaRecorder; on release the file name and recipient are copied the same way and the
 * Runnable from EnviarAudio_Privada runs. The attachment popup opens the image or video picker
 * with the same recipient extras, or shows the phone card. Most views and values are static and
 * set in onCreate, so static members such as Sair need onCreate to have run first.
 */
package calvitia.spicychat;

import Classes.diversas.adapter.CustomAdapter_Mensagens_RecicleView;
import Classes.diversas.util.Config;
import Classes.diversas.util.Diversas;
import Classes.diversas.util.FrameLayoutFixed;
import Classes.diversas.util.MediaPlayer_Util;
import Classes.diversas.util.PermissionsChecker;
import Classes.diversas.util.PreferencesUtil;
import Classes.diversas.util.SnackBar;
import Classes.diversas.util.ViewProxy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amulyakhare.textdrawable.TextDrawable;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class Dialog_Enviar_Mensagem extends AppCompatActivity  implements MediaRecorder.OnInfoListener {
    /**
     * Set in onCreate and cleared in Sair, onDestroy and onBackPressed when it closes the screen,
     * so a null value means no compose screen is open.
     */
    public static Dialog_Enviar_Mensagem instance;
    /**
     * Holds the typed text that the send button copies into Chat_Activity before the send Runnable
     * runs.
     */
    public static EmojiconEditText edt_mensagem;
     static Activity activity;
    private static String Nick;
    private ImageLoader imageLoader;
     static String foto;
    static String status_perfil;
    /**
     * Starts as "0" and is replaced by the stored "uf" preference; "10" + UF is the second room
     * name that turns off audio and attachments.
     */
    static String UF = "0";
    /**
     * Set true on each press of the audio button and false once the finger slides past the cancel
     * distance; finishRecord sends only while it is true.
     */
    private static Boolean Enviar_Audio;
    /**
     * Raw flag from the Intent: "off" hides the reserved checkbox, and the value is passed on to
     * the image and video pickers.
     */
    static String Reservado;
    static String Id_destino;
    /**
     * Written by getOutputFile on every recording start; finishRecord strips its last four
     * characters (".m4a") for the media title and passes the full name to
     * Chat_Activity.nome_audio.
     */
    static String Nome_Audio;
    static String Id_Cadastro;
    private static TextView txtnick;
    private static CircleImageView imgfoto;
    private static ImageButton  bt_anexo;
     static ImageView bt_enviar;
    private static ImageButton audioSendButton;
    private static CheckBox cb;
    /**
     * The checkbox state as "sim" or "nao", which is what the text and audio sends copy into
     * Chat_Activity.
     */
    private static String reservado;
    private static ProgressBar pb_send;
    private static ProgressBar pg;
     static ImageButton emojiButton;
    private PermissionsChecker checker;
    private static final int PERMISSION_REQUEST_CODE = 1;
    private static  String FCM_DESTINO;
    private ImageView imgNick;
    EmojIconActions emojIcon;
    private static CardView card_fone;
    private static TextView txt_fone;
    private static ImageButton fechar_card_fone;
    private MediaRecorder mRecorder;
    /**
     * File of the current or last recording; cancelRecord and short recordings delete it.
     */
    public static File mOutputFile;
    private TextView recordTimeText;
    private View recordPanel;
    private View slideText;
    FrameLayoutFixed linear_rec;
    /**
     * Nothing in this class changes timeSwapBuff, so updatedTime equals the time since startTime.
     */
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    private Timer timer;
    /**
     * -1 means no drag anchor; the anchor is set once the finger reaches the slide hint and
     * cleared on press, release and when the finger moves back right.
     */
    private float startedDraggingX = -1;
    /**
     * Begins at 80 and is recomputed from the panel width when the drag anchor is first set.
     */
    private float distCanMove = dp(80);
    private long startTime = 0L;
    /**
     * 1100 ms is the shortest recording that is sent, 2,000,000 bytes and 300,000 ms (5 minutes)
     * are the recorder limits that fire onInfo.
     */
    private static final int MIN_INTERVAL_TIME = 1100;
    private static final int MAX_FILE_SIZE = 2000000;
    private static final int MAX_INTERVAL_TIME = 300000;
    /**
     * Multiplies by 1 and rounds up, so no screen density is applied: dp(30) is 30 px, dp(48) is
     * 48 px and dp(80) is 80 px.
     */
    public static int dp(float value) {
        return (int) Math.ceil(1 * value);
    }
    /**
     * Both Runnables come from Chat_Activity in onCreate and are run only after the matching
     * Chat_Activity static fields are filled.
     */
    private static Runnable envia_mensagem;
    private static Runnable envia_audio;
    /**
     * Finishes whichever activity onCreate last stored; it throws if no compose screen was ever
     * created.
     */
    public static void Sair(){
        instance=null;
        Dialog_Enviar_Mensagem.activity.finish();
    }
    /**
     * Bound to the main looper, so runOnUI queues the Runnable for the main thread even when
     * already called from it.
     */
    public static Handler UIHandler = new Handler(Looper.getMainLooper());
    public static void runOnUI(Runnable r) {
        UIHandler.post(r);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_enviar_mensagem);
        activity=this;
        instance=this;
        edt_mensagem=findViewById(R.id.emojicon_edit_text);
        emojiButton=findViewById(R.id.emoji_btn);
        bt_enviar=findViewById(R.id.submit_btn);
        pb_send=findViewById(R.id.prog_send);
        txtnick=findViewById(R.id.txtNick);
        TextView txtExcluida = findViewById(R.id.txtExcluida);
        imgfoto=findViewById(R.id.imgFoto);
        imgNick=findViewById(R.id.imgNick);
        bt_anexo=findViewById(R.id.bt_anexo);
        pg=findViewById(R.id.pb);
        cb=findViewById(R.id.cbReservadamente);
        linear_rec=findViewById(R.id.record_panel);
        RelativeLayout l = findViewById(R.id.card);
        card_fone=findViewById(R.id.fone_card);
        txt_fone=findViewById(R.id.txtFone);
        fechar_card_fone=findViewById(R.id.img_fecha);
        checker=new PermissionsChecker(this);
        recordPanel =findViewById(R.id.record_panel);
        slideText = findViewById(R.id.slideText);
        recordTimeText =findViewById(R.id.recording_time_text);
        audioSendButton=findViewById(R.id.chat_audio_send_button);
        // The chat screen behind stops resizing for the keyboard while this screen is open;
        // leaving by back, image or video sets it back to resize with the keyboard hidden.
        if(Chat_Activity.activity!=null){
            if(Chat_Activity.activity.getWindow()!=null)
                Chat_Activity.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        // Reset on each creation, so a new screen sends as "nao" until the checkbox is ticked.
        reservado="nao";
        if(PreferencesUtil.recuperarPreference(this,"uf")!=null)
            UF=PreferencesUtil.recuperarPreference(this,"uf");
        ViewGroup contentView = (ViewGroup) getWindow().getDecorView();
        // The first child of the window's decor view slides in from the left when the screen
        // opens.
        ViewGroup rootView = (ViewGroup) contentView.getChildAt(0);
        Animation anim = AnimationUtils.loadAnimation(Dialog_Enviar_Mensagem.activity,android.R.anim.slide_in_left);
        rootView.startAnimation(anim);

        View v = findViewById(R.id.root_view);
        // Toggles between the keyboard and the emoji panel for the text field, with the keyboard
        // and smiley icons for the two states.
        emojIcon = new EmojIconActions(this,v,edt_mensagem, emojiButton);
        emojIcon.ShowEmojIcon();
        emojIcon.setIconsIds(R.drawable.ic_keyboard_black_24dp, R.drawable.ic_insert_emoticon_black_24dp);
        // The extras "status_perfil", "reservado" and "foto" must be present, since equals is
        // called on them below; a missing one throws during creation.
        Intent intent = getIntent();
        foto=intent.getStringExtra("foto");
        Nick=intent.getStringExtra("nick");
        Id_destino=intent.getStringExtra("id");
        status_perfil=intent.getStringExtra("status_perfil");
        Reservado=intent.getStringExtra("reservado");
        FCM_DESTINO=intent.getStringExtra("fcm_destino");
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    reservado="sim";
                }else{
                    reservado="nao";
                }
            }
        });
        // A profile status of "exc" hides the checkbox, the attachment button and the input card
        // and shows txtExcluida instead.
        if(status_perfil.equals("exc")){
            cb.setVisibility(View.GONE);
            bt_anexo.setVisibility(View.GONE);
            l.setVisibility(View.GONE);
            txtExcluida.setVisibility(View.VISIBLE);
        }
         // && binds tighter than ||, so the checkbox is hidden when the stored ativa_reservado
         // preference is "off", or the Intent flag is "off", or the status is "exc".
         if(PreferencesUtil.recuperarPreference(this,Configuracoes_Activity.ativa_reservado)!=null&&PreferencesUtil.recuperarPreference(this,Configuracoes_Activity.ativa_reservado).trim().equals("off")||Reservado.equals("off")||status_perfil.equals("exc")) {
             cb.setVisibility(View.GONE);
         }else{
             cb.setVisibility(View.VISIBLE);
         }
        Id_Cadastro=PreferencesUtil.recuperarPreference(this,"id_cadastro");
        txtnick.setText(Nick);
        // A non-default photo address is loaded through the application's ImageLoader; the default
        // one is replaced by a round letter avatar.
        if(!foto.equals("http://app.example/app/imagens_perfil/perfil.jpg")) {
            try {
                imageLoader = ((CustomApplication) getApplication()).getImageLoader();
                // The placeholder image shows while loading and again on failure or cancel, and
                // the spinner is hidden in every end state.
                imageLoader.displayImage(foto, imgfoto, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        imgfoto.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.perfil));
                        pg.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        imgfoto.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.perfil));
                        pg.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        pg.setVisibility(View.GONE);
                    }
                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        imgfoto.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.perfil));
                        pg.setVisibility(View.GONE);
                    }
                });
            } catch (Exception ex) {
            }catch (OutOfMemoryError ex) {
            }
        }else{
            pg.setVisibility(View.GONE);
            imgfoto.setVisibility(View.INVISIBLE);
            try {
                // Uses the first character of the trimmed nick on a colour that
                // Diversas.RetornaCor gives for the recipient id; an empty nick throws, the
                // exception is swallowed and imgNick stays hidden.
                String firstLetter = Nick.trim().toString().substring(0, 1);
                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .textColor(Color.WHITE)
                        .useFont(Typeface.DEFAULT)
                        .fontSize(30)
                        .bold()
                        .toUpperCase()
                        .endConfig()
                        .buildRound(firstLetter, Diversas.RetornaCor(this,Id_destino));
                imgNick.setImageDrawable(drawable);
                imgNick.setVisibility(View.VISIBLE);
            }catch (Exception ee){
            }catch (OutOfMemoryError e1){
            }
        }
         // A throwaway Chat_Activity object is created here only to obtain the two send Runnables.
         Chat_Activity c=new Chat_Activity();
         envia_mensagem = c.EnviarMensagem_Privada();
         envia_audio = c.EnviarAudio_Privada();
        // Disables the field, copies the recipient id, nick, reserved state and push destination
        // into Chat_Activity, mirrors the text (or "" when empty) into Chat_Activity's own field,
        // runs the send and closes this screen.
        bt_enviar.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
          edt_mensagem.setEnabled(false);
			  Chat_Activity.para_envio_reservado=Id_destino;
         Chat_Activity.fala_para_envio_reservado=Nick;
         Chat_Activity.reservado_normal=reservado;
          Chat_Activity.FCM_DESTINO=FCM_DESTINO;
          if(edt_mensagem!=null&&!edt_mensagem.getText().toString().isEmpty()){
              Chat_Activity.mensagem_envio_reservado=edt_mensagem.getText().toString();
              Chat_Activity.edt_mensagem.setText(edt_mensagem.getText().toString());
          }else{
              Chat_Activity.mensagem_envio_reservado="";
              Chat_Activity.edt_mensagem.setText("");
          }
         envia_mensagem.run();
          Dialog_Enviar_Mensagem.this.finish();
         }
        });
        // Needs a stored "nome_sala"; in room "10" or "10" + UF (for example "100" when UF is "0")
        // only the send button is shown and no watcher or audio gesture is attached.
        if(PreferencesUtil.recuperarPreference(this,"nome_sala").trim().equals("10")||PreferencesUtil.recuperarPreference(this,"nome_sala").trim().equals("10"+UF)){
            bt_enviar.setVisibility(View.VISIBLE);
            audioSendButton.setVisibility(View.INVISIBLE);
        }else{
            // Swaps the buttons as the text changes: any text shows send; empty text keeps send
            // while the phone card shows, otherwise shows audio when the audio permissions are
            // held and send when they are not.
            edt_mensagem.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if(!edt_mensagem.getText().toString().isEmpty()){
                        if(audioSendButton.getVisibility()!=View.GONE) {
                            audioSendButton.setVisibility(View.GONE);
                        }
                        bt_enviar.setVisibility(View.VISIBLE);
                    }else{
                        if(edt_mensagem.getText().toString().isEmpty()){
                            if (card_fone.getVisibility() != View.GONE) {
                                if(audioSendButton.getVisibility()!=View.GONE) {
                                    audioSendButton.setVisibility(View.GONE);
                                    bt_enviar.setVisibility(View.VISIBLE);
                                }
                            }else{
                                if(checker.lacksPermissions(Config.PERMISSIONS_AUDIO)){
                                    audioSendButton.setVisibility(View.GONE);
                                    bt_enviar.setVisibility(View.VISIBLE);
                                }else{
                                    if(audioSendButton.getVisibility()!=View.VISIBLE) {
                                        audioSendButton.setVisibility(View.VISIBLE);
                                    }
                                    bt_enviar.setVisibility(View.INVISIBLE);
                                }

                            }
                        }
                    }
                }
            });
            try {
                // Without the audio permissions at creation the send button stays visible and no
                // touch listener is attached to the audio button.
                if(checker.lacksPermissions(Config.PERMISSIONS_AUDIO)){
                    audioSendButton.setVisibility(View.INVISIBLE);
                    bt_enviar.setVisibility(View.VISIBLE);
                }else{
                    // Press starts recording, release or cancel finishes it, and moving left far
                    // enough cancels it.
                    audioSendButton.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            // A press resets the slide hint to margin 30 and full opacity,
                            // vibrates, and starts recording only if both permissions are granted;
                            // otherwise it asks for them and that press records nothing.
                            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                Enviar_Audio=true;
                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slideText.getLayoutParams();
                                params.leftMargin = dp(30);
                                slideText.setLayoutParams(params);
                                ViewProxy.setAlpha(slideText, 1);
                                startedDraggingX = -1;
                                vibrate();
                                if(checkPermission()){
                                    startrecord();
                                }
                                else
                                    requestPermission();
                                // Stops the parent from taking over the gesture, so the MOVE and
                                // UP events keep reaching this button.
                                audioSendButton.getParent().requestDisallowInterceptTouchEvent(true);
                                // mRecorder is non-null only when startrecord got the recorder
                                // running, so a failed start leaves the panel hidden.
                                if (mRecorder != null) {
                                    recordPanel.setVisibility(View.VISIBLE);
                                }
                            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                                // finishRecord decides between sending and discarding, based on
                                // Enviar_Audio and the recording length.
                                startedDraggingX = -1;
                                finishRecord();
                            } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                                float x = motionEvent.getX();
                                // Sliding far enough to the left cancels the recording
                                if (x < -distCanMove && Enviar_Audio) {
                                    // Clearing the flag first makes the cancel run once, and keeps
                                    // the later release from sending.
                                    Enviar_Audio=false;
                                    cancelRecord();
                                }
                                // Converts the x from the button's coordinates into its parent's
                                // coordinates, the same space as the slide hint's position.
                                x = x + ViewProxy.getX(audioSendButton);
                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slideText.getLayoutParams();
                                // Once anchored, the hint follows the finger and fades: with
                                // distCanMove 80, a drag of -40 gives margin -10 and alpha 1 +
                                // (-40 / 80) = 0.5, clamped to 0..1.
                                if (startedDraggingX != -1) {
                                    float dist = (x - startedDraggingX);
                                    params.leftMargin = dp(30) + (int) dist;
                                    slideText.setLayoutParams(params);
                                    float alpha = 1.0f + dist / distCanMove;
                                    if (alpha > 1) {
                                        alpha = 1;
                                    } else if (alpha < 0) {
                                        alpha = 0;
                                    }
                                    ViewProxy.setAlpha(slideText, alpha);
                                }
                                // The anchor is taken when the finger reaches the hint's right
                                // edge plus 30; distCanMove becomes half of the panel width minus
                                // the hint width minus 48, for example (400 - 200 - 48) / 2 = 76,
                                // and falls back to 80 when it is not positive or above 80.
                                if (x <= ViewProxy.getX(slideText) + slideText.getWidth() + dp(30)) {
                                    if (startedDraggingX == -1) {
                                        startedDraggingX = x;
                                        distCanMove = (recordPanel.getMeasuredWidth() - slideText.getMeasuredWidth() - dp(48)) / 2.0f;
                                        if (distCanMove <= 0) {
                                            distCanMove = dp(80);
                                        } else if (distCanMove > dp(80)) {
                                            distCanMove = dp(80);
                                        }

                                    }
                                }
                                // Moving back right of the anchor snaps the hint back to margin 30
                                // and full opacity and drops the anchor.
                                if (params.leftMargin > dp(30)) {
                                    params.leftMargin = dp(30);
                                    slideText.setLayoutParams(params);
                                    ViewProxy.setAlpha(slideText, 1);
                                    startedDraggingX = -1;
                                }
                            }
                            // Lets the button draw its pressed state, and returning true consumes
                            // the event so the later MOVE and UP events arrive here.
                            view.onTouchEvent(motionEvent);
                            return true;
                        }
                    });

                }
            } catch (Exception ex) {
            }
        }
        bt_anexo.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View view) {
                onPopupButtonClick(view);
            }
        });
        // The phone card text is filled from Chat_Activity.Fone only when
        // Chat_Activity.teste_menu_fone is true.
        if(Chat_Activity.teste_menu_fone)
            txt_fone.setText(Chat_Activity.Fone);
        // Closing the card clears Chat_Activity.envia_fone and, with an empty text field, puts the
        // audio button back in place of send.
        fechar_card_fone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Chat_Activity.envia_fone=false;
                if (card_fone.getVisibility() != View.GONE) {
                    card_fone.setVisibility(View.GONE);
                    if (edt_mensagem.getText().toString().isEmpty()) {
                        if (audioSendButton.getVisibility() != View.VISIBLE) {
                            audioSendButton.setVisibility(View.VISIBLE);
                        }
                        if (bt_enviar.getVisibility() != View.INVISIBLE) {
                            bt_enviar.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });
    }
    @SuppressLint("RestrictedApi")
    public void onPopupButtonClick(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenuInflater().inflate(R.menu.menu_popup_chat,popup.getMenu());
        if(Chat_Activity.teste_menu_fone)
            popup.getMenu().findItem(R.id.fone).setVisible(true);
        else
            popup.getMenu().findItem(R.id.fone).setVisible(false);
        // In room "10" or "10" + UF, or when Chat_Activity.com_imagem is "nao", image and video
        // are removed if the phone item is allowed; otherwise the attachment button itself is
        // hidden, although the menu for this click still opens.
        if(PreferencesUtil.recuperarPreference(this,"nome_sala").trim().equals("10")||Chat_Activity.com_imagem.equals("nao")||PreferencesUtil.recuperarPreference(this,"nome_sala").trim().equals("10"+UF)){
            if(Chat_Activity.teste_menu_fone){
                bt_anexo.setVisibility(View.VISIBLE);
                popup.getMenu().findItem(R.id.video).setVisible(false);
                popup.getMenu().findItem(R.id.imagem).setVisible(false);

            }else{
                bt_anexo.setVisibility(View.GONE);
            }

        }
        // Force the popup menu to show the item icons
        try {
            // Finds PopupMenu's private "mPopup" helper by reflection and calls its
            // setForceShowIcon(true); if any step throws, the trace is printed and the menu shows
            // without icons.
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field f : fields) {
                if ("mPopup".equals(f.getName())) {
                    f.setAccessible(true);
                    Object menuPopupHelper = f.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // Drops the phone card, restores the chat screen's keyboard mode, opens
                    // Carrega_Videos marked "chat_reservado" with the recipient extras, and closes
                    // this screen.
                    case R.id.video:
                        Chat_Activity.envia_fone=false;
                        if (card_fone.getVisibility() != View.GONE) {
                            card_fone.setVisibility(View.GONE);
                            if (edt_mensagem.getText().toString().isEmpty()) {
                                if (audioSendButton.getVisibility() != View.VISIBLE) {
                                    audioSendButton.setVisibility(View.VISIBLE);
                                }
                                if (bt_enviar.getVisibility() != View.INVISIBLE) {
                                    bt_enviar.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                        Chat_Activity.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        Intent i = new Intent(Dialog_Enviar_Mensagem.this, Carrega_Videos.class);
                        i.putExtra("activity", "chat_reservado");
                        i.putExtra("foto", foto);
                        i.putExtra("nick", Nick);
                        i.putExtra("id", Id_destino);
                        i.putExtra("reservado", Reservado);
                        startActivity(i);
                        Dialog_Enviar_Mensagem.this.finish();
                        return true;
                    // Same card reset as video, but the image picker opens only when the rate
                    // limit and Chat_Activity.getTeste_Foto_Enviando both allow it.
                    case R.id.imagem:
                        Chat_Activity.envia_fone=false;
                        if (card_fone.getVisibility() != View.GONE) {
                            card_fone.setVisibility(View.GONE);
                            if (edt_mensagem.getText().toString().isEmpty()) {
                                if (audioSendButton.getVisibility() != View.VISIBLE) {
                                    audioSendButton.setVisibility(View.VISIBLE);
                                }
                                if (bt_enviar.getVisibility() != View.INVISIBLE) {
                                    bt_enviar.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                        edt_mensagem=findViewById(R.id.emojicon_edit_text);
                        // Stays true when no Config.data_foto time is stored, so the first image
                        // is not limited.
                        boolean envia_foto=true;
                        // Timestamps are parsed and compared as elapsed time; one that does not parse
                        // falls back to comparing the plain yyyyMMddHHmmss digits
                        if(PreferencesUtil.recuperarPreference(activity,Config.data_foto)!=null) {
                            Date d=new Date(System.currentTimeMillis());
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String data_atual = sdf.format(d);
                            String data_ant = PreferencesUtil.recuperarPreference(activity,Config.data_foto);
                            try {
                                // Allowed once five minutes have passed: a stored time 4 minutes
                                // ago gives 240,000 ms, below 300,000, so the notice shows; in the
                                // fallback a digit difference such as 103000 - 102600 = 400 is
                                // also below 500.
                                envia_foto= sdf.parse(data_atual).getTime()-sdf.parse(data_ant).getTime() >= TimeUnit.MINUTES.toMillis(5);
                            } catch (ParseException e) {
                                envia_foto= Long.parseLong(data_atual.replaceAll ("[^0-9]", ""))-Long.parseLong(data_ant.replaceAll ("[^0-9]", "")) >= 500;
                            }
                        }
                        if (envia_foto&&Chat_Activity.getTeste_Foto_Enviando()) {
                            Chat_Activity.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                            Intent i1 = new Intent(Dialog_Enviar_Mensagem.this, Carrega_Imagens.class);
                            i1.putExtra("activity", "chat_reservado");
                            i1.putExtra("foto", foto);
                            i1.putExtra("nick", Nick);
                            i1.putExtra("id", Id_destino);
                            i1.putExtra("reservado", Reservado);
                            startActivity(i1);
                            Dialog_Enviar_Mensagem.this.finish();
                        }else{
                            // The notice goes through SnackBar on the clicked view and falls back
                            // to a Toast if that throws.
                            try {
                                SnackBar.SnackNull( activity, view, activity.getString(R.string.aviso_envio_imagem));
                            } catch (Exception e) {
                                Toast.makeText(activity, activity.getString(R.string.aviso_envio_imagem), Toast.LENGTH_SHORT).show();
                            }
                        }
                        return true;
                    // Turns on Chat_Activity.envia_fone and shows the phone card with the send
                    // button in place of audio; the screen stays open so the message can be sent.
                    case R.id.fone:
                        try {
                        Chat_Activity.envia_fone=true;
                        if (card_fone.getVisibility() != View.VISIBLE) {
                            card_fone.setVisibility(View.VISIBLE);
                            if (audioSendButton.getVisibility() != View.GONE) {
                                audioSendButton.setVisibility(View.GONE);
                            }
                            if (bt_enviar.getVisibility() != View.VISIBLE) {
                                bt_enviar.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception ex) {
                    }
                    return true;
                    default:
                        return true;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        try{
            Chat_Activity.envia_fone=false;
        }catch (Exception ee){}
        try {
            if (card_fone.getVisibility() != View.GONE) {
                card_fone.setVisibility(View.GONE);
                if (edt_mensagem.getText().toString().isEmpty()) {
                    try {
                        if (audioSendButton.getVisibility() != View.VISIBLE) {
                            audioSendButton.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ee) {
                    }
                    if (bt_enviar.getVisibility() != View.INVISIBLE) {
                        bt_enviar.setVisibility(View.INVISIBLE);
                    }
                }
            }else{
                instance=null;
                Chat_Activity.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                Dialog_Enviar_Mensagem.this.finish();

            }
        }catch (Exception e){}
    }
    @Override
    protected void onDestroy() {
        instance=null;
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    /**
     * Stops any message audio that is playing, then builds a new recorder each time: microphone
     * (or the default source if that throws), MPEG-4, the 5-minute and 2 MB limits, HE-AAC at 48
     * kbps from API 16 (AAC at 64 kbps before), and 16 kHz sampling.
     */
    private void startrecord() {
        try {
            if (MediaPlayer_Util.player != null && MediaPlayer_Util.player.isPlaying()) {
                CustomAdapter_Mensagens_RecicleView.Stop();
                MediaPlayer_Util.seekHandler.removeCallbacks(MediaPlayer_Util.run);
                // Stores "a" under "posicao2" when playback was interrupted.
                PreferencesUtil.gravarPreference(this,"posicao2","a");
            }
        } catch (Exception e) {
        }
        mRecorder = new MediaRecorder();
        mRecorder.setOnInfoListener(this);
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        }
        catch(Exception e){
            mRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        }
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setMaxDuration(MAX_INTERVAL_TIME);
        mRecorder.setMaxFileSize(MAX_FILE_SIZE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC);
            mRecorder.setAudioEncodingBitRate(48000);
        } else {
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setAudioEncodingBitRate(64000);
        }
        mRecorder.setAudioSamplingRate(16000);
        // Also sets Nome_Audio, which finishRecord later passes to Chat_Activity.
        mOutputFile = getOutputFile();
        // Creates the audio folder if it is missing; the result of mkdirs is not checked.
        mOutputFile.getParentFile().mkdirs();
        mRecorder.setOutputFile(mOutputFile.getAbsolutePath());

        // If prepare() or start() fails, the recorder is released, no timer starts and the input
        // row stays visible.
        try {
            mRecorder.prepare();
            // startTime is taken after prepare and before start, and both finishRecord's minimum
            // length and the timer label count from it.
            startTime = System.currentTimeMillis();
            try {
                mRecorder.start();
            } catch (Exception er) {
                mRecorder.release();
                mRecorder = null;
                return;
            }
            // The first tick comes after 1 s and then once per second; a new Timer is made per
            // recording because stoprecord cancels the old one.
            timer = new Timer();
            MyTimerTask myTimerTask = new MyTimerTask();
            timer.schedule(myTimerTask, 1000, 1000);
            // While recording, the text field, emoji button and send button are hidden and the
            // record panel takes their place.
            edt_mensagem.setVisibility(View.INVISIBLE);
            emojiButton.setVisibility(View.INVISIBLE);
            bt_enviar.setVisibility(View.INVISIBLE);
            linear_rec.setVisibility(View.VISIBLE);
            Log.d("Voice Recorder", "started recording to " + mOutputFile.getAbsolutePath());
        } catch (IOException e) {
            Log.e("Voice Recorder", "prepare() failed " + e.getMessage());
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * Runs on the Timer's background thread and posts only the label update to the UI thread.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // Formats minutes within the hour and seconds within the minute: 75,000 ms gives 1
            // minute and 75 - 60 = 15 seconds, shown as "01:15".
            timeInMilliseconds = System.currentTimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            @SuppressLint("DefaultLocale") final String hms = String.format("%02d:%02d", TimeUnit.MILLISECONDS
                    .toMinutes(updatedTime)
                    - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(updatedTime)),
                    TimeUnit.MILLISECONDS.toSeconds(updatedTime)
                            - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(updatedTime)));
            long sec = TimeUnit.MILLISECONDS.toSeconds(updatedTime)
                    - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(updatedTime));
            System.out.println(sec + " hms " + hms);
            Dialog_Enviar_Mensagem.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (recordTimeText != null) {
                            recordTimeText.setText(hms);
                        }
                    } catch (Exception ee) {
                    }
                }
            });
        }
    }

    @SuppressLint("SetTextI18n")
    private void stoprecord() {
        edt_mensagem.setVisibility(View.VISIBLE);
        emojiButton.setVisibility(View.VISIBLE);
        bt_enviar.setVisibility(View.VISIBLE);
        linear_rec.setVisibility(View.GONE);
        try {
            Thread.sleep(400);
            try {
                if (mRecorder != null) {
                    // stop() throws a RuntimeException when no valid data was recorded, for
                    // example right after start(). It is ignored, and mRecorder is still
                    // released and nulled here.
                    try {
                        mRecorder.stop();
                    } finally {
                        mRecorder.release();
                        mRecorder = null;
                    }
                }
            } catch (RuntimeException ignored) {
            }
            // Cancelling stops further ticks; any update already posted may still set the label
            // once more.
            if (timer != null) {
                timer.cancel();
            }
            // Resets the label to "00:00" unless it already shows that.
            if(recordTimeText.getText().toString().equals("00:00")){
            }else {
                recordTimeText.setText("00:00");
            }
        } catch (InterruptedException e) {
        }
    }
    /**
     * Used when the slide passes the cancel distance; the later release then finds mRecorder null
     * and Enviar_Audio false, so nothing is sent.
     */
    private void cancelRecord() {
        stoprecord();
        if (mOutputFile != null) {
            mOutputFile.delete();
        }
    }
    private void finishRecord() {
        // Captured before stoprecord nulls mRecorder, so a press whose recording never started
        // does not count as a recording.
        boolean gravando = mRecorder != null;
        stoprecord();
        if(Enviar_Audio && gravando) {
            // The elapsed time includes stoprecord's 400 ms pause, so a press held for about 700
            // ms already reaches 1100 and is sent, while a shorter one has its file deleted.
            long intervalTime = System.currentTimeMillis() - startTime;
            if (intervalTime < MIN_INTERVAL_TIME) {
                if (mOutputFile != null) {
                    mOutputFile.delete();
                }
            } else {
                try {
                    // Registers the file with the media store under its name minus ".m4a", the app
                    // name as album, the recipient nick as artist and the measured duration; any
                    // RuntimeException is ignored and the send still goes ahead.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.TITLE, Nome_Audio.substring(0, Nome_Audio.length() - 4));
                    values.put(MediaStore.Audio.AudioColumns.ALBUM, getString(R.string.app_name));
                    values.put(MediaStore.Audio.AudioColumns.ARTIST, Nick);
                    values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, true);
                    values.put(MediaStore.Audio.AudioColumns.DURATION, intervalTime);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/m4a");
                    values.put(MediaStore.MediaColumns.DATA, mOutputFile.getAbsolutePath());
                    Dialog_Enviar_Mensagem.this.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                } catch (RuntimeException e) {
                }
                vibrate();
                edt_mensagem.setEnabled(false);
                // These four Chat_Activity fields must be set before envia_audio runs, since that
                // is the only way this screen hands the recording over.
                Chat_Activity.para_envio_audio = Id_destino;
                Chat_Activity.fala_para_envio_audio = Nick;
                Chat_Activity.nome_audio = Nome_Audio;
                Chat_Activity.reservado_audio = reservado;
                envia_audio.run();
                Dialog_Enviar_Mensagem.this.finish();
            }
        }
    }
    /**
     * A 100 ms buzz at amplitude 10 from API 26, or the older 100 ms call below it; any failure is
     * ignored.
     */
    private void vibrate() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(100, 10));
            } else {
                ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
            }
        } catch (Exception ignored) {
        }
    }
    /**
     * Names each file from the stored id_cadastro and a millisecond timestamp, such as
     * "<id>_yyyyMMdd_HHmmssSSS.m4a", under a folder named after the app inside the external
     * storage root.
     */
    private File getOutputFile() {
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US);
        Nome_Audio=Id_Cadastro+"_"+s.format(new Date())+".m4a";
        String ROOT = Environment.getExternalStorageDirectory().getAbsoluteFile().toString();
        String path = ROOT + File.separator + getString(R.string.app_name) + File.separator + getString(R.string.app_name)+" "+getString(R.string.audios)+File.separator;
        return new File(path+Nome_Audio);
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_UP, 0, 0, 0);
            audioSendButton.dispatchTouchEvent(motionEvent);
            audioSendButton.setEnabled(false);
            Log.e("Maximum Duration", "Maximum Duration Reached");
        }
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
            MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_UP, 0, 0, 0);
            audioSendButton.dispatchTouchEvent(motionEvent);
            audioSendButton.setEnabled(false);
            Log.e("Maximum File size", "Maximum File size Reached");
        }
    }
    /**
     * Recording starts only when both external storage writing and audio recording are granted.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(this, RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // Both permissions are asked for in one request with PERMISSION_REQUEST_CODE.
        ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, PERMISSION_REQUEST_CODE);
    }

    /**
     * Opens PermissionsActivity for the given permissions with request code 0.
     */
    private void startPermissionsActivity(String[] permission) {
        PermissionsActivity.startActivityForResult(this, 0, permission);
    }

}
