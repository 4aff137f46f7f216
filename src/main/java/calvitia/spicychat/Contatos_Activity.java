/*
 * Shows the user's contacts, sent requests and received requests in one RecyclerView, switched by
 * three radio buttons, and pages each list from the server with Volley POST requests.
 * CarregaRecicleView installs an empty adapter for the checked tab, starts the first fetch through
 * the matching Retorno_ method, and attaches an endless-scroll listener that fetches the next page
 * while carrega is true and buscando is false. Each fetch sends the date of the last row shown and
 * is queued under a per-tab tag, so a tab switch, reload or onDestroy can cancel it. The tabs stay
 * disabled while a page loads and are re-enabled by the response or error handler. The static
 * adapters, lists and instance field let the static helpers at the end update rows in place.
 */
package calvitia.spicychat;

import Classes.diversas.adapter.Adapter_Contatos_RecicleView;
import Classes.diversas.adapter.Adapter_Solicitacoes_Enviadas_RecicleView;
import Classes.diversas.adapter.Adapter_Solicitacoes_Recebidas_RecicleView;
import Classes.diversas.bancos.DBAdapter;
import Classes.diversas.model.Cadastro;
import Classes.diversas.model.Contatos;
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
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Contatos_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Public and static so that the static helpers and the paging callbacks can read which tab is
     * checked and enable or disable all three.
     */
    public static RadioButton radioContatos;
    public static RadioButton radioEnviadas;
    public static RadioButton radioRecebidas;
    public static SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Bound to the main looper, so runOnUI can be called from any thread and its Runnable still
     * runs on the UI thread.
     */
    public static Handler UIHandler = new Handler(Looper.getMainLooper());
    public static Adapter_Contatos_RecicleView adapter_contatos;
    public static Adapter_Solicitacoes_Enviadas_RecicleView adapter_solicitacoes_enviadas;
    public static Adapter_Solicitacoes_Recebidas_RecicleView adapter_solicitacoes_recebidas;
    public static String Nick;
    public static String Link;
    public static Contatos mod_contatos;
    public static Contatos mod_solicitacoes_enviadas;
    public static Contatos mod_solicitacoes_recebidas;
    /**
     * Set in onCreate and on each reload, and cleared in onDestroy and Sair; the request code
     * checks it before queuing a request, notifying an adapter or showing an error toast.
     */
    public static Contatos_Activity instance;
    static Context context;
    static Activity activity;
    static String Id_local;
    static Handler handler2;
    static TimerTask myTimerTask2;
    static Timer timer2;
    static StringRequest postRequest;
    private static AdView adView_1;
    private static RecyclerView recyclerView;
    /**
     * Page size: sent to the server as "limit" and compared with each response's length to decide
     * whether another page may exist.
     */
    private static int Limit = 20;
    private static LinearLayoutManager layoutManager;
    private static CoordinatorLayout coordinatorLayout;
    private static LinearLayout linear_anuncio;
    /**
     * True while more pages may exist. Each reload sets it true, and a response shorter than Limit
     * sets it false, which stops onLoadMore from fetching.
     */
    boolean carrega = true;
    ProgressBar pg;
    private ImageLoader imageLoader;
    private JSONArray jArray;
    private Toolbar toolbar;
    private DBAdapter datasource;
    private Cadastro cadastro;
    /**
     * True from the moment a Retorno_ method builds its request until that request's response or
     * error handler runs. This keeps the scroll listener from starting a second, overlapping
     * fetch.
     */
    private Boolean buscando = false;
    private EndlessScrollListener_RecicleView scrollListener;

    public static void runOnUI(Runnable runnable) {
        UIHandler.post(runnable);
    }

    /**
     * Hands the stored activity to Diversas.Sair_Reservado, then clears instance so that later
     * fetches are not queued and their error toasts are skipped.
     */
    public static void Sair() {
        Diversas.Sair_Reservado(activity);
        instance = null;
    }

    /**
     * Returns true when no row in the contacts list has this id, comparing trimmed strings, and
     * false at the first match. For example, with ids "12" and "40" listed, " 40" gives false and
     * "7" gives true. The loop bound comes from the adapter's count while rows are read from the
     * static modelList, so the two must hold the same items.
     */
    private static Boolean getId_Repetido(String strId) {
        for (int i = 0; i < adapter_contatos.getItemCount(); i++) {
            if (Adapter_Contatos_RecicleView.modelList.get(i).getId_Contato().trim().equals(strId.trim())) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contatos);


        // Replaces this thread's StrictMode policy with one that permits every operation, so the
        // thread-policy checks are not applied to this thread.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setTitle((getString(R.string.app_name)));

        radioContatos = (RadioButton) findViewById(R.id.radioContatos);
        radioEnviadas = (RadioButton) findViewById(R.id.radioSEnviadas);
        radioRecebidas = (RadioButton) findViewById(R.id.radioSRecebidas);


        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_contatos);

        pg = (ProgressBar) findViewById(R.id.toolbar_progress_bar);
        buscando = false;

        // These static copies let the static methods and the anonymous callbacks reach this
        // activity without holding a direct reference to it.
        activity = this;
        instance = this;
        context = this;
        try {
            imageLoader = ((CustomApplication) getApplication()).getImageLoader();
        } catch (Exception e) {
        }


        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
        linear_anuncio = (LinearLayout) findViewById(R.id.linerAnuncio);
        // Reads the local profile from database row 1 and takes the nick, photo link and
        // registration id from it. If the lookup throws, those fields keep their previous values.
        try {
            datasource = new DBAdapter(this);
            datasource.open();
            cadastro = datasource.getCadastro(1);
            Nick = cadastro.getNick();
            Link = cadastro.getLink();
            Id_local = cadastro.getId_cadastro();
        } catch (Exception e) {

        }

        adsense();

        try {
            // Falls back to the id stored in preferences when the database gave none. getParams of
            // every fetch trims Id_local, so it has to be set by the time the first request is
            // sent.
            if (Id_local == null) {
                Id_local = PreferencesUtil.recuperarPreference(Contatos_Activity.this, "id_cadastro").trim();
            }
        } catch (Exception e) {
        }


        // Each tab listener cancels the other two tabs' tags, then CarregaRecicleView cancels all
        // three and reloads for whichever button is now checked.
        radioContatos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomApplication.getInstance().cancelPendingRequests("Volley_Solicitacoes_env");
                CustomApplication.getInstance().cancelPendingRequests("Volley_Solicitacoes_rec");

                CarregaRecicleView();
            }
        });

        radioEnviadas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomApplication.getInstance().cancelPendingRequests("volley_contatos");
                CustomApplication.getInstance().cancelPendingRequests("Volley_Solicitacoes_rec");


                CarregaRecicleView();
            }
        });

        radioRecebidas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomApplication.getInstance().cancelPendingRequests("volley_contatos");
                CustomApplication.getInstance().cancelPendingRequests("Volley_Solicitacoes_env");


                CarregaRecicleView();
            }
        });

        // The "teste" extra picks the opening tab. Only "recebida" selects received requests,
        // while a missing extra, the text "null" or any other value selects contacts.
        String teste = getIntent().getStringExtra("teste");

        if (teste != null) {
            if (!teste.equals("null")) {

                if (teste.equals("recebida")) {
                    radioRecebidas.setChecked(true);
                } else {
                    radioContatos.setChecked(true);
                }
            } else {
                radioContatos.setChecked(true);
            }
        } else {
            radioContatos.setChecked(true);
        }




        // Needed because setChecked above does not fire the click listeners, so without this call
        // no list would load at start.
        CarregaRecicleView();


        // Marks the user online when the "teste_online" preference is missing or equals "off". Any
        // other stored value skips the call.
        if (PreferencesUtil.recuperarPreference(Contatos_Activity.this, "teste_online") != null) {
            if (PreferencesUtil.recuperarPreference(Contatos_Activity.this, "teste_online").equals("off")) {
                Diversas.EntrarOnline(Contatos_Activity.this);
            }
        } else {
            Diversas.EntrarOnline(Contatos_Activity.this);
        }


    }

    /**
     * Rebuilds the list for the checked tab. It cancels every tab's pending request, disables the
     * tabs, resets paging, installs a new empty adapter, starts page one and replaces the scroll
     * listener. It is called on start, on each tab click, on pull-to-refresh and from the reload
     * menu item.
     */
    private void CarregaRecicleView() {
        // Drops any pending request under the three tab tags before a new load starts.
        CustomApplication.getInstance().cancelPendingRequests("volley_contatos");
        CustomApplication.getInstance().cancelPendingRequests("Volley_Solicitacoes_env");
        CustomApplication.getInstance().cancelPendingRequests("Volley_Solicitacoes_rec");
        // The tabs stay disabled until the response or error handler of the fetch re-enables them,
        // so the user cannot switch tabs while a page is loading.
        radioEnviadas.setEnabled(false);
        radioRecebidas.setEnabled(false);
        radioContatos.setEnabled(false);

        instance = Contatos_Activity.this;
        // Resets paging so the new list can load more pages, even if an earlier list had reached
        // its end.
        carrega = true;
        if (radioContatos.isChecked()) {
            try {
                toolbar.setSubtitle(getString(R.string.contatos));
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayUseLogoEnabled(true);
            } catch (Exception e) {
            }


            // A fresh layout manager and adapter are created on every reload. The adapter class's
            // static modelList, which the static helpers read by position, is cleared so no rows
            // from an earlier load remain.
            layoutManager = new LinearLayoutManager(Contatos_Activity.this);
            recyclerView.setLayoutManager((LinearLayoutManager) layoutManager);
            adapter_contatos = new Adapter_Contatos_RecicleView(this, new ArrayList<Contatos>(0), activity, imageLoader);
            Adapter_Contatos_RecicleView.modelList.clear();
            // With true, RecyclerView removes and recycles the views that are already shown before
            // the new adapter binds its own.
            recyclerView.swapAdapter(adapter_contatos, true);
            Retorno_Contatos();


        } else if (radioEnviadas.isChecked()) {
            try {
                toolbar.setSubtitle(getString(R.string.solicitacoes_enviadas));
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayUseLogoEnabled(true);
            } catch (Exception e) {
            }

            layoutManager = new LinearLayoutManager(Contatos_Activity.this);
            recyclerView.setLayoutManager((LinearLayoutManager) layoutManager);
            adapter_solicitacoes_enviadas = new Adapter_Solicitacoes_Enviadas_RecicleView(this, new ArrayList<Contatos>(0), activity, imageLoader);
            Classes.diversas.adapter.Adapter_Solicitacoes_Enviadas_RecicleView.modelList.clear();
            recyclerView.swapAdapter(adapter_solicitacoes_enviadas, true);
            Retorno_Solicitacoes_Enviadas();


        } else if (radioRecebidas.isChecked()) {
            try {
                toolbar.setSubtitle(getString(R.string.solicitacoes_recebidas));
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayUseLogoEnabled(true);
            } catch (Exception e) {
            }


            layoutManager = new LinearLayoutManager(Contatos_Activity.this);
            recyclerView.setLayoutManager((LinearLayoutManager) layoutManager);
            adapter_solicitacoes_recebidas = new Adapter_Solicitacoes_Recebidas_RecicleView(this, new ArrayList<Contatos>(0), activity, imageLoader);
            Classes.diversas.adapter.Adapter_Solicitacoes_Recebidas_RecicleView.modelList.clear();
            recyclerView.swapAdapter(adapter_solicitacoes_recebidas, true);
            Retorno_Solicitacoes_Recebidas();


        }

        // Only one scroll listener may be attached at a time. Without this removal, every reload
        // would add another listener and each scroll past the end would start several fetches.
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        scrollListener = new EndlessScrollListener_RecicleView() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Runs when the scroll listener asks for another page. It does nothing once a
                // short page has set carrega to false.
                if (carrega) {

                    radioEnviadas.setEnabled(false);
                    radioRecebidas.setEnabled(false);
                    radioContatos.setEnabled(false);

                    // The tabs are disabled above even when a fetch is already running; that
                    // running fetch's handler re-enables them.
                    if (!buscando) {
                        if (radioContatos.isChecked()) {
                            Retorno_Contatos();
                        } else if (radioEnviadas.isChecked()) {
                            Retorno_Solicitacoes_Enviadas();
                        } else if (radioRecebidas.isChecked()) {
                            Retorno_Solicitacoes_Recebidas();
                        }
                    }
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }


    @Override
    public void onRefresh() {
        // Keeps the refresh spinner showing. The response or error handler of the fetch that
        // refreshList starts turns it off.
        swipeRefreshLayout.setRefreshing(true);

        refreshList();
    }

    public void refreshList() {
        CarregaRecicleView();
    }

    /**
     * Fetches one page of contacts and appends the rows whose id is not already listed. It shows
     * the toolbar progress bar and sets buscando until the server answers.
     */
    private void Retorno_Contatos() {


        if (pg.getVisibility() != View.VISIBLE) {
            pg.setVisibility(View.VISIBLE);
        }
        buscando = true;
        postRequest = new StringRequest(Request.Method.POST, Urls.url_retorno_contatos, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {

                if (pg.getVisibility() != View.GONE) {
                    pg.setVisibility(View.GONE);
                }
                buscando = false;


                try {

                    jArray = new JSONArray(response);

                    // With Limit 20, a page of 20 rows leaves carrega true so scrolling can ask
                    // for more, while a page of 7 marks the list complete.
                    if (jArray.length() < Limit) {
                        carrega = false;
                    }

                    // An empty page ends paging. The tabs and spinner are reset here because this
                    // return skips the shared cleanup at the end of onResponse.
                    if (jArray.length() == 0) {

                        carrega = false;
                        radioEnviadas.setEnabled(true);
                        radioRecebidas.setEnabled(true);
                        radioContatos.setEnabled(true);

                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        return;
                    }

                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json = jArray.getJSONObject(i);
                        // Trims the value and removes every non-digit character, so " 12a3 "
                        // becomes "123" before it is compared with the stored id.
                        String id_contato = json.getString("id_solicitante").trim().replaceAll("\\D*", "");

                        // the contact is whichever side of the request is not the local user
                        if (id_contato.equals(PreferencesUtil.recuperarPreference(context, "id_cadastro"))) {
                            id_contato = json.getString("id_solicitado").trim().replaceAll("\\D*", "");
                        }

                            mod_contatos = new Contatos(id_contato, json.getString("link_foto"), json.getString("nick"), json.getString("men_status"), json.getString("data_online"),
                                    json.getString("online"), json.getString("fk_id_bloqueado"), json.getString("id_voz"), json.getString("id_video"),
                                    json.getString("sexo"), json.getString("interesse"), json.getString("data_nas"), json.getString("status"), json.getString("reservado"), json.getString("fcm"));

                            // Rows whose id is already in the list are skipped, so the same
                            // contact returned twice, on one page or on two, appears only once.
                            if (getId_Repetido(id_contato)) {
                            adapter_contatos.insertItem(mod_contatos);
                            }


                    }//For

                    if (Contatos_Activity.instance != null) {
                        adapter_contatos.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    Log.e("log_erro_retor_conta", "Error parsing data " + e.toString());
                    Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    radioEnviadas.setEnabled(true);
                    radioRecebidas.setEnabled(true);
                    radioContatos.setEnabled(true);
                }
                // Shared cleanup, reached after a full parse or a caught parse error but not after
                // the empty-page return above.
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }


                radioEnviadas.setEnabled(true);
                radioRecebidas.setEnabled(true);
                radioContatos.setEnabled(true);
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or server failure clears buscando and re-enables the tabs
                        // without changing carrega, so a later scroll can retry the same page.
                        buscando = false;

                        if (pg.getVisibility() != View.GONE) {
                            pg.setVisibility(View.GONE);
                        }
                        radioEnviadas.setEnabled(true);
                        radioRecebidas.setEnabled(true);
                        radioContatos.setEnabled(true);
                        // The toast and spinner reset are skipped once instance has been cleared
                        // by onDestroy or Sair.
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
                // Paging: fetch entries older than the last one already shown
                Map<String, String> params = new Hashtable<>();
                // Used when the list is empty, so the first request sends a value that sorts after
                // any real timestamp written in this form.
                String ultimaData = "9999-99-99 99:99:99";

                if (adapter_contatos.getItemCount() > 0) {
                    // The last row's online date becomes the paging key. Note that this also
                    // overwrites the shared mod_contatos field.
                    mod_contatos = (Contatos) adapter_contatos.getItem(adapter_contatos.getItemCount() - 1);
                    ultimaData = mod_contatos.getData_Online().trim();
                }
                params.put("data", ultimaData);
                params.put("limit", String.valueOf(Limit));
                params.put("id_cadastro", Id_local.trim());
                Log.e("data : ", ultimaData);
                return params;
            }
        };
        // Adding request to request queue
        if (instance != null) {
            CustomApplication.getInstance().addToRequestQueue(postRequest, "volley_contatos");
        }

    }


    /**
     * Same paging pattern for sent requests. The row id comes from "id_solicitado", the date key
     * is "data_solicitacao", and rows are appended without checking for duplicates.
     */
    private void Retorno_Solicitacoes_Enviadas() {

        if (pg.getVisibility() != View.VISIBLE) {
            pg.setVisibility(View.VISIBLE);
        }
        buscando = true;
        postRequest = new StringRequest(Request.Method.POST, Urls.url_retorno_solicitacoes_enviadas, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {

                if (pg.getVisibility() != View.GONE) {
                    pg.setVisibility(View.GONE);
                }
                buscando = false;


                try {

                    jArray = new JSONArray(response);

                    if (jArray.length() < Limit) {
                        carrega = false;
                    }

                    if (jArray.length() == 0) {
                        carrega = false;
                        radioEnviadas.setEnabled(true);
                        radioRecebidas.setEnabled(true);
                        radioContatos.setEnabled(true);

                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        return;
                    }
                    Log.e("JSON", "json " + jArray.toString());
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json = jArray.getJSONObject(i);


                        // Uses the ten-argument Contatos constructor, since request rows carry no
                        // online, block or reserved fields.
                        mod_solicitacoes_enviadas = new Contatos(json.getString("id_solicitado").trim().replaceAll("\\D*", ""), json.getString("link_foto"), json.getString("nick"), json.getString("men_status"), json.getString("data_solicitacao"),
                                json.getString("sexo"), json.getString("interesse"), json.getString("data_nas"), json.getString("status"), json.getString("fcm"));


                        adapter_solicitacoes_enviadas.insertItem(mod_solicitacoes_enviadas);

                    }//For
                    if (Contatos_Activity.instance != null) {
                        adapter_solicitacoes_enviadas.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    Log.e("log_erro_retor_soli1", "Error parsing data " + e.toString());
                    Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    radioEnviadas.setEnabled(true);
                    radioRecebidas.setEnabled(true);
                    radioContatos.setEnabled(true);
                }
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }


                radioEnviadas.setEnabled(true);
                radioRecebidas.setEnabled(true);
                radioContatos.setEnabled(true);
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        buscando = false;

                        if (pg.getVisibility() != View.GONE) {
                            pg.setVisibility(View.GONE);
                        }

                        radioEnviadas.setEnabled(true);
                        radioRecebidas.setEnabled(true);
                        radioContatos.setEnabled(true);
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
                String ultimaData = "9999-99-99 99:99:99";

                // Pages by the request date of the last sent request shown, not by an online date.
                if (adapter_solicitacoes_enviadas.getItemCount() > 0) {
                    mod_solicitacoes_enviadas = (Contatos) adapter_solicitacoes_enviadas.getItem(adapter_solicitacoes_enviadas.getItemCount() - 1);
                    ultimaData = mod_solicitacoes_enviadas.getData_Solicitacao().trim();
                }
                params.put("data", ultimaData);
                params.put("limit", String.valueOf(Limit));
                params.put("id_cadastro", Id_local.trim());
                Log.e("data : ", ultimaData);
                return params;
            }
        };
        // Adding request to request queue
        if (instance != null) {
            // Queued under the sent-requests tag, which the other tabs' listeners and
            // CarregaRecicleView cancel.
            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_Solicitacoes_env");
        }


    }

    /**
     * Same paging pattern for received requests, with the row id taken from "id_solicitante".
     */
    private void Retorno_Solicitacoes_Recebidas() {
        if (pg.getVisibility() != View.VISIBLE) {
            pg.setVisibility(View.VISIBLE);
        }
        buscando = true;
        postRequest = new StringRequest(Request.Method.POST, Urls.url_retorno_solicitacoes_recebidas, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {

                if (pg.getVisibility() != View.GONE) {
                    pg.setVisibility(View.GONE);
                }
                buscando = false;


                try {

                    jArray = new JSONArray(response);

                    if (jArray.length() < Limit) {
                        carrega = false;
                    }

                    if (jArray.length() == 0) {
                        carrega = false;
                        radioEnviadas.setEnabled(true);
                        radioRecebidas.setEnabled(true);
                        radioContatos.setEnabled(true);
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        return;
                    }
                    Log.e("JSON", "json " + jArray.toString());
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json = jArray.getJSONObject(i);


                        mod_solicitacoes_recebidas = new Contatos(json.getString("id_solicitante").trim().replaceAll("\\D*", ""), json.getString("link_foto"), json.getString("nick"), json.getString("men_status"), json.getString("data_solicitacao"),
                                json.getString("sexo"), json.getString("interesse"), json.getString("data_nas"), json.getString("status"), json.getString("fcm"));

                        adapter_solicitacoes_recebidas.insertItem(mod_solicitacoes_recebidas);

                    }//For

                    // Unlike the other two handlers, this notify runs without checking instance.
                    adapter_solicitacoes_recebidas.notifyDataSetChanged();

                } catch (JSONException e) {
                    Log.e("log_erro_retor_soli2", "Error parsing data " + e.toString());
                    Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    radioEnviadas.setEnabled(true);
                    radioRecebidas.setEnabled(true);
                    radioContatos.setEnabled(true);
                }
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                radioEnviadas.setEnabled(true);
                radioRecebidas.setEnabled(true);
                radioContatos.setEnabled(true);
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        buscando = false;

                        if (pg.getVisibility() != View.GONE) {
                            pg.setVisibility(View.GONE);
                        }

                        radioEnviadas.setEnabled(true);
                        radioRecebidas.setEnabled(true);
                        radioContatos.setEnabled(true);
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
                String ultimaData = "9999-99-99 99:99:99";
                // Pages by the request date of the last received request shown.
                if (adapter_solicitacoes_recebidas.getItemCount() > 0) {
                    mod_solicitacoes_recebidas = (Contatos) adapter_solicitacoes_recebidas.getItem(adapter_solicitacoes_recebidas.getItemCount() - 1);
                    ultimaData = mod_solicitacoes_recebidas.getData_Solicitacao().trim();
                }
                params.put("data", ultimaData);
                params.put("limit", String.valueOf(Limit));
                params.put("id_cadastro", Id_local.trim());

                return params;
            }
        };
        // Adding request to request queue
        if (instance != null) {
            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_Solicitacoes_rec");
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_contatos, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Every item, known or not, returns true, so the menu event always counts as handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i = null;
        switch (item.getItemId()) {
            // Reloads the current tab from page one, just as pull-to-refresh does.
            case R.id.recarregar:
                CarregaRecicleView();
                break;

            // The three blocked-list items open the same activity, and the "tipo" extra ("chat",
            // "video" or "voz") says which list to show.
            case R.id.bloqueados_reservado:

                i = new Intent(this, Bloqueados_Reservados_Activity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("tipo", "chat");
                startActivity(i);

                break;
            case R.id.bloqueados_video:

                i = new Intent(this, Bloqueados_Reservados_Activity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("tipo", "video");
                startActivity(i);
                break;
            case R.id.bloqueados_voz:

                i = new Intent(this, Bloqueados_Reservados_Activity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("tipo", "voz");
                startActivity(i);
                break;

            case R.id.action_ajuda:

                new AlertaDialog().DialogAlerta(Contatos_Activity.this, getString(R.string.ajuda), getString(R.string.ajuda_contato), getString(R.string.ok));
                break;

            // The toolbar's up arrow and the back button both start Home_Activity and finish this
            // one.
            case android.R.id.home:

                i = new Intent(this, Home_Activity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();

                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Starts a thread that at once posts back to the UI thread. The snackbar appears only while
     * instance is set, and its action runs VerificaStatus.
     */
    public void alertaInternet() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Contatos_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Contatos_Activity.instance != null) {
                            SnackBar.SnackAction(Contatos_Activity.this, coordinatorLayout, getString(R.string.erroConexao), getString(R.string.verificar_conexao), VerificaStatus());
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Builds the snackbar action: it starts the system Wi-Fi picker through its intent action, and
     * any exception from startActivity is ignored.
     */
    public Runnable VerificaStatus() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    Intent dialogIntent = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
                    startActivity(dialogIntent);
                } catch (Exception e) {
                }

            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is paused in onStop and resumed here. adView_1 is created in adsense during
        // onCreate, so it exists before these callbacks run.
        adView_1.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        adView_1.pause();
    }


    @Override
    protected void onDestroy() {

        // Cancels all three tab tags so that no response handler runs after the activity is gone.
        CustomApplication.getInstance().cancelPendingRequests("volley_contatos");
        CustomApplication.getInstance().cancelPendingRequests("Volley_Solicitacoes_env");
        CustomApplication.getInstance().cancelPendingRequests("Volley_Solicitacoes_rec");

        adView_1.destroy();
        Contatos_Activity.instance = null;
        if (datasource != null) {
            datasource.close();
        }
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    /**
     * Initializes Mobile Ads, builds a banner view, adds it to linear_anuncio and loads an ad. It
     * must run after linear_anuncio is found in onCreate.
     */
    private void adsense() {
        MobileAds.initialize(Contatos_Activity.this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adView_1 = new AdView(this);
        adView_1.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adView_1.setAdSize(AdSize.BANNER);
        linear_anuncio.addView(adView_1);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView_1.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {

        Intent i = new Intent(this, Home_Activity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    /**
     * For each contact row with this id, stores the text "null" in the block field named by funcao
     * ("chat", "voz" or "video"). Any other funcao changes nothing, and exceptions are ignored.
     */
    public static void AtualizaMenu_Contatos(String Id, String funcao) {
        for (int i = 0; i < adapter_contatos.getItemCount(); i++) {
            if (Adapter_Contatos_RecicleView.modelList.get(i).getId_Contato().trim().equals(Id.trim())) {
                try {
                    if (funcao.equals("chat")) {
                        Adapter_Contatos_RecicleView.modelList.get(i).setBloqueado_Chat("null");
                    } else if (funcao.equals("voz")) {
                        Adapter_Contatos_RecicleView.modelList.get(i).setBloqueado_Voz("null");
                    } else if (funcao.equals("video")) {
                        Adapter_Contatos_RecicleView.modelList.get(i).setBloqueado_Video("null");
                    }
                } catch (Exception | OutOfMemoryError e) {
                }
            }
        }


    }

    /**
     * Removes every received-request row with this id. Decrementing i after a removal makes the
     * loop recheck the same index, which now holds the next row. For example, removing index 2 of
     * 5 moves the old index 3 to 2.
     */
    public static void aceita_Contatos(String Id) {
        for (int i = 0; i < adapter_solicitacoes_recebidas.getItemCount(); i++) {
            if (Adapter_Solicitacoes_Recebidas_RecicleView.modelList.get(i).getId_Contato().trim().equals(Id.trim())) {
                try {
                    adapter_solicitacoes_recebidas.removerItem(i);
                    i--;
                } catch (Exception | OutOfMemoryError e) {
                }
            }
        }
    }

    /**
     * Marks each contact row with this id as offline, then rebuilds it from its own getters as a
     * new Contatos and puts it back in the same place.
     */
    public static void setOffLine(String id) {
        Log.e("setOffLine: ", id);
        for (int i = 0; i < adapter_contatos.getItemCount(); i++) {

            if (Adapter_Contatos_RecicleView.modelList.get(i).getId_Contato().trim().equals(id.trim())) {

                try {
                    Adapter_Contatos_RecicleView.modelList.get(i).setOffLine("off");
                    String nick = Adapter_Contatos_RecicleView.modelList.get(i).getNick();
                    String dataOnline = Adapter_Contatos_RecicleView.modelList.get(i).getData_Online();
                    String img = Adapter_Contatos_RecicleView.modelList.get(i).getLink();
                    String sexo = Adapter_Contatos_RecicleView.modelList.get(i).getSexo();
                    String interesse = Adapter_Contatos_RecicleView.modelList.get(i).getInteresse();
                    String idade = Adapter_Contatos_RecicleView.modelList.get(i).getData_nas();
                    String idContato = Adapter_Contatos_RecicleView.modelList.get(i).getId_Contato();
                    String status = Adapter_Contatos_RecicleView.modelList.get(i).getStatus();
                    String online = Adapter_Contatos_RecicleView.modelList.get(i).getOnline();
                    String funcChat = Adapter_Contatos_RecicleView.modelList.get(i).getBloqueado_Chat();
                    String funcVoz = Adapter_Contatos_RecicleView.modelList.get(i).getBloqueado_Voz();
                    String funcVideo = Adapter_Contatos_RecicleView.modelList.get(i).getBloqueado_Video();
                    String reservado = Adapter_Contatos_RecicleView.modelList.get(i).getReservado();
                    String statusPerfil = Adapter_Contatos_RecicleView.modelList.get(i).getStatus_Perfil();
                    String fcm = Adapter_Contatos_RecicleView.modelList.get(i).getFcm();
                    // The fields go into the fifteen-argument constructor in the same order the
                    // contacts response parser uses.
                    mod_contatos = new Contatos(idContato, img, nick, status, dataOnline, online, funcChat, funcVoz, funcVideo, sexo, interesse, idade, statusPerfil, reservado, fcm);

                    // replace the item so the adapter redraws it as offline
                    adapter_contatos.removerItem(i);

                    // Inserting at i keeps the row at its old position and the item count
                    // unchanged, so the loop goes on correctly to the next index.
                    adapter_contatos.insertItemPosition(i, mod_contatos);

                } catch (Exception e) {
                }
            }
        }

    }

}
