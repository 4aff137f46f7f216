/*
 * Drives the app's push and shared-link paths under Robolectric as a phone would meet them. Each
 * push is a Bundle with a sender and a JSON payload, built into a RemoteMessage and handed
 * straight to a created MyFirebaseMessagingService. The test then reads what the shadow
 * NotificationManager holds. It takes the last intent of a notice's PendingIntent and opens that
 * activity to check the screen the tap leads to. The link tests upload media through the server's
 * HTTP API with OkHttp, open Launcher_Link through a resolved VIEW intent, and run DownloadService
 * on the test thread. The static screen instances are cleared before each test, because the
 * service reads them.
 */
package calvitia.spicychat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import Classes.diversas.util.PreferencesUtil;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import servidor.Servidor;

/** Push notifications (MyFirebaseMessagingService + NotificationUtils); a shared image or video link (Launcher_Link). */
@RunWith(RobolectricTestRunner.class)
public class PushLinksTest {

    /**
     * Application of the current test, set in preparar; notificacoes, aviso, s and the preference
     * reads all go through it.
     */
    Application app;

    @Before
    public void preparar() {
        Ambiente.preparar();
        app = RuntimeEnvironment.getApplication();
        // the phone starts with none of the app's screens open (other tests' screens linger in the static fields)
        Chat_Activity.instance = null;
        Chat_Reservado_Activity.instance = null;
        Conversas_Reservadas_Activity.instance = null;
        Contatos_Activity.instance = null;
        Home_Activity.instance = null;
        // the user allowed storage when the app asked
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A message in the user's own room while no room is open: "your room" notice, digits masked, tap opens the new rooms. */
    @Test
    public void mensagemNaMinhaSalaFechadaAvisaEAbreAsSalas() throws Exception {
        // Two fresh accounts: cadastrar returns the account id that the payloads carry, and
        // logging in as nick makes that user the receiver of every push below.
        String nick = Ambiente.nick("dono"), outro = Ambiente.nick("visita");
        long id = Ambiente.cadastrar(nick, "1");
        long idOutro = Ambiente.cadastrar(outro, "2");
        Ambiente.logar(nick);

        // Room payload with titulo "Nova_" + the owner's id and the other user as sender; "nome"
        // is added afterwards, so the summary can read "Sala do" + nick.
        JSONObject d = sala("Nova_" + id, 7, idOutro, outro, "chat", "me liga 9876");
        d.put("nome", "Sala do " + nick);
        push(d);

        Notification n = aviso(99);
        assertEquals(outro, n.extras.getString(Notification.EXTRA_TITLE));
        // Each digit is masked: "9876" becomes "****", four stars for four digits, and the rest of
        // the text is kept.
        assertEquals("me liga ****", n.extras.getString(Notification.EXTRA_TEXT));
        // Summary is assembled from resources: sua_sala, then " - ", the room name, " : *", the
        // mensagem string and a closing "*".
        assertEquals(s(R.string.sua_sala) + " - Sala do " + nick + " : *" + s(R.string.mensagem) + "*",
                n.extras.getString(Notification.EXTRA_SUMMARY_TEXT));
        // A closed room's notice leads to the new-rooms screen, not to a chat.
        assertEquals(Novas_Salas_Activity.class.getName(), abre(n).getComponent().getClassName());
    }

    /** A private message while its chat is closed: counter, notice, and its tap opens that conversation with the message. */
    @Test
    public void mensagemReservadaFechadaAvisaEOToqueAbreAConversa() throws Exception {
        String nick = Ambiente.nick("rec"), outro = Ambiente.nick("rem");
        long id = Ambiente.cadastrar(nick, "1");
        long idOutro = Ambiente.cadastrar(outro, "2");
        Ambiente.logar(nick);

        String texto = "oi, meu numero e 1234";
        // The message row is inserted on the server first, so the chat opened by the tap can load
        // it; its id is also the notice id, cast to int.
        long idMensagem = ReservadoContatosTest.mensagemDe(idOutro, id, texto);
        ReservadoContatosTest.push(idOutro, idMensagem, outro, texto);

        // The preference "pos_" + sender id holds that conversation's unread count: "1" after this
        // single push.
        assertEquals("1", PreferencesUtil.recuperarPreference(app, "pos_" + idOutro));
        Notification n = aviso((int) idMensagem);
        assertEquals(outro, n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("oi, meu numero e ****", n.extras.getString(Notification.EXTRA_TEXT));
        Intent toque = abre(n);
        assertEquals(Chat_Reservado_Activity.class.getName(), toque.getComponent().getClassName());
        // The tap intent carries the sender's id, nick and sex as strings, which
        // Chat_Reservado_Activity needs to open the right conversation.
        assertEquals(String.valueOf(idOutro), toque.getStringExtra("id_destino"));
        assertEquals(outro, toque.getStringExtra("nick"));
        assertEquals("1", toque.getStringExtra("sexo"));

        // Opening the chat from the tap intent shows the message, and afterwards the manager holds
        // no notice at all.
        Chat_Reservado_Activity chat = Robolectric.buildActivity(Chat_Reservado_Activity.class, toque).setup().get();
        ReservadoContatosTest.esperarLinha(chat.findViewById(R.id.recycler_view_layour_recycler), texto);
        assertTrue(notificacoes().isEmpty());

        // another sender, whose photo field holds no web address: the plain notice
        String semFoto = Ambiente.nick("semf");
        long idSemFoto = Ambiente.cadastrar(semFoto, "2");
        long idOla = ReservadoContatosTest.mensagemDe(idSemFoto, id, "ola");
        // The fifth argument replaces the default profile photo URL with the text "null", so the
        // plain notice path is taken.
        ReservadoContatosTest.push(idSemFoto, idOla, semFoto, "ola", "null");
        assertEquals("ola", aviso((int) idOla).extras.getString(Notification.EXTRA_TEXT));
    }

    /** A contact request: notice with the requester, its tap opens Contacts on the received requests with that row. */
    @Test
    public void pedidoDeContatoAvisaEAbreOsRecebidos() throws Exception {
        String nick = Ambiente.nick("pedido"), outro = Ambiente.nick("pede");
        long id = Ambiente.cadastrar(nick, "1");
        long idOutro = Ambiente.cadastrar(outro, "2");
        Ambiente.logar(nick);
        // A pending request row from the other user, so Contatos has a received request to list
        // when the tap opens it.
        Servidor.executar("INSERT INTO contato (id_solicitante, id_solicitado) VALUES (?, ?)", idOutro, id);

        // For a request, titulo carries "0" rather than a text.
        push(social("solicitacao", "0", outro, idOutro));

        // Social notices are filed under the sender's account id, not under a message id.
        Notification n = aviso((int) idOutro);
        assertEquals(outro, n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(s(R.string.enviou_solicitacao), n.extras.getString(Notification.EXTRA_TEXT));
        Intent toque = abre(n);
        assertEquals(Contatos_Activity.class.getName(), toque.getComponent().getClassName());
        // The extra "teste" = "recebida" makes Contatos open on the received tab, which the radio
        // check below confirms.
        assertEquals("recebida", toque.getStringExtra("teste"));

        Contatos_Activity contatos = Robolectric.buildActivity(Contatos_Activity.class, toque).setup().get();
        assertTrue(Contatos_Activity.radioRecebidas.isChecked());
        ReservadoContatosTest.esperarLinha(contatos.findViewById(R.id.recycler_view_contatos), outro);
    }

    /** A comment on the profile: notice with the comment, its tap opens the user's own profile comments listing it. */
    @Test
    public void comentarioNoPerfilAvisaEAbreOsComentarios() throws Exception {
        String nick = Ambiente.nick("perfil"), outro = Ambiente.nick("comenta");
        long id = Ambiente.cadastrar(nick, "1");
        long idOutro = Ambiente.cadastrar(outro, "2");
        Ambiente.logar(nick);
        String comentario = "belo perfil " + outro;
        // The comment row is stored first, so the comments screen opened by the tap can list it.
        Servidor.executar("INSERT INTO comentario (id_cadastro, id_destino, comentario, data_comentario) VALUES (?, ?, ?, '2024-01-01 10:00:00')",
                idOutro, id, comentario);

        push(social("comentario_perfil", comentario, outro, idOutro));

        Notification n = aviso((int) idOutro);
        assertEquals(outro, n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(comentario, n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(s(R.string.comentou_perfil), n.extras.getString(Notification.EXTRA_SUMMARY_TEXT));
        Intent toque = abre(n);
        assertEquals(Comentarios_Perfil_Activity.class.getName(), toque.getComponent().getClassName());
        // origem "top" and the user's own id as id_destino make the screen show the user's own
        // profile comments.
        assertEquals("top", toque.getStringExtra("origem"));
        assertEquals(String.valueOf(id), toque.getStringExtra("id_destino"));

        Comentarios_Perfil_Activity tela = Robolectric.buildActivity(Comentarios_Perfil_Activity.class, toque).setup().get();
        ReservadoContatosTest.esperarLinha(tela.findViewById(R.id.recycler_view_conversas), comentario);
    }

    /**
     * The gates: with "contact requests" switched off in the settings a request is silent; a push from another sender
     * is dropped; after a logout push (Home goes back to login) nothing is handled any more.
     */
    @Test
    public void interruptorRemetenteELogoutBarramOsAvisos() throws Exception {
        String nick = Ambiente.nick("quieto"), outro = Ambiente.nick("insiste");
        Ambiente.cadastrar(nick, "1");
        long idOutro = Ambiente.cadastrar(outro, "2");
        Home_Activity home = Ambiente.logar(nick);
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.configuracoes, 0);
        Configuracoes_Activity config = Ambiente.proxima(home, Configuracoes_Activity.class);
        CompoundButton recebidas = config.findViewById(R.id.not_solicitacao_recebida);
        // The request switch starts on; one click turns it off, so the request pushed next yields
        // no notice.
        assertTrue(recebidas.isChecked());
        recebidas.performClick();

        push(social("solicitacao", "0", outro, idOutro));
        assertTrue(notificacoes().isEmpty());

        // The same kind of payload, but with a "from" other than the one push uses; the service
        // drops it, so no notice appears.
        Bundle alheio = new Bundle();
        alheio.putString("from", "123456789");
        alheio.putString("data", social("comentario_perfil", "oi", outro, idOutro).toString());
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(alheio));
        assertTrue(notificacoes().isEmpty());

        // A logout push stores "logout" under the preference "teste" and makes Home start the
        // login screen, which is waited for for up to 5000.
        push(new JSONObject().put("tipo", "logout").put("titulo", "0"));
        assertEquals("logout", PreferencesUtil.recuperarPreference(app, "teste"));
        assertTrue(Ambiente.ate(() -> {
            Intent i = shadowOf(home).getNextStartedActivity();
            return i != null && i.getComponent().getClassName().equals(loginActivity.class.getName());
        }, 5000));
        // Once logged out, even a comment push from the accepted sender yields no notice.
        push(social("comentario_perfil", "oi de novo", outro, idOutro));
        assertTrue(notificacoes().isEmpty());
    }

    /** A shared image link: the image shows, "Salvar" downloads it through DownloadService into the app's image folder. */
    @Test
    public void linkDeImagemMostraESalvaNoAparelho() throws Exception {
        long id = Ambiente.cadastrar(Ambiente.nick("foto"), "1");
        // A 120 by 80 green bitmap is compressed to JPEG; its byte count is compared later with
        // the saved file.
        Bitmap b = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GREEN);
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, jpg);
        String link = enviarMidia("enviar_imagem_local", id, "imagem", jpg.toByteArray(), "foto.jpg", null);

        // an image its sender deletes before the download: the failure shows and "Salvar" comes back
        String apagada = enviarMidia("enviar_imagem_local", id, "imagem", jpg.toByteArray(), "apagada.jpg", null);
        Launcher_Link antes = abrirLink(apagada);
        assertTrue(Ambiente.ate(() -> antes.findViewById(R.id.bt_salvar).getVisibility() == View.VISIBLE, 10000));
        // The message id is looked up by its stored link, so the delete endpoint can be called
        // with it and with the owner's id.
        Object idApagada = Servidor.consultar("SELECT id FROM mensagem WHERE link_arquivo = ?", apagada).get(0).get("id");
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(System.getProperty(Servidor.BASE_URL) + "api/excluir_imagem_100.php")
                .post(new FormBody.Builder().add("id_mensagem", idApagada.toString()).add("id_cadastro", String.valueOf(id)).build()).build()).execute()) {
            assertEquals(200, r.code());
        }
        // With the file gone, the download fails: the progress text turns to erroSistema and the
        // save button shows again.
        salvar(antes);
        assertTrue(Ambiente.ate(() -> s(R.string.erroSistema).equals(((TextView) antes.findViewById(R.id.progress_text)).getText().toString())
                && antes.findViewById(R.id.bt_salvar).getVisibility() == View.VISIBLE, 5000));

        Launcher_Link tela = abrirLink(link);
        assertTrue(Ambiente.ate(() -> tela.findViewById(R.id.bt_salvar).getVisibility() == View.VISIBLE, 10000));
        // An image link leaves the video thumbnail hidden.
        assertEquals(View.GONE, tela.findViewById(R.id.imgVideo).getVisibility());

        salvar(tela);
        TextView progresso = tela.findViewById(R.id.progress_text);
        assertTrue(Ambiente.ate(() -> "Download Completo".equals(progresso.getText().toString()), 5000));

        // The saved file takes the link's last path segment as its name, for example
        // ".../arquivos/abc.jpg" gives "abc.jpg"; the folder is app_name / (app_name + " " +
        // imagem).
        String nome = link.substring(link.lastIndexOf('/') + 1);
        File salvo = new File(Environment.getExternalStorageDirectory(), s(R.string.app_name) + File.separator + s(R.string.app_name)
                + " " + s(R.string.imagem) + File.separator + nome);
        assertTrue(salvo.exists());
        // An equal length to the uploaded JPEG shows that the whole file arrived.
        assertEquals(jpg.size(), salvo.length());
    }

    /** Taps "Salvar" and runs the DownloadService it starts, as the system does. */
    static void salvar(Launcher_Link tela) {
        // The click starts services; the loop skips those with no component or of another class,
        // and it fails through assertNotNull if the queue runs out before DownloadService.
        tela.findViewById(R.id.bt_salvar).performClick();
        // the libraries start their own services too: take the app's
        Intent servico;
        do {
            servico = shadowOf(tela).getNextStartedService();
            assertNotNull("DownloadService iniciado", servico);
        } while (servico.getComponent() == null || !servico.getComponent().getClassName().equals(DownloadService.class.getName()));
        // handleIntent runs the service's work on the test thread, so the progress text can be
        // polled right after.
        Robolectric.buildIntentService(DownloadService.class, servico).create().handleIntent();
    }

    /** A shared video link: its thumbnail shows, the download button saves it, play opens FullVideo on the saved file. */
    @Test
    public void linkDeVideoMostraCapaBaixaETocaNoFullVideo() throws Exception {
        long id = Ambiente.cadastrar(Ambiente.nick("video"), "1");
        // A 64 by 48 red PNG serves as the video's cover image.
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] mp4 = new byte[50000];
        // 50000 bytes that cycle through the byte range as the cast wraps; only their count is
        // checked after the download.
        for (int i = 0; i < mp4.length; i++) mp4[i] = (byte) i;
        // System.nanoTime makes the file name differ on each run.
        String nomeVideo = "clip" + System.nanoTime() + ".mp4";
        // A non-null cover adds the nome_video and file_img parts to the upload.
        String link = enviarMidia("enviar_video_local", id, "video", mp4, nomeVideo, png.toByteArray());
        assertTrue(link.endsWith(".mp4"));

        Launcher_Link tela = abrirLink(link);
        ImageView capa = tela.findViewById(R.id.imgVideo);
        assertTrue(Ambiente.ate(() -> tela.findViewById(R.id.linear_dow).getVisibility() == View.VISIBLE, 10000));
        assertTrue(Ambiente.ate(() -> capa.getDrawable() != null, 10000));
        assertEquals(View.VISIBLE, capa.getVisibility());
        assertEquals(View.GONE, tela.findViewById(R.id.imgImagem).getVisibility());

        // This button downloads the video on the screen itself, with no DownloadService step; the
        // play button shows once the download is done.
        tela.findViewById(R.id.img_baixar).performClick();
        View tocar = tela.findViewById(R.id.fullscreen);
        assertTrue(Ambiente.ate(() -> tocar.getVisibility() == View.VISIBLE, 10000));
        File salvo = new File(Environment.getExternalStorageDirectory(), s(R.string.app_name) + File.separator + s(R.string.app_name)
                + " " + s(R.string.videos) + File.separator + link.substring(link.lastIndexOf('/') + 1));
        // The saved video sits in app_name / (app_name + " " + videos) and must have all 50000
        // bytes.
        assertEquals(mp4.length, salvo.length());

        tocar.performClick();
        Intent play = shadowOf(tela).getNextStartedActivity();
        assertEquals(FullVideo.class.getName(), play.getComponent().getClassName());
        // FullVideo gets the local file path under "link", with "tipo" = "local".
        assertEquals(salvo.getAbsolutePath(), play.getStringExtra("link"));
        assertEquals("local", play.getStringExtra("tipo"));
        FullVideo video = Robolectric.buildActivity(FullVideo.class, play).setup().get();
        ShadowVideoView tocando = shadowOf((VideoView) video.findViewById(R.id.videoView));
        assertEquals(salvo.getAbsolutePath(), tocando.getVideoPath());
        // The VideoView was given the saved path and was started.
        assertEquals(ShadowVideoView.START, tocando.getCurrentVideoState());
    }

    // ------------------------------------------------------------------ the host's part

    /** A push as Firebase delivers it from the app's sender. */
    static void push(JSONObject dados) {
        // The service checks "from" against the app's sender, and the payload travels as one JSON
        // string under "data".
        Bundle b = new Bundle();
        b.putString("from", "YOUR_FCM_SENDER_ID");
        b.putString("data", dados.toString());
        // Each push builds and creates a new service instance and calls onMessageReceived on it
        // directly.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(b));
    }

    /**
     * The shared link opened on the phone: the intent filter's VIEW intent, carrying the resolved deep link as Play
     * services hands it to the app that the link opens.
     */
    static Launcher_Link abrirLink(String deepLink) {
        // The deep link is URL-encoded into the "link" query parameter; setPackage limits
        // resolution to this app.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://chatapp.page.link/?link=" + Uri.encode(deepLink)));
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The dynamic link data is serialized into the intent extra under the library's key, so
        // the library reads the deep link from the intent itself.
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData(intent.getDataString(), deepLink, 0,
                System.currentTimeMillis(), new Bundle(), null), intent, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        // Both asserts check that the manifest's intent filter sends such a VIEW intent to
        // Launcher_Link.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        assertEquals(Launcher_Link.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(Launcher_Link.class, intent).setup().get();
    }

    // ------------------------------------------------------------------ state of other jobs

    /** A room message of another user as the server pushes it (the push payload of §13). */
    static JSONObject sala(String sala, long idMensagem, long idCadastro, String nick, String tipo, String texto) throws Exception {
        // Every value goes in as a string, as the server sends it; the profile link points at an
        // image on the test server's base URL.
        return new JSONObject().put("titulo", sala).put("tipo", tipo).put("id", String.valueOf(idMensagem)).put("nick", nick)
                .put("mensagem", texto).put("data", "2024-01-01 10:00:00").put("id_cadastro", String.valueOf(idCadastro))
                .put("link", System.getProperty(Servidor.BASE_URL) + "imagens_perfil/perfil.jpg").put("sexo", "2")
                .put("interesse", "3").put("tipo_men", "normal").put("destino", "todos").put("arquivo", "")
                .put("data_nas", "01/01/1990").put("reservado", "nao").put("fala_para", "Todos").put("status_men", "")
                .put("status_perfil", "on").put("reser", "on").put("fcm", "");
    }

    /**
     * Payload for requests and profile comments: titulo carries "0" for a request or the comment
     * text for a comment.
     */
    static JSONObject social(String tipo, String titulo, String nick, long id) throws Exception {
        return new JSONObject().put("tipo", tipo).put("titulo", titulo).put("nick", nick).put("id_cadastro", String.valueOf(id))
                .put("link_perfil", System.getProperty(Servidor.BASE_URL) + "imagens_perfil/perfil.jpg");
    }

    /** Another user's media in room 6, sent as that user's app uploads it (multipart); the URL the server stored. */
    static String enviarMidia(String rota, long id, String tipo, byte[] dados, String nome, byte[] capa) throws Exception {
        MultipartBody.Builder corpo = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("id_cadastro", String.valueOf(id)).addFormDataPart("nome_sala", "6")
                .addFormDataPart("mensagem", "").addFormDataPart("destino", "todos").addFormDataPart("reservado", "nao")
                .addFormDataPart("fala_para", "Todos").addFormDataPart("titulo_sala", "").addFormDataPart("tipo", tipo)
                .addFormDataPart("id_maior", "0")
                .addFormDataPart("file", nome, RequestBody.create(MediaType.parse("application/octet-stream"), dados));
        // The cover parts are added only for video uploads, which pass a non-null cover.
        if (capa != null) {
            corpo.addFormDataPart("nome_video", nome)
                    .addFormDataPart("file_img", "capa.png", RequestBody.create(MediaType.parse("image/png"), capa));
        }
        // The endpoint is "api/" + rota + "_100.php" on the server's base URL.
        Request pedido = new Request.Builder().url(System.getProperty(Servidor.BASE_URL) + "api/" + rota + "_100.php").post(corpo.build()).build();
        try (Response r = new OkHttpClient().newCall(pedido).execute()) {
            assertEquals(200, r.code());
        }
        // The newest message row of that user by id, so no other message from the same account may
        // be stored between the upload and this query.
        return String.valueOf(Servidor.consultar("SELECT link_arquivo FROM mensagem WHERE id_cadastro = ? ORDER BY id DESC", id)
                .get(0).get("link_arquivo"));
    }

    // ------------------------------------------------------------------ what the user sees

    List<Notification> notificacoes() {
        // Every notice the shadow NotificationManager still holds; an empty list means nothing was
        // posted or all were cancelled.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    Notification aviso(int id) {
        // Looked up by the id that the service posted it under; the failure message includes how
        // many notices exist.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        assertNotNull("notificação " + id + " (há " + notificacoes().size() + ")", n);
        return n;
    }

    /** The screen the notification's tap opens (the last of its task stack). */
    static Intent abre(Notification n) {
        PendingIntent pi = n.contentIntent;
        // The tap must open an activity; getSavedIntents gives the whole stack, and the last
        // intent is the screen on top.
        assertTrue(shadowOf(pi).isActivity());
        Intent[] pilha = shadowOf(pi).getSavedIntents();
        return pilha[pilha.length - 1];
    }

    /**
     * String resources are resolved through the application.
     */
    String s(int id) {
        return app.getString(id);
    }
}
