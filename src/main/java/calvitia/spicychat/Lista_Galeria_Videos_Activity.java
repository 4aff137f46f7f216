/*
 * Shows a paged, single-column list of videos for a chat room, fetched from a server by Volley
 * POST requests and appended into a RecyclerView adapter. onCreate reads the room title and works
 * out the Sexo filter from the stored "nome_sala" preference, then Inicio resets the adapter and
 * scroll listener and sends the first-page request. Scrolling to the end calls
 * Buscar_Videos_Antigas, which asks for entries older than the last loaded id. Two flags gate
 * paging: buscando blocks overlapping requests, and carrega turns off once a page returns fewer
 * than 30 entries. Static fields such as instance, context, Sexo and id_mensagem_menor are shared
 * between the request callbacks and static helpers, and a banner and an interstitial ad are loaded
 * alongside the list.
 */
package calvitia.spicychat;

import Classes.diversas.adapter.CustomAdapter_Galeria_Videos_RecicleView;
import Classes.diversas.model.Lista_Imagens;
import Classes.diversas.util.EndlessScrollListener_RecicleView;
import Classes.diversas.util.PreferencesUtil;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Lista_Galeria_Videos_Activity extends AppCompatActivity {
    /**
     * Set in onCreate and cleared in onDestroy and Sair. Request enqueueing, the no-connection
     * snackbar and the interstitial's show all check it for null, so they do nothing once the
     * screen is gone.
     */
    public static Lista_Galeria_Videos_Activity instance;
    /**
     * Scratch holder reused for each item built from JSON and, in the older-page parameters, for
     * the adapter's last item.
     */
    public static Lista_Imagens lis;
    /**
     * Bound to the main looper so runOnUI can post work to the UI thread from any thread.
     */
    public static Handler UIHandler = new Handler(Looper.getMainLooper());
    static String Nome_Sala;
    /**
     * Cursor for older pages. After each parsed page it holds the digits of that page's last id.
     * The starting "1000000" is sent only if the adapter is empty when an older page is requested.
     */
    static String id_mensagem_menor = "1000000";
    private static RecyclerView recyclerView;
    private static JSONArray jArray;


    public static void runOnUI(Runnable runnable) {
        UIHandler.post(runnable);
    }

    ProgressBar pg;
    private ImageLoader imageLoader;
    /**
     * True while a request is in flight. onLoadMore returns early while it is set, and both the
     * success and the error callbacks clear it.
     */
    private Boolean buscando = false;
    /**
     * Cleared when a page brings fewer than 30 entries, which stops paging until Inicio sets it
     * true again.
     */
    boolean carrega = true;
    static StringRequest postRequest;
    static StringRequest postRequest2;
    static Handler handler2;
    static TimerTask myTimerTask2;
    static Timer timer2;
    private static AdView adView_1;
    private static AdRequest adRequest;
    private static LinearLayout linear_anuncio;
    private static InterstitialAd interstitial;

    /**
     * Static so other code can close this screen. It relies on activity having been set in
     * onCreate.
     */
    public static void Sair() {

        instance = null;
        activity.finish();
    }

    static Activity activity;

    private CoordinatorLayout coordinatorLayout;
    static Context context;
    private CustomAdapter_Galeria_Videos_RecicleView adapter;
    private EndlessScrollListener_RecicleView scrollListener;
    private Toolbar toolbar;
    String UF = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_imagens);
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setTitle(getString(R.string.app_name));
        pg = (ProgressBar) findViewById(R.id.toolbar_progress_bar);
        recyclerView =  (RecyclerView)findViewById(R.id.recycler_view_imagens);
        buscando = false;
        activity = this;
        instance = this;
        context = this;
        // If the application cast or lookup throws, the exception is swallowed and imageLoader
        // stays null, and that null is what Inicio hands to the adapter.
        try {
            this.imageLoader = ((CustomApplication) activity.getApplication()).getImageLoader();
        } catch (Exception e) {

        }
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
        linear_anuncio = (LinearLayout) findViewById(R.id.linerAnuncio);

        // Must run after linear_anuncio is looked up, because the banner is added to that layout.
        adsense();
        Nome_Sala = getIntent().getStringExtra("nome_sala");
        toolbar.setTitle(Nome_Sala);
        toolbar.setSubtitle(getString(R.string.videos_enviadas));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        // When the "uf" preference is unset, UF becomes empty, so the checks below reduce to
        // comparing the room with plain "8" or "9".
        if(PreferencesUtil.recuperarPreference(context, "uf") != null){
            UF = PreferencesUtil.recuperarPreference(context, "uf");
        }else{
            UF ="";
        }
        // The room id picks the filter: "8" or "8"+UF gives "2", "9" or "9"+UF gives "1", and any
        // other room gives "3". For example, with UF "SP" the room "8SP" gives "2".
        if(PreferencesUtil.recuperarPreference(context, "nome_sala").equals("8") || PreferencesUtil.recuperarPreference(context, "nome_sala").equals("8"+UF)){// feminino
            Sexo = "2";
        }else if(PreferencesUtil.recuperarPreference(context, "nome_sala").equals("9") || PreferencesUtil.recuperarPreference(context, "nome_sala").equals("9"+UF)){// masculino
            Sexo = "1";
        }else{
            Sexo = "3";
        }
        // Inicio sends the first request using the Sexo just chosen.
        Inicio();
        Anuncio();
    }

    /**
     * Rebuilds the list from scratch. It runs from onCreate and again whenever a filter menu item
     * changes Sexo. Cancelling the "Volley_l_imagem" tag first means responses still pending for
     * the old filter are dropped instead of being appended to the new adapter.
     */
    private void Inicio() {
        GridLayoutManager LayoutManager = new GridLayoutManager(Lista_Galeria_Videos_Activity.this, 1);
        recyclerView.setLayoutManager(LayoutManager);
        CustomApplication.getInstance().cancelPendingRequests("Volley_l_imagem");
        buscando = false;
        // A fresh adapter with an empty list each time. swapAdapter with true recycles the views
        // of the old adapter.
        adapter = new CustomAdapter_Galeria_Videos_RecicleView(this, new ArrayList<Lista_Imagens>(0), activity, imageLoader);
        carrega = true;
        adapter.modelList.clear();
        recyclerView.swapAdapter(adapter, true);
        // The previous listener is removed first; otherwise both listeners would fire onLoadMore
        // and each would start an older-page request.
        if (scrollListener != null)
            recyclerView.removeOnScrollListener(scrollListener);
        scrollListener = new EndlessScrollListener_RecicleView() {//endles_scronView

            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // page and totalItemsCount are not used. The cursor comes from the adapter's last
                // item when the request is built.
                if (carrega) {
                    if (buscando)
                        return;
                    Lista_Galeria_Videos_Activity.this.Buscar_Videos_Antigas();
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        // With no connection, no request is sent and only the snackbar is shown.
        if (VerificaConexao.testeConexao(Lista_Galeria_Videos_Activity.this)) {
            Buscar_Videos();
        } else {
            alertaInternet();
        }
    }

    /**
     * Filter value sent as "sexo": the masculino menu item sets "1", feminino sets "2", and todas
     * sets "3".
     */
    private static String Sexo = "3";

    /**
     * Fetches the first page. Older pages go through Buscar_Videos_Antigas, whose own endpoint
     * takes an id cursor.
     */
    private void Buscar_Videos() {
        if (pg.getVisibility() != View.VISIBLE)
            pg.setVisibility(View.VISIBLE);
        buscando = true;
        postRequest = new StringRequest(Request.Method.POST, Urls.url_retorno_galeria_videos,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (pg.getVisibility() != View.GONE)
                            pg.setVisibility(View.GONE);
                        buscando = false;
                        try {
                            jArray = new JSONArray(response);
                            // Fewer than 30 entries marks the last page. For example, 12 entries
                            // set carrega false, while exactly 30 keep it true so scrolling can
                            // load more.
                            if (jArray.length() < 30) {
                                carrega = false;
                            }
                            // An empty first page on an empty adapter inserts one placeholder item
                            // carrying the sem_video text, with a final argument of 1 where real
                            // entries use 0.
                            if (jArray.length() == 0) {
                                carrega = false;
                                if (adapter.getItemCount() == 0) {
                                    GridLayoutManager layoutManager = new GridLayoutManager(Lista_Galeria_Videos_Activity.this, 1);
                                    recyclerView.setLayoutManager(layoutManager);
                                    lis = new Lista_Imagens("0", "0", "", "", "",
                                            "", getString(R.string.sem_video), "nao", "", 1);
                                    adapter.insertItem(lis);
                                }
                            }
                            else {
                                // The span count stays 1, the same as the layout manager set in
                                // Inicio.
                                if (jArray.length() == 1) {
                                    GridLayoutManager layoutManager = new GridLayoutManager(Lista_Galeria_Videos_Activity.this, 1);
                                    recyclerView.setLayoutManager(layoutManager);
                                }
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jObject = jArray.getJSONObject(i);
                                    // The regex removes every non-digit, so " 12a3 " becomes
                                    // "123". The cursor is overwritten on each pass, so after the
                                    // loop it holds the last entry's id.
                                    id_mensagem_menor = jObject.getString("id").trim().replaceAll("\\D*", "");
                                    lis = new Lista_Imagens(jObject.getString("id").trim().replaceAll("\\D*", ""),
                                            jObject.getString("fk_id_cadastro").trim().replaceAll("\\D*", ""),
                                            jObject.getString("nick"),
                                            jObject.getString("link_foto"),
                                            jObject.getString("status"),
                                            jObject.getString("link_arquivo"),
                                            jObject.getString("data"),
                                            jObject.getString("reser"),
                                            jObject.getString("fcm"), 0);
                                    adapter.insertItem(lis);
                                }
                                // A single full rebind after all inserts of the page.
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            Log.e("log_erro_retor_img", "Error parsing data " + e.toString());
                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (pg.getVisibility() != View.GONE)
                            pg.setVisibility(View.GONE);
                        buscando = false;
                        Toast.makeText(context, context.getString(R.string.erroSistema), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                params.put("id_sala", PreferencesUtil.recuperarPreference(context, "nome_sala").trim());
                params.put("id_cadastro", PreferencesUtil.recuperarPreference(context, "id_cadastro").trim());
                params.put("sexo", Sexo);
                return params;
            }
        };

        // The request is queued only while the screen is alive, under the tag that Inicio and
        // onDestroy cancel.
        if (instance != null) {
            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_l_imagem");
        }
    }

    /**
     * Fetches the next older page. Parsing matches Buscar_Videos, except that an empty reply adds
     * no placeholder and the layout manager is not reset.
     */
    private void Buscar_Videos_Antigas() {
        if (pg.getVisibility() != View.VISIBLE)
            pg.setVisibility(View.VISIBLE);
        buscando = true;
        postRequest2 = new StringRequest(Request.Method.POST, Urls.url_retorno_galeria_videos_antigas,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        buscando = false;
                        if (pg.getVisibility() != View.GONE)
                            pg.setVisibility(View.GONE);
                        try {
                            jArray = new JSONArray(response);
                            if (jArray.length() < 30)
                                carrega = false;

                            // An empty older page only stops paging and leaves the list unchanged.
                            if (jArray.length() == 0) {
                                carrega = false;
                            } else {
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jObject = jArray.getJSONObject(i);
                                    id_mensagem_menor = jObject.getString("id").trim().replaceAll("\\D*", "");
                                    lis = new Lista_Imagens(jObject.getString("id").trim().replaceAll("\\D*", ""),
                                            jObject.getString("fk_id_cadastro").trim().replaceAll("\\D*", ""),
                                            jObject.getString("nick"),
                                            jObject.getString("link_foto"),
                                            jObject.getString("status"),
                                            jObject.getString("link_arquivo"),
                                            jObject.getString("data"),
                                            jObject.getString("reser"),
                                            jObject.getString("fcm"), 0);
                                    adapter.insertItem(lis);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            Log.e("log_erro_retor_img", "Error parsing data " + e.toString());
                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, context.getString(R.string.erroSistema), Toast.LENGTH_SHORT).show();
                        if (pg.getVisibility() != View.GONE)
                            pg.setVisibility(View.GONE);
                        buscando = false;
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                // At send time the cursor is taken from the adapter's last item, which overrides
                // the value left by the last parse. If the adapter is empty, the previous
                // id_mensagem_menor is sent.
                if (adapter.getItemCount() > 0) {
                    lis = (Lista_Imagens) adapter.getItem(adapter.getItemCount() - 1);
                    id_mensagem_menor = lis.getId();
                }
                params.put("id_cadastro", PreferencesUtil.recuperarPreference(context, "id_cadastro").trim());
                params.put("id_sala", PreferencesUtil.recuperarPreference(context, "nome_sala").trim());
                params.put("id", id_mensagem_menor);
                params.put("sexo", Sexo);
                return params;
            }
        };
        if (instance != null) {
            CustomApplication.getInstance().addToRequestQueue(postRequest2, "Volley_l_imagem");
        }
    }

    /**
     * For rooms "8" and "9" (with or without UF), this hides action_settings and applies the same
     * Sexo rule as onCreate; other rooms reset Sexo to "3". It does not call Inicio, so only
     * requests sent afterwards use the value.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_galeria, menu);
        // The todas title is set in code, replacing whatever the menu resource gives it.
        menu.findItem(R.id.todas).setTitle("Todos Videos");
        if(PreferencesUtil.recuperarPreference(context, "nome_sala").equals("8") || PreferencesUtil.recuperarPreference(context, "nome_sala").equals("8"+UF)){// feminino
            menu.findItem(R.id.action_settings).setVisible(false);
            Sexo = "2";
        }else if(PreferencesUtil.recuperarPreference(context, "nome_sala").equals("9") || PreferencesUtil.recuperarPreference(context, "nome_sala").equals("9"+UF)){// masculino
            menu.findItem(R.id.action_settings).setVisible(false);
            Sexo = "1";
        }else{
            Sexo = "3";
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home closes the screen. Each filter item sets Sexo and calls Inicio, which cancels
        // pending requests and reloads from the first page.
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.masculino:
                Sexo="1";
                Inicio();
                break;
            case R.id.feminino:
                Sexo="2";
                Inicio();
                break;
            case R.id.todas:
                Sexo="3";
                Inicio();
                break;
        }

        // Returns true for every id, so even unhandled items are reported as consumed and never
        // reach super.
        return true;
    }
    /**
     * The thread only posts back to the UI thread, where the snackbar is shown with VerificaStatus
     * as its action if the screen still exists.
     */
    public void alertaInternet() {


        new Thread(new Runnable() {
            public void run() {

                runOnUiThread(new Runnable() {
                    public void run() {
                        if (instance != null) {
                            SnackBar.SnackAction(Lista_Galeria_Videos_Activity.this, coordinatorLayout, getString(R.string.erroConexao), getString(R.string.verificar_conexao),
                                    VerificaStatus());

                        }
                    }
                });

            }
        }).start();


    }


    /**
     * Builds the snackbar action: it starts the Wi-Fi picker through its intent action, and if no
     * activity handles that intent the exception is swallowed.
     */
    public Runnable VerificaStatus() {

        Runnable runnable1 = new Runnable() {
            @Override
            public void run() {
                try {
                    startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));
                } catch (Exception error) {
                }
            }
        };
        return runnable1;
    }

    /**
     * adView_1 is created by adsense during onCreate, so it exists before onResume, onStop and
     * onDestroy use it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        adView_1.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        adView_1.pause();
    }
    @Override
    protected void onDestroy() {
        // Cancelling the tagged requests and clearing instance keeps late callbacks and new
        // enqueues from acting on this destroyed screen.
        CustomApplication.getInstance().cancelPendingRequests("Volley_l_imagem");
        adView_1.destroy();
        instance = null;
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();

    }


    /**
     * Initialises the Mobile Ads SDK, then creates a banner of standard size, adds it to
     * linear_anuncio and starts loading it.
     */
    private void adsense() {
        MobileAds.initialize(this, "ca-app-pub-0000000000000000/0000000000");
        adView_1 = new AdView(this);
        adView_1.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView_1.setAdSize(AdSize.BANNER);
        linear_anuncio.addView(adView_1);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        adView_1.loadAd(adRequest2);
    }


    @Override
    public void onBackPressed() {
        finish();
    }
    /**
     * Loads a full-screen ad and shows it as soon as it arrives, but only if the screen is still
     * alive. Any exception from show is caught and printed, and the other callbacks only log.
     */
    public void Anuncio() {//anuncio fullscren

        MobileAds.initialize(this, "ca-app-pub-0000000000000000/1111111111");
        interstitial = new InterstitialAd(this);

        interstitial.setAdUnitId("ca-app-pub-0000000000000000/1111111111");

        adRequest = new AdRequest.Builder().build();
        interstitial.setAdListener(new AdListener() {

            @Override

            public void onAdLoaded() {

                Log.i("Script", "onAdLoaded()");
                try {
                    if (instance != null) {
                        interstitial.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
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

        interstitial.loadAd(adRequest);

    }

}
