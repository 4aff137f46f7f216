/*
 * Runs a sign-up screen that collects nickname, email, password, birth date, phone and two spinner
 * choices, checks them on the device, and then registers the user with the server in two requests.
 * A tap on the button first checks connectivity, then Cadastrar validates the fields and asks the
 * user to confirm the email. Confirming runs cadastroWeb, which copies the normalized field values
 * into the String fields. verficaNick then sends a Volley POST to check whether the nickname and
 * email are free, and on "ok" Cadastrar_Servidor sends the full record through Retrofit and opens
 * the login screen on success. The static instance, set in onCreate and cleared in onDestroy,
 * gates every UI update from the network callbacks. pDialog is shown by InicioDialog and dismissed
 * by FimDialog on each error or success branch.
 */
package calvitia.spicychat;

import Classes.diversas.util.AlertaDialog;
import Classes.diversas.util.ApiConfig;
import Classes.diversas.util.AppConfig;
import Classes.diversas.util.Diversas;
import Classes.diversas.util.PreferencesUtil;
import Classes.diversas.util.ServerResponse;
import Classes.diversas.util.SnackBar;
import Classes.diversas.util.Urls;
import Classes.diversas.util.VerificaConexao;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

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
import com.google.android.material.textfield.TextInputEditText;

import dmax.dialog.SpotsDialog;

import java.text.Normalizer;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class Cadastro_Phone_Activity extends AppCompatActivity {
	
	private Toolbar toolbar;
	private TextWatcher tw;
	/**
	 * These fields are filled from the views in cadastroWeb and read later by the network
	 * callbacks. Sexo_Escolha and Interesse_Escolha hold the selected spinner position as text, or
	 * "" when the placeholder at position 0 is selected.
	 */
	private String Interesse_Escolha, Senha, Sexo_Escolha, Email, Data_Nascmento, Nick, Fcm, Fone;
	private TextInputEditText edt_nick, edt_email, edt_senha1, edt_senha2, edt_fone, edt_data;
	private CheckBox cbx;
	private CoordinatorLayout coordinatorLayout;
	private FloatingActionButton ok;
	private AlertDialog pDialog;
	/**
	 * Stays non-null only while the activity is alive. Callbacks check it before they show dialogs
	 * or snackbars.
	 */
	private static Cadastro_Phone_Activity instance;
	private Context context;
	private AdView adView_1;
	private LinearLayout linear_anuncio;
	private ArrayAdapter<CharSequence> adapter_sexo;
	private ArrayAdapter<CharSequence> adapter_interesse;
	private ArrayAdapter<String> arrayAdapterSexo;
	private ArrayAdapter<String> arrayAdapterInteresse;
	private Spinner spn_sexo, spn_interesse;
	private List<String> list_sexo = new ArrayList<>(), list_interesse = new ArrayList<>();
	/**
	 * Set by Cadastrar from the birth date. It keeps its previous value (initially 0) when the
	 * date cannot be parsed, so the minimum-age check then fails.
	 */
	private int idade;


	/**
	 * The request is tagged "Volley_cadastro" when queued, so onDestroy can cancel it.
	 */
	private StringRequest postRequest = null;
	
	/**
	 * NFD splits each accented letter into a base letter plus a combining mark, and the regex then
	 * drops every non-ASCII char. For example, "João" becomes "Joao", while a character with no
	 * ASCII base is removed entirely.
	 */
	private String removerAcentos(String str) {
		str = Normalizer.normalize(str, Normalizer.Form.NFD);
		str = str.replaceAll("[^\\p{ASCII}]", "");
		return str;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cadastro_novo);
		
		// Permits disk and network work on the main thread without StrictMode flagging it.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build(); StrictMode.setThreadPolicy(policy);
		}
		
		toolbar = findViewById(R.id.toolbar);
		coordinatorLayout = findViewById(R.id.coordinatorLayout);
		ok = findViewById(R.id.btOk);
		context = this;
		instance = this;
		this.setSupportActionBar(toolbar);
		
		linear_anuncio = findViewById(R.id.linerAnuncio);
		edt_nick = findViewById(R.id.edtNick);
		edt_email = findViewById(R.id.edtEmail);
		edt_senha1 = findViewById(R.id.edtSenha);
		edt_senha2 = findViewById(R.id.edtReSenha);
		edt_data = findViewById(R.id.edtData);
		edt_fone = findViewById(R.id.edtFone);
		spn_sexo = findViewById(R.id.spinnerSexo);
		spn_interesse = findViewById(R.id.spinnerInteresse);

		cbx = findViewById(R.id.checkBox1);
		
		// The banner is built in code and added to the ad container. Its lifecycle follows
		// onResume, onStop and onDestroy.
		MobileAds.initialize(this, "ca-app-pub-0000000000000000/0000000000");
		adView_1 = new AdView(this); adView_1.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView_1.setAdSize(AdSize.BANNER); linear_anuncio.addView(adView_1);
		
		
		ok.setImageResource(R.drawable.ic_done_white_24dp);


		// Masks the birth date field as dd/mm/yyyy while typing
		tw = new TextWatcher() {
			// Holds the last formatted text. The comparison below skips the onTextChanged call
			// caused by this watcher's own setText, which would otherwise loop.
			private String current = "";
			// Used to pad the digits typed so far, indexed by digit count, so it must hold at
			// least 8 characters.
			private String ddmyyyy = getString(R.string.formato_data);
			private Calendar cal = Calendar.getInstance();

			@SuppressLint("DefaultLocale") @Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			    if (!s.toString().equals(current)) {
					String clean = s.toString().replaceAll("[^\\d.]", "");
					String cleanC = current.replaceAll("[^\\d.]", "");
					// The cursor lands after the last digit plus one slash for each full group
					// passed: 2 digits put it at 3, 4 at 5, and 5 digits ("12031") at 7, just
					// after "12/03/1".
					int cl = clean.length();
					int sel = cl;
					for (int i = 2; i <= cl && i < 6; i += 2) {
						sel++;
					}
				    // If the digits did not change, the user only deleted a separator, so the
				    // cursor steps back one place.
				    if (clean.equals(cleanC)) sel--;
				    // With fewer than 8 digits the rest of the template is appended. With 8 or
				    // more, only the first 8 are read and clamped: a month above 12 becomes 12, a
				    // year is held to 1900..2100 (so "01011850" gives 01/01/1900), and the day is
				    // capped at the actual maximum for that month and year.
				    if (clean.length() < 8) {
						clean = clean + ddmyyyy.substring(clean.length());
					} else {
					    int day = Integer.parseInt(clean.substring(0, 2));
					    int mon = Integer.parseInt(clean.substring(2, 4));
					    int year = Integer.parseInt(clean.substring(4, 8));
					    // The month and year must both be set on cal before getActualMaximum, so
					    // the day cap uses the right month length, including leap-year February.
					    if (mon > 12) mon = 12; cal.set(Calendar.MONTH, mon - 1);
				        if (year < 1900) year = 1900; else if (year > 2100) year = 2100;
				        cal.set(Calendar.YEAR, year);
				        
						day = (day > cal.getActualMaximum(Calendar.DATE)) ? cal.getActualMaximum(Calendar.DATE) : day;
						clean = String.format("%02d%02d%02d", day, mon, year);
					}
				    // Inserts the slashes, so the padded text always has the dd/mm/yyyy shape that
				    // Cadastrar slices by fixed positions.
				    clean = String.format("%s/%s/%s", clean.substring(0, 2), clean.substring(2, 4), clean.substring(4, 8));
				    sel = sel < 0 ? 0 : sel; 
				    current = clean;
				    edt_data.setText(current); 
				    // The selection is clamped to the text length, because sel can exceed it once
				    // the digits are past 8.
				    edt_data.setSelection(sel < current.length() ? sel : current.length());
				} 
			}
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override public void afterTextChanged(Editable s) {}
	    };
		edt_data.addTextChangedListener(tw);
		
		
		edt_nick.setFilters(new InputFilter[]{new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// The comparison is against the whole inserted chunk, so only single typed
				// characters are blocked: a space, "+" or the listed accented vowels. A longer
				// pasted chunk passes through unchanged. Returning "" drops the chunk, and
				// returning source keeps it.
				if (source.toString().equals(" ") || source.toString().equals("ã") || source.toString().equals("Ã") || source.toString().equals("õ") ||
				source.toString().equals("Õ") || source.toString().equals("á") || source.toString().equals("Á") || source.toString().equals("é") ||
				source.toString().equals("É") || source.toString().equals("í") || source.toString().equals("Í") || source.toString().equals("ó") ||
				source.toString().equals("Ó") || source.toString().equals("ú") || source.toString().equals("Ú") || source.toString().equals("+")) {
					return "";
				} return source;
			}
		}});
		
		
		AdRequest adRequest = new AdRequest.Builder().build();
		adView_1.loadAd(adRequest);
		toolbar.setSubtitle(getString(R.string.lbCadastro));
		
		
		cbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecked masks both password fields. Checked removes the transformation so the
				// text shows plainly.
				if (!isChecked) {
					edt_senha1.setTransformationMethod(new PasswordTransformationMethod());
					edt_senha2.setTransformationMethod(new PasswordTransformationMethod());
				}
				
				else {
					edt_senha1.setTransformationMethod(null);
					edt_senha2.setTransformationMethod(null);
				}
			}
		});
		
		
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When offline the form is not validated. The snackbar action opens the system
				// Wi-Fi picker via VerificaStatus.
				if (!VerificaConexao.testeConexao(Cadastro_Phone_Activity.this)) {
					SnackBar.SnackAction(Cadastro_Phone_Activity.this, v, getString(R.string.erroConexao),
                    getString(R.string.verificar_conexao), VerificaStatus());
					return;
				} Cadastrar();
			}
		});
		
		
		arrayAdapterSexo = new ArrayAdapter<>(this, R.layout.spinner_categoria, list_sexo);
		arrayAdapterInteresse = new ArrayAdapter<>(this, R.layout.spinner_categoria, list_interesse);
		arrayAdapterSexo.setDropDownViewResource(R.layout.spinner_categoria);
		arrayAdapterInteresse.setDropDownViewResource(R.layout.spinner_categoria);

		CarregaEmail(); PreencherSpinner();

		// The phone number arrives as the "phonenumber" intent extra from the screen that started
		// this one.
		String phoneNumber = getIntent().getStringExtra("phonenumber");
		edt_fone.setText(phoneNumber);
	}
	
	private Runnable VerificaStatus() {
		return new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK));
			}
		};
	}
	
	@SuppressWarnings("deprecation")
	private void CarregaEmail() {
		try {
			 Pattern emailPattern = Patterns.EMAIL_ADDRESS;
			 Account[] accounts = AccountManager.get(this).getAccounts();
			 for (Account account : accounts) {
				if (emailPattern.matcher(account.name).matches()) {
					String PossibleEmail = account.name;
					edt_email.setText(PossibleEmail);
				}
			}
		}
		
		catch (Exception ignored) {}
	}
	
	private void Cadastrar() {
		// The masked text is dd/mm/yyyy, so the day, month and year sit at positions 0-2, 3-5 and
		// 6-10. Template placeholders left in an unfinished date fail the ehInteiro check.
		if (edt_data.getText().toString().trim().length() > 0) {
			
			String di = edt_data.getText().toString().substring(0, 2);
			String mi = edt_data.getText().toString().substring(3, 5);
			String ai = edt_data.getText().toString().substring(6, 10);

			if (!Diversas.ehInteiro(di) || !Diversas.ehInteiro(mi) || !Diversas.ehInteiro(ai)) {
				edt_data.setError(getString(R.string.erroPreenchaCampo_corretamente)); edt_data.requestFocus(); return;
			}
			
			// A day or month of "00" passes the integer check but is not a date, so it is rejected
			// here.
			if (di.equals("00") || mi.equals("00")) {
				edt_data.setError(getString(R.string.erroPreenchaCampo_corretamente)); edt_data.requestFocus(); return;
			}

			try {
				idade = Diversas.idaddeString(edt_data.getText().toString());
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		
		// Each check stops at the first failure, setting the error on that field and focusing it.
		// The order of the checks sets which message the user sees first.
		if (edt_nick.getText().toString().isEmpty()) {
			edt_nick.setError(getString(R.string.erroPreenchaCampo)); edt_nick.requestFocus(); return;
		}

		// The nickname length is measured after trimming and must be within 3..20.
		if(edt_nick.getText().toString().trim().length() > 20) {
			edt_nick.setError(getString(R.string.limite_nick)); edt_nick.requestFocus(); return;
		}

		if(edt_nick.getText().toString().trim().length() < 3) {
			edt_nick.setError(getString(R.string.limite_minimo_nick)); edt_nick.requestFocus(); return;
		}
		
		if (edt_email.getText().toString().isEmpty()) {
			edt_email.setError(getString(R.string.erroPreenchaCampo)); edt_email.requestFocus(); return;
		}
		
		if (!Diversas.isEmailValid(edt_email.getText().toString())) {
			edt_email.setError(getString(R.string.erroPreenchaCampo_corretamente)); edt_email.requestFocus(); return;
		}
		
		if (edt_data.getText().toString().isEmpty()) {
			edt_data.setError(getString(R.string.erroPreenchaCampo)); edt_data.requestFocus(); return;
		}

		// Refuses anyone under 18. Nada supplies a do-nothing action, since SnackAction needs a
		// Runnable.
		if(idade < 18) {
			SnackBar.SnackAction(this, coordinatorLayout, getString(R.string.erro_idade),
			getString(R.string.idade_minima), Nada()); return;
		}
		
		if (edt_senha1.getText().toString().isEmpty()) {
			edt_senha1.setError(getString(R.string.erroPreenchaCampo)); edt_senha1.requestFocus(); return;
		}
		
		if (edt_senha2.getText().toString().isEmpty()) {
			edt_senha2.setError(getString(R.string.erroPreenchaCampo)); edt_senha2.requestFocus(); return;
		}
		
		if (!edt_senha1.getText().toString().equals(edt_senha2.getText().toString())) {
			edt_senha2.setError(getString(R.string.senha_nao_confere)); edt_senha2.requestFocus(); return;
		}
		
		// An empty string means the placeholder item of the spinner is selected.
		if (Sexo_Escolha.isEmpty()) {
			SnackBar.SnackNull(this, coordinatorLayout, getString(R.string.erroPreenchaCampoSexo)); return;
		}
		
		if (Interesse_Escolha.isEmpty()) {
			SnackBar.SnackNull(this, coordinatorLayout, getString(R.string.erroPreenchaCampoInteresse)); return;
		}
		
		Email = edt_email.getText().toString();
		// Lets the user confirm the email before anything is sent. OK continues to cadastroWeb,
		// and Editar returns focus to the email field.
		new AlertaDialog().Alerta(this, Email, getString(R.string.email_correto),
		getString(R.string.alertaEditar), getString(R.string.ok), OK(), Editar());
	}
	
	
	private Runnable Editar() {
		return new Runnable() {
			@Override
			public void run() {edt_email.requestFocus();}
		};
	}
	
	private Runnable OK() {
		return new Runnable() {
			@Override
			public void run() {cadastroWeb();}
		};
	}
	
	/**
	 * Reads the fields only after confirmation, so they reflect any last edits. The password is
	 * lowercased and stored with the nickname in preferences before the availability check.
	 */
	private void cadastroWeb() {

		InicioDialog();

		Nick = edt_nick.getText().toString().trim();
		// Spaces and accents are stripped, so " José Silva " is sent as "JoseSilva".
		if (Nick.length() > 0) {Nick = Nick.replace(" ", ""); Nick = removerAcentos(Nick);}

		Fone = edt_fone.getText().toString().trim();
		Email = edt_email.getText().toString().trim();
		Data_Nascmento = edt_data.getText().toString();
		Senha = edt_senha1.getText().toString().toLowerCase();
		PreferencesUtil.gravarPreference(this, "senha", Senha);
		PreferencesUtil.gravarPreference(this, "nick", Nick);

		// A freshly obtained FCM id is saved to preferences. If none could be obtained, the saved
		// one is used instead.
		try {Fcm = Diversas.FCM_ID(this);} catch (Exception ignored) {}

		if (Fcm != null) {
			try {PreferencesUtil.gravarPreference(this, "fcm", Fcm);} catch (Exception ignored) {}
		}

		if (Fcm == null && PreferencesUtil.recuperarPreference(this, "fcm") != null) {
			try {Fcm = PreferencesUtil.recuperarPreference(this, "fcm").trim();} catch (Exception ignored) {}
		}

		verficaNick();
	}


	/**
	 * The server answers with a JSON field "resposta": "nick" means the nickname is taken, "email"
	 * means the email is taken, and "ok" moves on to the full registration. Anything else,
	 * including a body that is not JSON, shows a generic error.
	 */
	private void verficaNick() {

		postRequest = new StringRequest(Request.Method.POST, Urls.url_verifica_nick, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				String resposta = null;

				try {
					// On a JSONException resposta stays null, which falls through to the
					// generic-error branch.
					JSONObject json = new JSONObject(response); resposta = json.getString("resposta");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (resposta != null && resposta.trim().equals("nick")) {

					edt_nick.setError(getString(R.string.escolha_nick));
					edt_nick.requestFocus();
					if (instance != null) {SnackBar.SnackNull(Cadastro_Phone_Activity.this, coordinatorLayout,
					getString(R.string.erroCadastroNick));} FimDialog(); return;
				} else if (resposta != null && resposta.trim().equals("email")) {
					edt_email.setError(getString(R.string.escolha_email));
					edt_email.requestFocus();
					if (instance != null) {SnackBar.SnackNull(Cadastro_Phone_Activity.this, coordinatorLayout,
					getString(R.string.erroCadastroEmail));} FimDialog(); return;
				} else if(resposta != null && resposta.trim().equals("ok")) {
					PreferencesUtil.gravarPreference(Cadastro_Phone_Activity.this, "senha", Senha);
					PreferencesUtil.gravarPreference(Cadastro_Phone_Activity.this, "nick", Nick);
					// The progress dialog stays open here, because Cadastrar_Servidor dismisses it
					// in each of its outcomes.
					Cadastrar_Servidor();
				} else {FimDialog();
					if (instance != null) {SnackBar.SnackNull(context, coordinatorLayout,
					context.getString(R.string.erroSistema));}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				// Covers network failures and HTTP errors. It offers the connection snackbar and
				// also shows a toast.
				FimDialog();
				if (instance != null){alertaInternet();} Toast.makeText(context,
				context.getString(R.string.erroSistema), Toast.LENGTH_SHORT).show();
			}
		}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				// Hashtable rejects null values, so Nick and Email must already be set, which
				// cadastroWeb does before calling this method.
				Map<String, String> params = new Hashtable<>();
				params.put("nick", Nick.trim());
				params.put("email", Email.trim());
				return params;
			}
		};
		// The request is queued only while the activity is alive.
		if (instance != null) {CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_cadastro");}
	}

	/**
	 * Each field is sent as a text/plain RequestBody, and the photo is sent as an empty body. The
	 * call runs asynchronously, and its callbacks decide between the login screen and an error
	 * snackbar.
	 */
	private void Cadastrar_Servidor() {
		RequestBody fcm, nick, senha, data_nast, email, sexo, interesse, foto, phone;

		// Tries the saved FCM id first and fetches a new one only if none is saved, storing it
		// when obtained.
		if(Fcm == null) {

			try {
				if(PreferencesUtil.recuperarPreference(this, "fcm") != null) {
					Fcm = PreferencesUtil.recuperarPreference(this, "fcm").trim();
				} else {

					try {Fcm = Diversas.FCM_ID(this);} catch (Exception ignored) {}
					if(Fcm != null) {PreferencesUtil.gravarPreference(this, "fcm", Fcm.trim());}
				}
			} catch (Exception ignored) {}
		}

		// A missing or empty FCM id is sent as a single space.
		if(Fcm != null && Fcm.length() > 0) {
			fcm = RequestBody.create(MediaType.parse("text/plain"), Fcm.trim());
		} else {
			Fcm = " ";
			fcm = RequestBody.create(MediaType.parse("text/plain"), Fcm);
		}

		nick = RequestBody.create(MediaType.parse("text/plain"), Nick.trim());
		senha = RequestBody.create(MediaType.parse("text/plain"), Senha.trim());
		data_nast = RequestBody.create(MediaType.parse("text/plain"), Data_Nascmento.trim());
		email = RequestBody.create(MediaType.parse("text/plain"), Email.trim());
		sexo = RequestBody.create(MediaType.parse("text/plain"), Sexo_Escolha.trim());
		interesse = RequestBody.create(MediaType.parse("text/plain"), Interesse_Escolha.trim());
		foto = RequestBody.create(MediaType.parse("text/plain"), "");
		phone = RequestBody.create(MediaType.parse("text/plain"), Fone);

		Retrofit retrofit = AppConfig.getRetrofit();

		ApiConfig client = retrofit.create(ApiConfig.class);
		retrofit2.Call<ServerResponse> call = client.enviarCadastro(fcm, nick, senha, data_nast, email, sexo, interesse, foto, phone);

		call.enqueue(new Callback<ServerResponse>() {

			@SuppressLint("Assert")
			@Override
			public void onResponse(@NonNull retrofit2.Call<ServerResponse> call,
			@NonNull retrofit2.Response<ServerResponse> response) {

				// body() is null when the HTTP status is not successful or the body is empty, and
				// both cases show the generic error.
				ServerResponse resposta = response.body();
				if(resposta != null) {

					// On success the nickname, password and a "teste"="cadastro" marker are saved,
					// then the login screen opens in a new task and this screen finishes.
					if (resposta.getSuccess()) {

						FimDialog();
						Toast.makeText(Cadastro_Phone_Activity.this, getString(R.string.cadastro_efetuado), Toast.LENGTH_LONG).show();
						PreferencesUtil.gravarPreference(Cadastro_Phone_Activity.this, "nick", Nick.trim());
						PreferencesUtil.gravarPreference(Cadastro_Phone_Activity.this, "senha", Senha.trim());
						PreferencesUtil.gravarPreference(Cadastro_Phone_Activity.this, "teste", "cadastro");
						Intent intent = new Intent(Cadastro_Phone_Activity.this, loginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); startActivity(intent); finish();
					}  else {

						FimDialog();
						if (instance != null) {SnackBar.SnackNull(Cadastro_Phone_Activity.this, coordinatorLayout,
						getString(R.string.erroSistema));}
					}
				} else {

					FimDialog();
					if (instance != null) {SnackBar.SnackNull(Cadastro_Phone_Activity.this, coordinatorLayout,
					getString(R.string.erroSistema));}
				}
			}

			@Override
			public void onFailure(@NonNull Call<ServerResponse> call, @NonNull Throwable t) {
				FimDialog();
				if (instance != null) {SnackBar.SnackNull(Cadastro_Phone_Activity.this, coordinatorLayout, getString(R.string.erroSistema));}
			}
		});
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
	}
	
	/**
	 * Back does not leave at once: a snackbar asks first, and its action runs Sair, which opens
	 * the login screen and finishes this one.
	 */
	@Override
	public void onBackPressed() {SnackBar.SnackAction(this, coordinatorLayout,
	getString(R.string.alertaCadastro), getString(R.string.sim), Sair());}
	
	private Runnable Sair() {
		return new Runnable() {
			
			@Override
			public void run() {
				Intent intent = new Intent(Cadastro_Phone_Activity.this, loginActivity.class);
				startActivity(intent); finish();
			}
		};
	}
	
	private Runnable Nada() {
		return new Runnable() {
			
			@Override
			public void run() {
				
			}
		};
	}
	
	/**
	 * The worker thread does nothing but post the snackbar back to the UI thread with
	 * runOnUiThread.
	 */
	private void alertaInternet() {
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
                    SnackBar.SnackAction(Cadastro_Phone_Activity.this, coordinatorLayout, getString(R.string.erroConexao),
                    getString(R.string.verificar_conexao), VerificaStatus());}
				});
			}
		}).start();
	}
	
	
	/**
	 * Both spinners take their items from array resources. Position 0 counts as no choice, and any
	 * other choice is stored as its index, so the third item becomes "2".
	 */
	private void PreencherSpinner() {
		
		adapter_sexo = ArrayAdapter.createFromResource(this, R.array.array_sexo, R.layout.spinner_categoria);
		adapter_sexo.setDropDownViewResource(R.layout.spinner_categoria);
		spn_sexo.setAdapter(adapter_sexo);
		spn_sexo.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
				Sexo_Escolha = ""; if (position != 0) {
					Sexo_Escolha = String.valueOf(position);

					// Choosing a sex shows a notice snackbar each time a non-placeholder item is
					// selected.
					SnackBar.SnackNull(Cadastro_Phone_Activity.this, coordinatorLayout,
					getString(R.string.aviso_sexo));

				} else {Sexo_Escolha = "";}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		
		adapter_interesse = ArrayAdapter.createFromResource(this, R.array.array_interesse, R.layout.spinner_categoria);
		adapter_interesse.setDropDownViewResource(R.layout.spinner_categoria);
		spn_interesse.setAdapter(adapter_interesse);
		spn_interesse.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
                Interesse_Escolha = ""; if (position != 0) {Interesse_Escolha = String.valueOf(position);
                } else {Interesse_Escolha = "";}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	     MenuInflater inflater = getMenuInflater();
	     inflater.inflate(R.menu.menu_contato, menu);
	     // The menu resource is shared, and the help item is hidden on this screen.
	     menu.findItem(R.id.action_ajuda).setVisible(false);
	     return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	
	    if (item.getItemId() == R.id.action_contato) {
			new AlertaDialog().DialogAlerta(this, getString(R.string.contato), getString(R.string.entreEmContato),
            getString(R.string.ok));}
	    // Returns true for every item, including ones other than contact.
	    return true;
	}
	
	@Override
	protected void onResume() {super.onResume(); adView_1.resume();}

	/**
	 * The ad is paused in onStop and resumed in onResume.
	 */
	@Override
	protected void onStop() {super.onStop(); adView_1.pause();}

	@Override
	public void onDestroy() {
		// Cancels any pending availability check and clears instance, so callbacks that still
		// arrive skip all UI work.
		CustomApplication.getInstance().cancelPendingRequests("Volley_cadastro");
		adView_1.destroy(); instance = null; System.gc();
		Runtime.getRuntime().gc();
		super.onDestroy();
	}
	
	/**
	 * A new SpotsDialog is built on each call, and setCancelable lets the user dismiss it. It is
	 * shown only while the activity is alive, and any exception is ignored.
	 */
	private void InicioDialog() {if (instance != null) {try {pDialog = new SpotsDialog(context, R.style.Custom);
			pDialog.setCancelable(true);

			if (!pDialog.isShowing()) {pDialog.show();}
		}
		
		catch (Exception ignored) {}
	
		}
	}


	/**
	 * If pDialog was never created, the NullPointerException from isShowing is caught and ignored.
	 */
	private void FimDialog() {if (instance != null) {try {if (pDialog.isShowing()) {pDialog.dismiss();}
			}
			catch (Exception ignored) {}
		}
	}
}
