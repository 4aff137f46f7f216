/*
 * Shows a list of liked profiles fetched page by page from a server, in one of four modes picked
 * from the menu and held in the static field teste. CarregaRecicleView resets the list and starts
 * each load: it cancels the request in flight, empties the adapter's shared model list and
 * schedules the mode's loader after 500 ms. It also installs a scroll listener that asks for the
 * next page. Each loader sends a Volley POST, turns the JSON array reply into Top_Likes rows
 * through the static m_ fields and addLista, and clears carrega once a reply shows no more pages.
 * Requests carry the tag "Volley_coversas", which onDestroy cancels, and the static instance field
 * gates late callbacks and queued work.
 */
package calvitia.spicychat;

import Classes.diversas.adapter.Adapter_Top_Like_RecicleView;
import Classes.diversas.bancos.DBAdapter;
import Classes.diversas.model.Cadastro;
import Classes.diversas.model.Top_Likes;
import Classes.diversas.util.AlertaDialog;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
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

public class Top_Likes_Activity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private static AdView adView_1;
    /**
     * True while more pages may still exist; a reply with fewer than 20 rows, or any Meu_Perfil
     * reply, sets it false and stops scroll-driven loads until CarregaRecicleView sets it true
     * again.
     */
    boolean carrega = true;
    private Cadastro cadastro;
    private DBAdapter datasource;
    /**
     * Id of the local account, read back from the "id_cadastro" preference in onCreate and trimmed
     * again when each request's params are built.
     */
    static String Id_local;
    /**
     * Search text sent as "texto" by PesquisarPerfil; it must be non-null before that request is
     * sent, since the params go into a Hashtable.
     */
    public static String texto_busca;
    private JSONArray jArray;
    private ImageLoader imageLoader;
    private Toolbar toolbar;
    ProgressBar pg;
    /**
     * True from the moment a loader queues its request until the reply or error arrives, so the
     * scroll listener cannot start a second request for the same page.
     */
    private Boolean buscando = false;
    private EndlessScrollListener_RecicleView scrollListener;
    static Handler handler, handler2;
    /**
     * Current list mode, one of "inicio", "meus", "meu_perfil" or "pesquisa"; both the timer task
     * and the scroll listener read it when they fire, not when they are created.
     */
    public static String teste;
    /**
     * Scratch fields for one row: each loader's parse loop sets all of them from one JSON object,
     * then calls addLista, which reads them all at once.
     */
    private static String m_id, m_id_destino, m_nome, m_link, m_data_nasc, m_sexo, m_interesse, m_data_cadastro, m_status_men,
            m_status_perfil, m_likes, m_dislikes, m_tipo_like, m_data_like, m_cont_comentarios, m_comentarios, m_respostas, m_fcm;
    /**
     * Shared across instances and created only once, so later loads schedule onto the same Timer
     * thread.
     */
    static Timer timer2;
    public static Adapter_Top_Like_RecicleView adapter;
    private static LinearLayoutManager layoutManager;
    public static RecyclerView recyclerView;
    public static SwipeRefreshLayout swipeRefreshLayout;
    static TimerTask myTimerTask, myTimerTask2;
    /**
     * Holds the last row built by addLista or the last row read by a getParams cursor; each
     * overwrites it.
     */
    public static Top_Likes men;
    static Context context;
    public static Activity activity;
    public static ScrollView scroll;
    private static CoordinatorLayout coordinatorLayout;
    public static String Link;
    public static String Nick;
    /**
     * Bound to the main looper, so runnables posted through runOnUI run on the UI thread whatever
     * thread posts them.
     */
    public static Handler UIHandler = new Handler(Looper.getMainLooper());
    /**
     * Set in onCreate and cleared by Sair or onDestroy; the delayed loader and every queueing step
     * check it so no work starts for a closed screen.
     */
    public static Top_Likes_Activity instance;

    /**
     * Builds one Top_Likes from the current m_ values and appends it to the adapter, so each call
     * must come right after a full set of m_ assignments.
     */
    public static void addLista() {

        men = new Top_Likes(m_id, m_id_destino, m_nome, m_link, m_data_nasc, m_sexo, m_interesse, m_data_cadastro, m_status_men, m_status_perfil,
                m_likes, m_dislikes, m_tipo_like, m_data_like, m_cont_comentarios, m_comentarios, m_respostas, m_fcm);
        adapter.insertItem(men);

    }

    /**
     * Posting queues the runnable, so it runs after the main thread finishes its current message,
     * even when called from the main thread.
     */
    public static void runOnUI(Runnable runnable) {
        UIHandler.post(runnable);
    }

    /**
     * Clearing instance after the exit call makes any pending timer task return at once and stops
     * loaders from queueing new requests.
     */
    public static void Sair() {

        Diversas.Sair_Reservado(activity);
        instance = null;
    }

    /**
     * Returns false as soon as a loaded row's id_Cadastro equals id_Local after trimming both, and
     * true when no row matches; an empty list yields true. The scan reads modelList at positions
     * up to adapter.getItemCount() minus one.
     */
    private static Boolean getId_Bloqueado(String id_Local) {

        for (int i = 0; i < adapter.getItemCount(); i++) {

            if (Adapter_Top_Like_RecicleView.modelList.get(i).getId_Cadastro().trim().equals(id_Local.trim())) {
                return false;
            }
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_conversas_reservadas);

        // permitAll turns off StrictMode thread checks, so disk or network work on the main thread
        // is not flagged on any API level above 9.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_conversas);
        pg = (ProgressBar) findViewById(R.id.toolbar_progress_bar);
        scroll = (ScrollView) findViewById(R.id.scroll);

        buscando = false;
        activity = this;
        instance = this;
        context = this;

        try {
            // Any exception here leaves imageLoader null, and the adapter below then gets that
            // null.
            imageLoader = ((CustomApplication) getApplication()).getImageLoader();
        } catch (Exception e) {
        }

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);

        // Must be found before adsense runs, since adsense adds the banner into this layout.
        linear_anuncio = (LinearLayout) findViewById(R.id.linerAnuncio);

        try {
            datasource = new DBAdapter(this);
            datasource.open();

            // Reads the stored account with key 1; any exception here, including a missing record,
            // is swallowed and leaves Nick, Link and the preference as they were.
            cadastro = datasource.getCadastro(1);

            Nick = cadastro.getNick();
            Link = cadastro.getLink();

            // Writes the id to preferences so the read a few lines below, and later screens, can
            // get it.
            PreferencesUtil.gravarPreference(context, "id_cadastro", cadastro.getId_cadastro());



        } catch (Exception e) {
        }

        // Must run during onCreate because onResume, onStop and onDestroy call adView_1 without a
        // null check.
        adsense();


        try {
            // If the read or trim throws, Id_local keeps its earlier value, which is null on the
            // first launch of the process.
            Id_local = PreferencesUtil.recuperarPreference(this, "id_cadastro").trim();
        } catch (Exception e) {
        }


        toolbar.setSubtitle(getString(R.string.top_likes));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);


        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Starts with an empty list; the adapter is attached to the RecyclerView only later, by
        // swapAdapter in CarregaRecicleView.
        adapter = new Adapter_Top_Like_RecicleView(this, new ArrayList<Top_Likes>(0), activity, imageLoader);


        // Sets the general list as the mode for the first load, overriding any mode left in the
        // static field by an earlier instance.
        teste = "inicio";

        CarregaRecicleView();


    }

    private void CarregaRecicleView() {

        // A new load may page again, even if the previous mode had run out of rows.
        carrega = true;

        // Drops the load still in flight so its reply cannot add rows from the previous mode.
        if (postRequest != null) postRequest.cancel();
        // Cleared because the cancelled request never reaches its listeners, so nothing else would
        // reset it.
        buscando = false;

        // The list is static and shared through the adapter class, so clearing it here empties the
        // list the adapter reads.
        Adapter_Top_Like_RecicleView.modelList.clear();
        // Attaches the same adapter again and recycles the old item views, so the emptied list
        // shows at once; this is also where the adapter is first attached.
        recyclerView.swapAdapter(adapter, true);

        // Created on the calling thread, which is the main thread here, so the posted runnable
        // runs there.
        handler = new Handler();
        myTimerTask = new TimerTask() {
            // Runs on the Timer thread after 500 ms and only hands the work to the main thread,
            // because the loaders touch views.
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        // Skips the load once onDestroy or Sair has cleared instance, so nothing
                        // is queued for a closed screen.
                        if (instance != Top_Likes_Activity.this) {
                            return;
                        }
                        // An unknown mode falls through to default and loads nothing.
                        switch (teste) {
                            case "inicio":
                                Inicio();
                                break;
                            case "meus":
                                Meus_Likes();
                                break;
                            case "meu_perfil":
                                Meu_Perfil();
                                break;
                            case "pesquisa":
                                PesquisarPerfil();
                                break;
                            default: break;
                        }
                    }
                });
            }
        };
        if (timer2 == null) {
            timer2 = new Timer();
        }

        // Each reset schedules one delayed first load; the first page comes from here, and the
        // scroll listener fetches later pages.
        timer2.schedule(myTimerTask, 500);

        // Removes the listener from the previous reset so only one listener can trigger page
        // loads.
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        scrollListener = new EndlessScrollListener_RecicleView() {

            @Override
            public void onLoadMore(int page, int totalItemsCount) {


                // Both flags must allow it: carrega false means the last reply ended the list, and
                // buscando true means a request is still out.
                if (carrega && !buscando) {

                    switch (teste) {
                        case "inicio":
                            Inicio();
                            break;
                        case "meus":
                            Meus_Likes();
                            break;
                        case "meu_perfil":
                            Meu_Perfil();
                            break;
                        case "pesquisa":
                            PesquisarPerfil();
                            break;
                    }
                }

            }

        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Loads a page of the general list from url_retorno_top_likes; Meus_Likes and PesquisarPerfil
     * follow the same flow with another URL.
     */
    private void Inicio() {

        if (pg.getVisibility() != ProgressBar.VISIBLE) {
            pg.setVisibility(ProgressBar.VISIBLE);
        }

        // Set before the request is built so scroll events during the round trip are ignored.
        buscando = true;


        postRequest = new StringRequest(Request.Method.POST, Urls.url_retorno_top_likes,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Cleared first so the next scroll can ask for another page even if
                        // parsing fails below.
                        buscando = false;
                        if (pg.getVisibility() != ProgressBar.GONE) {
                            pg.setVisibility(ProgressBar.GONE);
                        }
                        try {


                            jArray = new JSONArray(response);

                            // A short page is taken as the last one: a reply of 13 rows adds them
                            // and stops paging, while 20 rows keeps paging open.
                            if (jArray.length() < 20) {
                                carrega = false;
                            }


                            // An empty reply adds nothing and returns early, after stopping the
                            // swipe spinner itself, because the shared spinner reset at the end is
                            // skipped.
                            if (jArray.length() == 0) {
                                carrega = false;

                                Log.e("Retorno", "sem retorno");
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                                return;
                            }


                            // getString throws JSONException when a key is missing, which ends the
                            // loop; rows added before that object stay in the list.
                            for (int i = 0; i < jArray.length(); i++) {


                                JSONObject jsonobject = jArray.getJSONObject(i);

                                // Keeps only digit characters: " 12a3 " becomes "123".
                                m_id = jsonobject.getString("id").trim().replaceAll("\\D*", "");
                                // Keeps the raw id string, unlike m_id above.
                                m_id_destino = jsonobject.getString("id");
                                m_nome = jsonobject.getString("nick");
                                m_data_nasc = jsonobject.getString("data_nas");
                                m_sexo = jsonobject.getString("sexo");
                                m_interesse = jsonobject.getString("interesse");
                                m_status_men = jsonobject.getString("men_status");
                                m_status_perfil = jsonobject.getString("status");
                                m_link = jsonobject.getString("link_foto");
                                m_likes = jsonobject.getString("likes");
                                m_dislikes = jsonobject.getString("deslikes");
                                m_tipo_like = jsonobject.getString("tipo_like");
                                m_data_cadastro = jsonobject.getString("data_cadastro");
                                m_data_like = jsonobject.getString("data_like");
                                m_cont_comentarios = jsonobject.getString("comentarios");
                                m_comentarios = jsonobject.getString("comentario");
                                m_respostas = jsonobject.getString("resposta");
                                m_fcm = jsonobject.getString("fcm");


                                addLista();

                                Log.e("likes", "comentario:  " + jsonobject.getString("comentario"));



                            }


                        } catch (JSONException e) {
                            // On a parse failure the user sees the server error toast, and rows
                            // already inserted stay in place.
                            Log.e("log_erro_retor_top", "Error parsing data " + e.toString());

                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }

                        // Runs after a full parse and after a caught parse error; only the
                        // empty-reply path returns before it.
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Clearing the flag lets the next scroll retry the same page, since
                        // carrega is left unchanged.
                        buscando = false;
                        if (pg.getVisibility() != ProgressBar.GONE) {
                            pg.setVisibility(ProgressBar.GONE);
                        }

                        // Skips the toast and spinner work when the screen has been closed.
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
                // Hashtable throws NullPointerException on a null value, so every value put below
                // must be non-null.
                Map<String, String> params = new Hashtable<String, String>();

                // Paging cursor: like date of the last loaded item
                String s;
                // Volley calls getParams when it builds the request body, so the cursor comes from
                // the last row present at send time, not when the request was created.
                if (adapter.getItemCount() > 0) {
                    men = (Top_Likes) adapter.getItem(adapter.getItemCount() - 1);
                    s = men.getData_Like().trim();
                } else {
                    // With no rows yet, this fixed value is sent instead; as a string it compares
                    // above any real date written in the same yyyy-MM-dd HH:mm:ss layout.
                    s = "9999-99-99 99:99:99";
                }

                // Matches the 20-row threshold the response handler uses to detect the last page.
                params.put("limit", "20");
                params.put("id_cadastro", Id_local.trim());
                params.put("data_like", s);

                return params;
            }
        };

        // Queues only while a live instance exists; the tag lets onDestroy cancel every request
        // from this screen in one call.
        if (instance != null) {
            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_coversas");

        }
    }

    /**
     * Same paging flow as Inicio against url_retorno_meus_likes, with the same cursor and limit
     * params.
     */
    private void Meus_Likes() {

        if (pg.getVisibility() != ProgressBar.VISIBLE) {
            pg.setVisibility(ProgressBar.VISIBLE);
        }

        buscando = true;


        postRequest = new StringRequest(Request.Method.POST, Urls.url_retorno_meus_likes,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (pg.getVisibility() != ProgressBar.GONE) {
                            pg.setVisibility(ProgressBar.GONE);
                        }
                        // The order differs from Inicio but the effect is the same: the flag is
                        // cleared before parsing, so a parse failure cannot leave it stuck.
                        buscando = false;
                        try {


                            jArray = new JSONArray(response);

                            if (jArray.length() < 20) {
                                carrega = false;
                            }


                            if (jArray.length() == 0) {
                                carrega = false;

                                Log.e("Retorno", "sem retorno");
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                                return;
                            }


                            for (int i = 0; i < jArray.length(); i++) {


                                JSONObject jsonobject = jArray.getJSONObject(i);

                                m_id = jsonobject.getString("id").trim().replaceAll("\\D*", "");
                                m_id_destino = jsonobject.getString("id");
                                m_nome = jsonobject.getString("nick");
                                m_data_nasc = jsonobject.getString("data_nas");
                                m_sexo = jsonobject.getString("sexo");
                                m_interesse = jsonobject.getString("interesse");
                                m_status_men = jsonobject.getString("men_status");
                                m_status_perfil = jsonobject.getString("status");
                                m_link = jsonobject.getString("link_foto");
                                m_likes = jsonobject.getString("likes");
                                m_dislikes = jsonobject.getString("deslikes");
                                m_tipo_like = jsonobject.getString("tipo_like");
                                m_data_cadastro = jsonobject.getString("data_cadastro");
                                m_data_like = jsonobject.getString("data_like");
                                m_cont_comentarios = jsonobject.getString("comentarios");
                                m_comentarios = jsonobject.getString("comentario");
                                m_respostas = jsonobject.getString("resposta");
                                m_fcm = jsonobject.getString("fcm");


                                addLista();

                                Log.e("likes", "comentario:  " + jsonobject.getString("comentario"));



                            }


                        } catch (JSONException e) {
                            Log.e("log_erro_retor_top", "Error parsing data " + e.toString());

                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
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

                        buscando = false;
                        if (pg.getVisibility() != ProgressBar.GONE) {
                            pg.setVisibility(ProgressBar.GONE);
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

                String s;
                if (adapter.getItemCount() > 0) {
                    men = (Top_Likes) adapter.getItem(adapter.getItemCount() - 1);
                    s = men.getData_Like().trim();
                } else {
                    s = "9999-99-99 99:99:99";
                }

                params.put("limit", "20");
                params.put("id_cadastro", Id_local.trim());
                params.put("data_like", s);

                return params;
            }
        };

        if (instance != null) {
            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_coversas");

        }
    }

    /**
     * Same paging flow as Inicio against url_retorno_perfil_top, adding the search text as the
     * "texto" param.
     */
    private void PesquisarPerfil() {

        if (pg.getVisibility() != ProgressBar.VISIBLE) {
            pg.setVisibility(ProgressBar.VISIBLE);
        }

        buscando = true;


        postRequest = new StringRequest(Request.Method.POST, Urls.url_retorno_perfil_top,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (pg.getVisibility() != ProgressBar.GONE) {
                            pg.setVisibility(ProgressBar.GONE);
                        }
                        buscando = false;
                        try {


                            jArray = new JSONArray(response);

                            if (jArray.length() < 20) {
                                carrega = false;
                            }


                            if (jArray.length() == 0) {
                                carrega = false;

                                Log.e("Retorno", "sem retorno");
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                                // Only when the search found nothing at all: an empty later page
                                // just ends paging and keeps the rows already shown.
                                if (adapter.getItemCount() == 0) {
                                    if (instance != null) {
                                        Toast.makeText(context, context.getString(R.string.sem_retorno_pesquisa), Toast.LENGTH_SHORT).show();
                                    }
                                    // Falls back to the general list: the mode is switched before
                                    // the reload so the new timer task reads "inicio".
                                    teste = "inicio";
                                    refreshList();
                                }
                                return;
                            }


                            for (int i = 0; i < jArray.length(); i++) {


                                JSONObject jsonobject = jArray.getJSONObject(i);

                                m_id = jsonobject.getString("id").trim().replaceAll("\\D*", "");
                                m_id_destino = jsonobject.getString("id");
                                m_nome = jsonobject.getString("nick");
                                m_data_nasc = jsonobject.getString("data_nas");
                                m_sexo = jsonobject.getString("sexo");
                                m_interesse = jsonobject.getString("interesse");
                                m_status_men = jsonobject.getString("men_status");
                                m_status_perfil = jsonobject.getString("status");
                                m_link = jsonobject.getString("link_foto");
                                m_likes = jsonobject.getString("likes");
                                m_dislikes = jsonobject.getString("deslikes");
                                m_tipo_like = jsonobject.getString("tipo_like");
                                m_data_cadastro = jsonobject.getString("data_cadastro");
                                m_data_like = jsonobject.getString("data_like");
                                m_cont_comentarios = jsonobject.getString("comentarios");
                                m_comentarios = jsonobject.getString("comentario");
                                m_respostas = jsonobject.getString("resposta");
                                m_fcm = jsonobject.getString("fcm");


                                addLista();

                                Log.e("likes", "comentario:  " + jsonobject.getString("comentario"));



                            }


                        } catch (JSONException e) {
                            Log.e("log_erro_retor_top", "Error parsing data " + e.toString());

                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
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

                        buscando = false;
                        if (pg.getVisibility() != ProgressBar.GONE) {
                            pg.setVisibility(ProgressBar.GONE);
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

                String s;
                if (adapter.getItemCount() > 0) {
                    men = (Top_Likes) adapter.getItem(adapter.getItemCount() - 1);
                    s = men.getData_Like().trim();
                } else {
                    s = "9999-99-99 99:99:99";
                }

                params.put("limit", "20");
                // Set outside this method, for example by the search dialog path through
                // Pesquisar; a null here makes put throw NullPointerException.
                params.put("texto", texto_busca);
                params.put("id_cadastro", Id_local.trim());
                params.put("data_like", s);

                return params;
            }
        };

        if (instance != null) {
            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_coversas");

        }
    }

    /**
     * Loads the local profile's entries from url_retorno_top_meu_perfil in a single request, with
     * no paging cursor or limit.
     */
    private void Meu_Perfil() {

        if (pg.getVisibility() != ProgressBar.VISIBLE) {
            pg.setVisibility(ProgressBar.VISIBLE);
        }

        buscando = true;


        postRequest = new StringRequest(Request.Method.POST, Urls.url_retorno_top_meu_perfil,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (pg.getVisibility() != ProgressBar.GONE) {
                            pg.setVisibility(ProgressBar.GONE);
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
                                return;
                            }


                            for (int i = 0; i < jArray.length(); i++) {


                                JSONObject jsonobject = jArray.getJSONObject(i);

                                m_id = jsonobject.getString("id").trim().replaceAll("\\D*", "");
                                m_id_destino = jsonobject.getString("id");
                                m_nome = jsonobject.getString("nick");
                                m_data_nasc = jsonobject.getString("data_nas");
                                m_sexo = jsonobject.getString("sexo");
                                m_interesse = jsonobject.getString("interesse");
                                m_status_men = jsonobject.getString("men_status");
                                m_status_perfil = jsonobject.getString("status");
                                m_link = jsonobject.getString("link_foto");
                                m_likes = jsonobject.getString("likes");
                                m_dislikes = jsonobject.getString("deslikes");
                                m_tipo_like = jsonobject.getString("tipo_like");
                                m_data_cadastro = jsonobject.getString("data_cadastro");
                                m_data_like = jsonobject.getString("data_like");
                                m_cont_comentarios = jsonobject.getString("comentarios");
                                m_comentarios = jsonobject.getString("comentario");
                                m_respostas = jsonobject.getString("resposta");
                                m_fcm = jsonobject.getString("fcm");


                                addLista();

                                Log.e("likes", "comentario:  " + jsonobject.getString("comentario"));



                            }


                        } catch (JSONException e) {
                            Log.e("log_erro_retor_top", "Error parsing data " + e.toString());

                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }

                        // Set after every handled reply, parse failure included, so the scroll
                        // listener never asks this mode for a second page.
                        carrega = false;

                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        buscando = false;
                        if (pg.getVisibility() != ProgressBar.GONE) {
                            pg.setVisibility(ProgressBar.GONE);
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

                // Only the account id is sent, so each reset reloads the same full result.
                params.put("id_cadastro", Id_local.trim());

                return params;
            }
        };

        if (instance != null) {
            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_coversas");

        }
    }

    /**
     * Holds the latest request built by any loader; each loader overwrites it, and
     * CarregaRecicleView cancels it before a reset.
     */
    static StringRequest postRequest;

    /**
     * Inflates menu_top_likes, which holds the ids handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_top_likes, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns true for every item, so the selection counts as handled here even for ids not listed
     * in the switch.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:

                // Opens Home_Activity in a new task and then finishes this screen, matching
                // onBackPressed.
                Intent intent = new Intent(this, Home_Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();

                break;


            case R.id.recarregar:

                // Reloads the current mode without changing teste.
                CarregaRecicleView();

                break;

            case R.id.pesquisar:

                AlertaDialog alerta = new AlertaDialog();

                // Passes the search runnable to the dialog, which decides when to run it; nothing
                // changes here until then.
                alerta.AlertaPesquisarPerfilTop(activity, Pesquisar());

                break;

            case R.id.todos_perfil:

                // Each mode item sets teste before the reset so the delayed loader and the scroll
                // listener pick the new mode.
                teste = "inicio";

                CarregaRecicleView();

                break;
            case R.id.meu_likes:

                teste = "meus";

                CarregaRecicleView();


                break;
            case R.id.meu_perfil:

                teste = "meu_perfil";

                CarregaRecicleView();

                break;

        }

        return true;
    }

    /**
     * The returned runnable switches to search mode and resets the list; the search text is read
     * later, when getParams builds the request.
     */
    public Runnable Pesquisar() {
        return new Runnable() {

            public void run() {

                teste = "pesquisa";
                CarregaRecicleView();

            }
        };
    }

    /**
     * The worker thread only hands work back to the UI thread; the snackbar is shown only while a
     * live instance exists.
     */
    public void alertaInternet() {

        new Thread(new Runnable() {
            public void run() {



                runOnUiThread(new Runnable() {
                    public void run() {

                        if (instance != null) {

                            // The snackbar action runs VerificaStatus, which opens the system
                            // Wi-Fi picker.
                            SnackBar.SnackAction(Top_Likes_Activity.this, coordinatorLayout, getString(R.string.erroConexao), getString(R.string.verificar_conexao), VerificaStatus());


                        }
                    }
                });


            }
        }).start();

    }

    /**
     * Starting the activity by action string can throw when no app handles it; the exception is
     * swallowed, so the tap then does nothing.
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
        // adView_1 is static and set by adsense in onCreate, so this assumes onCreate has already
        // run.
        adView_1.resume();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Pauses the banner in onStop rather than onPause, so it keeps running while the screen is
        // only partly hidden.
        adView_1.pause();
    }


    @Override
    protected void onDestroy() {
        // Cancels every queued or in-flight request with this tag, so no reply listener runs after
        // the screen is gone.
        CustomApplication.getInstance().cancelPendingRequests("Volley_coversas");

        adView_1.destroy();
        // Clears the field only when it still points to this object, so a newer instance that has
        // replaced it stays registered.
        if (instance == this) {
            instance =  null;
        }



        // Null when the DBAdapter constructor threw in onCreate.
        if (datasource != null) {
            datasource.close();
        }

        // Both calls only ask the runtime to collect garbage; neither forces it.
        System.gc();
        Runtime.getRuntime().gc();

        super.onDestroy();
    }

    /**
     * Container for the banner, found in onCreate and filled by adsense.
     */
    private static LinearLayout linear_anuncio;

    /**
     * Creates a banner AdView, adds it to linear_anuncio and requests an ad; it must run after
     * linear_anuncio is found and before any lifecycle call that uses adView_1.
     */
    private void adsense() {

        MobileAds.initialize(this, "ca-app-pub-0000000000000000/0000000000");

        adView_1 = new AdView(this);
        adView_1.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView_1.setAdSize(AdSize.BANNER);
        linear_anuncio.addView(adView_1);


        AdRequest adRequest = new AdRequest.Builder()
                .build();

        adView_1.loadAd(adRequest);

    }

    /**
     * Replaces the default back action with a jump to Home_Activity in a new task, then finishes
     * this screen.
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
        // Keeps the spinner showing while the reload runs; every reply or error path turns it off
        // again.
        swipeRefreshLayout.setRefreshing(true);

        refreshList();
    }

    /**
     * Public entry point that resets and reloads the current mode; the search fallback also calls
     * it after switching to "inicio".
     */
    public void refreshList() {

        CarregaRecicleView();

    }

}
