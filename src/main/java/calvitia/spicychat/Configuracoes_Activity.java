/*
 * Settings screen that keeps a set of on/off and single-choice options in PreferencesUtil and
 * writes each change as soon as the user touches a control. onCreate sets up the toolbar and the
 * banner ad, then confgNavView reads every stored value into its switch or radio button before
 * attaching any listener, so restoring the screen fires none of them. Most switches store their
 * own key string as the "on" value and "off" otherwise, and a missing value reads as on. Three
 * switches also ask the server to apply the change through a Volley POST tagged "Volley_home".
 * They show a SpotsDialog while it runs and store the new value only when the JSON reply's
 * "resposta" is "ok". onDestroy cancels those requests and clears instance, which the callbacks
 * test before showing snack bars or dialogs.
 */
package calvitia.spicychat;

import Classes.diversas.util.Diversas;
import Classes.diversas.util.PreferencesUtil;
import Classes.diversas.util.SnackBar;
import Classes.diversas.util.Urls;
import Classes.diversas.util.VerificaConexao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import dmax.dialog.SpotsDialog;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate publishes the screen through the static activity and instance fields. Request callbacks
 * and dialogs read those statics for a context, for text and for the still-alive check.
 */
public class Configuracoes_Activity extends AppCompatActivity {

    /**
     * Context used for getText, for the progress dialog and for the id_cadastro lookup inside
     * callbacks. It is assigned in onCreate, and unlike instance, this class never clears it.
     */
    static Activity activity;
    /**
     * Non-null only between onCreate and onDestroy. Code that may run after the screen closes
     * checks it before showing a snack bar or dialog, or before queuing a request.
     */
    @SuppressLint("StaticFieldLeak")
    public static Configuracoes_Activity instance;

    /**
     * Parent view for every snack bar on this screen, looked up by the drawer_layout id.
     */
    private View coordinatorLayout;
    /**
     * Holds only the most recently created progress dialog: InicioDialog replaces it for each
     * request, and FimDialog dismisses whatever it points to at that moment.
     */
    private android.app.AlertDialog pDialog;

    /**
     * Banner created in adsense. onResume, onStop and onDestroy call it directly, so it must
     * already be assigned when the first of them runs.
     */
    private static AdView adView_1;
    private static AdView adView_2;
    /**
     * Layout that adsense adds the banner to; it must be found in onCreate before adsense runs.
     */
    private static LinearLayout linear_anuncio;
    private static LinearLayout linear_anuncio2;
    /**
     * Both buttons open Papel_Parede_Activity and differ only in the "local" extra they pass.
     */
    private Button btSala, btReservado;

    /**
     * Switches for per-event options. confgNavView ties each one to the key constant of the same
     * topic, reads its stored value, and writes the value back on every change.
     */
    SwitchCompat item_men_reservado, item_men_marcado, item_minha_sala, item_chat_reservado, item_vibrar_reservado,
            item_ativa_reservado, item_ativa_likes, item_ativa_comentarios_perfil, item_ativa_likes_postagem,
            item_ativa_solicitacao_aceita, item_ativa_solicitacao_recebida, item_ativa_chamada_voz, item_ativa_chamada_video,
            item_ativa_comentarios_postagem;
    /**
     * Colour choice buttons, one for each value the verifica_cor preference can hold. They use
     * click listeners rather than check listeners, so checking them from code writes nothing.
     */
    public static RadioButton radioAutomatico, radioPreto, radioBranco, radioVermelho, radioAzul;

    /**
     * The four load options are mutually exclusive. Their click handlers keep that rule by
     * clearing the other three buttons and storing "off" for the other three keys.
     */
    AppCompatRadioButton item_todas, item_homens, item_mulher, item_nao;

    private Toolbar toolbar;

    /**
     * Preference keys. For the switch keys, the key string is also the value stored when the
     * option is on, and "off" is stored when it is off. For example, not_likes holds either
     * "not_likes" or "off", and the restore code treats a value equal to the key as on.
     */
    public static String not_mensagem_reservado = "not_mensagem_reservado", not_mensagem_marcada = "not_mensagem_marcada";
    public static String not_minha_sala = "not_minha_sala", not_chat_reservado = "not_chat_reservado";
    public static String vibrar_reservado = "vibrar_reservado", ativa_reservado = "ativa_reservado";
    /**
     * Like-notification and comment-notification keys, read and written exactly like the message
     * keys above.
     */
    public static String not_likes = "not_likes", not_comentarios_perfil = "not_comentarios_perfil", not_likes_postagem = "not_likes_postagem",
            not_comentarios_postagem = "not_comentarios_postagem";
    public static String not_solicitacao_aceita = "not_solicitacao_aceita", not_solicitacao_recebida = "not_solicitacao_recebida";
    /**
     * Call keys. Unlike the plain notification keys, these are written only after the server
     * accepts the change.
     */
    public static String ativa_chamada_voz = "ativa_chamada_voz", ativa_chamada_video = "ativa_chamada_video";
    /**
     * Keys for the single-choice load option. The selected key holds its own name and the other
     * three hold "off"; carrega_todas is the default when nothing is stored.
     */
    public static String carrega_todas = "carrega_todas", carrega_homens = "carrega_homens", carrega_mulher = "carrega_mulher";
    public static String nao_carrega = "nao_carrega";
    private JSONArray jArray;

    /**
     * Order matters here. The layout must be set before any findViewById, linear_anuncio must be
     * found before adsense adds the banner to it, and confgNavView binds the controls only after
     * the layout exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracoes);

        // On API levels above 9, this replaces the main thread's StrictMode policy with one that
        // permits everything. StrictMode then reports no disk or network access made on this
        // thread until another policy is set.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // These are assigned before any control is bound, because the listeners, the dialogs and
        // the snack bar code all read them.
        activity = this;
        instance = this;

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        coordinatorLayout = findViewById(R.id.drawer_layout);
        btSala = findViewById(R.id.btSalas);
        btReservado = findViewById(R.id.btReservado);
        linear_anuncio = findViewById(R.id.linerAnuncio);

        // The subtitle shows the screen name. getSupportActionBar below returns non-null only
        // because the toolbar has been registered as the action bar.
        toolbar.setSubtitle(getString(R.string.configuracoes));
        setSupportActionBar(toolbar);
        // Shows the up arrow. Its android.R.id.home click is turned into finish by
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Creates adView_1, which the lifecycle methods below use directly.
        adsense();
        // Binding runs last, after the views and the banner exist.
        confgNavView();

        // Both wallpaper buttons launch the same screen, and the "local" extra ("Sala" or
        // "Reservado") tells it which place to configure. If starting the screen throws, the
        // exception is swallowed and the tap does nothing.
        btSala.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent it = new Intent(Configuracoes_Activity.this, Papel_Parede_Activity.class);
                    it.putExtra("local", "Sala");
                    startActivity(it);
                } catch (Exception e) {
                }
            }
        });

        btReservado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent it = new Intent(Configuracoes_Activity.this, Papel_Parede_Activity.class);
                    it.putExtra("local", "Reservado");
                    startActivity(it);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Resumes the banner each time the screen returns to the foreground. It is paired with the
     * pause in onStop.
     */
    @Override
    protected void onResume() {
        super.onResume();
        adView_1.resume();
    }

    /**
     * The banner is paused in onStop rather than onPause, so it keeps running while the screen is
     * only partly covered.
     */
    @Override
    protected void onStop() {
        super.onStop();
        adView_1.pause();
    }

    /**
     * Teardown order: pending requests are cancelled first, then the banner is destroyed, then
     * instance is cleared, and only then does the framework's onDestroy run.
     */
    @Override
    protected void onDestroy() {
        // Cancels every request still queued under the "Volley_home" tag, so Volley delivers no
        // reply for these switches once the screen is gone.
        CustomApplication.getInstance().cancelPendingRequests("Volley_home");
        adView_1.destroy();
        // Cleared so that callbacks already running skip their snack bars and dialog handling.
        instance = null;
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    /**
     * Back just finishes the screen. No saving step is needed, because each control writes its
     * preference, or sends its request, at the moment it changes.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Returns true without inflating a menu, so the toolbar shows no items other than the up
     * arrow.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu m) {
        return true;
    }

    /**
     * Only the up arrow is handled here; every other id, and the home id as well, still goes on to
     * the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the connection snack bar from any thread. The new thread only posts the work back to
     * the UI thread, and there the instance check skips it after onDestroy.
     */
    public void alertaInternet() {
        new Thread(new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {

                    public void run() {

                        // Checked on the UI thread, at the moment the snack bar would appear,
                        // rather than when alertaInternet was called.
                        if (instance != null) {
                            SnackBar.SnackAction(Configuracoes_Activity.this, coordinatorLayout, getString(R.string.erroConexao),
                                    getString(R.string.verificar_conexao), VerificaStatus());
                        }

                    }
                });
            }
        }).start();
    }

    /**
     * Builds the snack bar action that opens the system Wi-Fi picker through the PICK_WIFI_NETWORK
     * action string.
     */
    public Runnable VerificaStatus() {
        return new Runnable() {
            public void run() {
                try {
                    // If no installed activity handles this action, startActivity throws. The
                    // exception is swallowed and the tap does nothing.
                    startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));
                } catch (Exception e) {
                }
            }
        };
    }

    /**
     * Binds every settings control in three stages: look up the views, set each one from its
     * stored preference, then attach the listeners. Because the listeners come last, restoring the
     * saved state writes nothing and sends no request. This method must run after setContentView.
     */
    public void confgNavView() {

        item_men_reservado = findViewById(R.id.not_reservado);
        item_men_marcado = findViewById(R.id.not_marcado);
        item_minha_sala = findViewById(R.id.not_minha);
        item_chat_reservado = findViewById(R.id.not_chat_reservado);
        item_vibrar_reservado = findViewById(R.id.vibra_reservado);
        item_ativa_reservado = findViewById(R.id.ativa_reservada);
        item_ativa_likes = findViewById(R.id.not_likes);
        item_ativa_comentarios_perfil = findViewById(R.id.not_comentarios_perfil);
        item_ativa_likes_postagem = findViewById(R.id.not_likes_postagem);
        item_ativa_comentarios_postagem = findViewById(R.id.not_comentarios_postagem);
        item_ativa_solicitacao_aceita = findViewById(R.id.not_solicitacao_aceita);
        item_ativa_solicitacao_recebida = findViewById(R.id.not_solicitacao_recebida);
        item_ativa_chamada_video = findViewById(R.id.ativa_chamadas_video);
        item_ativa_chamada_voz = findViewById(R.id.ativa_chamadas_voz);
        radioAutomatico = findViewById(R.id.radio_aleatorio);
        radioPreto = findViewById(R.id.radio_preto);
        radioBranco = findViewById(R.id.radio_branco);
        radioVermelho = findViewById(R.id.radio_vermelho);
        radioAzul = findViewById(R.id.radio_azul);


        // A missing value counts as on, so a fresh install shows these switches checked. Any
        // stored value other than the key's own name, normally "off", leaves the switch unchecked.
        if (PreferencesUtil.recuperarPreference(this, not_mensagem_reservado) == null
                || PreferencesUtil.recuperarPreference(this, not_mensagem_reservado).equals(not_mensagem_reservado)) {
            item_men_reservado.setChecked(true);
        }

        if (PreferencesUtil.recuperarPreference(this, not_mensagem_marcada) == null
                || PreferencesUtil.recuperarPreference(this, not_mensagem_marcada).equals(not_mensagem_marcada)) {
            item_men_marcado.setChecked(true);
        }

        if (PreferencesUtil.recuperarPreference(this, not_minha_sala) == null
                || PreferencesUtil.recuperarPreference(this, not_minha_sala).equals(not_minha_sala)) {
            item_minha_sala.setChecked(true);
        }

        if (PreferencesUtil.recuperarPreference(this, not_chat_reservado) == null
                || PreferencesUtil.recuperarPreference(this, not_chat_reservado).equals(not_chat_reservado)) {
            item_chat_reservado.setChecked(true);
        }

        if (PreferencesUtil.recuperarPreference(this, vibrar_reservado) == null
                || PreferencesUtil.recuperarPreference(this, vibrar_reservado).equals(vibrar_reservado)) {
            item_vibrar_reservado.setChecked(true);
        }

        // Like and comment switches follow the same rule: null or the key's own name means on.
        if (PreferencesUtil.recuperarPreference(this, not_likes) == null
                || PreferencesUtil.recuperarPreference(this, not_likes).equals(not_likes)) {
            item_ativa_likes.setChecked(true);
        }

        if (PreferencesUtil.recuperarPreference(this, not_comentarios_perfil) == null
                || PreferencesUtil.recuperarPreference(this, not_comentarios_perfil).equals(not_comentarios_perfil)) {
            item_ativa_comentarios_perfil.setChecked(true);
        }

        if (PreferencesUtil.recuperarPreference(this, not_likes_postagem) == null
                || PreferencesUtil.recuperarPreference(this, not_likes_postagem).equals(not_likes_postagem)) {
            item_ativa_likes_postagem.setChecked(true);
        }

        if (PreferencesUtil.recuperarPreference(this, not_comentarios_postagem) == null
                || PreferencesUtil.recuperarPreference(this, not_comentarios_postagem).equals(not_comentarios_postagem)) {
            item_ativa_comentarios_postagem.setChecked(true);
        }

        if (PreferencesUtil.recuperarPreference(this, not_solicitacao_aceita) == null
                || PreferencesUtil.recuperarPreference(this, not_solicitacao_aceita).equals(not_solicitacao_aceita)) {
            item_ativa_solicitacao_aceita.setChecked(true);
        }

        if (PreferencesUtil.recuperarPreference(this, not_solicitacao_recebida) == null
                || PreferencesUtil.recuperarPreference(this, not_solicitacao_recebida).equals(not_solicitacao_recebida)) {
            item_ativa_solicitacao_recebida.setChecked(true);
        }

        // In the on state the switch is checked, its label changes to the desativa_reservado text,
        // and the two reserved-message switches are enabled. In the off state only the label
        // changes, and their enabled flags stay as the layout defines them.
        if (PreferencesUtil.recuperarPreference(this, ativa_reservado) == null
                || PreferencesUtil.recuperarPreference(this, ativa_reservado).equals(ativa_reservado)) {
            item_ativa_reservado.setChecked(true);
            item_ativa_reservado.setText(activity.getText(R.string.desativa_reservado));
            item_men_reservado.setEnabled(true);
            item_chat_reservado.setEnabled(true);
        } else {
            item_ativa_reservado.setText(activity.getText(R.string.ativa_reservado));
        }

        // Video calls use the same on/off reading. When nothing has ever been stored,
        // Diversas.Ativa_Chamadas is also called, which does not happen for an explicitly stored
        // on value.
        if (PreferencesUtil.recuperarPreference(this, ativa_chamada_video) == null) {
            item_ativa_chamada_video.setChecked(true);
            // The call switches reuse the reserved-chat strings for their labels:
            // desativa_reservado when on and ativa_reservado when off.
            item_ativa_chamada_video.setText(activity.getText(R.string.desativa_reservado));
            Diversas.Ativa_Chamadas(this);
        } else if (PreferencesUtil.recuperarPreference(this, ativa_chamada_video).equals(ativa_chamada_video)) {
            item_ativa_chamada_video.setChecked(true);
            item_ativa_chamada_video.setText(activity.getText(R.string.desativa_reservado));
        } else {
            item_ativa_chamada_video.setText(activity.getText(R.string.ativa_reservado));
        }

        // Voice calls are read the same way as video calls, but without the extra call in the
        // unset case.
        if (PreferencesUtil.recuperarPreference(this, ativa_chamada_voz) == null) {
            item_ativa_chamada_voz.setChecked(true);
            item_ativa_chamada_voz.setText(activity.getText(R.string.desativa_reservado));
        } else if (PreferencesUtil.recuperarPreference(this, ativa_chamada_voz).equals(ativa_chamada_voz)) {
            item_ativa_chamada_voz.setChecked(true);
            item_ativa_chamada_voz.setText(activity.getText(R.string.desativa_reservado));
        } else {
            item_ativa_chamada_voz.setText(activity.getText(R.string.ativa_reservado));
        }

        // Local-only switch: each change stores the key's own name when checked and "off" when
        // not, with no server call. The listeners that follow, up to the reserved-chat enable
        // switch, use the same pattern for their own keys.
        item_men_reservado.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the state from the field instead of the isChecked argument; both hold the
                // same value at this point.
                if (item_men_reservado.isChecked()) {
                    PreferencesUtil.gravarPreference(Configuracoes_Activity.this, not_mensagem_reservado, not_mensagem_reservado);
                } else {
                    PreferencesUtil.gravarPreference(Configuracoes_Activity.this, not_mensagem_reservado, "off");
                }
            }
        });

        item_men_marcado.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (item_men_marcado.isChecked()) {
                    PreferencesUtil.gravarPreference(Configuracoes_Activity.this, not_mensagem_marcada, not_mensagem_marcada);
                } else {
                    PreferencesUtil.gravarPreference(Configuracoes_Activity.this, not_mensagem_marcada, "off");
                }
            }
        });

        item_minha_sala.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (item_minha_sala.isChecked()) {
                    PreferencesUtil.gravarPreference(Configuracoes_Activity.this, not_minha_sala, not_minha_sala);
                } else {
                    PreferencesUtil.gravarPreference(Configuracoes_Activity.this, not_minha_sala, "off");
                }
            }
        });

        item_chat_reservado.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (item_chat_reservado.isChecked()) {
                    PreferencesUtil.gravarPreference(Configuracoes_Activity.this, not_chat_reservado, not_chat_reservado);
                } else {
                    PreferencesUtil.gravarPreference(Configuracoes_Activity.this, not_chat_reservado, "off");
                }
            }
        });

        item_ativa_likes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (item_ativa_likes.isChecked()) {
                    PreferencesUtil.gravarPreference(Configuracoes_Activity.this, not_likes, not_likes);
                } else {
                    PreferencesUtil.gravarPreference(Configuracoes_Activity.this, not_likes, "off");
                }
            }
        });

        item_ativa_comentarios_perfil.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (item_ativa_comentarios_perfil.isChecked()) {
                    PreferencesUtil.gravarPreference(Configuracoes_Activity.this, not_comentarios_perfil, not_comentarios_perfil);
                } else {
                    PreferencesUtil.gravarPreference(Configuracoes_Activity.this, not_comentarios_perfil, "off");
                }
            }
        });

        item_ativa_likes_postagem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (item_ativa_likes_postagem.isChecked()) {
                    PreferencesUtil.gravarPreference(Configuracoes_Activity.this, not_likes_postagem, not_likes_postagem);
                } else {
                    PreferencesUtil.gravarPreference(Configuracoes_Activity.this, not_likes_postagem, "off");
                }
            }
        });

        item_ativa_comentarios_postagem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (item_ativa_comentarios_postagem.isChecked()) {
                    PreferencesUtil.gravarPreference(Configuracoes_Activity.this, not_comentarios_postagem, not_comentarios_postagem);
                } else {
                    PreferencesUtil.gravarPreference(Configuracoes_Activity.this, not_comentarios_postagem, "off");
                }
            }
        });

        // Vibration uses the same stored pair of values as the notification switches.
        item_vibrar_reservado.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (item_vibrar_reservado.isChecked()) {
                    PreferencesUtil.gravarPreference(Configuracoes_Activity.this, vibrar_reservado, vibrar_reservado);
                } else {
                    PreferencesUtil.gravarPreference(Configuracoes_Activity.this, vibrar_reservado, "off");
                }
            }
        });

        item_ativa_solicitacao_aceita.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (item_ativa_solicitacao_aceita.isChecked()) {
                    PreferencesUtil.gravarPreference(Configuracoes_Activity.this, not_solicitacao_aceita, not_solicitacao_aceita);
                } else {
                    PreferencesUtil.gravarPreference(Configuracoes_Activity.this, not_solicitacao_aceita, "off");
                }
            }
        });

        item_ativa_solicitacao_recebida.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (item_ativa_solicitacao_recebida.isChecked()) {
                    PreferencesUtil.gravarPreference(Configuracoes_Activity.this, not_solicitacao_recebida, not_solicitacao_recebida);
                } else {
                    PreferencesUtil.gravarPreference(Configuracoes_Activity.this, not_solicitacao_recebida, "off");
                }
            }
        });

        // Server-backed switch. A change is sent to url_ativa_reservado or url_desativa_reservado,
        // and the preference is written only after the server answers "ok". Any other outcome
        // flips the switch back, and the guard below turns that flip into a no-op.
        item_ativa_reservado.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Setting the switch back after a refusal only restores the stored state: nothing to send.
                if (isChecked == !"off".equals(PreferencesUtil.recuperarPreference(Configuracoes_Activity.this, ativa_reservado))) return;

                // Getting past the guard means the new state differs from the stored one. For
                // example, a null stored value counts as on, so a check does nothing and an
                // uncheck reaches the disable branch. A stored "off" lets only a check through.
                if (item_ativa_reservado.isChecked()) {

                    // Without connectivity, nothing is sent and nothing is stored. The switch
                    // stays where the user put it, and a snack bar offers the Wi-Fi picker.
                    if (VerificaConexao.testeConexao(Configuracoes_Activity.this)) {

                        // The dialog opens before the request is queued. Every response and error
                        // path below calls FimDialog to close it.
                        InicioDialog();

                        // Sends id_cadastro as a POST form field to the enable URL. Success
                        // requires a JSON body whose "resposta" field is "ok" after trimming.
                        StringRequest strReq = new StringRequest(Request.Method.POST,
                                Urls.url_ativa_reservado, new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {

                                // Stays null if the body is not JSON or has no "resposta" field,
                                // because getString throws JSONException in both cases. A null
                                // value sends the response to the failure branch.
                                String resposta = null;

                                try {
                                    JSONObject json = new JSONObject(response);
                                    resposta = json.getString("resposta");


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Success: the enable state and both reserved-message options are
                                // stored as on, and their switches are checked and enabled to
                                // match.
                                if (resposta != null && resposta.trim().equals("ok")) {

                                    FimDialog();
                                    item_ativa_reservado.setText(activity.getText(R.string.desativa_reservado));
                                    // These are written before the setChecked calls below. When
                                    // those switches fire their own listeners, they write the same
                                    // values again rather than changing anything.
                                    PreferencesUtil.gravarPreference(Configuracoes_Activity.this, ativa_reservado, ativa_reservado);
                                    PreferencesUtil.gravarPreference(Configuracoes_Activity.this, not_mensagem_reservado, not_mensagem_reservado);
                                    PreferencesUtil.gravarPreference(Configuracoes_Activity.this, not_chat_reservado, not_chat_reservado);
                                    item_men_reservado.setChecked(true);
                                    item_chat_reservado.setChecked(true);
                                    item_men_reservado.setEnabled(true);
                                    item_chat_reservado.setEnabled(true);
                                    item_ativa_reservado.setChecked(true);

                                } else {

                                    // A refused or unreadable reply shows a system error and
                                    // unchecks the switch. The stored value is still "off", since
                                    // that is what let the request through, so the guard stops
                                    // this flip from sending a disable request.
                                    if (instance != null) {
                                        SnackBar.SnackNull(Configuracoes_Activity.this, coordinatorLayout,
                                                getString(R.string.erroSistema));
                                    }

                                    FimDialog();
                                    item_ativa_reservado.setChecked(false);

                                }
                            }
                        }, new Response.ErrorListener() {

                            // Network or server error: alertaInternet shows the connection snack
                            // bar, a toast reports the error, and the switch is reverted through
                            // the same guarded path.
                            @Override
                            public void onErrorResponse(VolleyError error) {

                                alertaInternet();
                                Toast.makeText(Configuracoes_Activity.this, getString(R.string.erroSistema), Toast.LENGTH_SHORT).show();
                                item_ativa_reservado.setChecked(false);
                                FimDialog();
                            }
                        }) {

                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> params = new Hashtable<>();
                                params.put("id_cadastro", PreferencesUtil.recuperarPreference(activity, "id_cadastro"));
                                return params;
                            }
                        };

                        //adiciona as informacoes na fila..
                        if (instance != null) {
                            // Queued only while the screen is alive. The "Volley_home" tag is what
                            // onDestroy cancels.
                            CustomApplication.getInstance().addToRequestQueue(strReq, "Volley_home");
                        }

                    } else {//fim verifica a conexcao
                        // When there is no connection, this branch shows the same snack bar and
                        // action as alertaInternet, but directly on the current thread.
                        if (instance != null) {
                            SnackBar.SnackAction(Configuracoes_Activity.this, coordinatorLayout, getString(R.string.erroConexao),
                                    getString(R.string.verificar_conexao), VerificaStatus());
                        }
                    }


                } else { //inicio desativa

                    // The disable branch mirrors the enable one, using url_desativa_reservado.
                    if (VerificaConexao.testeConexao(Configuracoes_Activity.this)) {

                        InicioDialog();

                        StringRequest strReq = new StringRequest(Request.Method.POST,
                                Urls.url_desativa_reservado, new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {

                                String resposta = null;

                                try {
                                    JSONObject json = new JSONObject(response);
                                    resposta = json.getString("resposta");


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // On success only the enable key becomes "off". The two
                                // reserved-message options and their switches are left exactly as
                                // they were.
                                if (resposta != null && resposta.trim().equals("ok")) {

                                    FimDialog();
                                    item_ativa_reservado.setText(activity.getText(R.string.ativa_reservado));
                                    PreferencesUtil.gravarPreference(Configuracoes_Activity.this, ativa_reservado, "off");

                                } else {

                                    if (instance != null) {
                                        SnackBar.SnackNull(Configuracoes_Activity.this, coordinatorLayout,
                                                getString(R.string.erroSistema));
                                    }

                                    FimDialog();
                                    // Failure re-checks the switch. The stored value is still on,
                                    // so the guard returns. For example, stored "ativa_reservado"
                                    // with the switch set back to true: isChecked is true and
                                    // !"off".equals(stored) is true, so nothing is sent.
                                    item_ativa_reservado.setChecked(true);

                                }
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {

                                alertaInternet();
                                Toast.makeText(Configuracoes_Activity.this, getString(R.string.erroSistema), Toast.LENGTH_SHORT).show();
                                // Same guarded revert after a network error, so no second request
                                // follows.
                                item_ativa_reservado.setChecked(true);
                                FimDialog();
                            }
                        }) {

                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> params = new Hashtable<>();
                                params.put("id_cadastro", PreferencesUtil.recuperarPreference(activity, "id_cadastro"));
                                return params;
                            }
                        };

                        //adiciona as informacoes na fila..
                        if (instance != null) {
                            // Same tag as the enable request, so onDestroy drops either one.
                            CustomApplication.getInstance().addToRequestQueue(strReq, "Volley_home");
                        }

                    } else {//fim verifica a conexcao
                        if (instance != null) {
                            SnackBar.SnackAction(Configuracoes_Activity.this, coordinatorLayout,
                                    getString(R.string.erroConexao),
                                    getString(R.string.verificar_conexao), VerificaStatus());
                        }
                    }

                }
            }
        });

        // Voice calls use the same guarded request cycle, with url_ativa_chamada_voz and
        // url_desativa_chamada_voz. A successful reply changes only this switch's label and the
        // ativa_chamada_voz key.
        item_ativa_chamada_voz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Setting the switch back after a refusal only restores the stored state: nothing to send.
                if (isChecked == !"off".equals(PreferencesUtil.recuperarPreference(Configuracoes_Activity.this, ativa_chamada_voz))) return;

                // For this branch to run, the stored value must be "off", as the guard requires.
                if (item_ativa_chamada_voz.isChecked()) {

                    if (VerificaConexao.testeConexao(Configuracoes_Activity.this)) {

                        InicioDialog();

                        StringRequest strReq = new StringRequest(Request.Method.POST,
                                Urls.url_ativa_chamada_voz, new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {

                                String resposta = null;

                                try {
                                    // A missing "resposta" throws here and leaves resposta null,
                                    // which counts as a refusal.
                                    JSONObject json = new JSONObject(response);
                                    resposta = json.getString("resposta");


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if (resposta != null && resposta.trim().equals("ok")) {

                                    FimDialog();
                                    item_ativa_chamada_voz.setText(activity.getText(R.string.desativa_reservado));
                                    // Stores the key's own name as the on value, which is how
                                    // confgNavView reads it back as checked.
                                    PreferencesUtil.gravarPreference(Configuracoes_Activity.this, ativa_chamada_voz, ativa_chamada_voz);

                                } else {

                                    if (instance != null) {
                                        SnackBar.SnackNull(Configuracoes_Activity.this, coordinatorLayout,
                                                getString(R.string.erroSistema));
                                    }

                                    FimDialog();
                                    // This uncheck after a refusal is swallowed by the guard,
                                    // because ativa_chamada_voz is still stored as "off".
                                    item_ativa_chamada_voz.setChecked(false);

                                }
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {

                                alertaInternet();
                                Toast.makeText(Configuracoes_Activity.this, getString(R.string.erroSistema), Toast.LENGTH_SHORT).show();
                                item_ativa_chamada_voz.setChecked(false);
                                FimDialog();
                            }
                        }) {

                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> params = new Hashtable<>();
                                params.put("id_cadastro", PreferencesUtil.recuperarPreference(activity, "id_cadastro"));
                                return params;
                            }
                        };

                        //adiciona as informacoes na fila..
                        if (instance != null) {
                            // Skipped after onDestroy; the dialog opened above is then left to
                            // FimDialog's own instance check.
                            CustomApplication.getInstance().addToRequestQueue(strReq, "Volley_home");
                        }

                    } else {//fim verifica a conexcao
                        if (instance != null) {
                            SnackBar.SnackAction(Configuracoes_Activity.this, coordinatorLayout, getString(R.string.erroConexao),
                                    getString(R.string.verificar_conexao), VerificaStatus());
                        }
                    }


                } else { //inicio desativa

                    // To reach the disable branch, the stored value must count as on; a
                    // never-stored key also counts as on.
                    if (VerificaConexao.testeConexao(Configuracoes_Activity.this)) {

                        InicioDialog();

                        StringRequest strReq = new StringRequest(Request.Method.POST,
                                Urls.url_desativa_chamada_voz, new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {

                                String resposta = null;

                                try {
                                    JSONObject json = new JSONObject(response);
                                    resposta = json.getString("resposta");


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if (resposta != null && resposta.trim().equals("ok")) {

                                    FimDialog();
                                    item_ativa_chamada_voz.setText(activity.getText(R.string.ativa_reservado));
                                    // Storing "off" makes the guard treat a later uncheck as a
                                    // no-op and a later check as a real request.
                                    PreferencesUtil.gravarPreference(Configuracoes_Activity.this, ativa_chamada_voz, "off");

                                } else {

                                    if (instance != null) {
                                        SnackBar.SnackNull(Configuracoes_Activity.this, coordinatorLayout,
                                                getString(R.string.erroSistema));
                                    }

                                    FimDialog();
                                    // Re-checking after a refusal passes the guard silently,
                                    // because the key still holds a non-"off" value.
                                    item_ativa_chamada_voz.setChecked(true);

                                }
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {

                                alertaInternet();
                                Toast.makeText(Configuracoes_Activity.this, getString(R.string.erroSistema), Toast.LENGTH_SHORT).show();
                                // Same revert as the refusal branch, so the switch again matches
                                // what is stored.
                                item_ativa_chamada_voz.setChecked(true);
                                FimDialog();
                            }
                        }) {

                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> params = new Hashtable<>();
                                params.put("id_cadastro", PreferencesUtil.recuperarPreference(activity, "id_cadastro"));
                                return params;
                            }
                        };

                        //adiciona as informacoes na fila..
                        if (instance != null) {
                            CustomApplication.getInstance().addToRequestQueue(strReq, "Volley_home");
                        }

                    } else {//fim verifica a conexcao
                        if (instance != null) {
                            SnackBar.SnackAction(Configuracoes_Activity.this, coordinatorLayout,
                                    getString(R.string.erroConexao),
                                    getString(R.string.verificar_conexao), VerificaStatus());
                        }
                    }

                }
            }
        });

        // Video calls follow the same cycle as voice calls, with the video URLs and the
        // ativa_chamada_video key. If the key was never stored, confgNavView has already called
        // Diversas.Ativa_Chamadas without storing anything, and the guard reads that state as on.
        item_ativa_chamada_video.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Setting the switch back after a refusal only restores the stored state: nothing to send.
                if (isChecked == !"off".equals(PreferencesUtil.recuperarPreference(Configuracoes_Activity.this, ativa_chamada_video))) return;

                if (item_ativa_chamada_video.isChecked()) {

                    if (VerificaConexao.testeConexao(Configuracoes_Activity.this)) {

                        InicioDialog();

                        StringRequest strReq = new StringRequest(Request.Method.POST,
                                Urls.url_ativa_chamada_video, new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {

                                String resposta = null;

                                try {
                                    JSONObject json = new JSONObject(response);
                                    resposta = json.getString("resposta");


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if (resposta != null && resposta.trim().equals("ok")) {

                                    FimDialog();
                                    item_ativa_chamada_video.setText(activity.getText(R.string.desativa_reservado));
                                    // Once this value is stored, later screen openings take the
                                    // stored-on path and no longer make the extra unset-case call.
                                    PreferencesUtil.gravarPreference(Configuracoes_Activity.this, ativa_chamada_video, ativa_chamada_video);

                                } else {

                                    if (instance != null) {
                                        SnackBar.SnackNull(Configuracoes_Activity.this, coordinatorLayout,
                                                getString(R.string.erroSistema));
                                    }

                                    FimDialog();
                                    // The guard stops this revert, because the stored value is
                                    // still "off".
                                    item_ativa_chamada_video.setChecked(false);

                                }
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {

                                alertaInternet();
                                Toast.makeText(Configuracoes_Activity.this, getString(R.string.erroSistema), Toast.LENGTH_SHORT).show();
                                item_ativa_chamada_video.setChecked(false);
                                FimDialog();
                            }
                        }) {

                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> params = new Hashtable<>();
                                params.put("id_cadastro", PreferencesUtil.recuperarPreference(activity, "id_cadastro"));
                                return params;
                            }
                        };

                        //adiciona as informacoes na fila..
                        if (instance != null) {
                            CustomApplication.getInstance().addToRequestQueue(strReq, "Volley_home");
                        }

                    } else {//fim verifica a conexcao
                        if (instance != null) {
                            SnackBar.SnackAction(Configuracoes_Activity.this, coordinatorLayout, getString(R.string.erroConexao),
                                    getString(R.string.verificar_conexao), VerificaStatus());
                        }
                    }


                } else { //inicio desativa

                    if (VerificaConexao.testeConexao(Configuracoes_Activity.this)) {

                        InicioDialog();

                        StringRequest strReq = new StringRequest(Request.Method.POST,
                                Urls.url_desativa_chamada_video, new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {

                                String resposta = null;

                                try {
                                    JSONObject json = new JSONObject(response);
                                    resposta = json.getString("resposta");


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if (resposta != null && resposta.trim().equals("ok")) {

                                    FimDialog();
                                    item_ativa_chamada_video.setText(activity.getText(R.string.ativa_reservado));
                                    // After this, the restore code shows the switch unchecked with
                                    // the ativa_reservado label.
                                    PreferencesUtil.gravarPreference(Configuracoes_Activity.this, ativa_chamada_video, "off");

                                } else {

                                    if (instance != null) {
                                        SnackBar.SnackNull(Configuracoes_Activity.this, coordinatorLayout,
                                                getString(R.string.erroSistema));
                                    }

                                    FimDialog();
                                    // The stored value is unchanged and not "off", so this
                                    // re-check sends nothing.
                                    item_ativa_chamada_video.setChecked(true);

                                }
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {

                                alertaInternet();
                                Toast.makeText(Configuracoes_Activity.this, getString(R.string.erroSistema), Toast.LENGTH_SHORT).show();
                                item_ativa_chamada_video.setChecked(true);
                                FimDialog();
                            }
                        }) {

                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> params = new Hashtable<>();
                                params.put("id_cadastro", PreferencesUtil.recuperarPreference(activity, "id_cadastro"));
                                return params;
                            }
                        };

                        //adiciona as informacoes na fila..
                        if (instance != null) {
                            CustomApplication.getInstance().addToRequestQueue(strReq, "Volley_home");
                        }

                    } else {//fim verifica a conexcao
                        if (instance != null) {
                            SnackBar.SnackAction(Configuracoes_Activity.this, coordinatorLayout,
                                    getString(R.string.erroConexao),
                                    getString(R.string.verificar_conexao), VerificaStatus());
                        }
                    }

                }
            }
        });

        // Colour preference: null or cor_aleatorio selects the automatic button. A stored value
        // that matches none of the four colours leaves every colour button unchecked.
        if (PreferencesUtil.recuperarPreference(this, "verifica_cor") != null
                && !PreferencesUtil.recuperarPreference(this, "verifica_cor").equals(loginActivity.cor_aleatorio)) {

            if (PreferencesUtil.recuperarPreference(this, "verifica_cor").equals(loginActivity.cor_preto)) {
                radioPreto.setChecked(true);
            } else if (PreferencesUtil.recuperarPreference(this, "verifica_cor").equals(loginActivity.cor_branco)) {
                radioBranco.setChecked(true);
            } else if (PreferencesUtil.recuperarPreference(this, "verifica_cor").equals(loginActivity.cor_vermelho)) {
                radioVermelho.setChecked(true);
            } else if (PreferencesUtil.recuperarPreference(this, "verifica_cor").equals(loginActivity.cor_azul)) {
                radioAzul.setChecked(true);
            }

        } else {
            // Reached both when nothing is stored and when cor_aleatorio is stored.
            radioAutomatico.setChecked(true);
        }


        // Each colour button first stores its value and then asks loginActivity.runOnUI to run
        // AtualizaCores with this screen, so the write happens before the refresh is queued.
        // Errors raised by the refresh are only printed.
        radioAutomatico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesUtil.gravarPreference(activity, "verifica_cor", loginActivity.cor_aleatorio);
                loginActivity.runOnUI(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loginActivity.AtualizaCores(activity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        // Same as the automatic button, storing cor_preto.
        radioPreto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesUtil.gravarPreference(activity, "verifica_cor", loginActivity.cor_preto);
                loginActivity.runOnUI(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loginActivity.AtualizaCores(activity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        // Same pattern, storing cor_branco.
        radioBranco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesUtil.gravarPreference(activity, "verifica_cor", loginActivity.cor_branco);
                loginActivity.runOnUI(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loginActivity.AtualizaCores(activity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        // Same pattern, storing cor_vermelho.
        radioVermelho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesUtil.gravarPreference(activity, "verifica_cor", loginActivity.cor_vermelho);
                loginActivity.runOnUI(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loginActivity.AtualizaCores(activity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        // Same pattern, storing cor_azul.
        radioAzul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesUtil.gravarPreference(activity, "verifica_cor", loginActivity.cor_azul);
                loginActivity.runOnUI(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loginActivity.AtualizaCores(activity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });


        // The load option buttons are looked up only here, after the colour block. They are
        // restored before their listeners are attached.
        item_todas = findViewById(R.id.menu_todas);
        item_homens = findViewById(R.id.menu_homens);
        item_mulher = findViewById(R.id.menu_mulher);
        item_nao = findViewById(R.id.menu_nenhuma);

        // If carrega_todas is unset or holds its own name, it wins. The default is then written
        // back, so an unset preference becomes an explicit carrega_todas.
        if (PreferencesUtil.recuperarPreference(this, carrega_todas) == null
                || PreferencesUtil.recuperarPreference(this, carrega_todas).equals(carrega_todas)) {
            item_todas.setChecked(true);
            item_homens.setChecked(false);
            item_mulher.setChecked(false);
            item_nao.setChecked(false);
            PreferencesUtil.gravarPreference(this, carrega_todas, carrega_todas);

        } else {
            // Otherwise the first of homens, mulher and nao whose key holds its own name is
            // checked, and if none does, no button is checked. For example, carrega_todas "off",
            // carrega_homens "off" and carrega_mulher "carrega_mulher" checks item_mulher.
            if (PreferencesUtil.recuperarPreference(this, carrega_homens) != null
                    && PreferencesUtil.recuperarPreference(this, carrega_homens).equals(carrega_homens)) {
                item_todas.setChecked(false);
                item_homens.setChecked(true);
                item_mulher.setChecked(false);
                item_nao.setChecked(false);

            } else if (PreferencesUtil.recuperarPreference(this, carrega_mulher) != null
                    && PreferencesUtil.recuperarPreference(this, carrega_mulher).equals(carrega_mulher)) {
                item_todas.setChecked(false);
                item_homens.setChecked(false);
                item_mulher.setChecked(true);
                item_nao.setChecked(false);

            } else if (PreferencesUtil.recuperarPreference(this, nao_carrega) != null
                    && PreferencesUtil.recuperarPreference(this, nao_carrega).equals(nao_carrega)) {
                item_todas.setChecked(false);
                item_homens.setChecked(false);
                item_mulher.setChecked(false);
                item_nao.setChecked(true);

            }
        }


        // A click stores the chosen key as its own name and "off" for the other three, then clears
        // the other three buttons by hand. The clicked radio button checks itself through its
        // normal click handling.
        item_todas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writing all four keys leaves exactly one of them on, which is the form the
                // restore code above expects.
                PreferencesUtil.gravarPreference(Configuracoes_Activity.this, carrega_todas, carrega_todas);
                PreferencesUtil.gravarPreference(Configuracoes_Activity.this, carrega_homens, "off");
                PreferencesUtil.gravarPreference(Configuracoes_Activity.this, carrega_mulher, "off");
                PreferencesUtil.gravarPreference(Configuracoes_Activity.this, nao_carrega, "off");
                item_homens.setChecked(false);
                item_mulher.setChecked(false);
                item_nao.setChecked(false);
            }
        });

        // Same four writes with carrega_homens as the chosen key.
        item_homens.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesUtil.gravarPreference(Configuracoes_Activity.this, carrega_homens, carrega_homens);
                PreferencesUtil.gravarPreference(Configuracoes_Activity.this, carrega_todas, "off");
                PreferencesUtil.gravarPreference(Configuracoes_Activity.this, carrega_mulher, "off");
                PreferencesUtil.gravarPreference(Configuracoes_Activity.this, nao_carrega, "off");
                item_todas.setChecked(false);
                item_mulher.setChecked(false);
                item_nao.setChecked(false);
            }
        });

        // Same four writes with carrega_mulher as the chosen key.
        item_mulher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesUtil.gravarPreference(Configuracoes_Activity.this, carrega_mulher, carrega_mulher);
                PreferencesUtil.gravarPreference(Configuracoes_Activity.this, carrega_todas, "off");
                PreferencesUtil.gravarPreference(Configuracoes_Activity.this, nao_carrega, "off");
                PreferencesUtil.gravarPreference(Configuracoes_Activity.this, carrega_homens, "off");
                item_todas.setChecked(false);
                item_homens.setChecked(false);
                item_nao.setChecked(false);
            }
        });

        // Same four writes with nao_carrega as the chosen key.
        item_nao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesUtil.gravarPreference(Configuracoes_Activity.this, nao_carrega, nao_carrega);
                PreferencesUtil.gravarPreference(Configuracoes_Activity.this, carrega_todas, "off");
                PreferencesUtil.gravarPreference(Configuracoes_Activity.this, carrega_mulher, "off");
                PreferencesUtil.gravarPreference(Configuracoes_Activity.this, carrega_homens, "off");
                item_todas.setChecked(false);
                item_homens.setChecked(false);
                item_mulher.setChecked(false);
            }
        });
    }


    /**
     * Calls initialize with each of three id strings, then builds the single banner. Any exception
     * while building or loading the banner is swallowed, and the screen then has no ad.
     */
    private void adsense() {

        MobileAds.initialize(this, "ca-app-pub-0000000000000000/0000000001");
        MobileAds.initialize(this, "ca-app-pub-0000000000000000/0000000002");
        MobileAds.initialize(this, "ca-app-pub-0000000000000000/0000000003");

        try {
            // The banner uses the first of the id strings and the standard BANNER size. It is
            // added to linear_anuncio before loadAd, so it has a place in the layout when the ad
            // arrives.
            adView_1 = new AdView(this);
            adView_1.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
            adView_1.setAdSize(AdSize.BANNER);
            linear_anuncio.addView(adView_1);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView_1.loadAd(adRequest);

        } catch (Exception e) {
        }


    }

    /**
     * Opens a new cancelable SpotsDialog on the static activity context and replaces the pDialog
     * reference. It does nothing once onDestroy has cleared instance.
     */
    private void InicioDialog() {
        if (instance != null) {
            try {
                pDialog = new SpotsDialog(activity, R.style.Custom);
                // Because the dialog is cancelable, the user can close it while the request is
                // still running, and FimDialog may later find it already hidden.
                pDialog.setCancelable(true);
                if (!pDialog.isShowing()) {
                    pDialog.show();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Dismisses the current dialog if it is still showing. A null pDialog, when no dialog was ever
     * created or creation failed, throws inside the try and is ignored. After onDestroy the method
     * does nothing.
     */
    private void FimDialog() {
        if (instance != null) {
            try {
                if (pDialog.isShowing())
                    pDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }


}
