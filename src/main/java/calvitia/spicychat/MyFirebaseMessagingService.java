/*
 * Receives this app's push messages, parses each data payload as JSON and, while the stored login
 * flag reads "logado", dispatches on the payload's "tipo" field. Most types either update a screen
 * that is currently open, or leave the chat room, bump a per-conversation counter and show a
 * notification. A screen counts as open when its class holds a non-null static instance; for
 * rooms, the saved "nome_sala" preference must also match. Open screens are updated through a
 * Runnable given to that class's runOnUI. Notifications are shown only when the matching setting
 * from Configuracoes_Activity allows them, through short private helpers that each create a
 * NotificationUtils and forward their arguments. State shared across messages lives in preferences
 * read and written through PreferencesUtil ("teste", "nome_sala", "uf", "id_cadastro", "pos_<id>")
 * and in the screens' static fields.
 */
package calvitia.spicychat;

import Classes.diversas.util.AlertaDialog;
import Classes.diversas.util.Diversas;
import Classes.diversas.util.NotificationUtils;
import Classes.diversas.util.PreferencesUtil;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The messaging library calls onNewToken and onMessageReceived on this service. The code below
 * does not touch views itself: changes for an open screen are wrapped in a Runnable and handed to
 * that screen class's static runOnUI.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    static String link, nick;
    /**
     * Used as the notification id for every "minha sala" notification, whether phone, audio,
     * image, video or text. All of them get the value 99, while the other chat notifications take
     * their id from the payload's "id" or "id_cadastro".
     */
    private static int NOTIFICACAO_MINHA_SALA = 99;
    /**
     * Log tag built from the simple class name, used when parsing or dispatch fails.
     */
    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    /**
     * Overwritten on each show helper call with a new NotificationUtils built on the context
     * passed in. The field keeps only the most recent instance, and nothing in this class reads it
     * between calls.
     */
    private NotificationUtils notificationUtils;



    /**
     * Called when the messaging library issues a new registration token. It only logs that a token
     * arrived, not its value, and the token is neither stored nor sent anywhere from here.
     */
    @Override
    public void onNewToken(String token) {
        Log.e("FCM_TOKEN", "token received");
    }



    /**
     * Entry point for each incoming message. It relaxes StrictMode for the current thread, keeps
     * only messages whose trimmed sender equals the expected id, and passes a non-empty data map
     * to handleDataMessage. A message with an empty data map does nothing beyond the log line.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // StrictMode exists from SDK 9, so the check guards the call. permitAll lifts every
        // thread-policy restriction on this thread, so the preference and helper calls below can
        // do disk or network work here without policy violations being raised.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Logs the sender of every message, including the ones the next check rejects.
        Log.e("FCM", "From: " + remoteMessage.getFrom());
        // Any other sender is ignored. The sender string is trimmed before the comparison, but the
        // comparison is otherwise exact and case-sensitive.
        if (remoteMessage.getFrom().trim().equals("YOUR_FCM_SENDER_ID")){
            if (remoteMessage == null)
                return;
            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {

                // Failures while parsing, and anything thrown out of handleDataMessage (including
                // from its login check, which sits outside its own try), are caught here. The
                // message is logged and dropped, and no retry is attempted.
                try {
                    // getData() returns a Map, so toString yields text of the form {key=value,
                    // ...}. Android's org.json tokenizer accepts '=' as a key separator, so this
                    // text parses. handleDataMessage then expects a JSON object stored under the
                    // "data" key.
                    JSONObject data = new JSONObject(remoteMessage.getData().toString());
                    handleDataMessage(data);
                } catch (Exception e) {
                    Log.e(TAG, "Exception: " + e.getMessage());
                }
            }
        }


    }
    /**
     * Reports whether this process is in the foreground or visible right now, by reading its own
     * importance from ActivityManager. It needs no Context, which is why it can be static and
     * callable from anywhere.
     */
    public static boolean foregrounded() {
        ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
        // Fills the importance field of appProcessInfo for the calling process. A freshly
        // constructed RunningAppProcessInfo carries only default values until this call populates
        // it.
        ActivityManager.getMyMemoryState(appProcessInfo);
        // Both foreground and visible count as true. Any lower importance, such as a service or
        // cached process, returns false, which the "chamada" branch reads as the app being in the
        // background.
        return (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                || appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
    }

    /**
     * Dispatches one payload on its trimmed "tipo" through a single if/else chain, so at most one
     * branch runs and an unknown type does nothing. Branches read fields with getString, which
     * throws JSONException when a key is missing, and convert ids with Integer.valueOf, which
     * throws NumberFormatException on non-numeric text. Both are caught at the end of the method.
     * They stop the remaining steps of that branch, but any steps already done stay done.
     */
    private void handleDataMessage(JSONObject json) {

        // Nothing is handled unless the stored "teste" value is exactly "logado". The "logout"
        // branch writes "logout" to this key, so from then on every message is skipped here,
        // including another logout, until the flag holds "logado" again.
        if (PreferencesUtil.recuperarPreference(this, "teste").equals("logado")) {

            try {

                // The payload's fields sit one level down, under "data". If that key is missing or
                // its value is not an object, JSONException skips the whole dispatch.
                JSONObject data = json.getJSONObject("data");
                // Serves as the room name for chat types and as the target name for several
                // others. It is final because many Runnables below read it. It is compared
                // untrimmed against "nome_sala", while some calls pass titulo.trim() instead.
                final String titulo = data.getString("titulo");
                // Each comparison below trims tipo, so " chat " still selects the chat branch; the
                // log line prints it untrimmed.
                String tipo = data.getString("tipo");

                Log.e(TAG, "tipo: " + tipo);

                // The incoming-call type shows no notification. Its only effect is writing
                // "teste_online" = "off" when foregrounded() returns false. While the app is
                // foreground or visible, this type changes nothing.
                if (tipo.trim().equals("chamada")) {

                    // app is in background, mark the user offline
                    if (!foregrounded()) {
                        PreferencesUtil.gravarPreference(MyFirebaseMessagingService.this, "teste_online", "off");
                    }

                } else if (tipo.trim().equals("comentario_postagem")) {
                    // ==========================Comentario da Postagem =======================================
                    if (PreferencesUtil.recuperarPreference(getApplicationContext(), Configuracoes_Activity.not_comentarios_postagem) == null ||
                            PreferencesUtil.recuperarPreference(getApplicationContext(), Configuracoes_Activity.not_comentarios_postagem).equals(Configuracoes_Activity.not_comentarios_postagem)) {

                        // Reached only when the post-comment setting is unset (null) or holds its
                        // own key name as its value. Every settings gate in this method uses the
                        // same test, so a fresh install shows everything, and any other stored
                        // value silences the type.
                        Intent intent = new Intent(getApplicationContext(), Comentarios_Postagem_Activity.class);

                        // Arguments by position: the "comentario_postagem" text as title, the
                        // "comentou_postagem" text in the nick slot, the sender's "nick" in nome,
                        // titulo in sub, then "link_perfil" as the image. id_cadastro is parsed to
                        // the int notification id and followed by "link_postagem" and
                        // "id_postagem". A non-numeric id_cadastro aborts before anything is
                        // shown.
                        showNotificationMessage_Comentario_Postagem(getApplicationContext(), getApplicationContext().getString(R.string.comentario_postagem), getApplicationContext().getString(R.string.comentou_postagem),
                                data.getString("nick"), titulo, intent, data.getString("link_perfil"),
                                Integer.valueOf(data.getString("id_cadastro")), data.getString("link_postagem"), data.getString("id_postagem"));
                    }

                } else if (tipo.trim().equals("respondeu_postagem")) {
                    // ==========================Resposta do comentario da Postagem =======================================


                    if (PreferencesUtil.recuperarPreference(getApplicationContext(), Configuracoes_Activity.not_comentarios_postagem) == null ||
                            PreferencesUtil.recuperarPreference(getApplicationContext(), Configuracoes_Activity.not_comentarios_postagem).equals(Configuracoes_Activity.not_comentarios_postagem)) {

                        // Uses the same setting and target screen as post comments, so the one
                        // post-comment setting silences both comments and replies.
                        Intent intent = new Intent(getApplicationContext(), Comentarios_Postagem_Activity.class);

                        // Mirrors the comment call with the reply strings. id_cadastro is again
                        // the notification id, so an id_cadastro of "315" gives notification id
                        // 315.
                        showNotificationMessage_Responder_Postagem(getApplicationContext(), getApplicationContext().getString(R.string.resposta_comentario), getApplicationContext().getString(R.string.respondeu_postagem),
                                data.getString("nick"), titulo, intent, data.getString("link_perfil"),
                                Integer.valueOf(data.getString("id_cadastro")), data.getString("link_postagem"), data.getString("id_postagem"));
                    }

                } else if (tipo.trim().equals("like_postagem")) {
                    // ==========================Like da Postagem =======================================

                    if (PreferencesUtil.recuperarPreference(getApplicationContext(), Configuracoes_Activity.not_likes_postagem) == null ||
                            PreferencesUtil.recuperarPreference(getApplicationContext(), Configuracoes_Activity.not_likes_postagem).equals(Configuracoes_Activity.not_likes_postagem)) {

                        // For post likes, the "deu_like_postagem" text fills both the nome and sub
                        // slots, and titulo is not used.
                        String texto = getApplicationContext().getString(R.string.deu_like_postagem);
                        // Opens Likes_Postagens_Activity. The gate uses the post-likes setting,
                        // which also gates the dislike branch below.
                        Intent intent = new Intent(getApplicationContext(), Likes_Postagens_Activity.class);

                        // The title is the fixed word "Like". "link_perfil" and "link_postagem"
                        // fill the two image slots, and the parsed id_cadastro is the notification
                        // id.
                        showNotificationMessage_Like_Postagem(getApplicationContext(), "Like", texto, data.getString("nick"),
                                texto, intent, data.getString("link_perfil"), data.getString("link_postagem"), Integer.valueOf(data.getString("id_cadastro")));
                    }

                } else if (tipo.trim().equals("dislike_postagem")) {
                    // ==========================DisLike da Postagem =======================================

                    if (PreferencesUtil.recuperarPreference(getApplicationContext(), Configuracoes_Activity.not_likes_postagem) == null ||
                            PreferencesUtil.recuperarPreference(getApplicationContext(), Configuracoes_Activity.not_likes_postagem).equals(Configuracoes_Activity.not_likes_postagem)) {

                        // Dislike counterpart of the post-like branch: same gate, same target
                        // screen, with the "deu_dislike_postagem" text in both nome and sub.
                        String texto = getApplicationContext().getString(R.string.deu_dislike_postagem);
                        Intent intent = new Intent(getApplicationContext(), Likes_Postagens_Activity.class);

                        // The title is the fixed word "DisLike"; the remaining arguments follow
                        // the post-like call.
                        showNotificationMessage_DisLike_Postagem(getApplicationContext(), "DisLike", texto, data.getString("nick"), texto,
                                intent, data.getString("link_perfil"), data.getString("link_postagem"), Integer.valueOf(data.getString("id_cadastro")));
                    }

                } else if (tipo.trim().equals("comentario_perfil")) {
                    // ==========================Comentario do Perfil =======================================

                    if (PreferencesUtil.recuperarPreference(getApplicationContext(), Configuracoes_Activity.not_comentarios_perfil) == null ||
                            PreferencesUtil.recuperarPreference(getApplicationContext(), Configuracoes_Activity.not_comentarios_perfil).equals(Configuracoes_Activity.not_comentarios_perfil)) {

                        // Profile comments have their own setting and open
                        // Comentarios_Perfil_Activity.
                        Intent intent = new Intent(getApplicationContext(), Comentarios_Perfil_Activity.class);

                        // Unlike the post branches, the sender's "nick" goes in the nick slot, the
                        // "comentou_perfil" text in nome, and titulo in sub.
                        showNotificationMessage_Comentario_Perfil(getApplicationContext(), getApplicationContext().getString(R.string.comentario_perfil), data.getString("nick"), getApplicationContext().getString(R.string.comentou_perfil),
                                titulo, intent, data.getString("link_perfil"), Integer.valueOf(data.getString("id_cadastro")));
                    }

                } else if (tipo.trim().equals("resposta_perfil")) {
                    // ==========================Resposta do comentario do Perfil =======================================

                    if (PreferencesUtil.recuperarPreference(getApplicationContext(), Configuracoes_Activity.not_comentarios_perfil) == null ||
                            PreferencesUtil.recuperarPreference(getApplicationContext(), Configuracoes_Activity.not_comentarios_perfil).equals(Configuracoes_Activity.not_comentarios_perfil)) {

                        // Replies on a profile share the profile-comment setting and target
                        // screen.
                        Intent intent = new Intent(getApplicationContext(), Comentarios_Perfil_Activity.class);

                        // Same layout as the profile-comment call, with "resposta_comentario" as
                        // the title and "respondeu_perfil" as the nome text.
                        showNotificationMessage_Respondeu_Perfil(getApplicationContext(), getApplicationContext().getString(R.string.resposta_comentario), data.getString("nick"), getApplicationContext().getString(R.string.respondeu_perfil),
                                titulo, intent, data.getString("link_perfil"), Integer.valueOf(data.getString("id_cadastro")));

                    }

                } else if (tipo.trim().equals("like")) {
                    // ==========================Like =======================================
                    if (PreferencesUtil.recuperarPreference(getApplicationContext(), Configuracoes_Activity.not_likes) == null ||
                            PreferencesUtil.recuperarPreference(getApplicationContext(), Configuracoes_Activity.not_likes).equals(Configuracoes_Activity.not_likes)) {

                        // sub stays empty unless titulo equals AlertaDialog.tipo_perfil, so a like
                        // whose titulo names anything else is shown with an empty subtitle.
                        String sub = "";
                        if (titulo.equals(AlertaDialog.tipo_perfil)) {
                            sub = getApplicationContext().getString(R.string.deu_like_perfil);
                        }

                        // Profile likes open Likes_Activity under the general likes setting, which
                        // also gates the dislike branch.
                        Intent intent = new Intent(getApplicationContext(), Likes_Activity.class);

                        // The title and nome slots both get the fixed word "Like". The sender's
                        // nick, "link_perfil" and the parsed id_cadastro fill the rest.
                        showNotificationMessage_Like(getApplicationContext(), "Like", data.getString("nick"), "Like",
                                sub, intent, data.getString("link_perfil"), Integer.valueOf(data.getString("id_cadastro")));

                    }

                } else if (tipo.trim().equals("dislike")) {
                    // ==========================DisLike =======================================
                    if (PreferencesUtil.recuperarPreference(getApplicationContext(), Configuracoes_Activity.not_likes) == null ||
                            PreferencesUtil.recuperarPreference(getApplicationContext(), Configuracoes_Activity.not_likes).equals(Configuracoes_Activity.not_likes)) {

                        // Dislike counterpart: sub is set only for a profile target, and the title
                        // and nome slots are the fixed word "DisLike".
                        String sub = "";
                        if (titulo.equals(AlertaDialog.tipo_perfil)) {
                            sub = getApplicationContext().getString(R.string.deu_dislike_perfil);
                        }

                        Intent intent = new Intent(getApplicationContext(), Likes_Activity.class);

                        // The parsed id_cadastro is the notification id here, as in the like
                        // branch, so a like and a dislike from the same account are given the same
                        // id.
                        showNotificationMessage_DisLike(getApplicationContext(), "DisLike",
                                data.getString("nick"), "DisLike", sub, intent, data.getString("link_perfil"),
                                Integer.valueOf(data.getString("id_cadastro")));
                    }

                } else if (tipo.trim().equals("solicitacao")) {
                    // ==========================Solicitacao de Contato =======================================
                    if (PreferencesUtil.recuperarPreference(getApplicationContext(), Configuracoes_Activity.not_solicitacao_recebida) == null ||
                            PreferencesUtil.recuperarPreference(getApplicationContext(), Configuracoes_Activity.not_solicitacao_recebida).equals(Configuracoes_Activity.not_solicitacao_recebida)) {

                        // Contact requests open Contatos_Activity under their own setting. The
                        // "solicitacao_contato" text fills both the title and the nome slot, and
                        // "enviou_solicitacao" is the sub.
                        Intent intent = new Intent(getApplicationContext(), Contatos_Activity.class);
                        showNotificationMessage_Solicitacao_Contato(getApplicationContext(), getApplicationContext().getString(R.string.solicitacao_contato), data.getString("nick"),
                                getApplicationContext().getString(R.string.solicitacao_contato), getApplicationContext().getString(R.string.enviou_solicitacao), intent,
                                data.getString("link_perfil"), Integer.valueOf(data.getString("id_cadastro")));
                    }

                } else if (tipo.trim().equals("aceita")) {
                    // ==========================Aceitar Solicitacao de Contato =======================================
                    if (PreferencesUtil.recuperarPreference(getApplicationContext(), Configuracoes_Activity.not_solicitacao_aceita) == null ||
                            PreferencesUtil.recuperarPreference(getApplicationContext(), Configuracoes_Activity.not_solicitacao_aceita).equals(Configuracoes_Activity.not_solicitacao_aceita)) {

                        // Accepted requests use a separate setting but open the same
                        // Contatos_Activity. "contato_aceito" serves as both title and nome, with
                        // "aceitou_solicitacao" as the sub.
                        Intent intent = new Intent(getApplicationContext(), Contatos_Activity.class);
                        showNotificationMessage_Solicitacao_Aceita(getApplicationContext(), getApplicationContext().getString(R.string.contato_aceito), data.getString("nick"),
                                getApplicationContext().getString(R.string.contato_aceito), getApplicationContext().getString(R.string.aceitou_solicitacao), intent,
                                data.getString("link_perfil"), Integer.valueOf(data.getString("id_cadastro")));
                    }

                } else if (tipo.trim().equals("chat")) {
                    // ==========================Chat =======================================

                    if (Chat_Activity.instance != null && PreferencesUtil.recuperarPreference(this, "nome_sala").equals(titulo)) {

                        // Reached when Chat_Activity has a live static instance and the saved
                        // "nome_sala" equals titulo, which means the message belongs to the room
                        // on screen. Most chat branches below open with the same two-part test.
                        Log.e("chat", "Activity aberta");
                        // The fields are read inside the Runnable given to Chat_Activity.runOnUI.
                        // A missing key at that point is handled by the Runnable's own catch,
                        // which only prints the stack trace, so it never reaches the catches at
                        // the end of this method.
                        Chat_Activity.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    // An empty id_cadastro marks a message that is not added to
                                    // the list. Only its trimmed "id" is stored in
                                    // Chat_Activity.id_teste.
                                    if (data.getString("id_cadastro").equals("")) {
                                        Chat_Activity.id_teste = data.getString("id").trim();
                                        Log.e("Reservado", "ID: " + data.getString("id").trim());

                                    } else {
                                        // Carregar_BuscarMensagens takes 18 strings. In this
                                        // branch "id" goes first and "id_cadastro" fifth, while
                                        // every other chat branch below passes "id_cadastro" first
                                        // and "id" fifth.
                                        Chat_Activity.Carregar load = new Chat_Activity.Carregar();
                                        Log.e("MyFirebase", "Chegou");
                                        load.Carregar_BuscarMensagens(data.getString("id"), data.getString("nick"),
                                                data.getString("mensagem"), data.getString("data"),
                                                data.getString("id_cadastro"), data.getString("link"),
                                                data.getString("sexo"), data.getString("interesse"),
                                                data.getString("tipo_men"), data.getString("destino"),
                                                data.getString("arquivo"),
                                                data.getString("data_nas"), data.getString("reservado"),
                                                data.getString("fala_para"), data.getString("status_men"),
                                                data.getString("status_perfil"),
                                                data.getString("reser"), data.getString("fcm"));
                                    }

                                } catch (Exception e) {
                                    // Every Runnable in this method ends with a catch like this
                                    // one, which prints the stack trace and carries on. A failure
                                    // on the screen side therefore produces no log entry under
                                    // TAG.
                                    e.printStackTrace();
                                }
                            }
                        });

                    } else {
                        // The room is not on screen, so SairBatePapo is called with the trimmed
                        // titulo and "nao", through Diversas.runOnUI. The later "_nova" branches
                        // call it directly on this thread instead.
                        Log.e("chat", "Activity fechada");
                        // When this type matches, the leave-room call is handed off for every
                        // message whose room is not the one on screen, before the "minha sala"
                        // check below runs.
                        Diversas.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Diversas.SairBatePapo(MyFirebaseMessagingService.this, titulo.trim(), "nao");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    // chat minha sala
                    if (Chat_Activity.instance == null && titulo.equals("Nova_" + PreferencesUtil.recuperarPreference(this, "id_cadastro"))) {
                        // Reached only when no Chat_Activity instance exists and titulo equals
                        // "Nova_" plus the saved id_cadastro. A saved id of 57 matches titulo
                        // "Nova_57"; an unsaved id concatenates to "Nova_null". The not_minha_sala
                        // setting then decides whether anything is shown.
                        if (PreferencesUtil.recuperarPreference(getApplicationContext(), Configuracoes_Activity.not_minha_sala) == null ||
                                PreferencesUtil.recuperarPreference(getApplicationContext(), Configuracoes_Activity.not_minha_sala).equals(Configuracoes_Activity.not_minha_sala)) {

                            Log.e("chat", "minha sala");

                            // tipo_men is compared untrimmed in this block, while the reserved and
                            // marked branches trim it first. Any value not matched falls through
                            // to the plain text case at the end.
                            if (data.getString("tipo_men").equals(Chat_Activity.tipo_fone)) {

                                Log.e("chat", "minha sala fone");
                                String mensagem = data.getString("mensagem");
                                // Every digit is replaced before display. For example, "call 555
                                // 0199" becomes "call *** ****", while letters, spaces and
                                // punctuation are kept.
                                mensagem = mensagem.replaceAll("[0-9]", "*");
                                // NOTIFICACAO_MINHA_SALA (99) is boxed by Integer.valueOf and
                                // unboxed again for the int parameter. The payload's "id" plays no
                                // part in this id.
                                showNotificationMessage_Fone_Minha_Sala(getApplicationContext(), getString(R.string.fone_sala_nova), data.getString("nick"),
                                        data.getString("nome"), mensagem,
                                        data.getString("link"), Integer.valueOf(NOTIFICACAO_MINHA_SALA),
                                        data.getString("arquivo"));

                            } else if (data.getString("tipo_men").equals(Chat_Activity.tipo_audio)) {

                                Log.e("chat", "minha sala audio");
                                // Audio has no text to mask, so the "enviou_audio" string replaces
                                // the payload's mensagem.
                                String mensagem = getString(R.string.enviou_audio);
                                showNotificationMessage_Audio_Minha_Sala(getApplicationContext(), getString(R.string.audio_sala_nova), data.getString("nick"),
                                        data.getString("nome"), mensagem,
                                        data.getString("link"), Integer.valueOf(NOTIFICACAO_MINHA_SALA),
                                        data.getString("arquivo"));

                            } else if (data.getString("tipo_men").equals(Chat_Activity.tipo_imagem)) {

                                // Only the image case here builds an Intent, for
                                // Imagem_Grande_Activity; the phone, audio and video helpers in
                                // this block take none.
                                Intent intent = new Intent(getApplicationContext(), Imagem_Grande_Activity.class);
                                Log.e("chat", "minha sala imagem");

                                String mensagem;
                                // A caption that is empty or whitespace-only is replaced by
                                // "enviou_imagem". Any other caption is digit-masked, so "pic 2"
                                // becomes "pic *".
                                if (data.getString("mensagem").trim().length() == 0) {
                                    mensagem = getString(R.string.enviou_imagem);
                                } else {
                                    mensagem = data.getString("mensagem").replaceAll("[0-9]", "*");
                                }


                                showNotificationMessage_Imagem_Minha_Sala(getApplicationContext(), getString(R.string.imagem_sala_nova), data.getString("nick"),
                                        data.getString("nome"), mensagem,
                                        intent, data.getString("link"), Integer.valueOf(NOTIFICACAO_MINHA_SALA),
                                        data.getString("arquivo"));

                            } else if (data.getString("tipo_men").equals(Chat_Activity.tipo_video)) {

                                // Video follows the image rules, with "enviou_video" as the
                                // fallback text, and passes no Intent.
                                Log.e("chat", "minha sala video");
                                String mensagem;
                                if (data.getString("mensagem").trim().length() == 0) {
                                    mensagem = getString(R.string.enviou_video);
                                } else {
                                    mensagem = data.getString("mensagem").replaceAll("[0-9]", "*");
                                }

                                showNotificationMessage_Video_Minha_Sala(getApplicationContext(), getString(R.string.video_sala_nova), data.getString("nick"),
                                        data.getString("nome"), mensagem, data.getString("link"),
                                        Integer.valueOf(NOTIFICACAO_MINHA_SALA), data.getString("arquivo"));

                            } else {

                                // Any other tipo_men is treated as text and opens
                                // Novas_Salas_Activity. The digit mask applies to the whole
                                // message.
                                Intent intent = new Intent(getApplicationContext(), Novas_Salas_Activity.class);
                                Log.e("chat", "minha sala mensagem");

                                String mensagem = data.getString("mensagem");
                                mensagem = mensagem.replaceAll("[0-9]", "*");
                                showNotificationMessage_Mensagem_Minha_Sala(getApplicationContext(), getString(R.string.mensagem_sala_nova), data.getString("nick"),
                                        data.getString("nome"), mensagem,
                                        data.getString("link"), Integer.valueOf(NOTIFICACAO_MINHA_SALA), intent);

                            }
                        }
                    }
                } else if (tipo.trim().equals("chat_reservado")) {
                    // ==========================Chat Reservado =======================================

                    Log.e("chat_reservado", "mensagem");

                    // Reserved messages inside a public room use the same open-room test as the
                    // chat branch. Here insertion passes "id_cadastro" first and "id" fifth.
                    if (Chat_Activity.instance != null && PreferencesUtil.recuperarPreference(this, "nome_sala").equals(titulo)) {

                        Log.e("chat_reservado", "activity aberta");
                        Chat_Activity.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    // The 18 fields follow the same signature as in the chat
                                    // branch, with the first and fifth arguments swapped.
                                    new Chat_Activity.Carregar().Carregar_BuscarMensagens(data.getString("id_cadastro"),
                                            data.getString("nick"), data.getString("mensagem"),
                                            data.getString("data"), data.getString("id"),
                                            data.getString("link"), data.getString("sexo"),
                                            data.getString("interesse"), data.getString("tipo_men"),
                                            data.getString("destino"), data.getString("arquivo"),
                                            data.getString("data_nas"), data.getString("reservado"),
                                            data.getString("fala_para"), data.getString("status_men"),
                                            data.getString("status_perfil"),
                                            data.getString("reser"), data.getString("fcm"));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        // alertaMensagem is called right after the Runnable is handed off, on this
                        // thread, without waiting for it to run.
                        NotificationUtils.alertaMensagem(MyFirebaseMessagingService.this);

                        // The counter under "pos_" plus the payload "id" is bumped even though the
                        // room is on screen; the chat_marcado branches do not touch it.
                        Gravar_Contador(this, data.getString("id"));

                    } else {

                        // The room is not on screen. The leave step is handed off first, then one
                        // of three cases below applies, depending on which reserved-conversation
                        // screens exist.
                        Log.e("chat_reservado", "activity fechada");
                        Diversas.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Diversas.SairBatePapo(MyFirebaseMessagingService.this, titulo.trim(), "nao");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        // With the conversation list open and no private chat screen, the counter
                        // is bumped and the list entry is updated. No notification is shown in
                        // this case, even if the setting allows it.
                        if (Conversas_Reservadas_Activity.instance != null && Chat_Reservado_Activity.instance == null) {

                            Gravar_Contador(this, data.getString("id"));
                            Log.e("chat_reservado", "conversas_reservadas activity aberta");

                            Conversas_Reservadas_Activity.runOnUI(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Atualiza_Mensagens receives "id" twice, in the first and
                                        // fourth positions, then the message, link, status, birth
                                        // date, sexo, interest, type, "reser" and "fcm" fields.
                                        Conversas_Reservadas_Activity.Atualiza_Mensagens(
                                                data.getString("id"),
                                                data.getString("nick"),
                                                data.getString("data"),
                                                data.getString("id"),
                                                data.getString("mensagem"),
                                                data.getString("link"),
                                                data.getString("status_men"),
                                                data.getString("status_perfil"),
                                                data.getString("data_nas"),
                                                data.getString("sexo"),
                                                data.getString("interesse"),
                                                data.getString("tipo_men"),
                                                data.getString("reser"),
                                                data.getString("fcm")
                                        );
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else if (Chat_Reservado_Activity.instance != null && PreferencesUtil.recuperarPreference(this, "nome_sala").equals(data.getString("id").trim())) {
                            // se a instance não estiver null, é pq esta aberta
                            Log.e("chat_reservado", "Chat_Reservado_Activity aberto");
                            // The private chat screen is open on this conversation ("nome_sala"
                            // equals the trimmed payload "id"). There is no counter bump and no
                            // notification. eu_enviando is cleared, and BuscarMensagens is called
                            // on a newly constructed Chat_Reservado_Activity object, with no
                            // payload fields passed.
                            Chat_Reservado_Activity.runOnUI(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Chat_Reservado_Activity.eu_enviando = false;
                                        Chat_Reservado_Activity chatReservadoActivity = new Chat_Reservado_Activity();
                                        chatReservadoActivity.BuscarMensagens();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {

                            // Neither reserved screen applies. The counter is bumped before the
                            // settings gate, so it grows even when the not_mensagem_reservado
                            // setting is off.
                            Log.e("chat_reservado", "activity fechado");
                            Gravar_Contador(this, data.getString("id"));

                            // The gate on not_mensagem_reservado treats unset as enabled. The four
                            // media cases below differ only in title, in how the body is built,
                            // and in the helper called.
                            if (PreferencesUtil.recuperarPreference(getApplicationContext(), Configuracoes_Activity.not_mensagem_reservado) == null ||
                                    PreferencesUtil.recuperarPreference(getApplicationContext(), Configuracoes_Activity.not_mensagem_reservado).equals(Configuracoes_Activity.not_mensagem_reservado)) {
                                if (data.getString("tipo_men").trim().equals(Chat_Activity.tipo_fone)) {
                                    Log.e("chat_reservado ", "fone");
                                    // Each reserved notification here opens Chat_Activity. The
                                    // payload's "titulo" key fills the nome slot, and "id" parsed
                                    // to int is the notification id, so "88" gives id 88 and every
                                    // message with that id reuses it.
                                    Intent intent = new Intent(getApplicationContext(), Chat_Activity.class);
                                    String mensagem = data.getString("mensagem");
                                    mensagem = mensagem.replaceAll("[0-9]", "*");
                                    showNotificationMessage_Fone_Reservado(getApplicationContext(), getString(R.string.telefone), data.getString("nick"),
                                            data.getString("titulo"), mensagem,
                                            intent, data.getString("link"), Integer.valueOf(data.getString("id")),
                                            data.getString("arquivo"));

                                } else if (data.getString("tipo_men").trim().equals(Chat_Activity.tipo_imagem)) {

                                    Intent intent = new Intent(getApplicationContext(), Chat_Activity.class);
                                    Log.e("chat_reservado", "imagem");
                                    String mensagem;
                                    // A blank caption falls back to "enviou_imagem", which is also
                                    // the title for this case; other captions are digit-masked.
                                    if (data.getString("mensagem").trim().length() == 0) {
                                        mensagem = getString(R.string.enviou_imagem);
                                    } else {
                                        mensagem = data.getString("mensagem").replaceAll("[0-9]", "*");
                                    }


                                    showNotificationMessage_Imagem_Reservado(getApplicationContext(), getString(R.string.enviou_imagem), data.getString("nick"),
                                            data.getString("titulo"), mensagem,
                                            intent, data.getString("link"), Integer.valueOf(data.getString("id")),
                                            data.getString("arquivo"));

                                } else if (data.getString("tipo_men").trim().equals(Chat_Activity.tipo_video)) {

                                    Intent intent = new Intent(getApplicationContext(), Chat_Activity.class);
                                    Log.e("chat_reservado", "video");
                                    String mensagem;
                                    // Same rule for video, with "enviou_video" as both the
                                    // fallback text and the title.
                                    if (data.getString("mensagem").trim().length() == 0) {
                                        mensagem = getString(R.string.enviou_video);
                                    } else {
                                        mensagem = data.getString("mensagem").replaceAll("[0-9]", "*");
                                    }


                                    showNotificationMessage_Video_Reservado(getApplicationContext(), getString(R.string.enviou_video), data.getString("nick"),
                                            data.getString("titulo"), mensagem,
                                            intent, data.getString("link"), Integer.valueOf(data.getString("id")),
                                            data.getString("arquivo"));

                                } else {
                                    // Plain text case: the title is the "mensagem" string, the
                                    // body is digit-masked, and no file argument is passed.
                                    Log.e("chat_reservado ", "mensagem");
                                    Intent intent = new Intent(getApplicationContext(), Chat_Activity.class);
                                    String mensagem = data.getString("mensagem");
                                    mensagem = mensagem.replaceAll("[0-9]", "*");
                                    showNotificationMessage_Mensagem_Reservado(getApplicationContext(), getString(R.string.mensagem), data.getString("nick"),
                                            data.getString("titulo"), mensagem,
                                            intent, data.getString("link"), Integer.valueOf(data.getString("id")));

                                }
                            }
                        }
                    }
                } else if (tipo.trim().equals("chat_marcado")) {
                    // ==========================Chat Mensagem marcada para log on =======================================
                    if (Chat_Activity.instance != null && PreferencesUtil.recuperarPreference(this, "nome_sala").equals(titulo)) {
                        // A marked message for the room on screen is inserted exactly like a
                        // reserved one (id_cadastro first, id fifth) and alerted, but the counter
                        // is not bumped.
                        Log.e("chat_marcado", "activity aberta");
                        Chat_Activity.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    new Chat_Activity.Carregar().Carregar_BuscarMensagens(data.getString("id_cadastro"),
                                            data.getString("nick"), data.getString("mensagem"),
                                            data.getString("data"), data.getString("id"),
                                            data.getString("link"), data.getString("sexo"),
                                            data.getString("interesse"), data.getString("tipo_men"),
                                            data.getString("destino"), data.getString("arquivo"),
                                            data.getString("data_nas"), data.getString("reservado"),
                                            data.getString("fala_para"), data.getString("status_men"),
                                            data.getString("status_perfil"),
                                            data.getString("reser"), data.getString("fcm"));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        NotificationUtils.alertaMensagem(MyFirebaseMessagingService.this);


                    } else {

                        // The room is not on screen, so it is left, and then a notification is
                        // shown if not_mensagem_marcada allows. This branch never looks at the
                        // conversation-list screens.
                        Log.e("chat_marcado", "activity fechada");
                        Diversas.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Diversas.SairBatePapo(MyFirebaseMessagingService.this, titulo.trim(), "nao");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        if (PreferencesUtil.recuperarPreference(getApplicationContext(), Configuracoes_Activity.not_mensagem_marcada) == null ||
                                PreferencesUtil.recuperarPreference(getApplicationContext(), Configuracoes_Activity.not_mensagem_marcada).equals(Configuracoes_Activity.not_mensagem_marcada)) {


                            // The four cases reuse the reserved-message helpers and their
                            // Chat_Activity Intent. Marked and reserved notifications therefore
                            // look the same, and only the setting that gates them differs.
                            if (data.getString("tipo_men").trim().equals(Chat_Activity.tipo_fone)) {
                                Log.e("chat_marcado", "fone");
                                Intent intent = new Intent(getApplicationContext(), Chat_Activity.class);
                                String mensagem = data.getString("mensagem");
                                mensagem = mensagem.replaceAll("[0-9]", "*");
                                showNotificationMessage_Fone_Reservado(getApplicationContext(), getString(R.string.telefone), data.getString("nick"),
                                        data.getString("titulo"), mensagem,
                                        intent, data.getString("link"), Integer.valueOf(data.getString("id")),
                                        data.getString("arquivo"));
                            } else if (data.getString("tipo_men").trim().equals(Chat_Activity.tipo_imagem)) {
                                Intent intent = new Intent(getApplicationContext(), Chat_Activity.class);
                                Log.e("chat_marcado", "imagem");
                                String mensagem;
                                if (data.getString("mensagem").trim().length() == 0) {
                                    mensagem = getString(R.string.enviou_imagem);
                                } else {
                                    mensagem = data.getString("mensagem").replaceAll("[0-9]", "*");
                                }

                                showNotificationMessage_Imagem_Reservado(getApplicationContext(), getString(R.string.enviou_imagem), data.getString("nick"),
                                        data.getString("titulo"), mensagem,
                                        intent, data.getString("link"), Integer.valueOf(data.getString("id")),
                                        data.getString("arquivo"));
                            } else if (data.getString("tipo_men").trim().equals(Chat_Activity.tipo_video)) {
                                Intent intent = new Intent(getApplicationContext(), Chat_Activity.class);
                                Log.e("chat_marcado", "video");
                                String mensagem;
                                if (data.getString("mensagem").trim().length() == 0) {
                                    mensagem = getString(R.string.enviou_video);
                                } else {
                                    mensagem = data.getString("mensagem").replaceAll("[0-9]", "*");
                                }

                                showNotificationMessage_Video_Reservado(getApplicationContext(), getString(R.string.enviou_video), data.getString("nick"),
                                        data.getString("titulo"), mensagem,
                                        intent, data.getString("link"), Integer.valueOf(data.getString("id")),
                                        data.getString("arquivo"));
                            } else {
                                Log.e("chat_marcado", "mensagem");
                                Intent intent = new Intent(getApplicationContext(), Chat_Activity.class);
                                String mensagem = data.getString("mensagem");
                                mensagem = mensagem.replaceAll("[0-9]", "*");
                                showNotificationMessage_Mensagem_Reservado(getApplicationContext(), getString(R.string.mensagem), data.getString("nick"),
                                        data.getString("titulo"), mensagem,
                                        intent, data.getString("link"), Integer.valueOf(data.getString("id")));
                            }

                        }
                    }
                } else if (tipo.trim().equals("chat_marcado_audio")) {
                    // ==========================Chat Mensagem marcada de audio para log on =======================================
                    if (Chat_Activity.instance != null && PreferencesUtil.recuperarPreference(this, "nome_sala").equals(titulo)) {
                        // Audio variant of the marked branch. The open-room path is identical; the
                        // closed path shows a single audio notification with no message text.
                        Log.e("chat_marcado_audio", "activity aberta");

                        Chat_Activity.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    new Chat_Activity.Carregar().Carregar_BuscarMensagens(data.getString("id_cadastro"),
                                            data.getString("nick"), data.getString("mensagem"),
                                            data.getString("data"), data.getString("id"),
                                            data.getString("link"), data.getString("sexo"),
                                            data.getString("interesse"), data.getString("tipo_men"),
                                            data.getString("destino"), data.getString("arquivo"),
                                            data.getString("data_nas"), data.getString("reservado"),
                                            data.getString("fala_para"), data.getString("status_men"),
                                            data.getString("status_perfil"),
                                            data.getString("reser"), data.getString("fcm"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        NotificationUtils.alertaMensagem(MyFirebaseMessagingService.this);

                    } else {

                        Log.e("chat_marcado_audio", "activity fechada");
                        Diversas.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Diversas.SairBatePapo(MyFirebaseMessagingService.this, titulo.trim(), "nao");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        if (PreferencesUtil.recuperarPreference(getApplicationContext(), Configuracoes_Activity.not_mensagem_marcada) == null ||
                                PreferencesUtil.recuperarPreference(getApplicationContext(), Configuracoes_Activity.not_mensagem_marcada).equals(Configuracoes_Activity.not_mensagem_marcada)) {

                            // Opens Chat_Activity. The payload's "titulo" goes in the message slot
                            // of the audio helper, and "id" parsed to int is the notification id.
                            Intent intent = new Intent(getApplicationContext(), Chat_Activity.class);
                            showNotificationMessage_Audio_Reservado(getApplicationContext(), getString(R.string.enviou_audio), data.getString("nick"),
                                    data.getString("titulo"), intent, data.getString("link"),
                                    Integer.valueOf(data.getString("id")));

                        }
                    }

                } else if (tipo.trim().equals("chat_reservado_audio")) {
                    // ==========================Chat Mensagem audio Reservado =======================================

                    if (Chat_Activity.instance != null && PreferencesUtil.recuperarPreference(this, "nome_sala").equals(titulo)) {

                        // Reserved audio follows the chat_reservado structure step for step,
                        // including the counter bump while the room is on screen.
                        Log.e("chat_reservado_audio", "activity aberta");
                        Chat_Activity.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    new Chat_Activity.Carregar().Carregar_BuscarMensagens(data.getString("id_cadastro"),
                                            data.getString("nick"), data.getString("mensagem"),
                                            data.getString("data"), data.getString("id"),
                                            data.getString("link"), data.getString("sexo"),
                                            data.getString("interesse"), data.getString("tipo_men"),
                                            data.getString("destino"), data.getString("arquivo"),
                                            data.getString("data_nas"), data.getString("reservado"),
                                            data.getString("fala_para"), data.getString("status_men"),
                                            data.getString("status_perfil"),
                                            data.getString("reser"), data.getString("fcm"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        NotificationUtils.alertaMensagem(MyFirebaseMessagingService.this);
                        Gravar_Contador(MyFirebaseMessagingService.this, data.getString("id"));

                    } else {

                        // Leaving the room comes first, then the list-open, chat-open and neither
                        // cases, as in chat_reservado.
                        Log.e("chat_reservado_audio", "activity fechada");
                        Diversas.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Diversas.SairBatePapo(MyFirebaseMessagingService.this, titulo.trim(), "nao");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        if (Conversas_Reservadas_Activity.instance != null && Chat_Reservado_Activity.instance == null) {
                            Gravar_Contador(MyFirebaseMessagingService.this, data.getString("id"));

                            Log.e("chat_reservado_audio", "conversas_reservadas activity aberta");

                            Conversas_Reservadas_Activity.runOnUI(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The list update again passes "id" in both the first and
                                        // fourth positions.
                                        Conversas_Reservadas_Activity.Atualiza_Mensagens(
                                                data.getString("id"),
                                                data.getString("nick"),
                                                data.getString("data"),
                                                data.getString("id"),
                                                data.getString("mensagem"),
                                                data.getString("link"),
                                                data.getString("status_men"),
                                                data.getString("status_perfil"),
                                                data.getString("data_nas"),
                                                data.getString("sexo"),
                                                data.getString("interesse"),
                                                data.getString("tipo_men"),
                                                data.getString("reser"),
                                                data.getString("fcm")
                                        );
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        } else if (Chat_Reservado_Activity.instance != null && PreferencesUtil.recuperarPreference(this,
                                "nome_sala").equals(
                                data.getString("id").trim())) {
                            // se a instance não estiver null, é pq esta aberta
                            Log.e("chat_reservado_audio", "Chat_Reservado_Activity aberto");
                            // Same private-chat refresh as in chat_reservado. The audio payload
                            // itself is not passed on.
                            Chat_Reservado_Activity.runOnUI(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Chat_Reservado_Activity.eu_enviando = false;
                                        Chat_Reservado_Activity chatReservadoActivity = new Chat_Reservado_Activity();
                                        chatReservadoActivity.BuscarMensagens();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {


                            // The counter is bumped before the not_mensagem_reservado gate, as in
                            // the text branch.
                            Gravar_Contador(MyFirebaseMessagingService.this, data.getString("id"));

                            if (PreferencesUtil.recuperarPreference(getApplicationContext(), Configuracoes_Activity.not_mensagem_reservado) == null ||
                                    PreferencesUtil.recuperarPreference(getApplicationContext(), Configuracoes_Activity.not_mensagem_reservado).equals(Configuracoes_Activity.not_mensagem_reservado)) {
                                Log.e("chat_reservado_audio", "notificacao");
                                Intent intent = new Intent(getApplicationContext(), Chat_Activity.class);
                                // Audio has a single notification shape: the title is
                                // "enviou_audio", the payload's "titulo" fills the message slot,
                                // and "id" is the notification id.
                                showNotificationMessage_Audio_Reservado(getApplicationContext(), getString(R.string.enviou_audio), data.getString("nick"),
                                        data.getString("titulo"), intent,
                                        data.getString("link"), Integer.valueOf(data.getString("id")));
                            }


                        }


                    }
                } else if (tipo.trim().equals("chat_reservado_nova_audio")) {
                    // Reserved audio in a new or local room. The open-room path inserts, alerts
                    // and bumps the counter, as before.
                    if (Chat_Activity.instance != null && PreferencesUtil.recuperarPreference(this, "nome_sala").equals(titulo)) {
                        Log.e("chat_reser_audio_nova", "activity aberta");
                        Chat_Activity.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    new Chat_Activity.Carregar().Carregar_BuscarMensagens(data.getString("id_cadastro"),
                                            data.getString("nick"), data.getString("mensagem"),
                                            data.getString("data"), data.getString("id"),
                                            data.getString("link"), data.getString("sexo"),
                                            data.getString("interesse"), data.getString("tipo_men"),
                                            data.getString("destino"), data.getString("arquivo"),
                                            data.getString("data_nas"), data.getString("reservado"),
                                            data.getString("fala_para"), data.getString("status_men"),
                                            data.getString("status_perfil"),
                                            data.getString("reser"), data.getString("fcm"));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        NotificationUtils.alertaMensagem(MyFirebaseMessagingService.this);
                        Gravar_Contador(MyFirebaseMessagingService.this, data.getString("id"));

                    } else {

                        // SairBatePapo runs directly on this thread here, not through
                        // Diversas.runOnUI, and before the log line. If it throws, the outer catch
                        // ends the branch before any counter bump or notification.
                        Diversas.SairBatePapo(MyFirebaseMessagingService.this, titulo.trim(), "nao");
                        Log.e("chat_reser_audio_nova", "activity fechada");
                        // From here the three cases match chat_reservado_audio; only the
                        // notification helper and its target screen differ.
                        if (Conversas_Reservadas_Activity.instance != null && Chat_Reservado_Activity.instance == null) {
                            Gravar_Contador(MyFirebaseMessagingService.this, data.getString("id"));
                            Log.e("chat_reser_audio_nova", "conversas_reservadas activity aberta");
                            Conversas_Reservadas_Activity.runOnUI(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Conversas_Reservadas_Activity.Atualiza_Mensagens(
                                                data.getString("id"),
                                                data.getString("nick"),
                                                data.getString("data"),
                                                data.getString("id"),
                                                data.getString("mensagem"),
                                                data.getString("link"),
                                                data.getString("status_men"),
                                                data.getString("status_perfil"),
                                                data.getString("data_nas"),
                                                data.getString("sexo"),
                                                data.getString("interesse"),
                                                data.getString("tipo_men"),
                                                data.getString("reser"),
                                                data.getString("fcm")
                                        );
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else if (Chat_Reservado_Activity.instance != null && PreferencesUtil.recuperarPreference(this,
                                "nome_sala").equals(
                                data.getString("id").trim())) {
                            // se a instance não estiver null, é pq esta aberta
                            Log.e("chat_reser_audio_nova", "Chat_Reservado_Activity aberto");
                            Chat_Reservado_Activity.runOnUI(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Chat_Reservado_Activity.eu_enviando = false;
                                        Chat_Reservado_Activity chatReservadoActivity = new Chat_Reservado_Activity();
                                        chatReservadoActivity.BuscarMensagens();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {

                            Gravar_Contador(MyFirebaseMessagingService.this, data.getString("id"));
                            if (PreferencesUtil.recuperarPreference(getApplicationContext(), Configuracoes_Activity.not_mensagem_reservado) == null ||
                                    PreferencesUtil.recuperarPreference(getApplicationContext(), Configuracoes_Activity.not_mensagem_reservado).equals(Configuracoes_Activity.not_mensagem_reservado)) {
                                Log.e("chat_reser_audio_nova", "notificacao");
                                // This case opens Chat_Reservado_Activity rather than
                                // Chat_Activity. The helper receives "nome", "titulo" as the
                                // image, "link", the id both parsed to int and as the raw string,
                                // and the status and sexo fields.
                                Intent intent = new Intent(getApplicationContext(), Chat_Reservado_Activity.class);
                                showNotificationMessage_Audio_Reservado_Novas(getApplicationContext(), getString(R.string.enviou_audio), data.getString("nick"), data.getString("nome"),
                                        data.getString("titulo"), intent,
                                        data.getString("link"), Integer.valueOf(data.getString("id")),
                                        data.getString("id"), data.getString("status_men"),
                                        data.getString("status_perfil"), data.getString("sexo"));
                            }

                        }


                    }
                } else if (tipo.trim().equals("chat_marcado_nova_audio")) {
                    // ==========================Chat Mensagem audio marcada localidades/novas salas =======================================

                    if (Chat_Activity.instance != null && PreferencesUtil.recuperarPreference(this, "nome_sala").equals(titulo)) {
                        // Marked audio in a new or local room. The open-room path inserts and
                        // alerts without bumping the counter.
                        Log.e("chat_marc_audio_nova", "activity aberta");

                        Chat_Activity.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    new Chat_Activity.Carregar().Carregar_BuscarMensagens(data.getString("id_cadastro"),
                                            data.getString("nick"), data.getString("mensagem"),
                                            data.getString("data"), data.getString("id"),
                                            data.getString("link"), data.getString("sexo"),
                                            data.getString("interesse"), data.getString("tipo_men"),
                                            data.getString("destino"), data.getString("arquivo"),
                                            data.getString("data_nas"), data.getString("reservado"),
                                            data.getString("fala_para"), data.getString("status_men"),
                                            data.getString("status_perfil"),
                                            data.getString("reser"), data.getString("fcm"));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        NotificationUtils.alertaMensagem(MyFirebaseMessagingService.this);

                    } else {

                        // Leaves the room directly on this thread, then chooses between a
                        // local-room and a new-room notification.
                        Diversas.SairBatePapo(MyFirebaseMessagingService.this, titulo.trim(), "nao");
                        Log.e("chat_marc_audio_nova", "activity fechada");
                        if (PreferencesUtil.recuperarPreference(getApplicationContext(), Configuracoes_Activity.not_mensagem_marcada) == null ||
                                PreferencesUtil.recuperarPreference(getApplicationContext(), Configuracoes_Activity.not_mensagem_marcada).equals(Configuracoes_Activity.not_mensagem_marcada)) {

                            // chat becomes "sim" when titulo names a fixed local room for the
                            // saved "uf": an index into R.array.array_salas_fixas followed by uf.
                            // With uf "AB", titulo "2AB" matches at i = 2 when the array has at
                            // least three entries. A titulo of just "AB", or an unset uf, never
                            // matches.
                            String chat = "nao";
                            String[] array = getResources().getStringArray(R.array.array_salas_fixas);

                            // Each index gives a distinct prefix, so at most one i can match. The
                            // loop has no break, and it reads "uf" from preferences on every pass.
                            for (int i = 0; i < array.length; i++) {
                                // se existir este estado
                                if (PreferencesUtil.recuperarPreference(this, "uf") != null && titulo.equals(String.valueOf(i) + PreferencesUtil.recuperarPreference(this, "uf"))) {
                                    chat = "sim";
                                }
                            }


                            Log.e("Title", "titulo : " + titulo);

                            // se for alguma sala de Algum estado
                            if (chat.equals("sim")) {
                                // Local room: opens Chat_Activity and passes the payload's
                                // "titulo" in the localidade slot. Unlike chat_reservado_nova, no
                                // "entry - uf" label is built here.
                                Log.e("chat_marc_audio_nova", "localidade");
                                Intent intent = new Intent(getApplicationContext(), Chat_Activity.class);
                                showNotificationMessage_Audio_Marcada_Localidade(getApplicationContext(), getString(R.string.enviou_audio), data.getString("nick"), data.getString("nome"),
                                        data.getString("titulo"), intent,
                                        data.getString("link"), Integer.valueOf(data.getString("id")));
                            } else {
                                // Not a fixed local room: the new-room audio helper gets "link",
                                // the parsed "id" and "arquivo", with no Intent.
                                Log.e("chat_marc_audio_nova", "Novas salas");
                                showNotificationMessage_Audio_Marcada_Novas(getApplicationContext(), getString(R.string.enviou_audio), data.getString("nick"), data.getString("nome"),
                                        data.getString("link"), Integer.valueOf(data.getString("id")),
                                        data.getString("arquivo"));

                            }
                        }
                    }
                } else if (tipo.trim().equals("chat_reservado_nova")) {
                    // ==========================Chat Mensagem Reservado novo =======================================

                    if (Chat_Activity.instance != null && PreferencesUtil.recuperarPreference(this, "nome_sala").equals(titulo)) {

                        // Reserved text or media in a new or local room. The open-room path
                        // inserts, alerts and bumps the counter.
                        Log.e("chat_reservado_nova", "activity aberta");

                        Chat_Activity.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    new Chat_Activity.Carregar().Carregar_BuscarMensagens(data.getString("id_cadastro"),
                                            data.getString("nick"), data.getString("mensagem"),
                                            data.getString("data"), data.getString("id"),
                                            data.getString("link"), data.getString("sexo"),
                                            data.getString("interesse"), data.getString("tipo_men"),
                                            data.getString("destino"), data.getString("arquivo"),
                                            data.getString("data_nas"), data.getString("reservado"),
                                            data.getString("fala_para"), data.getString("status_men"),
                                            data.getString("status_perfil"),
                                            data.getString("reser"), data.getString("fcm"));


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        NotificationUtils.alertaMensagem(MyFirebaseMessagingService.this);
                        Gravar_Contador(MyFirebaseMessagingService.this, data.getString("id"));

                    } else {

                        // Leaves the room directly, then takes the list-open, chat-open or neither
                        // case, as in chat_reservado.
                        Log.e("chat_reservado_nova", "activity fechada");
                        Diversas.SairBatePapo(MyFirebaseMessagingService.this, titulo.trim(), "nao");
                        if (Conversas_Reservadas_Activity.instance != null && Chat_Reservado_Activity.instance == null) {
                            Gravar_Contador(MyFirebaseMessagingService.this, data.getString("id"));
                            Log.e("chat_reservado_nova", "conversas_reservadas activity aberta");
                            Conversas_Reservadas_Activity.runOnUI(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Conversas_Reservadas_Activity.Atualiza_Mensagens(
                                                data.getString("id"),
                                                data.getString("nick"),
                                                data.getString("data"),
                                                data.getString("id"),
                                                data.getString("mensagem"),
                                                data.getString("link"),
                                                data.getString("status_men"),
                                                data.getString("status_perfil"),
                                                data.getString("data_nas"),
                                                data.getString("sexo"),
                                                data.getString("interesse"),
                                                data.getString("tipo_men"),
                                                data.getString("reser"),
                                                data.getString("fcm")

                                        );
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else if (Chat_Reservado_Activity.instance != null && PreferencesUtil.recuperarPreference(this,
                                "nome_sala").equals(
                                data.getString("id").trim())) {
                            // se a instance não estiver null, é pq esta aberta
                            Log.e("chat_reservado_nova", "Chat_Reservado_Activity aberto");
                            Chat_Reservado_Activity.runOnUI(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Chat_Reservado_Activity.eu_enviando = false;
                                        Chat_Reservado_Activity chatReservadoActivity = new Chat_Reservado_Activity();
                                        chatReservadoActivity.BuscarMensagens();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {

                            // Neither reserved screen applies: the counter is bumped, then the
                            // not_mensagem_reservado gate decides.
                            Log.e("chat_reservado_nova", "Chat_Reservado_Activity fechado");
                            Gravar_Contador(MyFirebaseMessagingService.this, data.getString("id"));
                            if (PreferencesUtil.recuperarPreference(getApplicationContext(), Configuracoes_Activity.not_mensagem_reservado) == null ||
                                    PreferencesUtil.recuperarPreference(getApplicationContext(), Configuracoes_Activity.not_mensagem_reservado).equals(Configuracoes_Activity.not_mensagem_reservado)) {


                                // Besides the match flag, this loop builds a label from the
                                // matching array entry and uf. For example, an entry "Norte" with
                                // uf "AB" gives "Norte - AB". The label stays empty when no index
                                // matches.
                                String chat = "nao";
                                String localidade = "";
                                String[] array = getResources().getStringArray(R.array.array_salas_fixas);

                                for (int i = 0; i < array.length; i++) {
                                    // se existir este estado
                                    if (PreferencesUtil.recuperarPreference(this, "uf") != null && titulo.equals(String.valueOf(i) + PreferencesUtil.recuperarPreference(this, "uf"))) {
                                        chat = "sim";
                                        localidade = array[i] + " - " + PreferencesUtil.recuperarPreference(this, "uf");
                                    }
                                }


                                Log.e("Title", "titulo : " + titulo);

                                // In each media case below, a matched local room puts localidade
                                // in the nome slot; otherwise the payload's "nome" goes there. The
                                // other arguments are the same in both calls, and every case opens
                                // Chat_Reservado_Activity.
                                if (data.getString("tipo_men").trim().equals(Chat_Activity.tipo_fone)) {
                                    Log.e("chat_reservado_nova", "fone");
                                    Intent intent = new Intent(getApplicationContext(), Chat_Reservado_Activity.class);
                                    String mensagem = data.getString("mensagem");
                                    mensagem = mensagem.replaceAll("[0-9]", "*");
                                    if (chat.equals("sim")) {
                                        showNotificationMessage_Fone_Reservado_Novas(getApplicationContext(), getString(R.string.telefone), data.getString("nick"), localidade,
                                                mensagem, intent, data.getString("link"),
                                                Integer.valueOf(data.getString("id")), data.getString("id"), data.getString("status_men"),
                                                data.getString("status_perfil"), data.getString("sexo"), data.getString("arquivo"));
                                    } else {
                                        showNotificationMessage_Fone_Reservado_Novas(getApplicationContext(), getString(R.string.telefone), data.getString("nick"),
                                                data.getString("nome"), mensagem,
                                                intent, data.getString("link"), Integer.valueOf(data.getString("id")),
                                                data.getString("id"), data.getString("status_men"),
                                                data.getString("status_perfil"), data.getString("sexo"),
                                                data.getString("arquivo"));
                                    }
                                } else if (data.getString("tipo_men").trim().equals(Chat_Activity.tipo_imagem)) {
                                    Intent intent = new Intent(getApplicationContext(), Chat_Reservado_Activity.class);
                                    Log.e("chat_reservado_nova", "imagem");
                                    String mensagem;
                                    // A blank caption becomes "enviou_imagem"; any other caption
                                    // is digit-masked.
                                    if (data.getString("mensagem").trim().length() == 0) {
                                        mensagem = getString(R.string.enviou_imagem);
                                    } else {
                                        mensagem = data.getString("mensagem").replaceAll("[0-9]", "*");
                                    }

                                    if (chat.equals("sim")) {
                                        showNotificationMessage_Imagem_Reservado_Novas(getApplicationContext(), getString(R.string.enviou_imagem), data.getString("nick"), localidade,
                                                mensagem, intent, data.getString("link"),
                                                Integer.valueOf(data.getString("id")), data.getString("id"), data.getString("status_men"),
                                                data.getString("status_perfil"), data.getString("sexo"), data.getString("arquivo"));
                                    } else {
                                        showNotificationMessage_Imagem_Reservado_Novas(getApplicationContext(), getString(R.string.enviou_imagem), data.getString("nick"),
                                                data.getString("nome"), mensagem, intent, data.getString("link"),
                                                Integer.valueOf(data.getString("id")), data.getString("id"),
                                                data.getString("status_men"), data.getString("status_perfil"),
                                                data.getString("sexo"), data.getString("arquivo"));
                                    }

                                } else if (data.getString("tipo_men").trim().equals(Chat_Activity.tipo_video)) {
                                    Intent intent = new Intent(getApplicationContext(), Chat_Reservado_Activity.class);
                                    Log.e("chat_reservado_nova", "video");
                                    String mensagem;
                                    if (data.getString("mensagem").trim().length() == 0) {
                                        mensagem = getString(R.string.enviou_video);
                                    } else {
                                        mensagem = data.getString("mensagem").replaceAll("[0-9]", "*");
                                    }
                                    if (chat.equals("sim")) {
                                        showNotificationMessage_Video_Reservado_Novas(getApplicationContext(), getString(R.string.enviou_video), data.getString("nick"), localidade, mensagem,
                                                intent, data.getString("link"), Integer.valueOf(data.getString("id")),
                                                data.getString("id"), data.getString("status_men"),
                                                data.getString("status_perfil"), data.getString("sexo"),
                                                data.getString("arquivo"));
                                    } else {
                                        showNotificationMessage_Video_Reservado_Novas(getApplicationContext(), getString(R.string.enviou_video), data.getString("nick"),
                                                data.getString("nome"), mensagem, intent, data.getString("link"),
                                                Integer.valueOf(data.getString("id")), data.getString("id"),
                                                data.getString("status_men"), data.getString("status_perfil"),
                                                data.getString("sexo"), data.getString("arquivo"));
                                    }

                                } else {
                                    // Text case: the title is "mensagem", the body is
                                    // digit-masked, and no file argument is passed.
                                    Log.e("chat_reservado_nova", "mensagem");
                                    Intent intent = new Intent(getApplicationContext(), Chat_Reservado_Activity.class);
                                    String mensagem = data.getString("mensagem");
                                    mensagem = mensagem.replaceAll("[0-9]", "*");
                                    if (chat.equals("sim")) {
                                        showNotificationMessage_Mensagem_Reservado_Novas(getApplicationContext(), getString(R.string.mensagem), data.getString("nick"), localidade,
                                                mensagem, intent, data.getString("link"), Integer.valueOf(data.getString("id")),
                                                data.getString("id"), data.getString("status_men"),
                                                data.getString("status_perfil"), data.getString("sexo"));
                                    } else {
                                        showNotificationMessage_Mensagem_Reservado_Novas(getApplicationContext(), getString(R.string.mensagem), data.getString("nick"),
                                                data.getString("nome"), mensagem, intent,
                                                data.getString("link"), Integer.valueOf(data.getString("id")),
                                                data.getString("id"), data.getString("status_men"),
                                                data.getString("status_perfil"), data.getString("sexo"));
                                    }

                                }

                            }

                        }


                    }
                } else if (tipo.trim().equals("chat_marcado_nova")) {
                    // ==========================Chat Mensagem marcada novas salas /localidades =======================================

                    if (Chat_Activity.instance != null && PreferencesUtil.recuperarPreference(this, "nome_sala").equals(titulo)) {

                        // Marked text or media in a new or local room. The open-room path inserts
                        // and alerts, without a counter bump.
                        Log.e("chat_marcado_nova", "activity aberta");

                        Chat_Activity.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    new Chat_Activity.Carregar().Carregar_BuscarMensagens(data.getString("id_cadastro"),
                                            data.getString("nick"), data.getString("mensagem"),
                                            data.getString("data"), data.getString("id"),
                                            data.getString("link"), data.getString("sexo"),
                                            data.getString("interesse"), data.getString("tipo_men"),
                                            data.getString("destino"), data.getString("arquivo"),
                                            data.getString("data_nas"), data.getString("reservado"),
                                            data.getString("fala_para"), data.getString("status_men"),
                                            data.getString("status_perfil"),
                                            data.getString("reser"), data.getString("fcm"));


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        NotificationUtils.alertaMensagem(MyFirebaseMessagingService.this);

                    } else {

                        Log.e("chat_marcado_nova", "activity fechada");
                        // Leaves the room directly, then applies the not_mensagem_marcada gate.
                        Diversas.SairBatePapo(MyFirebaseMessagingService.this, titulo.trim(), "nao");

                        if (PreferencesUtil.recuperarPreference(getApplicationContext(), Configuracoes_Activity.not_mensagem_marcada) == null ||
                                PreferencesUtil.recuperarPreference(getApplicationContext(), Configuracoes_Activity.not_mensagem_marcada).equals(Configuracoes_Activity.not_mensagem_marcada)) {

                            // Same fixed-room match and "entry - uf" label as in
                            // chat_reservado_nova.
                            String chat = "nao";
                            String localidade = "";
                            String[] array = getResources().getStringArray(R.array.array_salas_fixas);

                            for (int i = 0; i < array.length; i++) {
                                // se existir este estado
                                if (PreferencesUtil.recuperarPreference(this, "uf") != null && titulo.equals(String.valueOf(i) + PreferencesUtil.recuperarPreference(this, "uf"))) {
                                    chat = "sim";
                                    localidade = array[i] + " - " + PreferencesUtil.recuperarPreference(this, "uf");
                                }
                            }


                            Log.e("Title", "titulo : " + titulo);

                            // For the phone and text cases, a matched local room opens
                            // Localidade_Activity and any other room opens Novas_Salas_Activity.
                            // The image case always opens Imagem_Grande_Activity, and the video
                            // case takes no Intent.
                            if (data.getString("tipo_men").trim().equals(Chat_Activity.tipo_fone)) {
                                Log.e("chat_marcado_nova", "fone");
                                Intent intent;
                                String mensagem = data.getString("mensagem");
                                mensagem = mensagem.replaceAll("[0-9]", "*");
                                if (chat.equals("sim")) {
                                    intent = new Intent(getApplicationContext(), Localidade_Activity.class);
                                    showNotificationMessage_Fone_Marcado_Novas(getApplicationContext(), getString(R.string.telefone), data.getString("nick"), localidade,
                                            mensagem, intent, data.getString("link"),
                                            Integer.valueOf(data.getString("id")), data.getString("arquivo"));
                                } else {
                                    intent = new Intent(getApplicationContext(), Novas_Salas_Activity.class);
                                    showNotificationMessage_Fone_Marcado_Novas(getApplicationContext(), getString(R.string.telefone), data.getString("nick"),
                                            data.getString("nome"), mensagem, intent, data.getString("link"),
                                            Integer.valueOf(data.getString("id")), data.getString("arquivo"));
                                }

                            } else if (data.getString("tipo_men").trim().equals(Chat_Activity.tipo_imagem)) {

                                // Image case: a blank caption falls back to "enviou_imagem", and
                                // localidade or "nome" fills the nome slot.
                                Intent intent = new Intent(getApplicationContext(), Imagem_Grande_Activity.class);
                                Log.e("chat_marcado_nova", "imagem");
                                String mensagem;
                                if (data.getString("mensagem").trim().length() == 0) {
                                    mensagem = getString(R.string.enviou_imagem);
                                } else {
                                    mensagem = data.getString("mensagem").replaceAll("[0-9]", "*");
                                }

                                if (chat.equals("sim")) {
                                    showNotificationMessage_Imagem_Marcado_Novas(getApplicationContext(), getString(R.string.enviou_imagem), data.getString("nick"), localidade,
                                            mensagem, intent, data.getString("link"),
                                            Integer.valueOf(data.getString("id")), data.getString("arquivo"));
                                } else {
                                    showNotificationMessage_Imagem_Marcado_Novas(getApplicationContext(), getString(R.string.enviou_imagem), data.getString("nick"),
                                            data.getString("nome"), mensagem, intent, data.getString("link"),
                                            Integer.valueOf(data.getString("id")), data.getString("arquivo"));
                                }
                            } else if (data.getString("tipo_men").trim().equals(Chat_Activity.tipo_video)) {
                                // Video case: a blank caption falls back to "enviou_video", and no
                                // Intent is built.
                                Log.e("chat_marcado_nova", "video");
                                String mensagem;
                                if (data.getString("mensagem").trim().length() == 0) {
                                    mensagem = getString(R.string.enviou_video);
                                } else {
                                    mensagem = data.getString("mensagem").replaceAll("[0-9]", "*");
                                }

                                if (chat.equals("sim")) {
                                    showNotificationMessage_Video_Marcado_Novas(getApplicationContext(), getString(R.string.enviou_video), data.getString("nick"), localidade, mensagem,
                                            data.getString("link"), Integer.valueOf(data.getString("id")),
                                            data.getString("arquivo"));
                                } else {
                                    showNotificationMessage_Video_Marcado_Novas(getApplicationContext(), getString(R.string.enviou_video), data.getString("nick"),
                                            data.getString("nome"), mensagem, data.getString("link"),
                                            Integer.valueOf(data.getString("id")), data.getString("arquivo"));
                                }

                            } else {
                                // Text case: the Intent depends on the room match, as in the phone
                                // case.
                                Log.e("chat_marcado_nova", "mensagem");
                                String mensagem = data.getString("mensagem");
                                mensagem = mensagem.replaceAll("[0-9]", "*");

                                if (chat.equals("sim")) {
                                    Intent intent = new Intent(getApplicationContext(), Localidade_Activity.class);
                                    showNotificationMessage_Mensagem_Marcado_Novas(getApplicationContext(), getString(R.string.mensagem), data.getString("nick"), localidade,
                                            mensagem, intent, data.getString("link"),
                                            Integer.valueOf(data.getString("id")));
                                } else {
                                    Intent intent = new Intent(getApplicationContext(), Novas_Salas_Activity.class);
                                    showNotificationMessage_Mensagem_Marcado_Novas(getApplicationContext(), getString(R.string.mensagem), data.getString("nick"),
                                            data.getString("nome"), mensagem,
                                            intent, data.getString("link"), Integer.valueOf(data.getString("id")));
                                }


                            }

                        }


                    }
                } else if (tipo.trim().equals("conversa_reservado") ||
                        tipo.trim().equals("conversa_reservado_audio") ||
                        tipo.trim().equals("conversa_reservado_fone") ||
                        tipo.trim().equals("conversa_reservado_video")
                ) {
                    // ==========================conversa_reservado audio ou Mensagem  =======================================

                    if (Chat_Reservado_Activity.instance != null && PreferencesUtil.recuperarPreference(this,
                            "nome_sala").equals(
                            titulo)) {
                        // ====================Conversa Reservado aberta =====================================
                        Log.e("conversa_reservado", " Chat_Reservado_Activity activity aberta");
                        // Four private-conversation types share this branch. When
                        // Chat_Reservado_Activity is open and "nome_sala" equals titulo, the
                        // message is inserted there directly, with no counter bump or
                        // notification.
                        Log.e("conversa_reservado", tipo);
                        Chat_Reservado_Activity.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Chat_Reservado_Activity.eu_enviando = false;
                                    Chat_Reservado_Activity.Carregar load = new Chat_Reservado_Activity.Carregar();
                                    // This loader takes six fields: "id_mensagem", "id_cadastro",
                                    // "mensagem", "data", "tipo_men" and "link". eu_enviando is
                                    // cleared just before it runs.
                                    load.Carregar_BuscarMensagens(data.getString("id_mensagem"),
                                            data.getString("id_cadastro"), data.getString("mensagem"),
                                            data.getString("data"), data.getString("tipo_men"), data.getString("link"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });


                    } else {
                        // ====================Conversa Reservado fechada =====================================
                        if (Conversas_Reservadas_Activity.instance != null && Chat_Reservado_Activity.instance == null) {
                            // Conversation list open, private chat closed. The counter here is
                            // keyed by titulo, not by "id", and the list is updated without a
                            // notification.
                            Gravar_Contador(this, titulo);
                            Log.e("conversa_reservado", " Chat_Reservado_Activity activity fechada");
                            Log.e("conversa_reservado", " Conversas_Reservadas_Activity activity aberta");
                            Conversas_Reservadas_Activity.runOnUI(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The keys differ from the chat branches: "titulo" sits in
                                        // the fourth position, "link_perfil" supplies the link,
                                        // and "data_nasc" replaces "data_nas".
                                        Conversas_Reservadas_Activity.Atualiza_Mensagens(data.getString("id"), data.getString("nick"), data.getString("data"),
                                                data.getString("titulo"), data.getString("mensagem"), data.getString("link_perfil"),
                                                data.getString("status_men"), data.getString("status_perfil"),
                                                data.getString("data_nasc"), data.getString("sexo"), data.getString("interesse"), data.getString("tipo_men"),
                                                data.getString("reser"),
                                                data.getString("fcm"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {

                            Log.e("conversa_reservado", " Chat_Reservado_Activity activity fechada");
                            Log.e("conversa_reservado", " Conversas_Reservadas_Activity activity fechada");
                            // Neither screen is open. The titulo-keyed counter is bumped before
                            // the not_chat_reservado gate.
                            Gravar_Contador(this, titulo);
                            if (PreferencesUtil.recuperarPreference(getApplicationContext(), Configuracoes_Activity.not_chat_reservado) == null ||
                                    PreferencesUtil.recuperarPreference(getApplicationContext(), Configuracoes_Activity.not_chat_reservado).equals(Configuracoes_Activity.not_chat_reservado)) {
                                // The sub-type picks the helper. Fone and video have their own;
                                // plain text and audio share showNotificationMessage_reservado
                                // with different titles.
                                if (tipo.trim().equals("conversa_reservado_fone")) {
                                    Log.e("conversa_reservado", "fone");
                                    Intent intent = new Intent(getApplicationContext(), Chat_Reservado_Activity.class);
                                    String mensagem = data.getString("mensagem");
                                    mensagem = mensagem.replaceAll("[0-9]", "*");
                                    // "link_perfil" is the image and "id" parsed to int is the
                                    // notification id, followed by "link", "titulo", the status
                                    // fields, "sexo" and "fcm". The body is digit-masked.
                                    showNotificationMessage_reservado_fone(getApplicationContext(), getString(R.string.telefone), data.getString("nick"),
                                            mensagem, intent, data.getString("link_perfil"),
                                            Integer.valueOf(data.getString("id")), data.getString("link"),
                                            data.getString("titulo"), data.getString("status_men"), data.getString("status_perfil"),
                                            data.getString("sexo"), data.getString("fcm"));

                                } else if (tipo.trim().equals("conversa_reservado")) {
                                    Log.e("conversa_reservado", "mensagem ou imagem");
                                    Intent intent = new Intent(getApplicationContext(), Chat_Reservado_Activity.class);
                                    String mensagem = data.getString("mensagem");
                                    mensagem = mensagem.replaceAll("[0-9]", "*");
                                    showNotificationMessage_reservado(getApplicationContext(), getString(R.string.mensagem), data.getString("nick"),
                                            mensagem, intent, data.getString("link_perfil"),
                                            Integer.valueOf(data.getString("id")), data.getString("link"),
                                            data.getString("titulo"), data.getString("status_men"), data.getString("status_perfil"),
                                            data.getString("sexo"), data.getString("fcm"));

                                } else if (tipo.trim().equals("conversa_reservado_video")) {
                                    Log.e("conversa_reservado", " video");
                                    Intent intent = new Intent(getApplicationContext(), Chat_Reservado_Activity.class);
                                    String mensagem = data.getString("mensagem");
                                    mensagem = mensagem.replaceAll("[0-9]", "*");
                                    showNotificationMessage_reservado_video(getApplicationContext(), getString(R.string.enviou_video), data.getString("nick"),
                                            mensagem, intent, data.getString("link_perfil"),
                                            Integer.valueOf(data.getString("id")), data.getString("link"),
                                            data.getString("titulo"), data.getString("status_men"), data.getString("status_perfil"),
                                            data.getString("sexo"), data.getString("fcm"));

                                } else {
                                    // Reached only for "conversa_reservado_audio", the last of the
                                    // four accepted types. The message and link slots are passed
                                    // as empty strings.
                                    Log.e("conversa_reservado", "audio");
                                    Intent intent = new Intent(getApplicationContext(), Chat_Reservado_Activity.class);
                                    showNotificationMessage_reservado(getApplicationContext(), getString(R.string.enviou_audio), data.getString("nick"),
                                            "", intent, data.getString("link_perfil"),
                                            Integer.valueOf(data.getString("id")), "",
                                            data.getString("titulo"), data.getString("status_men"), data.getString("status_perfil"),
                                            data.getString("sexo"), data.getString("fcm"));

                                }
                            }

                        }
                    }
                } else if (tipo.trim().equals("excluir_reservado")) {
                    // ==========================excluir perfil da lista de contatos ou conversas recentes =======================================
                    if (Conversas_Reservadas_Activity.instance != null && Chat_Reservado_Activity.instance == null) {
                        // With the conversation list open and no private chat, the entry for the
                        // payload's "id_cadastro" is removed from the list.
                        Log.e("excluir_reservado", "Conversas_Reservadas_Activity aberto");


                        Conversas_Reservadas_Activity.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Conversas_Reservadas_Activity.Excluir_Reservado(data.getString("id_cadastro"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });


                    }
                    // Checked independently of the list case above. When the open private chat's
                    // Id_Destino, trimmed, equals the trimmed "id_cadastro", that chat is closed
                    // through Sair_Conversa_Excluida.
                    if (Chat_Reservado_Activity.instance != null && Chat_Reservado_Activity.Id_Destino.trim().equals(data.getString("id_cadastro").trim())) {

                        Log.e("excluir_reservado", "Chat_Reservado_Activity aberto");
                        Chat_Reservado_Activity.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Chat_Reservado_Activity.Sair_Conversa_Excluida();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                } else if (tipo.trim().equals("excluir_mensagem_reservado")) {
                    // ==========================Faz a exclusao da mensagem online=======================================
                    if (Chat_Reservado_Activity.instance != null && Chat_Reservado_Activity.Id_Destino.trim().equals(data.getString("id_cadastro").trim())) {

                        // Removes one message from the open private chat with the matching
                        // Id_Destino, identified by the payload's "titulo". Nothing happens when
                        // that chat is not open.
                        Log.e("excluir_mensagem_reser", "Chat_Reservado_Activity aberto");
                        Chat_Reservado_Activity.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Chat_Reservado_Activity.Excluir_Men(data.getString("titulo"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                } else if (tipo.trim().equals("bloqueado")) {
                    // If the blocked room is on screen, Chat_Activity.Sair_Bloqueado runs. The
                    // notification below is shown either way, with no settings gate.
                    if (Chat_Activity.instance != null && PreferencesUtil.recuperarPreference(this, "nome_sala").equals(titulo)) {
                        Chat_Activity.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Chat_Activity.Sair_Bloqueado();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    // There are three outcomes by "nome". The text "DDD" gives a local-block
                    // notice naming "DDD". Any other value except "null" gives a new-room notice
                    // with the parsed "id". "null" gives a local-block notice naming titulo.
                    // org.json's getString returns the text "null" for a JSON null, so both end up
                    // in that last case.
                    if (!data.getString("nome").equals("null") && data.getString("nome").equals("DDD")) {
                        Intent intent = new Intent(getApplicationContext(), Home_Activity.class);

                        showNotification_Bloqueio_Local(getApplicationContext(), data.getString("nome"),
                                intent);
                    } else if (!data.getString("nome").equals("null")) {

                        Intent intent = new Intent(getApplicationContext(), Novas_Salas_Activity.class);

                        // nome fills both the nome and nick slots, "foi_bloqueado" is the message,
                        // "timestamp" and "arquivo" are passed through, and "nao" is the last
                        // argument.
                        showNotificationMessage_novas(getApplicationContext(), getString(R.string.bloqueado), data.getString("nome"),
                                data.getString("nome"), getString(R.string.foi_bloqueado),
                                data.getString("timestamp"), intent, data.getString("link"),
                                Integer.valueOf(data.getString("id")), data.getString("arquivo"), "nao");

                    } else {
                        Intent intent = new Intent(getApplicationContext(), Home_Activity.class);
                        showNotification_Bloqueio_Local(getApplicationContext(), titulo, intent);
                    }

                } else if (tipo.trim().equals("desbloqueado")) {
                    // Unblocking uses the same three outcomes by "nome", with no step for an open
                    // screen.
                    if (!data.getString("nome").equals("null") && data.getString("nome").equals("DDD")) {
                        Intent intent = new Intent(getApplicationContext(), Home_Activity.class);

                        showNotification_Desbloqueio_Local(getApplicationContext(), data.getString("nome"),
                                intent);
                    } else if (!data.getString("nome").equals("null")) {

                        Intent intent = new Intent(getApplicationContext(), Novas_Salas_Activity.class);

                        // The message is the "foi_desbloqueado" text, a space, then nome. For
                        // example, nome "Sala 1" gives "<foi_desbloqueado text> Sala 1".
                        showNotificationMessage_novas(getApplicationContext(), getString(R.string.desbloqueado), data.getString("nome"),
                                data.getString("nome"), getString(R.string.foi_desbloqueado) + " " + data.getString("nome"),
                                data.getString("timestamp"), intent, data.getString("link"),
                                Integer.valueOf(data.getString("id")), data.getString("arquivo"), "nao");

                    } else {
                        Intent intent = new Intent(getApplicationContext(), Home_Activity.class);
                        showNotification_Desbloqueio_Local(getApplicationContext(), titulo, intent);
                    }

                } else if (tipo.trim().equals("chat_entrou")) {


                    Log.e("chat_entrou 1", titulo);

                    // Someone joined. When the room is on screen, its subtitle is set to nick plus
                    // the "entrou" text, together with the payload's "cont" and "link".
                    if (Chat_Activity.instance != null && PreferencesUtil.recuperarPreference(this, "nome_sala").equals(titulo)) {
                        Log.e("chat_entrou 2", titulo);
                        Chat_Activity.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Log.e("chat_entrou 3", titulo);
                                    Chat_Activity.setSubTitle(data.getString("nick") + " " + getString(R.string.entrou), data.getString("cont"), data.getString("link"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (Chat_Activity.instance == null && PreferencesUtil.recuperarPreference(this, "nome_sala").equals(titulo)) {
                        // The room is saved as current but Chat_Activity is not open. SairBatePapo
                        // is called directly, passing "não" with the accent where the other
                        // branches pass "nao".
                        Diversas.SairBatePapo(this, titulo, "não");
                        Log.e("chat_entrou 4", titulo);
                    }

                } else if (tipo.trim().equals("chat_saiu")) {

                    Log.e("chat_saiu 1", titulo);
                    // Someone left: handled like chat_entrou, with the "saiu" text.
                    if (Chat_Activity.instance != null && PreferencesUtil.recuperarPreference(this, "nome_sala").equals(titulo)) {
                        Log.e("chat_saiu 2", titulo);
                        Chat_Activity.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Log.e("chat_saiu 3", titulo);
                                    Chat_Activity.setSubTitle(data.getString("nick") + " " + getString(R.string.saiu), data.getString("cont"), data.getString("link"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (Chat_Activity.instance == null && PreferencesUtil.recuperarPreference(this, "nome_sala").equals(titulo)) {
                        // Same closed-room call as in chat_entrou, also passing "não".
                        Diversas.SairBatePapo(this, titulo, "não");
                        Log.e("chat_saiu 4", titulo);
                    }


                } else if (tipo.trim().equals("excluir_imagem")) {
                    // ================ Remover imagem ===================
                    Log.e("Exc_Men", "id = " + data.getString("id"));
                    // Image removal applies only to the room on screen. The payload's "id" goes to
                    // Excluir_Imagem_Sala, and nothing is recorded when the room is closed.
                    if (Chat_Activity.instance != null && PreferencesUtil.recuperarPreference(this, "nome_sala").equals(titulo)) {
                        Log.e("Exc_Men", "entrou");
                        Chat_Activity.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    Chat_Activity.Excluir_Imagem_Sala(data.getString("id"));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }

                } else if (tipo.trim().equals("reservado_entrou")) {
                    // se a instance não estiver null, é pq esta aberta
                    if (Chat_Reservado_Activity.instance != null && PreferencesUtil.recuperarPreference(this, "nome_sala").equals(titulo)) {
                        // The other party entered the open private chat, so its subtitle is set to
                        // the "entrou_conversa" text.
                        Chat_Reservado_Activity.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    Chat_Reservado_Activity.setSubTitle(getString(R.string.entrou_conversa));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        // For any reservado_entrou that does not match an open private chat,
                        // including when no chat screen exists, Diversas.SairOnline is handed off
                        // through Diversas.runOnUI.
                        Diversas.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Diversas.SairOnline(MyFirebaseMessagingService.this);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }


                } else if (tipo.trim().equals("reservado_saiu")) {
                    // se a instance não estiver null, é pq esta aberta
                    if (Chat_Reservado_Activity.instance != null && PreferencesUtil.recuperarPreference(this, "nome_sala").equals(titulo)) {
                        // A leave notice changes the subtitle only for the matching open chat;
                        // otherwise it is ignored.
                        Chat_Reservado_Activity.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Chat_Reservado_Activity.setSubTitle(getString(R.string.saiu_conversa));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }


                } else if (tipo.trim().equals("sala_excluida")) {
                    // ==========================Sala Excluida=======================================


                    if (Salas_Favoritas_Activity.instance != null) {

                        // Removes the deleted room from the favourites list by its untrimmed
                        // titulo. The Novas_Salas_Activity removal below uses the trimmed value.
                        Salas_Favoritas_Activity.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Salas_Favoritas_Activity aux = new Salas_Favoritas_Activity();
                                    Salas_Favoritas_Activity.Excluir_Sala(titulo);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    // Independent of the favourites check, so both lists are updated when both
                    // screens exist.
                    if (Novas_Salas_Activity.instance != null) {

                        Novas_Salas_Activity.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Novas_Salas_Activity aux = new Novas_Salas_Activity();
                                    Novas_Salas_Activity.Excluir_Sala(titulo.trim());

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    // If the deleted room is on screen, Sair_Excluida runs first. Each open child
                    // screen is then told to Sair through its own runOnUI, from inside
                    // Chat_Activity's Runnable, so those hand-offs happen only after Sair_Excluida
                    // returns.
                    if (Chat_Activity.instance != null && PreferencesUtil.recuperarPreference(this, "nome_sala").equals(titulo)) {

                        Chat_Activity.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    Chat_Activity.Sair_Excluida();
                                    // If Sair_Excluida throws, the outer catch skips every child
                                    // close below. A failure inside a child's own Runnable is
                                    // caught there and does not affect the others.
                                    if (Dialog_Enviar_Mensagem.instance != null) {
                                        Dialog_Enviar_Mensagem.runOnUI(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {

                                                    Dialog_Enviar_Mensagem.Sair();

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }

                                    if (Carrega_Imagens.instance != null) {
                                        Carrega_Imagens.runOnUI(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {

                                                    Carrega_Imagens.Sair();

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }

                                    // The video picker and video list are closed here, but not in
                                    // the sala_alterada branch.
                                    if (Carrega_Videos.instance != null) {
                                        Carrega_Videos.runOnUI(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {

                                                    Carrega_Videos.Sair();

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }

                                    if (Imagem_Grande_Activity.instance != null) {
                                        Imagem_Grande_Activity.runOnUI(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {

                                                    Imagem_Grande_Activity.Sair();

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }

                                    if (Lista_Imagens_Activity.instance != null) {
                                        Lista_Imagens_Activity.runOnUI(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {

                                                    Lista_Imagens_Activity.Sair();

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }

                                    if (Lista_Videos_Activity.instance != null) {
                                        Lista_Videos_Activity.runOnUI(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {

                                                    Lista_Videos_Activity.Sair();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                } else if (tipo.trim().equals("sala_alterada")) {
                    // ==========================Sala Alterada=======================================


                    if (Salas_Favoritas_Activity.instance != null) {

                        // Refreshes favourites by calling refreshList on a newly constructed
                        // Salas_Favoritas_Activity object; Novas_Salas_Activity below uses its
                        // static refreshList.
                        Salas_Favoritas_Activity.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Salas_Favoritas_Activity aux = new Salas_Favoritas_Activity();
                                    aux.refreshList();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    if (Novas_Salas_Activity.instance != null) {

                        Novas_Salas_Activity.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Novas_Salas_Activity aux = new Novas_Salas_Activity();
                                    Novas_Salas_Activity.refreshList();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    // For a changed room on screen, Sair_Alterada runs, then the message dialog,
                    // image picker, large-image and image-list screens are closed. This is the
                    // sala_excluida chain without the two video screens.
                    if (Chat_Activity.instance != null && PreferencesUtil.recuperarPreference(this, "nome_sala").equals(titulo)) {

                        Chat_Activity.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    Chat_Activity.Sair_Alterada();
                                    if (Dialog_Enviar_Mensagem.instance != null) {
                                        Dialog_Enviar_Mensagem.runOnUI(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {

                                                    Dialog_Enviar_Mensagem.Sair();

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }

                                    if (Carrega_Imagens.instance != null) {
                                        Carrega_Imagens.runOnUI(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {

                                                    Carrega_Imagens.Sair();

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }


                                    if (Imagem_Grande_Activity.instance != null) {
                                        Imagem_Grande_Activity.runOnUI(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {

                                                    Imagem_Grande_Activity.Sair();

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }

                                    if (Lista_Imagens_Activity.instance != null) {
                                        Lista_Imagens_Activity.runOnUI(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {

                                                    Lista_Imagens_Activity.Sair();

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                } else if (tipo.trim().equals("upDenuncia")) {
                    //Atualização denuncia
                    NotificationUtils.Notificacao_Denuncia(getApplicationContext(),
                            getString(R.string.atualizacao_denuncia), getString(R.string.atualizacao_denuncia),
                            data.getString("denuncia"), Integer.valueOf(data.getString("id")), data.getString("timestamp"));

                } else if (tipo.trim().equals("Denuncia")) {
                    //Nova denuncia
                    NotificationUtils.Notificacao_Denuncia(getApplicationContext(),
                            getString(R.string.nova_denuncia), getString(R.string.nova_denuncia), data.getString("denuncia"),
                            Integer.valueOf(data.getString("id")), data.getString("timestamp"));


                } else if (tipo.trim().equals("denuncia_sala")) {
                    //denuncia de sala
                    NotificationUtils.Notificacao_Denuncia(getApplicationContext(),
                            getString(R.string.denuncia_sala), getString(R.string.denuncia_sala) + ": " + titulo, data.getString("denuncia"),
                            Integer.valueOf(data.getString("id")), data.getString("timestamp"));


                } else if (tipo.trim().equals("excluiu_Denuncia")) {
                    //denuncia excluida
                    NotificationUtils.Notificacao_Denuncia(getApplicationContext(),
                            getString(R.string.denuncia_excluida), getString(R.string.denuncia_excluida), getString(R.string.excluiu_denuncia),
                            Integer.valueOf(data.getString("id")), data.getString("timestamp"));


                } else if (tipo.trim().equals("logout")) {

                    // Writes "logout" to the login flag before anything else, so the check at the
                    // top of this method rejects every later message, including one that arrives
                    // while the screens below are closing.
                    PreferencesUtil.gravarPreference(this, "teste", "logout");

                    // All notifications are cleared before any screen is told to close.
                    NotificationUtils.apagartodasNotificacoes(this);

                    // Only the first screen found open, in this else-if order, is told to Sair:
                    // Home, Perfil, Criar_Salas, Novas_Salas, Bloqueados, Salas_Favoritas,
                    // Conversas_Reservadas, Localidade, Denuncias, Postagem, Top_Likes, Contatos,
                    // Likes, Chat, then Chat_Reservado. With both Home_Activity and Chat_Activity
                    // open, only Home_Activity.Sair runs.
                    if (Home_Activity.instance != null) {

                        Home_Activity.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Home_Activity.Sair();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (Perfil_Activity.instance != null) {
                        Perfil_Activity.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The profile screen, like the room-creation screen below,
                                    // also closes the image picker after its own Sair if that
                                    // picker's instance exists.
                                    Perfil_Activity.Sair();
                                    if (Carrega_Imagens.instance != null) {
                                        Carrega_Imagens.runOnUI(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    Carrega_Imagens.Sair();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (Criar_Salas_Activity.instance != null) {
                        Criar_Salas_Activity.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Criar_Salas_Activity.Sair();

                                    if (Carrega_Imagens.instance != null) {
                                        Carrega_Imagens.runOnUI(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    Carrega_Imagens.Sair();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (Novas_Salas_Activity.instance != null) {
                        Novas_Salas_Activity.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Novas_Salas_Activity.Sair();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (Bloqueados_Activity.instance != null) {
                        Bloqueados_Activity.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Bloqueados_Activity.Sair();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (Salas_Favoritas_Activity.instance != null) {
                        Salas_Favoritas_Activity.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Salas_Favoritas_Activity.Sair();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (Conversas_Reservadas_Activity.instance != null) {
                        Conversas_Reservadas_Activity.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Conversas_Reservadas_Activity.Sair();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (Localidade_Activity.instance != null) {
                        Localidade_Activity.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Localidade_Activity.Sair();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (Denuncias_Activity.instance != null) {
                        Denuncias_Activity.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Denuncias_Activity.Sair();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (Postagem_Activity.instance != null) {
                        Postagem_Activity.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Postagem_Activity.Sair();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (Top_Likes_Activity.instance != null) {
                        Top_Likes_Activity.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Top_Likes_Activity.Sair();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (Contatos_Activity.instance != null) {
                        Contatos_Activity.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Contatos_Activity.Sair();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (Likes_Activity.instance != null) {
                        Likes_Activity.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Likes_Activity.Sair();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (Chat_Activity.instance != null) {
                        Chat_Activity.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    // Chat_Activity closes the most dependents: the message
                                    // dialog, image picker, online list, both gallery lists, large
                                    // image and image list, each only when its instance exists.
                                    Chat_Activity.Sair();

                                    if (Dialog_Enviar_Mensagem.instance != null) {
                                        Dialog_Enviar_Mensagem.runOnUI(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {

                                                    Dialog_Enviar_Mensagem.Sair();

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }

                                    if (Carrega_Imagens.instance != null) {
                                        Carrega_Imagens.runOnUI(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    Carrega_Imagens.Sair();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }

                                    if (Online_Activity.instance != null) {
                                        Online_Activity.runOnUI(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    Online_Activity.Sair();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                    if (Lista_Galeria_Imagens_Activity.instance != null) {
                                        Lista_Galeria_Imagens_Activity.runOnUI(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    Lista_Galeria_Imagens_Activity.Sair();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                    if (Lista_Galeria_Videos_Activity.instance != null) {
                                        Lista_Galeria_Videos_Activity.runOnUI(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    Lista_Galeria_Videos_Activity.Sair();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }

                                    if (Imagem_Grande_Activity.instance != null) {
                                        Imagem_Grande_Activity.runOnUI(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    Imagem_Grande_Activity.Sair();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }

                                    if (Lista_Imagens_Activity.instance != null) {
                                        Lista_Imagens_Activity.runOnUI(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {

                                                    Lista_Imagens_Activity.Sair();

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (Chat_Reservado_Activity.instance != null) {
                        Chat_Reservado_Activity.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The private chat closes only the image picker and the
                                    // large-image screen after itself.
                                    Chat_Reservado_Activity.Sair();
                                    if (Carrega_Imagens.instance != null) {
                                        Carrega_Imagens.runOnUI(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    Carrega_Imagens.Sair();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                    if (Imagem_Grande_Activity.instance != null) {
                                        Imagem_Grande_Activity.runOnUI(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    Imagem_Grande_Activity.Sair();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                }

            } catch (JSONException e) {
                // A missing or mistyped payload key anywhere on this path ends up here. Steps the
                // branch had already taken, such as a counter bump or a leave-room call, are not
                // undone.
                Log.e(TAG, "Json Exception: " + e.getMessage());

            } catch (Exception e) {
                // Catches everything else, including NumberFormatException from the
                // Integer.valueOf id conversions. The message is logged and dropped.
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    /**
     * Shows the notification for the plain and audio conversa_reservado types. Like every helper
     * below, it builds a new NotificationUtils on the given context, stores it in the field and
     * forwards the arguments in the same order.
     */
    private void showNotificationMessage_reservado(Context context, String title, String nick, String message,
                                                   Intent intent, String img, int id_fav, String link, String id_cadastro,
                                                   String status_men, String status_perfil, String sexo, String fcm) {

        notificationUtils = new NotificationUtils(context);
        notificationUtils.showNotificationMessage_reservado(title, nick, message,
                intent, img, id_fav, link, id_cadastro, status_men, status_perfil, sexo, fcm);
    }

    /**
     * Video counterpart, called only for conversa_reservado_video, with the same argument order as
     * the plain helper.
     */
    private void showNotificationMessage_reservado_video(Context context, String title, String nick, String message,
                                                         Intent intent, String img, int id_fav, String link, String id_cadastro,
                                                         String status_men, String status_perfil, String sexo, String fcm) {

        notificationUtils = new NotificationUtils(context);
        notificationUtils.showNotificationMessage_reservado_video(title, nick, message,
                intent, img, id_fav, link, id_cadastro, status_men, status_perfil, sexo, fcm);
    }

    /**
     * Used by the bloqueado and desbloqueado branches for named rooms. It passes the timestamp,
     * file and the last flag argument through to NotificationUtils.
     */
    private void showNotificationMessage_novas(Context context, String title, String nome, String nick, String message, String timeStamp,
                                               Intent intent, String img, int id_favorito, String arquivo, String ativa) {

        notificationUtils = new NotificationUtils(context);
        notificationUtils.showNotificationMessage_novas(title, nome, nick, message, timeStamp, intent, img, id_favorito,
                arquivo, ativa);
    }

    /**
     * Text notification for marked messages in new or local rooms. nome carries either the "entry
     * - uf" label or the payload's "nome".
     */
    private void showNotificationMessage_Mensagem_Marcado_Novas(Context context, String title, String nick, String nome, String message,
                                                                Intent intent, String img, int id_fav) {

        notificationUtils = new NotificationUtils(context);
        notificationUtils.Notificacao_Mensagem_Sala_Marcado_Novas(title, nick, nome, message, intent, img, id_fav);
    }


    /**
     * Video variant without an Intent parameter, unlike the text and image variants.
     */
    private void showNotificationMessage_Video_Marcado_Novas(Context context, String title, String nick, String nome, String message,
                                                             String img, int id_fav, String arquivo) {

        notificationUtils = new NotificationUtils(context);
        notificationUtils.Notificacao_Video_Sala_Marcado_Novas(title, nick, nome, message, img, id_fav, arquivo);
    }


    /**
     * Image variant. Its caller passes an Intent for Imagem_Grande_Activity.
     */
    private void showNotificationMessage_Imagem_Marcado_Novas(Context context, String title, String nick, String nome, String message,
                                                              Intent intent, String img, int id_fav, String arquivo) {

        notificationUtils = new NotificationUtils(context);
        notificationUtils.Notificacao_Imagem_Sala_Marcado_Novas(title, nick, nome, message, intent, img, id_fav, arquivo);

    }


    /**
     * Reserved text in new or local rooms. Besides the int notification id, it carries the raw
     * conversation id string and the sender's status and sexo fields.
     */
    private void showNotificationMessage_Mensagem_Reservado_Novas(Context context, String title, String nick, String nome, String message,
                                                                  Intent intent, String img, int id_fav, String id, String status_men,
                                                                  String status_perfil, String sexo) {

        notificationUtils = new NotificationUtils(context);
        notificationUtils.Notificacao_Mensagem_Sala_Reservado_Novas(title, nick, nome, message, intent, img, id_fav, id, status_men,
                status_perfil, sexo);
    }

    /**
     * Reserved video in new or local rooms, with the same extra fields as the text variant plus
     * "arquivo".
     */
    private void showNotificationMessage_Video_Reservado_Novas(Context context, String title, String nick, String nome, String message,
                                                               Intent intent, String img, int id_fav, String id, String status_men,
                                                               String status_perfil, String sexo, String arquivo) {

        notificationUtils = new NotificationUtils(context);
        notificationUtils.Notificacao_Video_Sala_Reservado_Novas(title, nick, nome, message, intent, img, id_fav, id, status_men,
                status_perfil, sexo, arquivo);
    }

    /**
     * Reserved image in new or local rooms, with the same layout as the video variant.
     */
    private void showNotificationMessage_Imagem_Reservado_Novas(Context context, String title, String nick, String nome, String message,
                                                                Intent intent, String img, int id_fav, String id, String status_men,
                                                                String status_perfil, String sexo, String arquivo) {

        notificationUtils = new NotificationUtils(context);
        notificationUtils.Notificacao_Imagem_Sala_Reservado_Novas(title, nick, nome, message, intent, img, id_fav, id, status_men,
                status_perfil, sexo, arquivo);
    }

    /**
     * Marked audio in a new room: no Intent and no message text, just nick, nome, image link, id
     * and file.
     */
    private void showNotificationMessage_Audio_Marcada_Novas(Context context, String title, String nick, String nome, String img,
                                                             int id_fav, String arquivo) {

        notificationUtils = new NotificationUtils(context);
        notificationUtils.Notificacao_Audio_Sala_Marcado_Novas(title, nick, nome, img, id_fav, arquivo);
    }

    /**
     * Marked audio in a fixed local room. Its caller fills the localidade slot with the payload's
     * "titulo".
     */
    private void showNotificationMessage_Audio_Marcada_Localidade(Context context, String title, String nick, String nome, String localidade,
                                                                  Intent intent, String img, int id_fav) {

        notificationUtils = new NotificationUtils(context);
        notificationUtils.Notificacao_Audio_Sala_Marcado_Localidade(title, nick, nome, localidade, intent, img, id_fav);
    }

    /**
     * Reserved audio in new or local rooms. Its caller puts the payload's "titulo" in img and
     * "link" in img1.
     */
    private void showNotificationMessage_Audio_Reservado_Novas(Context context, String title, String nick, String nome, String img,
                                                               Intent intent, String img1, int id_fav, String id, String status_men,
                                                               String status_perfil, String sexo) {

        notificationUtils = new NotificationUtils(context);
        notificationUtils.Notificacao_Audio_Sala_Reservado_Novas(title, nick, nome, img, intent, img1, id_fav, id, status_men,
                status_perfil, sexo);
    }

    /**
     * Reserved or marked audio in a public room; the message slot receives the payload's "titulo".
     */
    private void showNotificationMessage_Audio_Reservado(Context context, String title, String nick, String message,
                                                         Intent intent, String img, int id_fav) {

        notificationUtils = new NotificationUtils(context);
        notificationUtils.Notificacao_Audio_Sala_Reservado(title, nick, message, intent, img, id_fav);

    }

    /**
     * Shared by the text cases of chat_reservado and chat_marcado.
     */
    private void showNotificationMessage_Mensagem_Reservado(Context context, String title, String nick, String nome, String message,
                                                            Intent intent, String img, int id_fav) {

        notificationUtils = new NotificationUtils(context);
        notificationUtils.Notificacao_Mensagem_Sala_Reservado(title, nick, nome, message, intent, img, id_fav);
    }

    /**
     * Shared by the video cases of chat_reservado and chat_marcado.
     */
    private void showNotificationMessage_Video_Reservado(Context context, String title, String nick, String nome, String message,
                                                         Intent intent, String img, int id_fav, String arquivo) {

        notificationUtils = new NotificationUtils(context);
        notificationUtils.Notificacao_Video_Sala_Reservado(title, nick, nome, message, intent, img, id_fav, arquivo);

    }

    /**
     * Shared by the image cases of chat_reservado and chat_marcado.
     */
    private void showNotificationMessage_Imagem_Reservado(Context context, String title, String nick, String nome, String message,
                                                          Intent intent, String img, int id_fav, String arquivo) {

        notificationUtils = new NotificationUtils(context);
        notificationUtils.Notificacao_Imagem_Sala_Reservado(title, nick, nome, message, intent, img, id_fav, arquivo);

    }

    /**
     * My-room video: its caller passes id 99 from NOTIFICACAO_MINHA_SALA and no Intent.
     */
    private void showNotificationMessage_Video_Minha_Sala(Context context, String title, String nick, String nome, String message,
                                                          String img, int id_fav, String arquivo) {

        notificationUtils = new NotificationUtils(context);
        notificationUtils.Notificacao_Video_Minha_Sala(title, nick, nome, message, img, id_fav, arquivo);
    }

    /**
     * My-room image, with id 99 and an Imagem_Grande_Activity Intent.
     */
    private void showNotificationMessage_Imagem_Minha_Sala(Context context, String title, String nick, String nome, String message,
                                                           Intent intent, String img, int id_fav, String arquivo) {

        notificationUtils = new NotificationUtils(context);
        notificationUtils.Notificacao_Imagem_Minha_Sala(title, nick, nome, message, intent, img, id_fav, arquivo);
    }

    /**
     * My-room audio, with id 99; the audio slot holds the "enviou_audio" text.
     */
    private void showNotificationMessage_Audio_Minha_Sala(Context context, String title, String nick, String nome, String audio,
                                                          String img, int id_fav, String arquivo) {

        notificationUtils = new NotificationUtils(context);
        notificationUtils.Notificacao_Audio_Minha_Sala(title, nick, nome, audio, img, id_fav, arquivo);
    }

    /**
     * My-room text, with id 99 and a Novas_Salas_Activity Intent as the last argument.
     */
    private void showNotificationMessage_Mensagem_Minha_Sala(Context context, String title, String nick, String nome, String message,
                                                             String img, int id_fav, Intent intent) {

        notificationUtils = new NotificationUtils(context);
        notificationUtils.Notificacao_Mensagem_Minha_Sala(title, nick, nome, message, img, id_fav, intent);
    }


    /**
     * Profile like; its caller passes the fixed "Like" as both title and nome.
     */
    private void showNotificationMessage_Like(Context context, String title, String nick, String nome, String sub, Intent intent,
                                              String img, int id_fav) {

        notificationUtils = new NotificationUtils(context);
        notificationUtils.Notificacao_Like(title, nick, nome, sub, intent, img, id_fav);
    }


    /**
     * Post like; img receives the profile link and img_ the post link.
     */
    private void showNotificationMessage_Like_Postagem(Context context, String title, String nick, String nome, String sub, Intent intent,
                                                       String img, String img_, int id_fav) {

        notificationUtils = new NotificationUtils(context);
        notificationUtils.Notificacao_Like_Postagem(title, nick, nome, sub, intent, img, img_, id_fav);
    }

    /**
     * Post dislike, with the same slots as the post like.
     */
    private void showNotificationMessage_DisLike_Postagem(Context context, String title, String nick, String nome, String sub, Intent intent,
                                                          String img, String img_, int id_fav) {

        notificationUtils = new NotificationUtils(context);
        notificationUtils.Notificacao_DisLike_Postagem(title, nick, nome, sub, intent, img, img_, id_fav);
    }

    /**
     * Profile dislike, with the same slots as the profile like.
     */
    private void showNotificationMessage_DisLike(Context context, String title, String nick, String nome, String sub, Intent intent,
                                                 String img, int id_fav) {

        notificationUtils = new NotificationUtils(context);
        notificationUtils.Notificacao_DisLike(title, nick, nome, sub, intent, img, id_fav);
    }


    /**
     * Profile comment; its caller puts the sender's nick in the nick slot.
     */
    private void showNotificationMessage_Comentario_Perfil(Context context, String title, String nick, String nome, String sub, Intent intent,
                                                           String img, int id_fav) {

        notificationUtils = new NotificationUtils(context);
        notificationUtils.Notificacao_ComentarioPerfil(title, nick, nome, sub, intent, img, id_fav);
    }

    /**
     * Post comment; img2 and id receive the post link and post id.
     */
    private void showNotificationMessage_Comentario_Postagem(Context context, String title, String nick, String nome, String sub, Intent intent,
                                                             String img, int id_fav, String img2, String id) {

        notificationUtils = new NotificationUtils(context);
        notificationUtils.Notificacao_ComentarioPostagem(title, nick, nome, sub, intent, img, id_fav, img2, id);
    }

    /**
     * Reply on a post, with the same slots as the post comment.
     */
    private void showNotificationMessage_Responder_Postagem(Context context, String title, String nick, String nome, String sub, Intent intent,
                                                            String img, int id_fav, String img2, String id) {

        notificationUtils = new NotificationUtils(context);
        notificationUtils.Notificacao_RespondeuPostagem(title, nick, nome, sub, intent, img, id_fav, img2, id);
    }

    /**
     * Reply on a profile, with the same slots as the profile comment.
     */
    private void showNotificationMessage_Respondeu_Perfil(Context context, String title, String nick, String nome, String sub, Intent intent,
                                                          String img, int id_fav) {

        notificationUtils = new NotificationUtils(context);
        notificationUtils.Notificacao_RespondeuPerfil(title, nick, nome, sub, intent, img, id_fav);
    }

    /**
     * Unblock notice that needs only a name and the Home_Activity Intent.
     */
    private void showNotification_Desbloqueio_Local(Context context, String nome, Intent intent) {

        notificationUtils = new NotificationUtils(context);
        notificationUtils.Notificacao_Desbloqueio_Local(nome, intent);
    }

    /**
     * Block notice, with the same two arguments as the unblock notice.
     */
    private void showNotification_Bloqueio_Local(Context context, String nome, Intent intent) {

        notificationUtils = new NotificationUtils(context);
        notificationUtils.Notificacao_Bloqueio_Local(nome, intent);
    }

    /**
     * Contact request notice, with id_cadastro as the notification id.
     */
    private void showNotificationMessage_Solicitacao_Contato(Context context, String title, String nick, String nome, String sub,
                                                             Intent intent, String img, int id_fav) {

        notificationUtils = new NotificationUtils(context);
        notificationUtils.Notificacao_Solicitacao_Contato(title, nick, nome, sub, intent, img, id_fav);
    }

    /**
     * Contact accepted notice, with the same layout as the request.
     */
    private void showNotificationMessage_Solicitacao_Aceita(Context context, String title, String nick, String nome, String sub,
                                                            Intent intent, String img, int id_fav) {

        notificationUtils = new NotificationUtils(context);
        notificationUtils.Notificacao_Solicitacao_Aceita(title, nick, nome, sub, intent, img, id_fav);

    }

    // Chamada telefone

    private void showNotificationMessage_Fone_Minha_Sala(Context context, String title, String nick, String nome, String message,
                                                         String img, int id_fav, String arquivo) {

        // My-room phone message, with id 99 and no Intent; the body arrives already digit-masked.
        notificationUtils = new NotificationUtils(context);
        notificationUtils.Notificacao_Fone_Minha_Sala(title, nick, nome, message, img, id_fav, arquivo);
    }

    private void showNotificationMessage_Fone_Reservado(Context context, String title, String nick, String nome, String message,
                                                        Intent intent, String img, int id_fav, String arquivo) {

        notificationUtils = new NotificationUtils(context);
        // Phone message in a public room, shared by chat_reservado and chat_marcado.
        notificationUtils.Notificacao_Fone_Sala_Reservado(title, nick, nome, message, intent, img, id_fav, arquivo);
    }

    private void showNotificationMessage_Fone_Reservado_Novas(Context context, String title, String nick, String nome, String message,
                                                              Intent intent, String img, int id_fav, String id, String status_men,
                                                              String status_perfil, String sexo, String arquivo) {

        notificationUtils = new NotificationUtils(context);
        // Phone message for reserved chats in new or local rooms, with the raw id, status and sexo
        // fields.
        notificationUtils.Notificacao_Fone_Sala_Reservado_Novas(title, nick, nome, message, intent, img, id_fav, id, status_men,
                status_perfil, sexo, arquivo);
    }

    private void showNotificationMessage_Fone_Marcado_Novas(Context context, String title, String nick, String nome, String message,
                                                            Intent intent, String img, int id_fav, String arquivo) {

        notificationUtils = new NotificationUtils(context);
        // Phone message for marked chats in new or local rooms; the Intent depends on whether the
        // room is a fixed local one.
        notificationUtils.Notificacao_Fone_Sala_Marcado_Novas(title, nick, nome, message, intent, img, id_fav, arquivo);
    }

    private void showNotificationMessage_reservado_fone(Context context, String title, String nick, String message, Intent intent, String img,
                                                        int id_fav, String link, String id_cadastro, String status_men, String status_perfil, String sexo, String fcm) {


        notificationUtils = new NotificationUtils(context);
        // Phone message for the conversa_reservado_fone type, with the same argument order as the
        // plain conversa_reservado helper.
        notificationUtils.showNotificationMessage_reservado_fone(title, nick, message, intent, img, id_fav, link, id_cadastro,
                status_men, status_perfil, sexo, fcm);
    }

    /**
     * Requests garbage collection twice before the normal service teardown; System.gc and
     * Runtime.getRuntime().gc make the same request.
     */
    @Override
    public void onDestroy() {
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    /**
     * Increments a count stored as text under "pos_" plus id, creating it as "1" when absent; for
     * example "pos_42" holding "3" becomes "4". The chat branches key it by the payload's "id",
     * and the conversa_reservado branch by titulo.
     */
    private void Gravar_Contador(Context context, String id) {
        if (PreferencesUtil.recuperarPreference(context, "pos_" + id) != null) {
            // The stored text is trimmed before parsing. A non-numeric value throws
            // NumberFormatException out to handleDataMessage's catch and leaves the count
            // unchanged. At Integer.MAX_VALUE the +1 wraps to Integer.MIN_VALUE.
            int conta = Integer.valueOf(PreferencesUtil.recuperarPreference(context, "pos_" + id).trim());
            conta = conta + 1;
            PreferencesUtil.gravarPreference(context, "pos_" + id, String.valueOf(conta));
        } else {
            // The first message for an id starts the count at "1", not "0".
            PreferencesUtil.gravarPreference(context, "pos_" + id, "1");
        }
    }

}
