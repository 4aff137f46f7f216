/*
 * Robolectric tests that drive Home's side drawer from end to end against the database reached
 * through Servidor. Each test registers users with Ambiente, seeds rows with Servidor.executar,
 * logs in, opens a drawer item through gaveta, then checks the screen shown, the stored
 * preferences and the server columns. Push handling is tested by calling
 * MyFirebaseMessagingService.onMessageReceived directly with a RemoteMessage built from a Bundle,
 * and the result is read back from the shadow NotificationManager. Results that arrive
 * asynchronously are polled with Ambiente.ate under a timeout. Tests that change shared server
 * rows (the account id, the configured version, moderators) put them back in finally blocks.
 */
package calvitia.spicychat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import Classes.diversas.adapter.CustomAdapter_Mensagens_RecicleView;
import Classes.diversas.holders.Holder_Denuncias;
import Classes.diversas.holders.Holder_Mensagens;
import Classes.diversas.holders.Holder_Papel_Parede;
import Classes.diversas.holders.Holder_Parceiros;
import Classes.diversas.model.Mensagens;
import Classes.diversas.util.Config;
import Classes.diversas.util.PreferencesUtil;
import servidor.Servidor;

/**
 * From Home's drawer: the report notices inbox, settings, partner apps, wallpaper, the drawer's
 * extras (clear cache, share, contact/terms/help, social pages, rating, update prompt).
 */
@RunWith(RobolectricTestRunner.class)
public class GavetaTest {

    /**
     * Application context used by the string, preference and notification helpers; preparar sets
     * it before each test.
     */
    private Context app;

    @Before
    public void preparar() {
        // Ambiente.preparar runs before the application is fetched, so the per-test environment is
        // set up before anything reads from it.
        Ambiente.preparar();
        app = RuntimeEnvironment.getApplication();
        // the user let the app use the storage when it first asked
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Config.PERMISSIONS_GERAL);
    }

    /**
     * The inbox says there is none while nobody reported the user; someone reports the user's room, the push
     * notification opens the inbox, which lists that report (text and date) and not reports against others.
     */
    @Test
    public void denunciasContraOUsuarioChegamNaCaixa() throws Exception {
        String nick = Ambiente.nick("den");
        long id = Ambiente.cadastrar(nick, "1");
        long outro = Ambiente.cadastrar(Ambiente.nick("dout"), "2");
        Home_Activity home = Ambiente.logar(nick);

        // Opened before any report exists, so the inbox must show the "no reports" text and its
        // list must have no rows.
        Denuncias_Activity vazia = gaveta(home, R.id.denuncias, Denuncias_Activity.class);
        assertTrue(Ambiente.ate(() -> temTexto(vazia.getWindow().getDecorView(), s(R.string.nenhuma_denuncia)), 5000));
        // linhas returns 0 both when the adapter is still null and when it is empty, so this
        // passes either way.
        assertEquals(0, linhas(vazia.findViewById(R.id.recycler_view_imagens)));

        // the other user reported the user's room, and the user the other's (from their own screens)
        Servidor.executar("INSERT INTO denuncia_sala (id_denunciante, id_destino, id_sala, nome_sala, denuncia, data)"
                + " VALUES (?, ?, ?, ?, 'Conteúdo impróprio', '2024-03-05 14:30:00')", outro, id, "Nova_" + id, "Sala do " + nick);
        Servidor.executar("INSERT INTO denuncia_sala (id_denunciante, id_destino, id_sala, denuncia) VALUES (?, ?, ?, 'Spam')",
                id, outro, "Nova_" + outro);
        // The push arrives the way the messaging service receives it: a "from" field plus a "data"
        // field that carries the payload as a JSON string.
        Bundle b = new Bundle();
        b.putString("from", "YOUR_FCM_SENDER_ID");
        b.putString("data", new JSONObject().put("tipo", "denuncia_sala").put("titulo", "Sala do " + nick)
                .put("denuncia", "Conteúdo impróprio").put("id", String.valueOf(id)).put("timestamp", "2024-03-05 14:30:00").toString());
        // A fresh service is built and fed the message directly, so no real messaging connection
        // is involved.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(b));

        List<Notification> avisos = notificacoes();
        assertEquals(1, avisos.size());
        // The notification title is the report-type label, then ": ", then the room title carried
        // in "titulo".
        assertEquals(s(R.string.denuncia_sala) + ": Sala do " + nick, avisos.get(0).extras.getString(Notification.EXTRA_TITLE));
        // Tapping the notification is simulated by taking the Intent saved inside its
        // PendingIntent and starting the inbox with it.
        Intent abrir = shadowOf(avisos.get(0).contentIntent).getSavedIntent();
        Denuncias_Activity caixa = Robolectric.buildActivity(Denuncias_Activity.class, abrir).setup().get();
        RecyclerView rv = caixa.findViewById(R.id.recycler_view_imagens);
        assertTrue(Ambiente.ate(() -> linhas(rv) == 1, 5000));
        Holder_Denuncias linha = (Holder_Denuncias) Ambiente.linha(rv, 0);
        assertEquals("Conteúdo impróprio", linha.denuncia.getText().toString());
        // The date shown is the server value reordered as day-month-year with dashes, and the time
        // is kept as it is.
        assertEquals("05-03-2024 14:30:00", linha.data.getText().toString());
    }

    /**
     * Switching private chat off is confirmed by the server and stored there; another user who had a conversation
     * with the user then finds the chat closed to messages.
     */
    @Test
    public void privadoDesligadoNoServidorRecusaMensagens() throws Exception {
        String nick = Ambiente.nick("priv"), nickB = Ambiente.nick("privb");
        long id = Ambiente.cadastrar(nick, "2");
        long idB = Ambiente.cadastrar(nickB, "1");
        // an earlier conversation between the two
        Servidor.executar("INSERT INTO reservado (id_cadastro, id_destino, tipo, mensagem) VALUES (?, ?, 'normal', 'oi, tudo bem?')", id, idB);
        Home_Activity home = Ambiente.logar(nick);

        Configuracoes_Activity config = gaveta(home, R.id.configuracoes, Configuracoes_Activity.class);
        CompoundButton privado = config.findViewById(R.id.ativa_reservada);
        // Private chat starts on, and while it is on the switch label offers to turn it off.
        assertTrue(privado.isChecked());
        assertEquals(s(R.string.desativa_reservado), privado.getText().toString());
        privado.performClick();
        // The label flips only after the server confirms, so the test polls for it instead of
        // reading it at once.
        assertTrue(Ambiente.ate(() -> s(R.string.ativa_reservado).equals(privado.getText().toString()), 5000));
        assertFalse(privado.isChecked());
        // The server's "reservado" column and the local preference must both hold "off".
        assertEquals("off", servidor("reservado", id));
        assertEquals("off", pref(Configuracoes_Activity.ativa_reservado));

        // the other user opens their conversation with the user: no input, "private chat off"
        sair(home);
        Home_Activity homeB = Ambiente.logar(nickB);
        homeB.findViewById(R.id.btReservado).performClick();
        Conversas_Reservadas_Activity conversas = Ambiente.proxima(homeB, Conversas_Reservadas_Activity.class);
        RecyclerView lista = conversas.findViewById(R.id.recycler_view_conversas);
        assertTrue(Ambiente.ate(() -> linhas(lista) == 1 && Ambiente.linha(lista, 0) != null, 5000));
        assertTrue(Ambiente.textos(Ambiente.linha(lista, 0).itemView).contains(nick));
        Ambiente.linha(lista, 0).itemView.findViewById(R.id.relative_clic).performClick();
        Chat_Reservado_Activity chat = Ambiente.proxima(conversas, Chat_Reservado_Activity.class);
        // With the peer's private chat off, the toolbar subtitle says so, and the input card and
        // attach button are hidden.
        assertEquals(s(R.string.reservado_desativado), ((Toolbar) chat.findViewById(R.id.toolbar)).getSubtitle().toString());
        assertEquals(View.GONE, chat.findViewById(R.id.card).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.bt_anexo).getVisibility());
    }

    /**
     * The notification switches are obeyed by the push handling: with likes off a like is silent while a reply to
     * a profile comment still notifies; with profile comments off the reply is silent too.
     */
    @Test
    public void notificacoesObedecemAosInterruptores() throws Exception {
        String nick = Ambiente.nick("not"), outro = Ambiente.nick("notb");
        Ambiente.cadastrar(nick, "1");
        long idOutro = Ambiente.cadastrar(outro, "2");
        Home_Activity home = Ambiente.logar(nick);
        Configuracoes_Activity config = gaveta(home, R.id.configuracoes, Configuracoes_Activity.class);

        CompoundButton likes = config.findViewById(R.id.not_likes);
        assertTrue(likes.isChecked());
        // The likes switch stores "off" at once; no wait is needed because no server round trip is
        // involved.
        likes.performClick();
        assertEquals("off", pref(Configuracoes_Activity.not_likes));
        // With likes off, a like push posts nothing, while a reply to a profile comment still
        // posts, titled with the sender's nick.
        push(new JSONObject().put("tipo", "like").put("titulo", "2"), outro, idOutro);
        assertEquals(0, notificacoes().size());
        push(new JSONObject().put("tipo", "resposta_perfil").put("titulo", "valeu"), outro, idOutro);
        assertEquals(1, notificacoes().size());
        assertEquals(outro, notificacoes().get(0).extras.getString(Notification.EXTRA_TITLE));

        CompoundButton comentarios = config.findViewById(R.id.not_comentarios_perfil);
        comentarios.performClick();
        assertEquals("off", pref(Configuracoes_Activity.not_comentarios_perfil));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing every notification resets the count, so the next assertion sees only what the
        // last two pushes post.
        nm.cancelAll();
        push(new JSONObject().put("tipo", "resposta_perfil").put("titulo", "de novo"), outro, idOutro);
        push(new JSONObject().put("tipo", "comentario_perfil").put("titulo", "oi"), outro, idOutro);
        // With profile comments off, both the reply and the comment push stay silent.
        assertEquals(0, notificacoes().size());
    }

    /**
     * The call switches are confirmed by the server (voice off is stored there); when the server does not confirm,
     * the switch goes back once and the error shows, and nothing is stored.
     */
    @Test
    public void chamadasConfirmadasPeloServidorERecusaVolta() throws Exception {
        String nick = Ambiente.nick("cham");
        long id = Ambiente.cadastrar(nick, "1");
        // Both call switches start on at the server, so each switch starts checked.
        Servidor.executar("UPDATE cadastro SET chamada_voz = '1', chamada_video = '1' WHERE id = ?", id);
        Home_Activity home = Ambiente.logar(nick);
        Configuracoes_Activity config = gaveta(home, R.id.configuracoes, Configuracoes_Activity.class);

        CompoundButton voz = config.findViewById(R.id.ativa_chamadas_voz);
        assertTrue(voz.isChecked());
        voz.performClick();
        // Turning voice calls off is confirmed by the server, which the test awaits through the
        // stored preference.
        assertTrue(Ambiente.ate(() -> "off".equals(pref(Configuracoes_Activity.ativa_chamada_voz)), 5000));
        // The "off" label reuses the same "activate" string resource as the private-chat switch.
        assertEquals(s(R.string.ativa_reservado), voz.getText().toString());
        assertEquals("0", servidor("chamada_voz", id));

        // the account is gone on the server: switching video calls off is not confirmed
        Servidor.executar("UPDATE cadastro SET id = ? WHERE id = ?", -id, id);
        try {
            CompoundButton video = config.findViewById(R.id.ativa_chamadas_video);
            video.performClick();
            assertTrue(Ambiente.ate(() -> temTexto(config.getWindow().getDecorView(), s(R.string.erroSistema)), 5000));
            // When the server refuses, the video switch ends up checked again and the preference
            // still holds its "on" value, which is the key's own name.
            assertTrue(video.isChecked());
            assertEquals(Configuracoes_Activity.ativa_chamada_video, pref(Configuracoes_Activity.ativa_chamada_video));
        } finally {
            Servidor.executar("UPDATE cadastro SET id = ? WHERE id = ?", id, -id);
        }
        // Read after the id is restored: the server still has video calls on.
        assertEquals("1", servidor("chamada_video", id));
    }

    /**
     * The colour scheme chosen is the one the letter avatars take; the image filter "men only" leaves a woman's
     * image in a room unloaded while a man's loads.
     */
    @Test
    public void coresEFiltroDeImagens() throws Exception {
        String nick = Ambiente.nick("cor"), ele = Ambiente.nick("corh"), ela = Ambiente.nick("corm");
        long id = Ambiente.cadastrar(nick, "1");
        long idEle = Ambiente.cadastrar(ele, "1"), idEla = Ambiente.cadastrar(ela, "2");
        String ddd = ddd(id);
        Home_Activity home = Ambiente.logar(nick);
        Configuracoes_Activity config = gaveta(home, R.id.configuracoes, Configuracoes_Activity.class);

        // The random colour scheme is the default choice.
        assertTrue(((CompoundButton) config.findViewById(R.id.radio_aleatorio)).isChecked());
        config.findViewById(R.id.radio_vermelho).performClick();
        assertEquals(loginActivity.cor_vermelho, pref("verifica_cor"));
        // Idling the main looper lets the posted work that saves the palette run before color_0 is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int vermelho = PreferencesUtil.recuperarPreference_Int(app, "color_0");
        config.findViewById(R.id.radio_preto).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(loginActivity.cor_preto, pref("verifica_cor"));
        // Under the black scheme, all ten slots color_0 to color_9 hold black.
        for (int i = 0; i < 10; i++) {
            assertEquals(Color.BLACK, PreferencesUtil.recuperarPreference_Int(app, "color_" + i));
        }
        // The red palette's first slot was not black, which shows that the scheme change rewrote
        // the stored colours.
        assertNotEquals(Color.BLACK, vermelho);

        assertTrue(((CompoundButton) config.findViewById(R.id.menu_todas)).isChecked());
        config.findViewById(R.id.menu_homens).performClick();
        // Choosing "men only" unchecks "all", stores carrega_homens under its own name, and stores
        // "off" for carrega_todas.
        assertFalse(((CompoundButton) config.findViewById(R.id.menu_todas)).isChecked());
        assertEquals(Configuracoes_Activity.carrega_homens, pref(Configuracoes_Activity.carrega_homens));
        assertEquals("off", pref(Configuracoes_Activity.carrega_todas));
        // Settings is closed so that entrarNaSala works from Home.
        config.finish();

        // a man and a woman sent a picture to the user's area-code room
        String foto = System.getProperty(Servidor.BASE_URL) + "imagens_perfil/perfil.jpg";
        Servidor.executar("INSERT INTO mensagem (nome_sala, id_cadastro, tipo, mensagem, link_arquivo) VALUES (?, ?, 'imagem', 'dele', ?)",
                "DDD" + ddd, idEle, foto);
        Servidor.executar("INSERT INTO mensagem (nome_sala, id_cadastro, tipo, mensagem, link_arquivo) VALUES (?, ?, 'imagem', 'dela', ?)",
                "DDD" + ddd, idEla, foto);
        Chat_Activity chat = entrarNaSala(home, "DDD " + ddd);
        Holder_Mensagens dela = mensagem(chat, "dela"), dele = mensagem(chat, "dele");
        // The woman's image keeps the placeholder drawable, which means it was never loaded.
        assertEquals(R.drawable.imagem, shadowOf(dela.arquivo.getDrawable()).getCreatedFromResId());
        Drawable d = dele.arquivo.getDrawable();
        // The man's image may still be loading (null) or already replaced; either way it is not
        // the placeholder.
        assertTrue(d == null || shadowOf(d).getCreatedFromResId() != R.drawable.imagem);
    }

    /** The partner apps (not this app itself) are listed; a partner's page counts the click and opens its store page. */
    @Test
    public void parceirosListadosEClicContado() throws Exception {
        String nick = Ambiente.nick("parc");
        Ambiente.cadastrar(nick, "1");
        // A nanoTime suffix makes the package unique, so rows left by earlier runs do not match.
        String pacote = "com.exemplo.parceiro" + System.nanoTime();
        String icone = System.getProperty(Servidor.BASE_URL) + "imagens_perfil/perfil.jpg";
        // the partner apps are the server's own data
        Servidor.executar("INSERT INTO parceiro (app, descricao, pacote, link, link_painel) VALUES (?, 'Jogo de palavras', ?, ?, ?)",
                "Palavrinhas " + pacote, pacote, icone, icone);
        // A partner row with this app's own package, which the list must leave out.
        Servidor.executar("INSERT INTO parceiro (app, descricao, pacote, link) VALUES ('Este app', 'nós', 'calvitia.spicychat', ?)", icone);
        Home_Activity home = Ambiente.logar(nick);

        Parceiros_Activity parceiros = gaveta(home, R.id.Parceiros, Parceiros_Activity.class);
        RecyclerView rv = parceiros.findViewById(R.id.recycler_view_online);
        assertTrue(Ambiente.ate(() -> linhas(rv) > 0, 5000));
        // -1 means not found. The loop still visits every row so it can check that no row is this
        // app.
        int pos = -1;
        for (int i = 0; i < linhas(rv); i++) {
            String t = ((Holder_Parceiros) Ambiente.linha(rv, i)).txtApp.getText().toString();
            assertNotEquals("Este app", t);
            if (t.equals("Palavrinhas " + pacote)) pos = i;
        }
        assertTrue(pos >= 0);
        Holder_Parceiros h = (Holder_Parceiros) Ambiente.linha(rv, pos);
        assertEquals("Jogo de palavras", h.txtDescricao.getText().toString());

        h.card.performClick();
        Descricao_Parceiros_Activity pagina = Ambiente.proxima(parceiros, Descricao_Parceiros_Activity.class);
        assertEquals("Palavrinhas " + pacote, ((Toolbar) pagina.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Jogo de palavras", ((TextView) pagina.findViewById(R.id.txtDescricao)).getText().toString());
        pagina.findViewById(R.id.btBaixar).performClick();
        Intent loja = shadowOf(pagina).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, loja.getAction());
        // The download button opens the store page for the partner's package with ACTION_VIEW.
        assertEquals("market://details?id=" + pacote, loja.getDataString());
        // The click count is written through a server call, so the test polls. parceiro throws an
        // unchecked exception so that it can be used inside this lambda.
        assertTrue(Ambiente.ate(() -> "1".equals(parceiro("cliques", pacote)), 5000));
    }

    /** The wallpaper picked for rooms is the room's background; the one picked for private chats, the chat's. */
    @Test
    public void papelDeParedeEscolhidoEOFundoDaSalaEDoReservado() throws Exception {
        String nick = Ambiente.nick("pap"), outro = Ambiente.nick("papb");
        long id = Ambiente.cadastrar(nick, "2");
        long idOutro = Ambiente.cadastrar(outro, "1");
        String ddd = ddd(id);
        Servidor.executar("INSERT INTO reservado (id_cadastro, id_destino, tipo, mensagem) VALUES (?, ?, 'normal', 'olá')", idOutro, id);
        Home_Activity home = Ambiente.logar(nick);

        // before any choice the room has its default panel
        Chat_Activity antes = entrarNaSala(home, "DDD " + ddd);
        // Before any choice, the room's drawer layout is drawn from painel_chat2.
        assertEquals(R.drawable.painel_chat2, fundo(antes));
        antes.finish();

        Configuracoes_Activity config = gaveta(home, R.id.configuracoes, Configuracoes_Activity.class);
        config.findViewById(R.id.btSalas).performClick();
        // Position 2 of the room wallpapers turns out to be dea_paisagem, and position 7 of the
        // private-chat wallpapers turns out to be praia, as the later assertions show.
        escolherPapel(config, "Sala", 2);
        config.findViewById(R.id.btReservado).performClick();
        escolherPapel(config, "Reservado", 7);

        // Entering the room again after the choice shows the picked wallpaper.
        assertEquals(R.drawable.dea_paisagem, fundo(entrarNaSala(home, "DDD " + ddd)));

        home.findViewById(R.id.btReservado).performClick();
        Conversas_Reservadas_Activity conversas = Ambiente.proxima(home, Conversas_Reservadas_Activity.class);
        RecyclerView lista = conversas.findViewById(R.id.recycler_view_conversas);
        assertTrue(Ambiente.ate(() -> linhas(lista) == 1 && Ambiente.linha(lista, 0) != null, 5000));
        Ambiente.linha(lista, 0).itemView.findViewById(R.id.relative_clic).performClick();
        Chat_Reservado_Activity chat = Ambiente.proxima(conversas, Chat_Reservado_Activity.class);
        assertEquals(R.drawable.praia, fundo(chat));
    }

    /** Clear cache, share the app, contact, terms and help, and the developer's and the app's social pages. */
    @Test
    public void extrasDaGaveta() throws Exception {
        String nick = Ambiente.nick("gav");
        Ambiente.cadastrar(nick, "1");
        Home_Activity home = Ambiente.logar(nick);

        // A file placed in a subfolder of the cache, which the clear-cache item must delete.
        File velho = new File(home.getCacheDir(), "imagens/velha.jpg");
        velho.getParentFile().mkdirs();
        assertTrue(velho.createNewFile());
        gaveta(home, R.id.Limpar);
        // The file is already gone right after the tap, so the deletion runs synchronously. Only
        // the confirmation text is polled, for up to 2 seconds.
        assertFalse(velho.exists());
        assertTrue(Ambiente.ate(() -> temTexto(home.getWindow().getDecorView(), s(R.string.cache_apagado)), 2000));

        gaveta(home, R.id.Indique);
        Intent escolha = shadowOf(home).getNextStartedActivity();
        // Sharing goes through a chooser that wraps a plain-text ACTION_SEND whose text is the
        // app's link string.
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        Intent envio = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals("text/plain", envio.getType());
        assertEquals(s(R.string.link), envio.getStringExtra(Intent.EXTRA_TEXT));

        gaveta(home, R.id.Contato);
        aviso(s(R.string.contato), s(R.string.entreEmContato));
        gaveta(home, R.id.Termos);
        aviso(s(R.string.termos), s(R.string.regras_de_uso));
        // Help is an item on the toolbar menu, not in the drawer, so it is clicked directly.
        shadowOf(home).clickMenuItem(R.id.action_ajuda);
        aviso(s(R.string.ajuda), s(R.string.ajuda_home));

        gaveta(home, R.id.desenvolvedor);
        Intent insta = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, insta.getAction());
        // Each social item pins the intent to one app's package and uses a web URL as its data.
        assertEquals("com.instagram.android", insta.getPackage());
        assertTrue(insta.getDataString().startsWith("http://instagram.com/"));
        gaveta(home, R.id.pagina);
        Intent face = shadowOf(home).getNextStartedActivity();
        assertEquals("com.facebook.katana", face.getPackage());
        assertTrue(face.getDataString().startsWith("https://facebook.com/"));
    }

    /**
     * The rating prompt shows once the app was started 5 times over 10 days, and its "rate" button opens the store;
     * the update prompt's "cancel" leaves the app working.
     */
    @Test
    public void avaliarDepoisDeCincoEntradasEDezDiasEAtualizacaoAdiada() throws Exception {
        String nick = Ambiente.nick("aval");
        long id = Ambiente.cadastrar(nick, "1");
        Home_Activity home = Ambiente.logar(nick);
        String titulo = s(R.string.avaliar) + " " + s(R.string.app_name);
        // The rating prompt must not show at the first start.
        assertNull(dialogoAvaliar(titulo));
        home.finish();
        // ten days go by
        app.getSharedPreferences("apprate_prefs", Context.MODE_PRIVATE).edit()
                .putLong("date_firstlaunch", System.currentTimeMillis() - 11L * 24 * 60 * 60 * 1000).commit();

        Home_Activity ultima = null;
        int entradas = 1;
        // entradas counts app starts, including the first login. Each loop pass is one more start
        // through loginActivity. The loop stops when the prompt shows or after ten starts.
        while (dialogoAvaliar(titulo) == null && entradas < 10) {
            loginActivity login = Robolectric.buildActivity(loginActivity.class).setup().get();
            ultima = Ambiente.proxima(login, Home_Activity.class);
            entradas++;
        }
        // Passing means the prompt appeared during the fourth extra start, because entradas went
        // 1→5.
        assertEquals(5, entradas);
        AlertDialog avaliar = dialogoAvaliar(titulo);
        assertEquals(s(R.string.gostou), shadowOf(avaliar).getMessage().toString());
        // "Rate" opens this app's store page from the last Home and dismisses the prompt.
        avaliar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent loja = shadowOf(ultima).getNextStartedActivity();
        assertEquals("market://details?id=calvitia.spicychat", loja.getDataString());
        assertFalse(avaliar.isShowing());

        // later the server has a newer version (moderators are listed on the day's first start)
        Servidor.executar("INSERT INTO moderador (id_cadastro) VALUES (?)", id);
        // The configured version is saved so that the finally block can restore it for other
        // tests.
        Object versao = Servidor.consultar("SELECT versao FROM configuracao").get(0).get("versao");
        Servidor.executar("UPDATE configuracao SET versao = 101");
        try {
            // An old stored day makes the next start count as the first start of a new day.
            PreferencesUtil.gravarPreference(app, "data", "01/01/2000"); // a day went by
            loginActivity login = Robolectric.buildActivity(loginActivity.class).setup().get();
            Home_Activity nova = Ambiente.proxima(login, Home_Activity.class);
            Dialog atualizar = esperarDialogo(s(R.string.versao));
            atualizar.findViewById(R.id.btCancelar).performClick();
            assertFalse(atualizar.isShowing());
            // Cancelling the update starts no activity, and Home stays open.
            assertNull(shadowOf(nova).getNextStartedActivity());
            assertFalse(nova.isFinishing());
        } finally {
            Servidor.executar("UPDATE configuracao SET versao = ?", versao);
            Servidor.executar("DELETE FROM moderador WHERE id_cadastro = ?", id);
        }
    }

    // ------------------------------------------------------------------ helpers

    private String s(int id) {
        // Resolves a string resource through the application context.
        return app.getString(id);
    }

    /**
     * Reads a local preference through PreferencesUtil.
     */
    private String pref(String chave) {
        return PreferencesUtil.recuperarPreference(app, chave);
    }

    /**
     * The column name is placed into the SQL text, so only a literal column name can be passed.
     * get(0) needs the account row to exist. The value is returned as a string, or null when it is
     * null.
     */
    private static Object servidor(String coluna, long id) throws Exception {
        Object v = Servidor.consultar("SELECT " + coluna + " FROM cadastro WHERE id = ?", id).get(0).get(coluna);
        return v == null ? null : v.toString();
    }

    /**
     * Checked exceptions are wrapped as unchecked, so this can be called inside Ambiente.ate
     * lambdas. A null value would fail at toString.
     */
    private static String parceiro(String coluna, String pacote) {
        try {
            return Servidor.consultar("SELECT " + coluna + " FROM parceiro WHERE pacote = ?", pacote).get(0).get(coluna).toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Gives the user a phone with an area code of their own, so the area-code room holds only this test's messages. */
    private static String ddd(long id) throws Exception {
        // For a non-negative id the code falls between 11 and 99. For example, id 100 gives 100 %
        // 89 = 11, so the code is 22.
        String ddd = String.valueOf(11 + id % 89);
        Servidor.executar("UPDATE cadastro SET fone = ? WHERE id = ?", "+55" + ddd + "987654321", id);
        // Earlier messages in that area-code room are deleted, so only the ones the test inserts
        // are shown.
        Servidor.executar("DELETE FROM mensagem WHERE nome_sala = ?", "DDD" + ddd);
        return ddd;
    }

    /** Opens the drawer and taps the item; for items that open a screen, that screen. */
    private static <T extends Activity> T gaveta(Home_Activity home, int item, Class<T> tela) {
        // Goes through the two-argument overload, then waits for the target screen to be started
        // from Home.
        gaveta(home, item);
        return Ambiente.proxima(home, tela);
    }

    private static void gaveta(Home_Activity home, int item) {
        // The toolbar's home button opens the drawer first, then the navigation item's handler
        // runs as if the item were tapped.
        shadowOf(home).clickMenuItem(android.R.id.home);
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
    }

    /** Logs out through the drawer, so another user can log in on this phone. */
    private void sair(Home_Activity home) {
        gaveta(home, R.id.Sair);
        // Confirming the logout dialog starts the logout. Completion is seen through the "teste"
        // preference turning "logout", polled for up to 10 seconds.
        esperarDialogo("Logout").findViewById(R.id.btConfirmar).performClick();
        assertTrue(Ambiente.ate(() -> "logout".equals(pref("teste")), 10000));
    }

    /** Taps the Home row of the room and opens it. */
    private static Chat_Activity entrarNaSala(Home_Activity home, String rotulo) {
        ListView lista = home.findViewById(R.id.listComandos);
        int pos = -1;
        // Searches Home's static room list by name. If several rows match, the last match is used.
        for (int i = 0; i < Home_Activity.modelList.size(); i++) {
            if (Home_Activity.modelList.get(i).getNome_sala().equals(rotulo)) pos = i;
        }
        assertTrue("sala " + rotulo, pos >= 0);
        // The row view is built through the adapter so that performItemClick gets a real view for
        // that position.
        lista.performItemClick(lista.getAdapter().getView(pos, null, lista), pos, pos);
        return Ambiente.proxima(home, Chat_Activity.class);
    }

    /** The room's message row with that text, once it arrived and is drawn. */
    private static Holder_Mensagens mensagem(Chat_Activity chat, String texto) {
        List<Mensagens> l = CustomAdapter_Mensagens_RecicleView.modelList;
        // A one-element array lets the polling lambda write the position it finds.
        int[] pos = {-1};
        // Polls the adapter's static message list for up to 10 seconds until a message with that
        // text appears.
        assertTrue("mensagem " + texto, Ambiente.ate(() -> {
            for (int i = 0; i < l.size(); i++) {
                if (texto.equals(l.get(i).getMensagem())) pos[0] = i;
            }
            return pos[0] >= 0;
        }, 10000));
        RecyclerView rv = chat.findViewById(R.id.recycler_view_layour_recycler);
        // Scrolling first lays out the row, so Ambiente.linha can return its holder.
        rv.scrollToPosition(pos[0]);
        return (Holder_Mensagens) Ambiente.linha(rv, pos[0]);
    }

    /** Settings' wallpaper button opened the wallpapers for that place; taps the one at the position. */
    private void escolherPapel(Configuracoes_Activity config, String local, int posicao) {
        Papel_Parede_Activity papeis = Ambiente.proxima(config, Papel_Parede_Activity.class);
        assertEquals(s(R.string.papel_de_parede) + " " + local, ((Toolbar) papeis.findViewById(R.id.toolbar)).getSubtitle().toString());
        RecyclerView rv = papeis.findViewById(R.id.recycler_view_papel);
        // The wallpaper screen always lists 22 choices.
        assertEquals(22, linhas(rv));
        ((Holder_Papel_Parede) Ambiente.linha(rv, posicao)).imgPapel.performClick();
        assertEquals(s(R.string.papel_de_parede_adicionado), ShadowToast.getTextOfLatestToast());
        // A pick shows the "added" toast and closes the wallpaper screen.
        assertTrue(papeis.isFinishing());
    }

    /** The drawable resource the screen's background was made from. */
    private static int fundo(Activity tela) {
        // Reads the resource id that the drawer layout's background was created from, so it works
        // for both rooms and private chats.
        return shadowOf(tela.findViewById(R.id.drawer_layout).getBackground()).getCreatedFromResId();
    }

    private void push(JSONObject dados, String nick, long id) throws Exception {
        // Every push carries the sender's nick, id and profile picture link on top of the fields
        // given by the caller.
        dados.put("nick", nick).put("id_cadastro", String.valueOf(id))
                .put("link_perfil", System.getProperty(Servidor.BASE_URL) + "imagens_perfil/perfil.jpg");
        Bundle b = new Bundle();
        b.putString("from", "YOUR_FCM_SENDER_ID");
        b.putString("data", dados.toString());
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(b));
    }

    private List<Notification> notificacoes() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static int linhas(RecyclerView rv) {
        // Returns 0 while the adapter is not yet attached.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    private static Dialog esperarDialogo(String titulo) {
        Dialog[] d = new Dialog[1];
        // The result of Ambiente.ate is not used. The assertNotNull below reports the failure with
        // the title that was awaited.
        Ambiente.ate(() -> {
            for (Dialog x : ShadowDialog.getShownDialogs()) {
                // Only dialogs with a txtTitle view match, so AlertDialogs are never found here.
                TextView t = x.findViewById(R.id.txtTitle);
                if (x.isShowing() && t != null && titulo.equals(t.getText().toString())) {
                    d[0] = x;
                    return true;
                }
            }
            return false;
        }, 5000);
        assertNotNull("dialog " + titulo, d[0]);
        return d[0];
    }

    /** A one-button notice with that title and text is showing; closes it with its button. */
    private static void aviso(String titulo, String texto) {
        Dialog d = esperarDialogo(titulo);
        // A notice holds its text in txtInforme and closes through its single button "bt".
        assertEquals(texto, ((TextView) d.findViewById(R.id.txtInforme)).getText().toString());
        d.findViewById(R.id.bt).performClick();
        assertFalse(d.isShowing());
    }

    private static AlertDialog dialogoAvaliar(String titulo) {
        // Checks only once, without waiting. String.valueOf turns a missing title into "null", so
        // such dialogs never match.
        for (Dialog x : ShadowDialog.getShownDialogs()) {
            if (x instanceof AlertDialog && x.isShowing() && titulo.equals(String.valueOf(shadowOf((AlertDialog) x).getTitle()))) {
                return (AlertDialog) x;
            }
        }
        return null;
    }

    private static boolean temTexto(View v, String texto) {
        // Depth-first search through the view tree for a TextView with exactly that text. Only the
        // TextView's own visibility flag is checked.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && texto.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (temTexto(((ViewGroup) v).getChildAt(i), texto)) return true;
            }
        }
        return false;
    }
}
