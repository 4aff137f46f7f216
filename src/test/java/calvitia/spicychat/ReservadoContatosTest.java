/*
 * End-to-end tests of private chat, contacts and blocks that drive the real screens under
 * Robolectric against the test server, whose database Servidor reads and writes. The state of the
 * other side is written straight into the tables, and the server rows are then checked. Each
 * screen a tap starts is taken from the starting activity's shadow by abrir, opened with a
 * controller and kept in abertas, which fechar closes after each test. Most waits poll with
 * Ambiente.ate until a view, an adapter's static model list or a dialog reaches the expected
 * state. The Microfone shadow makes recording write known bytes, so the uploaded audio can be
 * compared by size.
 */
package calvitia.spicychat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;

import Classes.diversas.adapter.Adapter_Contatos_RecicleView;
import Classes.diversas.adapter.Adapter_Reservadas_RecicleView2;
import Classes.diversas.adapter.CustomAdapter_Chat_Reservado_RecicleView2;
import Classes.diversas.model.Mensagens;
import Classes.diversas.util.PreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import dmax.dialog.SpotsDialog;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import servidor.Servidor;

/**
 * Private chat, contacts and contact requests, the block lists: each from Home's buttons and the profile
 * card, as the user goes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReservadoContatosTest.Microfone.class)
public class ReservadoContatosTest {

    /**
     * Controllers of every screen abrir opened, in order; fechar hands them to Ambiente.fechar
     * after each test.
     */
    private final List<ActivityController<?>> abertas = new ArrayList<>();
    /** The posts feed last opened (the profile card opens its next screen from it). */
    private Postagem_Activity postagens;

    @Before
    public void preparar() {
        Ambiente.preparar();
        // a fresh app process: no screen of an earlier test is open, the posts feed starts on "all posts"
        Chat_Reservado_Activity.instance = null;
        Conversas_Reservadas_Activity.instance = null;
        Contatos_Activity.instance = null;
        Bloqueados_Reservados_Activity.instance = null;
        Postagem_Activity.instance = null;
        Postagem_Activity.teste = null;
    }

    /** The system destroys what the test opened, so no screen of one test stays "open" for the next. */
    @After
    public void fechar() {
        Ambiente.fechar(abertas);
    }

    /** A writes to B from B's profile card; B reads it in the conversation list and answers; A reads the answer. */
    @Test
    public void doisUsuariosTrocamMensagensReservadas() throws Exception {
        String nickA = Ambiente.nick("ana"), nickB = Ambiente.nick("bia");
        long a = Ambiente.cadastrar(nickA, "2");
        long b = Ambiente.cadastrar(nickB, "2");
        // A post by B puts B in the posts feed, so A can reach B's profile card.
        postagem(b);

        Chat_Reservado_Activity chat = reservadoPeloCartao(entrar(nickA), nickB);
        enviar(chat, "Oi amiga, tudo bem?");
        // The server row confirms that the message was stored with A as sender and B as recipient.
        assertEquals("Oi amiga, tudo bem?", Servidor.consultar("SELECT mensagem FROM reservado WHERE id_cadastro = ? AND id_destino = ?",
                a, b).get(0).get("mensagem"));
        sairDoChat(chat);

        // entrar logs A out through the drawer before B logs in.
        Conversas_Reservadas_Activity conversas = conversas(entrar(nickB));
        RecyclerView lista = conversas.findViewById(R.id.recycler_view_conversas);
        int linha = esperarLinha(lista, nickA);
        // The conversation row shows the last message text next to the nick.
        assertTrue(Ambiente.textos(lista.findViewHolderForAdapterPosition(linha).itemView).contains("Oi amiga, tudo bem?"));
        // relative_clic is the row's tap target; it starts the chat, and abrir picks that up.
        lista.findViewHolderForAdapterPosition(linha).itemView.findViewById(R.id.relative_clic).performClick();
        chat = abrir(conversas, Chat_Reservado_Activity.class);
        carregado(chat);
        esperarLinha(chat.findViewById(R.id.recycler_view_layour_recycler), "Oi amiga, tudo bem?");
        enviar(chat, "Tudo sim, e contigo?");
        sairDoChat(chat);

        conversas = conversas(entrar(nickA));
        lista = conversas.findViewById(R.id.recycler_view_conversas);
        linha = esperarLinha(lista, nickB);
        assertTrue(Ambiente.textos(lista.findViewHolderForAdapterPosition(linha).itemView).contains("Tudo sim, e contigo?"));
        lista.findViewHolderForAdapterPosition(linha).itemView.findViewById(R.id.relative_clic).performClick();
        chat = abrir(conversas, Chat_Reservado_Activity.class);
        carregado(chat);
        RecyclerView mensagens = chat.findViewById(R.id.recycler_view_layour_recycler);
        esperarLinha(mensagens, "Tudo sim, e contigo?");
        int pergunta = linhaCom(mensagens, "Oi amiga, tudo bem?");
        // The question is at a lower position than the answer, so older messages come first.
        assertTrue(pergunta >= 0 && pergunta < linhaCom(mensagens, "Tudo sim, e contigo?"));
    }

    /** The phone card, a photo from the gallery, a video and a recorded audio: each is stored for the other user and shown. */
    @Test
    public void foneImagemVideoEAudioNoReservado() throws Exception {
        String nickA = Ambiente.nick("gil"), nickB = Ambiente.nick("hugo");
        long a = Ambiente.cadastrar(nickA, "1");
        long b = Ambiente.cadastrar(nickB, "1");
        postagem(b);
        // the phone lets the app use the microphone
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Chat_Reservado_Activity chat = reservadoPeloCartao(entrar(nickA), nickB);

        chat.findViewById(R.id.bt_anexo).performClick();
        Ambiente.clicarItemPopup(R.id.fone);
        // Choosing "fone" in the attach popup shows the phone card; sending hides it again and
        // stores a message of type fone.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.fone_card).getVisibility());
        chat.findViewById(R.id.submit_btn).performClick();
        esperarMensagem(chat, "fone");
        assertEquals(View.GONE, chat.findViewById(R.id.fone_card).getVisibility());

        chat.findViewById(R.id.bt_anexo).performClick();
        Ambiente.clicarItemPopup(R.id.imagem);
        Carrega_Imagens imagens = abrir(chat, Carrega_Imagens.class);
        SalasChatTest.escolherNaGaleria(imagens, Ambiente.foto());
        assertTrue(Ambiente.ate(() -> imagens.findViewById(R.id.footer_layout).getVisibility() == View.VISIBLE, 10000));
        ((EditText) imagens.findViewById(R.id.emojicon_edit_text)).setText("olha a foto");
        imagens.findViewById(R.id.submit_btn).performClick();
        // The image screen finishes once its upload is sent, and the chat then shows the image
        // message.
        assertTrue(Ambiente.ate(imagens::isFinishing, 10000));
        esperarMensagem(chat, "imagem");

        chat.findViewById(R.id.bt_anexo).performClick();
        Ambiente.clicarItemPopup(R.id.video);
        Carrega_Videos videos = abrir(chat, Carrega_Videos.class);
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "praia.mp4");
        // A 12-byte file; the stored video is later downloaded and must be 12 bytes long.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        // the phone's decoder gives the video's first frame; the user picks the video in the system picker
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video.getAbsolutePath()), 0,
                Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888));
        // pedido finds the chooser started for a result; receiveResult answers it with the file's
        // URI as the picked video.
        ShadowActivity.IntentForResult escolha = SalasChatTest.pedido(videos, i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
        shadowOf(videos).receiveResult(escolha.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        assertTrue(Ambiente.ate(() -> videos.findViewById(R.id.footer_layout).getVisibility() == View.VISIBLE, 10000));
        videos.findViewById(R.id.submit_btn).performClick();
        // Unlike the image screen, the video screen has finished as soon as send is clicked.
        assertTrue(videos.isFinishing());
        esperarMensagem(chat, "video");

        View microfone = chat.findViewById(R.id.chat_audio_send_button);
        assertEquals(View.VISIBLE, microfone.getVisibility());
        // The send button records while held: DOWN starts and UP stops and sends, once past the
        // minimum length.
        microfone.dispatchTouchEvent(Ambiente.toque(MotionEvent.ACTION_DOWN));
        Thread.sleep(1200); // held a little over the one-second minimum
        microfone.dispatchTouchEvent(Ambiente.toque(MotionEvent.ACTION_UP));
        esperarMensagem(chat, "audio");

        // The phone card stores the number in link_arquivo.
        assertEquals("+5511987654321", valor("SELECT link_arquivo FROM reservado WHERE id_cadastro = ? AND id_destino = ? AND tipo = 'fone'", a, b));
        String foto = valor("SELECT link_arquivo FROM reservado WHERE id_cadastro = ? AND id_destino = ? AND tipo = 'imagem'", a, b);
        // Each stored link is fetched over HTTP; the lengths prove that the image, the 12-byte
        // video and the Microfone bytes reached the server.
        assertTrue(baixar(foto).length > 0);
        assertEquals("olha a foto", valor("SELECT mensagem FROM reservado WHERE id_cadastro = ? AND tipo = 'imagem'", a));
        String filme = valor("SELECT link_arquivo FROM reservado WHERE id_cadastro = ? AND id_destino = ? AND tipo = 'video'", a, b);
        assertEquals(12, baixar(filme).length);
        String audio = valor("SELECT link_arquivo FROM reservado WHERE id_cadastro = ? AND id_destino = ? AND tipo = 'audio'", a, b);
        assertEquals(Microfone.GRAVADO.length, baixar(audio).length);
    }

    /**
     * A message arriving while the conversation list is open bumps its unread counter and lifts the row; the chat
     * opens on the newest 20, scrolling to the top brings the older ones, and a push while it is open appends.
     */
    @Test
    public void naoLidasNaListaEPaginasDoChat() throws Exception {
        String nickA = Ambiente.nick("ivo"), nickB = Ambiente.nick("juca");
        long a = Ambiente.cadastrar(nickA, "1");
        long b = Ambiente.cadastrar(nickB, "1");
        // 25 messages, "recado a" through "recado y", from B to A.
        for (char c = 'a'; c <= 'y'; c++) mensagemDe(b, a, "recado " + c);

        Conversas_Reservadas_Activity conversas = conversas(entrar(nickA));
        RecyclerView lista = conversas.findViewById(R.id.recycler_view_conversas);
        esperarLinha(lista, "recado y");
        // "recado z" is stored and then pushed while the list is open, as the server does for a
        // new message.
        long z = mensagemDe(b, a, "recado z");
        push(b, z, nickB, "recado z");
        // The row moves to position 0, and one row is the whole list, because all messages come
        // from B.
        assertTrue(Ambiente.ate(() -> linhaCom(lista, "recado z") == 0, 10000));
        assertEquals(1, lista.getAdapter().getItemCount());
        TextView contador = lista.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lbcontador);
        assertEquals(View.VISIBLE, contador.getVisibility());
        // The counter counts only the push that came in while the list was open: "1".
        assertEquals("1", contador.getText().toString());

        lista.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.relative_clic).performClick();
        Chat_Reservado_Activity chat = abrir(conversas, Chat_Reservado_Activity.class);
        carregado(chat);
        // Opening the chat resets the unread preference "pos_" + b to "0".
        assertEquals("0", PreferencesUtil.recuperarPreference(chat, "pos_" + b));
        RecyclerView mensagens = chat.findViewById(R.id.recycler_view_layour_recycler);
        esperarLinha(mensagens, "recado z");
        assertEquals(20, mensagens().size());
        // There are 26 messages, and the first page holds the newest 20: 26 - 20 + 1 = 7, and the
        // seventh letter, g, starts the page.
        assertEquals("recado g", mensagens().get(0).getMensagem());

        mensagens.scrollToPosition(0);
        linhaCom(mensagens, "recado g");
        // Dragging the list down from its top row asks for the older page.
        Ambiente.arrastarParaBaixo(mensagens);
        assertTrue(Ambiente.ate(() -> mensagens().get(0).getMensagem().equals("recado a"), 10000));
        // All 26 are loaded, and the first visible row still holds "recado g", so the view stays
        // where the user was.
        assertEquals(26, mensagens().size());
        assertTrue(Ambiente.ate(() -> Ambiente.textos(mensagens.getChildAt(0)).contains("recado g"), 5000));

        long ultimo = mensagemDe(b, a, "mais um recado");
        push(b, ultimo, nickB, "mais um recado");
        // A push while the chat is open is added at the end of the model list.
        assertTrue(Ambiente.ate(() -> mensagens().get(mensagens().size() - 1).getMensagem().equals("mais um recado"), 10000));
    }

    /** Deleting one own message, then the conversation from the chat's menu, then every conversation from the list. */
    @Test
    public void excluirMensagemConversaETodas() throws Exception {
        String nickA = Ambiente.nick("lia"), nickB = Ambiente.nick("malu"), nickC = Ambiente.nick("nina");
        long a = Ambiente.cadastrar(nickA, "2");
        long b = Ambiente.cadastrar(nickB, "2");
        long c = Ambiente.cadastrar(nickC, "2");
        postagem(b);
        // C's message keeps one conversation in A's list after the one with B is deleted.
        mensagemDe(c, a, "oi, sumida");

        Chat_Reservado_Activity chat = reservadoPeloCartao(entrar(nickA), nickB);
        enviar(chat, "apagar esta");
        enviar(chat, "fica esta");
        RecyclerView mensagens = chat.findViewById(R.id.recycler_view_layour_recycler);
        int linha = linhaCom(mensagens, "apagar esta");
        // lixo is the row's delete icon, and the deletion happens only after the snackbar action
        // is tapped.
        mensagens.findViewHolderForAdapterPosition(linha).itemView.findViewById(R.id.lixo).performClick();
        clicarAcaoSnackbar(chat.getWindow().getDecorView(), texto(R.string.confirma_excluir_mensagem));
        assertTrue(Ambiente.ate(() -> linhaCom(mensagens, "apagar esta") < 0, 10000));
        assertTrue(Servidor.consultar("SELECT 1 FROM reservado WHERE mensagem = 'apagar esta' AND id_cadastro = ?", a).isEmpty());
        // Only "fica esta" is left from A to B.
        assertEquals(1, Servidor.consultar("SELECT 1 FROM reservado WHERE id_cadastro = ? AND id_destino = ?", a, b).size());

        shadowOf(chat).clickMenuItem(R.id.excluir_conversa);
        clicarAcaoSnackbar(chat.getWindow().getDecorView(), texto(R.string.confirma_excluir_a_conversas));
        assertTrue(Ambiente.ate(() -> texto(R.string.conversa_excluida).equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Deleting the conversation removes the rows in both directions, A to B and B to A.
        assertTrue(Servidor.consultar("SELECT 1 FROM reservado WHERE (id_cadastro = ? AND id_destino = ?) OR (id_cadastro = ? AND id_destino = ?)",
                a, b, b, a).isEmpty());

        // After the conversation is deleted, the chat starts the conversation list, which abrir
        // opens.
        Conversas_Reservadas_Activity conversas = abrir(chat, Conversas_Reservadas_Activity.class);
        RecyclerView lista = conversas.findViewById(R.id.recycler_view_conversas);
        esperarLinha(lista, nickC);
        assertTrue(linhaCom(lista, nickB) < 0);
        shadowOf(conversas).clickMenuItem(R.id.excluir_conversas);
        clicarAcaoSnackbar(conversas.getWindow().getDecorView(), texto(R.string.confirma_excluir_conversas));
        assertTrue(Ambiente.ate(() -> lista.getAdapter().getItemCount() == 0, 10000));
        // Deleting every conversation removes each row where A is sender or recipient.
        assertTrue(Servidor.consultar("SELECT 1 FROM reservado WHERE id_cadastro = ? OR id_destino = ?", a, a).isEmpty());
    }

    /** The recipient blocked the sender: the send is refused with a notice and nothing is stored. */
    @Test
    public void envioRecusadoQuandoODestinoBloqueou() throws Exception {
        String nickA = Ambiente.nick("otto"), nickB = Ambiente.nick("pepe");
        long a = Ambiente.cadastrar(nickA, "1");
        long b = Ambiente.cadastrar(nickB, "1");
        postagem(b);
        // B blocked A in private chat (from B's own screens)
        Servidor.executar("INSERT INTO bloqueio (id_cadastro, id_bloqueado, tipo, data) VALUES (?, ?, 'chat', '2024-01-01 10:00:00')", b, a);

        Chat_Reservado_Activity chat = reservadoPeloCartao(entrar(nickA), nickB);
        ((EditText) chat.findViewById(R.id.emojicon_edit_text)).setText("posso falar?");
        chat.findViewById(R.id.submit_btn).performClick();
        // Measuring the send queue binds its items, and binding is what sends them.
        Ambiente.medir(chat.findViewById(R.id.recycler_view_envia));
        // The refusal dialog's text is nao_pode_reservado, a space and the recipient's nick.
        String aviso = texto(R.string.nao_pode_reservado) + " " + nickB;
        assertTrue(Ambiente.ate(() -> ShadowDialog.getLatestDialog() != null
                && Ambiente.textos(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(aviso), 10000));
        assertTrue(Servidor.consultar("SELECT 1 FROM reservado WHERE id_cadastro = ?", a).isEmpty());
    }

    /** A asks B from B's profile card; B accepts in the received tab; both then list each other as contacts. */
    @Test
    public void solicitacaoAceitaTornaAmbosContatos() throws Exception {
        String nickA = Ambiente.nick("caio"), nickB = Ambiente.nick("davi");
        long a = Ambiente.cadastrar(nickA, "1");
        long b = Ambiente.cadastrar(nickB, "1");
        postagem(b);

        Home_Activity home = entrar(nickA);
        Dialog cartao = cartaoPelaPostagem(home, nickB);
        View contato = cartao.findViewById(R.id.btContato);
        assertTrue(Ambiente.ate(() -> contato.getVisibility() == View.VISIBLE, 10000));
        contato.performClick();
        assertTrue(Ambiente.ate(() -> Ambiente.textos(cartao.getWindow().getDecorView()).contains(texto(R.string.solicitacao_enviada)), 10000));
        // After the request is sent, the card shows solicitacao_enviada, disables the button and
        // stores status "env".
        assertFalse(contato.isEnabled());
        assertEquals("env", Servidor.consultar("SELECT status FROM contato WHERE id_solicitante = ? AND id_solicitado = ?", a, b)
                .get(0).get("status"));

        Contatos_Activity contatos = contatos(entrar(nickB));
        // The tab radios are static fields of Contatos_Activity, so they are reached through the
        // class.
        Contatos_Activity.radioRecebidas.performClick();
        RecyclerView lista = contatos.findViewById(R.id.recycler_view_contatos);
        int linha = esperarLinha(lista, nickA);
        lista.findViewHolderForAdapterPosition(linha).itemView.findViewById(R.id.btAceitar).performClick();
        // Accepting removes the row from the received tab and sets the status to "ok".
        assertTrue(Ambiente.ate(() -> linhaCom(lista, nickA) < 0, 10000));
        assertEquals("ok", Servidor.consultar("SELECT status FROM contato WHERE id_solicitante = ? AND id_solicitado = ?", a, b)
                .get(0).get("status"));
        // The tabs stay disabled while a page loads, so switching waits until they are enabled.
        esperarHabilitado();
        Contatos_Activity.radioContatos.performClick();
        esperarLinha(lista, nickA);

        contatos = contatos(entrar(nickA));
        esperarLinha(contatos.findViewById(R.id.recycler_view_contatos), nickB);
    }

    /**
     * In Contatos' tabs: removing a contact, cancelling a sent request, refusing a received one, and accepting one from
     * the requester's profile card.
     */
    @Test
    public void removerCancelarRecusarEAceitarPeloCartao() throws Exception {
        String nickA = Ambiente.nick("quim"), nickB = Ambiente.nick("rui"), nickC = Ambiente.nick("saulo"),
                nickD = Ambiente.nick("tito"), nickE = Ambiente.nick("ugo");
        long a = Ambiente.cadastrar(nickA, "1");
        long b = Ambiente.cadastrar(nickB, "1");
        long c = Ambiente.cadastrar(nickC, "1");
        long d = Ambiente.cadastrar(nickD, "1");
        long e = Ambiente.cadastrar(nickE, "1");
        // requests made on the others' profile cards (the job test above takes that path)
        Servidor.executar("INSERT INTO contato (id_solicitante, id_solicitado, status) VALUES (?, ?, 'ok')", d, a);
        Servidor.executar("INSERT INTO contato (id_solicitante, id_solicitado) VALUES (?, ?)", a, b);
        Servidor.executar("INSERT INTO contato (id_solicitante, id_solicitado) VALUES (?, ?)", c, a);
        Servidor.executar("INSERT INTO contato (id_solicitante, id_solicitado) VALUES (?, ?)", e, a);

        Contatos_Activity contatos = contatos(entrar(nickA));
        RecyclerView lista = contatos.findViewById(R.id.recycler_view_contatos);
        int linha = esperarLinha(lista, nickD);
        // bt_menu opens the row's popup menu, its item asks for a snackbar confirmation, and the
        // contact row is deleted on the server.
        lista.findViewHolderForAdapterPosition(linha).itemView.findViewById(R.id.bt_menu).performClick();
        clicarItemMenuSuspenso(R.id.excluir_contato);
        clicarAcaoSnackbar(contatos.getWindow().getDecorView(), texto(R.string.confirma_excluir_contato));
        assertTrue(Ambiente.ate(() -> linhaCom(lista, nickD) < 0, 10000));
        assertTrue(Servidor.consultar("SELECT 1 FROM contato WHERE id_solicitante = ? AND id_solicitado = ?", d, a).isEmpty());

        Contatos_Activity.radioEnviadas.performClick();
        linha = esperarLinha(lista, nickB);
        // On the sent and received tabs, btExcluir deletes the request after its own snackbar
        // confirmation.
        lista.findViewHolderForAdapterPosition(linha).itemView.findViewById(R.id.btExcluir).performClick();
        clicarAcaoSnackbar(contatos.getWindow().getDecorView(), texto(R.string.confirma_excluir_solicitacao_enviada));
        assertTrue(Ambiente.ate(() -> linhaCom(lista, nickB) < 0, 10000));
        assertTrue(Servidor.consultar("SELECT 1 FROM contato WHERE id_solicitante = ? AND id_solicitado = ?", a, b).isEmpty());

        esperarHabilitado();
        Contatos_Activity.radioRecebidas.performClick();
        linha = esperarLinha(lista, nickC);
        lista.findViewHolderForAdapterPosition(linha).itemView.findViewById(R.id.btExcluir).performClick();
        clicarAcaoSnackbar(contatos.getWindow().getDecorView(), texto(R.string.confirma_excluir_solicitacao_recebida));
        assertTrue(Ambiente.ate(() -> linhaCom(lista, nickC) < 0, 10000));
        assertTrue(Servidor.consultar("SELECT 1 FROM contato WHERE id_solicitante = ? AND id_solicitado = ?", c, a).isEmpty());

        linha = esperarLinha(lista, nickE);
        View linhaE = lista.findViewHolderForAdapterPosition(linha).itemView;
        (linhaE.findViewById(R.id.imgFoto).getVisibility() == View.VISIBLE ? linhaE.findViewById(R.id.imgFoto)
                : linhaE.findViewById(R.id.imgNick)).performClick();
        Dialog cartao = ShadowDialog.getLatestDialog();
        View contato = cartao.findViewById(R.id.btContato);
        // On a requester's card the contact button accepts: status becomes "ok" and the row leaves
        // the received tab.
        assertTrue(Ambiente.ate(() -> contato.getVisibility() == View.VISIBLE && contato.isEnabled(), 10000));
        contato.performClick();
        assertTrue(Ambiente.ate(() -> Ambiente.textos(cartao.getWindow().getDecorView()).contains(texto(R.string.solicitacao_aceita)), 10000));
        assertEquals("ok", Servidor.consultar("SELECT status FROM contato WHERE id_solicitante = ? AND id_solicitado = ?", e, a)
                .get(0).get("status"));
        assertTrue(Ambiente.ate(() -> linhaCom(lista, nickE) < 0, 10000));
    }

    /** Blocking in the private chat hides the input and lists the user in the block list; unblocking there removes it. */
    @Test
    public void bloqueioEscondeEntradaEListaUsuarioQueDesbloquearRemove() throws Exception {
        String nickA = Ambiente.nick("eva"), nickB = Ambiente.nick("fia");
        long a = Ambiente.cadastrar(nickA, "2");
        long b = Ambiente.cadastrar(nickB, "2");
        postagem(b);

        Chat_Reservado_Activity chat = reservadoPeloCartao(entrar(nickA), nickB);
        enviar(chat, "chega por hoje");
        View entrada = chat.findViewById(R.id.card);
        assertEquals(View.VISIBLE, entrada.getVisibility());
        // The options menu is taken before the click; the same Menu object is checked afterwards
        // for the swapped items.
        Menu menu = shadowOf(chat).getOptionsMenu();
        shadowOf(chat).clickMenuItem(R.id.bloquear_contato);
        // Blocking hides the input card and swaps the menu item from block to unblock.
        assertTrue(Ambiente.ate(() -> entrada.getVisibility() == View.GONE, 10000));
        semSpinner();
        assertTrue(menu.findItem(R.id.desbloquear_contato).isVisible());
        assertFalse(menu.findItem(R.id.bloquear_contato).isVisible());
        assertEquals(1, Servidor.consultar("SELECT 1 FROM bloqueio WHERE id_cadastro = ? AND id_bloqueado = ? AND tipo = 'chat'", a, b).size());
        sairDoChat(chat);

        // reopened later, the chat still shows the messages but no input, and offers to unblock
        Conversas_Reservadas_Activity conversas = abrir(chat, Conversas_Reservadas_Activity.class);
        RecyclerView linhas = conversas.findViewById(R.id.recycler_view_conversas);
        linhas.findViewHolderForAdapterPosition(esperarLinha(linhas, nickB)).itemView.findViewById(R.id.relative_clic).performClick();
        Chat_Reservado_Activity deNovo = abrir(conversas, Chat_Reservado_Activity.class);
        carregado(deNovo);
        esperarLinha(deNovo.findViewById(R.id.recycler_view_layour_recycler), "chega por hoje");
        assertEquals(View.GONE, deNovo.findViewById(R.id.card).getVisibility());
        assertTrue(shadowOf(deNovo).getOptionsMenu().findItem(R.id.desbloquear_contato).isVisible());
        // A reopened blocked chat keeps its messages but shows the usuario_bloq subtitle, no input
        // and the usuario_bloqueado_reservado text.
        assertEquals(texto(R.string.usuario_bloq), String.valueOf(((Toolbar) deNovo.findViewById(R.id.toolbar)).getSubtitle()));
        assertTrue(Ambiente.ate(() -> Ambiente.textos(deNovo.getWindow().getDecorView()).contains(texto(R.string.usuario_bloqueado_reservado)), 5000));
        sairDoChat(deNovo);

        conversas = abrir(deNovo, Conversas_Reservadas_Activity.class);
        shadowOf(conversas).clickMenuItem(R.id.bloqueados_reservado);
        Bloqueados_Reservados_Activity bloqueados = abrir(conversas, Bloqueados_Reservados_Activity.class);
        RecyclerView lista = bloqueados.findViewById(R.id.recycler_view_conversas);
        int linha = esperarLinha(lista, nickB);
        // Unblocking in the block list removes the row and the server's bloqueio row.
        lista.findViewHolderForAdapterPosition(linha).itemView.findViewById(R.id.bt_desbloquear).performClick();
        assertTrue(Ambiente.ate(() -> linhaCom(lista, nickB) < 0, 10000));
        assertEquals(0, Servidor.consultar("SELECT 1 FROM bloqueio WHERE id_cadastro = ? AND id_bloqueado = ?", a, b).size());
    }

    /**
     * Voice and video blocks, made on a contact's row and on a conversation's row, have their own lists, each with its
     * own unblock.
     */
    @Test
    public void bloqueiosDeVozEVideoTemListasProprias() throws Exception {
        String nickA = Ambiente.nick("vera"), nickB = Ambiente.nick("xena");
        long a = Ambiente.cadastrar(nickA, "2");
        long b = Ambiente.cadastrar(nickB, "2");
        // A takes calls (Settings); A and B are contacts and B wrote to A
        Servidor.executar("UPDATE cadastro SET chamada_voz = '1', chamada_video = '1' WHERE id = ?", a);
        Servidor.executar("INSERT INTO contato (id_solicitante, id_solicitado, status) VALUES (?, ?, 'ok')", a, b);
        mensagemDe(b, a, "me liga");

        Contatos_Activity contatos = contatos(entrar(nickA));
        RecyclerView lista = contatos.findViewById(R.id.recycler_view_contatos);
        lista.findViewHolderForAdapterPosition(esperarLinha(lista, nickB)).itemView.findViewById(R.id.bt_menu).performClick();
        clicarItemMenuSuspenso(R.id.bloquear_voz);
        // The contacts adapter's static model list has a single row here; its voice-block field
        // turns into B's id as a string once the block is stored.
        assertTrue(Ambiente.ate(() -> String.valueOf(b).equals(Adapter_Contatos_RecicleView.modelList.get(0).getBloqueado_Voz()), 10000));
        semSpinner();
        assertTrue(existe("SELECT 1 FROM bloqueio WHERE id_cadastro = ? AND id_bloqueado = ? AND tipo = 'voz'", a, b));

        // Each block type has its own list screen, opened from its own menu item.
        shadowOf(contatos).clickMenuItem(R.id.bloqueados_voz);
        Bloqueados_Reservados_Activity voz = abrir(contatos, Bloqueados_Reservados_Activity.class);
        RecyclerView bloqueados = voz.findViewById(R.id.recycler_view_conversas);
        int linha = esperarLinha(bloqueados, nickB);
        bloqueados.findViewHolderForAdapterPosition(linha).itemView.findViewById(R.id.bt_desbloquear).performClick();
        assertTrue(Ambiente.ate(() -> linhaCom(bloqueados, nickB) < 0, 10000));
        semSpinner();
        assertFalse(existe("SELECT 1 FROM bloqueio WHERE id_cadastro = ? AND tipo = 'voz'", a));

        // Back from Contatos starts Home, which abrir picks up to reach the conversation list.
        contatos.onBackPressed();
        Conversas_Reservadas_Activity conversas = conversas(abrir(contatos, Home_Activity.class));
        RecyclerView linhas = conversas.findViewById(R.id.recycler_view_conversas);
        linhas.findViewHolderForAdapterPosition(esperarLinha(linhas, nickB)).itemView.findViewById(R.id.bt_menu).performClick();
        clicarItemMenuSuspenso(R.id.bloquear_video);
        // In the conversations adapter the video-block field of the only row turns into B's id.
        assertTrue(Ambiente.ate(() -> String.valueOf(b).equals(Adapter_Reservadas_RecicleView2.modelList.get(0).getBloq_Video()), 10000));
        semSpinner();
        assertTrue(existe("SELECT 1 FROM bloqueio WHERE id_cadastro = ? AND id_bloqueado = ? AND tipo = 'video'", a, b));

        shadowOf(conversas).clickMenuItem(R.id.bloqueados_video);
        Bloqueados_Reservados_Activity video = abrir(conversas, Bloqueados_Reservados_Activity.class);
        esperarLinha(video.findViewById(R.id.recycler_view_conversas), nickB);
        // Only the video block remains: the voice block was undone, and no chat block was made.
        assertFalse(existe("SELECT 1 FROM bloqueio WHERE id_cadastro = ? AND tipo <> 'video'", a));
    }

    // ---------------------------------------------------------------- paths the user takes

    /**
     * The user opens the app and logs in as nick. When someone is still logged in, the app opens on that user's Home;
     * "Sair" in its drawer logs out first, as a person handing the phone over does.
     */
    static Home_Activity entrar(String nick) {
        // The login screen starts Home at once when a session is still open; otherwise it starts
        // nothing, and the logout below is skipped.
        loginActivity login = Robolectric.buildActivity(loginActivity.class).setup().get();
        Intent home = shadowOf(login).getNextStartedActivity();
        if (home != null) {
            Home_Activity h = Robolectric.buildActivity(Home_Activity.class, home).setup().get();
            ((NavigationView) h.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.Sair, 0);
            // Sair asks for confirmation in a dialog, and the logout is done once the preference
            // "teste" reads "logout".
            ShadowDialog.getLatestDialog().findViewById(R.id.btConfirmar).performClick();
            assertTrue(Ambiente.ate(() -> "logout".equals(PreferencesUtil.recuperarPreference(h, "teste")), 10000));
        }
        return Ambiente.logar(nick);
    }

    /** A photo post of the user, so others meet the user's profile card in the posts feed. */
    static void postagem(long id) throws Exception {
        // The post's image is the server's profile image, so the feed has a picture to show.
        Servidor.executar("INSERT INTO postagem (id_cadastro, link_postagem, descricao) VALUES (?, ?, 'foto')",
                id, System.getProperty("spicychat.base_url") + "imagens_perfil/perfil.jpg");
    }

    /** Home → posts → the nick's post → its profile card. */
    Dialog cartaoPelaPostagem(Home_Activity home, String nick) {
        home.findViewById(R.id.btPostagem).performClick();
        // The feed is kept in postagens, because the card opens the chat from that activity and
        // not from Home.
        postagens = abrir(home, Postagem_Activity.class);
        RecyclerView rv = postagens.findViewById(R.id.recycler_view_postagens);
        int linha = esperarLinha(rv, nick);
        // Tapping the post's profile picture shows the card as the latest dialog, and the test
        // checks that it names the nick.
        rv.findViewHolderForAdapterPosition(linha).itemView.findViewById(R.id.imgPerfil).performClick();
        Dialog cartao = ShadowDialog.getLatestDialog();
        assertNotNull(cartao);
        assertTrue(Ambiente.textos(cartao.getWindow().getDecorView()).contains(nick));
        return cartao;
    }

    /** The profile card's private-chat button opens the chat; returns it once its first page has loaded. */
    Chat_Reservado_Activity reservadoPeloCartao(Home_Activity home, String nick) {
        Dialog cartao = cartaoPelaPostagem(home, nick);
        View reservado = cartao.findViewById(R.id.bt_reservado);
        assertEquals(View.VISIBLE, reservado.getVisibility());
        reservado.performClick();
        // The chat is started by the feed activity, so abrir reads it from postagens.
        Chat_Reservado_Activity chat = abrir(postagens, Chat_Reservado_Activity.class);
        carregado(chat);
        return chat;
    }

    /** The chat has checked the blocks and loaded its first page (its menu offers block or unblock, the spinner is gone). */
    static void carregado(Chat_Reservado_Activity chat) {
        Menu menu = shadowOf(chat).getOptionsMenu();
        // The menu shows block or unblock only after the block check has answered, so either one
        // being visible means the chat is ready.
        assertTrue(Ambiente.ate(() -> menu.findItem(R.id.bloquear_contato).isVisible() || menu.findItem(R.id.desbloquear_contato).isVisible(), 10000));
        semSpinner();
    }

    /** Waits until no progress spinner is showing (the screen finished its request). */
    static void semSpinner() {
        // Any SpotsDialog still showing means a request is in progress; the wait lasts up to
        // 10000.
        assertTrue("spinner", Ambiente.ate(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof SpotsDialog && d.isShowing()), 10000));
    }

    /** Types the text and taps send; waits for the message in the chat. */
    static void enviar(Chat_Reservado_Activity chat, String texto) {
        ((EditText) chat.findViewById(R.id.emojicon_edit_text)).setText(texto);
        chat.findViewById(R.id.submit_btn).performClick();
        // Measuring the send queue binds the queued message, which sends it, before the wait for
        // its row.
        Ambiente.medir(chat.findViewById(R.id.recycler_view_envia));
        esperarLinha(chat.findViewById(R.id.recycler_view_layour_recycler), texto);
    }

    /** The toolbar's up arrow: back to the conversation list. */
    static void sairDoChat(Chat_Reservado_Activity chat) {
        // The up arrow goes through the menu item android.R.id.home, as the toolbar sends it.
        shadowOf(chat).clickMenuItem(android.R.id.home);
    }

    Conversas_Reservadas_Activity conversas(Home_Activity home) {
        // Home's private-chat button starts the conversation list.
        home.findViewById(R.id.btReservado).performClick();
        return abrir(home, Conversas_Reservadas_Activity.class);
    }

    Contatos_Activity contatos(Home_Activity home) {
        home.findViewById(R.id.btContatos).performClick();
        Contatos_Activity c = abrir(home, Contatos_Activity.class);
        // Contatos returns only after its first page has loaded and the tabs are enabled again.
        esperarHabilitado();
        return c;
    }

    /** The tabs are enabled again once the tab's page has arrived. */
    static void esperarHabilitado() {
        assertTrue(Ambiente.ate(() -> Contatos_Activity.radioContatos.isEnabled(), 10000));
    }

    /** The next screen the activity started, opened as the system does (and closed after the test). */
    <T extends Activity> T abrir(Activity de, Class<T> tipo) {
        // getNextStartedActivity takes the intent off the queue, so each started screen can be
        // opened only once.
        Intent intent = shadowOf(de).getNextStartedActivity();
        assertNotNull("nenhuma tela aberta por " + de.getClass().getSimpleName(), intent);
        assertEquals(tipo.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume; its controller is kept so the
        // screen is closed after the test.
        ActivityController<T> c = Robolectric.buildActivity(tipo, intent).setup();
        abertas.add(c);
        return c.get();
    }

    static String texto(int id) {
        // String resources are resolved through the application, so static helpers can use them.
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    /** A private message the other user sent (state of the other side); its id. */
    static long mensagemDe(long de, long para, String texto) throws Exception {
        // The row stands for a message that the other user sent.
        Servidor.executar("INSERT INTO reservado (id_cadastro, id_destino, tipo, mensagem) VALUES (?, ?, 'normal', ?)", de, para, texto);
        // Its id is the highest one from that sender, so no other message from the same sender may
        // be stored in between.
        return ((Number) Servidor.consultar("SELECT MAX(id) id FROM reservado WHERE id_cadastro = ?", de).get(0).get("id")).longValue();
    }

    /** The push Firebase delivers for a private message, as the server sends it (titulo = the sender). */
    static void push(long de, long idMensagem, String nick, String texto) throws Exception {
        // The default push carries the server's profile image as the sender's photo.
        push(de, idMensagem, nick, texto, System.getProperty("spicychat.base_url") + "imagens_perfil/perfil.jpg");
    }

    static void push(long de, long idMensagem, String nick, String texto, String foto) throws Exception {
        JSONObject d = new JSONObject();
        // titulo and id_cadastro hold the sender's id, and id and id_mensagem both hold the
        // message id.
        d.put("titulo", String.valueOf(de)).put("tipo", "conversa_reservado").put("id", String.valueOf(idMensagem))
                .put("id_mensagem", String.valueOf(idMensagem)).put("id_cadastro", String.valueOf(de)).put("nick", nick)
                .put("mensagem", texto).put("data", "2099-01-01 10:00:00").put("tipo_men", "normal").put("link", "")
                .put("link_perfil", foto).put("status_men", "")
                .put("status_perfil", "on").put("data_nasc", "01/01/1990").put("sexo", "1").put("interesse", "3").put("reser", "on")
                .put("fcm", "");
        Bundle b = new Bundle();
        // The sender matches the one the service accepts, as in the room and social pushes.
        b.putString("from", "YOUR_FCM_SENDER_ID");
        b.putString("data", d.toString());
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(b));
    }

    static boolean existe(String sql, Object... a) {
        try {
            // Wraps the checked exception so the query can run inside assertions and lambdas.
            return !Servidor.consultar(sql, a).isEmpty();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String valor(String sql, Object... a) throws Exception {
        // First column of the first row, as a string; a query with no rows fails here.
        return String.valueOf(Servidor.consultar(sql, a).get(0).values().iterator().next());
    }

    static byte[] baixar(String url) throws Exception {
        // Reads the whole body of the URL, so the stored file can be compared by length.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    // ---------------------------------------------------------------- the host's parts

    /** The phone's microphone: while recording it writes the clip to the output file. */
    @Implements(MediaRecorder.class)
    public static class Microfone extends ShadowMediaRecorder {
        /**
         * The fixed bytes every recording writes; the audio test expects the uploaded file to have
         * exactly this length.
         */
        static final byte[] GRAVADO = "audio reservado gravado".getBytes();

        @Implementation
        @Override
        protected void start() {
            super.start();
            // After the shadow's own start, GRAVADO is written to the output path that the app
            // set, standing in for the real recording.
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(GRAVADO);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    // ---------------------------------------------------------------- the user's hands

    /** An item of a row's menu (an AndroidX popup menu, shown as a list in a popup window). */
    static void clicarItemMenuSuspenso(int item) {
        // The row's menu is the newest popup window of the application; its first visible ListView
        // holds the items.
        PopupWindow janela = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(janela);
        ListView itens = (ListView) achar(janela.getContentView(), v -> v instanceof ListView);
        // Measuring the list creates its child rows so one of them can be clicked.
        Ambiente.medir(itens);
        for (int i = 0; i < itens.getAdapter().getCount(); i++) {
            if (((MenuItem) itens.getAdapter().getItem(i)).getItemId() == item) {
                // The child index is the item's position minus the first visible position, because
                // children exist only for visible rows.
                itens.performItemClick(itens.getChildAt(i - itens.getFirstVisiblePosition()), i, itens.getAdapter().getItemId(i));
                // The popup is dismissed after the click, as the menu does when an item is chosen.
                janela.dismiss();
                return;
            }
        }
        // No item with that id: the test fails.
        throw new AssertionError("item fora do menu");
    }

    /** Waits for the snackbar whose text holds the text (it may end with a name), then taps its action. */
    static void clicarAcaoSnackbar(View raiz, String texto) {
        // The snackbar shows up in the window's view tree; once its text appears, the action
        // button is tapped.
        assertTrue(Ambiente.ate(() -> Ambiente.textos(raiz).contains(texto), 5000));
        raiz.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
    }

    // ---------------------------------------------------------------- what the user sees

    static List<Mensagens> mensagens() {
        // The chat adapter's static model list, shared by every chat screen that is open.
        return CustomAdapter_Chat_Reservado_RecicleView2.modelList;
    }

    /** Binds the send queue (as drawing the screen does: each bound item is sent), then waits for my message of that kind. */
    static void esperarMensagem(Chat_Reservado_Activity chat, String tipo) {
        Ambiente.medir(chat.findViewById(R.id.recycler_view_envia));
        // It waits up to 15000 for a message of that tipo whose getType() is 1.
        assertTrue("mensagem " + tipo, Ambiente.ate(() -> mensagens().stream().anyMatch(m -> m.getTipo().equals(tipo) && m.getType() == 1), 15000));
    }


    /** Waits until a row shows the text; its position. */
    static int esperarLinha(RecyclerView rv, String texto) {
        // The one-slot array lets the lambda hand back the position it found.
        int[] linha = {-1};
        if (!Ambiente.ate(() -> (linha[0] = linhaCom(rv, texto)) >= 0, 10000)) {
            List<String> linhas = new ArrayList<>();
            for (int i = 0; i < rv.getChildCount(); i++) linhas.add(Ambiente.textos(rv.getChildAt(i)));
            // On timeout the error lists the texts of each row that is laid out, to show what the
            // list holds.
            throw new AssertionError("sem linha com " + texto + "; linhas: " + linhas);
        }
        return linha[0];
    }

    /** Lays the list out as a screen would and returns the first row whose texts contain the text, or -1. */
    static int linhaCom(RecyclerView rv, String texto) {
        // A fixed 480 by 4000 layout binds as many rows as fit; rows below that have no view
        // holder and are not found.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        if (rv.getAdapter() == null) return -1;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            // Only rows that have a bound holder are searched, so the result is the lowest such
            // position, or -1 when the adapter is missing or nothing matches.
            if (h != null && Ambiente.textos(h.itemView).contains(texto)) return i;
        }
        return -1;
    }

    /** The first visible view of the tree that matches. */
    static View achar(View v, Predicate<View> p) {
        // A view that isn't visible is skipped with its whole subtree; the rest is searched
        // depth-first, parent before children.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (p.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = achar(((ViewGroup) v).getChildAt(i), p);
                if (r != null) return r;
            }
        }
        return null;
    }
}
