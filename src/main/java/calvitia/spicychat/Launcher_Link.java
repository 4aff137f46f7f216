/*
 * Shows the photo or video behind a shared dynamic link and lets the user save it to external
 * storage. onCreate binds views, starts the banner, bumps a stored open counter that may trigger
 * an interstitial, shows a wait dialog, then asks Firebase Dynamic Links for the link. The success
 * callback picks a video or image path from the link's extension and then dismisses the dialog.
 * The image save button starts DownloadService, whose progress comes back as local broadcasts on
 * MESSAGE_PROGRESS, while videos are fetched by the inner Downloads task straight into the videos
 * folder. Static fields such as instance, activity and pDialog are shared with the static dialog
 * helpers and the download task, and instance is cleared in onDestroy so late callbacks leave the
 * views alone.
 */
package calvitia.spicychat;

import Classes.diversas.adapter.CustomAdapter_Mensagens_RecicleView;
import Classes.diversas.model.Download;
import Classes.diversas.util.Diversas;
import Classes.diversas.util.PreferencesUtil;
import Classes.diversas.util.SnackBar;
import Classes.diversas.util.TouchImageView;
import Classes.diversas.util.VerificaConexao;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import dmax.dialog.SpotsDialog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import me.drakeet.materialdialog.MaterialDialog;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class Launcher_Link extends AppCompatActivity {
    /**
     * Request code used by permissoes and callDialog; onRequestPermissionsResult acts only on this
     * code, so grants asked for with PERMISSION_REQUEST_CODE create no folders here.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 128;
    /**
     * Set in onCreate and cleared in onDestroy; Downloads checks it for null before touching
     * views, so a task that finishes after the screen is gone changes no widgets.
     */
    static Launcher_Link instance;
    /**
     * Foto holds the resolved link text; Teste is only read here, and the value "perfil" keeps the
     * save controls hidden after an image loads; link_download is set to the link in the image
     * branch; Nome_Arquivo is the text after the link's last slash, used as the saved file name.
     */
    public static String Foto,Teste,link_download,Nome_Arquivo;
    /**
     * The current screen as an Activity, needed by the static dialog helpers and the Downloads
     * task to post work to the UI thread and reach string resources.
     */
    static Activity activity;
    private Toolbar toolbar;
    static RelativeLayout relative;
    TouchImageView img;
    ImageView img_video, img_baixar;
    TextView txt_baixar;
    ImageButton play;
    LinearLayout linear_dow;
    ProgressBar pg_arquivo;
    Button bt_salvar;
    private ImageLoader imageLoader;
    private static LinearLayout linear_anuncio;
    private static AdRequest adRequest;
    private static AdView adView_1;
    private static InterstitialAd interstitial;
    public static Handler UIHandler;
    private MaterialDialog mMaterialDialog;
    /**
     * Extension of the link, taken after its last dot in the success callback; it stays null when
     * no dot is found past position 0, which sends the link down the image branch and the save
     * button down its non-video path.
     */
    private String teste;
    /**
     * Preference key counting how often this screen opens; onCreate adds one per open.
     */
    public static String cont_mostra_anuncio = "cont_anun";
    ProgressBar mProgressBar;
    TextView mProgressText;
    DonutProgress progress_video;
    private View view;

    /**
     * Binds the layout, then wires the toolbar, banner, open counter, wait dialog and dynamic-link
     * lookup; the lookup result arrives later in the success or failure listener, which decide
     * what the screen shows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launche_link);
        butterknife.ButterKnife.bind(this);
        // Registered before the views are found; the matching unregister is in onDestroy.
        registerReceiver();

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        // Subtitle and action bar setup sit in a try so a null support action bar does not stop
        // the screen; any failure here is ignored.
        try {
            toolbar.setSubtitle(getString(R.string.link_compartilhado));
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(true);
        } catch (Exception erre) {
        }

        img = findViewById(R.id.imgImagem);
        img_video = findViewById(R.id.imgVideo);
        img_baixar = findViewById(R.id.img_baixar);
        play = findViewById(R.id.fullscreen);
        linear_dow = findViewById(R.id.linear_dow);
        pg_arquivo = findViewById(R.id.pb);
        bt_salvar = findViewById(R.id.bt_salvar);
        relative = findViewById(R.id.relative_salvar);
        linear_anuncio = findViewById(R.id.linerAnuncio);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mProgressText = (TextView) findViewById(R.id.progress_text);
        txt_baixar = findViewById(R.id.txtBaixar);
        progress_video = findViewById(R.id.progress_down);

        MobileAds.initialize(this, "YOUR_BANNER_AD_UNIT_ID");
        adView_1 = new AdView(this);
        adView_1.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adView_1.setAdSize(AdSize.BANNER);
        linear_anuncio.addView(adView_1);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView_1.loadAd(adRequest);
        // anuncio
        activity = this;
        instance = this;
        // Counter step: a stored "3" becomes "4"; with nothing stored it starts at "0". The stored
        // text is trimmed and parsed with Integer.valueOf, so it must hold an integer.
        if (PreferencesUtil.recuperarPreference(this, cont_mostra_anuncio) != null) {
            Integer contador = Integer.valueOf(PreferencesUtil.recuperarPreference(this, cont_mostra_anuncio).trim()) + 1;
            PreferencesUtil.gravarPreference(this, cont_mostra_anuncio, String.valueOf(contador));
        } else {
            PreferencesUtil.gravarPreference(this, cont_mostra_anuncio, "0");
        }
        // ExibirAnuncio reads the counter stored under
        // CustomAdapter_Mensagens_RecicleView.cont_mostra_anuncio and loads an interstitial once
        // that value reaches 5.
        ExibirAnuncio(this);
        // The shared image loader comes from the application object, so this screen requires
        // CustomApplication as its Application class or the cast fails.
        imageLoader = ((CustomApplication) getApplication()).getImageLoader();
        // The wait dialog stays up until FimDialogOK runs in one of the dynamic-link listeners.
        InicioDialog();
        // Resolves the dynamic link carried by the launching intent; both listeners are tied to
        // this activity, so they are removed if it stops before the task completes.
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent()).addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        Uri deepLink = null;
                        // pendingDynamicLinkData is null when the intent carries no dynamic link;
                        // deepLink then stays null and the final else branch only logs.
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                            Log.e("0", deepLink.toString());

                            Foto = deepLink.toString();
                        }
                        if (deepLink != null) {
                            Foto = deepLink.toString();
                            if (Foto != null) {
                                // Extension example: a link ending in /clip.mp4 gives teste =
                                // "mp4"; lastIndexOf searches the whole link, so a dot in the host
                                // also counts when the path has none.
                                int posicao_ext = Foto.lastIndexOf(".");
                                if (posicao_ext > 0) {
                                    teste = Foto.substring(posicao_ext + 1, Foto.length());
                                }
                            }
                            // Only a lower-case "mp4" extension counts as video, since equals is
                            // case-sensitive; everything else, including "MP4", goes to the image
                            // branch.
                            if (teste != null && teste.equals("mp4")) {
                                bt_salvar.setVisibility(View.GONE);
                                relative.setVisibility(View.GONE);
                                pg_arquivo.setVisibility(View.GONE);
                                img.setVisibility(View.GONE);
                                img_video.setVisibility(View.VISIBLE);
                                if (Foto != null) {
                                    // Nome_Arquivo keeps its previous value when no slash is found
                                    // past position 0.
                                    int posicaomedia_barra = Foto.lastIndexOf("/");
                                    if (posicaomedia_barra > 0) {
                                        Nome_Arquivo = Foto.substring(posicaomedia_barra + 1, Foto.length());
                                    }
                                    File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), activity.getString(R.string.app_name) + File.separator + activity.getString(R.string.app_name) + " " + activity.getString(R.string.videos) + File.separator + Nome_Arquivo);
                                    // Thumbnail rule: the link with its extension swapped for
                                    // .png, so /clip.mp4 maps to /clip.png; f stays null when
                                    // there is no dot past position 0.
                                    int ponto = Foto.trim().lastIndexOf(".");
                                    String f = null;
                                    if (ponto > 0) {
                                        f = Foto.trim().substring(0, ponto);
                                        f = f + ".png";
                                    }
                                    // Thumbnail loading failures, including running out of memory,
                                    // are caught and leave the video view as it is.
                                    try {
                                        imageLoader.displayImage(f, img_video, new ImageLoadingListener() {
                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {
                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            }

                                            @Override
                                            public void onLoadingCancelled(String imageUri, View view) {
                                            }
                                        });
                                    } catch (Exception | OutOfMemoryError erro) {
                                    }
                                    // isFileExists opens the file for reading, so an existing but
                                    // unreadable file is treated like a missing one and offered
                                    // for download again.
                                    if (isFileExists(file.getAbsolutePath())) {
                                        linear_dow.setVisibility(View.GONE);
                                        play.setVisibility(View.VISIBLE);
                                        // Plays the saved copy; FullVideo gets the absolute path
                                        // with tipo "local".
                                        play.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    Intent intent = new Intent(Launcher_Link.this, FullVideo.class);
                                                    intent.putExtra("link", file.getAbsolutePath());
                                                    intent.putExtra("tipo", "local");
                                                    startActivity(intent);
                                                } catch (Exception erro) {
                                                }
                                            }
                                        });
                                    } else {
                                        linear_dow.setVisibility(View.VISIBLE);
                                        img_baixar.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The file is rebuilt from Nome_Arquivo at click
                                                // time rather than captured from above, so it
                                                // follows the value that static field holds when
                                                // tapped.
                                                File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), activity.getString(R.string.app_name) + File.separator + activity.getString(R.string.app_name) + " " + activity.getString(R.string.videos) + File.separator + Nome_Arquivo);
                                                // Downloads hides the icon and label, shows the
                                                // donut progress, and on success hides linear_dow
                                                // and enables play.
                                                new Downloads().Download(activity, Foto, file, img_baixar, txt_baixar, progress_video, play, linear_dow);
                                            }
                                        });
                                    }
                                }
                            } else {
                                img_video.setVisibility(View.GONE);
                                play.setVisibility(View.GONE);
                                if (Foto != null) {
                                    int posicaomedia_barra = Foto.lastIndexOf("/");
                                    // link_download is set for every image link, before the file
                                    // name is extracted.
                                    link_download = Foto;
                                    if (posicaomedia_barra > 0) {
                                        Nome_Arquivo = Foto.substring(posicaomedia_barra + 1, Foto.length());

                                    }
                                }
                                File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), activity.getString(R.string.app_name) + File.separator + activity.getString(R.string.app_name) + " " + activity.getString(R.string.imagem) + File.separator + Nome_Arquivo);
                                if (!file.exists()) {
                                    // The listener drives the save controls: they stay hidden
                                    // while loading and on failure or cancel, and appear only once
                                    // the image has loaded.
                                    imageLoader.displayImage(Foto, img, new ImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String imageUri, View view) {
                                            img.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.imagem));
                                            pg_arquivo.setVisibility(View.VISIBLE);
                                            bt_salvar.setVisibility(View.GONE);
                                            relative.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                            img.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.img_indisponivel));
                                            pg_arquivo.setVisibility(View.GONE);
                                            bt_salvar.setVisibility(View.GONE);
                                            relative.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            // Any Teste other than "perfil", including null, shows
                                            // the save button and its container.
                                            if (Teste != null) {
                                                if (Teste.equals("perfil")) {
                                                    bt_salvar.setVisibility(View.GONE);
                                                    relative.setVisibility(View.GONE);

                                                } else {
                                                    bt_salvar.setVisibility(View.VISIBLE);
                                                    relative.setVisibility(View.VISIBLE);

                                                }
                                            } else {
                                                bt_salvar.setVisibility(View.VISIBLE);
                                                relative.setVisibility(View.VISIBLE);
                                            }
                                            pg_arquivo.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onLoadingCancelled(String imageUri, View view) {
                                            img.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.img_indisponivel));
                                            pg_arquivo.setVisibility(View.GONE);
                                            bt_salvar.setVisibility(View.GONE);
                                            relative.setVisibility(View.GONE);
                                        }
                                    });


                                } else {
                                    // Already saved, so the save controls stay hidden.
                                    img.setImageURI(Uri.fromFile(file));
                                    bt_salvar.setVisibility(View.GONE);
                                    pg_arquivo.setVisibility(View.GONE);
                                    relative.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            Log.e("2", "getDynamicLink: no link found");

                        }
                        // Runs for both found and missing links, so the wait dialog closes either
                        // way; with no link the screen stays open with nothing loaded.
                        FimDialogOK();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e("3", "getDynamicLink:onFailure", e);
                        FimDialogOK();
                        finish();
                    }
                });

        // Asks for storage permission, or creates the audio, image and video folders when it is
        // already granted.
        permissoes();

        // Save button: each path first checks connectivity, offering a Snackbar action that opens
        // Wi-Fi settings when offline.
        bt_salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For an mp4 link the click only checks connectivity and permission and starts no
                // download; the video branch of the link callback hides this button.
                if (teste != null && teste.equals("mp4")) {
                    view = v;
                    if (!VerificaConexao.testeConexao(Launcher_Link.this)) {
                        SnackBar.SnackAction(Launcher_Link.this, v, getString(R.string.erroConexao), getString(R.string.verificar_conexao), VerificaStatus());
                    } else {
                        if (!checkPermission()) {
                            requestPermission();
                        }
                    }
                } else {
                    view = v;
                    if (!VerificaConexao.testeConexao(Launcher_Link.this)) {
                        SnackBar.SnackAction(Launcher_Link.this, v, getString(R.string.erroConexao), getString(R.string.verificar_conexao), VerificaStatus());
                    } else {
                        // Image branch: with permission granted the download starts at once; after
                        // granting through requestPermission the user must tap again, since that
                        // result starts nothing.
                        if (!checkPermission()) {
                            requestPermission();
                        } else {
                            startDownload();
                        }
                    }
                }
            }
        });
    }

    /**
     * Home closes the screen; every item, handled or not, returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return true;
    }

    // metodo do status do aparelho
    public Runnable VerificaStatus() {
        // The returned Runnable is passed as the Snackbar action; it fires the Wi-Fi picker intent
        // and ignores any failure to start it, such as no activity handling that action.
        return new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intentOpenWifiSettings = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
                    startActivity(intentOpenWifiSettings);
                } catch (Exception erro) {
                }
            }
        };
    }

    /**
     * Back finishes this activity directly.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Three outcomes: not granted with a rationale shows callDialog, not granted without one asks
     * directly with code 128, and already granted creates the folders now.
     */
    public void permissoes() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                callDialog("É preciso a permission WRITE_EXTERNAL_STORAGE.", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]
                                {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        128);

            }
        } else {
            Diversas.PastaAudios(this);
            Diversas.PastaImagens(this);
            Diversas.PastaVideos(this);
        }
    }

    /**
     * Folders are created only when code 128 returns a grant for WRITE_EXTERNAL_STORAGE; each
     * entry of the parallel arrays is checked in order.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    Diversas.PastaAudios(this);
                    Diversas.PastaImagens(this);
                    Diversas.PastaVideos(this);
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Ok re-asks for the given permissions with code 128 so the result lands in
     * onRequestPermissionsResult; Cancel just closes the dialog.
     */
    private void callDialog(String message, final String[] permissions) {
        mMaterialDialog = new MaterialDialog(this)
                .setTitle("Permission")
                .setMessage(message)
                .setPositiveButton("Ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityCompat.requestPermissions(Launcher_Link.this, permissions,
                                128);
                        mMaterialDialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                    }
                });
        mMaterialDialog.show();
    }

    /**
     * Clears instance first so pending Downloads callbacks stop touching views, then unregisters
     * the receiver registered in onCreate and destroys the banner.
     */
    @Override
    protected void onDestroy() {
        instance = null;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        adView_1.destroy();
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the pause in onStop; adView_1 is created in onCreate.
        adView_1.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        adView_1.pause();
    }

    /**
     * The counter read uses the adapter's key; a missing value shows nothing, and values of 5 or
     * more load an interstitial.
     */
    private void ExibirAnuncio(Context contex) {
        if (PreferencesUtil.recuperarPreference(contex, CustomAdapter_Mensagens_RecicleView.cont_mostra_anuncio) != null) {
            Integer contador = Integer.valueOf(PreferencesUtil.recuperarPreference(contex, CustomAdapter_Mensagens_RecicleView.cont_mostra_anuncio).trim());
            if (contador >= 5) {
                Anuncio();
            }
        }
    }

    /**
     * The interstitial is shown as soon as it loads, and the adapter's counter is then reset to
     * "0", so ExibirAnuncio loads none until that stored value reaches 5 again.
     */
    public void Anuncio() {
        MobileAds.initialize(this, "YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        adRequest = new AdRequest.Builder()
                .build();
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i("Script", "onAdLoaded()");
                try {
                    // Showing can fail if the screen is no longer usable; the error is printed and
                    // the counter is still reset.
                    interstitial.show();
                } catch (Exception erro) {
                    erro.printStackTrace();
                }
                PreferencesUtil.gravarPreference(Launcher_Link.this, CustomAdapter_Mensagens_RecicleView.cont_mostra_anuncio, "0");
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
    // download

    private void startDownload() {
        // Swaps the save controls for progress views, then starts DownloadService with no extras;
        // the receiver below updates these views from MESSAGE_PROGRESS broadcasts.
        pg_arquivo.setVisibility(View.VISIBLE);
        bt_salvar.setVisibility(View.GONE);
        relative.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressText.setVisibility(View.VISIBLE);
        Intent intent = new Intent(this, DownloadService.class);

        startService(intent);
    }

    /**
     * Created as a field initializer, so the receiver exists before registerReceiver runs in
     * onCreate.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @SuppressLint({"DefaultLocale", "SetTextI18n"})
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only MESSAGE_PROGRESS is registered, and each such intent must carry a Download
            // parcelable under "download".
            if (intent.getAction().equals(MESSAGE_PROGRESS)) {
                Download download = intent.getParcelableExtra("download");
                mProgressBar.setProgress(download.getProgress());
                // A progress of 100 marks completion and -1 a failure, which brings the save button
                // back; otherwise the current and total sizes are shown as Download reports them.
                if (download.getProgress() == 100) {
                    mProgressText.setText("Download Completo");
                    pg_arquivo.setVisibility(View.GONE);

                } else if (download.getProgress() < 0) {
                    mProgressText.setText(getString(R.string.erroSistema));
                    pg_arquivo.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                    bt_salvar.setVisibility(View.VISIBLE);
                    relative.setVisibility(View.VISIBLE);
                } else {
                    mProgressText.setText(String.format("Downloaded (%d/%d) MB", download.getCurrentFileSize(), download.getTotalFileSize()));
                }
            }
        }
    };

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent through it inside this app reach the
     * receiver; onDestroy unregisters through the same manager.
     */
    private void registerReceiver() {

        LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MESSAGE_PROGRESS);
        bManager.registerReceiver(broadcastReceiver, intentFilter);

    }

    /**
     * Action name shared by the receiver's filter and the sender of download progress.
     */
    public static final String MESSAGE_PROGRESS = "message_progress";
    /**
     * Request code used only by requestPermission; onRequestPermissionsResult does nothing extra
     * for it.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * True only when WRITE_EXTERNAL_STORAGE is granted at the moment of the call.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    /**
     * True when the path opens for reading; a missing file, a directory or a denied read all give
     * false. The stream is closed through the reader before returning.
     */
    public boolean isFileExists(String URL_) {
        try {
            File f = new File(URL_);
            FileInputStream inn = new FileInputStream(f);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inn));
            reader.close();
            return true;
        } catch (Exception e) {
            return false;
            //ficheiro invalido
        }
    }

    /**
     * Starts a thread whose only work is to post to the UI thread, where the dialog is built; it
     * is created and shown only while Chat_Activity.instance is non-null, and each new dialog
     * replaces pDialog.
     */
    public static void InicioDialog() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //atualiza view
                        if (Chat_Activity.instance != null) {
                            try {
                                pDialog = new SpotsDialog(activity, R.style.Custom);
                                pDialog.setCancelable(true);
                                if (!pDialog.isShowing()) {
                                    pDialog.show();
                                }
                            } catch (Exception erro) {
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Shared between InicioDialog and FimDialogOK; stays null until InicioDialog creates one.
     */
    private static AlertDialog pDialog;

    /**
     * Dismisses pDialog on the UI thread under the same Chat_Activity.instance check; a null
     * pDialog throws inside the try and is ignored.
     */
    public static void FimDialogOK() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Chat_Activity.instance != null) {
                            //atualiza view
                            try {
                                if (pDialog.isShowing()) {
                                    pDialog.dismiss();
                                }
                            } catch (Exception erro) {
                            }

                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Fetches a video into a given file on a background thread and drives the icon, label, donut
     * progress and play button passed in; instance guards every view change.
     */
    class Downloads {
        public void Download(final Context context, final String link, final File file, final ImageView img_dow, final TextView txt_baixar, final DonutProgress pg_dow, final ImageView play, final LinearLayout linear) {
            // The UI is switched to progress mode before the task starts; view changes are skipped
            // once the activity is destroyed.
            if (instance != null) {
                try {
                    if (img_dow.getVisibility() == View.VISIBLE) {
                        img_dow.setVisibility(View.GONE);
                    }
                    if (txt_baixar.getVisibility() == View.VISIBLE) {
                        txt_baixar.setVisibility(View.GONE);
                    }
                    if (pg_dow.getVisibility() == View.GONE) {
                        pg_dow.setVisibility(View.VISIBLE);
                    }
                } catch (Exception erro) {
                }
            }

            new AsyncTask<Void, Integer, String>() {
                @Override
                protected void onProgressUpdate(Integer... values) {
                    super.onProgressUpdate(values);
                    if (instance != null) {
                        // The donut shows the 0 to 100 percent value published by doInBackground.
                        pg_dow.setMax(100);
                        pg_dow.setProgress(values[0]);
                    }
                }

                @Override
                protected String doInBackground(Void... params) {
                    InputStream input = null;
                    OutputStream output = null;
                    try {
                        URL url = new URL(link);
                        URLConnection connection = url.openConnection();
                        connection.connect();
                        // The content length from the first connection only scales progress; the
                        // bytes are read from a second stream opened by url.openStream(). An
                        // unknown length of -1 means no progress is published.
                        int lenghtOfFile = connection.getContentLength();
                        input = new BufferedInputStream(url.openStream());
                        // Any old copy is removed before writing, so after the task the file
                        // exists only if this write kept it.
                        if (file.exists()) {
                            file.delete();
                        }
                        output = new FileOutputStream(file);
                        byte data[] = new byte[1024];
                        long total = 0;
                        int count;
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            if (lenghtOfFile > 0) {
                                // total is a long, so total * 100 cannot overflow for large files;
                                // 256000 of 1024000 bytes gives 25.
                                publishProgress((int) (total * 100 / lenghtOfFile));
                            }
                            output.write(data, 0, count);
                        }
                        output.flush();
                        output.close();
                        input.close();
                    } catch (Exception erro) {
                        // On any error both streams are closed and a partial file is deleted if
                        // writing had begun; the task still returns null, and onPostExecute judges
                        // success by whether the file exists.
                        try {
                            if (output != null) output.close();
                        } catch (Exception e) {
                        }
                        try {
                            if (input != null) input.close();
                        } catch (Exception e) {
                        }
                        if (output != null) {
                            file.delete();
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String s) {
                    // The success test is file.exists(); the error path deletes the file, which
                    // leads to the else branch.
                    if (file.exists()) {
                        if (instance != null) {
                            try {
                                // Resets only when linear is still visible, hiding the download
                                // row and restoring icon, label and zero progress.
                                if (linear.getVisibility() != View.GONE) {
                                    linear.setVisibility(View.GONE);
                                    img_dow.setVisibility(View.VISIBLE);
                                    pg_dow.setVisibility(View.GONE);
                                    txt_baixar.setVisibility(View.VISIBLE);
                                    pg_dow.setProgress(0);
                                }
                            } catch (Exception erro) {
                            }
                            try {
                                if (play.getVisibility() == View.GONE) {
                                    play.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception erro) {
                            }
                        }
                        // The gallery refresh runs even if the activity is gone, since it uses the
                        // passed context.
                        Diversas.refreshGallery(file, context);
                        // Play opens FullVideo only if the file is still there and readable at
                        // click time.
                        play.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (file.exists() && Diversas.isFileExists(file.getAbsolutePath())) {
                                    Intent intent = null;
                                    try {
                                        intent = new Intent(context, FullVideo.class);
                                        intent.putExtra("link", file.getAbsolutePath());
                                        intent.putExtra("tipo", "local");
                                        context.startActivity(intent);
                                    } catch (Exception erro) {
                                    }
                                }
                            }
                        });
                    } else {
                        // Failure restores the download icon and label so the user can tap to try
                        // again.
                        if (instance != null) {
                            try {
                                img_dow.setVisibility(View.VISIBLE);
                                pg_dow.setVisibility(View.GONE);
                                txt_baixar.setVisibility(View.VISIBLE);
                                pg_dow.setProgress(0);
                            } catch (Exception erro) {
                            }
                        }
                    }

                }
            }.execute(null, null, null);
        }
    }
}
