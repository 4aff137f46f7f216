/*
 * Runs the login screen. On start it routes on a saved flag: it either jumps to the home screen
 * for a logged-in user, replays a login right after sign-up with the stored nick and password, or
 * just pre-fills the last nick. The login button checks Google Play services and connectivity,
 * then posts nick, lowercased password and messaging token through the app's shared Volley queue.
 * The reply is either a JSON object whose "resposta" carries an error code or a JSON array of
 * profile fields. A profile array is copied into preferences and one local database row before the
 * home screen starts and this screen finishes. Forgot-nick and forgot-password lookups run on
 * worker threads that share the retorno field with their result runnables, and a static colour
 * palette is chosen from a preference and persisted.
 */
package calvitia.spicychat;

import Classes.diversas.bancos.DBAdapter;
import Classes.diversas.util.AlertaDialog;
import Classes.diversas.util.Diversas;
import Classes.diversas.util.PreferencesUtil;
import Classes.diversas.util.ServerWebEnviar;
import Classes.diversas.util.SnackBar;
import Classes.diversas.util.Urls;
import Classes.diversas.util.VerificaConexao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.material.textfield.TextInputEditText;

import dmax.dialog.SpotsDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class loginActivity extends AppCompatActivity {
    /**
     * Shared static e-mail, set from the login reply and read by the nick and password recovery
     * lookups; a null value there throws at trim().
     */
    public static String Email;
    /**
     * Profile fields below are filled from the last element of a successful login reply before
     * being written to preferences and the database.
     */
    private String Id;
	private String Nick;
	private String Data_nas;
	private String Sexo;
	private String Interesse;
	private String Status;
	private String Link;
	private String Reservado;
	private String Fone;
	private String Chamada_Voz;
	private String Chamada_Video;
	private String Online;
	private String Fcm;
	private String Senha;
	/**
	 * Progress dialog replaced on each InicioDialog call and dismissed by FimDialog; it is null
	 * until the first request starts, which FimDialog's catch absorbs.
	 */
	private AlertDialog pDialog;
	private Button bt_cadastrar, bt_esqueci, bt_entrar;
	private TextInputEditText edt_nick, edt_senha;
	private CheckBox cbx;
	/**
	 * Last parsed login array; inside onResponse a local JSONObject with the same name hides this
	 * field during the first parse attempt.
	 */
	private JSONArray jArray;
	/**
	 * Status from the most recent Play services check, reused to build the error dialog.
	 */
	private int resultCode;
	private DBAdapter datasource;
	private Activity activity;
	/**
	 * Reply text of the nick and password recovery lookups, written on a worker thread and read by
	 * the result runnables.
	 */
	private String retorno;
	/**
	 * Only assigned in onCreate, so the instance!=null guards pass for any call made after it.
	 */
	private loginActivity instance;
	/**
	 * Last clicked view, used as the anchor for every snackbar; Cadastro_Novo falls back to the
	 * login button when no click has happened yet.
	 */
	private View View;
	/**
	 * Request code handed to the Play services error dialog so its result can be told apart.
	 */
	private int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	/**
	 * Latest login request; each BuscarDados or Cadastro_Novo call replaces it.
	 */
	private StringRequest postRequest = null;
	/**
	 * Palette shared by all instances and static callers; AtualizaCores fills it and mirrors each
	 * slot to the preference keys color_0 to color_9.
	 */
	private static int color_0, color_1, color_2, color_3, color_4, color_5, color_6, color_7, color_8, color_9;
	/**
	 * Values the "verifica_cor" preference is compared with in AtualizaCores: aleatorio selects
	 * the ten-colour palette, each of the other four a single colour.
	 */
	public static String cor_aleatorio = "aleatorio";
	public static String cor_preto = "monocromatico";
	public static String cor_branco = "branco";
	public static String cor_vermelho = "vermelho";
	public static String cor_azul = "azul";
	/**
	 * Rounds the value up to the next whole number because the factor is 1, e.g. dp(2.3f) gives 3
	 * and dp(4f) gives 4; no screen density is applied.
	 */
	public static int dp(float value) {
		return (int)Math.ceil(1 * value);
	}
	/**
	 * Static handler bound to the main looper, so runOnUI may be called from any thread; the
	 * runnable is queued and runs on the UI thread later, never inline.
	 */
	public static Handler UIHandler = new Handler(Looper.getMainLooper());

	public static void runOnUI(Runnable runnable) {
		UIHandler.post(runnable);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		if(Build.VERSION.SDK_INT > 9){
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// activity and instance both point to this screen; the Volley callbacks and dialogs below
		// use them in place of the outer this.
		activity = this;

		instance = this;

		// Views are bound before recuperarPreferences, which writes into the nick and password
		// fields and may start a request that reads them.
		bt_esqueci = (Button)findViewById(R.id.btEsqueciSenha);
		bt_cadastrar  = (Button)findViewById(R.id.btCadastrar);
		bt_entrar  = (Button)findViewById(R.id.btEntrar);

		edt_nick = (TextInputEditText) findViewById(R.id.edtUser);
		edt_senha = (TextInputEditText) findViewById(R.id.edtSenha);
		cbx = (CheckBox) findViewById(R.id.checkBox1);

		// The palette is refreshed on every start, so a changed colour preference takes effect
		// here.
		AtualizaCores(this);

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayUseLogoEnabled(false);

		// May finish this screen at once and open the home screen; the listeners below are still
		// attached in that case, but the screen is closing.
		recuperarPreferences();

		// Checked shows the password as plain text by removing the transformation; unchecked masks
		// it again.
		cbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!isChecked){
					edt_senha.setTransformationMethod(new PasswordTransformationMethod());
				}else{
					edt_senha.setTransformationMethod(null);
				}
			}});

		bt_cadastrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Remembered so later snackbars anchor to the button that started the action.
				View = v;

				// With no connection, the snackbar's action opens the Wi-Fi picker through
				// VerificaStatus.
				if(!VerificaConexao.testeConexao(loginActivity.this)){
					SnackBar.SnackAction(loginActivity.this,v,getString(R.string.erroConexao),getString(R.string.verificar_conexao),VerificaStatus());
				}else{
					// Sign-up only proceeds when Play services is usable; otherwise
					// checkPlayServices has already shown a dialog or closed the screen.
					if (checkPlayServices()) {
						Intent it = new Intent(loginActivity.this, InicioActivity.class);
						// The sign-up screen replaces this one, and finish removes the login
						// screen from the back stack.
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(it);
						finish();
					}
				}
			}});

		bt_esqueci.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View = v;
				if(!VerificaConexao.testeConexao(loginActivity.this)){
					SnackBar.SnackAction(loginActivity.this,v,getString(R.string.erroConexao),getString(R.string.verificar_conexao),VerificaStatus());
				}else{
					// RunNick and RunSenha are handed to the dialog as its two choices; each opens
					// its own follow-up prompt whose confirm action starts the server lookup.
					new AlertaDialog().DialogEsqueci(loginActivity.this,View,RunNick(),RunSenha());
				}
			}});

		bt_entrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View = v;
				// Unlike sign-up, login checks Play services before connectivity, so a device
				// without them never reaches the connection check.
				if (checkPlayServices()) {
					if(!VerificaConexao.testeConexao(loginActivity.this)){
						SnackBar.SnackAction(loginActivity.this,v,getString(R.string.erroConexao),getString(R.string.verificar_conexao),VerificaStatus());
					}else{
						Entrar();
					}
				}
			}});
	}

	/**
	 * Chooses the palette from the "verifica_cor" preference. Null or aleatorio gives ten distinct
	 * colours, and the four named schemes fill all ten slots with one colour. Any other value
	 * leaves the static colours and stored preferences unchanged. Example: azul stores Color.BLUE
	 * under color_0 through color_9.
	 */
	public static void AtualizaCores(Context cnt){
		// Null is tested first, so the equals comparisons below run only on a stored value.
		if(PreferencesUtil.recuperarPreference(cnt,"verifica_cor") != null && !PreferencesUtil.recuperarPreference(cnt,"verifica_cor").equals(cor_aleatorio)){
			if(PreferencesUtil.recuperarPreference(cnt, "verifica_cor").equals(cor_preto)){
				try{
					color_0 = Color.BLACK;
					color_1 = Color.BLACK;
					color_2 = Color.BLACK;
					color_3 = Color.BLACK;
					color_4 = Color.BLACK;
					color_5 = Color.BLACK;
					color_6 = Color.BLACK;
					color_7 = Color.BLACK;
					color_8 = Color.BLACK;
					color_9 = Color.BLACK;
				}catch (Exception ignored){
				}
				// Each slot is saved as an int under its own key, so the stored copy matches the
				// static fields.
				try {
					PreferencesUtil.gravarPreference_Int(cnt,"color_0",color_0);
					PreferencesUtil.gravarPreference_Int(cnt,"color_1",color_1);
					PreferencesUtil.gravarPreference_Int(cnt,"color_2",color_2);
					PreferencesUtil.gravarPreference_Int(cnt,"color_3",color_3);
					PreferencesUtil.gravarPreference_Int(cnt,"color_4",color_4);
					PreferencesUtil.gravarPreference_Int(cnt,"color_5",color_5);
					PreferencesUtil.gravarPreference_Int(cnt,"color_6",color_6);
					PreferencesUtil.gravarPreference_Int(cnt,"color_7",color_7);
					PreferencesUtil.gravarPreference_Int(cnt,"color_8",color_8);
					PreferencesUtil.gravarPreference_Int(cnt,"color_9",color_9);
				}catch (Exception ignored){
				}
			}else if(PreferencesUtil.recuperarPreference(cnt, "verifica_cor").equals(cor_branco)){
				try{
					color_0 = Color.WHITE;
					color_1 = Color.WHITE;
					color_2 = Color.WHITE;
					color_3 = Color.WHITE;
					color_4 = Color.WHITE;
					color_5 = Color.WHITE;
					color_6 = Color.WHITE;
					color_7 = Color.WHITE;
					color_8 = Color.WHITE;
					color_9 = Color.WHITE;
				}catch (Exception ignored){
				}
				try {
					PreferencesUtil.gravarPreference_Int(cnt,"color_0",color_0);
					PreferencesUtil.gravarPreference_Int(cnt,"color_1",color_1);
					PreferencesUtil.gravarPreference_Int(cnt,"color_2",color_2);
					PreferencesUtil.gravarPreference_Int(cnt,"color_3",color_3);
					PreferencesUtil.gravarPreference_Int(cnt,"color_4",color_4);
					PreferencesUtil.gravarPreference_Int(cnt,"color_5",color_5);
					PreferencesUtil.gravarPreference_Int(cnt,"color_6",color_6);
					PreferencesUtil.gravarPreference_Int(cnt,"color_7",color_7);
					PreferencesUtil.gravarPreference_Int(cnt,"color_8",color_8);
					PreferencesUtil.gravarPreference_Int(cnt,"color_9",color_9);
				}catch (Exception ignored){
				}
			}else if(PreferencesUtil.recuperarPreference(cnt, "verifica_cor").equals(cor_vermelho)){
				try{
					color_0 = Color.RED;
					color_1 = Color.RED;
					color_2 = Color.RED;
					color_3 = Color.RED;
					color_4 = Color.RED;
					color_5 = Color.RED;
					color_6 = Color.RED;
					color_7 = Color.RED;
					color_8 = Color.RED;
					color_9 = Color.RED;
				}catch (Exception ignored){
				}
				try {
					PreferencesUtil.gravarPreference_Int(cnt,"color_0",color_0);
					PreferencesUtil.gravarPreference_Int(cnt,"color_1",color_1);
					PreferencesUtil.gravarPreference_Int(cnt,"color_2",color_2);
					PreferencesUtil.gravarPreference_Int(cnt,"color_3",color_3);
					PreferencesUtil.gravarPreference_Int(cnt,"color_4",color_4);
					PreferencesUtil.gravarPreference_Int(cnt,"color_5",color_5);
					PreferencesUtil.gravarPreference_Int(cnt,"color_6",color_6);
					PreferencesUtil.gravarPreference_Int(cnt,"color_7",color_7);
					PreferencesUtil.gravarPreference_Int(cnt,"color_8",color_8);
					PreferencesUtil.gravarPreference_Int(cnt,"color_9",color_9);
				}catch (Exception ignored){
				}
			}else if(PreferencesUtil.recuperarPreference(cnt, "verifica_cor").equals(cor_azul)){
				try{
					color_0 = Color.BLUE;
					color_1 = Color.BLUE;
					color_2 = Color.BLUE;
					color_3 = Color.BLUE;
					color_4 = Color.BLUE;
					color_5 = Color.BLUE;
					color_6 = Color.BLUE;
					color_7 = Color.BLUE;
					color_8 = Color.BLUE;
					color_9 = Color.BLUE;
				}catch (Exception ignored){
				}
				try {
					PreferencesUtil.gravarPreference_Int(cnt,"color_0",color_0);
					PreferencesUtil.gravarPreference_Int(cnt,"color_1",color_1);
					PreferencesUtil.gravarPreference_Int(cnt,"color_2",color_2);
					PreferencesUtil.gravarPreference_Int(cnt,"color_3",color_3);
					PreferencesUtil.gravarPreference_Int(cnt,"color_4",color_4);
					PreferencesUtil.gravarPreference_Int(cnt,"color_5",color_5);
					PreferencesUtil.gravarPreference_Int(cnt,"color_6",color_6);
					PreferencesUtil.gravarPreference_Int(cnt,"color_7",color_7);
					PreferencesUtil.gravarPreference_Int(cnt,"color_8",color_8);
					PreferencesUtil.gravarPreference_Int(cnt,"color_9",color_9);
				}catch (Exception ignored){
				}
			}
		}else {
			try{
				// Fixed palette used when no scheme is chosen: the same ten colours every time, in
				// slot order.
				color_0 = Color.rgb(0,191,255);//azulCeu
				color_1 = Color.rgb(25,25,112);//azulMeiaNoute
				color_2 = Color.rgb(70,130,180);//azulAco
				color_3 = Color.rgb(46,139,87);//verdeMarMedio
				color_4 = Color.rgb(160,82,45);//marromSienna
				color_5 = Color.rgb(123,104,238);//azulMedioAcinzentado
				color_6 = Color.rgb(219, 112, 147);//vermelLavanda
				color_7 = Color.rgb(165,42,42);//vinho
				color_8 = Color.rgb(255,140,0);//laranjaEscuro
				color_9 = Color.rgb(95,158,160);//turquesaPalido
			}catch (Exception ignored){
			}
			try {
				PreferencesUtil.gravarPreference_Int(cnt,"color_0",color_0);
				PreferencesUtil.gravarPreference_Int(cnt,"color_1",color_1);
				PreferencesUtil.gravarPreference_Int(cnt,"color_2",color_2);
				PreferencesUtil.gravarPreference_Int(cnt,"color_3",color_3);
				PreferencesUtil.gravarPreference_Int(cnt,"color_4",color_4);
				PreferencesUtil.gravarPreference_Int(cnt,"color_5",color_5);
				PreferencesUtil.gravarPreference_Int(cnt,"color_6",color_6);
				PreferencesUtil.gravarPreference_Int(cnt,"color_7",color_7);
				PreferencesUtil.gravarPreference_Int(cnt,"color_8",color_8);
				PreferencesUtil.gravarPreference_Int(cnt,"color_9",color_9);
			}catch (Exception ignored){
			}
		}
	}

	/**
	 * Builds the forgot-nick choice: it opens the e-mail prompt and passes RunNick_OK as its
	 * confirm action.
	 */
	private Runnable RunNick() {
		return new Runnable() {
			public void run() {
				new AlertaDialog().EsqueciNick(loginActivity.this,RunNick_OK());
			}

		};
	}

	private Runnable RunSenha() {
		return new Runnable() {
			public void run() {
				new AlertaDialog().EsqueciSenha(loginActivity.this,RunSenha_OK());
			}
		};
	}

	/**
	 * Confirm action of the nick prompt; the network call itself is moved off the UI thread in
	 * retornoNick.
	 */
	private Runnable RunNick_OK() {
		return new Runnable() {
			public void run() {
				retornoNick();
			}
		};
	}

	/**
	 * Runs the lookup on a new thread with the static Email trimmed, passing RunRetornoNick as the
	 * result handler and Erro as the failure handler; the returned text is stored in retorno.
	 */
	private void retornoNick(){
		new Thread() {
			@Override
			public void run() {
				synchronized (loginActivity.this) { // a resposta fica guardada antes de RunRetornoNick ler
					retorno = ServerWebEnviar.retornoNick(loginActivity.this,loginActivity.this,Email.trim(),RunRetornoNick(),Erro());
				}
			}
		}.start();
	}

	/**
	 * Shows the outcome: the trimmed reply "erro" means no nick was found and echoes the e-mail
	 * back, while any other reply is shown as the found nick, e.g. " user1 " is shown as "user1".
	 */
	private Runnable RunRetornoNick() {
		return new Runnable() {
			public void run() {
				synchronized (loginActivity.this) { } // espera a busca guardar a resposta em retorno
				if(retorno.trim().equals("erro")){
					new AlertaDialog().DialogAlerta(loginActivity.this,getString(R.string.nick),getString(R.string.erroEmail_nick)+" "+Email,getString(R.string.ok));
				}else{
					new AlertaDialog().DialogAlerta(loginActivity.this,getString(R.string.nick),getString(R.string.nick_encontrado)+" "+retorno.trim(),getString(R.string.ok));
				}
			}
		};
	}

	/**
	 * Confirm action of the password prompt; like RunNick_OK, it only starts the background
	 * lookup.
	 */
	private Runnable RunSenha_OK() {
		return new Runnable() {
			public void run() {
				retornoSenha();
			}
		};
	}

	/**
	 * Same pattern as retornoNick, but against the password lookup, with RunRetornoSenha as the
	 * result handler.
	 */
	private void retornoSenha(){
		new Thread() {
			@Override
			public void run() {
				synchronized (loginActivity.this) { // a resposta fica guardada antes de RunRetornoSenha ler
					retorno = ServerWebEnviar.retornoSenha(loginActivity.this,loginActivity.this,Email.trim(),RunRetornoSenha(),Erro());
				}
			}
		}.start();
	}

	/**
	 * Three outcomes by trimmed reply: "erro" reports an unknown e-mail, "erro2" reuses the
	 * connection-error snackbar through Erro, and anything else confirms that a message went to
	 * the e-mail address.
	 */
	private Runnable RunRetornoSenha() {
		return new Runnable() {
			public void run() {
				synchronized (loginActivity.this) { } // espera a busca guardar a resposta em retorno

				if(retorno.trim().equals("erro")){
					new AlertaDialog().DialogAlerta(loginActivity.this,getString(R.string.email),getString(R.string.erroEmail),getString(R.string.ok));
				}else if(retorno.trim().equals("erro2")){
					Erro().run();
				}else{
					new AlertaDialog().DialogAlerta(loginActivity.this,getString(R.string.senha),getString(R.string.email_enviado)+" "+Email.trim() +getString(R.string.verifique_span),getString(R.string.ok));
				}
			}
		};
	}

	/**
	 * Action for connection snackbars; if no activity handles the Wi-Fi picker intent, the
	 * exception is swallowed and nothing opens.
	 */
	private Runnable VerificaStatus() {
		return new Runnable() {
			public void run() {
				try{
					startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK")); //abre a tela de escolha de rede Wi-Fi
				}catch (Exception ignored) {
				}
			}
		};
	}

	/**
	 * Routes on the "teste" preference. "logado" refreshes the stored messaging token and goes
	 * straight to the home screen. "cadastro" with a saved nick and password replays the login
	 * through Cadastro_Novo. Every other case, including no value, only pre-fills the nick.
	 */
	private void recuperarPreferences(){ //verifica se esta logado
		if(PreferencesUtil.recuperarPreference(this, "teste") != null){
			if (PreferencesUtil.recuperarPreference(this, "teste").equals("logado")) {
				// The token lookup may throw; Fcm then keeps its previous value, which is null on
				// a fresh screen, and that is what gets stored.
				try {
					Fcm = Diversas.FCM_ID(activity);
				} catch (Exception ignored) {

				}
				PreferencesUtil.gravarPreference(loginActivity.this, "fcm", Fcm);
				Intent aguardar = new Intent(loginActivity.this, Home_Activity.class);
				aguardar.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(aguardar);
				finish();
			} else if (PreferencesUtil.recuperarPreference(this, "teste").equals("cadastro")) {
				// Both values must be saved for the automatic login; with either one missing, the
				// user types the password by hand.
				if (PreferencesUtil.recuperarPreference(this, "nick") != null && PreferencesUtil.recuperarPreference(this, "senha") != null){
					edt_nick.setText(PreferencesUtil.recuperarPreference(this, "nick"));
					edt_senha.setText(PreferencesUtil.recuperarPreference(this, "senha"));
					Cadastro_Novo();
				}else{
					CarregaNick();
				}
			} else {
				try {
					Fcm = Diversas.FCM_ID(activity);
				} catch (Exception ignored) {

				}
				CarregaNick();
			}
		}else{
			try {
				Fcm = Diversas.FCM_ID(activity);
			} catch (Exception ignored) {

			}
			CarregaNick();
		}
	}

	/**
	 * Returns true only when Play services reports SUCCESS. A recoverable status shows the system
	 * fix-it dialog; any other status shows a toast and finishes this screen. Both failure paths
	 * return false so the caller stops.
	 */
	private boolean checkPlayServices() {
		resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(loginActivity.this);

		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, loginActivity.this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Toast.makeText(loginActivity.this, "Dispositivo nao suportado.", Toast.LENGTH_LONG).show();
				Log.i("Inicio Play service", "Dispositivo nao suportado.");
				finish();
			}
			return false;
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_contato, menu);
		return true;
	}

	/**
	 * Both items only show an informational dialog; the call still falls through to the superclass
	 * so default handling of other items is kept.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_ajuda) {
			new AlertaDialog().DialogAlerta(loginActivity.this,getString(R.string.ajuda),getString(R.string.ajuda_cadastro),getString(R.string.ok));
		}else
			if (id == R.id.action_contato) {
				new AlertaDialog().DialogAlerta(loginActivity.this,getString(R.string.contato),getString(R.string.entreEmContato),getString(R.string.ok));
			}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Pre-fills the last saved nick and moves focus to the password; with no saved nick, the
	 * fields stay as they are.
	 */
	private void CarregaNick(){
		if(PreferencesUtil.recuperarPreference(this, "nick") != null){
			edt_nick.setText(PreferencesUtil.recuperarPreference(this,"nick"));
			edt_senha.requestFocus();
		}
	}

	/**
	 * Checks the nick first, then the password; only the first empty field gets the error and
	 * focus, and the request is sent only when both are non-empty.
	 */
	private void Entrar(){
		if (edt_nick.getText().toString().isEmpty()) {
			edt_nick.setError(getString(R.string.erroPreenchaCampo));
			edt_nick.requestFocus();
		}else if(edt_senha.getText().toString().isEmpty()){
			edt_senha.setError(getString(R.string.erroPreenchaCampo));
			edt_senha.requestFocus();
		}else{
			BuscarDados();
		}
	}

	/**
	 * Sends the login and handles every reply in the Volley listener. The reply is first read as
	 * an object with a "resposta" error code. Anything that is not such an object falls through to
	 * the array branch, which treats the last array element as the user profile.
	 */
	private void BuscarDados(){
		Nick = edt_nick.getText().toString();
		// The password is lowercased before sending, so "Abc1" and "abc1" send the same value.
		Senha = edt_senha.getText().toString().toLowerCase();
		try {
			Fcm = Diversas.FCM_ID(activity);
		} catch (Exception ignored) {

		}
		// The progress dialog is shown before queuing and is dismissed through FimDialog in the
		// reply handlers.
		InicioDialog();
		final String url = Urls.url_login;
		postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Stays null when the reply is not a JSON object with a "resposta" string, e.g. a
				// profile array, which the JSONObject constructor rejects.
				String Resposta = null;
				try {
					JSONObject jArray = new JSONObject(response);
					Resposta = jArray.getString("resposta");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("retorno", "retorno_login " + (Resposta));
				// Error codes are checked in order, "nick", then "senha", then "erro", each
				// compared after trimming and each showing its own message.
				if (Resposta != null && "nick".trim().equals(Resposta.trim())) {
					SnackBar.SnackAction(loginActivity.this, View, getString(R.string.erroNick_Senha), getString(R.string.nick), Nada());
					FimDialog();
				} else {
					if (Resposta != null && Resposta.trim().equals("senha")) {
						SnackBar.SnackAction(loginActivity.this, View, getString(R.string.erroSenha), getString(R.string.senha), Nada());
						FimDialog();
					} else {
						if (Resposta != null && Resposta.trim().equals("erro")) {
							alertaErro();
							FimDialog();
						} else {
							try {
								// Parsed as an array here; if the reply is neither an object nor
								// an array, the JSONException handler below shows the server-error
								// toast.
								jArray = new JSONArray(response);
								if (jArray.length() == 0) {
									alertaErro();
								} else {

									// Each element overwrites the same fields, so with two
									// elements the profile of the second is the one used.
									for (int i = 0; i < jArray.length(); i++) {
										JSONObject jObject = jArray.getJSONObject(i);
										// Strips every non-digit from the id, e.g. " 12a3 "
										// becomes "123".
										Id = jObject.getString(String.valueOf("id")).trim().replaceAll("\\D*", "");
										Nick = jObject.getString("nick");
										Data_nas = jObject.getString("data_nas");
										// Writes the shared static Email that the nick and
										// password recovery flows read.
										Email = jObject.getString("email");
										Sexo = jObject.getString("sexo");
										Interesse = jObject.getString("interesse");
										Link = jObject.getString("link_foto");
										Status = jObject.getString("men_status");
										Reservado = jObject.getString("reservado");
										Fone = jObject.getString("fone");
										Chamada_Voz = jObject.getString("chamada_voz");
										Chamada_Video = jObject.getString("chamada_video");
										Online = jObject.getString("online");
									}

									// org.json's getString returns JSON null as the text "null",
									// so both forms count as offline; only the exact text "on"
									// stores "on".
									if (Online != null && !Online.equals("null")) {
										if (Online.equals("on")) {
											PreferencesUtil.gravarPreference(activity, "teste_online", "on");
										} else {
											PreferencesUtil.gravarPreference(activity, "teste_online", "off");
										}
									} else {
										PreferencesUtil.gravarPreference(activity, "teste_online", "off");
									}

									// When on, the three reserved-mode keys are stored with their
									// own names as values; otherwise only the main switch is set
									// to "off".
									if (Reservado.trim().equals("on")) {
										PreferencesUtil.gravarPreference(loginActivity.this, Configuracoes_Activity.ativa_reservado, Configuracoes_Activity.ativa_reservado);
										PreferencesUtil.gravarPreference(loginActivity.this, Configuracoes_Activity.not_mensagem_reservado, Configuracoes_Activity.not_mensagem_reservado);
										PreferencesUtil.gravarPreference(loginActivity.this, Configuracoes_Activity.not_chat_reservado, Configuracoes_Activity.not_chat_reservado);
									} else {
										PreferencesUtil.gravarPreference(loginActivity.this, Configuracoes_Activity.ativa_reservado, "off");
									}

									// Call flags: "1" turns the option on, "0" turns it off, any
									// other text writes nothing, and a missing value calls
									// Diversas.Ativa_Chamadas instead.
									if (Chamada_Voz != null && !Chamada_Voz.equals("null")) {
										if (Chamada_Voz.trim().equals("1")) {
											PreferencesUtil.gravarPreference(loginActivity.this, Configuracoes_Activity.ativa_chamada_voz, Configuracoes_Activity.ativa_chamada_voz);
										} else {
											if (Chamada_Voz.trim().equals("0")) {
												PreferencesUtil.gravarPreference(loginActivity.this, Configuracoes_Activity.ativa_chamada_voz, "off");
											}
										}
									} else {
										Diversas.Ativa_Chamadas(activity);
									}

									if (Chamada_Video != null && !Chamada_Video.equals("null")) {
										if (Chamada_Video.trim().equals("1")) {
											PreferencesUtil.gravarPreference(loginActivity.this, Configuracoes_Activity.ativa_chamada_video, Configuracoes_Activity.ativa_chamada_video);
										} else {
											if (Chamada_Video.trim().equals("0")) {
												PreferencesUtil.gravarPreference(loginActivity.this, Configuracoes_Activity.ativa_chamada_video, "off");
											}
										}
									} else {
										Diversas.Ativa_Chamadas(activity);
									}

									// Keeps one local profile: when any row exists, it loads row 1
									// and edits it, otherwise it inserts one; failures are only
									// logged, so login continues.
									try {
										datasource = new DBAdapter(loginActivity.this);
										datasource.open();

										if (datasource.getCadastros().getCount() > 0) {
											datasource.getCadastro(1);
											datasource.EditarCadastro(Nick, Email, Link, Data_nas, Sexo, Interesse, Id, Status, Fone);
										} else {
											try {
												datasource.createCadastro(Nick, Email, Link, Data_nas, Sexo, Interesse, Id, Status, Fone);
											} catch (Exception c) {
												Log.i("Inserir", c.getMessage());
											}
										}

									} catch (Exception i) {
										Log.i("fim()", i.getMessage());
									}


									// Stores the current day as two-digit day and month and
									// four-digit year, separated by slashes.
									final Date currentDate = new Date(System.currentTimeMillis());
									String info = new SimpleDateFormat("dd/MM/yyyy").format(currentDate).trim();
									PreferencesUtil.gravarPreference(loginActivity.this, "data_sexo", info);
									PreferencesUtil.gravarPreference(loginActivity.this, "nick", Nick.trim());
									PreferencesUtil.gravarPreference(loginActivity.this, "fcm", Fcm);
									PreferencesUtil.gravarPreference(loginActivity.this, Configuracoes_Activity.carrega_todas, Configuracoes_Activity.carrega_todas);
									Diversas.SairBatePapo(loginActivity.this, "nao");
									// The home screen is started before the "logado" flag is
									// written; that flag is what makes recuperarPreferences skip
									// this screen on the next start.
									Intent lista = new Intent(loginActivity.this, Home_Activity.class);
									lista.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(lista);
									PreferencesUtil.gravarPreference(loginActivity.this, "teste", "logado");
									// apaga a senha que um cadastro deixou gravada
									PreferencesUtil.gravarPreference(loginActivity.this, "senha", null);
									PreferencesUtil.gravarPreference(loginActivity.this, "id_cadastro", Id.trim());
									// finish does not destroy the activity immediately, so
									// FimDialog afterwards can still dismiss the dialog.
									finish();
									FimDialog();
								}
							} catch (JSONException e) {
								Log.e("log_erro_retor_salas", "Error parsing data " + e.toString());
								Toast.makeText(activity, activity.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
								FimDialog();
							}
						}
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Network and HTTP failures end here: the dialog is closed and a generic
				// server-error toast is shown.
				if(instance!=null){
					FimDialog();
					Toast.makeText(activity, activity.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
				}
			}
		}) {

			// Volley builds the POST form body from this map when the request runs, reading the
			// fields at that moment. Hashtable refuses null values, so Fcm, Senha and Nick must
			// all be set.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				Map<String, String> params = new Hashtable<String, String>();
				params.put("fcm", Fcm);
				params.put("senha", Senha.trim());
				params.put("nick", Nick.trim());

				return params;
			}
		};

		// Queued on the application-wide Volley queue under a tag; the request runs off the UI
		// thread and its listeners are delivered back on it.
		if(instance!=null){
			CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_online");
		}
	}

	/**
	 * Login replay used right after sign-up. It uses the same request and reply handling as
	 * BuscarDados but against the sign-up login address, and it neither stores the reserved-mode
	 * keys nor calls SairBatePapo.
	 */
	private void Cadastro_Novo(){
		Nick = edt_nick.getText().toString();
		Senha = edt_senha.getText().toString().toLowerCase();
		try {
			Fcm = Diversas.FCM_ID(activity);
		} catch (Exception ignored) {

		}
		// Called from onCreate before any click, so the login button serves as the snackbar
		// anchor.
		if (View == null) View = bt_entrar;
		InicioDialog();
		final String url = Urls.url_login_cadastro;
		postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				String Resposta = null;
				try {
					JSONObject jArray = new JSONObject(response);
					Resposta = jArray.getString("resposta");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("retorno", "retorno_login " + (Resposta));
				if (Resposta != null && "nick".trim().equals(Resposta.trim())) {
					SnackBar.SnackAction(loginActivity.this,View,getString(R.string.erroNick_Senha),getString(R.string.nick),Nada());
					FimDialog();
				} else if(Resposta != null && Resposta.trim().equals("senha")) {
					SnackBar.SnackAction(loginActivity.this,View,getString(R.string.erroSenha),getString(R.string.senha),Nada());
					FimDialog();
				}else if(Resposta != null && Resposta.trim().equals("erro")) {
					alertaErro();
					FimDialog();
				}else {
					try {
						// Same array fallback as in BuscarDados: the last element is taken as the
						// profile.
						jArray = new JSONArray(response);
						if (jArray.length() == 0) {
							alertaErro();
						} else {
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject jObject = jArray.getJSONObject(i);
								Id = jObject.getString(String.valueOf("id")).trim().replaceAll("\\D*", "");
								Nick = jObject.getString("nick");
								Data_nas = jObject.getString("data_nas");
								Email = jObject.getString("email");
								Sexo = jObject.getString("sexo");
								Interesse = jObject.getString("interesse");
								Link = jObject.getString("link_foto");
								Status = jObject.getString("men_status");
								Reservado = jObject.getString("reservado");
								Fone = jObject.getString("fone");
								Chamada_Voz = jObject.getString("chamada_voz");
								Chamada_Video = jObject.getString("chamada_video");
								Online = jObject.getString("online");
							}

							if (Online != null && !Online.equals("null")) {
								if (Online.equals("on")) {
									PreferencesUtil.gravarPreference(activity,"teste_online","on");
								} else {
									PreferencesUtil.gravarPreference(activity,"teste_online","off");
								}
							} else {
								PreferencesUtil.gravarPreference(activity,"teste_online","off");
							}

							if (Chamada_Voz != null && !Chamada_Voz.equals("null")) {
								if (Chamada_Voz.trim().equals("1")) {
									PreferencesUtil.gravarPreference(loginActivity.this,Configuracoes_Activity.ativa_chamada_voz,Configuracoes_Activity.ativa_chamada_voz);
								} else {
									if (Chamada_Voz.trim().equals("0")) {
										PreferencesUtil.gravarPreference(loginActivity.this,Configuracoes_Activity.ativa_chamada_voz,"off");
									}
								}
							} else {
								Diversas.Ativa_Chamadas(activity);
							}

							if (Chamada_Video != null && !Chamada_Video.equals("null")) {
								if (Chamada_Video.trim().equals("1")) {
									PreferencesUtil.gravarPreference(loginActivity.this,Configuracoes_Activity.ativa_chamada_video,Configuracoes_Activity.ativa_chamada_video);
								} else {
									if (Chamada_Video.trim().equals("0")) {
										PreferencesUtil.gravarPreference(loginActivity.this,Configuracoes_Activity.ativa_chamada_video,"off");
									}
								}
							} else {
								Diversas.Ativa_Chamadas(activity);
							}

							try {
								datasource = new DBAdapter(loginActivity.this);
								datasource.open();

								// Same single-row rule as in BuscarDados: edit row 1 when any row
								// exists, otherwise insert.
								if (datasource.getCadastros().getCount() > 0) {
									datasource.getCadastro(1);
									datasource.EditarCadastro(Nick,Email,Link,Data_nas,Sexo,Interesse,Id,Status,Fone);
								} else {
									try {
										datasource.createCadastro(Nick,Email,Link,Data_nas,Sexo,Interesse,Id,Status,Fone);
									} catch (Exception c) {
										Log.i("Inserir", c.getMessage());
									}
								}

							} catch (Exception i) {
								Log.i("fim()", i.getMessage());
							}

							final Date currentDate = new Date(System.currentTimeMillis());
							String info = new SimpleDateFormat("dd/MM/yyyy").format(currentDate).trim();
							PreferencesUtil.gravarPreference(loginActivity.this,"data_sexo",info);
							PreferencesUtil.gravarPreference(loginActivity.this,"nick",Nick.trim());
							PreferencesUtil.gravarPreference(loginActivity.this,"fcm",Fcm);
							PreferencesUtil.gravarPreference(loginActivity.this,Configuracoes_Activity.carrega_todas,Configuracoes_Activity.carrega_todas);
							Intent lista = new Intent(loginActivity.this,Home_Activity.class);
							lista.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(lista);
							// Written after the home screen is started, so the next launch routes
							// straight to it instead of replaying this login.
							PreferencesUtil.gravarPreference(loginActivity.this,"teste","logado");
							// a senha gravada no cadastro so serve a este primeiro login: nao fica no aparelho
							PreferencesUtil.gravarPreference(loginActivity.this,"senha",null);
							PreferencesUtil.gravarPreference(loginActivity.this,"id_cadastro",Id.trim());
							finish();
							FimDialog();
						}
					} catch (JSONException e) {
						Log.e("log_erro_retor_salas", "Error parsing data " + e.toString());
						Toast.makeText(activity,activity.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
						FimDialog();
					}
				}
			}}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if(instance!=null){
					FimDialog();
					Toast.makeText(activity,activity.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
				}
			}
		}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new Hashtable<String, String>();
				params.put("fcm", Fcm);
				params.put("senha", Senha.trim());
				params.put("nick", Nick.trim());
				return params;
			}
		};

		if(instance!=null){
			CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_online");
		}

	}

	/**
	 * Generic system-error snackbar with a no-op action, anchored to the last clicked view.
	 */
	private void alertaErro(){
		SnackBar.SnackAction(loginActivity.this,View,getString(R.string.erroSistema),getString(R.string.erro),Nada());
	}

	/**
	 * Empty action for snackbars whose button should only dismiss them.
	 */
	private Runnable Nada() {
		return new Runnable() {
			public void run() {

			}
		};
	}

	/**
	 * Failure callback for the recovery lookups, also reused when the password lookup returns
	 * "erro2".
	 */
	private Runnable Erro() {
		return new Runnable() {
			public void run() {
				alertaInternet();
			}
		};
	}

	/**
	 * Posts the connection snackbar to the UI thread, so it can be triggered from a worker thread.
	 */
	private void alertaInternet(){
		new Thread(new Runnable() {
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						SnackBar.SnackAction(loginActivity.this,View,getString(R.string.erroConexao),getString(R.string.verificar_conexao),VerificaStatus());
					}
				});
			}
		}).start();
	}

	/**
	 * Closes the database opened by a successful login reply, if there was one.
	 */
	@Override
	protected void onDestroy() {
		if (datasource != null) datasource.close();

		System.gc();
		Runtime.getRuntime().gc();
		super.onDestroy();
	}

	/**
	 * Creates a fresh cancelable progress dialog on each call, replacing the previous reference;
	 * exceptions while showing it are ignored.
	 */
	private void InicioDialog() {
		if(instance!=null){
			try{
				pDialog = new SpotsDialog(activity,R.style.Custom);
				pDialog.setCancelable(true);
				if(!pDialog.isShowing()){
					pDialog.show();
				}
			}catch (Exception ignored) {
			}
		}
	}

	/**
	 * Dismisses the current progress dialog when it is showing; a null pDialog or a dismissal
	 * error is swallowed by the catch.
	 */
	private void FimDialog() {
		if(instance!=null){
			try{
				if(pDialog.isShowing()){
					pDialog.dismiss();
				}
			}catch (Exception ignored) {
			}
		}
	}
}
