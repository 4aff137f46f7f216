/*
 * Shows a list of partner apps loaded from a server. onCreate binds the views and stores itself in
 * the static fields `activity`, `instance` and `context`, then adds a banner ad.
 * CarregaRecicleView then installs an empty adapter, and carregaParceiros POSTs this app's package
 * name with Volley. The response listener parses a JSON array into Parceiros items and inserts
 * them into the adapter. The static `instance` field acts as a liveness flag: Sair and onDestroy
 * null it, and the code checks it before notifying the adapter, showing the error toast and
 * queuing the request. Every request carries the tag "Volley_online", so reload and destroy can
 * cancel a pending load first.
 */
package calvitia.spicychat;

import Classes.diversas.adapter.Adapter_Parceiros_RecicleView;
import Classes.diversas.model.Parceiros;
import Classes.diversas.util.SnackBar;
import Classes.diversas.util.Urls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parceiros_Activity extends AppCompatActivity {

    public static Adapter_Parceiros_RecicleView adapter;
    public static Parceiros_Activity instance;
    /**
     * Bound to the main looper, so runnables posted through runOnUI run on the UI thread whatever
     * thread calls it.
     */
    public static Handler UIHandler = new Handler(Looper.getMainLooper());

    private Toolbar toolbar;
    private static RecyclerView recyclerView;
    private static LinearLayoutManager layoutManager;
    private JSONArray jArray;
    SearchView sv;
    private static CoordinatorLayout coordinatorLayout;
    static Activity activity;
    static Context context;
    private static LinearLayout linear_anuncio;
    private static AdView adView_1;
    private ImageLoader imageLoader;
    public static Parceiros md;
    static ProgressBar pg;
    public static String pacote = "calvitia.spicychat";
    static StringRequest postRequest;

    /**
     * Only queues the runnable and returns; it runs later on the main thread.
     */
    public static void runOnUI(Runnable runnable) {
        UIHandler.post(runnable);
    }

    /**
     * Clears `instance` before finishing so that any late response skips the adapter update;
     * requires onCreate to have set `activity`.
     */
    public static void Sair() {
        instance = null;
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_online);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_online);
        pg = (ProgressBar)findViewById(R.id.toolbar_progress_bar);

        activity = this;
        instance = this;
        context = this;
        // Any exception here is swallowed, so imageLoader stays null and is passed to the adapter
        // as null.
        try {
            imageLoader = ((CustomApplication)getApplication()).getImageLoader();
        } catch (Exception e) {
        }

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);

        linear_anuncio = (LinearLayout)findViewById(R.id.linerAnuncio);
        // Must follow the linear_anuncio lookup, because adsense adds the AdView into that layout.
        adsense();

        toolbar.setSubtitle(getString(R.string.aplicativos_parceiros));
        // getSupportActionBar on the next line returns the toolbar only after this call has
        // registered it.
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        CarregaRecicleView();
    }

    /**
     * Runs on create and on every reload: it builds a fresh layout manager and an empty adapter,
     * swaps it in while dropping old views, then starts the network load.
     */
    private void CarregaRecicleView() {
        layoutManager = new LinearLayoutManager(Parceiros_Activity.this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new Adapter_Parceiros_RecicleView(this,new ArrayList<Parceiros>(0),activity,imageLoader);
        // Empties the adapter class's static modelList so a reload starts with no items from the
        // previous load.
        Adapter_Parceiros_RecicleView.modelList.clear();
        recyclerView.swapAdapter(adapter, true);

        carregaParceiros();
    }

    private void carregaParceiros() {
        // The bar stays visible until one of the two listeners hides it.
        if (pg.getVisibility() != View.VISIBLE) {
            pg.setVisibility(View.VISIBLE);
        }

        postRequest = new StringRequest(Request.Method.POST, Urls.url_retorno_parceiros,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        if (pg.getVisibility() != View.GONE) {
                            pg.setVisibility(View.GONE);
                        }
                        try {
                            jArray =  new JSONArray(response);
                            // An empty array returns early, so the list stays empty and
                            // notifyDataSetChanged is skipped.
                            if (jArray.length() == 0) {
                                return;
                            } else {
                                for(int i=0; i < jArray.length(); i++){
                                    JSONObject json_data = jArray.getJSONObject(i);

                                    String id_sem_espaco, app, desc, cliques, link, link_painel,package_app;

                                    id_sem_espaco = json_data.getString("id");
                                    id_sem_espaco = id_sem_espaco.trim();
                                    // Removes every non-digit character; for example " 12a3 "
                                    // becomes "12a3" after trim and then "123".
                                    id_sem_espaco = id_sem_espaco.replaceAll("\\D*","");

                                    app = json_data.getString("app");
                                    desc = json_data.getString("descricao");
                                    cliques = json_data.getString("cliques");
                                    package_app = json_data.getString("pacote");
                                    link = json_data.getString("link");
                                    link_painel = json_data.getString("link_painel");

                                    // `md` is static and ends up holding only the last parsed
                                    // item.
                                    md = new Parceiros(id_sem_espaco,app,desc,cliques,package_app,link,link_painel);
                                    adapter.insertItem(md);
                                }
                            }
                        } catch (JSONException e) {
                            // A missing key or a bad element stops the loop here; items inserted
                            // before that element stay in the adapter.
                            Log.e("log_erro_retor_parc", "Error parsing data "+e.toString());
                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                        }
                        // Rows are refreshed only while the activity is still alive; after Sair or
                        // onDestroy the inserted items are not shown.
                        if (instance != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures that arrive after the activity is gone are ignored silently.
                        if (instance != null) {
                            if (pg.getVisibility() != View.GONE) {
                                pg.setVisibility(View.GONE);
                            }
                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                // Sent as the form field "pacote"; Hashtable rejects null values, which the
                // constant `pacote` never is.
                Map<String, String>  params = new Hashtable<String, String>();
                params.put("pacote", pacote);
                return params;
            }

        };

        // The tag lets the reload action and onDestroy cancel this request with
        // cancelPendingRequests.
        if (instance != null) {
            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_online");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_online, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;

            case R.id.recarregar:
                // Cancelling first keeps a pending response from inserting items into the adapter
                // that is about to be replaced.
                CustomApplication.getInstance().cancelPendingRequests("Volley_online");
                CarregaRecicleView();
                break;
        }
        // Returns true for every item, including unknown ids, so the menu event is always
        // consumed.
        return true;
    }

    // Alerta de falha de Conexão.
    public void alertaInternet(){
        // The background thread only posts back to the UI thread, where a snackbar offers the
        // action built by VerificaStatus.
        Thread thread = new Thread( new Runnable() {

            @Override
            public void run() {
                Parceiros_Activity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (instance != null) {
                            SnackBar.SnackAction(Parceiros_Activity.this, coordinatorLayout, getString(R.string.erroConexao),
                                    getString(R.string.verificar_conexao), VerificaStatus());
                        }
                    }
                });

            }
        });
        thread.start();
    }

    /**
     * The returned runnable opens the system Wi-Fi picker; any failure to start it, such as no
     * matching activity, is swallowed.
     */
    public Runnable VerificaStatus(){

        return new Runnable(){

            @Override
            public void run() {
                try{
                    Intent myIntent = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
                    startActivity(myIntent);
                }
                catch(Exception e){
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adView_1 is created by adsense in onCreate, so it is non-null by the time onResume runs.
        adView_1.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        adView_1.pause();
    }

    // Libera memoria.
    @Override
    protected void onDestroy() {
        // Cancels the pending load and clears `instance` before teardown, so late callbacks skip
        // their UI work.
        CustomApplication.getInstance().cancelPendingRequests("Volley_online");
        adView_1.destroy();
        instance = null;
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    private void adsense() {
        MobileAds.initialize(this, "YOUR_BANNER_AD_UNIT_ID");
        adView_1 = new AdView(this);
        adView_1.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adView_1.setAdSize(AdSize.BANNER);
        linear_anuncio.addView(adView_1);
        AdRequest adRequest_1 = new AdRequest.Builder().build();
        adView_1.loadAd(adRequest_1);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly, which skips the default back handling.
        finish();
    }
}
