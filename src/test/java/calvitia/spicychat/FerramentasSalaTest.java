/*
 * Robolectric tests of the tools around a chat room: the online list, the image and video
 * galleries, room info with reports, and moderation. Each test seeds accounts, presence, messages,
 * rooms and uploads directly on the server through Servidor and the upload endpoints. It logs in
 * through Ambiente, then walks the screens by clicks and checks both the views shown and the
 * server rows. Lists are read through the adapters' static modelList fields, searched with
 * Ambiente.achar, and brought on screen with linha before their holders are touched. outroAparelho
 * clears the stored preferences so that one test can act as a second phone.
 */
package calvitia.spicychat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import Classes.diversas.adapter.Adapter_Bloqueados_RecicleView;
import Classes.diversas.adapter.Adapter_Denuncias_na_Sala_RecicleView;
import Classes.diversas.adapter.Adapter_Moderadores_RecicleView;
import Classes.diversas.adapter.Adapter_Online_RecicleView2;
import Classes.diversas.adapter.Adapter_Salas_Novas_RecicleView;
import Classes.diversas.adapter.CustomAdapter_Galeria_Imagens_RecicleView;
import Classes.diversas.adapter.CustomAdapter_Galeria_Videos_RecicleView;
import Classes.diversas.adapter.CustomAdapter_Lista_Imagens_RecicleView;
import Classes.diversas.adapter.CustomAdapter_Lista_Videos_RecicleView;
import Classes.diversas.adapter.CustomAdapter_Mensagens_RecicleView;
import Classes.diversas.holders.Holder_Bloqueados;
import Classes.diversas.holders.Holder_Denuncias_Na_Sala;
import Classes.diversas.holders.Holder_Galeria_Imagens;
import Classes.diversas.holders.Holder_Galeria_Lista_Videos;
import Classes.diversas.holders.Holder_Lista_Imagens;
import Classes.diversas.holders.Holder_Lista_Videos;
import Classes.diversas.holders.Holder_Mensagens;
import Classes.diversas.holders.Holder_Online;
import Classes.diversas.holders.Holder_Salas_Novas;
import Classes.diversas.util.PreferencesUtil;
import servidor.Servidor;

/** Room tools: who is online, the media galleries, room info and reports, moderation. */
@RunWith(RobolectricTestRunner.class)
public class FerramentasSalaTest {

    @Before
    public void preparar() {
        // The permissions are granted after the shared setup, because the room asks for them when
        // it is entered.
        Ambiente.preparar();
        // the phone lets the app record audio and write its folder (the room asks for both on entering)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Classes.diversas.util.Config.PERMISSIONS_AUDIO);
        // a fresh process: screens other tests left open are not alive here
        Bloqueados_Reservados_Activity.instance = null;
        Salas_Favoritas_Activity.instance = null;
    }

    // ------------------------------------------------------------------ who is online

    /** A moderator opens who is online in a room, sees a user's card and blocks them; the user then cannot enter. */
    @Test
    public void moderadorVeOnlineEBloqueiaUsuarioQueNaoEntraMais() throws Exception {
        String mod = Ambiente.nick("mod"), outro = Ambiente.nick("on");
        long idMod = moderador(mod);
        long idOutro = Ambiente.cadastrar(outro, "2");
        // A presence row in room '6' makes the other user appear in the online list even though
        // their phone never enters the room.
        Servidor.executar("INSERT INTO presenca (nome_sala, id_cadastro, data) VALUES ('6', ?, '2024-01-02 10:00:00')", idOutro);

        // logarModerador waits for the stored moderators list before the room and then its online
        // list open. The row below is expected to offer bt_bloquear.
        Online_Activity online = abrirOnline(entrarNaSalaFixa(logarModerador(mod), 6, idMod), outro);
        Holder_Online linha = (Holder_Online) linha(online.findViewById(R.id.recycler_view_online),
                Ambiente.achar(Adapter_Online_RecicleView2.modelList, b -> b.getNick().equals(outro)));
        assertEquals(outro, linha.txtNick.getText().toString());
        assertEquals(View.VISIBLE, linha.bt_bloquear.getVisibility());
        (linha.imgFoto.getVisibility() == View.VISIBLE ? linha.imgFoto : linha.imgNick).performClick();
        Dialog cartao = ShadowDialog.getLatestDialog();
        assertEquals(outro, ((TextView) cartao.findViewById(R.id.nick)).getText().toString());
        // the card's likes arrive before this phone changes hands (their answer reads the logged-in user)
        assertTrue(Ambiente.ate(() -> cartao.findViewById(R.id.pg_likes).getVisibility() == View.GONE, 10000));
        cartao.dismiss();

        linha.bt_bloquear.performClick();
        // Blocking removes the row from the list and shows the usuario_bloqueado text. The server
        // keeps exactly one bloqueio_sala row with the room, the blocked user and the blocker.
        assertTrue(Ambiente.ate(() -> Ambiente.achar(Adapter_Online_RecicleView2.modelList, b -> b.getNick().equals(outro)) < 0, 10000));
        assertTrue(Ambiente.ate(() -> temTexto(online.getWindow().getDecorView(), online.getString(R.string.usuario_bloqueado)), 5000));
        assertEquals(1, Servidor.consultar("SELECT 1 FROM bloqueio_sala WHERE id_sala = '6' AND id_bloqueado = ? AND id_cadastro = ?",
                idOutro, idMod).size());

        // the blocked user, on their own phone, is kept out of the room
        outroAparelho();
        // With the preferences cleared, the same process logs in as the blocked user. The
        // esta_bloqueado dialog's button finishes the room, and no presence row is left for the
        // user in '6'.
        Chat_Activity chatOutro = abrirSalaFixa(Ambiente.logar(outro), 6);
        assertTrue(Ambiente.ate(() -> dialogoCom(chatOutro.getString(R.string.esta_bloqueado)) != null, 10000));
        dialogoCom(chatOutro.getString(R.string.esta_bloqueado)).findViewById(R.id.bt).performClick();
        assertTrue(chatOutro.isFinishing());
        assertFalse(naSala("6", idOutro));
    }

    /** A row of the online list opens what the room allows: an image in room 7, a reserved message elsewhere. */
    @Test
    public void linhaOnlineAbreEnvioConformeASala() throws Exception {
        String eu = Ambiente.nick("vo"), outro = Ambiente.nick("on");
        long idEu = Ambiente.cadastrar(eu, "1");
        long idOutro = Ambiente.cadastrar(outro, "2");
        // The token is stored so the test can check that it reaches the image sender as
        // fcm_destino.
        Servidor.executar("UPDATE cadastro SET fcm = 'token-outro' WHERE id = ?", idOutro);
        // Presence in both rooms 7 and 6, so the same user is listed when each room's online list
        // opens.
        Servidor.executar("INSERT INTO presenca (nome_sala, id_cadastro, data) VALUES ('7', ?, '2024-01-02 10:00:00'),"
                + " ('6', ?, '2024-01-02 10:00:00')", idOutro, idOutro);
        Chat_Activity chat7 = entrarNaSalaFixa(Ambiente.logar(eu), 7, idEu);

        Online_Activity online = abrirOnline(chat7, outro);
        Holder_Online linha = (Holder_Online) linha(online.findViewById(R.id.recycler_view_online),
                Ambiente.achar(Adapter_Online_RecicleView2.modelList, b -> b.getNick().equals(outro)));
        // A plain user gets no block button on the row.
        assertEquals(View.GONE, linha.bt_bloquear.getVisibility());
        linha.card.performClick();
        // In room 7 the tap starts Carrega_Imagens as a reserved send to that user, carrying their
        // id and token, and finishes the online screen.
        Intent envio = shadowOf(online).getNextStartedActivity();
        assertEquals(Carrega_Imagens.class.getName(), envio.getComponent().getClassName());
        assertEquals("chat_reservado", envio.getStringExtra("activity"));
        assertEquals(String.valueOf(idOutro), envio.getStringExtra("id"));
        assertEquals("token-outro", envio.getStringExtra("fcm_destino"));
        assertTrue(online.isFinishing());

        // back to Home, then the general room
        shadowOf(chat7).clickMenuItem(android.R.id.home);
        Online_Activity online6 = abrirOnline(entrarNaSalaFixa(Ambiente.proxima(chat7, Home_Activity.class), 6, idEu), outro);
        ((Holder_Online) linha(online6.findViewById(R.id.recycler_view_online),
                Ambiente.achar(Adapter_Online_RecicleView2.modelList, b -> b.getNick().equals(outro)))).card.performClick();
        // In room 6 the same tap starts Dialog_Enviar_Mensagem, keyed by the nick instead.
        envio = shadowOf(online6).getNextStartedActivity();
        assertEquals(Dialog_Enviar_Mensagem.class.getName(), envio.getComponent().getClassName());
        assertEquals(outro, envio.getStringExtra("nick"));
    }

    // ------------------------------------------------------------------ galleries

    /**
     * The room's image gallery lists the room's images, filters them by the sender's sex, opens one full screen,
     * lets the sender delete their own, and shares it: the local copy when there is one, else a short link.
     */
    @Test
    public void galeriaDeImagensFiltraAbreExcluiECompartilha() throws Exception {
        String eu = Ambiente.nick("ga"), ela = Ambiente.nick("el"), ele = Ambiente.nick("ele");
        long idEu = Ambiente.cadastrar(eu, "1");
        long idEla = Ambiente.cadastrar(ela, "2");
        long idEle = Ambiente.cadastrar(ele, "1");
        // ela is the only sender registered with "2", and the feminino filter below keeps only her
        // image.
        enviarMidia(idEla, "6", "imagem", "a.jpg");
        enviarMidia(idEle, "6", "imagem", "b.jpg");
        enviarMidia(idEu, "6", "imagem", "c.jpg");

        Chat_Activity chat = entrarNaSalaFixa(Ambiente.logar(eu), 6, idEu);
        shadowOf(chat).clickMenuItem(R.id.img);
        Lista_Galeria_Imagens_Activity galeria = Ambiente.proxima(chat, Lista_Galeria_Imagens_Activity.class);
        // The gallery of fixed room 6 shows "Geral" as its title.
        assertEquals("Geral", ((Toolbar) galeria.findViewById(R.id.toolbar)).getTitle().toString());
        // Polls until all three senders' images have loaded, because the list fills
        // asynchronously.
        assertTrue(Ambiente.ate(() -> Ambiente.achar(CustomAdapter_Galeria_Imagens_RecicleView.modelList, i -> i.getNick().equals(ela)) >= 0
                && Ambiente.achar(CustomAdapter_Galeria_Imagens_RecicleView.modelList, i -> i.getNick().equals(ele)) >= 0
                && Ambiente.achar(CustomAdapter_Galeria_Imagens_RecicleView.modelList, i -> i.getNick().equals(eu)) >= 0, 10000));

        shadowOf(galeria).clickMenuItem(R.id.feminino);
        assertTrue(Ambiente.ate(() -> Ambiente.achar(CustomAdapter_Galeria_Imagens_RecicleView.modelList, i -> i.getNick().equals(ela)) >= 0, 10000));
        // After the filter, achar returns -1 for the other two senders.
        assertEquals(-1, Ambiente.achar(CustomAdapter_Galeria_Imagens_RecicleView.modelList, i -> i.getNick().equals(ele)));
        assertEquals(-1, Ambiente.achar(CustomAdapter_Galeria_Imagens_RecicleView.modelList, i -> i.getNick().equals(eu)));

        RecyclerView lista = galeria.findViewById(R.id.recycler_view_imagens);
        int p = Ambiente.achar(CustomAdapter_Galeria_Imagens_RecicleView.modelList, i -> i.getNick().equals(ela));
        Holder_Galeria_Imagens dela = (Holder_Galeria_Imagens) linha(lista, p);
        // A user cannot delete another sender's image, so bt_excluir is gone on ela's row.
        assertEquals(View.GONE, dela.bt_excluir.getVisibility());
        String link = CustomAdapter_Galeria_Imagens_RecicleView.modelList.get(p).getLink();
        dela.foto.performClick();
        Intent grande = shadowOf(galeria).getNextStartedActivity();
        assertEquals(link, grande.getStringExtra("foto"));
        // The captured intent is built into Imagem_Grande_Activity to show that it sets up with
        // the link passed under "foto".
        Imagem_Grande_Activity tela = Robolectric.buildActivity(Imagem_Grande_Activity.class, grande).setup().get();
        assertNotNull(tela.findViewById(R.id.imgFotoGrande));

        // "todas" removes the filter, so the user's own image is listed again.
        shadowOf(galeria).clickMenuItem(R.id.todas);
        assertTrue(Ambiente.ate(() -> Ambiente.achar(CustomAdapter_Galeria_Imagens_RecicleView.modelList, i -> i.getNick().equals(eu)) >= 0, 10000));
        int m = Ambiente.achar(CustomAdapter_Galeria_Imagens_RecicleView.modelList, i -> i.getNick().equals(eu));
        String meuId = CustomAdapter_Galeria_Imagens_RecicleView.modelList.get(m).getId();
        String meuLink = CustomAdapter_Galeria_Imagens_RecicleView.modelList.get(m).getLink();
        Holder_Galeria_Imagens minha = (Holder_Galeria_Imagens) linha(lista, m);

        // share: with no local copy a short link is asked for, which no Play services answer here: nothing is sent
        while (shadowOf(galeria).getNextStartedActivity() != null) {
        }
        // The empty loop above drains every intent already recorded, so the null check after this
        // tap concerns only the share.
        minha.bt_compartilar.performClick();
        // A condition that is never true makes ate simply wait the whole period, giving the
        // asynchronous share time to start anything.
        Ambiente.ate(() -> false, 300);
        assertNull(shadowOf(galeria).getNextStartedActivity());
        // with the image saved in the app's folder, the file itself is shared
        File copia = new File(Environment.getExternalStorageDirectory(), galeria.getString(R.string.app_name) + File.separator
                + galeria.getString(R.string.app_name) + " " + galeria.getString(R.string.imagem) + File.separator
                + meuLink.substring(meuLink.lastIndexOf('/') + 1));
        // The path is external storage, then the app-name folder, then a folder named with the app
        // name and the imagem string, then the link's last path segment. For example, a link
        // ending in /c.jpg gives .../c.jpg.
        copia.getParentFile().mkdirs();
        // Any content works here; the test only checks that the shared stream names this file.
        Files.write(copia.toPath(), new byte[]{1, 2, 3});
        minha.bt_compartilar.performClick();
        Intent escolha = shadowOf(galeria).getNextStartedActivity();
        // The share wraps an ACTION_SEND inside a chooser, and the stream extra must end with the
        // copy's file name.
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        Intent envio = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertTrue(envio.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(copia.getName()));

        assertEquals(View.VISIBLE, minha.bt_excluir.getVisibility());
        minha.bt_excluir.performClick();
        // Deleting removes the row from the list, matched by id, and the mensagem row with that id
        // on the server.
        assertTrue(Ambiente.ate(() -> Ambiente.achar(CustomAdapter_Galeria_Imagens_RecicleView.modelList, i -> i.getId().equals(meuId)) < 0, 10000));
        assertTrue(Servidor.consultar("SELECT 1 FROM mensagem WHERE id = ?", Long.parseLong(meuId)).isEmpty());
    }

    /** A moderator pages back through a room's older images and blocks their sender from the gallery. */
    @Test
    public void moderadorPaginaGaleriaEBloqueiaRemetente() throws Exception {
        String mod = Ambiente.nick("mod"), ela = Ambiente.nick("el");
        long idMod = moderador(mod);
        long idEla = Ambiente.cadastrar(ela, "2");
        // 31 images, one more than the 30 that the first load shows. Scrolling to row 29 must
        // therefore fetch the remaining one.
        for (int i = 0; i < 31; i++) {
            Servidor.executar("INSERT INTO mensagem (nome_sala, id_cadastro, tipo, link_arquivo) VALUES ('6', ?, 'imagem', ?)",
                    idEla, System.getProperty("spicychat.base_url") + "arquivos/antiga" + i + ".jpg");
        }

        Chat_Activity chat = entrarNaSalaFixa(logarModerador(mod), 6, idMod);
        shadowOf(chat).clickMenuItem(R.id.img);
        Lista_Galeria_Imagens_Activity galeria = Ambiente.proxima(chat, Lista_Galeria_Imagens_Activity.class);
        RecyclerView lista = galeria.findViewById(R.id.recycler_view_imagens);
        assertTrue(Ambiente.ate(() -> CustomAdapter_Galeria_Imagens_RecicleView.modelList.size() == 30, 10000));
        // Bringing the last row of the first page on screen is what loads the next page;
        // afterwards all 31 of her images are listed.
        linha(lista, 29);
        assertTrue(Ambiente.ate(() -> CustomAdapter_Galeria_Imagens_RecicleView.modelList.stream()
                .filter(i -> i.getNick().equals(ela)).count() == 31, 10000));

        Holder_Galeria_Imagens dela = (Holder_Galeria_Imagens) linha(lista, 0);
        assertEquals(ela, dela.nick.getText().toString());
        // A moderator gets a block button on another sender's image.
        assertEquals(View.VISIBLE, dela.bt_bloquear.getVisibility());
        dela.bt_bloquear.performClick();
        assertTrue(Ambiente.ate(() -> temTexto(galeria.getWindow().getDecorView(), galeria.getString(R.string.usuario_bloqueado)), 10000));
        // After blocking, the block button on the same holder is hidden.
        assertEquals(View.GONE, dela.bt_bloquear.getVisibility());
        assertEquals(1, Servidor.consultar("SELECT 1 FROM bloqueio_sala WHERE id_sala = '6' AND id_bloqueado = ?", idEla).size());
    }

    /**
     * From a sender's card in the room: the images and the videos that user sent there; an image opens full
     * screen, a video is downloaded and played. The room's video gallery plays it the same way, and lets the
     * sender delete their own.
     */
    @Test
    public void midiasDeUmUsuarioPeloCartaoEGaleriaDeVideos() throws Exception {
        String eu = Ambiente.nick("vi"), ela = Ambiente.nick("el");
        long idEu = Ambiente.cadastrar(eu, "1");
        long idEla = Ambiente.cadastrar(ela, "2");
        enviarMidia(idEla, "6", "imagem", "d.jpg");
        // enviarMidia returns the stored link, which is compared with the list entry below.
        String video = enviarMidia(idEla, "6", "video", Ambiente.nick("clip") + ".mp4");

        Chat_Activity chat = entrarNaSalaFixa(Ambiente.logar(eu), 6, idEu);
        Dialog cartao = abrirCartao(chat, ela);
        cartao.findViewById(R.id.btGaleria).performClick();
        // The card's gallery button opens a pop-up menu, and its imgs item is tapped through the
        // window manager.
        clicarNoMenuFlutuante(R.id.imgs);
        Lista_Imagens_Activity imagens = Ambiente.proxima(chat, Lista_Imagens_Activity.class);
        assertEquals(ela, ((Toolbar) imagens.findViewById(R.id.toolbar)).getTitle().toString());
        // That user sent one image to the room, and it is the only row.
        assertTrue(Ambiente.ate(() -> CustomAdapter_Lista_Imagens_RecicleView.modelList.size() == 1, 10000));
        Holder_Lista_Imagens imagem = (Holder_Lista_Imagens) linha(imagens.findViewById(R.id.recycler_view_imagens), 0);
        assertEquals(View.GONE, imagem.bt_excluir.getVisibility());
        imagem.foto.performClick();
        assertEquals(Imagem_Grande_Activity.class.getName(), shadowOf(imagens).getNextStartedActivity().getComponent().getClassName());

        cartao = abrirCartao(chat, ela);
        cartao.findViewById(R.id.btGaleria).performClick();
        clicarNoMenuFlutuante(R.id.vids);
        Lista_Videos_Activity videos = Ambiente.proxima(chat, Lista_Videos_Activity.class);
        assertTrue(Ambiente.ate(() -> CustomAdapter_Lista_Videos_RecicleView.modelList.size() == 1, 10000));
        assertEquals(video, CustomAdapter_Lista_Videos_RecicleView.modelList.get(0).getLink());
        RecyclerView listaVideos = videos.findViewById(R.id.recycler_view_imagens);
        Holder_Lista_Videos linhaVideo = (Holder_Lista_Videos) linha(listaVideos, 0);
        // The play button is hidden until img_dow's download finishes, so the test polls for it to
        // appear.
        assertEquals(View.GONE, linhaVideo.play_video.getVisibility());
        linhaVideo.img_dow.performClick();
        assertTrue(Ambiente.ate(() -> linhaVideo.play_video.getVisibility() == View.VISIBLE, 10000));
        linhaVideo.play_video.performClick();
        Intent tocar = shadowOf(videos).getNextStartedActivity();
        assertEquals(FullVideo.class.getName(), tocar.getComponent().getClassName());
        // Playback starts FullVideo with tipo "local" and a path to a file that exists on the
        // phone.
        assertEquals("local", tocar.getStringExtra("tipo"));
        assertTrue(new File(tocar.getStringExtra("link")).exists());
        // FullVideo is set up from the captured intent to check that it starts with the downloaded
        // file.
        Robolectric.buildActivity(FullVideo.class, tocar).setup();

        // the room's video gallery: the same video, already on the phone, plays at once
        shadowOf(chat).clickMenuItem(R.id.vid);
        Lista_Galeria_Videos_Activity galeria = Ambiente.proxima(chat, Lista_Galeria_Videos_Activity.class);
        assertTrue(Ambiente.ate(() -> Ambiente.achar(CustomAdapter_Galeria_Videos_RecicleView.modelList, i -> i.getLink().equals(video)) >= 0, 10000));
        Holder_Galeria_Lista_Videos naGaleria = (Holder_Galeria_Lista_Videos) linha(galeria.findViewById(R.id.recycler_view_imagens),
                Ambiente.achar(CustomAdapter_Galeria_Videos_RecicleView.modelList, i -> i.getLink().equals(video)));
        assertEquals(ela, naGaleria.nick.getText().toString());
        // The video was already downloaded above, so the gallery row shows play straight away.
        assertEquals(View.VISIBLE, naGaleria.play_video.getVisibility());
        naGaleria.play_video.performClick();
        assertEquals(FullVideo.class.getName(), shadowOf(galeria).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, naGaleria.bt_excluir.getVisibility());

        // the user's own video: only its sender deletes it
        galeria.finish();
        String meu = enviarMidia(idEu, "6", "video", Ambiente.nick("meu") + ".mp4");
        shadowOf(chat).clickMenuItem(R.id.vid);
        Lista_Galeria_Videos_Activity outra = Ambiente.proxima(chat, Lista_Galeria_Videos_Activity.class);
        assertTrue(Ambiente.ate(() -> Ambiente.achar(CustomAdapter_Galeria_Videos_RecicleView.modelList, i -> i.getLink().equals(meu)) >= 0, 10000));
        Holder_Galeria_Lista_Videos meuVideo = (Holder_Galeria_Lista_Videos) linha(outra.findViewById(R.id.recycler_view_imagens),
                Ambiente.achar(CustomAdapter_Galeria_Videos_RecicleView.modelList, i -> i.getLink().equals(meu)));
        // Only the sender sees bt_excluir; deleting removes the row and the mensagem row with that
        // link.
        assertEquals(View.VISIBLE, meuVideo.bt_excluir.getVisibility());
        meuVideo.bt_excluir.performClick();
        assertTrue(Ambiente.ate(() -> Ambiente.achar(CustomAdapter_Galeria_Videos_RecicleView.modelList, i -> i.getLink().equals(meu)) < 0, 10000));
        assertTrue(Servidor.consultar("SELECT 1 FROM mensagem WHERE link_arquivo = ?", meu).isEmpty());
    }

    // ------------------------------------------------------------------ room info and reports

    /** Room info shows the creator (with age), the room's name and rules; a user reports the room, then withdraws. */
    @Test
    public void infoDaSalaEDenunciaDaSala() throws Exception {
        String eu = Ambiente.nick("in"), dono = Ambiente.nick("dono");
        long idEu = Ambiente.cadastrar(eu, "1");
        long idDono = Ambiente.cadastrar(dono, "2");
        // criarSala returns the room key, which is used for entering the room and for the report
        // queries.
        String sala = criarSala(idDono, "Sala do " + dono);

        Chat_Activity chat = entrarNaSalaNova(Ambiente.logar(eu), sala, idEu);
        shadowOf(chat).clickMenuItem(R.id.informacoes);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals(dono, ((TextView) info.findViewById(R.id.nick)).getText().toString());
        // Expects the creator's age computed by idade from 01/01/1990, followed by the anos
        // string.
        assertEquals(idade("01/01/1990") + " " + chat.getString(R.string.anos), ((TextView) info.findViewById(R.id.idade)).getText().toString());
        assertEquals("Sala do " + dono, ((TextView) info.findViewById(R.id.txtNomeSala)).getText().toString());
        assertEquals("Conversa livre", ((TextView) info.findViewById(R.id.txtDescricao)).getText().toString());
        assertEquals(chat.getString(R.string.aceita_imagem), ((TextView) info.findViewById(R.id.txtAceitaImagem)).getText().toString());
        // A plain user gets no blocked-list button in the room info.
        assertEquals(View.GONE, info.findViewById(R.id.bt_bloqueados).getVisibility());

        // Category 2 is the third entry of array_denuncias, and the server stores that entry's
        // text.
        denunciarSala(chat, 2);
        assertTrue(Ambiente.ate(() -> temTexto(chat.getWindow().getDecorView(), chat.getString(R.string.denuncia_inserida)), 10000));
        String categoria = chat.getResources().getStringArray(R.array.array_denuncias)[2];
        assertEquals(categoria, Servidor.consultar("SELECT denuncia FROM denuncia_sala WHERE id_denunciante = ? AND id_sala = ?"
                + " AND id_destino = ?", idEu, sala, idDono).get(0).get("denuncia"));

        // reporting again shows the report made, which can only be withdrawn
        Dialog denuncia = abrirDenunciaSala(chat);
        // The dialog now shows the stored category and hides the confirm button.
        assertEquals(categoria, ((TextView) denuncia.findViewById(R.id.txtDenuncia)).getText().toString());
        assertEquals(View.GONE, denuncia.findViewById(R.id.btConfirmar).getVisibility());
        denuncia.findViewById(R.id.btExcluir).performClick();
        assertTrue(Ambiente.ate(() -> temTexto(chat.getWindow().getDecorView(), chat.getString(R.string.denuncia_excluida)), 10000));
        assertTrue(Servidor.consultar("SELECT 1 FROM denuncia_sala WHERE id_denunciante = ? AND id_sala = ?", idEu, sala).isEmpty());
    }

    /** A user who is not a moderator reports at most three times a day; the fourth shows the limit. */
    @Test
    public void limiteDeTresDenunciasPorDia() throws Exception {
        String eu = Ambiente.nick("li"), dono = Ambiente.nick("dono");
        long idEu = Ambiente.cadastrar(eu, "1");
        long idDono = Ambiente.cadastrar(dono, "2");
        String sala = criarSala(idDono, "Sala " + dono);
        Chat_Activity chat = entrarNaSalaNova(Ambiente.logar(eu), sala, idEu);

        // Each of the three reports is made and then withdrawn, yet the fourth still hits the
        // limit, so withdrawing does not free a slot.
        for (int i = 1; i <= 3; i++) {
            denunciarSala(chat, i);
            assertTrue(Ambiente.ate(() -> !semDenunciaSala(idEu, sala), 10000));
            abrirDenunciaSala(chat).findViewById(R.id.btExcluir).performClick();
            assertTrue(Ambiente.ate(() -> semDenunciaSala(idEu, sala), 10000));
        }
        Dialog denuncia = abrirDenunciaSala(chat);
        escolher(denuncia, 1);
        denuncia.findViewById(R.id.btConfirmar).performClick();
        // The limit dialog is expected at once, without waiting on the server.
        assertNotNull(dialogoCom(chat.getString(R.string.limite_denuncia)));
        // Waits the whole period before checking that no report row was written.
        Ambiente.ate(() -> false, 500);
        assertTrue(semDenunciaSala(idEu, sala));
    }

    /**
     * A user reports another from the sender's card in the room; a moderator sees the report among the room's
     * reports and deletes it.
     */
    @Test
    public void denunciaDeUsuarioListadaParaModeradorQueAExclui() throws Exception {
        String eu = Ambiente.nick("de"), ela = Ambiente.nick("el"), mod = Ambiente.nick("mod");
        long idEu = Ambiente.cadastrar(eu, "1");
        long idEla = Ambiente.cadastrar(ela, "2");
        long idMod = moderador(mod);
        mensagem(idEla, "6", "oi de " + ela);

        Chat_Activity chat = entrarNaSalaFixa(Ambiente.logar(eu), 6, idEu);
        // a user deletes only their own messages
        assertEquals(View.GONE, linhaDaMensagem(chat, ela).bt_lixo.getVisibility());
        Dialog cartao = abrirCartao(chat, ela);
        // For a plain user the card offers reporting but not blocking.
        assertEquals(View.VISIBLE, cartao.findViewById(R.id.bt_denunciar).getVisibility());
        assertEquals(View.GONE, cartao.findViewById(R.id.bt_bloquear).getVisibility());
        cartao.findViewById(R.id.bt_denunciar).performClick();
        assertTrue(Ambiente.ate(() -> dialogoDeDenuncia() != null, 10000));
        Dialog denuncia = dialogoDeDenuncia();
        assertEquals(ela, ((TextView) denuncia.findViewById(R.id.txtNick)).getText().toString());
        // Category 3 is picked, and its array text is what the server row must hold.
        escolher(denuncia, 3);
        denuncia.findViewById(R.id.btConfirmar).performClick();
        assertTrue(Ambiente.ate(() -> temTexto(chat.getWindow().getDecorView(), chat.getString(R.string.denuncia_inserida)), 10000));
        String categoria = chat.getResources().getStringArray(R.array.array_denuncias)[3];
        assertEquals(categoria, Servidor.consultar("SELECT denuncia FROM denuncia WHERE id_denunciante = ? AND id_destino = ?"
                + " AND id_sala = '6'", idEu, idEla).get(0).get("denuncia"));

        outroAparelho();
        // On the second phone the moderator enters the same room and opens its reports from the
        // menu.
        Chat_Activity chatMod = entrarNaSalaFixa(logarModerador(mod), 6, idMod);
        shadowOf(chatMod).clickMenuItem(R.id.denuncias_sala);
        Denuncias_Na_Sala_Activity denuncias = Ambiente.proxima(chatMod, Denuncias_Na_Sala_Activity.class);
        assertTrue(Ambiente.ate(() -> Ambiente.achar(Adapter_Denuncias_na_Sala_RecicleView.modelList, d -> d.getNickLocal().equals(eu)) >= 0, 10000));
        int p = Ambiente.achar(Adapter_Denuncias_na_Sala_RecicleView.modelList, d -> d.getNickLocal().equals(eu));
        Holder_Denuncias_Na_Sala linha = (Holder_Denuncias_Na_Sala) linha(denuncias.findViewById(R.id.recycler_view_bloqueados), p);
        assertEquals(eu, linha.nick_local.getText().toString());
        assertEquals(ela, linha.nick_destino.getText().toString());
        // The row shows the reporter, the reported user and the category text.
        assertEquals(categoria, linha.denuncia.getText().toString());
        linha.bt_excluir.performClick();
        assertTrue(Ambiente.ate(() -> Ambiente.achar(Adapter_Denuncias_na_Sala_RecicleView.modelList, d -> d.getNickLocal().equals(eu)) < 0, 10000));
        // The deletion text may already be showing by the time the row is gone, so it is checked
        // at once and otherwise polled.
        assertTrue(temTexto(denuncias.getWindow().getDecorView(), denuncias.getString(R.string.denuncia_excluida))
                || Ambiente.ate(() -> temTexto(denuncias.getWindow().getDecorView(), denuncias.getString(R.string.denuncia_excluida)), 5000));
        assertTrue(Servidor.consultar("SELECT 1 FROM denuncia WHERE id_denunciante = ? AND id_destino = ?", idEu, idEla).isEmpty());
    }

    // ------------------------------------------------------------------ moderation

    /**
     * A moderator blocks a user from their card in the room, finds them in the room's block list and in their
     * own, and unblocks them; the moderator also deletes another user's message.
     */
    @Test
    public void moderadorBloqueiaPeloCartaoDesbloqueiaEExcluiMensagem() throws Exception {
        String mod = Ambiente.nick("mod"), ela = Ambiente.nick("el");
        long idMod = moderador(mod);
        long idEla = Ambiente.cadastrar(ela, "2");
        // The message id is kept so the deletion at the end can be checked on the server.
        long idMensagem = mensagem(idEla, "6", "mensagem de " + ela);

        Chat_Activity chat = entrarNaSalaFixa(logarModerador(mod), 6, idMod);
        Dialog cartao = abrirCartao(chat, ela);
        assertEquals(View.VISIBLE, cartao.findViewById(R.id.bt_bloquear).getVisibility());
        cartao.findViewById(R.id.bt_bloquear).performClick();
        assertTrue(Ambiente.ate(() -> temTexto(chat.getWindow().getDecorView(), chat.getString(R.string.usuario_bloqueado)), 10000));
        assertEquals(1, Servidor.consultar("SELECT 1 FROM bloqueio_sala WHERE id_sala = '6' AND id_bloqueado = ?", idEla).size());

        // The same blocked user is expected both in the bloqueados list and in the bloqueados_sala
        // list, each shown by Bloqueados_Activity.
        shadowOf(chat).clickMenuItem(R.id.bloqueados);
        Bloqueados_Activity meus = Ambiente.proxima(chat, Bloqueados_Activity.class);
        assertTrue(Ambiente.ate(() -> Ambiente.achar(Adapter_Bloqueados_RecicleView.modelList, b -> b.getNick().equals(ela)) >= 0, 10000));
        // Finished so the next menu item opens a new Bloqueados_Activity for proxima to find.
        meus.finish();

        shadowOf(chat).clickMenuItem(R.id.bloqueados_sala);
        Bloqueados_Activity daSala = Ambiente.proxima(chat, Bloqueados_Activity.class);
        assertTrue(Ambiente.ate(() -> Ambiente.achar(Adapter_Bloqueados_RecicleView.modelList, b -> b.getNick().equals(ela)) >= 0, 10000));
        Holder_Bloqueados linha = (Holder_Bloqueados) linha(daSala.findViewById(R.id.recycler_view_bloqueados),
                Ambiente.achar(Adapter_Bloqueados_RecicleView.modelList, b -> b.getNick().equals(ela)));
        assertEquals(ela, linha.txtNick.getText().toString());
        // Unblocking removes the row, shows usuario_desbloqueado and deletes the bloqueio_sala
        // row.
        linha.bt_desbloquear.performClick();
        assertTrue(Ambiente.ate(() -> Ambiente.achar(Adapter_Bloqueados_RecicleView.modelList, b -> b.getNick().equals(ela)) < 0, 10000));
        assertTrue(Ambiente.ate(() -> temTexto(daSala.getWindow().getDecorView(), daSala.getString(R.string.usuario_desbloqueado)), 5000));
        assertTrue(Servidor.consultar("SELECT 1 FROM bloqueio_sala WHERE id_sala = '6' AND id_bloqueado = ?", idEla).isEmpty());

        // deleting another user's message
        Holder_Mensagens dela = linhaDaMensagem(chat, ela);
        // A moderator does see the trash button on another user's message.
        assertEquals(View.VISIBLE, dela.bt_lixo.getVisibility());
        dela.bt_lixo.performClick();
        // Deleting asks for confirmation. clicarAcao is polled until an action with the sim text
        // is shown and has been tapped.
        assertTrue(Ambiente.ate(() -> clicarAcao(chat, chat.getString(R.string.sim)), 5000));
        assertTrue(Ambiente.ate(() -> Ambiente.achar(CustomAdapter_Mensagens_RecicleView.modelList, x -> x.getId().equals(String.valueOf(idMensagem))) < 0, 10000));
        assertTrue(Servidor.consultar("SELECT 1 FROM mensagem WHERE id = ?", idMensagem).isEmpty());
    }

    /** The creator of a room blocks a user there from the card and sees their blocked list from the room info. */
    @Test
    public void criadorBloqueiaNaSuaSalaEVeSeusBloqueados() throws Exception {
        String dono = Ambiente.nick("dono"), ela = Ambiente.nick("el");
        long idDono = Ambiente.cadastrar(dono, "1");
        long idEla = Ambiente.cadastrar(ela, "2");
        String sala = criarSala(idDono, "Sala " + dono);
        // A message in the creator's room gives the test a row whose sender card can be opened.
        mensagem(idEla, sala, "oi");

        Chat_Activity chat = entrarNaSalaNova(Ambiente.logar(dono), sala, idDono);
        Dialog cartao = abrirCartao(chat, ela);
        assertEquals(View.VISIBLE, cartao.findViewById(R.id.bt_bloquear).getVisibility());
        cartao.findViewById(R.id.bt_bloquear).performClick();
        assertTrue(Ambiente.ate(() -> temTexto(chat.getWindow().getDecorView(), chat.getString(R.string.usuario_bloqueado)), 10000));

        shadowOf(chat).clickMenuItem(R.id.informacoes);
        Dialog info = ShadowDialog.getLatestDialog();
        // The creator gets no report button in their own room's info, but does get the
        // blocked-list button.
        assertEquals(View.GONE, info.findViewById(R.id.bt_denunciar).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.bt_bloqueados).getVisibility());
        info.findViewById(R.id.bt_bloqueados).performClick();
        Intent abrir = shadowOf(chat).getNextStartedActivity();
        // The button's intent carries "meus" under "teste" and is built directly into
        // Bloqueados_Activity.
        assertEquals("meus", abrir.getStringExtra("teste"));
        Bloqueados_Activity bloqueados = Robolectric.buildActivity(Bloqueados_Activity.class, abrir).setup().get();
        assertTrue(Ambiente.ate(() -> Ambiente.achar(Adapter_Bloqueados_RecicleView.modelList, b -> b.getNick().equals(ela)) >= 0, 10000));
        // The creator has blocked only this user, so exactly one row is listed.
        assertEquals(1, Adapter_Bloqueados_RecicleView.modelList.size());
        assertFalse(bloqueados.isFinishing());
        assertEquals(1, Servidor.consultar("SELECT 1 FROM bloqueio_sala WHERE id_sala = ? AND id_bloqueado = ?", sala, idEla).size());
    }

    /** Everyone sees who the moderators are; a tap opens a private chat with one. */
    @Test
    public void listaDeModeradores() throws Exception {
        String eu = Ambiente.nick("us"), mod = Ambiente.nick("mod");
        Ambiente.cadastrar(eu, "1");
        long idMod = moderador(mod);
        Home_Activity home = Ambiente.logar(eu);
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.Moderadores, 0);
        Moderadores_Activity moderadores = Ambiente.proxima(home, Moderadores_Activity.class);
        assertTrue(Ambiente.ate(() -> Ambiente.achar(Adapter_Moderadores_RecicleView.modelList, b -> b.getNick().equals(mod)) >= 0, 10000));
        Holder_Online linha = (Holder_Online) linha(moderadores.findViewById(R.id.recycler_view_online),
                Ambiente.achar(Adapter_Moderadores_RecicleView.modelList, b -> b.getNick().equals(mod)));
        assertEquals(mod, linha.txtNick.getText().toString());
        // Tapping a moderator starts Chat_Reservado_Activity with the moderator's id as
        // id_destino.
        linha.card.performClick();
        Intent conversa = shadowOf(moderadores).getNextStartedActivity();
        assertEquals(Chat_Reservado_Activity.class.getName(), conversa.getComponent().getClassName());
        assertEquals(String.valueOf(idMod), conversa.getStringExtra("id_destino"));
    }

    // ------------------------------------------------------------------ helpers

    /** An account made a moderator (by the owner, outside the app's screens); its id. */
    static long moderador(String nick) throws Exception {
        long id = Ambiente.cadastrar(nick, "1");
        // A row in the moderador table is what makes the account a moderator for these tests.
        Servidor.executar("INSERT INTO moderador (id_cadastro) VALUES (?)", id);
        return id;
    }

    /** Logs in a moderator and waits until Home has stored the moderators list. */
    static Home_Activity logarModerador(String nick) {
        Home_Activity home = Ambiente.logar(nick);
        // The cont_adm preference stays null until Home has stored the list.
        assertTrue(Ambiente.ate(() -> PreferencesUtil.recuperarPreference(home, "cont_adm") != null, 10000));
        return home;
    }

    /** A user room as its creator leaves it (made on the room screen, another job); its key. */
    static String criarSala(long idCriador, String nome) throws Exception {
        // The room key is "Nova_" plus the creator's id; for example, creator 15 gets Nova_15.
        Servidor.executar("INSERT INTO sala (id_sala, id_criador, nome_sala, descricao) VALUES (?, ?, ?, 'Conversa livre')",
                "Nova_" + idCriador, idCriador, nome);
        return "Nova_" + idCriador;
    }

    /** A text message another user sent to the room (the chat's job); its id. */
    static long mensagem(long id, String sala, String texto) throws Exception {
        Servidor.executar("INSERT INTO mensagem (nome_sala, id_cadastro, tipo, mensagem, fala_para) VALUES (?, ?, 'normal', ?, 'Todos')",
                sala, id, texto);
        // Takes the sender's highest message id as the one just inserted.
        return ((Number) Servidor.consultar("SELECT MAX(id) id FROM mensagem WHERE id_cadastro = ?", id).get(0).get("id")).longValue();
    }

    /** An image or video another user sent to a fixed room, through the server's upload endpoint; its link. */
    static String enviarMidia(long id, String sala, String tipo, String nome) throws Exception {
        String base = System.getProperty("spicychat.base_url");
        OkHttpClient http = new OkHttpClient();
        // Both image and video uploads send the server's profile image bytes, fetched over HTTP,
        // as the file.
        byte[] jpg = http.newCall(new Request.Builder().url(base + "imagens_perfil/perfil.jpg").build()).execute().body().bytes();
        MultipartBody.Builder corpo = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("nome_sala", sala).addFormDataPart("id_cadastro", String.valueOf(id))
                .addFormDataPart("mensagem", "").addFormDataPart("destino", "todos").addFormDataPart("reservado", "nao")
                .addFormDataPart("fala_para", "Todos").addFormDataPart("id_maior", "0")
                .addFormDataPart("file", nome, RequestBody.create(MediaType.parse("*/*"), jpg));
        // A video upload adds nome_video and a thumbnail part, file_img, built from the same
        // bytes.
        if (tipo.equals("video")) {
            corpo.addFormDataPart("nome_video", nome).addFormDataPart("file_img", "t.jpg", RequestBody.create(MediaType.parse("*/*"), jpg));
        }
        // The type fills in the endpoint name; for example, "video" posts to
        // spicychat/enviar_video_local_100.php. The response is closed without being read.
        http.newCall(new Request.Builder().url(base + "spicychat/enviar_" + tipo + "_local_100.php").post(corpo.build()).build()).execute().close();
        // The link returned is the one on the sender's newest mensagem row of that type.
        return (String) Servidor.consultar("SELECT link_arquivo FROM mensagem WHERE id_cadastro = ? AND tipo = ? ORDER BY id DESC LIMIT 1",
                id, tipo).get(0).get("link_arquivo");
    }

    /** Taps a fixed room on Home and returns the room screen it opens. */
    static Chat_Activity abrirSalaFixa(Home_Activity home, int indice) {
        // The name at that index of array_salas_fixas is matched against Home's static list to
        // find its row. If it appears more than once, the last match wins.
        String nome = home.getResources().getStringArray(R.array.array_salas_fixas)[indice];
        int pos = -1;
        for (int i = 0; i < Home_Activity.modelList.size(); i++) {
            if (Home_Activity.modelList.get(i).getNome_sala().equals(nome)) pos = i;
        }
        assertTrue(nome, pos >= 0);
        ((ListView) home.findViewById(R.id.listComandos)).performItemClick(null, pos, pos);
        Chat_Activity chat = Ambiente.proxima(home, Chat_Activity.class);
        assertNotNull(chat);
        return chat;
    }

    /** Enters a fixed room and waits until its first page is shown and the server has the user in it. */
    static Chat_Activity entrarNaSalaFixa(Home_Activity home, int indice, long id) {
        Chat_Activity chat = abrirSalaFixa(home, indice);
        // Presence is keyed by the index as text: index 6 checks nome_sala '6'.
        assertTrue(Ambiente.ate(() -> naSala(String.valueOf(indice), id), 10000));
        return chat;
    }

    /** From Home's "new rooms" list, enters a user room and waits until the server has the user in it. */
    static Chat_Activity entrarNaSalaNova(Home_Activity home, String sala, long id) {
        home.findViewById(R.id.btNovas).performClick();
        Novas_Salas_Activity novas = Ambiente.proxima(home, Novas_Salas_Activity.class);
        // The user room must be listed among the new rooms before its row is scrolled to and
        // tapped.
        assertTrue(Ambiente.ate(() -> Ambiente.achar(Adapter_Salas_Novas_RecicleView.modelList, s -> s.getId_Sala().equals(sala)) >= 0, 10000));
        ((Holder_Salas_Novas) linha(novas.findViewById(R.id.recycler_view_novas),
                Ambiente.achar(Adapter_Salas_Novas_RecicleView.modelList, s -> s.getId_Sala().equals(sala)))).card.performClick();
        Chat_Activity chat = Ambiente.proxima(novas, Chat_Activity.class);
        assertTrue(Ambiente.ate(() -> naSala(sala, id), 10000));
        return chat;
    }

    /**
     * Opens the room's online list from the menu and waits until that nick is listed.
     */
    static Online_Activity abrirOnline(Chat_Activity chat, String nick) {
        shadowOf(chat).clickMenuItem(R.id.online);
        Online_Activity online = Ambiente.proxima(chat, Online_Activity.class);
        assertTrue(Ambiente.ate(() -> Ambiente.achar(Adapter_Online_RecicleView2.modelList, b -> b.getNick().equals(nick)) >= 0, 10000));
        return online;
    }

    /** The row of the room's message list with a message of that sender. */
    static Holder_Mensagens linhaDaMensagem(Chat_Activity chat, String nick) {
        // Polls until a message from that sender has loaded, then brings its row on screen.
        assertTrue(Ambiente.ate(() -> Ambiente.achar(CustomAdapter_Mensagens_RecicleView.modelList, x -> nick.equals(x.getNick())) >= 0, 10000));
        return (Holder_Mensagens) linha(chat.findViewById(R.id.recycler_view_layour_recycler),
                Ambiente.achar(CustomAdapter_Mensagens_RecicleView.modelList, x -> nick.equals(x.getNick())));
    }

    /** Taps the sender of a message in the room: their card. */
    static Dialog abrirCartao(Chat_Activity chat, String nick) {
        // Tapping the row's view_relative opens the card, and the nick check confirms that the
        // latest dialog belongs to this sender.
        linhaDaMensagem(chat, nick).view_relative.performClick();
        Dialog cartao = ShadowDialog.getLatestDialog();
        assertEquals(nick, ((TextView) cartao.findViewById(R.id.nick)).getText().toString());
        return cartao;
    }

    /** Room info, "Denunciar": waits for the report dialog. */
    static Dialog abrirDenunciaSala(Chat_Activity chat) {
        shadowOf(chat).clickMenuItem(R.id.informacoes);
        Dialog info = ShadowDialog.getLatestDialog();
        // The report dialog opens asynchronously, so it is found by polling for its spinner.
        info.findViewById(R.id.bt_denunciar).performClick();
        assertTrue(Ambiente.ate(() -> dialogoDeDenuncia() != null, 10000));
        return dialogoDeDenuncia();
    }

    /** Reports the room with the category at that position. */
    static void denunciarSala(Chat_Activity chat, int categoria) {
        Dialog denuncia = abrirDenunciaSala(chat);
        // A fresh report shows the category spinner.
        assertEquals(View.VISIBLE, denuncia.findViewById(R.id.spnDenuncia).getVisibility());
        escolher(denuncia, categoria);
        denuncia.findViewById(R.id.btConfirmar).performClick();
    }

    /** Picks a category in the report dialog's list. */
    static void escolher(Dialog denuncia, int categoria) {
        Spinner s = denuncia.findViewById(R.id.spnDenuncia);
        s.setSelection(categoria);
        // The listener is called directly with the same position, so the dialog records the choice
        // before confirm is tapped, without waiting for a layout pass.
        s.getOnItemSelectedListener().onItemSelected(s, s.getSelectedView(), categoria, categoria);
    }

    static boolean semDenunciaSala(long id, String sala) {
        try {
            // Errors become RuntimeException so the method can run inside ate's lambdas.
            return Servidor.consultar("SELECT 1 FROM denuncia_sala WHERE id_denunciante = ? AND id_sala = ?", id, sala).isEmpty();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static boolean naSala(String sala, long id) {
        try {
            // True when the server has a presence row for that room and user.
            return !Servidor.consultar("SELECT 1 FROM presenca WHERE nome_sala = ? AND id_cadastro = ?", sala, id).isEmpty();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static int idade(String nascimento) {
        // Parses dd/MM/yyyy. Calendar.MONTH counts from 0, hence the +1 below.
        String[] d = nascimento.split("/");
        Calendar hoje = Calendar.getInstance();
        int idade = hoje.get(Calendar.YEAR) - Integer.parseInt(d[2]);
        // One is subtracted when the birthday has not come yet this year: an earlier month, or the
        // same month with an earlier day. For example, born on day 20 of month 6 and checked on
        // day 10 of month 6 gives one less.
        if (hoje.get(Calendar.MONTH) + 1 < Integer.parseInt(d[1])
                || (hoje.get(Calendar.MONTH) + 1 == Integer.parseInt(d[1]) && hoje.get(Calendar.DAY_OF_MONTH) < Integer.parseInt(d[0]))) {
            idade--;
        }
        return idade;
    }

    /** A second phone: the app's stored preferences are those of a fresh install. */
    static void outroAparelho() {
        // commit writes the clearing before the next login reads the preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("preferencias", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** The row at a position of a list, brought on screen as the user scrolls to it. */
    static RecyclerView.ViewHolder linha(RecyclerView rv, int pos) {
        // scrollToPosition only requests a layout, so the poll waits until no layout is pending
        // and the holder exists.
        rv.scrollToPosition(pos);
        assertTrue("linha " + pos, Ambiente.ate(() -> !rv.isLayoutRequested() && rv.findViewHolderForAdapterPosition(pos) != null, 5000));
        return rv.findViewHolderForAdapterPosition(pos);
    }

    /** The report dialog, once it shows. */
    static Dialog dialogoDeDenuncia() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The report dialog is recognized by having a spnDenuncia view while it is showing.
            if (d.isShowing() && d.findViewById(R.id.spnDenuncia) != null) return d;
        }
        return null;
    }

    /** The showing dialog with that text, or null. */
    static Dialog dialogoCom(String texto) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing are searched, and the first one containing the text is
            // returned.
            if (d.isShowing() && temTexto(d.getWindow().getDecorView(), texto)) return d;
        }
        return null;
    }

    /** Taps the item of the open pop-up menu (an anchored list window) whose id is given. */
    static void clicarNoMenuFlutuante(int id) {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Pop-up menus are separate windows. The window manager shadow lists every added view, and
        // the loop scans from the newest so the open pop-up is found first.
        List<View> janelas = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        for (int j = janelas.size() - 1; j >= 0; j--) {
            AdapterView<?> lista = lista(janelas.get(j));
            if (lista == null) continue;
            for (int i = 0; i < lista.getAdapter().getCount(); i++) {
                Object item = lista.getAdapter().getItem(i);
                // Pop-up rows are MenuItems, so the match is made on the item id and the row is
                // clicked by its position.
                if (item instanceof MenuItem && ((MenuItem) item).getItemId() == id) {
                    lista.performItemClick(null, i, i);
                    return;
                }
            }
        }
        // Reached when no window's list has an item with that id.
        throw new AssertionError("menu sem o item " + id);
    }

    static AdapterView<?> lista(View v) {
        // Depth-first search that returns the first AdapterView with an adapter, or null if there
        // is none.
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) return (AdapterView<?>) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AdapterView<?> a = lista(((ViewGroup) v).getChildAt(i));
                if (a != null) return a;
            }
        }
        return null;
    }

    /** Taps a snackbar action with that text, if one is shown; whether it was. */
    static boolean clicarAcao(Chat_Activity chat, String texto) {
        // The action is searched for among the shown text views of the activity's window.
        View v = acharTexto(chat.getWindow().getDecorView(), texto);
        if (v == null) return false;
        v.performClick();
        return true;
    }

    static View acharTexto(View v, String texto) {
        // Only a shown view counts, so hidden text left in the tree does not match.
        if (v instanceof TextView && texto.equals(((TextView) v).getText().toString()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View a = acharTexto(((ViewGroup) v).getChildAt(i), texto);
                if (a != null) return a;
            }
        }
        return null;
    }

    /** Whether a text is shown somewhere in a view tree (a snackbar, a dialog). */
    static boolean temTexto(View v, String texto) {
        return acharTexto(v, texto) != null;
    }
}
