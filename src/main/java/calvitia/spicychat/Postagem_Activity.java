/*
 * Shows a paged feed of posts in a RecyclerView, filled from POST requests that go through the
 * application's Volley queue. The static field teste selects the feed mode. CarregaRecicleView is
 * the single entry point for every load: it empties the shared list, schedules the first load half
 * a second later on the main thread, and installs a scroll listener that requests further pages.
 * Each loader parses a JSON array into static scratch fields, which addLista turns into a
 * Postagens inserted into the adapter. Paging stops once a page holds fewer than 20 items, and the
 * buscando flag keeps a second request from starting while one is in flight.
 */
package calvitia.spicychat;

import Classes.diversas.adapter.Adapter_Postagem_RecicleView;
import Classes.diversas.bancos.DBAdapter;
import Classes.diversas.model.Cadastro;
import Classes.diversas.model.Postagens;
import Classes.diversas.util.AlertaDialog;
import Classes.diversas.util.Diversas;
import Classes.diversas.util.EndlessScrollListener_RecicleView;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener so the swipe gesture on the refresh layout reaches onRefresh. Most
 * state is static so that the static helpers and the anonymous Volley callbacks can reach the
 * views, the adapter and the current mode.
 */
public class Postagem_Activity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private static RecyclerView recyclerView;
    public static SwipeRefreshLayout swipeRefreshLayout;
    private static LinearLayoutManager layoutManager;
    static Boolean inicio;
    static Boolean data;
    private static CoordinatorLayout coordinatorLayout;
    static Context context;
    public static Activity activity;
    private DBAdapter datasource;
    private ImageLoader imageLoader;
    public static Adapter_Postagem_RecicleView adapter;
    /**
     * id_busca is the profile id that "outros" mode sends, texto_busca is the text that
     * PesquisarPerfil sends, and id_busca_postagem is the post id for "unica". teste holds the
     * mode: "inicio", "pesquisa", "unica", "meus" or "outros". With any other value, both dispatch
     * switches in CarregaRecicleView do nothing.
     */
    public static String id_busca, texto_busca, id_busca_postagem, teste;
    /**
     * True while more pages may exist. Every reload sets it back to true. It becomes false when a
     * page returns fewer than 20 items or none, or when "unica" mode starts, and the scroll
     * listener then stops asking for more.
     */
    public static boolean carrega = true;
    /**
     * Scratch fields that hold one parsed JSON object at a time. addLista reads all of them, so
     * each one must be assigned for the current object before addLista is called.
     */
    private static String id, nick, link_perfil, data_nas, sexo, status_men, status_perfil, link_postagem, tipo_postagem, likes_postagem, descricao, dislikes_postagem,
            tipo_like_postagem, data_like_postagem, comentarios, respostas, data_postagem, id_cadastro, interesse, reservado
            , cont_comentarios, fcm;
    /**
     * Holds the last Postagens built by addLista. The getParams methods also overwrite it with the
     * adapter's last item when they read the paging cursor.
     */
    public static Postagens men;
    private JSONArray jArray;
    private static AdView adView_1;
    private static LinearLayout linear_anuncio;
    static StringRequest postRequest;
    /**
     * Created on the first load and reused afterwards; each reload schedules a fresh one-shot task
     * on it.
     */
    static Timer timer2;
    static TimerTask myTimerTask, myTimerTask2;
    static Handler handler, handler2;
    private Cadastro cadastro;
    /**
     * True from the moment a loader starts until its response or error arrives. The scroll
     * listener checks it so that two pages are never requested at once.
     */
    private Boolean buscando = false;
    private Toolbar toolbar;
    public static ProgressBar pg;
    public static String Link, Nick;
    /**
     * Registration id read from preferences in onCreate and sent as id_cadastro in every request.
     */
    static String Id_local;
    /**
     * Set in onCreate and again just before each delayed load, and cleared in Sair and onDestroy.
     * Requests are only enqueued, and error Toasts only shown, while it is non-null.
     */
    public static Postagem_Activity instance = null;
    /**
     * Bound to the main looper, so runOnUI can be called from any thread and the runnable still
     * executes on the UI thread.
     */
    public static Handler UIHandler = new Handler(Looper.getMainLooper());

    /**
     * Builds a Postagens from the scratch fields in the order the constructor takes them, then
     * hands it to the adapter. A new JSON field must be added both here and in every parsing loop.
     */
    public static void addLista() {
        men = new Postagens(id, id_cadastro, nick, link_perfil, data_nas, sexo, interesse, status_men,
                status_perfil, link_postagem, tipo_postagem, likes_postagem, descricao,
                dislikes_postagem, tipo_like_postagem, data_like_postagem, cont_comentarios,
                comentarios, respostas, data_postagem, reservado, fcm);
        adapter.insertItem(men);
    }

    /**
     * Posts the runnable to the main-thread handler; it runs later, not inside this call.
     */
    public static void runOnUI(Runnable runnable) {
        UIHandler.post(runnable);
    }

    /**
     * Delegates to Diversas.Sair_Reservado with the current activity, then clears instance so that
     * later loads are not enqueued and error Toasts are suppressed.
     */
    public static void Sair() {
        Diversas.Sair_Reservado(activity);
        instance = null;
    }

    /**
     * Linear scan over the adapter's static modelList, up to adapter.getItemCount(), comparing
     * trimmed ids. For example, a new id "123" matches a stored " 123". Checking one page of 20
     * against n loaded posts costs up to 20·n comparisons. Only Inicio uses this check.
     */
    private static Boolean getId_Repetido(String id) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (Adapter_Postagem_RecicleView.modelList.get(i).getId().trim().equals(id.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wires the views, shared statics, database profile, ad banner and adapter, then starts the
     * first load for the current mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postagem);
        // A permit-all thread policy means disk or network work on the main thread is not reported
        // by StrictMode.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        recyclerView = findViewById(R.id.recycler_view_postagens);
        pg = findViewById(R.id.toolbar_progress_bar);
        buscando = false;
        // These statics must be set before any load, because the callbacks use context for Toasts
        // and the loaders check instance before enqueuing.
        activity = this;
        instance = this;
        Postagem_Activity.context = this;
        // If the application cannot provide an image loader, imageLoader stays null and is still
        // passed to the adapter.
        try {
            imageLoader = ((CustomApplication) getApplication()).getImageLoader();
        } catch (Exception e) {
        }
        swipeRefreshLayout = findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        coordinatorLayout = findViewById(R.id.main_content);
        linear_anuncio = findViewById(R.id.linerAnuncio);
        // Reads profile row 1 for Nick and Link. On any failure these keep their previous static
        // values, and datasource may remain null, which is why onDestroy checks it before closing.
        try {
            datasource = new DBAdapter(this);
            datasource.open();
            cadastro = datasource.getCadastro(1);
            Nick = cadastro.getNick();
            Link = cadastro.getLink();
        } catch (Exception e) {

        }
        // Must run here, after linear_anuncio is found, because onResume, onStop and onDestroy
        // call adView_1 without a null check.
        adsense();
        // Trimmed once here and trimmed again in each getParams before it is sent.
        Id_local = PreferencesUtil.recuperarPreference(this, "id_cadastro").trim();
        toolbar.setSubtitle(getString(R.string.postagens));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts empty; all later loads fill it through addLista.
        adapter = new Adapter_Postagem_RecicleView(this, new ArrayList<Postagens>(0), activity, imageLoader);
        // teste is static, so a mode already set when the activity starts is kept; "inicio" is
        // only the default when nothing is set.
        if (teste == null) teste = "inicio";
        CarregaRecicleView();
    }

    /**
     * Wraps CarregaRecicleView in a Runnable for callers that need one. Any exception thrown by
     * the reload is discarded.
     */
    public Runnable RunCarrega() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    CarregaRecicleView();
                } catch (Exception e) {

                }
            }
        };
    }

    /**
     * Resets the list and restarts loading for the current mode. The first page is loaded after a
     * 500 ms delay through the timer and the handler, and later pages come from the scroll
     * listener. Views are touched directly here, so this must be called on the UI thread.
     */
    public void CarregaRecicleView() {
        carrega = true;
        inicio = true;
        data = true;
        // The list is cleared first so that getParams finds zero items and sends the fixed
        // starting cursor instead of the last post of the previous feed.
        Adapter_Postagem_RecicleView.modelList.clear();
        recyclerView.swapAdapter(adapter, true);
        // new Handler() binds to the calling thread's looper; the timer thread only posts to it,
        // so the loaders run on the thread that called this method.
        handler = new Handler();
        myTimerTask = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        // Restores instance before loading, because each loader only enqueues its
                        // request while instance is non-null.
                        instance = Postagem_Activity.this;
                        switch (teste) {
                            case "inicio":
                                Inicio();
                                break;
                            case "pesquisa":
                                PesquisarPerfil();
                                break;
                            // A single post has no further pages. Clearing carrega here stops
                            // paging, and the refresh spinner is stopped before the request goes
                            // out.
                            case "unica":
                                carrega = false;
                                if (swipeRefreshLayout != null)
                                    swipeRefreshLayout.setRefreshing(false);
                                Unica_Postagem(id_busca_postagem);
                                break;
                            case "meus":
                                Minhas_Postagens();
                                break;
                            case "outros":
                                Outras_Postagens(id_busca);
                                break;
                        }
                    }
                });
            }
        };
        // The timer is created lazily and shared across reloads. Each call schedules one more task
        // on it.
        if (timer2 == null) {
            timer2 = new Timer();
        }
        // The first page is requested 500 ms after this call, not immediately.
        timer2.schedule(myTimerTask, 500);
        // Removing the old listener before adding a new one keeps repeated reloads from stacking
        // listeners that would each request the next page.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new EndlessScrollListener_RecicleView() {
            @Override
            public void onLoadMore(int current_page, int totalItemsCount) {
                // onLoadMore is called by the endless scroll listener. It only loads when more
                // pages may exist and no request is pending. "unica" has no case here, so a single
                // post never pages.
                if (carrega && !buscando) {
                    switch (teste) {
                        case "inicio":
                            Inicio();
                            break;
                        case "pesquisa":
                            PesquisarPerfil();
                            break;
                        case "meus":
                            Minhas_Postagens();
                            break;
                        case "outros":
                            Outras_Postagens(id_busca);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Requests one page of the main feed. The response appends new posts and skips those whose id
     * is already listed; the page size decides whether paging continues.
     */
    private void Inicio() {
        if (pg.getVisibility() != View.VISIBLE) pg.setVisibility(View.VISIBLE);
        buscando = true;
        postRequest = new StringRequest(Request.Method.POST, Urls.url_retorno_postagens,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Cleared at the top of the response so the scroll listener may request
                        // again, even if parsing fails afterwards.
                        if (pg.getVisibility() != View.GONE) pg.setVisibility(View.GONE);
                        buscando = false;
                        try {
                            jArray = new JSONArray(response);
                            // A short page means this was the last one. For example, 7 items set
                            // carrega to false, but those 7 are still inserted below; 20 items
                            // leave paging on.
                            if (jArray.length() < 20) {
                                carrega = false;
                            }
                            // An empty page inserts nothing and returns early, after stopping the
                            // refresh spinner.
                            if (jArray.length() == 0) {
                                carrega = false;
                                Log.e("Retorno", "sem retorno");
                                if (swipeRefreshLayout != null)
                                    swipeRefreshLayout.setRefreshing(false);
                                return;
                            }
                            // Parsing json
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject Obj = jArray.getJSONObject(i);
                                // Keeps only the digits after trimming, so " 12a3 " becomes "123".
                                // The duplicate check below compares these cleaned ids.
                                id = Obj.getString("id").trim().replaceAll("\\D*", "");
                                id_cadastro = Obj.getString("id_cadastro").trim().replaceAll("\\D*", "");
                                nick = Obj.getString("nick");
                                link_perfil = Obj.getString("link_foto");
                                data_nas = Obj.getString("data_nas");
                                sexo = Obj.getString("sexo");
                                interesse = Obj.getString("interesse");
                                status_men = Obj.getString("men_status");
                                status_perfil = Obj.getString("status");
                                link_postagem = Obj.getString("link_postagem");
                                tipo_postagem = Obj.getString("tipo_postagem");
                                likes_postagem = Obj.getString("likes_postagem");
                                descricao = Obj.getString("descricao");
                                dislikes_postagem = Obj.getString("dislikes_postagem");
                                tipo_like_postagem = Obj.getString("tipo_like_postagem");
                                data_like_postagem = Obj.getString("data_like_postagem");
                                cont_comentarios = Obj.getString("cont_comentarios");
                                comentarios = Obj.getString("comentario_postagem");
                                respostas = Obj.getString("resposta_postagem");
                                data_postagem = Obj.getString("data_postagem");
                                reservado = Obj.getString("reservado");
                                fcm = Obj.getString("fcm");
                                // Only this loader skips ids already in the list. The other
                                // loaders insert every parsed item.
                                if (!getId_Repetido(id)) {
                                    addLista();
                                }
                                Log.e("likes", "comentario:  " + Obj.getString("comentario_postagem"));
                            }
                        } catch (JSONException e) {
                            // JSON error
                            Log.e("log_erro_retor_pos", "Error parsing data " + e.toString());
                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                            if (swipeRefreshLayout != null)
                                swipeRefreshLayout.setRefreshing(false);
                        }
                        // Runs after both the success path and the caught error, so the spinner
                        // always stops once a response is handled.
                        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        buscando = false;
                        if (pg.getVisibility() != View.GONE) pg.setVisibility(View.GONE);
                        if (instance != null) {
                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                            if (swipeRefreshLayout != null)
                                swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }) {

            // Volley calls this when it builds the request body. The cursor is therefore read from
            // the list as it is at send time. With posts loaded, the trimmed data_like_postagem of
            // the last post is sent; with an empty list, the fixed string below is sent.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                String data = "9999-99-99 99:99:99";
                if (adapter.getItemCount() > 0) {
                    men = (Postagens) adapter.getItem(adapter.getItemCount() - 1);
                    data = men.getData_Like_Postagem().trim();
                }
                params.put("limit", "20");
                params.put("id_cadastro", Id_local.trim());
                params.put("data_like", data);
                return params;
            }
        };
        // The tag groups these requests so that onDestroy can cancel all pending ones together.
        if (instance != null)
            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_coversas");
    }

    /**
     * Requests one page of the user's own posts from a separate endpoint, with the same limit and
     * cursor as Inicio. Every parsed item is inserted, with no duplicate-id check.
     */
    private void Minhas_Postagens() {
        if (pg.getVisibility() != View.VISIBLE) pg.setVisibility(View.VISIBLE);
        buscando = true;
        postRequest = new StringRequest(Request.Method.POST, Urls.url_retorno_minhas_postagens,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        buscando = false;
                        if (pg.getVisibility() != View.GONE) pg.setVisibility(View.GONE);
                        try {
                            jArray = new JSONArray(response);
                            // Same paging rule as Inicio: fewer than 20 items ends paging, and an
                            // empty page returns early.
                            if (jArray.length() < 20) {
                                carrega = false;
                            }
                            if (jArray.length() == 0) {
                                carrega = false;
                                Log.e("Retorno", "sem retorno");
                                if (swipeRefreshLayout != null)
                                    swipeRefreshLayout.setRefreshing(false);
                                return;
                            }
                            // Parsing json
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject Obj = jArray.getJSONObject(i);
                                id = Obj.getString("id").trim().replaceAll("\\D*", "");
                                id_cadastro = Obj.getString("id_cadastro").trim().replaceAll("\\D*", "");
                                nick = Obj.getString("nick");
                                link_perfil = Obj.getString("link_foto");
                                data_nas = Obj.getString("data_nas");
                                sexo = Obj.getString("sexo");
                                interesse = Obj.getString("interesse");
                                status_men = Obj.getString("men_status");
                                status_perfil = Obj.getString("status");
                                link_postagem = Obj.getString("link_postagem");
                                tipo_postagem = Obj.getString("tipo_postagem");
                                likes_postagem = Obj.getString("likes_postagem");
                                descricao = Obj.getString("descricao");
                                dislikes_postagem = Obj.getString("dislikes_postagem");
                                tipo_like_postagem = Obj.getString("tipo_like_postagem");
                                data_like_postagem = Obj.getString("data_like_postagem");
                                cont_comentarios = Obj.getString("cont_comentarios");
                                comentarios = Obj.getString("comentario_postagem");
                                respostas = Obj.getString("resposta_postagem");
                                data_postagem = Obj.getString("data_postagem");
                                reservado = Obj.getString("reservado");
                                fcm = Obj.getString("fcm");
                                // No duplicate-id check here: each parsed object is inserted.
                                addLista();
                            }
                        } catch (JSONException e) {
                            // JSON error
                            Log.e("log_erro_retor_top", "Error parsing data " + e.toString());
                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                            if (swipeRefreshLayout != null)
                                swipeRefreshLayout.setRefreshing(false);
                        }
                        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        buscando = false;
                        if (pg.getVisibility() != View.GONE) pg.setVisibility(View.GONE);
                        if (instance != null) {
                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                            if (swipeRefreshLayout != null)
                                swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }) {

            // The cursor is built as in Inicio: the last item's data_like_postagem, or the fixed
            // string when the list is empty.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                String data = "9999-99-99 99:99:99";
                if (adapter.getItemCount() > 0) {
                    men = (Postagens) adapter.getItem(adapter.getItemCount() - 1);
                    data = men.getData_Like_Postagem().trim();
                }
                params.put("limit", "20");
                params.put("id_cadastro", Id_local.trim());
                params.put("data_like", data);
                return params;
            }
        };
        if (instance != null)
            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_coversas");
    }

    /**
     * Requests one post by its id. The params carry no limit or cursor, and the response has no
     * page-size check; only an empty response touches carrega.
     */
    private void Unica_Postagem(final String id_postagem) {
        if (pg.getVisibility() != View.VISIBLE) pg.setVisibility(View.VISIBLE);
        buscando = true;
        postRequest = new StringRequest(Request.Method.POST, Urls.url_retorno_unica_postagem,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (pg.getVisibility() != View.GONE) pg.setVisibility(View.GONE);
                        buscando = false;
                        try {
                            jArray = new JSONArray(response);
                            // An empty response inserts nothing. Paging was already off, because
                            // the "unica" branch cleared carrega before this request.
                            if (jArray.length() == 0) {
                                carrega = false;
                                Log.e("Retorno", "sem retorno");
                                if (swipeRefreshLayout != null)
                                    swipeRefreshLayout.setRefreshing(false);
                                return;
                            }
                            // Parsing json
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject Obj = jArray.getJSONObject(i);
                                id = Obj.getString("id").trim().replaceAll("\\D*", "");
                                id_cadastro = Obj.getString("id_cadastro").trim().replaceAll("\\D*", "");
                                nick = Obj.getString("nick");
                                link_perfil = Obj.getString("link_foto");
                                data_nas = Obj.getString("data_nas");
                                sexo = Obj.getString("sexo");
                                interesse = Obj.getString("interesse");
                                status_men = Obj.getString("men_status");
                                status_perfil = Obj.getString("status");
                                link_postagem = Obj.getString("link_postagem");
                                tipo_postagem = Obj.getString("tipo_postagem");
                                likes_postagem = Obj.getString("likes_postagem");
                                descricao = Obj.getString("descricao");
                                dislikes_postagem = Obj.getString("dislikes_postagem");
                                tipo_like_postagem = Obj.getString("tipo_like_postagem");
                                data_like_postagem = Obj.getString("data_like_postagem");
                                cont_comentarios = Obj.getString("cont_comentarios");
                                comentarios = Obj.getString("comentario_postagem");
                                respostas = Obj.getString("resposta_postagem");
                                data_postagem = Obj.getString("data_postagem");
                                reservado = Obj.getString("reservado");
                                fcm = Obj.getString("fcm");
                                addLista();
                            }
                        } catch (JSONException e) {
                            // JSON error
                            Log.e("log_erro_retor_top", "Error parsing data " + e.toString());
                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                            if (swipeRefreshLayout != null)
                                swipeRefreshLayout.setRefreshing(false);
                        }
                        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        buscando = false;
                        if (pg.getVisibility() != View.GONE) pg.setVisibility(View.GONE);
                        if (instance != null) {
                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                            if (swipeRefreshLayout != null)
                                swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }) {

            // id_postagem is the value captured when the request was built, here id_busca_postagem
            // at dispatch time.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                params.put("id_cadastro", Id_local.trim());
                params.put("id_postagem", id_postagem);
                return params;
            }
        };
        if (instance != null)
            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_coversas");
    }

    /**
     * Requests one page of another profile's posts. The profile id is passed in and sent trimmed
     * next to the cursor. Each call from the scroll listener passes the current static id_busca.
     */
    private void Outras_Postagens(final String Id_busca) {
        buscando = true;
        if (pg.getVisibility() != View.VISIBLE) pg.setVisibility(View.VISIBLE);
        postRequest = new StringRequest(Request.Method.POST, Urls.url_retorno_outras_postagens,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        buscando = false;
                        if (pg.getVisibility() != View.GONE) pg.setVisibility(View.GONE);
                        try {
                            jArray = new JSONArray(response);
                            // Same paging rule as the other feeds: fewer than 20 items ends
                            // paging, and an empty page returns early.
                            if (jArray.length() < 20) {
                                carrega = false;
                            }
                            if (jArray.length() == 0) {
                                carrega = false;
                                Log.e("Retorno", "sem retorno");
                                if (swipeRefreshLayout != null)
                                    swipeRefreshLayout.setRefreshing(false);
                                return;
                            }
                            // Parsing json
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject Obj = jArray.getJSONObject(i);
                                id = Obj.getString("id").trim().replaceAll("\\D*", "");
                                id_cadastro = Obj.getString("id_cadastro").trim().replaceAll("\\D*", "");
                                nick = Obj.getString("nick");
                                link_perfil = Obj.getString("link_foto");
                                data_nas = Obj.getString("data_nas");
                                sexo = Obj.getString("sexo");
                                interesse = Obj.getString("interesse");
                                status_men = Obj.getString("men_status");
                                status_perfil = Obj.getString("status");
                                link_postagem = Obj.getString("link_postagem");
                                tipo_postagem = Obj.getString("tipo_postagem");
                                likes_postagem = Obj.getString("likes_postagem");
                                descricao = Obj.getString("descricao");
                                dislikes_postagem = Obj.getString("dislikes_postagem");
                                tipo_like_postagem = Obj.getString("tipo_like_postagem");
                                data_like_postagem = Obj.getString("data_like_postagem");
                                cont_comentarios = Obj.getString("cont_comentarios");
                                comentarios = Obj.getString("comentario_postagem");
                                respostas = Obj.getString("resposta_postagem");
                                data_postagem = Obj.getString("data_postagem");
                                reservado = Obj.getString("reservado");
                                fcm = Obj.getString("fcm");
                                addLista();
                            }
                        } catch (JSONException e) {
                            // JSON error
                            Log.e("log_erro_retor_top", "Error parsing data " + e.toString());
                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                            if (swipeRefreshLayout != null)
                                swipeRefreshLayout.setRefreshing(false);
                        }
                        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        buscando = false;
                        if (pg.getVisibility() != View.GONE) pg.setVisibility(View.GONE);
                        if (instance != null) {
                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                            if (swipeRefreshLayout != null)
                                swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }) {

            // Same cursor rule as Inicio, plus the trimmed profile id as id_busca.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                String data = "9999-99-99 99:99:99";
                if (adapter.getItemCount() > 0) {
                    men = (Postagens) adapter.getItem(adapter.getItemCount() - 1);
                    data = men.getData_Like_Postagem().trim();
                }
                params.put("limit", "20");
                params.put("id_cadastro", Id_local.trim());
                params.put("id_busca", Id_busca.trim());
                params.put("data_like", data);
                return params;
            }
        };
        if (instance != null)
            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_coversas");
    }

    /**
     * Requests one page of posts matching texto_busca. An empty first page falls back to the main
     * feed; an empty later page only stops paging.
     */
    private void PesquisarPerfil() {
        if (pg.getVisibility() != View.VISIBLE) pg.setVisibility(View.VISIBLE);
        buscando = true;
        // Post params to be sent to the server
        postRequest = new StringRequest(Request.Method.POST, Urls.url_retorno_perfil_postagem,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (pg.getVisibility() != View.GONE) pg.setVisibility(View.GONE);
                        buscando = false;
                        try {
                            jArray = new JSONArray(response);
                            if (jArray.length() < 20) {
                                carrega = false;
                            }
                            if (jArray.length() == 0) {
                                carrega = false;
                                Log.e("Retorno", "sem retorno");
                                if (swipeRefreshLayout != null)
                                    swipeRefreshLayout.setRefreshing(false);
                                // With nothing listed, an empty result shows a "no results" Toast
                                // and switches back to "inicio". refreshList then clears the list
                                // and schedules the main feed. If earlier pages were already
                                // shown, they stay.
                                if (adapter.getItemCount() == 0) {
                                    if (instance != null)
                                        Toast.makeText(context, context.getString(R.string.sem_retorno_pesquisa), Toast.LENGTH_SHORT).show();
                                    teste = "inicio";
                                    refreshList();
                                }
                                return;
                            }
                            // Parsing json
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject Obj = jArray.getJSONObject(i);
                                id = Obj.getString("id").trim().replaceAll("\\D*", "");
                                id_cadastro = Obj.getString("id_cadastro").trim().replaceAll("\\D*", "");
                                nick = Obj.getString("nick");
                                link_perfil = Obj.getString("link_foto");
                                data_nas = Obj.getString("data_nas");
                                sexo = Obj.getString("sexo");
                                interesse = Obj.getString("interesse");
                                status_men = Obj.getString("men_status");
                                status_perfil = Obj.getString("status");
                                link_postagem = Obj.getString("link_postagem");
                                tipo_postagem = Obj.getString("tipo_postagem");
                                likes_postagem = Obj.getString("likes_postagem");
                                descricao = Obj.getString("descricao");
                                dislikes_postagem = Obj.getString("dislikes_postagem");
                                tipo_like_postagem = Obj.getString("tipo_like_postagem");
                                data_like_postagem = Obj.getString("data_like_postagem");
                                cont_comentarios = Obj.getString("cont_comentarios");
                                comentarios = Obj.getString("comentario_postagem");
                                respostas = Obj.getString("resposta_postagem");
                                data_postagem = Obj.getString("data_postagem");
                                reservado = Obj.getString("reservado");
                                // Unlike the other loaders, fcm is read with optString, so a
                                // missing key yields an empty string instead of aborting the page.
                                fcm = Obj.optString("fcm");
                                addLista();
                            }
                        } catch (JSONException e) {
                            // JSON error
                            Log.e("log_erro_retor_top", "Error parsing data " + e.toString());
                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                            if (swipeRefreshLayout != null)
                                swipeRefreshLayout.setRefreshing(false);
                        }
                        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        buscando = false;
                        if (pg.getVisibility() != View.GONE) pg.setVisibility(View.GONE);
                        if (instance != null) {
                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                            if (swipeRefreshLayout != null)
                                swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }) {

            // texto_busca is sent as it is, without trimming, together with the same cursor rule
            // as Inicio.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                String data = "9999-99-99 99:99:99";
                if (adapter.getItemCount() > 0) {
                    men = (Postagens) adapter.getItem(adapter.getItemCount() - 1);
                    data = men.getData_Like_Postagem().trim();
                }
                params.put("limit", "20");
                params.put("texto", texto_busca);
                params.put("id_cadastro", Id_local.trim());
                params.put("data_like", data);
                return params;
            }
        };
        if (instance != null)
            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_coversas");
    }


    /**
     * "unica" mode shows no feed menu; every other mode inflates it. teste is non-null here
     * because onCreate set a default.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!teste.equals("unica")) getMenuInflater().inflate(R.menu.menu_postagens, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handles the toolbar items. Up navigation follows the same rules as onBackPressed, and the
     * feed items change teste before reloading. The method returns true for every item, including
     * unhandled ones.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // "outros" returns to the main feed inside this activity. "unica" closes the
                // activity. Every other mode opens Home_Activity and closes this one, and all
                // three reset the mode to "inicio".
                switch (teste) {
                    case "outros":
                        teste = "inicio";
                        refreshList();
                        break;
                    case "unica":
                        teste = "inicio";
                        finish();
                        break;
                    default:
                        teste = "inicio";
                        Intent i = new Intent(this, Home_Activity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        finish();
                        break;
                }
                break;

            case R.id.pesquisar:
                // The dialog receives the Runnable from Pesquisar. Running it switches to search
                // mode and reloads, and PesquisarPerfil reads texto_busca when its request is
                // sent.
                new AlertaDialog().AlertaPesquisarPostagens(activity, Pesquisar());
                break;
            case R.id.minhas_postagens:
                teste = "meus";
                // Reloads in place: the list is cleared and the new mode's first page is requested
                // after the usual delay.
                CarregaRecicleView();
                break;
            case R.id.todas_postagens:
                teste = "inicio";
                CarregaRecicleView();
                break;
            case R.id.recarregar:
                // Reloads the current mode without changing it.
                CarregaRecicleView();
                break;
            case R.id.publicar:
                // The mode is reset before leaving, so the static teste holds "inicio" the next
                // time this activity starts.
                teste = "inicio";
                Intent p = new Intent(this, Publicar_Activity.class);
                p.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(p);
                finish();
                break;
            case R.id.action_ajuda:
                // Shows a static help dialog; no state changes.
                new AlertaDialog().DialogAlerta(this, getString(R.string.ajuda), getString(R.string.ajuda_publicacao),
                        getString(R.string.ok));
                break;
        }
        return true;
    }

    /**
     * Returns the action handed to the search dialog. Running it switches teste to "pesquisa" and
     * restarts loading.
     */
    public Runnable Pesquisar() {
        return new Runnable() {
            @Override
            public void run() {
                teste = "pesquisa";
                CarregaRecicleView();
            }
        };
    }

    /**
     * The background thread does no work of its own; it only posts back to the UI thread. The
     * snackbar is shown only while instance is non-null, and its action opens the Wi-Fi picker
     * through VerificaStatus.
     */
    public void alertaInternet() {
        Thread background = new Thread(new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (instance != null)
                            SnackBar.SnackAction(Postagem_Activity.this, coordinatorLayout, getString(R.string.erroConexao), getString(R.string.verificar_conexao), VerificaStatus());
                    }
                });
            }
        });
        background.start();
    }

    /**
     * Opens the system Wi-Fi network picker by its intent action. If no activity handles it, the
     * exception is discarded.
     */
    public Runnable VerificaStatus() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));
                } catch (Exception e) {

                }
            }
        };
    }

    /**
     * adView_1 is always created in onCreate by adsense, so it is non-null here.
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

    /**
     * Cancels the tagged requests first, so that Volley does not deliver their responses to this
     * activity. The ad is then destroyed, instance cleared and the database closed if it was
     * opened.
     */
    @Override
    protected void onDestroy() {
        CustomApplication.getInstance().cancelPendingRequests("Volley_coversas");
        adView_1.destroy();
        instance = null;
        if (datasource != null) {
            datasource.close();
        }
        // These calls only ask the VM to collect garbage; they do not force it.
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    /**
     * Initializes the ads SDK, builds a banner-sized AdView, adds it to the ad container and
     * requests an ad. linear_anuncio must already be found before this runs.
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

    /**
     * Mirrors the Up-navigation branch of onOptionsItemSelected: "outros" returns to the main
     * feed, "unica" closes the activity, and any other mode opens Home_Activity and finishes.
     */
    @Override
    public void onBackPressed() {
        switch (teste) {
            case "outros":
                teste = "inicio";
                refreshList();
                break;
            case "unica":
                teste = "inicio";
                finish();
                break;
            default:
                teste = "inicio";
                Intent i = new Intent(this, Home_Activity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
                break;
        }
    }

    /**
     * Called by the swipe gesture. The spinner is turned off by the loaders' response or error
     * handlers, and in "unica" mode by the dispatch branch itself.
     */
    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        refreshList();
    }

    /**
     * Same as CarregaRecicleView: it clears the list and reloads whatever mode teste holds at that
     * moment.
     */
    public void refreshList() {
        CarregaRecicleView();
    }
}
