/*
 * Runs a private one-to-one chat screen: onCreate reads the local profile from the database and
 * the contact from Intent extras, then wires the composer, the audio recorder and two lists, and
 * onCreateOptionsMenu asks the server about blocking before InicioChat loads the latest page.
 * Newer messages come in through BuscarMensagens or the static Carregar helper, which skip ids
 * already listed (Verificar_Mensagem), scroll to the bottom when the user is there and otherwise
 * raise an unread badge, while scrolling to the top pulls older pages. Text, phone, image, video
 * and audio sends all become Enviar_Mensagens items queued in adapter_envio. Almost all state sits
 * in static fields so static helpers and other classes reach the live screen; onCreate and
 * onResume point activity, instance and context at this object, and several exit paths clear
 * instance. Every request is tagged "Volley_chat" and is queued only while instance is non-null,
 * and onDestroy cancels that tag.
 */
package calvitia.spicychat;

import Classes.diversas.adapter.Adapter_Enviar_Mensagens_Reservado;
import Classes.diversas.adapter.CustomAdapter_Chat_Reservado_RecicleView2;
import Classes.diversas.bancos.DBAdapter;
import Classes.diversas.model.Cadastro;
import Classes.diversas.model.Enviar_Mensagens;
import Classes.diversas.model.Mensagens;
import Classes.diversas.util.AlertaDialog;
import Classes.diversas.util.Config;
import Classes.diversas.util.Converte_Imagens;
import Classes.diversas.util.Diversas;
import Classes.diversas.util.FrameLayoutFixed;
import Classes.diversas.util.ImagemCircular;
import Classes.diversas.util.MediaPlayer_Util;
import Classes.diversas.util.NotificationUtils;
import Classes.diversas.util.PermissionsChecker;
import Classes.diversas.util.PreferencesUtil;
import Classes.diversas.util.SnackBar;
import Classes.diversas.util.Urls;
import Classes.diversas.util.VerificaConexao;
import Classes.diversas.util.ViewProxy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import dmax.dialog.SpotsDialog;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class Chat_Reservado_Activity extends AppCompatActivity implements MediaRecorder.OnInfoListener {

    /**
     * Used both as a preference key and as its busy value: set to itself while InicioChat or
     * BuscarMensagens waits for the server, and back to "nao" on an answer or an error; onCreate
     * starts it at "nao".
     */
    public static String buscando = "buscando";
    /**
     * activity, instance and context point at the live screen so static members and other classes
     * can reach it; instance is cleared on exit, and every request here is queued only while it is
     * non-null.
     */
    public static Activity activity;
    public static Chat_Reservado_Activity instance;

    public static String Id_Destino;
    public static String Sexo;
    public static String Status;
    static String Status_Perfil;
    /**
     * Set true by Enviar_Mensagem; BuscarMensagens plays the new-message alert only while it is
     * false.
     */
    public static Boolean eu_enviando;
    public static CoordinatorLayout coordinatorLayout;
    public static RecyclerView.SmoothScroller smoothScroller;
    public static Mensagens men;
    /**
     * Index of the last list item, recomputed before each auto-scroll as getItemCount() - 1.
     */
    public static int cont_adapter;
    public static Enviar_Mensagens env;
    public static Uri stringMediaPath;
    public static EmojiconEditText edt_mensagem;
    public static LinearLayoutManager layoutManager;
    public static LinearLayoutManager layoutManager_envia;
    public static ImageButton fab_contador;
    /**
     * The list adapter keeps its items in the static modelList of its class, which Excluir_Men and
     * Verificar_Mensagem read directly.
     */
    public static CustomAdapter_Chat_Reservado_RecicleView2 adapter;
    public static Adapter_Enviar_Mensagens_Reservado adapter_envio;
    public static String mensagem_envio_normal, mensagem_envio_arquivo, mensagem_envio_audio;
    /**
     * True while the last item is visible (set by the scroll listener and the unread button); new
     * messages then auto-scroll, otherwise they only raise the unread badge.
     */
    public static Boolean rolar_barra;
    /**
     * Gates Carrega_Mensagens_Antigas: cleared when a request starts and on an empty page, set
     * again when a page is applied or when the user scrolls back to the bottom.
     */
    public static Boolean antigas = true;
    private static RecyclerView recyclerView_envia;
    public static Handler UIHandler = new Handler(Looper.getMainLooper());

    ProgressBar pg;
    private static JSONArray jArray;

    public static TextView txt_contador;
    static TextView txt_header_on;
    EmojIconActions emojIcon;
    private static Toolbar toolbar;
    private static ImagemCircular roundedImage;
    private static ImageButton audioSendButton;
    private static ImageButton btn_anexos;
    private ProgressBar pb;
    private AlertDialog pDialog;
    FrameLayoutFixed linear_rec;
    private static RecyclerView recyclerView;
    private AdView adView_1;
    private LinearLayout linear_anuncio;
    private static Context context;
    int posicao;


    /**
     * Page sizes for the latest and the older loads, kept as strings for the POST body and parsed
     * back with Integer.valueOf to spot a short last page, e.g. 12 rows < 20.
     */
    private static String Limit1 = "20", Limit2 = "20";
    private DBAdapter datasource;
    static ImageView img_header_titulo;
    static TextView txt_header_titulo;
    RelativeLayout card;
    CardView card2;

    private static String Id_Cadastro, Nick_Local, Link_Local, Sexo_Local, Interesse_Local, Men_Status_Local, Data_Nascimento_Local, Fone, Nick;
    private static Boolean Enviar_Audio;

    private ImageLoader imageLoader;
    private Cadastro cadastro;


    private Timer timer1;
    /**
     * Recordings shorter than this many milliseconds are deleted instead of sent (finishRecord);
     * 50000 * 10 = 500,000 ms, about 8 min 20 s, is the recorder's maximum duration and 3,000,000
     * bytes its maximum file size, and reaching either is reported to onInfo.
     */
    private final int MIN_INTERVAL_TIME = 1100;
    private final int MAX_INTERVAL_TIME = 50000 * 10;
    private final int MAX_FILE_SIZE = 3000000 * 1; // 3 mb


    private static String FCM_LOCAL, FCM_DESTINO;
    private MediaRecorder mRecorder;
    public static DrawerLayout tela_wallpaper;
    static String Reservado;

    ImageView img;
    public static String nome_audio;

    private static CardView card_fone;
    private static TextView txt_fone;
    private static ImageButton fechar_card_fone;
    private static String fone;


    /**
     * The first back press sets this and a task delayed by 2000 ms clears it; a second press
     * inside that window leaves the screen.
     */
    boolean doubleBackToExitPressedOnce = false;

    private static String Nome_Sala;
    /**
     * Scratch result of Verificar_Mensagem, reset to true on each call.
     */
    static Boolean teste_mensagem = true;
    /**
     * True when the local profile holds a usable phone number; only then does the attachment popup
     * show its phone item.
     */
    public static Boolean teste_menu_fone = false;
    private static File mOutputFile;
    private static String Link;

    /**
     * When true, the next send posts the local phone number as a phone-type message even with an
     * empty text field; each path that closes the phone card resets it.
     */
    public static Boolean envia_fone = false;

    static ImageButton bt_cancelar;
    static ImageView bt_enviar, emojiButton;

    public static ProgressBar pb_send;
    public static String id;
    static PermissionsChecker checker;
    /**
     * True while InicioChat waits; the scroll listener ignores idle events meanwhile, so inserting
     * the first page does not trigger older loads or bottom detection.
     */
    static Boolean recebendo = false;

    static Call<String> call;

    static TimerTask myTimerTask;

    public static String id_teste;
    static RelativeLayout relative_info;
    public static String id_menor;
    static Timer timer2;


    static StringRequest string_ExcluirMensagem;
    static StringRequest string_BuscarMensagens;
    private View slideText;
    /**
     * Slide-to-cancel state: -1 means the drag has not been anchored yet; distCanMove is the
     * leftward distance in pixels that cancels, starting at 80 and recomputed when the drag is
     * anchored.
     */
    private float startedDraggingX = -1;
    private float distCanMove = dp(80);
    private View recordPanel;
    private TextView recordTimeText;
    /**
     * Wall-clock time taken just before MediaRecorder.start(); finishRecord and MyTimerTask
     * measure elapsed time from it.
     */
    private long startTime = 0L;
    static String Nome_Audio;

    /**
     * Number of new messages received while the user is away from the bottom, shown in
     * txt_contador; reset to 0 whenever the list reaches its end.
     */
    static int contador;
    /**
     * Written on each idle scroll; the second one receives the last visible position, which is
     * compared with the last index.
     */
    private static int currentFirstVisibleItem;
    private static int currentVisibleItemCount;

    //menu
    static Menu mOptionsMenu;
    private Menu menu;

    /**
     * Id of the newest listed message, sent as id_maior by BuscarMensagens; reset to "0" on exit
     * and in onDestroy.
     */
    public static String id_mensagem_maior = "0";

    //verificar bloqueio
    static StringRequest postRequest;
    /**
     * Holds the older-messages request; postRequest is reused by the block check and by
     * InicioChat.
     */
    static StringRequest postRequest2;

    /**
     * Numerator of the scroll speed in ms per pixel before division by screen density: at 400 and
     * 480 dpi each pixel takes about 0.83 ms.
     */
    public static float SPEED = 400;
    static Handler handler;


    /**
     * The factor is 1, so the value is only rounded up and used as raw pixels: dp(80) = 80,
     * dp(30.2) = 31.
     */
    public static int dp(float value) {
        return (int) Math.ceil(1 * value);
    }

    /**
     * Posts to a Handler bound to the main Looper, so it can be called from any thread; the
     * runnable runs later on the UI thread.
     */
    public static void runOnUI(Runnable runnable) {
        UIHandler.post(runnable);
    }


    /**
     * Shows a temporary subtitle and, 3 s later, restores the one derived from Status_Perfil. The
     * Timer thread cannot touch views, so the task posts through a Handler created here on the
     * caller's thread, which therefore needs a Looper; call this from the UI thread. Each call
     * schedules one more task on the shared timer2.
     */
    public static void setSubTitle(String texto) {

        toolbar.setSubtitle(texto);
        handler = new Handler();

        myTimerTask = new TimerTask() {
            @Override
            public void run() {

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Same mapping as in onCreate: "on" shows Status only when it is
                        // non-empty, "off" shows offline, "exc" shows the deactivated-account
                        // text; any other value leaves the temporary text in place.
                        if (Status_Perfil != null) {
                            try {
                            switch (Status_Perfil) {
                                case "on":
                                    if (Status != null && !Status.isEmpty())
                                        toolbar.setSubtitle(Status);
                                    break;
                                case "off":
                                    toolbar.setSubtitle("offline");
                                    break;
                                case "exc":
                                    toolbar.setSubtitle(context.getString(R.string.conta_desativada));
                                    break;
                            }
                        } catch (Exception | OutOfMemoryError e) {}

                        }
                    }
                });
            }
        };


        // timer2 is created once and reused; schedule with a single delay runs the task once after
        // 3000 ms.
        if (timer2 == null) {
            timer2 = new Timer();
        }
        timer2.schedule(myTimerTask, 3000);
    }

    /**
     * Delegates leaving to Diversas with the stored activity, then clears instance so pending
     * callbacks stop queuing requests.
     */
    public static void Sair() {
        Diversas.Sair_Reservado(activity);
        instance = null;
    }

    /**
     * Static exit used when the conversation was deleted: shows a toast, opens the conversation
     * list through the stored activity and finishes it.
     */
    public static void Sair_Conversa_Excluida() {
        Toast.makeText(context, context.getString(R.string.conversa_excluida), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(activity, Conversas_Reservadas_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();

    }


    /**
     * Removes the listed message whose trimmed id equals the given one, reading the adapter's
     * static modelList; nothing happens when the adapter or the list is null.
     */
    public static void Excluir_Men(final String id) {

        if (adapter != null && CustomAdapter_Chat_Reservado_RecicleView2.modelList != null) {
            for (int contator = 0; contator < adapter.getItemCount(); contator++) {

                if (CustomAdapter_Chat_Reservado_RecicleView2.modelList.get(contator).getId().trim().equals(id.trim())) {

                    adapter.removerItem(contator);
                    Log.e("Removeu", "posição = " + String.valueOf(contator));

                }
            }
        }


    }

    /**
     * Shows the attachment menu anchored on the given button, with phone, image and video items.
     * The phone item is visible only when teste_menu_fone is true; image and video leave phone
     * mode and open the pickers.
     */
    public void onPopupButtonClick(View button) {
        PopupMenu popup = new PopupMenu(context, button);
        popup.getMenuInflater().inflate(R.menu.menu_popup_chat, popup.getMenu());

        if (teste_menu_fone)
            popup.getMenu().findItem(R.id.fone).setVisible(true);
        else
            popup.getMenu().findItem(R.id.fone).setVisible(false);


        //força a exibição dos ícones no popup
        try {
            // PopupMenu hides item icons by default; this finds its private mPopup helper by
            // reflection and calls setForceShowIcon(true). Any failure is printed and the popup
            // still opens, just without icons.
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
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

        // The listener is attached after show(); item clicks arrive later on the UI thread, so
        // none are lost by this order.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {


                switch (item.getItemId()) {

                    case R.id.fone:
                        try {

                            // Phone mode: the send button replaces the audio button while the card
                            // is shown, so the number can be sent with an empty text field.
                            envia_fone = true;


                            if (card_fone.getVisibility() != View.VISIBLE) {
                                card_fone.setVisibility(View.VISIBLE);

                                if (audioSendButton.getVisibility() != View.GONE)
                                    audioSendButton.setVisibility(View.GONE);

                                if (bt_enviar.getVisibility() != View.VISIBLE)
                                    bt_enviar.setVisibility(View.VISIBLE);

                            }

                        } catch (Exception | OutOfMemoryError e) {
                        }
                        break;
                    case R.id.imagem:
                        // Image and video first leave phone mode; the audio button comes back only
                        // when the text field is empty, since typed text keeps the send button.
                        envia_fone = false;

                        if (card_fone.getVisibility() != View.GONE) {
                            card_fone.setVisibility(View.GONE);

                            if (edt_mensagem.getText().toString().isEmpty()) {

                                if (audioSendButton.getVisibility() != View.VISIBLE)
                                    audioSendButton.setVisibility(View.VISIBLE);

                                if (bt_enviar.getVisibility() != View.INVISIBLE)
                                    bt_enviar.setVisibility(View.INVISIBLE);

                            }
                        }

                        // The image picker receives the contact's nick, photo link and id plus the
                        // fixed "activity" value.
                        edt_mensagem = findViewById(R.id.emojicon_edit_text);
                        Intent intent = new Intent(Chat_Reservado_Activity.this, Carrega_Imagens.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        intent.putExtra("activity", "conversa_privada");
                        intent.putExtra("nick", Nick);
                        intent.putExtra("foto", Link);
                        intent.putExtra("id", Id_Destino);
                        startActivity(intent);
                        break;
                    case R.id.video:
                        envia_fone = false;

                        if (card_fone.getVisibility() != View.GONE) {
                            card_fone.setVisibility(View.GONE);

                            if (edt_mensagem.getText().toString().isEmpty()) {

                                if (audioSendButton.getVisibility() != View.VISIBLE)
                                    audioSendButton.setVisibility(View.VISIBLE);

                                if (bt_enviar.getVisibility() != View.INVISIBLE)
                                    bt_enviar.setVisibility(View.INVISIBLE);

                            }

                        }

                        // Same extras as the image picker, for the video picker.
                        edt_mensagem = findViewById(R.id.emojicon_edit_text);
                        Intent video = new Intent(Chat_Reservado_Activity.this, Carrega_Videos.class);
                        video.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        video.putExtra("activity", "conversa_privada");
                        video.putExtra("nick", Nick);
                        video.putExtra("foto", Link);
                        video.putExtra("id", Id_Destino);
                        startActivity(video);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Setup order matters: the static references and views are bound before anything uses them,
     * the adapters exist before the scroll listener reads them, and the network flow itself starts
     * only in onCreateOptionsMenu.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat);

        // permitAll lifts the StrictMode thread policy, so disk or network work on the main thread
        // is not flagged or stopped.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        //Chama variaveis iniciais.
        activity = Chat_Reservado_Activity.this;
        instance = Chat_Reservado_Activity.this;
        context = Chat_Reservado_Activity.this;

        // If the Application is not a CustomApplication the cast throws and imageLoader stays
        // null; it is then handed to the adapter as null.
        try {
            imageLoader = ((CustomApplication) getApplication()).getImageLoader();
        } catch (Exception e) {
        }
        checker = new PermissionsChecker(Chat_Reservado_Activity.this);
        edt_mensagem = (EmojiconEditText) findViewById(R.id.emojicon_edit_text);
        linear_anuncio = (LinearLayout) findViewById(R.id.linerAnuncio);
        linear_rec = (FrameLayoutFixed) findViewById(R.id.record_panel);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
        emojiButton = (ImageView) findViewById(R.id.emoji_btn);
        bt_enviar = (ImageView) findViewById(R.id.submit_btn);
        bt_cancelar = (ImageButton) findViewById(R.id.bt_cancelar);
        pb_send = (ProgressBar) findViewById(R.id.prog_send);


        card = (RelativeLayout) findViewById(R.id.card);
        card2 = (CardView) findViewById(R.id.card2);
        relative_info = (RelativeLayout) findViewById(R.id.relative_info);
        img_header_titulo = (ImageView) findViewById(R.id.imgIcone);
        txt_header_titulo = (TextView) findViewById(R.id.txtTitulo);
        txt_header_on = (TextView) findViewById(R.id.txtOn);
        txt_contador = (TextView) findViewById(R.id.txt_contador);
        fab_contador = (ImageButton) findViewById(R.id.fab_contador);
        btn_anexos = (ImageButton) findViewById(R.id.bt_anexo);
        pb = (ProgressBar) findViewById(R.id.b_pro_chat);
        pg = (ProgressBar) findViewById(R.id.toolbar_progress_bar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_layour_recycler);
        tela_wallpaper = (DrawerLayout) findViewById(R.id.drawer_layout);
        card_fone = (CardView) findViewById(R.id.fone_card);
        txt_fone = (TextView) findViewById(R.id.txtFone);
        fechar_card_fone = (ImageButton) findViewById(R.id.img_fecha);
        recyclerView_envia = (RecyclerView) findViewById(R.id.recycler_view_envia);


        int sdk = Build.VERSION.SDK_INT;

        //Seta background
        String preference_back = PreferencesUtil.recuperarPreference(Chat_Reservado_Activity.this, "papel_parede_reservado");

        // With no saved preference the default wallpaper is used; otherwise the stored string is
        // parsed as a drawable resource id. A bad number or an unknown id is swallowed and the
        // layout's own background stays; setBackgroundDrawable covers API levels below JELLY_BEAN.
        try {

            if (preference_back == null) {
                if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                    tela_wallpaper.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.painel_reservado));
                } else {
                    tela_wallpaper.setBackground(ContextCompat.getDrawable(context, R.drawable.painel_reservado));
                }
            } else {
                if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                    tela_wallpaper.setBackgroundDrawable(ContextCompat.getDrawable(context, Integer.valueOf(PreferencesUtil.recuperarPreference(Chat_Reservado_Activity.this, "papel_parede_reservado"))));

                } else {
                    tela_wallpaper.setBackground(ContextCompat.getDrawable(context, Integer.valueOf(PreferencesUtil.recuperarPreference(Chat_Reservado_Activity.this, "papel_parede_reservado"))));

                }
            }
        } catch (Exception | OutOfMemoryError e) {
        }

        btn_anexos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Chat_Reservado_Activity.this.onPopupButtonClick(v);
            }
        });

        // Scroller used for auto-scrolling: calculateSpeedPerPixel returns SPEED / densityDpi
        // milliseconds per pixel, so each pixel takes less time on denser screens.
        smoothScroller = new LinearSmoothScroller(context) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                final float MILLISECONDS_PER_INCH = SPEED / displayMetrics.densityDpi;
                return MILLISECONDS_PER_INCH;
            }
        };


        layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the newest messages at the bottom and anchors the view there
        // when few items exist.
        layoutManager.setStackFromEnd(true);

        //carrega recycleview
        adapter = new CustomAdapter_Chat_Reservado_RecicleView2(this, new ArrayList<Mensagens>(0), activity, imageLoader);
        // The adapter starts empty; every later insert, removal and id check goes through it or
        // its static modelList.
        recyclerView.swapAdapter(adapter, true);
        recyclerView.setLayoutManager(layoutManager);


        // Horizontal strip of outgoing items; its adapter's static modelList is cleared after
        // construction so the queue starts empty for this conversation.
        layoutManager_envia = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        //carrega o recycleview_envio
        adapter_envio = new Adapter_Enviar_Mensagens_Reservado(this, new ArrayList<Enviar_Mensagens>(0));
        recyclerView_envia.swapAdapter(adapter_envio, true);
        recyclerView_envia.setLayoutManager(layoutManager_envia);
        Adapter_Enviar_Mensagens_Reservado.modelList.clear();


        // Fresh screen: auto-scroll on, older loads allowed, unread count zero and the busy flag
        // idle.
        rolar_barra = true;
        antigas = true;
        contador = 0;

        PreferencesUtil.gravarPreference(context, buscando, "nao");

        recordPanel = findViewById(R.id.record_panel);
        slideText = findViewById(R.id.slideText);
        recordTimeText = (TextView) findViewById(R.id.recording_time_text);
        audioSendButton = (ImageButton) findViewById(R.id.chat_audio_send_button);
        final View rootView = findViewById(R.id.root_view);
        // Toggles edt_mensagem between the emoji panel and the keyboard, swapping the button icon
        // between the two given drawables.
        emojIcon = new EmojIconActions(this, rootView, edt_mensagem, emojiButton);
        emojIcon.ShowEmojIcon();
        emojIcon.setIconsIds(R.drawable.ic_keyboard_black_24dp, R.drawable.ic_insert_emoticon_black_24dp);

        // The database stays open for the screen's lifetime and is closed in onDestroy.
        datasource = new DBAdapter(this);
        datasource.open();


        // Row 1 holds the local profile. Any failure leaves these fields null; onCreateOptionsMenu
        // then leaves the screen because Id_Cadastro is null.
        try {
            //Pega dados locais
            cadastro = datasource.getCadastro(1);
            Id_Cadastro = cadastro.getId_cadastro();
            Nick_Local = cadastro.getNick();
            Link_Local = cadastro.getLink();
            Sexo_Local = cadastro.getSexo();
            Interesse_Local = cadastro.getInteresse();
            Men_Status_Local = cadastro.getStatus();
            Data_Nascimento_Local = cadastro.getIdade();
            Fone = cadastro.getFone();

            // The phone counts only when it is non-null, non-empty and not the literal text
            // "null", e.g. a stored "null" keeps the phone item hidden.
            if (Fone != null && !Fone.isEmpty() && !Fone.equals("null")) {
                teste_menu_fone = true;
                txt_fone.setText(Fone);
            } else
                teste_menu_fone = false;

        } catch (Exception | OutOfMemoryError e) {
        }


        // Own push token: the saved "fcm" preference, trimmed, when present, otherwise asked from
        // Diversas.FCM_ID; a failure leaves it null, and the send methods later turn null into an
        // empty string.
        if (PreferencesUtil.recuperarPreference(Chat_Reservado_Activity.this, "fcm") != null)
            FCM_LOCAL = PreferencesUtil.recuperarPreference(Chat_Reservado_Activity.this, "fcm").trim();
        else {

            try {
                FCM_LOCAL = Diversas.FCM_ID(activity);
            } catch (Exception e) {
            }
        }

        // Contact data comes only from the Intent; Nome_Sala and Id_Destino both take the
        // "id_destino" extra, and "id" is used below as a notification id.
        Intent i = getIntent();
        Nick = i.getStringExtra("nick");
        Link = i.getStringExtra("link");
        Nome_Sala = i.getStringExtra("id_destino");
        Id_Destino = i.getStringExtra("id_destino");
        Status = i.getStringExtra("status");
        Status_Perfil = i.getStringExtra("status_perfil");
        Sexo = i.getStringExtra("sexo");
        Reservado = i.getStringExtra("reservado");
        FCM_DESTINO = i.getStringExtra("fcm");
        String id = i.getStringExtra("id");

        try {
            // Stores the contact's token in preferences; a failing write is ignored.
            PreferencesUtil.gravarPreference(context, "fcm_destino", FCM_DESTINO);
        } catch (Exception e) {
        }

        // Resets the contact's "pos_" preference to "0" on every open; ExcluirConversa removes the
        // same key.
        PreferencesUtil.gravarPreference(context, "pos_" + Id_Destino, "0");
        // The own id and the room name are saved here and again in onResume.
        if (Id_Cadastro != null) {
            PreferencesUtil.gravarPreference(this, "id_cadastro", Id_Cadastro.trim());
        }
        if (Nome_Sala != null) {
            PreferencesUtil.gravarPreference(this, "nome_sala", Nome_Sala.trim());
        }
        //Apaga barra de notificação da mensagem se houver
        if (id != null) {
            // The id must parse as an integer to clear that notification; a non-numeric id is
            // ignored.
            try {
                //apaga notificação
                NotificationUtils.apagaNotificacao(context, Integer.valueOf(id.trim()));
                Log.e(" Apagar id: ", id);
            } catch (Exception | OutOfMemoryError e) {
            }
        }

        toolbar.setTitle(Nick);
        setSupportActionBar(toolbar);

        // Initial subtitle from the profile state; any other value, or "on" with an empty Status,
        // leaves no subtitle.
        if (Status_Perfil != null) {
            try {
                switch (Status_Perfil) {
                    case "on":
                        if (Status != null && !Status.isEmpty())
                            toolbar.setSubtitle(Status);
                        break;
                    case "off":
                        toolbar.setSubtitle("offline");
                        break;
                    case "exc":
                        toolbar.setSubtitle(getString(R.string.conta_desativada));
                        break;
                }
            } catch (Exception e) {
            }
        }


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        // Off-screen ImageView used only to build the 40 x 40 round toolbar logo; it is never
        // added to the layout.
        img = new ImageView(this);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);

        try {


            // A real photo link is downloaded; a null link or the default profile-picture address
            // falls through to a round initial-letter avatar.
            if (Link != null && !Link.equals("http://app.example/app/imagens_perfil/perfil.jpg")) {

                //Pega a imagem da internet
                imageLoader.displayImage(Link, img, new ImageLoadingListener() {
                    // All four callbacks end in setLogo; start, failure and cancel first put the
                    // bundled default picture into img so there is a bitmap to resize.
                    @Override
                    public void onLoadingStarted(String s, View view) {

                        //seta imagem padrão no imageview
                        img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.perfil));

                        //Redimenciona o imageview
                        roundedImage = new ImagemCircular(Converte_Imagens.redimencionaBitmap(Chat_Reservado_Activity.this, ((BitmapDrawable) img.getDrawable()).getBitmap(), 40, 40));
                        //coloca imageview na toolbar
                        getSupportActionBar().setLogo(roundedImage);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                        //seta imagem padrão no imageview
                        img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.perfil));

                        //Redimenciona o imageview
                        roundedImage = new ImagemCircular(Converte_Imagens.redimencionaBitmap(Chat_Reservado_Activity.this, ((BitmapDrawable) img.getDrawable()).getBitmap(), 40, 40));
                        //coloca imageview na toolbar
                        getSupportActionBar().setLogo(roundedImage);

                    }

                    // Uses the drawable now held by img rather than the bitmap argument, and needs
                    // it to be a BitmapDrawable for the cast.
                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                        //Redimenciona o imageview
                        roundedImage = new ImagemCircular(Converte_Imagens.redimencionaBitmap(Chat_Reservado_Activity.this, ((BitmapDrawable) img.getDrawable()).getBitmap(), 40, 40));
                        //coloca imageview na toolbar
                        getSupportActionBar().setLogo(roundedImage);

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        //seta imagem padrão no imageview
                        img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.perfil));

                        //Redimenciona o imageview
                        roundedImage = new ImagemCircular(Converte_Imagens.redimencionaBitmap(Chat_Reservado_Activity.this, ((BitmapDrawable) img.getDrawable()).getBitmap(), 40, 40));
                        //coloca imageview na toolbar
                        getSupportActionBar().setLogo(roundedImage);

                    }
                });
            } else {

                // Initial avatar: the first letter of the trimmed nick, drawn white and
                // upper-cased on a round tile coloured by Diversas.RetornaCor from the contact id.
                // A null or empty nick throws and the outer catch leaves the toolbar without a
                // logo.
                String c = Nick.trim().toString();
                String inicial = c.substring(0, 1);

                //letras a imagem padrão de acordo com a Inicial
                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .textColor(Color.WHITE)
                        .useFont(Typeface.DEFAULT)
                        .fontSize(40) /* size in px */
                        .bold()
                        .toUpperCase()
                        .endConfig()
                        .buildRound(inicial, Diversas.RetornaCor(this, Id_Destino));

                //coloca a imagem na imageview
                img.setImageBitmap(Diversas.drawableToBitmap(drawable));
                //Redimenciona o imageview
                roundedImage = new ImagemCircular(Converte_Imagens.redimencionaBitmap(Chat_Reservado_Activity.this, ((BitmapDrawable) img.getDrawable()).getBitmap(), 40, 40));
                //coloca imageview na toolbar
                getSupportActionBar().setLogo(roundedImage);
            }
        } catch (Exception | OutOfMemoryError e) {
        }


        //Monitora campo
        edt_mensagem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Picks which button sits right of the field: any text shows send; with empty
                // text, send stays while the phone card is open or the microphone permission is
                // missing, otherwise the audio button returns.
                if (edt_mensagem.getText().toString().isEmpty() == false) {

                    //muda imagem
                    if (audioSendButton.getVisibility() != View.GONE)
                        audioSendButton.setVisibility(View.GONE);

                    bt_enviar.setVisibility((View.VISIBLE));

                } else if (edt_mensagem.getText().toString().isEmpty()) {

                    // Phone card open: the send button must stay so the number can go with no
                    // text.
                    if (card_fone.getVisibility() != View.GONE) {
                        if (audioSendButton.getVisibility() != View.GONE) {

                            audioSendButton.setVisibility(View.GONE);
                            bt_enviar.setVisibility((View.VISIBLE));
                        }
                    } else {
                        if (checker.lacksPermissions(Config.PERMISSIONS_AUDIO)) {

                            //muda imagem audio
                            audioSendButton.setVisibility(View.GONE);
                            bt_enviar.setVisibility((View.VISIBLE));

                        } else {

                            //muda imagem envia
                            if (audioSendButton.getVisibility() != View.VISIBLE)
                                audioSendButton.setVisibility(View.VISIBLE);

                            bt_enviar.setVisibility((View.INVISIBLE));
                        }
                    }
                }
            }
        });

        //se não tiver permissão para audio, seta o botaõ bt_enviar para não enviar audios.
        if (checker.lacksPermissions(Config.PERMISSIONS_AUDIO)) {
            startPermissionsActivity(Config.PERMISSIONS_AUDIO);
            audioSendButton.setVisibility(View.INVISIBLE);
            bt_enviar.setVisibility((View.VISIBLE));
        } else {
            //muda imagem envia
            audioSendButton.setVisibility(View.VISIBLE);
            bt_enviar.setVisibility((View.INVISIBLE));

            audioSendButton.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Press: arms sending, resets the slide hint to its 30 px margin and full
                    // opacity, vibrates and starts recording. The panel is shown only if
                    // startrecord kept a recorder, since it drops the recorder on failure.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        Enviar_Audio = true;

                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slideText.getLayoutParams();
                        params.leftMargin = dp(30);
                        slideText.setLayoutParams(params);
                        ViewProxy.setAlpha(slideText, 1);
                        startedDraggingX = -1;
                        vibrate();
                        startrecord();
                        // Keeps the parent from taking over the gesture, so MOVE and UP keep
                        // reaching this button while the finger slides.
                        audioSendButton.getParent().requestDisallowInterceptTouchEvent(true);
                        if (mRecorder != null) {
                            recordPanel.setVisibility(View.VISIBLE);
                        }

                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        // Release or cancel ends the take; finishRecord sends it only if
                        // Enviar_Audio is still true.
                        startedDraggingX = -1;
                        finishRecord();
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // event.getX() is relative to the button, so sliding left of it gives
                        // negative values; past -distCanMove (e.g. -81 with the default 80) the
                        // take is disarmed and deleted, once, because Enviar_Audio is then false.
                        float x = event.getX();
                        if (x < -distCanMove && Boolean.TRUE.equals(Enviar_Audio)) {
                            Enviar_Audio = false;
                            cancelRecord();
                        }
                        // Shifts x into the parent's coordinates so it can be compared with the
                        // slide hint's position.
                        x = x + ViewProxy.getX(audioSendButton);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slideText.getLayoutParams();
                        if (startedDraggingX != -1) {
                            // The hint follows the finger and fades: alpha = 1 + dist /
                            // distCanMove, e.g. dist -40 with distCanMove 80 gives 0.5, and -100
                            // clamps to 0.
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
                        // The drag is anchored once the finger reaches within 30 px of the hint's
                        // right edge; distCanMove becomes half the free panel width, capped at 80
                        // and reset to 80 when not positive, e.g. (400 - 200 - 48) / 2 = 76.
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
                        // Dragging back right past the start snaps the hint home, restores full
                        // opacity and drops the anchor, so the next leftward move anchors again.
                        if (params.leftMargin > dp(30)) {
                            params.leftMargin = dp(30);
                            slideText.setLayoutParams(params);
                            ViewProxy.setAlpha(slideText, 1);
                            startedDraggingX = -1;
                        }
                    }
                    // Passing the event on keeps the button's own pressed state; returning true
                    // keeps the gesture with this listener.
                    v.onTouchEvent(event);
                    return true;
                }
            });
        }

        //coloca a barra no final, para ver as mensagens novas
        fab_contador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Jumps to the newest message with its own speed of 100 / xdpi ms per pixel,
                // replacing the shared scroller, then clears the unread badge and turns
                // auto-scroll back on.
                smoothScroller = new LinearSmoothScroller(context) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        final float MILLISECONDS_PER_INCH = 100f / displayMetrics.xdpi;
                        return MILLISECONDS_PER_INCH;
                    }
                };

                smoothScroller.setTargetPosition(adapter.getItemCount() - 1);

                layoutManager.startSmoothScroll(smoothScroller);


                fab_contador.setVisibility(View.GONE);
                txt_contador.setVisibility(View.GONE);
                contador = 0;
                rolar_barra = true;

                // Caps the list: above 60 items the oldest are removed from the top until 40
                // remain, e.g. 75 items lose 35. BuscarMensagens and Carregar apply the same rule
                // after auto-scrolling.
                if (adapter != null)
                    if (adapter.getItemCount() > 60) {
                        //calcula as mensagens que serão deletadas.
                        int total_excluir = adapter.getItemCount() - 40;

                        for (int i = 0; i < total_excluir; i++) {
                            adapter.removerItem(0);
                            Log.e("Removeu", "posição = 0");
                        }
                    }
            }
        });


        // The banner view is built in code and added to linear_anuncio; onResume, onStop and
        // onDestroy resume, pause and destroy it.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000/0000000000");
        adView_1 = new AdView(this);
        adView_1.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView_1.setAdSize(AdSize.BANNER);
        linear_anuncio.addView(adView_1);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView_1.loadAd(adRequest);


        //Botão enviar mensagem
        bt_enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Enviar_Mensagem();

            }
        });

        //botão para fechar card do fone
        fechar_card_fone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the card leaves phone mode; the audio button comes back only when no
                // text is typed.
                if (card_fone.getVisibility() != View.GONE) {
                    card_fone.setVisibility(View.GONE);

                    if (edt_mensagem.getText().toString().isEmpty()) {

                        if (audioSendButton.getVisibility() != View.VISIBLE)
                            audioSendButton.setVisibility(View.VISIBLE);

                        if (bt_enviar.getVisibility() != View.INVISIBLE)
                            bt_enviar.setVisibility(View.INVISIBLE);

                    }
                }

                envia_fone = false;
            }
        });


        //Monitora o tamanho da barra, para recarregar mensagens
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);


                // Work happens only once scrolling stops, and not while InicioChat is still
                // filling the list.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                    currentFirstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    currentVisibleItemCount = layoutManager.findLastVisibleItemPosition();


                    if (!recebendo) {

                        Log.e("Barra", "currentFirstVisibleIte " + currentFirstVisibleItem);

                        // Near the top (first visible position 0 or 1) older messages load when
                        // the list has at least 8 items or none and no older load is in flight;
                        // e.g. a list of 5 items loads nothing.
                        if (currentFirstVisibleItem <= 1) {
                            if (adapter.getItemCount() >= 8 || adapter.getItemCount() == 0) {
                                if (antigas)
                                    Carrega_Mensagens_Antigas();
                            }
                        }

                        // The last item being visible means the user is at the bottom: auto-scroll
                        // resumes, older loads are allowed again and the unread badge is cleared.
                        if (currentVisibleItemCount == recyclerView.getAdapter().getItemCount() - 1) {
                            Log.e("Barra", "rolar true");
                            rolar_barra = true;
                            antigas = true;
                            isScrollCompleted();
                        } else {
                            Log.e("Barra", "rolar false");
                            rolar_barra = false;
                        }

                    }

                }
            }

            private void isScrollCompleted() {
                if (fab_contador.getVisibility() != View.GONE)
                    fab_contador.setVisibility(View.GONE);

                if (txt_contador.getVisibility() != View.GONE)
                    txt_contador.setVisibility(View.GONE);

                contador = 0;
            }
        });

        // Sets the send button and the subtitle from the current connection state.
        verificaConexao();


        Environment.getExternalStorageDirectory().getAbsoluteFile();

        // Marks the user online through Diversas when the "teste_online" preference is missing or
        // equals "off".
        if (PreferencesUtil.recuperarPreference(Chat_Reservado_Activity.this, "teste_online") != null) {
            if (PreferencesUtil.recuperarPreference(Chat_Reservado_Activity.this, "teste_online").equals("off")) {
                Diversas.EntrarOnline(Chat_Reservado_Activity.this);
            }
        } else {
            Diversas.EntrarOnline(Chat_Reservado_Activity.this);
        }
    }

    /**
     * The returned runnable is also called directly with run(), so the exit then happens at once
     * on the current thread; it opens the conversation list and finishes this screen.
     */
    public Runnable Bloqueado_Sair() {
        return new Runnable() {
            @Override
            public void run() {

                //Volta para a tela de conversas reservadas.
                Intent intent = new Intent(Chat_Reservado_Activity.this, Conversas_Reservadas_Activity.class);
                startActivity(intent);
                finish();
            }
        };
    }


    /**
     * First request of a visit, sent from onCreateOptionsMenu. The server answers with rows
     * holding id_teste, contato and bloqueado; an empty array only closes the dialog, so the
     * history is not loaded. Per row, a bloqueado equal to id_teste hides the composer but still
     * loads history, another non-"null" bloqueado only closes the dialog, and "null" loads history
     * and offers blocking.
     */
    private void Verificar_Bloqueio() {
        InicioDialog();

        Log.e("bloq 1", " =1");

        //verifica bloqueio
        postRequest = new StringRequest(Request.Method.POST, Urls.url_verificar_bloqueio_reservado, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    String contato = null, bloqueado = null;
                    String id_teste = null;

                    // jArray is a shared static that InicioChat, BuscarMensagens and the older
                    // loader also overwrite with their own responses.
                    jArray = new JSONArray(response);

                    if (jArray.length() == 0) {
                        FimDialog();
                    } else {

                        for (int i = 0; i < jArray.length(); i++) {

                            JSONObject json_data = jArray.getJSONObject(i);

                            id_teste = json_data.getString("id_teste");
                            contato = json_data.getString("contato");
                            bloqueado = json_data.getString("bloqueado");

                            Log.e("bloqueado ", bloqueado);
                            Log.e("contato ", contato);
                            Log.e("id_teste", id_teste);
                            Log.e("id_cadastro", Id_Cadastro);


                            // The literal text "null" marks an absent value; a contato equal to
                            // id_teste or the own id, both trimmed, shows the composer and
                            // restores the subtitle.
                            if (contato.equals("null") == false) {

                                if (contato.trim().equals(id_teste.trim()) || contato.trim().equals(Id_Cadastro.trim())) {

                                    card.setVisibility(View.VISIBLE);
                                    btn_anexos.setVisibility(View.VISIBLE);


                                    try {
                                        if (PreferencesUtil.recuperarPreference(Chat_Reservado_Activity.this, Configuracoes_Activity.ativa_reservado) != null)
                                            if (PreferencesUtil.recuperarPreference(Chat_Reservado_Activity.this, Configuracoes_Activity.ativa_reservado).trim().equals("off"))
                                                SnackBar.SnackNull(context, coordinatorLayout, context.getString(R.string.usuario_contato));
                                    } catch (Exception | OutOfMemoryError e) {
                                    }

                                    if (Status_Perfil != null) {
                                        try {
                                            switch (Status_Perfil) {
                                                case "on":
                                                    if (Status != null && !Status.isEmpty())
                                                        toolbar.setSubtitle(Status);
                                                    break;
                                                case "off":
                                                    toolbar.setSubtitle("offline");
                                                    break;
                                                case "exc":
                                                    toolbar.setSubtitle(context.getString(R.string.conta_desativada));
                                                    break;
                                            }
                                        } catch (Exception | OutOfMemoryError e) {
                                        }
                                    }
                                }
                            }

                            if (bloqueado.equals("null") == false) {

                                // Exact string comparison with id_teste here, without trimming.
                                if (bloqueado.equals(id_teste)) {

                                    // mOptionsMenu was assigned in onCreateOptionsMenu before this
                                    // request was sent.
                                    if (mOptionsMenu != null)
                                        try {
                                            mOptionsMenu.findItem(R.id.desbloquear_contato).setVisible(true);
                                        } catch (Exception e) {
                                        }

                                    try {
                                        card.setVisibility(View.GONE);
                                        btn_anexos.setVisibility(View.GONE);
                                    } catch (Exception | OutOfMemoryError e) {
                                    }

                                    try {
                                        toolbar.setSubtitle(context.getString(R.string.usuario_bloq));
                                    } catch (Exception | OutOfMemoryError e) {
                                    }

                                    if (instance != null)
                                        try {
                                            SnackBar.SnackNull(context, coordinatorLayout, context.getString(R.string.usuario_bloqueado_reservado));
                                        } catch (Exception | OutOfMemoryError e) {
                                        }

                                    // Even in this blocked state the existing history is loaded;
                                    // InicioChat closes the dialog when it finishes.
                                    InicioChat();
                                } else {
                                    // A non-null bloqueado that is not id_teste closes the dialog
                                    // without loading messages.
                                    FimDialog();
                                }

                            } else {

                                Log.e("bloq 5", " =5");

                                // No block: load the latest page and offer the block item.
                                InicioChat();

                                if (mOptionsMenu != null)
                                    try {
                                        mOptionsMenu.findItem(R.id.bloquear_contato).setVisible(true);
                                    } catch (Exception | OutOfMemoryError e) {
                                    }
                            }
                        }

                    }

                } catch (JSONException e) {

                    Log.e("log_erro_ver_bloq", "Error parsing data " + e.toString());
                    Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                    // An unreadable response leaves the chat after a server-error toast.
                    Bloqueado_Sair().run();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A network error only closes the dialog and shows a toast; the screen stays open
                // with an empty list.
                FimDialog();

                if (instance != null)
                    Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();

            }
        }) {
            // Volley calls getParams when it builds the body, so the static ids are read at send
            // time, not when the request is created.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                // the POST parameters:
                params.put("id_destino", Id_Destino.trim());
                params.put("id_cadastro", Id_Cadastro.trim());

                return params;
            }

        };
        // Add the request to the RequestQueue.
        if (instance != null)
            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_chat");

    }


    /**
     * Loads the latest Limit1 messages. recebendo blocks the scroll listener until the answer is
     * applied, and the busy preference stays set until the server answers; a parse failure or a
     * network error leaves the screen.
     */
    public void InicioChat() {

        recebendo = true;

        PreferencesUtil.gravarPreference(context, buscando, buscando);

        postRequest = new StringRequest(Request.Method.POST, Urls.url_retorno_coversas, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                PreferencesUtil.gravarPreference(context, buscando, "nao");

                try {
                    jArray = new JSONArray(response);

                    // A short page, e.g. 12 rows for a limit of 20, clears recebendo early; it is
                    // cleared again at the end in every path that reaches it.
                    if (jArray.length() < Integer.valueOf(Limit1))
                        recebendo = false;


                    if (jArray.length() == 0) {
                        recebendo = false;
                        FimDialog();
                        return;

                    } else {

                        for (int i = 0; i < jArray.length(); i++) {

                            JSONObject json_data = jArray.getJSONObject(i);

                            // 1 marks messages sent by the local user; the trimmed sender is
                            // compared with Id_Cadastro as stored.
                            int called_by_me = json_data.getString("id_cadastro").trim().equals(Id_Cadastro) ? 1 : 0;

                            // Ids are cleaned with replaceAll("\\D*", ""), which drops every
                            // non-digit, e.g. " m12a3 " becomes "123"; only ids not yet listed are
                            // added.
                            if (Verificar_Mensagem(json_data.getString(String.valueOf("id")).trim().replaceAll("\\D*", ""))) {

                                men = new Mensagens(json_data.getString(String.valueOf("id")).trim().replaceAll("\\D*", ""), json_data.getString("id_cadastro"),
                                        json_data.getString("mensagem"), json_data.getString("data"), json_data.getString("tipo"), json_data.getString("link_arquivo"), called_by_me);

                                // Each row goes to the top, so the array order ends up reversed:
                                // rows a, b, c are shown as c, b, a.
                                adapter.insertItemPosition(0, men);
                                adapter.notifyItemInserted(0);
                            }


                        }
                    }
                } catch (JSONException e) {

                    Log.e("log_erro_retor_conv3", "Error parsing data " + e.toString());
                    Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                    Bloqueado_Sair().run();

                }

                // Reached after a full page and after a parse error; the early return on an empty
                // page already closed the dialog.
                recebendo = false;
                FimDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                PreferencesUtil.gravarPreference(context, buscando, "nao");

                FimDialog();

                Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                Bloqueado_Sair().run();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                // the POST parameters:
                params.put("id_cadastro", Id_Cadastro.trim());
                params.put("limit", Limit1);
                params.put("id_destino", Id_Destino.trim());
                params.put("fcm_destino", FCM_DESTINO.trim());

                return params;
            }

        };
        // Add the request to the RequestQueue.
        if (instance != null)
            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_chat");
    }

    /**
     * The worker thread only hops back to the UI thread; the snackbar's action opens the Wi-Fi
     * picker through VerificaStatus, and nothing shows once instance is null.
     */
    public void alertaInternet() {

        new Thread(new Runnable() {
            public void run() {
                Chat_Reservado_Activity.this.runOnUiThread(new Runnable() {
                    public void run() {

                        if (instance != null)
                            SnackBar.SnackAction(Chat_Reservado_Activity.this, coordinatorLayout, getString(R.string.erroConexao), getString(R.string.verificar_conexao), VerificaStatus());

                    }
                });
            }
        }).start();
    }

    /**
     * Opens the system Wi-Fi picker; if no activity handles it, startActivity throws and the
     * failure is ignored.
     */
    public Runnable VerificaStatus() {
        return new Runnable() {
            @Override
            public void run() {

                try {
                    Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
                    startActivity(intent);
                } catch (Exception | OutOfMemoryError e) {
                }

            }
        };
    }


    /**
     * Building the menu is what starts the network flow: with a connection and both ids the block
     * check runs, otherwise the screen leaves at once. The composer visibility set below is
     * decided synchronously and can be changed again when the block check answers.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_chat_reservado, menu);

        //seta menu como variavel
        mOptionsMenu = menu;

        if (VerificaConexao.testeConexao(Chat_Reservado_Activity.this)) {

            if (Nome_Sala != null && Id_Cadastro != null) {
                //Verifica bloqueio
                Verificar_Bloqueio();
            } else {

                Bloqueado_Sair().run();
            }


        } else {
            Toast.makeText(context, context.getString(R.string.erroConexao), Toast.LENGTH_LONG).show();
            Bloqueado_Sair().run();
        }


        // Attachments start visible and may be hidden again by the rules below.
        btn_anexos.setVisibility(View.VISIBLE);


        try {
            // && binds tighter than ||, so the composer hides when the reserved preference is
            // "off" or the Reservado extra is "off"; a Reservado of "con" then shows it again with
            // Status, e.g. preference "off" plus "con" keeps the chat usable. A null Reservado
            // throws when the preference test is false, and the catch skips the rest.
            if (PreferencesUtil.recuperarPreference(this, Configuracoes_Activity.ativa_reservado) != null
                    && PreferencesUtil.recuperarPreference(Chat_Reservado_Activity.this, Configuracoes_Activity.ativa_reservado).trim().equals("off")
                    || Reservado.equals("off")) {

                card.setVisibility(View.GONE);
                btn_anexos.setVisibility(View.GONE);

                toolbar.setSubtitle(context.getString(R.string.reservado_desativado));

                if (Reservado.equals("con")) {
                    card.setVisibility(View.VISIBLE);
                    btn_anexos.setVisibility(View.VISIBLE);
                    toolbar.setSubtitle(Status);
                }

            } else if (Status_Perfil != null) {
                // Deactivated contact: the composer is replaced by card2; an offline contact only
                // hides the composer.
                if (Status_Perfil.equals("exc")) {

                    card.setVisibility(View.GONE);
                    card2.setVisibility(View.VISIBLE);
                    btn_anexos.setVisibility(View.GONE);

                } else if (Status_Perfil.equals("off")) {

                    card.setVisibility(View.GONE);
                    btn_anexos.setVisibility(View.GONE);

                }
            }
        } catch (Exception | OutOfMemoryError e) {
        }

        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Runs when the user confirms leaving during an upload: cancels the task and the HTTP call
     * held statically by the queue adapter, resets the newest id, clears instance and opens the
     * conversation list.
     */
    public Runnable Cancela_Envios() {
        return new Runnable() {
            @Override
            public void run() {

                try {

                    if (Adapter_Enviar_Mensagens_Reservado.task != null)
                        if (!Adapter_Enviar_Mensagens_Reservado.task.isCancelled())
                            Adapter_Enviar_Mensagens_Reservado.task.cancel(true);

                    if (Adapter_Enviar_Mensagens_Reservado.call != null)
                        if (Adapter_Enviar_Mensagens_Reservado.call.isExecuted())
                            Adapter_Enviar_Mensagens_Reservado.call.cancel();


                    id_mensagem_maior = "0";
                    instance = null;

                    Intent intent = new Intent(Chat_Reservado_Activity.this, Conversas_Reservadas_Activity.class);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {

                }
            }
        };
    }

    /**
     * Does nothing; passed for the dialog button that keeps the user on the screen.
     */
    public Runnable Ficar() {
        return new Runnable() {
            @Override
            public void run() {


            }
        };
    }

    /**
     * True when any queued outgoing item still has the state Config.arquivo_enviar, the state
     * every send method here gives new items; a failure while scanning counts as nothing pending.
     */
    private static Boolean getTeste_Sair() {
        Boolean teste = false;

        try {
            for (int contator = 0; contator < adapter_envio.getItemCount(); contator++) {

                if (Adapter_Enviar_Mensagens_Reservado.modelList.get(contator).getEstado_Envio().trim().equals(Config.arquivo_enviar)) {
                    teste = true;
                }
            }
        } catch (Exception e) {
        }

        return teste;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.desbloquear_contato:
                Desbloquear(Id_Cadastro, Id_Destino);
                break;
            case R.id.bloquear_contato:
                Bloquear(Id_Cadastro, Id_Destino);
                break;
            // Deleting first leaves phone mode, then asks for confirmation in a snackbar whose
            // action runs Excluir_Todas.
            case R.id.excluir_conversa:

                envia_fone = false;

                if (card_fone.getVisibility() != View.GONE) {
                    card_fone.setVisibility(View.GONE);

                    if (edt_mensagem.getText().toString().isEmpty()) {

                        if (audioSendButton.getVisibility() != View.VISIBLE)
                            audioSendButton.setVisibility(View.VISIBLE);

                        if (bt_enviar.getVisibility() != View.INVISIBLE)
                            bt_enviar.setVisibility(View.INVISIBLE);
                    }
                }


                try {
                    SnackBar.SnackAction(context, coordinatorLayout, context.getString(R.string.confirma_excluir_a_conversas), context.getString(R.string.sim), Excluir_Todas());
                } catch (Exception | OutOfMemoryError e) {
                }

                break;
            // Up navigation with uploads pending asks first through AlertaDialog; otherwise it
            // resets the newest id, clears instance and opens the conversation list.
            case android.R.id.home:

                if (getTeste_Sair()) {

                    AlertaDialog alertaDialog = new AlertaDialog();
                    alertaDialog.Alerta(activity, context.getString(R.string.enviando_arquivo), context.getString(R.string.enviando_arquivo_info), context.getString(R.string.nao), context.getString(R.string.btsair), Cancela_Envios(), Ficar());


                } else {
                    id_mensagem_maior = "0";
                    instance = null;

                    Intent intent = new Intent(this, Conversas_Reservadas_Activity.class);
                    startActivity(intent);

                    finish();
                }
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Asks the server to block the contact; the parameters shadow the static ids with the values
     * passed in. Only a JSON answer whose "resposta" trims to "ok" switches the menu to unblock,
     * hides the composer and sets the blocked subtitle; anything else, including unparsable text,
     * shows a server-error toast.
     */
    private void Bloquear(final String Id_Cadastro, final String Id_Destino) {

        InicioDialog();

        //bloquear
        StringRequest postRequest = new StringRequest(Request.Method.POST, Urls.url_bloquear_reservado, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                FimDialog();


                String resposta = null;
                try {
                    resposta = new JSONObject(response).getString("resposta");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //se retornar ok
                if (resposta != null && resposta.trim().equals("ok")) {


                    try {


                        if (mOptionsMenu != null) {
                            mOptionsMenu.findItem(R.id.desbloquear_contato).setVisible(true);
                            mOptionsMenu.findItem(R.id.bloquear_contato).setVisible(false);
                        }

                        card.setVisibility(View.GONE);
                        btn_anexos.setVisibility(View.GONE);

                        try {
                            toolbar.setSubtitle(context.getString(R.string.usuario_bloq));
                        } catch (Exception e) {
                        }


                        SnackBar.SnackNull(context, coordinatorLayout, context.getString(R.string.usuario_bloqueado));

                    } catch (Exception | OutOfMemoryError e) {
                    }

                    //senão = erro.
                } else {

                    Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                FimDialog();
                Toast.makeText(context, context.getString(R.string.erroSistema), Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                // the POST parameters:
                params.put("id_cadastro", Id_Cadastro);
                params.put("id_destino", Id_Destino);

                return params;
            }

        };
        // Add the request to the RequestQueue.
        if (instance != null)
            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_chat");

    }

    /**
     * Mirror of Bloquear: on "ok" the menu offers blocking again, the composer comes back and the
     * subtitle returns to Status, or to empty when Status is blank.
     */
    private void Desbloquear(final String Id_Cadastro, final String Id_Destino) {

        InicioDialog();
        //desbloquear
        StringRequest postRequest = new StringRequest(Request.Method.POST, Urls.url_desbloquear_reservado, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                FimDialog();

                String resposta = null;
                try {
                    resposta = new JSONObject(response).getString("resposta");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //se retornar ok
                if (resposta != null && resposta.trim().equals("ok")) {


                    try {
                        if (mOptionsMenu != null) {
                            mOptionsMenu.findItem(R.id.desbloquear_contato).setVisible(false);
                            mOptionsMenu.findItem(R.id.bloquear_contato).setVisible(true);
                        }


                        card.setVisibility(View.VISIBLE);
                        btn_anexos.setVisibility(View.VISIBLE);

                        if (Status != null && Status.trim().length() > 0)
                            try {
                                toolbar.setSubtitle(Status);
                            } catch (Exception | OutOfMemoryError e) {
                            }

                        else
                            try {
                                toolbar.setSubtitle("");
                            } catch (Exception | OutOfMemoryError e) {
                            }

                        SnackBar.SnackNull(context, coordinatorLayout, context.getString(R.string.usuario_desbloqueado));
                    } catch (Exception | OutOfMemoryError e) {
                    }


                    //senão = erro.
                } else {

                    Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                FimDialog();
                Toast.makeText(context, context.getString(R.string.erroSistema), Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                // the POST parameters:
                params.put("id_cadastro", Id_Cadastro);
                params.put("id_destino", Id_Destino);

                return params;
            }

        };
        // Add the request to the RequestQueue.
        if (instance != null)
            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_chat");

    }


    /**
     * Snackbar action for deletion; deletes by the trimmed contact id.
     */
    public Runnable Excluir_Todas() {

        return new Runnable() {
            @Override
            public void run() {

                ExcluirConversa(Id_Destino.trim());


            }
        };
    }

    /**
     * Offline: the Wi-Fi snackbar, an error subtitle and a disabled send button. Online: send is
     * enabled again and the profile subtitle restored. Called from onCreate, onPause, onStop and
     * onResume.
     */
    public void verificaConexao() {

        if (VerificaConexao.testeConexao(Chat_Reservado_Activity.this) == false) {
            alertaInternet();
            toolbar.setSubtitle(getString(R.string.erroConexao));
            bt_enviar.setEnabled(false);
        } else {

            bt_enviar.setEnabled(true);

            if (Status_Perfil != null) {
                try {
                    switch (Status_Perfil) {
                        case "on":
                            if (Status != null && !Status.isEmpty())
                                toolbar.setSubtitle(Status);
                            break;
                        case "off":
                            toolbar.setSubtitle("offline");
                            break;
                        case "exc":
                            toolbar.setSubtitle(getString(R.string.conta_desativada));
                            break;
                    }
                } catch (Exception | OutOfMemoryError e) {
                }

            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        verificaConexao();

    }

    /**
     * Back first closes an open phone card; otherwise pending uploads ask for confirmation, and
     * with none pending a second press within 2000 ms leaves, e.g. presses 1.5 s apart exit while
     * presses 3 s apart only show the toast twice.
     */
    @Override
    public void onBackPressed() {

        envia_fone = false;

        if (card_fone.getVisibility() != View.GONE) {
            card_fone.setVisibility(View.GONE);

            if (edt_mensagem.getText().toString().isEmpty()) {

                if (audioSendButton.getVisibility() != View.VISIBLE)
                    audioSendButton.setVisibility(View.VISIBLE);

                if (bt_enviar.getVisibility() != View.INVISIBLE)
                    bt_enviar.setVisibility(View.INVISIBLE);

            }

        } else {

            if (getTeste_Sair()) {

                AlertaDialog alertaDialog = new AlertaDialog();
                alertaDialog.Alerta(activity, context.getString(R.string.enviando_arquivo), context.getString(R.string.enviando_arquivo_info), context.getString(R.string.nao), context.getString(R.string.btsair), Cancela_Envios(), Ficar());


            } else {

                if (doubleBackToExitPressedOnce) {
                    instance = null;

                    Intent intent = new Intent(this, Conversas_Reservadas_Activity.class);
                    startActivity(intent);
                    finish();

                    return;
                }

                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, getString(R.string.voltar_sair), Toast.LENGTH_SHORT).show();

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;

                    }
                }, 2000);

            }

        }
    }

    /**
     * Points the statics at this screen again, since exit paths may have cleared them, and saves
     * the ids again.
     */
    @Override
    protected void onResume() {

        adView_1.resume();

        verificaConexao();
        activity = Chat_Reservado_Activity.this;
        instance = Chat_Reservado_Activity.this;
        context = Chat_Reservado_Activity.this;


        if (Id_Cadastro != null) {
            PreferencesUtil.gravarPreference(this, "id_cadastro", Id_Cadastro.trim());
        }
        if (Nome_Sala != null) {
            PreferencesUtil.gravarPreference(this, "nome_sala", Nome_Sala.trim());
        }


        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        adView_1.pause();
        verificaConexao();
    }

    /**
     * Cancels every pending request with the "Volley_chat" tag, which all requests here use, then
     * tells the server about leaving through Diversas; a null FCM_DESTINO throws in trim() and is
     * ignored.
     */
    @Override
    protected void onDestroy() {

        CustomApplication.getInstance().cancelPendingRequests("Volley_chat");

        id_mensagem_maior = "0";

        try {
            Diversas.SairChatReservado(context, Id_Destino, FCM_DESTINO.trim());
        } catch (Exception e) {
        }

        adView_1.destroy();

        if (datasource != null)
            datasource.close();

        //Parar o audio
        PreferencesUtil.gravarPreference(context, "posicao", "a");
        PreferencesUtil.gravarPreference(context, "posicao2", "b");


        // A clip still playing is stopped and its scheduled seek updates are removed.
        if (MediaPlayer_Util.player != null)
            if (MediaPlayer_Util.player.isPlaying()) {
                MediaPlayer_Util.player.stop();
                MediaPlayer_Util.seekHandler.removeCallbacks(MediaPlayer_Util.run);
            }


        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();

    }


    /**
     * Shows the progress dialog on the static activity's UI thread. Each call builds a new
     * SpotsDialog and overwrites pDialog, and FimDialog dismisses whichever dialog pDialog holds
     * when it runs.
     */
    public void InicioDialog() {

        new Thread(new Runnable() {
            public void run() {
                try {
                    Chat_Reservado_Activity.activity.runOnUiThread(new Runnable() {
                        public void run() {

                            pDialog = new SpotsDialog(activity, R.style.Custom);
                            pDialog.setCancelable(true);

                            try {
                                if (pDialog.isShowing() == false)
                                    pDialog.show();
                            } catch (Exception | OutOfMemoryError e) {
                            }

                        }
                    });
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Closes the progress dialog and hides pb on the UI thread; if pDialog is still null the
     * exception is swallowed before pb is hidden.
     */
    public void FimDialog() {

        new Thread(new Runnable() {
            public void run() {
                try {
                    Chat_Reservado_Activity.activity.runOnUiThread(new Runnable() {
                        public void run() {

                            try {

                                if (pDialog.isShowing())
                                    pDialog.dismiss();

                                //fecha progressBar
                                if (pb.getVisibility() == View.VISIBLE)
                                    pb.setVisibility(View.GONE);
                            } catch (Exception | OutOfMemoryError e) {
                            }

                        }
                    });
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Fetches messages after the newest listed id and appends them. Unlike InicioChat it keeps the
     * server order, adds the row count to the unread counter, plays the alert unless the user is
     * sending, and then either auto-scrolls and trims or shows the badge. Errors only reset the
     * busy preference.
     */
    public void BuscarMensagens() {

        PreferencesUtil.gravarPreference(context, buscando, buscando);
        string_BuscarMensagens = new StringRequest(Request.Method.POST, Urls.url_retorno_mais_coversas, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                PreferencesUtil.gravarPreference(context, buscando, "nao");
                try {

                    jArray = new JSONArray(response);

                    if (jArray.length() == 0) {
                        return;
                    } else {

                        // Counts every returned row, duplicates included, e.g. 3 rows raise
                        // contador by 3.
                        Chat_Reservado_Activity.contador = Chat_Reservado_Activity.contador + jArray.length();

                        for (int i = 0; i < jArray.length(); i++) {

                            JSONObject json_data = jArray.getJSONObject(i);


                            int called_by_me = json_data.getString("id_cadastro").trim().equals(Id_Cadastro) ? 1 : 0;

                            if (Verificar_Mensagem(json_data.getString(String.valueOf("id")).trim().replaceAll("\\D*", ""))) {

                                men = new Mensagens(json_data.getString(String.valueOf("id")).trim().replaceAll("\\D*", ""), json_data.getString("id_cadastro"),
                                        json_data.getString("mensagem"), json_data.getString("data"), json_data.getString("tipo"), json_data.getString("link_arquivo"), called_by_me);

                                adapter.insertItem(men);

                            }
                        }

                    }
                } catch (JSONException e) {

                    Log.e("log_erro_retor_conv3", "Error parsing data " + e.toString());

                    return;
                }


                if (!eu_enviando) {
                    NotificationUtils.alertaMensagem_reservado(context);
                }

                if (rolar_barra) {
                    contador = 0;
                    //Desliza barra

                    cont_adapter = (adapter.getItemCount() - 1);

                    // A running scroll is retargeted rather than replaced, so arrivals in quick
                    // succession keep one smooth motion.
                    if (smoothScroller.isRunning()) {
                        smoothScroller.setTargetPosition(cont_adapter);
                    } else {
                        smoothScroller = new LinearSmoothScroller(context) {
                            @Override
                            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                                final float MILLISECONDS_PER_INCH = SPEED / displayMetrics.densityDpi;
                                return MILLISECONDS_PER_INCH;
                            }
                        };

                        smoothScroller.setTargetPosition(cont_adapter);

                        layoutManager.startSmoothScroll(smoothScroller);
                    }


                    if (adapter != null)
                        if (adapter.getItemCount() > 60) {
                            //calcula as mensagens que serão deletadas.
                            int total_excluir = adapter.getItemCount() - 40;

                            for (int i = 0; i < total_excluir; i++) {
                                adapter.removerItem(0);
                                Log.e("Removeu", "posição = 0");
                            }
                        }
                } else {

                    // Away from the bottom the badge shows the accumulated count.
                    txt_contador.setText(String.valueOf(contador));

                    fab_contador.setVisibility(View.VISIBLE);
                    txt_contador.setVisibility(View.VISIBLE);
                }

                // id_teste keeps the newest id after the update.
                int count = adapter.getItemCount();

                if (count > 0) {
                    men = (Mensagens) adapter.getItem(count - 1);
                    id_teste = men.getId().trim();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                PreferencesUtil.gravarPreference(context, buscando, "nao");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                // the POST parameters:

                int count = adapter.getItemCount();

                // The newest id is read when the body is built, e.g. a last item "845" sends
                // id_maior "845"; an empty list sends "0".
                if (count > 0) {
                    men = (Mensagens) adapter.getItem(count - 1);
                    id_mensagem_maior = men.getId().trim();
                } else {
                    id_mensagem_maior = "0";
                }

                params.put("id_destino", Id_Destino.trim());
                params.put("id_cadastro", Id_Cadastro.trim());
                params.put("id_maior", id_mensagem_maior.trim());

                return params;
            }

        };
        // Add the request to the RequestQueue.
        if (instance != null)
            CustomApplication.getInstance().addToRequestQueue(string_BuscarMensagens, "Volley_chat");

    }

    /**
     * Shows the generic error snackbar on the UI thread, skipped once instance is null.
     */
    public void alertaErro() {

        new Thread(new Runnable() {
            public void run() {
                Chat_Reservado_Activity.this.runOnUiThread(new Runnable() {
                    public void run() {

                        if (instance != null)
                            SnackBar.SnackNull(Chat_Reservado_Activity.this, coordinatorLayout, getString(R.string.erroSistema));
                    }
                });
            }
        }).start();
    }

    /**
     * Starts a take: stops any playing clip, sets up an MPEG-4 recorder with this activity as info
     * listener and the duration and size limits, writes to a new file, then shows the recording
     * panel and a one-second clock. If prepare fails the recorder is released and sending is
     * disarmed.
     */
    private void startrecord() {

        //para o audio que estiver tocando
        try {
            if (MediaPlayer_Util.player != null && MediaPlayer_Util.player.isPlaying()) {
                CustomAdapter_Chat_Reservado_RecicleView2.Stop();
                MediaPlayer_Util.seekHandler.removeCallbacks(MediaPlayer_Util.run);
                PreferencesUtil.gravarPreference(context, "posicao2", "a");
            }
        } catch (Exception | OutOfMemoryError e) {
        }

        mRecorder = new MediaRecorder();
        mRecorder.setOnInfoListener(this);

        try {
            // MIC is tried first; DEFAULT is the fallback when setting it throws.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        } catch (Exception e) {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        }

        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setMaxDuration(MAX_INTERVAL_TIME);
        mRecorder.setMaxFileSize(MAX_FILE_SIZE);

        // HE-AAC at 48 kbps from JELLY_BEAN on, plain AAC at 64 kbps below; both at a 16 kHz
        // sampling rate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC);
            mRecorder.setAudioEncodingBitRate(48000);
        } else {
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setAudioEncodingBitRate(64000);
        }

        mRecorder.setAudioSamplingRate(16000);
        // getOutputFile also sets Nome_Audio, used later for the media entry title and the upload.
        mOutputFile = getOutputFile();
        mOutputFile.getParentFile().mkdirs();
        mRecorder.setOutputFile(mOutputFile.getAbsolutePath());

        try {
            mRecorder.prepare();
            // Start time is taken before start; a failing start releases the recorder, deletes
            // the file and leaves the recording UI hidden.
            startTime = System.currentTimeMillis();

            try {
                mRecorder.start();
            } catch (Exception e) {
                mRecorder.release();
                mRecorder = null;
                mOutputFile.delete();
                Enviar_Audio = false;
                return;
            }

            //atualiza o tempo da gravação a cada segundo
            timer1 = new Timer();
            MyTimerTask myTimerTask = new MyTimerTask();
            // First tick after 1 s, then every second; stoprecord cancels timer1.
            timer1.schedule(myTimerTask, 1000, 1000);

            // The text field, emoji and send buttons give way to the recording panel until
            // stoprecord restores them.
            edt_mensagem.setVisibility(View.INVISIBLE);
            emojiButton.setVisibility(View.INVISIBLE);
            bt_enviar.setVisibility(View.INVISIBLE);
            linear_rec.setVisibility(View.VISIBLE);

            Log.d("Voice Recorder", "started recording to " + mOutputFile.getAbsolutePath());
        } catch (Exception | OutOfMemoryError e) {
            mRecorder.release();
            mRecorder = null;
            Enviar_Audio = false;
        }
    }

    /**
     * Restores the input row, waits 400 ms on the calling thread, stops and releases the recorder,
     * cancels the clock and resets the time label to "00:00".
     */
    @SuppressLint("SetTextI18n")
    private void stoprecord() {

        edt_mensagem.setVisibility(View.VISIBLE);
        emojiButton.setVisibility(View.VISIBLE);
        bt_enviar.setVisibility(View.VISIBLE);
        linear_rec.setVisibility(View.GONE);

        try {
            Thread.sleep(400);

            try {
                // stop throws RuntimeException when nothing usable was recorded; it is caught.
                // The recorder is then released in the catch.
                if (mRecorder != null) {
                    mRecorder.stop();
                    mRecorder.release();
                    mRecorder = null;
                }
            } catch (RuntimeException e) {
                mRecorder.release();
                mRecorder = null;
            }

            if (timer1 != null) {
                timer1.cancel();
            }

            // The early return only skips rewriting a label that already reads "00:00".
            if (recordTimeText.getText().toString().equals("00:00")) {
                return;
            }

            recordTimeText.setText("00:00");
        } catch (InterruptedException e) {
        }
    }

    /**
     * Slide-to-cancel: stops the take, then deletes its file; the caller has already set
     * Enviar_Audio to false.
     */
    private void cancelRecord() {
        stoprecord();

        if (mOutputFile != null)
            mOutputFile.delete();
    }

    /**
     * Ends a take and decides whether to send: only while armed, and only when at least
     * MIN_INTERVAL_TIME has passed since startTime, e.g. 800 ms is deleted while 1500 ms is
     * registered and queued.
     */
    private void finishRecord() {
        stoprecord();

        if (Enviar_Audio) {

            long duracao = System.currentTimeMillis() - startTime;

            //descarta gravações muito curtas
            if (duracao < MIN_INTERVAL_TIME) {
                if (mOutputFile != null)
                    mOutputFile.delete();
            } else {

                //registra o audio na galeria de midia
                try {
                    // Registers the file in the media store; the title drops the last four
                    // characters, e.g. "X.m4a" gives "X". Failures are ignored and sending goes
                    // ahead.
                    ContentValues values = new ContentValues();
                    values.put("artist", Nick);
                    values.put("album", getString(R.string.app_name));
                    values.put("_data", mOutputFile.getAbsolutePath());
                    values.put("is_music", true);
                    values.put("duration", duracao);
                    values.put("mime_type", "audio/m4a");
                    values.put("_id", Id_Cadastro);
                    values.put("title", Nome_Audio.substring(0, Nome_Audio.length() - 4));
                    getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                } catch (RuntimeException e) {
                }

                vibrate();
                Enviar_Audio();
            }
        }
    }

    /**
     * 100 ms buzz: from Android O a one-shot effect with amplitude 10 on the 1 to 255 scale,
     * otherwise the older duration call; failures are ignored.
     */
    private void vibrate() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(100, 10));
            } else {
                ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the take's name from the own id, an underscore, a timestamp down to milliseconds and
     * ".m4a", and stores it in Nome_Audio. The folder sits under external storage in a directory
     * named after the app with an audios subfolder; startrecord creates it.
     */
    private File getOutputFile() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US);
        Nome_Audio = Id_Cadastro + "_" + dateFormat.format(new Date()) + ".m4a";

        File sdcard = Environment.getExternalStorageDirectory().getAbsoluteFile();
        return new File(sdcard, getString(R.string.app_name) + File.separator + getString(R.string.app_name) + " "
                + getString(R.string.audios) + File.separator + Nome_Audio);
    }

    /**
     * The recorder calls this through setOnInfoListener(this) from startrecord; both limits end
     * the take through the button's ACTION_UP branch.
     */
    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {

        //ao atingir o limite, simula o soltar do botão para encerrar a gravação
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            // Fakes an ACTION_UP at (0, 0) so the button's touch listener runs finishRecord
            // exactly as if the finger were lifted. Enviar_Audio is then cleared so the real lift
            // does not send the take again.
            MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_UP, 0f, 0f, 0);
            audioSendButton.dispatchTouchEvent(motionEvent);
            Enviar_Audio = false;
            Log.e("Maximum Duration", "Maximum Duration Reached");
        }

        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
            MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_UP, 0f, 0f, 0);
            audioSendButton.dispatchTouchEvent(motionEvent);
            Enviar_Audio = false;
            Log.e("Maximum File size", "Maximum File size Reached");
        }
    }

    /**
     * Static entry point that adds one incoming message to whichever screen the statics point at.
     * Backslashes are stripped from the text and the id is reduced to digits and skipped if
     * already listed; then the list either auto-scrolls and trims to 40 above 60 items, or the
     * badge counts the message.
     */
    public static class Carregar {
        public void Carregar_BuscarMensagens(String id, String id_cadastro, String mensagem, String datahora, String tipo, String link_arquivo) {

            Log.e("Carregar_BuscarM", "ID: " + id);
            // Removes every backslash character, e.g. It\'s becomes It's.
            mensagem = mensagem.replace("\\", "");
            int called_by_me = id_cadastro.trim().equals(Id_Cadastro.trim()) ? 1 : 0;

            Log.e("Carregar_BuscarM", "carregou");

            //verifica se a mensagem existe na barra de mensagens
            if (Verificar_Mensagem(id.trim().replaceAll("\\D*", ""))) {

                men = new Mensagens(id.trim().replaceAll("\\D*", ""), id_cadastro.trim(), mensagem, datahora, tipo, link_arquivo, called_by_me);

                adapter.insertItem(men);
                adapter.notifyItemChanged(adapter.getItemCount() - 1);

                // Only messages actually added are counted here, unlike BuscarMensagens, which
                // counts every returned row.
                contador = contador + 1;
            }

            //verifica se a barra esta rolando
            if (rolar_barra == true) {
                contador = 0;
                //Desliza barra
                cont_adapter = (adapter.getItemCount() - 1);

                if (smoothScroller.isRunning()) {
                    smoothScroller.setTargetPosition(cont_adapter);
                } else {
                    smoothScroller = new LinearSmoothScroller(context) {
                        @Override
                        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                            final float MILLISECONDS_PER_INCH = SPEED / displayMetrics.densityDpi;
                            return MILLISECONDS_PER_INCH;
                        }
                    };

                    smoothScroller.setTargetPosition(cont_adapter);

                    layoutManager.startSmoothScroll(smoothScroller);
                }

                if (adapter != null)
                    if (adapter.getItemCount() > 60) {
                        //calcula as mensagens que serão deletadas.
                        int total_excluir = adapter.getItemCount() - 40;

                        for (int i = 0; i < total_excluir; i++) {
                            adapter.removerItem(0);
                            Log.e("Removeu", "posição = 0");
                        }
                    }

            } else {

                txt_contador.setText(String.valueOf(contador));

                fab_contador.setVisibility(View.VISIBLE);
                txt_contador.setVisibility(View.VISIBLE);

            }

        }
    }

    /**
     * Deletes the whole conversation on the server. The parameter receives the trimmed contact id
     * from Excluir_Todas and is sent as id_destino. On "ok" the contact's "pos_" preference is
     * removed and the conversation list opens; any other answer shows the error snackbar.
     */
    public void ExcluirConversa(final String fone) {

        InicioDialog();
        string_ExcluirMensagem = new StringRequest(Request.Method.POST, Urls.url_excluir_conversa, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                String resposta = null;
                try {
                    resposta = new JSONObject(response).getString("resposta");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //se retornar ok
                if (resposta != null && resposta.trim().equals("ok")) {

                    FimDialog();

                    Toast.makeText(context, context.getString(R.string.conversa_excluida), Toast.LENGTH_SHORT).show();
                    Diversas.Apagar_Shared(context, "pos_" + fone);

                    Intent intent = new Intent(Chat_Reservado_Activity.this, Conversas_Reservadas_Activity.class);
                    startActivity(intent);

                    finish();

                    //senão = erro.
                } else {

                    alertaErro();

                    FimDialog();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();

                FimDialog();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                // the POST parameters:
                params.put("id_cadastro", Id_Cadastro.trim());
                params.put("id_destino", fone.trim());
                params.put("fcm_destino", FCM_DESTINO.trim());

                return params;
            }

        };
        // Add the request to the RequestQueue.
        if (instance != null)
            CustomApplication.getInstance().addToRequestQueue(string_ExcluirMensagem, "Volley_chat");

    }


    /**
     * Runs on the Timer thread, formats the elapsed time as mm:ss with minutes taken modulo 60 and
     * posts the text to the UI thread, e.g. 75,300 ms shows 01:15 and 3,725,000 ms shows 02:05.
     */
    class MyTimerTask extends TimerTask {
        public void run() {
            timeInMilliseconds = System.currentTimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            String hms = (String.format(
                    "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(updatedTime)
                            - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(updatedTime)),
                    (TimeUnit.MILLISECONDS.toSeconds(updatedTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(updatedTime)))));
            long secs = (TimeUnit.MILLISECONDS.toSeconds(updatedTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(updatedTime)));
            System.out.println(secs + " hms " + hms);

            Chat_Reservado_Activity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (recordTimeText != null)
                            recordTimeText.setText(hms);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Clock fields for MyTimerTask; timeSwapBuff is never changed, so updatedTime equals the
     * elapsed time.
     */
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    /**
     * Opens the permission screen with request code 0.
     */
    private void startPermissionsActivity(String[] permission) {
        PermissionsActivity.startActivityForResult(Chat_Reservado_Activity.this, 0, permission);
    }

    /**
     * Returns true when no listed message has the trimmed id, so the message counts as new. The
     * flag lives in a static field, and a failure such as a null adapter leaves it true, so the
     * message is added.
     */
    public static Boolean Verificar_Mensagem(String id) {

        teste_mensagem = true;

        try {

            for (int cont = 0; cont < adapter.getItemCount(); cont++) {

                if (CustomAdapter_Chat_Reservado_RecicleView2.modelList.get(cont).getId().trim().equals(id.trim())) {
                    teste_mensagem = false;

                }
            }
        } catch (Exception e) {
        }

        return teste_mensagem;
    }

    /**
     * Turns the composer into a queued outgoing item. Phone mode sends the local number with any
     * text; normal mode needs non-blank text, e.g. "   " is only cleared. Null tokens become empty
     * strings first, and afterwards the phone card closes and phone mode ends.
     */
    private void Enviar_Mensagem() {
        Log.i("Enviar", "bt_enviar");

        eu_enviando = true;

        if (FCM_DESTINO == null)
            FCM_DESTINO = "";
        if (FCM_LOCAL == null)
            FCM_LOCAL = "";

        if (envia_fone) {


            pb_send.setVisibility(View.VISIBLE);
            mensagem_envio_normal = edt_mensagem.getText().toString();
            fone = Fone;

            if (mensagem_envio_normal == null || mensagem_envio_normal.isEmpty())
                mensagem_envio_normal = "";

            env = new Enviar_Mensagens(call, Id_Cadastro, Chat_Activity.tipo_fone, mensagem_envio_normal, Id_Destino, Nick_Local, Link_Local, Sexo_Local, Interesse_Local, fone, Men_Status_Local, Data_Nascimento_Local, Nick, Config.arquivo_enviar, FCM_LOCAL.trim(), FCM_DESTINO.trim());
            adapter_envio.insertItem(env);
            edt_mensagem.setText("");
            edt_mensagem.getText().clear();
            mensagem_envio_normal = "";

        } else {
            if (edt_mensagem.getText().toString().trim().length() > 0) {


                pb_send.setVisibility(View.VISIBLE);
                mensagem_envio_normal = edt_mensagem.getText().toString();
                fone = "";


                env = new Enviar_Mensagens(call, Id_Cadastro, Chat_Activity.tipo_normal, mensagem_envio_normal, Id_Destino, Nick_Local, Link_Local, Sexo_Local, Interesse_Local, fone, Men_Status_Local, Data_Nascimento_Local, Nick, Config.arquivo_enviar, FCM_LOCAL.trim(), FCM_DESTINO.trim());
                adapter_envio.insertItem(env);
                edt_mensagem.setText("");
                edt_mensagem.getText().clear();
                mensagem_envio_normal = "";
            } else
                edt_mensagem.getText().clear();
        }

        if (card_fone.getVisibility() != View.GONE) {
            card_fone.setVisibility(View.GONE);
        }


        // Button state after sending follows the microphone permission, as at startup.
        if (checker.lacksPermissions(Config.PERMISSIONS_AUDIO)) {

            //muda imagem audio
            audioSendButton.setVisibility(View.INVISIBLE);
            bt_enviar.setVisibility((View.VISIBLE));

        } else {

            //muda imagem envia
            audioSendButton.setVisibility(View.VISIBLE);

        }


        envia_fone = false;

    }


    /**
     * Queues the last recorded file under Nome_Audio; the caption and phone are whatever
     * mensagem_envio_arquivo and fone hold at that moment.
     */
    private void Enviar_Audio() {

        if (FCM_DESTINO == null)
            FCM_DESTINO = "";
        if (FCM_LOCAL == null)
            FCM_LOCAL = "";

        nome_audio = Nome_Audio;


        Log.i("Enviar", "bt_enviar");
        env = new Enviar_Mensagens(call, Id_Cadastro, Chat_Activity.tipo_audio, mensagem_envio_arquivo, Id_Destino, Nick_Local, Link_Local, Sexo_Local, Interesse_Local, fone, Men_Status_Local, Data_Nascimento_Local, Nick, mOutputFile, nome_audio, Config.arquivo_enviar, FCM_LOCAL.trim(), FCM_DESTINO.trim());
        adapter_envio.insertItem(env);
    }

    /**
     * Runnable form for callers that send an image; it reads the public statics stringMediaPath
     * and mensagem_envio_arquivo, so those must be set before it runs.
     */
    public Runnable EnviarArquivo() {
        return new Runnable() {

            @Override
            public void run() {

                Enviar_Mensagem_Arquivo();

            }
        };
    }

    /**
     * Queues an image item and clears the caption and the field; a null caption becomes empty
     * first.
     */
    private void Enviar_Mensagem_Arquivo() {

        Log.i("Enviar", "Runnable EnviarArquivo()");

        if (FCM_DESTINO == null)
            FCM_DESTINO = "";
        if (FCM_LOCAL == null)
            FCM_LOCAL = "";


        if (mensagem_envio_arquivo == null || mensagem_envio_arquivo.isEmpty())
            mensagem_envio_arquivo = "";

        env = new Enviar_Mensagens(call, Id_Cadastro, Chat_Activity.tipo_imagem, mensagem_envio_arquivo, Id_Destino, Nick_Local, Link_Local, Sexo_Local, Interesse_Local, fone, Men_Status_Local, Data_Nascimento_Local, Nick, stringMediaPath, Config.arquivo_enviar, FCM_LOCAL.trim(), FCM_DESTINO.trim());
        adapter_envio.insertItem(env);

        edt_mensagem.setText("");
        edt_mensagem.getText().clear();
        mensagem_envio_arquivo = "";


    }

    /**
     * Same contract as EnviarArquivo, for a video.
     */
    public Runnable EnviarVideo_Privado() {
        return new Runnable() {

            @Override
            public void run() {

                EnviarVideoPrivado();

            }
        };
    }

    /**
     * Queues a video item from stringMediaPath with the caption, then clears both text holders.
     */
    private void EnviarVideoPrivado() {

        if (FCM_DESTINO == null)
            FCM_DESTINO = "";
        if (FCM_LOCAL == null)
            FCM_LOCAL = "";

        Log.i("Enviar", "Runnable EnviarVideo_Privado()");
        if (mensagem_envio_arquivo == null || mensagem_envio_arquivo.isEmpty())
            mensagem_envio_arquivo = "";


        env = new Enviar_Mensagens(call, Id_Cadastro, Chat_Activity.tipo_video, mensagem_envio_arquivo, Id_Destino, Nick_Local, Link_Local, Sexo_Local, Interesse_Local, fone, Men_Status_Local, Data_Nascimento_Local, Nick, stringMediaPath, Config.arquivo_enviar, FCM_LOCAL.trim(), FCM_DESTINO.trim());
        adapter_envio.insertItem(env);

        edt_mensagem.setText("");
        edt_mensagem.getText().clear();
        mensagem_envio_arquivo = "";
    }

    /**
     * Loads the page before the first listed message. antigas is cleared at once so idle scroll
     * events cannot start a second load; an empty page or a parse error returns with it still
     * false, while an applied page sets it true. Rows are inserted at the top without the
     * duplicate check.
     */
    private void Carrega_Mensagens_Antigas() {

        pg.setVisibility(View.VISIBLE);

        antigas = false;

        postRequest2 = new StringRequest(Request.Method.POST, Urls.url_retorno_coversas_antigas, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                pg.setVisibility(View.GONE);

                try {
                    jArray = new JSONArray(response);

                    if (jArray.length() < Integer.valueOf(Limit2))
                        antigas = false;


                    if (jArray.length() == 0) {
                        antigas = false;
                        return;

                    } else {

                        // posicao counts the new rows; after the inserts the old items start at
                        // that index, e.g. 20 rows into a list now 55 long refresh positions 20 to
                        // 54.
                        posicao = jArray.length();

                        for (int i = 0; i < jArray.length(); i++) {

                            JSONObject json_data = jArray.getJSONObject(i);

                            int called_by_me = 0;

                            //verifica se enviado pelo usuario
                            if (json_data.getString("id_cadastro").trim().equals(Id_Cadastro))
                                called_by_me = 1;


                            men = new Mensagens(json_data.getString(String.valueOf("id")).trim().replaceAll("\\D*", ""), json_data.getString("id_cadastro"),
                                    json_data.getString("mensagem"), json_data.getString("data"), json_data.getString("tipo"), json_data.getString("link_arquivo"), called_by_me);

                            // Inserting each row at index 0 reverses the array order, as in
                            // InicioChat.
                            adapter.insertItemPosition(0, men);
                            adapter.notifyItemInserted(0);

                        }
                    }
                } catch (JSONException e) {

                    Log.e("log_erro_retor_conv3", "Error parsing data " + e.toString());

                    Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                    return;
                }

                adapter.notifyItemRangeChanged(posicao, CustomAdapter_Chat_Reservado_RecicleView2.modelList.size() - posicao);
                antigas = true;

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                pg.setVisibility(View.GONE);


            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                // the POST parameters:

                if (adapter.getItemCount() > 0) {
                    // The oldest listed id is sent as "id"; an empty list sends a fixed fallback
                    // value instead.
                    men = (Mensagens) adapter.getItem(0);
                    id_menor = men.getId().trim();
                } else {

                    id_menor = "9999999999999";
                }

                params.put("id_destino", Id_Destino);
                params.put("id_cadastro", Id_Cadastro);
                params.put("id", id_menor);
                params.put("limit", Limit2);
                return params;
            }

        };
        // Add the request to the RequestQueue.
        if (instance != null)
            CustomApplication.getInstance().addToRequestQueue(postRequest2, "Volley_chat");
    }

}
