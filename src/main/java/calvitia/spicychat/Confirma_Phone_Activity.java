/*
 * Drives a phone-number confirmation screen: onCreate normalises the number passed in the Intent,
 * asks the server through VerificaNumero whether it is already registered, and starts Firebase SMS
 * verification only when the server answers "0". A typed or auto-retrieved code is checked by
 * verifyCode and signInWithCredential. On success the flow either posts the number to the server
 * and local database (AtualizaFone, when the "activity" extra is "home") or opens
 * Cadastro_Phone_Activity. A 30-second countdown (MyTimerTask) runs alongside and, on expiry,
 * switches the resend path to a Sinch flash-call verification through OK() and the permission
 * methods. The shared flags volta and ligacao decide whether Back may close the screen and which
 * resend path OK() takes.
 */
package calvitia.spicychat;

import Classes.diversas.bancos.DBAdapter;
import Classes.diversas.util.AlertaDialog;
import Classes.diversas.util.PreferencesUtil;
import Classes.diversas.util.Urls;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.sinch.verification.Config;
import com.sinch.verification.InitiationResult;
import com.sinch.verification.InvalidInputException;
import com.sinch.verification.ServiceErrorException;
import com.sinch.verification.SinchVerification;
import com.sinch.verification.Verification;
import com.sinch.verification.VerificationListener;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class Confirma_Phone_Activity extends AppCompatActivity {

    /**
     * Loading dialog shown while a server request is in flight; InicioDialog replaces it on each
     * call, so FimDialog only dismisses the latest one.
     */
    private AlertDialog pDialog;
    /**
     * Set in onCreate and checked before queuing requests and touching the dialog.
     */
    public static Confirma_Phone_Activity instance = null;
    private DBAdapter datasource;
    private StringRequest postRequest = null;
    private EditText edtCodigo;
    /**
     * Filled by onCodeSent; verifyCode does nothing until it is set, so a code typed before the
     * SMS is dispatched is ignored.
     */
    private String verificationId;
    private TextView txtVerificar,txtAguardando, txtSegundos;
    /**
     * Countdown timer driving MyTimerTask; recreated each time a countdown starts and cancelled on
     * success, expiry or the 20-second call window.
     */
    private Timer T;
    private Button bt_reenviar;

    /**
     * Seconds left on the visible countdown, reset to tempo_espera and decremented once per tick.
     */
    private int i= 0;
    private long timeInMilliseconds = 0L;
    /**
     * Added to the elapsed time in MyTimerTask; nothing in this class assigns it, so it stays 0
     * and updatedTime equals the raw elapsed time.
     */
    private long timeSwapBuff = 0L;
    private long updatedTime = 0L;
    /**
     * Countdown length in seconds; it also scales the progress bar to 0-100 and matches the
     * 30-second Firebase timeout in sendVerificationCode.
     */
    private int tempo_espera = 30;
    private ProgressBar progressBar;
    /**
     * Back-press gate: false while a request or countdown is running, true again on failure,
     * expiry or success.
     */
    private Boolean volta = true;

    /**
     * Wall-clock start of the current countdown, used by MyTimerTask to compute elapsed time.
     */
    private long startTime = 0L;

    private String phonenumber, nick, activity;

    private  FirebaseAuth mAuth;

    /**
     * Firebase callbacks for verifyPhoneNumber; they store the verification id, auto-verify a
     * retrieved SMS code, and reopen the Back gate on failure.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallBack =
            new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                @Override
                public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                    super.onCodeSent(s, forceResendingToken);
                    //Here you will receive the verification code sent to the phone number
                    verificationId = s;
                }

                @Override
                public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {

                    //This code will be triggered when the verification is completed
                    //Automatically check for OTP

                    String code = phoneAuthCredential.getSmsCode();

                    // getSmsCode can be null when verification completes without an SMS code, in
                    // which case nothing is filled or verified here.
                    if(code!=null)
                    {
                        //set the code to the entred code field
                        edtCodigo.setText(code);
                        //verifying the code
                        verifyCode(code);
                    }

                }

                @Override
                public void onVerificationFailed(FirebaseException e) {

                    volta = true;
                    //If something goes wrong this will be called
                    //For example if the number is wrong or the SMS quota for the project has exceeded
                }
            };

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirma_phone);

        // Replaces the main-thread StrictMode policy with one that permits every operation, on API
        // levels above 9.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }


        try {
            mAuth = FirebaseAuth.getInstance();
        }catch (Exception e){
        }

        progressBar = (ProgressBar) findViewById(R.id.progress_down);

        edtCodigo = (EditText) findViewById(R.id.editTextCode);
        txtVerificar = (TextView) findViewById(R.id.txtVerificar);
        txtAguardando = (TextView) findViewById(R.id.txtAguardarSmS);
        txtSegundos = (TextView) findViewById(R.id.txtSegundos);
        bt_reenviar = (Button) findViewById(R.id.btReenviar);

        instance = this;

        phonenumber = getIntent().getStringExtra("phonenumber");
        activity = getIntent().getStringExtra("activity");

        // Brazilian numbers missing the mobile ninth digit get it inserted, e.g. "+55 11
        // 8765-4321" gives digits "551187654321", code "55", area "11", local "87654321" (8
        // digits), and becomes "+5511987654321". Other numbers, and "55" numbers whose local part
        // already has 9 digits, keep their original text.
        if(phonenumber != null && !phonenumber.isEmpty()) {
            String numero = phonenumber.replaceAll("[^0-9]", "");
            Log.e("numero",numero);
            String code = numero.trim().substring(0, 2);
            Log.e("code",code);
            if(code.equals("55")){
                String ddd = numero.trim().substring(2, 4);
                String numero2 = numero.trim().substring(4, (numero.length()));
                Log.e("ddd",ddd);
                Log.e("numero2",numero2);
                if(numero2.length() < 9) {
                    phonenumber = "+" + 55 + ddd + "9" + numero2;
                    Log.e("phonenumber",phonenumber);
                }

            }

            Log.e("phonenumber2",phonenumber);

        }
        // Verification starts only after the server check; the SMS is sent from the response
        // handler when the number is unregistered.
        VerificaNumero(phonenumber);
        // Concatenating the Spanned into a String keeps only its text.
        txtVerificar.setText(getString(R.string.verificar)+" "+fromHtml("<html><b><i>"+this.phonenumber+"</i></b></html>"), TextView.BufferType.SPANNABLE);
        txtAguardando.setText(getString(R.string.aguardando_codigo)+" "+fromHtml("<html><b><i>"+this.phonenumber+"</i></b></html>"), TextView.BufferType.SPANNABLE);

        findViewById(R.id.buttonSignIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //collect the entered confirmation code
                String code = edtCodigo.getText().toString().trim();

                // Rejects empty input, then any code shorter than 6 characters, before calling
                // Firebase.
                if(code.isEmpty()){
                    edtCodigo.setError(getString(R.string.erroPreenchaCampo));
                    edtCodigo.requestFocus();
                    return;
                }

                if(code.length()<6){
                    edtCodigo.setError(getString(R.string.codigo_invalido));
                    edtCodigo.requestFocus();
                    return;
                }

                //calling verify method
                verifyCode(code);
            }
        });

        //On click reenviar
        bt_reenviar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view){

                try{
                    // Runs the resend logic directly on the UI thread; which path it takes depends
                    // on ligacao.
                    OK().run();
                }catch (Exception px){};

            }
        });


    }

    /**
     * Picks the Html.fromHtml overload by API level, using FROM_HTML_MODE_LEGACY on API 24 and
     * above and the older single-argument form otherwise.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html){
        Spanned result;
        if (Build.VERSION.SDK_INT >= 24)
        {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        else
        {
            result = Html.fromHtml(html);
        }
        return result;
    }

    /**
     * Returns a callback that just closes this screen.
     */
    private Runnable Editar(){
        Runnable a = new Runnable() {
            @Override
            public void run() {
                finish();
            }
        };
        return a;
    }

    /**
     * Builds the resend action. With ligacao true it starts a new 30-second countdown, requests
     * permissions to begin a flash call, and after 20 seconds stops the countdown, clears ligacao
     * and shows the resend button again. With ligacao false it re-sends the SMS. The cycle runs
     * SMS, countdown expiry, call, 20-second window, button, SMS.
     */
    private Runnable OK(){
        Runnable a = new Runnable() {
            @Override
            public void run() {



                // Hidden for the duration of either path; only the 20-second call timer shows it
                // again.
                bt_reenviar.setVisibility(View.GONE);

                if(ligacao) {

                    startTime = System.currentTimeMillis();
                    T = new Timer();
                    MyTimerTask myTask = new MyTimerTask();
                    T.schedule(myTask, 1000, 1000);

                    i = tempo_espera;
                    progressBar.setProgress(0);
                    txtSegundos.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    volta = false;


                    // Created on the thread running OK(), which is the UI thread for both callers,
                    // so the posted block can update views.
                    final Handler handler2 = new Handler();
                    final Timer timer2 = new Timer();

                    TimerTask task2 = new TimerTask() {
                        @Override
                        public void run() {
                            handler2.post(new Runnable() {
                                @Override
                                public void run() {


                                    try {
                                        if (T != null) {
                                            T.cancel();
                                        }
                                        progressBar.setProgress(0);
                                        txtSegundos.setVisibility(View.INVISIBLE);
                                        progressBar.setVisibility(View.INVISIBLE);
                                        volta = true;
                                    } catch (Exception px) {
                                    }

                                    ligacao = false;
                                    bt_reenviar.setVisibility(View.VISIBLE);


                                }
                            });
                            // Ends the one-shot timer's thread after its single task.
                            timer2.cancel();
                        }
                    };

                    // Fires after 20000 ms (20 s), before the 30-second countdown would expire, so
                    // MyTimerTask does not restart the call path.
                    timer2.schedule(task2, 20000);


                    // Starts the flash call at once if all permissions are granted, otherwise
                    // after the user grants them.
                    requestPermissions();

                }else{

                    ReinviarCodigoFake();

                }


            }
        };
        return a;
    }

    /**
     * Re-sends the Firebase SMS to the normalised number and restarts the countdown.
     */
    private void ReinviarCodigoFake() {

        sendVerificationCode(phonenumber);

    }
    /**
     * Run when the flash call verifies the number. It writes a fixed code into the field, stops
     * the countdown, and then follows the same home/registration branch as a successful Firebase
     * sign-in.
     */
    private void FimCodigoFake() {
        edtCodigo.setText("8427");
        Toast.makeText(this,"Número Confirmado",Toast.LENGTH_SHORT).show();

        try {
            if (T != null) {
                T.cancel();
            }
            progressBar.setProgress(0);
            txtSegundos.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            volta = true;
        } catch (Exception px) {
        }

        // Throws if the "activity" extra was absent, since activity is then null.
        if (activity.equals("home")) {
            AtualizaFone(phonenumber, PreferencesUtil.recuperarPreference(Confirma_Phone_Activity.this, "id_cadastro"));

        }else {
            // Acesse a página do usuario
            Intent it_confirma = new Intent(this,  Cadastro_Phone_Activity.class);
            it_confirma.putExtra("phonenumber", phonenumber);
            // Clears activities above the target so Back does not return to this screen.
            it_confirma.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it_confirma);


            finish();

        }
    }

    /**
     * Combines the stored verification id with the entered code into a credential; with no id yet
     * the call is silently dropped.
     */
    private void verifyCode(String code) {

        if(verificationId != null && code != null) {
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
            //sign in the user
            signInWithCredential(credential);
        }

    }

    /**
     * Signs in with Firebase. On success it stops the countdown and either updates the stored
     * number ("home") or continues registration; on failure it only shows an invalid-code toast
     * and leaves the countdown running.
     */
    private void signInWithCredential(PhoneAuthCredential credential) {

        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {

                        if(task.isSuccessful()){

                            try {
                                if (T != null) {
                                    T.cancel();
                                }
                                progressBar.setProgress(0);
                                txtSegundos.setVisibility(View.INVISIBLE);
                                progressBar.setVisibility(View.INVISIBLE);
                                volta = true;
                            } catch (Exception px) {
                            }

                            if (activity.equals("home")) {
                                AtualizaFone(phonenumber, PreferencesUtil.recuperarPreference(Confirma_Phone_Activity.this, "id_cadastro"));

                            }else {
                                // Acesse a página do usuario
                                Intent it_confirma = new Intent(Confirma_Phone_Activity.this,  Cadastro_Phone_Activity.class);
                                it_confirma.putExtra("phonenumber", phonenumber);
                                it_confirma.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(it_confirma);


                                finish();

                            }
                        }

                        else{
                            Toast.makeText(Confirma_Phone_Activity.this, getString(R.string.codigo_invalido), Toast.LENGTH_LONG).show();

                        }

                    }
                });

    }

    /**
     * Requests an SMS with a 30-second auto-retrieval timeout on the main thread, then starts a
     * matching countdown whose first tick fires after 1 s and repeats every second.
     */
    private void sendVerificationCode(String number){

        PhoneAuthProvider.getInstance().verifyPhoneNumber(number,30, TimeUnit.SECONDS, TaskExecutors.MAIN_THREAD,mCallBack);

        startTime = System.currentTimeMillis();
        T = new Timer();
        MyTimerTask myTask = new MyTimerTask();
        T.schedule(myTask, 1000, 1000);

        i = tempo_espera;
        progressBar.setProgress(0);
        txtSegundos.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        volta = false;

    }
    /**
     * Closes the screen only when volta allows it; otherwise asks the user to wait.
     */
    public void onBackPressed() {
        if(volta) {
            finish();
        }else{
            Toast.makeText(this, this.getString(R.string.aguarde_tempo), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts the number as "fone" and reads "resposta" from the JSON reply. "0" means unregistered
     * and starts the SMS. Any other non-empty value except "erro" is treated as the nickname of an
     * existing account and shown in a blocking alert. Unparseable replies, "erro" and network
     * errors reopen Back and show a server-error toast.
     */
    private void VerificaNumero(final String fone){

        // Blocks Back while the request is pending; every error branch sets it true again.
        volta = false;
        InicioDialog();
        postRequest = new StringRequest(Request.Method.POST, Urls.url_verifica_numero,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        FimDialog();
                        String countername = null;
                        try{
                            JSONObject jsonObj = new JSONObject(response);
                            countername = jsonObj.getString("resposta");

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        // A JSON parse failure leaves countername null and falls through to the
                        // server-error branch.
                        if (countername != null && !countername.isEmpty() && countername.trim().equals("0")) {

                           sendVerificationCode(phonenumber);

                        }else if(countername != null && !countername.isEmpty() && !countername.trim().equals("erro")) {

                            nick = countername.trim();
                            try{
                                 AlertaDialog alerta = new AlertaDialog();
                                 // The alert runs Retorno_Login when dismissed, so the user is
                                 // sent to login or back to home.
                                 alerta.Alerta_Bloqueado(Confirma_Phone_Activity.this, nick, getString(R.string.numero_cadastrado), Retorno_Login());
                            }catch (Exception px){};

                        }else {
                            volta = true;
                            Toast.makeText(Confirma_Phone_Activity.this, getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                        }

                    }


                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {

                volta = true;
                if (Confirma_Phone_Activity.instance!=null) {
                   FimDialog();
                   Toast.makeText(Confirma_Phone_Activity.this, getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                }
            }
        }
        ) {

            // Volley calls this to build the form body of the POST.
            @Override
            protected Map<String,String> getParams(){
                //Adding parameters to request
                Map<String, String>  params = new Hashtable<String, String>();
                Log.e("Fone"," : "+fone);
                params.put("fone", fone);

                return params;
            }
        };

        if (Confirma_Phone_Activity.instance!=null) {
            // Queued under the "Volley_online" tag through the application-wide request queue.
            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_online");
        }

    }

    /**
     * Posts the new number with the account id. An "ok" reply rewrites the phone in the local
     * database, when it holds any cadastros rows, and opens Home_Activity. Any other reply or a
     * network error shows a server-error toast and reopens Back.
     */
    private void AtualizaFone(final String fone, final String id_cadastro){

        InicioDialog();
        postRequest = new StringRequest(Request.Method.POST, Urls.url_atualiza_numero,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        FimDialog();
                        String countername = null;
                        try{
                            JSONObject jsonObj = new JSONObject(response);
                            countername = jsonObj.getString("resposta");

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        if (countername != null && !countername.isEmpty() && countername.trim().equals("ok")) {

                            try {
                                datasource = new DBAdapter(Confirma_Phone_Activity.this);
                                datasource.open();


                                //Atualiza o telefone do cadastro local
                                Cursor cadastros = datasource.getCadastros();
                                // The inner finally closes the cursor even if EditarFone throws;
                                // the outer finally closes the adapter.
                                try {
                                    if(cadastros.getCount() > 0) {
                                        datasource.EditarFone(phonenumber);
                                    }
                                } finally {
                                    cadastros.close();
                                }
                            } catch (Exception e) {
                                Log.i("fim()", e.getMessage());
                            } finally {
                                if (datasource != null) {
                                    datasource.close();
                                }
                            }
                            // Acesse a página do usuario
                            Intent it_maim = new Intent(Confirma_Phone_Activity.this,  Home_Activity.class);
                            it_maim.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(it_maim);
                            finish();

                        }else {
                            volta = true;
                            Toast.makeText(Confirma_Phone_Activity.this, getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                        }

                    }


                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {

                volta = true;
                if (Confirma_Phone_Activity.instance!=null) {
                    FimDialog();
                    Toast.makeText(Confirma_Phone_Activity.this, getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                }
            }
        }
        ) {

            @Override
            protected Map<String,String> getParams(){
                //Adding parameters to request
                Map<String, String>  params = new Hashtable<String, String>();
                Log.e("Fone"," : "+fone);
                params.put("fone", fone);
                params.put("id_cadastro", id_cadastro);

                return params;
            }
        };

        if (Confirma_Phone_Activity.instance!=null) {
            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_online");
        }

    }

    /**
     * Callback for the "already registered" alert: from home it just closes, otherwise it stores
     * the nickname under "nick" for the login screen and opens loginActivity on a cleared stack.
     */
    private Runnable Retorno_Login(){
        Runnable a = new Runnable() {
            @Override
            public void run() {
                if (activity.equals("home")) {

                    finish();
                } else {
                    PreferencesUtil.gravarPreference(Confirma_Phone_Activity.this, "nick", nick);
                    Intent it_confirma = new Intent(Confirma_Phone_Activity.this, loginActivity.class);
                    it_confirma.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it_confirma);

                    finish();
                }
            }
        };
        return a;
    }

    /**
     * Creates a fresh cancelable SpotsDialog and shows it; any failure to show is ignored.
     */
    private void InicioDialog(){
        if (Confirma_Phone_Activity.instance != null){
            try {
                pDialog= new SpotsDialog(this, R.style.Custom);
                pDialog.setCancelable(true);
                if (!pDialog.isShowing()){
                    pDialog.show();
                }
            }catch (Exception e) {
            }
        }
    }

    /**
     * Dismisses the current dialog if showing; a null pDialog throws inside the try and is
     * ignored.
     */
    private void FimDialog(){
        if (Confirma_Phone_Activity.instance != null){
            try{
                if (pDialog.isShowing()){
                    pDialog.dismiss();
                }
            }catch (Exception e) {
            }
        }
    }

    /**
     * Runs once per second on the Timer thread, computes the elapsed time, then updates views on
     * the UI thread.
     */
    private class MyTimerTask extends TimerTask {

        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        public void run() {

            timeInMilliseconds = System.currentTimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            final String hms;
            final int cem = 100;

            i = i - 1;
            // Shows remaining seconds as "0:SS"; the first tick after starting at 30 prints
            // "0:29".
            hms = String.format("%01d:%02d", 0, i);

            // Seconds within the current minute of the elapsed time, used only in the log line
            // below.
            long updatedTime2 = TimeUnit.MILLISECONDS.toSeconds(
                    updatedTime)- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(updatedTime));

            System.out.println( updatedTime2+ " hms " + hms);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {

                        if(txtSegundos != null){
                            txtSegundos.setText(hms);
                        }

                        // Progress is elapsed seconds times 100 divided by 30, e.g. 15 s gives 50
                        // and 30 s gives 100.
                        progressBar.setProgress((int) (TimeUnit.MILLISECONDS.toSeconds(updatedTime))*cem/tempo_espera);
                        txtSegundos.setVisibility(View.VISIBLE);

                        // On expiry it stops the countdown, reopens Back, switches ligacao on and
                        // runs OK(), so the next attempt is a flash call.
                        if (TimeUnit.MILLISECONDS.toSeconds(updatedTime) >= tempo_espera) {

                            try {
                                if (T != null) {
                                    T.cancel();
                                }
                                progressBar.setProgress(0);
                                txtSegundos.setVisibility(View.INVISIBLE);
                                progressBar.setVisibility(View.INVISIBLE);
                                volta = true;
                            } catch (Exception px) {
                            }

                            ligacao = true;
                            OK().run();

                        }
                    } catch (Exception e) {

                    }

                }
            });

        }
    }

    /**
     * Permissions checked before a flash call is created; all must be granted for
     * createVerification to run.
     */
    private static final String[] FLASHCALL_PERMISSIONS = { Manifest.permission.INTERNET,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
            Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_NETWORK_STATE

    };

    private static final String APPLICATION_KEY = "YOUR_SINCH_APPLICATION_KEY";

    private Verification mVerification;

    /**
     * mShouldFallback lets a fallback happen once; ligacao selects the call path in OK() and is
     * set by countdown expiry and cleared by the 20-second call timer.
     */
    private boolean mIsVerified, mShouldFallback = true, ligacao=false;

    /**
     * Creates the verification at once when nothing is missing; otherwise it may show a rationale
     * toast and requests the missing permissions with request code 0.
     */
    private void requestPermissions() {
        List<String> missingPermissions = getMissingPermissions(FLASHCALL_PERMISSIONS);
        if (missingPermissions.isEmpty()) {
            createVerification();
        } else {
            if (needPermissionsRationale(missingPermissions)) {
                Toast.makeText(this, "This application needs permissions to read your " +
                        "calls" + " to automatically verify your phone, you may disable "
                        + "the permissions once you have been verified.",
                        Toast.LENGTH_LONG).show();
            }
            ActivityCompat.requestPermissions(this,
                    missingPermissions.toArray(new String[missingPermissions.size()]), 0);
        }
    }
    /**
     * Creates the verification only if, after the dialog, every permission in the list is granted;
     * a partial denial starts nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0 && getMissingPermissions(FLASHCALL_PERMISSIONS).isEmpty()) {
            createVerification();
        }
    }

    /**
     * True if the system recommends a rationale for at least one missing permission.
     */
    private boolean needPermissionsRationale(List<String> permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns permissions not yet granted, in list order; an empty list means all are granted.
     */
    private List<String> getMissingPermissions(String[] permissions) {
        List<String> missingPermissions = new ArrayList<>(permissions.length);
        for (String permission : permissions) {
            int permissionState = ContextCompat.checkSelfPermission(getApplicationContext(),
                    permission);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        return missingPermissions;
    }

    /**
     * Builds a Sinch config from the application key and app context and starts a flash-call
     * verification of the normalised number, passing the current fallback flag.
     */
    private void createVerification() {
        Config config = SinchVerification.config()
                .applicationKey(APPLICATION_KEY)
                .context(getApplicationContext())
                .build();
        VerificationListener listener = new MyVerificationListener();
        mVerification = SinchVerification.createFlashCallVerification(config, phonenumber,
                listener, mShouldFallback);
        mVerification.initiate();
    }

    /**
     * Reacts to Sinch verification events; successful verification ends in FimCodigoFake on this
     * activity.
     */
    class MyVerificationListener implements VerificationListener {
        @Override
        public void onInitiated(InitiationResult initiationResult) {

        }

        /**
         * Only a ServiceErrorException triggers a fallback; invalid numbers and other errors are
         * just logged. Every failure reopens Back.
         */
        @Override
        public void onInitiationFailed(Exception exception) {
            Log.e("CALL","Verification initialization failed: "+exception.getMessage());
            boolean isFallbackTriggered = false;
            if (exception instanceof InvalidInputException) {
                // Incorrect number provided
                Log.e("CALL","Verification initialization failed: Incorrect number provided");
            } else if (exception instanceof ServiceErrorException) {
                // Sinch service error
                Log.e("CALL","Verification initialization failed: Sinch service error");
                isFallbackTriggered = true;
            } else {
                // Other system error
                Log.e("CALL","Verification initialization failed: Other system error, check your network state");
            }
            volta = true;
            // See if we should fallback
            if (isFallbackTriggered) {
                fallbackIfNecessary();
            }
        }

        @Override
        public void onVerificationFallback() {fallbackIfNecessary();}

        /**
         * Clears the flag before retrying so the retry, created with mShouldFallback false, cannot
         * fall back again.
         */
        private void fallbackIfNecessary() {
            if (mShouldFallback) {
                mShouldFallback = false;
                requestPermissions();
            }
        }

        /**
         * Hides the countdown views, then completes the flow through FimCodigoFake.
         */
        @Override
        public void onVerified() {
            mIsVerified = true;
            Log.e("CALL","Verified!");
            txtSegundos.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);

            FimCodigoFake();
        }

        @Override
        public void onVerificationFailed(Exception exception) {
            Log.e("CALL","Verification failed: "+exception.getMessage());
            volta = true;
            if (mIsVerified) {
                return;
            }
        }
    }

}
