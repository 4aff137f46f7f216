/*
 * Shows a list of moderators, fetched from a server, in a RecyclerView with a banner ad below it.
 * onCreate binds the views, reads the stored registration id, builds the ad and toolbar, then
 * CarregaRecicleView installs an empty adapter and carregaADM posts the id and fills that adapter
 * from the JSON array reply. Views, the adapter and the current instance live in static fields so
 * static helpers and the Volley callbacks can reach them. A non-null instance marks the screen as
 * alive; Sair and onDestroy clear it, and callbacks check it before touching the UI.
 */
package calvitia.spicychat;

import Classes.diversas.adapter.Adapter_Moderadores_RecicleView;
import Classes.diversas.model.Bloqueados;
import Classes.diversas.util.PreferencesUtil;
import Classes.diversas.util.SnackBar;
import Classes.diversas.util.Urls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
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

public class Moderadores_Activity extends AppCompatActivity {

    public static Moderadores_Activity instance;
    static Activity activity;
    static Context context;
    private JSONArray jArray;
    public static String ID_LOCAL;
    private Toolbar toolbar;
    private static CoordinatorLayout coordinatorLayout;
    public static Adapter_Moderadores_RecicleView adapter;
    private static LinearLayoutManager layoutManager;
    private static RecyclerView recyclerView;
    static StringRequest postRequest;
    static ProgressBar pg;
    private ImageLoader imageLoader;
    public static  Bloqueados md;
    private static AdView adView_1;
    private static LinearLayout linear_anuncio;
    /**
     * Bound to the main looper, so runOnUI can be called from any thread and the runnable still
     * runs on the UI thread.
     */
    public static Handler UIHandler = new Handler(Looper.getMainLooper());
    SearchView sv;
    public static void runOnUI(Runnable runnable) {
        UIHandler.post(runnable);
    }



    /**
     * Clearing instance before finishing makes pending callbacks that check it skip their UI work.
     */
    public static void Sair(){
        instance = null;
        if (activity != null)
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
        try {
            imageLoader = ((CustomApplication) this.getApplication()).getImageLoader();
        }catch (Exception e){
        }
        // The trimmed registration id is the only POST parameter that carregaADM sends.
        ID_LOCAL = PreferencesUtil.recuperarPreference(context,"id_cadastro").trim();


        coordinatorLayout = findViewById(R.id.main_content);
        linear_anuncio = (LinearLayout) findViewById(R.id.linerAnuncio);
        // adsense needs linear_anuncio already found, because it adds the banner to it; it also
        // creates adView_1, which onResume, onStop and onDestroy call without a null check.
        adsense();
                        toolbar.setSubtitle(getString(R.string.moderadores));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        CarregaRecicleView();
}



    private void CarregaRecicleView() {
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Each load gets a new adapter that starts with an empty list.
        adapter = new Adapter_Moderadores_RecicleView(this, new ArrayList<Bloqueados>(0), activity, imageLoader);
        // The adapter class's static modelList is cleared here, so each load starts from an empty
        // shared list.
        Adapter_Moderadores_RecicleView.modelList.clear();
        // Passing true makes the RecyclerView remove and recycle the views of the previous
        // adapter.
        recyclerView.swapAdapter(adapter, true);
        carregaADM();



    }
    private void carregaADM(){

        // The progress bar stays visible while the request is pending; both the success and error
        // listeners hide it.
        if(pg.getVisibility() != View.VISIBLE){
            pg.setVisibility(View.VISIBLE);
        }




        postRequest = new StringRequest(Request.Method.POST, Urls.url_retorno_moderadores,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String resposta) {
                        if(pg.getVisibility() != View.GONE){
                            pg.setVisibility(View.GONE);
                        }
                        try {



                            // The reply must be a JSON array of objects. An empty array returns
                            // before the notifyDataSetChanged call at the end is reached.
                            jArray = new JSONArray(resposta);
                            if (jArray.length() == 0) {
                                return;
                            }
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject obj = jArray.getJSONObject(i);


                               // Every non-digit is stripped from the id after trimming, so " 12a3
                               // " becomes "123". A missing key throws JSONException and stops the
                               // loop, but rows inserted before it stay. md ends up holding the
                               // last parsed entry.
                               md = new Bloqueados(
                                        obj.getString("id_cadastro").trim().replaceAll("\\D*",""),
                                        obj.getString("nick"),
                                        obj.getString("data"),
                                        obj.getString("link_foto"),
                                        obj.getString("sexo"),
                                        obj.getString("interesse"),
                                        obj.getString("data_nas"),
                                        obj.getString("reser"),
                                        obj.getString("fcm")
                                );
                                adapter.insertItem(md);
                            }


                        } catch (JSONException e) {
                            // After logging and the toast, control still falls through to
                            // notifyDataSetChanged, so rows parsed before the failure are shown.
                            Log.e("log_erro_retor_mode", "Error parsing data " + e.toString());
                            Toast.makeText(context,context.getString(R.string.erro_servidor),Toast.LENGTH_SHORT).show();

                        }
                        // Skips the refresh when the screen has already been closed.
                        if(Moderadores_Activity.instance != null)
                        adapter.notifyDataSetChanged();

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Nothing is touched once the activity has gone, because pg and context
                        // may already be null.
                        if(Moderadores_Activity.instance != null){
                            if(pg.getVisibility() != View.GONE){
                                pg.setVisibility(View.GONE);
                            }

                            Toast.makeText(context,context.getString(R.string.erro_servidor),Toast.LENGTH_SHORT).show();
                        }
                    }



                }) {@Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // Sent as the form body of the POST. Hashtable does not accept null values.
            Map<String, String> params = new Hashtable<String, String>();
            params.put("id_cadastro", ID_LOCAL);

            return params;
        }
        };

        // The request is tagged "Volley_online" so that reload and onDestroy can cancel it by tag.
        if(instance != null)
        CustomApplication.getInstance().addToRequestQueue(postRequest,"Volley_online");
    }









    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_online, menu);







        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Cancelling first stops an older pending reply from being delivered while the list is
            // rebuilt.
            case R.id.recarregar:
                CustomApplication.getInstance().cancelPendingRequests("Volley_online");
                CarregaRecicleView();
            break;

            // Up navigation closes the screen; every menu item ends by returning true.
            case android.R.id.home:
                finish();



        }



        return true;
    }


    /**
     * The worker thread only posts back to the UI thread. There, a snackbar is shown with an
     * action that opens Wi-Fi settings, but only while the screen is alive.
     */
    public void alertaInternet() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Moderadores_Activity.instance != null) {
                            SnackBar.SnackAction(Moderadores_Activity.this, coordinatorLayout, getString(R.string.erroConexao), getString(R.string.verificar_conexao), VerificaStatus());
                        }
                    }
                }); // run on ui thread
            }
        }).start();
    }

    /**
     * The returned runnable opens the system Wi-Fi picker. Any exception from startActivity, such
     * as no activity handling the intent, is swallowed.
     */
    public Runnable VerificaStatus() {
        Runnable r = new Runnable() {

            public void run() {

                try {
                    Moderadores_Activity.this.startActivity(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK));
                } catch (Exception e) {


                }
            }

        };


        return r;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // adView_1 was created by adsense in onCreate, which always runs before onResume.
        adView_1.resume();


    }

    @Override
    protected void onStop() {
        super.onStop();
        // The ad is paused whenever the screen stops and resumed in onResume.
        adView_1.pause();
    }

    @Override
    protected void onDestroy() {
        // Cancels tagged requests before the static views are nulled, so no callback arrives to
        // touch them afterwards.
        CustomApplication.getInstance().cancelPendingRequests("Volley_online");
         adView_1.destroy();
        instance = null;
        // The static fields are cleared only if they still belong to this activity, so a newer
        // instance that already replaced them keeps its references. instance itself is nulled
        // regardless.
        if (activity == this) {
            activity = null;
            context = null;
            coordinatorLayout = null;
            adapter = null;
            layoutManager = null;
            recyclerView = null;
            postRequest = null;
            pg = null;
            adView_1 = null;
            linear_anuncio = null;
        }
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    private void adsense() {
        // Mobile Ads is initialized before the banner view is created, sized and given its ad
        // unit.
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
         adView_1 = new AdView(this);
        adView_1.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adView_1.setAdSize(AdSize.BANNER);
        linear_anuncio.addView(adView_1);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad loads asynchronously into the banner already placed in linear_anuncio.
        adView_1.loadAd(adRequest);

    }

    @Override
    public void onBackPressed() {
        // Back closes this activity directly through finish.
        this.finish();

    }
}
