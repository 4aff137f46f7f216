/*
 * Screen where the signed-in user creates, edits or deletes their chat room: name, description, a
 * yes/no flag sent as com_imagem, and an icon. On start it posts the stored id_cadastro to the
 * room-check URL with Volley; if a room comes back, the form is filled and its icon is downloaded
 * into a temp file whose path becomes Foto. Saving checks the fields and sends a Retrofit
 * multipart request, with the icon file only when Foto is not "0", then returns to
 * Novas_Salas_Activity. Most state lives in static fields shared by the network callbacks. Every
 * InicioDialog must be matched by a FimDialog on each success and error path.
 */
package calvitia.spicychat;

import Classes.diversas.model.Lista_Imagens;
import Classes.diversas.util.AlertaDialog;
import Classes.diversas.util.ApiConfig;
import Classes.diversas.util.AppConfig;
import Classes.diversas.util.Diversas;
import Classes.diversas.util.PreferencesUtil;
import Classes.diversas.util.ServerResponse;
import Classes.diversas.util.ServerWebEnviar;
import Classes.diversas.util.SnackBar;
import Classes.diversas.util.Urls;
import Classes.diversas.util.VerificaConexao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import dmax.dialog.SpotsDialog;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class Criar_Salas_Activity extends AppCompatActivity
{
    private Toolbar toolbar;
    private AlertDialog pDialog;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Holds the banner ad; linear_anuncio2 holds the medium-rectangle ad and stays hidden until
     * that ad loads.
     */
    private static LinearLayout linear_anuncio;
    private static LinearLayout linear_anuncio2;
    private static AdView adView_1;
    private static AdView adView_2;
    /**
     * timer2, myTimerTask2 and handler2 show the device IP once, two seconds after onCreate, if
     * Pegar_Ip has set retorno by then.
     */
    static Timer timer2;
    static String retorno;
    static TimerTask myTimerTask2;
    static Handler handler2;
    /**
     * Bound to the main looper, so runOnUI can post UI work from a static context or any thread.
     */
    public static Handler UIHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null only between onCreate and onDestroy (or Sair); the dialog, snackbar and request
     * code checks it before touching the screen.
     */
    public static Criar_Salas_Activity instance = null;
    private FloatingActionButton gerar;
    /**
     * Kept so the Volley callback in onCreate can show the delete item after the menu exists.
     */
    static Menu mOptionsMenu;
    static Context context;
    static Activity activity;
    private static RadioButton rad_sim;
    private static RadioButton rad_nao;
    private static EmojiconEditText edtNome;
    private static EmojiconEditText edtDescricao;
    private static ImageView imgEdt;
    public static ImageView imgIcone;
    /**
     * Null means no icon is loaded yet; Cadastrar replaces null with the default drawable.
     */
    public static Bitmap bmpArquivo = null;
    public static Lista_Imagens lis;
    private static JSONArray jArray;
    static String Id_local;
    static String Nome;
    static String Descricao;
    /**
     * Either "0", meaning no icon file to upload, or the absolute path of the file sent in the
     * multipart request.
     */
    static String Foto;
    static String link_icone;
    /**
     * "sim" or "nao" from the radios or the server; empty means nothing chosen, which Cadastrar
     * rejects.
     */
    static String Teste_Imagem = "";
    /**
     * Download target for the current room icon; onDestroy deletes it.
     */
    File temp;
    private MaterialDialog mMaterialDialog;

    /**
     * Lets code without an activity reference run work on the UI thread.
     */
    public static void runOnUI(Runnable runnable) {
        UIHandler.post(runnable);
    }

    /**
     * Hands logout to Diversas with the saved activity, then clears instance so later callbacks
     * skip their UI work.
     */
    public static void Sair() {
        Diversas.Sair_Logado(activity, "nao");
        instance =null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_criar_sala);

        // Para permitir o Acesso a Internet
        if (Build.VERSION.SDK_INT > 9) {
            // Permits all operations on the main thread, so network calls made there do not throw
            // NetworkOnMainThreadException.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        //Styles toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));

        linear_anuncio2 = (LinearLayout) findViewById(R.id.linear_anuncio);
        rad_sim =(RadioButton)findViewById(R.id.radioSim);
        rad_nao =(RadioButton)findViewById(R.id.radioNao);
        edtNome = (EmojiconEditText) findViewById(R.id.edtNome_Sala);
        edtDescricao = (EmojiconEditText) findViewById(R.id.edtDescricao);
        imgEdt=(ImageView)findViewById(R.id.imgEdit);
        imgIcone = (ImageView) findViewById(R.id.imgIcone);

        // Made visible only by the ad listener's onAdLoaded in adsense.
        linear_anuncio2.setVisibility(View.GONE);

        //Floatbutton
        gerar = (FloatingActionButton) findViewById(R.id.btProximo);
        gerar.setVisibility(View.VISIBLE);
        gerar.setImageResource(R.drawable.ic_save_white_24dp);

        // These statics must be set before Pegar_Ip, adsense and the callbacks below, which all
        // use activity or context.
        activity = this;
        instance = this;
        context = this;
        Pegar_Ip();

        File sdCardDirectory = Environment.getExternalStorageDirectory().getAbsoluteFile();
        // Path is <external storage>/<app_name>/<app_name> <imagem>/temp.jpg; Download writes the
        // icon here.
        temp = new File(sdCardDirectory, context.getString(R.string.app_name) + File.separator + context.getString(R.string.app_name) + " " + context.getString(R.string.imagem) + File.separator + "temp.jpg");

        //Layout CoordinatorLayout
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        // adsense adds views to both ad containers, so both lookups must come before it.
        linear_anuncio = (LinearLayout) findViewById(R.id.linerAnuncio);

        //Anuncios
        adsense();
        // Read once; every request in this class sends this id. The Hashtable in getParams rejects
        // a null value, so it must be set.
        Id_local = PreferencesUtil.recuperarPreference(context, "id_cadastro").trim();

        //Subtitle Toolbar
        toolbar.setSubtitle(getString(R.string.criar_sala));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);

        // Radio
        rad_sim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The server response can also set this flag; the last one wins.
                Teste_Imagem="sim";
            }
        });

        rad_nao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Teste_Imagem="nao";
            }
        });

        imgIcone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mudarImagem();
            }
        });

        imgEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mudarImagem();
            }
        });

        gerar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no connection only a snackbar appears, and its action opens the Wi-Fi
                // picker.
                if (!VerificaConexao.testeConexao(Criar_Salas_Activity.this)) {
                    SnackBar.SnackAction(Criar_Salas_Activity.this, view, getString(R.string.erroConexao), getString(R.string.verificar_conexao), VerificaStatus());
                } else {
                        Cadastrar();
                }
            }
        });

        // The static survives from earlier instances, so it is reset before any icon loads.
        bmpArquivo = null;

        if (!VerificaConexao.testeConexao(this))
        {
            SnackBar.SnackAction(this, coordinatorLayout, getString(R.string.erroConexao), getString(R.string.verificar_conexao), VerificaStatus());
        }else {
            InicioDialog();
            // The server answers with a JSON array of rooms for this id; an empty array means no
            // room yet, so the form stays blank.
            StringRequest request = new StringRequest(Request.Method.POST, Urls.url_confere_sala ,new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {

                    try {
                        jArray = new JSONArray(s);
                        if (jArray.length()==0){FimDialog();return;}
                        // With several rows the loop overwrites the fields, so the last row fills
                        // the form.
                        for (int i = 0; i < jArray.length(); i++)
                        {
                            JSONObject json_data = jArray.getJSONObject(i);
                                Nome =json_data.getString("nome_sala");
                                Descricao =json_data.getString("descricao");
                                link_icone =json_data.getString("link_icone");

                                Teste_Imagem =json_data.getString("com_imagem");

                        }
                    }

                    catch (JSONException e) {
                        // On a parse error the dialog closes and the form stays as it was.
                        Log.e("log_erro_ver_sala", "Error parsing data "+e.toString());
                        FimDialog();
                        return;
                    }
                    edtNome.setText(Nome);
                    edtDescricao.setText(Descricao);

                    // The delete item is shown here if the menu already exists; a menu made later
                    // shows it from the filled form.
                    if (Criar_Salas_Activity.mOptionsMenu !=null) {
                        Criar_Salas_Activity.mOptionsMenu.findItem(R.id.excluir).setVisible(true);
                    }

                    // Any value other than "sim", including an empty one, checks "nao".
                    if (Teste_Imagem.trim().equals("sim")){rad_sim.setChecked(true);}else{rad_nao.setChecked(true);}

                    // "0" marks a room without an icon; only this branch closes the dialog now,
                    // since otherwise Download's onPostExecute closes it.
                    if (link_icone.trim().equals("0"))
                    {
                        FimDialog();
                        bmpArquivo=null;
                        Foto="0";

                        imgIcone.setImageResource(R.drawable.imagem);
                    }else {
                        Download(link_icone.trim(),Criar_Salas_Activity.this);
                    }

                }
            },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    FimDialog();
                    alertaInternet();
                    Toast.makeText(context, context.getString(R.string.erroSistema), Toast.LENGTH_SHORT).show();
                    // Hiding the save button stops the user from sending a form whose current room
                    // state failed to load.
                    gerar.setVisibility(View.GONE);
                }
            }){
                @Override
                protected Map<String,String> getParams()throws AuthFailureError {
                    Map <String,String> params = new Hashtable<String, String>();
                    params.put("id_cadastro",Id_local);
                    return params;
                }
            };

            // The request is queued only while the activity is live; onDestroy cancels it by the
            // same tag.
            if (Criar_Salas_Activity.instance !=null) {
                CustomApplication.getInstance().addToRequestQueue(request,"Volley_criar_sala");
            }
        }

        // Created on the main thread, so the posted Runnable shows its dialog on the UI thread.
        handler2 = new Handler();
        myTimerTask2 = new TimerTask() {
            public void run() {
                handler2.post(new Runnable() {
                    public void run() {

                        // If Pegar_Ip has not finished within the 2000 ms, retorno is still null
                        // and nothing is shown; the task is never run again.
                        if (retorno!=null) {
                            try {
                                // Any exception from building or showing the dialog is ignored.
                                new AlertaDialog().DialogAlerta(activity, activity.getString(R.string.seu_ip) + " " + retorno, activity.getString(R.string.ip_vinculado), activity.getString(R.string.ok));
                            }catch (Exception e){}
                        }

                    }
                });
            }
        };

        // timer2 is static and reused by later instances; each onCreate schedules one more
        // one-shot task on it.
        if(timer2==null){
            timer2 = new Timer();
        }
        timer2.schedule(myTimerTask2, 2000);


    }

    /**
     * Opens the image picker with the extra activity="sala"; no result callback is registered
     * here, so this method changes nothing itself.
     */
    public void mudarImagem(){
        //Chamar tela de seleção
        Intent i=new Intent(this,Carrega_Imagens.class);
        i.putExtra("activity","sala");
        startActivity(i);
    }


    /**
     * Checks run in order and stop at the first empty field, marking it with an error and moving
     * focus to it.
     */
    public void Cadastrar(){
        if(edtNome.getText().toString().isEmpty()){edtNome.setError(getString(R.string.erroPreenchaCampo));edtNome.requestFocus();return;}
        if(edtDescricao.getText().toString().isEmpty()){edtDescricao.setError(getString(R.string.erroPreenchaCampo));edtDescricao.requestFocus();return;}

        // Both the flag string and a checked radio are required, so a flag left over without a
        // checked radio still blocks saving.
        if ((Teste_Imagem.isEmpty() || (!rad_sim.isChecked() && !rad_nao.isChecked())))
        {
            SnackBar.SnackNull(this, coordinatorLayout, getString(R.string.preencha_imagens_sim));
        }else{
            InicioDialog();

            // With no bitmap, Foto is forced to "0" so Criar_Sala_Web takes the text-only branch;
            // the default drawable is decoded but not uploaded.
            if (bmpArquivo==null){bmpArquivo= BitmapFactory.decodeResource(this.getResources(), R.drawable.imagem);Foto="0";}
            Nome =edtNome.getText().toString();
            Descricao =edtDescricao.getText().toString();
            Criar_Sala_Web();
        }
    }


    /**
     * Builds one of two Retrofit calls. With an icon path it adds a "file" part plus a filename
     * part. Otherwise it sends only nome_sala, descricao, com_imagem and id_cadastro. Text values
     * are trimmed, so a name of " Geral " is sent as "Geral".
     */
    private void Criar_Sala_Web(){

        Call<ServerResponse> getRespostaLogin;
        if(!Foto.equals("0")) {
            File file = new File(Foto.trim());
            // A stale path, for example a temp file deleted after download, stops the save here
            // with the dialog closed.
            if (!file.exists()) {
                FimDialog();
                Toast.makeText(context, "Imagem não encontrada tente novamente.", Toast.LENGTH_SHORT).show();
                return;
            }

            RequestBody requestBody = RequestBody.create(MediaType.parse("*/*"), file);
            MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
            RequestBody filename = RequestBody.create(MediaType.parse("text/plain"), file.getName());
            RequestBody nome_sala = RequestBody.create(MediaType.parse("text/plain"), Nome.trim());
            RequestBody descricao = RequestBody.create(MediaType.parse("text/plain"), Descricao.trim());
            RequestBody com_imagem = RequestBody.create(MediaType.parse("text/plain"), Teste_Imagem.trim());
            RequestBody id_cadastro = RequestBody.create(MediaType.parse("text/plain"), Id_local.trim());

            ApiConfig getResponse = AppConfig.getRetrofit().create(ApiConfig.class);
            getRespostaLogin = getResponse.enviarCriar_Sala_Imagem(fileToUpload, filename, nome_sala, descricao, com_imagem, id_cadastro);

        }else{

            RequestBody nome_sala = RequestBody.create(MediaType.parse("text/plain"), Nome.trim());
            RequestBody descricao = RequestBody.create(MediaType.parse("text/plain"), Descricao.trim());
            RequestBody com_imagem = RequestBody.create(MediaType.parse("text/plain"), Teste_Imagem.trim());
            RequestBody id_cadastro = RequestBody.create(MediaType.parse("text/plain"), Id_local.trim());

            ApiConfig getResponse = AppConfig.getRetrofit().create(ApiConfig.class);
            getRespostaLogin = getResponse.enviarCriar_Sala(nome_sala, descricao, com_imagem,id_cadastro);
        }

        // Runs asynchronously; Retrofit on Android calls these callbacks on the main thread.
        getRespostaLogin.enqueue(new retrofit2.Callback<ServerResponse>() {
            @SuppressLint("Assert")
            @Override
            public void onResponse(Call<ServerResponse> call, retrofit2.Response<ServerResponse> response) {
                if (response.body()!=null) {
                    // Only a parsed body with success true counts; a null body, for example from a
                    // response Retrofit could not convert, is shown as a system error.
                    if (response.body().getSuccess()) {
                        FimDialog();
                        Intent intent = new Intent(Criar_Salas_Activity.this, Novas_Salas_Activity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        FimDialog();
                        if (Criar_Salas_Activity.instance !=null) {
                            alertaErro();
                        }
                    }
                }else {
                    FimDialog();
                    if (Criar_Salas_Activity.instance !=null) {
                        alertaErro();
                    }
                }

            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                FimDialog();
                if (Criar_Salas_Activity.instance !=null) {
                    alertaErro();
                }
            }
        });

    }

    /**
     * On creation the delete item shows only if the name field already has text, which means the
     * room-check response has filled the form.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_criar_sala, menu);
        mOptionsMenu =menu;
        mOptionsMenu.findItem(R.id.excluir).setVisible(edtNome.getText().length() > 0);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home and back both reopen Novas_Salas_Activity and finish this screen; every item is
     * reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:

                Intent intent = new Intent(this, Novas_Salas_Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
            case R.id.excluir:
                // Deleting needs a second tap on the snackbar's yes action, which runs
                // Excluir_Sala.
                SnackBar.SnackAction(this, coordinatorLayout, getString(R.string.excluir_sala), getString(R.string.sim), Excluir_Sala());
                break;
        }

        return true;
    }

    public Runnable Excluir_Sala(){
        return new Runnable() {
            @Override
            public void run() {
                Excluir();
            }
        };
    }

    /**
     * Sends only id_cadastro, so the server picks the room by user id. Only a JSON object whose
     * "resposta" trims to "ok" counts as success; a parse error leaves the reply null and is shown
     * as an error. The Volley_chat tag is not the one onDestroy cancels.
     */
    private void Excluir() {
        InicioDialog();
        StringRequest request = new StringRequest(Request.Method.POST, Urls.url_excluir_sala ,new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                String resposta_json = null;
                try {
                    JSONObject obj = new JSONObject(s);
                    resposta_json = obj.getString("resposta");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (resposta_json==null || !resposta_json.trim().equals("ok")){
                    alertaErro();
                    FimDialog();
                }else {
                    FimDialog();
                    Intent intent = new Intent(Criar_Salas_Activity.this, Novas_Salas_Activity.class);
                    startActivity(intent);
                    finish();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                FimDialog();
                alertaInternet();
                Toast.makeText(context, context.getString(R.string.erroSistema), Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String,String> getParams()throws AuthFailureError {
                Map <String,String> params = new Hashtable<String, String>();
                params.put("id_cadastro",Id_local);
                return params;
            }
        };

        if (Criar_Salas_Activity.instance !=null) {
            CustomApplication.getInstance().addToRequestQueue(request,"Volley_chat");
        }
    }


    /**
     * The new thread only posts back to the UI thread, so this can be called from any thread;
     * instance is checked again when the snackbar is about to show.
     */
    public void alertaErro() {

        final Thread thread = new Thread(new Runnable() {
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ( Criar_Salas_Activity.instance !=null) {
                            SnackBar.SnackNull(Criar_Salas_Activity.this, coordinatorLayout, getString(R.string.erroSistema));
                        }
                    }
                });
            }
        });

        thread.start();

    }

    /**
     * Same pattern as alertaErro, but the snackbar offers the Wi-Fi picker through VerificaStatus.
     */
    public void alertaInternet() {

        final Thread thread = new Thread(new Runnable() {
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ( Criar_Salas_Activity.instance !=null) {
                            SnackBar.SnackAction(Criar_Salas_Activity.this, coordinatorLayout, getString(R.string.erroConexao), getString(R.string.verificar_conexao), VerificaStatus());
                        }
                    }
                });
            }
        });

        thread.start();

    }

    /**
     * Builds the snackbar action; an exception, such as ActivityNotFoundException when no app
     * handles the Wi-Fi picker, is ignored.
     */
    public Runnable VerificaStatus(){
        return new Runnable() {
            @Override
            public void run() {
                try {
                    startActivity(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK));
                }catch (Exception e){}
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both ad views are created in adsense during onCreate, so they exist here and in onStop
        // and onDestroy.
        adView_1.resume();
        adView_2.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        adView_1.pause();
        adView_2.pause();
    }

    @Override
    protected void onDestroy() {
        // Drops the room-check request if it is still pending, so its callback does not fill a
        // destroyed screen.
        CustomApplication.getInstance().cancelPendingRequests("Volley_criar_sala");
        adView_1.destroy();
        adView_2.destroy();
        // Removes the downloaded icon so a later instance starts without it.
        if (temp.exists()){temp.delete();}

        instance = null;
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();

    }

    /**
     * Initializes Mobile Ads, creates a banner in linear_anuncio and a medium rectangle in
     * linear_anuncio2, and loads both. Only the second view has a listener, which reveals its
     * hidden container once an ad arrives; the banner's container is never hidden here.
     */
    private void adsense() {

        //Criar o Adsense e Chamar
        MobileAds.initialize(this, "ca-app-pub-0000000000000000/0000000000");
        MobileAds.initialize(this, "ca-app-pub-0000000000000000/1111111111");

        adView_1 = new AdView(this);
        adView_1.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView_1.setAdSize(AdSize.BANNER);
        linear_anuncio.addView(adView_1);

        adView_2 = new AdView(this);
        adView_2.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        adView_2.setAdSize(AdSize.MEDIUM_RECTANGLE);
        linear_anuncio2.addView(adView_2);

        AdRequest request_1 = new AdRequest.Builder().build();
        AdRequest request_2 = new AdRequest.Builder().build();

        adView_2.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i("Script", "onAdLoaded()");
                linear_anuncio2.setVisibility(View.VISIBLE);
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

        adView_1.loadAd(request_1);
        adView_2.loadAd(request_2);

    }

    /**
     * Back behaves like the home item: it reopens the room list instead of returning down the
     * stack.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this,Novas_Salas_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }


    /**
     * Each call builds a new dialog and stores it in pDialog, so FimDialog closes the most recent
     * one; it can also be cancelled with back.
     */
    private void InicioDialog(){
        if ( Criar_Salas_Activity.instance !=null) {
            try {
                pDialog = new SpotsDialog(activity, R.style.Custom);
                pDialog.setCancelable(true);
                if (!pDialog.isShowing()) {
                    pDialog.show();
                }
            }catch (Exception e){}
        }

    }

    /**
     * The catch also covers pDialog being null when no dialog was opened before this call.
     */
    private void FimDialog(){
        if ( Criar_Salas_Activity.instance !=null) {
            try {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }catch (Exception e){}
        }
    }

    /**
     * The background step copies the URL's bytes into temp in chunks of up to 1024 bytes; a
     * 2500-byte icon takes three reads, for example 1024, 1024 and 452, then -1. Any exception
     * removes a partial file. onPostExecute runs on the UI thread: with a file it shows the icon
     * and sets Foto to its path so a save uploads it again; without one it uses the default
     * drawable and "0". Either way it closes the dialog opened in onCreate.
     */
    @SuppressLint("StaticFieldLeak")
    public void Download(String link, Context context) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                try {
                    URL url = new URL(link);
                    URLConnection connection = url.openConnection();
                    connection.connect();

                    connection.getContentLength();

                    // download the file
                    try (InputStream input = new BufferedInputStream(url.openStream());
                         OutputStream output = new FileOutputStream(temp)) {
                        byte data[] = new byte[1024];
                        int count;
                        while ((count = input.read(data)) != -1) {
                            output.write(data, 0, count);
                        }

                        output.flush();
                    }
                } catch (Exception e) {
                    Log.e("log_erro_download", "Error downloading icon " + e.toString());
                    if (temp.exists()) {temp.delete();}
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                if (temp.exists()){

                    bmpArquivo = BitmapFactory.decodeFile(temp.getAbsolutePath());
                    imgIcone.setImageBitmap(bmpArquivo);
                    Foto=temp.getAbsolutePath();

                }else{
                    bmpArquivo= BitmapFactory.decodeResource(context.getResources(), R.drawable.imagem);
                    Foto="0";
                }
                FimDialog();
            }
        }.execute();
    }

    /**
     * Fetches the IP on a background thread so the main thread is not blocked; it races the
     * two-second timer in onCreate, which reads retorno.
     */
    public void Pegar_Ip(){
        new Thread() {
            public void run() {
                Log.e("ip 2"," 2");
                retorno = ServerWebEnviar.IP();
            }
        }.start();

    }

}
