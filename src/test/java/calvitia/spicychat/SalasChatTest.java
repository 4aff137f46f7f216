/*
 * Robolectric tests that drive the chat-room flow through the real screens and check both the
 * views and the rows in the test server's tables. A user is registered through Ambiente, logged
 * in, taps a room row on Home, and the Chat_Activity that opens is inspected. Helpers below act as
 * the user: they click list rows and popup items, answer picker requests and read the static
 * message list. Sending has two steps: a click queues the item, and enviarFila lays out the
 * queue's RecyclerView so binding sends it. Other users' messages and blocks are written with SQL.
 */
package calvitia.spicychat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import Classes.diversas.adapter.CustomAdapter_Mensagens_RecicleView;
import Classes.diversas.holders.Holder_Mensagens;
import Classes.diversas.model.Mensagens;

import com.google.firebase.messaging.RemoteMessage;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import servidor.Servidor;

/** Entering a room from Home's list, chatting in it, a private message inside it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReservadoContatosTest.Microfone.class)
public class SalasChatTest {

    /**
     * Room labels as Home lists them, reloaded before each test; the tests pair index n with the
     * server's room name "n", e.g. salas[6] with "6".
     */
    static String[] salas;

    @Before
    public void preparar() {
        Ambiente.preparar();
        // the user granted storage, microphone and camera when the app asked
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.CAMERA);
        // The labels must match getNome_sala of Home's rows exactly, because clicarSala compares
        // them with equals.
        salas = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.array_salas_fixas);
    }

    /**
     * The other user's message is written before the reader registers and enters, so it is already
     * on the server when the room loads its first page.
     */
    @Test
    public void entrarNumaSalaFixaListaSuasMensagens() throws Exception {
        String outro = Ambiente.nick("outro");
        long idOutro = Ambiente.cadastrar(outro, "1");
        String texto = "ola sala " + outro;
        mensagem("6", idOutro, "normal", texto);
        String nick = Ambiente.nick("sala");
        long id = Ambiente.cadastrar(nick, "2");

        Chat_Activity chat = abrirSala(nick, salas[6], "6");

        assertEquals(salas[6], chat.getSupportActionBar().getSubtitle());
        Holder_Mensagens linha = linha(chat, m -> m.getMensagem().equals(texto));
        assertEquals(outro, linha.nick.getText().toString());
        // The bin stays hidden because the matched message belongs to another user, not to the one
        // who opened the room.
        assertEquals(View.GONE, linha.bt_lixo.getVisibility());
        // One presence row for room "6" shows the entry was announced; abrirSala deleted any
        // earlier row before entering, so this one comes from this entry.
        assertEquals(1, Servidor.consultar("SELECT 1 FROM presenca WHERE nome_sala = '6' AND id_cadastro = ?", id).size());
    }

    @Test
    public void salaDDDDaListaAbreComSeuNome() throws Exception {
        String nick = Ambiente.nick("ddd");
        Ambiente.cadastrar(nick, "1");

        // The Home label has a space ("DDD 11") while the room name used for presence and the
        // subtitle has none ("DDD11").
        Chat_Activity chat = abrirSala(nick, "DDD 11", "DDD11");

        assertEquals("DDD11", chat.getSupportActionBar().getSubtitle());
    }

    @Test
    public void salasDeMulheresEHomensSoAbremParaOSexoOuModerador() throws Exception {
        String homem = Ambiente.nick("homem");
        // The user is registered with "1", and the next steps expect salas[8] to refuse him and
        // salas[9] to let him write.
        long idHomem = Ambiente.cadastrar(homem, "1");
        Home_Activity home = Ambiente.logar(homem);

        clicarSala(home, salas[8]);
        // A refused room starts no activity; the room's description text is shown on Home instead.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(Ambiente.ate(() -> Ambiente.textosDaTela(home).contains(home.getString(R.string.descricao_mulheres)), 5000));

        Chat_Activity chat9 = entrar(home, salas[9]);
        assertEquals(View.VISIBLE, chat9.findViewById(R.id.card).getVisibility());

        // a moderator enters the women's room, but only to read
        Servidor.executar("INSERT INTO moderador (id_cadastro) VALUES (?)", idHomem);
        // With a moderador row the same user now gets into room "8", but the text card is GONE, so
        // he can read and not write.
        Chat_Activity chat8 = abrirSala(homem, salas[8], "8");
        assertEquals(View.GONE, chat8.findViewById(R.id.card).getVisibility());
    }

    @Test
    public void banidoDaSalaVeOAvisoEVoltaParaHome() throws Exception {
        String nick = Ambiente.nick("banido");
        long id = Ambiente.cadastrar(nick, "2");
        // The room block on '3' is written before login, so it is already in place when the room
        // checks it on entry.
        Servidor.executar("INSERT INTO bloqueio_sala (id_sala, id_bloqueado, id_cadastro, data) VALUES ('3', ?, 1, '2024-01-01 00:00:00')", id);
        Home_Activity home = Ambiente.logar(nick);

        Chat_Activity chat = entrar(home, salas[3]);

        assertTrue(Ambiente.ate(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        Dialog aviso = ShadowDialog.getLatestDialog();
        assertEquals(chat.getString(R.string.esta_bloqueado), ((TextView) aviso.findViewById(R.id.txtInforme)).getText().toString());
        assertEquals(View.GONE, chat.findViewById(R.id.card).getVisibility());
        // Confirming the notice must both start Home and finish the chat screen; the presence row
        // for room "3" must be absent afterwards.
        aviso.findViewById(R.id.bt).performClick();
        assertEquals(Home_Activity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        assertTrue(chat.isFinishing());
        assertTrue(Servidor.consultar("SELECT 1 FROM presenca WHERE nome_sala = '3' AND id_cadastro = ?", id).isEmpty());
    }

    @Test
    public void textoECartaoDeTelefoneAparecemEAMinhaMensagemPodeSerExcluida() throws Exception {
        String nick = Ambiente.nick("texto");
        long id = Ambiente.cadastrar(nick, "2");
        Chat_Activity chat = abrirSala(nick, salas[5], "5");
        String texto = "bom dia " + nick;

        ((EditText) chat.findViewById(R.id.emojicon_edit_text)).setText(texto);
        chat.findViewById(R.id.submit_btn).performClick();
        // Without laying out the send queue the message stays queued and never reaches the server.
        enviarFila(chat);

        Holder_Mensagens minha = esperarLinha(chat, m -> m.getMensagem().equals(texto));
        // On the user's own message view_relative is GONE; the other tests tap it on other users'
        // messages to open their profile.
        assertEquals(View.GONE, minha.view_relative.getVisibility());
        assertEquals(1, Servidor.consultar("SELECT 1 FROM mensagem WHERE nome_sala = '5' AND id_cadastro = ? AND tipo = 'normal'"
                + " AND mensagem = ? AND reservado = 'nao' AND destino = 'todos'", id, texto).size());

        // the phone card sends the profile phone
        chat.findViewById(R.id.bt_anexo).performClick();
        Ambiente.clicarItemPopup(R.id.fone);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.fone_card).getVisibility());
        chat.findViewById(R.id.submit_btn).performClick();
        enviarFila(chat);
        Holder_Mensagens fone = esperarLinha(chat, m -> m.getTipo().equals("fone"));
        assertEquals(View.VISIBLE, fone.linear_fone.getVisibility());
        assertEquals("+5511987654321", fone.fone.getText().toString());
        assertEquals(View.GONE, chat.findViewById(R.id.fone_card).getVisibility());

        // deleting my text: the bin, then "Sim" on the snackbar
        minha = linha(chat, m -> m.getMensagem().equals(texto));
        assertEquals(View.VISIBLE, minha.bt_lixo.getVisibility());
        minha.bt_lixo.performClick();
        // The bin only asks; the delete runs when the snackbar's action labelled with
        // confirma_excluir_mensagem is clicked.
        Ambiente.clicarAcaoSnackbar(chat, chat.getString(R.string.confirma_excluir_mensagem));
        // The message must leave both the adapter's list and the server's mensagem table.
        assertTrue(Ambiente.ate(() -> mensagens().stream().noneMatch(m -> m.getMensagem().equals(texto)), 10000));
        assertTrue(Servidor.consultar("SELECT 1 FROM mensagem WHERE id_cadastro = ? AND mensagem = ?", id, texto).isEmpty());
    }

    @Test
    public void imagemDaGaleriaApareceNaSalaEAProximaEsperaCincoMinutos() throws Exception {
        String nick = Ambiente.nick("imagem");
        long id = Ambiente.cadastrar(nick, "1");
        Chat_Activity chat = abrirSala(nick, salas[1], "1");

        chat.findViewById(R.id.bt_anexo).performClick();
        Ambiente.clicarItemPopup(R.id.imagem);
        // The attachment menu's image item starts Carrega_Imagens; proxima returns that screen as
        // started by chat.
        Carrega_Imagens carrega = Ambiente.proxima(chat, Carrega_Imagens.class);
        File foto = Ambiente.foto();
        escolherNaGaleria(carrega, foto);
        // The footer with the caption box shows once the chosen photo has been loaded into the
        // screen.
        assertTrue(Ambiente.ate(() -> carrega.findViewById(R.id.footer_layout).getVisibility() == View.VISIBLE, 10000));
        ((EditText) carrega.findViewById(R.id.emojicon_edit_text)).setText("minha foto");
        carrega.findViewById(R.id.submit_btn).performClick();
        // Carrega_Imagens finishes after its send, and only then is the chat's queue laid out to
        // send it.
        assertTrue(Ambiente.ate(carrega::isFinishing, 10000));
        enviarFila(chat);

        // Filtering by type and by this user's id keeps an image left by another user in room "1"
        // from matching.
        Holder_Mensagens linha = esperarLinha(chat, m -> m.getTipo().equals("imagem") && m.getId_Local().equals(String.valueOf(id)));
        assertEquals(View.VISIBLE, linha.relative_imagem.getVisibility());
        assertEquals("minha foto", linha.mensagem.getText().toString());
        Map<String, Object> salva = Servidor.consultar("SELECT link_arquivo FROM mensagem WHERE id_cadastro = ? AND tipo = 'imagem'", id).get(0);
        // The stored link must download to a non-empty file, so the upload itself reached the
        // server.
        assertTrue(ReservadoContatosTest.baixar(salva.get("link_arquivo").toString()).length > 0);

        // another image right after is refused
        while (shadowOf(chat).getNextStartedActivity() != null) {
            // the screens opened so far
        }
        chat.findViewById(R.id.bt_anexo).performClick();
        Ambiente.clicarItemPopup(R.id.imagem);
        // The second image is refused before any picker opens; the aviso_envio_imagem text appears
        // instead.
        assertNull(shadowOf(chat).getNextStartedActivity());
        assertTrue(Ambiente.ate(() -> Ambiente.textosDaTela(chat).contains(chat.getString(R.string.aviso_envio_imagem)), 5000));
    }

    @Test
    public void audioGravadoApareceComOPlayer() throws Exception {
        String nick = Ambiente.nick("audio");
        long id = Ambiente.cadastrar(nick, "2");
        Chat_Activity chat = abrirSala(nick, salas[11], "11");
        View microfone = chat.findViewById(R.id.chat_audio_send_button);
        // Room "11" shows the microphone, unlike the text-only room "10", where it is INVISIBLE.
        assertEquals(View.VISIBLE, microfone.getVisibility());

        // a press shorter than two seconds is dropped
        microfone.dispatchTouchEvent(Ambiente.toque(MotionEvent.ACTION_DOWN));
        microfone.dispatchTouchEvent(Ambiente.toque(MotionEvent.ACTION_UP));
        // The short press queued nothing: adapter_envio, the static send-queue adapter, still has
        // zero items.
        assertEquals(0, Chat_Activity.adapter_envio.getItemCount());

        microfone.dispatchTouchEvent(Ambiente.toque(MotionEvent.ACTION_DOWN));
        Thread.sleep(1700); // held for two seconds (the release adds the recorder's 0.4 s)
        microfone.dispatchTouchEvent(Ambiente.toque(MotionEvent.ACTION_UP));
        enviarFila(chat);

        Holder_Mensagens linha = esperarLinha(chat, m -> m.getTipo().equals("audio") && m.getId_Local().equals(String.valueOf(id)));
        assertEquals(View.VISIBLE, linha.linear_player.getVisibility());
        assertEquals(View.VISIBLE, linha.mPlayMedia.getVisibility());
        String link = Servidor.consultar("SELECT link_arquivo FROM mensagem WHERE id_cadastro = ? AND tipo = 'audio'", id).get(0)
                .get("link_arquivo").toString();
        assertTrue(link.endsWith(".m4a"));
        // The uploaded file has exactly the bytes the shadow recorder Microfone writes, so the
        // recording is sent unchanged.
        assertEquals(ReservadoContatosTest.Microfone.GRAVADO.length, ReservadoContatosTest.baixar(link).length);

        // a take that reaches the recorder's limit is sent once, and the microphone still records the next one
        for (int take = 0; take < 2; take++) {
            microfone.dispatchTouchEvent(Ambiente.toque(MotionEvent.ACTION_DOWN));
            Thread.sleep(1700);
            if (take == 0) chat.onInfo(null, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
            microfone.dispatchTouchEvent(Ambiente.toque(MotionEvent.ACTION_UP));
            int total = 2 + take;
            assertTrue(Ambiente.ate(() -> {
                // The queue is laid out again on every poll, since a recording may only be queued
                // after the release has been handled.
                enviarFila(chat);
                return enviadas(id, "audio") == total && Chat_Activity.adapter_envio.getItemCount() == 0;
            }, 10000));
        }
    }

    @Test
    public void videoNaSalaDeVideosApareceComMiniatura() throws Exception {
        String nick = Ambiente.nick("video");
        long id = Ambiente.cadastrar(nick, "1");
        Chat_Activity chat = abrirSala(nick, salas[18], "18");
        // Room "18" hides the text card; videos are sent through the menu item imagens, which here
        // starts Carrega_Videos.
        assertEquals(View.GONE, chat.findViewById(R.id.card).getVisibility());

        shadowOf(chat).clickMenuItem(R.id.imagens);
        Carrega_Videos carrega = Ambiente.proxima(chat, Carrega_Videos.class);
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "passeio.mp4");
        // The twelve bytes written here are the length expected of the uploaded video further
        // down.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        // the phone's decoder gives the video's frames: 2 s, 64 x 64
        DataSource fonte = DataSource.toDataSource(video.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(fonte, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(fonte, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64");
        ShadowMediaMetadataRetriever.addMetadata(fonte, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // One frame at 1,000,000 microseconds, i.e. 1 s into the 2 s clip, gives the decoder a
        // picture from which a thumbnail can be drawn.
        ShadowMediaMetadataRetriever.addFrame(fonte, 1000000, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        // Carrega_Videos asks for the video through a chooser; the answer carries the file's Uri
        // as data.
        ShadowActivity.IntentForResult escolha = pedido(carrega, i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
        shadowOf(carrega).callOnActivityResult(escolha.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        // the phone's player opens the video (meanwhile the screen's spinner turns, so the looper goes step by step)
        VideoView tela = carrega.findViewById(R.id.videoView);
        assertTrue(passo(() -> shadowOf(tela).getOnPreparedListener() != null, 10000));
        // The test plays the player's part: it calls the prepared listener the VideoView
        // registered, with a fresh MediaPlayer.
        shadowOf(tela).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertTrue(Ambiente.ate(() -> carrega.findViewById(R.id.footer_layout).getVisibility() == View.VISIBLE, 10000));
        carrega.findViewById(R.id.submit_btn).performClick();
        // Unlike Carrega_Imagens, this screen is already finishing right after the click, with no
        // wait.
        assertTrue(carrega.isFinishing());
        enviarFila(chat);

        Holder_Mensagens linha = esperarLinha(chat, m -> m.getTipo().equals("video") && m.getId_Local().equals(String.valueOf(id)));
        assertEquals(View.VISIBLE, linha.relative_imagem.getVisibility());
        String link = Servidor.consultar("SELECT link_arquivo FROM mensagem WHERE id_cadastro = ? AND tipo = 'video'", id).get(0)
                .get("link_arquivo").toString();
        assertEquals(12, ReservadoContatosTest.baixar(link).length);
        // Next to each .mp4 the server holds a .png of the same name, the thumbnail made from the
        // decoded frame.
        assertTrue(ReservadoContatosTest.baixar(link.replaceAll("\\.mp4$", ".png")).length > 0);
    }

    @Test
    public void pushDeChatTrazAsNovasERolarAoTopoTrazAsAntigas() throws Exception {
        String outro = Ambiente.nick("falante");
        long idOutro = Ambiente.cadastrar(outro, "1");
        // Twelve messages, "antiga 0" to "antiga 11", so one page of ten cannot hold them all.
        for (int i = 0; i < 12; i++) mensagem("4", idOutro, "normal", outro + " antiga " + i);
        String nick = Ambiente.nick("leitor");
        Ambiente.cadastrar(nick, "2");
        Chat_Activity chat = abrirSala(nick, salas[4], "4");

        // the first page holds the newest ten, oldest on top
        assertEquals(outro + " antiga 2", mensagens().get(0).getMensagem());
        assertEquals(outro + " antiga 11", mensagens().get(mensagens().size() - 1).getMensagem());

        // scrolling up to the top loads the older page
        RecyclerView rv = lista(chat);
        // After jumping to position 0, the list is laid out again so the drag starts at the top;
        // dragging down there asks for the older page.
        rv.scrollToPosition(0);
        lista(chat);
        Ambiente.arrastarParaBaixo(rv);
        assertTrue(Ambiente.ate(() -> posicao(outro + " antiga 0") >= 0, 10000));
        // The older page is put above the first one, so the order runs 0, 1, 2 from the top.
        assertTrue(posicao(outro + " antiga 0") < posicao(outro + " antiga 1"));
        assertTrue(posicao(outro + " antiga 1") < posicao(outro + " antiga 2"));
        // drawn again, the screen keeps the row that was on top (the older page is above it)
        assertTrue(Ambiente.ate(() -> Ambiente.textos(rv.getChildAt(0)).contains(outro + " antiga 2"), 5000));

        // two more messages; the push of the second shows a gap, so the room fetches both
        mensagem("4", idOutro, "normal", outro + " nova a");
        // Only "nova b" is pushed; "nova a" reaches the screen only because the room sees the gap
        // between ids and fetches what is missing.
        long ultima = mensagem("4", idOutro, "normal", outro + " nova b");
        // Nick and text in the push are the other user's, and the id is the last message's, as the
        // server would announce it.
        push("4", ultima, idOutro, outro, outro + " nova b");
        assertTrue(Ambiente.ate(() -> mensagens().get(mensagens().size() - 1).getMensagem().equals(outro + " nova b"), 10000));
        assertEquals(outro + " nova a", mensagens().get(mensagens().size() - 2).getMensagem());
        assertNotNull(linha(chat, m -> m.getMensagem().equals(outro + " nova b")));
    }

    @Test
    public void salasSoDeTextoESoDeImagensLimitamOQueSeEnvia() throws Exception {
        String nick = Ambiente.nick("limites");
        Ambiente.cadastrar(nick, "2");

        // text only: no microphone, and the attachments offer only the phone card
        Chat_Activity texto = abrirSala(nick, salas[10], "10");
        assertEquals(View.VISIBLE, texto.findViewById(R.id.card).getVisibility());
        // INVISIBLE rather than GONE: the microphone keeps its space in the row but cannot be
        // used.
        assertEquals(View.INVISIBLE, texto.findViewById(R.id.chat_audio_send_button).getVisibility());
        texto.findViewById(R.id.bt_anexo).performClick();
        // The attachment button opens a PopupMenu, and the latest one shown is checked item by
        // item.
        PopupMenu anexos = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(anexos.getMenu().findItem(R.id.fone).isVisible());
        assertFalse(anexos.getMenu().findItem(R.id.imagem).isVisible());
        assertFalse(anexos.getMenu().findItem(R.id.video).isVisible());

        // images only: no text box and no attachment button, images come from the menu
        Chat_Activity imagens = abrirSala(nick, salas[7], "7");
        assertEquals(View.GONE, imagens.findViewById(R.id.card).getVisibility());
        assertEquals(View.GONE, imagens.findViewById(R.id.bt_anexo).getVisibility());
        shadowOf(imagens).clickMenuItem(R.id.imagens);
        // In the images-only room the menu item starts Carrega_Imagens directly, with no
        // attachment popup first.
        Intent proxima = shadowOf(imagens).getNextStartedActivity();
        assertEquals(Carrega_Imagens.class.getName(), proxima.getComponent().getClassName());
    }

    @Test
    public void reservadaNaSalaSoODestinatarioVe() throws Exception {
        String ana = Ambiente.nick("ana");
        long idAna = Ambiente.cadastrar(ana, "2");
        String davi = Ambiente.nick("davi");
        long idDavi = Ambiente.cadastrar(davi, "1");
        String bia = Ambiente.nick("bia");
        long idBia = Ambiente.cadastrar(bia, "2");
        mensagem("2", idAna, "normal", "oi de " + ana);
        mensagem("2", idDavi, "normal", "oi de " + davi);
        // Davi blocked Bia in private chat (his own job)
        Servidor.executar("INSERT INTO bloqueio (id_cadastro, id_bloqueado, tipo, data) VALUES (?, ?, 'chat', '2024-01-01 00:00:00')", idDavi, idBia);
        String segredo = "so para ti " + ana;

        Chat_Activity chat = abrirSala(bia, salas[2], "2");
        // Bia answers Ana's public message in private; the dialog comes with the "reservadamente"
        // box already checked.
        Dialog_Enviar_Mensagem dialogo = responderReservado(chat, "oi de " + ana);
        ((EditText) dialogo.findViewById(R.id.emojicon_edit_text)).setText(segredo);
        dialogo.findViewById(R.id.submit_btn).performClick();
        // Submitting closes the dialog screen at once; the message itself waits in the chat's send
        // queue.
        assertTrue(dialogo.isFinishing());
        enviarFila(chat);
        Holder_Mensagens enviada = esperarLinha(chat, m -> m.getMensagem().equals(segredo));
        // The sent row shows the fala_reservado_para label, not the public form.
        assertEquals(chat.getString(R.string.fala_reservado_para), enviada.fala_para.getText().toString());
        // A private message is stored with reservado 'sim' and destino set to the addressee's id
        // as a string.
        assertEquals(1, Servidor.consultar("SELECT 1 FROM mensagem WHERE id_cadastro = ? AND mensagem = ? AND reservado = 'sim' AND destino = ?",
                idBia, segredo, String.valueOf(idAna)).size());

        // to someone who blocked her, the private message is refused
        Dialog_Enviar_Mensagem paraDavi = responderReservado(chat, "oi de " + davi);
        ((EditText) paraDavi.findViewById(R.id.emojicon_edit_text)).setText("e tu " + davi);
        paraDavi.findViewById(R.id.submit_btn).performClick();
        enviarFila(chat);
        // The refusal dialog names the blocker: the nao_pode_reservado text, a space, then Davi's
        // nick.
        assertTrue(Ambiente.ate(() -> ShadowDialog.getLatestDialog() != null && textosDe(ShadowDialog.getLatestDialog())
                .contains(chat.getString(R.string.nao_pode_reservado) + " " + davi), 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt).performClick();
        // The refused message is not stored at all.
        assertTrue(Servidor.consultar("SELECT 1 FROM mensagem WHERE mensagem = ?", "e tu " + davi).isEmpty());

        // Ana sees it, Davi does not (each on their own phone)
        Ambiente.outroCelular();
        abrirSala(ana, salas[2], "2");
        assertTrue(mensagens().stream().anyMatch(m -> m.getMensagem().equals(segredo)));
        Ambiente.outroCelular();
        abrirSala(davi, salas[2], "2");
        assertTrue(mensagens().stream().anyMatch(m -> m.getMensagem().equals("oi de " + ana)));
        assertTrue(mensagens().stream().noneMatch(m -> m.getMensagem().equals(segredo)));
    }

    // ------------------------------------------------------------------ the host's parts

    /** The gallery: the user picks a photo in the system picker the image picker opens. */
    static void escolherNaGaleria(Carrega_Imagens carrega, File foto) {
        // Carrega_Imagens first starts ImagePickerActivity for a result. The test builds that
        // activity from the captured intent and answers its system chooser with the photo's Uri.
        // After the picker finishes, its result code and intent go back to Carrega_Imagens under
        // the first request code.
        ShadowActivity.IntentForResult seletor = pedido(carrega, i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(ImagePickerActivity.class.getName()));
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, seletor.intent).setup().get();
        ShadowActivity.IntentForResult sistema = pedido(picker, i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
        shadowOf(picker).callOnActivityResult(sistema.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(foto)));
        assertTrue(Ambiente.ate(picker::isFinishing, 5000));
        shadowOf(carrega).callOnActivityResult(seletor.requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The next activity started for a result that matches (earlier starts are passed over). */
    static ShadowActivity.IntentForResult pedido(Activity a, Predicate<Intent> qual) {
        // One-slot array, because the lambda cannot assign a local variable. Each poll drains the
        // queue of starts for a result, and entries that do not match are discarded. If nothing
        // matches within 5 s the assertion fails, so on return the slot is set.
        ShadowActivity.IntentForResult[] r = new ShadowActivity.IntentForResult[1];
        assertTrue(Ambiente.ate(() -> {
            ShadowActivity.IntentForResult p;
            while ((p = shadowOf(a).getNextStartedActivityForResult()) != null) {
                if (qual.test(p.intent)) {
                    r[0] = p;
                    return true;
                }
            }
            return false;
        }, 5000));
        return r[0];
    }

    /** A push as Firebase delivers it: the room message the server announces. */
    static void push(String sala, long idMensagem, long idCadastro, String nick, String texto) throws Exception {
        // The data map holds the fields the room reads from a push: the room as titulo, the
        // message id, author, text, type and target, all as strings.
        JSONObject d = new JSONObject();
        d.put("titulo", sala).put("tipo", "chat").put("id", String.valueOf(idMensagem)).put("nick", nick).put("mensagem", texto)
                .put("data", "2024-01-01 10:00:00").put("id_cadastro", String.valueOf(idCadastro)).put("link", "0").put("sexo", "1")
                .put("interesse", "3").put("tipo_men", "normal").put("destino", "todos").put("arquivo", "").put("data_nas", "01/01/1990")
                .put("reservado", "nao").put("fala_para", "Todos").put("status_men", "").put("status_perfil", "on").put("reser", "on")
                .put("fcm", "");
        // RemoteMessage takes the payload as a Bundle; the JSON travels under the key "data" next
        // to the sender in "from".
        Bundle b = new Bundle();
        b.putString("from", "YOUR_FCM_SENDER_ID");
        b.putString("data", d.toString());
        // The service is created through Robolectric and its onMessageReceived called directly, as
        // delivery would call it.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(b));
    }

    // ------------------------------------------------------------------ the user's hands

    /** Logs in, taps the room on Home and waits until it has loaded and announced the entry. */
    static Chat_Activity abrirSala(String nick, String rotulo, String sala) throws Exception {
        // get(0) fails if the nick was never registered, so every caller must run cadastrar first.
        long id = ((Number) Servidor.consultar("SELECT id FROM cadastro WHERE nick = ?", nick).get(0).get("id")).longValue();
        // Removing an earlier presence row makes the wait below prove that this entry wrote a new
        // one.
        Servidor.executar("DELETE FROM presenca WHERE nome_sala = ? AND id_cadastro = ?", sala, id);
        Chat_Activity chat = entrar(Ambiente.logar(nick), rotulo);
        // Up to 30 s: the room is ready only once its presence row for this user is on the server.
        assertTrue(Ambiente.ate(() -> existe("SELECT 1 FROM presenca WHERE nome_sala = ? AND id_cadastro = ?", sala, id), 30000));
        return chat;
    }

    /** Clicks the Home row labelled rotulo and opens the room screen it starts. */
    static Chat_Activity entrar(Home_Activity home, String rotulo) {
        clicarSala(home, rotulo);
        // proxima returns the Chat_Activity that the tap on Home started.
        return Ambiente.proxima(home, Chat_Activity.class);
    }

    /** Clicks the Home row labelled rotulo, as the user taps it. */
    static void clicarSala(Home_Activity home, String rotulo) {
        ListView lista = home.findViewById(R.id.listComandos);
        int pos = -1;
        // The loop does not stop at a match, so if two rows share a label the last one is clicked.
        for (int i = 0; i < Home_Activity.modelList.size(); i++) {
            if (Home_Activity.modelList.get(i).getNome_sala().equals(rotulo)) pos = i;
        }
        assertTrue("sala " + rotulo + " na lista", pos >= 0);
        // Selecting and then measuring makes the row exist as a child. The child index is relative
        // to the first visible row: position 15 with row 12 on top is child 3.
        lista.setSelection(pos);
        Ambiente.medir(lista);
        View linha = lista.getChildAt(pos - lista.getFirstVisiblePosition());
        lista.performItemClick(linha, pos, lista.getAdapter().getItemId(pos));
    }

    /** Taps the sender of a message, then "send" and "message" on the profile card. */
    static Dialog_Enviar_Mensagem responderReservado(Chat_Activity chat, String texto) {
        // Tapping the row's view_relative opens the sender's profile dialog, and its btEnviar
        // opens a popup list in its own window.
        linha(chat, m -> m.getMensagem().equals(texto)).view_relative.performClick();
        Dialog perfil = ShadowDialog.getLatestDialog();
        perfil.findViewById(R.id.btEnviar).performClick();
        clicarItemJanela(chat, R.id.mens);
        // The "message" item starts Dialog_Enviar_Mensagem as a screen of its own, found with
        // proxima.
        Dialog_Enviar_Mensagem d = Ambiente.proxima(chat, Dialog_Enviar_Mensagem.class);
        ((android.widget.CheckBox) d.findViewById(R.id.cbReservadamente)).setChecked(true);
        return d;
    }

    /** Taps an item of a menu that opened in its own window (a popup list). */
    static void clicarItemJanela(Activity a, int item) {
        // Popup lists are not in the activity's view tree; each window added through the window
        // manager has its own root, so every root is searched.
        for (View raiz : ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews()) {
            android.widget.AbsListView lista = listaDeMenu(raiz);
            // A root holding no menu list is skipped. A menu list without the item also leads on
            // to the next root, and the AssertionError comes only after all roots.
            if (lista == null) continue;
            Ambiente.medir(lista);
            for (int i = 0; i < lista.getAdapter().getCount(); i++) {
                Object o = lista.getAdapter().getItem(i);
                if (o instanceof android.view.MenuItem && ((android.view.MenuItem) o).getItemId() == item) {
                    lista.performItemClick(lista.getChildAt(i - lista.getFirstVisiblePosition()), i, lista.getAdapter().getItemId(i));
                    return;
                }
            }
        }
        throw new AssertionError("item de menu nao aberto");
    }

    static android.widget.AbsListView listaDeMenu(View v) {
        // A list counts as a menu list only if its adapter is non-empty and its first item is a
        // MenuItem; an empty list cannot be recognised and is skipped.
        if (v instanceof android.widget.AbsListView && ((android.widget.AbsListView) v).getAdapter() != null
                && ((android.widget.AbsListView) v).getAdapter().getCount() > 0
                && ((android.widget.AbsListView) v).getAdapter().getItem(0) instanceof android.view.MenuItem) {
            return (android.widget.AbsListView) v;
        }
        // Depth-first over the children; the first menu list found is returned.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.AbsListView l = listaDeMenu(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ what the user sees

    /** Runs the main looper one task at a time until the condition holds; false after ms. */
    static boolean passo(java.util.function.BooleanSupplier condicao, long ms) {
        // Returns true as soon as the condition holds, even before any task has run. Each round
        // runs exactly one main-looper task, so an endless task such as a spinner's animation
        // cannot keep a wait that drains the whole queue from returning.
        long fim = System.currentTimeMillis() + ms;
        while (!condicao.getAsBoolean()) {
            if (System.currentTimeMillis() > fim) return false;
            shadowOf(android.os.Looper.getMainLooper()).runOneTask();
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                // Being interrupted ends the wait as a failure.
                return false;
            }
        }
        return true;
    }

    static List<Mensagens> mensagens() {
        // The adapter class's list is static, so it holds whatever the chat screen that last
        // filled it loaded; after outroCelular that is the room just opened.
        return CustomAdapter_Mensagens_RecicleView.modelList;
    }

    /** Where the message with this text is listed (top is 0), or -1. */
    static int posicao(String texto) {
        // First match from the top; the tests compare two such positions to check order.
        for (int i = 0; i < mensagens().size(); i++) {
            if (mensagens().get(i).getMensagem().equals(texto)) return i;
        }
        return -1;
    }

    /** How many messages of the type the user has on the server. */
    static int enviadas(long id, String tipo) {
        try {
            return Servidor.consultar("SELECT 1 FROM mensagem WHERE id_cadastro = ? AND tipo = ?", id, tipo).size();
        } catch (SQLException e) {
            // Wrapped unchecked so the count can be used inside the lambdas passed to
            // Ambiente.ate.
            throw new RuntimeException(e);
        }
    }

    /** Binds the send queue, as drawing the screen does: each bound item is sent. */
    static void enviarFila(Chat_Activity chat) {
        // Laying out the send queue's RecyclerView binds its items, and binding an item sends it;
        // tests call this after every submit, some of them on each poll.
        Ambiente.medir(chat.findViewById(R.id.recycler_view_envia));
    }

    static RecyclerView lista(Chat_Activity chat) {
        RecyclerView rv = chat.findViewById(R.id.recycler_view_layour_recycler);
        // Laid out before being returned, so children and holders exist for the caller.
        Ambiente.medir(rv);
        return rv;
    }

    /** The row of the first message that matches, scrolled into view. */
    static Holder_Mensagens linha(Chat_Activity chat, Predicate<Mensagens> qual) {
        int pos = -1;
        // Takes the first matching message, so with equal texts the one nearest the top is used.
        for (int i = 0; i < mensagens().size(); i++) {
            if (qual.test(mensagens().get(i))) {
                pos = i;
                break;
            }
        }
        assertTrue("mensagem na sala", pos >= 0);
        RecyclerView rv = lista(chat);
        // The row must be scrolled to and laid out again, since findViewHolderForAdapterPosition
        // only finds holders that are bound.
        rv.scrollToPosition(pos);
        Ambiente.medir(rv);
        return (Holder_Mensagens) rv.findViewHolderForAdapterPosition(pos);
    }

    static Holder_Mensagens esperarLinha(Chat_Activity chat, Predicate<Mensagens> qual) {
        // Waits up to 15 s for the message to reach the adapter's list before looking for its row.
        assertTrue("mensagem chegou", Ambiente.ate(() -> mensagens().stream().anyMatch(qual), 15000));
        return linha(chat, qual);
    }

    static List<String> textosDe(Dialog d) {
        List<String> t = new ArrayList<>();
        // Gathers every text in the dialog's window through Ambiente.juntar, so a message can be
        // found whatever view shows it.
        Ambiente.juntar(d.getWindow().getDecorView(), t);
        return t;
    }

    static boolean existe(String sql, Object... a) {
        try {
            // Exceptions are rethrown unchecked so this can be polled inside a lambda.
            return !Servidor.consultar(sql, a).isEmpty();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // ------------------------------------------------------------------ other users' state

    /** A message another user left in a room (the state of their own send); its id. */
    static long mensagem(String sala, long id, String tipo, String texto) throws Exception {
        // Only room, author, type and text are written; every other column keeps the table's
        // default.
        Servidor.executar("INSERT INTO mensagem (nome_sala, id_cadastro, tipo, mensagem) VALUES (?, ?, ?, ?)", sala, id, tipo, texto);
        // The id is read back as this user's largest message id, which is the row just written as
        // long as ids grow; Number covers the numeric type the driver returns.
        return ((Number) Servidor.consultar("SELECT MAX(id) m FROM mensagem WHERE id_cadastro = ?", id).get(0).get("m")).longValue();
    }
}
