/*
 * Shows a grid of the images one contact has sent, fetched page by page from the server with
 * Volley POST requests. onCreate reads the contact's nick, id and photo from the intent and the
 * room name and local id from preferences, sets the toolbar icon, attaches a two-column
 * RecyclerView with an endless-scroll listener, and then either loads the first page or shows a
 * connection snackbar. Buscar_Imagens fills the first page, and scrolling calls
 * Buscar_Imagens_Antigas, which asks for rows older than the id of the adapter's last item. The
 * flags buscando and carrega decide whether a scroll may start another load, and both requests
 * carry the tag that onDestroy cancels.
 */
package calvitia.spicychat;

import Classes.diversas.adapter.CustomAdapter_Lista_Imagens_RecicleView;
import Classes.diversas.model.Lista_Imagens;
import Classes.diversas.util.Converte_Imagens;
import Classes.diversas.util.Diversas;
import Classes.diversas.util.EndlessScrollListener_RecicleView;
import Classes.diversas.util.ImagemCircular;
import Classes.diversas.util.PreferencesUtil;
import Classes.diversas.util.SnackBar;
import Classes.diversas.util.Urls;
import Classes.diversas.util.VerificaConexao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Lista_Imagens_Activity extends AppCompatActivity {

    /**
     * Filled in onCreate from the intent and preferences, then read by each request's getParams
     * when Volley builds the POST body.
     */
    static String Nome_Sala, Nick, Id_destino, Foto, Id_local;
    private Toolbar toolbar;
    static Activity activity;
    /**
     * Set in onCreate and cleared by Sair and onDestroy; both request methods and the snackbar
     * check it, so nothing new is queued or shown once it is null.
     */
    public static Lista_Imagens_Activity instance;
    static Context context;
    private CoordinatorLayout coordinatorLayout;
    private static LinearLayout linear_anuncio;
    private static AdView adView_1;
    static StringRequest postRequest, postRequest2;
    private CustomAdapter_Lista_Imagens_RecicleView adapter;
    ProgressBar pg;
    private Boolean buscando = false;
    private ImageLoader imageLoader;
    private static JSONArray jArray;
    public static Lista_Imagens lis;
    /**
     * Bound to the main looper, so runOnUI can be called from any thread to run code on the UI
     * thread.
     */
    public static Handler UIHandler = new Handler(Looper.getMainLooper());
    public static void runOnUI(Runnable runnable) {
        UIHandler.post(runnable);
    }
    private static RecyclerView recyclerView;
    ImageView img=null;
    /**
     * Starts at "1000000" and is overwritten with each parsed id, so after a page it holds the
     * last row's id; the older-images request sends it as the "id" parameter when the adapter is
     * empty.
     */
    static String id_mensagem_menor = "1000000";
    /**
     * Turns false once a response holds fewer than 30 rows, which stops further scroll-triggered
     * loads for this screen.
     */
    boolean carrega=true;
    static Handler handler2;
    static TimerTask myTimerTask2;
    static Timer timer2;
    /**
     * Static entry point that finishes whichever instance is current and clears instance first, so
     * later request starts are skipped.
     */
    public static void Sair() {instance=null;if(activity!=null)activity.finish();}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_imagens);

        // permitAll lifts the thread policy, so disk or network access on the main thread is not
        // flagged.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        pg = (ProgressBar) findViewById(R.id.toolbar_progress_bar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_imagens);
        buscando = false;
        activity = this;
        instance=this;
        context = this;

        // If this fails the exception is swallowed and imageLoader stays null; the displayImage
        // call below then ends in the empty catch and no toolbar icon is set.
        try {
            imageLoader = ((CustomApplication) getApplication()).getImageLoader();
        }catch (Exception e){

        }

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
        linear_anuncio = (LinearLayout) findViewById(R.id.linerAnuncio);
        // Must come after linear_anuncio is looked up, because adsense adds the AdView into that
        // layout.
        adsense();// chama os metodos do anuncio adsense

        Intent intent = getIntent();
        Nick = intent.getStringExtra("nick");
        Id_destino = intent.getStringExtra("id");
        Foto = intent.getStringExtra("foto");

        Nome_Sala = PreferencesUtil.recuperarPreference(context,"nome_sala").trim();
        Id_local = PreferencesUtil.recuperarPreference(context,"id_cadastro").trim();

        toolbar.setTitle(Nick);
        toolbar.setSubtitle(getString(R.string.imagens_enviadas));
        setSupportActionBar(toolbar);

        // Enable the Up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);


        // Off-screen ImageView that is never added to the layout; it only receives the loaded or
        // drawn picture so its bitmap can be turned into the 45x45 round toolbar icon.
        img = new ImageView(this);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // When Foto equals this fixed address, the else branch draws a round letter avatar instead
        // of downloading the photo.
        boolean equals = Foto.equals("http://chatapp.example/app/imagens_perfil/perfil.jpg");
        try {
            if (!equals) {
                // On start, failure and cancel the placeholder R.drawable.perfil is put into img
                // before the icon is built; on completion the loader has already placed the image
                // in img, so its drawable is read directly. Each case casts the drawable to
                // BitmapDrawable and shrinks it to 45x45.
                imageLoader.displayImage(Foto, img, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        img.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.perfil));
                        roundedImage = new ImagemCircular(Converte_Imagens.redimencionaBitmap(Lista_Imagens_Activity.this,((BitmapDrawable) img.getDrawable()).getBitmap(),45,45));
                        getSupportActionBar().setIcon(roundedImage);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        img.setImageDrawable(ContextCompat.getDrawable(Lista_Imagens_Activity.this,R.drawable.perfil));
                        roundedImage = new ImagemCircular(Converte_Imagens.redimencionaBitmap(Lista_Imagens_Activity.this,((BitmapDrawable) img.getDrawable()).getBitmap(),45,45));
                        getSupportActionBar().setIcon(roundedImage);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        roundedImage = new ImagemCircular(Converte_Imagens.redimencionaBitmap(Lista_Imagens_Activity.this,((BitmapDrawable) img.getDrawable()).getBitmap(),45,45));
                        getSupportActionBar().setIcon(roundedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        img.setImageDrawable(ContextCompat.getDrawable(Lista_Imagens_Activity.this,R.drawable.perfil));
                        roundedImage = new ImagemCircular(Converte_Imagens.redimencionaBitmap(Lista_Imagens_Activity.this,((BitmapDrawable) img.getDrawable()).getBitmap(),45,45));
                        getSupportActionBar().setIcon(roundedImage);
                    }
                });
            } else {
                // Takes the first character of the trimmed nick, e.g. "ana" gives "a", shown upper
                // case on a circle whose color comes from Id_destino; an empty nick throws here
                // and the catch leaves the toolbar without a logo.
                String first_letter = Nick.trim().toString().substring(0, 1);
                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .textColor(Color.WHITE)
                        .useFont(Typeface.DEFAULT)
                        .fontSize(40)
                        .bold()
                        .toUpperCase()
                        .endConfig()
                        .buildRound(first_letter, Diversas.RetornaCor(this,Id_destino));
                img.setImageBitmap(Diversas.drawableToBitmap(drawable));
                roundedImage = new ImagemCircular(Converte_Imagens.redimencionaBitmap(this,((BitmapDrawable) img.getDrawable()).getBitmap(),45,45));
                getSupportActionBar().setLogo(roundedImage);
            }
        }catch (Exception r){

        }

        // Two columns by default; Buscar_Imagens switches to one column when the first page has
        // zero or one row.
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(Lista_Imagens_Activity.this, 2);
        recyclerView.setLayoutManager(gridLayoutManager1);
        adapter = new CustomAdapter_Lista_Imagens_RecicleView(this, new ArrayList<Lista_Imagens>(0), imageLoader);
        recyclerView.swapAdapter(adapter,true);
        // The listener calls onLoadMore as the list nears its end; the check skips a call while a
        // request is running or after the last page, so the same page is not requested twice.
        recyclerView.addOnScrollListener(new EndlessScrollListener_RecicleView() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (carrega && !buscando)
                    Buscar_Imagens_Antigas();
            }
        });

        // Only the first page is requested here; later pages come solely from scrolling.
        if(VerificaConexao.testeConexao(this))
            Buscar_Imagens();
        else
            alertaInternet();
    }

    /**
     * Loads the first page; buscando stays true until either callback clears it.
     */
    private void Buscar_Imagens() {

        if(pg.getVisibility() != View.VISIBLE)
            pg.setVisibility(View.VISIBLE);

        buscando=true;

        postRequest = new StringRequest(Request.Method.POST, Urls.url_retorno_imagens, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if(pg.getVisibility() != View.GONE)
                    pg.setVisibility(View.GONE);

                buscando=false;
                try {
                    jArray = new JSONArray(response);
                    // Pages hold up to 30 rows, so a shorter reply means the end was reached, e.g.
                    // 12 rows sets carrega to false and no more pages are asked for.
                    if(jArray.length()<30)
                    carrega=false;

                    if(jArray.length()==0) {
                        carrega=false;

                        // With no rows and an empty list, one item is added with ids "0", the "no
                        // photo" text in the date slot and type 1, which the adapter receives as
                        // its only item in a single-column grid.
                        if (adapter.getItemCount() == 0) {
                            GridLayoutManager gridLayoutManager1 = new GridLayoutManager(Lista_Imagens_Activity.this, 1);
                            recyclerView.setLayoutManager(gridLayoutManager1);

                            lis = new Lista_Imagens("0", "0", "", getString(R.string.sem_foto), 1);
                            adapter.insertItem(lis);
                        }
                        return;
                    }
                    // A single image gets a one-column grid so it spans the full width.
                    if(jArray.length()==1){
                        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(Lista_Imagens_Activity.this, 1);
                        recyclerView.setLayoutManager(gridLayoutManager1);
                    }

                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jObject = jArray.getJSONObject(i);
                        // replaceAll("\\D*", "") strips every non-digit character, e.g. " 12a3 "
                        // becomes "123"; after the loop this holds the id of the last row in the
                        // reply.
                        id_mensagem_menor = jObject.getString("id").trim().replaceAll("\\D*", "");
                        lis = new Lista_Imagens(jObject.getString("id").trim().replaceAll("\\D*", ""), jObject.getString("id_cadastro").trim().replaceAll("\\D*", ""), jObject.getString("link_arquivo"), jObject.getString("data"), 0);
                        adapter.insertItem(lis); // função do recicleview para inserir o item que retornou no json

                    }
                    // The grid is refreshed once after all rows are inserted rather than per row.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    Log.e("log_erro_retor_img", "Error parsing data " + e.toString());
                    Toast.makeText(context,context.getString(R.string.erro_servidor),Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // Clearing buscando on failure lets the next scroll retry; carrega is left
                // unchanged.
                buscando=false;

                if(pg.getVisibility() != View.GONE)
                    pg.setVisibility(View.GONE);

                Toast.makeText(context,context.getString(R.string.erroSistema),Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();

                params.put("nome_sala", Nome_Sala);
                params.put("id_cadastro", Id_destino);
                params.put("id_local", Id_local);

                return params;
            }

        };

        // Skipped once Sair or onDestroy has cleared instance; the tag lets onDestroy cancel the
        // request.
        if(instance != null)
        CustomApplication.getInstance().addToRequestQueue(postRequest,"Volley_l_imagem");
    }
    /**
     * Loads the next older page; unlike the first page, it never changes the grid's column count
     * or adds the "no photo" item.
     */
    private void Buscar_Imagens_Antigas() {

        if(pg.getVisibility() != View.VISIBLE)
            pg.setVisibility(View.VISIBLE);

        buscando=true;

        postRequest2 = new StringRequest(Request.Method.POST, Urls.url_retorno_imagens_antigas, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                buscando=false;

                if(pg.getVisibility() != View.GONE)
                    pg.setVisibility(View.GONE);

                try {
                    jArray = new JSONArray(response);
                    // Same 30-row rule as the first page: a short or empty reply ends paging.
                    if(jArray.length()<30)
                        carrega=false;
                    if(jArray.length()==0) {
                        carrega=false;
                        return;
                    }
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jObject = jArray.getJSONObject(i);
                        id_mensagem_menor = jObject.getString("id").trim().replaceAll("\\D*", "");
                        lis = new Lista_Imagens(jObject.getString("id").trim().replaceAll("\\D*", ""), jObject.getString("id_cadastro").trim().replaceAll("\\D*", ""), jObject.getString("link_arquivo"), jObject.getString("data"), 0);
                        adapter.insertItem(lis); // insere na lista o item que retornou no json

                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    Log.e("log_erro_retor_img", "Error parsing data " + e.toString());
                    Toast.makeText(context,context.getString(R.string.erro_servidor),Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(context,context.getString(R.string.erroSistema),Toast.LENGTH_SHORT).show();

                if(pg.getVisibility() != View.GONE)
                    pg.setVisibility(View.GONE);

                buscando=false;
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();

                // Runs when Volley builds the body, so it uses the adapter's last item at that
                // moment, e.g. a last item with id "480" sends id=480 and the server replies with
                // rows before it.
                if(adapter.getItemCount()>0) {
                    lis = (Lista_Imagens) adapter.getItem(adapter.getItemCount() - 1);
                    id_mensagem_menor = lis.getId();
                }
                params.put("nome_sala", Nome_Sala);
                params.put("id_cadastro", Id_destino);
                params.put("id_local", Id_local);
                params.put("id", id_mensagem_menor);
                return params;
            }

        };
        // Shares the tag with the first-page request so onDestroy cancels both.
        if(instance != null)
        CustomApplication.getInstance().addToRequestQueue(postRequest2,"Volley_l_imagem");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }
    /**
     * The worker thread only posts back to the UI thread, where the snackbar is shown if the
     * activity is still current; its action is the Runnable from VerificaStatus.
     */
    public void alertaInternet() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(instance!=null)
                            SnackBar.SnackAction(Lista_Imagens_Activity.this,coordinatorLayout, getString(R.string.erroConexao), getString(R.string.verificar_conexao), VerificaStatus());
                    }
                });
            }
        }).start();
    }
    /**
     * Opens the system Wi-Fi picker; any exception, such as no activity handling that intent, is
     * swallowed.
     */
    public Runnable VerificaStatus() {
        return new Runnable() {
            @Override
            public void run() {

                try {
                    Lista_Imagens_Activity.this.startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));
                } catch (Exception e) {

                }
            }
        };
    }


    /**
     * adView_1 is always created in onCreate through adsense, so resuming and pausing here rely on
     * onCreate having run.
     */
    @Override
    protected void onResume(){
        super.onResume();
        adView_1.resume();
    }
    @Override
    protected void onStop() {
        super.onStop();

        adView_1.pause();
    }
    /**
     * Cancelling by tag keeps Volley from delivering replies to this destroyed screen, and the
     * static fields are cleared only while they still point to this instance, so a newer instance
     * keeps its references.
     */
    @Override
    protected void onDestroy() {
        CustomApplication.getInstance().cancelPendingRequests("Volley_l_imagem");
        adView_1.destroy();
        instance=null;
        if (activity == this) {
            activity = null;
            context = null;
            linear_anuncio = null;
            adView_1 = null;
            recyclerView = null;
            postRequest = null;
            postRequest2 = null;
        }
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }


    /**
     * Builds the banner in code, adds it to linear_anuncio and starts loading it; onResume, onStop
     * and onDestroy then drive its lifecycle.
     */
    private void adsense() {
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adView_1 = new AdView(this);
        adView_1.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adView_1.setAdSize(AdSize.BANNER);
        linear_anuncio.addView(adView_1);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Start loading the ad in the background.
        adView_1.loadAd(adRequest);
    }

    /**
     * Static, so the round toolbar icon built in the image-loading callbacks outlives the activity
     * instance.
     */
    private static ImagemCircular roundedImage;
    /**
     * Back simply finishes this screen, the same as the Up button.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
