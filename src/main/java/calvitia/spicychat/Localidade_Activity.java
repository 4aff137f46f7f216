/*
 * Shows a list of chat rooms tied to one state code (UF), taken from saved preferences, from the
 * device location or from a manual pick. On create, if both "uf" and "estado" are saved, the rooms
 * load at once. Otherwise the activity checks the GPS provider and the location permissions, reads
 * coordinates into the static x and y, and reverse-geocodes them in MatchingNearByLocationTask. A
 * matching code is saved and the list is rebuilt; when there is no match, the user picks a state
 * from a dialog. Estados() fills the code array that the task and the picker read, so it has to
 * run before either of them.
 */
package calvitia.spicychat;

import Classes.diversas.adapter.CustomAdapter_Salas_Localidade_RecicleView;
import Classes.diversas.bancos.DBAdapter;
import Classes.diversas.model.Cadastro;
import Classes.diversas.model.Home;
import Classes.diversas.util.AlertaDialog;
import Classes.diversas.util.AppLocationService;
import Classes.diversas.util.Config;
import Classes.diversas.util.Diversas;
import Classes.diversas.util.GPSTracker;
import Classes.diversas.util.PermissionsChecker;
import Classes.diversas.util.PreferencesUtil;
import Classes.diversas.util.SnackBar;
import Classes.diversas.util.Urls;
import Classes.diversas.util.VerificaConexao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import dmax.dialog.SpotsDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Localidade_Activity extends AppCompatActivity {

    /**
     * Estado holds the full state name from the last geocode and UF holds the upper-case code.
     * Both are static and are written by the task and by Fim_Escolha. onDestroy clears Estado but
     * leaves UF set.
     */
    static String Estado, UF;
    private Toolbar toolbar;
    static Context context;
    //RecycleView
    private static RecyclerView recyclerView;
    private static LinearLayoutManager layoutManager;
    public static CustomAdapter_Salas_Localidade_RecicleView adapter;
    private static String comando; // Comando a ser utilizado após clicar na Página
    private static String informacao; // Texto com nome do Comando
    private static Bitmap icone; // Icone referente ao Comando
    public static Home md; // Modelo da Classe Home, para ser utilizado na lista do Recycler View
    /**
     * Zero is treated as "no fix". Localizacao rejects a result when either value is 0, so a
     * reading that lies exactly on latitude 0 or longitude 0 also counts as not found.
     */
    static double x, y; //Latitude (x) Longitude (y)
    PermissionsChecker checker; // Checar as Permissoes do APP, GPS
    private static CoordinatorLayout coordinatorLayout;
    /**
     * carregaSalas reloads this from the "uf" preference each time it runs, so it can differ from
     * the static UF until a new value is saved.
     */
    public static String uf;
    private DBAdapter datasource;
    private AlertDialog pDialog;
    /**
     * Set to false in onPreExecute and to true in onPostExecute when the geocoded code matches an
     * entry of estado.
     */
    boolean teste;
    static Activity activity;
    /**
     * A non-null value means the activity is alive. The dialog helpers and alertaInternet check
     * it, and Sair and onDestroy set it back to null.
     */
    public static Localidade_Activity instance;
    private GPSTracker gps;
    AppLocationService appLocationService;
    Cadastro cadastro;
    public static String Sexo; // Sexo do Usuario Masculino ou Feminino
    private static LinearLayout linear_anuncio; // Layout onde o anúncio é exibido
    /**
     * Stays null until Estados() runs. Every path shown here that starts the geocode task or the
     * picker calls Estados() first.
     */
    String[] estado; // Siglas dos Estados (UF)
    /**
     * Bound to the main looper, so runOnUI can post work to the UI thread from any thread.
     */
    public static Handler UIHandler = new Handler(Looper.getMainLooper());

    public static void runOnUI(Runnable runnable) {
        UIHandler.post(runnable);
    }

    // Desloga o usuario da Sala
    public static void Sair() {
        // The static activity field is the one set in the latest onCreate. instance is cleared
        // afterwards so the dialog helpers stop acting on this screen.
        Diversas.Sair_Logado(activity, "nao");
        instance = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salas_localidade);
        toolbar = findViewById(R.id.toolbar);//Toolbar
        toolbar.setTitle(getString(R.string.app_name));
        recyclerView = findViewById(R.id.recycler_view_salas_local); //RecyclerView
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        checker = new PermissionsChecker(this); //Checa as permissoes requeridas pela aplicação
        activity = this;
        instance = this;
        context = this;
        // The adapter starts with an empty list and exists before either branch below, because
        // carregaSalas only fills it.
        adapter = new CustomAdapter_Salas_Localidade_RecicleView(Localidade_Activity.this, new ArrayList<Home>(0), Localidade_Activity.this);

        // Reads the registration row with id 1 to get Sexo. Any failure, such as a missing row or
        // a database error, is swallowed and Sexo keeps its previous value. datasource stays open
        // until onDestroy closes it.
        try {
            //Abrir Banco de dados do APP
            datasource = new DBAdapter(context);
            datasource.open();
            cadastro = datasource.getCadastro(1);
            Sexo = cadastro.getSexo(); // SEXO DO USUARIO
        } catch (Exception ignored) {
        }

        coordinatorLayout = findViewById(R.id.main_content);
        linear_anuncio = findViewById(R.id.linerAnuncio); // Layout do anúncio
        // linear_anuncio must already be found here, because adsense adds the banner to it.
        adsense();
        toolbar.setSubtitle(getString(R.string.descricao_localidade_uf));
        setSupportActionBar(toolbar);

        //bot?o de voltar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Icone da Toolbar
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        // Both preferences must be present to skip location detection. If either one is missing,
        // the code detects the location instead.
        if (!(PreferencesUtil.recuperarPreference(context, "uf") == null) && !(PreferencesUtil.recuperarPreference(context, "estado") == null)) {
            toolbar.setSubtitle(getString(R.string.salas_estado) + " " + PreferencesUtil.recuperarPreference(context, "estado"));
            UF = PreferencesUtil.recuperarPreference(context, "uf"); //UF para o chat
            carregaSalas();
        } else {
            final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE); // Checa se esta ativo o GPS
            boolean isEnabled = manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // With GPS off, missing permissions are requested first. Only when the permissions are
            // already granted is the user sent to the location settings.
            if (!isEnabled) {
                // Verifica se as Permissões na 6.0 for aceitas
                if (checker.lacksPermissions(Config.PERMISSIONS_GPS)) {
                    startPermissionsActivity(Config.PERMISSIONS_GPS);
                } else {
                    Toast.makeText(this, getString(R.string.ative_localizacao), Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            } else if (checker.lacksPermissions(Config.PERMISSIONS_GPS)) {
                startPermissionsActivity(Config.PERMISSIONS_GPS);
            } else {
                // Estados must run before Localizacao, because onPostExecute compares the geocoded
                // code against estado.
                Estados(); // Array de dados Local UF
                Localizacao();
            }
        }
    }


    /**
     * Rebuilds the room list for the saved code. Each entry is titled "<name from
     * array_salas_fixas> - <uf>". For example, with uf "SP" and list[0] equal to "X", the first
     * item is "X - SP". The display order follows the insert order, not the array index (0, 1, 2,
     * 15, 3, 6, …), so the array needs at least 19 entries because index 18 is read.
     */
    private void carregaSalas() {
        uf = PreferencesUtil.recuperarPreference(context, "uf");
        // The adapter's static list is cleared first so that running this again, after a refresh
        // or a new state pick, does not append duplicate rooms.
        CustomAdapter_Salas_Localidade_RecicleView.modelList.clear(); // Evitar problemas de atualização
        // The true flag removes and recycles the views already shown before the adapter's items
        // are redrawn.
        recyclerView.swapAdapter(adapter, true);
        String[] list = context.getResources().getStringArray(R.array.array_salas_fixas);
        // The callers save the "uf" preference before calling this method, so the room names
        // always carry the newly chosen code.
        comando = list[0] + " - " + uf;
        informacao = "";
        icone = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icone_namoro);

        md = new Home(comando, informacao, icone, 4);
        adapter.insertItem(md);

        comando = list[1] + " - " + uf;
        informacao = "";
        icone = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icone_amizade);

        md = new Home(comando, informacao, icone, 4);
        adapter.insertItem(md);

        comando = list[2] + " - " + uf;
        informacao = "";
        icone = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icone_papo_quente);

        md = new Home(comando, informacao, icone, 4);
        adapter.insertItem(md);

        comando = list[15] + " - " + uf;
        informacao = "";
        icone = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icone_sexo);

        md = new Home(comando, informacao, icone, 4);
        adapter.insertItem(md);

        comando = list[3] + " - " + uf;
        informacao = "";
        icone = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icone_lgbt);

        md = new Home(comando, informacao, icone, 4);
        adapter.insertItem(md);

        comando = list[6] + " - " + uf;
        informacao = "";
        icone = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icone_geral);

        md = new Home(comando, informacao, icone, 4);
        adapter.insertItem(md);

        comando = list[4] + " - " + uf;
        informacao = "";
        icone = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icone_casados);

        md = new Home(comando, informacao, icone, 4);
        adapter.insertItem(md);

        comando = list[5] + " - " + uf;
        informacao = "";
        icone = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icone_solteiros);

        md = new Home(comando, informacao, icone, 4);
        adapter.insertItem(md);

        comando = list[11] + " - " + uf;
        informacao = "";
        icone = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icone_traidos);

        md = new Home(comando, informacao, icone, 4);
        adapter.insertItem(md);

        comando = list[13] + " - " + uf;
        informacao = "";
        icone = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icone_sofrencia);

        md = new Home(comando, informacao, icone, 4);
        adapter.insertItem(md);

        comando = list[12] + " - " + uf;
        informacao = "";
        icone = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icone_cabeca);

        md = new Home(comando, informacao, icone, 4);
        adapter.insertItem(md);

        comando = list[7] + " - " + uf;
        informacao = "";
        icone = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icone_sem_imagens);

        // From this item on, the last five rooms are built with 5 instead of 4 as the last
        // argument to Home.
        md = new Home(comando, informacao, icone, 5);
        adapter.insertItem(md);

        comando = list[18] + " - " + uf;
        informacao = "";
        icone = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_video);

        md = new Home(comando, informacao, icone, 5);
        adapter.insertItem(md);

        // Only the last three rooms carry a description string in informacao; the others use an
        // empty string.
        String titulo = list[10];
        String descricao = context.getString(R.string.descricao_texto);
        comando = titulo + " - " + uf;
        informacao = descricao;
        icone = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icone_somente_texto);

        md = new Home(comando, informacao, icone, 5);
        adapter.insertItem(md);

        String titulo_1 = list[8];
        String descricao_1 = context.getString(R.string.descricao_mulheres);
        comando = titulo_1 + " - " + uf;
        informacao = descricao_1;
        icone = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icone_mulheres);

        md = new Home(comando, informacao, icone, 5);
        adapter.insertItem(md);

        String titulo_2 = list[9];
        String descricao_2 = context.getString(R.string.descricao_homens);
        comando = titulo_2 + " - " + uf;
        informacao = descricao_2;
        icone = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icone_homens);

        md = new Home(comando, informacao, icone, 5);
        adapter.insertItem(md);
        // A single full refresh runs after all the inserts.
        adapter.notifyDataSetChanged();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Preenche o menu; adiciona itens para a action bar se presente
        getMenuInflater().inflate(R.menu.menu_localizacao, menu);
        //Habilitar adm a escolher estado
        boolean valida = false;
        // The "escolher_estado" item becomes visible only when the saved id_cadastro equals one of
        // adm_0 … adm_(cont_adm−1). The value of cont_adm must parse as an integer. For example,
        // with cont_adm "2" and adm_1 equal to the user id, the loop reaches i = 1 and shows the
        // item.
        if (!(PreferencesUtil.recuperarPreference(activity, "cont_adm") == null)) {
            int quantidade = Integer.valueOf(PreferencesUtil.recuperarPreference(activity, "cont_adm"));
            for (int i = 0; i < quantidade; i++) {
                if (PreferencesUtil.recuperarPreference(activity, "id_cadastro").equals(PreferencesUtil.recuperarPreference(activity, "adm_" + String.valueOf(i)))) {
                    valida = true;
                }
                if (valida) {
                    if (PreferencesUtil.recuperarPreference(context, "id_cadastro").equals(PreferencesUtil.recuperarPreference(activity, "adm_" + String.valueOf(i)))) {
                        menu.findItem(R.id.escolher_estado).setVisible(true);
                    }
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lida com cliques de item de menu de barra de ação aqui.
        switch (item.getItemId()) {
            case R.id.action_ajuda:
                new AlertaDialog()
                        .DialogAlerta(this, getString(R.string.ajuda),
                                getString(R.string.ajuda_home), getString(R.string.ok));
                break;
            // The Up arrow behaves like Back: it opens Home_Activity with NEW_TASK and finishes
            // this screen.
            case android.R.id.home:
                Intent intent = new Intent(this, Home_Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
            // Refresh detects the location again even when a state is already saved. A successful
            // geocode overwrites the saved "uf" and "estado".
            case R.id.atualizar:
                if (!VerificaConexao.testeConexao(this)) {
                    // The Runnable returned by VerificaStatus is the action behind the snackbar
                    // button.
                    SnackBar.SnackAction(this, coordinatorLayout, getString(R.string.erroConexao),
                            getString(R.string.verificar_conexao), VerificaStatus());
                } else {
                    // Verifica se as permiss?es na aba 6.0 for aceitas
                    if (checker.lacksPermissions(Config.PERMISSIONS_GPS)) {
                        // Abre a PermissionsActivity para solicitar as permissões
                        startPermissionsActivity(Config.PERMISSIONS_GPS);
                    } else {
                        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE); // Checa se o GPS est? ativo
                        boolean isEnabled = manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        if (!isEnabled) {
                            Toast.makeText(this, getString(R.string.ative_localizacao), Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        } else {
                            Estados(); // Array de dados Local UF
                            Localizacao();
                        }
                    }
                }
                break;
            // The manual picker, shown only to users who pass the admin check in
            // onCreateOptionsMenu.
            case R.id.escolher_estado:
                Estados();
                Escolha_estado();
                break;
            default:
                break;
        }

        // Returns true for every item, unknown ones included, so the superclass handler is never
        // reached.
        return true;
    }


    public void alertaInternet() {
        // The worker thread only hops back to the UI thread. The snackbar is skipped when instance
        // is null.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (instance != null) {
                            SnackBar.SnackAction(Localidade_Activity.this, coordinatorLayout, getString(R.string.erroConexao),
                                    getString(R.string.verificar_conexao), VerificaStatus());
                        }

                    }
                });
            }
        });
        t.start();
    }

    /**
     * Opens the Wi-Fi network picker through its intent action. Any failure, such as no activity
     * being able to handle it, is ignored.
     */
    public Runnable VerificaStatus() {
        return new Runnable() {
            public void run() {
                try {

                    Intent intent_service = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
                    startActivity(intent_service);
                } catch (Exception ignored) {

                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adView_1 is created by adsense during onCreate, so it already exists when the lifecycle
        // callbacks run.
        adView_1.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        adView_1.pause();
    }

    /**
     * Destroys the banner, clears the state name, instance and coordinates so a later instance
     * does not reuse an old fix, and closes the database opened in onCreate.
     */
    @Override
    protected void onDestroy() {
        adView_1.destroy();
        Estado = null;
        instance = null;
        if (datasource != null) {
            datasource.close();
        }
        x = 0;
        y = 0;
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    /**
     * Static, and replaced by a new view on each onCreate through adsense.
     */
    private static AdView adView_1;

    /**
     * Initializes Mobile Ads, builds a BANNER-size view, adds it to linear_anuncio and then starts
     * loading a default request.
     */
    private void adsense() {
        //Carregar Adode ADSENSE
        MobileAds.initialize(Localidade_Activity.this, "YOUR_ADMOB_AD_UNIT_ID");
        //*************** ADSENSE - Codigo do Anuncio **************************************
        adView_1 = new AdView(Localidade_Activity.this);
        adView_1.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");

        adView_1.setAdSize(AdSize.BANNER); // Banner é o tamanho desejado
        //************* fim do Adsense *****************************************
        linear_anuncio.addView(adView_1); // Mostra a propaganda ADView na aplicação

        //************** Aviso de ADSENSE ************************************
        AdRequest adRequest = new AdRequest.Builder().build();
        adView_1.loadAd(adRequest);
    }


    //*****************Intenção do botão Voltar aparelho  ************************
    @Override
    public void onBackPressed() {

        // Back does the same as Up: it opens Home_Activity in a new task and finishes this screen.
        Intent intent = new Intent(this, Home_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Tries the GPS provider, then the network provider, then GPSTracker. The first non-null
     * Location wins, and updates are stopped after each successful read. The result goes to the
     * static x and y, which the background task then reads.
     */
    public void Localizacao() {
        appLocationService = new AppLocationService(this);
        Location gpsLocation = appLocationService.getLocation(LocationManager.GPS_PROVIDER, activity);
        if (gpsLocation != null) {
            x = gpsLocation.getLatitude();// Latitutde do Local
            y = gpsLocation.getLongitude();// Logitude do Local
            Log.e("GPS", "OK");
            appLocationService.stopUsingGPS(activity);
        } else {
            Log.e("GPS", "Erro");
            Location networkLocation = appLocationService.getLocation(
                    LocationManager.NETWORK_PROVIDER, activity);
            if (networkLocation != null) {
                x = networkLocation.getLatitude();// Latitutde do Local
                y = networkLocation.getLongitude();// Logitude do Local
                Log.e("NETWORK", "OK");
                appLocationService.stopUsingGPS(activity);
            } else {
                Log.e("NETWORK", "Erro");
                gps = new GPSTracker(this);
                gps.refresh();
                x = gps.getLatitude();
                y = gps.getLongitude();
                Log.e("GPSTracker", "OK");
                gps.stopUsingGPS(activity);
            }
        }

        // A zero in either coordinate counts as failure. The user gets a toast and is returned to
        // Home_Activity instead of running the lookup.
        if (x != 0 && y != 0) {
            new MatchingNearByLocationTask().execute();
        } else {
            Toast.makeText(this, getString(R.string.local_nao_encontrado), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, Home_Activity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * The inner class holds the activity, which is why the lint warning is suppressed. The network
     * call runs off the main thread, and onPostExecute applies the result on the UI thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class MatchingNearByLocationTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resetting teste and UF keeps an earlier lookup from counting as a match when this
            // one fails.
            teste = false;
            UF = null;
            InicioDialog();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // getLocationInfo returns an empty object when the request or the parse fails, and its
            // text is "{}". In that case getString("status") throws a JSONException that is caught
            // below, so UF stays null and the picker opens.
            String Loc = getLocationInfo(x, y).toString();
            if (Loc != null) {
                Log.e("location--??", Loc);
                try {
                    JSONObject jsonObj = new JSONObject(Loc);
                    String Status = jsonObj.getString("status");

                    if (Status.equalsIgnoreCase("OK")) {
                        JSONArray Results = jsonObj.getJSONArray("results");
                        // Only the first result is examined, and only the first entry of each
                        // component's "types" array decides how that component is classified.
                        JSONObject zero = Results.getJSONObject(0);
                        JSONArray address_components = zero.getJSONArray("address_components");

                        for (int i = 0; i < address_components.length(); i++) {
                            JSONObject zero2 = address_components.getJSONObject(i);
                            String long_name = zero2.getString("long_name");
                            String short_name = zero2.getString("short_name");
                            JSONArray mtypes = zero2.getJSONArray("types");
                            String Type = mtypes.getString(0);

                            if (!TextUtils.isEmpty(long_name) || !long_name.equals(null) || long_name.length() > 0 || long_name != "") {
                                if (Type.equalsIgnoreCase("street_number")) {
                                    Log.e(" Numero --->", long_name + "\n");
                                } else if (Type.equalsIgnoreCase("route")) {
                                    Log.e(" Rua --->", long_name + "\n");
                                } else if (Type.equalsIgnoreCase("sublocality")) {
                                    Log.e(" Address3 --->", long_name + "\n");
                                } else if (Type.equalsIgnoreCase("locality")) {
                                    Log.e(" Cidade  --->", long_name + "\n");
                                } else if (Type.equalsIgnoreCase("administrative_area_level_2")) {
                                    Log.e(" Cidade --->", long_name + "\n");
                                } else if (Type.equalsIgnoreCase("administrative_area_level_1")) {
                                    // short_name traz a sigla UF
                                    UF = short_name;
                                    // Both fields are written on the background thread and are
                                    // read in onPostExecute only after doInBackground returns.
                                    Estado = long_name;
                                    Log.e(" UF  --->", short_name + "\n");
                                    Log.e(" Estado  --->", long_name + "\n");

                                } else if (Type.equalsIgnoreCase("country")) {
                                    Log.e(" Pais  --->", long_name + "\n");
                                } else if (Type.equalsIgnoreCase("postal_code")) {
                                    Log.e(" Cep  --->", long_name + "\n");
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            FimDialog();
            // The code is upper-cased and compared with each trimmed entry of estado. For example,
            // "sp" becomes "SP", which matches estado[25] and sets teste.
            if (UF != null) {

                for (String aEstado : estado) {

                    if (UF.toUpperCase().equals(aEstado.trim())) {
                        teste = true;
                    }
                }

                if (teste) {
                    Log.e("Localizacao", "UF: " + UF);
                    // Estado is set in the same branch as UF, so it is non-null whenever UF is.
                    PreferencesUtil.gravarPreference(context, "estado", Estado.trim());
                    PreferencesUtil.gravarPreference(context, "uf", UF.toUpperCase().trim());
                    // Both preferences are saved before carregaSalas runs, because carregaSalas
                    // reads "uf" back from them.
                    SubTitle();
                    carregaSalas();
                } else {
                    Log.e("Localizacao", "UF: Erro");
                    // The geocoded code is not in the list, so the user chooses a state by hand.
                    Escolha_estado();
                }
            } else {
                Escolha_estado();

            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            FimDialog();
        }
    }


    /**
     * Builds a new cancelable SpotsDialog on each run. Any exception, for example when the window
     * is gone, is ignored.
     */
    private void InicioDialog() {

        if (instance != null) {
            try {
                pDialog = new SpotsDialog(activity, R.style.Custom);
                pDialog.setCancelable(true);
                if (!pDialog.isShowing()) {
                    pDialog.show();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * pDialog can be null if InicioDialog failed. The resulting exception is swallowed along with
     * any error from the dismiss.
     */
    private void FimDialog() {

        if (instance != null) {
            try {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Rebuilds the 27 codes in alphabetical order. This index order is both the order shown in the
     * picker and the index that Fim_Escolha receives.
     */
    public void Estados() {
        estado = new String[27];
        estado[0] = "AC";
        estado[1] = "AL";
        estado[2] = "AM";
        estado[3] = "AP";
        estado[4] = "BA";
        estado[5] = "CE";
        estado[6] = "DF";
        estado[7] = "ES";
        estado[8] = "GO";
        estado[9] = "MA";
        estado[10] = "MG";
        estado[11] = "MS";
        estado[12] = "MT";
        estado[13] = "PA";
        estado[14] = "PB";
        estado[15] = "PE";
        estado[16] = "PI";
        estado[17] = "PR";
        estado[18] = "RJ";
        estado[19] = "RN";
        estado[20] = "RO";
        estado[21] = "RR";
        estado[22] = "RS";
        estado[23] = "SC";
        estado[24] = "SE";
        estado[25] = "SP";
        estado[26] = "TO";
    }

    /**
     * Sends a GET with the coordinates, reads the body as UTF-8 one line at a time, and parses it.
     * For example, lat −23.5 and lng −46.6 give "?latlng=-23.5,-46.6…". Concatenating a double
     * uses Double.toString, so the decimal point does not depend on the device locale. An
     * IOException or a bad body leaves an empty JSONObject.
     */
    private JSONObject getLocationInfo(double lat, double lng) {

        String origens = "origin=" + lat + "," + lng;
        String destinos = "destination=" + lat + "," + lng;
        String parametros = origens + "&" + destinos + "&sensor=false";

        HttpGet httpGet = new HttpGet(Urls.GEOCODE_URL + "?latlng=" + lat + "," + lng + "&sensor=false&key=YOUR_GOOGLE_MAPS_API_KEY");
        HttpClient client = new DefaultHttpClient();
        HttpResponse response;
        StringBuilder stringBuilder = new StringBuilder();
        try {

            response = client.execute(httpGet);
            HttpEntity entity = response.getEntity();
            InputStream stream = entity.getContent();
            String linha;
            // The reader uses an 8-character buffer.
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"), 8);
            while ((linha = reader.readLine()) != null) {
                stringBuilder.append(linha).append("\n");
            }
            //Fechar Entrada/Saida de dados
            stream.close();

        } catch (IOException ignored) {
        } finally {
            // Runs on success and on failure, so every client's connections are shut down.
            client.getConnectionManager().shutdown();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(stringBuilder.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public void SubTitle() {
        // The extra thread only posts to runOnUiThread. When Estado is null, the subtitle keeps
        // its current text.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            if (Estado != null) {

                                toolbar.setSubtitle(getString(R.string.salas_estado) + " " + Estado.trim());
                            }

                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        });
        t.start();
    }

    /**
     * Lists the estado codes in a dialog and passes the tapped index to Fim_Escolha. A failing
     * show, for example on a finishing activity, is ignored.
     */
    public void Escolha_estado() {

        final Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(Localidade_Activity.this);
                        builder.setTitle("Escolha o seu Estado UF");
                        builder.setIcon(R.mipmap.icone_localizacao);
                        builder.setItems(estado, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                Fim_Escolha(i);
                            }
                        });
                        try {
                            builder.show();
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        });
        t.start();
    }

    /**
     * Saves the code under both "estado" and "uf", so the next onCreate shows the code rather than
     * a full name in the subtitle. For example, i = 25 saves "SP" under both keys.
     */
    private void Fim_Escolha(int i) {
        UF = (estado[i]).toUpperCase().trim();
        toolbar.setSubtitle(getString(R.string.salas_estado) + " " + UF.trim());
        PreferencesUtil.gravarPreference(context, "estado", UF.trim());
        PreferencesUtil.gravarPreference(context, "uf", UF.toUpperCase().trim());
        carregaSalas();
    }

    // Requisitar Permissão para o APP, como GPS, entre outros
    private void startPermissionsActivity(String[] permission) {
        // Uses request code 0 for the permission screen.
        PermissionsActivity.startActivityForResult(this, 0, permission);
    }
}
