/*
 * Shows the comments on one post, lets the viewer add a comment, and lets them switch between all
 * comments and only their own. onCreate reads the post and owner details from the Intent into
 * static fields, draws the toolbar logo and post image, and then starts the first load through
 * CarregaRecicleView. CarregaRecicleView clears the shared list and, after a 500 ms one-shot
 * timer, calls Inicio or Meu_Comentario, depending on the static mode string teste. Inicio pages
 * through comments 20 at a time, using the date of the last loaded item as its cursor. The carrega
 * and buscando flags, together with the endless-scroll listener, decide when another page may be
 * requested. All list and comment requests share one Volley tag, which onDestroy cancels.
 */
package calvitia.spicychat;

import Classes.diversas.adapter.Adapter_Comentarios_Postagem_RecicleView;
import Classes.diversas.bancos.DBAdapter;
import Classes.diversas.model.Cadastro;
import Classes.diversas.model.Comentarios_Postagem;
import Classes.diversas.util.AlertaDialog;
import Classes.diversas.util.Converte_Imagens;
import Classes.diversas.util.Diversas;
import Classes.diversas.util.EndlessScrollListener_RecicleView;
import Classes.diversas.util.ImagemCircular;
import Classes.diversas.util.PreferencesUtil;
import Classes.diversas.util.SnackBar;
import Classes.diversas.util.Urls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comentarios_Postagem_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Set in onCreate and again on every delayed load; cleared by Sair and onDestroy. The error
	 * listeners and Meu_Comentario act only while it is non-null.
	 */
	public static Comentarios_Postagem_Activity instance;
	private DBAdapter datasource;
	/**
	 * List mode. "inicio" loads all comments page by page, and "meu" loads only the local user's
	 * comments. onCreate sets it to "inicio", the menu changes it, and both the delayed task and
	 * the scroll listener read it.
	 */
	public static String teste;
	public static Activity activity;

	static Handler handler;
	static TimerTask myTimerTask;
	/**
	 * Static, so it is created once and reused by every reload and every instance of this screen;
	 * all reload tasks run on that one timer thread.
	 */
	static Timer timer2;
	private Cadastro cadastro;
	private Toolbar toolbar;
	private JSONArray jArray;
	static Context context;
	private ImageLoader imageLoader;
	/**
	 * Bound to the main looper, so runOnUI can post work to the UI thread from any thread.
	 */
	public static Handler UIHandler = new Handler(Looper.getMainLooper());
	private ImageButton bt_enviar_comentario, emoji_comentario;
	ProgressBar pg;
	ImageView imgFoto_Grande;
	private FloatingActionButton gerar;
	private static RecyclerView recyclerView;
	private static LinearLayoutManager layoutManager;
	EmojIconActions emojIcon;
	public static EmojiconEditText edt_comentario;
	private ProgressBar prog_send_comentario;
	static Boolean inicio, data;
	private RelativeLayout relative_comentario;
	public static SwipeRefreshLayout swipeRefreshLayout;
	public static Comentarios_Postagem men;
	/**
	 * True while more pages may exist. Each reload sets it back to true. Inicio clears it when a
	 * page has fewer than 20 rows, and Meu_Comentario clears it after any reply.
	 */
	boolean carrega = true;
	private static ImagemCircular roundedImage;
	private static String FCM_DESTINO;
	private static LinearLayout linear_anuncio;
	private static CoordinatorLayout coordinatorLayout;
	private static AdView adView_1;
	ImageView img = null;
	/**
	 * True from the moment a list request is queued until its reply or error arrives. It stops the
	 * scroll listener from starting a second, overlapping load.
	 */
	private Boolean buscando = false;
	/**
	 * Set only in onDestroy, so a reload task still queued on the timer does nothing after the
	 * screen is gone.
	 */
	private boolean destruida = false;
	/**
	 * The most recent list request, kept so that a reload can cancel it while it is still pending.
	 */
	private StringRequest pedidoLista;
	private EndlessScrollListener_RecicleView scrollListener;
	public static Adapter_Comentarios_Postagem_RecicleView adapter;
	/**
	 * The local user's id, read from the "id_cadastro" preference. It is compared with Id_Destino
	 * to tell whether the post belongs to the viewer.
	 */
	static String Id_local;
	public static String Id_Destino, Id_Postagem, Nick_Destino,
			Link_Destino, Link_Postagem, origem, texto_busca;
	/**
	 * Shared by Comentar, Inicio and Meu_Comentario; it holds whichever request was built last.
	 */
	static StringRequest postRequest;

	public static void runOnUI(Runnable runnable) {
		UIHandler.post(runnable);
	}

	/**
	 * Passes the stored static activity to Diversas.Sair_Reservado and then drops instance. The
	 * next delayed load sets instance again.
	 */
	public static void Sair() {
		Diversas.Sair_Reservado(activity);
		instance = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comentarios_postagem);
		// Replaces the thread policy of the calling thread, which is the main thread here, with
		// one that permits every operation, so no StrictMode thread check fires on it from now on.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);

		}
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		prog_send_comentario = (ProgressBar) findViewById(R.id.prog_send_comentario);
		emoji_comentario = (ImageButton) findViewById(R.id.emoji_comentario);
		bt_enviar_comentario = (ImageButton) findViewById(R.id.bt_enviar_comentario);
		edt_comentario = (EmojiconEditText) findViewById(R.id.edt_comentario);
		relative_comentario = (RelativeLayout) findViewById(R.id.relative_comentario);
		this.imgFoto_Grande = (ImageView) findViewById(R.id.imgFotoGrande);
		gerar = (FloatingActionButton) findViewById(R.id.btProximo);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view_conversas);
		pg = (ProgressBar) findViewById(R.id.toolbar_progress_bar);
		gerar.setVisibility(View.GONE);
		buscando = false;
		activity = this;
		instance = this;
		context = this;
		// If the application cast or getImageLoader throws, the exception is swallowed and
		// imageLoader stays null.
		try {
			imageLoader = ((CustomApplication) getApplication())
					.getImageLoader();

		} catch (Exception e) {

		}
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
		swipeRefreshLayout.setOnRefreshListener(this);
		coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
		linear_anuncio = (LinearLayout) findViewById(R.id.linerAnuncio);
		Intent intent = getIntent();
		origem = intent.getStringExtra("origem");
		try {
			Id_Destino = intent.getStringExtra("id_destino");
			Id_Postagem = intent.getStringExtra("id_postagem");
			Nick_Destino = intent.getStringExtra("nick_destino");
			Link_Destino = intent.getStringExtra("link_destino");
			Link_Postagem = intent.getStringExtra("link_postagem");
			FCM_DESTINO = intent.getStringExtra("fcm_destino");
			// The literal string "null" is treated like a missing extra. Nick and photo link then
			// fall back to the local user's own "nick" and "link" preferences.
			if (Nick_Destino == null || Nick_Destino.equals("null")) {
				Nick_Destino = PreferencesUtil.recuperarPreference(
						Comentarios_Postagem_Activity.this, "nick");
				Link_Destino = PreferencesUtil.recuperarPreference(
						Comentarios_Postagem_Activity.this, "link");

			}

		} catch (Exception e) {

			// Id_Local is static and is only assigned further down in onCreate, so here it holds
			// whatever an earlier instance stored, or null on the first run.
			Id_Destino = Id_local;
			Nick_Destino = PreferencesUtil.recuperarPreference(
					Comentarios_Postagem_Activity.this, "nick");
			Link_Destino = PreferencesUtil.recuperarPreference(
					Comentarios_Postagem_Activity.this, "link");

		}

		toolbar.setTitle(Nick_Destino);
		toolbar.setSubtitle(getString(R.string.comentarios_postagem));
		setSupportActionBar(toolbar);
		img = new ImageView(this);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// When the photo link equals this fixed link, no download is started; a round drawable
		// with the nick's first letter is built instead.
		Boolean equals = Link_Destino
				.equals("http://app.example/imagens_perfil/perfil.jpg");
		try {
			if (!equals) {

				// Each callback turns the drawable currently in img into a 40x40 circular toolbar
				// logo. Started, failed and cancelled first put the R.drawable.perfil placeholder
				// into img; complete uses whatever the loader has placed there.
				imageLoader.displayImage(Link_Destino, img,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								img.setImageDrawable(ContextCompat
										.getDrawable(context,
												R.drawable.perfil));
								roundedImage = new ImagemCircular(Converte_Imagens.redimencionaBitmap(
										Comentarios_Postagem_Activity.this,
										((BitmapDrawable) img.getDrawable())
												.getBitmap(), 40, 40));
								getSupportActionBar().setLogo(roundedImage);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								img.setImageDrawable(ContextCompat
										.getDrawable(context,
												R.drawable.perfil));
								roundedImage = new ImagemCircular(Converte_Imagens.redimencionaBitmap(
										Comentarios_Postagem_Activity.this,
										((BitmapDrawable) img.getDrawable())
												.getBitmap(), 40, 40));
								getSupportActionBar().setLogo(roundedImage);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								roundedImage = new ImagemCircular(Converte_Imagens.redimencionaBitmap(
										Comentarios_Postagem_Activity.this,
										((BitmapDrawable) img.getDrawable())
												.getBitmap(), 40, 40));
								getSupportActionBar().setLogo(roundedImage);

							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								img.setImageDrawable(ContextCompat
										.getDrawable(context,
												R.drawable.perfil));
								roundedImage = new ImagemCircular(Converte_Imagens.redimencionaBitmap(
										Comentarios_Postagem_Activity.this,
										((BitmapDrawable) img.getDrawable())
												.getBitmap(), 40, 40));
								getSupportActionBar().setLogo(roundedImage);

							}
						});

			}else{
				// Takes the first character of the trimmed nick, which the builder then
				// upper-cases: " ana" gives "A". The circle colour comes from Diversas.RetornaCor
				// for Id_Destino. An empty nick makes substring throw; the outer catch swallows
				// it, and no logo is set.
				String Inical = Nick_Destino.trim().toString().substring(0, 1);
				TextDrawable drawable = TextDrawable.builder().beginConfig()
						.textColor(Color.WHITE).useFont(Typeface.DEFAULT)
						.fontSize(40).bold()
						.toUpperCase()
						.endConfig()
						.buildRound(Inical,
								Diversas.RetornaCor(this, Id_Destino));
				img.setImageBitmap(Diversas.drawableToBitmap(drawable));
				roundedImage = new ImagemCircular(Converte_Imagens.redimencionaBitmap(
						this,
						((BitmapDrawable) img.getDrawable())
								.getBitmap(), 40, 40));
				getSupportActionBar().setLogo(roundedImage);
			}
		} catch (Exception e) {

		}
		// Loads the post picture into the large image view. All four listener callbacks are empty,
		// so a failed load leaves the view as it was.
		imageLoader.displayImage(Link_Postagem, imgFoto_Grande,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		adsense();

		// Read only after the Intent handling above, so the fallback branch earlier in onCreate
		// cannot see this value yet.
		Id_local = PreferencesUtil
				.recuperarPreference(Comentarios_Postagem_Activity.this,
						"id_cadastro").trim();
		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		// Starts with an empty list. CarregaRecicleView later empties the adapter class's static
		// modelList before each load.
		adapter = new Adapter_Comentarios_Postagem_RecicleView(
				Comentarios_Postagem_Activity.this, new ArrayList<Comentarios_Postagem>(0),
				activity, imageLoader);
		// Every new screen starts in all-comments mode, even if an earlier instance left the
		// static mode at "meu".
		teste = "inicio";
		emojIcon = new EmojIconActions(context, relative_comentario,
				edt_comentario, emoji_comentario);
		emojIcon.ShowEmojIcon();
		emojIcon.setIconsIds(R.drawable.ic_keyboard_white_24dp,
				R.drawable.ic_insert_emoticon_white_24dp);
		// The post's owner gets no comment box: the input row is hidden when the destination id
		// equals the local id.
		if (Id_Destino.trim().equals(Id_local.trim())) {
			relative_comentario.setVisibility(View.GONE);

		}
		CarregaRecicleView();
		bt_enviar_comentario.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Comentar();
			}
		});

		// Diversas.EntrarOnline is called when the "teste_online" preference is missing or equals
		// "off"; any other stored value skips it.
		if (PreferencesUtil.recuperarPreference(
				Comentarios_Postagem_Activity.this, "teste_online") != null) {
			if (PreferencesUtil.recuperarPreference(
					Comentarios_Postagem_Activity.this, "teste_online")
					.equals("off")) {

				Diversas.EntrarOnline(Comentarios_Postagem_Activity.this);
			}
		} else {
			Diversas.EntrarOnline(Comentarios_Postagem_Activity.this);
		}
	}

	/**
	 * Text that is empty after trimming does nothing. Trimmed text of 1 to 200 characters is sent;
	 * 201 or more shows the limit toast, and no request is made. While the request runs, the send
	 * button is hidden and the small progress bar is shown.
	 */
	private void Comentar() {
		if (edt_comentario != null
				&& edt_comentario.getText().toString().trim().length() > 0) {
			if (edt_comentario != null
					&& edt_comentario.getText().toString().trim().length() <= 200) {
				if (bt_enviar_comentario.getVisibility() != View.GONE) {
					bt_enviar_comentario.setVisibility(View.GONE);
				}
				if (prog_send_comentario.getVisibility() != View.VISIBLE) {
					prog_send_comentario.setVisibility(View.VISIBLE);
				}

				postRequest = new StringRequest(Request.Method.POST,
						Urls.url_comentar_postagem,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								// Both the reply and the error path restore the send button and
								// hide the progress bar before anything else.
								if (bt_enviar_comentario.getVisibility() != View.VISIBLE) {
									bt_enviar_comentario
											.setVisibility(View.VISIBLE);
								}
								if (prog_send_comentario.getVisibility() != View.GONE) {
									prog_send_comentario
											.setVisibility(View.GONE);
								}
								String resposta;
								// resposta stays null when the body is not a JSON object or has no
								// "resposta" string, because getString throws JSONException in
								// both cases.
								try {
									JSONObject jsonRootObject = new JSONObject(
											response);
									resposta = jsonRootObject.getString(
											"resposta");

								} catch (JSONException e) {
									e.printStackTrace();
									resposta = null;
								}
								if (resposta != null && !resposta.equals("erro")) {
									// A "bloqueado" reply shows the blocked dialog, naming the
									// post owner, and stops there. The text stays in the field,
									// and the list is not reloaded.
									if (resposta.trim().equals("bloqueado")) {
										try {
											new AlertaDialog()
													.DialogAlerta250(
															context,
															context.getString(R.string.reservado),
															context.getString(R.string.nao_pode_comentar_perfil)
																	+ " "
																	+ Nick_Destino,
															context.getString(R.string.ok));
										} catch (Exception e) {

										}
										return;
									}

								}
								// Only a null resposta clears the field and reloads the list. Any
								// other readable reply, including "erro", ends in the server-error
								// toast.
								if (resposta == null) {
									edt_comentario.setText("");
									edt_comentario
											.setHint(context
													.getString(R.string.edite_seu_comentario));
									CarregaRecicleView();
								} else {
									Toast.makeText(
											context,
											context.getString(R.string.erro_servidor),
											Toast.LENGTH_SHORT).show();
								}
							}
						}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (bt_enviar_comentario.getVisibility() != View.VISIBLE) {
							bt_enviar_comentario.setVisibility(View.VISIBLE);
						}
						if (prog_send_comentario.getVisibility() != View.GONE) {
							prog_send_comentario.setVisibility(View.GONE);
						}
						Toast.makeText(context,
								context.getString(R.string.erro_servidor),
								Toast.LENGTH_SHORT).show();
					}
				}) {
					// Volley calls this when it builds the request body after the click, so the
					// comment text is read at that moment. Hashtable throws NullPointerException
					// on a null value, so every extra put here must be non-null.
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						// the POST parameters:
						Map<String, String> params = new Hashtable<String, String>();
						params.put("id_cadastro", PreferencesUtil
								.recuperarPreference(context, "id_cadastro")
								.trim());
						params.put("id_destino", Id_Destino);
						params.put("id_postagem", Id_Postagem);
						params.put("link_postagem", Link_Postagem);
						params.put("comentario", edt_comentario.getText()
								.toString().trim());
						params.put("link_foto", PreferencesUtil
								.recuperarPreference(context, "link").trim());
						params.put("nick", PreferencesUtil
								.recuperarPreference(context, "nick").trim());
						params.put("fcm_destino", FCM_DESTINO);
						return params;
					}
				};
				// This tag is the one onDestroy cancels, so a comment still in flight when the
				// screen is destroyed is dropped along with the list requests.
				CustomApplication.getInstance().addToRequestQueue(postRequest,
						"Volley_coversas");

			} else {
				Toast.makeText(
						context,
						context.getString(R.string.limite_comentario),
						Toast.LENGTH_SHORT).show();

			}
		}
	}

	/**
	 * Resets paging and starts a fresh load. The order matters: hide the bar, allow paging again,
	 * cancel the pending list request, empty the list, cancel the previous timer task, schedule
	 * the new one, then replace the scroll listener.
	 */
	private void CarregaRecicleView() {
		if (pg.getVisibility() != View.GONE) {
			pg.setVisibility(View.GONE);
		}
		carrega = true;
		// A load still pending would fill the cleared list, so it is dropped first.
		if (buscando && pedidoLista != null) {
			pedidoLista.cancel();
			buscando = false;
		}
		// Clears the static list before swapAdapter so that the RecyclerView rebinds to an empty
		// adapter. removeAndRecycleExistingViews is true, so old rows are recycled.
		Adapter_Comentarios_Postagem_RecicleView.modelList.clear();
		recyclerView.swapAdapter(adapter, true);
		if (myTimerTask != null) {
			myTimerTask.cancel();
		}
		// Created on the calling thread's looper. Every caller here runs on the UI thread, so the
		// posted load runs there.
		handler = new Handler();
		// TimerTask.run executes on the Timer's background thread, so the load is posted back
		// through handler to touch views and flags on the UI thread.
		myTimerTask = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// instance is set again because Sair nulls it, and the error listeners show
						// their toast only while instance is non-null. A destroyed screen loads nothing.
						if (destruida) {
							return;
						}
						instance = Comentarios_Postagem_Activity.this;
						if (teste.equals("inicio")) {

							Comentarios_Postagem_Activity.this.Inicio();
						} else if (teste.equals("meu")) {

							Comentarios_Postagem_Activity.this.Meu_Comentario();
						}

					}
				});
			}
		};
		if (timer2 == null) {
			timer2 = new Timer();
		}
		// Each reload schedules a new one-shot task and cancels an earlier one that has not yet
		// fired.
		timer2.schedule(myTimerTask, 500);
		// Removes the previous listener so that a load-more event is not handled twice after
		// several reloads.
		if (scrollListener != null) {
			recyclerView.removeOnScrollListener(scrollListener);
		}
		recyclerView
				.addOnScrollListener(scrollListener = new EndlessScrollListener_RecicleView() {

					@Override
					public void onLoadMore(int page, int totalItemsCount) {

						// Both the carrega and buscando flags must be checked before a request
						// starts.
						if (carrega) {
							if (!buscando) {
								if (teste.equals("inicio")) {
									Comentarios_Postagem_Activity.this.Inicio();
								} else if (teste.equals("meu")) {
									Comentarios_Postagem_Activity.this
											.Meu_Comentario();
								}

							}

						}

					}
				});
	}

	/**
	 * Loads the next page of all comments. It marks buscando, shows the toolbar progress bar, and
	 * queues a POST whose cursor is the last loaded item's comment date.
	 */
	private void Inicio() {
		try {
			if (pg.getVisibility() != View.VISIBLE) {
				pg.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {

		}
		buscando = true;
		postRequest = new StringRequest(Request.Method.POST,
				Urls.url_retorno_comentario_postagem,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (pg.getVisibility() != View.GONE) {
							pg.setVisibility(View.GONE);
						}
						buscando = false;
						try {
							JSONArray jsonRootObject = new JSONArray(
									response);
							jArray = jsonRootObject;
							// A page shorter than the 20 requested is the last one. For example,
							// 20 rows keep carrega true, so the next scroll asks for more after
							// the last row's date; 7 rows end paging.
							if (jArray.length() < 20) {
								carrega = false;
							}
							// An empty page ends paging and returns early after stopping both
							// progress indicators, so nothing is inserted.
							if (jArray.length() == 0) {
								carrega = false;
								Log.e("Retorno", "sem retorno");
								if (swipeRefreshLayout != null) {
									swipeRefreshLayout.setRefreshing(false);
								}
								if (pg.getVisibility() != View.GONE) {
									pg.setVisibility(View.GONE);
								}

								return;

							}
							
							for (int i = 0; i < jArray.length(); i++) {

								JSONObject jsonObject = jArray.getJSONObject(i);

								// Each id field is trimmed and has every non-digit removed, so "
								// 12a3 " becomes "123". If getString finds a key missing, it
								// throws and jumps to the catch; rows already inserted from this
								// page stay in the list.
								men = new Comentarios_Postagem(
										jsonObject.getString("id").trim()
												.replaceAll("\\D*", ""), // id
										// comentario
										jsonObject.getString("id_cadastro")
												.trim()
												.replaceAll("\\D*", ""),// id
										// cadastro
										jsonObject.getString("nick"), // nick
										// perfil
										jsonObject.getString("link_foto"),// link_foto
										// perfil
										jsonObject.getString("data_nas"),// data_nas
										jsonObject.getString("sexo"),// sexo
										jsonObject.getString("interesse"),// interesse
										jsonObject.getString("status"),// status
										// online
										// perfil
										jsonObject.getString("comentario_postagem"), // comentario
										jsonObject.getString("resposta_postagem"), // resposta
										// Comentario
										jsonObject.getString("data_comentario"),// data
										// comentario
										jsonObject.getString("data_resposta"), // data
										// resposta
										jsonObject.getString("reservado"),// reservado
										jsonObject.getString("men_status"),// status
										// comentario
										jsonObject.getString("fk_id_bloqueado")
												.trim()
												.replaceAll("\\D*", ""), // id_bloqueado
										jsonObject.getString("link_postagem"),// link_postagem
										jsonObject.getString("id_local").trim()
												.replaceAll("\\D*", ""), // id_local
										jsonObject.getString("id_destino")
												.trim()
												.replaceAll("\\D*", ""), // id_destino
										jsonObject.getString("fcm")); // fcm

								// adiciona recicle
								adapter.insertItem(men);
								// After each insert, the whole list is scanned for a comment by
								// the local user. When one is found, the input hint switches to
								// the edit-your-comment text.
								try {
									if (getId_TesteComentario(jsonObject
											.getString("id_cadastro").trim()
											.replaceAll("\\D*", ""))) {
										edt_comentario.setHint(context
												.getString(R.string.edite_seu_comentario));
									}
								} catch (Exception e) {

								}
							}
						} catch (JSONException e) {
							// A body that is not a JSON array, or a row that is missing a field,
							// shows the server-error toast. Execution then falls through to the
							// common cleanup below.
							Log.e("log_erro_retor_comen",
									"Error parsing data " + e.toString());
							Toast.makeText(context,
									context.getString(R.string.erro_servidor),
									Toast.LENGTH_SHORT).show();
							if (swipeRefreshLayout != null) {
								swipeRefreshLayout.setRefreshing(false);
							}

						}

						if (swipeRefreshLayout != null) {
							swipeRefreshLayout.setRefreshing(false);
						}
						if (pg.getVisibility() != View.GONE) {
							pg.setVisibility(View.GONE);
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				if (pg.getVisibility() != View.GONE) {
					pg.setVisibility(View.GONE);
				}
				buscando = false;

				// The toast and refresh reset happen only while instance is non-null, so an error
				// that arrives after Sair or onDestroy stays silent.
				if (instance != null) {
					Toast.makeText(context,
							context.getString(R.string.erro_servidor),
							Toast.LENGTH_SHORT).show();
					if (swipeRefreshLayout != null) {
						swipeRefreshLayout.setRefreshing(false);
					}
				}

			}
		}) {
			// Builds the paging cursor when the request is sent. With an empty list, the fixed
			// placeholder date is used; otherwise it is the trimmed data_comentario of the last
			// adapter item. The page size is always "20".
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// the POST parameters:
				Map<String, String> params = new Hashtable<String, String>();
				String data = "9999-99-99 99:99:99";

				if (adapter.getItemCount() > 0) {
					// This also overwrites the shared static men with the last item.
					men = (Comentarios_Postagem) adapter.getItem(adapter.getItemCount() - 1);
					data = men.getData_comentario().trim();
				}
				params.put("limit", "20");
				params.put("id_cadastro", Id_local.trim());
				params.put("id_postagem", Id_Postagem.trim());
				params.put("id_destino", Id_Destino.trim());
				params.put("data_comentario", data.trim());
				Log.e("comentarios", "data:  " + data);
				return params;
			}
		};
		// Remembered so that the next CarregaRecicleView can cancel this request if it has not
		// finished.
		pedidoLista = postRequest;
		CustomApplication.getInstance().addToRequestQueue(postRequest,
				"Volley_coversas");

	}

	/**
	 * Fetches only the local user's comments in one request, with no cursor or limit. carrega is
	 * cleared after any reply, so scrolling never asks for a second page in this mode.
	 */
	private void Meu_Comentario() {
		if (pg.getVisibility() != View.VISIBLE) {
			pg.setVisibility(View.VISIBLE);
		}
		buscando = true;
		postRequest = new StringRequest(Request.Method.POST,
				Urls.url_retorno_meu_comentario_postagem,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (pg.getVisibility() != View.GONE) {
							pg.setVisibility(View.GONE);
						}
						buscando = false;
						try {
							JSONArray jsonRootObject = new JSONArray(
									response);
							jArray = jsonRootObject;

							if (jArray.length() == 0) {
								carrega = false;
								Log.e("Retorno", "sem retorno");
								if (swipeRefreshLayout != null) {
									swipeRefreshLayout.setRefreshing(false);
								}
								if (pg.getVisibility() != View.GONE) {
									pg.setVisibility(View.GONE);
								}

								return;

							}
							// Cleared before the rows are inserted, so even a parse failure
							// partway through leaves paging off.
							carrega = false;
							for (int i = 0; i < jArray.length(); i++) {

								JSONObject jsonObject = jArray.getJSONObject(i);

								men = new Comentarios_Postagem(
										jsonObject.getString("id").trim()
												.replaceAll("\\D*", ""), // id
										// comentario
										jsonObject.getString("id_cadastro")
												.trim()
												.replaceAll("\\D*", ""),// id
										// cadastro
										jsonObject.getString("nick"), // nick
										// perfil
										jsonObject.getString("link_foto"),// link_foto
										// perfil
										jsonObject.getString("data_nas"),// data_nas
										jsonObject.getString("sexo"),// sexo
										jsonObject.getString("interesse"),// interesse
										jsonObject.getString("status"),// status
										// online
										// perfil
										jsonObject.getString("comentario_postagem"), // comentario
										jsonObject.getString("resposta_postagem"), // resposta
										// Comentario
										jsonObject.getString("data_comentario"),// data
										// comentario
										jsonObject.getString("data_resposta"), // data
										// resposta
										jsonObject.getString("reservado"),// reservado
										jsonObject.getString("men_status"),// status
										// comentario
										jsonObject.getString("fk_id_bloqueado")
												.trim()
												.replaceAll("\\D*", ""), // id_bloqueado
										jsonObject.getString("link_postagem"),// link_postagem
										jsonObject.getString("id_local").trim()
												.replaceAll("\\D*", ""), // id_local
										jsonObject.getString("id_destino")
												.trim()
												.replaceAll("\\D*", ""), // id_destino
										jsonObject.getString("fcm"));// fcm

								// adiciona recicle
								adapter.insertItem(men);

								try {
									if (getId_TesteComentario(jsonObject
											.getString("id_cadastro").trim()
											.replaceAll("\\D*", ""))) {
										edt_comentario.setHint(context
												.getString(R.string.edite_seu_comentario));
									}
								} catch (Exception e) {

								}
							}
						} catch (JSONException e) {
							Log.e("log_erro_retor_comen",
									"Error parsing data " + e.toString());
							Toast.makeText(context,
									context.getString(R.string.erro_servidor),
									Toast.LENGTH_SHORT).show();
							if (swipeRefreshLayout != null) {
								swipeRefreshLayout.setRefreshing(false);
							}

						}
						if (swipeRefreshLayout != null) {
							swipeRefreshLayout.setRefreshing(false);
						}
						if (pg.getVisibility() != View.GONE) {
							pg.setVisibility(View.GONE);
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (pg.getVisibility() != View.GONE) {
					pg.setVisibility(View.GONE);
				}
				buscando = false;
				if (instance != null) {
					Toast.makeText(context,
							context.getString(R.string.erro_servidor),
							Toast.LENGTH_SHORT).show();
					if (swipeRefreshLayout != null) {
						swipeRefreshLayout.setRefreshing(false);
					}
				}

			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// the POST parameters:
				Map<String, String> params = new Hashtable<String, String>();
				params.put("id_cadastro", Id_local.trim());
				params.put("id_postagem", Id_Postagem.trim());
				params.put("id_destino", Id_Destino.trim());
				return params;
			}
		};
		pedidoLista = postRequest;
		// Unlike Inicio, this request is queued only while instance is non-null. If it is not
		// queued, buscando stays true until the next reload.
		if (instance != null) {
			CustomApplication.getInstance().addToRequestQueue(postRequest,
					"Volley_coversas");
		}
	}

	/**
	 * On the viewer's own post, only the blocked-users item is shown; on anyone else's post, the
	 * my-comments and all-comments items are shown. The stored id is compared untrimmed here.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_comentarios_perfil, menu);
		if (Id_Destino.equals(PreferencesUtil.recuperarPreference(context,
				"id_cadastro"))) {
			menu.findItem(R.id.meu_comentario).setVisible(false);
			menu.findItem(R.id.todos_comentarios).setVisible(false);
			menu.findItem(R.id.bloqueados).setVisible(true);
		} else {
			menu.findItem(R.id.meu_comentario).setVisible(true);
			menu.findItem(R.id.todos_comentarios).setVisible(true);
			menu.findItem(R.id.bloqueados).setVisible(false);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Where Up leads depends on origem. "home" restarts Home_Activity in a new task. "top"
			// starts Postagem_Activity only when no instance of it exists. Every other listed
			// origin just finishes. An origem matching none of these, including "online" without
			// the trailing space, leaves the screen open.
			case android.R.id.home:
				if (origem.equals("home")) {
					Intent slideactivity = new Intent(this,
							Home_Activity.class);
					slideactivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(slideactivity);
					finish();
				} else if (origem.equals("likes")) {
					finish();
				} else if (origem.equals("chat")) {
					finish();
				} else if (origem.equals("reservadas")) {
					finish();
				} else if (origem.equals("top")
						&& Postagem_Activity.instance == null) {
					Intent slideactivity = new Intent(this,
							Postagem_Activity.class);
					slideactivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(slideactivity);
					finish();
				} else if (origem.equals("top")
						&& Postagem_Activity.instance != null) {
					finish();
				} else if (origem.equals("postagem")) {
					finish();
				} else if (origem.equals("comentario")) {
					finish();
				} else if (origem.equals("online ")) {
					finish();
				}
				break;
			case R.id.bloqueados:
				Intent slideactivity = new Intent(this,
						Bloqueados_Reservados_Activity.class);
				slideactivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				slideactivity.putExtra("tipo", "chat");
				startActivity(slideactivity);
				break;
			// Switches to own-comments mode and reloads. The delayed task and the scroll listener
			// both read the new mode.
			case R.id.meu_comentario:
				teste = "meu";
				CarregaRecicleView();
				break;
			// Reloads in the current mode, whichever it is.
			case R.id.recarregar:
				CarregaRecicleView();
				break;
			case R.id.todos_comentarios:
				teste = "inicio";
				CarregaRecicleView();

				break;

		}
		return true;
	}

	// true when the local user already has a comment in the list
	private static Boolean getId_TesteComentario(String id) {
		Boolean if_auth = false;
		for (int i = 0; i < adapter.getItemCount(); i++) {
			if (Adapter_Comentarios_Postagem_RecicleView.modelList.get(i).getId_Cadastro().trim()
					.equals(Id_local)) {
				if_auth = true;
			}
		}
		return if_auth;
	}

	/**
	 * The new thread only hands the work back to the UI thread. The snackbar appears only while
	 * instance is non-null, and its action opens the Wi-Fi picker.
	 */
	public void alertaInternet() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						if (instance != null) {

							SnackBar.SnackAction(
									Comentarios_Postagem_Activity.this,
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
	 * Any failure to start the Wi-Fi picker is swallowed, so the action then does nothing.
	 */
	public Runnable VerificaStatus() {
		return new Runnable() {

			@Override
			public void run() {
				try {

					startActivity(new Intent(
							WifiManager.ACTION_PICK_WIFI_NETWORK));

				} catch (Exception ex) {

				}

			}
		};
	}

	/**
	 * adView_1 is created by adsense in onCreate, so it exists before this runs.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		adView_1.resume();
	}

	/**
	 * Only hides the toolbar progress bar. The ad is paused in onStop instead.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (pg.getVisibility() != View.GONE) {
				pg.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		adView_1.pause();
		try {
			if (pg.getVisibility() != View.GONE) {
				pg.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Cancels every pending request with this screen's tag. It then sets destruida, which stops a
	 * queued reload, and clears instance, which silences late error toasts. The ad and the
	 * optional datasource are released before super.onDestroy.
	 */
	@Override
	protected void onDestroy() {
		CustomApplication.getInstance().cancelPendingRequests("Volley_coversas");
		adView_1.destroy();
		destruida = true;
		instance = null;
		if (datasource != null) {
			datasource.close();
		}
		System.gc();
		Runtime.getRuntime().gc();
		super.onDestroy();
	}

	/**
	 * Initializes the ads SDK, creates a banner-sized view with the configured unit id, adds it to
	 * the ad container and requests an ad. onResume, onStop and onDestroy use the static adView_1
	 * afterwards.
	 */
	private void adsense() {
		MobileAds.initialize(Comentarios_Postagem_Activity.this,
				"ca-app-pub-0000000000000000/0000000000");

		adView_1 = new AdView(Comentarios_Postagem_Activity.this);
		adView_1.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView_1.setAdSize(AdSize.BANNER);
		linear_anuncio.addView(adView_1);

		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		adView_1.loadAd(adRequest);

	}

	/**
	 * Mirrors the Up-button routing and never calls super. Back therefore does nothing when origem
	 * matches none of these values, and origem must not be null.
	 */
	@Override
	public void onBackPressed() {
		if (origem.equals("home")) {
			Intent slideactivity = new Intent(this, Home_Activity.class);
			slideactivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(slideactivity);
			finish();
		} else if (origem.equals("likes")) {
			finish();
		} else if (origem.equals("chat")) {
			finish();
		} else if (origem.equals("reservadas")) {
			finish();
		} else if (origem.equals("top") && Postagem_Activity.instance == null) {
			Intent slideactivity = new Intent(this, Postagem_Activity.class);
			slideactivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(slideactivity);
			finish();
		} else if (origem.equals("top") && Postagem_Activity.instance != null) {
			finish();
		} else if (origem.equals("postagem")) {
			finish();
		} else if (origem.equals("comentario")) {
			finish();
		} else if (origem.equals("online ")) {
			finish();
		}
	}

	/**
	 * Pull-to-refresh keeps the spinner showing. The load callbacks turn it off when the reply, an
	 * empty page or an error arrives.
	 */
	@Override
	public void onRefresh() {
		swipeRefreshLayout.setRefreshing(true);
		refreshList();
	}

	/**
	 * Method to refresh the list in pull to refresh
	 */
	public void refreshList() {
		CarregaRecicleView();

	}

}
