/*
 * Shows the reports returned for the stored "id_cadastro" preference as a one-column list.
 * onCreate wires the views, adds a banner ad and reads that id, then Buscar posts it to the
 * reports endpoint through the CustomApplication queue and appends each returned object to the
 * adapter. The views and the activity itself sit in static fields, so the static Sair and the
 * Volley callbacks can reach them. Requests carry the "Volley_denuncias" tag, which lets reload
 * and onDestroy cancel them before a late response fills the list.
 */
package calvitia.spicychat;

import Classes.diversas.adapter.CustomAdapter_Denuncias_RecicleView;
import Classes.diversas.model.Denuncias;
import Classes.diversas.util.Diversas;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Denuncias_Activity extends AppCompatActivity {

    /**
     * Bound to the main looper, so runnables passed to runOnUI execute on the UI thread no matter
     * which thread posts them.
     */
    public static Handler UIHandler = new Handler(Looper.getMainLooper());
    public static void runOnUI(Runnable runnable) {
        UIHandler.post(runnable);
    }

    boolean carrega = true;


    private FloatingActionButton gerar;
    /**
     * Set in onCreate and Buscar and cleared in Sair and onDestroy; callbacks test it for null to
     * tell whether the screen is still alive.
     */
    public static Denuncias_Activity instance;
    private static RecyclerView recyclerView;
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private CustomAdapter_Denuncias_RecicleView adapter;
    static Context context;
    public static Denuncias lis;
    View footer;
    static Activity activity;
    ProgressBar pg;
    private static LinearLayout linear_anuncio;
    private static AdView adView_1;
    /**
     * Calls Diversas.Sair_Logado with the stored activity and "nao", then drops the instance
     * reference so pending callbacks treat the screen as gone.
     */
    public static void Sair() {
        Diversas.Sair_Logado(activity, "nao");
        instance = null;
    }

    /**
     * Id_local holds the trimmed "id_cadastro" preference, sent as the id_local POST parameter;
     * retorno keeps the last raw response body.
     */
    static String Id_local, retorno;
    private static JSONArray jArray;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_imagens);
        // Above API 9 the main thread gets a policy that permits all operations, lifting
        // StrictMode's checks.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));

        gerar = (FloatingActionButton) findViewById(R.id.btProximo);
        gerar.setVisibility(View.INVISIBLE);

        pg = (ProgressBar) findViewById(R.id.toolbar_progress_bar);


        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_imagens);
        activity = this;
        instance = this;
        context = this;
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
        linear_anuncio = (LinearLayout) findViewById(R.id.linerAnuncio);

        adsense();

        Id_local = PreferencesUtil.recuperarPreference(context, "id_cadastro").trim();



        toolbar.setTitle(getString(R.string.denuncias));
        toolbar.setSubtitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);

        // A span count of 1 lays the items out in a single column.
        GridLayoutManager layoutManager = new GridLayoutManager(this,1);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts empty and is attached in Buscar; rows arrive only through insertItem
        // as the response is parsed.
        adapter = new CustomAdapter_Denuncias_RecicleView(this, new ArrayList<Denuncias>(0));
        Buscar();


    }




    /**
     * Resets the list and, when a connection is available, queues one POST for the reports; with
     * no connection it only shows the connection snackbar.
     */
    private void Buscar(){




            instance = this;
            // Clears the adapter class's static modelList and re-attaches the same adapter;
            // swapAdapter with true drops the views already shown, so a reload starts from an
            // empty list instead of appending to old rows.
            CustomAdapter_Denuncias_RecicleView.modelList.clear();
            recyclerView.swapAdapter(adapter, true);

        if (VerificaConexao.testeConexao(this)) {


            if (pg.getVisibility() != View.VISIBLE){
                pg.setVisibility(View.VISIBLE);}

            StringRequest postRequest = new StringRequest(Request.Method.POST, Urls.url_retorno_denuncias, new Response.Listener<String>() {
                @Override
                public void onResponse(final String response) {
                    retorno = response;

                    if (pg.getVisibility() != View.GONE){
                        pg.setVisibility(View.GONE);}

                    try {

                        jArray = new JSONArray(retorno);

                        // An empty array means there are no reports: a snackbar says so and the
                        // list stays empty.
                        if (jArray.length() == 0) {

                            SnackBar.SnackNull(context, coordinatorLayout, context.getString(R.string.nenhuma_denuncia));
                            return;

                        }else{

                            // Each element needs "mensagem" and "data"; getString throws
                            // JSONException when one is missing, ending the loop but keeping rows
                            // already inserted. For example, three objects where the second lacks
                            // "data" leave one row and show the connection alert.
                            for (int i = 0; i < jArray.length(); ++i) {

                                //get the data object
                                JSONObject jobj = jArray.getJSONObject(i);

                                lis = new Denuncias(
                                        jobj.getString("mensagem"),
                                        jobj.getString("data"));

                                adapter.insertItem(lis);

                            }
                        }
                    } catch (JSONException e) {
                        Log.e("log_erro_retor_den", "Error parsing data " + e.toString());
                        alertaInternet();
                    }

                    instance = Denuncias_Activity.this;

                }
            },  new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Timeouts, network failures and HTTP errors end here after the queue's single
                    // retry, since addToRequestQueue sets a 20 second timeout with one retry.
                    if (pg.getVisibility() != View.GONE){
                        pg.setVisibility(View.GONE);}
                    alertaInternet();

                    Toast.makeText(context, context.getString(R.string.erroSistema), Toast.LENGTH_SHORT).show();


                }
            })
            {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError
                {
                    Map<String, String>  params = new Hashtable<String, String>();
                    params.put("id_local", Id_local);

                    return params;
                }

            };
            // The tag lets onOptionsItemSelected and onDestroy cancel this request through
            // cancelPendingRequests; the queue also turns off response caching for it.
            if (instance != null){
                CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_denuncias");}



        }else{
            alertaInternet();
        }


    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_denuncias, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int id = item.getItemId();

        switch (id) {

            // Up relaunches Home_Activity with FLAG_ACTIVITY_NEW_TASK and finishes this screen,
            // the same as the back button.
            case android.R.id.home:


                    Intent intent = new Intent(this, Home_Activity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();

                break;
            case R.id.recarregar:

                // Cancelling first stops a response to the earlier request from arriving after
                // Buscar clears the list and adding its rows a second time.
                CustomApplication.getInstance().cancelPendingRequests("Volley_denuncias");
                Buscar();

                break;

        }
        return true;
    }






    /**
     * The background thread only posts back to the UI thread; the snackbar appears only while
     * instance is set, so an alert that arrives after onDestroy does nothing.
     */
    public void alertaInternet() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (instance != null) {



                            SnackBar.SnackAction(Denuncias_Activity.this, coordinatorLayout, getString(R.string.erroConexao), getString(R.string.verificar_conexao), VerificaStatus());


                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The snackbar action opens the system Wi-Fi picker; if no activity handles that intent the
     * exception is swallowed and nothing happens.
     */
    public Runnable VerificaStatus() {
        return new Runnable() {
            public void run() {

                //ABRE PAGINA DE STATUS DA REDE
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
        adView_1.resume();


    }

    @Override
    protected void onStop() {

        super.onStop();
        adView_1.pause();


    }



    @Override
    protected void onDestroy() {
        adView_1.destroy();
        CustomApplication.getInstance().cancelPendingRequests("Volley_denuncias");
        instance = null;
        // The static fields are cleared only while they still refer to this activity, so
        // destroying an older instance after a newer one has started leaves the newer one's views
        // intact.
        if (activity == this) {
            activity = null;
            context = null;
            recyclerView = null;
            linear_anuncio = null;
            adView_1 = null;
        }
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }



    /**
     * Initialises the Mobile Ads SDK, creates a banner-sized AdView, adds it to linear_anuncio and
     * requests an ad. onResume, onStop and onDestroy then resume, pause and destroy that same
     * view, and linear_anuncio must already be found when this runs.
     */
    private void adsense (){

        MobileAds.initialize(this,"ca-app-pub-0000000000000000/0000000000");

        // Create the banner and add it to the layout
        adView_1 = new AdView(this);
        adView_1.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        adView_1.setAdSize(AdSize.BANNER);
        linear_anuncio.addView(adView_1);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();

        adView_1.loadAd(adRequest);




    }

    /**
     * Back does not pop to the previous screen; it starts Home_Activity and finishes this one.
     */
    @Override
    public void onBackPressed() {


        Intent intent = new Intent(this, Home_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();


    }
}
