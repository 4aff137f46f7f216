/*
 * Lists the reports filed in one chat room, whose id comes from the stored "nome_sala" preference.
 * onCreate marks the window secure, wires the views and adds a banner ad. CarregaRecicleView then
 * attaches a fresh adapter, and carregaDenuncias posts the room id to the room-reports endpoint.
 * Each returned JSON object becomes a Denuncias_Na_Sala row, and the adapter receives the
 * application's shared image loader. The adapter, progress bar, request and views sit in static
 * fields so the static Sair and the Volley callbacks can reach them. Reload cancels only the
 * latest request, while onDestroy cancels everything tagged "Volley_Buscar".
 */
package calvitia.spicychat;

import Classes.diversas.adapter.Adapter_Denuncias_na_Sala_RecicleView;
import Classes.diversas.model.Denuncias_Na_Sala;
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
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Denuncias_Na_Sala_Activity extends AppCompatActivity {

    public static Handler UIHandler = new Handler(Looper.getMainLooper());
    public static void runOnUI(Runnable runnable) {
        UIHandler.post(runnable);
    }

    /**
     * Public and static, so other classes can reach the current adapter; CarregaRecicleView
     * replaces it on every load.
     */
    public static Adapter_Denuncias_na_Sala_RecicleView adapter;
    private static LinearLayoutManager layoutManager;
    private FloatingActionButton gerar;
    public static Denuncias_Na_Sala_Activity instance;
    private static RecyclerView recyclerView;
    private Toolbar toolbar;
    private static CoordinatorLayout coordinatorLayout;
    static Context context;
    public static Denuncias_Na_Sala md;
    static Activity activity;
    private JSONArray jArray;
    /**
     * Holds only the most recent request, which is the one the reload path cancels.
     */
    static StringRequest postRequest;
    static ProgressBar pg;
    private ImageLoader imageLoader;
    /**
     * Trimmed "nome_sala" preference, read by getParams when the request is sent and posted as
     * id_sala.
     */
    public static String ID_SALA;
    private static LinearLayout linear_anuncio;
    private static AdView adView_1;

    /**
     * Finishes whichever activity the static field holds, so it depends on onCreate having set
     * activity.
     */
    public static void Sair() {
        instance = null;

        activity.finish();

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bloqueado);
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // FLAG_SECURE keeps this window's content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        try {
            toolbar.setTitle(getString(R.string.app_name));
        }catch (Exception e){

        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_bloqueados);
        pg = (ProgressBar) findViewById(R.id.toolbar_progress_bar);

        gerar = (FloatingActionButton) findViewById(R.id.btProximo);
        gerar.setVisibility(View.GONE);


        activity = this;

        instance = this;

        context = this;

        // If the application object is not a CustomApplication the cast throws, the error is
        // ignored and the adapter receives a null image loader.
        try {
            imageLoader = ((CustomApplication) getApplication()).getImageLoader();
        }catch (Exception e){

        }


        ID_SALA = PreferencesUtil.recuperarPreference(context,"nome_sala").trim();
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
        linear_anuncio = (LinearLayout) findViewById(R.id.linerAnuncio);

        // adsense adds the banner to linear_anuncio, so it must run after that view is found.
        adsense();




        getIntent();


        toolbar.setSubtitle(getString(R.string.denuncias));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        CarregaRecicleView();





    }


    /**
     * Entry point for both the first load and reload. Each call builds a new layout manager and
     * adapter, clears the adapter class's static modelList and swaps the adapter in, dropping old
     * rows, then starts a new request.
     */
    private void CarregaRecicleView(){
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new Adapter_Denuncias_na_Sala_RecicleView(this, new ArrayList<Denuncias_Na_Sala>(0), activity, imageLoader);
        Adapter_Denuncias_na_Sala_RecicleView.modelList.clear();
        recyclerView.swapAdapter(adapter, true);
        carregaDenuncias();
    }

private void carregaDenuncias(){


    // The bar stays visible until one of the two listeners hides it.
    if (pg.getVisibility() != View.VISIBLE){
        pg.setVisibility(View.VISIBLE);}






    postRequest = new StringRequest(Request.Method.POST, Urls.url_retorno_denuncias_na_sala, new Response.Listener<String>() {
        @Override
        public void onResponse(final String response) {

            if (pg.getVisibility() != View.GONE){
                pg.setVisibility(View.GONE);}


            try {
                jArray  = new JSONArray(response);
                // An empty array returns before notifyDataSetChanged, leaving the cleared list
                // empty with no message.
                if (jArray.length() == 0) {

                    return;

                }else{


                    for (int i = 0; i < jArray.length(); ++i) {


                        //get the data object
                        JSONObject jobj = jArray.getJSONObject(i);

                        // The three ids are trimmed and every non-digit character is removed, so "
                        // 12a3 " becomes "123"; the other fields pass unchanged. A missing key
                        // throws JSONException and ends the loop, keeping the rows inserted before
                        // it.
                        md = new Denuncias_Na_Sala(

                                jobj.getString("id").trim().replaceAll("\\D*",""),
                                jobj.getString("id_denunciante").trim().replaceAll("\\D*",""),
                                jobj.getString("id_destino").trim().replaceAll("\\D*",""),
                                jobj.getString("nick"),
                                jobj.getString("nick_d"),
                                jobj.getString("link_foto"),
                                jobj.getString("link_d"),
                                jobj.getString("denuncia"),
                                jobj.getString("data"),
                                jobj.getString("fcm_local"),
                                jobj.getString("fcm_destino"));




                        adapter.insertItem(md);




                    }



                }


            } catch (JSONException e) {
                // Parse failures, including a missing key, are logged and reported with the
                // server-error toast.
                Log.e("log_erro_retor_salas", "Error parsing data " + e.toString());
                Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();


            }
            // Reached after a full loop or a parse failure; it refreshes every row at once unless
            // onDestroy has already cleared instance.
            if (instance != null) {
                adapter.notifyDataSetChanged();            }

        }
    },  new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            // Once onDestroy has cleared instance the failure is ignored, so no view or toast is
            // touched for a dead screen; otherwise the bar hides and the server-error toast shows.
            if (instance != null) {

                if (pg.getVisibility() != View.GONE){
                    pg.setVisibility(View.GONE);}
                Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();

            }

        }
    })
    {


        @Override
        protected Map<String, String> getParams() throws AuthFailureError
        {
            Map<String, String>  params = new Hashtable<String, String>();


            params.put("id_sala", ID_SALA);





            return params;
        }

    };
    // Tagged so onDestroy can cancel it; addToRequestQueue gives it a 20 second timeout, one retry
    // and no response caching.
    if (instance != null) {
        CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_Buscar");}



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

            // Up and back both just finish this screen.
            case android.R.id.home:
                finish();

                break;
            case R.id.recarregar:

                // Only this screen's pending load is dropped; other screens queue under the same tag.
                if (postRequest != null) {
                    postRequest.cancel();
                }
                // After the cancel, the list is rebuilt empty and a fresh request is sent.
                CarregaRecicleView();

                break;

        }
        return true;
    }






    /**
     * The background thread only posts back to the UI thread, and the snackbar appears only while
     * instance is set.
     */
    public void alertaInternet() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (instance != null) {

                            SnackBar.SnackAction(Denuncias_Na_Sala_Activity.this, coordinatorLayout, getString(R.string.erroConexao), getString(R.string.verificar_conexao), VerificaStatus());

                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The snackbar action opens the system Wi-Fi picker through its intent action.
     */
    public Runnable VerificaStatus() {
        return new Runnable() {
            public void run() {

                //ABRE PAGINA DE STATUS DA REDE
                startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));




            }
        };
    }





    @Override
    protected void onResume() {

        super.onResume();
        // adView_1 is created by adsense during onCreate, before this runs.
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
        // cancelAll with this tag drops every queued request carrying it, not only this screen's,
        // and clearing instance makes late listeners skip their UI work.
        CustomApplication.getInstance().cancelPendingRequests("Volley_Buscar");
        instance = null;
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }



    /**
     * Initialises the Mobile Ads SDK, creates a banner-sized AdView inside linear_anuncio and
     * requests an ad; the lifecycle methods above resume, pause and destroy that view.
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


    @Override
    public void onBackPressed() {

        finish();


    }
}
