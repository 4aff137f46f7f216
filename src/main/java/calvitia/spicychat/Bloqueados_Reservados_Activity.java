/*
 * Shows a paged list of user records (id, nick, date, photo link, sex, interest, birth date, fcm)
 * for one of three kinds chosen by the "tipo" intent extra, fetched by POST from a matching server
 * URL and listed in a RecyclerView above a banner ad. CarregaRecicleView resets the list, requests
 * the first page and installs an endless-scroll listener that asks for later pages. Paging is
 * keyset style: each request sends the "data" value of the last item already in the adapter, with
 * a limit of 20. The flags carrega (more pages may exist) and buscando (a request is in flight)
 * are shared by the three fetch methods and the scroll listener. The toolbar reload item and the
 * swipe gesture both restart the list from the first page.
 */
package calvitia.spicychat;

import Classes.diversas.adapter.Adapter_Bloqueados_RecicleView;
import Classes.diversas.bancos.DBAdapter;
import Classes.diversas.model.Bloqueados;
import Classes.diversas.model.Cadastro;
import Classes.diversas.util.Diversas;
import Classes.diversas.util.EndlessScrollListener_RecicleView;
import Classes.diversas.util.PreferencesUtil;
import Classes.diversas.util.Urls;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
 * Implements OnRefreshListener so that a swipe-down on the SwipeRefreshLayout calls onRefresh,
 * which reloads from the first page.
 */
public class Bloqueados_Reservados_Activity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private Context context;
    /**
     * Holds the most recently parsed page; each response replaces it.
     */
    private JSONArray jArray;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Set to true on every reload and cleared once a page comes back with fewer than 20 rows;
     * while false the scroll listener asks for no more pages.
     */
    private boolean carrega = true;
    /**
     * The latest request built by any of the three fetch methods; a reload and onDestroy cancel it
     * so its response is not applied to a fresh list.
     */
    private StringRequest postRequest = null;
    private Handler handler2;
    private Timer timer2 = null;
    private TimerTask myTimerTask2 = null;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String Nick;
    private String Link;
    private String Id_local;
    /**
     * Static reference to the running screen, passed to Diversas.Sair_Reservado by Sair and to the
     * adapter.
     */
    public static Activity activity;
    /**
     * Set in onCreate and nulled in onDestroy and Sair; the fetch methods check it before queueing
     * a request and before showing an error toast, so it acts as the screen's liveness flag.
     */
    public static Bloqueados_Reservados_Activity instance;
    private ProgressBar pg;
    /**
     * One of "chat", "voz" or "video" from the intent; it picks the subtitle and which fetch
     * method runs, both on reload and on scroll.
     */
    public static String tipo;
    /**
     * True from the moment a fetch starts until its success or error callback runs; the scroll
     * listener will not start a second fetch while it is true.
     */
    private Boolean buscando = false;
    private Adapter_Bloqueados_RecicleView adapter;
    private AdView adView_1;
    private DBAdapter datasource;
    private Cadastro cadastro;
    private LinearLayout linear_anuncio;
    private ImageLoader imageLoader;
    /**
     * Scratch holder shared by the parsing loops and getParams, which each overwrite it.
     */
    private Bloqueados bloq;

    //UI handler para garantir que código seja processado na main thread
    public static Handler UIHandler = new Handler(Looper.getMainLooper());

    /**
     * Posts the runnable to the main looper, so callers on any thread can touch views through it.
     */
    public static void runOnUI(Runnable runnable) {
        UIHandler.post(runnable);
    }

    /**
     * Static so other classes can close this screen without holding a reference; clearing instance
     * also stops later error toasts and requests from this class.
     */
    public static void Sair() {
        Diversas.Sair_Reservado(activity);
        instance = null;
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversas_reservadas);

        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        recyclerView = findViewById(R.id.recycler_view_conversas);

        pg = findViewById(R.id.toolbar_progress_bar);

        buscando = false;
        // The statics are set before the first fetch because the fetch methods queue their request
        // only while instance is non-null.
        activity = this;
        instance = Bloqueados_Reservados_Activity.this;
        context = instance;

        // If the image loader cannot be obtained, imageLoader stays null and the adapter receives
        // null.
        try {
            imageLoader = ((CustomApplication) getApplication()).getImageLoader();
        } catch (Exception er) {

        }

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        coordinatorLayout = findViewById(R.id.main_content);
        linear_anuncio = findViewById(R.id.linerAnuncio);

        // Reads local record 1 for Nick and Link; any failure is ignored and both fields stay
        // null.
        try {
            datasource = new DBAdapter(this);
            datasource.open();
            cadastro = datasource.getCadastro(1);
            Nick = cadastro.getNick();
            Link = cadastro.getLink();
        } catch (Exception er) {

        }

        // Must run after linear_anuncio is found, since it adds the ad view to it, and before
        // onResume, which calls adView_1.resume().
        adsense();

        // Read before CarregaRecicleView because every request's getParams sends it as
        // "id_cadastro".
        Id_local = PreferencesUtil.recuperarPreference(this, "id_cadastro").trim();

        // tipo must be set before CarregaRecicleView, which branches on it.
        tipo = getIntent().getStringExtra("tipo");

        // Any value other than the three known ones still gets the chat subtitle, but
        // CarregaRecicleView then starts no fetch for it.
        if (tipo.equals("chat")) {
            toolbar.setSubtitle(getString(R.string.user_bloqueados_reservado));
            setSupportActionBar(toolbar);
        } else if (tipo.equals("voz")) {
            toolbar.setSubtitle(getString(R.string.user_bloqueados_voz));
            setSupportActionBar(toolbar);
        } else if (tipo.equals("video")) {
            toolbar.setSubtitle(getString(R.string.user_bloqueados_video));
            setSupportActionBar(toolbar);
        } else {
            toolbar.setSubtitle(getString(R.string.user_bloqueados_reservado));
            setSupportActionBar(toolbar);
        }


        // getSupportActionBar is non-null here because each branch above called
        // setSupportActionBar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);

        layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);

        // Created with an empty list; it is attached to the RecyclerView only in
        // CarregaRecicleView through swapAdapter.
        adapter = new Adapter_Bloqueados_RecicleView(
                this,
                new ArrayList<Bloqueados>(0),
                activity,
                imageLoader);

        CarregaRecicleView();

    }

    /**
     * Restarts the list from scratch: re-enables paging, drops any pending request, empties the
     * adapter, fetches the first page for tipo and re-arms the scroll listener. Called from
     * onCreate, the reload menu item and the swipe refresh.
     */
    private void CarregaRecicleView() {
        carrega = true;
        // Cancelling the old request keeps a late reply from an earlier load from being appended
        // to the list being rebuilt.
        if (postRequest != null) {
            postRequest.cancel();
        }
        // Emptying the adapter's static list makes adapter.getItemCount() zero, so getParams of
        // the next request sends the starting date rather than the date of an old item.
        Adapter_Bloqueados_RecicleView.modelList.clear();
        // Swapping in the same adapter with removeAndRecycleExistingViews set to true discards the
        // views still showing the old rows.
        recyclerView.swapAdapter(adapter, true);
        if (tipo.equals("chat")) {
            Bloqueados_Chat();
        } else if (tipo.equals("voz")) {
            Bloqueados_Voz();
        } else if (tipo.equals("video")) {
            Bloqueados_Video();
        }

        // Each call to this method replaces the scroll listener on the RecyclerView.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new EndlessScrollListener_RecicleView() {
            @Override
            public void onLoadMore(int current_page, int totalItemsCount) {
                // A page is only requested when the last reply was a full page (carrega) and
                // nothing is in flight (buscando); without the buscando check fast scrolling could
                // send the same cursor twice and list the same rows twice.
                if (carrega) {
                    if (tipo.equals("chat")) {
                        if (buscando == false) {
                            Bloqueados_Chat();
                        }
                    } else if (tipo.equals("voz")) {
                        if (buscando == false) {
                            Bloqueados_Voz();
                        }
                    } else if (tipo.equals("video")) {
                        if (buscando == false) {
                            Bloqueados_Video();
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches one page of "chat" rows and hands each to the adapter; the progress bar is shown
     * while the request is pending and both callbacks hide it and stop the swipe indicator.
     */
    private void Bloqueados_Chat() {

        if (pg.getVisibility() != View.VISIBLE) {
            pg.setVisibility(View.VISIBLE);
        }

        // Set before queueing so the scroll listener cannot fire a duplicate while this page is
        // loading.
        buscando = true;

        postRequest = new StringRequest(Request.Method.POST, Urls.url_retorno_bloqueados_reservado,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (pg.getVisibility() != View.GONE) {
                            pg.setVisibility(View.GONE);
                        }

                        // Cleared as soon as any reply arrives, even one that fails to parse, so
                        // scrolling can try again.
                        buscando = false;

                        try {

                            jArray = new JSONArray(response);

                            // The server is asked for 20 rows; a shorter page means the end was
                            // reached. Example: pages of 20, 20 and 7 rows give three loads, and
                            // after the 7-row page carrega is false and scrolling loads nothing
                            // more until a reload.
                            if (jArray.length() < 20) {
                                carrega = false;
                            }

                            // An empty page ends paging and returns early, after stopping the
                            // swipe indicator because the code after the try is skipped.
                            if (jArray.length() == 0) {
                                carrega = false;

                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }

                                return;
                            }

                            // Rows are passed to the adapter in the order the server sent them;
                            // the last one becomes the cursor for the next page through getParams.
                            for (int i = 0; i < jArray.length(); i++) {

                                JSONObject Obj = jArray.getJSONObject(i);

                                // Strips every non-digit character from the id after trimming, so
                                // for example " 42a " becomes "42".
                                String Id = Obj.getString("fk_id_bloqueado").trim().replaceAll("\\D*", "");
                                String Nick = Obj.getString("nick");
                                String Data = Obj.getString("data");
                                String Link = Obj.getString("link_foto");
                                String Sexo = Obj.getString("sexo");
                                String Iteresse = Obj.getString("interesse");
                                String Data_Nas = Obj.getString("data_nas");
                                String Fcm = Obj.getString("fcm");

                                bloq = new Bloqueados(
                                        Id,
                                        Nick,
                                        Data,
                                        Link,
                                        Sexo,
                                        Iteresse,
                                        Data_Nas,
                                        Fcm
                                );

                                adapter.insertItem(bloq);

                            }

                        } catch (JSONException e) {
                            Log.e("log_erro_retor_bloq", "Error parsing data " + e.toString());
                            Toast.makeText(context,
                                    context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();

                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }

                        // Reached after a full page or a parse failure; the empty-page case
                        // returned above.
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // On a network or server error the spinner is hidden and buscando cleared,
                        // leaving carrega unchanged so a later scroll can retry the same cursor.
                        if (pg.getVisibility() != View.GONE) {
                            pg.setVisibility(View.GONE);
                        }

                        buscando = false;

                        // After onDestroy or Sair has nulled instance, no toast is shown and the
                        // swipe indicator is left alone.
                        if (instance != null) {
                            Toast.makeText(context,
                                    context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();

                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new Hashtable<String, String>();

                // Paginação: busca a partir da data do último item carregado
                String Data = "9999-99-99 99:99:99";

                if (adapter.getItemCount() > 0) {
                    // Reuses the shared bloq field; the adapter item at index count minus one is
                    // the last row added so far.
                    bloq = (Bloqueados) adapter.getItem(adapter.getItemCount() - 1);
                    Data = bloq.getData().trim();
                }

                params.put("data", Data);
                // Must match the 20 used in the response check above; changing one without the
                // other breaks end-of-list detection.
                params.put("limit", "20");
                params.put("id_cadastro", Id_local.trim());

                return params;
            }

        };

        // Nothing is queued once the screen is gone, although the spinner and buscando were
        // already set above.
        if (instance != null) {
            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_Buscar");
        }
    }

    /**
     * Same flow as Bloqueados_Chat, with the same parameters, parsing and paging rules, but
     * posting to the "voz" URL.
     */
    private void Bloqueados_Voz() {

        if (pg.getVisibility() != View.VISIBLE) {
            pg.setVisibility(View.VISIBLE);
        }

        buscando = true;

        // The success and error callbacks mirror those in Bloqueados_Chat step for step.
        postRequest = new StringRequest(Request.Method.POST, Urls.url_retorno_bloqueados_voz,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (pg.getVisibility() != View.GONE) {
                            pg.setVisibility(View.GONE);
                        }

                        buscando = false;

                        try {

                            jArray = new JSONArray(response);

                            if (jArray.length() < 20) {
                                carrega = false;
                            }

                            if (jArray.length() == 0) {
                                carrega = false;

                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }

                                return;
                            }

                            for (int i = 0; i < jArray.length(); i++) {

                                JSONObject Obj = jArray.getJSONObject(i);

                                String Id = Obj.getString("fk_id_bloqueado").trim().replaceAll("\\D*", "");
                                String Nick = Obj.getString("nick");
                                String Data = Obj.getString("data");
                                String Link = Obj.getString("link_foto");
                                String Sexo = Obj.getString("sexo");
                                String Iteresse = Obj.getString("interesse");
                                String Data_Nas = Obj.getString("data_nas");
                                String Fcm = Obj.getString("fcm");

                                bloq = new Bloqueados(
                                        Id,
                                        Nick,
                                        Data,
                                        Link,
                                        Sexo,
                                        Iteresse,
                                        Data_Nas,
                                        Fcm
                                );

                                adapter.insertItem(bloq);

                            }

                        } catch (JSONException e) {
                            Log.e("log_erro_retor_bloq_voz", "Error parsing data " + e.toString());
                            Toast.makeText(context,
                                    context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();

                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }

                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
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
                            Toast.makeText(context,
                                    context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();

                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new Hashtable<String, String>();

                // Paginação: busca a partir da data do último item carregado
                String Data = "9999-99-99 99:99:99";

                if (adapter.getItemCount() > 0) {
                    bloq = (Bloqueados) adapter.getItem(adapter.getItemCount() - 1);
                    Data = bloq.getData().trim();
                }

                params.put("data", Data);
                params.put("limit", "20");
                params.put("id_cadastro", Id_local.trim());

                return params;
            }

        };

        if (instance != null) {
            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_Buscar");
        }
    }

    /**
     * Same flow as Bloqueados_Chat, posting to the "video" URL; parsing, paging and error handling
     * are identical.
     */
    private void Bloqueados_Video() {

        if (pg.getVisibility() != View.VISIBLE) {
            pg.setVisibility(View.VISIBLE);
        }

        buscando = true;

        // As in the other two fetch methods, carrega and buscando are shared fields, so only one
        // kind's paging state exists at a time.
        postRequest = new StringRequest(Request.Method.POST, Urls.url_retorno_bloqueados_video,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (pg.getVisibility() != View.GONE) {
                            pg.setVisibility(View.GONE);
                        }

                        buscando = false;

                        try {

                            jArray = new JSONArray(response);

                            if (jArray.length() < 20) {
                                carrega = false;
                            }

                            if (jArray.length() == 0) {
                                carrega = false;

                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }

                                return;
                            }

                            for (int i = 0; i < jArray.length(); i++) {

                                JSONObject Obj = jArray.getJSONObject(i);

                                String Id = Obj.getString("fk_id_bloqueado").trim().replaceAll("\\D*", "");
                                String Nick = Obj.getString("nick");
                                String Data = Obj.getString("data");
                                String Link = Obj.getString("link_foto");
                                String Sexo = Obj.getString("sexo");
                                String Iteresse = Obj.getString("interesse");
                                String Data_Nas = Obj.getString("data_nas");
                                String Fcm = Obj.getString("fcm");

                                bloq = new Bloqueados(
                                        Id,
                                        Nick,
                                        Data,
                                        Link,
                                        Sexo,
                                        Iteresse,
                                        Data_Nas,
                                        Fcm
                                );

                                adapter.insertItem(bloq);

                            }

                        } catch (JSONException e) {
                            Log.e("log_erro_retor_bloq_voz", "Error parsing data " + e.toString());
                            Toast.makeText(context,
                                    context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();

                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }

                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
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
                            Toast.makeText(context,
                                    context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();

                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new Hashtable<String, String>();

                // Paginação: busca a partir da data do último item carregado
                String Data = "9999-99-99 99:99:99";

                if (adapter.getItemCount() > 0) {
                    bloq = (Bloqueados) adapter.getItem(adapter.getItemCount() - 1);
                    Data = bloq.getData().trim();
                }

                params.put("data", Data);
                params.put("limit", "20");
                params.put("id_cadastro", Id_local.trim());

                return params;
            }

        };

        if (instance != null) {
            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_Buscar");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_online, menu);
        // Inflates menu_online, which holds the recarregar item handled below.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item id falls through the switch and is still reported as handled.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // The home/up arrow closes the screen rather than navigating to a parent activity.
                finish();
                break;
            case R.id.recarregar:
                // Reload reuses CarregaRecicleView, so it clears the list and cancels any
                // in-flight page first.
                CarregaRecicleView();
                break;
        }

        // Returning true for every item stops the event from reaching other handlers.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adView_1 is always created in onCreate through adsense, so it is non-null here.
        adView_1.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses the banner when the screen is no longer visible; onResume resumes it.
        adView_1.pause();
    }

    @Override
    protected void onDestroy() {

        // Cancels requests queued under that tag, then cancels this screen's latest request
        // directly so its callbacks do not run after teardown.
        CustomApplication.getInstance().cancelPendingRequests("Volley_coversas");
        if (postRequest != null) {
            postRequest.cancel();
        }

        adView_1.destroy();
        // Clearing instance makes any callback still delivered skip its toast and stops new
        // fetches from being queued.
        instance = null;

        // datasource stays null if constructing DBAdapter failed in onCreate, hence the check.
        if (datasource != null) {
            datasource.close();
        }

        System.gc();
        Runtime.getRuntime().gc();

        // super.onDestroy runs last, after the ad view, requests and database have been released.
        super.onDestroy();
    }

    private void adsense() {
        // Initializes the ads SDK and builds a banner-sized AdView in code rather than from the
        // layout, then starts loading an ad into it.
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adView_1 = new AdView(this);
        adView_1.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adView_1.setAdSize(AdSize.BANNER);
        // The view is added to the container before loadAd so the banner appears in linear_anuncio
        // as soon as it loads.
        linear_anuncio.addView(adView_1);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView_1.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen directly with finish.
        finish();
    }

    @Override
    public void onRefresh() {
        // Keeps the spinner showing until a fetch callback stops it; the empty-page,
        // parse-failure, success and error paths each call setRefreshing(false).
        swipeRefreshLayout.setRefreshing(true);
        refreshList();
    }

    private void refreshList() {
        // A swipe refresh does the same full reset as the reload menu item.
        CarregaRecicleView();
    }
}
