/*
 * Shows the user's reserved conversations as a paged RecyclerView list, fed by two POST requests
 * sent through the application's Volley queue. Bloqueados runs first. It fills the blocked-ids
 * adapter and, once its reply parses, calls CarregaRecicleView, which clears the conversation list
 * and fetches the first page with Conversas_Inicio; later pages load from the scroll listener.
 * Each response row is parsed into the static m_ fields and then turned into a list row by
 * addLista, which looks up the chat, voice and video block status in adapter_bloq. The static
 * methods Atualiza_Mensagens, AtualizaMenu_Mensagens and Excluir_Reservado change the list through
 * the static adapter fields while the activity exists.
 */
package calvitia.spicychat;

import Classes.diversas.adapter.Adapter_Bloqueados_RecicleView;
import Classes.diversas.adapter.Adapter_Reservadas_RecicleView2;
import Classes.diversas.bancos.DBAdapter;
import Classes.diversas.model.Bloqueados;
import Classes.diversas.model.Cadastro;
import Classes.diversas.model.Mensagens;
import Classes.diversas.util.AlertaDialog;
import Classes.diversas.util.Diversas;
import Classes.diversas.util.EndlessScrollListener_RecicleView;
import Classes.diversas.util.NotificationUtils;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Conversas_Reservadas_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onCreate and CarregaRecicleView, and cleared in Sair and onDestroy. Requests are
     * queued, and error toasts shown, only while it is non-null.
     */
    public static Conversas_Reservadas_Activity instance = null;
    private static CoordinatorLayout coordinatorLayout;
    public static String Nick;
    public static String Link;
    static Activity activity;
    static Context context;
    static Handler handler2;
    static Timer timer2;
    static TimerTask myTimerTask2;
    /**
     * Id of the local user, read from cadastro row 1 or else from the "id_cadastro" preference. It
     * is sent with every list request and compared with each row's id_destino to decide the
     * message direction.
     */
    static String Id_local;
    /**
     * Holds one Bloqueados per row of the blocked-ids response. The getId_Bloqueado_* lookups read
     * it, so it must be filled before conversation rows are built.
     */
    public static Adapter_Bloqueados_RecicleView adapter_bloq;
    public static Bloqueados bloq;
    ProgressBar pg;
    private static RecyclerView recyclerView;
    public static Adapter_Reservadas_RecicleView2 adapter;
    public static Mensagens men;
    private FloatingActionButton gerar;
    private Toolbar toolbar;
    private static LinearLayout linear_anuncio;
    private ImageLoader imageLoader;
    private DBAdapter datasource;
    private Cadastro cadastro;
    /**
     * True while a conversation page request is in flight, so the scroll listener does not start a
     * second one.
     */
    private Boolean buscando = false;
    private static AdView adView_1;
    /**
     * Set to false once a page returns fewer than 20 rows, which stops further page loads until
     * CarregaRecicleView sets it back to true.
     */
    boolean carrega = true;
    static StringRequest postRequest;
    /**
     * Shared by the Bloqueados and Conversas_Inicio response handlers; each handler replaces it
     * with the array it has just parsed.
     */
    private JSONArray jArray;
    public static SwipeRefreshLayout swipeRefreshLayout;
    private static LinearLayoutManager layoutManager;
    private EndlessScrollListener_RecicleView scrollListener;

    /**
     * Scratch fields for the row being parsed. addLista reads all of them, so the response loop
     * must set every one before each call; a field left unset keeps the previous row's value.
     */
    private static String m_id, m_nome, m_data, m_id_destino, m_mensagem, m_link, m_id_local, m_data_nasc,
            m_sexo, m_interesse, m_tipo, m_origem, m_status_men, m_status_perfil, m_fcm,
            m_reser;


    /**
     * Builds a Mensagens row from the m_ fields, with m_origem giving the direction, adds the
     * three block flags and the saved list position, and appends the row at the end of the
     * adapter.
     */
    public static void addLista() {

        bloqueado_chat = getId_Bloqueado_Chat(m_id_destino);
        bloqueado_voz = getId_Bloqueado_Voz(m_id_destino);
        bloqueado_video = getId_Bloqueado_Video(m_id_destino);

        // The stored "pos_" + destination preference is used when present; when it is null the
        // value falls back to "0".
        String posicao = PreferencesUtil.recuperarPreference(context, "pos_" + m_id_destino) != null ? PreferencesUtil.recuperarPreference(context, "pos_" + m_id_destino) : "0";

        men = new Mensagens(m_id, m_nome, m_data, m_id_destino, m_id_local, m_mensagem, m_link,
                m_status_men, m_status_perfil, m_data_nasc, m_sexo, m_interesse, m_tipo,
                         m_origem, posicao, m_reser, bloqueado_chat, bloqueado_voz, bloqueado_video, m_fcm);

        adapter.insertItem(men);
        // The row has just been appended, so its index is getItemCount() - 1.
        adapter.notifyItemChanged(adapter.getItemCount() - 1);
    }

    /**
     * Appends one blocked entry built from the b_ fields, which the Bloqueados response loop sets
     * just before each call.
     */
    public static void addLista_Bloqueado() {
        bloq = new Bloqueados(b_id_bloqueado_chat, b_id_bloqueado_voz, b_id_bloqueado_video);
        adapter_bloq.insertItem(bloq);
    }

    /**
     * Each holds either "nao" or the matching destination id. They are overwritten before every
     * row is built, so one row's status never carries over to the next.
     */
    private static String bloqueado_chat = "nao";
    private static String bloqueado_voz = "nao";
    private static String bloqueado_video = "nao";

    /**
     * Column values of the blocked-ids row currently being parsed; only addLista_Bloqueado reads
     * them.
     */
    private static String b_id_bloqueado_chat, b_id_bloqueado_voz, b_id_bloqueado_video;

    /**
     * Scans every blocked entry and returns id_destino when any entry's chat id matches it after
     * trimming both; otherwise it returns "nao". For example, entries with chat ids "12" and "7"
     * and an id_destino of " 7" return " 7" untrimmed. Any exception ends the scan and returns
     * what was found up to that point.
     */
    private static String getId_Bloqueado_Chat(String id_destino) {
        String bloqueio = "nao";
        try {
            for (int i = 0; i < adapter_bloq.getItemCount(); i++) {
                if (adapter_bloq.modelList.get(i).getId_Bloqueado_Chat().trim().equals(id_destino.trim())) {
                    bloqueio = id_destino;
                }
            }
        } catch (Exception e) {
        }
        return bloqueio;
    }

    /**
     * Same scan as getId_Bloqueado_Chat, but compares the voice column of each blocked entry.
     */
    private static String getId_Bloqueado_Voz(String id_destino) {
        String bloqueio = "nao";
        try {
            for (int i = 0; i < adapter_bloq.getItemCount(); i++) {
                if (adapter_bloq.modelList.get(i).getId_Bloqueado_Voz().trim().equals(id_destino.trim())) {
                    bloqueio = id_destino;
                }
            }
        } catch (Exception e) {
        }
        return bloqueio;
    }

    /**
     * Same scan as getId_Bloqueado_Chat, but compares the video column of each blocked entry.
     */
    private static String getId_Bloqueado_Video(String id_destino) {
        String bloqueio = "nao";
        try {
            for (int i = 0; i < adapter_bloq.getItemCount(); i++) {
                if (adapter_bloq.modelList.get(i).getId_Bloqueado_Video().trim().equals(id_destino.trim())) {
                    bloqueio = id_destino;
                }
            }
        } catch (Exception e) {
        }
        return bloqueio;
    }


    /**
     * For every row whose destination matches id_destino, sets the flag named by tipo ("chat",
     * "voz" or "video") back to "nao". Any other tipo changes nothing, and the adapter is not
     * notified here.
     */
    public static void AtualizaMenu_Mensagens(String id_destino, String tipo) {

        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.modelList.get(i).getIdDestino().trim().equals(id_destino.trim())) {

                try {

                    if (tipo.equals("chat")) {
                        adapter.modelList.get(i).setBloqueado_Chat("nao");
                    } else if (tipo.equals("voz")) {
                        adapter.modelList.get(i).setBloqueado_Voz("nao");
                    } else if (tipo.equals("video")) {
                        adapter.modelList.get(i).setBloqueado_Video("nao");
                    }

                } catch (Exception e) {
                } catch (OutOfMemoryError e) {
                }
            }
        }
    }

    /**
     * Bound to the main looper, so runOnUI can be called from any thread and its runnable runs on
     * the UI thread.
     */
    public static Handler UIHandler = new Handler(Looper.getMainLooper());

    public static void runOnUI(Runnable runnable) {
        UIHandler.post(runnable);
    }

    /**
     * Leaves through Diversas.Sair_Reservado with the stored activity, then clears instance so
     * that later requests are not queued.
     */
    public static void Sair() {
        Diversas.Sair_Reservado(activity);
        instance = null;
    }

    /**
     * Removes every row whose destination equals id, deletes that id's saved position, and clears
     * the notification whose number is id parsed as an int. A non-numeric id makes Integer.valueOf
     * throw; the exception is caught and the notification is left in place.
     */
    public static void Excluir_Reservado(String id) {

        for (int i = 0; i < adapter.getItemCount(); i++) {

            if (adapter.modelList.get(i).getIdDestino().trim().equals(id.trim())) {
                adapter.removerItem(i);
                adapter.notifyDataSetChanged();

                Diversas.Apagar_Shared(context, "pos_" + id.trim());

                Log.e("Removeu", "posição = " + String.valueOf(i));

                try {
                    // limpar notificação
                    int id_not = Integer.valueOf(id.trim());
                    NotificationUtils.apagaNotificacao(context, id_not);
                    Log.e(" Apagar id: ", id);
                } catch (Exception e) {
                } catch (OutOfMemoryError e) {
                }
                // Steps back so that the row which shifted into index i is checked too. With rows
                // [5, 5, 9] and id "5": at i=0 the first row is removed and i becomes -1; the loop
                // returns to 0, removes the second "5", and the "9" stays.
                i--;
            }
        }
    }


    /**
     * Adds an incoming message as a "recebida" row, using Id_local as its local id. Any older rows
     * for the same destination are dropped first, so each conversation appears once, at the top.
     */
    public static void Atualiza_Mensagens(String id, String nome, String data, String id_Destino,
                                          String mensagem, String link,
                                          String status_men, String status_perfil,
                                          String data_nasc, String sexo, String interesse, String tipo, String reservado, String fcm) {


        bloqueado_chat = getId_Bloqueado_Chat(id_Destino);
        bloqueado_voz = getId_Bloqueado_Voz(id_Destino);
        bloqueado_video = getId_Bloqueado_Video(id_Destino);

        String posicao = PreferencesUtil.recuperarPreference(context, "pos_" + id_Destino) != null ? PreferencesUtil.recuperarPreference(context, "pos_" + id_Destino) : "0";


        Mensagens men = new Mensagens(id, nome, data, id_Destino, Id_local, mensagem, link,
                status_men, status_perfil, data_nasc, sexo, interesse, tipo,  "recebida", posicao, reservado,
                bloqueado_chat, bloqueado_voz, bloqueado_video, fcm);

        // Removes rows whose destination id equals id_Destino, before the new row goes in at the top.
        // Despite its name, the method returns nothing.
        getAdapterItemPosition(id_Destino);

        // The insert comes after the removal, so index 0 is not affected by the row shifts inside
        // getAdapterItemPosition.
        adapter.insertItemPosition(0, men);
        adapter.notifyItemChanged(0);
    }

    /**
     * Walks the rows and removes every match, using the same i-- step back as Excluir_Reservado so
     * that adjacent matches are all removed.
     */
    private static void getAdapterItemPosition(String id) {

        for (int i = 0; i < adapter.getItemCount(); i++) {

            if (adapter.modelList.get(i).getIdDestino().trim().equals(id.trim())) {
                adapter.removerItem(i);
                Log.e("Removeu", "posição = " + String.valueOf(i));
                i--;
            }
        }
    }


    /**
     * The steps follow a fixed order: views are looked up first, then the statics that the
     * response handlers use are set, then the profile is read, the ad is built and both adapters
     * are created. The load chain starts only after all of that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversas_reservadas);


        if (android.os.Build.VERSION.SDK_INT > 9) {
            // Replaces the main thread's policy with one that permits every operation on it.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        //Instanciando o toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));

        gerar = (FloatingActionButton) findViewById(R.id.btProximo);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_conversas);
        pg = (ProgressBar) findViewById(R.id.toolbar_progress_bar);
        gerar.setVisibility(View.GONE);
        buscando = false;


        // These statics must be set before Bloqueados runs, because its handlers and the static
        // list methods read context and instance.
        activity = this;
        instance = this;
        context = this;
        try {
            imageLoader = ((CustomApplication) getApplication()).getImageLoader();
        } catch (Exception e) {
        }

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        coordinatorLayout = (CoordinatorLayout) this.findViewById(R.id.main_content);
        linear_anuncio = (LinearLayout) this.findViewById(R.id.linerAnuncio);

        // Reads profile row 1. If anything here throws, Nick, Link and Id_local keep their earlier
        // values.
        try {
            datasource = new DBAdapter(this);
            datasource.open();
            cadastro = datasource.getCadastro(1);
            Conversas_Reservadas_Activity.Nick = cadastro.getNick();
            Conversas_Reservadas_Activity.Link = cadastro.getLink();
            Conversas_Reservadas_Activity.Id_local = cadastro.getId_cadastro();

        } catch (Exception e) {
        }

        // adsense adds the banner to linear_anuncio, which was found just above.
        adsense();

        try {
            // This fallback runs only when the database gave no id. A missing preference throws
            // inside the try and leaves Id_local null.
            if (Conversas_Reservadas_Activity.Id_local == null) {
                Conversas_Reservadas_Activity.Id_local = PreferencesUtil.recuperarPreference(this, "id_cadastro").trim();
            }
        } catch (Exception e) {
        }

        toolbar.setSubtitle(getString(R.string.chat_reservado));

        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayUseLogoEnabled(true);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Both adapters start with empty lists. Elsewhere their modelList is cleared through the
        // class name, so that list is shared at class level.
        adapter_bloq = new Adapter_Bloqueados_RecicleView(this, new ArrayList<Bloqueados>(0), activity, imageLoader);
        adapter = new Adapter_Reservadas_RecicleView2(this, new ArrayList<Mensagens>(0), activity, imageLoader);

        // Starts the load chain: blocked ids first, then the conversations.
        Bloqueados();

    }

    /**
     * Resets paging and empties the list, swaps the adapter back in, fetches the first page, and
     * replaces the scroll listener. It is reached only from the success paths of Bloqueados.
     */
    private void CarregaRecicleView() {

        Conversas_Reservadas_Activity.instance = this;

        carrega = true;
        // The list is emptied before the first fetch so that getParams sees zero rows and sends
        // the placeholder date instead of a stale last-row date.
        Adapter_Reservadas_RecicleView2.modelList.clear();
        recyclerView.swapAdapter(adapter, true);
        Conversas_Inicio();


        // The previous listener is replaced every time the list is reloaded. It checks carrega and
        // buscando before fetching.
        if (scrollListener != null) recyclerView.removeOnScrollListener(scrollListener);
        // onLoadMore fetches the next page only while more pages may exist and no fetch is
        // running.
        scrollListener = new EndlessScrollListener_RecicleView() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (carrega && !buscando) {

                    Conversas_Inicio();
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }


    /**
     * Clears the blocked list and posts the user's id. The conversations are loaded only after
     * this reply parses, so every row gets correct block flags. A JSON error shows a toast, hides
     * the progress bar and loads nothing. A network error does the same, with the toast shown only
     * while instance is set.
     */
    private void Bloqueados() {


        Adapter_Bloqueados_RecicleView.modelList.clear();

        if (pg.getVisibility() != View.VISIBLE) pg.setVisibility(View.VISIBLE);

        postRequest = new StringRequest(Request.Method.POST,
                Urls.url_retorno_id_bloqueados_reservado,
                new Response.Listener<String>() {

                    @Override

                    public void onResponse(String response) {
                        Log.e(" bloq", "1 ");
                        try {
                            jArray = new JSONArray(response);
                            // An empty array still loads the conversations; there is simply
                            // nothing to block.
                            if (jArray.length() == 0) {

                                Log.e(" bloq", "2 ");
                                CarregaRecicleView();
                                return;
                            }

                            for (int i = 0; i < jArray.length(); i++) {

                                JSONObject json_data = jArray.getJSONObject(i);

                                // Each JSON row fills all three b_ fields before
                                // addLista_Bloqueado reads them.
                                b_id_bloqueado_chat = json_data.getString("fk_id_bloqueado");
                                b_id_bloqueado_voz = json_data.getString("fk_id_bloqueado_voz");
                                b_id_bloqueado_video = json_data.getString("fk_id_bloqueado_video");
                                addLista_Bloqueado();
                                Log.e(" bloq", "3 ");
                            }
                            Log.e(" bloq", "4 ");
                            CarregaRecicleView();


                        } catch (JSONException e) {
                            Log.e("log_erro_retor_bloq", "Error parsing data " + e.toString());
                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                            if (swipeRefreshLayout != null)
                                swipeRefreshLayout.setRefreshing(false);
                            if (pg.getVisibility() != View.GONE)
                                pg.setVisibility(View.GONE);
                        }
                        // The refresh indicator is turned off after every outcome of the handler,
                        // including the early empty-array return.
                        if (swipeRefreshLayout != null)
                            swipeRefreshLayout.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {

                    @Override

                    public void onErrorResponse(VolleyError error) {

                        if (pg.getVisibility() != View.GONE)
                            pg.setVisibility(View.GONE);
                        if (instance != null) {
                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                            if (swipeRefreshLayout != null)
                                swipeRefreshLayout.setRefreshing(false);
                        }

                    }
                }

        ) {

            @Override

            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new Hashtable<String, String>();

                params.put("id_cadastro", Id_local.trim());
                return params;

            }


        };

        // Queued under the tag "Volley_coversas", which onDestroy cancels. Nothing is sent once
        // instance is null.
        if (instance != null) {
            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_coversas");
        }

    }


    /**
     * Fetches one page of up to 20 conversations and appends each row. buscando is cleared in both
     * callbacks so that paging can continue after an error as well as after a success.
     */
    private void Conversas_Inicio() {


        if (pg.getVisibility() != View.VISIBLE) pg.setVisibility(View.VISIBLE);

        buscando = true;
        postRequest = new StringRequest(Request.Method.POST,
                Urls.url_retorno_conversas_reservadas,
                new Response.Listener<String>() {

                    @Override

                    public void onResponse(String response) {
                        if (pg.getVisibility() != View.GONE)
                            pg.setVisibility(View.GONE);

                        buscando = false;
                        try {
                            jArray = new JSONArray(response);
                            // Fewer than 20 rows marks the last page. For example, 13 rows are all
                            // appended and then paging stops; with exactly 20 rows, carrega stays
                            // true.
                            if (jArray.length() < 20) {
                                carrega = false;
                            }
                            if (jArray.length() == 0) {
                                carrega = false;
                                if (swipeRefreshLayout != null)
                                    swipeRefreshLayout.setRefreshing(false);
                                return;
                            }
                            for (int i = 0; i < jArray.length(); i++) {

                                JSONObject json_data = jArray.getJSONObject(i);

                                // The fields are swapped so that m_id_destino is always the other
                                // party. With Id_local "42" and a row holding id_local "7" and
                                // id_destino "42", the result is m_id_destino "7", m_id_local "42"
                                // and m_origem "recebida".
                                if (json_data.getString("id_destino").equals(Conversas_Reservadas_Activity.Id_local)) {

                                    m_id_local = json_data.getString("id_destino");
                                    m_id_destino = json_data.getString("id_local");
                                    m_nome = json_data.getString("nick");
                                    m_mensagem = json_data.getString("mensagem");
                                    m_origem = "recebida";

                                } else {

                                    m_id_local = json_data.getString("id_local");
                                    m_id_destino = json_data.getString("id_destino");
                                    m_nome = json_data.getString("nick");
                                    m_mensagem = json_data.getString("mensagem");
                                    m_origem = "enviada";
                                }

                                m_data_nasc = json_data.getString("data_nas");
                                m_sexo = json_data.getString("sexo");
                                m_interesse = json_data.getString("interesse");
                                m_status_men = json_data.getString("men_status");
                                m_status_perfil = json_data.getString("status");
                                m_link = json_data.getString("link_foto");
                                m_tipo = json_data.getString("tipo");
                                m_data = json_data.getString("data");
                                m_reser = json_data.getString("reser");
                                // "\\D*" removes every non-digit character, so " 12a3 " becomes
                                // "123".
                                m_id = json_data.getString("id").trim().replaceAll("\\D*", "");
                                m_fcm = json_data.getString("fcm");

                                addLista();
                            }

                        } catch (JSONException e) {
                            Log.e("log_erro_retor_reser", "Error parsing data " + e.toString());
                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                            if (swipeRefreshLayout != null)
                                swipeRefreshLayout.setRefreshing(false);
                        }
                        if (swipeRefreshLayout != null)
                            swipeRefreshLayout.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {

                    @Override

                    public void onErrorResponse(VolleyError error) {
                        buscando = false;
                        if (pg.getVisibility() != View.GONE)
                            pg.setVisibility(View.GONE);
                        if (instance != null) {
                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                            if (swipeRefreshLayout != null)
                                swipeRefreshLayout.setRefreshing(false);
                        }

                    }
                }

        ) {

            @Override

            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new Hashtable<String, String>();

                String data;

                // Volley calls getParams when it builds the request body, so the row count is read
                // at that moment. When the list is empty the placeholder date is sent; otherwise
                // the date of the last row is sent, since rows are appended in response order.
                if (adapter.getItemCount() <= 0) {
                    data = "9999-99-99 99:99:99";
                } else {
                    // This reuses the static men field, which addLista also overwrites.
                    men = (Mensagens) adapter.getItem(adapter.getItemCount() - 1);
                    data = men.getData().trim();
                }

                params.put("data", data);
                // Matches the 20-row threshold that onResponse uses to detect the last page.
                params.put("limit", "20");
                params.put("id_cadastro", Id_local.trim());
                return params;

            }


        };

        if (instance != null) {
            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_coversas");
        }
    }


    /**
     * Posts the given id to the delete-all endpoint. A reply of {"resposta":"ok"} removes the
     * saved position of every row and empties the list. An unparsable reply leaves resposta null
     * and shows the server-error toast.
     */
    private void Excluir(final String id_cadastro) {


        if (pg.getVisibility() != View.VISIBLE) pg.setVisibility(View.VISIBLE);

        StringRequest postRequest = new StringRequest(Request.Method.POST,
                Urls.url_excluir_todas_conversas, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (pg.getVisibility() != View.GONE)
                    pg.setVisibility(View.GONE);

                String resposta = null;
                try {
                    JSONObject jsonRootObject = new JSONObject(response);
                    resposta = jsonRootObject.getString("resposta");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (resposta != null && resposta.trim().equals("ok")) {

                    try {

                        for (int i = 0; i < adapter.getItemCount(); i++) {

                            // Positions are deleted before clearing, while the destination ids can
                            // still be read from the rows.
                            Diversas.Apagar_Shared(context, "pos_" + adapter.modelList.get(i).getIdDestino().trim());
                        }

                        adapter.modelList.clear();
                        // Setting the same adapter again makes the RecyclerView redraw the
                        // now-empty list.
                        recyclerView.setAdapter(adapter);

                    } catch (Exception e) {
                    }

                } else {
                    Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        if (pg.getVisibility() != View.GONE)
                            pg.setVisibility(View.GONE);
                        // error
                        Toast.makeText(context, context.getString(R.string.erroSistema), Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                params.put("id_cadastro", id_cadastro);
                return params;
            }

        };
        if (instance != null) {
            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_coversas");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_conversas, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home and the delete, reload and blocked-list items are handled here. Reload reruns the whole
     * Bloqueados chain. The three blocked-list screens open the same activity with "tipo" set to
     * chat, voz or video.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intentVolta = new Intent(this, Home_Activity.class);
                intentVolta.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentVolta);
                finish();
                break;

            case R.id.action_ajuda:
                AlertaDialog AlertaDialog = new AlertaDialog();
                AlertaDialog.DialogAlerta(this, getString(R.string.ajuda), getString(R.string.ajuda_contato), getString(R.string.ok));
                break;

            case R.id.excluir_conversas:
                try {
                    // The deletion runs only when the user taps the snackbar's confirm action,
                    // which runs the Runnable from Excluir_Todas.
                    SnackBar.SnackAction(context, coordinatorLayout, context.getString(R.string.confirma_excluir_conversas), context.getString(R.string.sim), Excluir_Todas());
                } catch (Exception e) {
                }
                break;


            case R.id.recarregar:
                Bloqueados();
                break;

            case R.id.bloqueados_reservado:
                Intent intent_bloq = new Intent(this, Bloqueados_Reservados_Activity.class);
                intent_bloq.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent_bloq.putExtra("tipo", "chat");
                startActivity(intent_bloq);
                break;

            case R.id.bloqueados_voz:
                Intent intent_voz = new Intent(this, Bloqueados_Reservados_Activity.class);
                intent_voz.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent_voz.putExtra("tipo", "voz");
                startActivity(intent_voz);
                break;

            case R.id.bloqueados_video:
                Intent intent_video = new Intent(this, Bloqueados_Reservados_Activity.class);
                intent_video.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent_video.putExtra("tipo", "video");
                startActivity(intent_video);
                break;

        }
        // Returns true for every item, including ids this switch does not list.
        return true;
    }

    /**
     * The id is read from the "id_cadastro" preference when the action runs, not from Id_local.
     */
    public Runnable Excluir_Todas() {
        return new Runnable() {
            public void run() {
                Excluir(PreferencesUtil.recuperarPreference(context, "id_cadastro"));
            }
        };
    }


    /**
     * The background thread only posts work back to the UI thread. The snackbar appears only while
     * instance is set, and its action opens the Wi-Fi picker.
     */
    public void alertaInternet() {

        new Thread(new Runnable() {
            public void run() {

                runOnUiThread(new Runnable() {
                    public void run() {
                        //Update ui
                        if (instance != null) {
                            SnackBar.SnackAction(Conversas_Reservadas_Activity.this, coordinatorLayout, Conversas_Reservadas_Activity.this.getString(R.string.erroConexao), Conversas_Reservadas_Activity.this.getString(R.string.verificar_conexao), VerificaStatus());
                        }
                    }
                });
            }
        }).start();

    }

    public Runnable VerificaStatus() {

        return new Runnable() {

            public void run() {

                try {

                    // If starting this intent throws, the exception is swallowed and nothing
                    // opens.
                    startActivity(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK));

                } catch (Exception e) {
                }

            }

        };
    }


    /**
     * adView_1 is created in onCreate through adsense, so it exists before any of these lifecycle
     * calls.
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

    @Override
    protected void onDestroy() {

        // Cancelling the tag before instance is cleared means Volley delivers no responses from
        // this screen's requests to it once it is destroyed.
        CustomApplication.getInstance().cancelPendingRequests("Volley_coversas");
        adView_1.destroy();
        instance = null;
        if (datasource != null) {
            datasource.close();
        }
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    /**
     * Builds a banner AdView, adds it to linear_anuncio and loads an ad request. onResume, onStop
     * and onDestroy call adView_1 without a null check, so this must run in onCreate.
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
     * Same as the toolbar's home item: it starts Home_Activity in a new task and finishes this
     * screen.
     */
    @Override
    public void onBackPressed() {
        Intent intentVolta = new Intent(this, Home_Activity.class);
        intentVolta.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intentVolta);
        finish();
    }

    /**
     * Reruns the full chain. The response and error handlers turn the indicator off again.
     */
    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        refreshList();
    }

    public void refreshList() {
        Bloqueados();
    }


}
