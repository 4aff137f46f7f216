/*
 * Shows a screen for placing a voice call to another user, whose nick, photo link, id and push
 * token arrive as intent extras. On creation it stores the target id in preferences and reads it
 * back together with the caller's own id. It posts both ids and the token to a server endpoint
 * through Volley, and the reply decides whether the call button appears or a blocked notice is
 * shown. Tapping the button asks the Sinch service of the base activity to call the stored id,
 * then opens the in-call screen with the new call id. Banner and interstitial ads are built on
 * creation and follow the lifecycle, and the static instance handle lets late server callbacks
 * tell whether this screen still exists.
 */
package calvitia.spicychat;

import Classes.diversas.util.MyBounceInterpolator;
import Classes.diversas.util.PreferencesUtil;
import Classes.diversas.util.Urls;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sinch.android.rtc.MissingPermissionException;
import com.sinch.android.rtc.calling.Call;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceCallVozActivity extends BaseActivity{
    private ImageButton mButton;
    private ImageView img_destino;
    private TextView txt_nick;
    private String Nick;
    private String Link;
    private String Fcm;
    private TextView txt_bloqueado;
    private ImageView img_bloqueado;
    private static InterstitialAd interstitial;
    private LinearLayout linear_anuncio;
    private static AdRequest adRequest;
    private AdView adView_1;
    /**
     * Digits-only copy of the stored target id, sent to the server; being static, it is shared by
     * every instance of this screen.
     */
    private static String id_destino;
    private static String id_cadastro;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at that same activity,
     * so the Volley callbacks can tell a live screen from a destroyed one.
     */
    public static PlaceCallVozActivity instance ;
    static StringRequest postRequest;
    /**
     * Raw "id_destino" extra, passed unchanged to the call screen; it is null when the intent
     * lacks that extra.
     */
    private static String call_destino;
    private ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_placecall);
        // permitAll turns off the StrictMode thread checks for this thread, so disk or network
        // work on the main thread is not flagged.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        instance = this;
        // The spinner stays up until verificaBloqueio gets a reply or an error, and both paths
        // hide it.
        showProgress();
        linear_anuncio=findViewById(R.id.linerAnuncio);
        img_destino=findViewById(R.id.imgFoto);
        txt_nick=findViewById(R.id.txtNick_Destino);
        txt_bloqueado=findViewById(R.id.textBloqueado);
        img_bloqueado=findViewById(R.id.imgBloqueado);
        call_destino = getIntent().getStringExtra("id_destino");
        Link = getIntent().getStringExtra("link");
        Nick = getIntent().getStringExtra("nick");
        Fcm = getIntent().getStringExtra("fcm");
        txt_nick.setText(Nick);

        imageLoader = ((CustomApplication) getApplication()).getImageLoader();
        // All four listener callbacks are empty, so a failed or cancelled photo load changes
        // nothing beyond what the loader does to the view.
        imageLoader.displayImage(Link, img_destino, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });


        mButton = findViewById(R.id.callButton);
        mButton.setOnClickListener(buttonClickListener);

        // This bounce keeps running on the button until callButtonClicked clears, cancels and
        // resets it.
        myAnim = AnimationUtils.loadAnimation(this, R.anim.animation_bt_call);

        // Use bounce interpolator with amplitude 0.2 and frequency 30
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 30);
        myAnim.setInterpolator(interpolator);
        mButton.startAnimation(myAnim);

        // Only a non-blank extra overwrites the stored target; otherwise the id saved on an
        // earlier visit is used. For example, the extra " 42 " is stored as "42".
        if(call_destino!=null && call_destino.trim().length()>0){
            PreferencesUtil.gravarPreference(PlaceCallVozActivity.this,"id_destino",call_destino.trim());
        }
        id_destino= PreferencesUtil.recuperarPreference(PlaceCallVozActivity.this,"id_destino");
        id_cadastro=PreferencesUtil.recuperarPreference(PlaceCallVozActivity.this,"id_cadastro");
        // Every non-digit is removed, so a stored "u-42x" is sent to the server as "42", while the
        // call itself later uses the stored value as it is.
        id_destino=id_destino.replaceAll("[^0-9]", "");
        // The call button becomes visible only through an "ok" reply to this request.
        verificaBloqueio();
        adsense();

    }
    private void hideProgress() {
        ProgressBar progress = (ProgressBar) findViewById(R.id.progressIndicator);
        progress.setVisibility(View.INVISIBLE);
    }

    private void showProgress() {
        ProgressBar progress = (ProgressBar) findViewById(R.id.progressIndicator);
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adView_1 is built by adsense during onCreate, so it already exists when onResume first
        // runs.
        adView_1.resume();
    }
    @Override
    protected void onStop() {
        super.onStop();
        adView_1.pause();
    }

    @Override
    public void onDestroy() {
        adView_1.destroy();
        // From here on, pending Volley callbacks see null and leave the views alone, unless a
        // newer screen already holds the handle.
        if (instance == this) {
            instance = null;
        }
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    private Animation myAnim; // Load in onCreate

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.callButton) {
                callButtonClicked();
            }
        }
    };

    /**
     * Stops the Sinch client and closes the screen; it runs only when callUser returns no Call.
     */
    private void stopButtonClicked() {
        if (getSinchServiceInterface() != null) {
            getSinchServiceInterface().stopClient();
        }
        finish();
    }

    private void callButtonClicked() {
        mButton.clearAnimation();
        myAnim.cancel();
        myAnim.reset();

        // The stored preference is read instead of call_destino, so a call can still be placed
        // when the intent carried no id and an earlier one was saved.
        String userName= PreferencesUtil.recuperarPreference(PlaceCallVozActivity.this,"id_destino");

        if (userName.isEmpty()) {
            Toast.makeText(this, "Please enter a user to call", Toast.LENGTH_LONG).show();
            return;
        }

        try {
            Call call = getSinchServiceInterface().callUser(userName);
            // A null Call is treated as a server error: the toast is shown, then the client is
            // stopped and the screen is closed.
            if (call == null) {
                Toast.makeText(this, getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                stopButtonClicked();
                return;
            }

            String callId = call.getCallId();

            Intent callScreen = new Intent(this, CallScreenVozActivity.class);
            callScreen.putExtra("CALL_ID", callId);
            callScreen.putExtra("nick", Nick);
            callScreen.putExtra("link", Link);
            // The raw extra is forwarded, so it may be null even though a call was placed with the
            // stored id.
            callScreen.putExtra("id_destino", call_destino);
            startActivity(callScreen);
        } catch (MissingPermissionException e) {
            // Sinch names the missing permission, which is requested with code 0. The result
            // handler only shows a toast, so the user must tap the button again after granting it.
            ActivityCompat.requestPermissions(this, new String[]{e.getRequiredPermission()}, 0);
        }
    }

    @Override
    public void onServiceConnected() {


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, matching the single permission that was requested.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "You may now place a call", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "This application needs permission to use your microphone to function properly.", Toast.LENGTH_LONG).show();
        }
    }
    private void verificaBloqueio() {

        postRequest = new StringRequest(Request.Method.POST, Urls.url_chamada_voz,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // The spinner is hidden before the instance check, so this runs even after
                        // the screen is destroyed.
                        hideProgress();

                        if(instance!=null){
                            String resposta=null;
                            JSONObject obj = null;
                            try {
                                // If the reply is not JSON or has no "resposta" key, resposta
                                // stays null and the final else branch shows the server error
                                // toast.
                                obj = new JSONObject(response);
                                resposta = obj.getString("resposta");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            // The reply is trimmed before comparing, so " ok\n" counts as "ok".
                            if (resposta!=null && "ok".trim().equals(resposta.trim())) {
                                try{
                                    mButton.setVisibility(View.VISIBLE);
                                }catch (Exception e){}

                            } else if(resposta!=null && "bloqueado".trim().equals(resposta.trim())){
                                try{
                                    txt_bloqueado.setVisibility(View.VISIBLE);
                                    img_bloqueado.setVisibility(View.VISIBLE);
                                }catch (Exception e){}

                            }else{
                                try{
                                    Toast.makeText(PlaceCallVozActivity.this, getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                                }catch (Exception e){}
                            }
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        if(instance!=null){
                            hideProgress();
                            try{
                                Toast.makeText(PlaceCallVozActivity.this, getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                            }catch (Exception e){}

                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                // Hashtable rejects null values, so the caller id, the digits-only target and the
                // fcm extra must all be non-null when Volley asks for the body.
                Map<String, String>  params = new Hashtable<String, String>();
                params.put("id_cadastro", id_cadastro);
                params.put("id_destino", id_destino);
                params.put("fcm_destino", Fcm);

                return params;
            }
        };
        // instance was set earlier in onCreate, so this passes on the first run; the
        // "Volley_Chamada" tag lets the queue cancel the request by tag.
        if(instance!=null){
            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_Chamada");
        }


    }
    private void adsense()
    {

        MobileAds.initialize(this, "YOUR_BANNER_AD_UNIT_ID");



        adView_1 = new AdView(this);
        adView_1.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adView_1.setAdSize(AdSize.BANNER);
        linear_anuncio.addView(adView_1);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView_1.loadAd(adRequest);



        //anuncio fullcreen
        MobileAds.initialize(this, "YOUR_INTERSTITIAL_AD_UNIT_ID");
        // The interstitial is loaded now but shown only from onBackPressed, and only if loading
        // has finished by then.
        interstitial = new InterstitialAd(this);
        // Insert the Ad Unit ID
        interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

        AdRequest adRequest2 = new AdRequest.Builder()
                .build();
        //Load the Interstitial Ad
        interstitial.loadAd(adRequest2);
        //fim anuncio full creen

    }
    @Override
    public void onBackPressed() {
        try{
            // Any exception from the ad is swallowed, and super.onBackPressed runs either way, so
            // the screen closes whether or not the ad is shown.
            if (interstitial.isLoaded())
            {
                interstitial.show();
            }}catch (Exception e){}


        super.onBackPressed();
    }
}
