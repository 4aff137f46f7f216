/*
 * Screen shown before placing a video call to one contact. onCreate reads the target's id, photo
 * link, nick and FCM value from the Intent and displays the nick and photo. It saves a non-blank
 * target id to preferences, then reads back both the target id and the user's own registration id.
 * verificaBloqueio POSTs those ids with the FCM value, and the server's "resposta" field decides
 * the screen: "ok" reveals the call button, "bloqueado" shows the blocked text and image, and
 * anything else shows an error toast. Pressing call starts a video call through the service
 * interface and opens CallScreenVideoActivity with the call id. Banner and interstitial ads load
 * on create, and the interstitial is shown on back if it is ready.
 */
package calvitia.spicychat;

import Classes.diversas.util.MyBounceInterpolator;
import Classes.diversas.util.PreferencesUtil;
import Classes.diversas.util.Urls;

import android.content.Intent;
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

public class PlaceCallVideoActivity extends BaseActivity {

    private ImageButton mCallButton;
    private ImageView img_destino;
    private ImageView img_bloqueado;
    private LinearLayout linear_anuncio;
    private ImageLoader imageLoader;
    private Animation myAnim;

    private TextView txt_nick, txt_bloqueado;
    static StringRequest postRequest;
    /**
     * Static so that getParams reads the values current at send time; id_destino holds digits
     * only.
     */
    private static String call_destino,id_destino,id_cadastro;
    private String Nick, Link, Fcm;
    private AdView adView_1;
    private static InterstitialAd interstitial;
    private static AdRequest adRequest;

    /**
     * Set in onCreate and checked by the Volley callbacks to skip UI work once this screen is
     * destroyed.
     */
    public static PlaceCallVideoActivity instance;

    /**
     * Nothing happens on bind; the service is looked up through getSinchServiceInterface only when
     * the call button is pressed.
     */
    @Override
    protected void onServiceConnected() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_video);

        // For API levels above 9, this lets every operation run on the main thread without
        // StrictMode penalties.
        if(android.os.Build.VERSION.SDK_INT>9) {
            StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        instance = this;

        // Stays visible until either verificaBloqueio listener hides it.
        showProgress();

        linear_anuncio = (LinearLayout)findViewById(R.id.linerAnuncio);
        img_destino = (ImageView) findViewById(R.id.imgFoto);
        txt_nick = (TextView) findViewById(R.id.txtNick_Destino);
        txt_bloqueado = (TextView) findViewById(R.id.textBloqueado);
        img_bloqueado = (ImageView)findViewById(R.id.imgBloqueado);


        call_destino = getIntent().getStringExtra("id_destino");
        Link = getIntent().getStringExtra("link");
        Nick = getIntent().getStringExtra("nick");
        Fcm = getIntent().getStringExtra("fcm");
        txt_nick.setText(Nick);

        imageLoader = ((CustomApplication)getApplication()).getImageLoader();
        // Every callback is empty, so loading progress and failure have no effect beyond what
        // displayImage itself does.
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

        mCallButton = (ImageButton) findViewById(R.id.callButton);
        mCallButton.setOnClickListener(buttonClickListener);

        // Animação botão flutuante.
        myAnim = AnimationUtils.loadAnimation(this, R.anim.animation_bt_call);

        // Use bounce interpolator with amplitude 0.2 and frequency 30
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 30);
        myAnim.setInterpolator(interpolator);
        // callButtonClicked clears and resets this animation once the user taps.
        mCallButton.startAnimation(myAnim);


        // Only a non-blank extra overwrites the stored target, so without one the previously saved
        // id_destino is reused.
        if(call_destino != null && call_destino.trim().length() > 0){
            PreferencesUtil.gravarPreference(this,"id_destino",call_destino.trim());
        }

        id_destino = PreferencesUtil.recuperarPreference(this,"id_destino");
        id_cadastro = PreferencesUtil.recuperarPreference(this,"id_cadastro");


        // Keeps only digits for the server request; for example "u-42" becomes "42".
        id_destino = id_destino.replaceAll("[^0-9]","");

        verificaBloqueio();
        adsense();
    }

    private void hideProgress(){
        ProgressBar progressBar = (ProgressBar)findViewById(R.id.progressIndicator);

        progressBar.setVisibility(View.INVISIBLE);
    }

    private void showProgress(){
        ProgressBar progressBar = (ProgressBar)findViewById(R.id.progressIndicator);

        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        // Clears the static reference only if it still points here, so a newer instance is not
        // wiped by an older one's destroy.
        if (instance == this) {
            instance = null;
        }
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    /**
     * Used when creating the call fails: it stops the client if the service is bound, then closes
     * the screen.
     */
    private void stopButtonClicked()
    {
        if (getSinchServiceInterface() != null) {
            getSinchServiceInterface().stopClient();
        }
        finish();
    }

    private void callButtonClicked() {
        mCallButton.clearAnimation();
        myAnim.cancel();
        myAnim.reset();

        // Uses the stored value as saved (trimmed), not the digit-only id_destino sent to the
        // server.
        String userName = PreferencesUtil.recuperarPreference(this,"id_destino");

        if (userName.isEmpty()) {
            Toast.makeText(this, "Please enter a user to call", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // Can throw MissingPermissionException; the catch requests that permission with code 0
            // and does not retry the call.
            Call call = getSinchServiceInterface().callUserVideo(userName);
            if (call == null) {
                // Service failed for some reason, show a Toast and abort
                Toast.makeText(this, getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                stopButtonClicked();
                return;
            }

            String callId = call.getCallId();

            Intent callScreen = new Intent(this, CallScreenVideoActivity.class);
            callScreen.putExtra("CALL_ID", callId);
            callScreen.putExtra("nick",Nick);
            callScreen.putExtra("link",Link);
            // Forwards the Intent extra as received, not the stored preference.
            callScreen.putExtra("id_destino",call_destino);
            startActivity(callScreen);
        } catch (MissingPermissionException e) {
            ActivityCompat.requestPermissions(this, new String[]{e.getRequiredPermission()}, 0);
        }
    }

    private void verificaBloqueio(){
        postRequest = new StringRequest(Request.Method.POST, Urls.url_chamada_video,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The progress bar is hidden before the liveness check, so it is hidden
                        // even if the activity is gone.
                        hideProgress();
                        if(instance != null){

                            String resultado = null;
                            JSONObject jObject = null;

                            try {
                                jObject = new JSONObject(response);
                                resultado = jObject.getString("resposta");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // A parse failure leaves resultado null and falls through to the error
                            // toast; the server value is trimmed before comparing.
                            if((resultado != null) && ("ok".trim().equals(resultado.trim()))){
                                try {
                                    mCallButton.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                }
                            } else if ((resultado != null) && ("bloqueado".trim().equals(resultado.trim()))){
                                try {
                                    txt_bloqueado.setVisibility(View.VISIBLE);
                                    img_bloqueado.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                }
                            }
                            else {
                                try {
                                    Toast.makeText(PlaceCallVideoActivity.this, getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                                }catch (Exception e){
                                }
                            }
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(instance != null){
                            hideProgress();
                            try {
                                Toast.makeText(PlaceCallVideoActivity.this, getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                            }catch (Exception e){
                            }
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String>  params = new Hashtable<String, String>();
                // The three fields are read when Volley builds the body, not when this request
                // object is created.
                params.put("id_cadastro", id_cadastro);
                params.put("id_destino", id_destino);
                params.put("fcm_destino", Fcm);
                return params;
            }
        };

        if(instance != null){
            // The "Volley_Chamada" tag groups this request so it can be cancelled by tag.
            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_Chamada");
        }

    }

    private void adsense() {
        // Load an ad into the AdMob banner view.
        MobileAds.initialize(this, "YOUR_BANNER_AD_UNIT_ID");
        adView_1 = new AdView(this);
        adView_1.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adView_1.setAdSize(AdSize.BANNER);
        linear_anuncio.addView(adView_1);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView_1.loadAd(adRequest);
        // Prepare an interstitial ad for display.
        MobileAds.initialize(this, "YOUR_INTERSTITIAL_AD_UNIT_ID");
        // Kept static and loaded now so that onBackPressed can show it if loading has finished.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequest_2 = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest_2);
    }

    @Override
    public void onBackPressed() {
        // Show an ad (if available) when the user presses back.
        try {
            // Shows the ad only when it is ready; any exception is ignored, and
            // super.onBackPressed still runs so the screen closes.
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        } catch (Exception e) {
        }
        super.onBackPressed();
    }

    /**
     * Dispatches by view id; only callButton has an action, and other ids do nothing.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.callButton:
                    callButtonClicked();
                    break;

            }
        }
    };

}
