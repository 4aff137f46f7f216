/*
 * Shows a paged list of rooms fetched from a server with Volley POST requests, either as a general
 * listing or as a text search. Almost all state sits in static fields shared by the static loaders
 * and the activity: the adapter, the RecyclerView, the progress bar, and the executando, carrega
 * and buscando flags. CarregaRecicleView clears the list, loads the first page through
 * carregaSalas or Pesquisar_Sala depending on executando, and installs a scroll listener that
 * loads further pages. Each request sends limit and the entrou value of the last loaded item.
 * onCreate must run first, because the static methods use the views and adapter it assigns.
 */
package calvitia.spicychat;

import Classes.diversas.adapter.Adapter_Salas_Novas_RecicleView;
import Classes.diversas.model.Salas_Novas;
import Classes.diversas.util.AlertaDialog;
import Classes.diversas.util.Diversas;
import Classes.diversas.util.EndlessScrollListener_RecicleView;
import Classes.diversas.util.SnackBar;
import Classes.diversas.util.Urls;
import Classes.diversas.util.VerificaConexao;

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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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

/**
 * Also acts as the pull-to-refresh listener; onRefresh restarts the list in whatever mode
 * executando holds.
 */
public class Novas_Salas_Activity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private static CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private FloatingActionButton gerar;
    public static Salas_Novas men;
    /**
     * Page size sent to the server and also the threshold for ending paging; it is parsed with
     * Integer.valueOf on each response, so it must stay a numeric string.
     */
    private static String limit = "20";
    private static JSONArray jArray;
    public static Adapter_Salas_Novas_RecicleView adapter;
    private static RecyclerView recyclerView;
    /**
     * Selects the loader: "normal" uses carregaSalas, and any other value uses Pesquisar_Sala,
     * both for the first page and on scroll.
     */
    public static String executando;
    public static SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set in onCreate and cleared in Sair and onDestroy; the loaders queue no request while it is
     * null.
     */
    public static Novas_Salas_Activity instance = null;
    static Context context;
    static Activity activity;
    static ProgressBar pg;
    static StringRequest postRequest;
    /**
     * Scratch result for Verificar_Sala; it is reset to true at the start of each call.
     */
    static Boolean teste_sala = true;
    public static String texto_busca;
    /**
     * Stays true while more pages may exist; a response shorter than limit sets it false, which
     * stops onLoadMore from fetching.
     */
    public static boolean carrega = true;
    private static LinearLayoutManager layoutManager;
    static String Id_local;
    private ImageLoader imageLoader;
    private static LinearLayout linear_anuncio;
    private static AdView adView_1;
    /**
     * Bound to the main looper, so runOnUI can post work to the UI thread from any thread.
     */
    public static Handler UIHandler = new Handler(Looper.getMainLooper());
    public static void runOnUI(Runnable runnable) {
        UIHandler.post(runnable);
    }

    static Timer timer2;
    static TimerTask myTimerTask2;
    static Handler handler2;
    /**
     * True while a request is in flight; it keeps the scroll listener from sending a second
     * overlapping request.
     */
    private static Boolean buscando = false;
    /**
     * Held statically so the next CarregaRecicleView call can detach it before adding a new one.
     */
    private static EndlessScrollListener_RecicleView scrollListener;

    /**
     * Restarts the list from empty: it resets carrega, clears the shared model list, fetches the
     * first page in the current mode, then replaces the endless-scroll listener.
     */
    private static void CarregaRecicleView() {
        carrega = true;
        // The list must be empty before the request, because getParams then sends the sentinel
        // entrou value rather than the last item's value.
        Adapter_Salas_Novas_RecicleView.modelList.clear();
        // Rebinds the same adapter and recycles the existing row views, so no stale rows remain
        // after the clear.
        recyclerView.swapAdapter(adapter, true);
        if(executando.equals("normal")){
            carregaSalas();
        }else {
            Pesquisar_Sala();
        }
        // Without this removal, each refresh would add another listener, and every scroll could
        // trigger several loads.
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        scrollListener = new EndlessScrollListener_RecicleView() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Triggered only when new data needs to be appended to the list
                if (carrega && !buscando) {
                    // executando is read when the scroll event fires, not when the listener was
                    // created, so a mode change takes effect on the next page load.
                    if (executando.equals("normal")) {
                        carregaSalas();
                    } else {
                        Pesquisar_Sala();
                    }
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Loads one page of the general listing and appends it to the adapter; the response handlers
     * clear buscando, hide the progress bar and stop the refresh spinner.
     */
    private static void carregaSalas(){
        if (pg.getVisibility() != View.VISIBLE) {
            pg.setVisibility(View.VISIBLE);
        }
        // Cleared in both the success and the error listener, so a failed request does not block
        // later scroll loads.
        buscando = true;
        if (instance != null) {
            postRequest = new StringRequest(Request.Method.POST, Urls.url_retorno_salas,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            buscando = false;
                            if (pg.getVisibility() != View.GONE){
                                pg.setVisibility(View.GONE);
                            }
                            try {
                                jArray = new JSONArray(response);
                                // Example with limit "20": 20 rows leave carrega true so scrolling
                                // can fetch again, while 7 rows set it false after those 7 are
                                // appended.
                                if (jArray.length() < Integer.valueOf(limit)) {
                                    carrega = false;
                                }
                                // An empty page ends paging and returns before the loop; the list
                                // keeps whatever it already had.
                                if (jArray.length() == 0) {
                                    carrega = false;
                                    if (swipeRefreshLayout != null) {
                                        swipeRefreshLayout.setRefreshing(false);
                                    }
                                    return;
                                }
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jsonRealObject = jArray.getJSONObject(i);
                                    // The id is trimmed and every non-digit character is removed,
                                    // so " a12b3 " becomes "123". Every other field must exist in
                                    // the JSON object, or getString throws and the catch below
                                    // runs.
                                    men = new Salas_Novas(
                                            jsonRealObject.getString(String.valueOf("id")).trim().replaceAll("\\D*", ""),
                                            jsonRealObject.getString("id_sala"),
                                            jsonRealObject.getString("nome_sala"),
                                            jsonRealObject.getString("id_criador"),
                                            jsonRealObject.getString("nick"),
                                            jsonRealObject.getString("sexo"),
                                            jsonRealObject.getString("interesse"),
                                            jsonRealObject.getString("link_foto"),
                                            jsonRealObject.getString("data_nas"),
                                            jsonRealObject.getString("descricao"),
                                            jsonRealObject.getString("link_icone"),
                                            jsonRealObject.getString("data"),
                                            jsonRealObject.getString("com_imagem"),
                                            jsonRealObject.getString("entrou"));
                                    // Rows are appended in response order, so the last adapter
                                    // item is the one whose entrou value the next request sends.
                                    adapter.insertItem(men);
                                }
                            } catch (JSONException e) {
                                // Rows parsed before the failing one stay in the adapter; only the
                                // rest of the page is lost.
                                Log.e("log_erro_retor_salas", "Error parsing data " + e.toString());
                                Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }

                            // Also reached after a caught parse error, so the spinner is stopped
                            // on every success-listener path except the early return, which stops
                            // it itself.
                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setRefreshing(false);
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (pg.getVisibility() != View.GONE){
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
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley calls this when it builds the request body, so the last item is read
                    // at send time, not when the request object is created.
                    Map<String, String> params = new Hashtable<String, String>();
                    // Sent when the list is empty, in place of a real entrou value taken from an
                    // item.
                    String entrou = "9999-99-99 99:99:99";
                    if (adapter.getItemCount() > 0) {
                        // This overwrites the static men field as a side effect.
                        men = (Salas_Novas) adapter.getItem(adapter.getItemCount() - 1);
                        entrou = men.getDat_Entrou().trim();
                    }
                    params.put("limit", limit);
                    params.put("entrou", entrou);
                    return params;
                }
            };
            if (instance != null) {
                // The tag matches the one cancelled in onDestroy, so requests still pending when
                // the activity is destroyed are dropped.
                CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_novas");
            }
        }
    }

    /**
     * Loads one page of search results for texto_busca and appends only rows whose id is not
     * already listed. Its paging, spinner and buscando handling match carregaSalas.
     */
    private static void Pesquisar_Sala() {
        if (pg.getVisibility() != View.VISIBLE) {
            pg.setVisibility(View.VISIBLE);
        }
        buscando = true;
        if (instance != null) {
            postRequest = new StringRequest(Request.Method.POST, Urls.url_retorno_salas_pesquisa,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            buscando = false;
                            if (pg.getVisibility() != View.GONE){
                                pg.setVisibility(View.GONE);
                            }
                            try {
                                jArray = new JSONArray(response);
                                if (jArray.length() < Integer.valueOf(limit)) {
                                    carrega = false;
                                }
                                if (jArray.length() == 0) {
                                    carrega = false;
                                    if (swipeRefreshLayout != null) {
                                        swipeRefreshLayout.setRefreshing(false);
                                    }
                                    // An empty result with nothing listed means the search found
                                    // nothing: the user sees a message, and the list falls back to
                                    // the general listing through a full reload. An empty page
                                    // after earlier results only ends paging.
                                    if(adapter.getItemCount()==0) {
                                        if (instance != null) {
                                            Toast.makeText(context, context.getString(R.string.sem_retorno_pesquisa), Toast.LENGTH_SHORT).show();
                                        }
                                        executando = "normal";
                                        refreshList();
                                    }
                                    return;
                                }
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jsonRealObject = jArray.getJSONObject(i);
                                    // The id is normalized the same way as in carregaSalas before
                                    // the duplicate check, so " 12 " and "12" count as the same
                                    // room.
                                    if (Verificar_Sala(jsonRealObject.getString(String.valueOf("id")).trim().replaceAll("\\D*", ""))) {
                                        men = new Salas_Novas(
                                                jsonRealObject.getString(String.valueOf("id")).trim().replaceAll("\\D*", ""),
                                                jsonRealObject.getString("id_sala"),
                                                jsonRealObject.getString("nome_sala"),
                                                jsonRealObject.getString("id_criador"),
                                                jsonRealObject.getString("nick"),
                                                jsonRealObject.getString("sexo"),
                                                jsonRealObject.getString("interesse"),
                                                jsonRealObject.getString("link_foto"),
                                                jsonRealObject.getString("data_nas"),
                                                jsonRealObject.getString("descricao"),
                                                jsonRealObject.getString("link_icone"),
                                                jsonRealObject.getString("data"),
                                                jsonRealObject.getString("com_imagem"),
                                                jsonRealObject.getString("entrou"));
                                        adapter.insertItem(men);
                                    } else {
                                        // A duplicate row is skipped, and only a redraw is
                                        // requested.
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (JSONException e) {
                                Log.e("log_erro_retor_salas", "Error parsing data " + e.toString());
                                Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }
                            // Runs after the loop and after a caught parse error alike, so the
                            // view reflects every insert made before any failure.
                            adapter.notifyDataSetChanged();
                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setRefreshing(false);
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (pg.getVisibility() != View.GONE){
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
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new Hashtable<String, String>();
                    String entrou = "9999-99-99 99:99:99";
                    if (adapter.getItemCount() > 0) {
                        men = (Salas_Novas) adapter.getItem(adapter.getItemCount() - 1);
                        entrou = men.getDat_Entrou().trim();
                    }
                    // texto_busca is a public static that this class never assigns, so it must
                    // hold the search text before this request is sent.
                    params.put("texto", texto_busca);
                    params.put("limit", limit);
                    params.put("entrou", entrou);
                    return params;
                }
            };
            if (instance != null) {
                CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_novas");
            }
        }
    }



    /**
     * Logs out through Diversas with the activity last stored by onCreate, then clears instance,
     * so later loader calls queue no request.
     */
    public static void Sair() {
        Diversas.Sair_Logado(activity, "nao");
        instance = null;
    }


    /**
     * Public entry point for other classes; it reloads from the first page in whatever mode
     * executando currently holds.
     */
    public static void refreshList() {
        CarregaRecicleView();
    }

    /**
     * Removes every listed row whose room id equals id_sala after trimming both sides. modelList
     * is indexed up to adapter.getItemCount(), so the code relies on the two matching in size.
     */
    public static void Excluir_Sala(String id_sala) {
        for (int j = 0; j < adapter.getItemCount(); j++) {
            if (Adapter_Salas_Novas_RecicleView.modelList.get(j).getId_Sala().trim().equals(id_sala.trim())) {
                adapter.removerItem(j);
                adapter.notifyDataSetChanged();
                Log.e("Removeu", "posição = " + String.valueOf(j));
                // The step back makes the item that shifted into index j get checked too. Example:
                // matches at 2 and 3; removing 2 moves the old 3 to 2, j drops to 1, and the loop
                // increment rechecks index 2.
                j--;
            }
        }
    }

    /**
     * Returns true when no listed row has this id, and false if any row does. Example: with ids 5
     * and 9 listed, "9" gives false and "7" gives true. The scan always covers the whole list.
     */
    public static Boolean Verificar_Sala(String id_sala) {
        teste_sala = true;
        for (int j = 0; j < adapter.getItemCount(); j++) {
            if (Adapter_Salas_Novas_RecicleView.modelList.get(j).getId().trim().equals(id_sala.trim())) {
                teste_sala = false;
            }
        }
        return teste_sala;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novas_salas);
        // Replaces the main thread's StrictMode policy with one that permits everything, so
        // StrictMode flags no disk or network access on this thread.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_novas);
        pg = (ProgressBar) findViewById(R.id.toolbar_progress_bar);
        gerar = (FloatingActionButton) findViewById(R.id.btProximo);
        gerar.setVisibility(View.VISIBLE);
        gerar.setImageResource(R.drawable.ic_create_white_24dp);
        buscando = false;
        activity = this;
        // Assigned before CarregaRecicleView runs below, because the loaders queue nothing while
        // instance is null.
        instance = this;
        context = this;
        // Any exception is ignored, so imageLoader stays null and the adapter receives null.
        try {
            imageLoader = ((CustomApplication) getApplication()).getImageLoader();
        } catch (Exception e) {

        }
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
        linear_anuncio = (LinearLayout) findViewById(R.id.linerAnuncio);
        adsense();
        toolbar.setSubtitle(getString(R.string.descricao_criadas_usuarios));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Must exist before CarregaRecicleView, which swaps it in and inserts rows into it.
        adapter = new Adapter_Salas_Novas_RecicleView(this, new ArrayList<Salas_Novas>(0), activity, imageLoader);
        executando = "normal";
        CarregaRecicleView();

        // Without a connection, a snackbar offers the Wi-Fi picker; otherwise it opens the
        // room-creation screen and finishes this one.
        gerar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!VerificaConexao.testeConexao(Novas_Salas_Activity.this)) {
                    SnackBar.SnackAction(Novas_Salas_Activity.this, v, getString(R.string.erroConexao), getString(R.string.verificar_conexao), VerificaStatus());
                    return;
                }
                Intent it = new Intent(Novas_Salas_Activity.this, Criar_Salas_Activity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_novas_salas, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Every item is reported as handled, even ones the switch does not match.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.pesquisar:
                // The dialog receives the Runnable from Pesquisar, which clears the list and
                // starts a search.
                new AlertaDialog().AlertaPesquisarTexto(activity, Pesquisar());
                break;
            case R.id.recarregar:
                // Forces the general listing before reloading, which also leaves search mode.
                executando = "normal";
                refreshList();
                break;
            case android.R.id.home:
                Intent it = new Intent(this, Home_Activity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
                finish();
                break;
        }
        return true;
    }

    /**
     * Returns a task that empties the shared list, reattaches the adapter and fetches search
     * results. It changes neither executando nor carrega, so later scroll loads follow whatever
     * mode and paging state were already set.
     */
    public Runnable Pesquisar() {
        return new Runnable() {
            public void run() {
                Adapter_Salas_Novas_RecicleView.modelList.clear();
                recyclerView.setAdapter(adapter);
                Pesquisar_Sala();
            }
        };
    }

    /**
     * Starts a background thread whose only work is to post a snackbar to the UI thread. The
     * snackbar appears only while instance is set and offers the Wi-Fi picker.
     */
    public void alertaInternet() {
        final Thread thAlerta2;
        thAlerta2 = new Thread(new Runnable() {
            @Override
            public void run() {
                Novas_Salas_Activity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        if (instance != null) {
                            SnackBar.SnackAction(Novas_Salas_Activity.this, coordinatorLayout, getString(R.string.erroConexao), getString(R.string.verificar_conexao), VerificaStatus());
                        }
                    }
                });
            }
        });
        // iniciando thread
        thAlerta2.start();

    }

    /**
     * Opens the system Wi-Fi picker by action string; any exception from startActivity, such as no
     * activity handling the action, is ignored.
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

    /**
     * adView_1 is created in adsense during onCreate, so it is already set here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Resume the AdView.
        adView_1.resume();
    }

    /**
     * Pausing in onStop rather than onPause keeps the banner active while the activity is only
     * partly hidden.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Pause the AdView.
        adView_1.pause();
    }

    /**
     * Cancels the pending requests tagged "Volley_novas" and destroys the banner before clearing
     * instance, which makes the error listeners skip their toast.
     */
    @Override
    protected void onDestroy() {
        CustomApplication.getInstance().cancelPendingRequests("Volley_novas");
        adView_1.destroy();
        instance = null;
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();

    }

    /**
     * Builds a banner AdView in code, places it in the linear_anuncio container and starts loading
     * an ad; it must run after linear_anuncio is looked up.
     */
    private void adsense() {
        MobileAds.initialize(this, "ca-app-pub-0000000000000000/0000000000");
        adView_1 = new AdView(this);
        adView_1.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView_1.setAdSize(AdSize.BANNER);
        linear_anuncio.addView(adView_1);
        // Request an ad.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView_1.loadAd(adRequest);
    }

    /**
     * Back navigation opens Home_Activity with a new-task flag and finishes this screen, as the
     * toolbar home button does.
     */
    @Override
    public void onBackPressed() {
        Intent it = new Intent(this, Home_Activity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
        finish();
    }

    /**
     * Shows the spinner immediately; the loader's response or error handler turns it off.
     */
    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        refreshList();
    }
}
