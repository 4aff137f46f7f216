/*
 * Shows the users blocked by the current user, either across the app or within one room, fetched
 * from a server as JSON with a Volley POST. onCreate reads the user id from preferences and the
 * room id from the launching intent, and picks one of two URLs from the "teste" extra. It then
 * sets up the toolbar and a banner ad. CarregaRecicleView installs a fresh empty adapter, and
 * carregaBloqueados fills it from the response. The static instance field marks whether the
 * activity is alive: the callbacks and the queueing step check it, and onDestroy clears it along
 * with the tagged pending requests.
 */
package calvitia.spicychat;

import Classes.diversas.adapter.Adapter_Bloqueados_RecicleView;
import Classes.diversas.model.Bloqueados;
import Classes.diversas.util.PreferencesUtil;
import Classes.diversas.util.Urls;

import android.annotation.SuppressLint;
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

public class Bloqueados_Activity extends AppCompatActivity {

    /**
     * Static handle that Sair uses to finish this activity from outside; it is set in onCreate.
     */
    public static Activity activity= null;
    private Bloqueados md;
    private Context context;
    private ProgressBar pg;
    private JSONArray jArray;
    private Adapter_Bloqueados_RecicleView adapter;
    private RecyclerView recyclerView;
    private ImageLoader imageLoader;
    private LinearLayoutManager layoutManager;
    private CoordinatorLayout coordinatorLayout;
    private LinearLayout linear_anuncio;

    /**
     * Non-null from onCreate until onDestroy or Sair; response callbacks and request queueing
     * check it so no work targets an activity that has gone.
     */
    public static Bloqueados_Activity instance = null;
    private AdView adView_1;
    private Toolbar toolbar;
    //VARIAVES
    private String ID_LOCAL;
    private String ID_SALA;
    private String url ;

    private StringRequest postRequest = null;
    /**
     * Static main-looper handler; runOnUI posts a Runnable to it so code on other threads can run
     * on the UI thread.
     */
    public static Handler UIHandler = new Handler(Looper.getMainLooper());
    public static void runOnUI(Runnable runnable) {
        UIHandler.post(runnable);
    }


    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bloqueado);

        if (Build.VERSION.SDK_INT > 9) {
            // permitAll lifts every StrictMode check on this thread, so disk or network calls made
            // on it are not reported.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // If setting the title throws, the toolbar is left untitled and onCreate continues.
        try{

            toolbar.setTitle(getString(R.string.app_name));

        }catch (Exception e){

        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_bloqueados);

        pg = (ProgressBar) findViewById(R.id.toolbar_progress_bar);

        activity = this;
        instance = this;
        context =this;

        try {
            // If the lookup throws, imageLoader stays null, and the adapter receives that value.
            imageLoader = ((CustomApplication) getApplication()).getImageLoader();
        }catch (Exception e){

        }


        ID_LOCAL = PreferencesUtil.recuperarPreference(context, "id_cadastro").trim();
        // This value is replaced below by the intent's "id_sala" extra, which is null when the
        // extra is absent.
        ID_SALA = PreferencesUtil.recuperarPreference(context, "nome_sala").trim();
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
        linear_anuncio = (LinearLayout)findViewById(R.id.linerAnuncio);
        // Must run after linear_anuncio is found, because adsense adds the banner to it; it also
        // creates adView_1, which onResume, onStop and onDestroy use.
        adsense();

        // recuperar dados extra passado por parâmetro

        Intent intent_sala = this.getIntent();
        ID_SALA = intent_sala.getStringExtra("id_sala");
        String sala = intent_sala.getStringExtra("teste");

        // Only the exact extra "sala" selects the room URL; a missing or different value uses the
        // general URL.
        if (sala != null && sala.equals("sala")) {
            //entrar na sala
            url = Urls.url_retorno_bloqueados_sala;
        } else {
            url = Urls.url_retorno_bloqueados;
        }


        toolbar.setSubtitle(getString(R.string.lista_bloqueados));
        setSupportActionBar(toolbar);
        // Up navigation is handled as finish in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        CarregaRecicleView();
    }
    private void CarregaRecicleView(){

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Each call builds a new empty adapter, so a reload replaces the old rows instead of
        // appending to them; passing true to swapAdapter also recycles the existing views.
        adapter = new Adapter_Bloqueados_RecicleView(this, new ArrayList<Bloqueados>(0), activity, imageLoader);
        adapter.modelList.clear();

        recyclerView.swapAdapter(adapter, true);
        carregaBloqueados();

    }

    private void carregaBloqueados() {

        // The bar stays visible until either callback hides it.
        if (pg.getVisibility() != View.VISIBLE) {
            pg.setVisibility(View.VISIBLE);
        }
        postRequest = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (pg.getVisibility() != View.GONE) {
                    pg.setVisibility(View.GONE);
                }

                try {
                    jArray = new JSONArray(response);
                    // An empty array returns before notifyDataSetChanged and leaves the freshly
                    // cleared list empty.
                    if (jArray.length() == 0) {
                        return;

                    } else {

                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject parent = jArray.getJSONObject(i);

                            // The id is trimmed and every non-digit is removed, so " 12a3 "
                            // becomes "123". A missing field in any object throws JSONException,
                            // which ends the loop and keeps the rows inserted so far.
                            md = new Bloqueados(parent.getString("id_bloqueado").trim().replaceAll("\\D*", ""),
                                    parent.getString("nick"),parent.getString("data"),
                                    parent.getString("link_foto"), parent.getString("sexo"),
                                    parent.getString("interesse"),parent.getString("data_nas"),
                                    parent.getString("fcm"));


                            adapter.insertItem(md);

                        }

                    }

                } catch (JSONException e) {
                    //se ocorreu algum erro
                    Log.e("log_erro_bloq", "Error parsing data " + e.toString());

                    // After a parse error, control still reaches the refresh below, so rows parsed
                    // before the error are still shown.
                    Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();

                }

                // Rows are added one by one through insertItem, then one full refresh runs while
                // the activity is alive.
                if (Bloqueados_Activity.instance != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
                , new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Hides the bar and shows the error toast only while the activity is alive.
                if (Bloqueados_Activity.instance != null) {
                    if (pg.getVisibility() != View.GONE) {
                        pg.setVisibility(View.GONE);
                    }
                    Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();

                }
            }
        }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The server receives two form parameters: id_cadastro from preferences and
                // id_sala from the intent.
                Map<String, String> params = new Hashtable<String, String>();
                params.put("id_cadastro", ID_LOCAL);
                params.put("id_sala", ID_SALA);

                return params;
            }
        };

        if (Bloqueados_Activity.instance != null) {
            // The "Volley_Buscar" tag lets onDestroy cancel this request.
            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_Buscar");
        }

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_denuncias, menu);


        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
            case R.id.recarregar:
                CarregaRecicleView();
                break;

            case android.R.id.home:
                finish();
                break;

            default:
                break;

        }
        // Returns true for every item, including unrecognised ones, so the superclass never
        // handles a selection.
        return true;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // adView_1 is paused in onStop and resumed here.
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
        // Cancels queued or running requests that carry this tag, so their callbacks are not
        // delivered afterwards.
        CustomApplication.getInstance().cancelPendingRequests("Volley_Buscar");
        instance = null;
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }


    /**
     * Static exit for callers outside the activity. It clears instance so pending callbacks stop
     * updating the screen, then finishes the stored activity; activity stays null until onCreate
     * has run.
     */
    public static void Sair() {

        instance = null;
        activity.finish();

    }


    private void adsense() {

        // Initialises the ads SDK with the app id and builds a banner for the ad unit. The banner
        // is attached to the layout before the ad request so the loaded ad has a place to appear.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000/0000000000");
        adView_1 = new AdView(this);
        adView_1.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView_1.setAdSize(AdSize.BANNER);

        linear_anuncio.addView(adView_1);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView_1.loadAd(adRequest);
    }
    @Override
    public void onBackPressed() {
        // Back finishes the activity, the same as Up.
        finish();

    }



}
