/*
 * Main screen after sign-in: it loads the stored profile row from SQLite, fills the drawer header,
 * shows banner and interstitial ads, and lists rooms that Carrega_Home fills through the static
 * adapter. Tapping a room opens Chat_Activity with a room index or DDD name. On each resume it
 * checks connectivity, and at most once per calendar day it clears caches, posts the FCM token,
 * fetches moderator ids, service keys and the published version, and can resync the profile.
 * Static fields (activity, instance, adapter, modelList, ddd) are shared with other screens, and
 * instance doubles as a liveness flag checked before queuing requests or showing snackbars. Logout
 * and account removal go through server calls, then reset preferences and open loginActivity.
 */
package calvitia.spicychat;

import Classes.diversas.adapter.CustomAdapter_Home;
import Classes.diversas.bancos.DBAdapter;
import Classes.diversas.carrega.Carrega_Home;
import Classes.diversas.model.Cadastro;
import Classes.diversas.model.Home;
import Classes.diversas.util.AlertaDialog;
import Classes.diversas.util.AndroidSystemUtil;
import Classes.diversas.util.Config;
import Classes.diversas.util.Diversas;
import Classes.diversas.util.NotificationUtils;
import Classes.diversas.util.PermissionsChecker;
import Classes.diversas.util.PreferencesUtil;
import Classes.diversas.util.ServerWebEnviar;
import Classes.diversas.util.SnackBar;
import Classes.diversas.util.Urls;
import Classes.diversas.util.VerificaConexao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.amulyakhare.textdrawable.TextDrawable;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tjeannin.apprate.AppRate;

import de.hdodenhof.circleimageview.CircleImageView;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseActivity, which supplies getSinchServiceInterface, the accessor stopButtonClicked
 * uses to stop the call client during logout.
 */
public class Home_Activity extends BaseActivity {
    /**
     * Holds the same DrawerLayout as mDrawerLayout; every SnackBar call in this class uses it as
     * the anchor view.
     */
    private View coordinatorLayout;// DrawerLayout
    private NavigationView mNavigationView;// DrawerLayout
    private Toolbar toolbar;
    private Button bt_novas, bt_localidade, bt_reservado, bt_top, bt_postagem, bt_contatos;
    private ListView lista_comandos;
    private LinearLayout linear_anuncio, linear_anuncio2;
    private DrawerLayout mDrawerLayout;// DrawerLayout
    private TextView txtnick, txtidade, txtfone;// NavigationView
    /**
     * Reassigned in every onCreate just before Carrega_Home.carrega(this) runs, so code that
     * reaches the list through these statics sees the newest instance's data.
     */
    public static CustomAdapter_Home adapter;// adapter
    public static ArrayList<Home> modelList;// adapter
    private ImageView imgsexo, imginteresse, imgNick;// NavigationView
    private CircleImageView Imagem;// NavigationView
    private ImageLoader imageLoader;// ImageLoader
    private AlertDialog pDialog;// Dialog
    private InterstitialAd interstitial;// AdMod
    /**
     * Shared by every Volley response handler below; each handler replaces it with its own parsed
     * array, so its value is only meaningful inside the handler that just set it.
     */
    private JSONArray jArray;// JSON
    /**
     * Two digits taken from the phone number in pegaDados when it starts with 55. Nothing here
     * resets it, so a value from an earlier instance stays until a matching phone overwrites it.
     * The room-click handler checks it for null before building the "DDD " name.
     */
    public static String ddd;
    /**
     * True only when the phone's digits start with 55 and the next digit is not 0. For example
     * "+55 (21) 9..." gives ddd "21" and true. It is reset to false at the start of each phone
     * check.
     */
    public static Boolean teste_fone = false;
    private DBAdapter datasource;// SQLite
    private Cadastro cadastro;// SQLite
    /**
     * Filled from the SQLite row in pegaDados, except Idade (derived from Data_nas) and Fcm (set
     * in verificaInternet). confgNavView, the request parameters and the room gates all read them.
     */
    private String Nick, Email, Link, Idade, Data_nas, Sexo, Interesse, ID_Cadastro, Fcm, Fone;
    /**
     * Bound to the main looper, so runOnUI can be called from any thread and the runnable still
     * runs on the UI thread.
     */
    public static Handler UIHandler = new Handler(Looper.getMainLooper());
    public static void runOnUI(Runnable runnable) {
        UIHandler.post(runnable);
    }
    /**
     * Set in onCreate and again in pegaDados. instance is cleared in onDestroy and Sair, and many
     * callbacks test it before doing UI work or queuing requests.
     */
    public static Activity activity;
    public static Home_Activity instance = null;
    /**
     * Package-level copies of the server profile written by retornoCadastro. When the response
     * holds several rows, the last row's values win.
     */
    static String email, interesse, sexo, data_nas, link, status, id, nick, reservado, fone;
    private static String Chamada_Voz, Chamada_Video, Online;
    /**
     * Passes the stored activity and "nao" to Diversas.Sair_Logado, then nulls instance so pending
     * callbacks that check it skip their UI work.
     */
    public static void Sair() {
        Diversas.Sair_Logado(activity, "nao");
        instance = null;
    }
    private Timer timer2 = null;
    private TimerTask myTimerTask2 = null;
    /**
     * retorno receives the logout server reply on a worker thread and is parsed by Testelogout.
     * sData holds today's date text and is written to "data" when a refresh completes.
     */
    private String sData, versao_web, retorno;
    /**
     * Set from AndroidSystemUtil.getAppVersion only on the daily-refresh path, before the version
     * request that retornoVersao compares it against.
     */
    private int versao_local;// Versao local para comparando com a versao web.
    /**
     * Set by the first back press and cleared by a delayed runnable 2000 ms later; exit only
     * happens if a second press arrives while it is true.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private Home m;
    /**
     * Only retornoCadastro assigns this field; Desativar declares a local variable with the same
     * name.
     */
    private StringRequest postRequest = null;// Volley
    private AdView adView_1, adView_2;// Google Ads
    private View footer;// Footer da ListView
    private Handler handler2;
    private PermissionsChecker checker;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Installs a thread policy that permits every operation on the main thread, so blocking
        // disk or network work started from UI callbacks is not flagged by StrictMode.
        if (Build.VERSION.SDK_INT > 9) {// StrictMode.ThreadPolicy
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Set before the permission check and pegaDados, because helpers called from here and
        // later callbacks read Home_Activity.activity and instance.
        activity = this;
        instance = this;
        checker = new PermissionsChecker(this);// PERMISSIONS
        Chat_Reservado_Activity.instance = null;
        // When any general permission is missing, PermissionsActivity is started for a result and
        // the media folders are not created on this pass. They are created only when all
        // permissions are already granted.
        if (checker.lacksPermissions(Config.PERMISSIONS_GERAL)) {// PERMISSIONS
            startPermissionsActivity(Config.PERMISSIONS_GERAL);// PERMISSIONS
        } else {
            Diversas.PastaAudios(this);// Pastas para salvar no cartao.
            Diversas.PastaImagens(this);
            Diversas.PastaVideos(this);
        }
        // If the application object cannot supply the loader, imageLoader stays null; every later
        // use of it sits inside a try/catch.
        try {
            imageLoader = ((CustomApplication) getApplication()).getImageLoader();// ImageLoader
        } catch (Exception e) { }
        // Must run before confgNavView, which reads Nick, Sexo, Interesse and Link. If reading the
        // row fails, pegaDados calls finish and returns, but onCreate still continues setting up
        // the views.
        pegaDados();// SQLite
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // The menu icon replaces the up arrow; taps on it arrive as android.R.id.home in
        // onOptionsItemSelected, which opens the drawer.
        ab.setHomeAsUpIndicator(R.mipmap.ic_menu);// add DrawerLayout icon on action bar
        ab.setDisplayHomeAsUpEnabled(true);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);// DrawerLayout
        mNavigationView = (NavigationView) findViewById(R.id.navigation_view);// DrawerLayout
        coordinatorLayout = findViewById(R.id.drawer_layout);
        bt_novas = (Button) findViewById(R.id.btNovas);
        bt_localidade = (Button) findViewById(R.id.btLocalidade);
        bt_reservado = (Button) findViewById(R.id.btReservado);
        bt_top = (Button) findViewById(R.id.btTop);
        bt_postagem = (Button) findViewById(R.id.btPostagem);
        bt_contatos = (Button) findViewById(R.id.btContatos);
        // A null tint list keeps each drawer icon's own colours instead of the default tint.
        mNavigationView.setItemIconTintList(null);
        // Each bottom-bar button starts its screen and then finishes this one, so Home is not left
        // on the back stack behind it.
        bt_novas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Home_Activity.this, Novas_Salas_Activity.class);
                startActivity(in);
                finish();
            }
        });
        bt_localidade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two checks run in order. With no connection it shows a snackbar whose action
                // opens the Wi-Fi picker; with missing GPS permissions it asks for them. Only when
                // both pass does it open Localidade_Activity.
                if (!VerificaConexao.testeConexao(Home_Activity.this)) {
                    SnackBar.SnackAction(Home_Activity.this, coordinatorLayout, getString(R.string.erroConexao),
                            getString(R.string.verificar_conexao), VerificaStatus());
                } else {
                    if (checker.lacksPermissions(Config.PERMISSIONS_GPS)) {// PERMISSIONS
                        startPermissionsActivity(Config.PERMISSIONS_GPS);// PERMISSIONS
                    } else {
                        Intent in = new Intent(Home_Activity.this, Localidade_Activity.class);
                        startActivity(in);
                        finish();
                    }
                }
            }
        });
        bt_reservado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Home_Activity.this, Conversas_Reservadas_Activity.class);
                startActivity(in);
                finish();
            }
        });
        bt_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Home_Activity.this, Top_Likes_Activity.class);
                startActivity(in);
                finish();
            }
        });
        bt_postagem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Home_Activity.this, Postagem_Activity.class);
                startActivity(in);
                finish();
            }
        });
        bt_contatos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Home_Activity.this, Contatos_Activity.class);
                startActivity(in);
                finish();
            }
        });
        lista_comandos = (ListView) findViewById(R.id.listComandos);
        linear_anuncio = (LinearLayout) findViewById(R.id.linerAnuncio);
        // The footer is inflated without a parent and added as non-selectable, so taps on it fire
        // no item click and positions in onItemClick stay inside modelList.
        footer = View.inflate(this, R.layout.footer_anuncio, null);
        lista_comandos.addFooterView(footer, null, false);
        linear_anuncio2 = (LinearLayout) footer.findViewById(R.id.linerAnuncio2);
        // Hidden at first so the list shows no empty block. The listener below makes it visible
        // only after the medium-rectangle ad has loaded.
        linear_anuncio2.setVisibility(View.GONE);
        // Initialises the ads SDK once for each of the three unit ids used below: banner, medium
        // rectangle and interstitial.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000/0000000001");
        MobileAds.initialize(this, "ca-app-pub-0000000000000000/0000000002");
        MobileAds.initialize(this, "ca-app-pub-0000000000000000/0000000003");
        adView_1 = new AdView(this);// Exibir Google Ads.
        adView_1.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        adView_1.setAdSize(AdSize.BANNER);
        linear_anuncio.addView(adView_1);
        adView_2 = new AdView(this);// Exibir Google Ads.
        adView_2.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
        adView_2.setAdSize(AdSize.MEDIUM_RECTANGLE);
        linear_anuncio2.addView(adView_2);
        // Builds two separate requests; adRequest1 serves both the top banner and the interstitial
        // load.
        AdRequest adRequest1 = new AdRequest.Builder().build();// Anunciar AdMod 1
        AdRequest adRequest2 = new AdRequest.Builder().build();// Anunicar AdMod 2
        // Only onAdLoaded changes state, by revealing the footer container. The other callbacks
        // just log under the "Script" tag, so a failed load leaves the footer hidden.
        adView_2.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i("Script", "onAdLoaded()");
                linear_anuncio2.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i("Script", "onAdFailedToLoad(" + errorCode + ")");
            }
            @Override
            public void onAdOpened() {
                Log.i("Script", "onAdOpened()");
            }
            @Override
            public void onAdClosed() {
                Log.i("Script", "onAdClosed()");
            }
            @Override
            public void onAdLeftApplication() {
                Log.i("Script", "onAdLeftApplication()");
            }
        });
        adView_1.loadAd(adRequest1);
        adView_2.loadAd(adRequest2);
        // Loaded here but shown only in onBackPressed on a confirmed exit, and only if loading has
        // finished by then.
        interstitial = new InterstitialAd(this);// Anuncious
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000003");
        interstitial.loadAd(adRequest1);
        modelList = new ArrayList<>();
        adapter = new CustomAdapter_Home(this, modelList);
        lista_comandos.setAdapter(adapter);
        Carrega_Home.carrega(this);
        // Testelogout stores "logout" under "teste". When that is found, the user is sent to
        // loginActivity with FLAG_ACTIVITY_NEW_TASK and this activity finishes, even though the
        // views and ads above were already set up. The null check comes first so equals is never
        // called on null.
        if (PreferencesUtil.recuperarPreference(this, "teste") != null) {
            if (PreferencesUtil.recuperarPreference(this, "teste").equals("logout")) {
                Intent intent = new Intent(this, loginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        }
        toolbar.setSubtitle(getString(R.string.batepapo));
        // Long presses are turned off; only the short-tap listener below reacts to rows.
        lista_comandos.setLongClickable(false);
        lista_comandos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Keeps the tapped row in the field m; the footer cannot be tapped, so the
                // position always indexes a real modelList entry.
                m = modelList.get(position);
                // Rooms are matched by their display name against this resource array, and indexes
                // up to 18 are read, so the array needs at least 19 entries. The index of the
                // match, as text, becomes "nome_sala"; for example a row equal to salas_fixas[15]
                // sends "15". A name matching nothing does nothing.
                String[] salas_fixas = getResources().getStringArray(R.array.array_salas_fixas);
                // The DDD room is tested first. With ddd "21", a row named "DDD 21" opens the chat
                // with nome_sala and titulo both "DDD21" (the space is dropped) and teste_nome
                // "ddd". Fixed rooms send "local" and an empty title. teste_fone is not checked
                // here.
                if (ddd != null && m.getNome_sala().equals("DDD " + ddd)) {// DDD
                    Intent intent = new Intent(Home_Activity.this, Chat_Activity.class);
                    intent.putExtra("nome_sala", "DDD" + ddd.trim());
                    intent.putExtra("teste_nome", "ddd");
                    intent.putExtra("titulo", "DDD" + ddd.trim());
                    Home_Activity.this.startActivity(intent);
                    Home_Activity.this.finish();
                } else if (m.getNome_sala().equals(salas_fixas[0])) {
                    Intent intent = new Intent(Home_Activity.this, Chat_Activity.class);
                    intent.putExtra("nome_sala", "0");
                    intent.putExtra("teste_nome", "local");
                    intent.putExtra("titulo", "");
                    Home_Activity.this.startActivity(intent);
                    Home_Activity.this.finish();
                } else if (m.getNome_sala().equals(salas_fixas[1])) {
                    Intent intent = new Intent(Home_Activity.this, Chat_Activity.class);
                    intent.putExtra("nome_sala", "1");
                    intent.putExtra("teste_nome", "local");
                    intent.putExtra("titulo", "");
                    Home_Activity.this.startActivity(intent);
                    Home_Activity.this.finish();
                } else if (m.getNome_sala().equals(salas_fixas[2])) {
                    Intent intent = new Intent(Home_Activity.this, Chat_Activity.class);
                    intent.putExtra("nome_sala", "2");
                    intent.putExtra("teste_nome", "local");
                    intent.putExtra("titulo", "");
                    Home_Activity.this.startActivity(intent);
                    Home_Activity.this.finish();
                } else if (m.getNome_sala().equals(salas_fixas[17])) {
                    Intent intent = new Intent(Home_Activity.this, Chat_Activity.class);
                    intent.putExtra("nome_sala", "17");
                    intent.putExtra("teste_nome", "local");
                    intent.putExtra("titulo", "");
                    Home_Activity.this.startActivity(intent);
                    Home_Activity.this.finish();
                } else if (m.getNome_sala().equals(salas_fixas[15])) {
                    Intent intent = new Intent(Home_Activity.this, Chat_Activity.class);
                    intent.putExtra("nome_sala", "15");
                    intent.putExtra("teste_nome", "local");
                    intent.putExtra("titulo", "");
                    Home_Activity.this.startActivity(intent);
                    Home_Activity.this.finish();
                } else if (m.getNome_sala().equals(salas_fixas[16])) {
                    Intent intent = new Intent(Home_Activity.this, Chat_Activity.class);
                    intent.putExtra("nome_sala", "16");
                    intent.putExtra("teste_nome", "local");
                    intent.putExtra("titulo", "");
                    Home_Activity.this.startActivity(intent);
                    Home_Activity.this.finish();
                } else if (m.getNome_sala().equals(salas_fixas[3])) {
                    Intent intent = new Intent(Home_Activity.this, Chat_Activity.class);
                    intent.putExtra("nome_sala", "3");
                    intent.putExtra("teste_nome", "local");
                    intent.putExtra("titulo", "");
                    Home_Activity.this.startActivity(intent);
                    Home_Activity.this.finish();
                } else if (m.getNome_sala().equals(salas_fixas[4])) {
                    Intent intent = new Intent(Home_Activity.this, Chat_Activity.class);
                    intent.putExtra("nome_sala", "4");
                    intent.putExtra("teste_nome", "local");
                    intent.putExtra("titulo", "");
                    Home_Activity.this.startActivity(intent);
                    Home_Activity.this.finish();
                } else if (m.getNome_sala().equals(salas_fixas[5])) {
                    Intent intent = new Intent(Home_Activity.this, Chat_Activity.class);
                    intent.putExtra("nome_sala", "5");
                    intent.putExtra("teste_nome", "local");
                    intent.putExtra("titulo", "");
                    Home_Activity.this.startActivity(intent);
                    Home_Activity.this.finish();
                } else if (m.getNome_sala().equals(salas_fixas[6])) {
                    Intent intent = new Intent(Home_Activity.this, Chat_Activity.class);
                    intent.putExtra("nome_sala", "6");
                    intent.putExtra("teste_nome", "local");
                    intent.putExtra("titulo", "");
                    Home_Activity.this.startActivity(intent);
                    Home_Activity.this.finish();
                } else if (m.getNome_sala().equals(salas_fixas[7])) {
                    Intent intent = new Intent(Home_Activity.this, Chat_Activity.class);
                    intent.putExtra("nome_sala", "7");
                    intent.putExtra("teste_nome", "local");
                    intent.putExtra("titulo", "");
                    Home_Activity.this.startActivity(intent);
                    Home_Activity.this.finish();
                } else if (m.getNome_sala().equals(salas_fixas[18])) {
                    Intent intent = new Intent(Home_Activity.this, Chat_Activity.class);
                    intent.putExtra("nome_sala", "18");
                    intent.putExtra("teste_nome", "local");
                    intent.putExtra("titulo", "");
                    Home_Activity.this.startActivity(intent);
                    Home_Activity.this.finish();
                } else if (m.getNome_sala().equals(salas_fixas[8])) {// Mulheres
                    // A user counts as moderator if their stored id_cadastro equals any of adm_0
                    // to adm_(cont_adm-1). For example, cont_adm "3" checks adm_0, adm_1 and
                    // adm_2. The loop does not stop early; the flag can only go from false to
                    // true.
                    Boolean confirmar_adm = false;
                    if (PreferencesUtil.recuperarPreference(activity, "cont_adm") != null) {
                        // Integer.valueOf throws NumberFormatException on non-numeric text. The
                        // value is written by the moderator response as jArray.length(), so it is
                        // normally a count.
                        int cont_adm = Integer.valueOf(PreferencesUtil.recuperarPreference(activity, "cont_adm"));
                        for (int i = 0; i < cont_adm; i++) {
                            if (PreferencesUtil.recuperarPreference(activity, "id_cadastro").equals(PreferencesUtil.recuperarPreference(activity, "adm_" + String.valueOf(i)))) {
                                confirmar_adm = true;
                            }
                        }
                    }
                    // Entry requires Sexo "2" or moderator status; anyone else gets the
                    // descricao_mulheres snackbar and stays on this screen.
                    if (Sexo.equals("2") || confirmar_adm) {
                        Intent intent = new Intent(Home_Activity.this, Chat_Activity.class);
                        intent.putExtra("nome_sala", "8");
                        intent.putExtra("teste_nome", "local");
                        intent.putExtra("titulo", "");
                        Home_Activity.this.startActivity(intent);
                        Home_Activity.this.finish();
                    } else {
                        SnackBar.SnackNull(Home_Activity.this, view, getString(R.string.descricao_mulheres));
                    }
                } else if (m.getNome_sala().equals(salas_fixas[9])) {// Homens
                    Boolean confirmar_adm = false;
                    if (PreferencesUtil.recuperarPreference(activity, "cont_adm") != null) {
                        int cont_adm = Integer.valueOf(PreferencesUtil.recuperarPreference(activity, "cont_adm"));
                        for (int i = 0; i < cont_adm; i++) {
                            if (PreferencesUtil.recuperarPreference(activity, "id_cadastro").equals(PreferencesUtil.recuperarPreference(activity, "adm_" + String.valueOf(i)))) {
                                confirmar_adm = true;
                            }
                        }
                    }
                    // Same gate as the previous room, but for Sexo "1"; refused users see
                    // descricao_homens.
                    if (Sexo.equals("1") || confirmar_adm) {
                        Intent intent = new Intent(Home_Activity.this, Chat_Activity.class);
                        intent.putExtra("nome_sala", "9");
                        intent.putExtra("teste_nome", "local");
                        intent.putExtra("titulo", "");
                        Home_Activity.this.startActivity(intent);
                        Home_Activity.this.finish();
                    } else {
                        SnackBar.SnackNull(Home_Activity.this, view, getString(R.string.descricao_homens));
                    }
                } else if (m.getNome_sala().equals(salas_fixas[10])) {
                    Intent intent = new Intent(Home_Activity.this, Chat_Activity.class);
                    intent.putExtra("nome_sala", "10");
                    intent.putExtra("teste_nome", "local");
                    intent.putExtra("titulo", "");
                    Home_Activity.this.startActivity(intent);
                    Home_Activity.this.finish();
                } else if (m.getNome_sala().equals(salas_fixas[11])) {
                    Intent intent = new Intent(Home_Activity.this, Chat_Activity.class);
                    intent.putExtra("nome_sala", "11");
                    intent.putExtra("teste_nome", "local");
                    intent.putExtra("titulo", "");
                    Home_Activity.this.startActivity(intent);
                    Home_Activity.this.finish();
                } else if (m.getNome_sala().equals(salas_fixas[12])) {
                    Intent intent = new Intent(Home_Activity.this, Chat_Activity.class);
                    intent.putExtra("nome_sala", "12");
                    intent.putExtra("teste_nome", "local");
                    intent.putExtra("titulo", "");
                    Home_Activity.this.startActivity(intent);
                    Home_Activity.this.finish();
                } else if (m.getNome_sala().equals(salas_fixas[13])) {
                    Intent intent = new Intent(Home_Activity.this, Chat_Activity.class);
                    intent.putExtra("nome_sala", "13");
                    intent.putExtra("teste_nome", "local");
                    intent.putExtra("titulo", "");
                    Home_Activity.this.startActivity(intent);
                    Home_Activity.this.finish();
                } else if (m.getNome_sala().equals(salas_fixas[14])) {
                    Intent intent = new Intent(Home_Activity.this, Chat_Activity.class);
                    intent.putExtra("nome_sala", "14");
                    intent.putExtra("teste_nome", "local");
                    intent.putExtra("titulo", "");
                    Home_Activity.this.startActivity(intent);
                    Home_Activity.this.finish();
                }
            }
        });
    }
    @Override
    protected void onResume() {
        // Each block has its own try so a failure in one (for example an ad view that was never
        // created) does not skip the rest. super.onResume is called last.
        try {
            adView_1.resume();
            adView_2.resume();
            // Clearing the chat screen's static reference means that, while Home is in front,
            // other code no longer sees a Chat_Activity instance.
            Chat_Activity.instance = null;
        } catch (Exception | OutOfMemoryError e) { }
        try {
            // verificaInternet runs before confgNavView, and both share one try, so an exception
            // in the connectivity and refresh logic also skips the header refresh.
            verificaInternet();
            confgNavView();// DrawerLayout
        } catch (Exception | OutOfMemoryError e) { }
        try {
            // The phone-number prompt appears when the preference was never written or holds
            // "informe_numero", the value that Testelogout writes so the next session is asked
            // again.
            if (PreferencesUtil.recuperarPreference(Home_Activity.activity, "informe_numero") == null || PreferencesUtil.recuperarPreference(Home_Activity.activity, "informe_numero").equals("informe_numero")) {
                try {
                    new AlertaDialog().AlertaEnviarNumero(Home_Activity.activity, Home_Activity.activity.getString(R.string.atencao),
                            Home_Activity.activity.getString(R.string.informe_envio_numero));
                } catch (Exception e) { }
            }
            // Diversas.Ativa_Chamadas runs only when the video-call preference key has never been
            // written; retornoCadastro can write it later from the server values.
            if (PreferencesUtil.recuperarPreference(this, Configuracoes_Activity.ativa_chamada_video) == null) {
                Diversas.Ativa_Chamadas(this);
            }
        } catch (Exception | OutOfMemoryError e) { }
        super.onResume();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Pauses both ad views after super.onStop; onResume resumes them, and the try absorbs the
        // case where they were never created.
        try {
            adView_1.pause();
            adView_2.pause();
        } catch (Exception | OutOfMemoryError e) { }
    }
    @Override
    protected void onDestroy() {
        // Cancels only requests tagged "Volley_home". retornoCadastro queues its request under
        // "Volley_online", so that one is not affected here.
        CustomApplication.getInstance().cancelPendingRequests("Volley_home");
        try {
            adView_1.destroy();
            adView_2.destroy();
        } catch (Exception | OutOfMemoryError e) { }
        // After this, every callback guarded by instance != null skips its UI work and stops
        // queuing follow-up requests.
        instance = null;
        // datasource can still be open from pegaDados or from the reopen in retornoCadastro; it is
        // closed here when present.
        if (datasource != null) {
            datasource.close();
        }
        try {
            imageLoader.clearMemoryCache();
        } catch (Exception | OutOfMemoryError e) { }
        // Runs on every destroy, including when Home finishes because it opened another screen.
        Diversas.sairOnlineActivityFechada(this);// Status OnLine
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first. Otherwise exit needs two presses within 2000
        // ms: at 0 ms a toast appears and the flag is set; a press at 1500 ms exits; a press at
        // 2500 ms arrives after the reset and sets the flag again.
        if (isNavDrawerOpen()) {// DrawerLayout
            closeNavDrawer();// DrawerLayout
        } else {
            if (doubleBackToExitPressedOnce) {
                try {
                    // Exibir anuncio ao sair.
                    if (interstitial.isLoaded()) {// Anuncios
                        // Shown before super.onBackPressed so the interstitial is requested while
                        // the activity is still running.
                        interstitial.show();// Anuncios
                    }
                    super.onBackPressed();
                    // SairBatePapo is posted to the main handler, so it runs after this back
                    // handling has returned.
                    Diversas.runOnUI(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Diversas.SairBatePapo(Home_Activity.this, "nao");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    Chat_Activity.instance = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, getString(R.string.voltar_sair), Toast.LENGTH_SHORT).show();
            // Created on the UI thread, where back presses are delivered, so the reset runs on the
            // main looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }
    // Solicitar comportamento Sair.
    private Runnable okSair() {
        // Runs Logout. It is the confirm action of the drawer's sign-out dialog and is also handed
        // to the missing-phone alert in pegaDados, where the other choice opens phone
        // verification.
        return new Runnable() {
            public void run() {
                Logout();
            }
        };
    }
    private Runnable cancelarSair() {
        // Does nothing; it fills the cancel slot of the sign-out dialog.
        return new Runnable() {
            public void run() {
            }
        };
    }
    // Logout.
    private void Logout() {
        // Runs ServerWebEnviar.logout off the main thread while holding this activity's monitor,
        // and stores the reply in retorno. Testelogout and Erro are built before the call and
        // passed in; when each one runs depends on ServerWebEnviar.logout.
        Thread t = new Thread() {
            @Override
            public void run() {
                synchronized (Home_Activity.this) { // a resposta fica guardada antes de Testelogout ler
                    retorno = ServerWebEnviar.logout(Home_Activity.this, Home_Activity.this, ID_Cadastro, Testelogout(), Erro());
                }
            }
        };
        t.start();
    }
    private Runnable Testelogout() {
        // Acts on the logout reply. Testelogout first enters the monitor held by the logout
        // thread, then parses retorno.
        return new Runnable() {
            public void run() {
                synchronized (Home_Activity.this) { } // espera o logout guardar a resposta em retorno
                JSONObject objJson = null;
                String vResposta = null;
                // The reply must be a JSON object with a "resposta" key. A parse failure or a
                // missing key leaves vResposta null, and the method then returns without any
                // message.
                try {
                    objJson = new JSONObject(retorno);
                    vResposta = objJson.getString("resposta");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (vResposta == null) {
                    return;
                }
                // Only "erro" and "ok" (after trimming) are handled; any other reply does nothing.
                if (vResposta.trim().equals("erro")) {
                    SnackBar.SnackAction(Home_Activity.this, coordinatorLayout,
                            Home_Activity.this.getString(R.string.erroSistema), Home_Activity.this.getString(R.string.erro), Nada());
                } else if (vResposta.trim().equals("ok")) {
                    // SairOnline goes through Diversas.runOnUI instead of being called inline, and
                    // its exceptions are only printed.
                    Diversas.runOnUI(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Diversas.SairOnline(Home_Activity.this);// Status OnLine
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // This stops the call client and calls finish. The steps below still run,
                    // because finish only schedules the activity's destruction.
                    stopButtonClicked();
                    // Apaga todas notificacoes
                    NotificationUtils.apagartodasNotificacoes(Home_Activity.activity);
                    // Each write prepares the next session. "teste"="logout" makes the next
                    // onCreate go to login. "data" is overwritten so verificaInternet redoes the
                    // daily refresh. "retorno_cadastro"="logout" skips retornoCadastro once.
                    // "informe_numero" makes onResume prompt for the phone again.
                    PreferencesUtil.gravarPreference(Home_Activity.this, "teste", "logout");// Ativa tela login automaticamente.
                    PreferencesUtil.gravarPreference(Home_Activity.this, "uf", null);
                    PreferencesUtil.gravarPreference(Home_Activity.this, "data", null);
                    PreferencesUtil.gravarPreference(Home_Activity.this, "retorno_cadastro", "logout");
                    PreferencesUtil.gravarPreference(activity, "informe_numero", "informe_numero");
                    Intent intent = new Intent(Home_Activity.this, loginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        };
    }
    private void stopButtonClicked() {
        // The interface is null when the call service is not bound; the client is stopped only
        // when it exists, but finish runs either way.
        if (getSinchServiceInterface() != null) {
            getSinchServiceInterface().stopClient();// STOP
            Log.e("stopClient()", "STOP");
        }
        finish();// STOP
    }
    private Runnable Nada() {
        // Does nothing; it is the snackbar action when logout reports "erro".
        return new Runnable() {
            public void run() {
            }
        };
    }
    // Apagar Cache da Memoria.
    private void deleteCache(Context context) {
        // The boolean from deleteDir is ignored, so the "cache cleared" snackbar appears even when
        // part of the cache could not be removed.
        try {
            deleteDir(context.getCacheDir());
            SnackBar.SnackNull(this, coordinatorLayout, getString(R.string.cache_apagado));
        } catch (Exception | OutOfMemoryError e) { }
    }
    private boolean deleteDir(File dir) {
        // Deletes depth-first: children are removed before their parent, and the first failure
        // returns false and leaves later entries in place. For cache/a/b.txt the order is b.txt,
        // a, then cache itself. A null or missing path returns false.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }
    // DrawerLayout see methods below.
    protected boolean isNavDrawerOpen() {
        // The null check covers calls that arrive before onCreate has bound the drawer; the drawer
        // sits on the START edge.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START);
    }
    protected void closeNavDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
    }
    // Menu Action Bar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The drawer header, rating prompt and drawer listener are set up here, so they run every
        // time the options menu is created, not only once.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        confgNavView();// DrawerLayout
        appRate();// Funcao para avaliar APP.
        Botoes();// Ativar botoes NavigationView
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home icon opens the drawer and action_ajuda shows the help dialog. In both cases the
        // super implementation still runs, and its result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                mDrawerLayout.openDrawer(GravityCompat.START);// DrawerLayout
                break;
            case R.id.action_ajuda:
                new AlertaDialog().DialogAlerta(Home_Activity.this, getString(R.string.ajuda), getString(R.string.ajuda_home), getString(R.string.ok));
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /*Pega dados do SQLite *** CADASTRO.***/
    private void pegaDados() {
        // Opens the database and keeps it in datasource, where it stays open until onDestroy, or
        // until retornoCadastro closes it and opens a new one. Only the row with id 1 is read.
        datasource = new DBAdapter(this);
        datasource.open();
        try {
            cadastro = datasource.getCadastro(1);
            activity = this;
            instance = this;
            Nick = cadastro.getNick();
            Email = cadastro.getEmail();
            Fone = cadastro.getFone();
            Sexo = cadastro.getSexo();
            Interesse = cadastro.getInteresse();
            Data_nas = cadastro.getIdade();
            Link = cadastro.getLink();
            ID_Cadastro = cadastro.getId_cadastro();
        } catch (Exception e) {
            finish();
            return;
        } catch (OutOfMemoryError e) { }
        // Preferences usadas.
        PreferencesUtil.gravarPreference(Home_Activity.this, "id_cadastro", ID_Cadastro.trim());
        // id_cadastro, link and nick are copied into preferences, trimmed. The moderator gates in
        // the room click compare the stored id_cadastro against the adm_N entries.
        PreferencesUtil.gravarPreference(Home_Activity.this, "link", Link.trim());
        PreferencesUtil.gravarPreference(Home_Activity.this, "nick", Nick.trim());
        try {
            // The age text is Diversas.idaddeString(Data_nas) followed by the "anos" string. On
            // ParseException Idade stays null, and the header's setText shows an empty line.
            Idade = Diversas.idaddeString(Data_nas) + " " + getString(R.string.anos);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        teste_fone = false;// sala do DDD somente para o telefone deste cadastro
        // A missing phone is null, empty, or the literal text "null". The alert's two actions are
        // Confirmar (open phone verification) and okSair (start Logout), so the user cannot keep
        // using Home without a phone number.
        if (Fone == null || Fone.isEmpty() || Fone.equals("null")) {
            new AlertaDialog().Alerta(this, getString(R.string.cadastro_fone),
                    getString(R.string.informe_fone), getString(R.string.cancelar),
                    getString(R.string.alerta_confirmar), Confirmar(), okSair());
        } else {
            try {
                // Tratar DDD
                String telefone = Fone.replaceAll("[^0-9]", "");
                // Works on digits only. "+55 (21) 98765-4321" becomes "552198765..." and gives ddd
                // "21"; a leading "01" is still stored in ddd, but teste_fone stays false. Fewer
                // than 4 digits makes substring throw, which is caught and leaves ddd unchanged.
                if (telefone.substring(0, 2).trim().equals("55")) {
                    ddd = telefone.trim().substring(2, 4);
                    if (!ddd.trim().substring(0, 1).equals("0")) {
                        teste_fone = true;
                    }
                }
            } catch (Exception | OutOfMemoryError e) { }
        }
    }
    private Runnable Confirmar() {
        return new Runnable() {
            public void run() {
                // Opens Verifica_Phone_Activity with the extra "activity"="home", so that screen
                // can tell where it was started from, then finishes Home.
                Intent i = new Intent(Home_Activity.this, Verifica_Phone_Activity.class);
                i.putExtra("activity", "home");
                startActivity(i);
                finish();
            }
        };
    }
    /*Verifica Conexao.*/
    private void verificaInternet() {
        // When offline, only the snackbar appears; both the daily refresh and the online-status
        // step below are skipped.
        if (!VerificaConexao.testeConexao(Home_Activity.this)) {
            SnackBar.SnackAction(Home_Activity.this, coordinatorLayout, getString(R.string.erroConexao),
                    getString(R.string.verificar_conexao), VerificaStatus());
        } else {
            // sData uses the dd/MM/yyyy pattern in the default time zone. The report start date is
            // rewritten on every online resume, while "data" is compared with sData to decide
            // whether the daily refresh runs.
            Date data = new Date(System.currentTimeMillis());
            SimpleDateFormat formatador = new SimpleDateFormat("dd/MM/yyyy");
            sData = formatador.format(data);
            // Denuncia. OBS: Salvar a data de inicializar a denuncia.
            PreferencesUtil.gravarPreference(Home_Activity.this, "data_denuncia_ini", sData);
            // The daily block runs when "data" differs from today. "data" is only written after
            // the moderator reply parses without being empty, after a parse error, or when
            // retornoCadastro gets rows. An empty array or a network error leaves it unchanged, so
            // the block runs again on the next resume.
            if (PreferencesUtil.recuperarPreference(this, "data") == null ||
                    !PreferencesUtil.recuperarPreference(this, "data").equals(sData)) {
                //Limpa cache da memoria para atualizar imagens novas.
                try {
                    // getInstance is static, so this reaches the loader singleton even when the
                    // imageLoader field is null.
                    imageLoader.getInstance().clearMemoryCache();
                    imageLoader.getInstance().clearDiskCache();
                } catch (Exception | OutOfMemoryError e) { }
                try {
                    deleteDir(this.getCacheDir());
                } catch (Exception | OutOfMemoryError e) { }
                // Aqui limpa as chaves restantes.
                for (int i = 0; i < 100; i++) {
                    // Removes adm_0 to adm_99 so yesterday's moderator list is gone before the
                    // reply below writes it again; cont_adm itself is not removed here.
                    Diversas.Apagar_Shared(this, "adm_" + String.valueOf(i));
                }
                // The installed version code is read here, ahead of the version request, so
                // retornoVersao has something to compare against.
                versao_local = AndroidSystemUtil.getAppVersion(this);
                try {
                    // If Diversas.FCM_ID throws, Fcm keeps its previous value. A null Fcm falls
                    // back to the stored "fcm" preference; a non-null one refreshes that stored
                    // value.
                    Fcm = Diversas.FCM_ID(activity);
                } catch (Exception e) {
                }
                if (Fcm == null) {
                    Fcm = PreferencesUtil.recuperarPreference(Home_Activity.this, "fcm").trim();
                } else {
                    PreferencesUtil.gravarPreference(Home_Activity.this, "fcm", Fcm.trim());
                }
                // Atualiza usuarios que entrou na sala.
                StringRequest postRequest1 = new StringRequest(Request.Method.POST, Urls.url_atualiza_entrou,
                        new Response.Listener<String>() {// Cria respota
                            @Override
                            public void onResponse(String ret) {
                                try {// Converte para um JSONArray
                                    // The reply is a JSON array of rows holding id_cadastro. An
                                    // empty array returns at once. Otherwise cont_adm is set to
                                    // the row count and adm_i to each row's digits-only id, a
                                    // snackbar appears when the user's own id is listed, and
                                    // verificaVersao is then chained.
                                    jArray = new JSONArray(ret);
                                    if (jArray.length() == 0) {
                                        return;
                                    }
                                    PreferencesUtil.gravarPreference(Home_Activity.this, "cont_adm", String.valueOf(jArray.length()));
                                    for (int i = 0; i < jArray.length(); i++) {
                                        JSONObject jRow = jArray.getJSONObject(i);
                                        // The pattern "\\D*" removes every non-digit; for example
                                        // " 12a3 " becomes "123", which matches the trimmed
                                        // numeric id_cadastro stored by pegaDados.
                                        String cadastro = jRow.getString("id_cadastro").trim().replaceAll("\\D*", "");
                                        Log.e("ADM", "Cadastro: " + cadastro);
                                        PreferencesUtil.gravarPreference(Home_Activity.this, "adm_" + String.valueOf(i), cadastro);
                                        //Verifica se o usuario esta como moderador.
                                        if (cadastro.equals(PreferencesUtil.recuperarPreference(Home_Activity.this, "id_cadastro"))) {
                                            if (Home_Activity.instance != null)
                                                SnackBar.SnackNull(Home_Activity.this, coordinatorLayout, "Você entrou como Moderador das Salas.");
                                        }
                                    }
                                    // Verifica versao do App.
                                    verificaVersao();
                                } catch (JSONException e) {
                                    Log.e("log_erro_retor_salas", "Error parsing data " + e.toString());
                                }
                                // Ok ao final grava a preferences.
                                PreferencesUtil.gravarPreference(Home_Activity.this, "data", sData);
                            }
                        },
                        new Response.ErrorListener() {// Ocorreu um erro na resposta.
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        }
                ) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Hashtable rejects null values, so a null ID_Cadastro or Fcm throws
                        // NullPointerException when Volley builds the request body.
                        Map<String, String> params = new Hashtable<String, String>();
                        params.put("id", ID_Cadastro);
                        params.put("fcm", Fcm);
                        return params;
                    }
                };
                // Queued only while this activity is still the live instance. The "Volley_home"
                // tag lets onDestroy cancel it.
                if (Home_Activity.instance != null) {
                    CustomApplication.getInstance().addToRequestQueue(postRequest1, "Volley_home");
                }
                // Fim Volley
                /** Obter app_key volley ao usar varias seviços (app_key, app_secret, environment)***/
                StringRequest postRequest_APP = new StringRequest(Request.Method.POST, Urls.url_app_key,
                        new Response.Listener<String>() {// Cria respota
                            @Override
                            public void onResponse(String ret) {
                                try {// Converte para um JSONArray
                                    // Each row overwrites APP_KEY, APP_SECRET and ENVIRONMENT, so
                                    // the last row wins. An empty array or a parse error keeps the
                                    // stored values.
                                    jArray = new JSONArray(ret);
                                    if (jArray.length() == 0) {
                                        return;
                                    }
                                    for (int i = 0; i < jArray.length(); i++) {
                                        JSONObject jRow = jArray.getJSONObject(i);
                                        String app_key = jRow.getString("app_key").trim();
                                        String app_secret = jRow.getString("app_secret").trim();
                                        String environment = jRow.getString("environment").trim();
                                        // Preferences.
                                        PreferencesUtil.gravarPreference(Home_Activity.this, "APP_KEY", app_key);
                                        PreferencesUtil.gravarPreference(Home_Activity.this, "APP_SECRET", app_secret);
                                        PreferencesUtil.gravarPreference(Home_Activity.this, "ENVIRONMENT", environment);
                                    }
                                } catch (JSONException e) {
                                    Log.e("log_erro_app_key", "Error parsing data " + e.toString());
                                }
                            }
                        },
                        new Response.ErrorListener() {// Ocorreu um erro na resposta.
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        }
                ) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new Hashtable<String, String>();
                        params.put("id", ID_Cadastro);
                        return params;
                    }
                };
                if (Home_Activity.instance != null) {
                    CustomApplication.getInstance().addToRequestQueue(postRequest_APP, "Volley_home");
                }
                /** Fim Volley app_key ***/
                // Verifica se houve atualizacao do cadastro. Volley
                if (PreferencesUtil.recuperarPreference(this, "retorno_cadastro") != null) {
                    // retornoCadastro runs only when the preference already holds
                    // "retorno_cadastro". Because the line below writes that value, it is skipped
                    // on the very first refresh and after a logout, then runs on later daily
                    // refreshes.
                    if (PreferencesUtil.recuperarPreference(this, "retorno_cadastro").equals("retorno_cadastro")) {
                        retornoCadastro();// Volley
                    }
                }
                PreferencesUtil.gravarPreference(this, "retorno_cadastro", "retorno_cadastro");
            }
            /** Verifica status OnLine. **/
            // Enviar OnLine
            if (PreferencesUtil.recuperarPreference(activity, "teste_online") != null) {
                // This runs on every online resume, outside the daily gate. With "off",
                // EntrarOnline is posted to the UI thread. With no value yet, only "off" is
                // written, so EntrarOnline is posted from the next resume on.
                if (PreferencesUtil.recuperarPreference(activity, "teste_online").equals("off")) {
                    Diversas.runOnUI(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Diversas.EntrarOnline(Home_Activity.this);// Status OnLine
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                PreferencesUtil.gravarPreference(activity, "teste_online", "off");
            }
        }
    }
    // Verifica cadastro após atualizar informacoes
    private void retornoCadastro() {
        // Fetches the server's copy of the profile and call settings under the "Volley_online"
        // tag, which onDestroy does not cancel.
        postRequest = new StringRequest(Request.Method.POST, Urls.url_retorno_cadastro,
                new Response.Listener<String>() {// Cria respota
                    @Override
                    public void onResponse(String ret) {
                        try {// Converte para um JSONArray
                            // An empty array returns before anything is written. Otherwise "data"
                            // is written first, so a JSONException later in this handler still
                            // counts the day as refreshed.
                            jArray = new JSONArray(ret);
                            if (jArray.length() == 0) {
                                return;
                            }
                            // Grava no SharedPreferences.
                            PreferencesUtil.gravarPreference(Home_Activity.this, "data", sData);
                            // Every row overwrites the same fields, so the last row wins. A
                            // missing key throws JSONException, which skips everything after it,
                            // including the database update. getString throws rather than
                            // returning null, and gives the text "null" for a JSON null.
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jRow = jArray.getJSONObject(i);
                                // String.valueOf on a literal returns the same text, so the key is
                                // simply "id".
                                String cod1 = String.valueOf("id");
                                id = jRow.getString(cod1).trim().replaceAll("\\D*", "");
                                nick = jRow.getString("nick");
                                data_nas = jRow.getString("data_nas");
                                email = jRow.getString("email");
                                sexo = jRow.getString("sexo");
                                interesse = jRow.getString("interesse");
                                link = jRow.getString("link_foto");
                                status = jRow.getString("men_status");
                                reservado = jRow.getString("reservado");
                                fone = jRow.getString("fone");
                                Chamada_Voz = jRow.getString("chamada_voz");
                                Chamada_Video = jRow.getString("chamada_video");
                                Online = jRow.getString("online");
                            }
                            // ONLINE
                            if (Online == null || Online.equals("null")) {
                                PreferencesUtil.gravarPreference(activity, "teste_online", "off");
                            } else {
                                if (Online.equals("on")) {
                                    PreferencesUtil.gravarPreference(activity, "teste_online", "on");
                                } else {
                                    PreferencesUtil.gravarPreference(activity, "teste_online", "off");
                                }
                            }
                            // "1" stores the key's own name as its value, which is how enabled is
                            // recorded; "0" stores "off"; "null" calls Diversas.Ativa_Chamadas.
                            // Any other text leaves the preference as it was. The video block
                            // below follows the same rules.
                            if (Chamada_Voz == null || Chamada_Voz.equals("null")) {
                                Diversas.Ativa_Chamadas(activity);
                            } else {
                                if (Chamada_Voz.trim().equals("1")) {
                                    PreferencesUtil.gravarPreference(activity, Configuracoes_Activity.ativa_chamada_voz,
                                            Configuracoes_Activity.ativa_chamada_voz);
                                } else if (Chamada_Voz.trim().equals("0")) {
                                    PreferencesUtil.gravarPreference(activity, Configuracoes_Activity.ativa_chamada_voz, "off");
                                }
                            }
                            if (Chamada_Video == null || Chamada_Video.equals("null")) {
                                Diversas.Ativa_Chamadas(activity);
                            } else {
                                if (Chamada_Video.trim().equals("1")) {
                                    PreferencesUtil.gravarPreference(activity, Configuracoes_Activity.ativa_chamada_video,
                                            Configuracoes_Activity.ativa_chamada_video);
                                } else if (Chamada_Video.trim().equals("0")) {
                                    PreferencesUtil.gravarPreference(activity, Configuracoes_Activity.ativa_chamada_video, "off");
                                }
                            }
                            // "on" enables the reserved setting and both reserved notification
                            // keys. Any other value turns off only ativa_reservado and leaves the
                            // two notification keys unchanged.
                            if (reservado.trim().equals("on")) {
                                PreferencesUtil.gravarPreference(Home_Activity.this, Configuracoes_Activity.ativa_reservado,
                                        Configuracoes_Activity.ativa_reservado);
                                PreferencesUtil.gravarPreference(Home_Activity.this, Configuracoes_Activity.not_mensagem_reservado,
                                        Configuracoes_Activity.not_mensagem_reservado);
                                PreferencesUtil.gravarPreference(Home_Activity.this, Configuracoes_Activity.not_chat_reservado,
                                        Configuracoes_Activity.not_chat_reservado);
                            } else {
                                PreferencesUtil.gravarPreference(Home_Activity.this, Configuracoes_Activity.ativa_reservado, "off");
                            }
                            // Atualizar informaçoes Cadastro.
                            try {
                                // The local row is updated only when the server nick is non-empty.
                                // datasource is closed and reopened so this handler has its own
                                // open adapter. Existing rows are edited; an empty table gets a
                                // new row instead.
                                if (nick != null && nick.trim().length() > 0) {
                                    Log.e("RetornoCadastro", "ok");
                                    if (datasource != null) {
                                        datasource.close();
                                    }
                                    datasource = new DBAdapter(Home_Activity.this);
                                    datasource.open();
                                    if (datasource.getCadastros().getCount() > 0) {// EDITAR
                                        datasource.getCadastro(1);
                                        datasource.EditarCadastro(nick, email, link, data_nas, sexo, interesse, id, status, fone);
                                    } else { //INSERIR
                                        try {
                                            datasource.createCadastro(nick, email, link, data_nas, sexo, interesse, id, status, fone);
                                        } catch (Exception e) {
                                            Log.e("Inserir", e.getMessage());
                                        }
                                    }
                                    // When Home is still the live instance, the adapter stays open
                                    // in datasource for onDestroy to close; otherwise it is closed
                                    // here.
                                    if (Home_Activity.instance != Home_Activity.this) {
                                        datasource.close();
                                    }
                                }
                            } catch (Exception e) {
                                Log.i("fim()", e.getMessage());
                            }
                            // Verifica se nick esta atualizado.
                            PreferencesUtil.gravarPreference(Home_Activity.this, "nick", nick.trim());
                        } catch (JSONException e) {
                        }
                    }
                },
                new Response.ErrorListener() {// Ocorreu um erro na resposta.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                // ID_Cadastro is trimmed here, so a null ID_Cadastro throws at this point rather
                // than in the Hashtable.
                params.put("id", ID_Cadastro.trim());
                return params;
            }
        };
        CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_online");
    }
    /**
     * Reached only from the moderator reply's success path. It posts the stored email, so a null
     * Email throws in the Hashtable put.
     */
    private void verificaVersao() {
        // Verifica versao online do aplicativo.
        StringRequest postRequest3 = new StringRequest(Request.Method.POST, Urls.url_retorno_versao,
                new Response.Listener<String>() {// Cria respota
                    @Override
                    public void onResponse(String ret) {
                        try {// Converte para um JSONArray
                            // Keeps only the digits of "versao", and the last row wins: "1.4.2"
                            // becomes "142". The server value must therefore have the same digits
                            // as the app's version code for the comparison to make sense.
                            jArray = new JSONArray(ret);
                            if (jArray.length() == 0) {
                                return;
                            }
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jRow = jArray.getJSONObject(i);
                                versao_web = jRow.getString("versao").trim().replaceAll("\\D*", "");
                            }
                            retornoVersao();
                        } catch (JSONException e) {
                            Log.e("log_ret versao", "Error parsing data " + e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {// Ocorreu um erro na resposta.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                params.put("email", Email);
                return params;
            }
        };
        if (Home_Activity.instance != null) {
            CustomApplication.getInstance().addToRequestQueue(postRequest3, "Volley_home");
        }
    }
    private void retornoVersao() {
        // The worker thread exists only to post onto the UI thread, so the comparison and any
        // dialog happen on the main thread.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        versao_web = versao_web.replaceAll("\\D", "");
                        versao_web = versao_web.replaceAll(" ", "");
                        Log.e("Versao ", versao_web);
                        if (!versao_web.equals("") && versao_web != null) {
                            if (Diversas.ehInteiro(versao_web)) {
                                // Example: versao_local 141 with versao_web "142" shows the update
                                // dialog; "141" or "140" shows nothing. The dialog is skipped when
                                // instance is already null.
                                if (versao_local < Integer.valueOf(versao_web)) {
                                    if (Home_Activity.instance != null) {
                                        Log.e("Versao ", versao_web);
                                        // The update dialog's two actions are okVersao, which
                                        // opens the store page, and cancelarContato, which only
                                        // logs.
                                        new AlertaDialog().Alerta(Home_Activity.this, getString(R.string.versao),
                                                getString(R.string.versao_info), getString(R.string.cancelar),
                                                getString(R.string.atualizar), okVersao(), cancelarContato());
                                    }
                                }
                            }
                        }
                    }
                });
            }
        });
        t.start();
    }
    private Runnable cancelarContato() {
        return new Runnable() {
            public void run() {
                // Only logs; it fills the cancel slot of the update dialog.
                Log.d("Run cancelarCont", "cancelar");
            }
        };
    }
    private Runnable okVersao() {
        return new Runnable() {
            public void run() {
                // Checks the connection before opening the app's store page with ACTION_VIEW; when
                // offline it shows the usual snackbar with the Wi-Fi picker action.
                if (VerificaConexao.testeConexao(Home_Activity.this)) {
                    Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=calvitia.spicychat"));
                    startActivity(browseIntent);
                } else {
                    SnackBar.SnackAction(Home_Activity.this, coordinatorLayout, getString(R.string.erroConexao),
                            getString(R.string.verificar_conexao), VerificaStatus());
                }
            }
        };
    }
    /*Erro Ao conectar.*/
    private Runnable Erro() {
        // Passed to ServerWebEnviar.logout as the failure action; it shows the connection snackbar
        // through alertaInternet.
        return new Runnable() {
            public void run() {
                alertaInternet();
            }
        };
    }
    /**
     * Safe to call from any thread: it starts a thread that only posts to runOnUiThread, and
     * instance is checked at display time, so nothing appears after onDestroy.
     */
    private void alertaInternet() {
        // MostarAlerta
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Mostrar Alerta Erro de conexao.
                        if (Home_Activity.instance != null) {
                            SnackBar.SnackAction(Home_Activity.this, coordinatorLayout, getString(R.string.erroConexao),
                                    getString(R.string.verificar_conexao), VerificaStatus());
                        }
                    }
                });
            }
        });
        t.start();
    }
    /**
     * Rebinds the header views on every call (onResume and onCreateOptionsMenu). The phone line is
     * made visible only when Fone is non-empty and is never hidden again here. A switch on a null
     * String throws, so Sexo and Interesse must be non-null. Codes "1" to "3" pick icons; any
     * other code keeps the previous image.
     */
    private void confgNavView() {//DrawerLayout - NavigationView
        View navigationView = mNavigationView.getHeaderView(0);
        txtnick = (TextView) navigationView.findViewById(R.id.header_nick);// Id NICK
        txtidade = (TextView) navigationView.findViewById(R.id.header_idade);// Idade
        txtfone = (TextView) navigationView.findViewById(R.id.header_fone);// Fone
        imgsexo = (ImageView) navigationView.findViewById(R.id.imgsexo);// Icone Sexo
        imginteresse = (ImageView) navigationView.findViewById(R.id.imginteresse);// Icone Interesse
        Imagem = (CircleImageView) navigationView.findViewById(R.id.profile_image);// ImagemPerfil
        imgNick = (ImageView) navigationView.findViewById(R.id.profile_image_nick);// Icone NICK
        txtnick.setText(Nick);
        txtidade.setText(Idade);
        if (Fone != null && !Fone.isEmpty()) {
            txtfone.setText(Fone);
            txtfone.setVisibility(View.VISIBLE);
        }
        switch (Sexo) {
            case "1":
                imgsexo.setImageDrawable(ContextCompat.getDrawable(Home_Activity.activity, R.mipmap.icone_masculino));
                break;
            case "2":
                imgsexo.setImageDrawable(ContextCompat.getDrawable(Home_Activity.activity, R.mipmap.icone_feminino));
                break;
            case "3":
                imgsexo.setImageDrawable(ContextCompat.getDrawable(Home_Activity.activity, R.mipmap.icone_interrogacao));
                break;
        }
        switch (Interesse) {
            case "1":
                imginteresse.setImageDrawable(ContextCompat.getDrawable(Home_Activity.activity, R.mipmap.icone_masculino));
                break;
            case "2":
                imginteresse.setImageDrawable(ContextCompat.getDrawable(Home_Activity.activity, R.mipmap.icone_feminino));
                break;
            case "3":
                imginteresse.setImageDrawable(ContextCompat.getDrawable(Home_Activity.activity, R.mipmap.icone_ambos));
                break;
        }
        // Link must be non-null. Any address other than this fixed default photo loads the real
        // picture, with the placeholder shown on start, failure and cancel. The default address
        // instead shows a round initial built from the nick.
        if (!Link.equals("http://app.example/imagens_perfil/perfil.jpg")) {
            Imagem.setVisibility(View.VISIBLE);
            imgNick.setVisibility(View.GONE);
            try {
                imageLoader.displayImage(Link, Imagem, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        Imagem.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.perfil));
                    }
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        Imagem.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.perfil));
                    }
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    }
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        Imagem.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.perfil));
                    }
                });
            } catch (Exception | OutOfMemoryError e) { }
        } else {
            Imagem.setVisibility(View.GONE);
            // Needs a non-empty trimmed nick, otherwise substring throws. " xyz" yields "x", drawn
            // as "X" because of toUpperCase, on a colour that Diversas.RetornaCor chooses from the
            // id.
            String first_letter_nickName = Nick.trim().toString().substring(0, 1);
            TextDrawable drawable = TextDrawable.builder()
                    .beginConfig()
                    .textColor(Color.WHITE)
                    .useFont(Typeface.DEFAULT)
                    .fontSize(80)
                    .bold()
                    .toUpperCase()
                    .endConfig()
                    .buildRound(first_letter_nickName, Diversas.RetornaCor(this, ID_Cadastro));
            imgNick.setImageDrawable(drawable);
            imgNick.setVisibility(View.VISIBLE);
        }
    }
    /*Avalie-nos na google.*/
    private void appRate() {
        // The three buttons get null listeners here; the builder is handed to AppRate, which
        // prompts only after at least 10 days and 5 launches. init runs on every options-menu
        // creation.
        AlertDialog.Builder altDialogBuilder = new AlertDialog.Builder(Home_Activity.this)
                .setTitle(getString(R.string.avaliar) + " " + getString(R.string.app_name))
                .setIcon(android.R.drawable.star_big_on)
                .setMessage(getString(R.string.gostou))
                .setNegativeButton(getString(R.string.nao_obrigado), null)
                .setNeutralButton(getString(R.string.lembra_me), null)
                .setPositiveButton(getString(R.string.avalia_lo), null);

        AppRate appRate = new AppRate(Home_Activity.this)
                .setCustomDialog(altDialogBuilder)
                .setMinDaysUntilPrompt(10)
                .setMinLaunchesUntilPrompt(5);
        appRate.init();
    }
    /*Ativar botoes NavigationView, diferentes outras atividades.*/
    private void Botoes() {
        // Items are unchecked on selection so none stays highlighted, and the listener returns
        // true for every item. Cadastro, denuncias, likes, likes_postagem, not_chat_reservado and
        // favoritos finish Home after starting their screen. Parceiros, Moderadores and
        // configuracoes leave Home on the stack.
        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                menuItem.setChecked(false);
                switch (menuItem.getItemId()) {
                    case R.id.Limpar:
                        mDrawerLayout.closeDrawers();
                        // Deletes the app cache directory recursively and shows a confirmation
                        // snackbar whatever the outcome.
                        deleteCache(Home_Activity.this);
                        break;
                    case R.id.cadastro:
                        mDrawerLayout.closeDrawers();
                        Intent intent = new Intent(Home_Activity.this, Perfil_Activity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                        break;
                    case R.id.denuncias:
                        mDrawerLayout.closeDrawers();
                        Intent in = new Intent(Home_Activity.this, Denuncias_Activity.class);
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(in);
                        finish();
                        break;
                    case R.id.Indique:
                        mDrawerLayout.closeDrawers();
                        // Offers the subject and link strings through the system share chooser;
                        // Home stays open.
                        Intent i = new Intent(android.content.Intent.ACTION_SEND);
                        i.setType("text/plain");
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.alerta_Indique));
                        i.putExtra(Intent.EXTRA_TEXT, getString(R.string.link));
                        startActivity(Intent.createChooser(i, getString(R.string.indicar)));
                        break;
                    case R.id.Parceiros:
                        mDrawerLayout.closeDrawers();
                        Intent i1 = new Intent(Home_Activity.this, Parceiros_Activity.class);
                        i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i1);
                        break;
                    case R.id.Contato:
                        mDrawerLayout.closeDrawers();
                        new AlertaDialog().DialogAlerta(Home_Activity.this, getString(R.string.contato),
                                getString(R.string.entreEmContato), getString(R.string.ok));
                        break;
                    case R.id.Moderadores:
                        mDrawerLayout.closeDrawers();
                        Intent intent_moderadores = new Intent(Home_Activity.this, Moderadores_Activity.class);
                        intent_moderadores.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent_moderadores);
                        break;
                    case R.id.likes:
                        mDrawerLayout.closeDrawers();
                        Intent in_likes = new Intent(Home_Activity.this, Likes_Activity.class);
                        in_likes.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(in_likes);
                        finish();
                        break;
                    case R.id.likes_postagem:
                        mDrawerLayout.closeDrawers();
                        Intent in_likes_post = new Intent(Home_Activity.this, Likes_Postagens_Activity.class);
                        in_likes_post.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(in_likes_post);
                        finish();
                        break;
                    case R.id.not_chat_reservado:
                        mDrawerLayout.closeDrawers();
                        Intent in_reservado = new Intent(Home_Activity.this, Conversas_Reservadas_Activity.class);
                        startActivity(in_reservado);
                        finish();
                        break;
                    case R.id.Sair:
                        mDrawerLayout.closeDrawers();
                        // Asks for confirmation first; only the confirm action, okSair, starts
                        // Logout.
                        new AlertaDialog().Alerta(Home_Activity.this, "Logout", getString(R.string.alertaLogout),
                                getString(R.string.nao), getString(R.string.sim), okSair(), cancelarSair());
                        break;
                    case R.id.desenvolvedor:
                        mDrawerLayout.closeDrawers();
                        Seguir().run();
                        break;
                    case R.id.configuracoes:
                        mDrawerLayout.closeDrawers();
                        Intent in_configs = new Intent(Home_Activity.this, Configuracoes_Activity.class);
                        in_configs.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(in_configs);
                        break;
                    case R.id.Termos:
                        mDrawerLayout.closeDrawers();
                        new AlertaDialog().DialogAlerta(Home_Activity.this, getString(R.string.termos),
                                getString(R.string.regras_de_uso), getString(R.string.ok));
                        break;
                    case R.id.Desativar:
                        mDrawerLayout.closeDrawers();
                        // Account removal runs only from the dialog's confirm action, through the
                        // Desativar runnable.
                        new AlertaDialog().AlertaDesativar(Home_Activity.this, getString(R.string.tituloDesativar),
                                getString(R.string.mensagemDesativar), getString(R.string.cancelar),
                                getString(R.string.btDesativar), Desativar());
                        break;
                    case R.id.favoritos:
                        mDrawerLayout.closeDrawers();
                        Intent in_favoritos = new Intent(Home_Activity.this, Salas_Favoritas_Activity.class);
                        in_favoritos.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(in_favoritos);
                        finish();
                        break;
                    case R.id.pagina:
                        mDrawerLayout.closeDrawers();
                        Pagina().run();// Facebook
                        break;
                }
                return true;
            }
        });
    }
    // Seguir pagina instagram.
    private Runnable Seguir() {
        // First tries the profile link restricted to the Instagram app package. If that app is
        // missing, ActivityNotFoundException falls back to the web profile with no package set.
        return new Runnable() {
            public void run() {
                Uri uri = Uri.parse("http://instagram.com/_u/example_dev");
                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                likeIng.setPackage("com.instagram.android");
                try {
                    startActivity(likeIng);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/example_dev")));
                }
            }
        };
    }
    // Pagina do Facebook.
    private Runnable Pagina() {
        // Same pattern as Seguir: the page is opened in the Facebook app package, and the web
        // address is used when that app is not installed.
        return new Runnable() {
            public void run() {
                Uri uri = Uri.parse("https://facebook.com/_u/example_page");
                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                likeIng.setPackage("com.facebook.katana");
                try {
                    startActivity(likeIng);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://facebook.com/example_page/")));
                }
            }
        };
    }
    // Remover Usuario.
    private Runnable Desativar() {
        return new Runnable() {
            public void run() {
                Log.d("Runnable Desativar", "ok");
                // When offline, only the snackbar appears and no request is made. When online, the
                // progress dialog opens and id_cadastro is posted for account removal under the
                // "Volley_home" tag.
                if (VerificaConexao.testeConexao(Home_Activity.this)) {
                    InicioDialog();
                    StringRequest postRequest = new StringRequest(Request.Method.POST, Urls.url_excluir_conta,
                            new Response.Listener<String>() {// Cria respota
                                @Override
                                public void onResponse(String ret) {
                                    JSONObject objJson = null;
                                    String vResposta = null;
                                    try {
                                        objJson = new JSONObject(ret);
                                        vResposta = objJson.getString("resposta");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // A parse failure, a missing key or any reply other than "ok"
                                    // counts as failure: an error snackbar is shown and the
                                    // progress dialog is closed.
                                    if (vResposta == null || !vResposta.trim().equals("ok")) {
                                        if (Home_Activity.instance != null) {
                                            SnackBar.SnackNull(Home_Activity.this, coordinatorLayout, getString(R.string.erroSistema));
                                        }
                                        FimDialog();
                                    } else {
                                        Diversas.runOnUI(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    Diversas.SairOnline(Home_Activity.this);// Status OnLine
                                                } catch (Exception | OutOfMemoryError e) {
                                                }
                                            }
                                        });
                                        FimDialog();
                                        // Wipes the stored preferences, through
                                        // Diversas.Clear_Shared, before opening login with
                                        // FLAG_ACTIVITY_NEW_TASK and finishing Home.
                                        Diversas.Clear_Shared(Home_Activity.this);
                                        Intent intent = new Intent(Home_Activity.this, loginActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            },
                            new Response.ErrorListener() {// Ocorreu um erro na resposta.
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Network failure closes the progress dialog and reports
                                    // twice, with the connection snackbar and an error toast.
                                    alertaInternet();// Mostrar que nao foi possivel conectar ao internet.
                                    Toast.makeText(Home_Activity.this, getString(R.string.erroSistema), Toast.LENGTH_SHORT).show();
                                    FimDialog();
                                }
                            }
                    ) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new Hashtable<String, String>();
                            params.put("id_cadastro", ID_Cadastro);
                            return params;
                        }
                    };
                    if (Home_Activity.instance != null) {
                        CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_home");
                    }
                } else {
                    if (Home_Activity.instance != null) {
                        SnackBar.SnackAction(Home_Activity.this, coordinatorLayout, getString(R.string.erroConexao),
                                getString(R.string.verificar_conexao), VerificaStatus());
                    }
                }
            }
        };
    }
    // Acao do Snack: abre a escolha de rede Wi-Fi.
    private Runnable VerificaStatus() {
        // Snackbar action that opens the system Wi-Fi picker by its action string; if no activity
        // handles it, the exception is swallowed.
        return new Runnable() {
            public void run() {
                try {
                    startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));
                } catch (Exception | OutOfMemoryError e) {
                }
            }
        };
    }
    /**
     * Each call makes a new non-cancelable SpotsDialog and stores it in pDialog, replacing the
     * previous reference. The work is posted to the UI thread through the static activity, so it
     * can be called from any thread.
     */
    public void InicioDialog() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pDialog = new SpotsDialog(Home_Activity.activity, R.style.Custom);
                            pDialog.setCancelable(false);
                            try {
                                if (!pDialog.isShowing()) {
                                    pDialog.show();
                                }
                            } catch (Exception | OutOfMemoryError e) {
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
        t.start();
    }
    /**
     * Dismisses whatever pDialog currently refers to, if it is showing. A null pDialog throws
     * inside the inner try and is ignored.
     */
    public void FimDialog() {
        Thread t = new Thread(new Runnable() {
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
                            } catch (Exception | OutOfMemoryError e) {
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
        t.start();
    }
    // PERMISSIONS
    private void startPermissionsActivity(String[] permission) {
        // Starts PermissionsActivity for a result with request code 0. It is used for the general
        // permissions at startup and for the GPS permissions before opening Localidade_Activity.
        PermissionsActivity.startActivityForResult(this, 0, permission);
    }
}
