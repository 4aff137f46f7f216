/*
 * Shows a grid of items (a file link and a date each) that one contact has sent. It pages them in
 * from a server with Volley POST requests and loads older pages as the list scrolls. onCreate
 * reads the contact's nick, id and photo from the Intent and the room name and local id from
 * preferences. It then sets the toolbar avatar, attaches the adapter and endless-scroll listener,
 * and makes the first request, or shows a connection snackbar when offline. Static and instance
 * fields share the paging state: buscando blocks overlapping requests, carrega stops paging, and
 * id_mensagem_menor is the cursor. onDestroy cancels every request tagged "Volley_l_video".
 */
package calvitia.spicychat;

import Classes.diversas.adapter.CustomAdapter_Lista_Videos_RecicleView;
import Classes.diversas.model.Lista_Imagens;
import Classes.diversas.util.Converte_Imagens;
import Classes.diversas.util.Diversas;
import Classes.diversas.util.EndlessScrollListener_RecicleView;
import Classes.diversas.util.ImagemCircular;
import Classes.diversas.util.PreferencesUtil;
import Classes.diversas.util.SnackBar;
import Classes.diversas.util.Urls;
import Classes.diversas.util.VerificaConexao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.StrictMode;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Lista_Videos_Activity extends AppCompatActivity {

	/**
	 * Built once in the static initializer on the main looper, so runOnUI can post a runnable to
	 * the UI thread from any thread.
	 */
	public static Handler UIHandler;

	static {
		UIHandler = new Handler(Looper.getMainLooper());
	}

	public static void runOnUI(Runnable runnable) {
		UIHandler.post(runnable);
	}

	/**
	 * activity, instance and context are set in onCreate; instance is cleared in onDestroy and
	 * Sair, and the request and snackbar code checks it so nothing is queued or shown after
	 * teardown.
	 */
	static Activity activity;
	public static Lista_Videos_Activity instance;
	private ImageLoader imageLoader;
	public static String id_local_video;
	private static AdView adView_1;

	static Context context;
	private static RecyclerView recyclerView;
	private static LinearLayout linear_anuncio;
	private CustomAdapter_Lista_Videos_RecicleView adapter;
	static String Nick, Id_local, Id_destino, Foto, Nome_Sala;
	private CoordinatorLayout coordinatorLayout;
	private static JSONArray jArray;
	static StringRequest postRequest, postRequest2;
	static String retorno, retorno_videos_antigos;
	static Timer timer2;
	static TimerTask myTimerTask2;
	public static ArrayList<Lista_Imagens> modelList;
	ProgressBar pg;
	private Toolbar toolbar;
	static Handler handler2;
	Parcelable state;
	Button bt_carregar;
	/**
	 * True while a page request is in flight; the scroll listener checks it so a second page is
	 * not requested before the first answers.
	 */
	private Boolean buscando = false;
	private static ImagemCircular roundedImage;

	public static Lista_Imagens lis;
	ImageView img = null;
	/**
	 * Turned false once a response has fewer than 30 rows, which ends scroll loading: 30 rows keep
	 * it true, 12 rows end it.
	 */
	boolean carrega = true;
	View footer, header;
	/**
	 * Cursor sent as "id" to the older-items endpoint; it starts at "1000000" and is overwritten
	 * with each parsed row id, so after a page it holds the last row's id.
	 */
	static String id_mensagem_menor = "1000000";

	/**
	 * instance is cleared before finish so guarded callbacks stop acting; activity must already
	 * have been set by onCreate.
	 */
	public static void Sair() {
		instance = null;
		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lista_imagens);
		// Lifts every StrictMode thread-policy check for the main thread.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.app_name));
		pg = (ProgressBar) findViewById(R.id.toolbar_progress_bar);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view_imagens);
		buscando = false;
		activity = this;
		instance = this;
		context = this;

		// If the application lookup throws, imageLoader stays null and both the avatar download
		// and the adapter receive null.
		try {
			imageLoader = ((CustomApplication) getApplication())
					.getImageLoader();
		} catch (Exception e) {
		}

		coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
		linear_anuncio = (LinearLayout) findViewById(R.id.linerAnuncio);
        // Define Adsense
        adsense();
		Intent it = getIntent();
		Nick = it.getStringExtra("nick");
		Id_destino = it.getStringExtra("id");
		Foto = it.getStringExtra("foto");
		// Both preference values are trimmed and then posted with every request.
		Nome_Sala = PreferencesUtil.recuperarPreference(context, "nome_sala")
				.trim();
		Id_local = PreferencesUtil.recuperarPreference(context, "id_cadastro")
				.trim();

		toolbar.setTitle(Nick);
		toolbar.setSubtitle(getString(R.string.videos_enviadas));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		img = new ImageView(this);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// When the photo equals this fixed URL, a letter avatar is drawn instead of downloading
		// the photo.
		boolean pesquisa = Foto.equals("http://chatapp.example/app/imagens_perfil/perfil.jpg");

		try {
			if (!pesquisa) {
				// Every listener callback converts img's current drawable into a 45x45 circular
				// toolbar icon; start, failure and cancel first put the perfil placeholder
				// drawable in img.
				imageLoader.displayImage(Foto, img,
						new ImageLoadingListener() {

							public void onLoadingStarted(String imageUri, View view) {
								img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.perfil));
								roundedImage = new ImagemCircular(Converte_Imagens
										.redimencionaBitmap(Lista_Videos_Activity.this,
												((BitmapDrawable) img.getDrawable())
														.getBitmap(), 45, 45));
								getSupportActionBar().setIcon(roundedImage);
							}

							public void onLoadingFailed(String imageUri, View view,
														FailReason failReason) {
								img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.perfil));
								roundedImage = new ImagemCircular(Converte_Imagens
										.redimencionaBitmap(Lista_Videos_Activity.this,
												((BitmapDrawable) img.getDrawable())
														.getBitmap(), 45, 45));
								getSupportActionBar().setIcon(roundedImage);
							}

							public void onLoadingComplete(String imageUri,
														  View view, Bitmap loadedImage) {
								roundedImage = new ImagemCircular(Converte_Imagens
										.redimencionaBitmap(Lista_Videos_Activity.this,
												((BitmapDrawable) img.getDrawable())
														.getBitmap(), 45, 45));
								getSupportActionBar().setIcon(roundedImage);
							}

							public void onLoadingCancelled(String imageUri,
														   View view) {
								img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.perfil));
								roundedImage = new ImagemCircular(Converte_Imagens
										.redimencionaBitmap(Lista_Videos_Activity.this,
												((BitmapDrawable) img.getDrawable())
														.getBitmap(), 45, 45));
								getSupportActionBar().setIcon(roundedImage);
							}
						});
			}else{
				// Uses the first character of the trimmed nick, upper-cased by the builder, on a
				// round color chosen from Id_destino: "ana" becomes "A". An empty nick throws
				// here; the catch below swallows it and no logo is set.
				String nome = Nick.trim().toString().substring(0, 1);
				TextDrawable drawable = TextDrawable.builder().beginConfig()
						.textColor(Color.WHITE)
						.useFont(Typeface.DEFAULT)
						.fontSize(40)
						.bold()
						.toUpperCase()
						.endConfig()
						.buildRound(nome, Diversas.RetornaCor(Lista_Videos_Activity.this, Id_destino));
				img.setImageBitmap(Diversas.drawableToBitmap(drawable));
				roundedImage = new ImagemCircular(Converte_Imagens
						.redimencionaBitmap(Lista_Videos_Activity.this,
								((BitmapDrawable) img.getDrawable())
										.getBitmap(), 45, 45));
				getSupportActionBar().setLogo(roundedImage);
			}
		} catch (Exception e) {
		}

		// Two columns by default; the response handler switches to one column for a single row or
		// for the empty-list placeholder.
		GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
		recyclerView.setLayoutManager(mLayoutManager);

		adapter = new CustomAdapter_Lista_Videos_RecicleView(this,
				new ArrayList<Lista_Imagens>(0), imageLoader);

		recyclerView.swapAdapter(adapter, true);
		// onLoadMore fetches older rows only while paging is still on (carrega) and no request is
		// pending (buscando).
		recyclerView.addOnScrollListener(new EndlessScrollListener_RecicleView() {
			// implement scroll listener
			@Override
			public void onLoadMore(int current_page, int totalItemsCount) {
				if (carrega){
					if(!buscando){
						Buscar_Videos_Antigas();
					}
				}
			}

		});
		// The first page is requested only when a connection test passes; otherwise a snackbar
		// offers the Wi-Fi picker.
		if (VerificaConexao.testeConexao(this)) {
			Buscar_Videos();
		} else {
			alertaInternet();
		}
	}

	/**
	 * Requests the first page, with no cursor parameter.
	 */
	private void Buscar_Videos() {
		if (pg.getVisibility() != View.VISIBLE)
			pg.setVisibility(View.VISIBLE);
		buscando = true;
		postRequest = new StringRequest(
				Request.Method.POST,
				Urls.url_retorno_videos,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (pg.getVisibility() != View.GONE)
							pg.setVisibility(View.GONE);
						buscando = false;
						try {
							jArray = new JSONArray(response);
							// A short page ends paging; an empty page also returns before anything
							// is inserted.
							if (jArray.length() < 30) {
								carrega = false;
							}
							if (jArray.length() == 0) {
								carrega = false;
								// The placeholder row is added only when nothing is shown yet: its
								// ids are "0", its text is sem_video and its last argument is 1,
								// where real rows use 0.
								if (adapter.getItemCount() == 0) {
									GridLayoutManager mLayoutManager = new GridLayoutManager(Lista_Videos_Activity.this, 1);
									recyclerView.setLayoutManager(mLayoutManager);
									lis = new Lista_Imagens("0", "0", "", getString(R.string.sem_video), 1);
									adapter.insertItem(lis);
								}
								return;
							}
							if(jArray.length() == 1){
								GridLayoutManager mLayoutManager = new GridLayoutManager(Lista_Videos_Activity.this, 1);
								recyclerView.setLayoutManager(mLayoutManager);
							}
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject json_data = jArray.getJSONObject(i);
								// The regex strips every non-digit, so " 12a3 " becomes "123";
								// after the loop the cursor holds the last row's id.
								id_mensagem_menor = json_data.getString("id").trim().replaceAll("\\D*", "");
								lis = new Lista_Imagens(json_data.getString("id").trim().replaceAll("\\D*", ""),
										json_data.getString("id_cadastro").trim().replaceAll("\\D*", ""),
										json_data.getString("link_arquivo"),
										json_data.getString("data"),
										0);
								adapter.insertItem(lis);
							}
							// Runs once after all rows are inserted. A parse error part way
							// through leaves the rows already inserted in place and shows a toast
							// instead.
							adapter.notifyDataSetChanged();
						} catch (JSONException em) {
							Log.e("log_erro_retor_img", "Error parsing data " + em.toString());
							Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
						}

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Clearing the flag lets a later scroll try again; carrega is left as it
						// was.
						buscando = false;
						if (pg.getVisibility() != View.GONE)
							pg.setVisibility(View.GONE);
						Toast.makeText(context, context.getString(R.string.erroSistema), Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Hashtable rejects null values, so a missing "id" extra or preference throws when
				// Volley builds the request body.
				Map<String, String> params = new Hashtable<String, String>();
				params.put("nome_sala", Lista_Videos_Activity.Nome_Sala);
				params.put("id_cadastro", Lista_Videos_Activity.Id_destino);
				params.put("id_local", Lista_Videos_Activity.Id_local);
				return params;
			}
		};
		// Skips queuing when the activity has already been torn down.
		if (instance != null) {
			CustomApplication.getInstance().addToRequestQueue(postRequest,
					"Volley_l_video");
		}

	}

	/**
	 * Requests the page of rows older than the cursor and appends them below the current ones.
	 */
	private void Buscar_Videos_Antigas() {
		if (pg.getVisibility() != View.VISIBLE)
			pg.setVisibility(View.VISIBLE);
		buscando = true;
		postRequest2 = new StringRequest(
				Request.Method.POST,
				Urls.url_retorno_videos_antigas,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						buscando = false;
						if (pg.getVisibility() != View.GONE)
							pg.setVisibility(View.GONE);
						try {
							jArray = new JSONArray(response);
							// Same paging rule as the first page, but an empty result adds no
							// placeholder.
							if (jArray.length() < 30) {
								carrega = false;
							}
							if (jArray.length() == 0) {
								carrega = false;
								return;
							}
							for (int i = 0; i < jArray.length(); i++) {

								JSONObject json_data = jArray.getJSONObject(i);
								id_mensagem_menor = json_data.getString("id").trim().replaceAll("\\D*", "");
								lis = new Lista_Imagens(json_data.getString("id").trim().replaceAll("\\D*", ""),
										json_data.getString("id_cadastro").trim().replaceAll("\\D*", ""),
										json_data.getString("link_arquivo"), json_data.getString("data"), 0);

								adapter.insertItem(lis);
							}

							adapter.notifyDataSetChanged();

						} catch (JSONException em) {
							Log.e("log_erro_retor_img", "Error parsing data "+ em.toString());
							Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, context.getString(R.string.erroSistema), Toast.LENGTH_SHORT).show();
						if (pg.getVisibility() != View.GONE)
							pg.setVisibility(View.GONE);
						buscando = false;
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				Map<String, String> params = new Hashtable<String, String>();
				// The cursor is recomputed from the adapter's last row when Volley builds the
				// body; with an empty adapter the previous value, at first "1000000", is sent.
				if (adapter.getItemCount() > 0) {
					lis = (Lista_Imagens) adapter.getItem(adapter.getItemCount() - 1);
					id_mensagem_menor = lis.getId();
				}

				params.put("nome_sala", Lista_Videos_Activity.Nome_Sala);
				params.put("id_cadastro", Lista_Videos_Activity.Id_destino);
				params.put("id_local", Lista_Videos_Activity.Id_local);
				params.put("id", id_mensagem_menor);
				return params;
			}
		};
		if (instance != null) {
			CustomApplication.getInstance().addToRequestQueue(postRequest2,
					"Volley_l_video");
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes the activity; returning true consumes every menu item, including unhandled
		// ones.
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
		}
		return true;
	}

	public void alertaInternet() {
		// The background thread only posts back to the UI thread, where the snackbar is shown if
		// the activity is still live.
		new Thread(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (instance != null) {
							SnackBar.SnackAction(
									Lista_Videos_Activity.this,
									coordinatorLayout,
									getString(R.string.erroConexao),
									getString(R.string.verificar_conexao),
									VerificaStatus());
						}
					}
				});
			}
		}).start();

	}

	/**
	 * The returned action opens the system Wi-Fi picker; any exception, such as no activity
	 * handling the intent, is swallowed.
	 */
	public Runnable VerificaStatus() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					Intent it = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
					startActivity(it);
				} catch (Exception e) {
				}
			}
		};
		return runnable;
	}

	@Override
	protected void onResume() {
		super.onResume();
        // adView_1 is created in onCreate through adsense, so it is set before any lifecycle
        // callback here.
        adView_1.resume();
	}

	@Override
	protected void onStop() {
		super.onStop();
        adView_1.pause();
	}

	@Override
	protected void onDestroy() {
		// Cancelling by tag stops pending page requests from delivering responses after the
		// activity is gone.
		CustomApplication.getInstance().cancelPendingRequests("Volley_l_video");
		adView_1.destroy();
		instance = null;
		System.gc();
		Runtime.getRuntime().gc();
		super.onDestroy();

	}

    //Chama e Carrega a Publicidade em tela
    private void adsense() {
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adView_1 = new AdView(this);
        adView_1.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adView_1.setAdSize(AdSize.BANNER);
        linear_anuncio.addView(adView_1);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView_1.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity directly.
        finish();
    }
}
