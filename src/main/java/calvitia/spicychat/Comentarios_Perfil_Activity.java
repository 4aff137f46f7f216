/*
 * Shows the comments left on one user's profile and lets the local user add one. Comments are
 * fetched from the server with Volley POST requests into a RecyclerView, using the adapter's
 * static model list. onCreate works out the target profile from the intent extras, falling back to
 * the local user read from the database and preferences. It then builds the toolbar logo, banner
 * ad and emoji input, and calls CarregaRecicleView. CarregaRecicleView clears the list, schedules
 * the first fetch 500 ms later and installs a scroll listener for further pages. The static mode
 * string teste picks Inicio (all comments, 20 per page) or Meu_Comentario (the local user's own
 * comments, one fetch), while the flags carrega and buscando decide whether another fetch may
 * start.
 */
package calvitia.spicychat;

import Classes.diversas.adapter.Adapter_Comentarios_Perfil_RecicleView;
import Classes.diversas.bancos.DBAdapter;
import Classes.diversas.model.Cadastro;
import Classes.diversas.model.Comentarios_Perfil;
import Classes.diversas.util.AlertaDialog;
import Classes.diversas.util.Converte_Imagens;
import Classes.diversas.util.Diversas;
import Classes.diversas.util.EndlessScrollListener_RecicleView;
import Classes.diversas.util.ImagemCircular;
import Classes.diversas.util.PreferencesUtil;
import Classes.diversas.util.SnackBar;
import Classes.diversas.util.Urls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing SwipeRefreshLayout.OnRefreshListener routes the pull-to-refresh gesture to
 * onRefresh, which performs the same full reload as the menu's reload item.
 */
public class Comentarios_Perfil_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * The target profile's status, nick, id and photo link come from intent extras in onCreate.
     * Because these fields are static, a newer instance of this screen overwrites the values seen
     * by an older one.
     */
    public static String Status_Perfil;
    public static String Nick_Destino;
    public static String Id_Destino;
    public static String Link_Destino;

    private Toolbar toolbar;

    private JSONArray jArray;
    /**
     * Holds the most recently built comment model; the Inicio request's getParams also reuses it
     * to hold the last item in the list.
     */
    public static Comentarios_Perfil men;
    /**
     * Static adapter whose backing list is read and cleared through the static
     * Adapter_Comentarios_Perfil_RecicleView.modelList.
     */
    public static Adapter_Comentarios_Perfil_RecicleView adapter;
    /**
     * Set in onCreate and cleared in onDestroy and Sair; the timer task points it back at its own
     * screen. The error handlers show a toast only while it is non-null.
     */
    public static Comentarios_Perfil_Activity instance;
    public static Activity activity;
    /**
     * Mode switch read each time a load runs: "inicio" loads all comments page by page and "meu"
     * loads the local user's own comments. It is static, so every instance shares it.
     */
    public static String teste;
    public static String origem;
    private ImageLoader imageLoader;
    static Context context;
    private ProgressBar prog_send_comentario;
    private ImageButton emoji_comentario, bt_enviar_comentario;
    public static EmojiconEditText edt_comentario;
    public static RelativeLayout relative_comentario;
    EmojIconActions emojIcon;
    ProgressBar pg;
    ImageView imgFoto_Grande;
    private static RecyclerView recyclerView;
    /**
     * True while another page may exist. Every reload sets it back to true. It becomes false after
     * a page of fewer than 20 rows in "inicio" mode, or after any response in "meu" mode.
     */
    boolean carrega = true;
    ImageView img = null;
    private DBAdapter datasource;
    private Cadastro cadastro;
    public static String Nick;
    public static String Link;
    public static String texto_busca;
    private FloatingActionButton gerar;
    static String Id_local;
    static Boolean data;
    static Boolean inicio;
    static Handler handler;
    static TimerTask myTimerTask;
    /**
     * One static Timer is created lazily and reused by every reload and every instance; only its
     * tasks are cancelled, never the timer itself.
     */
    static Timer timer2;
    static StringRequest postRequest;
    private static LinearLayout linear_anuncio;
    private static ImagemCircular roundedImage;
    /**
     * Bound to the main looper, so runOnUI can post work to the UI thread from any thread without
     * an activity reference.
     */
    public static Handler UIHandler = new Handler(Looper.getMainLooper());
    private static AdView adView_1;
    private static LinearLayoutManager layoutManager;
    public static SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True from the moment a list request is built until its response or error arrives. While
     * true, scroll-triggered loads are skipped, and CarregaRecicleView may cancel pedidoLista.
     */
    private Boolean buscando = false;
    /**
     * Set in onDestroy so a load already scheduled on the timer returns without touching this
     * screen.
     */
    private boolean destruida = false;
    /**
     * The latest list request, kept so a reload can cancel it before it fills a list that has just
     * been cleared.
     */
    private StringRequest pedidoLista;
    private EndlessScrollListener_RecicleView scrollListener;
    private static CoordinatorLayout coordinatorLayout;
    private static String FCM_DESTINO;

    /**
     * Posts the runnable to UIHandler, so it runs on the main thread after whatever that thread is
     * doing now.
     */
    public static void runOnUI(Runnable runnable) {
        UIHandler.post(runnable);
    }

    /**
     * Passes the static activity reference to Diversas.Sair_Reservado, then drops the static
     * instance reference.
     */
    public static void Sair() {
        Diversas.Sair_Reservado(activity);
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Walks every item in the adapter's list and returns true when any item's trimmed id_cadastro
     * equals Id_local. For example, items by ids "5" and "12" with Id_local "12" give true. The
     * loop does not stop at the first match. The loaders use the result to switch the input hint
     * once the local user has a comment among those shown.
     */
    private static Boolean getId_TesteComentario(String id) {
        Boolean teste = false;
        int cont = (adapter.getItemCount());

        for (int i = 0; i < cont; ++i) {
            String id_local_teste = Adapter_Comentarios_Perfil_RecicleView.modelList.get(i).getId_Cadastro().trim();

            if (id_local_teste.equals(Id_local)) {
                teste = true;
            }
        }

        return teste;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comentarios_perfil);

        // permitAll turns off every StrictMode thread check for the main thread, so disk or
        // network work there is not flagged on API levels above 9.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        toolbar = findViewById(R.id.toolbar);
        prog_send_comentario = findViewById(R.id.prog_send_comentario);
        emoji_comentario = findViewById(R.id.emoji_comentario);
        bt_enviar_comentario = findViewById(R.id.bt_enviar_comentario);
        edt_comentario = findViewById(R.id.edt_comentario);
        relative_comentario = findViewById(R.id.relative_comentario);
        imgFoto_Grande = findViewById(R.id.imgFotoGrande);
        gerar = findViewById(R.id.btProximo);
        recyclerView = findViewById(R.id.recycler_view_conversas);
        pg = findViewById(R.id.toolbar_progress_bar);

        gerar.setVisibility(View.GONE);
        buscando = false;

        // The static references are set before the image loader callbacks and the adapter use
        // context or activity further down.
        activity = this;
        instance = this;
        context = this;

        // If the application cannot supply the loader, imageLoader stays null. Both displayImage
        // calls below sit inside try blocks, so the screen still opens without the photos.
        try {
            imageLoader = ((CustomApplication) getApplication()).getImageLoader();
        } catch (Exception ignored) {
        }

        swipeRefreshLayout = findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
        linear_anuncio = findViewById(R.id.linerAnuncio);

        try {
            //pega o nick do cadastro
            datasource = new DBAdapter(this);
            datasource.open();
            // Row 1 of the local database holds the local user's own profile. Its Nick and Link
            // serve as the fallback target and are sent with every new comment. If reading it
            // fails, both keep the values they held before, which are null on first use.
            cadastro = datasource.getCadastro(1);
            Nick = cadastro.getNick();
            Link = cadastro.getLink();

        } catch (Exception ignored) {
        }

        //verifica se veio da home ou do top
        Intent intent = getIntent();
        // origem decides where the up button and the back key lead. It may be null when the extra
        // is absent.
        origem = intent.getStringExtra("origem");

        // Without a usable target in the extras, the screen falls back to the user's own profile.
        // A literal "null" or missing nick keeps any given id but uses the local nick and photo.
        // Without a given id, the local user's id is taken.
        try {
            Id_Destino = intent.getStringExtra("id_destino");
            Nick_Destino = intent.getStringExtra("nick_destino");
            Link_Destino = intent.getStringExtra("link_destino");
            Status_Perfil = intent.getStringExtra("status_perfil");
            FCM_DESTINO = intent.getStringExtra("fcm_destino");

            if (Nick_Destino == null || Nick_Destino.equals("null")) {
                Nick_Destino = Nick;
                Link_Destino = Link;
                if (Id_Destino == null) {
                    Id_Destino = PreferencesUtil.recuperarPreference(this, "id_cadastro").trim();
                }
            }
        } catch (Exception e) {
            Id_Destino = PreferencesUtil.recuperarPreference(this, "id_cadastro").trim();
            Nick_Destino = Nick;
            Link_Destino = Link;
        }

        // The title comes from Nick_Destino as resolved above, so with the fallback it shows the
        // local user's own nick.
        toolbar.setTitle(Nick_Destino);
        toolbar.setSubtitle(getString(R.string.comentarios_perfil));
        setSupportActionBar(toolbar);

        img = new ImageView(this);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // True when the target's photo link equals one fixed default image address. In that case a
        // round letter avatar is drawn instead of downloading a photo.
        boolean teste = Link_Destino.equals("http://chat.example/servidor/imagens_perfil/perfil.jpg");

        try {
            if (!teste) {
                // Each callback rebuilds the 40x40 circular toolbar logo from whatever drawable
                // img holds at that moment. On start, failure and cancel that is the
                // R.drawable.perfil placeholder set just before. On completion it is the image the
                // loader has put into img.
                imageLoader.displayImage(Link_Destino, img, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.perfil));
                        // The cast to BitmapDrawable works because the placeholder resource
                        // decodes to a bitmap drawable; the result is resized to 40 by 40 before
                        // being wrapped as a circle.
                        roundedImage = new ImagemCircular(Converte_Imagens.redimencionaBitmap(Comentarios_Perfil_Activity.this, ((BitmapDrawable) (img).getDrawable()).getBitmap(), 40, 40));
                        getSupportActionBar().setLogo(roundedImage);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.perfil));
                        roundedImage = new ImagemCircular(Converte_Imagens.redimencionaBitmap(Comentarios_Perfil_Activity.this, ((BitmapDrawable) (img).getDrawable()).getBitmap(), 40, 40));
                        getSupportActionBar().setLogo(roundedImage);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        roundedImage = new ImagemCircular(Converte_Imagens.redimencionaBitmap(Comentarios_Perfil_Activity.this, ((BitmapDrawable) (img).getDrawable()).getBitmap(), 40, 40));
                        getSupportActionBar().setLogo(roundedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.perfil));
                        roundedImage = new ImagemCircular(Converte_Imagens.redimencionaBitmap(Comentarios_Perfil_Activity.this, ((BitmapDrawable) (img).getDrawable()).getBitmap(), 40, 40));
                        getSupportActionBar().setLogo(roundedImage);
                    }
                });
            } else {
                // Takes the first character of the trimmed nick; the builder below uppercases it,
                // so " ana" gives "A". An empty nick makes substring throw, which the outer catch
                // swallows, leaving no logo.
                String primeiraLetra = Nick_Destino.trim().toString().substring(0, 1);

                // The letter is drawn bold and white at 40 px on a round background.
                // Diversas.RetornaCor chooses the background colour from Id_Destino, so the same
                // id always gets the colour RetornaCor returns for it.
                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .textColor(Color.WHITE)
                        .useFont(Typeface.DEFAULT)
                        .fontSize(40) /* size in px */
                        .bold()
                        .toUpperCase()
                        .endConfig()
                        .buildRound(primeiraLetra, Diversas.RetornaCor(this, Id_Destino));

                // setImageBitmap wraps the bitmap in a BitmapDrawable, which the cast on the next
                // step needs, just as on the download path.
                img.setImageBitmap(Diversas.drawableToBitmap(drawable));

                roundedImage = new ImagemCircular(Converte_Imagens.redimencionaBitmap(Comentarios_Perfil_Activity.this, ((BitmapDrawable) (img).getDrawable()).getBitmap(), 40, 40));

                getSupportActionBar().setLogo(roundedImage);
            }

        } catch (Exception e) {
        }


        try {
            // The large header photo loads on its own with empty callbacks. OutOfMemoryError is
            // caught as well, so a very large image leaves the header empty instead of ending the
            // screen.
            imageLoader.displayImage(Link_Destino, imgFoto_Grande, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        } catch (Exception | OutOfMemoryError ignored) {
        }

        // The up arrow arrives in onOptionsItemSelected as android.R.id.home and follows the
        // origem routing there.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);

        // The banner must be created here, because onResume, onStop and onDestroy call adView_1
        // without checking for null.
        adsense();

        // The local user's trimmed id is compared with Id_Destino and with each comment's author,
        // and it is sent as id_cadastro in list requests.
        Id_local = PreferencesUtil.recuperarPreference(this, "id_cadastro").trim();

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with an empty list; CarregaRecicleView attaches it to the
        // RecyclerView with swapAdapter on every load.
        adapter = new Adapter_Comentarios_Perfil_RecicleView(this, new ArrayList<Comentarios_Perfil>(0), activity, imageLoader);

        this.teste = "inicio";

        // The emoji popup is anchored to relative_comentario and toggled by emoji_comentario.
        // setIconsIds sets which icon the toggle shows in keyboard mode and in emoji mode.
        emojIcon = new EmojIconActions(context, relative_comentario, edt_comentario, emoji_comentario);

        emojIcon.ShowEmojIcon();
        emojIcon.setIconsIds(R.drawable.ic_keyboard_white_24dp,
                R.drawable.ic_insert_emoticon_white_24dp);

        try {

            // The comment bar is hidden when the target is the local user, and also when the
            // target's status is "exc". The catch covers a null Id_Destino.
            if (Id_Destino.trim().equals(Id_local.trim())) {
                relative_comentario.setVisibility(View.GONE);
            } else {

                if (Status_Perfil != null) {
                    if (Status_Perfil.equals("exc")) {
                        relative_comentario.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
        }

        // The first load runs here, after the adapter, layout manager and Id_local are ready,
        // because the scheduled load reads all three.
        CarregaRecicleView();

        bt_enviar_comentario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Comentar();
            }
        });

        // Diversas.EntrarOnline runs when the teste_online preference is absent or equals "off";
        // any other stored value skips the call.
        if (PreferencesUtil.recuperarPreference(this, "teste_online") != null) {
            if (PreferencesUtil.recuperarPreference(this, "teste_online").equals("off")) {
                Diversas.EntrarOnline(this);
            }
        } else {
            Diversas.EntrarOnline(this);
        }
    }

    /**
     * Validates the typed text, then posts it. Blank or whitespace-only text does nothing. Text
     * longer than 200 characters after trimming shows the limit toast and sends nothing. Otherwise
     * the send button is swapped for a spinner until the server answers.
     */
    private void Comentar() {

        if (edt_comentario != null) {

            if (edt_comentario.getText().toString().trim().length() <= 0) {
            } else {


                if (edt_comentario != null) {

                    if (edt_comentario.getText().toString().trim().length() <= 200) {


                        // Hiding the button while the request is in flight stops a second tap from
                        // posting the same text again; both listeners restore it.
                        if (bt_enviar_comentario.getVisibility() != View.GONE) {
                            bt_enviar_comentario.setVisibility(View.GONE);
                        }

                        if (prog_send_comentario.getVisibility() != View.VISIBLE) {
                            prog_send_comentario.setVisibility(View.VISIBLE);
                        }

                        postRequest = new StringRequest(Request.Method.POST, Urls.url_comentar_perfil,
                                new Response.Listener<String>() {

                                    @Override
                                    public void onResponse(String response) {

                                        if (bt_enviar_comentario.getVisibility() != View.VISIBLE) {
                                            bt_enviar_comentario.setVisibility(View.VISIBLE);
                                        }

                                        if (prog_send_comentario.getVisibility() != View.GONE) {
                                            prog_send_comentario.setVisibility(View.GONE);
                                        }

                                        // result stays null when the body is not a JSON object
                                        // with a "resposta" field, because getString or the
                                        // JSONObject constructor throws before it is assigned.
                                        String result = null;
                                        try {
                                            JSONObject jObj = new JSONObject(response);
                                            result = jObj.getString("resposta");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }


                                        // A null result is the only path treated as success. Any
                                        // "resposta" value other than "bloqueado", including
                                        // "erro", falls through to the server-error toast, and the
                                        // typed text stays in the box.
                                        if (result != null) {
                                            if (result.equals("erro")) {

                                            } else {
                                                // The server reports that the target has blocked
                                                // comments. The dialog names Nick_Destino, and the
                                                // early return skips the error toast while leaving
                                                // the text in place.
                                                if (result.trim().equals("bloqueado")) {

                                                    try {

                                                        new AlertaDialog().DialogAlerta250(context, context.getString(R.string.reservado),
                                                                context.getString(R.string.nao_pode_comentar_perfil) + " " + Nick_Destino,
                                                                context.getString(R.string.ok));
                                                    } catch (Exception ignored) {

                                                    }

                                                    return;
                                                }
                                            }

                                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                                        } else {
                                            // On success the box is emptied, the hint switches to
                                            // the edit wording and the list reloads from the start
                                            // so the new comment appears.
                                            edt_comentario.setText("");
                                            edt_comentario.setHint(context.getString(R.string.edite_seu_comentario));
                                            CarregaRecicleView();
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {

                                        if (bt_enviar_comentario.getVisibility() != View.VISIBLE) {
                                            bt_enviar_comentario.setVisibility(View.VISIBLE);
                                        }

                                        if (prog_send_comentario.getVisibility() != View.GONE) {
                                            prog_send_comentario.setVisibility(View.GONE);
                                        }

                                        Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();

                                    }
                                }) {

                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> params = new Hashtable<String, String>();
                                // Hashtable rejects null values, so a null Link, Nick or
                                // Id_Destino makes put throw instead of sending an empty field.
                                // Screens opened without a push token (likes, notifications)
                                // send an empty fcm_destino.
                                params.put("id_cadastro", PreferencesUtil.recuperarPreference(context, "id_cadastro").trim());
                                params.put("id_destino", Id_Destino);
                                params.put("comentario", edt_comentario.getText().toString().trim());
                                params.put("link_foto", Link);
                                params.put("nick", Nick);
                                params.put("fcm_destino", FCM_DESTINO != null ? FCM_DESTINO : "");

                                return params;
                            }
                        };

                        // Every request from this screen uses the tag "Volley_coversas", so a
                        // single cancelPendingRequests call in onDestroy drops them all.
                        CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_coversas");

                    } else {

                        Toast.makeText(context, context.getString(R.string.limite_comentario), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

    }

    /**
     * Reloads the list from scratch in the current mode. It resets carrega, cancels any list
     * request in flight, empties the shared list and reattaches the adapter. It schedules one load
     * 500 ms later and replaces the scroll listener. Example: two pulls to refresh within 500 ms
     * cancel the first task, so only one request is sent.
     */
    private void CarregaRecicleView() {

        if (pg.getVisibility() != View.GONE) {
            pg.setVisibility(View.GONE);
        }

        carrega = true;
        // A load still pending would fill the cleared list, so it is dropped first.
        if (buscando && pedidoLista != null) {
            pedidoLista.cancel();
            buscando = false;
        }
        Adapter_Comentarios_Perfil_RecicleView.modelList.clear();
        // swapAdapter with true recycles the old item views. Attaching the same adapter again
        // makes the RecyclerView show the list that has just been emptied.
        recyclerView.swapAdapter(adapter, true);
        // agenda a primeira carga dos comentarios
        if (myTimerTask != null) {
            // Cancelling the previous task stops two reloads close together from queueing two
            // first-page loads.
            myTimerTask.cancel();
        }
        // A new Handler binds to the calling thread's looper. Every caller here runs on the main
        // thread, and Volley delivers its responses there too, so the posted runnable reaches the
        // UI thread.
        handler = new Handler();
        myTimerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask.run executes on the Timer's own thread, so the work is posted back
                // through handler before it touches any view.
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // The timer can fire after another instance has been created. This points
                        // instance back at the screen that scheduled the load, unless that screen
                        // has been destroyed.
                        if (destruida) {
                            return;
                        }
                        instance = Comentarios_Perfil_Activity.this;

                        if (teste.equals("inicio")) {
                            Inicio();
                        } else if (teste.equals("meu")) {
                            Meu_Comentario();
                        }
                    }
                });
            }
        };

        // Only the task is cancelled between reloads, never the Timer, so the same static Timer
        // can schedule each new task.
        if (timer2 == null) {
            timer2 = new Timer();
        }

        timer2.schedule(myTimerTask, 500);

        // Removing the old listener first stops listeners piling up, which would start several
        // page loads for one scroll.
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        recyclerView.addOnScrollListener(scrollListener = new EndlessScrollListener_RecicleView() {

            @Override
            public void onLoadMore(int current_page, int page_size) {

                // A page is requested only while more may exist and no list request is already
                // running. The mode is read at call time, so a switch made from the menu applies
                // to later pages.
                if (carrega && !buscando) {

                    if (teste.equals("inicio")) {
                        Inicio();
                    } else if (teste.equals("meu")) {
                        Meu_Comentario();
                    }
                }
            }
        });
    }

    /**
     * Loads one page of up to 20 comments for the target profile. Each request sends the date of
     * the last item already in the list, which chains the pages, and the rows are appended to the
     * adapter. buscando is set before the request is built, so a scroll during the request cannot
     * start another one.
     */
    private void Inicio() {
        buscando = true;

        try {
            if (pg.getVisibility() != View.VISIBLE) {
                pg.setVisibility(View.VISIBLE);
            }
        } catch (Exception ignored) {
        }


        postRequest = new StringRequest(Request.Method.POST, Urls.url_retorno_comentario_perfil,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        if (pg.getVisibility() != View.GONE) {
                            pg.setVisibility(View.GONE);
                        }

                        buscando = false;

                        try {

                            jArray = new JSONArray(response);

                            // A short page is the last page: 13 rows set carrega to false, so
                            // scrolling stops asking. A page of exactly 20 keeps carrega true, so
                            // one more request follows, which may come back empty.
                            if (jArray.length() < 20) {
                                carrega = false;
                            }

                            // An empty array means nothing more to show. The refresh indicator and
                            // spinner are stopped here because the return skips the shared cleanup
                            // at the end.
                            if (jArray.length() == 0) {
                                carrega = false;

                                Log.e("Retorno", "sem retorno");

                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }

                                if (pg.getVisibility() != View.GONE) {
                                    pg.setVisibility(View.GONE);
                                }

                                return;
                            } else {
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject json_data = jArray.getJSONObject(i);
                                    // The ids are trimmed and then stripped of every non-digit
                                    // character, so "12a" becomes "12". A missing key makes
                                    // getString throw into the catch below, but rows already
                                    // inserted stay in the list.
                                    men = new Comentarios_Perfil(json_data.getString("id").trim().replaceAll("\\D*", ""),
                                            json_data.getString("id_cadastro").trim().replaceAll("\\D*", ""),
                                            json_data.getString("nick"),
                                            json_data.getString("link_foto"),
                                            json_data.getString("data_nas"),
                                            json_data.getString("sexo"),
                                            json_data.getString("interesse"),
                                            json_data.getString("status"),
                                            json_data.getString("comentario"),
                                            json_data.getString("resposta"),
                                            json_data.getString("data_comentario"),
                                            json_data.getString("data_resposta"),
                                            json_data.getString("reservado"),
                                            json_data.getString("men_status"),
                                            json_data.getString("fk_id_bloqueado").trim().replaceAll("\\D*", ""),
                                            json_data.getString("fcm")
                                    );

                                    adapter.insertItem(men);

                                    // After each row is added, the hint switches to the edit
                                    // wording if any comment in the list is by the local user.
                                    // Failures here are ignored, so one bad row does not stop the
                                    // loop.
                                    try {
                                        if (getId_TesteComentario(json_data.getString("id_cadastro").trim().replaceAll("\\D*", ""))) {
                                            edt_comentario.setHint(context.getString(R.string.edite_seu_comentario));
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            // On a parse failure the toast is shown and the refresh indicator
                            // stops. carrega is left unchanged and buscando is already false, so a
                            // later scroll can try again.
                            Log.e("log_erro_retor_comen", "Error parsing data " + e.toString());
                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();

                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setRefreshing(false);
                            }

                        }

                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        if (pg.getVisibility() != View.GONE) {
                            pg.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // buscando is cleared on failure too; otherwise every later scroll load
                        // would be blocked.
                        if (pg.getVisibility() != View.GONE) {
                            pg.setVisibility(View.GONE);
                        }

                        buscando = false;

                        if (instance != null) {
                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();

                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }


                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Hashtable rejects null values, so a null Id_local or Id_Destino makes trim or
                // put throw while Volley builds the request body.
                Map<String, String> params = new Hashtable<String, String>();
                // A fixed sentinel date is sent while the list is empty. Otherwise the last item's
                // trimmed comment date replaces it; after a first page of 20, item 19's date goes
                // with the second request.
                String data = "9999-99-99 99:99:99";

                if (adapter.getItemCount() > 0) {
                    men = (Comentarios_Perfil) adapter.getItem(adapter.getItemCount() - 1);
                    data = men.getData_comentario().trim();
                }

                params.put("limit", "20");
                params.put("id_cadastro", Id_local.trim());
                params.put("id_destino", Id_Destino.trim());
                params.put("data_comentario", data);

                Log.e("comentarios", "data:  " + data);
                return params;
            }
        };
        // Kept so CarregaRecicleView can cancel this request if a reload starts before it answers.
        pedidoLista = postRequest;
        CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_coversas");

    }

    /**
     * Fetches the local user's own comments on the target profile in one request that carries only
     * the two ids. Any non-empty answer also sets carrega to false, so scrolling never asks for a
     * further page in this mode. Rows are parsed the same way as in Inicio.
     */
    private void Meu_Comentario() {
        buscando = true;

        if (pg.getVisibility() != View.VISIBLE) {
            pg.setVisibility(View.VISIBLE);
        }

        postRequest = new StringRequest(Request.Method.POST, Urls.url_retorno_meu_comentario_perfil,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        if (pg.getVisibility() != View.GONE) {
                            pg.setVisibility(View.GONE);
                        }

                        buscando = false;

                        try {

                            jArray = new JSONArray(response);

                            if (jArray.length() == 0) {
                                carrega = false;
                                Log.e("Retorno", "sem retorno");

                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }

                                if (pg.getVisibility() != View.GONE) {
                                    pg.setVisibility(View.GONE);
                                }

                                return;
                            } else {
                                // This mode has no paging, so carrega is cleared before the rows
                                // are added, whatever their number.
                                carrega = false;

                                for (int i = 0; i < jArray.length(); i++) {

                                    JSONObject json_data = jArray.getJSONObject(i);
                                    men = new Comentarios_Perfil(json_data.getString("id").trim().replaceAll("\\D*", ""),
                                            json_data.getString("id_cadastro").trim().replaceAll("\\D*", ""),
                                            json_data.getString("nick"),
                                            json_data.getString("link_foto"),
                                            json_data.getString("data_nas"),
                                            json_data.getString("sexo"),
                                            json_data.getString("interesse"),
                                            json_data.getString("status"),
                                            json_data.getString("comentario"),
                                            json_data.getString("resposta"),
                                            json_data.getString("data_comentario"),
                                            json_data.getString("data_resposta"),
                                            json_data.getString("reservado"),
                                            json_data.getString("men_status"),
                                            json_data.getString("fk_id_bloqueado").trim().replaceAll("\\D*", ""),
                                            json_data.getString("fcm")
                                    );

                                    adapter.insertItem(men);

                                    try {
                                        if (getId_TesteComentario(json_data.getString("id_cadastro").trim().replaceAll("\\D*", ""))) {
                                            edt_comentario.setHint(context.getString(R.string.edite_seu_comentario));
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            Log.e("log_erro_retor_comen", "Error parsing data " + e.toString());
                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();

                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }

                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        if (pg.getVisibility() != View.GONE) {
                            pg.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        if (pg.getVisibility() != View.GONE) {
                            pg.setVisibility(View.GONE);
                        }

                        buscando = false;

                        if (instance != null) {
                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();

                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                params.put("id_cadastro", Id_local.trim());
                params.put("id_destino", Id_Destino.trim());

                return params;
            }
        };

        // pedidoLista is assigned even when the request is not queued, so a later reload may
        // cancel a request that was never sent, which has no effect.
        pedidoLista = postRequest;

        // The request is queued only while a screen holds the static instance reference.
        if (instance != null) {
            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_coversas");
        }

    }

    /**
     * The own-profile menu shows only the blocked-users item. Any other profile shows the "my
     * comment" and "all comments" items instead. A failed lookup leaves the menu as the resource
     * defines it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_comentarios_perfil, menu);

        try {
            if (Id_Destino.equals(PreferencesUtil.recuperarPreference(context, "id_cadastro"))) {
                menu.findItem(R.id.meu_comentario).setVisible(false);
                menu.findItem(R.id.todos_comentarios).setVisible(false);
                menu.findItem(R.id.bloqueados).setVisible(true);
            } else {
                menu.findItem(R.id.meu_comentario).setVisible(true);
                menu.findItem(R.id.todos_comentarios).setVisible(true);
                menu.findItem(R.id.bloqueados).setVisible(false);
            }
        } catch (Exception ignored) {
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Always returns true, so every item, including ones not matched here, counts as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            case R.id.recarregar:
                CarregaRecicleView();
                break;

            // Opens the blocked-users screen in a new task with the extra tipo set to "chat"; this
            // screen stays open behind it.
            case R.id.bloqueados:

                Intent it2 = new Intent(Comentarios_Perfil_Activity.this, Bloqueados_Reservados_Activity.class);
                it2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it2.putExtra("tipo", "chat");
                startActivity(it2);

                break;


            // The mode is changed before the reload, because the scheduled task and the scroll
            // listener read teste only when they run.
            case R.id.meu_comentario:
                teste = "meu";
                CarregaRecicleView();
                break;

            case R.id.todos_comentarios:
                teste = "inicio";
                CarregaRecicleView();
                break;

            // origem "home" starts Home_Activity and closes this screen. Several other origins
            // simply finish. For "top", Top_Likes_Activity is started only when neither it nor
            // Chat_Activity has a live instance. When both exist, nothing happens, and an origem
            // not listed also does nothing.
            case android.R.id.home:

                if (origem.equals("home")) {

                    Intent transicao = new Intent(this, Home_Activity.class);
                    transicao.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(transicao);
                    finish();
                    break;
                }

                if (origem.equals("likes")) {
                    finish();
                    break;
                }

                if (origem.equals("chat")) {
                    finish();
                    break;
                }

                if (origem.equals("reservadas")) {
                    finish();
                    break;
                }

                if (origem.equals("top")) {

                    if (Top_Likes_Activity.instance == null && Chat_Activity.instance == null) {
                        Intent it = new Intent(this, Top_Likes_Activity.class);
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(it);
                        finish();
                        break;
                    } else if (Top_Likes_Activity.instance != null && Chat_Activity.instance == null) {
                        finish();
                        break;
                    } else if (Top_Likes_Activity.instance == null && Chat_Activity.instance != null) {
                        finish();
                        break;
                    }


                    break;
                }

                if (origem.equals("postagem")) {
                    finish();
                    break;
                }

                if (origem.equals("comentario")) {
                    finish();
                    break;
                }

                if (origem.equals("online ")) {
                    finish();
                    break;
                }
                break;
        }

        return true;
    }

    /**
     * The background thread only posts to the UI thread. The snackbar, whose action opens the
     * Wi-Fi picker, appears only while instance is set.
     */
    public void alertaInternet() {


        new Thread(new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {

                        if (instance != null) {
                            SnackBar.SnackAction(Comentarios_Perfil_Activity.this, coordinatorLayout, getString(R.string.erroConexao), getString(R.string.verificar_conexao), VerificaStatus());
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Builds the snackbar action, which opens the system Wi-Fi picker by intent action. If no
     * activity handles that action, the exception is ignored.
     */
    public Runnable VerificaStatus() {
        return new Runnable() {
            public void run() {
                try {
                    Intent it = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
                    startActivity(it);
                } catch (Exception ignored) {
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();  // Always call the superclass method first
        // adView_1 was created by adsense in onCreate, so it is non-null here.
        adView_1.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            // Hides the toolbar spinner when the screen leaves the foreground; the next load shows
            // it again.
            if (pg.getVisibility() != View.GONE) {
                pg.setVisibility(View.GONE);
            }

        } catch (Exception ignored) {
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The banner is paused in onStop and resumed in onResume.
        adView_1.pause();

        try {
            if (pg.getVisibility() != View.GONE) {
                pg.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // Pending requests tagged "Volley_coversas" are cancelled first, so their listeners do not
        // run against this closing screen.
        CustomApplication.getInstance().cancelPendingRequests("Volley_coversas");

        adView_1.destroy();
        // A load already scheduled on the shared timer checks this flag and returns without
        // touching this screen.
        destruida = true;

        if (instance != null) {
            instance = null;
        }

        if (datasource != null) {
            datasource.close();
        }
        // Both calls only request a garbage collection; the runtime may ignore them.
        System.gc();
        Runtime.getRuntime().gc();

        super.onDestroy();
    }

    /**
     * Initializes the Mobile Ads SDK, then builds a banner-sized AdView, adds it to linear_anuncio
     * and starts loading one ad.
     */
    private void adsense() {
        MobileAds.initialize(this, "ca-app-pub-0000000000000000/0000000000");

        adView_1 = new AdView(this);
        adView_1.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView_1.setAdSize(AdSize.BANNER);
        linear_anuncio.addView(adView_1);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView_1.loadAd(adRequest);
    }

    /**
     * super.onBackPressed is never called, so the screen closes only through the finish calls
     * below. A null or empty origem just finishes. Every other origem follows the same routing as
     * the up button, including doing nothing for an origem not listed, and any exception is
     * swallowed.
     */
    @Override
    public void onBackPressed() {

        try {
            if (origem == null || origem.isEmpty()) {
                finish();
            } else {
                if (origem.equals("home")) {

                    Intent transicao = new Intent(this, Home_Activity.class);
                    transicao.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(transicao);
                    finish();
                } else if (origem.equals("likes")) {
                    finish();
                } else if (origem.equals("chat")) {
                    finish();
                } else if (origem.equals("reservadas")) {
                    finish();
                } else if (origem.equals("top")) {
                    // From "top", Top_Likes_Activity is reopened only when neither it nor
                    // Chat_Activity has a live instance. When both exist, back does nothing.
                    if (Top_Likes_Activity.instance == null && Chat_Activity.instance == null) {
                        Intent it = new Intent(this, Top_Likes_Activity.class);
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(it);
                        finish();
                    } else if (Top_Likes_Activity.instance != null && Chat_Activity.instance == null) {
                        finish();
                    } else if (Top_Likes_Activity.instance == null && Chat_Activity.instance != null) {
                        finish();
                    }
                } else if (origem.equals("postagem")) {
                    finish();
                } else if (origem.equals("comentario")) {
                    finish();
                } else if (origem.equals("online ")) {
                    finish();
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onRefresh() {
        // The indicator is switched on here; the load's response or error handler switches it off
        // again.
        swipeRefreshLayout.setRefreshing(true);
        refreshList();
    }

    /**
     * Public entry point that performs the same full reload in the current mode as the menu's
     * reload item.
     */
    public void refreshList() {
        CarregaRecicleView();
    }
}
