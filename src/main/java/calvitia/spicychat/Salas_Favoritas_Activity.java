/*
 * Shows the signed-in user's favorite rooms as a paged list, fetched by POST through Volley and
 * appended to a shared adapter as the user scrolls. onCreate wires the views, loads a banner ad
 * and calls CarregaRecicleView, which cancels any pending request, clears the list and asks
 * carregaSalas for the first page. Each page is requested with the stored id_cadastro, the page
 * size in limit and the "entrou" value of the last row shown, so the next page continues from
 * there. The flags buscando and carrega gate the endless scroll listener, and static fields let
 * other classes reach the current instance, adapter and refresh view.
 */
package calvitia.spicychat;

import Classes.diversas.adapter.Adapter_Salas_Novas_RecicleView;
import Classes.diversas.model.Salas_Novas;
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

public class Salas_Favoritas_Activity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onCreate and cleared in onDestroy or Sair; several callbacks check it for null before
     * touching the UI.
     */
    public static Salas_Favoritas_Activity instance;
    static Activity activity;
    static Context context;
    //marca se foi feita nova busca ou não
    private Boolean buscando = false;
    private static RecyclerView recyclerView;
    private static LinearLayoutManager layoutManager;
    public static Adapter_Salas_Novas_RecicleView adapter;
    public static SwipeRefreshLayout swipeRefreshLayout;
    private static AdView adView_1;
    private static CoordinatorLayout coordinatorLayout;
    /**
     * Page size sent to the server, and also the threshold for deciding that the last page was
     * reached.
     */
    private static String limit = "20";
    private static LinearLayout linear_anuncio;
    /**
     * Holds either the last row parsed or the last adapter row read as the paging cursor; it is
     * shared between carregaSalas and its response callback.
     */
    public static Salas_Novas men;
    static String Id_local;
    private JSONArray jArray;
    private ImageLoader imageLoader;
    ProgressBar pg;
    //boolean falso não deixa carregar mais itens
    boolean carrega = true;
    /**
     * Bound to the main looper, so runnables passed to runOnUI execute on the UI thread whatever
     * thread calls it.
     */
    public static Handler UIHandler = new Handler(Looper.getMainLooper());
    static Timer timer2;
    static TimerTask myTimerTask2;
    static Handler handler2;
    private Toolbar toolbar;
    static StringRequest postRequest;


    public static void runOnUI(Runnable runnable) {
        UIHandler.post(runnable);
    }

    /**
     * Logs the user out through Diversas.Sair_Logado with the "nao" flag, then drops the static
     * instance so later callbacks stop updating this screen.
     */
    public static void Sair() {
        Diversas.Sair_Logado(activity,"nao");
        //atualiza a situacao da activity
        instance = null;
    }

    //remove uma sala da lista de salas
    public static void Excluir_Sala(String Sala_Virtual_id) {
        // Compares against the adapter's static modelList with both ids trimmed, so extra spaces
        // don't block a match; every matching row is removed, not just the first.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (Adapter_Salas_Novas_RecicleView.modelList.get(i).getId_Sala().trim().equals(Sala_Virtual_id.trim())) {
                adapter.removerItem(i);
                adapter.notifyDataSetChanged();
                Log.e("Removeu", "posição = " + String.valueOf(i));
                // Removing a row shifts later rows down one place, so the index steps back to
                // re-check position i; for rows A,B,B, removing B at 1 sets i to 0, and the loop
                // then checks the second B now at position 1.
                i--;
            }
        }
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {

        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_novas_salas);

        // Relaxes the main-thread StrictMode policy on all API levels above 9.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_novas);
        pg = (ProgressBar) findViewById(R.id.toolbar_progress_bar);
        buscando = false;

        activity = this;
        instance = this;
        context = this;

        // If the application does not supply an image loader, the exception is swallowed and the
        // adapter receives null.
        try {
            imageLoader = ((CustomApplication) getApplication()).getImageLoader();
        } catch (Exception e) {
        }

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
        linear_anuncio = (LinearLayout) findViewById(R.id.linerAnuncio);

        adsense();

        //recupera preferencias
        Id_local = PreferencesUtil.recuperarPreference(context, "id_cadastro").trim();

        toolbar.setSubtitle(getString(R.string.salas_favoritas));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Starts with an empty list; rows are added only by carregaSalas responses.
        adapter = new Adapter_Salas_Novas_RecicleView(this, new ArrayList<Salas_Novas>(0), activity, imageLoader);
        CarregaRecicleView();

    }


    /**
     * Resets the list to its first page; used on first load, on pull-to-refresh and by the reload
     * menu item.
     */
    private void CarregaRecicleView() {
        //volta a carregar novos itens
        carrega = true;
        //reseta a lista
        if (postRequest != null) postRequest.cancel();
        // The old request was cancelled just before this, so a late page from it cannot refill the
        // list being cleared here.
        Adapter_Salas_Novas_RecicleView.modelList.clear();
        // Passing true removes and recycles the current item views, so no rows from the old list
        // stay on screen.
        recyclerView.swapAdapter(adapter, true);
        carregaSalas();

        // Clearing first keeps a single endless listener attached, so repeated refreshes don't
        // stack listeners that each fire a request.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new EndlessScrollListener_RecicleView() {

            @Override
            public void onLoadMore(int page, int totalItemsCount) {

                // Loads the next page only when the last response was a full page and no request
                // is in flight; buscando goes true before the request is queued and back to false
                // in either callback.
                if (carrega && !buscando) {
                    carregaSalas();
                }
            }
        });

    }

    private void carregaSalas() {
        //mostra a barra de progresso
        if (pg.getVisibility() != View.VISIBLE)
            pg.setVisibility(View.VISIBLE);
        //seta que carregará elementos
        buscando = true;

        if ((instance != null)) {

            // Sent as the entrou cursor when the list is empty, that is, for the first page.
            String ultimoEntrou = "9999-99-99 99:99:99";
            // With rows present, the cursor becomes the trimmed Dat_Entrou of the last row, so the
            // server is asked for the rows that follow it.
            if (adapter.getItemCount() > 0) {
                men = (Salas_Novas) adapter.getItem(adapter.getItemCount() - 1);
                ultimoEntrou = men.getDat_Entrou().trim();
            }
            // Copied into a final local so the anonymous request can read it in getParams after
            // this method has returned.
            final String entrou = ultimoEntrou;

            postRequest = new StringRequest(Request.Method.POST, Urls.url_retorno_salas_favoritas,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String result) {

                            // Cleared before parsing, so scrolling can request again even if the
                            // parse below fails.
                            buscando = false;
                            if (pg.getVisibility() != View.GONE)
                                pg.setVisibility(View.GONE);

                            try {

                                // With limit 20, a page of 20 rows keeps carrega true and a page
                                // of 13 sets it false, so the scroll listener stops asking for
                                // more.
                                jArray = new JSONArray(result);
                                //se foi o ultimo item , carrega vai ficar falso e não vai mais chamar a classe para carregar itens
                                if (jArray.length() < Integer.valueOf(limit))
                                    carrega = false;
                                // An empty array ends paging and returns before
                                // notifyDataSetChanged, leaving the list as it was.
                                if (jArray.length() == 0) {
                                    carrega = false;
                                    if (swipeRefreshLayout != null)
                                        swipeRefreshLayout.setRefreshing(false);
                                    return;

                                }
                                for (int i = 0; i < jArray.length(); i++) {

                                    JSONObject json_data;
                                    json_data = jArray.getJSONObject(i);
                                    // The id has every non-digit character removed, so " 12a3 "
                                    // becomes "123"; the other fields are used as sent, and a
                                    // missing key throws JSONException, which keeps the rows
                                    // already inserted and skips the rest.
                                    men = new Salas_Novas(json_data.getString(String.valueOf("id")).trim().replaceAll("\\D*", ""), json_data.getString("id_sala"), json_data.getString("nome_sala"), json_data.getString("id_criador"), json_data.getString("nick"), json_data.getString("sexo"), json_data.getString("interesse"), json_data.getString("link_foto"), json_data.getString("data_nas"), json_data.getString("descricao"), json_data.getString("link_icone"), json_data.getString("data"), json_data.getString("com_imagem"), json_data.getString("entrou"));
                                    adapter.insertItem(men);

                                }

                            } catch (JSONException e) {
                                // A malformed response shows the server-error toast; rows parsed
                                // before the failure stay in the list.
                                Log.e("log_erro_retor_salas", "Error parsing data " + e.toString());
                                Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                                if (swipeRefreshLayout != null)
                                    swipeRefreshLayout.setRefreshing(false);
                            }
                            //notifica que os dados foram modificados
                            adapter.notifyDataSetChanged();
                            if (swipeRefreshLayout != null)
                                swipeRefreshLayout.setRefreshing(false);


                        } //onResponse

                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {
                            // The failure path also clears buscando, so a later scroll can retry
                            // the same page.
                            buscando = false;
                            if (pg.getVisibility() != View.GONE)
                                pg.setVisibility(View.GONE);

                            // The toast is shown only while an instance exists, since context may
                            // belong to a destroyed screen.
                            if (instance != null) {
                                //mostra toast de erro do servidor
                                Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                                if (swipeRefreshLayout != null)
                                    swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }
            ) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    // Sent as form parameters: the page size, the cursor and the user's
                    // registration id.
                    Map<String, String> params = new Hashtable<String, String>();

                    params.put("limit", limit);
                    params.put("entrou", entrou);
                    params.put("id_cadastro", Id_local);

                    return params;
                }
            };
            // The tag matches the one cancelled in onDestroy, so pending page requests are dropped
            // when the screen closes.
            if (instance != null)
                CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_favoritas");
        }
    }

//função para criar o menu de opções

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_denuncias, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns true for every item, including ids that no case handles.
        switch (item.getItemId()) {

            //botão apertado foi o botão Voltar, e não de alguma das opções
            case android.R.id.home:

                // Up opens Home_Activity in a new task and finishes this screen instead of popping
                // the back stack; onBackPressed does the same.
                Intent it= new Intent(this,Home_Activity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
                finish();
                break;

            case R.id.recarregar:
                refreshList();
                break;


        }

        return true;
    }


    /**
     * Shows a connection-error snackbar on the UI thread; its action runs the Wi-Fi picker
     * returned by VerificaStatus.
     */
    public void alertaInternet() {
        new Thread(new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        //garante que a activity foi criada!
                        if (instance != null) {
                            SnackBar.SnackAction(Salas_Favoritas_Activity.this, coordinatorLayout, getString(R.string.erroConexao), getString(R.string.verificar_conexao), VerificaStatus());
                        }

                    }
                });
            }
        }).start();

    }


    public Runnable VerificaStatus() {
        return new Runnable() {
            @Override
            public void run() {
                //abre a escolha de rede wifi
                try {
                    // A failure to launch the system Wi-Fi picker is ignored.
                    startActivity(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK));
                } catch (Exception e) {
                }
            }
        };
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The banner is resumed here and paused in onStop, following the screen's visible
        // lifetime.
        adView_1.resume();

    }


    @Override
    protected void onStop() {
        super.onStop(); // Always call the superclass

        adView_1.pause();
    }

    @Override
    protected void onDestroy() {
        // Uses the same tag given to addToRequestQueue, so only this screen's page requests are
        // cancelled.
        CustomApplication.getInstance().cancelPendingRequests("Volley_favoritas");

        // destroi o adsense
        adView_1.destroy();
        // Clears instance only if it still points at this activity, so a newer instance created
        // before this one is destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }


    //adsense
    private void adsense() {

        // Initializes the Mobile Ads SDK, then builds a banner, adds it to linear_anuncio and
        // requests an ad; adView_1 must exist before onResume, onStop and onDestroy use it.
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adView_1 = new AdView(this);
        adView_1.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adView_1.setAdSize(AdSize.BANNER);

        linear_anuncio.addView(adView_1);

        AdRequest adRequest1 = new AdRequest.Builder().build();
        adView_1.loadAd(adRequest1);
    }

    @Override
    public void onBackPressed() {

        Intent it= new Intent(this,Home_Activity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
        finish();

    }

    @Override
    public void onRefresh() {
        // Shows the spinner at once; the response or error callback turns it off when the first
        // page finishes.
        swipeRefreshLayout.setRefreshing(true);
        refreshList();
    }

    public void refreshList() {
        CarregaRecicleView();

    }
}
