/*
 * Shows a chat room's gallery of sent images in a one-column RecyclerView, loaded page by page
 * through Volley POST requests. onCreate wires the views and ads, takes the room title from the
 * intent and sets the Sexo filter from the "nome_sala" preference, then Inicio resets the list and
 * fetches the first page. An endless-scroll listener then calls Buscar_Imagens_Antigas, which asks
 * for rows older than the id of the last loaded item. The flags carrega and buscando decide
 * whether a further page may be requested. Both requests share the tag "Volley_l_imagem", so
 * Inicio and onDestroy can cancel them together.
 */
package calvitia.spicychat;

import Classes.diversas.adapter.CustomAdapter_Galeria_Imagens_RecicleView;
import Classes.diversas.model.Lista_Imagens;
import Classes.diversas.util.EndlessScrollListener_RecicleView;
import Classes.diversas.util.PreferencesUtil;
import Classes.diversas.util.SnackBar;
import Classes.diversas.util.Urls;
import Classes.diversas.util.VerificaConexao;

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

public class Lista_Galeria_Imagens_Activity extends AppCompatActivity
{
    /**
     * Static slots that hold the most recently built first-page and older-page requests; each call
     * to a fetch method replaces its slot.
     */
    static StringRequest postRequest, postRequest2;
    public static Lista_Galeria_Imagens_Activity instance;
    public static Handler UIHandler = new Handler(Looper.getMainLooper());
    /**
     * Posts the runnable to a Handler bound to the main looper, so any thread can use it to reach
     * the UI thread.
     */
    public static void runOnUI(Runnable runnable)
    {
        UIHandler.post(runnable);
    }
    /**
     * Clearing instance first makes callbacks that test instance skip their work: requests are not
     * queued, the snackbar and interstitial are not shown. Needs onCreate to have set activity.
     */
    public static void Sair()
    {
        instance = null;
        activity.finish();
    }

    static Context context;
    static Activity activity;
    /**
     * True while older pages may still exist. Set false when a page returns fewer than 30 rows,
     * and reset to true by Inicio.
     */
    boolean carrega = true;
    String UF = "";
    private Toolbar toolbar;
    public static Lista_Imagens lis;
    /**
     * True while a request is in flight, so the scroll listener cannot start a second one. Cleared
     * by both the success and error callbacks.
     */
    private Boolean buscando = false;
    ProgressBar pg;

    private CustomAdapter_Galeria_Imagens_RecicleView adapter;

    private static RecyclerView recyclerView;
    private static JSONArray jArray;
    static Handler handler2;
    static TimerTask myTimerTask2;
    /**
     * Paging cursor sent as "id" for older images. Each parsed row overwrites it, so after a page
     * it holds the id of that page's last row.
     */
    static String id_mensagem_menor = "1000000";
    private ImageLoader imageLoader;
    /**
     * Filter sent as "sexo": "3" for the todas menu item and other rooms, "2" for room 8 or
     * feminino, "1" for room 9 or masculino.
     */
    private static String Sexo = "3";

    static String Nome_Sala;
    static Timer timer2;
    private CoordinatorLayout coordinatorLayout;

    private static LinearLayout linear_anuncio;
    private static  AdView adView_1;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_imagens);

        // Allows every operation on the main thread, network access included, on API levels above
        // 9.
        if (Build.VERSION.SDK_INT > 9)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        pg = (ProgressBar) findViewById(R.id.toolbar_progress_bar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_imagens);

        buscando = false;
        activity = this;
        instance = this;
        context = this;
        try
        {
           imageLoader = ((CustomApplication) this.getApplication()).getImageLoader();
        }catch (Exception e){}
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
        linear_anuncio = (LinearLayout) findViewById(R.id.linerAnuncio);
        adsense();
        // The "nome_sala" intent extra becomes the toolbar title. It is separate from the
        // "nome_sala" preference, which is the room id sent to the server.
        Nome_Sala = getIntent().getStringExtra("nome_sala");
        toolbar.setTitle(Nome_Sala);
        toolbar.setSubtitle(getString(R.string.imagens_enviadas));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);

        // UF is the suffix appended to room ids below. It falls back to empty, so only the bare
        // "8" or "9" can then match.
        if (PreferencesUtil.recuperarPreference(context, "uf") != null)
        {
            UF = PreferencesUtil.recuperarPreference(context, "uf");
        } else
        {
            UF = "";
        }

        // Either the bare id or the id plus UF selects the filter. For example, with UF "SP" a
        // stored room "8SP" gives Sexo "2".
        if (PreferencesUtil.recuperarPreference(context, "nome_sala").equals("8") || PreferencesUtil.recuperarPreference(context, "nome_sala").equals("8" + UF))
        {
            Sexo = "2";
        }else if (PreferencesUtil.recuperarPreference(context, "nome_sala").equals("9") || PreferencesUtil.recuperarPreference(context, "nome_sala").equals("9" + UF))
        {
            Sexo = "1";
        }else
        {
            Sexo = "3";
        }


        // Inicio needs Sexo to be set already, because its first request reads Sexo when the
        // request is sent.
        Inicio();
        Anuncio();
    }

    /**
     * Rebuilds the list from scratch: a fresh empty adapter, pending requests cancelled, the
     * scroll listener replaced, and then either the first page is loaded or the connectivity
     * snackbar appears. Called from onCreate and on each filter change.
     */
    private void Inicio()
    {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new CustomAdapter_Galeria_Imagens_RecicleView(this, new ArrayList<Lista_Imagens>(0), activity,imageLoader);
        carrega = true;
        adapter.modelList.clear();
        // Passing true removes and recycles the views of the old adapter, so rows from a previous
        // filter do not linger.
        recyclerView.swapAdapter(adapter, true);
        // Cancelling by tag stops Volley from delivering late responses from the earlier filter
        // into the new adapter.
        CustomApplication.getInstance().cancelPendingRequests("Volley_l_imagem");

        // Without clearing, each Inicio call would stack another listener, and every one of them
        // would fire loads.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new EndlessScrollListener_RecicleView()
        {
            @Override
            public void onLoadMore(int page, int totalItemsCount)
            {
                // Older pages load only while more may exist and no request is running.
                if (carrega && !buscando)
                {
                    Buscar_Imagens_Antigas();
                }
            }
        });


        if (VerificaConexao.testeConexao(this))
        {
            Buscar_Imagens();
        } else
        {
            alertaInternet();
        }
    }

    /**
     * Fetches the newest page for the room and filter. Shows the toolbar spinner and sets buscando
     * until a callback arrives.
     */
    private void Buscar_Imagens()
    {
        if (pg.getVisibility() != View.VISIBLE){pg.setVisibility(View.VISIBLE);}
        buscando = true;

        postRequest = new StringRequest(Request.Method.POST, Urls.url_retorno_galeria_imagens,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        if (pg.getVisibility() != View.GONE){pg.setVisibility(View.GONE);}
                        buscando = false;
                        try
                        {
                            jArray = new JSONArray(response);

                            // A page under 30 rows is taken as the last one. For example, 12 rows
                            // sets carrega false, so scrolling stops asking for older images.
                            if (jArray.length() < 30)
                            {
                                carrega = false;
                            }

                            if (jArray.length() == 0)
                            {
                                carrega = false;

                                // When nothing came back and the list is empty, a single
                                // placeholder row with the sem_foto text is inserted. It is marked
                                // by a last argument of 1, while real rows get 0.
                                if (adapter.getItemCount() == 0)
                                {
                                    GridLayoutManager gridLayoutManager = new GridLayoutManager(Lista_Galeria_Imagens_Activity.this, 1);
                                    recyclerView.setLayoutManager(gridLayoutManager);
                                    lis = new Lista_Imagens("0", "0", "", "", "", "", getString(R.string.sem_foto), "nao","",1);
                                    adapter.insertItem(lis);
                                }

                                return;
                            } else if (jArray.length() == 1)
                            {
                                GridLayoutManager gridLayoutManager = new GridLayoutManager(Lista_Galeria_Imagens_Activity.this, 1);
                                recyclerView.setLayoutManager(gridLayoutManager);
                            }


                            for (int i = 0; i < jArray.length(); i++)
                            {
                                JSONObject faqObject = jArray.getJSONObject(i);
                                // The pattern removes every non-digit, so " 4521 " becomes "4521".
                                // Both the cursor and the stored ids are numeric strings.
                                id_mensagem_menor = faqObject.getString("id").trim().replaceAll("\\D*", "");
                                lis = new Lista_Imagens(
                                        faqObject.getString("id").trim().replaceAll("\\D*", ""),
                                        faqObject.getString("fk_id_cadastro").trim().replaceAll("\\D*", ""),
                                        faqObject.getString("nick"),
                                        faqObject.getString("link_foto"),
                                        faqObject.getString("status"),
                                        faqObject.getString("link_arquivo"),
                                        faqObject.getString("data"),
                                        faqObject.getString("reser"),
                                        faqObject.getString("fcm"),0);
                                adapter.insertItem(lis);
                            }

                            // Runs once after all rows are inserted, so the whole page refreshes
                            // in one pass.
                            adapter.notifyDataSetChanged();

                        } catch (JSONException e)
                        {
                            // Malformed JSON only logs and shows a toast. buscando and the spinner
                            // were already reset above, so a later scroll can try again.
                            Log.e("log_erro_retor_img", "Error parsing data " + e.toString());
                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError e)
                    {
                        // carrega is left unchanged on a network error, so the next scroll can
                        // retry.
                        buscando = false;
                        if (pg.getVisibility() != View.GONE){pg.setVisibility(View.GONE);}
                        Toast.makeText(context, context.getString(R.string.erroSistema), Toast.LENGTH_SHORT).show();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                // Volley reads these values when it builds the request body. Room and user come
                // from preferences, and the filter comes from the current Sexo.
                Map<String, String> params = new Hashtable<String, String>();
                params.put("id_sala", PreferencesUtil.recuperarPreference(context, "nome_sala").trim());
                params.put("id_cadastro", PreferencesUtil.recuperarPreference(context, "id_cadastro").trim());
                params.put("sexo", Sexo);
                return params;
            }
        };

        // Requests are queued only while the activity has not been cleared by Sair or onDestroy.
        if (instance != null)
        {
            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_l_imagem");
        }

    }

    /**
     * Fetches the next page of older images after the cursor. It uses the same 30-row end rule and
     * the same buscando guard as the first page.
     */
    private void Buscar_Imagens_Antigas()
    {
        if (pg.getVisibility() != View.VISIBLE){pg.setVisibility(View.VISIBLE);}
        buscando = true;
        postRequest2 = new StringRequest(Request.Method.POST, Urls.url_retorno_galeria_imagens_antigas,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        buscando = false;
                        if (pg.getVisibility() != View.GONE){pg.setVisibility(View.GONE);}

                        try
                        {
                            jArray = new JSONArray(response);
                            if (jArray.length() < 30)
                            {
                                carrega = false;
                            }

                            if (jArray.length() == 0)
                            {
                                // An empty page ends paging without touching the adapter.
                                carrega = false;
                                return;
                            }

                            for (int i = 0; i < jArray.length(); i++)
                            {
                                JSONObject faqObject = jArray.getJSONObject(i);
                                id_mensagem_menor = faqObject.getString("id").trim().replaceAll("\\D*", "");

                                lis = new Lista_Imagens(
                                        faqObject.getString("id").trim().replaceAll("\\D*", ""),
                                        faqObject.getString("fk_id_cadastro").trim().replaceAll("\\D*", ""),
                                        faqObject.getString("nick"),
                                        faqObject.getString("link_foto"),
                                        faqObject.getString("status"),
                                        faqObject.getString("link_arquivo"),
                                        faqObject.getString("data"),
                                        faqObject.getString("reser"),
                                        faqObject.getString("fcm"),0);
                                // Rows are appended after the existing ones, so the adapter's last
                                // item stays the oldest loaded row, which getParams relies on.
                                adapter.insertItem(lis);
                            }

                            adapter.notifyDataSetChanged();

                        } catch (JSONException e)
                        {
                            Log.e("log_erro_retor_img", "Error parsing data " + e.toString());
                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError e)
                    {
                        Toast.makeText(context, context.getString(R.string.erroSistema), Toast.LENGTH_SHORT).show();
                        buscando = false;
                        if (pg.getVisibility() != View.GONE){pg.setVisibility(View.GONE);}
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params = new Hashtable<String, String>();
                String mensagem;
                // The id of the last loaded image is the reference point for older ones
                if (adapter.getItemCount() > 0)
                {
                    // The cursor comes from the adapter's last item when Volley asks for the
                    // parameters. If the adapter is empty, the earlier id_mensagem_menor value
                    // (initially "1000000") is sent.
                    lis = (Lista_Imagens) adapter.getItem(adapter.getItemCount() - 1);
                    mensagem = lis.getId();
                    id_mensagem_menor = mensagem;
                }

                params.put("id_cadastro", PreferencesUtil.recuperarPreference(context, "id_cadastro").trim());
                params.put("id_sala", PreferencesUtil.recuperarPreference(context, "nome_sala").trim());
                params.put("id", id_mensagem_menor);
                params.put("sexo", Sexo);
                return params;
            }
        };

        if (instance != null)
        {
            CustomApplication.getInstance().addToRequestQueue(postRequest2, "Volley_l_imagem");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_galeria, menu);

        // Repeats onCreate's room-to-filter mapping. It also hides the action_settings item for
        // rooms 8 and 9.
        if (PreferencesUtil.recuperarPreference(context, "nome_sala").equals("8") || PreferencesUtil.recuperarPreference(context, "nome_sala").equals("8" + UF))
        {
            menu.findItem(R.id.action_settings).setVisible(false);
            Sexo = "2";
        }else if (PreferencesUtil.recuperarPreference(context, "nome_sala").equals("9") || PreferencesUtil.recuperarPreference(context, "nome_sala").equals("9" + UF))
        {
            menu.findItem(R.id.action_settings).setVisible(false);
            Sexo = "1";
        }else
        {
            Sexo = "3";
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // Each filter item sets Sexo and then calls Inicio to reload from the first page. Home
        // closes the screen. True is returned for every item, including ones not listed.
        switch (id)
        {
            case R.id.todas:
                Sexo = "3";
                Inicio();
                break;
            case R.id.feminino:
                Sexo = "2";
                Inicio();
                break;
            case R.id.masculino:
                Sexo = "1";
                Inicio();
                break;
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    /**
     * The background thread only posts back to the UI thread. The snackbar is shown only if the
     * activity is still live, and its action is VerificaStatus.
     */
    public void alertaInternet()
    {
        new Thread(new Runnable()
        {
            public void run()
            {
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        if (instance != null)
                        {
                            SnackBar.SnackAction(Lista_Galeria_Imagens_Activity.this, coordinatorLayout, getString(R.string.erroConexao), getString(R.string.verificar_conexao), VerificaStatus());
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns the snackbar action, which opens the system Wi-Fi picker. A failure to start it,
     * such as when no activity handles the intent, is ignored.
     */
    public Runnable VerificaStatus()
    {
        return new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    startActivity(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK));
                } catch (Exception e)
                {
                }
            }
        };
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // adView_1 is created in adsense during onCreate, so these lifecycle calls assume onCreate
        // finished.
        adView_1.resume();
    }


    @Override
    protected void onStop()
    {
        super.onStop();
        // The banner is paused in onStop, so it keeps running while the activity is only partly
        // hidden.
        adView_1.pause();
    }

    @Override
    protected void onDestroy()
    {

        // Cancelling before instance is cleared keeps queued responses from reaching this
        // activity's views after it is torn down.
        CustomApplication.getInstance().cancelPendingRequests("Volley_l_imagem");

        adView_1.destroy();

        instance = null;

        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    /**
     * Builds the banner in code, adds it to the linerAnuncio container and starts loading it. It
     * must run after linear_anuncio is looked up.
     */
    private void adsense()
    {
        MobileAds.initialize(this,"YOUR_BANNER_AD_UNIT_ID");
        adView_1 = new AdView(this);
        adView_1.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adView_1.setAdSize(AdSize.BANNER);
        linear_anuncio.addView(adView_1);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView_1.loadAd(adRequest);
    }

    /**
     * Back simply finishes this activity.
     */
    @Override
    public void onBackPressed()
    {
        finish();
    }
    private static InterstitialAd interstitial;
    private static AdRequest adRequest;

    /**
     * Loads an interstitial and shows it as soon as it loads, but only if the activity is still
     * live. Errors while showing are printed, not rethrown.
     */
    public void Anuncio()
    {
        MobileAds.initialize(this,"YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        adRequest = new AdRequest.Builder().build();
        interstitial.setAdListener(new AdListener()
        {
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
                // Load failures are only logged. Nothing retries or notifies the user.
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
