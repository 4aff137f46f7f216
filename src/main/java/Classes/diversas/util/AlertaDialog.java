/*
 * Builds and shows the app's custom Dialog windows: confirm and OK alerts, the profile card for a
 * chat user and its variant for the reserved chat, room details, the report form, login recovery
 * prompts, password change, search prompts, profile deactivation and a number notice. Each public
 * method inflates a layout, slides its content in from the left, fills the views from its
 * arguments and shows the dialog. Callers pass Runnables that are stored in static fields and run
 * by button handlers, so a later call replaces the callbacks that a dialog still on screen will
 * run. The profile cards post Volley requests through CustomApplication's queue to read contact
 * and vote state, and they keep the like toggle in the "teste_like" and "teste_deslike"
 * preferences. Input dialogs put typed values into other screens' static fields before running the
 * callback, so the callback reads them from there.
 */
package Classes.diversas.util;

import Classes.diversas.adapter.CustomAdapter_Mensagens_RecicleView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.text.method.PasswordTransformationMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import calvitia.spicychat.Chat_Activity;
import calvitia.spicychat.Chat_Reservado_Activity;
import calvitia.spicychat.Comentarios_Perfil_Activity;
import calvitia.spicychat.Configuracoes_Activity;
import calvitia.spicychat.Contatos_Activity;
import calvitia.spicychat.CustomApplication;
import calvitia.spicychat.Imagem_Grande_Activity;
import calvitia.spicychat.Likes_Activity;
import calvitia.spicychat.Novas_Salas_Activity;
import calvitia.spicychat.Online_Activity;
import calvitia.spicychat.Perfil_Activity;
import calvitia.spicychat.PlaceCallVideoActivity;
import calvitia.spicychat.PlaceCallVozActivity;
import calvitia.spicychat.Postagem_Activity;
import calvitia.spicychat.R;
import calvitia.spicychat.Top_Likes_Activity;
import calvitia.spicychat.loginActivity;

import com.amulyakhare.textdrawable.TextDrawable;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputEditText;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Formatter;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public
class AlertaDialog {
	/**
	 * Report category picked in dialogDenunciar's spinner. Each time that dialog opens it is reset
	 * to an empty string, and it stays empty when the first spinner entry is chosen. The confirm
	 * button treats an empty value as no choice and refuses to proceed.
	 */
	private static         String       Denun;
	//region Global
	public static          String       tipo_perfil   = "2";
	/**
	 * Shared Timer, created on the first popup-menu selection in AlertaInfo and reused for later
	 * ones. Its own background thread runs the 500 ms tasks that close the profile card, so those
	 * tasks post the dismissal through handler rather than touching the dialog from that thread.
	 */
	static                 Timer        timer2;
	/**
	 * Most recently scheduled dismissal task. Every menu selection replaces it with a new task,
	 * and a task already handed to the Timer still runs because the Timer keeps its own reference
	 * to it.
	 */
	static                 TimerTask    myTimerTask;
	/**
	 * Created inside the menu click listener, so it is bound to the Looper of the thread that
	 * delivers clicks. The TimerTask uses it to move dialog.dismiss() back onto that thread.
	 */
	static                 Handler      handler;
	/**
	 * Last JSON array parsed by any response listener in this class. Each listener assigns it and
	 * reads it back only within the same callback, so no listener depends on what an earlier
	 * response left here.
	 */
	private static         JSONArray    jArray;
	/**
	 * Callback for the affirmative button of Alerta, Alerta_Bloqueado, dialogDenunciar, the
	 * recovery and password dialogs and the three search prompts. All of them write this one
	 * static slot, so it always holds whatever the latest of those calls stored.
	 */
	private static         Runnable     ans_true;
	/**
	 * Callback for Alerta's cancel button; Alerta is the only method that assigns it.
	 */
	private static         Runnable     ans_false;
	/**
	 * Callback for the delete-report button in dialogDenunciar, the only method that assigns it.
	 */
	private static         Runnable     ans_excluir;
	/**
	 * ImageLoader taken from CustomApplication for profile and creator photos; it is fetched again
	 * on every photo load.
	 */
	private static         ImageLoader  imageLoader;
	/**
	 * Separate loader reference, used only for the room image in AlertaInfoSala.
	 */
	private static         ImageLoader  imageLoader2;
	/**
	 * Callbacks from AlertaInfo's two popup menus: ans_video, ans_arquivo and ans_mensagem serve
	 * the send menu, while ans_imagens and ans_videos serve the gallery menu. Each one runs at
	 * once when its item is chosen, and the card closes 500 ms later.
	 */
	private static         Runnable     ans_video;
	private static         Runnable     ans_imagens;
	private static         Runnable     ans_videos;
	private static         Runnable     ans_mensagem;
	/**
	 * Report callback shared by AlertaInfo and AlertaInfoSala. Whichever of the two methods ran
	 * last decides what the report button of an open card does.
	 */
	private static         Runnable     ans_denunciar;
	/**
	 * Block callback assigned by AlertaInfo and run by its block button just before the card
	 * closes.
	 */
	private static         Runnable     ans_bloquear;
	/**
	 * Callbacks for DialogEsqueci's two radio choices: ans_nick runs when the nick option is
	 * checked, and ans_senha runs when the password option is.
	 */
	private static         Runnable     ans_nick;
	private static         Runnable     ans_senha;
	private static         Runnable     ans_arquivo;
	/**
	 * Run by AlertaDesativar's confirm button, but only while the agreement checkbox is checked.
	 */
	private static         Runnable     ans_desativar;
	/**
	 * Run by the blocked-users button that AlertaInfoSala shows only to the room's creator.
	 */
	private static         Runnable     ans_bloqueados;
	/**
	 * Suffix appended to room numbers when they are matched against the "nome_sala" preference. It
	 * starts as "0" and is replaced by the "uf" preference whenever AlertaInfo finds one stored,
	 * so with the default value a room named "80" falls under the same rule as "8".
	 */
	static                 String       UF             = "0";
	//endregion
	public static          String       like          = "1";
	/**
	 * like ("1") and deslike ("0") are the digit codes compared with the server's "tipo_like"
	 * field. They are also sent back as the "tipo_like" parameter when a vote is cast.
	 */
	public static          String       deslike       = "0";
	public static          String       cont_like     = "0";
	private static         JSONArray    jArray2;
	/**
	 * Holds the most recently built Volley request. Every request builder in this class assigns it
	 * just before queuing, so once a new request is created it no longer refers to the earlier
	 * one.
	 */
	static                 StringRequest postRequest;
	static                 StringRequest postRequest2;
	/**
	 * Adapter for the report-category spinner, rebuilt from the array_denuncias resource on every
	 * dialogDenunciar call.
	 */
	private static         ArrayAdapter<CharSequence> adapter1;

	/**
	 * Per-instance copies of the target's "online", "chamada_voz" and "chamada_video" values. The
	 * contact-check response writes them, and the accept-contact response reads them again to
	 * decide whether the call cards appear after acceptance.
	 */
	String online           = null;
	String chamada_voz      = null;
	String chamada_video    = null;

	//region MENSAGEM PERSONALIZADA PARA CONFIRMAÇÃO OU CANCELAMENTO
	public void Alerta(final Activity activity, String titulo, String informe, String bt1, String bt2, Runnable ans_true, Runnable ans_false) {
		// The click handlers read the static fields at click time, not the arguments. The buttons
		// therefore run whatever the most recent Alerta call stored, which is not always the pair
		// passed here.
		AlertaDialog.ans_true  = ans_true;
		AlertaDialog.ans_false = ans_false;
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog);
		// Not cancelable: back and outside touches do not close it. The dialog leaves the screen
		// through one of its two buttons, and each button runs its callback before dismissing.
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.colorTransparente0)));
		final TextView txtInforme   = (TextView) dialog.findViewById(R.id.txtInforme);
		TextView txtTitle           = (TextView) dialog.findViewById(R.id.txtTitle);
		final Button btConfirmar    = (Button) dialog.findViewById(R.id.btConfirmar);
		final Button btCancelar     = (Button) dialog.findViewById(R.id.btCancelar);
		// The decor view's first child is the content root. Animating that child makes the layout
		// slide in from the left as the dialog appears.
		final ViewGroup viewGroup   = (ViewGroup) dialog.getWindow().getDecorView();
		final View      viewDialog  = viewGroup.getChildAt(0);
		final Animation animacao    = AnimationUtils.loadAnimation(activity, android.R.anim.slide_in_left);

		viewDialog.startAnimation(animacao);

		// The labels cross over in argument order: bt2 goes on the confirm button and bt1 on the
		// cancel button, so callers pass the cancel label first.
		btConfirmar.setText(bt2);
		btCancelar.setText(bt1);
		txtTitle.setText(titulo);
		txtInforme.setText(informe);

		btConfirmar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The callback runs before dismiss(), so code in it still sees the dialog on
				// screen. If the callback throws, dismiss() is not reached and the dialog stays
				// open.
				AlertaDialog.ans_true.run();
				dialog.dismiss();
			}
		});

		btCancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertaDialog.ans_false.run();
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	//endregion

	//region MENSAGEM USUARIO BLOQUEADO
	public void Alerta_Bloqueado(Activity activity, String titulo, String informe, Runnable ans_true) {
		// Single-button variant. The OK button runs ans_true and then closes the dialog, and
		// setCancelable(false) leaves that button as the only way out by user action.
		AlertaDialog.ans_true = ans_true;

		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_alerta_ok);
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.colorTransparente0)));
		final TextView txtInforme = (TextView) dialog.findViewById(R.id.txtInforme);
		TextView txtTitle         = (TextView) dialog.findViewById(R.id.txtTitle);
		Button bt                 = (Button) dialog.findViewById(R.id.bt);

		ViewGroup viewGroup = ((ViewGroup) dialog.getWindow().getDecorView());
		View viewDialog     = viewGroup.getChildAt(0);
		Animation animacao  = AnimationUtils.loadAnimation(activity, android.R.anim.slide_in_left);

		viewDialog.startAnimation(animacao);
		txtTitle.setText(titulo);
		txtInforme.setText(informe);

		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertaDialog.ans_true.run();
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	//endregion

	//region MENSAGEM PERSONALIZADA COM INFORMAÇÕES DO BOTÃO NICK
	@SuppressWarnings("deprecation")
	public void AlertaInfo(final Context activity, final String foto, final String nick, final String idade, final String sexo, final String interesse, final String id, final String statusTexto, final String status_perfil, final String fcm_destino, Runnable ans_mensagem, Runnable ans_arquivo, Runnable ans_video, Runnable ans_imagens, Runnable ans_videos, Runnable ans_denunciar, Runnable ans_bloquear, String idCriador, final String origem) {
		// Replaces the calling thread's StrictMode policy with one that permits everything. Checks
		// such as network or disk access on that thread stop being reported for the rest of the
		// thread's life, not only while this dialog is open. The version test covers every API
		// level above 9.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// Stores the menu and action callbacks in static fields. The menu listeners and the report
		// and block buttons read these fields when clicked, so another AlertaInfo call before the
		// click, or an AlertaInfoSala call for ans_denunciar, changes which code runs.
		AlertaDialog.ans_mensagem   = ans_mensagem;
		AlertaDialog.ans_arquivo    = ans_arquivo;
		AlertaDialog.ans_imagens    = ans_imagens;
		AlertaDialog.ans_video      = ans_video;
		AlertaDialog.ans_videos     = ans_videos;
		AlertaDialog.ans_denunciar  = ans_denunciar;
		AlertaDialog.ans_bloquear   = ans_bloquear;

		// Profile card for the user with the given id. Unlike the confirm dialogs it is
		// cancelable, so back or an outside touch closes it without running any callback.
		final Dialog dialogInfo = new Dialog(activity);
		dialogInfo.requestWindowFeature( Window.FEATURE_NO_TITLE );
		dialogInfo.setContentView(R.layout.dialog_info);
		dialogInfo.setCancelable(true);
		Window window = dialogInfo.getWindow();
		int    cor    = ContextCompat.getColor(activity, R.color.colorTransparente0);
		window.setBackgroundDrawable(new ColorDrawable(cor));

		final TextView         txtNick      = (TextView) dialogInfo.findViewById(R.id.nick);
		final TextView         txtSala      = (TextView) dialogInfo.findViewById(R.id.txtSala);
		final TextView         txtExcluida  = (TextView) dialogInfo.findViewById(R.id.txtExcluida);
		final EmojiconTextView txtStatus    = (EmojiconTextView) dialogInfo.findViewById(R.id.txtStatus);
		final TextView txtIdade             = (TextView) dialogInfo.findViewById(R.id.idade);
		final View v1                       = dialogInfo.findViewById(R.id.v2);
		ImageButton   btLupa                = (ImageButton) dialogInfo.findViewById(R.id.lupa);
		final ImageButton   btBloquear      = (ImageButton) dialogInfo.findViewById(R.id.bt_bloquear);
		final ImageButton   btDenunciar     = (ImageButton) dialogInfo.findViewById(R.id.bt_denunciar);
		final ImageView     imgSexo         = (ImageView) dialogInfo.findViewById(R.id.imgsexo);
		final ImageView     imgNick         = (ImageView) dialogInfo.findViewById(R.id.img_Nick);
		final ImageView     imgInteresse    = (ImageView) dialogInfo.findViewById(R.id.imginteresse);
		final CircleImageView imgFoto       = (CircleImageView) dialogInfo.findViewById(R.id.img);

		final ProgressBar    pgLikes           = (ProgressBar) dialogInfo.findViewById(R.id.pg_likes);
		final ProgressBar    pgContato         = (ProgressBar) dialogInfo.findViewById(R.id.pg_contato);
		final ProgressBar    pgFoto            = (ProgressBar) dialogInfo.findViewById(R.id.pg);
		final Button         btGaleria         = (Button) dialogInfo.findViewById(R.id.btGaleria);
		final Button         btEnviar          = (Button) dialogInfo.findViewById(R.id.btEnviar);
		final Button         btLike            = (Button) dialogInfo.findViewById(R.id.btLike);
		final Button         btDeslike         = (Button) dialogInfo.findViewById(R.id.btDeslike);
		final Button         btComentarios     = (Button) dialogInfo.findViewById(R.id.btComentarios);
		final CardView       cardEnviar        = (CardView) dialogInfo.findViewById(R.id.card_enviar);
		final CardView       cardGaleria       = (CardView) dialogInfo.findViewById(R.id.card_galeria);
		final ImageButton    btContato         = (ImageButton) dialogInfo.findViewById(R.id.btContato);
		final CardView       card_voz          = (CardView) dialogInfo.findViewById(R.id.card_voz);
		final CardView       card_video        = (CardView) dialogInfo.findViewById(R.id.card_video);
		final Button         btChamadaVoz      = (Button) dialogInfo.findViewById(R.id.bt_chamada_Voz);
		final Button         btChamadaVideo    = (Button) dialogInfo.findViewById(R.id.bt_chamada_Video);

		// Logged-in user's id, trimmed once here and captured by the listeners. Comparing it with
		// id tells a user viewing their own profile apart from one viewing someone else's.
		final String id_cadastro_temp = PreferencesUtil.recuperarPreference(activity, "id_cadastro").trim();

		// animação de layout
		ViewGroup viewGroup  = ((ViewGroup) dialogInfo.getWindow().getDecorView());
		View      viewDialog = viewGroup.getChildAt(0);
		Animation animacao   = AnimationUtils.loadAnimation(activity, android.R.anim.slide_in_left);
		viewDialog.startAnimation(animacao);

		// The contact button starts INVISIBLE, which keeps its layout slot, and appears only when
		// the contact-check response sets an icon. Without a response, or when the request is
		// never queued, it stays hidden.
		btContato.setVisibility(View.INVISIBLE);
		pgContato.setVisibility(View.GONE);

		//region VERIFICA CONTATOS
		if (!id_cadastro_temp.equals(id) && !status_perfil.equals("exc")) {
			// Contact state is requested only when viewing someone else whose profile status is
			// not "exc". The response picks one of three icons for btContato, and the click
			// handler below branches on which icon is shown.
			String url_retorno_verifica_contato  = Urls.url_retorno_verifica_contato;

			Response.Listener<String> responseListener = new Response.Listener<String>() {

				@Override
				public void onResponse(String resposta) {

					try {
						// An empty array means there is neither a pending request nor a contact,
						// so the button becomes an enabled add-contact icon.
						jArray = new JSONArray(resposta);

						if (jArray.length() == 0) {
							// se não encontrou nenhum resultado significa que não tem solicitação pendente e nem contato
							// o botão fica HABILITADO para enviar solicitação
							if(!status_perfil.equals("exc")) {
								btContato.setEnabled(true);
								btContato.setVisibility(View.VISIBLE);
								btContato.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.ic_add_contato));
							}

						} else {
							//registro encontrado
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject jsonObject = jArray.getJSONObject(i);

								// replaceAll("\\D*", "") removes every non-digit, so " 12a3 "
								// becomes "123". The stripped ids are then compared with
								// id_cadastro_temp and id, which are not stripped.
								String id_solicitante = jsonObject.getString("id_solicitante").trim().replaceAll("\\D*", "");
								String id_solicitado  = jsonObject.getString("id_solicitado").trim().replaceAll("\\D*", "");
								String status         = jsonObject.getString("status").trim();
								// These values go into instance fields rather than locals because
								// the accept-contact response reuses them later. When the reply
								// has several rows, the last row's values are the ones kept.
								online = jsonObject.getString("online").trim();
								chamada_voz = jsonObject.getString("chamada_voz").trim();
								chamada_video = jsonObject.getString("chamada_video").trim();

								// The per-row try swallows any exception, so one malformed row
								// does not stop the rows after it. Status "ok" means the two are
								// already contacts: disabled button, contact-added icon. Status
								// "env" from the logged user means an outgoing request is pending:
								// disabled, sent icon. Status "env" from the target means an
								// incoming request: enabled, accept icon. Any other combination
								// leaves the button unchanged.
								try {
									if (status.equals("ok")) {

										// Call cards appear only when several conditions hold. The
										// target's profile status and online flag must both be
										// "on". The local setting stored under the key
										// Configuracoes_Activity.ativa_chamada_voz must hold that
										// same key as its value. The server flag must be "1".
										// Example: with the setting enabled, chamada_voz "1" shows
										// the voice card and "0" hides it. With the setting
										// absent, the card keeps its layout visibility.
										if(status_perfil.equals("on") && online.equals("on")){
											if(PreferencesUtil.recuperarPreference(activity, Configuracoes_Activity.ativa_chamada_voz) != null && PreferencesUtil.recuperarPreference(activity, Configuracoes_Activity.ativa_chamada_voz).equals(Configuracoes_Activity.ativa_chamada_voz)){
												if(chamada_voz != null && !chamada_voz.equals("null") && chamada_voz.equals("1")){
													card_voz.setVisibility(View.VISIBLE);
												}else{
													card_voz.setVisibility(View.GONE);
												}
											}

											if(PreferencesUtil.recuperarPreference(activity, Configuracoes_Activity.ativa_chamada_video) != null && PreferencesUtil.recuperarPreference(activity, Configuracoes_Activity.ativa_chamada_video).equals(Configuracoes_Activity.ativa_chamada_video)){
												if(chamada_video != null && !chamada_video.equals("null") && chamada_video.equals("1")){
													card_video.setVisibility(View.VISIBLE);
												}else{
													card_video.setVisibility(View.GONE);
												}
											}
										}

										// se o status é OK, significa que eles são contatos
										// o botão fica DESABILITADO com logo de CONTATO ADICIONADO
										btContato.setVisibility(View.VISIBLE);
										// Both branches of the click handler require isEnabled().
										// A disabled button showing the contact-added or sent icon
										// therefore does nothing when tapped.
										btContato.setEnabled(false);
										btContato.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.ic_contato_adicionado));

									} else if (id_solicitante.equals(id_cadastro_temp) && id_solicitado.equals(id) && status.equals("env")) {
										// o usuário enviou a solicitação
										// o botão fica DESABILITADO com logo SOLICITACAO ENVIADA
										card_voz.setVisibility(View.GONE);
										btContato.setVisibility(View.VISIBLE);
										btContato.setEnabled(false);
										btContato.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.ic_solicitacao_enviada));

									} else if (id_solicitante.equals(id) && id_solicitado.equals(id_cadastro_temp) && status.equals("env")) {
										// o destino enviou a solicitação
										// o botão fica HABILITADO com logo ACEITA SOLICITAÇÃO
										card_voz.setVisibility(View.GONE);
										btContato.setVisibility(View.VISIBLE);
										btContato.setEnabled(true);
										btContato.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.ic_aceita_solicitacao));
									}

								} catch (Exception er) {
								}
							}
						}
					} catch (JSONException e) {
						// An unparseable reply is logged and answered with a short server-error
						// toast; btContato keeps its hidden state.
						Log.e("log_erro_veri_cont", "Error parsing data " + e.toString());
						Toast.makeText(activity, activity.getString(R.string.erro_servidor ), Toast.LENGTH_SHORT).show();
					}
				}
			};
			// Network errors from the contact check are ignored, so the contact button simply
			// stays invisible.
			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError er) {
				}
			};

			// getParams() runs when Volley builds the request body, so id_cadastro is read from
			// preferences at send time and is not captured now.
			postRequest = new StringRequest(Request.Method.POST, url_retorno_verifica_contato, responseListener, errorListener) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> params = new Hashtable<>();
					params.put("id_cadastro",PreferencesUtil.recuperarPreference(activity, "id_cadastro").trim());
					params.put("id_destino", id);
					return params;
				}
			};

			// Queued only while Chat_Activity.instance is set. When it is null, the request is
			// built but never sent, and the contact button stays hidden.
			if(Chat_Activity.instance != null)
				CustomApplication.getInstance().addToRequestQueue(postRequest, "Verifica_Contato");
		}

		// What a tap does depends on the icon the button shows. Drawables loaded from the same
		// resource share one ConstantState, so comparing constant states tells the add-contact
		// icon from the accept icon. The sent and contact-added icons match neither branch. The
		// outer try swallows any exception, including the one a missing drawable would cause.
		btContato.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				try {
					//se o botão estiver em estado ENVIAR SOLICITAÇÃO
					if (btContato.isEnabled() && btContato.getDrawable().getConstantState().equals(ContextCompat.getDrawable(activity, R.mipmap.ic_add_contato).getConstantState())) {
						// botão FICA INVISIVEL e fica visivel uma ProgressBar
						if (pgContato.getVisibility() != View.VISIBLE) {
							// The spinner takes the button's place while the request is in flight.
							// An INVISIBLE view receives no taps, so a second tap cannot start a
							// duplicate request.
							pgContato.setVisibility(View.VISIBLE);
							btContato.setVisibility(View.INVISIBLE);
						}

						//region OUVINTE STRING REQUEST ENVIA SOLICITAÇÃO CONTATOS
						postRequest = new StringRequest(Request.Method.POST, Urls.url_enviar_solicitacao_contato, new Response.Listener<String>() {
							@Override
							public void onResponse(String resposta) {
								// Both the success and error listeners first swap the spinner back
								// for the button, so the button returns whatever the reply.
								if (pgContato.getVisibility() != View.GONE) {
									pgContato.setVisibility(View.GONE);
									btContato.setVisibility(View.VISIBLE);
								}

								// resposta2 stays null when the reply is not a JSON object with
								// "resposta". That case falls through to the error toast below,
								// the same way a non-"ok" answer does.
								String resposta2 = null;

								try {
									JSONObject jsonResposta = new JSONObject(resposta);
									resposta2 = jsonResposta.getString("resposta");

								} catch (JSONException je1) {
									je1.printStackTrace();
								}

								//se conseguiu a solicitacao o botão ficara em DESABILITADO, logo SOLICITAÇÃO ENVIADA
								if (resposta2 != null && resposta2.trim().equals("ok")) {
									// On "ok" the button becomes the disabled sent icon, the same
									// state a fresh contact check shows for an outgoing request.
									try {
										btContato.setEnabled(false);
										btContato.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.ic_solicitacao_enviada));
										SnackBar.SnackNull(activity, view, activity.getString(R.string.solicitacao_enviada ));
									} catch (Exception er) {
									}

								} else {
									Toast.makeText(activity, activity.getString(R.string.erro_servidor ), Toast.LENGTH_SHORT).show();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError er) {
								if (pgContato.getVisibility() != View.GONE) {
									pgContato.setVisibility(View.GONE);
									btContato.setVisibility(View.VISIBLE);
								}

								Toast.makeText(activity, activity.getString(R.string.erroSistema ), Toast.LENGTH_SHORT).show();
							}
						}) {
							@Override
							protected Map<String, String> getParams() throws AuthFailureError {
								Map<String, String> params = new Hashtable<>();

								// The parameters are the logged user's id, the target's id and FCM
								// token, plus the sender's own photo link and nick, which are read
								// from preferences at send time.
								params.put("id_cadastro", id_cadastro_temp);
								params.put("id_destino", id);
								params.put("fcm_destino", fcm_destino);
								params.put("link_foto", PreferencesUtil.recuperarPreference(activity, "link").trim());
								params.put("nick", PreferencesUtil.recuperarPreference(activity, "nick").trim());

								return params;
							}
						};
						//endregion

						if(Chat_Activity.instance != null)
							CustomApplication.getInstance().addToRequestQueue(postRequest, "Verifica_Contato");
					}
					//caso seja ACEITAR SOLICITACAO tratar começa daqui
					else if (btContato.isEnabled() && btContato.getDrawable().getConstantState().equals(ContextCompat.getDrawable(activity, R.mipmap.ic_aceita_solicitacao).getConstantState())) {
						// Accept branch. It is reached only when the button shows the enabled
						// accept icon, which is set for an incoming pending request.
						if (pgContato.getVisibility() != View.VISIBLE) {
							pgContato.setVisibility(View.VISIBLE);
							btContato.setVisibility(View.INVISIBLE);
						}

						//region OUVINTE STRING REQUEST ACEITAR CONTATOS
						postRequest = new StringRequest(Request.Method.POST, Urls.url_aceitar_contato, new Response.Listener<String>() {
							@Override
							public void onResponse(String resposta) {
								if (pgContato.getVisibility() != View.GONE) {
									pgContato.setVisibility(View.GONE);
									btContato.setVisibility(View.VISIBLE);
								}

								String resposta2 = null;

								try {
									JSONObject jsonResposta = new JSONObject(resposta);
									resposta2 = jsonResposta.getString("resposta");

								} catch (JSONException je1) {
									je1.printStackTrace();
								}

								//se aceitou a solicitacao o botão ficara DESABILITADO, logo CONTATO ADICIONADO
								if (resposta2 != null && resposta2.trim().equals("ok")) {
									try {

										// After acceptance, the call cards use the online and call
										// flags saved by the earlier contact check, because only
										// "resposta" is read from the accept reply.
										if(status_perfil.equals("on") && online.equals("on")){
											if(PreferencesUtil.recuperarPreference(activity, Configuracoes_Activity.ativa_chamada_voz) != null && PreferencesUtil.recuperarPreference(activity, Configuracoes_Activity.ativa_chamada_voz).equals(Configuracoes_Activity.ativa_chamada_voz)){
												if(chamada_voz != null && !chamada_voz.equals("null") && chamada_voz.equals("1")){
													card_voz.setVisibility(View.VISIBLE);
												}else{
													card_voz.setVisibility(View.GONE);
												}
											}

											if(PreferencesUtil.recuperarPreference(activity, Configuracoes_Activity.ativa_chamada_video) != null && PreferencesUtil.recuperarPreference(activity, Configuracoes_Activity.ativa_chamada_video).equals(Configuracoes_Activity.ativa_chamada_video)){
												if(chamada_video != null && !chamada_video.equals("null") && chamada_video.equals("1")){
													card_video.setVisibility(View.VISIBLE);
												}else{
													card_video.setVisibility(View.GONE);
												}
											}
										}

										// Disabled with the contact-added icon, the same final
										// state a contact check gives for status "ok".
										btContato.setEnabled(false);
										btContato.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.ic_contato_adicionado));
										SnackBar.SnackNull(activity, view, activity.getString(R.string.solicitacao_aceita ));
									} catch (Exception er) {
									}

								} else {
									Toast.makeText(activity, activity.getString(R.string.erro_servidor ), Toast.LENGTH_SHORT).show();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError er) {
								if (pgContato.getVisibility() != View.GONE) {
									pgContato.setVisibility(View.GONE);
									btContato.setVisibility(View.VISIBLE);
								}

								Toast.makeText(activity, activity.getString(R.string.erroSistema ), Toast.LENGTH_SHORT).show();
							}
						}) {
							@Override
							protected Map<String, String> getParams() throws AuthFailureError {
								Map<String, String> params = new Hashtable<>();

								// Same parameter set as the send request; only the endpoint
								// differs.
								params.put("fcm_destino",fcm_destino);
								params.put("id_cadastro", id_cadastro_temp);
								params.put("id_destino", id);
								params.put("link_foto", PreferencesUtil.recuperarPreference(activity, "link").trim());
								params.put("nick", PreferencesUtil.recuperarPreference(activity, "nick").trim());

								return params;
							}
						};
						//endregion

						if(Chat_Activity.instance != null)
							CustomApplication.getInstance().addToRequestQueue(postRequest, "Verifica_Contato");
					}

				} catch (Exception er) {
				}
			}
		});
		//endregion

		//region VERIFICA LIKES
		String url_retorno_likes_verifica = Urls.url_retorno_likes_verifica;
		// Final alias so the anonymous listeners below can hide the likes progress bar.
		final ProgressBar pg_like = pgLikes;
		// Like-check response. Each row carries the target's like, deslike and comment counts
		// together with the logged user's own "tipo_like". The listener shows the counts, then
		// sets the toggle flags and the highlight to match the user's current vote.
		Response.Listener<String> responseListener_ver_likes = new Response.Listener<String>() {

			@Override
			public void onResponse(String resposta) {

				try {
					jArray = new JSONArray(resposta);

					if (jArray.length() == 0) {
						// se não encontrou nenhum resultado significa que o usuário não curtiu ou não descurtiu
						// o botão de like e dislike fica HABILITADO para poder curtir ou descurtir

						if(!status_perfil.equals("exc")) {
							btLike.setEnabled(true);
							btDeslike.setEnabled(true);
						}

						// These two preferences drive the vote buttons' click handlers. "on" means
						// no vote of that kind is recorded, so a tap casts one; "off" means one is
						// recorded, so a tap removes it. An empty reply means there is no vote of
						// either kind.
						PreferencesUtil.gravarPreference(activity, "teste_like", "on");
						PreferencesUtil.gravarPreference(activity, "teste_deslike", "on");
						// This return skips the progress-bar hide at the end of the listener. The
						// bar is already hidden by the time AlertaInfo returns, and this request
						// never shows it.
						return;

					} else {
						//mostra a quantidade de likes e de deslikes
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jsonObject = jArray.getJSONObject(i);

							try {
								// Each count is reduced to its digits, parsed by Diversas.strToInt
								// with 0 as the fallback, and formatted with "%,d", which groups
								// thousands by the default locale. For example, "1234" shows as
								// "1,234" in an English locale and as "1.234" in a Brazilian one.
								// A missing field skips only that one count.
								String likes = new Formatter().format("%,d", Diversas.strToInt(jsonObject.getString("likes").trim().replaceAll("\\D*", ""), 0)).toString();
								btLike.setText(likes);
							}catch (Exception er){}

							try {
								String deslikes = new Formatter().format("%,d", Diversas.strToInt(jsonObject.getString("deslikes").trim().replaceAll("\\D*", ""), 0)).toString();
								btDeslike.setText(deslikes);
							}catch (Exception er){}

							try {
								String cmt = new Formatter().format("%,d", Diversas.strToInt(jsonObject.getString("comentarios").trim().replaceAll("\\D*", ""), 0)).toString();
								btComentarios.setText(cmt);
							}catch (Exception er){}

							// region VERIFICA LIKE OU DESLIKE DO USUARIO LOGADO
							//para não gerenciar like e deslike em si mesmo
							if(!id.equals(PreferencesUtil.recuperarPreference(activity, "id_cadastro").trim())) {
								// Reached only on someone else's profile; on one's own card the
								// flags and highlights are left untouched. tipo_like, reduced to
								// digits, is compared with like "1" and deslike "0". Any other
								// value, an empty one included, counts as no vote.
								String res = jsonObject.getString("tipo_like").trim().replaceAll("\\D*", "");

								if (res.equals(like)) {
									try {
										btLike.setEnabled(true);
										btDeslike.setEnabled(true);
										// Liked state: teste_like "off" makes the next like tap
										// remove the vote, and teste_deslike "on" lets a deslike
										// tap cast one. The like button gets the gray highlight
										// and the deslike button gets back its normal background.
										PreferencesUtil.gravarPreference(activity, "teste_like", "off");
										PreferencesUtil.gravarPreference(activity, "teste_deslike", "on");

										//com like selecionado
										btLike.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorGrayLite));
										//sem deslike selecionado
										btDeslike.setBackgroundResource(R.drawable.efeito_bt);
										// Setting a background resource can replace the view's
										// padding with the drawable's own padding. The 40 px (20 +
										// 20) left padding is therefore applied again afterwards,
										// and the same pair of calls appears wherever a button
										// loses its highlight.
										btDeslike.setPadding(20 + 20, 0, 0, 0);

									} catch (Exception er) {
									}

								} else if (res.equals(deslike)) {
									try {
										btDeslike.setEnabled(true);
										btLike.setEnabled(true);

										PreferencesUtil.gravarPreference(activity, "teste_like", "on");
										PreferencesUtil.gravarPreference(activity, "teste_deslike", "off");

										//com deslike selecionado
										btDeslike.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorGrayLite));
										//sem like selecionado
										btLike.setBackgroundResource(R.drawable.efeito_bt);
										btLike.setPadding(20 + 20, 0, 0, 0);

									} catch (Exception er) {
									}

								} else {
									// Neither vote is recorded: both flags become "on", and both
									// buttons are enabled unless the profile is "exc".
									if(!status_perfil.equals("exc")) {
										btLike.setEnabled(true);
										btDeslike.setEnabled(true);
									}

									PreferencesUtil.gravarPreference(activity, "teste_like", "on");
									PreferencesUtil.gravarPreference(activity, "teste_deslike", "on");
								}
							}
							//endregion
						}

						// Applied after the loop, so a deleted ("exc") profile ends with both vote
						// buttons disabled whatever the rows enabled.
						if(status_perfil.equals("exc")){
							btLike.setEnabled(false);
							btDeslike.setEnabled(false);
						}
					}
				} catch (JSONException e) {
					Log.e("log_erro_retor_likes", "Error parsing data " + e.toString());
					Toast.makeText(activity, activity.getString(R.string.erro_servidor ), Toast.LENGTH_SHORT).show();
				}
				// Hides the bar after a parsed reply and after a JSON error alike.
				if (pg_like.getVisibility() != View.GONE) {
					pg_like.setVisibility(View.GONE);
				}
			}
		};

		// On a network failure the bar is hidden and the server-error toast is shown; counts and
		// flags keep their previous values.
		Response.ErrorListener errorListener_ver_likes = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError er) {

				if (pg_like.getVisibility() != View.GONE) {
					pg_like.setVisibility(View.GONE);
				}
				Toast.makeText(activity, activity.getString(R.string.erro_servidor ), Toast.LENGTH_SHORT).show();
			}
		};

		// Like-check request. "tipo" carries tipo_perfil, which starts as "2".
		postRequest = new StringRequest(Request.Method.POST, url_retorno_likes_verifica, responseListener_ver_likes, errorListener_ver_likes) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new Hashtable<>();
				params.put("id_cadastro",PreferencesUtil.recuperarPreference(activity, "id_cadastro").trim());
				params.put("id_destino", id);
				params.put("tipo", tipo_perfil);
				return params;
			}
		};

		// This request also depends on Chat_Activity.instance. When that is null, no counts arrive
		// and the vote buttons keep their layout state.
		if(Chat_Activity.instance != null)
			CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_dialog");
		//endregion

		//se não houver status, esconde o divisor do status
		if (statusTexto == null ||  statusTexto.trim().length() ==0 || statusTexto.isEmpty()) {
			// The divider above the status is hidden when the status text is null or blank.
			v1.setVisibility(View.GONE);
		}

		//region PROCESSOS E VERIFICAÇÕES
		if (PreferencesUtil.recuperarPreference(activity, "uf") != null)
			UF = PreferencesUtil.recuperarPreference(activity, "uf");

		// nas salas 8 e 9, conforme o sexo do usuario, o botão enviar é escondido
		if ((PreferencesUtil.recuperarPreference(activity, "nome_sala").trim().equals("8") || PreferencesUtil.recuperarPreference(activity, "nome_sala").trim().equals("8" + UF)) && "1".equals(Chat_Activity.Sexo)) {
			// Room rules read the "nome_sala" preference and match either the bare number or the
			// number followed by UF, so with UF "0" this rule covers rooms "8" and "80". In room
			// 8, users whose Chat_Activity.Sexo is "1" lose the send button and its card. In room
			// 9, users whose Sexo is "2" lose them.
			btEnviar.setVisibility(View.GONE);
			cardEnviar.setVisibility(View.GONE);
		}
		if ((PreferencesUtil.recuperarPreference(activity, "nome_sala").trim().equals("9") || PreferencesUtil.recuperarPreference(activity, "nome_sala").trim().equals("9" + UF)) && "2".equals(Chat_Activity.Sexo)) {
			btEnviar.setVisibility(View.GONE);
			cardEnviar.setVisibility(View.GONE);
		}

		//se o usuario solicitado for o proprio usuario, esconde os botoes de enviar, denunciar e bloquear
		if (id.equals(PreferencesUtil.recuperarPreference(activity, "id_cadastro").trim())) {
			// On one's own profile there is nothing to send, report or block, so those controls go
			// and the room label goes with them.
			btEnviar.setVisibility(View.GONE);
			cardEnviar.setVisibility(View.GONE);
			btDenunciar.setVisibility(View.GONE);
			btBloquear.setVisibility(View.GONE);
			txtSala.setVisibility(View.GONE);
		}

		//region SE ESTA NA SALA 10 OU A SALA NAO ACEITA IMAGEM, SAI O BOTAO DA GALERIA
		if (PreferencesUtil.recuperarPreference(activity, "nome_sala").trim().equals("10") || Chat_Activity.com_imagem.equals("nao") || PreferencesUtil.recuperarPreference(activity, "nome_sala").trim().equals("10" + UF)) {
			// The gallery is hidden in room 10 (or 10 plus UF) and whenever
			// Chat_Activity.com_imagem is "nao".
			btGaleria.setVisibility(View.GONE);
			cardGaleria.setVisibility(View.GONE);
		}
		//endregion

		//region FORA DAS SALAS DE LOCALIDADE, O CRIADOR DA SALA PODE BLOQUEAR
		if (!Chat_Activity.teste_nome.equals("localidade") && !Chat_Activity.teste_nome.equals("local") && !Chat_Activity.teste_nome.equals("ddd")) {

			// Outside rooms whose Chat_Activity.teste_nome is "localidade", "local" or "ddd", the
			// room's creator gets the block button and room label on every card except their own.
			// Other users are not affected by this rule.
			if (Chat_Activity.id_criador.equals(PreferencesUtil.recuperarPreference(activity, "id_cadastro").trim())) {
				if (id.equals(PreferencesUtil.recuperarPreference(activity, "id_cadastro").trim())) {
					btBloquear.setVisibility(View.GONE);
					txtSala.setVisibility(View.GONE);
				} else {
					btBloquear.setVisibility(View.VISIBLE);
					txtSala.setVisibility(View.VISIBLE);
				}
			}
		}
		//endregion

		//region VERIFICA SE USUARIO LOGADO EXISTE NA LISTA DOS ADM DA SALA
		int cont               = 0;
		// Admin check. "cont_adm" holds how many "adm_N" preferences exist, adm_0 to adm_{cont-1}.
		// Once the logged user matches one, the flag stays true, and every later index rewrites
		// the block visibility: shown unless the target is the user or that index's admin.
		// Example: cont 3, user is adm_1, target is adm_2. At c=0 nothing happens, at c=1 block is
		// shown, and at c=2 the target equals adm_2, so block and report are hidden. The last
		// index visited decides the result.
		boolean cont_verifica_adm = false;
		if (PreferencesUtil.recuperarPreference(activity, "cont_adm") != null)
			cont = Integer.valueOf(PreferencesUtil.recuperarPreference(activity, "cont_adm"));

		for (int c = 0; c < cont; c++) {
			if (PreferencesUtil.recuperarPreference(activity, "id_cadastro").equals(PreferencesUtil.recuperarPreference(activity, "adm_" + String.valueOf(c)))) {
				cont_verifica_adm = true;
			}
			if (cont_verifica_adm) {
				if (!id.equals(PreferencesUtil.recuperarPreference(activity, "id_cadastro").trim()) && !id.equals(PreferencesUtil.recuperarPreference(activity, "adm_" + String.valueOf(c)))) {
					btBloquear.setVisibility(View.VISIBLE);
					txtSala.setVisibility(View.VISIBLE);
				} else {
					btBloquear.setVisibility(View.GONE);
					btDenunciar.setVisibility(View.GONE);
					txtSala.setVisibility(View.GONE);
				}
			}
		}

		// Second pass, applied to every viewer. A target who is the logged user or any listed
		// admin loses block, report and room label, overriding what the first loop or the creator
		// rule set.
		for (int c = 0; c < cont; c++) {
			if (id.equals(PreferencesUtil.recuperarPreference(activity, "id_cadastro").trim()) || id.equals(PreferencesUtil.recuperarPreference(activity, "adm_" + String.valueOf(c)))) {
				btBloquear.setVisibility(View.GONE);
				btDenunciar.setVisibility(View.GONE);
				txtSala.setVisibility(View.GONE);
			}
		}
		//endregion

		if (idCriador != null) {
			// A target equal to idCriador cannot be blocked from this card; the report button
			// stays as the earlier rules left it.
			if (id.equals(idCriador.trim())) {
				btBloquear.setVisibility(View.GONE);
				txtSala.setVisibility(View.GONE);
			}
		}
		//endregion

		//region BOTÃO QUE CHAMA ATIVITY DE COMENTARIOS
		btComentarios.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					// Opens the profile comments screen with the target's data and passes "origem"
					// through unchanged. The card closes after the activity starts; if anything
					// throws, the exception is swallowed and the card stays open.
					Intent   i                    = new Intent(activity, Comentarios_Perfil_Activity.class);
					i.putExtra("origem", origem);
					i.putExtra("nick_destino",nick);
					i.putExtra("link_destino",foto);
					i.putExtra("id_destino",id);
					i.putExtra("status_perfil",status_perfil.trim());
					i.putExtra("fcm_destino",fcm_destino);
					activity.startActivity(i);
					dialogInfo.dismiss();

				}catch (Exception e){}

			}
		});
		//endregion

		//region FOTO DE PERFIL
		if (!foto.equals("http://chat.example/imagens_perfil/perfil.jpg")) {

			// A user without a photo is marked by the placeholder URL and takes the letter branch
			// instead. For a real photo the Application is reached by casting the Context to
			// Activity, so this path requires an Activity context.
			imageLoader = ((CustomApplication)((Activity)activity).getApplication()).getImageLoader();
			// The listener keeps the spinner in step with the load. On start it shows the
			// placeholder and the spinner. On failure or cancel it shows the placeholder and hides
			// the spinner. On success only the spinner is removed, because the loader puts the
			// bitmap into the view itself.
			imageLoader.displayImage(foto, imgFoto, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					imgFoto.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.perfil));
					pgFoto.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					imgFoto.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.perfil));
					pgFoto.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					pgFoto.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					imgFoto.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.perfil));
					pgFoto.setVisibility(View.GONE);
				}
			});

		} else {
			// sem foto, exibe a primeira letra do nick
			try {
				// Without a photo, the circle image goes INVISIBLE and a round TextDrawable takes
				// its place. It shows the nick's first character in upper-case white on a colour
				// from Diversas.RetornaCor for this id. An empty nick makes substring throw, and
				// the catch then leaves no picture at all.
				pgFoto.setVisibility(View.GONE);
				imgFoto.setVisibility(View.INVISIBLE);
				String firstLetter = nick.trim().toString().substring(0, 1);

				TextDrawable drawer = TextDrawable.builder()
						 .beginConfig()
						 .textColor(Color.WHITE)
						 .useFont( Typeface.DEFAULT)
						.fontSize( 80 )
						.bold()
						.toUpperCase()
						 .endConfig()
						.buildRound( firstLetter, Diversas.RetornaCor(activity, id) );

				imgNick.setImageDrawable(drawer);
				imgNick.setVisibility(View.VISIBLE);

			}catch (Exception er){}
		}

		// The magnifier is hidden for the placeholder photo. Both tap handlers below check the URL
		// again and show a snackbar instead of opening the viewer.
		if (foto.equals("http://chat.example/imagens_perfil/perfil.jpg"))
			btLupa.setVisibility(View.GONE);

		btLupa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A real photo opens Imagem_Grande_Activity with the URL and "teste"="perfil", and
				// the card stays open underneath.
				boolean semFoto = foto.equals("http://chat.example/imagens_perfil/perfil.jpg");
				try {
					if (!semFoto) {
						Intent i = new Intent(activity, Imagem_Grande_Activity.class);
						i.putExtra("foto", foto);
						i.putExtra("teste", "perfil");
						activity.startActivity(i);
					} else {
						SnackBar.SnackNull(activity, view, activity.getString(R.string.perfil_sem_foto));
					}
				} catch (Exception e) {
				}
			}
		});

		imgFoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean semFoto = foto.equals("http://chat.example/imagens_perfil/perfil.jpg");
				try {
					if (!semFoto) {
						Intent i = new Intent(activity, Imagem_Grande_Activity.class);
						i.putExtra("foto", foto);
						i.putExtra("teste", "perfil");
						activity.startActivity(i);
					} else {
						SnackBar.SnackNull(activity, view, activity.getString(R.string.perfil_sem_foto));
					}
				} catch (Exception e) {
				}
			}
		});
		//endregion

		//region INFORMES DO STATUS
		if ( (statusTexto != null) && ( (statusTexto.trim().length() != 0 ) && !statusTexto.equals("null") ) ) {
			// The status is shown only when it is non-blank and not the literal "null".
			// Linkify.ALL turns web addresses, email addresses and phone numbers in it into
			// tappable links.
			txtStatus.setText(statusTexto.trim());

			txtStatus.setVisibility(View.VISIBLE);
			//exibe links do status
			Linkify.addLinks(txtStatus, Linkify.ALL);

		} else {
			txtStatus.setText("");
			txtStatus.setVisibility(View.GONE);
		}
		//endregion

		txtNick.setText(nick.trim());
		txtIdade.setText(idade);

		// Codes "1", "2" and "3" pick the male, female and question-mark icons; any other value
		// leaves the layout's default image.
		switch (sexo) {
			case "1":
				imgSexo.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.icone_masculino));
				break;
			case "2":
				imgSexo.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.icone_feminino));
				break;
			case "3":
				imgSexo.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.icone_interrogacao));
				break;
		}

		// Same codes for interest, with "3" showing the icone_ambos icon.
		switch (interesse) {
			case "1":
				imgInteresse.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.icone_masculino));
				break;
			case "2":
				imgInteresse.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.icone_feminino));
				break;
			case "3":
				imgInteresse.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.icone_ambos));
				break;
		}

		// A deleted ("exc") profile is shown read-only. txtExcluida appears, and send, report,
		// block, room label and voting are switched off, overriding every visibility rule above.
		if (status_perfil.equals("exc")){
			btEnviar.setVisibility(View.GONE);
			cardEnviar.setVisibility(View.GONE);
			btDenunciar.setVisibility(View.GONE);
			txtExcluida.setVisibility(View.VISIBLE);
			btBloquear.setVisibility(View.GONE);
			btLike.setEnabled(false);
			btDeslike.setEnabled(false);
			txtSala.setVisibility(View.GONE);
		}

		//exibe o layout
		if(!dialogInfo.isShowing())
			dialogInfo.show();

		// region FECHA O DIALOG SE USER SELECIONAR O BOTAO DE DENUNCIAR OU BLOQUEAR
		btDenunciar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Report and block run their stored callbacks and then close the card. Listeners
				// set after show() still receive clicks, because clicks arrive later on the UI
				// thread.
				AlertaDialog.ans_denunciar.run();
				dialogInfo.dismiss();
			}
		});

		btBloquear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertaDialog.ans_bloquear.run();
				dialogInfo.dismiss();
			}
		});
		//endregion

		//region AÇÕES DOS LIKES E DESLIKES
		if ((PreferencesUtil.recuperarPreference(activity, "teste_like") == null))
			PreferencesUtil.gravarPreference(activity, "teste_like", "on");
		// The flags default to "on" when they were never stored, so a first tap casts a vote. They
		// are single global preferences rather than per-profile values, which is why the
		// like-check response rewrites them for the profile on screen.
		if ((PreferencesUtil.recuperarPreference(activity, "teste_deslike") == null))
			PreferencesUtil.gravarPreference(activity, "teste_deslike", "on");

		// pg is the same likes progress bar as pg_like, under another final name used by the click
		// listeners.
		final ProgressBar pg = pg_like;

		btLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Toggle decision. When teste_like is set and not "on" (normally "off"), the user
				// has already liked, so the tap removes the like; otherwise it casts one. Example:
				// after a successful like the flag is "off", so the next tap calls
				// url_excluir_like.
				if (PreferencesUtil.recuperarPreference(activity, "teste_like") != null && !PreferencesUtil.recuperarPreference(activity, "teste_like").equals("on")) {
					if (pg.getVisibility() != View.VISIBLE)
						pg.setVisibility(View.VISIBLE);

					//region OUVINTE STRING REQUEST EXCLUI LIKES
					postRequest = new StringRequest(Request.Method.POST, Urls.url_excluir_like, new Response.Listener<String>() {
						@Override
						public void onResponse(String resposta) {

							try {
								jArray = new JSONArray(resposta);

								// An empty reply changes no counts or flags; only the progress
								// bar is hidden.
								if (jArray.length() == 0) {
									if (pg.getVisibility() != View.GONE)
										pg.setVisibility(View.GONE);
									return;
								}

								//mostra a quantidade de likes e de deslikes
								for (int i = 0; i < jArray.length(); i++) {
									JSONObject jsonObject = jArray.getJSONObject(i);
									PreferencesUtil.gravarPreference(activity, "teste_like", "on");

									try {
										String likes = new Formatter().format("%,d", Diversas.strToInt(jsonObject.getString("likes").trim().replaceAll("\\D*", ""), 0)).toString();
										btLike.setText(likes);
										//sem like selecionado
										btLike.setBackgroundResource(R.drawable.efeito_bt);
										btLike.setPadding(20 + 20, 0, 0, 0);
									} catch (Exception er1) {}

									try {
										String deslikes = new Formatter().format("%,d", Diversas.strToInt(jsonObject.getString("deslikes").trim().replaceAll("\\D*", ""), 0)).toString();
										btDeslike.setText(deslikes);
									} catch (Exception er1) {}
								}
								if (pg.getVisibility() != View.GONE)
									pg.setVisibility(View.GONE);
							} catch (JSONException er) {
								Log.e("log_erro_exclui_likes", "Error parsing data " + er.toString());
								Toast.makeText(activity, activity.getString(R.string.erro_servidor ), Toast.LENGTH_SHORT).show();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError er) {
							if (pg.getVisibility() != View.GONE)
								pg.setVisibility(View.GONE);
							Toast.makeText(activity, activity.getString(R.string.erro_servidor ), Toast.LENGTH_SHORT).show();
						}
					}) {
						@Override
						protected Map<String, String> getParams() throws AuthFailureError {
							Map<String, String> params = new Hashtable<>();

							params.put("id_cadastro", PreferencesUtil.recuperarPreference(activity, "id_cadastro").trim());
							params.put("id_destino", id);
							params.put("tipo", tipo_perfil);

							return params;
						}
					};
					//endregion

					if(Chat_Activity.instance != null)
						CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_dialog");

				} else {

					// Cast-like path, taken while teste_like is "on" or absent.
					if (pg.getVisibility() != View.VISIBLE)
						pg.setVisibility(View.VISIBLE);

					//region OUVINTE STRING REQUEST LIKE
					postRequest = new StringRequest(Request.Method.POST, Urls.url_like, new Response.Listener<String>() {
						@Override
						public void onResponse(String resposta) {

							try {
								jArray = new JSONArray(resposta);

								if (jArray.length() == 0) {
									if (pg.getVisibility() != View.GONE)
										pg.setVisibility(View.GONE);
									return;
								}

								//mostra a quantidade de likes e de deslikes
								for (int i = 0; i < jArray.length(); i++) {
									JSONObject jsonObject = jArray.getJSONObject(i);
									// Now liked: the next like tap removes the like, and
									// teste_deslike "on" lets a deslike tap cast a deslike.
									PreferencesUtil.gravarPreference(activity, "teste_like", "off");
									PreferencesUtil.gravarPreference(activity, "teste_deslike", "on");

									try {
										String likes = new Formatter().format("%,d", Diversas.strToInt(jsonObject.getString("likes").trim().replaceAll("\\D*", ""), 0)).toString();
										btLike.setText(likes);

										//com like selecionado
										btLike.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorGrayLite));
										//sem deslike selecionado
										btDeslike.setBackgroundResource(R.drawable.efeito_bt);
										btDeslike.setPadding(20 + 20, 0, 0, 0);

									} catch (Exception er1) {}

									try {
										String deslikes = new Formatter().format("%,d", Diversas.strToInt(jsonObject.getString("deslikes").trim().replaceAll("\\D*", ""), 0)).toString();
										btDeslike.setText(deslikes);
									} catch (Exception er1) {}
								}

								if (pg.getVisibility() != View.GONE)
									pg.setVisibility(View.GONE);
							} catch (JSONException er) {
								Log.e("log_erro_retor_likes", "Error parsing data " + er.toString());
								Toast.makeText(activity, activity.getString(R.string.erro_servidor ), Toast.LENGTH_SHORT).show();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError er) {
							if (pg.getVisibility() != View.GONE)
								pg.setVisibility(View.GONE);
							Toast.makeText(activity, activity.getString(R.string.erro_servidor ), Toast.LENGTH_SHORT).show();
						}
					}) {
						@Override
						protected Map<String, String> getParams() throws AuthFailureError {
							Map<String, String> params = new Hashtable<>();

							// Cast-like parameters: voter and target ids, tipo, tipo_like set to
							// like ("1"), the voter's photo link and nick, and the target's FCM
							// token.
							params.put("id_cadastro", PreferencesUtil.recuperarPreference(activity, "id_cadastro").trim());
							params.put("id_destino", id);
							params.put("tipo", tipo_perfil);
							params.put("tipo_like", like);
							params.put("link_foto", PreferencesUtil.recuperarPreference(activity, "link").trim());
							params.put("nick", PreferencesUtil.recuperarPreference(activity, "nick").trim());
							params.put("fcm_destino", fcm_destino);

							return params;
						}
					};
					//endregion

					if(Chat_Activity.instance != null)
						CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_dialog");
				}
			}
		});

		// Mirror of the like button, driven by teste_deslike. A value of "off" removes the deslike
		// through url_excluir_deslike; any other value casts one through url_deslike.
		btDeslike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (PreferencesUtil.recuperarPreference(activity, "teste_deslike") != null && !PreferencesUtil.recuperarPreference(activity, "teste_deslike").equals("on")) {

					if (pg.getVisibility() != View.VISIBLE)
						pg.setVisibility(View.VISIBLE);

					//region OUVINTE STRING REQUEST EXCLUI DESLIKES
					postRequest = new StringRequest(Request.Method.POST, Urls.url_excluir_deslike, new Response.Listener<String>() {
						@Override
						public void onResponse(String resposta) {

							try {
								jArray = new JSONArray(resposta);

								if (jArray.length() == 0) {
									if (pg.getVisibility() != View.GONE)
										pg.setVisibility(View.GONE);
									return;
								}

								//mostra a quantidade de likes e de deslikes
								for (int i = 0; i < jArray.length(); i++) {
									JSONObject jsonObject = jArray.getJSONObject(i);
									// Removing a deslike resets only teste_deslike; teste_like is
									// left as it was.
									PreferencesUtil.gravarPreference(activity, "teste_deslike", "on");

									try {
										String likes = new Formatter().format("%,d", Diversas.strToInt(jsonObject.getString("likes").trim().replaceAll("\\D*", ""), 0)).toString();
										btLike.setText(likes);
									} catch (Exception er1) {}

									try {
										String deslikes = new Formatter().format("%,d", Diversas.strToInt(jsonObject.getString("deslikes").trim().replaceAll("\\D*", ""), 0)).toString();
										btDeslike.setText(deslikes);
										//sem deslike selecionado
										btDeslike.setBackgroundResource(R.drawable.efeito_bt);
										btDeslike.setPadding(20 + 20, 0, 0, 0);
									} catch (Exception er1) {}
								}
								if (pg.getVisibility() != View.GONE)
									pg.setVisibility(View.GONE);
							} catch (JSONException er) {
								Log.e("log_erro_exclui_delikes", "Error parsing data " + er.toString());
								Toast.makeText(activity, activity.getString(R.string.erro_servidor ), Toast.LENGTH_SHORT).show();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError er) {
							if (pg.getVisibility() != View.GONE)
								pg.setVisibility(View.GONE);
							Toast.makeText(activity, activity.getString(R.string.erro_servidor ), Toast.LENGTH_SHORT).show();
						}
					}) {
						@Override
						protected Map<String, String> getParams() throws AuthFailureError {
							Map<String, String> params = new Hashtable<>();

							params.put("id_cadastro", PreferencesUtil.recuperarPreference(activity, "id_cadastro").trim());
							params.put("id_destino", id);
							params.put("tipo", tipo_perfil);
							return params;
						}
					};
					//endregion
					if(Chat_Activity.instance != null)
						CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_dialog");

				} else {
					if (pg.getVisibility() != View.VISIBLE)
						pg.setVisibility(View.VISIBLE);

					//region OUVINTE STRING REQUEST DESLIKE
					postRequest = new StringRequest(Request.Method.POST, Urls.url_deslike, new Response.Listener<String>() {
						@Override
						public void onResponse(String resposta) {

							try {
								jArray = new JSONArray(resposta);

								if (jArray.length() == 0) {
									if (pg.getVisibility() != View.GONE)
										pg.setVisibility(View.GONE);
									return;
								}

								//mostra a quantidade de likes e de deslikes
								for (int i = 0; i < jArray.length(); i++) {
									JSONObject jsonObject = jArray.getJSONObject(i);
									// Deslike cast: teste_like becomes "on", teste_deslike becomes
									// "off", and the gray highlight moves to the deslike button.
									PreferencesUtil.gravarPreference(activity, "teste_like", "on");
									PreferencesUtil.gravarPreference(activity, "teste_deslike", "off");

									try {
										String likes = new Formatter().format("%,d", Diversas.strToInt(jsonObject.getString("likes").trim().replaceAll("\\D*", ""), 0)).toString();
										btLike.setText(likes);
									} catch (Exception er1) {}

									try {
										String deslikes = new Formatter().format("%,d", Diversas.strToInt(jsonObject.getString("deslikes").trim().replaceAll("\\D*", ""), 0)).toString();
										btDeslike.setText(deslikes);

										//com deslike selecionado
										btDeslike.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorGrayLite));
										//sem like selecionado
										btLike.setBackgroundResource(R.drawable.efeito_bt);
										btLike.setPadding(20 + 20, 0, 0, 0);
									} catch (Exception er1) {}
								}
								if (pg.getVisibility() != View.GONE)
									pg.setVisibility(View.GONE);
							} catch (JSONException er) {
								Log.e("log_erro_exclui_delikes", "Error parsing data " + er.toString());
								Toast.makeText(activity, activity.getString(R.string.erro_servidor ), Toast.LENGTH_SHORT).show();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError er) {
							if (pg.getVisibility() != View.GONE)
								pg.setVisibility(View.GONE);
							Toast.makeText(activity, activity.getString(R.string.erro_servidor ), Toast.LENGTH_SHORT).show();
						}
					}) {
						@Override
						protected Map<String, String> getParams() throws AuthFailureError {
							Map<String, String> params = new Hashtable<>();

							params.put("id_cadastro", PreferencesUtil.recuperarPreference(activity, "id_cadastro").trim());
							params.put("id_destino", id);
							params.put("tipo", tipo_perfil);
							// Apart from the endpoint, tipo_like set to deslike ("0") is what
							// separates this request from the like request.
							params.put("tipo_like", deslike);
							params.put("link_foto", PreferencesUtil.recuperarPreference(activity, "link").trim());
							params.put("nick", PreferencesUtil.recuperarPreference(activity, "nick").trim());
							params.put("fcm_destino", fcm_destino);
							return params;
						}
					};
					//endregion
					if(Chat_Activity.instance != null)
						CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_dialog");

				}
			}
		});
		//endregion

		//region GALERIA
		btGaleria.setOnClickListener(new View.OnClickListener() {
			// Gallery popup anchored on its button. In room 7 (or 7 plus UF) the videos item is
			// hidden, in room 18 the images item is hidden, and other rooms show both.
			@Override
			public void onClick(View view) {
				PopupMenu    popupMenu = new PopupMenu(activity, btGaleria);
				MenuInflater inflater  = popupMenu.getMenuInflater();
				inflater.inflate(R.menu.menu_info_galeria, popupMenu.getMenu());

				if (PreferencesUtil.recuperarPreference(activity, "nome_sala").trim().equals("7") || PreferencesUtil.recuperarPreference(activity, "nome_sala").trim().equals("7" + UF)) {
					popupMenu.getMenu().findItem(R.id.vids).setVisible(false);
				} else if (PreferencesUtil.recuperarPreference(activity, "nome_sala").trim().equals("18") || PreferencesUtil.recuperarPreference(activity, "nome_sala").trim().equals("18" + UF)) {
					popupMenu.getMenu().findItem(R.id.imgs).setVisible(false);
				}
				//region FORÇA A EXIBIÇÃO DOS ICONES NO MENU
				try {
					// Popup menus do not show item icons by default. This reflection finds
					// PopupMenu's private "mPopup" helper and calls its setForceShowIcon(true). If
					// the field or method is missing, the exception is printed and the menu shows
					// without icons.
					Field[] fields = popupMenu.getClass().getDeclaredFields();
					for (Field field : fields) {
						if ("mPopup".equals(field.getName())) {
							field.setAccessible(true);
							Object menuPopupHelper = field.get(popupMenu);
							Class <?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
							Method    setForceIcons = classPopupHelper.getMethod( "setForceShowIcon", boolean.class);
							setForceIcons.invoke(menuPopupHelper, true);
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				//endregion
				popupMenu.show();
				// The item listener is set after show(), which works because items are only picked
				// later by the user.
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {

						int itemId = item.getItemId();
						// Each choice runs its callback, with exceptions swallowed, and closes the
						// card 500 ms later rather than at once.
						if (itemId == R.id.imgs) {
							try {
								AlertaDialog.ans_imagens.run();
							} catch (Exception er) {
							}
							// new Handler() binds to the Looper of the thread handling the click.
							// The TimerTask runs on the Timer's own thread, so it posts dismiss()
							// through this handler to reach the dialog on that thread.
							handler = new Handler();
							myTimerTask = new TimerTask() {
								@Override
								public void run() {
									handler.post(new Runnable() {
										@Override
										public void run() {
											dialogInfo.dismiss();
										}
									});
								}
							};
							// The Timer is created once and reused by every later selection; each
							// schedule adds one more task to it.
							if (timer2 == null) {
								timer2 = new Timer();
							}
							timer2.schedule(myTimerTask, 500); //TIME_DELAY
						} else if (itemId == R.id.vids) {
							try {
								AlertaDialog.ans_videos.run();
							} catch (Exception er) {
							}
							handler = new Handler();
							myTimerTask = new TimerTask() {
								@Override
								public void run() {
									handler.post(new Runnable() {
										@Override
										public void run() {
											dialogInfo.dismiss();
										}
									});
								}
							};
							if (timer2 == null) {
								timer2 = new Timer();
							}
							timer2.schedule(myTimerTask, 500); //TIME_DELAY
						}

						return true;
					}
				});

			}
		});
		//endregion

		//region CHAMADA DE VOZ
		btChamadaVoz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				try {
					// Bumps the counter kept under
					// CustomAdapter_Mensagens_RecicleView.cont_mostra_anuncio before placing the
					// call: "4" becomes "5", and a missing value is stored as "0". A non-numeric
					// value makes Integer.valueOf throw, the outer catch swallows it, and the call
					// screen is not opened.
					if(PreferencesUtil.recuperarPreference(activity, CustomAdapter_Mensagens_RecicleView.cont_mostra_anuncio) != null){
						int int_cont_mostra_anuncio = Integer.valueOf(PreferencesUtil.recuperarPreference(activity, CustomAdapter_Mensagens_RecicleView.cont_mostra_anuncio).trim()) + 1;
						PreferencesUtil.gravarPreference(activity, CustomAdapter_Mensagens_RecicleView.cont_mostra_anuncio, String.valueOf(int_cont_mostra_anuncio));
					}else{
						PreferencesUtil.gravarPreference(activity, CustomAdapter_Mensagens_RecicleView.cont_mostra_anuncio, "0");
					}

					Intent i = new Intent(activity, PlaceCallVozActivity.class);
					// The call screen gets the target id with a "lig_" prefix, so id "42" is sent
					// as "lig_42", together with the photo link, nick and FCM token. The card
					// closes once the activity starts.
					i.putExtra("id_destino", "lig_"+id);
					i.putExtra("link", foto);
					i.putExtra("nick", nick);
					i.putExtra("fcm", fcm_destino);
					activity.startActivity(i);
					dialogInfo.dismiss();

				}catch (Exception e){}

			}
		});
		//endregion

		//region CHAMADA DE VIDEO
		btChamadaVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// Same counter bump as the voice call, so voice and video calls advance the
					// same stored value.
					if(PreferencesUtil.recuperarPreference(activity, CustomAdapter_Mensagens_RecicleView.cont_mostra_anuncio) != null){
						int int_cont_mostra_anuncio = Integer.valueOf(PreferencesUtil.recuperarPreference(activity, CustomAdapter_Mensagens_RecicleView.cont_mostra_anuncio).trim()) + 1;
						PreferencesUtil.gravarPreference(activity, CustomAdapter_Mensagens_RecicleView.cont_mostra_anuncio, String.valueOf(int_cont_mostra_anuncio));
					}else{
						PreferencesUtil.gravarPreference(activity, CustomAdapter_Mensagens_RecicleView.cont_mostra_anuncio, "0");
					}

					Intent i = new Intent(activity, PlaceCallVideoActivity.class);
					i.putExtra("id_destino", "lig_"+id);
					i.putExtra("link", foto);
					i.putExtra("nick", nick);
					i.putExtra("fcm", fcm_destino);
					activity.startActivity(i);
					dialogInfo.dismiss();
				}catch (Exception e){}
			}
		});
		//endregion

		//region ENVIAR
		btEnviar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Send popup. The else-if chain applies only the first room rule that matches.
				// Room 7 hides the message and video items, room 18 hides the message and image
				// items, and room 10 or an image-less room hides the image and video items.
				PopupMenu    popupMenu = new PopupMenu(activity, btEnviar);
				MenuInflater inflater  = popupMenu.getMenuInflater();
				inflater.inflate(R.menu.menu_info_enviar, popupMenu.getMenu());
				if (PreferencesUtil.recuperarPreference(activity, "nome_sala").trim().equals("7") || PreferencesUtil.recuperarPreference(activity, "nome_sala").trim().equals("7" + UF)) {
					popupMenu.getMenu().findItem(R.id.mens).setVisible(false);
					popupMenu.getMenu().findItem(R.id.vide).setVisible(false);
				} else if (PreferencesUtil.recuperarPreference(activity, "nome_sala").trim().equals("18") || PreferencesUtil.recuperarPreference(activity, "nome_sala").trim().equals("18" + UF)) {
					popupMenu.getMenu().findItem(R.id.mens).setVisible(false);
					popupMenu.getMenu().findItem(R.id.imge).setVisible(false);
				} else if (PreferencesUtil.recuperarPreference(activity, "nome_sala").trim().equals("10") || Chat_Activity.com_imagem.equals("nao") || PreferencesUtil.recuperarPreference(activity, "nome_sala").trim().equals("10" + UF)) {
					popupMenu.getMenu().findItem(R.id.imge).setVisible(false);
					popupMenu.getMenu().findItem(R.id.vide).setVisible(false);
				}

				//region FORÇA A EXIBIÇÃO DOS ICONES NO MENU
				try {
					Field[] fields = popupMenu.getClass().getDeclaredFields();
					for (Field field : fields) {
						if ("mPopup".equals(field.getName())) {
							field.setAccessible(true);
							Object menuPopupHelper = field.get(popupMenu);
							Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
							Method setForceIcons    = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
							setForceIcons.invoke(menuPopupHelper, true);
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				//endregion
				popupMenu.show();
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						int itemId = item.getItemId();
						// Each item runs its callback and then, like the gallery menu, closes the
						// card after 500 ms: imge runs ans_arquivo, mens runs ans_mensagem and
						// vide runs ans_video.
						if (itemId == R.id.imge) {
							try {
								AlertaDialog.ans_arquivo.run();
							} catch (Exception er) {
							}
							handler = new Handler();
							myTimerTask = new TimerTask() {
								@Override
								public void run() {
									handler.post(new Runnable() {
										@Override
										public void run() {
											dialogInfo.dismiss();
										}
									});
								}
							};
							if (timer2 == null) {
								timer2 = new Timer();
							}
							timer2.schedule(myTimerTask, 500); //TIME_DELAY
						} else if (itemId == R.id.mens) {
							try {
								AlertaDialog.ans_mensagem.run();
							} catch (Exception er) {
							}
							handler = new Handler();
							myTimerTask = new TimerTask() {
								@Override
								public void run() {
									handler.post(new Runnable() {
										@Override
										public void run() {
											dialogInfo.dismiss();
										}
									});
								}
							};
							if (timer2 == null) {
								timer2 = new Timer();
							}
							timer2.schedule(myTimerTask, 500); //TIME_DELAY
						} else if (itemId == R.id.vide) {
							try {
								AlertaDialog.ans_video.run();
							} catch (Exception er) {
							}
							handler = new Handler();
							myTimerTask = new TimerTask() {
								@Override
								public void run() {
									handler.post(new Runnable() {
										@Override
										public void run() {
											dialogInfo.dismiss();
										}
									});
								}
							};
							if (timer2 == null) {
								timer2 = new Timer();
							}
							timer2.schedule(myTimerTask, 500); //TIME_DELAY
						}
						return true;
					}
				});

			}
		});
		//endregion

		if (pg.getVisibility() != View.VISIBLE) {
			pg.setVisibility(View.VISIBLE);
		}

		// Deleted profiles get the vote buttons disabled once more, after every earlier setEnabled
		// call in this method.
		if(status_perfil.equals("exc")){
			btLike.setEnabled(false);
			btDeslike.setEnabled(false);
		}

		if (pg.getVisibility() != View.GONE) {
			pg.setVisibility(View.GONE);
		}

	}
	//endregion

	//region MENSAGEM PERSONALIZADA PARA RESERVADO
	@SuppressWarnings("deprecation")
	public void AlertaInfo_Reservado(final Activity activity, final Context activity2, final String id, final String foto ,final String nick, final String idade, final String sexo, String interesse, final String status, final String status_perfil, final String reservado, final String origem, final String fcm) {
		// Same permit-all StrictMode switch as AlertaInfo, applied to the calling thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// Profile card for the reserved-chat context, built on activity2. In some places activity
		// supplies resources and preferences, and it is finished when the reserved chat opens.
		// activity2 starts the other screens and must be an Activity for the photo loader cast
		// below. Unlike AlertaInfo, this method stores no callbacks.
		final Dialog dialogInfo = new Dialog(activity2);
		dialogInfo.requestWindowFeature( Window.FEATURE_NO_TITLE );
		dialogInfo.setContentView(R.layout.dialog_info);
		dialogInfo.setCancelable(true);
		Window window = dialogInfo.getWindow();
		int    cor    = ContextCompat.getColor(activity, R.color.colorTransparente0);
		window.setBackgroundDrawable(new ColorDrawable(cor));

		final TextView         txtNick               = (TextView) dialogInfo.findViewById(R.id.nick);
		final TextView         txtExcluida           = (TextView) dialogInfo.findViewById(R.id.txtExcluida);
		final EmojiconTextView txtStatus             = (EmojiconTextView) dialogInfo.findViewById(R.id.txtStatus);
		final TextView txtIdade                      = (TextView) dialogInfo.findViewById(R.id.idade);
		final ImageButton btDenunciar                = (ImageButton) dialogInfo.findViewById(R.id.bt_denunciar);
		final ImageButton btReservado                = (ImageButton) dialogInfo.findViewById(R.id.bt_reservado);
		final ImageView     imgSexo                  = (ImageView) dialogInfo.findViewById(R.id.imgsexo);
		final ImageView     imgINTERESSE             = (ImageView) dialogInfo.findViewById(R.id.imginteresse);
		final ImageView     imgFOTO                  = (ImageView) dialogInfo.findViewById(R.id.img);
		ImageView     imgNICK                        = (ImageView) dialogInfo.findViewById(R.id.img_Nick);
		final Button        btGaleria                = (Button) dialogInfo.findViewById(R.id.btGaleria);
		final Button         btEnviar                = (Button) dialogInfo.findViewById(R.id.btEnviar);
		final ProgressBar   pgFoto                   = (ProgressBar) dialogInfo.findViewById(R.id.pg);
		final Button         btLIKE                  = (Button) dialogInfo.findViewById(R.id.btLike);
		final Button         btDESLIKE               = (Button) dialogInfo.findViewById(R.id.btDeslike);
		final Button         btComentarios           = (Button) dialogInfo.findViewById(R.id.btComentarios);
		final ProgressBar    pgLikes                 = (ProgressBar) dialogInfo.findViewById(R.id.pg_likes);
		final View           v1                      = dialogInfo.findViewById(R.id.v2);
		ImageButton btLupa                           = (ImageButton) dialogInfo.findViewById(R.id.lupa);
		final LinearLayout linearBotoes              = (LinearLayout) dialogInfo.findViewById(R.id.linearBotoens);
		final CardView       cardEnviar              = (CardView) dialogInfo.findViewById(R.id.card_enviar);
		final CardView       cardGaleria             = (CardView) dialogInfo.findViewById(R.id.card_galeria);
		final ImageButton    btContato               = (ImageButton) dialogInfo.findViewById(R.id.btContato);
		final ProgressBar    pgContato               = (ProgressBar) dialogInfo.findViewById(R.id.pg_contato);
		final CardView       card_voz                = (CardView) dialogInfo.findViewById(R.id.card_voz);
		final CardView       card_video              = (CardView) dialogInfo.findViewById(R.id.card_video);
		final Button         btChamadaVoz            = (Button) dialogInfo.findViewById(R.id.bt_chamada_Voz);
		final Button         btChamadaVideo          = (Button) dialogInfo.findViewById(R.id.bt_chamada_Video);

		// Logged user's id, compared with id to decide whether the contact check and its tap
		// handler apply at all.
		final String id_cadastro_temp = PreferencesUtil.recuperarPreference(activity, "id_cadastro").trim();

		btContato.setVisibility(View.INVISIBLE);
		pgContato.setVisibility(View.GONE);

		// animação de layout
		ViewGroup viewGroup  = ((ViewGroup) dialogInfo.getWindow().getDecorView());
		View      viewDialog = viewGroup.getChildAt(0);
		Animation animacao   = AnimationUtils.loadAnimation(activity, android.R.anim.slide_in_left);
		viewDialog.startAnimation(animacao);

		//region BOTAO CONTATO COM SOLICITAÇÕES PENDENTES
		if (!id_cadastro_temp.equals(id)) {

			// Here the contact check is queued without AlertaInfo's Chat_Activity.instance test. A
			// deleted profile skips the check and keeps the contact button hidden.
			if(!status_perfil.equals("exc")) {
				String url_retorno_verifica_contato = Urls.url_retorno_verifica_contato;

				Response.Listener<String> responseListener = new Response.Listener<String>() {

					@Override
					public void onResponse(String resposta) {

						try {
							jArray = new JSONArray(resposta);

							if (jArray.length() == 0) {
								// se não encontrou nenhum resultado significa que não tem solicitação pendente e nem contato
								// o botão fica HABILITADO para enviar solicitação
								if (!status_perfil.equals("exc")) {
									btContato.setEnabled(true);
									btContato.setVisibility(View.VISIBLE);
									btContato.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.ic_add_contato));
								}

							} else {
								//registro encontrado
								for (int i = 0; i < jArray.length(); i++) {
									JSONObject jsonObject = jArray.getJSONObject(i);

									String id_solicitante = jsonObject.getString("id_solicitante").trim().replaceAll("\\D*", "");
									String id_solicitado  = jsonObject.getString("id_solicitado").trim().replaceAll("\\D*", "");
									String status_contato = jsonObject.getString("status").trim();
									// Saved into the shared instance fields for the accept
									// handler, as AlertaInfo does.
									online = jsonObject.getString("online").trim();
									chamada_voz = jsonObject.getString("chamada_voz").trim();
									chamada_video = jsonObject.getString("chamada_video").trim();

									Log.e("Chamada", chamada_voz);

									try {
										// Same three-way classification as AlertaInfo; here both
										// pending states hide the voice and video cards.
										if (status_contato.equals("ok")) {

											if(status_perfil.equals("on") && online.equals("on")){
												if(PreferencesUtil.recuperarPreference(activity2, Configuracoes_Activity.ativa_chamada_voz) != null && PreferencesUtil.recuperarPreference(activity2, Configuracoes_Activity.ativa_chamada_voz).equals(Configuracoes_Activity.ativa_chamada_voz)){
													if(chamada_voz != null && !chamada_voz.equals("null") && chamada_voz.equals("1")){
														card_voz.setVisibility(View.VISIBLE);
													}else{
														card_voz.setVisibility(View.GONE);
													}
												}

												if(PreferencesUtil.recuperarPreference(activity2, Configuracoes_Activity.ativa_chamada_video) != null && PreferencesUtil.recuperarPreference(activity2, Configuracoes_Activity.ativa_chamada_video).equals(Configuracoes_Activity.ativa_chamada_video)){
													if(chamada_video != null && !chamada_video.equals("null") && chamada_video.equals("1")){
														card_video.setVisibility(View.VISIBLE);
													}else{
														card_video.setVisibility(View.GONE);
													}
												}

											}

											// se o status é OK, significa que eles são contatos
											// o botão fica DESABILITADO com logo de CONTATO ADICIONADO
											btContato.setVisibility(View.VISIBLE);
											btContato.setEnabled(false);
											btContato.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.ic_contato_adicionado));

										} else if (id_solicitante.equals(id_cadastro_temp) && id_solicitado.equals(id) && status_contato.equals("env")) {
											// o usuário enviou a solicitação
											// o botão fica DESABILITADO com logo SOLICITACAO ENVIADA
											card_voz.setVisibility(View.GONE);
											card_video.setVisibility(View.GONE);
											btContato.setVisibility(View.VISIBLE);
											btContato.setEnabled(false);
											btContato.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.ic_solicitacao_enviada));

										} else if (id_solicitante.equals(id) && id_solicitado.equals(id_cadastro_temp) && status_contato.equals("env")) {
											// o destino enviou a solicitação
											// o botão fica HABILITADO com logo ACEITA SOLICITAÇÃO
											card_voz.setVisibility(View.GONE);
											card_video.setVisibility(View.GONE);
											btContato.setVisibility(View.VISIBLE);
											btContato.setEnabled(true);
											btContato.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.ic_aceita_solicitacao));
										}

									} catch (Exception er) {
									}
								}
							}
						} catch (JSONException e) {
							Log.e("log_erro_veri_cont", "Error parsing data " + e.toString());
							Toast.makeText(activity, activity.getString(R.string.erro_servidor ), Toast.LENGTH_SHORT).show();
						}
					}
				};
				Response.ErrorListener errorListener = new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError er) {
					}
				};

				postRequest = new StringRequest(Request.Method.POST, url_retorno_verifica_contato, responseListener, errorListener) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> params = new Hashtable<>();
						params.put("id_cadastro",PreferencesUtil.recuperarPreference(activity, "id_cadastro").trim());
						params.put("id_destino", id);
						return params;
					}
				};

				CustomApplication.getInstance().addToRequestQueue(postRequest, "Verifica_Contato");
			}

			// The tap handler is attached only on other users' cards; on one's own card the button
			// is invisible and has no listener.
			btContato.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					try {
						//se o botão estiver em estado ENVIAR SOLICITAÇÃO
						if (btContato.isEnabled() && btContato.getDrawable().getConstantState().equals(ContextCompat.getDrawable(activity, R.mipmap.ic_add_contato).getConstantState())) {
							// botão FICA INVISIVEL e fica visivel uma ProgressBar
							if (pgContato.getVisibility() != View.VISIBLE) {
								pgContato.setVisibility(View.VISIBLE);
								btContato.setVisibility(View.INVISIBLE);
							}

							//region OUVINTE STRING REQUEST ENVIA SOLICITAÇÃO CONTATOS
							postRequest = new StringRequest(Request.Method.POST, Urls.url_enviar_solicitacao_contato, new Response.Listener<String>() {
								@Override
								public void onResponse(String resposta) {
									if (pgContato.getVisibility() != View.GONE) {
										pgContato.setVisibility(View.GONE);
										btContato.setVisibility(View.VISIBLE);
									}

									String resposta2 = null;

									try {
										JSONObject jsonResposta = new JSONObject(resposta);
										resposta2 = jsonResposta.getString("resposta");

									} catch (JSONException je1) {
										je1.printStackTrace();
									}

									//se conseguiu a solicitacao o botão ficara em DESABILITADO, logo SOLICITAÇÃO ENVIADA
									if (resposta2 != null && resposta2.trim().equals("ok")) {
										try {
											btContato.setEnabled(false);
											btContato.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.ic_solicitacao_enviada));
											SnackBar.SnackNull(activity, view, activity.getString(R.string.solicitacao_enviada ));
										} catch (Exception er) {
										}

									} else {
										Toast.makeText(activity, activity.getString(R.string.erro_servidor ), Toast.LENGTH_SHORT).show();
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError er) {
									if (pgContato.getVisibility() != View.GONE) {
										pgContato.setVisibility(View.GONE);
										btContato.setVisibility(View.VISIBLE);
									}

									Toast.makeText(activity, activity.getString(R.string.erroSistema ), Toast.LENGTH_SHORT).show();
								}
							}) {
								@Override
								protected Map<String, String> getParams() throws AuthFailureError {
									Map<String, String> params = new Hashtable<>();

									params.put("id_cadastro", id_cadastro_temp);
									params.put("id_destino", id);
									params.put("fcm_destino", fcm);
									params.put("link_foto", PreferencesUtil.recuperarPreference(activity, "link").trim());
									params.put("nick", PreferencesUtil.recuperarPreference(activity, "nick").trim());

									return params;
								}
							};
							//endregion

							CustomApplication.getInstance().addToRequestQueue(postRequest, "Verifica_Contato");
						}
						//caso seja ACEITAR SOLICITACAO tratar começa daqui
						else if (btContato.isEnabled() && btContato.getDrawable().getConstantState().equals(ContextCompat.getDrawable(activity, R.mipmap.ic_aceita_solicitacao).getConstantState())) {

							if (pgContato.getVisibility() != View.VISIBLE) {
								pgContato.setVisibility(View.VISIBLE);
								btContato.setVisibility(View.INVISIBLE);
							}

							//region OUVINTE STRING REQUEST ACEITAR CONTATOS
							postRequest = new StringRequest(Request.Method.POST, Urls.url_aceitar_contato, new Response.Listener<String>() {
								@Override
								public void onResponse(String resposta) {
									if (pgContato.getVisibility() != View.GONE) {
										pgContato.setVisibility(View.GONE);
										btContato.setVisibility(View.VISIBLE);
									}

									String resposta2 = null;

									try {
										JSONObject jsonResposta = new JSONObject(resposta);
										resposta2 = jsonResposta.getString("resposta");

									} catch (JSONException je1) {
										je1.printStackTrace();
									}

									//se aceitou a solicitacao o botão ficara DESABILITADO, logo CONTATO ADICIONADO
									if (resposta2 != null && resposta2.trim().equals("ok")) {
										try {

											if(status_perfil.equals("on") && online.equals("on")){
												if(PreferencesUtil.recuperarPreference(activity2, Configuracoes_Activity.ativa_chamada_voz) != null && PreferencesUtil.recuperarPreference(activity2, Configuracoes_Activity.ativa_chamada_voz).equals(Configuracoes_Activity.ativa_chamada_voz)){
													if(chamada_voz != null && !chamada_voz.equals("null") && chamada_voz.equals("1")){
														card_voz.setVisibility(View.VISIBLE);
													}else{
														card_voz.setVisibility(View.GONE);
													}
												}

												if(PreferencesUtil.recuperarPreference(activity2, Configuracoes_Activity.ativa_chamada_video) != null && PreferencesUtil.recuperarPreference(activity2, Configuracoes_Activity.ativa_chamada_video).equals(Configuracoes_Activity.ativa_chamada_video)){
													if(chamada_video != null && !chamada_video.equals("null") && chamada_video.equals("1")){
														card_video.setVisibility(View.VISIBLE);
													}else{
														card_video.setVisibility(View.GONE);
													}
												}
											}

											// The button becomes the disabled contact-added icon.
											// After that, a Contatos_Activity showing its
											// received-requests tab is passed the accepted id
											// through aceita_Contatos.
											btContato.setEnabled(false);
											btContato.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.ic_contato_adicionado));
											SnackBar.SnackNull(activity, view, activity.getString(R.string.solicitacao_aceita ));
										} catch (Exception er) {
										}

										// atualiza a lista de solicitações recebidas
										if (Contatos_Activity.instance != null && Contatos_Activity.radioRecebidas.isChecked())
											Contatos_Activity.aceita_Contatos(id);

									} else {
										Toast.makeText(activity, activity.getString(R.string.erro_servidor ), Toast.LENGTH_SHORT).show();
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError er) {
									if (pgContato.getVisibility() != View.GONE) {
										pgContato.setVisibility(View.GONE);
										btContato.setVisibility(View.VISIBLE);
									}

									Toast.makeText(activity, activity.getString(R.string.erroSistema ), Toast.LENGTH_SHORT).show();
								}
							}) {
								@Override
								protected Map<String, String> getParams() throws AuthFailureError {
									Map<String, String> params = new Hashtable<>();

									params.put("id_cadastro", id_cadastro_temp);
									params.put("id_destino", id);
									params.put("link_foto", PreferencesUtil.recuperarPreference(activity, "link").trim());
									params.put("nick", PreferencesUtil.recuperarPreference(activity, "nick").trim());
									params.put("fcm_destino", fcm);

									return params;
								}
							};
							//endregion

							CustomApplication.getInstance().addToRequestQueue(postRequest, "Verifica_Contato");
						}
					} catch (Exception er) {
					}
				}
			});
		}
		//endregion

		linearBotoes.setVisibility(View.GONE);

		//region VERIFICA LIKES
		String url_retorno_likes_verifica = Urls.url_retorno_likes_verifica;
		final ProgressBar pg_like = pgLikes;
		// Like-check identical to AlertaInfo's, except that preferences and toasts go through
		// activity2 and the request is queued in every case.
		Response.Listener<String> responseListener_ver_likes = new Response.Listener<String>() {

			@Override
			public void onResponse(String resposta) {

				try {
					jArray = new JSONArray(resposta);

					if (jArray.length() == 0) {
						// se não encontrou nenhum resultado significa que o usuário não curtiu ou não descurtiu
						// o botão de like e dislike fica HABILITADO para poder curtir ou descurtir

						if(!status_perfil.equals("exc")) {
							btLIKE.setEnabled(true);
							btDESLIKE.setEnabled(true);
						}

						PreferencesUtil.gravarPreference(activity2, "teste_like", "on");
						PreferencesUtil.gravarPreference(activity2, "teste_deslike", "on");
						return;

					} else {
						//mostra a quantidade de likes e de deslikes
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jsonObject = jArray.getJSONObject(i);

							try {
								String likes = new Formatter().format("%,d", Diversas.strToInt(jsonObject.getString("likes").trim().replaceAll("\\D*", ""), 0)).toString();
								btLIKE.setText(likes);
							}catch (Exception er){}

							try {
								String deslikes = new Formatter().format("%,d", Diversas.strToInt(jsonObject.getString("deslikes").trim().replaceAll("\\D*", ""), 0)).toString();
								btDESLIKE.setText(deslikes);
							}catch (Exception er){}

							try {
								String cmt = new Formatter().format("%,d", Diversas.strToInt(jsonObject.getString("comentarios").trim().replaceAll("\\D*", ""), 0)).toString();
								btComentarios.setText(cmt);
							}catch (Exception er){}

							// region VERIFICA LIKE OU DESLIKE DO USUARIO LOGADO
							//para não gerenciar like e deslike em si mesmo
							if(!id.equals(PreferencesUtil.recuperarPreference(activity2, "id_cadastro").trim())) {
								String res = jsonObject.getString("tipo_like").trim().replaceAll("\\D*", "");

								if (res.equals(like)) {
									try {
										btLIKE.setEnabled(true);
										btDESLIKE.setEnabled(true);
										PreferencesUtil.gravarPreference(activity2, "teste_like", "off");
										PreferencesUtil.gravarPreference(activity2, "teste_deslike", "on");

										//com like selecionado
										btLIKE.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorGrayLite));
										//sem deslike selecionado
										btDESLIKE.setBackgroundResource(R.drawable.efeito_bt);
										btDESLIKE.setPadding(20 + 20, 0, 0, 0);

									} catch (Exception er) {
									}

								} else if (res.equals(deslike)) {
									try {
										btDESLIKE.setEnabled(true);
										btLIKE.setEnabled(true);

										PreferencesUtil.gravarPreference(activity2, "teste_like", "on");
										PreferencesUtil.gravarPreference(activity2, "teste_deslike", "off");

										//com deslike selecionado
										btDESLIKE.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorGrayLite));
										//sem like selecionado
										btLIKE.setBackgroundResource(R.drawable.efeito_bt);
										btLIKE.setPadding(20 + 20, 0, 0, 0);

									} catch (Exception er) {
									}

								} else {
									if(!status_perfil.equals("exc")) {
										btLIKE.setEnabled(true);
										btDESLIKE.setEnabled(true);
									}

									PreferencesUtil.gravarPreference(activity2, "teste_like", "on");
									PreferencesUtil.gravarPreference(activity2, "teste_deslike", "on");
								}
							}
							//endregion
						}

						if(status_perfil.equals("exc")){
							btLIKE.setEnabled(false);
							btDESLIKE.setEnabled(false);
						}
					}
				} catch (JSONException e) {
					Log.e("log_erro_retor_likes", "Error parsing data " + e.toString());
					Toast.makeText(activity2, activity2.getString(R.string.erro_servidor ), Toast.LENGTH_SHORT).show();
				}
				if (pg_like.getVisibility() != View.GONE) {
					pg_like.setVisibility(View.GONE);
				}
			}
		};

		Response.ErrorListener errorListener_ver_likes = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError er) {

				if (pg_like.getVisibility() != View.GONE) {
					pg_like.setVisibility(View.GONE);
				}
				Toast.makeText(activity2, activity2.getString(R.string.erro_servidor ), Toast.LENGTH_SHORT).show();
			}
		};

		// The voter id is read from activity2's preferences at send time; tipo carries tipo_perfil
		// as in AlertaInfo.
		postRequest = new StringRequest(Request.Method.POST, url_retorno_likes_verifica, responseListener_ver_likes, errorListener_ver_likes) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new Hashtable<>();
				params.put("id_cadastro",PreferencesUtil.recuperarPreference(activity2, "id_cadastro").trim());
				params.put("id_destino", id);
				params.put("tipo", tipo_perfil);
				return params;
			}
		};

		CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_dialog");
		//endregion

		//region VISIBILIDADE DO BOTÃO RESERVADO
		try {
			// Reserved-button rule. It is shown for a non-deleted profile whose reservado is set
			// and not "off", when the target is not the logged user and Online_Activity is not
			// open. The id is compared here with the untrimmed preference value. Any exception
			// leaves the button as the layout set it.
			if(!status_perfil.equals("exc") && reservado != null && !reservado.equals("off") && !id.equals(PreferencesUtil.recuperarPreference(activity, "id_cadastro")) && Online_Activity.instance == null)
				btReservado.setVisibility(View.VISIBLE);

		}catch (Exception er){}

		// A second path shows the button whenever Contatos_Activity is open on its contacts tab;
		// only the "exc" and non-null checks apply to it.
		if (!status_perfil.equals("exc") && reservado != null) {
			try {
				if (Contatos_Activity.instance != null && Contatos_Activity.radioContatos.isChecked())
					btReservado.setVisibility(View.VISIBLE);
			} catch (Exception er) {}
		}
		//endregion

		//region AÇÕES DO BOTÃO RESERVADO ...PASSA OS PARAMETROS PARA A ACTIVITY DE CHAT RESERVADO
		btReservado.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// Opens Chat_Reservado_Activity with the target's data, passing the id under
					// both "id_destino" and "id", and closes the card. It then finishes activity
					// and any open Top_Likes, Comentarios_Perfil and Likes screens through their
					// static references.
					Intent i = new Intent(activity2, Chat_Reservado_Activity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					i.putExtra("id_destino", id);
					i.putExtra("nick", nick);
					i.putExtra("link",foto);
					i.putExtra("status", status);
					i.putExtra("status_perfil",status_perfil);
					i.putExtra("sexo",sexo);
					i.putExtra("fcm", fcm);
					i.putExtra("id",id);
					i.putExtra("reservado",reservado);
					activity2.startActivity(i);
					dialogInfo.dismiss();

					activity.finish();
					if (Top_Likes_Activity.instance != null)
						Top_Likes_Activity.activity.finish();
					if (Comentarios_Perfil_Activity.instance != null)
						Comentarios_Perfil_Activity.activity.finish();
					if (Likes_Activity.instance != null)
						Likes_Activity.activity.finish();

				}catch (Exception e){}
			}
		});

		btComentarios.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					Intent   i                    = new Intent(activity2, Comentarios_Perfil_Activity.class);
					i.putExtra("origem", origem);
					i.putExtra("nick_destino",nick);
					i.putExtra("link_destino",foto);
					i.putExtra("id_destino",id);
					i.putExtra("status_perfil",status_perfil.trim());
					i.putExtra("fcm_destino",fcm);
					activity2.startActivity(i);
					dialogInfo.dismiss();

					// When the card was opened from the comments screen, that comments activity is
					// finished after the new one starts.
					if(origem.equals("comentario"))
						Comentarios_Perfil_Activity.activity.finish();

				}catch (Exception e){}

			}
		});
		//endregion

		//region CHAMADA DE VOZ
		btChamadaVoz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					if(PreferencesUtil.recuperarPreference(activity2, CustomAdapter_Mensagens_RecicleView.cont_mostra_anuncio) != null){
						int int_cont_mostra_anuncio = Integer.valueOf(PreferencesUtil.recuperarPreference(activity2, CustomAdapter_Mensagens_RecicleView.cont_mostra_anuncio).trim()) + 1;
						PreferencesUtil.gravarPreference(activity2, CustomAdapter_Mensagens_RecicleView.cont_mostra_anuncio, String.valueOf(int_cont_mostra_anuncio));
					}else{
						PreferencesUtil.gravarPreference(activity2, CustomAdapter_Mensagens_RecicleView.cont_mostra_anuncio, "0");
					}

					Intent i = new Intent(activity2, PlaceCallVozActivity.class);
					i.putExtra("id_destino", "lig_"+id);
					i.putExtra("link", foto);
					i.putExtra("nick", nick);
					i.putExtra("fcm", fcm);

					activity2.startActivity(i);
					dialogInfo.dismiss();

				}catch (Exception e){}

			}
		});
		//endregion

		//region CHAMADA DE VIDEO
		btChamadaVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					if(PreferencesUtil.recuperarPreference(activity2, CustomAdapter_Mensagens_RecicleView.cont_mostra_anuncio) != null){
						int int_cont_mostra_anuncio = Integer.valueOf(PreferencesUtil.recuperarPreference(activity2, CustomAdapter_Mensagens_RecicleView.cont_mostra_anuncio).trim()) + 1;
						PreferencesUtil.gravarPreference(activity2, CustomAdapter_Mensagens_RecicleView.cont_mostra_anuncio, String.valueOf(int_cont_mostra_anuncio));
					}else{
						PreferencesUtil.gravarPreference(activity2, CustomAdapter_Mensagens_RecicleView.cont_mostra_anuncio, "0");
					}

					Intent i = new Intent(activity2, PlaceCallVideoActivity.class);
					i.putExtra("id_destino", "lig_"+id);
					i.putExtra("link", foto);
					i.putExtra("nick", nick);
					i.putExtra("fcm", fcm);

					activity2.startActivity(i);
					dialogInfo.dismiss();

				}catch (Exception e){}

			}
		});
		//endregion

		//region EXIBIR E OCULTAR DIVISOR DE STATUS
		try {
			// The divider is hidden when the status is null or blank.
			if (status == null || status.trim().length() == 0 || status.isEmpty()) {
				v1.setVisibility(View.GONE);
			}
		}catch (Exception er){}
		//endregion

		//region Oculta os botões que não serão exibidos no reservado
		btGaleria.setVisibility(View.GONE);//botão enviar foto e video
		// The reserved card never offers sending, gallery or reporting: these buttons and their
		// cards are hidden unconditionally, before any later rule runs.
		btEnviar.setVisibility(View.GONE);//botão enviar no perfil
		cardEnviar.setVisibility(View.GONE);
		cardGaleria.setVisibility(View.GONE);
		btDenunciar.setVisibility(View.GONE);
		//endregion

		//region FOTO PERFIL
		if (!foto.equals("http://chat.example/imagens_perfil/perfil.jpg")) {

			// activity2 must be an Activity here; the cast reaches CustomApplication's shared
			// ImageLoader.
			imageLoader = ((CustomApplication)((Activity)activity2).getApplication()).getImageLoader();
			imageLoader.displayImage(foto, imgFOTO, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					imgFOTO.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.perfil));
					pgFoto.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					imgFOTO.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.perfil));
					pgFoto.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					pgFoto.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					imgFOTO.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.perfil));
					pgFoto.setVisibility(View.GONE);
				}
			});

		} else {
			// sem foto, exibe a primeira letra do nick
			try {
				pgFoto.setVisibility(View.GONE);
				imgFOTO.setVisibility(View.INVISIBLE);
				String firstLetter = nick.trim().toString().substring(0, 1);

				TextDrawable drawer = TextDrawable.builder()
						.beginConfig()
						.textColor(Color.WHITE)
						.useFont( Typeface.DEFAULT)
						.fontSize( 80 )
						.bold()
						.toUpperCase()
						.endConfig()
						.buildRound( firstLetter, Diversas.RetornaCor(activity, id) );

				// Same initial-letter fallback as AlertaInfo, coloured by Diversas.RetornaCor for
				// the target id.
				imgNICK.setImageDrawable(drawer);
				imgNICK.setVisibility(View.VISIBLE);

			}catch (Exception er){}
		}

		if (foto.equals("http://chat.example/imagens_perfil/perfil.jpg"))
			btLupa.setVisibility(View.GONE);

		//region AÇÃO NA LUPA E NA FOTO
		btLupa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean semFoto = foto.equals("http://chat.example/imagens_perfil/perfil.jpg");
				try {
					if (!semFoto) {
						Intent i = new Intent(activity2, Imagem_Grande_Activity.class);
						i.putExtra("foto", foto);
						i.putExtra("teste", "perfil");
						activity2.startActivity(i);
					} else {
						SnackBar.SnackNull(activity2, view, activity2.getString(R.string.perfil_sem_foto));
					}
				} catch (Exception e) {
				}
			}
		});

		imgFOTO.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean semFoto = foto.equals("http://chat.example/imagens_perfil/perfil.jpg");
				try {
					if (!semFoto) {
						Intent i = new Intent(activity2, Imagem_Grande_Activity.class);
						i.putExtra("foto", foto);
						i.putExtra("teste", "perfil");
						activity2.startActivity(i);
					} else {
						SnackBar.SnackNull(activity2, view, activity2.getString(R.string.perfil_sem_foto));
					}
				} catch (Exception e) {
				}
			}
		});
		//endregion
		//endregion

		//region INFORMES DO STATUS
		if ( (status != null) && ( (status.trim().length() != 0 ) && !status.equals("null") ) ) {
			txtStatus.setText(status.trim());

			txtStatus.setVisibility(View.VISIBLE);
			//exibe links do status
			Linkify.addLinks(txtStatus, Linkify.ALL);

		} else {
			txtStatus.setText("");
			txtStatus.setVisibility(View.GONE);
		}
		//endregion

		txtNick.setText(nick.trim());
		txtIdade.setText(idade);

		//region SEXO E INTERESSE
		switch (sexo) {
			case "1":
				imgSexo.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.icone_masculino));
				break;
			case "2":
				imgSexo.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.icone_feminino));
				break;
			case "3":
				imgSexo.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.icone_interrogacao));
				break;
		}

		switch (interesse) {
			case "1":
				imgINTERESSE.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.icone_masculino));
				break;
			case "2":
				imgINTERESSE.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.icone_feminino));
				break;
			case "3":
				imgINTERESSE.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.icone_ambos));
				break;
		}
		//endregion

		//region BOTÕES DE LIKE E DESLIKE E DENUNCIAR
		if(status_perfil.equals("exc")){
			btLIKE.setEnabled(false);
			btDESLIKE.setEnabled(false);
			txtExcluida.setVisibility(View.VISIBLE);
		} else {
			// Report was already hidden above, so both branches leave it hidden; the else only
			// repeats this for live profiles.
			btDenunciar.setVisibility(View.GONE);
		}

		//exibe o layout
		dialogInfo.show();

		// Flag defaults as in AlertaInfo, read and written through activity2.
		if ((PreferencesUtil.recuperarPreference(activity2, "teste_like") == null))
			PreferencesUtil.gravarPreference(activity2, "teste_like", "on");
		if ((PreferencesUtil.recuperarPreference(activity2, "teste_deslike") == null))
			PreferencesUtil.gravarPreference(activity2, "teste_deslike", "on");

		final ProgressBar pg = pgLikes;

		// The vote handlers match AlertaInfo's, but they queue their requests without checking
		// Chat_Activity.instance.
		btLIKE.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (PreferencesUtil.recuperarPreference(activity2, "teste_like") != null && !PreferencesUtil.recuperarPreference(activity2, "teste_like").equals("on")) {
					if (pg.getVisibility() != View.VISIBLE)
						pg.setVisibility(View.VISIBLE);

					//region OUVINTE STRING REQUEST EXCLUI LIKES
					postRequest = new StringRequest(Request.Method.POST, Urls.url_excluir_like, new Response.Listener<String>() {
						@Override
						public void onResponse(String resposta) {

							try {
								jArray = new JSONArray(resposta);

								if (jArray.length() == 0) {
									if (pg.getVisibility() != View.GONE)
										pg.setVisibility(View.GONE);
									return;
								}

								//mostra a quantidade de likes e de deslikes
								for (int i = 0; i < jArray.length(); i++) {
									JSONObject jsonObject = jArray.getJSONObject(i);
									PreferencesUtil.gravarPreference(activity2, "teste_like", "on");

									try {
										String likes = new Formatter().format("%,d", Diversas.strToInt(jsonObject.getString("likes").trim().replaceAll("\\D*", ""), 0)).toString();
										btLIKE.setText(likes);
										//sem like selecionado
										btLIKE.setBackgroundResource(R.drawable.efeito_bt);
										btLIKE.setPadding(20 + 20, 0, 0, 0);
									} catch (Exception er1) {}

									try {
										String deslikes = new Formatter().format("%,d", Diversas.strToInt(jsonObject.getString("deslikes").trim().replaceAll("\\D*", ""), 0)).toString();
										btDESLIKE.setText(deslikes);
									} catch (Exception er1) {}
								}
								if (pg.getVisibility() != View.GONE)
									pg.setVisibility(View.GONE);
							} catch (JSONException er) {
								Log.e("log_erro_exclui_likes", "Error parsing data " + er.toString());
								Toast.makeText(activity2, activity2.getString(R.string.erro_servidor ), Toast.LENGTH_SHORT).show();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError er) {
							if (pg.getVisibility() != View.GONE)
								pg.setVisibility(View.GONE);
							Toast.makeText(activity2, activity2.getString(R.string.erro_servidor ), Toast.LENGTH_SHORT).show();
						}
					}) {
						@Override
						protected Map<String, String> getParams() throws AuthFailureError {
							Map<String, String> params = new Hashtable<>();

							params.put("id_cadastro", PreferencesUtil.recuperarPreference(activity2, "id_cadastro").trim());
							params.put("id_destino", id);
							params.put("tipo", tipo_perfil);

							return params;
						}
					};
					//endregion

					CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_dialog");

				} else {

					if (pg.getVisibility() != View.VISIBLE)
						pg.setVisibility(View.VISIBLE);

					//region OUVINTE STRING REQUEST LIKE
					postRequest = new StringRequest(Request.Method.POST, Urls.url_like, new Response.Listener<String>() {
						@Override
						public void onResponse(String resposta) {

							try {
								jArray = new JSONArray(resposta);

								if (jArray.length() == 0) {
									if (pg.getVisibility() != View.GONE)
										pg.setVisibility(View.GONE);
									return;
								}

								//mostra a quantidade de likes e de deslikes
								for (int i = 0; i < jArray.length(); i++) {
									JSONObject jsonObject = jArray.getJSONObject(i);
									PreferencesUtil.gravarPreference(activity2, "teste_like", "off");
									PreferencesUtil.gravarPreference(activity2, "teste_deslike", "on");

									try {
										String likes = new Formatter().format("%,d", Diversas.strToInt(jsonObject.getString("likes").trim().replaceAll("\\D*", ""), 0)).toString();
										btLIKE.setText(likes);

										//com like selecionado
										btLIKE.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorGrayLite));
										//sem deslike selecionado
										btDESLIKE.setBackgroundResource(R.drawable.efeito_bt);
										btDESLIKE.setPadding(20 + 20, 0, 0, 0);

									} catch (Exception er1) {}

									try {
										String deslikes = new Formatter().format("%,d", Diversas.strToInt(jsonObject.getString("deslikes").trim().replaceAll("\\D*", ""), 0)).toString();
										btDESLIKE.setText(deslikes);
									} catch (Exception er1) {}
								}

								if (pg.getVisibility() != View.GONE)
									pg.setVisibility(View.GONE);
							} catch (JSONException er) {
								Log.e("log_erro_retor_likes", "Error parsing data " + er.toString());
								Toast.makeText(activity2, activity2.getString(R.string.erro_servidor ), Toast.LENGTH_SHORT).show();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError er) {
							if (pg.getVisibility() != View.GONE)
								pg.setVisibility(View.GONE);
							Toast.makeText(activity2, activity2.getString(R.string.erro_servidor ), Toast.LENGTH_SHORT).show();
						}
					}) {
						@Override
						protected Map<String, String> getParams() throws AuthFailureError {
							Map<String, String> params = new Hashtable<>();

							params.put("id_cadastro", PreferencesUtil.recuperarPreference(activity2, "id_cadastro").trim());
							params.put("id_destino", id);
							params.put("tipo", tipo_perfil);
							params.put("tipo_like", like);
							params.put("link_foto", PreferencesUtil.recuperarPreference(activity2, "link").trim());
							params.put("nick", PreferencesUtil.recuperarPreference(activity2, "nick").trim());
							params.put("fcm_destino", fcm);

							return params;
						}
					};
					//endregion

					CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_dialog");
				}
			}
		});

		btDESLIKE.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (PreferencesUtil.recuperarPreference(activity2, "teste_deslike") != null && !PreferencesUtil.recuperarPreference(activity2, "teste_deslike").equals("on")) {

					if (pg.getVisibility() != View.VISIBLE)
						pg.setVisibility(View.VISIBLE);

					//region OUVINTE STRING REQUEST EXCLUI DESLIKES
					postRequest = new StringRequest(Request.Method.POST, Urls.url_excluir_deslike, new Response.Listener<String>() {
						@Override
						public void onResponse(String resposta) {

							try {
								jArray = new JSONArray(resposta);

								if (jArray.length() == 0) {
									if (pg.getVisibility() != View.GONE)
										pg.setVisibility(View.GONE);
									return;
								}

								//mostra a quantidade de likes e de deslikes
								for (int i = 0; i < jArray.length(); i++) {
									JSONObject jsonObject = jArray.getJSONObject(i);
									PreferencesUtil.gravarPreference(activity2, "teste_deslike", "on");

									try {
										String likes = new Formatter().format("%,d", Diversas.strToInt(jsonObject.getString("likes").trim().replaceAll("\\D*", ""), 0)).toString();
										btLIKE.setText(likes);
									} catch (Exception er1) {}

									try {
										String deslikes = new Formatter().format("%,d", Diversas.strToInt(jsonObject.getString("deslikes").trim().replaceAll("\\D*", ""), 0)).toString();
										btDESLIKE.setText(deslikes);
										//sem deslike selecionado
										btDESLIKE.setBackgroundResource(R.drawable.efeito_bt);
										btDESLIKE.setPadding(20 + 20, 0, 0, 0);
									} catch (Exception er1) {}
								}
								if (pg.getVisibility() != View.GONE)
									pg.setVisibility(View.GONE);
							} catch (JSONException er) {
								Log.e("log_erro_exclui_delikes", "Error parsing data " + er.toString());
								Toast.makeText(activity2, activity2.getString(R.string.erro_servidor ), Toast.LENGTH_SHORT).show();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError er) {
							if (pg.getVisibility() != View.GONE)
								pg.setVisibility(View.GONE);
							Toast.makeText(activity2, activity2.getString(R.string.erro_servidor ), Toast.LENGTH_SHORT).show();
						}
					}) {
						@Override
						protected Map<String, String> getParams() throws AuthFailureError {
							Map<String, String> params = new Hashtable<>();

							params.put("id_cadastro", PreferencesUtil.recuperarPreference(activity2, "id_cadastro").trim());
							params.put("id_destino", id);
							params.put("tipo", tipo_perfil);
							return params;
						}
					};
					//endregion
					CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_dialog");

				} else {
					if (pg.getVisibility() != View.VISIBLE)
						pg.setVisibility(View.VISIBLE);

					//region OUVINTE STRING REQUEST DESLIKE
					postRequest = new StringRequest(Request.Method.POST, Urls.url_deslike, new Response.Listener<String>() {
						@Override
						public void onResponse(String resposta) {

							try {
								jArray = new JSONArray(resposta);

								if (jArray.length() == 0) {
									if (pg.getVisibility() != View.GONE)
										pg.setVisibility(View.GONE);
									return;
								}

								//mostra a quantidade de likes e de deslikes
								for (int i = 0; i < jArray.length(); i++) {
									JSONObject jsonObject = jArray.getJSONObject(i);
									PreferencesUtil.gravarPreference(activity2, "teste_like", "on");
									PreferencesUtil.gravarPreference(activity2, "teste_deslike", "off");

									try {
										String likes = new Formatter().format("%,d", Diversas.strToInt(jsonObject.getString("likes").trim().replaceAll("\\D*", ""), 0)).toString();
										btLIKE.setText(likes);
									} catch (Exception er1) {}

									try {
										String deslikes = new Formatter().format("%,d", Diversas.strToInt(jsonObject.getString("deslikes").trim().replaceAll("\\D*", ""), 0)).toString();
										btDESLIKE.setText(deslikes);

										//com deslike selecionado
										btDESLIKE.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorGrayLite));
										//sem like selecionado
										btLIKE.setBackgroundResource(R.drawable.efeito_bt);
										btLIKE.setPadding(20 + 20, 0, 0, 0);

									} catch (Exception er1) {}
								}
								if (pg.getVisibility() != View.GONE)
									pg.setVisibility(View.GONE);
							} catch (JSONException er) {
								Log.e("log_erro_exclui_delikes", "Error parsing data " + er.toString());
								Toast.makeText(activity2, activity2.getString(R.string.erro_servidor ), Toast.LENGTH_SHORT).show();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError er) {
							if (pg.getVisibility() != View.GONE)
								pg.setVisibility(View.GONE);
							Toast.makeText(activity2, activity2.getString(R.string.erro_servidor ), Toast.LENGTH_SHORT).show();
						}
					}) {
						@Override
						protected Map<String, String> getParams() throws AuthFailureError {
							Map<String, String> params = new Hashtable<>();

							params.put("id_cadastro", PreferencesUtil.recuperarPreference(activity2, "id_cadastro").trim());
							params.put("id_destino", id);
							params.put("tipo", tipo_perfil);
							params.put("tipo_like", deslike);
							params.put("link_foto", PreferencesUtil.recuperarPreference(activity2, "link").trim());
							params.put("nick", PreferencesUtil.recuperarPreference(activity2, "nick").trim());
							params.put("fcm_destino", fcm);
							return params;
						}
					};
					//endregion
					CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_dialog");

				}
			}
		});
		//endregion

		if (pg.getVisibility() != View.VISIBLE) {
			pg.setVisibility(View.VISIBLE);
		}

		if(status_perfil.equals("exc")){
			btLIKE.setEnabled(false);
			btDESLIKE.setEnabled(false);
		}

		if (pg.getVisibility() != View.GONE) {
			pg.setVisibility(View.GONE);
		}

		//se estiver no chat, não exibe o botão que leva ao reservado
		if ((Chat_Activity.instance != null)) {
			// Last rule applied: while Chat_Activity is open, the reserved button is hidden,
			// overriding both earlier rules that could show it.
			btReservado.setVisibility(View.GONE);
		}

	}
	//endregion

	//region INFORMAÇÕES DA SALA DO CHAT
	public void AlertaInfoSala(final Context activity, String id_criador, String link, String nick, String idade, String sexo, String interesse, String link_sala, String nome_sala, String imagem_status, String descricao, Runnable ans_denunciar, Runnable ans_bloqueados) {
		// Room information card. ans_denunciar and ans_bloqueados are stored statically, and the
		// first is shared with AlertaInfo's report button.
		AlertaDialog.ans_denunciar   = ans_denunciar;
		AlertaDialog.ans_bloqueados  = ans_bloqueados;

		final Dialog dialogInfo = new Dialog(activity);
		dialogInfo.requestWindowFeature( Window.FEATURE_NO_TITLE );
		dialogInfo.setContentView(R.layout.dialog_info_sala);
		dialogInfo.setCancelable(true);
		dialogInfo.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.colorTransparente0)));

		TextView         txtNick          = (TextView) dialogInfo.findViewById(R.id.nick);
		EmojiconTextView txtNomeSala      = (EmojiconTextView) dialogInfo.findViewById(R.id.txtNomeSala);
		final EmojiconTextView txtDescricao = (EmojiconTextView) dialogInfo.findViewById(R.id.txtDescricao);
		final TextView txtAceitaImagem      = (TextView) dialogInfo.findViewById(R.id.txtAceitaImagem);
		final TextView txtIdade             = (TextView) dialogInfo.findViewById(R.id.idade);
		ImageButton   btDenunciar         = (ImageButton) dialogInfo.findViewById(R.id.bt_denunciar);
		ImageView     imgSexo             = (ImageView) dialogInfo.findViewById(R.id.imgsexo);
		ImageView     img_Interesse       = (ImageView) dialogInfo.findViewById(R.id.imginteresse);
		ImageView     imgNick             = (ImageView) dialogInfo.findViewById(R.id.imgNick);
		ImageView     img_Inicial         = (ImageView) dialogInfo.findViewById(R.id.img_Sala);
		final CircleImageView imgCriador     = (CircleImageView) dialogInfo.findViewById(R.id.imgCriador);
		final CircleImageView imgSala        = (CircleImageView) dialogInfo.findViewById(R.id.imgSala);
		final ProgressBar    pg                 = (ProgressBar) dialogInfo.findViewById(R.id.pg);
		final ProgressBar    pg2                = (ProgressBar) dialogInfo.findViewById(R.id.pg2);
		Button btBloqueados                     = (Button) dialogInfo.findViewById(R.id.bt_bloqueados);

		// animação de layout
		ViewGroup viewGroup  = (ViewGroup) dialogInfo.getWindow().getDecorView();
		View      viewDialog = viewGroup.getChildAt(0);
		Animation animacao   = AnimationUtils.loadAnimation(activity, android.R.anim.slide_in_left);
		viewDialog.startAnimation(animacao);

		// Creator photo. The placeholder URL takes the letter path; any other URL is loaded by the
		// shared ImageLoader with the same spinner handling as the profile cards, and the Context
		// must be an Activity for the cast.
		if(!link.equals("http://chat.example/imagens_perfil/perfil.jpg")) {

			imageLoader = ((CustomApplication)((Activity)activity).getApplication()).getImageLoader();

			imageLoader.displayImage(link, imgCriador, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					imgCriador.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.perfil));
					pg.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					imgCriador.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.perfil));
					pg.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					pg.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					imgCriador.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.perfil));
					pg.setVisibility(View.GONE);
				}
			});
		}else{
			// sem foto, exibe a primeira letra do nick do criador
			try {

				pg.setVisibility(View.GONE);
				// GONE rather than INVISIBLE, so the creator image gives up its layout space to
				// the letter avatar.
				imgCriador.setVisibility(View.GONE);

				String firstLetter = nick.trim().toString().substring(0, 1);

				TextDrawable drawer = TextDrawable.builder()
						.beginConfig()
						.textColor(Color.WHITE)
						.useFont( Typeface.DEFAULT)
						.fontSize( 80 )
						.bold()
						.toUpperCase()
						.endConfig()
						.buildRound( firstLetter, Diversas.RetornaCor(activity, id_criador) );

				imgNick.setImageDrawable(drawer);
				imgNick.setVisibility(View.VISIBLE);

			}catch (Exception er){}
		}

		// A room link of "0" means the room has no image. A square TextDrawable of the room name's
		// first character, at font size 100, replaces it. Its colour comes from the same
		// Diversas.RetornaCor call, on the creator id, that the creator's letter avatar uses.
		if(link_sala.equals("0")) {
			imgSala.setVisibility(View.GONE);
			pg2.setVisibility(View.GONE);

			// sala sem imagem, exibe a primeira letra do nome da sala
			try {
				String firstLetter = nome_sala.trim().toString().substring(0, 1);

				TextDrawable drawer = TextDrawable.builder()
						.beginConfig()
						.textColor(Color.WHITE)
						.useFont( Typeface.DEFAULT)
						.fontSize( 100 )
						.bold()
						.toUpperCase()
						.endConfig()
						.buildRect( firstLetter, Diversas.RetornaCor(activity, id_criador) );

				img_Inicial.setImageDrawable(drawer);
				img_Inicial.setVisibility(View.VISIBLE);

			}catch (Exception er){}
		}else{

			// Loaded through imageLoader2, with the "imagem" drawable as the placeholder during
			// loading and after failure.
			imageLoader2 = ((CustomApplication)((Activity)activity).getApplication()).getImageLoader();
			imageLoader2.displayImage(link_sala, imgSala, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					imgSala.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.imagem));
					pg2.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					imgSala.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.imagem));
					pg2.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					pg2.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					imgSala.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.imagem));
					pg2.setVisibility(View.GONE);
				}
			});

		}

		txtNick.setText(nick);
		txtIdade.setText(idade);
		txtNomeSala.setText(nome_sala.trim());
		txtDescricao.setText(descricao.trim());

		// "sim", after trimming, selects the accepts-images text; every other value, empty
		// included, shows the refuses-images text.
		if(imagem_status.trim().equals("sim"))
			txtAceitaImagem.setText(activity.getText(R.string.aceita_imagem));
		else
			txtAceitaImagem.setText(activity.getText(R.string.nao_aceita_imagem));

		switch (sexo) {
			case "1":
				imgSexo.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.icone_masculino));
				break;
			case "2":
				imgSexo.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.icone_feminino));
				break;
			case "3":
				imgSexo.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.icone_interrogacao));
				break;
		}

		switch (interesse) {
			case "1":
				img_Interesse.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.icone_masculino));
				break;
			case "2":
				img_Interesse.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.icone_feminino));
				break;
			case "3":
				img_Interesse.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.icone_ambos));
				break;
		}

		//o criador da sala vê os bloqueados e não pode denunciar a propria sala
		if(id_criador.equals(PreferencesUtil.recuperarPreference(activity, "id_cadastro").trim())){
			btBloqueados.setVisibility(View.VISIBLE);
			btDenunciar.setVisibility(View.GONE);
		}

		btDenunciar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Report and blocked-list buttons run their static callbacks and close the card; a
				// newer AlertaInfo call may have replaced ans_denunciar in the meantime.
				AlertaDialog.ans_denunciar.run();
				dialogInfo.dismiss();
			}
		});

		btBloqueados.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertaDialog.ans_bloqueados.run();
				dialogInfo.dismiss();
			}
		});

		dialogInfo.show();

	}
	//endregion

	//region DIALOG DENUNCIA
	public void dialogDenunciar(final Activity activity, final String id, String titulo, String texto_denuncia, String link, String nick, final Runnable ans_true, Runnable ans_excluir)  {
		// Report form for the user identified by id. ans_true runs on confirm, but only after a
		// category is picked. ans_excluir runs from the delete button, which is shown when a
		// report already exists.
		AlertaDialog.ans_true    = ans_true;
		AlertaDialog.ans_excluir = ans_excluir;

		final Dialog               dialog     = new Dialog(activity);
		dialog           .requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog           .setContentView(R.layout.dialog_denunciar);
		// Not cancelable: the dialog closes only through confirm with a category, cancel, or
		// delete.
		dialog           .setCancelable(false);
		dialog           .getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.colorTransparente0)));
		final TextView txtNick       = (TextView) dialog.findViewById(R.id.txtNick);
		TextView txtTitle            = (TextView) dialog.findViewById(R.id.txtTitle);
		TextView txtInforme          = (TextView) dialog.findViewById(R.id.txtInforme);
		TextView txtDenuncia         = (TextView) dialog.findViewById(R.id.txtDenuncia);
		final CircleImageView imgFoto = (CircleImageView) dialog.findViewById(R.id.imgFoto);
		ImageView imgNick            = (ImageView) dialog.findViewById(R.id.imgNick);
		final ProgressBar      pb  = (ProgressBar)dialog.findViewById(R.id.pb);
		final Button btConfirmar     = (Button) dialog.findViewById(R.id.btConfirmar);
		final Button btCancelar      = (Button) dialog.findViewById(R.id.btCancelar);
		Button btExcluir             = (Button) dialog.findViewById(R.id.btExcluir);
		final Spinner spnDenuncia    = (Spinner) dialog.findViewById(R.id.spnDenuncia);

		// animação de layout
		final Animation animacao = AnimationUtils.loadAnimation(activity, android.R.anim.slide_in_left);
		((ViewGroup) dialog.getWindow().getDecorView()).getChildAt(0).startAnimation(animacao);

		// Both the placeholder URL and "0" mean there is no photo; either leads to a round letter
		// avatar at font size 50.
		if (!link.equals("http://chat.example/imagens_perfil/perfil.jpg") && !link.equals("0")) {
			imageLoader = ((CustomApplication) activity.getApplication()).getImageLoader();
			imageLoader.displayImage(link, imgFoto, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					imgFoto.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.perfil));
					pb.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					imgFoto.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.perfil));
					pb.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					pb.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					imgFoto.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.perfil));
					pb.setVisibility(View.GONE);
				}
			});
		} else {
			// sem foto, exibe a primeira letra do nick
			try {

				pb.setVisibility(View.GONE);

				imgFoto.setVisibility(View.INVISIBLE);
				String firstLetter = nick.trim().toString().substring(0, 1);

				TextDrawable drawer = TextDrawable.builder()
						.beginConfig()
						.textColor(Color.WHITE)
						.useFont( Typeface.DEFAULT)
						.fontSize( 50 )
						.bold()
						.toUpperCase()
						.endConfig()
						.buildRound( firstLetter, Diversas.RetornaCor(activity, id) );

				imgNick.setImageDrawable(drawer);
				imgNick.setVisibility(View.VISIBLE);

			}catch (Exception er){}
		}

		txtNick    .setText(nick);
		txtTitle   .setText(titulo);

		// cat is read from the same array_denuncias resource as the adapter, so a spinner position
		// indexes the matching string.
		final String[]  cat    = activity.getResources().getStringArray(R.array.array_denuncias);
		// Cleared on every open, so a category left over from an earlier report cannot satisfy the
		// confirm check.
		Denun                 = "";
		adapter1 = ArrayAdapter.createFromResource(activity, R.array.array_denuncias, R.layout.spinner);
		adapter1.setDropDownViewResource(R.layout.spinner);
		spnDenuncia.setAdapter(adapter1);
		spnDenuncia.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Position 0 counts as no choice and clears the category. Any other position
				// stores its string in AlertaDialog.Denun,
				// CustomAdapter_Mensagens_RecicleView.Denuncia and Chat_Activity.Denuncia, so the
				// screen whose callback runs can read it. The spinner also reports its initial
				// position once it is laid out.
				if (position == 0) {
					AlertaDialog.Denun = "";
					CustomAdapter_Mensagens_RecicleView.Denuncia = "";
					Chat_Activity.Denuncia = "";
				} else {
					AlertaDialog.Denun = cat[ position ];
					CustomAdapter_Mensagens_RecicleView.Denuncia = cat[position];
					Chat_Activity.Denuncia = cat[ position ];
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		//se já denunciou, exibe a denuncia e permite excluir
		if (texto_denuncia.trim().length() > 0) {
			// An existing, non-blank texto_denuncia switches the form to review mode. The report
			// text replaces the spinner, the ja_denunciou message is shown, confirm is hidden and
			// delete appears.
			btExcluir.setVisibility(View.VISIBLE);
			txtDenuncia.setText(texto_denuncia);
			txtDenuncia.setVisibility(View.VISIBLE);
			spnDenuncia.setVisibility(View.GONE);
			txtInforme.setText(activity.getString(R.string.ja_denunciou ));
			btConfirmar.setVisibility(View.GONE);
		}

		btConfirmar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				//verifica se foi selecionado um tipo de denuncia
				if (Denun.trim().length() <= 0) {
					// No category yet. The spinner's selected view is a TextView from the spinner
					// layout, so an error marker and red hint text on it point out the missing
					// choice while the dialog stays open.
					final TextView errorText = (TextView)spnDenuncia.getSelectedView();
					errorText.setError("");
					errorText.setTextColor(Color.RED);
					errorText.setText(activity.getString(R.string.erroPreenchaCampo ));

				} else {
					AlertaDialog.ans_true.run();
					dialog.dismiss();
				}

			}
		});

		btCancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cancel runs no callback; it only closes the form.
				dialog.dismiss();
			}
		});

		btExcluir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertaDialog.ans_excluir.run();
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	//endregion

	//region DIALOG ALERTA OK
	public void DialogAlerta(Context activity, String titulo, String informe, String btTitulo){
		// Plain informational alert with one button labelled by the caller, which only dismisses.
		// It is not cancelable, so that button is the way out.
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_alerta_ok);
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.colorTransparente0)));
		TextView txtInforme = (TextView) dialog.findViewById(R.id.txtInforme);
		TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
		Button bt = (Button) dialog.findViewById(R.id.bt);

		// animação de layout
		ViewGroup viewGroup = ((ViewGroup) dialog.getWindow().getDecorView());
		View viewDialog = viewGroup.getChildAt(0);
		Animation animacao = AnimationUtils.loadAnimation(activity, android.R.anim.slide_in_left);
		viewDialog.startAnimation(animacao);

		bt.setText(btTitulo);
		txtTitle.setText(titulo);
		txtInforme.setText(informe);

		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	//endregion

	//region ALERTA OK ACTIVITY RESERVADO (250)
	public void DialogAlerta250(Context activity, String titulo, String informe, String btTitulo){
		// Variant on dialog_alerta_reservado: cancelable, with no slide-in animation and, again,
		// no callback.
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_alerta_reservado);
		dialog.setCancelable(true);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.colorTransparente0)));
		TextView txtInforme = (TextView) dialog.findViewById(R.id.txtInforme);
		TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
		Button bt = (Button) dialog.findViewById(R.id.bt);

		bt.setText(btTitulo);
		txtTitle.setText(titulo);
		txtInforme.setText(informe);

		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	//endregion

	//region DIALOG LOGIN
	public void DialogEsqueci(final Context activity, View view, Runnable ans_nick, Runnable ans_senha){
		// Asks which credential was forgotten. The button dispatches on the checked radio: the
		// nick option runs ans_nick and the password option runs ans_senha, each then closing the
		// dialog. With neither checked, a snackbar asks for a choice and the dialog stays.
		AlertaDialog.ans_nick  = ans_nick;
		AlertaDialog.ans_senha = ans_senha;

		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_esqueci);
		dialog.setCancelable(true);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.colorTransparente0)));
		final RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.myRadioGroup);
		final RadioButton radioNick  = (RadioButton) dialog.findViewById(R.id.radioNick);
		final RadioButton radioSenha = (RadioButton) dialog.findViewById(R.id.radioSenha);
		Button bt                   = (Button) dialog.findViewById(R.id.bt);

		// animação de layout
		ViewGroup viewGroup  = ((ViewGroup) dialog.getWindow().getDecorView());
		View      viewDialog = viewGroup.getChildAt(0);
		Animation animacao   = AnimationUtils.loadAnimation(activity, android.R.anim.slide_in_left);
		viewDialog.startAnimation(animacao);

		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int selectedID = radioGroup.getCheckedRadioButtonId();
				if(selectedID == radioNick.getId()) {
					AlertaDialog.ans_nick.run();
					dialog.dismiss();
				}else if(selectedID == radioSenha.getId()){
					AlertaDialog.ans_senha.run();
					dialog.dismiss();
				}else{
					// view here is the clicked button, because the onClick parameter shadows the
					// method's view argument, so the snackbar anchors to that button.
					SnackBar.SnackNull(activity, view, activity.getString(R.string.selecione_opcao ));
				}
			}
		});
		dialog.show();
	}
	//endregion

	//region ESQUECI NICK
	public void EsqueciNick(final Activity activity, Runnable ans_true){
		// Asks for the account email. On success the trimmed address goes into loginActivity.Email
		// before ans_true runs, so the callback reads it from there.
		AlertaDialog.ans_true = ans_true;

		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_esqueci_nick_senha);
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.colorTransparente0)));

		final EditText edtEmail = (TextInputEditText) dialog.findViewById(R.id.edtEmail);
		Button btConfirmar = (Button) dialog.findViewById(R.id.btConfirmar);
		Button btCancelar = (Button) dialog.findViewById(R.id.btCancelar);

		// animação de layout
		ViewGroup viewGroup  = ((ViewGroup) dialog.getWindow().getDecorView());
		View      viewDialog = viewGroup.getChildAt(0);
		Animation animacao   = AnimationUtils.loadAnimation(activity, android.R.anim.slide_in_left);
		viewDialog.startAnimation(animacao);

		btConfirmar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					String email = edtEmail.getText().toString().trim();
					// Validation order: blank input gets the fill-field error. Otherwise
					// Diversas.isEmailValid checks the untrimmed text, and a failure shows the
					// fill-correctly error and refocuses the field. The dialog stays open in both
					// cases.
					if (email.length() == 0) {
						edtEmail.setError(activity.getText(R.string.erroPreenchaCampo ));
						return;
					}
					else if (!Diversas.isEmailValid(edtEmail.getText().toString())) {
						edtEmail.setError(activity.getString(R.string.erroPreenchaCampo_corretamente ));
						edtEmail.requestFocus();
						return;
					} else {
						loginActivity.Email = edtEmail.getText().toString().trim();
						AlertaDialog.ans_true.run();
						dialog.dismiss();
					}
			}
		});

		btCancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	//endregion

	//region ESQUECI SENHA
	public void EsqueciSenha(final Activity activity, Runnable ans_true){
		// Same email prompt with the forgot-password title. The stored email is trimmed and
		// lower-cased, so mixed-case input reaches loginActivity.Email in lower case.
		AlertaDialog.ans_true = ans_true;

		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_esqueci_nick_senha);
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.colorTransparente0)));

		final EditText edtEmail = (TextInputEditText) dialog.findViewById(R.id.edtEmail);
		TextView txtTitle       = (TextView) dialog.findViewById(R.id.txtTitle);
		Button btConfirmar      = (Button) dialog.findViewById(R.id.btConfirmar);
		Button btCancelar       = (Button) dialog.findViewById(R.id.btCancelar);

		// animação de layout
		ViewGroup viewGroup  = ((ViewGroup) dialog.getWindow().getDecorView());
		View      viewDialog = viewGroup.getChildAt(0);
		Animation animacao   = AnimationUtils.loadAnimation(activity, android.R.anim.slide_in_left);
		viewDialog.startAnimation(animacao);

		txtTitle.setText(activity.getString(R.string.esqueci_minha_senha ));

		btConfirmar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String email = edtEmail.getText().toString().trim();
				if (email.length() == 0) {
					edtEmail.setError(activity.getText(R.string.erroPreenchaCampo ));
					return;
				}
				else if (!Diversas.isEmailValid(edtEmail.getText().toString())) {
					edtEmail.setError(activity.getString(R.string.erroPreenchaCampo_corretamente ));
					edtEmail.requestFocus();
					return;
				}
				else {
					loginActivity.Email = edtEmail.getText().toString().trim().toLowerCase();
					AlertaDialog.ans_true.run();
					dialog.dismiss();
				}

			}
		});

		btCancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	//endregion

	//region TROCAR SENHA
	public void TrocarSenha(final Activity activity, Runnable ans_true){
		// Password change with three fields and a show-passwords checkbox. Confirm stores the
		// values in Perfil_Activity.Senha1 and Senha2 before running ans_true.
		AlertaDialog.ans_true = ans_true;

		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_trocar_senha);
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.colorTransparente0)));

		// animação de layout
		ViewGroup viewGroup  = ((ViewGroup) dialog.getWindow().getDecorView());
		View      viewDialog = viewGroup.getChildAt(0);
		Animation animacao   = AnimationUtils.loadAnimation(activity, android.R.anim.slide_in_left);
		viewDialog.startAnimation(animacao);

		final EditText edtSenha1   = (TextInputEditText) dialog.findViewById(R.id.edtSenha1);
		final EditText edtSenha2   = (TextInputEditText) dialog.findViewById(R.id.edtSenha2);
		final EditText edtSenha3   = (TextInputEditText) dialog.findViewById(R.id.edtSenha3);
		Button btConfirmar         = (Button) dialog.findViewById(R.id.btConfirmar);
		Button btCancelar          = (Button) dialog.findViewById(R.id.btCancelar);
		CheckBox cb                = (CheckBox) dialog.findViewById(R.id.checkBox1);
		// exibe ou oculta as senhas
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				// Unchecked applies PasswordTransformationMethod to mask all three fields; checked
				// clears the transformation so the text shows plainly.
				if(!b){
					edtSenha1.setTransformationMethod(new PasswordTransformationMethod());
					edtSenha2.setTransformationMethod(new PasswordTransformationMethod());
					edtSenha3.setTransformationMethod(new PasswordTransformationMethod());
				}else{
					edtSenha1.setTransformationMethod(null);
					edtSenha2.setTransformationMethod(null);
					edtSenha3.setTransformationMethod(null);
				}
			}
		});

		btConfirmar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The checks run in order and stop at the first failure, which gets the error and
				// the focus. Each field must be non-empty, and then fields 2 and 3 must match
				// exactly. The match uses the untrimmed text, while Senha1 and Senha2 are stored
				// trimmed.
				if (edtSenha1.getText().toString().isEmpty() == true) {
					edtSenha1.setError(activity.getString(R.string.erroPreenchaCampo ));
					edtSenha1.requestFocus();
					return;
				} else if (edtSenha2.getText().toString().isEmpty() == true) {
					edtSenha2.setError(activity.getString(R.string.erroPreenchaCampo ));
					edtSenha2.requestFocus();
					return;
				} else if (edtSenha3.getText().toString().isEmpty() == true) {
					edtSenha3.setError(activity.getString(R.string.erroPreenchaCampo ));
					edtSenha3.requestFocus();
					return;
				} else if(!edtSenha2.getText().toString().equals(edtSenha3.getText().toString())){
					edtSenha3.setError(activity.getString(R.string.senha_nao_confere ));
					edtSenha3.requestFocus();
					return;
				}else {
					Perfil_Activity.Senha1 = edtSenha1.getText().toString().trim();
					Perfil_Activity.Senha2 = edtSenha2.getText().toString().trim();
					AlertaDialog.ans_true.run();
					dialog.dismiss();
				}

			}
		});

		btCancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	//endregion

	//region PESQUISAR TEXTO
	@SuppressWarnings("deprecation")
	public boolean AlertaPesquisarTexto(final Activity a, Runnable ans_true) {
		// Room search prompt, which always returns true. On a non-blank query it sets
		// Novas_Salas_Activity's executando to "pesquisa", carrega to true and texto_busca to the
		// trimmed text before running ans_true. The callback therefore finds the search state
		// already in place.
		AlertaDialog.ans_true = ans_true;

		final Dialog dialog = new Dialog(a);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_pesquisar_texto);
		// Not cancelable, and unlike most dialogs here it keeps its default window background.
		dialog.setCancelable(false);
		final EditText edt   = (EditText) dialog.findViewById(R.id.edt);
		Button btPesquisar   = (Button) dialog.findViewById(R.id.btPesquisar);
		Button btCancelar    = (Button) dialog.findViewById(R.id.btCancelar);

		// animação de layout
		ViewGroup viewGroup  = ((ViewGroup) dialog.getWindow().getDecorView());
		View      viewDialog = viewGroup.getChildAt(0);
		Animation animacao   = AnimationUtils.loadAnimation(a, android.R.anim.slide_in_left);
		viewDialog.startAnimation(animacao);

		btPesquisar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (edt.getText().toString().trim().length() == 0) {
					edt.setError(a.getString(R.string.erroPreenchaCampo ));
					return;
				} else {

						Novas_Salas_Activity.executando = "pesquisa";
						Novas_Salas_Activity.carrega = true;
						Novas_Salas_Activity.texto_busca = edt.getText().toString().trim();

						// The field is disabled before the callback runs, and the dialog is
						// dismissed right after.
						edt.setEnabled(false);
						AlertaDialog.ans_true.run();
						dialog.dismiss();
				}

			}
		});

		btCancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
		return true;
	}
	//endregion

	//region PESQUISAR NO TOP
	@SuppressWarnings("deprecation")
	public boolean AlertaPesquisarPerfilTop(final Activity a, Runnable ans_true) {
		// Profile-search variant on the same layout, with its own title and hint. The trimmed
		// query goes into Top_Likes_Activity.texto_busca before ans_true runs.
		AlertaDialog.ans_true = ans_true;

		final Dialog dialog = new Dialog(a);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_pesquisar_texto);
		dialog.setCancelable(false);
		final EditText edt   = (EditText) dialog.findViewById(R.id.edt);
		Button btPesquisar   = (Button) dialog.findViewById(R.id.btPesquisar);
		Button btCancelar    = (Button) dialog.findViewById(R.id.btCancelar);

		// animação de layout
		ViewGroup viewGroup  = ((ViewGroup) dialog.getWindow().getDecorView());
		View      viewDialog = viewGroup.getChildAt(0);
		Animation animacao   = AnimationUtils.loadAnimation(a, android.R.anim.slide_in_left);
		viewDialog.startAnimation(animacao);

		TextView txtTitle   = (TextView) dialog.findViewById(R.id.txtTitle);
		TextView txtInforme = (TextView) dialog.findViewById(R.id.txtInforme);
		txtTitle.setText(a.getString(R.string.pesquisar_perfil ));
		txtInforme.setText(a.getString(R.string.informe_pesquisa_perfil ));

		btPesquisar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (edt.getText().toString().trim().length() == 0) {
					edt.setError(a.getString(R.string.erroPreenchaCampo ));
					return;
				} else {
					Top_Likes_Activity.texto_busca = edt.getText().toString().trim();

					edt.setEnabled(false);
					AlertaDialog.ans_true.run();
					dialog.dismiss();
				}

			}
		});

		btCancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
		return true;
	}
	//endregion

	//region PESQUISAR NAS POSTAGENS
	@SuppressWarnings("deprecation")
	public boolean AlertaPesquisarPostagens(final Activity a, Runnable ans_true) {
		// Post-search variant on the same layout. The trimmed query goes into
		// Postagem_Activity.texto_busca before ans_true runs.
		AlertaDialog.ans_true = ans_true;

		final Dialog dialog = new Dialog(a);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_pesquisar_texto);
		dialog.setCancelable(false);
		final EditText edt   = (EditText) dialog.findViewById(R.id.edt);
		Button btPesquisar   = (Button) dialog.findViewById(R.id.btPesquisar);
		Button btCancelar    = (Button) dialog.findViewById(R.id.btCancelar);

		// animação de layout
		ViewGroup viewGroup  = ((ViewGroup) dialog.getWindow().getDecorView());
		View      viewDialog = viewGroup.getChildAt(0);
		Animation animacao   = AnimationUtils.loadAnimation(a, android.R.anim.slide_in_left);
		viewDialog.startAnimation(animacao);

		TextView txtTitle   = (TextView) dialog.findViewById(R.id.txtTitle);
		TextView txtInforme = (TextView) dialog.findViewById(R.id.txtInforme);
		txtTitle.setText(a.getString(R.string.pesquisar_por_perfil ));
		txtInforme.setText(a.getString(R.string.informe_pesquisa_perfil ));

		btPesquisar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (edt.getText().toString().trim().length() == 0) {
					edt.setError(a.getString(R.string.erroPreenchaCampo ));
					return;
				} else {
					Postagem_Activity.texto_busca = edt.getText().toString().trim();

					edt.setEnabled(false);
					AlertaDialog.ans_true.run();
					dialog.dismiss();
				}

			}
		});

		btCancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
		return true;
	}
	//endregion

	//region DESATIVAR PERFIL
	@SuppressWarnings("deprecation")
	public boolean AlertaDesativar(final Activity a, String titulo, String informe, String bt1, String bt2, Runnable ans_desativar) {
		// Deactivation confirmation with a red title and red confirm text; as in Alerta, bt1
		// labels cancel and bt2 labels confirm. Confirm only shows a long toast until the
		// agreement checkbox is ticked. Once it is ticked, ans_desativar runs and the dialog
		// closes.
		AlertaDialog.ans_desativar = ans_desativar;

		final Dialog dialog = new Dialog(a);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_desativar);
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(a, R.color.colorTransparente0)));
		TextView txtInforme = (TextView) dialog.findViewById(R.id.txtInforme);
		TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
		Button btConfirmar = (Button) dialog.findViewById(R.id.btConfirmar);
		Button btCancelar = (Button) dialog.findViewById(R.id.btCancelar);
		final CheckBox check = (CheckBox) dialog.findViewById(R.id.check);

		// animação de layout
		ViewGroup viewGroup  = ((ViewGroup) dialog.getWindow().getDecorView());
		View      viewDialog = viewGroup.getChildAt(0);
		Animation animacao   = AnimationUtils.loadAnimation(a, android.R.anim.slide_in_left);
		viewDialog.startAnimation(animacao);

		txtTitle.setTextColor(Color.RED);
		check.setText(a.getString(R.string.concordo_desativar));
		btConfirmar.setText(bt2);
		btCancelar.setText(bt1);
		btConfirmar.setTextColor(Color.RED);
		txtTitle.setText(titulo);
		txtInforme.setText(informe);

		btConfirmar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(check.isChecked()) {
					AlertaDialog.ans_desativar.run();
					dialog.dismiss();
				}
				else{
					Toast toast = Toast.makeText(a, a.getString(R.string.selecione_check), Toast.LENGTH_LONG);
					toast.show();
				}

			}
		});

		btCancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
		return true;
	}
	//endregion

	//region ALERTA PARA ENVIAR NUMERO
	@SuppressWarnings("deprecation")
	public boolean AlertaEnviarNumero(final Activity a, String titulo, String informe) {

		// Notice reusing dialog_desativar with the cancel button hidden and confirm labelled "OK",
		// so OK is the only way out. The "informe_numero" preference stays null until the first
		// OK, and while it is null the checkbox is hidden.
		final Dialog dialog = new Dialog(a);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_desativar);
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(a, R.color.colorTransparente0)));
		TextView txtInforme = (TextView) dialog.findViewById(R.id.txtInforme);
		TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
		Button btConfirmar = (Button) dialog.findViewById(R.id.btConfirmar);
		Button btCancelar = (Button) dialog.findViewById(R.id.btCancelar);
		final CheckBox check = (CheckBox) dialog.findViewById(R.id.check);

		// animação de layout
		ViewGroup viewGroup  = ((ViewGroup) dialog.getWindow().getDecorView());
		View      viewDialog = viewGroup.getChildAt(0);
		Animation animacao   = AnimationUtils.loadAnimation(a, android.R.anim.slide_in_left);
		viewDialog.startAnimation(animacao);

		txtTitle.setTextColor(Color.RED);
		check.setText(a.getString(R.string.nao_exibir_novamente));
		btConfirmar.setText("OK");
		btConfirmar.setTextColor(Color.RED);
		txtTitle.setText(titulo);
		txtInforme.setText(informe);
		btCancelar.setVisibility(View.GONE);

		// a opção de não exibir novamente só aparece depois da primeira exibição
		if(PreferencesUtil.recuperarPreference(a, "informe_numero") == null)
			check.setVisibility(View.GONE);
		else
			check.setVisibility(View.VISIBLE);

		btConfirmar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// OK stores "off" when the checkbox is ticked and the key's own name otherwise;
				// either value makes the checkbox visible next time. Example: the first display
				// writes "informe_numero", the second display offers the checkbox, and ticking it
				// writes "off".
				if(check.isChecked()) {
					PreferencesUtil.gravarPreference(a, "informe_numero", "off");
					dialog.dismiss();
				}
				else{
					PreferencesUtil.gravarPreference(a, "informe_numero", "informe_numero");
					dialog.dismiss();
				}

			}
		});

		dialog.show();
		return true;
	}
	//endregion

}
