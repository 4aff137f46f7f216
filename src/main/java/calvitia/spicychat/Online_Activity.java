/*
 * Shows the users online in a chat room. onCreate reads the local user id, state and room from
 * preferences and the launching intent, then sets up the toolbar and a banner ad. It also loads an
 * interstitial ad when a stored counter reaches 5, reads the nick and link from the local
 * database, and calls CarregaRecicleView. That method installs a fresh, empty adapter and calls
 * carregaOnline, which posts the user id and room id with Volley and fills the adapter from the
 * returned JSON array. The static instance serves as a liveness flag that callbacks check before
 * touching the UI, and onDestroy clears it and cancels requests tagged Volley_online.
 */
package calvitia.spicychat;

import Classes.diversas.adapter.Adapter_Online_RecicleView2;
import Classes.diversas.adapter.CustomAdapter_Mensagens_RecicleView;
import Classes.diversas.bancos.DBAdapter;
import Classes.diversas.model.Bloqueados;
import Classes.diversas.model.Cadastro;
import Classes.diversas.util.PreferencesUtil;
import Classes.diversas.util.SnackBar;
import Classes.diversas.util.Urls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//MOSTRAR OS USUARIOS ONLINE DE UMA SALA SELECIONADA
public class Online_Activity extends BaseActivity {

    /**
     * ID_LOCAL and ID_SALA become the POST parameters in carregaOnline; UF keeps "0" unless a "uf"
     * preference is stored.
     */
    public static String ID_LOCAL, ID_SALA, UF = "0", Nick, Link;
    static Context context;
    private static AdRequest adRequest;
    private Cadastro cadastro;
    //item da lista
    public static Bloqueados md;
    private static RecyclerView recyclerView;
    private static LinearLayoutManager layoutManager;
    /**
     * Static so code outside this activity can reach the adapter; every reload replaces it with a
     * new instance.
     */
    public static Adapter_Online_RecicleView2 adapter;
    private static InterstitialAd interstitial;
    /**
     * Bound to the main looper, so runnables handed to runOnUI run on the UI thread whichever
     * thread posts them.
     */
    public static Handler UIHandler = new Handler(Looper.getMainLooper());
    public static void runOnUI(Runnable runnable) {
        UIHandler.post(runnable);
    }
    static StringRequest postRequest;
    static ProgressBar pg;
    private static CoordinatorLayout coordinatorLayout;
    private static LinearLayout linear_anuncio;
    private static AdView adView_1;

    /**
     * Non-null from onCreate until onDestroy or Sair; carregaOnline, its callbacks and
     * alertaInternet check it so nothing is queued or shown after the screen is gone.
     */
    public static Online_Activity instance;
    static Activity activity;
    private JSONArray jArray;
    private DBAdapter datasource;
    private ImageLoader imageLoader;

    private Toolbar toolbar;

    /**
     * Clears instance first so pending callbacks skip their UI work, then finishes the activity
     * stored by the latest onCreate.
     */
    public static void Sair(){
        instance = null;
        activity.finish();
    }

    //QUANDO INICIAR A ACTIVITY
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_online);
        // Permits every operation on this thread under StrictMode, so disk or network work on the
        // main thread is not flagged.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        //RECICLE VIEW
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        recyclerView = findViewById(R.id.recycler_view_online);

        pg = (ProgressBar) findViewById(R.id.toolbar_progress_bar);
        activity = this;
        instance = this;
        context = this;
        try {
            imageLoader = ((CustomApplication) getApplication()).getImageLoader();
        }catch (Exception e){}
        //recuperar UF
        if(PreferencesUtil.recuperarPreference(context,"uf") != null) {
            UF = PreferencesUtil.recuperarPreference(context,"uf");
        }
        // Both preferences must exist, since trim is called on whatever is returned.
        ID_LOCAL = PreferencesUtil.recuperarPreference(context,"id_cadastro").trim();
        ID_SALA = PreferencesUtil.recuperarPreference(context,"nome_sala").trim();

        // Runs before the banner is built; see ExibirAnuncio for the counter rule.
        ExibirAnuncio(this);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
        linear_anuncio = (LinearLayout) findViewById(R.id.linerAnuncio);
        adsense();
        //recebe parametro
        ID_SALA = getIntent().getStringExtra("id_sala");

        toolbar.setSubtitle(getString(R.string.usuarios_sala));
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        //GERENCIANDO BD
        try {
            // Row 1 holds the local profile; any exception here leaves Nick and Link unchanged and
            // the list still loads.
            datasource = new DBAdapter(this);
            datasource.open();
            cadastro = datasource.getCadastro(1);
            Nick = cadastro.getNick();
            Link = cadastro.getLink();

        }catch (Exception e){

        }
        CarregaRecicleView();
    }

    //FUNÃ‡ÃƒO PARA CARREGAR O RECYCLEVIEW
    private void CarregaRecicleView() {
        //DEFINE A DISPOSIÃ‡ÃƒO DE EXIBIÃ‡ÃƒO
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Starts empty, and the static modelList is cleared as well so rows from an earlier load
        // do not carry over.
        adapter = new Adapter_Online_RecicleView2(this, new ArrayList<Bloqueados>(0), activity, imageLoader);
        Adapter_Online_RecicleView2.modelList.clear();
        // Passing true discards the old adapter's views instead of reusing them for the new data.
        recyclerView.swapAdapter(adapter, true);
        carregaOnline();
    }

    private void carregaOnline() {
        //mostra a  barra de progresso implementada na toolbar
        if (pg.getVisibility() != View.VISIBLE) {
            pg.setVisibility(View.VISIBLE);
        }
        // The response must be a JSON array of user objects; each one becomes a Bloqueados row
        // appended through adapter.insertItem.
        postRequest = new StringRequest(Request.Method.POST, Urls.url_retorno_online, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (pg.getVisibility() != View.GONE) {
                    pg.setVisibility(View.GONE);
                }
                //ADICIONA USUARIOS RECEBIDOS
                try {
                    jArray = new JSONArray(response);
                    // An empty array returns early, so notifyDataSetChanged below is skipped and
                    // the list stays empty.
                    if (jArray.length() == 0) {
                        return;
                    } else {
                        JSONObject json = null;
                        for (int i = 0; i < jArray.length(); i++) {
                            json = jArray.getJSONObject(i);
                            // replaceAll strips every non-digit from the id: " 12a3 " trims to
                            // "12a3" and becomes "123". All eleven keys must be present, or
                            // getString throws and the loop stops.
                            md = new Bloqueados(json.getString("id_cadastro").trim().replaceAll("\\D*",""), json.getString("nick"), json.getString("data"), json.getString("link_foto"), json.getString("sexo"), json.getString("interesse"), json.getString("data_nas"), json.getString("men_status"), json.getString("status"), json.getString("reser"), json.getString("fcm"));
                            adapter.insertItem(md);

                        }
                    }
                } catch (JSONException e) {
                    // Users inserted before the failing object stay in the adapter.
                    Log.e("log_erro_retor_salas", "Error parsing data " + e.toString());
                    Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();


                }
                // Skipped once the screen has been destroyed.
                if (instance != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error is reported only while the screen is alive; otherwise the progress bar
                // is left as it was.
                if (instance != null) {
                    if (pg.getVisibility() != View.GONE) {
                        pg.setVisibility(View.GONE);
                    }
                    Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //enviando parametros para o post
                Map<String, String> params = new Hashtable<String, String>();
                params.put("id_cadastro", ID_LOCAL);
                params.put("id_sala", ID_SALA);
                return params;
            }
        };
        // The Volley_online tag lets the reload menu item and onDestroy cancel this request.
        if (instance != null)
            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_online");
    }

    //FUNÃ‡ÃƒO PARA CRIAR O MENU SUPERIOR
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_online, menu);
        return super.onCreateOptionsMenu(menu);
    }

    //FUNÃ‡ÃƒO PARA QUANDO O USUARIO CLICAR EM UM ITEM DE BOTÃƒO
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.recarregar:
                //FUNÃ‡ÃƒO PARA CARREGAR OS USUARIOS NOVAMENTE
                CustomApplication.getInstance().cancelPendingRequests("Volley_online");
                CarregaRecicleView();
                break;

            default:
                break;
            case android.R.id.home:
                this.finish();
                break;
        }
        // Every item, handled or not, is reported as consumed.
        return true;
    }

    public void alertaInternet() {
        // The worker thread only hops back to the UI thread, where the snackbar is shown with
        // VerificaStatus as its action.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (instance != null)
                            SnackBar.SnackAction(Online_Activity.this, coordinatorLayout, getString(R.string.erroConexao), getString(R.string.verificar_conexao), VerificaStatus());
                    }
                });
            }
        });
        t.start();
    }

    // BotÃ£o ação
    public Runnable VerificaStatus() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    // Opens the system Wi-Fi picker; if no screen answers the action, the
                    // exception is swallowed.
                    startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));
                } catch (Exception e) {
                }
            }
        };
    }

    //QUANDO RETOMA A TELA
    @Override
    protected void onResume() {
        super.onResume();
        // adView_1 is created by adsense during onCreate, so it exists by the first resume.
        adView_1.resume();
    }

    //QUANDO PARAR A TELA, PAUSA O ANUNCIO
    @Override
    protected void onStop() {
        super.onStop();
        adView_1.pause();
    }

    //QUANDO ENCERRAR TODO CÃ“DIGO
    @Override
    protected void onDestroy() {
        // Cancelling before instance is cleared stops late responses; the database is closed only
        // if onCreate created it.
        CustomApplication.getInstance().cancelPendingRequests("Volley_online");
        adView_1.destroy();
        instance = null;
        if (datasource != null)
            datasource.close();
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    /**
     * Builds the banner in code and adds it to linerAnuncio, which must already be found, as
     * onCreate does before calling this.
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

    @Override
    public void onBackPressed() {
        this.finish();
    }

    //EXIBE ANUNCIO QUANDO O CONTADOR CHEGAR A 5
    private void ExibirAnuncio(Context context) {
        //pegar preferencia
        String preferenciabanner = PreferencesUtil.recuperarPreference(context, CustomAdapter_Mensagens_RecicleView.cont_mostra_anuncio);
        //pegar string em int
        int cont = Integer.valueOf(preferenciabanner.trim());
        if (cont >= 5) {
            Anuncio();
        }
    }

    //CARREGA E EXIBE O ANUNCIO INTERSTICIAL
    public void Anuncio() {
        // Loading is asynchronous; the ad is shown only when onAdLoaded fires.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000/1111111111");
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        adRequest = new AdRequest.Builder()
                .build();
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i("Script", "onAdLoaded()");

                try {
                    interstitial.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Resets the counter to "0" after each load, even if show threw, so the next
                // ExibirAnuncio check starts counting again.
                PreferencesUtil.gravarPreference(Online_Activity.this, CustomAdapter_Mensagens_RecicleView.cont_mostra_anuncio, "0");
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
