/*
 * Lists the built-in wallpapers in a two-column grid. onCreate binds the toolbar, sets up a banner
 * ad, appends the "local" intent extra to the subtitle and calls CarregaRecicleView. That method
 * installs a fresh adapter over an emptied static model list, and carregaOnline fills it from a
 * fixed set of drawable resources without any network call. instance is non-null between onCreate
 * and onDestroy or Sair.
 */
package calvitia.spicychat;

import Classes.diversas.adapter.Adapter_Papel_RecicleView;
import Classes.diversas.model.Papel_Parede;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

//MOSTRAR OS PAPEIS DE PAREDE DISPONIVEIS
public class Papel_Parede_Activity extends AppCompatActivity {

    //item da lista
    public static Papel_Parede md;
    private static RecyclerView recyclerView;
    /**
     * Static so other code can reach it; a new adapter is created on each CarregaRecicleView.
     */
    public static Adapter_Papel_RecicleView adapter;
    public static Handler UIHandler = new Handler(Looper.getMainLooper());
    public static void runOnUI(Runnable runnable) {
        UIHandler.post(runnable);
    }
    static StringRequest postRequest;
    static ProgressBar pg;
    private static LinearLayout linear_anuncio;
    private static AdView adView_1;
    public static String Link, Local, Nick;

    /**
     * Set in onCreate and cleared in onDestroy or Sair; carregaOnline checks it before hiding the
     * progress bar.
     */
    public static Papel_Parede_Activity instance;
    static Activity activity;
    static Context context;

    private Toolbar toolbar;

    /**
     * Clears instance, then finishes the activity stored by the latest onCreate.
     */
    public static void Sair(){
        instance = null;
        activity.finish();
    }

    //QUANDO INICIAR A ACTIVITY
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_papeis_de_parede);
        //RECICLE VIEW
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        recyclerView = findViewById(R.id.recycler_view_papel);
        pg = (ProgressBar) findViewById(R.id.toolbar_progress_bar);
        activity = this;
        instance = this;
        context = this;

        linear_anuncio = (LinearLayout) findViewById(R.id.linerAnuncio);
        adsense();
        // Read only to label the subtitle after the wallpaper title.
        Local = getIntent().getStringExtra("local");

        toolbar.setSubtitle(getString(R.string.papel_de_parede) + " " + Local);
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        CarregaRecicleView();
    }

    //FUNÃ‡ÃƒO PARA CARREGAR O RECYCLEVIEW
    private void CarregaRecicleView() {
        //DEFINE A DISPOSIÃ‡ÃƒO DE EXIBIÃ‡ÃƒO
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new Adapter_Papel_RecicleView(this, new ArrayList<Papel_Parede>(0), activity);
        // The static model list is cleared so a second load does not duplicate entries.
        Adapter_Papel_RecicleView.modelList.clear();
        recyclerView.swapAdapter(adapter, true);
        carregaOnline();
    }

    /**
     * Inserts 22 local drawable ids, and the order of insertion sets each one's grid position; md
     * ends up holding the last item.
     */
    private void carregaOnline() {
        //mostra a  barra de progresso implementada na toolbar
        if (pg.getVisibility() != View.VISIBLE) {
            pg.setVisibility(View.VISIBLE);
        }
        md = new Papel_Parede(R.drawable.painel_chat2);
        adapter.insertItem(md);
        md = new Papel_Parede(R.drawable.painel_reservado);
        adapter.insertItem(md);
        md = new Papel_Parede(R.drawable.dea_paisagem);
        adapter.insertItem(md);
        md = new Papel_Parede(R.drawable.gato_inteiro);
        adapter.insertItem(md);
        md = new Papel_Parede(R.drawable.rosa_flor);
        adapter.insertItem(md);
        md = new Papel_Parede(R.drawable.flor_branca);
        adapter.insertItem(md);
        md = new Papel_Parede(R.drawable.esquilo);
        adapter.insertItem(md);
        md = new Papel_Parede(R.drawable.praia);
        adapter.insertItem(md);
        md = new Papel_Parede(R.drawable.fruta_vermelha);
        adapter.insertItem(md);
        md = new Papel_Parede(R.drawable.passaro);
        adapter.insertItem(md);
        md = new Papel_Parede(R.drawable.paisagem);
        adapter.insertItem(md);
        md = new Papel_Parede(R.drawable.paisagem2);
        adapter.insertItem(md);
        md = new Papel_Parede(R.drawable.mulher_modelo);
        adapter.insertItem(md);
        md = new Papel_Parede(R.drawable.legumes);
        adapter.insertItem(md);
        md = new Papel_Parede(R.drawable.arquitetura);
        adapter.insertItem(md);
        md = new Papel_Parede(R.drawable.flor_2);
        adapter.insertItem(md);
        md = new Papel_Parede(R.drawable.pixacao);
        adapter.insertItem(md);
        md = new Papel_Parede(R.drawable.carro);
        adapter.insertItem(md);
        md = new Papel_Parede(R.drawable.folha);
        adapter.insertItem(md);
        md = new Papel_Parede(R.drawable.lago);
        adapter.insertItem(md);
        md = new Papel_Parede(R.drawable.love);
        adapter.insertItem(md);
        md = new Papel_Parede(R.drawable.pimenta);
        adapter.insertItem(md);

        // A single full refresh after all inserts rather than one per item.
        adapter.notifyDataSetChanged();

        // Hidden within the same call that showed it, so the bar is visible only while this
        // synchronous load runs.
        if (instance != null) {

            if (pg.getVisibility() != View.GONE) {
                pg.setVisibility(View.GONE);
            }

        }
    }

    //FUNÃ‡ÃƒO PARA CRIAR O MENU SUPERIOR
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so the toolbar offers only the up button.
        return super.onCreateOptionsMenu(menu);
    }

    //FUNÃ‡ÃƒO PARA QUANDO O USUARIO CLICAR EM UM ITEM DE BOTÃƒO
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                this.finish();
                break;
            default:
                break;
        }
        // Every item, handled or not, is reported as consumed.
        return true;
    }

    //QUANDO RETOMA A TELA
    @Override
    protected void onResume() {
        super.onResume();
        // adView_1 is built by adsense in onCreate, so it exists here.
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
        // Clears instance so the static Sair and other checks see the screen as gone.
        adView_1.destroy();
        instance = null;
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }


    /**
     * Builds the banner in code and adds it to linerAnuncio, which onCreate finds before calling
     * this.
     */
    private void adsense() {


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
        // Finishes directly, without any other back-stack handling by the superclass.
        this.finish();
    }

}
