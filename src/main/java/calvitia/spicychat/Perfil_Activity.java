/*
 * Shows the signed-in user's profile from the local database and lets the user edit it and send
 * the changes to the server. The field teste switches the form between read-only (0) and editing
 * (1), and the floating button either unlocks the form or, once unlocked, runs Cadastrar.
 * Cadastrar validates the input and asks the user to confirm the e-mail before Edit_Cadastro_Web
 * posts a multipart Retrofit request. On success, TesteCadastro and fim write the returned image
 * link and the fields back to the database, and CarregaDados and inicioView lock the form again.
 * Many values sit in static fields that are shared across instances and reachable from other
 * classes. The password change runs on a background thread that stores its reply in retorno for
 * TesteSenha to read.
 */
package calvitia.spicychat;

import Classes.diversas.bancos.DBAdapter;
import Classes.diversas.model.Cadastro;
import Classes.diversas.util.AlertaDialog;
import Classes.diversas.util.ApiConfig;
import Classes.diversas.util.AppConfig;
import Classes.diversas.util.Converte_Imagens;
import Classes.diversas.util.Diversas;
import Classes.diversas.util.PreferencesUtil;
import Classes.diversas.util.ServerResponse;
import Classes.diversas.util.ServerWebEnviar;
import Classes.diversas.util.SnackBar;
import Classes.diversas.util.VerificaConexao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import dmax.dialog.SpotsDialog;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Perfil_Activity extends AppCompatActivity {
    /**
     * Created anew by each InicioDialog call and closed by FimDialog; stays null until the first
     * InicioDialog call.
     */
    private AlertDialog pDialog; //Janela de dialogo
    /**
     * Static reference set in onCreate and again in CarregaDados; Sair, InicioDialog and the FCM
     * token lookup use it as their context.
     */
    static Activity activity;
    public static CircleImageView imgPerfil;
    private TextInputEditText edt_nick, edt_email, edt_senha1, edt_senha2, edt_data, edt_fone;
    private EmojiconEditText edt_status;
    private FloatingActionButton ok;
    /**
     * Sexo_Escolha and Interesse_Escolha hold the chosen spinner position as text, or "" while the
     * first item is selected. Sexo and Interesse hold the stored values read by CarregaDados, and
     * retorno holds the last server reply.
     */
    private static String Sexo_Escolha, Interesse_Escolha, Nick, Link, Sexo, Interesse, Data_nas, retorno, Fcm, retorno_data;
    /**
     * Foto is the path of the image file attached to the upload, and Nome_Arquivo is the name sent
     * with it. These are public static, so code outside this class can read or replace them.
     */
    public static String Foto, Nome_Arquivo, Fone, Senha1, Senha2, Email, Id_Cadastro, Status;
    /**
     * bmpArquivo is the picture currently in use; bmpArquivo_antigo keeps the downloaded one so
     * that onBackPressed can restore it after an edit is abandoned.
     */
    public static Bitmap bmpArquivo, bmpArquivo_antigo;
    static ImageView imgEdit;
    private CheckBox cbx;
    static String sexo_anterior;
    private Spinner spn_sexo, spn_interesse;
    private List<String> list_sexo = new ArrayList<String>();
    private List<String> list_interesse = new ArrayList<String>();
    private static ArrayAdapter<CharSequence> adapter_sexo, adapter_interesse;
    ArrayAdapter<String> arrayAdapterSexo, arrayAdapterInteresse;
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Non-null only while this screen is active; it is cleared on logout, on leaving and in
     * onDestroy. InicioDialog, FimDialog and the network callbacks check it before touching the
     * UI.
     */
    public static Perfil_Activity instance;
    /**
     * Mode flag: 0 means read-only and 1 means editing. The button, both spinner listeners and
     * onBackPressed branch on it.
     */
    int teste;
    private LinearLayout linear_anuncio;
    private AdView adView_1;
    /**
     * Age computed in Cadastrar. Because the field is static, a failed parse leaves the value from
     * the previous call in place.
     */
    static int idade;
    Cadastro cadastro;
    Cursor cursor;
    DBAdapter datasource;
    String sData;
    /**
     * Download target for the profile picture, placed under the app-named folder in external
     * storage; onDestroy deletes it.
     */
    File temp;
    TextWatcher tw;
    /**
     * Handler bound to the main looper, so runOnUI can post work to the UI thread from any thread.
     */
    public static Handler UIHandler = new Handler(Looper.getMainLooper());

    public static void runOnUI(Runnable runnable) {
        UIHandler.post(runnable);
    }

    /**
     * Logs out through Diversas using the static activity, then drops the instance reference.
     */
    public static void Sair() {
        Diversas.Sair_Logado(activity, "nao");
        instance = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfil);

        // Lifts StrictMode's thread checks, so blocking network or disk calls made on the main
        // thread are not penalised.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        activity = this;
        instance = this;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        ok = findViewById(R.id.btOk);

        // The screen always opens in read-only mode.
        teste = 0;

        setSupportActionBar(toolbar);

        linear_anuncio = findViewById(R.id.linerAnuncio);

        imgPerfil = findViewById(R.id.imgPerfil);
        edt_nick = findViewById(R.id.edtNick);
        edt_email = findViewById(R.id.edtEmail);
        edt_senha1 = findViewById(R.id.edtSenha);
        edt_senha2 = findViewById(R.id.edtReSenha);
        edt_data = findViewById(R.id.edtData);
        edt_fone = findViewById(R.id.edtFone);
        edt_status = findViewById(R.id.edtStatus);
        spn_sexo = findViewById(R.id.spinnerSexo);
        spn_interesse = findViewById(R.id.spinnerInteresse);
        imgEdit = findViewById(R.id.imgEdit);
        // Locked by default; CarregaDados unlocks it only when the stored Sexo is "3", and
        // editView never changes it.
        spn_sexo.setEnabled(false);

        cbx = findViewById(R.id.checkBox1);
        // The checkbox and both password fields are hidden; passwords are changed through the menu
        // dialog instead.
        cbx.setVisibility(View.GONE);

        TextInputLayout txtNick = findViewById(R.id.txtNick);
        TextInputLayout txtEmail = findViewById(R.id.txtEmail);
        txtNick.setHint(getString(R.string.nick));
        txtEmail.setHint(getString(R.string.email));

        edt_senha1.setVisibility(View.GONE);
        edt_senha2.setVisibility(View.GONE);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000/0000000000");

        adView_1 = new AdView(this);
        adView_1.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView_1.setAdSize(AdSize.BANNER);

        linear_anuncio.addView(adView_1);

        File extDir = (Environment.getExternalStorageDirectory().getAbsoluteFile());

        temp = new File(extDir, getString(R.string.app_name) + File.separator + getString(R.string.app_name) + " " + getString(R.string.imagem) + File.separator + "temp.jpg");

        ok.setImageResource(R.drawable.ic_done_white_24dp);

        // Date mask. It keeps only digits and dots, pads partial input with the tail of the
        // formato_data template, and clamps a complete date, then shows the result as dd/MM/yyyy.
        // The template must be at least eight characters long, or the substring calls below throw.
        tw = new TextWatcher() {
            private String current = "";
            private String ddmmyyyy = getString(R.string.formato_data);
            private Calendar cal = Calendar.getInstance();

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals(current)) {
                    String clean = s.toString().replaceAll("[^\\d.]", "");
                    String cleanC = current.replaceAll("[^\\d.]", "");

                    int cl = clean.length();
                    int sel = cl;

                    // Each completed pair of day or month digits adds one cursor position for its
                    // slash. For example, with 3 digits the loop runs once and sel becomes 4; with
                    // 5 digits it runs twice and sel becomes 7.
                    for (int i = 2; i <= cl && i < 6; i += 2) {
                        sel++;
                    } //Fix for pressing delete next to a forward slash
                    // If the digits did not change, the user deleted a slash, so the cursor steps
                    // back one place instead of jumping past it.
                    if (clean.equals(cleanC)) sel--;

                    if (clean.length() < 8) {
                        // Fills positions the user has not typed yet from the same index of the
                        // template, so the text always has enough characters for the 2/2/4 split
                        // below.
                        clean = clean + ddmmyyyy.substring(clean.length());
                    } else { //This part makes sure that when we finish entering numbers
                        //the date is correct, fixing it otherwise
                        int day = Integer.parseInt(clean.substring(0, 2));
                        int mon = Integer.parseInt(clean.substring(2, 4));
                        int year = Integer.parseInt(clean.substring(4, 8));

                        // Only months above 12 are clamped; a month of 00 passes through
                        // unchanged, and Cadastrar rejects it later, as it does day 00.
                        if (mon > 12) mon = 12;
                        cal.set(Calendar.MONTH, mon - 1);

                        // Clamping the year to 1900..2100 keeps it at four digits, so the
                        // formatted string stays exactly eight characters.
                        if (year < 1900) {
                            year = 1900;
                        } else if (year > 2100) {
                            year = 2100;
                        }
                        cal.set(Calendar.YEAR, year);

                        // ^ first set year for the line below to work correctly
                        //with leap years - otherwise, date e.g. 29/02/2012
                        //would be automatically corrected to 28/02/2012

                        day = (day > cal.getActualMaximum(Calendar.DATE)) ? cal.getActualMaximum(Calendar.DATE) : day;
                        // Example: 31022013 gives month 2 and year 2013, where February has 28
                        // days, so day becomes 28 and clean becomes 28022013.
                        clean = String.format("%02d%02d%02d", day, mon, year);
                    }

                    clean = String.format("%s/%s/%s", clean.substring(0, 2),
                            clean.substring(2, 4),
                            clean.substring(4, 8));

                    sel = sel < 0 ? 0 : sel;
                    // current is updated before setText. The re-entrant onTextChanged call that
                    // setText triggers then sees equal text and stops, instead of looping.
                    current = clean;
                    edt_data.setText(current);
                    edt_data.setSelection(sel < current.length() ? sel : current.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        edt_data.addTextChangedListener(tw);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView_1.loadAd(adRequest);

        // When offline, a snackbar offers the Wi-Fi picker. Otherwise the first press unlocks the
        // form, and a press in edit mode validates and submits.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!VerificaConexao.testeConexao(Perfil_Activity.this)) {

                    SnackBar.SnackAction(Perfil_Activity.this, v, getString(R.string.erroConexao), getString(R.string.verificar_conexao), VerificaStatus());

                } else {
                    if (teste == 0) {
                        editView();
                    } else {
                        Cadastrar();
                    }
                }
            }
        });

        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);
        toolbar.setSubtitle(getString(R.string.lbPerfil));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);

        imgPerfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mudarImagem();
            }
        });

        arrayAdapterSexo = new ArrayAdapter<String>(this, R.layout.spinner_categoria, list_sexo);
        arrayAdapterInteresse = new ArrayAdapter<String>(this, R.layout.spinner_categoria, list_interesse);
        arrayAdapterSexo.setDropDownViewResource(R.layout.spinner_categoria);
        arrayAdapterInteresse.setDropDownViewResource(R.layout.spinner_categoria);

        // Order matters here: CarregaDados must fill Sexo and Interesse before inicioView calls
        // RetornoSexo_Interesse, which parses them.
        PreencherSpinner();

        CarregaDados();
        inicioView();

        if (!VerificaConexao.testeConexao(this)) {

        SnackBar.SnackAction(Perfil_Activity.this, coordinatorLayout, getString(R.string.erroConexao), getString(R.string.verificar_conexao), VerificaStatus());

        } else {

            // Any link other than the default profile image is downloaded into temp. For the
            // default, the bundled drawable is written to a file through Diversas so that Foto
            // still points to something that can be uploaded.
            if (!Link.equals("http://app.example/perfil/imagens_perfil/perfil.jpg")) {
                Download(Link, this);
            } else {
                bmpArquivo = null;
                Foto = Diversas.escreveImagens(Converte_Imagens.R_Bitmap(R.drawable.perfil, getResources()), Perfil_Activity.this);
                imgPerfil.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.perfil));
                Nome_Arquivo = "perfil.jpg";
            }
        }

        // The filter compares the whole inserted text, so only an insertion that is exactly a
        // space, a plus sign or one of the listed accented vowels is dropped (by returning "").
        // Longer pasted text passes untouched.
        edt_nick.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        if (source.toString().equals(" ")
                                || source.toString().equals("ã")
                                || source.toString().equals("Ã")
                                || source.toString().equals("õ")
                                || source.toString().equals("Õ")
                                || source.toString().equals("á")
                                || source.toString().equals("Á")
                                || source.toString().equals("é")
                                || source.toString().equals("É")
                                || source.toString().equals("í")
                                || source.toString().equals("Í")
                                || source.toString().equals("ó")
                                || source.toString().equals("Ó")
                                || source.toString().equals("ú")
                                || source.toString().equals("Ú")
                                || source.toString().equals("+")
                        )
                            return "";
                        return source;
                    }
                }
        });
    }

    /**
     * Builds the snackbar action that opens the system Wi-Fi network picker through its intent
     * action string.
     */
    public Runnable VerificaStatus() {
        return new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));
            }
        };
    }

    /**
     * Locks every editable control, shows the edit icon, sets teste to 0 and then re-applies the
     * stored spinner selections so their text colour matches read-only mode.
     */
    public void inicioView() {
        imgPerfil.setEnabled(false);
        edt_nick.setEnabled(false);
        edt_email.setEnabled(false);
        edt_data.setEnabled(false);
        edt_status.setEnabled(false);
        spn_interesse.setEnabled(false);
        imgEdit.setVisibility(View.GONE);
        ok.setImageResource(R.drawable.ic_create_white_24dp);
        teste = 0;
        RetornoSexo_Interesse();
    }

    /**
     * Unlocks the fields, the picture and the interest spinner, shows the save icon and sets teste
     * to 1. The sex spinner keeps whatever state CarregaDados gave it.
     */
    public void editView() {
        imgPerfil.setEnabled(true);
        spn_interesse.setEnabled(true);
        edt_data.setEnabled(true);
        edt_status.setEnabled(true);
        edt_nick.setEnabled(true);
        edt_email.setEnabled(true);
        ok.setImageResource(R.drawable.ic_save_white_24dp);
        imgEdit.setVisibility(View.VISIBLE);
        teste = 1;
        RetornoSexo_Interesse();
    }

    /**
     * Opens the image picker screen, tagging the request with activity=perfil.
     */
    public void mudarImagem() {

        Intent i_perfil = new Intent(this, Carrega_Imagens.class);
        i_perfil.putExtra("activity", "perfil");
        startActivity(i_perfil);
    }

    /**
     * Closes any open adapter before opening a new one, so repeated reloads after a save or a back
     * press do not stack open connections. Record id 1 is the only one read.
     */
    public void CarregaDados() {
        if (datasource != null) {
            datasource.close();
        }
        datasource = new DBAdapter(this);
        datasource.open();

        cadastro = datasource.getCadastro(1);

        Nick = cadastro.getNick();
        Email = cadastro.getEmail();
        Sexo = cadastro.getSexo();
        Interesse = cadastro.getInteresse();
        Data_nas = cadastro.getIdade();
        Link = cadastro.getLink();
        Id_Cadastro = cadastro.getId_cadastro();
        Status = cadastro.getStatus();
        Fone = cadastro.getFone();

        sexo_anterior = Sexo;
        edt_nick.setText(Nick);
        edt_email.setText(Email);
        edt_data.setText(Data_nas);
        edt_status.setText(Status);
        edt_fone.setText(Fone);
        instance = this;
        activity = this;

        // Only a stored value of "3" lets the user choose sex; any other value keeps that spinner
        // locked.
        if (Sexo.equals("3")) {
            spn_sexo.setEnabled(true);
        }
    }

    /**
     * Rebuilds both spinners, then selects the item whose position equals the stored number. For
     * example, Interesse "2" selects item 2, while 0 leaves the first item. Integer.valueOf throws
     * on text that is not numeric.
     */
    public void RetornoSexo_Interesse() {
        PreencherSpinner();

        //Sexo

        if (!Sexo.equals("3")) {
            int sexo = Integer.valueOf(Sexo.trim());

            if (sexo > 0) {
                spn_sexo.setSelection(sexo);
            }
        }

        //Interesse

        int interesse = Integer.valueOf(Interesse.trim());

        if (interesse > 0) {
            spn_interesse.setSelection(interesse);
        }
    }

    /**
     * Each call replaces both adapters with ones built from the string-array resources and
     * attaches listeners. These listeners colour the selected text by mode and record the chosen
     * position in the *_Escolha fields.
     */
    public void PreencherSpinner() {
        adapter_sexo = ArrayAdapter.createFromResource(this, R.array.array_sexo, R.layout.spinner_categoria);
        adapter_sexo.setDropDownViewResource(R.layout.spinner_categoria);
        spn_sexo.setAdapter(adapter_sexo);
        spn_sexo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView txt = (TextView) spn_sexo.getSelectedView();
                if (teste == 0) {
                    if (txt != null)
                        txt.setTextColor(getResources().getColor(R.color.colorGrayLite));
                } else {
                    // In edit mode the sex text turns black only when the sex spinner is actually
                    // selectable, which is when the stored value is "3".
                    if (Sexo.equals("3")) {
                        if (txt != null)
                            txt.setTextColor(getResources().getColor(R.color.colorBlack));
                    } else {
                        if (txt != null)
                            txt.setTextColor(getResources().getColor(R.color.colorGrayLite));
                    }
                }
                Sexo_Escolha = "";
                // The first item is treated as "nothing chosen"; Cadastrar rejects an empty
                // choice.
                if (position != 0) {
                    Sexo_Escolha = String.valueOf(position);
                } else {
                    Sexo_Escolha = "";
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        adapter_interesse = ArrayAdapter.createFromResource(this, R.array.array_interesse, R.layout.spinner_categoria);
        adapter_interesse.setDropDownViewResource(R.layout.spinner_categoria);
        spn_interesse.setAdapter(adapter_interesse);
        spn_interesse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView txt = (TextView) spn_interesse.getSelectedView();
                if (teste == 0) {
                    if (txt != null)
                        txt.setTextColor(getResources().getColor(R.color.colorGrayLite));
                } else {
                    if (txt != null)
                        txt.setTextColor(getResources().getColor(R.color.colorBlack));
                }
                Interesse_Escolha = "";
                if (position != 0) {
                    Interesse_Escolha = String.valueOf(position);
                } else {
                    Interesse_Escolha = "";
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Runs the checks in a fixed order: date, nick, e-mail, age, sex, interest. The first failure
     * shows its message and returns. If every check passes, a dialog asks the user to confirm the
     * e-mail before anything is sent.
     */
    public void Cadastrar() {
        if (edt_data.getText().toString().trim().length() > 0) {

            // These indices rely on the dd/MM/yyyy layout the mask produces, so the slashes sit at
            // indexes 2 and 5.
            String dia = edt_data.getText().toString().substring(0, 2);
            String mes = edt_data.getText().toString().substring(3, 5);
            String ano = edt_data.getText().toString().substring(6, 10);

            if (!(Diversas.ehInteiro(dia)) || !(Diversas.ehInteiro(mes)) || !(Diversas.ehInteiro(ano))) {
                edt_data.setError(getString(R.string.erroPreenchaCampo_corretamente));
                edt_data.requestFocus();
                return;
            }

            if (dia.equals("00") || mes.equals("00")) {
                edt_data.setError(getString(R.string.erroPreenchaCampo_corretamente));
                edt_data.requestFocus();
                return;
            }

            try {
                // On ParseException the age is not updated, so the check below compares the value
                // left from an earlier call.
                idade = Diversas.idaddeString(edt_data.getText().toString());

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        if (edt_nick.getText().toString().isEmpty()) {
            edt_nick.setError(getString(R.string.erroPreenchaCampo));
            edt_nick.requestFocus();
            return;
        }

        // The nick must have 3 to 20 characters after trimming; an untrimmed empty value is caught
        // first with a separate message.
        if (edt_nick.getText().toString().trim().length() > 20) {
            edt_nick.setError(getString(R.string.limite_nick));
            edt_nick.requestFocus();
            return;
        }

        if (edt_nick.getText().toString().trim().length() < 3) {
            edt_nick.setError(getString(R.string.limite_minimo_nick));
            edt_nick.requestFocus();
            return;
        }

        if (edt_email.getText().toString().isEmpty()) {
            edt_email.setError(getString(R.string.erroPreenchaCampo));
            edt_email.requestFocus();
            return;
        }
        if (!Diversas.isEmailValid(edt_email.getText().toString())) {
            edt_email.setError(getString(R.string.erroPreenchaCampo_corretamente));
            edt_email.requestFocus();
            return;
        }
        if (edt_data.getText().toString().isEmpty()) {
            edt_data.setError(getString(R.string.erroPreenchaCampo));
            edt_data.requestFocus();
            return;
        }

        // Users under 18 are stopped; the snackbar action is the empty Nada runnable, so the
        // button only closes the message.
        if (idade < 18) {

            SnackBar.SnackAction(Perfil_Activity.this, coordinatorLayout, getString(R.string.erro_idade), getString(R.string.idade_minima), Nada());

            return;
        }

        if (Sexo_Escolha.isEmpty()) {

            SnackBar.SnackNull(Perfil_Activity.this, coordinatorLayout, getString(R.string.erroPreenchaCampoSexo));

            return;
        } else if (Interesse_Escolha.isEmpty()) {

            SnackBar.SnackNull(Perfil_Activity.this, coordinatorLayout, getString(R.string.erroPreenchaCampoInteresse));

            return;
        } else {
            Email = edt_email.getText().toString();

            // Confirming runs Edit_Cadastro_Web; choosing to edit only moves focus back to the
            // e-mail field.
            new AlertaDialog().Alerta(this, Email, getString(R.string.email_correto), getString(R.string.alertaEditar), getString(R.string.ok), OK(), Editar());

        }
    }

    public Runnable Editar() {
        return new Runnable() {
            @Override
            public void run() {
                edt_email.requestFocus();
            }
        };
    }

    public Runnable OK() {
        return new Runnable() {
            @Override
            public void run() {
                Edit_Cadastro_Web();
            }
        };
    }

    public Runnable Nada() {
        return new Runnable() {
            @Override
            public void run() {
            }
        };
    }

    /**
     * Interprets the save reply in retorno. A null, empty or "erro" reply shows an error. "nick"
     * or "email" means that value is already taken. Any other text is taken as the new image link
     * and passed to fim for local storage.
     */
    public Runnable TesteCadastro() {
        return new Runnable() {
            @Override
            public void run() {
                // The null check comes first because the later checks call trim() on retorno.
                if ((retorno == null) || (retorno.trim().equals("erro")) || (retorno.isEmpty())) {

                    alertaErro();

                } else {

                    if (retorno.trim().equals("nick")) {
                        new AlertaDialog().DialogAlerta(Perfil_Activity.this, getString(R.string.nick), getString(R.string.erroCadastroNick), getString(R.string.ok));
                        return;
                    }
                    if (retorno.trim().equals("email")) {
                        new AlertaDialog().DialogAlerta(Perfil_Activity.this, getString(R.string.email), getString(R.string.email_cadastrado), getString(R.string.ok));
                        return;
                    }
                    Link = retorno.trim();
                    fim();

                }
            }
        };
    }

    /**
     * Collects the trimmed form values and the FCM token, attaches the image file if Foto is set,
     * and posts everything as multipart parts. The reply is handled asynchronously in the
     * callback.
     */
    private void Edit_Cadastro_Web() {
        RequestBody filePart = null;
        RequestBody reqFileNome = null;
        MultipartBody.Part body = null;

        // Without a chosen file, "foto" is sent as the image name.
        if (Nome_Arquivo == null) {
            Nome_Arquivo = "foto";
        }

        Nick = edt_nick.getText().toString().trim();
        Email = edt_email.getText().toString().trim();
        Data_nas = edt_data.getText().toString();
        Status = edt_status.getText().toString().trim();

        // A fresh token is stored in preferences; if none is available, the cached one is used
        // instead.
        try {
            Fcm = Diversas.FCM_ID(activity);
        } catch (Exception e) {
        }

        if (Fcm != null) {
            PreferencesUtil.gravarPreference(Perfil_Activity.this, "fcm", Fcm);
        } else {
            Fcm = PreferencesUtil.recuperarPreference(Perfil_Activity.this, "fcm");
        }

        // The wait dialog is opened only on this branch. A missing file closes it, shows a toast
        // and aborts before any request is made.
        if (Foto != null) {
            InicioDialog();
            File file;
            try {
                file = new File(Foto.trim());
                if (!file.exists()) {
                    FimDialog();
                    Toast.makeText(this, "Imagem não encontrada tente novamente.", Toast.LENGTH_SHORT).show();
                    return;
                }

            } catch (Exception e) {
                FimDialog();
                Toast.makeText(this, "Imagem não encontrada tente novamente.", Toast.LENGTH_SHORT).show();
                return;
            }

            filePart = RequestBody.create(MediaType.parse("*/*"), file);
            body = MultipartBody.Part.createFormData("file", file.getName(), filePart);
            reqFileNome = RequestBody.create(MediaType.parse("text/plain"), file.getName());

        }

        // Second attempt, used only when both the fresh lookup and the cache gave null.
        if (Fcm == null) {
            try {
                if (PreferencesUtil.recuperarPreference(Perfil_Activity.this, "fcm") != null) {
                    Fcm = PreferencesUtil.recuperarPreference(Perfil_Activity.this, "fcm").trim();
                } else {
                    Fcm = Diversas.FCM_ID(activity);

                    if (Fcm != null) {
                        PreferencesUtil.gravarPreference(Perfil_Activity.this, "fcm", Fcm.trim());
                    }
                }
            } catch (Exception e) {
            }
        }

        RequestBody fcm;

        // An empty token is sent as a single space rather than an empty part; Status gets the same
        // treatment below.
        if ((Fcm != null) && (Fcm.length() > 0)) {
            fcm = RequestBody.create(MediaType.parse("text/plain"), Fcm.trim());
        } else {
            Fcm = " ";
            fcm = RequestBody.create(MediaType.parse("text/plain"), Fcm);
        }

        RequestBody nick = RequestBody.create(MediaType.parse("text/plain"), Nick.trim());
        RequestBody idade = RequestBody.create(MediaType.parse("text/plain"), Data_nas.trim());
        RequestBody email = RequestBody.create(MediaType.parse("text/plain"), Email.trim());
        RequestBody sexo = RequestBody.create(MediaType.parse("text/plain"), Sexo_Escolha.trim());
        RequestBody interesse = RequestBody.create(MediaType.parse("text/plain"), Interesse_Escolha.trim());
        RequestBody imagem = RequestBody.create(MediaType.parse("text/plain"), Nome_Arquivo.trim());

        RequestBody status;
        if (Status.length() > 0) {
            status = RequestBody.create(MediaType.parse("text/plain"), Status.trim());
        } else {
            Status = " ";
            status = RequestBody.create(MediaType.parse("text/plain"), Status);
        }
        // The record id travels in the part named resposta.
        RequestBody resposta = RequestBody.create(MediaType.parse("text/plain"), Id_Cadastro.trim());

        ApiConfig getResponse = AppConfig.getRetrofit().create(ApiConfig.class);
        // The argument order must match the enviarEdit_Cadastro signature in ApiConfig, because
        // the parts are passed by position.
        Call<ServerResponse> call = getResponse.enviarEdit_Cadastro(body, reqFileNome, fcm, nick, idade, email, sexo, interesse, status, resposta, imagem);
        call.enqueue(new Callback<ServerResponse>() {
            @Override
            @SuppressLint("Assert")
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {

                ServerResponse serverResponse = response.body();
                if (serverResponse != null) {
                    // Only a successful body reaches TesteCadastro. An unsuccessful body, a
                    // missing body or a transport failure all close the dialog and show the
                    // generic system error.
                    if (serverResponse.getSuccess()) {
                        FimDialog();
                        retorno = serverResponse.getMessage();
                        TesteCadastro().run();
                    } else {
                        FimDialog();
                        // The instance check avoids showing a snackbar after the user has left the
                        // screen.
                        if (instance != null)
                            SnackBar.SnackNull(Perfil_Activity.this, coordinatorLayout, getString(R.string.erroSistema));
                    }
                } else {
                    FimDialog();
                    if (instance != null)
                        SnackBar.SnackNull(Perfil_Activity.this, coordinatorLayout, getString(R.string.erroSistema));
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                FimDialog();
                if (instance != null)
                    SnackBar.SnackNull(Perfil_Activity.this, coordinatorLayout, getString(R.string.erroSistema));
            }
        });

    }

    public void alertaErro() {

        SnackBar.SnackAction(this, coordinatorLayout, getString(R.string.erroSistema), getString(R.string.erro), Nada());

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * In edit mode, back discards the edits by reloading the stored record, returning to read-only
     * mode and restoring the previously downloaded picture. In read-only mode it returns to
     * Home_Activity and finishes.
     */
    @Override
    public void onBackPressed() {
        if (teste != 0) {
            CarregaDados();
            inicioView();
            if (bmpArquivo_antigo != null) {
                imgPerfil.setImageBitmap(bmpArquivo_antigo);
                bmpArquivo = bmpArquivo_antigo;
            }
        } else {
            instance = null;
            Intent i = new Intent(this, Home_Activity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            this.finish();
        }
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {

        // Cancels Volley requests tagged "Volley_perfil" so their responses do not arrive after
        // the screen is gone.
        CustomApplication.getInstance().cancelPendingRequests("Volley_perfil");

        // Destroy the AdView.
        adView_1.destroy();

        instance = null;

        // Removes the downloaded picture so it does not remain in external storage.
        if (temp.exists()) {
            temp.delete();
        }
        if (cursor != null) {
            cursor.close();
        }

        if (datasource != null) {
            datasource.close();
        }
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Pause the AdView.
        adView_1.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resume the AdView.
        adView_1.resume();
    }

    /**
     * Wraps alertaInternet so it can be passed as a callback; TesteSenha and the password change
     * use it.
     */
    public Runnable Erro() {
        return new Runnable() {
            @Override
            public void run() {
                alertaInternet();
            }
        };
    }

    /**
     * Reads the fields again and saves them off the main thread. It updates the record if any
     * record exists and creates one otherwise. Afterwards it marks the user as logged in, stores
     * the nick, and reloads and locks the form.
     */
    @SuppressLint("StaticFieldLeak")
    private void fim() {

        Data_nas = edt_data.getText().toString();
        Nick = edt_nick.getText().toString().trim();
        Status = edt_status.getText().toString().trim();
        Email = edt_email.getText().toString().trim();

        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {

                try {
                    if (datasource != null) {
                        datasource.close();
                    }
                    // A fresh adapter is opened on the background thread; CarregaDados in
                    // onPostExecute closes it and opens another.
                    datasource = new DBAdapter(Perfil_Activity.this);
                    datasource.open();

                    Cursor cadastros = datasource.getCadastros();
                    // The cursor is closed as soon as the count is known, so only the existence
                    // check keeps it open.
                    boolean existe = cadastros.getCount() > 0;
                    cadastros.close();

                    if (existe) {

                        datasource.getCadastro(1);

                        datasource.EditarCadastro(Nick, Email, Link, Data_nas, Sexo_Escolha, Interesse_Escolha, Id_Cadastro, Status, Fone);

                    } else {
                        try {
                            datasource.createCadastro(Nick, Email, Link, Data_nas, Sexo_Escolha, Interesse_Escolha, Id_Cadastro, Status, Fone);
                        } catch (Exception e) {
                            Log.i("Inserir", e.getMessage());
                        }

                    }
                } catch (Exception e) {
                    Log.i("fim()", e.getMessage());
                }
                return "";
            }

            @Override
            protected void onPostExecute(String string) {

                // Written only after the background save returns, even if that save failed and
                // logged its exception.
                PreferencesUtil.gravarPreference(Perfil_Activity.this, "teste", "logado");
                PreferencesUtil.gravarPreference(Perfil_Activity.this, "nick", Nick.trim());

                CarregaDados();
                inicioView();

            }

        }.execute(null, null, null);

    }

    /**
     * Starts a thread whose only job is to post the connection-error snackbar back to the UI
     * thread.
     */
    public void alertaInternet() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SnackBar.SnackAction(Perfil_Activity.this, coordinatorLayout, getString(R.string.erroConexao), getString(R.string.verificar_conexao), VerificaStatus());
                    }
                });
            }
        }).start(); // Then Start the new thread
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_perfil, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home goes back to Home_Activity and finishes this screen. The password item opens the change
     * dialog with trocarSenha as its callback. Every other item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                instance = null;
                Intent i = new Intent(this, Home_Activity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                this.finish();
                return true;
            case R.id.mudar_senha:

                new AlertaDialog().TrocarSenha(this, trocarSenha());

                return true;

            default:
                return true;
        }
    }

    public Runnable trocarSenha() {
        return new Runnable() {
            @Override
            public void run() {
                alterarSenha();
            }
        };
    }

    /**
     * Sends the record id and the static Senha1 and Senha2 values from a background thread.
     * TesteSenha is passed in to handle the reply, and Erro to report a connection problem.
     */
    public void alterarSenha() {
        new Thread() {
            public void run() {

                synchronized (Perfil_Activity.this) { // a resposta fica guardada antes de TesteSenha ler
                    retorno = ServerWebEnviar.alterarSenha(Perfil_Activity.this, Perfil_Activity.this, Id_Cadastro, Senha1, Senha2, TesteSenha(), Erro());
                }

            }
        }.start();
    }

    /**
     * Parses retorno as JSON and reads the resposta key. "senha" reports a wrong current password
     * and "ok" confirms the change. Anything else, including a parse failure that leaves resp
     * null, falls through to the connection error.
     */
    public Runnable TesteSenha() {
        return new Runnable() {
            @Override
            public void run() {
                synchronized (Perfil_Activity.this) { } // espera a troca guardar a resposta em retorno

                String resp = null;
                try {
                    JSONObject json;
                    json = new JSONObject(retorno);
                    resp = json.getString("resposta");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if ((resp != null) && (resp.trim().equals("senha"))) {
                    new AlertaDialog().DialogAlerta(Perfil_Activity.this, getString(R.string.senha_atual), getString(R.string.erroSenha), getString(R.string.ok));
                    return;
                } else {
                    if ((resp != null) && (resp.trim().equals("ok"))) {
                        new AlertaDialog().DialogAlerta(Perfil_Activity.this, getString(R.string.alterar_senha), getString(R.string.alterado_senha), getString(R.string.ok));
                        return;
                    } else {
                        Erro().run();
                    }
                }
            }
        };
    }

    //Mostra o diálogo de espera
    private void InicioDialog() {
        // Does nothing once the screen is gone. Each call replaces pDialog, so a dialog still
        // showing from an earlier call is no longer referenced.
        if (instance != null) {
            try {
                pDialog = new SpotsDialog(activity, R.style.Custom);
                pDialog.setCancelable(true);

                if (!pDialog.isShowing()) {
                    pDialog.show();
                }
            } catch (Exception e) {
            }
        }
    }

    //Fecha o diálogo de espera
    private void FimDialog() {
        // The catch also covers a null pDialog, which happens when InicioDialog was skipped, for
        // example on Edit_Cadastro_Web's path without a photo.
        if (instance != null) {
            try {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            } catch (Exception e) {
            }
        }
    }

    // baixa a imagem de perfil para o arquivo temporário
    @SuppressLint("StaticFieldLeak")
    public void Download(final String link, final Context context) {

        // Copies the picture into temp on a background thread, then shows it on the UI thread and
        // closes the wait dialog that was opened before starting.
        InicioDialog();
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                InputStream input = null;
                OutputStream output = null;
                try {
                    URL url = new URL(link);
                    URLConnection connection = url.openConnection();
                    connection.connect();

                    connection.getContentLength();

                    input = new BufferedInputStream(url
                            .openStream());
                    output = new FileOutputStream(temp);

                    // Copies in 1 KB chunks until read returns -1 at end of stream.
                    byte data[] = new byte[1024];

                    // fazer download

                    int count;

                    while ((count = input.read(data)) != -1) {

                        // escrever data no arquivo de saída
                        output.write(data, 0, count);

                    }

                    // Fecho streams
                    output.flush();
                    output.close();
                    input.close();

                } catch (Exception e) {
                    // The streams are closed above on success; after a failure they are closed here.
                    try {
                        if (output != null) output.close();
                    } catch (Exception erro) {
                    }
                    try {
                        if (input != null) input.close();
                    } catch (Exception erro) {
                    }
                    temp.delete();
                }
                // Any failure deletes temp. onPostExecute decides only by whether temp exists, so
                // a partly written file is not used.
                return null;
            }

            @Override
            protected void onPostExecute(String param) {

                if (temp.exists()) {
                    bmpArquivo = BitmapFactory.decodeFile(temp.getAbsolutePath());
                    // Kept so that abandoning an edit with back restores this picture.
                    bmpArquivo_antigo = bmpArquivo;
                    imgPerfil.setImageBitmap(bmpArquivo);
                    Foto = temp.getAbsolutePath();
                } else {
                    // Fallback to the bundled picture. imgPerfil is not updated on this branch, so
                    // it keeps what it already showed.
                    bmpArquivo = BitmapFactory.decodeResource(context.getResources(), R.drawable.perfil);
                    Foto = Diversas.escreveImagens(Converte_Imagens.R_Bitmap(R.drawable.perfil, getResources()), Perfil_Activity.this);
                }

                FimDialog();
            }

        }.execute(null, null, null);

    }


}
