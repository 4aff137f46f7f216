/*
 * Lets the signed-in user publish an image post with an optional caption. Tapping the preview or
 * the edit icon opens Carrega_Imagens; this class never assigns Foto and sets bmpArquivo only to
 * null, but the save button needs bmpArquivo to be non-null and then uploads the file found at
 * path Foto. Cadastrar validates and shows a spinner dialog, then Publicar sends a multipart
 * request through Retrofit with the caption and the user's stored id. On success it opens
 * Postagem_Activity and finishes, and on failure it shows an error snackbar. Many views and the
 * activity itself sit in static fields, which onDestroy clears only when the dying activity is the
 * one they reference.
 */
package calvitia.spicychat;

import Classes.diversas.util.ApiConfig;
import Classes.diversas.util.AppConfig;
import Classes.diversas.util.Diversas;
import Classes.diversas.util.PreferencesUtil;
import Classes.diversas.util.ServerResponse;
import Classes.diversas.util.SnackBar;
import Classes.diversas.util.VerificaConexao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import dmax.dialog.SpotsDialog;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.io.File;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Publicar_Activity extends AppCompatActivity {
    /**
     * Only checked against null; onCreate resets it, so an image chosen during an earlier visit
     * does not count.
     */
    public static Bitmap bmpArquivo;
    static String Legenda;
    /**
     * Path of the file to upload. Publicar trims it and requires that file to exist, and it is
     * read only after bmpArquivo is non-null.
     */
    static String Foto;
    public static ImageView imgPublicar;
    private static ImageView imgEdt;
    private static EmojiconEditText edtLegenda;
    private static LinearLayout linear_anuncio;
    private static LinearLayout linear_anuncio2;
    private static AdView adView_1;
    private static AdView adView_2;
    EmojIconActions emojIcon;
    static ImageView emojiButton;

    File temp;
    private MaterialDialog mMaterialDialog;
    private FloatingActionButton gerar;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Checked by the upload callbacks, snackbar helpers and dialog helpers; onDestroy and Sair
     * clear it whatever instance it holds.
     */
    public static Publicar_Activity instance;

    static Context context;
    static Activity activity;
    static String Id_local;
    static Menu mOptionsMenu;
    private AlertDialog pDialog;
    private Toolbar toolbar;


    /**
     * Static so it can be called without a reference; it passes the last created activity and
     * "nao" to Diversas.Sair_Logado, then drops the instance handle.
     */
    public static void Sair() {
        Diversas.Sair_Logado(activity, "nao");
        instance = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publicar);
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }


        //Get Toolbar from Layout
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        linear_anuncio2 = findViewById(R.id.linear_anuncio);

        edtLegenda = findViewById(R.id.edtLegenda);
        imgEdt = findViewById(R.id.imgEdit);
        imgPublicar = findViewById(R.id.imgPostagem);
        emojiButton = findViewById(R.id.emoji_btn);


        // The rectangle ad container stays hidden until its ad reports onAdLoaded.
        linear_anuncio2.setVisibility(View.GONE);
        gerar = (FloatingActionButton) findViewById(R.id.btProximo);
        gerar.setImageResource(R.drawable.ic_save_white_24dp);
        gerar.setVisibility(View.VISIBLE);

        // These statics must be set before the temp path below, which calls context.getString.
        activity = this;
        instance = this;
        context = this;

        // Builds the path <external storage>/<app name>/<app name> <imagem>/temp.jpg. Nothing here
        // writes the file, but onDestroy deletes it if it exists.
        temp = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), context.getString(R.string.app_name) + File.separator + context.getString(R.string.app_name) + " " + context.getString(R.string.imagem) + File.separator + "temp.jpg");


        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        linear_anuncio = findViewById(R.id.linerAnuncio);
        final View rootView = findViewById(R.id.view);
        emojIcon = new EmojIconActions(this, rootView, edtLegenda, emojiButton);
        emojIcon.ShowEmojIcon();
        emojIcon.setIconsIds(R.drawable.ic_keyboard_black_24dp, R.drawable.ic_insert_emoticon_black_24dp);
        // adsense adds views to linear_anuncio and linear_anuncio2, so both must be found before
        // this call.
        adsense();

        // trim assumes the "id_cadastro" preference returns a string; the trimmed value is sent as
        // the id_cadastro upload field.
        Id_local = PreferencesUtil.recuperarPreference(context, "id_cadastro").trim();

        toolbar.setSubtitle(getString(R.string.publicar));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setDisplayUseLogoEnabled(true);


        imgPublicar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mudarImagem();
            }
        });

        imgEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mudarImagem();
            }
        });

        gerar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked on each save; when offline, a snackbar offers an action
                // that opens the Wi-Fi picker.
                if (!VerificaConexao.testeConexao(Publicar_Activity.this)) {
                    SnackBar.SnackAction(Publicar_Activity.this, view, getString(R.string.erroConexao), getString(R.string.verificar_conexao), VerificaStatus());
                } else {
                    Cadastrar();
                }

            }
        });


        bmpArquivo = null;


        // At startup a missing connection only shows the snackbar; the screen still loads.
        if (!VerificaConexao.testeConexao(this)) {
            SnackBar.SnackAction(this, coordinatorLayout, getString(R.string.erroConexao), getString(R.string.verificar_conexao), VerificaStatus());

        }


    }

    public void mudarImagem() {

        // This screen is not finished here, so returning from the chooser brings the user back to
        // the same caption.
        Intent intent = new Intent(this, Carrega_Imagens.class);
        intent.putExtra("activity", "postagem");
        startActivity(intent);

    }

    public void Cadastrar() {

        // With no image, a snackbar asks for one and no dialog or request starts.
        if (bmpArquivo == null) {
            SnackBar.SnackNull(Publicar_Activity.this, coordinatorLayout, getString(R.string.escolha_imagem));
        } else {
            InicioDialog();
            // A caption that is only whitespace becomes ""; any other caption is kept as typed
            // here and trimmed in Publicar.
            if (edtLegenda.getText().toString().trim().length() > 0) {
                Legenda = edtLegenda.getText().toString();
            } else {
                Legenda = "";
            }

            Publicar();
        }
    }

    private void Publicar() {

        final File file = new File(Foto.trim());

        // A missing file closes the dialog opened in Cadastrar and stops before any request is
        // sent.
        if (!file.exists()) {
            FimDialog();
            Toast.makeText(context, "Imagem não encontrada tente novamente.", Toast.LENGTH_SHORT).show();
            return;
        }

        // For example, "  hi  " becomes "hi", and a null caption becomes "".
        if (Legenda == null || Legenda.length() <= 0) {
            Legenda = "";
        } else {
            Legenda = Legenda.trim();
        }
        // The file goes in the multipart part "file"; the name, caption, fixed type "imagem" and
        // user id are separate text/plain parts.
        RequestBody requestFile = RequestBody.create(MediaType.parse("*/*"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        RequestBody name = RequestBody.create(MediaType.parse("text/plain"), file.getName());
        RequestBody legenda = RequestBody.create(MediaType.parse("text/plain"), Legenda);
        RequestBody tipo = RequestBody.create(MediaType.parse("text/plain"), "imagem");
        RequestBody id_cadastro = RequestBody.create(MediaType.parse("text/plain"), Id_local.trim());


        ApiConfig getResponse = AppConfig.getRetrofit().create(ApiConfig.class);
        Call<ServerResponse> call = getResponse.Postagem(body, name, legenda, tipo, id_cadastro);
        // enqueue runs the upload in the background; Retrofit on Android delivers these callbacks
        // on the main thread.
        call.enqueue(new Callback<ServerResponse>() {
            @SuppressLint("Assert")
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {

                // body() is null for a non-2xx response or an unparsable body, and that case is
                // handled like a rejected post.
                ServerResponse serverResponse = response.body();
                if (serverResponse != null) {

                    if (serverResponse.getSuccess()) {
                        FimDialog();
                        Intent i = new Intent(Publicar_Activity.this, Postagem_Activity.class);
                        // NEW_TASK plus finish replaces this screen with the post list instead of
                        // stacking it.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        finish();
                    } else {
                        FimDialog();
                        // The instance check keeps the snackbar from being shown after the screen
                        // is destroyed.
                        if (instance != null) {
                            alertaErro();

                        }

                    }
                } else {
                    FimDialog();
                    if (instance != null) {
                        alertaErro();

                    }

                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                // Network errors and conversion failures end up here; the dialog is closed before
                // the error is shown.
                FimDialog();
                if (instance != null) {
                    alertaErro();

                }

            }
        });
    }

    //Init OptionMenu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflate our menu from menu_criar_sala.xml
        getMenuInflater().inflate(R.menu.menu_criar_sala, menu);
        // The menu is kept in a static field. Its delete item is hidden because this screen only
        // creates posts.
        mOptionsMenu = menu;
        mOptionsMenu.findItem(R.id.excluir).setVisible(false);


        return super.onCreateOptionsMenu(menu);
    }

    //Implement ItemSelectedListener for OptionsItems
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // The toolbar up arrow acts like back and opens the post list. The method returns true for
        // every item, so no item reaches the superclass.
        if (id == android.R.id.home) {
            Intent i = new Intent(Publicar_Activity.this, Postagem_Activity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();

        }

        return true;
    }

    public void alertaErro() {
        // The worker thread only posts back to the UI thread, and instance is checked when that
        // posted block runs, not when the error occurs.
        new Thread(new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (instance != null) {
                            SnackBar.SnackNull(Publicar_Activity.this, coordinatorLayout, getString(R.string.erroSistema));

                        }
                    }
                });
            }
        }).start();
    }

    public void alertaInternet() {
        new Thread(new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (instance != null) {
                            SnackBar.SnackAction(Publicar_Activity.this, coordinatorLayout, getString(R.string.erroConexao), getString(R.string.verificar_conexao), VerificaStatus());

                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returned as the snackbar action. It opens the Wi-Fi picker by its action string and swallows
     * any failure to start it, such as no activity handling that action.
     */
    public Runnable VerificaStatus() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));
                } catch (Exception ex) {

                }
            }
        };
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Both ad views are created by adsense in onCreate, so they exist here.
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
        // Only Volley requests tagged "Volley_criar_sala" are cancelled; the Retrofit upload is
        // not, and its callbacks rely on the instance checks instead.
        CustomApplication.getInstance().cancelPendingRequests("Volley_criar_sala");

        adView_1.destroy();
        adView_2.destroy();

        if (temp.exists()) {

            temp.delete();
        }

        // instance is cleared whatever it points at, unlike the statics below.
        instance = null;
        // The view statics are cleared only if no newer instance has replaced them, so a newer
        // screen keeps its references.
        if (activity == this) {
            context = null;
            activity = null;
            imgPublicar = null;
            imgEdt = null;
            edtLegenda = null;
            linear_anuncio = null;
            linear_anuncio2 = null;
            adView_1 = null;
            adView_2 = null;
            emojiButton = null;
            mOptionsMenu = null;
        }
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }


    private void adsense() {

        MobileAds.initialize(this, "YOUR_BANNER_AD_UNIT_ID");
        MobileAds.initialize(this, "YOUR_RECTANGLE_AD_UNIT_ID");


        adView_1 = new AdView(this);
        adView_1.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adView_1.setAdSize(AdSize.BANNER);
        linear_anuncio.addView(adView_1);

        adView_2 = new AdView(this);
        adView_2.setAdUnitId("YOUR_RECTANGLE_AD_UNIT_ID");
        adView_2.setAdSize(AdSize.MEDIUM_RECTANGLE);
        linear_anuncio2.addView(adView_2);


        AdRequest adRequest = new AdRequest.Builder().build();
        AdRequest adRequest2 = new AdRequest.Builder().build();

        // The listener only reveals the rectangle container once the ad loads; the other callbacks
        // just log under the tag "Script".
        adView_2.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                Log.i("Script", "onAdLoaded()");
                linear_anuncio2.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Log.i("Script", "onAdFailedToLoad(" + errorCode + ")");
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                Log.i("Script", "onAdOpened()");
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
                Log.i("Script", "onAdClosed()");
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                Log.i("Script", "onAdLeftApplication()");
            }
        });


        adView_1.loadAd(adRequest);
        adView_2.loadAd(adRequest2);
    }


    /**
     * Posts the runnable through UIHandler, so it runs on the main looper whatever thread calls
     * it.
     */
    public static void runOnUI(Runnable runnable) {
        UIHandler.post(runnable);
    }

    /**
     * Created when the class loads, so runOnUI works before any instance exists.
     */
    public static Handler UIHandler = new Handler(Looper.getMainLooper());


    @Override
    public void onBackPressed() {

        // Back behaves like the up arrow: it opens the post list in a new task and finishes this
        // screen.
        Intent i = new Intent(Publicar_Activity.this, Postagem_Activity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    private void InicioDialog() {

        if (instance != null) {
            try {
                // A new dialog is built on each call, replacing pDialog. Because it is cancelable,
                // the user can dismiss it while the upload continues.
                pDialog = new SpotsDialog(activity, R.style.Custom);
                pDialog.setCancelable(true);
                if (!pDialog.isShowing()) {
                    pDialog.show();
                }
            } catch (Exception e) {
            }
        }
    }


    private void FimDialog() {
        if (instance != null) {
            try {
                // If InicioDialog never built a dialog, pDialog is null, and the resulting
                // exception is swallowed by the catch below.
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            } catch (Exception e) {
            }
        }
    }
}
