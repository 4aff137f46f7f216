/*
 * Shows the local profile's total likes, dislikes and comments on three buttons, plus a scrolling
 * list of the profiles behind those likes and dislikes, all fetched with Volley POST requests.
 * CarregaLikes fills the totals; CarregaRecicleView resets the list and calls Likes_Inicio, which
 * loads pages of 20 using the date of the last listed item as a cursor. Each row is parsed into
 * the static m_* fields and then appended by addLista. The static instance field gates request
 * enqueueing and late callbacks, and the buscando and carrega flags keep the endless scroll
 * listener from firing overlapping or useless page loads.
 */
package calvitia.spicychat;

import Classes.diversas.adapter.Adapter_Likes_RecicleView;
import Classes.diversas.bancos.DBAdapter;
import Classes.diversas.model.Bloqueados;
import Classes.diversas.model.Cadastro;
import Classes.diversas.util.Diversas;
import Classes.diversas.util.EndlessScrollListener_RecicleView;
import Classes.diversas.util.PreferencesUtil;
import Classes.diversas.util.SnackBar;
import Classes.diversas.util.Urls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class Likes_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    static Handler handler2;
    public static String Nick;
    static TimerTask myTimerTask2;
    static Timer timer2;
    public static String Link;
    /**
     * Id of the local profile read from preferences; sent as id_cadastro with each page request
     * and passed as the destination to the comments screen.
     */
    static String Id_local;
    public static Adapter_Likes_RecicleView adapter;
    public static Activity activity;
    /**
     * Set in onCreate and CarregaRecicleView, cleared by Sair and onDestroy; while null,
     * CarregaLikes and Likes_Inicio build their requests but never enqueue them, and error toasts
     * are skipped.
     */
    public static Likes_Activity instance;
    public static SwipeRefreshLayout swipeRefreshLayout;
    public static Bloqueados men;
    public static Handler UIHandler = new Handler(Looper.getMainLooper());
    /**
     * Posts to a handler on the main looper, so it can be called from any thread or static code to
     * touch views.
     */
    public static void runOnUI(Runnable runnable) {
        UIHandler.post(runnable);
    }
    static Context context;
    private Toolbar toolbar;
    /**
     * True while a page request is in flight; the scroll listener loads a new page only when this
     * is false.
     */
    private Boolean buscando = false;
    /**
     * Stays true until a page returns fewer than 20 rows; once false, scrolling no longer requests
     * pages until CarregaRecicleView resets it.
     */
    boolean carrega = true;
    private Cadastro cadastro;
    private DBAdapter datasource;
    private ImageLoader imageLoader;
    Button btcomentarios,btlike,btdeslike;
    private JSONArray jArray;
    private static LinearLayout linear_anuncio;
    private static RecyclerView recyclerView;
    private static CoordinatorLayout coordinatorLayout;
    private FloatingActionButton gerar;
    static StringRequest postRequest;
    /**
     * Scratch fields for one parsed row; Likes_Inicio fills all of them and then addLista reads
     * them, so both steps must run back to back for each row.
     */
    private static String m_data, m_id, m_fcm, m_id_destino, m_nome, m_link, m_sexo, m_interesse, m_tipo, m_tipo_like, m_data_nasc, m_status_men, m_status_perfil, m_reser,m_cont_comentario;
    private static LinearLayoutManager layoutManager;

    ProgressBar pg,pg_like;
    private static AdView adView_1;

    /**
     * Hands the current activity to Diversas.Sair_Reservado and clears instance, which stops later
     * requests from this screen being enqueued.
     */
    public static void Sair() {
        Diversas.Sair_Reservado(activity);
        instance = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_likes);
        if (Build.VERSION.SDK_INT > 9) {
            // permitAll switches off every StrictMode thread check for the main thread, so
            // blocking work done there raises no StrictMode penalty.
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


        // If the application's loader cannot be obtained, imageLoader stays null and is passed to
        // the adapter as null.
        try {
            imageLoader = ((CustomApplication) getApplication()).getImageLoader();
        } catch (Exception e) {
        }
        btlike    = (Button)findViewById(R.id.btLike);
        btdeslike = (Button)findViewById(R.id.btDeslike);
        btcomentarios = (Button)findViewById(R.id.btComentarios);
        pg_like = (ProgressBar)findViewById(R.id.pg_likes);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
        linear_anuncio = (LinearLayout) findViewById(R.id.linerAnuncio);
        try {
            datasource = new DBAdapter(this);
            datasource.open();
            // Profile row 1 supplies Nick and Link; any failure is swallowed, and because these
            // fields are static they keep whatever value they held before.
            cadastro = datasource.getCadastro(1);
            Nick = cadastro.getNick();
            Link = cadastro.getLink();

        } catch (Exception e) {
        }

        // Must run here because onResume, onStop and onDestroy all dereference adView_1, which
        // only adsense creates.
        adsense();
        Id_local = PreferencesUtil.recuperarPreference(Likes_Activity.this, "id_cadastro").trim();
        toolbar.setSubtitle(getString(R.string.likes_dislikes));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        layoutManager = new LinearLayoutManager(Likes_Activity.this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts empty, so the first page request sends the date sentinel rather than
        // a real cursor.
        adapter = new Adapter_Likes_RecicleView(Likes_Activity.this, new ArrayList<Bloqueados>(0), activity, imageLoader);
        // CarregaRecicleView below calls CarregaLikes again, so two totals requests are sent on
        // creation.
        CarregaLikes();
        CarregaRecicleView();
        btcomentarios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the comments screen for the local profile, tagging the origin as
                    // "likes" and passing the nick, photo link and id read in onCreate.
                    Intent it = new Intent(Likes_Activity.context, Comentarios_Perfil_Activity.class);
                    it.putExtra("origem", "likes");
                    it.putExtra("nick_destino",Nick);
                    it.putExtra("link_destino",Link);
                    it.putExtra("id_destino",Id_local);
                    Likes_Activity.context.startActivity(it);


                } catch (Exception e) {
                }
            }
        });
        // EntrarOnline runs when the "teste_online" preference is missing or equals "off"; any
        // other stored value skips it.
        if (PreferencesUtil.recuperarPreference(Likes_Activity.this, "teste_online")!=null) {
            if (PreferencesUtil.recuperarPreference(Likes_Activity.this, "teste_online").equals("off")) {
                Diversas.EntrarOnline(Likes_Activity.this);
            }
        }else {
            Diversas.EntrarOnline(Likes_Activity.this);
        }
    }

    //recupera a lista de likes e dislikes.........
    private void CarregaLikes() {
        // Shows the small totals spinner; every exit path below hides it again.
        if (pg_like.getVisibility() != View.VISIBLE) {
            pg_like.setVisibility(View.VISIBLE);
        }
        postRequest = new StringRequest(Request.Method.POST, Urls.url_retorno_likes,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            jArray = new JSONArray(response);
                            if (jArray.length() == 0) {
                                if (pg_like.getVisibility() != View.GONE) {
                                    pg_like.setVisibility(View.GONE);
                                }
                                return;
                            } else {
                                // Each element overwrites all three button labels, so with several
                                // elements only the last one's counts remain visible.
                                for (int i = 0; i < jArray.length(); i++) {

                                    JSONObject json = jArray.getJSONObject(i);
                                    try {
                                        // Non-digits are stripped before parsing, then the number
                                        // is printed with locale grouping: "1.234 " becomes "1234"
                                        // and is shown as "1,234" or "1.234" depending on the
                                        // default locale. Each count has its own try, so a missing
                                        // key leaves that label unchanged but still updates the
                                        // other two.
                                        int tmp = Integer.valueOf(Diversas.strToInt(json.getString("likes").trim().replaceAll("\\D*", ""), 0));
                                        String valor = String.format("%,d", tmp).toString();
                                        btlike.setText(valor);
                                    }catch (Exception e){}
                                    try {
                                        int tmp = Integer.valueOf(Diversas.strToInt(json.getString("deslikes").trim().replaceAll("\\D*", ""), 0));
                                        String valor = String.format("%,d", tmp).toString();
                                        btdeslike.setText(valor);
                                    }catch (Exception e){}
                                    try {
                                        int tmp = Integer.valueOf(Diversas.strToInt(json.getString("comentarios").trim().replaceAll("\\D*", ""), 0));
                                        String valor = String.format("%,d", tmp).toString();
                                        btcomentarios.setText(valor);
                                    }catch (Exception e){}
                                }
                                if (pg_like.getVisibility() != View.GONE) {
                                    pg_like.setVisibility(View.GONE);
                                }
                            }
                        } catch (final JSONException e) {
                            Log.e("log_erro_retor_likes", "Error parsing data " + e.toString());
                            if (pg_like.getVisibility() != View.GONE) {
                                pg_like.setVisibility(View.GONE);
                            }
                            Toast.makeText(activity, activity.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server failure: hides the spinner and shows the same error
                        // toast; the labels keep their previous text.
                        if (pg_like.getVisibility() != View.GONE) {
                            pg_like.setVisibility(View.GONE);
                        }
                        Toast.makeText(activity, activity.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new Hashtable<String, String>();
                // Reads the id straight from preferences when Volley asks for the body, not the
                // cached Id_local.
                params.put("id_cadastro", PreferencesUtil.recuperarPreference(Likes_Activity.activity, "id_cadastro").trim());

                return params;
            }
        };
        if (instance != null) {
            // Tagged "Volley_online", so the "Volley_coversas" cancellations in CarregaRecicleView
            // and onDestroy never cancel this request.
            CustomApplication.getInstance().addToRequestQueue(postRequest,
                    "Volley_online");
        }

    }

    //carrega todos os likes/dislikes................
    private void CarregaRecicleView() {
        // Resets everything for a fresh first page: re-registers the instance, refreshes the
        // totals, cancels any pending page request so a stale response cannot append to the
        // cleared list, then clears the rows and resets both flags.
        instance = this;
        CarregaLikes();
        CustomApplication.getInstance().cancelPendingRequests("Volley_coversas");
        buscando = false;
        carrega = true;
        Adapter_Likes_RecicleView.modelList.clear();
        // Swapping in the same adapter with removeAndRecycleExistingViews set to true drops the
        // views still showing the old rows.
        recyclerView.swapAdapter(adapter, true);
        Likes_Inicio();
        // Removing old listeners first keeps repeated reloads from stacking several scroll
        // listeners that would each trigger page loads.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new EndlessScrollListener_RecicleView() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                //procura se o limite da lista foi atingido
                if (carrega && !buscando) {
                    // Guarded by carrega and !buscando, so a scroll reaching the end loads one
                    // more page only if the last page was full and none is pending.
                    Likes_Inicio();
                }
            }
        });

    }

    private void Likes_Inicio() {
        if (pg.getVisibility() != View.VISIBLE) {
            pg.setVisibility(View.VISIBLE);
        }

        // Set before enqueueing and cleared in both the response and error listeners, so a failed
        // request does not block later scroll loads.
        buscando = true;
        postRequest = new StringRequest(Request.Method.POST, Urls.url_retorno_todos_likes,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (pg.getVisibility() != View.GONE) {
                            pg.setVisibility(View.GONE);
                        }
                        buscando = false;
                        try {
                            jArray = new JSONArray(response);

                            // The page size sent in getParams is 20, so a shorter page means the
                            // server has no more rows: 20 rows leaves carrega true, 7 rows sets it
                            // false.
                            if (jArray.length() < 20) {
                                carrega = false;
                            }
                            // An empty page ends paging and stops the swipe spinner; the list
                            // keeps what it already shows.
                            if (jArray.length() == 0) {
                                carrega = false;
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                                return;
                            }else {
                                for (int i = 0; i < jArray.length(); i++) {

                                    // getString throws when a key is missing, which aborts the
                                    // rest of this page through the JSONException branch; rows
                                    // added before that stay in the list.
                                    JSONObject json = jArray.getJSONObject(i);

                                    // Keeps only the digits of the id, so " 42 " becomes "42".
                                    m_id_destino = json.getString("id_cadastro").trim().replaceAll("\\D*", "");
                                    m_link = json.getString("link_foto");
                                    m_nome = json.getString("nick");
                                    m_data = json.getString("data");
                                    m_interesse = json.getString("interesse");
                                    m_sexo = json.getString("sexo");
                                    m_data_nasc = json.getString("data_nas");
                                    m_status_men = json.getString("men_status");
                                    m_status_perfil = json.getString("status");
                                    m_tipo = json.getString("tipo");
                                    m_tipo_like = json.getString("tipo_like");
                                    m_reser = json.getString("reservado");
                                    m_cont_comentario = json.getString("cont_comentario");
                                    m_fcm = json.getString("fcm");

                                    Log.e("JSON", "json: " + m_cont_comentario);

                                    // Appends the row built from the m_* fields just assigned
                                    // above.
                                    addLista();

                                }

                            }

                        } catch (final JSONException e) {
                            Log.e("log_erro_retor_lik_to", "Error parsing data " + e.toString());
                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                        // Runs after both success and parse failure so the pull-to-refresh spinner
                        // never stays on after a response.
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Clearing buscando lets the next scroll retry the same page, since the
                        // cursor still comes from the unchanged last item.
                        buscando = false;
                        if (pg.getVisibility() != View.GONE) {
                            pg.setVisibility(View.GONE);
                        }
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
                Map<String, String> params = new Hashtable<String, String>();
                // Cursor sent as "data": the sentinel when the list is empty, otherwise the
                // trimmed date of the last adapter item. Volley builds the body when it sends the
                // request, so the cursor reflects the list at that moment.
                String lista_id = "9999-99-99 99:99:99";
                if (adapter.getItemCount() > 0) {
                    men = (Bloqueados) adapter.getItem((adapter.getItemCount() - 1));
                    lista_id = men.getData().trim();
                }
                params.put("data", lista_id);
                params.put("limit", "20");
                params.put("id_cadastro", Id_local.trim());
                return params;
            }
        };
        if (instance != null) {
            CustomApplication.getInstance().addToRequestQueue(postRequest,
                    "Volley_coversas");
        }

    }

    /**
     * Static so it can build the row from the static m_* fields; each call appends one Bloqueados
     * to the adapter and notifies the new last position.
     */
    public static void addLista(){ //adiciona uma posição no recicleview adapter
        men  = new Bloqueados(m_id_destino, m_nome, m_data, m_link, m_sexo, m_interesse, m_data_nasc, m_tipo,m_tipo_like,m_status_men,m_status_perfil,m_reser,m_cont_comentario,m_fcm);
        adapter.insertItem(men);
        adapter.notifyItemChanged((adapter.getItemCount() - 1));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_online, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home returns to Home_Activity and finishes this screen; the reload item repeats the full
        // reset done by CarregaRecicleView.
        switch (id) {
            case android.R.id.home:
                Intent it = new Intent(this, Home_Activity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
                finish();
                break;

            case R.id.recarregar:
                CarregaRecicleView();
                break;
        }


        // Every item, including ones not handled above, is reported as consumed.
        return true;
    }


    /**
     * Spawns a thread only to post back to the UI thread; the snackbar is shown only while
     * instance is set, and its action opens the Wi-Fi picker.
     */
    public void alertaInternet() {
        new Thread(new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (instance != null) {
                            SnackBar.SnackAction(Likes_Activity.this, coordinatorLayout, getString(R.string.erroConexao), getString(R.string.verificar_conexao), VerificaStatus());
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Same as the welcome screen's helper: any exception from starting the Wi-Fi picker is
     * swallowed.
     */
    public Runnable VerificaStatus() {
        return new Runnable() {
            public void run() {
                try {
                    startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));
                } catch (Exception e) {
                }

            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the banner created in adsense; this fails if onCreate did not reach adsense.
        adView_1.resume();
    }


    @Override
    protected void onStop() {
        super.onStop();
        adView_1.pause();
    }

    @Override
    protected void onDestroy() {
        // Cancels pending page requests before teardown so no page response lands on a destroyed
        // screen; totals requests use another tag and are not cancelled here.
        CustomApplication.getInstance().cancelPendingRequests("Volley_coversas");
        adView_1.destroy();
        // Clearing instance makes any error callback that still arrives skip its toast, and stops
        // new requests from being enqueued.
        instance = null;
        if (datasource != null) {
            datasource.close();
        }

        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    /**
     * Initialises the ads SDK, creates a banner AdView, adds it to linear_anuncio and requests an
     * ad; the view is kept in a static field for the lifecycle callbacks.
     */
    private void adsense() {
        //Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000/0000000000");

        adView_1 = new AdView(this);
        adView_1.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView_1.setAdSize(AdSize.BANNER);
        linear_anuncio.addView(adView_1);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView_1.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {

        // Back behaves like the toolbar home button: opens Home_Activity and finishes this screen.
        Intent it = new Intent(this, Home_Activity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
        finish();
    }



    @Override
    public void onRefresh() {

        // Shows the spinner explicitly; Likes_Inicio's response paths, and its error path while
        // instance is set, turn it off.
        swipeRefreshLayout.setRefreshing(true);
        refreshList();

    }

    /**
     * Calls CarregaLikes and then CarregaRecicleView, which calls CarregaLikes again, so each
     * refresh sends two totals requests and one first-page request.
     */
    public void refreshList() {
        CarregaLikes();
        CarregaRecicleView();
    }

}
