/*
 * Drives the app's photo-post screens end to end under Robolectric, against a live server whose
 * database is queried directly through Servidor to check each result. Every test logs in through
 * entrar, moves between screens with abrir, which builds the next activity from the intent the
 * current one started, and waits on asynchronous results through Ambiente.ate. Row lookups read
 * the static modelList of each adapter, so a lookup sees whatever list was last bound. Activities
 * opened with abrir are kept in abertas and torn down after each test, while static screen state
 * is reset before it.
 */
package calvitia.spicychat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import Classes.diversas.adapter.Adapter_Bloqueados_RecicleView;
import Classes.diversas.adapter.Adapter_Comentarios_Postagem_RecicleView;
import Classes.diversas.adapter.Adapter_Likes_Postagem_RecicleView;
import Classes.diversas.adapter.Adapter_Postagem_RecicleView;
import Classes.diversas.holders.Holder_Comentarios_Perfil;
import Classes.diversas.holders.Holder_Postagem;
import Classes.diversas.holders.Holder_likes_Postagem;
import Classes.diversas.util.Config;
import Classes.diversas.util.PreferencesUtil;
import servidor.Servidor;

/** Photo posts with likes and comments, from Home's posts button. */
@RunWith(RobolectricTestRunner.class)
public class PostagensTest {

    /**
     * Controllers of every screen built by abrir; fechar hands them to Ambiente.fechar, so a
     * screen built any other way, such as the image picker, must be destroyed by its builder.
     */
    private final List<ActivityController<?>> abertas = new ArrayList<>();

    /**
     * Runs before each test, so static fields left by an earlier test cannot change which feed
     * opens or which instance the screens find.
     */
    @Before
    public void preparar() {
        // The environment is prepared before the statics are cleared.
        Ambiente.preparar();
        // a fresh process: the feed opens on all posts and no posts screen is alive
        Postagem_Activity.teste = null;
        // Both instance fields are static and would otherwise still point at activities of the
        // previous test.
        Postagem_Activity.instance = null;
        Bloqueados_Reservados_Activity.instance = null;
    }

    /** Closes the screens the test opened, as the system does when their task ends. */
    @After
    public void fechar() {
        // Uses the controllers collected by abrir during this test.
        Ambiente.fechar(abertas);
    }

    // ---------------------------------------------------------------- the jobs

    /** A photo with a caption is published; the feed shows it, and its image is the one the server stores and serves. */
    @Test
    public void publicadaApareceNoFeedComAImagem() throws Exception {
        // Ambiente.nick gives a nick per run, so rows left in the shared database by other runs do
        // not match the captions and queries used here.
        String ana = Ambiente.nick("ana");
        long id = Ambiente.cadastrar(ana, "2");
        Postagem_Activity feed = postagens(entrar(ana));
        // The menu item is fired through onOptionsItemSelected on the toolbar menu, not by a tap
        // on a drawn view.
        clicarMenu(feed, R.id.publicar);
        Publicar_Activity publicar = abrir(feed, Publicar_Activity.class);

        // without an image nothing is sent
        publicar.findViewById(R.id.btProximo).performClick();
        // Only a text on screen is asserted here; the query below proves that no post row was
        // written.
        assertTrue(Ambiente.ate(() -> mostra(publicar, publicar.getString(R.string.escolha_imagem)), 5000));
        assertEquals(0, Servidor.consultar("SELECT 1 FROM postagem WHERE id_cadastro = ?", id).size());

        // The caption carries the nick, so the queries and list lookups below match only this
        // run's post.
        String legenda = "Pôr do sol de " + ana;
        feed = publicarFoto(publicar, legenda);
        RecyclerView rv = feed.findViewById(R.id.recycler_view_postagens);
        // Blocks until the post with this caption is in the adapter's list, then returns its bound
        // row.
        Holder_Postagem linha = postagem(rv, legenda);
        assertEquals(ana, linha.txtNick.getText().toString());
        assertEquals(legenda, linha.txtDescricao.getText().toString());
        // my own post: no votes on it, but a delete button
        assertFalse(linha.bt_like.isEnabled());
        assertEquals(View.VISIBLE, linha.bt_excluir.getVisibility());

        // The stored link is read from the database so the intent extra and the served bytes can
        // both be compared with it.
        String link = Servidor.consultar("SELECT link_postagem FROM postagem WHERE id_cadastro = ? AND descricao = ?", id, legenda)
                .get(0).get("link_postagem").toString();
        linha.imgFoto.performClick();
        // The picture tap must start Imagem_Grande_Activity; the intent is found among those the
        // feed started.
        Intent grande = Ambiente.iniciada(feed, i -> i.getComponent() != null && i.getComponent().getClassName().equals(Imagem_Grande_Activity.class.getName()));
        assertNotNull(grande);
        assertEquals(link, grande.getStringExtra("foto"));
        // Downloads over plain HTTP what the server serves at the stored link.
        byte[] imagem = baixar(link);
        // A JPEG file starts with the bytes 0xFF 0xD8, so a non-empty body with that prefix shows
        // an image was stored and served, not an error page.
        assertTrue(imagem.length > 0 && (imagem[0] & 0xff) == 0xff && (imagem[1] & 0xff) == 0xd8);
    }

    /**
     * Another user likes, changes to a dislike, undoes it, likes again and comments; the author sees the totals and the
     * voter in "likes of my posts", opens the post from there and answers the comment.
     */
    @Test
    public void likeEComentarioDeOutroSaoContadosEListados() throws Exception {
        // Two separate accounts: the author posts and the second user votes and comments.
        String ana = Ambiente.nick("ana"), bia = Ambiente.nick("bia");
        long idAna = Ambiente.cadastrar(ana, "2"), idBia = Ambiente.cadastrar(bia, "2");
        String legenda = "Minha horta " + ana;
        publicar(entrar(ana), legenda);
        long post = idPostagem(idAna, legenda);

        Postagem_Activity feed = postagens(entrar(bia));
        RecyclerView rv = feed.findViewById(R.id.recycler_view_postagens);
        Holder_Postagem linha = postagem(rv, legenda);
        // The delete button is hidden, not merely disabled, on someone else's post.
        assertEquals(View.GONE, linha.bt_excluir.getVisibility());
        linha.bt_like.performClick();
        // The counter on the button is its text, so "1" means the server accepted the vote and the
        // row was rebound.
        assertTrue(Ambiente.ate(() -> texto(linha.bt_like).equals("1"), 10000));
        // a dislike replaces the like, a second tap undoes it
        linha.bt_deslike.performClick();
        // Both counters must move together: the dislike rises to 1 as the like drops to 0, since
        // one user holds one vote.
        assertTrue(Ambiente.ate(() -> texto(linha.bt_deslike).equals("1") && texto(linha.bt_like).equals("0"), 10000));
        // The vote is stored as the string "0" in tipo_like for a dislike.
        assertEquals("0", Servidor.consultar("SELECT tipo_like FROM voto_postagem WHERE id_cadastro = ? AND id_postagem = ?", idBia, post)
                .get(0).get("tipo_like"));
        linha.bt_deslike.performClick();
        assertTrue(Ambiente.ate(() -> texto(linha.bt_deslike).equals("0"), 10000));
        // Undoing deletes the vote row instead of storing a neutral type.
        assertEquals(0, Servidor.consultar("SELECT 1 FROM voto_postagem WHERE id_postagem = ?", post).size());
        linha.bt_like.performClick();
        assertTrue(Ambiente.ate(() -> texto(linha.bt_like).equals("1"), 10000));

        // the quick comment under the post: more than 200 characters is refused
        linha.bt_comentarios.performClick();
        assertEquals(View.VISIBLE, linha.rel_comentario.getVisibility());
        // Builds a string of 201 'a' characters: 201 NUL chars replaced by 'a', one over the 200
        // allowed.
        linha.edt.setText(new String(new char[201]).replace('\0', 'a'));
        linha.send.performClick();
        // The refusal is a toast read straight after the tap, so the check is made before any
        // network call.
        assertEquals(feed.getString(R.string.limite_comentario), ShadowToast.getTextOfLatestToast());
        linha.edt.setText("Que horta linda!");
        linha.send.performClick();
        // The comment counter on the button changing to "1" signals the server stored the comment.
        assertTrue(Ambiente.ate(() -> texto(linha.bt_comentarios).equals("1"), 10000));
        assertEquals(View.VISIBLE, linha.card_comentario.getVisibility());
        assertEquals("Que horta linda!", texto(linha.txtcomentario));
        assertEquals(1, Servidor.consultar("SELECT 1 FROM comentario_postagem WHERE id_cadastro = ? AND id_postagem = ? AND comentario_postagem = ?",
                idBia, post, "Que horta linda!").size());

        // the author: Home's drawer, likes of my posts
        Home_Activity home = entrar(ana);
        // Clicking the toolbar's home item opens the drawer before its menu action is performed.
        shadowOf(home).clickMenuItem(android.R.id.home);
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.likes_postagem, 0);
        Likes_Postagens_Activity likes = abrir(home, Likes_Postagens_Activity.class);
        Button totalLikes = likes.findViewById(R.id.btLike), totalDeslikes = likes.findViewById(R.id.btDeslike);
        assertTrue(Ambiente.ate(() -> texto(totalLikes).equals("1") && texto(totalDeslikes).equals("0"), 10000));
        RecyclerView lv = likes.findViewById(R.id.recycler_view_conversas);
        // Waits until the voter's nick is in the likes list, then the next line binds the row at
        // that index.
        assertTrue(Ambiente.ate(() -> Ambiente.achar(Adapter_Likes_Postagem_RecicleView.modelList, l -> l.getNick().equals(bia)) >= 0, 10000));
        Holder_likes_Postagem voto = (Holder_likes_Postagem) Ambiente.linha(lv, Ambiente.achar(Adapter_Likes_Postagem_RecicleView.modelList, l -> l.getNick().equals(bia)));
        assertEquals(bia, texto(voto.txtNick));
        // The comment icon shows for a voter who also commented.
        assertEquals(View.VISIBLE, voto.imgComentario.getVisibility());

        // its post image opens that one post
        voto.imgPostagem.performClick();
        // The post image in the likes row must open the posts screen for that single post.
        Postagem_Activity unica = abrir(likes, Postagem_Activity.class);
        RecyclerView ru = unica.findViewById(R.id.recycler_view_postagens);
        Holder_Postagem minha = postagem(ru, legenda);
        // This screen holds one post only, not the whole feed.
        assertEquals(1, ru.getAdapter().getItemCount());
        assertEquals("1", texto(minha.bt_like));
        assertEquals("1", texto(minha.bt_comentarios));

        // the comments of my post, and my answer
        minha.bt_comentarios.performClick();
        Comentarios_Postagem_Activity comentarios = abrir(unica, Comentarios_Postagem_Activity.class);
        // Waits for the comment by its text and returns its row in the comments screen.
        Holder_Comentarios_Perfil comentario = comentario(comentarios, "Que horta linda!");
        assertEquals(bia, texto(comentario.txtNick));
        // The answer box is shown because the logged-in user is the post's author.
        assertEquals(View.VISIBLE, comentario.card_resposta.getVisibility());
        comentario.edt.setText("Obrigada!");
        comentario.send.performClick();
        // The answer appears in the same row once the server confirms it.
        assertTrue(Ambiente.ate(() -> texto(comentario.txtresposta).equals("Obrigada!"), 10000));
        assertEquals(View.VISIBLE, comentario.rel_responde.getVisibility());
        assertEquals("Obrigada!", Servidor.consultar("SELECT resposta_postagem FROM comentario_postagem WHERE id_postagem = ? AND id_cadastro = ?",
                post, idBia).get(0).get("resposta_postagem"));

        // the voter turns her like into a dislike: after a refresh the reused row shows the thumbs-down
        assertEquals(R.drawable.ic_thumb_up_black_24dp, shadowOf(voto.imgLike.getDrawable()).getCreatedFromResId());
        // The vote is changed in the database directly, not through the app, so only the refresh
        // can bring the change to this screen.
        Servidor.executar("UPDATE voto_postagem SET tipo_like = '0' WHERE id_cadastro = ? AND id_postagem = ?", idBia, post);
        // onRefresh is called on the activity as the pull-to-refresh gesture would.
        likes.onRefresh();
        // Row 0 is read again after the refresh because the holder is rebound; its icon must
        // follow the new vote type, showing that binding resets the drawable rather than keeping
        // the old thumbs-up.
        assertTrue(Ambiente.ate(() -> texto(totalDeslikes).equals("1") && Ambiente.linha(lv, 0) != null
                && shadowOf(((Holder_likes_Postagem) Ambiente.linha(lv, 0)).imgLike.getDrawable()).getCreatedFromResId() == R.drawable.ic_thumb_down_black_24dp, 10000));
    }

    /** The author deletes a post after confirming: it leaves the feed, and the server drops it with its image. */
    @Test
    public void postagemExcluidaSome() throws Exception {
        String ana = Ambiente.nick("ana");
        long id = Ambiente.cadastrar(ana, "2");
        String legenda = "Para apagar " + ana;
        Postagem_Activity feed = publicar(entrar(ana), legenda);
        // The image link is read before deleting, since the row holding it is gone afterwards.
        String link = Servidor.consultar("SELECT link_postagem FROM postagem WHERE id_cadastro = ?", id).get(0).get("link_postagem").toString();
        RecyclerView rv = feed.findViewById(R.id.recycler_view_postagens);

        postagem(rv, legenda).bt_excluir.performClick();
        // The delete asks for confirmation in a snackbar; its action is tapped through Ambiente
        // with the confirmation text.
        Ambiente.clicarAcaoSnackbar(feed, feed.getString(R.string.confirma_excluir_postagem));
        // The post leaves the adapter's list without the screen being reopened.
        assertTrue(Ambiente.ate(() -> Ambiente.achar(Adapter_Postagem_RecicleView.modelList, p -> legenda.equals(p.getDescricao())) < 0, 10000));
        assertTrue(Ambiente.ate(() -> mostra(feed, feed.getString(R.string.postagem_excluida)), 5000));
        assertEquals(0, Servidor.consultar("SELECT 1 FROM postagem WHERE id_cadastro = ?", id).size());
        // The server no longer serves the file: the status code is read without downloading the
        // body.
        assertEquals(404, status(link));
    }

    // ---------------------------------------------------------------- the rules they rest on

    /**
     * The author blocks a commenter from the comments of the post and finds them in the block list; the commenter's
     * next comment is refused, and the commenter can still see and delete the comment already made.
     */
    @Test
    public void comentaristaBloqueadoNaoComentaEExcluiOSeu() throws Exception {
        // The second user comments; the author then blocks her from the comments screen.
        String ana = Ambiente.nick("ana"), bia = Ambiente.nick("bia");
        long idAna = Ambiente.cadastrar(ana, "2"), idBia = Ambiente.cadastrar(bia, "2");
        String legenda = "Meu gato " + ana;
        publicar(entrar(ana), legenda);
        long post = idPostagem(idAna, legenda);
        Postagem_Activity feed = postagens(entrar(bia));
        // The quick comment waits until the row shows the text and the comment card.
        comentarRapido(postagem(feed.findViewById(R.id.recycler_view_postagens), legenda), "Lindo gato");

        // the author blocks her from the comments screen and sees her in the block list
        feed = postagens(entrar(ana));
        postagem(feed.findViewById(R.id.recycler_view_postagens), legenda).bt_comentarios.performClick();
        Comentarios_Postagem_Activity comentarios = abrir(feed, Comentarios_Postagem_Activity.class);
        Holder_Comentarios_Perfil dela = comentario(comentarios, "Lindo gato");
        dela.bt_bloquear.performClick();
        assertTrue(Ambiente.ate(() -> mostra(comentarios, comentarios.getString(R.string.usuario_bloqueado)), 10000));
        // A block from the comments screen is stored with tipo 'chat' between author and
        // commenter.
        assertEquals(1, Servidor.consultar("SELECT 1 FROM bloqueio WHERE id_cadastro = ? AND id_bloqueado = ? AND tipo = 'chat'", idAna, idBia).size());
        // The block list is reached from the comments screen's toolbar menu.
        clicarMenu(comentarios, R.id.bloqueados);
        abrir(comentarios, Bloqueados_Reservados_Activity.class);
        assertTrue(Ambiente.ate(() -> Ambiente.achar(Adapter_Bloqueados_RecicleView.modelList, b -> b.getNick().equals(bia)) >= 0, 10000));

        // her new comment is refused, the old one stays
        feed = postagens(entrar(bia));
        RecyclerView rv = feed.findViewById(R.id.recycler_view_postagens);
        Holder_Postagem linha = postagem(rv, legenda);
        // The old comment is still shown under the post after the block.
        assertEquals("Lindo gato", texto(linha.txtcomentario));
        // This first tap reveals the quick comment box on the row.
        linha.bt_comentarios.performClick();
        linha.edt.setText("Responde!");
        linha.send.performClick();
        // The expected notice is the resource text, a space, then the author's nick.
        String aviso = feed.getString(R.string.nao_pode_comentar_perfil) + " " + ana;
        // The refusal is a dialog, so its window's views are searched for the notice.
        assertTrue(Ambiente.ate(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && mostra(ShadowDialog.getLatestDialog().getWindow().getDecorView(), aviso), 10000));
        // The database still holds only the old comment.
        assertEquals("Lindo gato", Servidor.consultar("SELECT comentario_postagem FROM comentario_postagem WHERE id_postagem = ?", post)
                .get(0).get("comentario_postagem"));
        // Dismissed so the next tap on the row is not taken by the dialog.
        ShadowDialog.getLatestDialog().dismiss();

        // a second tap opens the comments; "my comment" shows hers, which she deletes
        linha.bt_comentarios.performClick();
        Comentarios_Postagem_Activity todos = abrir(feed, Comentarios_Postagem_Activity.class);
        // Waits for the full list to be bound before filtering it to the user's own comment.
        comentario(todos, "Lindo gato");
        clicarMenu(todos, R.id.meu_comentario);
        Holder_Comentarios_Perfil meu = comentario(todos, "Lindo gato");
        // After the "my comment" filter the list holds this one comment.
        assertEquals(1, Adapter_Comentarios_Postagem_RecicleView.modelList.size());
        assertEquals(View.VISIBLE, meu.bt_excluir.getVisibility());
        meu.bt_excluir.performClick();
        // Deleting removes the comment from the bound list and, below, from the database.
        assertTrue(Ambiente.ate(() -> Adapter_Comentarios_Postagem_RecicleView.modelList.isEmpty(), 10000));
        assertEquals(0, Servidor.consultar("SELECT 1 FROM comentario_postagem WHERE id_postagem = ?", post).size());
    }

    /**
     * The feeds: all posts, mine, one user's posts (from a post's gallery button, back returns to all), and the search,
     * which falls back to all posts when nothing matches.
     */
    @Test
    public void feedsTodasMinhasDeUmUsuarioEPesquisa() throws Exception {
        String ana = Ambiente.nick("ana"), bia = Ambiente.nick("bia");
        Ambiente.cadastrar(ana, "2");
        Ambiente.cadastrar(bia, "2");
        String daAna = "Foto da " + ana, daBia = "Foto da " + bia;
        publicar(entrar(ana), daAna);
        Postagem_Activity feed = publicar(entrar(bia), daBia);
        RecyclerView rv = feed.findViewById(R.id.recycler_view_postagens);
        // After the second publish the feed lists both users' posts.
        postagem(rv, daAna);
        postagem(rv, daBia);

        // "Mine" shows only the logged-in second user's post.
        clicarMenu(feed, R.id.minhas_postagens);
        postagem(rv, daBia);
        // No wait is needed: postagem above has already waited for the filtered list that replaced
        // the full one.
        assertFalse(lista(daAna));
        clicarMenu(feed, R.id.todas_postagens);
        postagem(rv, daAna);

        // the gallery button of Ana's post: only her posts, without gallery buttons
        Holder_Postagem dela = postagem(rv, daAna);
        // The gallery button shows on rows of the full feed.
        assertEquals(View.VISIBLE, dela.bt_galeria.getVisibility());
        dela.bt_galeria.performClick();
        // Postagem_Activity.teste is "outros" while one user's posts are shown.
        assertTrue(Ambiente.ate(() -> "outros".equals(Postagem_Activity.teste) && lista(daAna) && !lista(daBia), 10000));
        // In the one-user feed the button is INVISIBLE, keeping its space, not GONE.
        assertEquals(View.INVISIBLE, postagem(rv, daAna).bt_galeria.getVisibility());
        // Back returns to all posts instead of closing the screen, as the next two lines check.
        feed.onBackPressed();
        postagem(rv, daBia);
        assertFalse(feed.isFinishing());

        // searching by nick
        pesquisar(feed, bia);
        // The search by nick keeps only that user's posts.
        assertTrue(Ambiente.ate(() -> lista(daBia) && !lista(daAna), 10000));
        // nothing found: a notice, and all posts again
        pesquisar(feed, "nada-" + ana);
        // An unmatched search shows a toast and reloads all posts, putting teste back to "inicio".
        assertTrue(Ambiente.ate(() -> feed.getString(R.string.sem_retorno_pesquisa).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(Ambiente.ate(() -> lista(daAna) && lista(daBia), 10000));
        assertEquals("inicio", Postagem_Activity.teste);
    }

    // ---------------------------------------------------------------- paths the user takes

    /** The user opens the app as nick: whoever is still logged in logs out from Home's drawer first. */
    private Home_Activity entrar(String nick) {
        // Intents left by earlier steps are dropped, so the one read below is the login screen's
        // own.
        descartarIniciadas();
        loginActivity login = Robolectric.buildActivity(loginActivity.class).setup().get();
        // A started intent is taken as a session still open, since the login screen forwarded to
        // Home.
        Intent logado = shadowOf(login).getNextStartedActivity();
        if (logado != null) {
            // The forwarded Home is built from that intent and logged out through the drawer's
            // exit item.
            Home_Activity h = Robolectric.buildActivity(Home_Activity.class, logado).setup().get();
            ((NavigationView) h.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.Sair, 0);
            // The exit asks for confirmation in a dialog; its confirm button is tapped.
            ShadowDialog.getLatestDialog().findViewById(R.id.btConfirmar).performClick();
            // The logout is complete when the preference "teste" reads "logout".
            assertTrue(Ambiente.ate(() -> "logout".equals(PreferencesUtil.recuperarPreference(h, "teste")), 10000));
            // Drops whatever the logout started, so the next abrir cannot pick up a stale intent.
            descartarIniciadas();
        }
        // Ambiente.logar performs the login for the given nick and returns the Home screen it
        // opens.
        return Ambiente.logar(nick);
    }

    /** Home's posts button. */
    private Postagem_Activity postagens(Home_Activity home) {
        // The button on Home starts the posts screen, which abrir then builds.
        home.findViewById(R.id.btPostagem).performClick();
        return abrir(home, Postagem_Activity.class);
    }

    /** Home → posts → publish: a gallery photo with the caption; returns the feed the app opens after it. */
    private Postagem_Activity publicar(Home_Activity home, String legenda) throws Exception {
        // Starts from Home, so each publish goes through the posts feed and its publish menu item.
        Postagem_Activity feed = postagens(home);
        clicarMenu(feed, R.id.publicar);
        return publicarFoto(abrir(feed, Publicar_Activity.class), legenda);
    }

    /**
     * Picks an image through Carrega_Imagens, fills in the caption and sends it; the posts screen
     * started afterwards is returned.
     */
    private Postagem_Activity publicarFoto(Publicar_Activity publicar, String legenda) throws Exception {
        // The Config.PERMISSIONS_CARREGA permissions are granted to the application before the
        // image tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Config.PERMISSIONS_CARREGA);
        publicar.findViewById(R.id.imgPostagem).performClick();
        Carrega_Imagens carrega = abrir(publicar, Carrega_Imagens.class);
        escolherImagem(carrega);
        // The OK item turns visible only once an image has been chosen.
        assertTrue(Ambiente.ate(() -> menu(carrega).findItem(R.id.ok).isVisible(), 5000));
        carrega.onOptionsItemSelected(menu(carrega).findItem(R.id.ok));
        // Carrega_Imagens finishing means it returned the image to the publish screen.
        assertTrue(Ambiente.ate(carrega::isFinishing, 5000));
        ((EditText) publicar.findViewById(R.id.edtLegenda)).setText(legenda);
        publicar.findViewById(R.id.btProximo).performClick();
        // After sending, the publish screen starts the posts screen, which is what callers use
        // next.
        return abrir(publicar, Postagem_Activity.class);
    }

    /** The quick comment under a post of someone else. */
    private static void comentarRapido(Holder_Postagem linha, String texto) {
        // The first tap reveals the comment box on the row.
        linha.bt_comentarios.performClick();
        linha.edt.setText(texto);
        linha.send.performClick();
        // Waits until the row shows the text in its comment card, which means the server stored
        // it.
        assertTrue(Ambiente.ate(() -> texto(linha.txtcomentario).equals(texto) && linha.card_comentario.getVisibility() == View.VISIBLE, 10000));
    }

    /** The search from the feed's menu. */
    private static void pesquisar(Postagem_Activity feed, String texto) {
        // The search menu item opens a dialog; the latest dialog is taken as that one.
        clicarMenu(feed, R.id.pesquisar);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edt)).setText(texto);
        d.findViewById(R.id.btPesquisar).performClick();
    }

    /** The host's part: the gallery returns a picture the user picked. */
    private void escolherImagem(Activity carrega) throws Exception {
        // A fresh name per call, from System.nanoTime, so two publishes never share a file.
        File arquivo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "galeria_" + System.nanoTime() + ".jpg");
        // A 160x120 solid-green bitmap saved as JPEG at quality 90 stands for the user's picked
        // photo.
        Bitmap bmp = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.rgb(40, 160, 90));
        try (FileOutputStream out = new FileOutputStream(arquivo)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // One-element array so the lambda can store the intent it finds while still capturing an
        // effectively final variable.
        Intent[] pedido = new Intent[1];
        // Waits for Carrega_Imagens to start the image picker library's activity.
        assertTrue(Ambiente.ate(() -> (pedido[0] = Ambiente.iniciada(carrega, i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(ImagePickerActivity.class.getName()))) != null, 5000));
        // The picker is built from the very intent Carrega_Imagens sent, so its options match the
        // request.
        ActivityController<ImagePickerActivity> seletor = Robolectric.buildActivity(ImagePickerActivity.class, pedido[0]).setup();
        ShadowActivity.IntentForResult galeria = shadowOf(seletor.get()).getNextStartedActivityForResult();
        // The picker's own gallery request is answered with RESULT_OK and the file's Uri.
        shadowOf(seletor.get()).receiveResult(galeria.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(arquivo)));
        // The picker's result code and data are passed back to Carrega_Imagens as the reply to its
        // original request.
        shadowOf(carrega).receiveResult(pedido[0], shadowOf(seletor.get()).getResultCode(), shadowOf(seletor.get()).getResultIntent());
        // The picker is not kept in abertas, so it is destroyed here.
        seletor.destroy();
    }

    // ---------------------------------------------------------------- what the user sees

    /** The feed row of the post with this caption, once it is listed. */
    private static Holder_Postagem postagem(RecyclerView rv, String legenda) {
        // Asserts that the caption is listed within the limit; the message names the missing
        // caption.
        assertTrue("postagem " + legenda, Ambiente.ate(() -> lista(legenda), 10000));
        // Looks the caption up again by index in the static list and casts the row found there.
        return (Holder_Postagem) Ambiente.linha(rv, Ambiente.achar(Adapter_Postagem_RecicleView.modelList, p -> legenda.equals(p.getDescricao())));
    }

    /**
     * True when any post in the adapter's static list carries exactly this caption.
     */
    private static boolean lista(String legenda) {
        return Ambiente.achar(Adapter_Postagem_RecicleView.modelList, p -> legenda.equals(p.getDescricao())) >= 0;
    }

    /** The row of the comment with this text, once it is listed. */
    private static Holder_Comentarios_Perfil comentario(Comentarios_Postagem_Activity tela, String texto) {
        // Waits for a comment with exactly this text in the comments adapter's list, then returns
        // its row from the screen's list.
        assertTrue("comentário " + texto, Ambiente.ate(() -> Ambiente.achar(Adapter_Comentarios_Postagem_RecicleView.modelList, c -> texto.equals(c.getComentarios())) >= 0, 10000));
        return (Holder_Comentarios_Perfil) Ambiente.linha(tela.findViewById(R.id.recycler_view_conversas),
                Ambiente.achar(Adapter_Comentarios_Postagem_RecicleView.modelList, c -> texto.equals(c.getComentarios())));
    }

    /**
     * Reads the current text of a view, such as a counter on a button.
     */
    private static String texto(TextView v) {
        return v.getText().toString();
    }

    /**
     * Searches the whole window of the activity, including views inside any content or toolbar.
     */
    private static boolean mostra(Activity a, String texto) {
        return mostra(a.getWindow().getDecorView(), texto);
    }

    /**
     * Depth-first search for a TextView, buttons included, whose full text equals the given
     * string; partial matches do not count and an empty tree gives false.
     */
    private static boolean mostra(View v, String texto) {
        if (v instanceof TextView && texto.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (mostra(((ViewGroup) v).getChildAt(i), texto)) return true;
            }
        }
        return false;
    }

    /**
     * Items are read from the activity's toolbar menu.
     */
    private static Menu menu(Activity a) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
    }

    /**
     * Calls the handler directly with the item, so no visible menu or popup is needed.
     */
    private static void clicarMenu(Activity a, int item) {
        a.onOptionsItemSelected(menu(a).findItem(item));
    }

    /** Taps the action of the snackbar showing the text. */
    // ---------------------------------------------------------------- the system's side

    /** Opens the next screen the activity started, as the system would, and keeps it to close it after the test. */
    private <T extends Activity> T abrir(Activity de, Class<T> tipo) {
        // One-element array so the matching intent found inside the lambda can be read after the
        // wait.
        Intent[] intent = new Intent[1];
        // The message names both activities when the expected screen is not started within the
        // limit.
        assertTrue("nenhuma " + tipo.getSimpleName() + " aberta por " + de.getClass().getSimpleName(), Ambiente.ate(() ->
                (intent[0] = Ambiente.iniciada(de, i -> i.getComponent() != null && i.getComponent().getClassName().equals(tipo.getName()))) != null, 10000));
        // setup takes the new activity through create, start and resume, as it would be shown.
        ActivityController<T> c = Robolectric.buildActivity(tipo, intent[0]).setup();
        // Recorded so fechar can close it after the test.
        abertas.add(c);
        return c.get();
    }

    /**
     * Empties the application's queue of started intents; each call removes one, until none are
     * left.
     */
    private static void descartarIniciadas() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /**
     * The id is read as Number and narrowed with longValue, whatever boxed numeric type the query
     * returns.
     */
    private static long idPostagem(long autor, String legenda) throws Exception {
        return ((Number) Servidor.consultar("SELECT id FROM postagem WHERE id_cadastro = ? AND descricao = ?", autor, legenda)
                .get(0).get("id")).longValue();
    }

    /**
     * Reads the whole response body into memory.
     */
    private static byte[] baixar(String link) throws Exception {
        try (InputStream in = new URL(link).openStream(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    /**
     * getResponseCode returns the code of an error response such as 404 rather than throwing,
     * which is why the body is never read here.
     */
    private static int status(String link) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(link).openConnection();
        try {
            return c.getResponseCode();
        } finally {
            // The connection is released even when reading the status fails.
            c.disconnect();
        }
    }
}
