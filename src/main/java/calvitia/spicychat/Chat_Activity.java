/*
 * Runs one chat room screen. It first asks the server whether the user is blocked, then loads the
 * latest messages. After that it keeps the list current from push-delivered rows
 * (Carregar.Carregar_BuscarMensagens) and catch-up fetches (BuscarMensagens), and loads older rows
 * when the user scrolls to the top. Outgoing text, phone, audio, image and video messages are
 * built as Enviar_Mensagens rows and inserted into adapter_envio's list; audio is recorded here by
 * press-and-hold with slide-to-cancel. Nearly all state lives in static fields shared with
 * adapters, dialogs and the push path, so onCreate must run before any static entry point. A null
 * instance marks the screen as left, and the room id and the teste_nome extra choose endpoints,
 * visible controls and exit targets.
 */
package calvitia.spicychat;

import Classes.diversas.adapter.Adapter_Enviar_Mensagens;
import Classes.diversas.adapter.CustomAdapter_Mensagens_RecicleView;
import Classes.diversas.bancos.DBAdapter;
import Classes.diversas.model.Cadastro;
import Classes.diversas.model.Enviar_Mensagens;
import Classes.diversas.model.Mensagens;
import Classes.diversas.util.AlertaDialog;
import Classes.diversas.util.Config;
import Classes.diversas.util.Diversas;
import Classes.diversas.util.FrameLayoutFixed;
import Classes.diversas.util.MediaPlayer_Util;
import Classes.diversas.util.PermissionsChecker;
import Classes.diversas.util.PreferencesUtil;
import Classes.diversas.util.SnackBar;
import Classes.diversas.util.Urls;
import Classes.diversas.util.VerificaConexao;
import Classes.diversas.util.ViewProxy;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaRecorder;
import android.net.Uri;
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
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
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
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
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

/**
 * The activity for one room. It implements MediaRecorder.OnInfoListener so the recorder's duration
 * and size limits come back through onInfo. Its static fields let other classes call the static
 * methods here and read or set the send fields once the activity has been created.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.CUPCAKE)

public class Chat_Activity extends BaseActivity implements MediaRecorder.OnInfoListener {

    /**
     * Like Nick, Link, Sexo, Interesse, Men_Satus and Fone, this is filled from the local
     * DBAdapter profile record in onCreate and copied into every outgoing Enviar_Mensagens row.
     */
    private static String Data_Nascimento;
    /**
     * Report text sent as the denuncia parameter by Denuncia(). Denunciar resets it to an empty
     * string before opening the report dialog, and this class assigns it nothing else, so its
     * value at send time is whatever was set from outside.
     */
    public static String Denuncia;
    /**
     * Whether the current recording should still be sent. It is set true on press and cleared by
     * slide-to-cancel, by a failed recorder start and by onInfo after a limit; finishRecord checks
     * it.
     */
    private static Boolean Enviar_Audio;
    /**
     * Push token of a specific recipient. Every send method treats null as empty and clears it
     * after queuing a row, so a value applies to exactly one message.
     */
    public static String FCM_DESTINO;
    /**
     * This device's push token, taken trimmed from the "fcm" preference or, when none is stored,
     * generated by Diversas.FCM_ID and saved. Entrou and every outgoing row send it.
     */
    private static String FCM_LOCAL;
    public static String Fone;
    private static String Id_Cadastro;
    private static String Interesse;
    /**
     * Page size of the first load. Every successful reply ends with recebendo cleared, whether it
     * returned the full 10 rows or fewer.
     */
    private static String Limit1 = "10";
    /**
     * Page size sent when asking for older messages. A shorter reply clears antigas, but the
     * success path sets it back to true after inserting, so only an empty reply leaves older
     * paging off until isScrollCompleted restores it.
     */
    private static String Limit2 = "20";
    private static String Link;
    private static String Men_Satus;
    private static String Nick;
    private static String Nome_Audio;
    private static String Nome_Sala;
    /**
     * Milliseconds per inch for every smooth scroll. calculateSpeedPerPixel divides it by
     * densityDpi, so at 400 dpi each pixel takes 1 ms and at 480 dpi about 0.83 ms.
     */
    public static float SPEED = 400f;
    public static String Sexo;
    private static String Titulo;
    /**
     * Suffix from the "uf" preference. Each fixed room is matched both by its bare id and by the
     * id with this appended, e.g. "10" or "1035" when UF is "35". It stays "0" when the preference
     * is absent.
     */
    private static String UF = "0";
    /**
     * The current screen, kept static together with instance and context so static methods and the
     * push path can show toasts, read strings and start activities.
     */
    public static Activity activity;
    private static AdView adView_1;
    /**
     * Adapter of the visible message list. Verificar_Mensagem and Excluir_Imagem_Sala read its
     * static modelList directly instead of going through the adapter.
     */
    public static CustomAdapter_Mensagens_RecicleView adapter;
    /**
     * Adapter of the horizontal list of outgoing rows. Every send method inserts an
     * Enviar_Mensagens here, and getTeste_Sair and getTeste_Foto_Enviando scan its modelList for
     * rows still in the Config.arquivo_enviar state.
     */
    public static Adapter_Enviar_Mensagens adapter_envio;
    //audio
    private static ImageButton audioSendButton;
    private static ImageButton bt_enviar;
    private static ImageButton btn_anexos;
    /**
     * Serves both as the preference key and as the in-flight value. The preference equals
     * "buscando" while a BuscarMensagens request is pending and "nao" otherwise, and Carregar
     * ignores pushed rows during that window.
     */
    private static String buscando = "buscando";
    private static Cadastro cadastro;
    private static Call<String> call;
    private static RelativeLayout card;
    //fone
    private static CardView card_fone;
    private static String[] cat;
    public static PermissionsChecker checker;
    public static String com_imagem;
    /**
     * Last list index, recomputed before each automatic scroll to the bottom.
     */
    public static int cont_adapter;
    /**
     * Count of messages that arrived while the user was scrolled away from the bottom. It is shown
     * on txt_contador and reset to 0 whenever the list returns to the bottom.
     */
    private static int contador;
    private static Context context;
    private static CoordinatorLayout coordinatorLayout;
    /**
     * Positions read when scrolling stops. currentVisibleItemCount actually holds the last visible
     * position, which the scroll listener compares with the last adapter index to detect the
     * bottom.
     */
    private static int currentFirstVisibleItem, currentVisibleItemCount;
    private static DBAdapter datasource;
    private static String descricao_sala;
    /**
     * Set on the first back press and cleared 2000 ms later, so only a second press inside that
     * window leaves the room.
     */
    private static boolean doubleBackToExitPressedOnce;
    public static EmojiconEditText edt_mensagem;
    private static EmojIconActions emojIcon;
    private static ImageButton emojiButton;
    public static Enviar_Mensagens env;
    public static ImageButton fab_contador;
    private static String fala_para_envio_arquivo;
    /**
     * The private-send fields (fala_para_*_reservado, para_*_reservado, mensagem_*_reservado) are
     * read by the *Privada and *Privado methods. This class gives them at most an empty string in
     * place of null and otherwise relies on outside code to fill them.
     */
    public static String fala_para_envio_arquivo_reservado;
    public static String fala_para_envio_audio;
    private static String fala_para_envio_normal;
    public static String fala_para_envio_reservado;
    private static ImageButton fechar_card_fone;
    private static String fone;
    private static Handler handler;
    public static String id_criador;
    private static String id_menor;
    /**
     * Id of the newest held message, sent as id_maior by BuscarMensagens. It is recomputed from
     * the list each time that request body is built and reset to "0" on exit and on destroy.
     */
    private static String id_mensagem_maior = "0";
    /**
     * Id of the last message handled by the push path. Carregar compares each incoming id against
     * it to choose between a direct insert and a catch-up fetch. onCreate sets it to null so it is
     * seeded again from the list.
     */
    public static String id_teste;
    private static ImageLoader imageLoader2;
    //header_topo
    private static ImageView img_header_titulo;
    /**
     * Non-null while the screen is active; each exit path sets it to null. Every server request
     * here is queued only while it is set, and most feedback snackbars are shown only then.
     */
    public static Chat_Activity instance;
    private static String interesse_criador;
    private static JSONArray jArray;
    private static int l;
    public static LinearLayoutManager layoutManager;
    public static LinearLayoutManager layoutManager_envia;
    //anuncio
    private static LinearLayout linear_anuncio;
    /**
     * Record panel that replaces the text field while recording; it is the same view as
     * recordPanel, looked up twice.
     */
    private static FrameLayoutFixed linear_rec;
    private static String link_criador;
    private static String link_icone;
    private static Menu mOptionsMenu;
    private static File mOutputFile;
    /**
     * Recorder for the current hold, null between recordings. The touch handler opens the record
     * panel only when startrecord left it non-null.
     */
    private static MediaRecorder mRecorder;
    /**
     * Scratch Mensagens shared by the parsing loops and the request builders; each of them
     * overwrites it.
     */
    public static Mensagens men;
    public static String mensagem_envio_arquivo;
    public static String mensagem_envio_arquivo_reservado;
    public static String mensagem_envio_normal;
    public static String mensagem_envio_reservado;
    private static Menu menu;
    /**
     * Task that hides the header info after 3 s. setSubTitle cancels it and builds a new one on
     * every call, so only the latest schedule can fire.
     */
    private static TimerTask myTimerTask;
    public static String nome_audio;
    private static String nome_criador;
    /**
     * Progress dialog from the most recent InicioDialog; FimDialog dismisses whichever one this
     * holds.
     */
    private static AlertDialog pDialog;
    private static String para_envio_arquivo;
    public static String para_envio_arquivo_reservado;
    public static String para_envio_audio;
    private static String para_envio_normal;
    public static String para_envio_reservado;
    private static ProgressBar pb;
    public static ProgressBar pb_send;
    private static ProgressBar pg;
    private static PopupMenu popup_menu;
    private static int pos;
    private static int posicao;
    private static StringRequest postRequest;
    private static StringRequest postRequest2;
    private static StringRequest postRequest_denunciar;
    private static StringRequest postRequest_exc_denuncia;
    private static StringRequest postRequest_favorito;
    private static StringRequest postRequest_remv_favoritos;
    private static StringRequest postRequest_verifica_denuncia;
    private static StringRequest postRequest_verifica_favoritos;
    private static View recordPanel;
    private static TextView recordTimeText;
    private static RecyclerView recyclerView;
    private static RecyclerView recyclerView_envia;
    private static RelativeLayout relative_info;
    private static String reser;
    public static String reservado_arquivo;
    public static String reservado_audio;
    public static String reservado_normal;
    /**
     * True while the list follows the bottom: new messages then scroll into view, and the counter
     * badge is not shown. It is cleared when scrolling stops above the last row.
     */
    public static Boolean rolar_barra;
    private static String sexo_criador;
    private static View slideText;
    public static RecyclerView.SmoothScroller smoothScrolle;
    private static long startTime;
    /**
     * Screen x at which the slide-to-cancel drag was first tracked, or -1 while no drag is being
     * tracked.
     */
    private static float startedDraggingX = -1;
    public static Uri stringMediaPath;
    private static StringRequest string_BuscarMensagens;
    public static DrawerLayout tela_wallpaper;
    public static String teste_nome;
    private static long timeInMilliseconds;
    private static long timeSwapBuff;
    private static Timer timer;
    private static Timer timer2;
    public static String tipo_audio = "audio";
    public static String tipo_fone = "fone";
    public static String tipo_imagem = "imagem";
    public static String tipo_normal = "normal";
    public static String tipo_video = "video";
    private static Toolbar toolbar;
    public static TextView txt_contador;
    private static TextView txt_fone;
    private static TextView txt_header_on;
    private static TextView txt_header_titulo;
    private static long updatedTime;
    private static Boolean teste_mensagem = true;
    private static String url_retorno_mais_coversas = Urls.retorno_mais_coversas;
    /**
     * True from VerificarBloqueio until the first load finishes. Scroll paging and pushed rows are
     * ignored while it is set.
     */
    private static Boolean recebendo = false;
    /**
     * True when the profile has a phone number. It decides whether the phone menu item shows and
     * whether the attach button appears in text-only rooms.
     */
    public static Boolean teste_menu_fone = false;
    /**
     * True while the phone card is open, which makes the next send a phone message. Each send and
     * each closing of the card clears it.
     */
    public static Boolean envia_fone = false;
    /**
     * Handler on the main looper, so runOnUI works from any thread.
     */
    public static Handler UIHandler = new Handler(Looper.getMainLooper());
    /**
     * Gate for loading older pages. It is cleared while such a request is in flight and after an
     * empty reply, and set again on success, on error and when the list reaches the bottom.
     */
    private static Boolean antigas = true;
    /**
     * Endpoints for the first load, older pages and catch-up. onCreate replaces all three
     * according to the room id and com_imagem.
     */
    private static String url_retorno_coversas = Urls.url_inicio_normal;
    private static String url_retorno_coversas_antigas = Urls.retorno_coversas_antigas;
    /**
     * Leftward drag distance that cancels a recording and scales the hint's fade. It is recomputed
     * from the panel width when a drag starts and kept within (0, 80].
     */
    private static float distCanMove = dp(80);
    private ImageLoader imageLoader;
    /**
     * Same value as the 2000 ms minimum length that finishRecord checks.
     */
    private final int MIN_INTERVAL_TIME = 2000;
    /**
     * Same value as the 500000 ms maximum duration given to the recorder in startrecord.
     */
    private final int MAX_INTERVAL_TIME = 500000;
    private final int MAX_FILE_SIZE = 3000000; //  3 MB = 3000000

    public Chat_Activity() {

    }

    /**
     * Multiplies by 1 and rounds up, so it returns the value itself as pixels with no density
     * scaling: dp(30) is 30, dp(80) is 80, and a fractional 29.2 becomes 30.
     */
    public static int dp(float value) {
        return (int) Math.ceil(1 * value);
    }

    /**
     * Posts through UIHandler to the main looper. The runnable runs later, never inline, even when
     * the caller is already on the main thread.
     */
    public static void runOnUI(Runnable runnable) {
        UIHandler.post(runnable);
    }

    /**
     * Wires up the whole screen, then starts the server flow. With a connection and both ids,
     * VerificarBloqueio runs and chains into the first load; otherwise Bloqueado_Sair navigates
     * away. Many statics are reassigned here, replacing values from any earlier chat screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        // Relaxes the thread policy to permit everything, so disk or network work on the main
        // thread is not reported or blocked by StrictMode.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        //botao voltar
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // These statics must be set before any static method or the push path touches the UI.
        activity = this;
        instance = this;
        context = this;

        // The image loader comes from the application object. If fetching it fails, it stays null
        // and is passed to the list adapter as null.
        try {
            imageLoader = ((CustomApplication) getApplication()).getImageLoader();
        } catch (Exception | OutOfMemoryError ignored) {

        }

        // id_teste is cleared so the push path seeds it again from the list. com_imagem defaults
        // to "sim" and is only replaced for user-created rooms.
        id_teste = null;
        com_imagem = "sim";

        edt_mensagem = (EmojiconEditText) findViewById(R.id.emojicon_edit_text);
        linear_anuncio = (LinearLayout) findViewById(R.id.linerAnuncio);
        linear_rec = (FrameLayoutFixed) findViewById(R.id.record_panel);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
        // emoticon
        emojiButton = (ImageButton) findViewById(R.id.emoji_btn);
        //env
        bt_enviar = (ImageButton) findViewById(R.id.submit_btn);
        pb_send = (ProgressBar) findViewById(R.id.prog_send);
        card = (RelativeLayout) findViewById(R.id.card);
        //header_topo
        relative_info = (RelativeLayout) findViewById(R.id.relative_info);
        img_header_titulo = (ImageView) findViewById(R.id.imgIcone);
        txt_header_titulo = (TextView) findViewById(R.id.txtTitulo);
        txt_header_on = (TextView) findViewById(R.id.txtOn);
        txt_contador = (TextView) findViewById(R.id.txt_contador);
        fab_contador = (ImageButton) findViewById(R.id.fab_contador);
        pb = (ProgressBar) findViewById(R.id.b_pro_chat);
        btn_anexos = (ImageButton) findViewById(R.id.bt_anexo);
        tela_wallpaper = (DrawerLayout) findViewById(R.id.drawer_layout);
        //fone
        card_fone = (CardView) findViewById(R.id.fone_card);
        txt_fone = (TextView) findViewById(R.id.txtFone);
        fechar_card_fone = (ImageButton) findViewById(R.id.img_fecha);

        int versao = Build.VERSION.SDK_INT;
        // The "papel_parede_sala" preference holds a drawable resource id as a decimal string.
        // When the preference is absent, the default painel_chat2 is used.
        String papel_parede = PreferencesUtil.recuperarPreference(this, "papel_parede_sala");

        // setBackgroundDrawable is used below API 16, where setBackground does not exist. A stored
        // value that is not a number or not a valid resource is swallowed, and the layout's own
        // background remains.
        try {
            if (papel_parede == null) {
                if (versao < 16) {
                    tela_wallpaper.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.painel_chat2));
                } else {
                    tela_wallpaper.setBackground(ContextCompat.getDrawable(activity, R.drawable.painel_chat2));
                }
            } else if (versao < 16) {
                tela_wallpaper.setBackgroundDrawable(ContextCompat.getDrawable(activity,
                        Integer.valueOf(PreferencesUtil.recuperarPreference(this, "papel_parede_sala"))));
            } else {
                tela_wallpaper.setBackground(ContextCompat.getDrawable(activity,
                        Integer.valueOf(PreferencesUtil.recuperarPreference(this, "papel_parede_sala"))));
            }
        } catch (Exception | OutOfMemoryError ignored) {

        }

        btn_anexos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPopupButtonClick(view);
            }
        });

        //progress
        pg = (ProgressBar) findViewById(R.id.toolbar_progress_bar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_layour_recycler);
        recyclerView_envia = (RecyclerView) findViewById(R.id.recycler_view_envia);

        smoothScrolle = new LinearSmoothScroller(context) {
            // Scroll speed comes from SPEED, so every jump to the bottom moves at the same
            // physical pace on any density.
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return (Chat_Activity.SPEED / displayMetrics.densityDpi);
            }
        };

        //recycle GRANDE
        layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the newest rows at the bottom and lets a short list sit
        // against the input bar.
        layoutManager.setStackFromEnd(true);
        adapter = new CustomAdapter_Mensagens_RecicleView(this, new ArrayList<Mensagens>(0), activity, imageLoader);
        // Passing true to swapAdapter removes and recycles any views left from a previous adapter.
        recyclerView.swapAdapter(adapter, true);
        recyclerView.setLayoutManager(layoutManager);

        //enviar mensagens
        layoutManager_envia = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        adapter_envio = new Adapter_Enviar_Mensagens(this, new ArrayList<Enviar_Mensagens>(0));
        recyclerView_envia.swapAdapter(adapter_envio, true);
        recyclerView_envia.setLayoutManager(layoutManager_envia);
        // The outgoing list's model store is static, so it is cleared here; otherwise rows from an
        // earlier screen would remain and affect getTeste_Sair.
        Adapter_Enviar_Mensagens.modelList.clear();

        // The screen starts in follow-the-bottom mode with older paging allowed.
        rolar_barra = true;
        antigas = true;

        contador = 0;

        // Clears any leftover in-flight marker; otherwise Carregar would keep ignoring pushed
        // rows.
        PreferencesUtil.gravarPreference(context, buscando, "nao");

        // audio
        checker = new PermissionsChecker(this);
        recordPanel = findViewById(R.id.record_panel);
        slideText = findViewById(R.id.slideText);
        recordTimeText = (TextView) findViewById(R.id.recording_time_text);
        audioSendButton = (ImageButton) findViewById(R.id.chat_audio_send_button);
        final View rootView = findViewById(R.id.root_view);

        // Emoji keyboard toggle bound to the text field. The two drawables are the icons it swaps
        // between the keyboard and emoji modes.
        emojIcon = new EmojIconActions(this, rootView, edt_mensagem, emojiButton);
        emojIcon.ShowEmojIcon();
        emojIcon.setIconsIds(R.drawable.ic_keyboard_black_24dp, R.drawable.ic_insert_emoticon_black_24dp);
        // Opened here and closed in onDestroy. Record 1 is read as the user's profile. If reading
        // throws, the catch leaves the remaining profile fields at whatever they held before.
        datasource = new DBAdapter(this);
        datasource.open();
        try {
            cadastro = datasource.getCadastro(1);
            Id_Cadastro = cadastro.getId_cadastro();
            Nick = cadastro.getNick();
            Link = cadastro.getLink();
            Data_Nascimento = cadastro.getIdade();
            Sexo = cadastro.getSexo();
            Interesse = cadastro.getInteresse();
            Men_Satus = cadastro.getStatus();
            Fone = cadastro.getFone();

            // A phone counts only when it is non-empty and not the literal text "null"; the number
            // is then shown on the phone card.
            if (Fone == null || Fone.isEmpty() || Fone.equals("null")) {
                teste_menu_fone = false;
            } else {
                teste_menu_fone = true;
                txt_fone.setText(Fone);
            }
        } catch (Exception | OutOfMemoryError ignored) {

        }


        // A stored token is trimmed. Only when nothing is available is a new one created and
        // saved.
        if (PreferencesUtil.recuperarPreference(this, "fcm") != null) {
            FCM_LOCAL = PreferencesUtil.recuperarPreference(this, "fcm").trim();
        }

        if (FCM_LOCAL == null) {
            FCM_LOCAL = Diversas.FCM_ID(activity);
            PreferencesUtil.gravarPreference(this, "fcm", FCM_LOCAL);
        }

        // reser is "off" only when the reserved setting exists and holds something other than its
        // own key. An absent preference means "on". Every outgoing row carries the value.
        if (PreferencesUtil.recuperarPreference(this, Configuracoes_Activity.ativa_reservado) != null
                && !PreferencesUtil.recuperarPreference(this, Configuracoes_Activity.ativa_reservado).equals(Configuracoes_Activity.ativa_reservado)) {
            reser = "off";
        } else {
            reser = "on";
        }

        Intent intent = getIntent();
        // Room id, origin tag and title come from the launching Intent. teste_nome later decides
        // the subtitle, the menu items and where each exit goes.
        Nome_Sala = intent.getStringExtra("nome_sala");
        teste_nome = intent.getStringExtra("teste_nome");
        Titulo = intent.getStringExtra("titulo");

        // A missing room id falls back to "2", which matches none of the special rooms and uses
        // the default endpoints.
        if (Nome_Sala == null) {
            Nome_Sala = "2";
        }
        //localidade
        if (PreferencesUtil.recuperarPreference(context, "uf") != null) {
            UF = PreferencesUtil.recuperarPreference(context, "uf");
        }
        // Handler on the creating thread's looper; the header-hiding task posts through it.
        handler = new Handler();

        // Text rooms ("10" with or without the suffix) get no text watcher and no audio button.
        // Send stays visible, and the attach button appears only when the profile has a phone.
        if (Nome_Sala.equals("10") || Nome_Sala.equals("10" + UF)) {

            //fone

            if (teste_menu_fone) {
                try {
                    btn_anexos.setVisibility(View.VISIBLE);
                } catch (Exception | OutOfMemoryError ignored) {
                }

            } else {
                btn_anexos.setVisibility(View.INVISIBLE);
            }

            bt_enviar.setVisibility(View.VISIBLE);
            audioSendButton.setVisibility(View.INVISIBLE);

        } else {
            // In other rooms, the send and microphone buttons swap as the text changes.
            edt_mensagem.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    // Any text, even only spaces, shows send instead of the microphone.
                    if (!edt_mensagem.getText().toString().isEmpty()) {

                        if (audioSendButton.getVisibility() != View.GONE) {
                            audioSendButton.setVisibility(View.GONE);
                        }

                        bt_enviar.setVisibility(View.VISIBLE);


                    } else if (edt_mensagem.getText().toString().isEmpty()) {

                        // With the field empty, an open phone card still needs the send button.
                        // Otherwise the microphone returns when audio permission is held, and send
                        // is hidden.
                        if (card_fone.getVisibility() != View.GONE) {

                            if (audioSendButton.getVisibility() != View.GONE) {
                                audioSendButton.setVisibility(View.GONE);
                                bt_enviar.setVisibility(View.VISIBLE);
                            }

                        } else {
                            if (checker.lacksPermissions(Config.PERMISSIONS_AUDIO)) {
                                audioSendButton.setVisibility(View.GONE);
                                bt_enviar.setVisibility(View.VISIBLE);
                            } else {
                                if (audioSendButton.getVisibility() != View.VISIBLE) {
                                    audioSendButton.setVisibility(View.VISIBLE);
                                }

                                bt_enviar.setVisibility(View.INVISIBLE);
                            }
                        }


                    }

                }

            });

            // Without audio permission, the permission screen is started and only send is shown.
            // The recording touch listener is then not attached during this onCreate.
            if (checker.lacksPermissions(Config.PERMISSIONS_AUDIO)) {
                startPermissionsActivity(Config.PERMISSIONS_AUDIO);
                audioSendButton.setVisibility(View.INVISIBLE);
                bt_enviar.setVisibility(View.VISIBLE);
            } else {

                audioSendButton.setVisibility(View.VISIBLE);
                bt_enviar.setVisibility(View.INVISIBLE);
                // Press-and-hold recording: down starts it, up or cancel stops it and may send it,
                // and dragging left past distCanMove cancels it.
                audioSendButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            // Before recording starts, the hint is reset to its home position and
                            // full opacity, and any earlier drag start is dropped.
                            Enviar_Audio = true;

                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slideText.getLayoutParams();
                            params.leftMargin = dp(30);
                            slideText.setLayoutParams(params);
                            ViewProxy.setAlpha(slideText, 1);
                            startedDraggingX = -1;
                            vibrate();
                            startrecord();


                            // Stops parent views from taking over the gesture, so move events keep
                            // arriving here.
                            audioSendButton.getParent().requestDisallowInterceptTouchEvent(true);
                            // startrecord leaves mRecorder null when prepare or start fails, so
                            // the panel opens only for a running recording.
                            if (mRecorder != null) {
                                recordPanel.setVisibility(View.VISIBLE);
                            }
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            // Lifting always stops the recorder; finishRecord decides whether the
                            // clip is sent.
                            startedDraggingX = -1;
                            finishRecord();
                        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            float x = event.getX();

                            // arrastar para a esquerda cancela a gravação
                            if (x < -distCanMove && Enviar_Audio) {
                                // Enviar_Audio is cleared first so the later lift does not send
                                // the deleted clip. Because the check requires it to be true,
                                // cancel runs only once per drag.
                                Enviar_Audio = false;
                                cancelRecord();
                            }

                            // Converts the touch x, which is relative to the button, into the
                            // parent's coordinates.
                            x = x + ViewProxy.getX(audioSendButton);

                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slideText.getLayoutParams();
                            if (startedDraggingX != -1) {

                                // dist is negative when dragging left. The hint follows the finger
                                // and fades linearly: with distCanMove 80, a drag of -40 gives 1 +
                                // (-40 / 80) = 0.5, and anything beyond -80 clamps to 0.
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

                            // Tracking begins once the finger comes within 30 px of the hint's
                            // right edge. At that moment distCanMove is set to half of the panel's
                            // free width.
                            if (x <= ViewProxy.getX(slideText) + slideText.getWidth() + dp(30)) {
                                if (startedDraggingX == -1) {
                                    startedDraggingX = x;
                                    // Example: a 400 px panel and a 200 px hint give (400 - 200 -
                                    // 48) / 2 = 76. A panel that yields 0 or less, or more than
                                    // 80, falls back to 80.
                                    distCanMove = (recordPanel.getMeasuredWidth() - slideText.getMeasuredWidth() - dp(48)) / 2.0f;

                                    if (distCanMove <= 0) {
                                        distCanMove = dp(80);
                                    } else if (distCanMove > dp(80)) {
                                        distCanMove = dp(80);
                                    }
                                }
                            }

                            // Dragging back right past the start snaps the hint home, makes it
                            // fully opaque and restarts tracking.
                            if (params.leftMargin > dp(30)) {
                                params.leftMargin = dp(30);
                                slideText.setLayoutParams(params);
                                ViewProxy.setAlpha(slideText, 1);
                                startedDraggingX = -1;
                            }
                        }
                        // The event also goes to the button's own handling. Returning true claims
                        // the rest of the gesture for this listener.
                        v.onTouchEvent(event);

                        return true;
                    }
                });
            }
        }


        // The room id selects the endpoint triple. Rooms "7" and "18" hide the text card and use
        // the image or video feeds, while "8", "9" and "10" have their own feeds.
        if (Nome_Sala.equals("7") || Nome_Sala.equals("7" + UF)) {
            card.setVisibility(View.GONE);
            url_retorno_coversas = Urls.url_inicio_img;
            url_retorno_coversas_antigas = Urls.url_retorno_coversas_antigas_img;
            url_retorno_mais_coversas = Urls.url_retorno_mais_coversas_img;
        } else if (Nome_Sala.equals("18") || Nome_Sala.equals("18" + UF)) {
            card.setVisibility(View.GONE);

            url_retorno_coversas = Urls.url_inicio_video;
            url_retorno_coversas_antigas = Urls.url_retorno_coversas_antigas_video;
            url_retorno_mais_coversas = Urls.url_retorno_mais_coversas_video;
        } else if (Nome_Sala.equals("8") || Nome_Sala.equals("8" + UF)) {
            url_retorno_coversas = Urls.url_inicio_mulher;
            url_retorno_coversas_antigas = Urls.url_retorno_coversas_antigas_mulher;
            url_retorno_mais_coversas = Urls.url_retorno_mais_coversas_mulher;
        } else if (Nome_Sala.equals("9") || Nome_Sala.equals("9" + UF)) {
            url_retorno_coversas = Urls.url_inicio_homem;
            url_retorno_coversas_antigas = Urls.url_retorno_coversas_antigas_homem;
            url_retorno_mais_coversas = Urls.url_retorno_mais_coversas_homem;
        } else if (Nome_Sala.equals("10") || Nome_Sala.equals("10" + UF)) {
            url_retorno_coversas = Urls.url_inicio_texto;
            url_retorno_coversas_antigas = Urls.url_retorno_coversas_antigas_texto;
            url_retorno_mais_coversas = Urls.url_retorno_mais_coversas_texto;
        } else {
            url_retorno_coversas = Urls.url_inicio_normal;
            url_retorno_coversas_antigas = Urls.retorno_coversas_antigas;
            url_retorno_mais_coversas = Urls.retorno_mais_coversas;
        }

        // Stored as preferences; onCreateOptionsMenu reads "id_cadastro" back for the admin check.
        if (Id_Cadastro != null) {
            PreferencesUtil.gravarPreference(this, "id_cadastro", Id_Cadastro.trim());
        }

        if (Nome_Sala != null) {
            PreferencesUtil.gravarPreference(this, "nome_sala", Nome_Sala.trim());
        }
        // inicio teste_nome
        setSupportActionBar(toolbar);
        // For fixed-room origins, the stored creator is cleared. The "local" origin takes its
        // subtitle from array_salas_fixas at index Nome_Sala, so that id must parse as a valid
        // index.
        if (teste_nome != null && teste_nome.trim().equals("ddd")) {
            toolbar.setSubtitle(Titulo);
            PreferencesUtil.gravarPreference(context, "id_criador", null);
        } else if (teste_nome != null && teste_nome.trim().equals("local")) {
            cat = getResources().getStringArray(R.array.array_salas_fixas);

            toolbar.setSubtitle(cat[Integer.valueOf(Nome_Sala.trim())]);

            PreferencesUtil.gravarPreference(context, "id_criador", null);
        } else if (teste_nome != null && teste_nome.trim().equals("localidade")) {

            toolbar.setSubtitle(Titulo);
            PreferencesUtil.gravarPreference(context, "id_criador", null);

        } else {

            // Any other origin is treated as a user-created room. The creator's details come from
            // extras, and id_criador must be present because it is trimmed at once.
            com_imagem = intent.getStringExtra("imagem_sim");
            id_criador = intent.getStringExtra("id_criador");
            link_criador = intent.getStringExtra("link_criador");
            nome_criador = intent.getStringExtra("nome_criador");
            sexo_criador = intent.getStringExtra("sexo_criador");
            interesse_criador = intent.getStringExtra("interesse_criador");
            link_icone = intent.getStringExtra("link_icone");
            descricao_sala = intent.getStringExtra("descricao_sala");

            PreferencesUtil.gravarPreference(context, "id_criador", id_criador.trim());

            // A user-created room marked "nao" uses the text endpoints whatever its id.
            if (com_imagem.equals("nao")) {
                url_retorno_coversas = Urls.url_inicio_texto;
                url_retorno_coversas_antigas = Urls.url_retorno_coversas_antigas_texto;
                url_retorno_mais_coversas = Urls.url_retorno_mais_coversas_texto;
            }

            toolbar.setSubtitle(Titulo);

        }

        //recycle principal
        fab_contador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Jumps to the last row, clears the badge and counter, and resumes following the
                // bottom. A scroll that cannot start is ignored.
                try {
                    smoothScrolle.setTargetPosition(adapter.getItemCount() - 1);
                    layoutManager.startSmoothScroll(smoothScrolle);
                } catch (Exception ignored) {

                }

                adapter.notifyDataSetChanged();

                fab_contador.setVisibility(View.GONE);

                txt_contador.setVisibility(View.GONE);
                contador = 0;
                rolar_barra = true;
                if (adapter != null) {
                    // Above 60 rows, the oldest are removed from the top until 40 remain; e.g. 75
                    // rows lose 35.
                    if (adapter.getItemCount() > 60) {
                        int cont_removidos = adapter.getItemCount() - 40;

                        for (int i = 0; i < cont_removidos; i++) {
                            adapter.removerItem(0);
                            Log.e("Removeu", "posição = 0");
                        }
                    }
                }
            }
        });

        // Shows the Up arrow, handled as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //------------------------------------------------------------anuncio------------------------------------------------------------------
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // A single banner is added to the ad strip. onResume, onStop and onDestroy resume, pause
        // and destroy it.
        adView_1 = new AdView(this);
        adView_1.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adView_1.setAdSize(AdSize.BANNER);
        linear_anuncio.addView(adView_1);

        AdRequest adRequest_1 = new AdRequest.Builder().build();
        adView_1.loadAd(adRequest_1);


        // The send button always posts a public message. The private variants are reached only
        // through the Runnable wrappers.
        bt_enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Enviar_Mensagem();
            }
        });


        // The server flow starts only with a connection and both ids. Anything else leaves through
        // Bloqueado_Sair, which navigates by teste_nome.
        if (VerificaConexao.testeConexao(this)) {
            if ((Nome_Sala != null) && (Id_Cadastro != null)) {
                VerificarBloqueio();
            } else {
                Bloqueado_Sair().run();
            }
        } else {
            Toast.makeText(context, context.getString(R.string.erroConexao), Toast.LENGTH_LONG).show();
            Bloqueado_Sair().run();
        }


        // Paging and bottom detection run only when scrolling stops and the initial load is no
        // longer running.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    currentFirstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    currentVisibleItemCount = layoutManager.findLastVisibleItemPosition();

                    if (!recebendo) {

                        // topo da lista: carrega mensagens antigas
                        if ((currentFirstVisibleItem <= 1) && ((adapter.getItemCount() >= 8) || (adapter.getItemCount() == 0)) && antigas) {
                            // Older rows load when one of the top two rows is visible, the list
                            // has at least 8 rows or is empty, and no older request is pending. A
                            // list of 5 rows never triggers it.
                            Carrega_Mensagens_Antigas();
                        }

                        // Stopping on the last index counts as being at the bottom. Stopping
                        // anywhere else switches new arrivals to the counter badge.
                        if (currentVisibleItemCount == (recyclerView.getAdapter().getItemCount() - 1)) {
                            isScrollCompleted();
                        } else {
                            rolar_barra = false;
                        }
                    }
                }
            }


            // Back at the bottom, older paging is allowed again, auto-follow resumes and the badge
            // is cleared.
            private void isScrollCompleted() {
                antigas = true;
                rolar_barra = true;

                if (fab_contador.getVisibility() != View.GONE) {
                    fab_contador.setVisibility(View.GONE);
                }

                if (txt_contador.getVisibility() != View.GONE) {
                    txt_contador.setVisibility(View.GONE);
                }

                contador = 0;
            }
        });

        // Applies the connection state to the subtitle and the send button. It runs again on
        // pause, resume and stop.
        verificaConexao();

        // Presence is entered unless the "teste_online" preference exists with a value other than
        // "off".
        if (PreferencesUtil.recuperarPreference(this, "teste_online") != null) {
            if (PreferencesUtil.recuperarPreference(this, "teste_online").equals("off")) {
                Diversas.EntrarOnline(this);
            }
        } else {
            Diversas.EntrarOnline(this);
        }

        // Closing the phone card leaves phone mode and, when the field is empty, brings back the
        // microphone.
        fechar_card_fone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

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

                envia_fone = false;

            }
        });

    }

    /**
     * Shows the room header with a title, an online count and an icon, then hides it 3 s later. It
     * needs onCreate to have run because it uses activity, the header views and handler. sal must
     * parse as an integer: "1" uses the singular string, "3" gives "3" plus the plural string, and
     * "0" or a negative number leaves the count blank.
     */
    public static void setSubTitle(String s, String sal, String icon) {

        // The loader is fetched on the first call. Later calls cancel the pending image load on
        // the header icon before starting a new one.
        if (Chat_Activity.imageLoader2 == null) {
            Chat_Activity.imageLoader2 = ((CustomApplication) activity.getApplication()).getImageLoader();
        } else {
            Chat_Activity.imageLoader2.cancelDisplayTask(img_header_titulo);
        }

        // Only one hide timer exists at a time; the previous one is cancelled before a new one is
        // scheduled.
        if (timer2 != null) {
            timer2.cancel();
        }
        timer2 = new Timer();
        String On = "";

        if (Integer.valueOf(sal) > 0 && Integer.valueOf(sal) == 1) {
            On = sal + " " + activity.getString(R.string.pessoa_on);
        } else if (Integer.valueOf(sal) > 1) {
            On = sal + " " + activity.getString(R.string.pessoas_on);
        }

        // The slide-in plays only when the header was hidden, so repeated updates do not replay
        // it.
        if (relative_info.getVisibility() == View.GONE) {
            try {
                relative_info.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.slide_in_left));
            } catch (Exception ignored) {

            }
        }

        relative_info.setVisibility(View.VISIBLE);
        txt_header_titulo.setText(s);
        txt_header_on.setText(On);


        // One fixed default profile address means there is no photo, so a letter tile is drawn
        // instead of loading that image.
        boolean is_img = icon.equals("http://app.example/chat/imagens_perfil/perfil.jpg");

        try {
            if (!is_img) {
                // The default perfil drawable shows while the icon loads and again if loading
                // fails.
                imageLoader2.displayImage(icon, img_header_titulo, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String url, View view) {
                        img_header_titulo.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.perfil));
                    }

                    @Override
                    public void onLoadingFailed(String url, View view, FailReason failReason) {
                        img_header_titulo.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.perfil));
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }
                });
            } else {
                // sem imagem: mostra a inicial do nome
                String first = s.trim().toString().substring(0, 1);

                // The tile colour is random unless the "verifica_cor" preference matches one of
                // the loginActivity colour values, which map to black, gray, red or blue.
                int c = Diversas.getRandomColor();

                if (PreferencesUtil.recuperarPreference(context, "verifica_cor") != null && PreferencesUtil.recuperarPreference(context, "verifica_cor").equals(loginActivity.cor_preto)) {
                    c = Color.BLACK;
                } else if (PreferencesUtil.recuperarPreference(context, "verifica_cor") != null && PreferencesUtil.recuperarPreference(context, "verifica_cor").equals(loginActivity.cor_branco)) {
                    c = Color.GRAY;
                } else if (PreferencesUtil.recuperarPreference(context, "verifica_cor") != null && PreferencesUtil.recuperarPreference(context, "verifica_cor").equals(loginActivity.cor_vermelho)) {
                    c = Color.RED;
                } else if (PreferencesUtil.recuperarPreference(context, "verifica_cor") != null && PreferencesUtil.recuperarPreference(context, "verifica_cor").equals(loginActivity.cor_azul)) {
                    c = Color.BLUE;
                }

                // Square tile with the title's first letter, upper-cased, white and bold at 56 px.
                // An empty title makes substring throw, and the catch leaves the icon unchanged.
                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .textColor(Color.WHITE)
                        .useFont(Typeface.DEFAULT)
                        .fontSize(56) /* size in pixels */
                        .bold()
                        .toUpperCase()
                        .endConfig()
                        .buildRect(first, c);
                img_header_titulo.setImageDrawable(drawable);
            }
        } catch (Exception | OutOfMemoryError ignored) {

        }


        // A new TimerTask is always built because a cancelled or already-run TimerTask cannot be
        // scheduled again. The hide itself is posted to handler's thread.
        if (myTimerTask == null) {

            myTimerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        public void run() {
                            relative_info.setVisibility(View.GONE);
                        }
                    });
                }
            };

        } else {
            myTimerTask.cancel();

            myTimerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        public void run() {
                            relative_info.setVisibility(View.GONE);
                        }
                    });
                }
            };
        }


        // esconde o cabeçalho após 3 segundos
        timer2.schedule(myTimerTask, 3000);
    }

    /**
     * Logs the user out through Diversas, marks the screen as gone, and cancels the outgoing
     * adapter's task and its started call. It does not finish the activity.
     */
    public static void Sair() {
        Diversas.Sair_Logado(activity, "sim");
        instance = null;

        try {
            // A task is cancelled only if it is not already cancelled, and a call only once it has
            // executed. Any failure here is ignored.
            if (Adapter_Enviar_Mensagens.task != null && !Adapter_Enviar_Mensagens.task.isCancelled()) {
                Adapter_Enviar_Mensagens.task.cancel(true);
            }

            if (Adapter_Enviar_Mensagens.call != null) {
                if (Adapter_Enviar_Mensagens.call.isExecuted()) {
                    Adapter_Enviar_Mensagens.call.cancel();
                }
            }
        } catch (Exception ignored) {
        }


    }

    /**
     * Exit used when the room was deleted. After a toast, a "nova" origin refreshes the new-rooms
     * list and closes; any other origin opens the favourites screen. teste_nome must not be null.
     */
    public static void Sair_Excluida() {
        instance = null;
        Toast.makeText(activity, activity.getString(R.string.sala_excluida), Toast.LENGTH_LONG).show();

        if (teste_nome.equals("nova")) {
            Novas_Salas_Activity.refreshList();
            activity.finish();
        } else {
            Intent t = new Intent(activity, Salas_Favoritas_Activity.class);
            activity.startActivity(t);
            activity.finish();
        }

        try {
            if (Adapter_Enviar_Mensagens.task != null && !Adapter_Enviar_Mensagens.task.isCancelled()) {
                Adapter_Enviar_Mensagens.task.cancel(true);
            }

            if (Adapter_Enviar_Mensagens.call != null) {
                if (Adapter_Enviar_Mensagens.call.isExecuted()) {
                    Adapter_Enviar_Mensagens.call.cancel();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Same exit as Sair_Excluida, but with the room-changed message.
     */
    public static void Sair_Alterada() {
        instance = null;
        Toast.makeText(activity, activity.getString(R.string.sala_alterada), Toast.LENGTH_LONG).show();

        if (teste_nome.equals("nova")) {
            Novas_Salas_Activity.refreshList();
            activity.finish();
        } else {
            Intent t = new Intent(activity, Salas_Favoritas_Activity.class);
            activity.startActivity(t);
            activity.finish();
        }

        try {
            if (Adapter_Enviar_Mensagens.task != null && !Adapter_Enviar_Mensagens.task.isCancelled()) {
                Adapter_Enviar_Mensagens.task.cancel(true);
            }

            if (Adapter_Enviar_Mensagens.call != null) {
                if (Adapter_Enviar_Mensagens.call.isExecuted()) {
                    Adapter_Enviar_Mensagens.call.cancel();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Exit after the user is blocked. Pending sends are cancelled, then the destination follows
     * teste_nome. An origin not listed in the switch shows the toast but leaves the activity open.
     */
    public static void Sair_Bloqueado() {
        instance = null;
        Toast.makeText(activity, activity.getString(R.string.foi_bloqueado), Toast.LENGTH_LONG).show();
        try {
            if (Adapter_Enviar_Mensagens.task != null && !Adapter_Enviar_Mensagens.task.isCancelled()) {
                Adapter_Enviar_Mensagens.task.cancel(true);
            }

            if (Adapter_Enviar_Mensagens.call != null) {
                if (Adapter_Enviar_Mensagens.call.isExecuted()) {
                    Adapter_Enviar_Mensagens.call.cancel();
                }
            }
        } catch (Exception ignored) {
        }

        switch (teste_nome) {
            case "local": {
                Intent t = new Intent(activity, Home_Activity.class);
                activity.startActivity(t);
                activity.finish();
            }
            break;
            case "localidade": {
                Intent t = new Intent(activity, Localidade_Activity.class);
                activity.startActivity(t);
                activity.finish();
            }
            break;
            case "nova":
                activity.finish();
                break;
            case "favorito": {
                Intent t = new Intent(activity, Salas_Favoritas_Activity.class);
                activity.startActivity(t);
                activity.finish();
            }
            break;
            case "ddd":
                Intent v = new Intent(activity, Home_Activity.class);
                activity.startActivity(v);
                activity.finish();
                break;
        }
    }

    /**
     * Removes the rows whose trimmed id equals the trimmed argument, scanning the adapter's static
     * model list by index.
     */
    public static void Excluir_Imagem_Sala(String id) {
        if (adapter != null && CustomAdapter_Mensagens_RecicleView.modelList != null) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (CustomAdapter_Mensagens_RecicleView.modelList.get(i).getId().trim().equals(id.trim())) {
                    //excluir
                    adapter.removerItem(i);
                    Log.e("Removeu", "posição = " + String.valueOf(i));
                }
            }
        }

    }

    /**
     * Builds the attach menu each time it opens. The phone, image and video items are shown or
     * hidden according to the profile and room type, then item clicks open the picker screens or
     * the phone card.
     */
    private void onPopupButtonClick(View button) {
        Chat_Activity.popup_menu = new PopupMenu(context, button);
        Chat_Activity.popup_menu.getMenuInflater().inflate(R.menu.menu_popup_chat, popup_menu.getMenu());

        if (teste_menu_fone) {
            Chat_Activity.popup_menu.getMenu().findItem(R.id.fone).setVisible(true);
        } else {
            Chat_Activity.popup_menu.getMenu().findItem(R.id.fone).setVisible(false);
        }

        // In text rooms, and in user-created rooms without images, only the phone item is kept.
        // Without a phone, the attach button itself is hidden.
        if (Nome_Sala.equals("10") || com_imagem.equals("nao") || Nome_Sala.equals("10" + UF)) {
            if (teste_menu_fone) {
                try {
                    btn_anexos.setVisibility(View.VISIBLE);
                    Chat_Activity.popup_menu.getMenu().findItem(R.id.video).setVisible(false);
                    Chat_Activity.popup_menu.getMenu().findItem(R.id.imagem).setVisible(false);
                } catch (Exception ignored) {

                }

            } else {
                btn_anexos.setVisibility(View.GONE);
            }
        }

        // força a exibição dos ícones no menu popup
        try {
            // PopupMenu hides item icons by default. This finds its private mPopup helper by
            // reflection and calls setForceShowIcon(true); if the field or method is missing, the
            // menu shows without icons.
            for (Field field : popup_menu.getClass().getDeclaredFields()) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup_menu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception | OutOfMemoryError ignored) {
        }
        // The listener is attached right after show(). Both run in the same main-thread pass, so
        // no click can arrive in between.
        popup_menu.show();

        Chat_Activity.popup_menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.video:

                        // Choosing a picker closes the phone card first and restores the
                        // microphone when the field is empty.
                        envia_fone = false;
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

                        // The picker screens get the extra "activity" set to "chat".
                        Intent i = new Intent(Chat_Activity.this, Carrega_Videos.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        i.putExtra("activity", "chat");
                        startActivity(i);
                        break;
                    case R.id.imagem:

                        envia_fone = false;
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


                        // Refetches the text field into the static reference, in case another
                        // screen replaced it while this one was in the background.
                        edt_mensagem = (EmojiconEditText) findViewById(R.id.emojicon_edit_text);
                        Boolean verifica = true;

                        // The spacing check parses the stored and current "yyyy-MM-dd HH:mm:ss"
                        // times and requires five minutes between them: 10:00:00 to 10:05:00
                        // passes, while 10:04:59 is refused, also across an hour.
                        if (PreferencesUtil.recuperarPreference(context, Config.data_foto) != null) {


                            // The stored time comes from GravarDataFoto.
                            Date data = new Date(System.currentTimeMillis());
                            @SuppressLint("SimpleDateFormat") SimpleDateFormat formatador = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String data_atual = formatador.format(data);


                            // The preference must be in the format GravarDataFoto writes; a value
                            // that does not parse leaves the check passed.
                            String data_f = PreferencesUtil.recuperarPreference(context, Config.data_foto);

                            try {
                                long da = formatador.parse(data_f).getTime();
                                long date = formatador.parse(data_atual).getTime();

                                // Comparing parsed values rather than strings keeps the check
                                // correct across midnight: 23:58:00 to 00:03:00 on the next day is
                                // exactly five minutes and passes.
                                verifica = (date - da) >= TimeUnit.MINUTES.toMillis(5);
                            } catch (ParseException ignored) {
                            }
                        }

                        // Even when the time check passes, an image still in the sending state
                        // blocks a new pick and shows the same notice.
                        if (verifica) {
                            if (!getTeste_Foto_Enviando()) {
                                try {
                                    // If the snackbar throws, a toast shows the notice instead.
                                    SnackBar.SnackNull(context, coordinatorLayout, context.getString(R.string.aviso_envio_imagem));
                                } catch (Exception ignored) {
                                    Toast.makeText(context, context.getString(R.string.aviso_envio_imagem), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Intent i1 = new Intent(Chat_Activity.this, Carrega_Imagens.class);
                                i1.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                i1.putExtra("activity", "chat");
                                startActivity(i1);
                            }
                        } else {
                            try {
                                SnackBar.SnackNull(context, coordinatorLayout, context.getString(R.string.aviso_envio_imagem));
                            } catch (Exception ignored) {
                                Toast.makeText(context, context.getString(R.string.aviso_envio_imagem), Toast.LENGTH_SHORT).show();
                            }

                        }
                        break;

                    case R.id.fone:

                        try {
                            // Phone mode: the card opens and send replaces the microphone, so the
                            // next send becomes a phone message.
                            envia_fone = true;
                            if (card_fone.getVisibility() != View.VISIBLE) {
                                card_fone.setVisibility(View.VISIBLE);

                                if (audioSendButton.getVisibility() != View.GONE) {
                                    audioSendButton.setVisibility(View.GONE);
                                }

                                if (bt_enviar.getVisibility() != View.VISIBLE) {
                                    bt_enviar.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Exception | OutOfMemoryError ignored) {
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Returns false when any outgoing row is an image still in the Config.arquivo_enviar state,
     * and true otherwise, including for an empty list or a scan that throws.
     */
    public static Boolean getTeste_Foto_Enviando() {
        Boolean verifica = true;
        try {
            for (int i = 0; i < Chat_Activity.adapter_envio.getItemCount(); i++) {
                if ((Adapter_Enviar_Mensagens.modelList.get(i).getEstado_Envio().trim().equals(Config.arquivo_enviar))
                        && (Adapter_Enviar_Mensagens.modelList.get(i).getTipo().trim().equals(tipo_imagem))) {
                    verifica = false;
                }
            }
        } catch (Exception ignored) {

        }

        return verifica;
    }

    /**
     * Runnable used by dialogs and failure paths. It cancels pending sends and navigates by
     * origin: "local" and "ddd" go home, "localidade" to the locality list, "favorito" to
     * favourites, and "nova" just closes. It leaves instance unchanged.
     */
    public Runnable Bloqueado_Sair() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    if (Adapter_Enviar_Mensagens.task != null && !Adapter_Enviar_Mensagens.task.isCancelled()) {
                        Adapter_Enviar_Mensagens.task.cancel(true);
                    }

                    if (Adapter_Enviar_Mensagens.call != null) {
                        if (Adapter_Enviar_Mensagens.call.isExecuted()) {
                            Adapter_Enviar_Mensagens.call.cancel();
                        }
                    }
                } catch (Exception ignored) {
                }

                // teste_nome must not be null here; a value outside these cases cancels the sends
                // but stays on the screen.
                switch (teste_nome) {
                    case "local": {
                        Intent t = new Intent(Chat_Activity.this, Home_Activity.class);
                        startActivity(t);
                        finish();
                    }
                    break;
                    case "ddd": {
                        Intent t = new Intent(activity, Home_Activity.class);
                        activity.startActivity(t);
                        activity.finish();
                    }
                    break;
                    case "nova":
                        finish();
                        break;
                    case "localidade": {
                        Intent t = new Intent(Chat_Activity.this, Localidade_Activity.class);
                        startActivity(t);
                        finish();
                    }
                    break;
                    case "favorito": {
                        Intent t = new Intent(Chat_Activity.this, Salas_Favoritas_Activity.class);
                        startActivity(t);
                        finish();
                    }
                    break;
                }
            }
        };
    }

    /**
     * First server step. recebendo is set so scroll paging and pushed rows wait. A "bloqueado"
     * reply disables composing and shows a blocking alert; "ok" moves on to Inicio_Retorno_Chat
     * with the dialog still showing; any other reply or a network error leaves the room.
     */
    public void VerificarBloqueio() {
        recebendo = true;
        Log.w("VerificarBloqueio()", "1");
        InicioDialog();
        postRequest = new StringRequest(Request.Method.POST, Urls.url_verificar_bloqueio, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.w("VerificarBloqueio()", "2");
                String resposta;
                try {
                    // The reply must be a JSON object with a "resposta" field. A malformed body
                    // becomes null and takes the leave path.
                    resposta = new JSONObject(response).getString("resposta");
                } catch (JSONException e) {
                    e.printStackTrace();
                    resposta = null;
                }

                if (resposta != null && resposta.trim().equals("bloqueado")) {
                    FimDialog();
                    card.setVisibility(View.GONE);
                    btn_anexos.setVisibility(View.GONE);

                    // mOptionsMenu exists only after the options menu has been created, which can
                    // happen after this reply.
                    if (mOptionsMenu != null) {
                        mOptionsMenu.findItem(R.id.online).setVisible(false);
                    }

                    if (instance != null) {
                        try {
                            SnackBar.SnackNull(context, coordinatorLayout, context.getString(R.string.esta_bloqueado));
                            new AlertaDialog().Alerta_Bloqueado(activity, context.getString(R.string.bloqueado),
                                    context.getString(R.string.esta_bloqueado), Bloqueado_Sair());
                        } catch (Exception ignored) {
                        }
                    }
                } else if (resposta != null && resposta.trim().equals("ok")) {
                    Inicio_Retorno_Chat();
                } else {
                    FimDialog();
                    Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                    Bloqueado_Sair().run();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                FimDialog();
                Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                Bloqueado_Sair().run();
            }
        }) {
            // Parameters are built when Volley writes the request body, so they use the static ids
            // as they are at that moment.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();
                params.put("nome_sala", Nome_Sala.trim());
                params.put("id_cadastro", Id_Cadastro.trim());
                return params;
            }
        };

        if (instance != null) {
            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_Buscar");
        }
    }

    /**
     * Loads the latest Limit1 rows and inserts the ones not yet held. It then clears recebendo,
     * checks the favourite state for other users' new rooms, closes the dialog and registers
     * presence through Entrou.
     */
    public void Inicio_Retorno_Chat() {
        Log.w("Inicio_Retorno_Chat()", "1");
        postRequest = new StringRequest(Request.Method.POST, url_retorno_coversas, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.w("Inicio_Retorno_Chat()", "2");
                try {
                    jArray = new JSONArray(response);

                    // A short reply clears recebendo early; the normal finish below clears it in
                    // every other case.
                    if (jArray.length() < Integer.valueOf(Limit1)) {
                        recebendo = false;
                    }

                    // An empty room finishes the same way as a filled one, including the Entrou
                    // call.
                    if (jArray.length() == 0) {
                        recebendo = false;
                        if (teste_nome.equals("nova") && !id_criador.trim().equals(Id_Cadastro.trim())) {
                            Verifica_Favoritos(Nome_Sala.trim(), Id_Cadastro.trim());
                        }
                        FimDialog();
                        Entrou();
                        return;
                    }

                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        // teste_ver_id marks the user's own messages with 1. It compares the
                        // trimmed row id with the untrimmed local id.
                        int teste_ver_id = json_data.getString("id_cadastro").trim().equals(Id_Cadastro) ? 1 : 0;

                        // Ids are reduced to their digits, e.g. "a-57" becomes "57", both for the
                        // duplicate check and for storage.
                        if (Verificar_Mensagem(json_data.getString("id").trim().replaceAll("\\D*", ""))) {
                            men = new Mensagens(json_data.getString("id").trim().replaceAll("\\D*", ""),
                                    json_data.getString("nick"), json_data.getString("mensagem"),
                                    json_data.getString("data"), json_data.getString("id_cadastro"),
                                    json_data.getString("link_foto"), json_data.getString("sexo"),
                                    json_data.getString("interesse"), json_data.getString("tipo"),
                                    json_data.getString("destino"), json_data.getString("link_arquivo"),
                                    json_data.getString("data_nas"), json_data.getString("reservado"),
                                    json_data.getString("fala_para"), json_data.getString("men_status"),
                                    json_data.getString("status"), json_data.getString("reser"), teste_ver_id,
                                    json_data.getString("fcm"));
                            // Each row goes to position 0, so the array's last row ends at the top
                            // of the list.
                            adapter.insertItemPosition(0, men);
                            adapter.notifyItemInserted(0);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply leaves the room as a server error would. Rows inserted
                    // before the failure remain in the adapter.
                    FimDialog();
                    Log.e("Inicio_Retorno_Chat()", "Error parsing data " + e.toString());
                    Log.w("Inicio_Retorno_Chat()", "3");
                    Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                    Bloqueado_Sair().run();
                    return;
                }

                recebendo = false;
                // The favourite state is fetched only for "nova" origins when the user is not the
                // room's creator.
                if (teste_nome.equals("nova") && !id_criador.trim().equals(Id_Cadastro.trim())) {
                    Verifica_Favoritos(Nome_Sala.trim(), Id_Cadastro.trim());
                }
                FimDialog();
                Entrou();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                FimDialog();
                Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                Bloqueado_Sair().run();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();
                params.put("nome_sala", Nome_Sala.trim());
                params.put("id_cadastro", Id_Cadastro.trim());
                params.put("limit", Limit1);
                return params;
            }
        };

        if (instance != null) {
            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_chat");
        }
    }

    /**
     * Tells the server that the user joined the room, sending the nick, photo link and push token.
     * The reply and any error are ignored. Nick, Link and FCM_LOCAL must not be null when the body
     * is built.
     */
    public void Entrou() {
        Log.w("Entrou()", "1");
        postRequest = new StringRequest(Request.Method.POST, Urls.url_entrou, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.w("Entrou()", "2");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();
                params.put("nome_sala", Nome_Sala.trim());
                params.put("id_cadastro", Id_Cadastro.trim());
                params.put("nick", Nick.trim());
                params.put("link", Link.trim());
                params.put("fcm", FCM_LOCAL.trim());
                return params;
            }
        };

        if (instance != null) {
            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_chat");
        }
    }

    /**
     * The new thread only posts back to the UI thread. The snackbar's action opens the Wi-Fi
     * picker through VerificaStatus.
     */
    public void alertaInternet() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (instance != null) {
                            SnackBar.SnackAction(Chat_Activity.this, coordinatorLayout, getString(R.string.erroConexao),
                                    getString(R.string.verificar_conexao), VerificaStatus());
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Opens the system Wi-Fi picker action. If nothing handles it, the failure is ignored.
     */
    public Runnable VerificaStatus() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));
                } catch (Exception | OutOfMemoryError ignored) {
                }
            }
        };
    }

    /**
     * Sets item visibility from room type, origin and admin status. The menu is kept in
     * mOptionsMenu so later server replies can switch the favourite items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu optionsMenu) {
        getMenuInflater().inflate(R.menu.menu_chat, optionsMenu);
        mOptionsMenu = optionsMenu;
        mOptionsMenu.findItem(R.id.imagens).setVisible(false);

        // Gallery items exist only in rooms with media: "7" shows the images entry without videos,
        // "18" without images, and other such rooms show the attach button instead.
        if (!Nome_Sala.equals("10") && !com_imagem.equals("nao") && !Nome_Sala.equals("10" + UF)) {
            if (Nome_Sala.equals("7") || Nome_Sala.equals("7" + UF)) {
                mOptionsMenu.findItem(R.id.imagens).setVisible(true);
                btn_anexos.setVisibility(View.GONE);
                mOptionsMenu.findItem(R.id.vid).setVisible(false);
            } else if (Nome_Sala.equals("18") || Nome_Sala.equals("18" + UF)) {
                mOptionsMenu.findItem(R.id.imagens).setVisible(true);
                btn_anexos.setVisibility(View.GONE);
                mOptionsMenu.findItem(R.id.img).setVisible(false);
            } else {
                btn_anexos.setVisibility(View.VISIBLE);
            }
        } else {
            mOptionsMenu.findItem(R.id.galeria).setVisible(false);
            mOptionsMenu.findItem(R.id.imagens).setVisible(false);
        }

        // Admin means the stored id_cadastro equals one of adm_0 to adm_(n-1), where n comes from
        // "cont_adm"; "3" checks three keys. Admins see the blocked-list and report screens.
        if (!teste_nome.equals("local") && !teste_nome.equals("localidade") && !teste_nome.equals("ddd")) {
            Boolean adm = false;
            if (PreferencesUtil.recuperarPreference(activity, "cont_adm") != null) {
                int cont_adm = Integer.valueOf(PreferencesUtil.recuperarPreference(activity, "cont_adm"));
                for (int i = 0; i < cont_adm; i++) {
                    if (PreferencesUtil.recuperarPreference(activity, "id_cadastro")
                            .equals(PreferencesUtil.recuperarPreference(activity, "adm_" + String.valueOf(i)))) {
                        adm = true;
                    }
                }

                if (adm) {
                    mOptionsMenu.findItem(R.id.bloqueados).setVisible(true);
                    mOptionsMenu.findItem(R.id.bloqueados_sala).setVisible(true);
                    mOptionsMenu.findItem(R.id.denuncias_sala).setVisible(true);
                } else {
                    mOptionsMenu.findItem(R.id.bloqueados).setVisible(false);
                    mOptionsMenu.findItem(R.id.bloqueados_sala).setVisible(false);
                    mOptionsMenu.findItem(R.id.denuncias_sala).setVisible(false);
                }
            } else {
                mOptionsMenu.findItem(R.id.bloqueados).setVisible(false);
                mOptionsMenu.findItem(R.id.bloqueados_sala).setVisible(false);
                mOptionsMenu.findItem(R.id.denuncias_sala).setVisible(false);
            }
        } else {
            // For fixed-room origins, admins also get settings, and the favourite and info items
            // are hidden from them.
            Boolean adm = false;
            if (PreferencesUtil.recuperarPreference(activity, "cont_adm") != null) {
                int cont_adm = Integer.valueOf(PreferencesUtil.recuperarPreference(activity, "cont_adm"));
                for (int i = 0; i < cont_adm; i++) {
                    if (PreferencesUtil.recuperarPreference(activity, "id_cadastro")
                            .equals(PreferencesUtil.recuperarPreference(activity, "adm_" + String.valueOf(i)))) {
                        adm = true;
                    }
                }

                if (adm) {
                    mOptionsMenu.findItem(R.id.action_settings).setVisible(true);
                    mOptionsMenu.findItem(R.id.remov_favorito).setVisible(false);
                    mOptionsMenu.findItem(R.id.favorito).setVisible(false);
                    mOptionsMenu.findItem(R.id.informacoes).setVisible(false);
                    mOptionsMenu.findItem(R.id.bloqueados).setVisible(true);
                    mOptionsMenu.findItem(R.id.bloqueados_sala).setVisible(true);
                    mOptionsMenu.findItem(R.id.denuncias_sala).setVisible(true);
                } else {
                    mOptionsMenu.findItem(R.id.action_settings).setVisible(false);
                }
            } else {
                mOptionsMenu.findItem(R.id.action_settings).setVisible(false);
            }
        }

        // A favourites origin for a room the user did not create offers removal.
        if (teste_nome.equals("favorito") && !id_criador.trim().equals(Id_Cadastro.trim())) {
            mOptionsMenu.findItem(R.id.remov_favorito).setVisible(true);
        }

        // Rooms "8" and "9" each hide composing and attachments for one Sexo value, "1" and "2"
        // respectively.
        if ((Nome_Sala.equals("8") || Nome_Sala.equals("8" + UF)) && Sexo.equals("1")) {
            btn_anexos.setVisibility(View.GONE);
            card.setVisibility(View.GONE);
        }

        if ((Nome_Sala.equals("9") || Nome_Sala.equals("9" + UF)) && Sexo.equals("2")) {
            btn_anexos.setVisibility(View.GONE);
            card.setVisibility(View.GONE);
        }

        menu = optionsMenu;
        return super.onCreateOptionsMenu(optionsMenu);
    }

    /**
     * Handles Up and every menu item. Picker entries first leave phone mode; gallery entries pick
     * the room name from array_salas_fixas for "local" origins and otherwise use Titulo.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // With uploads still pending, Up asks first: Cancela_Envios leaves and Ficar
                // stays.
                if (getTeste_Sair()) {
                    new AlertaDialog().Alerta(activity, context.getString(R.string.enviando_arquivo),
                            context.getString(R.string.enviando_arquivo_info), context.getString(R.string.nao),
                            context.getString(R.string.btsair), Cancela_Envios(), Ficar());
                    break;
                }

                // The shared newest-id is cleared before leaving.
                id_mensagem_maior = "0";
                instance = null;

                switch (teste_nome) {
                    case "local":
                        startActivity(new Intent(this, Home_Activity.class));
                        finish();
                        break;
                    case "ddd": {
                        Intent t = new Intent(this, Home_Activity.class);
                        activity.startActivity(t);
                        activity.finish();
                    }
                    break;
                    case "nova":
                        finish();
                        break;
                    case "localidade":
                        startActivity(new Intent(this, Localidade_Activity.class));
                        finish();
                        break;
                    case "favorito":
                        startActivity(new Intent(this, Salas_Favoritas_Activity.class));
                        finish();
                        break;
                }
                break;
            case R.id.bloqueados:
                Bloqueados().run();
                break;
            case R.id.bloqueados_sala:
                Bloqueados_Sala().run();
                break;
            case R.id.denuncias_sala:
                Denuncias_Sala().run();
                break;
            case R.id.favorito:
                Adcionar_Favoritos(Nome_Sala.trim(), Id_Cadastro.trim());
                break;
            case R.id.imagens:
                envia_fone = false;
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

                if (Nome_Sala.equals("18") || Nome_Sala.equals("18" + UF)) {
                    Intent i = new Intent(this, Carrega_Videos.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    i.putExtra("activity", "chat");
                    startActivity(i);
                } else {
                    Intent i = new Intent(this, Carrega_Imagens.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    i.putExtra("activity", "chat");
                    startActivity(i);
                }

                edt_mensagem = (EmojiconEditText) findViewById(R.id.emojicon_edit_text);
                break;
            case R.id.img: {
                String nome;
                if (teste_nome.equals("local")) {
                    cat = getResources().getStringArray(R.array.array_salas_fixas);
                    nome = cat[Integer.valueOf(Nome_Sala.trim())];
                } else {
                    nome = Titulo;
                }

                Intent i = new Intent(this, Lista_Galeria_Imagens_Activity.class);
                i.putExtra("nome_sala", nome.trim());
                startActivity(i);
            }
            break;
            case R.id.informacoes:
                // idade_criador is read from the Intent at this point rather than stored in
                // onCreate.
                CarregarInfo(context, id_criador, link_criador, nome_criador, getIntent().getStringExtra("idade_criador"), sexo_criador,
                        interesse_criador, link_icone, Titulo, com_imagem, descricao_sala);
                break;
            case R.id.online: {
                envia_fone = false;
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

                // cont_mostra_anuncio counts visits to the online list: the first visit stores
                // "0", and each later one adds 1.
                if (PreferencesUtil.recuperarPreference(context, CustomAdapter_Mensagens_RecicleView.cont_mostra_anuncio) != null) {
                    int cont = Integer.valueOf(PreferencesUtil.recuperarPreference(context,
                            CustomAdapter_Mensagens_RecicleView.cont_mostra_anuncio).trim()) + 1;
                    PreferencesUtil.gravarPreference(context, CustomAdapter_Mensagens_RecicleView.cont_mostra_anuncio, String.valueOf(cont));
                } else {
                    PreferencesUtil.gravarPreference(context, CustomAdapter_Mensagens_RecicleView.cont_mostra_anuncio, "0");
                }

                Intent i = new Intent(this, Online_Activity.class);
                i.putExtra("id_sala", Nome_Sala.trim());
                startActivity(i);
            }
            break;
            case R.id.remov_favorito:
                Remover_Favoritos(Nome_Sala.trim(), Id_Cadastro.trim());
                break;
            case R.id.vid: {
                String nome;
                if (teste_nome.equals("local")) {
                    cat = getResources().getStringArray(R.array.array_salas_fixas);
                    nome = cat[Integer.valueOf(Nome_Sala.trim())];
                } else {
                    nome = Titulo;
                }

                Intent i = new Intent(this, Lista_Galeria_Videos_Activity.class);
                i.putExtra("nome_sala", nome.trim());
                startActivity(i);
            }
            break;
        }
        return true;
    }

    /**
     * Offline shows the connection error as the subtitle and disables send. Online enables send
     * and restores the room subtitle.
     */
    public void verificaConexao() {
        if (!VerificaConexao.testeConexao(this)) {
            alertaInternet();
            toolbar.setSubtitle(getString(R.string.erroConexao));
            bt_enviar.setEnabled(false);
        } else {
            bt_enviar.setEnabled(true);
            if (teste_nome.equals("local")) {
                cat = getResources().getStringArray(R.array.array_salas_fixas);
                toolbar.setSubtitle(cat[Integer.valueOf(Nome_Sala.trim())]);
            } else {
                toolbar.setSubtitle(Titulo);
            }
        }
    }

    /**
     * Rechecks the connection whenever the screen is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        verificaConexao();
    }

    /**
     * Confirm action of the leave dialog. It cancels pending sends, marks the screen gone and
     * navigates by origin.
     */
    public Runnable Cancela_Envios() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    if (Adapter_Enviar_Mensagens.task != null && !Adapter_Enviar_Mensagens.task.isCancelled()) {
                        Adapter_Enviar_Mensagens.task.cancel(true);
                    }

                    if (Adapter_Enviar_Mensagens.call != null) {
                        if (Adapter_Enviar_Mensagens.call.isExecuted()) {
                            Adapter_Enviar_Mensagens.call.cancel();
                        }
                    }
                } catch (Exception ignored) {
                }

                instance = null;

                switch (teste_nome) {
                    case "local": {
                        Intent t = new Intent(Chat_Activity.this, Home_Activity.class);
                        startActivity(t);
                        finish();
                    }
                    break;
                    case "ddd": {
                        Intent t = new Intent(Chat_Activity.this, Home_Activity.class);
                        activity.startActivity(t);
                        activity.finish();
                    }
                    break;
                    case "nova":
                        finish();
                        break;
                    case "localidade": {
                        Intent t = new Intent(Chat_Activity.this, Localidade_Activity.class);
                        startActivity(t);
                        finish();
                    }
                    break;
                    case "favorito": {
                        Intent t = new Intent(Chat_Activity.this, Salas_Favoritas_Activity.class);
                        startActivity(t);
                        finish();
                    }
                    break;
                }
            }
        };
    }

    /**
     * Cancel action; it does nothing, so the dialog closes and the user stays.
     */
    public Runnable Ficar() {
        return new Runnable() {
            @Override
            public void run() {

            }
        };
    }

    /**
     * Back first closes an open phone card. Otherwise pending uploads open the leave dialog.
     * Otherwise two presses within 2000 ms are needed to leave.
     */
    @Override
    public void onBackPressed() {
        envia_fone = false;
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
        } else if (getTeste_Sair()) {
            new AlertaDialog().Alerta(activity, context.getString(R.string.enviando_arquivo),
                    context.getString(R.string.enviando_arquivo_info), context.getString(R.string.nao),
                    context.getString(R.string.btsair), Cancela_Envios(), Ficar());
        } else {
            // sai somente no segundo toque em voltar
            if (doubleBackToExitPressedOnce) {
                instance = null;

                switch (teste_nome) {
                    case "local":
                        startActivity(new Intent(this, Home_Activity.class));
                        finish();
                        break;
                    case "ddd": {
                        Intent t = new Intent(this, Home_Activity.class);
                        activity.startActivity(t);
                        activity.finish();
                    }
                    break;
                    case "nova":
                        finish();
                        break;
                    case "localidade":
                        startActivity(new Intent(this, Localidade_Activity.class));
                        finish();
                        break;
                    case "favorito":
                        startActivity(new Intent(this, Salas_Favoritas_Activity.class));
                        finish();
                        break;
                }
                return;
            }

            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, getString(R.string.voltar_sair), Toast.LENGTH_SHORT).show();

            // The flag is cleared after 2000 ms, so a slower second press starts the count again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * Resumes the banner and rechecks the connection; a banner that was never created only raises
     * an ignored exception.
     */
    @Override
    protected void onResume() {
        try {
            adView_1.resume();
        } catch (Exception ignored) {
        }

        try {
            verificaConexao();
        } catch (Exception ignored) {
        }
        super.onResume();
    }

    /**
     * Pauses the banner once the screen is no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            adView_1.pause();
        } catch (Exception ignored) {
        }

        try {
            verificaConexao();
        } catch (Exception ignored) {
        }
    }

    /**
     * Cancels every request tag this screen uses, leaves the chat through Diversas, tears down the
     * ad, the header timer and the database, and stops any playing audio.
     */
    @Override
    protected void onDestroy() {
        try {
            CustomApplication.getInstance().cancelPendingRequests("Volley_chat");
            CustomApplication.getInstance().cancelPendingRequests("Volley_Buscar");
            CustomApplication.getInstance().cancelPendingRequests("Volley_bloq");
            CustomApplication.getInstance().cancelPendingRequests("Volley_favoritas");
            CustomApplication.getInstance().cancelPendingRequests("Volley_antigas");
        } catch (Exception ignored) {
        }

        id_mensagem_maior = "0";

        Diversas.runOnUI(new Runnable() {
            @Override
            public void run() {
                try {
                    Diversas.SairBatePapo(Chat_Activity.this, "sim");
                } catch (Exception | OutOfMemoryError ignored) {
                }
            }
        });

        try {
            adView_1.destroy();
        } catch (Exception | OutOfMemoryError ignored) {
        }

        instance = null;

        if (timer2 != null) {
            timer2.cancel();
        }

        if (handler != null) {
            handler.removeCallbacks(myTimerTask);
        }

        if (myTimerTask != null) {
            myTimerTask.cancel();
        }

        if (datasource != null) {
            datasource.close();
        }

        // posicao and posicao2 are reset to "a" and "b"; startrecord also writes "a" to posicao2
        // when it stops playback.
        PreferencesUtil.gravarPreference(context, "posicao", "a");
        PreferencesUtil.gravarPreference(context, "posicao2", "b");

        // Stops the shared player and removes its seek updates so playback does not continue after
        // the screen.
        if (MediaPlayer_Util.player != null && MediaPlayer_Util.player.isPlaying()) {
            MediaPlayer_Util.player.stop();
            MediaPlayer_Util.seekHandler.removeCallbacks(MediaPlayer_Util.run);
        }

        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    /**
     * Shows a cancelable SpotsDialog. The thread only hops back to the UI thread, and each call
     * creates a new dialog held in pDialog.
     */
    public void InicioDialog() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pDialog = new SpotsDialog(activity, R.style.Custom);
                            pDialog.setCancelable(true);
                            try {
                                if (!pDialog.isShowing()) {
                                    pDialog.show();
                                }
                            } catch (Exception | OutOfMemoryError ignored) {
                            }
                        }
                    });
                } catch (Exception ignored) {
                }
            }
        }).start();
    }

    /**
     * Dismisses the current pDialog and hides the list progress bar. If pDialog was never created,
     * the exception is caught and pb stays as it was.
     */
    public void FimDialog() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (pDialog.isShowing()) {
                                    pDialog.dismiss();
                                }

                                if (pb.getVisibility() == View.VISIBLE) {
                                    pb.setVisibility(View.GONE);
                                }
                            } catch (Exception | OutOfMemoryError ignored) {
                            }
                        }
                    });
                } catch (Exception ignored) {
                }
            }
        }).start();
    }

    /**
     * Shows the system error snackbar on the UI thread, only while the screen is active.
     */
    public void alertaErro() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (instance != null) {
                            SnackBar.SnackNull(Chat_Activity.this, coordinatorLayout, getString(R.string.erroSistema));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Stops any playing message, then configures an MPEG-4 recorder on the microphone, records to
     * a new file and starts the 1 s clock. If prepare or start fails, the recorder is released,
     * mRecorder stays null and Enviar_Audio is cleared so nothing is sent.
     */
    private void startrecord() {
        // para o áudio que estiver tocando
        try {
            if (MediaPlayer_Util.player != null && MediaPlayer_Util.player.isPlaying()) {
                CustomAdapter_Mensagens_RecicleView.Stop();
                MediaPlayer_Util.seekHandler.removeCallbacks(MediaPlayer_Util.run);
                PreferencesUtil.gravarPreference(context, "posicao2", "a");
            }
        } catch (Exception | OutOfMemoryError ignored) {
        }

        // The limit events arrive in onInfo.
        mRecorder = new MediaRecorder();
        mRecorder.setOnInfoListener(this);

        // If the microphone source is refused, the default source is used instead.
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        } catch (Exception e) {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        }

        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        // Limits of 500000 ms and 3,000,000 bytes; reaching either one calls onInfo.
        mRecorder.setMaxDuration(500000);
        mRecorder.setMaxFileSize(3000000L);

        // API 16 and up use HE-AAC at 48 kbit/s, older devices AAC at 64 kbit/s; both sample at 16
        // kHz.
        if (Build.VERSION.SDK_INT >= 16) {
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC);
            mRecorder.setAudioEncodingBitRate(48000);
        } else {
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setAudioEncodingBitRate(64000);
        }

        mRecorder.setAudioSamplingRate(16000);
        // getOutputFile also sets Nome_Audio, which finishRecord and Enviar_Audio reuse. mkdirs
        // creates the app folders when they are missing.
        mOutputFile = getOutputFile();
        mOutputFile.getParentFile().mkdirs();

        try {
            mRecorder.setOutputFile(mOutputFile.getAbsolutePath());
        } catch (Exception | OutOfMemoryError ignored) {
        }

        try {
            mRecorder.prepare();
            // startTime is taken just before start() and drives both the clock and the 2 s
            // minimum.
            startTime = System.currentTimeMillis();

            try {
                mRecorder.start();
            } catch (Exception | OutOfMemoryError ignored) {
                mRecorder.release();
                mRecorder = null;
                Enviar_Audio = false;
                mOutputFile.delete();
                return;
            }

            timer = new Timer();
            MyTimerTask myTimerTask = new MyTimerTask();
            // First clock tick after 1 s, then one every second.
            timer.schedule(myTimerTask, 1000, 1000);

            edt_mensagem.setVisibility(View.INVISIBLE);
            emojiButton.setVisibility(View.INVISIBLE);
            bt_enviar.setVisibility(View.INVISIBLE);
            linear_rec.setVisibility(View.VISIBLE);
            Log.d("Voice Recorder", "started recording to " + mOutputFile.getAbsolutePath());
        } catch (IOException e) {
            Log.e("Voice Recorder", "prepare() failed " + e.getMessage());
            mRecorder.release();
            mRecorder = null;
            Enviar_Audio = false;
        }
    }

    /**
     * Restores the input row, then after 400 ms stops and releases the recorder and cancels the
     * clock. The time text is reset to "00:00" only when it shows something else.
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
                // stop() throws when no valid data was recorded, as after an immediate release.
                // That is ignored and the recorder is still released.
                if (mRecorder != null) {
                    mRecorder.stop();
                }
            } catch (RuntimeException ignored) {
            }

            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
            }

            if (timer != null) {
                timer.cancel();
            }

            if (recordTimeText.getText().toString().equals("00:00")) {
                return;
            }

            recordTimeText.setText("00:00");
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * Stops the recording and deletes its file, so nothing is sent.
     */
    private void cancelRecord() {
        stoprecord();
        if (mOutputFile != null) {
            mOutputFile.delete();
        }
    }

    /**
     * After stopping, a recording still marked to send is kept only if it lasted at least 2000 ms.
     * A 1500 ms press deletes the file, while a 4000 ms one is registered in MediaStore and queued
     * through Enviar_Audio.
     */
    private void finishRecord() {
        stoprecord();

        if (Enviar_Audio) {
            long duracao = System.currentTimeMillis() - startTime;

            // gravações com menos de 2 segundos são descartadas
            if (duracao < 2000) {
                if (mOutputFile != null) {
                    mOutputFile.delete();
                }
            } else {
                try {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Audio.Media.ARTIST, Nick);
                    values.put(MediaStore.Audio.Media.ALBUM, getString(R.string.app_name));
                    values.put(MediaStore.Audio.Media.DATA, mOutputFile.getAbsolutePath());
                    values.put(MediaStore.Audio.Media.IS_MUSIC, true);
                    values.put(MediaStore.Audio.Media.DURATION, duracao);
                    values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/m4a");
                    // The title drops the four-character ".m4a" extension.
                    values.put(MediaStore.Audio.Media.TITLE, Nome_Audio.substring(0, Nome_Audio.length() - 4));
                    // A failure to register with MediaStore does not stop the send.
                    getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                } catch (RuntimeException ignored) {
                }

                vibrate();
                Enviar_Audio();
            }
        }
    }

    /**
     * 100 ms pulse. On API 26 and up the amplitude is 10 on the 1 to 255 scale.
     */
    private void vibrate() {
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(100, 10));
            } else {
                ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds <external storage>/<app name>/<app name> <audios>/<id>_<yyyyMMdd_HHmmssSSS>.m4a. The
     * milliseconds give presses within the same second different names. The bare name is kept in
     * Nome_Audio.
     */
    private File getOutputFile() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US);
        Nome_Audio = Id_Cadastro + "_" + dateFormat.format(new Date()) + ".m4a";
        File dir = Environment.getExternalStorageDirectory().getAbsoluteFile();
        return new File(dir, getString(R.string.app_name) + File.separator + getString(R.string.app_name) + " "
                + getString(R.string.audios) + File.separator + Nome_Audio);
    }

    /**
     * Either limit synthesizes an ACTION_UP on the record button, so the normal lift path
     * (finishRecord) stops and sends the clip. Enviar_Audio is then cleared so the real lift does
     * not send it again.
     */
    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100,
                    MotionEvent.ACTION_UP, 0.0f, 0.0f, 0);
            audioSendButton.dispatchTouchEvent(motionEvent);
            Enviar_Audio = false;
            Log.e("Maximum Duration", "Maximum Duration Reached");
        }

        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
            MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100,
                    MotionEvent.ACTION_UP, 0.0f, 0.0f, 0);
            audioSendButton.dispatchTouchEvent(motionEvent);
            Enviar_Audio = false;
            Log.e("Maximum File size", "Maximum File size Reached");
        }
    }

    /**
     * Catch-up fetch of every row newer than the last one held. The "buscando" preference marks
     * the request in flight so Carregar ignores pushes. Each row not already held is appended,
     * then the list follows the bottom or the badge shows the count. Finally id_teste moves to the
     * last row, so the next push is compared against it.
     */
    public static void BuscarMensagens() {
        PreferencesUtil.gravarPreference(context, buscando, buscando);

        string_BuscarMensagens = new StringRequest(Request.Method.POST, url_retorno_mais_coversas, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                PreferencesUtil.gravarPreference(context, buscando, "nao");

                try {
                    jArray = new JSONArray(response);

                    // An empty reply returns before touching the counter or id_teste.
                    if (jArray.length() == 0) {
                        return;
                    }

                    // The counter grows by the whole reply size, including rows skipped as
                    // duplicates. Three rows arriving while scrolled up add 3 to the badge.
                    contador = contador + jArray.length();

                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        int teste_ver_id = json_data.getString("id_cadastro").trim().equals(Id_Cadastro) ? 1 : 0;

                        if (Verificar_Mensagem(json_data.getString("id").trim().replaceAll("\\D*", ""))) {
                            men = new Mensagens(json_data.getString("id").trim().replaceAll("\\D*", ""),
                                    json_data.getString("nick"), json_data.getString("mensagem"),
                                    json_data.getString("data"), json_data.getString("id_cadastro"),
                                    json_data.getString("link_foto"), json_data.getString("sexo"),
                                    json_data.getString("interesse"), json_data.getString("tipo"),
                                    json_data.getString("destino"), json_data.getString("link_arquivo"),
                                    json_data.getString("data_nas"), json_data.getString("reservado"),
                                    json_data.getString("fala_para"), json_data.getString("men_status"),
                                    json_data.getString("status"), json_data.getString("reser"), teste_ver_id,
                                    json_data.getString("fcm"));
                            adapter.insertItem(men);
                        }
                    }
                } catch (JSONException e) {
                    Log.e("log_erro_retor_conv3", "Error parsing data " + e.toString());
                    return;
                }

                if (rolar_barra) {
                    contador = 0;
                    cont_adapter = adapter.getItemCount() - 1;

                    // A running scroller is retargeted. Otherwise a fresh one is created and
                    // started.
                    if (smoothScrolle.isRunning()) {
                        smoothScrolle.setTargetPosition(cont_adapter);
                    } else {
                        smoothScrolle = new LinearSmoothScroller(context) {
                            @Override
                            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                                return (SPEED / displayMetrics.densityDpi);
                            }
                        };
                        smoothScrolle.setTargetPosition(cont_adapter);
                        layoutManager.startSmoothScroll(smoothScrolle);
                    }

                    if (adapter != null) {
                        if (adapter.getItemCount() > 60) {
                            int cont_removidos = adapter.getItemCount() - 40;
                            for (int i = 0; i < cont_removidos; i++) {
                                adapter.removerItem(0);
                                Log.e("Removeu", "posição = 0");
                            }
                        }
                    }
                } else {
                    txt_contador.setText(String.valueOf(contador));
                    fab_contador.setVisibility(View.VISIBLE);
                    txt_contador.setVisibility(View.VISIBLE);
                }

                // id_teste takes the id of the last row actually held, which may differ from the
                // pushed id that triggered this fetch.
                if (adapter.getItemCount() > 0) {
                    men = (Mensagens) adapter.getItem(adapter.getItemCount() - 1);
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
                // Computed when the body is built: the last row's id, or "0" for an empty list, so
                // the server returns everything newer.
                Map<String, String> params = new Hashtable<>();

                // maior id já recebido
                if (adapter.getItemCount() > 0) {
                    men = (Mensagens) adapter.getItem(adapter.getItemCount() - 1);
                    id_mensagem_maior = men.getId().trim();
                } else {
                    id_mensagem_maior = "0";
                }

                params.put("nome_sala", Nome_Sala.trim());
                params.put("id_cadastro", Id_Cadastro.trim());
                params.put("id_maior", id_mensagem_maior.trim());
                return params;
            }
        };

        if (instance != null) {
            CustomApplication.getInstance().addToRequestQueue(string_BuscarMensagens, "Volley_bloq");
        }
    }

    /**
     * Send-button handler for public messages. In phone mode it queues a phone row with the
     * profile number and any typed text; otherwise non-blank text is queued as a normal row to
     * everyone, and blank text is just cleared. Phone mode then ends and the buttons return to the
     * room's resting layout.
     */
    private void Enviar_Mensagem() {

        // Null push tokens become empty so the trim calls below cannot throw.
        if (FCM_DESTINO == null) {
            FCM_DESTINO = "";
        }

        if (FCM_LOCAL == null) {
            FCM_LOCAL = "";
        }

        if (envia_fone) {
            fala_para_envio_normal = activity.getString(R.string.todos);
            reservado_normal = "nao";
            para_envio_normal = "todos";
            mensagem_envio_normal = edt_mensagem.getText().toString();
            fone = Fone;
            pb_send.setVisibility(View.VISIBLE);

            if (mensagem_envio_normal == null || mensagem_envio_normal.isEmpty()) {
                mensagem_envio_normal = "";
            }

            try {
                //fone
                env = new Enviar_Mensagens(call, teste_nome, Nome_Sala, Id_Cadastro, tipo_fone, fone, para_envio_normal, mensagem_envio_normal,
                        reservado_normal, fala_para_envio_normal, Titulo, Nick, Link, Sexo, Interesse, Men_Satus, reser, Data_Nascimento, Config.arquivo_enviar, FCM_LOCAL.trim(), FCM_DESTINO.trim());
                // Inserting into adapter_envio is the only queuing step here. A failure to build
                // or insert the row is swallowed, and the field is still cleared.
                adapter_envio.insertItem(env);
            } catch (Exception ignored) {
            }

            try {
                edt_mensagem.setText("");
                edt_mensagem.getText().clear();
                mensagem_envio_normal = "";
                FCM_DESTINO = "";
            } catch (Exception ignored) {
            }

        } else if (edt_mensagem.getText().toString().trim().length() > 0) {
            pb_send.setVisibility(View.VISIBLE);
            fala_para_envio_normal = activity.getString(R.string.todos);
            reservado_normal = "nao";
            para_envio_normal = "todos";
            mensagem_envio_normal = edt_mensagem.getText().toString();
            fone = "";

            try {
                env = new Enviar_Mensagens(call, teste_nome, Nome_Sala, Id_Cadastro, tipo_normal, fone, para_envio_normal, mensagem_envio_normal,
                        reservado_normal, fala_para_envio_normal, Titulo, Nick, Link, Sexo, Interesse, Men_Satus, reser, Data_Nascimento, Config.arquivo_enviar, FCM_LOCAL.trim(), FCM_DESTINO.trim());
                adapter_envio.insertItem(env);
            } catch (Exception ignored) {
            }

            try {
                edt_mensagem.setText("");
                edt_mensagem.getText().clear();
                FCM_DESTINO = "";
            } catch (Exception ignored) {
            }

            mensagem_envio_normal = "";

        } else {
            edt_mensagem.getText().clear();
        }

        if (card_fone.getVisibility() != View.GONE) {
            card_fone.setVisibility(View.GONE);
        }

        // Text rooms keep send visible. Other rooms show the microphone when permission is held,
        // leaving send as it was.
        if (Nome_Sala.equals("10") || Nome_Sala.equals("10" + UF)) {
            bt_enviar.setVisibility(View.VISIBLE);
        } else {
            if (checker.lacksPermissions(Config.PERMISSIONS_AUDIO)) {
                audioSendButton.setVisibility(View.INVISIBLE);
                bt_enviar.setVisibility(View.VISIBLE);
            } else {
                audioSendButton.setVisibility(View.VISIBLE);
            }
        }

        envia_fone = false;
    }

    /**
     * Wraps EnviarMensagemPrivada for callers that take a Runnable.
     */
    public Runnable EnviarMensagem_Privada() {
        return new Runnable() {
            @Override
            public void run() {
                EnviarMensagemPrivada();
            }
        };
    }

    /**
     * Like Enviar_Mensagem, but addressed through the private fields: target para_envio_reservado,
     * label fala_para_envio_reservado and text mensagem_envio_reservado. The field's own text only
     * decides whether anything is sent.
     */
    private void EnviarMensagemPrivada() {

        if (FCM_DESTINO == null) {
            FCM_DESTINO = "";
        }

        if (FCM_LOCAL == null) {
            FCM_LOCAL = "";
        }

        // Hides the soft keyboard and lets the window resize around it.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Progress is shown even when nothing ends up queued.
        pb_send.setVisibility(View.VISIBLE);

        if (envia_fone) {

            if (mensagem_envio_reservado == null || mensagem_envio_reservado.isEmpty()) {
                mensagem_envio_reservado = "";
            }
            fone = Fone;
            //fone
            env = new Enviar_Mensagens(call, teste_nome, Nome_Sala, Id_Cadastro, tipo_fone, fone, para_envio_reservado, mensagem_envio_reservado,
                    reservado_normal, fala_para_envio_reservado, Titulo, Nick, Link, Sexo, Interesse, Men_Satus, reser, Data_Nascimento, Config.arquivo_enviar, FCM_LOCAL.trim(), FCM_DESTINO.trim());
            adapter_envio.insertItem(env);
            edt_mensagem.getText().clear();

            mensagem_envio_normal = "";
            FCM_DESTINO = "";

        } else if (edt_mensagem.getText().toString().trim().length() > 0) {
            fone = "";

            if (mensagem_envio_reservado == null || mensagem_envio_reservado.isEmpty()) {
                mensagem_envio_reservado = "";
            }

            env = new Enviar_Mensagens(call, teste_nome, Nome_Sala, Id_Cadastro, tipo_normal, fone, para_envio_reservado, mensagem_envio_reservado,
                    reservado_normal, fala_para_envio_reservado, Titulo, Nick, Link, Sexo, Interesse, Men_Satus, reser, Data_Nascimento, Config.arquivo_enviar, FCM_LOCAL.trim(), FCM_DESTINO.trim());
            adapter_envio.insertItem(env);

            edt_mensagem.getText().clear();
            mensagem_envio_normal = "";
            FCM_DESTINO = "";

        } else {
            edt_mensagem.getText().clear();
        }

        if (card_fone.getVisibility() != View.GONE) {
            card_fone.setVisibility(View.GONE);
        }
        envia_fone = false;

        if (Nome_Sala.equals("10") || Nome_Sala.equals("10" + UF)) {
            bt_enviar.setVisibility(View.VISIBLE);
        } else {
            if (checker.lacksPermissions(Config.PERMISSIONS_AUDIO)) {
                audioSendButton.setVisibility(View.INVISIBLE);
                bt_enviar.setVisibility(View.VISIBLE);
            } else {
                audioSendButton.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Wraps EnviarAudioPrivada for callers that take a Runnable.
     */
    public Runnable EnviarAudio_Privada() {
        return new Runnable() {
            @Override
            public void run() {
                EnviarAudioPrivada();
            }
        };
    }

    /**
     * Queues an audio row recorded by Dialog_Enviar_Mensagem, using that class's file and name
     * with the private audio fields. Nothing happens when the file is null.
     */
    private void EnviarAudioPrivada() {

        if (FCM_DESTINO == null) {
            FCM_DESTINO = "";
        }

        if (FCM_LOCAL == null) {
            FCM_LOCAL = "";
        }

        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        if (Dialog_Enviar_Mensagem.mOutputFile != null) {
            nome_audio = Dialog_Enviar_Mensagem.Nome_Audio;
            env = new Enviar_Mensagens(call, teste_nome, Nome_Sala, Id_Cadastro, tipo_audio, stringMediaPath, para_envio_audio, reservado_audio,
                    fala_para_envio_audio, Titulo, Nick, Link, Sexo, Interesse, Men_Satus, reser, Data_Nascimento, Config.arquivo_enviar, nome_audio, Dialog_Enviar_Mensagem.mOutputFile, FCM_LOCAL.trim(), FCM_DESTINO.trim());
            adapter_envio.insertItem(env);
            FCM_DESTINO = "";
        }
    }

    /**
     * Queues the clip just recorded for everyone, using mOutputFile and the Nome_Audio set by
     * getOutputFile.
     */
    private void Enviar_Audio() {

        if (FCM_DESTINO == null) {
            FCM_DESTINO = "";
        }

        if (FCM_LOCAL == null) {
            FCM_LOCAL = "";
        }

        fala_para_envio_audio = activity.getString(R.string.todos);
        reservado_audio = "nao";
        para_envio_audio = "todos";
        nome_audio = Nome_Audio;

        env = new Enviar_Mensagens(call, teste_nome, Nome_Sala, Id_Cadastro, tipo_audio, stringMediaPath, para_envio_audio, reservado_audio,
                fala_para_envio_audio, Titulo, Nick, Link, Sexo, Interesse, Men_Satus, reser, Data_Nascimento, Config.arquivo_enviar, nome_audio, mOutputFile, FCM_LOCAL.trim(), FCM_DESTINO.trim());
        adapter_envio.insertItem(env);
        FCM_DESTINO = "";
    }

    /**
     * Wraps the public image send for callers that take a Runnable.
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
     * Wraps the private image send for callers that take a Runnable.
     */
    public Runnable EnviarArquivo_Privado() {
        return new Runnable() {
            @Override
            public void run() {
                EnviarArquivoPrivado();
            }
        };
    }

    /**
     * Queues an image row from stringMediaPath with the private file fields. A null caption
     * becomes empty.
     */
    private void EnviarArquivoPrivado() {

        if (FCM_DESTINO == null) {
            FCM_DESTINO = "";
        }

        if (FCM_LOCAL == null) {
            FCM_LOCAL = "";
        }

        try {
            if (mensagem_envio_arquivo_reservado == null || mensagem_envio_arquivo_reservado.isEmpty()) {
                mensagem_envio_arquivo_reservado = "";
            }
        } catch (Exception ignored) {

        }

        try {
            env = new Enviar_Mensagens(call, teste_nome, Nome_Sala, Id_Cadastro, tipo_imagem, stringMediaPath, mensagem_envio_arquivo_reservado,
                    para_envio_arquivo_reservado, reservado_arquivo, fala_para_envio_arquivo_reservado,
                    Titulo, Nick, Link, Sexo, Interesse, Men_Satus, reser, Data_Nascimento, Config.arquivo_enviar, FCM_LOCAL.trim(), FCM_DESTINO.trim());

            adapter_envio.insertItem(env);
            FCM_DESTINO = "";
        } catch (Exception ignored) {

        }
    }

    private void Enviar_Mensagem_Arquivo() {

        if (FCM_DESTINO == null) {
            FCM_DESTINO = "";
        }

        if (FCM_LOCAL == null) {
            FCM_LOCAL = "";
        }

        fala_para_envio_arquivo = activity.getString(R.string.todos);
        reservado_arquivo = "nao";
        para_envio_arquivo = "todos";

        if (mensagem_envio_arquivo == null || mensagem_envio_arquivo.isEmpty()) {
            mensagem_envio_arquivo = "";
        }

        try {
            env = new Enviar_Mensagens(call, teste_nome, Nome_Sala, Id_Cadastro, tipo_imagem, stringMediaPath, mensagem_envio_arquivo,
                    para_envio_arquivo, reservado_arquivo, fala_para_envio_arquivo,
                    Titulo, Nick, Link, Sexo, Interesse, Men_Satus, reser, Data_Nascimento, Config.arquivo_enviar, FCM_LOCAL.trim(), FCM_DESTINO.trim());

            adapter_envio.insertItem(env);
            FCM_DESTINO = "";
        } catch (Exception ignored) {

        }
    }

    /**
     * Stores the current time as "yyyy-MM-dd HH:mm:ss" under Config.data_foto. The image picker
     * parses it back with the same pattern for the 5-minute gap, so both must keep this format.
     */
    public static void GravarDataFoto() {
        Date data = new Date(System.currentTimeMillis());
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatador = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = formatador.format(data);
        PreferencesUtil.gravarPreference(context, Config.data_foto, date);
    }

    /**
     * Wraps the public video send for callers that take a Runnable.
     */
    public Runnable EnviarVideo() {
        return new Runnable() {
            @Override
            public void run() {
                Enviar_Mensagem_Video();
            }
        };
    }

    /**
     * Wraps the private video send for callers that take a Runnable.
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
     * Same as EnviarArquivoPrivado, but the row's type is tipo_video.
     */
    private void EnviarVideoPrivado() {

        if (FCM_DESTINO == null) {
            FCM_DESTINO = "";
        }

        if (FCM_LOCAL == null) {
            FCM_LOCAL = "";
        }

        if (mensagem_envio_arquivo_reservado == null || mensagem_envio_arquivo_reservado.isEmpty()) {
            mensagem_envio_arquivo_reservado = "";
        }

        try {
            env = new Enviar_Mensagens(call, teste_nome, Nome_Sala, Id_Cadastro, tipo_video, stringMediaPath, mensagem_envio_arquivo_reservado,
                    para_envio_arquivo_reservado, reservado_arquivo, fala_para_envio_arquivo_reservado,
                    Titulo, Nick, Link, Sexo, Interesse, Men_Satus, reser, Data_Nascimento, Config.arquivo_enviar, FCM_LOCAL.trim(), FCM_DESTINO.trim());

            adapter_envio.insertItem(env);
            FCM_DESTINO = "";
        } catch (Exception ignored) {

        }

    }

    /**
     * Same as Enviar_Mensagem_Arquivo, but the row's type is tipo_video.
     */
    private void Enviar_Mensagem_Video() {

        if (FCM_DESTINO == null) {
            FCM_DESTINO = "";
        }

        if (FCM_LOCAL == null) {
            FCM_LOCAL = "";
        }

        fala_para_envio_arquivo = activity.getString(R.string.todos);
        reservado_arquivo = "nao";
        para_envio_arquivo = "todos";

        if (mensagem_envio_arquivo == null || mensagem_envio_arquivo.isEmpty()) {
            mensagem_envio_arquivo = "";
        }

        try {
            env = new Enviar_Mensagens(call, teste_nome, Nome_Sala, Id_Cadastro, tipo_video, stringMediaPath, mensagem_envio_arquivo,
                    para_envio_arquivo, reservado_arquivo, fala_para_envio_arquivo,
                    Titulo, Nick, Link, Sexo, Interesse, Men_Satus, reser, Data_Nascimento, Config.arquivo_enviar, FCM_LOCAL.trim(), FCM_DESTINO.trim());

            adapter_envio.insertItem(env);
            FCM_DESTINO = "";
        } catch (Exception ignored) {

        }

    }

    /**
     * Asks the server to add the room to favourites. "ok" (added) and "add" (already there) both
     * switch the menu to offer removal; any other reply shows the system error. A network error
     * shows the connection snackbar and a toast.
     */
    private void Adcionar_Favoritos(final String id_sala, final String id_cadastro) {
        InicioDialog();
        postRequest_favorito = new StringRequest(Request.Method.POST, Urls.url_add_favoritos, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String resposta;
                try {
                    resposta = new JSONObject(response).getString("resposta");
                } catch (JSONException e) {
                    e.printStackTrace();
                    resposta = null;
                }

                if (resposta != null && resposta.trim().equals("ok")) {
                    if (instance != null) {
                        SnackBar.SnackNull(context, coordinatorLayout, context.getString(R.string.sala_adicionada));
                        if (mOptionsMenu != null) {
                            mOptionsMenu.findItem(R.id.favorito).setVisible(false);
                            mOptionsMenu.findItem(R.id.remov_favorito).setVisible(true);
                        }
                    }
                } else if (resposta != null && resposta.trim().equals("add")) {
                    if (instance != null) {
                        SnackBar.SnackNull(context, coordinatorLayout, context.getString(R.string.sala_ja_add));
                        if (mOptionsMenu != null) {
                            mOptionsMenu.findItem(R.id.favorito).setVisible(false);
                            mOptionsMenu.findItem(R.id.remov_favorito).setVisible(true);
                        }
                    }
                } else {
                    alertaErro();
                }
                FimDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                FimDialog();
                alertaInternet();
                Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();
                params.put("id_sala", id_sala);
                params.put("id_cadastro", id_cadastro);
                return params;
            }
        };

        if (instance != null) {
            CustomApplication.getInstance().addToRequestQueue(postRequest_favorito, "Volley_favoritas");
        }
    }

    /**
     * Opens the room info dialog with the creator's details. Age comes from Diversas.idaddeString
     * followed by the years string, or is null when the birth date does not parse. The dialog
     * receives the report and blocked-list actions.
     */
    private void CarregarInfo(Context context, String id, String link, String nome, String data_nascimento, String sexo,
                              String interesse, String icone, String titulo, String imagem, String descricao) {
        String idade;
        try {
            idade = String.valueOf(Diversas.idaddeString(data_nascimento)) + " " + context.getString(R.string.anos);
        } catch (ParseException e) {
            e.printStackTrace();
            idade = null;
        }

        if (instance != null) {
            try {
                new AlertaDialog().AlertaInfoSala(context, id, link, nome, idade, sexo, interesse, icone, titulo,
                        imagem, descricao, Denunciar(id), Bloqueados());
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Opens the blocked list for this room with "teste" set to "meus".
     */
    private Runnable Bloqueados() {
        return new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(context, Bloqueados_Activity.class);
                i.putExtra("id_sala", Nome_Sala.trim());
                i.putExtra("teste", "meus");
                startActivity(i);
            }
        };
    }

    /**
     * Same screen as Bloqueados, but with "teste" set to "sala".
     */
    private Runnable Bloqueados_Sala() {
        return new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(context, Bloqueados_Activity.class);
                i.putExtra("id_sala", Nome_Sala.trim());
                i.putExtra("teste", "sala");
                startActivity(i);
            }
        };
    }

    /**
     * Opens the list of reports made in the room.
     */
    private Runnable Denuncias_Sala() {
        return new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(context, Denuncias_Na_Sala_Activity.class);
                startActivity(i);
            }
        };
    }

    /**
     * Fetches this user's existing report on the creator in this room, then opens the report
     * dialog with it, offering submit (OKDenunciar) and delete (ExcluirDenuncia). Denuncia is
     * cleared first.
     */
    private Runnable Denunciar(final String id) {
        return new Runnable() {
            @Override
            public void run() {
                Denuncia = "";
                InicioDialog();
                postRequest_verifica_denuncia = new StringRequest(Request.Method.POST, Urls.url_verificar_denuncia_sala, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        FimDialog();
                        if (response != null) {
                            // A blank reply becomes an empty string; otherwise trailing whitespace
                            // is stripped, so "spam\n" becomes "spam".
                            String denuncia = response.trim().length() == 0 ? "" : response.replaceAll("\\s+$", "");
                            if (instance != null) {
                                try {
                                    new AlertaDialog().dialogDenunciar(activity, id, context.getString(R.string.denunciar_sala),
                                            denuncia, link_icone, Titulo, OKDenunciar(), ExcluirDenuncia());
                                } catch (Exception ignored) {
                                }
                            }
                        } else if (instance != null) {
                            SnackBar.SnackNull(context, coordinatorLayout, context.getString(R.string.erroSistema));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        FimDialog();
                        Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new Hashtable<>();
                        params.put("id_denunciante", Id_Cadastro.trim());
                        params.put("id_destino", id_criador.trim());
                        params.put("id_sala", Nome_Sala.trim());
                        return params;
                    }

                    // Decodes the body as UTF-8 whatever the headers say, while Volley's default
                    // would take the charset from the headers.
                    @Override
                    protected Response<String> parseNetworkResponse(NetworkResponse response) {
                        String resposta;
                        try {
                            resposta = new String(response.data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            resposta = null;
                        }
                        return Response.success(resposta, HttpHeaderParser.parseCacheHeaders(response));
                    }

                    // No extra headers are sent.
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return new HashMap<>();
                    }
                };

                if (instance != null) {
                    CustomApplication.getInstance().addToRequestQueue(postRequest_verifica_denuncia, "Volley_chat");
                }
            }
        };
    }

    /**
     * Submit action. Admins always send. Others are limited by two preferences: once cont_denuncia
     * reaches 3, today's date is stored in data_denuncia and the count restarts at 0; a send is
     * refused while data_denuncia equals data_denuncia_ini, which this class only reads.
     */
    public Runnable OKDenunciar() {
        return new Runnable() {
            @Override
            public void run() {
                Boolean adm = false;
                if (PreferencesUtil.recuperarPreference(activity, "cont_adm") != null) {
                    int cont_adm = Integer.valueOf(PreferencesUtil.recuperarPreference(activity, "cont_adm"));
                    for (int i = 0; i < cont_adm; i++) {
                        if (PreferencesUtil.recuperarPreference(activity, "id_cadastro")
                                .equals(PreferencesUtil.recuperarPreference(activity, "adm_" + String.valueOf(i)))) {
                            adm = true;
                        }
                    }
                }

                if (adm) {
                    Denuncia();
                } else {
                    // limite de 3 denúncias por dia
                    if (PreferencesUtil.recuperarPreference(context, "cont_denuncia") != null
                            && Integer.valueOf(PreferencesUtil.recuperarPreference(context, "cont_denuncia").trim()) >= 3) {
                        // After three sends the count is 3, so the fourth tap stamps the date in
                        // "dd/MM/yyyy" form and resets the count. Whether that tap is then refused
                        // depends on data_denuncia_ini.
                        Date data = new Date(System.currentTimeMillis());
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatador = new SimpleDateFormat("dd/MM/yyyy");
                        String data_atual = formatador.format(data);
                        PreferencesUtil.gravarPreference(context, "data_denuncia", data_atual);
                        PreferencesUtil.gravarPreference(context, "cont_denuncia", "0");
                    }

                    if (PreferencesUtil.recuperarPreference(context, "data_denuncia") != null
                            && PreferencesUtil.recuperarPreference(context, "data_denuncia_ini") != null) {
                        if (PreferencesUtil.recuperarPreference(context, "data_denuncia")
                                .equals(PreferencesUtil.recuperarPreference(context, "data_denuncia_ini"))) {
                            try {
                                new AlertaDialog().DialogAlerta(context, context.getString(R.string.denunciar),
                                        context.getString(R.string.limite_denuncia), context.getString(R.string.ok));
                            } catch (Exception ignored) {
                            }
                            return;
                        }
                        Denuncia();
                    } else {
                        Denuncia();
                    }
                }
            }
        };
    }

    /**
     * Counts the report in cont_denuncia, starting at "1", before posting it, so a failed send
     * still counts. A "resposta" of "1" means the report was stored; anything else shows the
     * server error. Titulo and id_criador must not be null when the body is built.
     */
    private void Denuncia() {
        if (PreferencesUtil.recuperarPreference(context, "cont_denuncia") != null) {
            int cont = Integer.valueOf(PreferencesUtil.recuperarPreference(context, "cont_denuncia").trim()) + 1;
            PreferencesUtil.gravarPreference(context, "cont_denuncia", String.valueOf(cont));
        } else {
            PreferencesUtil.gravarPreference(context, "cont_denuncia", "1");
        }

        InicioDialog();
        postRequest_denunciar = new StringRequest(Request.Method.POST, Urls.url_denunciar_sala, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                FimDialog();
                String resposta;
                try {
                    resposta = new JSONObject(response).getString("resposta");
                } catch (JSONException e) {
                    e.printStackTrace();
                    resposta = null;
                }

                if (resposta != null && resposta.trim().equals("1")) {
                    if (instance != null) {
                        SnackBar.SnackNull(context, coordinatorLayout, context.getString(R.string.denuncia_inserida));
                    }
                } else if (instance != null) {
                    SnackBar.SnackNull(context, coordinatorLayout, context.getString(R.string.erro_servidor));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                FimDialog();
                if (instance != null) {
                    SnackBar.SnackNull(context, coordinatorLayout, context.getString(R.string.erro_servidor));
                }
                Toast.makeText(context, context.getString(R.string.erroSistema), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();
                params.put("id_denunciante", Id_Cadastro.trim());
                params.put("id_sala", Nome_Sala.trim());
                params.put("nome_sala", Titulo.trim());
                params.put("id_destino", id_criador.trim());
                params.put("denuncia", Denuncia);
                return params;
            }
        };

        if (instance != null) {
            CustomApplication.getInstance().addToRequestQueue(postRequest_denunciar, "Volley_chat");
        }
    }

    /**
     * Deletes this user's report on the creator for this room. A "resposta" of "1" confirms it;
     * any other reply shows the system error.
     */
    public Runnable ExcluirDenuncia() {
        return new Runnable() {
            @Override
            public void run() {
                InicioDialog();
                postRequest_exc_denuncia = new StringRequest(Request.Method.POST, Urls.url_excluir_denuncia_sala, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        FimDialog();
                        String resposta;
                        try {
                            resposta = new JSONObject(response).getString("resposta");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            resposta = null;
                        }

                        if (resposta != null && resposta.trim().equals("1")) {
                            if (instance != null) {
                                SnackBar.SnackNull(context, coordinatorLayout, context.getString(R.string.denuncia_excluida));
                            }
                        } else if (instance != null) {
                            SnackBar.SnackNull(context, coordinatorLayout, context.getString(R.string.erroSistema));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        FimDialog();
                        Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new Hashtable<>();
                        params.put("id_denunciante", Id_Cadastro.trim());
                        params.put("id_destino", id_criador.trim());
                        params.put("id_sala", Nome_Sala.trim());
                        return params;
                    }
                };

                if (instance != null) {
                    CustomApplication.getInstance().addToRequestQueue(postRequest_exc_denuncia, "Volley_chat");
                }
            }
        };
    }

    /**
     * A reply of "ok" switches the menu back to offering add. Any other reply shows the system
     * error.
     */
    private void Remover_Favoritos(final String id_sala, final String id_cadastro) {
        InicioDialog();
        postRequest_remv_favoritos = new StringRequest(Request.Method.POST, Urls.url_remover_favoritos, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String resposta;
                try {
                    resposta = new JSONObject(response).getString("resposta");
                } catch (JSONException e) {
                    e.printStackTrace();
                    resposta = null;
                }

                if (resposta != null && resposta.trim().equals("ok")) {
                    if (instance != null) {
                        SnackBar.SnackNull(context, coordinatorLayout, context.getString(R.string.sala_removida));
                        if (mOptionsMenu != null) {
                            mOptionsMenu.findItem(R.id.favorito).setVisible(true);
                            mOptionsMenu.findItem(R.id.remov_favorito).setVisible(false);
                        }
                    }
                } else {
                    alertaErro();
                }
                FimDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                FimDialog();
                Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();
                params.put("id_sala", id_sala);
                params.put("id_cadastro", id_cadastro);
                return params;
            }
        };

        if (instance != null) {
            CustomApplication.getInstance().addToRequestQueue(postRequest_remv_favoritos, "Volley_chat");
        }
    }

    /**
     * Sets the favourite item from the server reply: "rem" offers removal, while "add", any other
     * reply or unparseable JSON offer adding. Network errors change nothing.
     */
    private void Verifica_Favoritos(final String id_sala, final String id_cadastro) {
        postRequest_verifica_favoritos = new StringRequest(Request.Method.POST, Urls.url_verifica_favoritos, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String resposta;
                try {
                    resposta = new JSONObject(response).getString("resposta");
                } catch (JSONException e) {
                    e.printStackTrace();
                    resposta = null;
                }

                if (resposta != null && resposta.trim().equals("rem")) {
                    if (instance != null && mOptionsMenu != null) {
                        mOptionsMenu.findItem(R.id.remov_favorito).setVisible(true);
                    }
                } else if (resposta != null && resposta.trim().equals("add")) {
                    if (instance != null && mOptionsMenu != null) {
                        mOptionsMenu.findItem(R.id.favorito).setVisible(true);
                    }
                } else if (instance != null && mOptionsMenu != null) {
                    mOptionsMenu.findItem(R.id.favorito).setVisible(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();
                params.put("id_sala", id_sala);
                params.put("id_cadastro", id_cadastro);
                return params;
            }
        };

        if (instance != null) {
            CustomApplication.getInstance().addToRequestQueue(postRequest_verifica_favoritos, "Volley_favoritas");
        }
    }

    /**
     * Starts PermissionsActivity with request code 0 for the given permissions.
     */
    private void startPermissionsActivity(String[] permissions) {
        PermissionsActivity.startActivityForResult(this, 0, permissions);
    }

    /**
     * Loads up to Limit2 rows older than the top row and inserts them above it. antigas is cleared
     * at once so repeated idle events at the top do not stack requests. Unlike the other loads,
     * these rows are not checked against ids already held.
     */
    private void Carrega_Mensagens_Antigas() {
        pg.setVisibility(View.VISIBLE);
        antigas = false;

        postRequest2 = new StringRequest(Request.Method.POST, url_retorno_coversas_antigas, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pg.setVisibility(View.GONE);

                try {
                    jArray = new JSONArray(response);

                    if (jArray.length() < Integer.valueOf(Limit2)) {
                        antigas = false;
                    }

                    if (jArray.length() == 0) {
                        antigas = false;
                        return;
                    }

                    // posicao is the number of rows inserted, which is also where the rows loaded
                    // earlier now start.
                    posicao = jArray.length();

                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        int teste_ver_id = json_data.getString("id_cadastro").trim().equals(Id_Cadastro) ? 1 : 0;

                        men = new Mensagens(json_data.getString("id").trim().replaceAll("\\D*", ""),
                                json_data.getString("nick"), json_data.getString("mensagem"),
                                json_data.getString("data"), json_data.getString("id_cadastro"),
                                json_data.getString("link_foto"), json_data.getString("sexo"),
                                json_data.getString("interesse"), json_data.getString("tipo"),
                                json_data.getString("destino"), json_data.getString("link_arquivo"),
                                json_data.getString("data_nas"), json_data.getString("reservado"),
                                json_data.getString("fala_para"), json_data.getString("men_status"),
                                json_data.getString("status"), json_data.getString("reser"), teste_ver_id,
                                json_data.getString("fcm"));
                        adapter.insertItemPosition(0, men);
                        adapter.notifyItemInserted(0);
                    }
                } catch (JSONException e) {
                    Log.e("log_erro_retor_conv3", "Error parsing data " + e.toString());
                    Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Rebinds the rows that were already present, now shifted down. Adding 20 rows to
                // 30 gives a range starting at 20 with a count of 30.
                adapter.notifyItemRangeChanged(posicao, CustomAdapter_Mensagens_RecicleView.modelList.size() - posicao);
                antigas = true;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                antigas = true;
                pg.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();

                // menor id já carregado
                if (adapter.getItemCount() > 0) {
                    // The top row's id is the cursor; an empty list sends a fixed value instead.
                    men = (Mensagens) adapter.getItem(0);
                    id_menor = men.getId().trim();
                } else {
                    id_menor = "9999999999999";
                }

                params.put("nome_sala", Nome_Sala);
                params.put("id_cadastro", Id_Cadastro);
                params.put("id", id_menor);
                params.put("limit", Limit2);
                return params;
            }
        };

        if (instance != null) {
            CustomApplication.getInstance().addToRequestQueue(postRequest2, "Volley_antigas");
        }
    }

    // retorna true quando a mensagem ainda não está na lista
    public static Boolean Verificar_Mensagem(final String m_id) {
        // Scans every row and returns true only when no row has the given trimmed id. An exception
        // during the scan, such as a row with a null id, returns the result found so far.
        teste_mensagem = true;
        try {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (CustomAdapter_Mensagens_RecicleView.modelList.get(i).getId().trim().equals(m_id.trim())) {
                    teste_mensagem = false;
                }
            }
        } catch (Exception ignored) {
        }
        return teste_mensagem;
    }

    /**
     * True when any outgoing row is still in the Config.arquivo_enviar state; false for an empty
     * list or a scan that throws. Up and back use it to ask before leaving.
     */
    private static Boolean getTeste_Sair() {
        Boolean verifica = false;
        try {
            for (int i = 0; i < Chat_Activity.adapter_envio.getItemCount(); i++) {
                if ((Adapter_Enviar_Mensagens.modelList.get(i).getEstado_Envio().trim().equals(Config.arquivo_enviar))) {
                    verifica = true;
                }
            }
        } catch (Exception ignored) {

        }

        return verifica;
    }

    /**
     * Clock for the record panel. It runs every second on the Timer's thread and posts the text to
     * the UI thread.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // Elapsed time is measured from startTime; 75,000 ms shows "01:15". Minutes wrap every
            // hour, so 3,725,000 ms shows "02:05".
            timeInMilliseconds = System.currentTimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            @SuppressLint("DefaultLocale") final String hms = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(updatedTime)
                            - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(updatedTime)),

                    TimeUnit.MILLISECONDS.toSeconds(updatedTime)
                            - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(updatedTime)));

            long secs = TimeUnit.MILLISECONDS.toSeconds(updatedTime)
                    - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(updatedTime));


            System.out.println(secs + " hms " + hms);

            runOnUiThread(new Runnable() {
                public void run() {

                    try {
                        if (recordTimeText != null) {
                            recordTimeText.setText(hms);
                        }
                    } catch (Exception ignored) {

                    }

                }
            });

        }

    }

    /**
     * Entry point for message rows delivered by push. It holds no state of its own and works on
     * the activity's statics, so the chat screen must have been created first.
     */
    public static class Carregar {


        /**
         * Decides whether a pushed message can be shown directly. Rows are ignored while the first
         * load runs or a catch-up is pending. Otherwise the digits of id are compared with
         * id_teste: exactly one more means nothing was missed, so a public row, or a private one
         * addressed to this user, is appended. Any other gap, or a null id, calls BuscarMensagens
         * to fetch the rows the list lacks.
         */
        public void Carregar_BuscarMensagens(String id, String nick, String mensagem, String data, String id_cad, String link_foto,
                                             String sexo, String interesse, String tipo, String destino, String link_arquivo,
                                             String data_nas, String reservado, String fala_para, String men_status, String status, String reser, String fcm) {
            Log.e("Carregar_BuscarM", "ID: " + id);
            Log.e("Carregar_BuscarM", "Reservado: " + reservado);

            // Backslashes are removed from the text before it is stored.
            String valor = mensagem.replace("\\", "");

            if (!recebendo) {

                if ((PreferencesUtil.recuperarPreference(context, buscando) == null) || !PreferencesUtil.recuperarPreference(context, buscando).equals(buscando)) {

                    // id_teste is seeded from the last row, or "0" for an empty list, on the first
                    // push after onCreate.
                    if (id_teste == null) {
                        if (adapter.getItemCount() > 0) {
                            men = (Mensagens) adapter.getItem(adapter.getItemCount() - 1);
                            id_teste = men.getId().trim();
                        } else {
                            id_teste = "0";
                        }
                    }

                    //id nao = null
                    if (id != null) {

                        // Both ids keep only their digits and must fit in an int. With id_teste
                        // "120", id "121" gives l = 1 and a direct insert; "124" gives 4 and a
                        // catch-up; an older or repeated id gives 0 or less and also fetches.
                        int max = Integer.valueOf(id.trim().replaceAll("\\D*", ""));
                        int min = Integer.valueOf(id_teste.trim().replaceAll("\\D*", ""));
                        int l = max - min;

                        // mensagem seguinte à última recebida
                        if (l == 1) {
                            // id_teste advances even when the row is private to someone else, so
                            // the next id still counts as consecutive.
                            id_teste = id;
                            Log.e("Carregar_BuscarM", "carregou 1");
                            Boolean teste_ver_id;

                            teste_ver_id = id_cad.trim().equals(Id_Cadastro.trim());

                            if (reservado.equals("nao") || (reservado.equals("sim") && destino.equals(Id_Cadastro.trim()))) {
                                Log.e("Carregar_BuscarM", "carregou 2");
                                if (Verificar_Mensagem(id.trim().replaceAll("\\D*", ""))) {
                                    men = new Mensagens(id.trim().replaceAll("\\D*", ""), nick, valor, data, id_cad, link_foto, sexo, interesse, tipo, destino, link_arquivo, data_nas, reservado, fala_para, men_status, status, reser, teste_ver_id ? 1 : 0, fcm);

                                    adapter.insertItem(men);
                                    // The counter only feeds the badge; when following the bottom
                                    // it is reset just below.
                                    contador = contador + 1;
                                }

                                if (rolar_barra) {
                                    contador = 0;
                                    cont_adapter = adapter.getItemCount() - 1;

                                    if (smoothScrolle.isRunning()) {
                                        smoothScrolle.setTargetPosition(cont_adapter);
                                        Log.e("smoothScrolle", "isRunning()");
                                    } else {
                                        Log.e("smoothScrolle", "new");
                                        smoothScrolle = new LinearSmoothScroller(context) {
                                            @Override
                                            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                                                return (SPEED / displayMetrics.densityDpi);
                                            }
                                        };
                                        smoothScrolle.setTargetPosition(cont_adapter);
                                        layoutManager.startSmoothScroll(smoothScrolle);
                                    }

                                    if (adapter != null) {
                                        if (adapter.getItemCount() > 60) {
                                            int cont_removidos = adapter.getItemCount() - 40;
                                            for (int i = 0; i < cont_removidos; i++) {
                                                adapter.removerItem(0);
                                                Log.e("Removeu", "posição = 0");
                                            }
                                        }
                                    }

                                } else {
                                    txt_contador.setText(String.valueOf(contador));
                                    fab_contador.setVisibility(View.VISIBLE);
                                    txt_contador.setVisibility(View.VISIBLE);
                                }


                            } else {
                                Log.e("Carregar_BuscarM", "Não Carregou");
                                id_teste = id;
                            }
                        } else {
                            Log.e("Carregar_BuscarM", "buscou1");
                            // id_teste moves to the new id before the fetch; BuscarMensagens later
                            // sets it to the last row actually held.
                            id_teste = id;
                            //buscar Mensagens perdidas- mensagens que nao foram recebidas da push
                            BuscarMensagens();
                        }

                    } else {
                        Log.e("Carregar_BuscarM", "buscou2");
                        id_teste = id;
                        BuscarMensagens();
                    }
                }
            } else {
                Log.e("recebendo", "true");
            }

        }
    }
}
