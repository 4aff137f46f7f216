/*
 * Shows the like and dislike totals for the current user's post on two buttons, and pages the
 * users who reacted into a RecyclerView, 20 rows at a time. CarregaLikes posts the stored
 * id_cadastro to one endpoint and writes the formatted counts onto the buttons. Likes_Inicio posts
 * a date cursor to another endpoint and copies each JSON row into the static m_* fields, and
 * addLista turns those fields into an adapter item. The flags buscando and carrega gate the
 * endless-scroll callback. A swipe refresh or the reload menu item runs CarregaRecicleView again,
 * which clears the list and starts over from the first page.
 */
package calvitia.spicychat;

import Classes.diversas.adapter.Adapter_Likes_Postagem_RecicleView;
import Classes.diversas.bancos.DBAdapter;
import Classes.diversas.model.Cadastro;
import Classes.diversas.model.Likes_Postagem;
import Classes.diversas.util.Diversas;
import Classes.diversas.util.EndlessScrollListener_RecicleView;
import Classes.diversas.util.PreferencesUtil;
import Classes.diversas.util.SnackBar;
import Classes.diversas.util.Urls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Likes_Postagens_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set in onCreate and CarregaRecicleView, and cleared in Sair and onDestroy; both loaders
     * queue their requests only while it is non-null.
     */
    public static Likes_Postagens_Activity instance = null;
    public static Activity activity;
    /**
     * Read from registration row 1 in onCreate; if that read throws, both keep their previous
     * static values.
     */
    public static String Nick, Link;
    ProgressBar pg, pg_like;
    Button btlike, btdeslike;

    private FloatingActionButton gerar;
    private Toolbar toolbar;

    private DBAdapter datasource;
    private Cadastro cadastro;
    private static RecyclerView recyclerView;
    private static LinearLayoutManager layoutManager;
    /**
     * Static so that the static addLista can insert into it.
     */
    public static Adapter_Likes_Postagem_RecicleView adapter;

    public static SwipeRefreshLayout swipeRefreshLayout;
    private static CoordinatorLayout coordinatorLayout;
    public static Handler UIHandler = new Handler(Looper.getMainLooper());


    /**
     * Scratch fields for one JSON row: the response loop in Likes_Inicio overwrites all of them
     * for each row and then calls addLista, which reads them back, so the two steps must stay
     * paired and in that order.
     */
    private static String m_id_destino, m_link, m_nome, m_data, m_interesse , m_sexo , m_data_nasc , m_status_men , m_status_perfil ,m_tipo_like , m_reser , m_cont_comentario , m_id_postagem , m_link_postagem, m_fcm;

    /**
     * Registration id from preferences, sent as id_cadastro with every page request.
     */
    static String Id_local;

    /**
     * Holds the last item built by addLista; Likes_Inicio also reuses it to read the last row's
     * date for the cursor.
     */
    public static Likes_Postagem men;

    private JSONArray jArray;

    private ImageLoader imageLoader;

    /**
     * True while a page request is pending; set in Likes_Inicio and cleared in both of its
     * callbacks, so onLoadMore cannot start a second request at the same time.
     */
    private Boolean buscando = false;
    /**
     * Becomes false once a page returns fewer than 20 rows; only CarregaRecicleView sets it back
     * to true.
     */
    boolean carrega = true;
    private EndlessScrollListener_RecicleView scrollListener;

    static TimerTask myTimerTask2;
    static Timer timer2;


    static Context context;
    /**
     * Builds the item from the m_* fields in the constructor's argument order, then notifies the
     * position at count minus one, for example position 4 when the adapter holds 5 rows.
     */
    public static void addLista(){

        men = new Likes_Postagem(m_id_destino, m_nome,  m_data, m_link, m_sexo, m_interesse, m_data_nasc, m_tipo_like, m_status_men, m_status_perfil,  m_reser , m_cont_comentario, m_id_postagem, m_link_postagem, m_fcm);

        adapter.insertItem(men);
        adapter.notifyItemChanged(adapter.getItemCount() - 1);

    }

    /**
     * Posts to a Handler bound to the main looper, so code on any thread can use it to reach the
     * views.
     */
    public static void runOnUI(Runnable runnable){
        UIHandler.post(runnable);
    }
    /**
     * Hands the stored activity to Diversas.Sair_Reservado, then clears instance so later loads
     * are not queued.
     */
    public static void Sair(){

        Diversas.Sair_Reservado(activity);
        instance = null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_likes_postagem);

        // permitAll lifts every StrictMode thread check, including network access on the main
        // thread.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        gerar = (FloatingActionButton) findViewById(R.id.btProximo);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_conversas);
        pg = (ProgressBar) findViewById(R.id.toolbar_progress_bar);
        gerar.setVisibility(View.GONE);

        buscando = false;

        activity = this;
        instance = this;

        context = this;


        // If the application cannot supply the loader, the exception is swallowed and null is
        // passed to the adapter.
        try{
            imageLoader = ((CustomApplication) getApplication()).getImageLoader();

        }catch (Exception e){

        }

        btlike = (Button)findViewById(R.id.btLike);
        btdeslike = (Button)findViewById(R.id.btDeslike);
        pg_like = (ProgressBar) findViewById(R.id.pg_likes);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);

        swipeRefreshLayout.setOnRefreshListener(this);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);

        linear_anuncio = (LinearLayout) findViewById(R.id.linerAnuncio);

        // Opens the local database and keeps it open for the activity's lifetime; onDestroy closes
        // it when datasource is non-null.
        try {

            datasource = new DBAdapter(this);
            datasource.open();
            cadastro = datasource.getCadastro(1);

            Nick = cadastro.getNick();
            Link = cadastro.getLink();

        }catch (Exception e){

        }

        // Must run after linear_anuncio is looked up above, because adsense adds the banner into
        // that layout.
        adsense();

        Id_local =  PreferencesUtil.recuperarPreference(this, "id_cadastro").trim();


        toolbar.setSubtitle(getString(R.string.likes_dislikes_postagem));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);


        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Starts with an empty list; CarregaRecicleView also clears the adapter's static modelList
        // before loading the first page.
        adapter = new Adapter_Likes_Postagem_RecicleView(this, new ArrayList<Likes_Postagem>(0) , activity ,  imageLoader);

        // CarregaRecicleView also calls CarregaLikes itself before it starts the first page
        // request.
        CarregaLikes();
        CarregaRecicleView();
        // Enters online status when the preference is missing or equals "off"; any other stored
        // value skips the call.
        if (PreferencesUtil.recuperarPreference(this, "teste_online") != null) {
            if (PreferencesUtil.recuperarPreference(this, "teste_online").equals("off")) {
                Diversas.EntrarOnline(this);
            }
        } else {
            Diversas.EntrarOnline(this);
        }


    }
    /**
     * Shows pg_like and posts id_cadastro; every object in the response array overwrites both
     * button texts, so the last object's counts are the ones shown.
     */
    private void CarregaLikes(){

        if (pg_like.getVisibility() != View.VISIBLE) {
            pg_like.setVisibility(View.VISIBLE);
        }

        postRequest = new StringRequest(Request.Method.POST, Urls.url_retorno_likes_postagem,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            jArray = new JSONArray(response);

                            // An empty array returns here, after the progress bar is hidden.
                            if (jArray.length() == 0) {

                                pg_like.setVisibility(View.GONE);
                                return;
                            } else {

                                for (int i = 0; i < jArray.length(); i++) {

                                    JSONObject json_data = jArray.getJSONObject(i);

                                    try {
                                        // Strips non-digits, parses with a default of 0, and
                                        // groups digits in the default locale: " 12a34 " becomes
                                        // 1234 and shows as "1,234" in an English locale. Each
                                        // count has its own try block, so a missing key leaves
                                        // only that button unchanged.
                                        int cont_likes = Diversas.strToInt(json_data.getString("likes_postagem").trim().replaceAll("\\D*", ""), 0);
                                        String likes = new java.util.Formatter().format("%,d", cont_likes).toString();
                                        btlike.setText(likes);
                                    }catch (Exception e){

                                    }

                                    try {
                                        int cont_likes = Diversas.strToInt(json_data.getString("dislikes_postagem").trim().replaceAll("\\D*", ""), 0);
                                        String likes = new java.util.Formatter().format("%,d", cont_likes).toString();
                                        btdeslike.setText(likes);
                                    }catch (Exception e){

                                    }

                                }

                            }

                            if (pg_like.getVisibility() != View.GONE) {
                                pg_like.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            // A body that is not a JSON array lands here; the bar is hidden and
                            // the server-error toast is shown.
                            Log.e("log_erro_retor_likes", "Error parsing data " + e.toString());
                            pg_like.setVisibility(View.GONE);

                            Toast.makeText(activity, activity.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        if (pg_like.getVisibility() != View.GONE) {
                            pg_like.setVisibility(View.GONE);
                        }


                        Toast.makeText(activity, activity.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();

                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();
                params.put("id_cadastro",  PreferencesUtil.recuperarPreference(activity, "id_cadastro").trim());

                return params;
            }
        };

        // Tagged "Volley_online", so the cancelPendingRequests("Volley_coversas") calls in
        // CarregaRecicleView and onDestroy do not cancel it.
        if (instance != null) {

            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_online");

        }

    }
    /**
     * Resets paging: it drops pending page requests, clears the rows, reattaches the adapter,
     * loads page one and installs a fresh scroll listener.
     */
    private void CarregaRecicleView(){



        instance = this;

        CarregaLikes();

        // Cancelling first keeps a response from an older cursor from appending rows to the list
        // that is about to be cleared.
        CustomApplication.getInstance().cancelPendingRequests("Volley_coversas");
        buscando = false;
        carrega = true;
        // The rows must be cleared before Likes_Inicio runs, so that it sees an empty
        // adapter and sends the starting cursor.
        Adapter_Likes_Postagem_RecicleView.modelList.clear();

        // Passing true lets the RecyclerView remove and recycle the views it already holds.
        recyclerView.swapAdapter(adapter, true);

        Likes_Inicio();

        // Without the removal, each refresh would add another listener and every scroll would fire
        // several loads.
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        scrollListener = new EndlessScrollListener_RecicleView() {
            @Override
            public void onLoadMore(int totalItemsCount, int page) {
                // Returns early once the last page has arrived or while a request is still
                // pending.
                if( !carrega) {
                    return;
                }
                if (buscando) {
                    return;
                }

                Likes_Inicio();
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

    }
    /**
     * Fetches the next page: it shows pg, sets buscando, works out the cursor and queues a POST
     * carrying data, limit and id_cadastro.
     */
    private void Likes_Inicio() {
            if (pg.getVisibility() != View.VISIBLE) {
                pg.setVisibility(View.VISIBLE);
            }

        buscando = true;

        // Sentinel cursor, sent only while the adapter is empty; after that the last row's date
        // replaces it, so each request continues from the end of the current list.
        String ultimo = "9999-99-99 99:99:99";

        if (adapter.getItemCount() > 0) {

            men = (Likes_Postagem) adapter.getItem(adapter.getItemCount()-1);

            ultimo = men.getData().trim();
        }
        // A final copy, so the anonymous request's getParams can read the cursor that was in
        // effect when the request was built.
        final String ultimo_cursor = ultimo;

        postRequest = new StringRequest(Request.Method.POST, Urls.url_retorno_todos_likes_postagem,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (pg.getVisibility() != View.GONE) {
                            pg.setVisibility(View.GONE);
                        }

                        buscando = false;

                        try {
                            jArray = new JSONArray(response);

                            // A short page marks the end of the list: 13 rows are still added, but
                            // carrega turns false and further scrolling sends no request. The
                            // threshold matches the "limit" of 20 sent below.
                            if(jArray.length() < 20){
                                carrega = false;
                            }

                            // On an empty page the refresh spinner is stopped here, because the
                            // return skips the common stop further down.
                            if (jArray.length() == 0) {
                                carrega = false;

                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }

                                return;
                            } else {

                                for (int i = 0; i < jArray.length(); i++) {

                                    JSONObject json_data = jArray.getJSONObject(i);

                                    // getString throws JSONException when a key is absent, which
                                    // ends the loop; rows added before that one stay in the list.
                                    m_id_destino = json_data.getString("id_cadastro").trim().replaceAll("\\D*", "");
                                    m_link = json_data.getString("link_foto");
                                    m_nome = json_data.getString("nick");
                                    m_data = json_data.getString("data");
                                    m_interesse = json_data.getString("interesse");
                                    m_sexo = json_data.getString("sexo");
                                    m_data_nasc = json_data.getString("data_nas");
                                    m_status_men = json_data.getString("men_status");
                                    m_status_perfil = json_data.getString("status");
                                    m_tipo_like = json_data.getString("tipo_like_postagem");
                                    m_reser = json_data.getString("reservado");
                                    m_cont_comentario = json_data.getString("cont_comentario");
                                    m_id_postagem = json_data.getString("id_postagem");
                                    m_link_postagem = json_data.getString("link_postagem");
                                    m_fcm = json_data.getString("fcm");

                                    Log.e("JSON", "json: " + m_cont_comentario);
                                    // Must come after every m_* assignment above, since addLista
                                    // reads those fields.
                                    addLista();

                                }

                            }
                        } catch (
                                JSONException e) {
                            Log.e("log_erro_retor_lik_to", "Error parsing data " + e.toString());

                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }

                        // Reached after a full page or after a parse error, so the swipe spinner
                        // is stopped in both cases.
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        buscando = false;

                        if (pg.getVisibility() != View.GONE) {
                            pg.setVisibility(View.GONE);
                        }

                        // The toast and the spinner reset happen only while the activity is still
                        // registered in instance.
                        if (instance != null) {

                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }


                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();

                params.put("data", ultimo_cursor);
                // Must stay in step with the 20 checked in the response handler, or paging would
                // stop too early or never stop.
                params.put("limit", "20");
                params.put("id_cadastro", Id_local.trim());

                return params;

            }
        };

        if (instance != null) {

            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_coversas");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_online, menu);
        return super.onCreateOptionsMenu(menu);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every item returns true, including ids not handled here.
        switch (item.getItemId()) {

            case android.R.id.home:
                // Home starts Home_Activity in a new task and finishes this one, the same as the
                // back button.
                Intent intent = new Intent(this, Home_Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
            case R.id.recarregar:

                CarregaRecicleView();

                break;

        }
        return true;


    }



    /**
     * The worker thread does nothing except post back to the UI thread, where the snackbar is
     * shown only while instance is set; its action is the Runnable from VerificaStatus.
     */
    public void alertaInternet(){
        // Criando uma nova Thread
        Thread t = new Thread(new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {

                        if (instance != null) {

                            SnackBar.SnackAction(Likes_Postagens_Activity.this, coordinatorLayout, getString(R.string.erroConexao), getString(R.string.verificar_conexao), VerificaStatus());

                        }
                    }
                });
            }
        });
        t.start();
    }

    /**
     * Returns a Runnable that opens the system Wi-Fi picker; any exception from startActivity is
     * swallowed.
     */
    public Runnable VerificaStatus(){

        Runnable workRunnable = new Runnable() {
            @Override
            public void run() {

                try{
                    Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
                    startActivity(intent);
                }catch (Exception e){

                }
            }
        };
        return workRunnable;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resuming here and pausing in onStop ties the banner to the visible lifetime; it relies
        // on adsense having run in onCreate.
        adView_1.resume();


    }


    @Override
    protected void onStop() {
        super.onStop();


        adView_1.pause();
    }

    @Override
    protected void onDestroy() {

        // Only page requests are cancelled here; a pending counts request tagged "Volley_online"
        // can still complete afterward.
        CustomApplication.getInstance().cancelPendingRequests("Volley_coversas");
        adView_1.destroy();
        instance = null;

        if (datasource != null){
            datasource.close();
        }

        System.gc();



        Runtime.getRuntime().gc();

        super.onDestroy();

    }

    /**
     * Static banner and container; both are assigned during onCreate and released through destroy
     * in onDestroy.
     */
    private static AdView adView_1;
    private static LinearLayout linear_anuncio;

    /**
     * Initializes Mobile Ads, creates a BANNER AdView, adds it to linear_anuncio and loads one
     * request.
     */
    private  void adsense(){

        MobileAds.initialize(this, "ca-app-pub-0000000000000000/0000000000");
        adView_1 = new AdView(this);
        adView_1.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView_1.setAdSize(AdSize.BANNER);

        linear_anuncio.addView(adView_1);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView_1.loadAd(adRequest);

    }

    /**
     * Always goes to Home_Activity in a new task and finishes this activity, instead of popping
     * the back stack.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(this, Home_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();

    }
    @Override
    public void onRefresh() {
        // Shows the spinner right away; the page callbacks turn it off when the first page arrives
        // or fails.
        swipeRefreshLayout.setRefreshing(true);
        refreshList();
    }
    /**
     * Reloads the counts and then rebuilds the list, which requests the counts again inside
     * CarregaRecicleView.
     */
    public void refreshList() {
        CarregaLikes();
        CarregaRecicleView();
    }

    /**
     * Shared by both loaders; each builds a new request and overwrites this reference before
     * queuing it, and a request already in the queue is still sent.
     */
    static StringRequest postRequest;

}
