/*
 * Drives the profile screens end to end under Robolectric against the test server. Users, votes
 * and comments are written straight into the server tables through Servidor SQL. Screens are
 * opened by tapping as a user would, and their counters and rows are compared with those tables.
 * The helpers force list layout so row holders exist, poll asynchronous loads through
 * Ambiente.ate, and chain screens through Ambiente.proxima. Tests that switch users log out
 * through sair and then log the other user in.
 */
package calvitia.spicychat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import Classes.diversas.bancos.DBAdapter;
import Classes.diversas.holders.Holder_Bloqueados;
import Classes.diversas.holders.Holder_Comentarios_Perfil;
import Classes.diversas.holders.Holder_Mensagens;
import Classes.diversas.holders.Holder_Top_Likes;
import Classes.diversas.holders.Holder_likes;
import Classes.diversas.util.Config;
import Classes.diversas.util.PreferencesUtil;
import servidor.Servidor;

/** A profile card, editing my profile and password, profile comments, likes on my profile, top likes. */
@RunWith(RobolectricTestRunner.class)
public class PerfisTest {

    @Before
    public void preparar() {
        // Runs before each test, so every test starts from Ambiente.preparar's setup.
        Ambiente.preparar();
        // the user allowed storage and camera when the app first asked
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Config.PERMISSIONS_CARREGA);
    }

    // ------------------------------------------------------------------ helpers

    /** Lays the list out, as the screen does when it draws, and returns the row's holder. */
    static RecyclerView.ViewHolder linha(RecyclerView rv, int pos) {
        // RecyclerView only creates holders for rows it has laid out, so a 480 by 4000 pass is
        // forced here. findViewHolderForAdapterPosition gives null for a row not yet bound, and
        // callers treat that as not ready.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv.findViewHolderForAdapterPosition(pos);
    }

    static int linhas(RecyclerView rv) {
        // Counts adapter items, not child views. It gives 0 before any adapter is attached, so
        // wait conditions can poll it without a null check.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    static String texto(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Whether some view under root shows the text (a snackbar, a label). */
    static boolean naTela(View root, String s) {
        // Searches depth first and needs an exact, case-sensitive match on the whole text, so a
        // longer text containing s does not count. Visibility is not checked.
        if (root instanceof TextView && s.equals(texto(root))) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (naTela(((ViewGroup) root).getChildAt(i), s)) return true;
            }
        }
        return false;
    }

    /** Whether the latest dialog on screen shows the text. */
    static boolean dialogo(String s) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the most recent dialog is checked, and it must still be showing. Text in an older
        // or dismissed dialog gives false.
        return d != null && d.isShowing() && naTela(d.getWindow().getDecorView(), s);
    }

    static String s(int id) {
        // Reads the app's own string resource, so assertions follow the app's wording.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static Map<String, Object> linhaServidor(String sql, Object... a) throws Exception {
        List<Map<String, Object>> l = Servidor.consultar(sql, a);
        // Returns the first row of the result, or null when nothing matched; extra rows are
        // ignored.
        return l.isEmpty() ? null : l.get(0);
    }

    static Object voto(long de, long para) throws Exception {
        Map<String, Object> l = linhaServidor("SELECT tipo_like FROM voto WHERE id_cadastro = ? AND id_destino = ?", de, para);
        // As the tests assert, tipo_like is "1" after a like and "0" after a dislike. After a like
        // is undone the row is gone, and this returns null.
        return l == null ? null : l.get("tipo_like");
    }

    static Map<String, Object> comentario(long autor, long dono) throws Exception {
        // Returns autor's comment on dono's profile with its reply, or null when there is none.
        return linhaServidor("SELECT id, comentario, resposta FROM comentario WHERE id_cadastro = ? AND id_destino = ?", autor, dono);
    }

    /** A vote another job left: de likes para's profile. */
    static void curtiu(long de, long para) throws Exception {
        // The app never sent this vote. It is stored with the current time in the server's text
        // format, and this helper always uses tipo '2' and tipo_like '1'.
        Servidor.executar("INSERT INTO voto (id_cadastro, id_destino, tipo, tipo_like, data) VALUES (?, ?, '2', '1', ?)",
                de, para, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }

    /** Taps "log in" with the given password; the login screen, to read what follows. */
    static loginActivity entrar(String nick, String senha) {
        // Builds a fresh login activity on each call, so an earlier login screen and the intents
        // it started are left alone.
        loginActivity login = Robolectric.buildActivity(loginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtUser)).setText(nick);
        ((EditText) login.findViewById(R.id.edtSenha)).setText(senha);
        login.findViewById(R.id.btEntrar).performClick();
        return login;
    }

    /** Back from a screen that returns to Home; the Home it opens. */
    static Home_Activity paraHome(Activity tela) {
        // The Home is taken from what tela started after the back press.
        tela.onBackPressed();
        return Ambiente.proxima(tela, Home_Activity.class);
    }

    /** Logs out through the Home drawer, so that another user can log in on this phone: the login screen opens. */
    static void sair(Home_Activity home) {
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.Sair, 0);
        // The drawer entry opened a confirmation dialog, which is the latest dialog at this
        // moment.
        ShadowDialog.getLatestDialog().findViewById(R.id.btConfirmar).performClick();
        // Each poll takes one intent off home's started list, so screens started before the login
        // screen are skipped over. The limit is 10000.
        assertTrue(Ambiente.ate(() -> {
            Intent i = shadowOf(home).getNextStartedActivity();
            return i != null && loginActivity.class.getName().equals(i.getComponent().getClassName());
        }, 10000));
        // The stored preference named teste reads logout once the logout has gone through.
        assertEquals("logout", PreferencesUtil.recuperarPreference(home, "teste"));
        // Pops each remaining intent until none is left, so a later getNextStartedActivity on home
        // cannot return a screen from this session.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens the old session started and nobody will open any more
        }
    }

    /** A Home drawer entry, tapped as the user does; the screen it opens. */
    static <T extends Activity> T gaveta(Home_Activity home, int item, Class<T> tela) {
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        // The screen is returned by Ambiente.proxima with home as the activity that started it.
        return Ambiente.proxima(home, tela);
    }

    /** Home → "top", and a search for the nick through the menu; the list then holds that profile. */
    static Top_Likes_Activity topPesquisa(Home_Activity home, String nick) {
        home.findViewById(R.id.btTop).performClick();
        Top_Likes_Activity top = Ambiente.proxima(home, Top_Likes_Activity.class);
        RecyclerView rv = top.findViewById(R.id.recycler_view_conversas);
        // Waits for the ranking to show at least one row before the search dialog is opened.
        assertTrue(Ambiente.ate(() -> linhas(rv) > 0, 8000));
        shadowOf(top).clickMenuItem(R.id.pesquisar);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edt)).setText(nick);
        d.findViewById(R.id.btPesquisar).performClick();
        // Passes only when the list has exactly one row and that row's nick equals the one
        // searched. Several rows or another nick keep it waiting until the limit.
        assertTrue(Ambiente.ate(() -> linhas(rv) == 1 && nick.equals(texto(((Holder_Top_Likes) linha(rv, 0)).txtNick)), 8000));
        return top;
    }

    /** Home drawer → likes on my profile; waits for the list to hold n rows. */
    static Likes_Activity likes(Home_Activity home, int n) {
        Likes_Activity likes = gaveta(home, R.id.likes, Likes_Activity.class);
        RecyclerView rv = likes.findViewById(R.id.recycler_view_conversas);
        // The count must be exact: with n = 1 the wait fails if a second liker appears, as well as
        // if none does.
        assertTrue(Ambiente.ate(() -> linhas(rv) == n, 8000));
        return likes;
    }

    /** Waits for the comments screen to list n rows. */
    static RecyclerView comentarios(Comentarios_Perfil_Activity tela, int n) {
        RecyclerView rv = tela.findViewById(R.id.recycler_view_conversas);
        // Also waits for the last row's holder, so callers can read row n - 1 straight away.
        assertTrue(Ambiente.ate(() -> linhas(rv) == n && linha(rv, n - 1) != null, 8000));
        return rv;
    }

    static void comentar(Comentarios_Perfil_Activity tela, String texto) {
        ((EditText) tela.findViewById(R.id.edt_comentario)).setText(texto);
        // Sends whatever the field holds, spaces included; any trimming or length check is left to
        // the screen.
        tela.findViewById(R.id.bt_enviar_comentario).performClick();
    }

    /** In a room, a tap on B's message opens B's card; A likes, undoes it, dislikes, opens B's photo and comments. */
    @Test
    public void cartaoDePerfilNaSalaMostraDadosECurte() throws Exception {
        String a = Ambiente.nick("carta"), b = Ambiente.nick("cartb");
        long idA = Ambiente.cadastrar(a, "1"), idB = Ambiente.cadastrar(b, "2");
        // B gets a status text and a normal message in room '0', so there is a row of B's to tap
        // and a status for the card.
        Servidor.executar("UPDATE cadastro SET men_status = ? WHERE id = ?", "recado de b", idB);
        Servidor.executar("INSERT INTO mensagem (nome_sala, id_cadastro, tipo, mensagem) VALUES ('0', ?, 'normal', 'oi sala')", idB);
        Home_Activity home = Ambiente.logar(a);
        String sala0 = home.getResources().getStringArray(R.array.array_salas_fixas)[0];
        int p0 = 0;
        while (!Home_Activity.modelList.get(p0).getNome_sala().equals(sala0)) p0++;
        shadowOf((ListView) home.findViewById(R.id.listComandos)).performItemClick(p0);
        Chat_Activity sala = Ambiente.proxima(home, Chat_Activity.class);
        RecyclerView rv = sala.findViewById(R.id.recycler_view_layour_recycler);
        // A one-element array lets the lambda record the row. The loop does not stop at a match,
        // so the last row from B wins.
        int[] pos = {-1};
        assertTrue(Ambiente.ate(() -> {
            for (int i = 0; i < linhas(rv); i++) {
                RecyclerView.ViewHolder h = linha(rv, i);
                if (h != null && b.equals(texto(((Holder_Mensagens) h).nick))) pos[0] = i;
            }
            return pos[0] >= 0;
        }, 8000));
        ((Holder_Mensagens) linha(rv, pos[0])).view_relative.performClick();

        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals(b, texto(card.findViewById(R.id.nick)));
        // Counts whole years since the fixed birth day in the code. Before this year's birthday,
        // the age is one less.
        int anos = Period.between(LocalDate.of(1990, 1, 1), LocalDate.now()).getYears();
        assertEquals(anos + " " + s(R.string.anos), texto(card.findViewById(R.id.idade)));
        assertEquals("recado de b", texto(card.findViewById(R.id.txtStatus)));
        Button like = card.findViewById(R.id.btLike), deslike = card.findViewById(R.id.btDeslike);
        // Both counters settle at 0 because no vote to B exists yet.
        assertTrue(Ambiente.ate(() -> "0".equals(texto(like)) && "0".equals(texto(deslike)), 8000));

        like.performClick();
        assertTrue(Ambiente.ate(() -> "1".equals(texto(like)), 8000));
        assertEquals("1", voto(idA, idB));
        // A second tap on like undoes it: the counter returns to 0 and the vote row is deleted,
        // not turned into a dislike.
        like.performClick();
        assertTrue(Ambiente.ate(() -> "0".equals(texto(like)), 8000));
        assertNull(voto(idA, idB));
        // A dislike from no vote shows a counter of 1 and is stored as "0".
        deslike.performClick();
        assertTrue(Ambiente.ate(() -> "1".equals(texto(deslike)), 8000));
        assertEquals("0", voto(idA, idB));

        card.findViewById(R.id.img).performClick();
        Intent grande = shadowOf(sala).getNextStartedActivity();
        assertEquals(Imagem_Grande_Activity.class.getName(), grande.getComponent().getClassName());
        // The large-image screen is given the default profile picture under the server's base URL.
        assertEquals(System.getProperty("spicychat.base_url") + "imagens_perfil/perfil.jpg", grande.getStringExtra("foto"));
        card.findViewById(R.id.btComentarios).performClick();
        Intent i = shadowOf(sala).getNextStartedActivity();
        assertEquals(Comentarios_Perfil_Activity.class.getName(), i.getComponent().getClassName());
        // The comments screen gets B's id as a string extra, together with B's nick.
        assertEquals(String.valueOf(idB), i.getStringExtra("id_destino"));
        assertEquals(b, i.getStringExtra("nick_destino"));
    }

    /** B liked and commented on A's profile; A's likes screen shows the totals and B's row, whose card opens. */
    @Test
    public void likesNoMeuPerfilMostramTotaisEQuemCurtiu() throws Exception {
        String a = Ambiente.nick("lika"), b = Ambiente.nick("likb");
        long idA = Ambiente.cadastrar(a, "2"), idB = Ambiente.cadastrar(b, "1");
        // B likes A and leaves one comment on A's profile. A should then have one like, no dislike
        // and one comment.
        curtiu(idB, idA);
        Servidor.executar("INSERT INTO comentario (id_cadastro, id_destino, comentario, data_comentario) VALUES (?, ?, 'bonito perfil', '2024-01-01 10:00:00')",
                idB, idA);
        Home_Activity home = Ambiente.logar(a);
        Likes_Activity likes = likes(home, 1);
        // The totals load asynchronously; once the like total reads 1, the other two totals are
        // read directly.
        assertTrue(Ambiente.ate(() -> "1".equals(texto(likes.findViewById(R.id.btLike))), 8000));
        assertEquals("0", texto(likes.findViewById(R.id.btDeslike)));
        assertEquals("1", texto(likes.findViewById(R.id.btComentarios)));
        RecyclerView rv = likes.findViewById(R.id.recycler_view_conversas);
        Holder_likes h = (Holder_likes) linha(rv, 0);
        assertEquals(b, texto(h.txtNick));
        assertEquals(View.VISIBLE, h.imgComentario.getVisibility());
        // The row's icon follows B's vote: a thumbs up while tipo_like is "1".
        assertEquals(R.drawable.ic_thumb_up_black_24dp, shadowOf(h.imgLike.getDrawable()).getCreatedFromResId());

        // B turns his vote into a dislike: after a refresh the reused row shows the thumbs-down
        Servidor.executar("UPDATE voto SET tipo_like = '0' WHERE id_cadastro = ? AND id_destino = ?", idB, idA);
        // After the server row changes, a refresh must move the total to dislikes and rebind the
        // single row with the thumbs-down icon.
        likes.onRefresh();
        assertTrue(Ambiente.ate(() -> "1".equals(texto(likes.findViewById(R.id.btDeslike))) && linhas(rv) == 1 && linha(rv, 0) != null
                && shadowOf(((Holder_likes) linha(rv, 0)).imgLike.getDrawable()).getCreatedFromResId() == R.drawable.ic_thumb_down_black_24dp, 8000));
        // The holder is fetched again because the refresh may have bound a different one.
        h = (Holder_likes) linha(rv, 0);

        h.imgFoto.performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals(b, texto(card.findViewById(R.id.nick)));
        // This is B's own card, and nobody has liked B, so its like counter settles at 0.
        assertTrue(Ambiente.ate(() -> "0".equals(texto(card.findViewById(R.id.btLike))), 8000));
        card.dismiss();

        // The comments button on A's likes screen opens A's own comments.
        likes.findViewById(R.id.btComentarios).performClick();
        Comentarios_Perfil_Activity meus = Ambiente.proxima(likes, Comentarios_Perfil_Activity.class);
        Holder_Comentarios_Perfil c = (Holder_Comentarios_Perfil) linha(comentarios(meus, 1), 0);
        assertEquals("bonito perfil", texto(c.txtcomentario));
    }

    /** A comments on B's profile from B's card; B replies in his own comments; both are listed. */
    @Test
    public void comentarioERespostaSaoListados() throws Exception {
        String a = Ambiente.nick("coma"), b = Ambiente.nick("comb");
        long idA = Ambiente.cadastrar(a, "1"), idB = Ambiente.cadastrar(b, "2");
        // B's like puts B in A's likes list, which is how A reaches B's card.
        curtiu(idB, idA);
        Home_Activity home = Ambiente.logar(a);
        Likes_Activity likes = likes(home, 1);
        ((Holder_likes) linha(likes.findViewById(R.id.recycler_view_conversas), 0)).imgFoto.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btComentarios).performClick();
        Comentarios_Perfil_Activity deB = Ambiente.proxima(likes, Comentarios_Perfil_Activity.class);
        // On someone else's profile the comment box is shown.
        assertEquals(View.VISIBLE, deB.findViewById(R.id.relative_comentario).getVisibility());
        // The spaces around the text are sent; the list and the server both keep the trimmed text.
        comentar(deB, "  gostei do seu perfil  ");
        Holder_Comentarios_Perfil h = (Holder_Comentarios_Perfil) linha(comentarios(deB, 1), 0);
        assertEquals("gostei do seu perfil", texto(h.txtcomentario));
        assertEquals(a, texto(h.txtNick));
        assertEquals("gostei do seu perfil", comentario(idA, idB).get("comentario"));

        deB.onBackPressed();
        // A goes back to Home from the likes screen and logs out, so B can log in.
        sair(paraHome(likes));
        Home_Activity homeB = Ambiente.logar(b);
        Likes_Activity likesB = gaveta(homeB, R.id.likes, Likes_Activity.class);
        likesB.findViewById(R.id.btComentarios).performClick();
        Comentarios_Perfil_Activity meus = Ambiente.proxima(likesB, Comentarios_Perfil_Activity.class);
        // On one's own comments the box is hidden, and replies are written inside each row
        // instead.
        assertEquals(View.GONE, meus.findViewById(R.id.relative_comentario).getVisibility());
        RecyclerView rv = comentarios(meus, 1);
        Holder_Comentarios_Perfil c = (Holder_Comentarios_Perfil) linha(rv, 0);
        assertEquals("gostei do seu perfil", texto(c.txtcomentario));
        assertEquals(View.VISIBLE, c.card_resposta.getVisibility());
        c.edt.setText("obrigado!");
        c.send.performClick();
        // The reply shows in the row without a reload.
        assertTrue(Ambiente.ate(() -> "obrigado!".equals(texto(c.txtresposta)) && c.rel_responde.getVisibility() == View.VISIBLE, 8000));
        assertEquals("obrigado!", comentario(idA, idB).get("resposta"));

        // After reloading from the server, the row must still show the reply.
        meus.refreshList();
        assertTrue(Ambiente.ate(() -> linhas(rv) == 1 && linha(rv, 0) != null
                && "obrigado!".equals(texto(((Holder_Comentarios_Perfil) linha(rv, 0)).txtresposta)), 8000));
    }

    /**
     * Profile comment rules: a reply notification opens the replier's comments (no push token passed): a comment over 200
     * characters is refused, one within is posted; the owner blocks the commenter (listed among his blocked users)
     * and deletes the comment; the blocked user's next comment is refused with the owner's nick.
     */
    @Test
    public void comentarioLimiteBloqueioEExclusao() throws Exception {
        String a = Ambiente.nick("rega"), b = Ambiente.nick("regb");
        long idA = Ambiente.cadastrar(a, "1"), idB = Ambiente.cadastrar(b, "2");
        curtiu(idB, idA);
        Home_Activity home = Ambiente.logar(a);
        // Builds a push message with a resposta_perfil payload naming B, as the messaging service
        // would receive it.
        Bundle push = new Bundle();
        push.putString("from", "YOUR_FCM_SENDER_ID");
        push.putString("data", new JSONObject().put("tipo", "resposta_perfil").put("titulo", "valeu").put("nick", b)
                .put("link_perfil", System.getProperty("spicychat.base_url") + "imagens_perfil/perfil.jpg")
                .put("id_cadastro", String.valueOf(idB)).toString());
        // The service must post exactly one notification. Its saved tap intent then opens the
        // comments screen, as tapping the notification would.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> avisos = shadowOf(nm).getAllNotifications();
        assertEquals(1, avisos.size());
        Intent abrir = shadowOf(avisos.get(0).contentIntent).getSavedIntent();
        Comentarios_Perfil_Activity deB = Robolectric.buildActivity(Comentarios_Perfil_Activity.class, abrir).setup().get();
        RecyclerView rv = deB.findViewById(R.id.recycler_view_conversas);

        // 201 characters is one over the 200 limit. It is refused with a toast and nothing is
        // stored, while 200 would be posted.
        comentar(deB, "x".repeat(201));
        assertEquals(s(R.string.limite_comentario), ShadowToast.getTextOfLatestToast());
        assertNull(comentario(idA, idB));
        comentar(deB, "dentro do limite");
        assertTrue(Ambiente.ate(() -> linhas(rv) == 1, 8000));
        assertEquals("dentro do limite", comentario(idA, idB).get("comentario"));

        sair(home);
        Home_Activity homeB = Ambiente.logar(b);
        Likes_Activity likesB = gaveta(homeB, R.id.likes, Likes_Activity.class);
        likesB.findViewById(R.id.btComentarios).performClick();
        Comentarios_Perfil_Activity meus = Ambiente.proxima(likesB, Comentarios_Perfil_Activity.class);
        RecyclerView rvB = comentarios(meus, 1);
        Holder_Comentarios_Perfil c = (Holder_Comentarios_Perfil) linha(rvB, 0);
        // B blocks A from his own comments. Text on screen confirms the block, and a bloqueio row
        // of type chat links B to A.
        c.bt_bloquear.performClick();
        assertTrue(Ambiente.ate(() -> naTela(meus.getWindow().getDecorView(), s(R.string.usuario_bloqueado)), 8000));
        assertNotNull(linhaServidor("SELECT 1 FROM bloqueio WHERE id_cadastro = ? AND id_bloqueado = ? AND tipo = 'chat'", idB, idA));

        shadowOf(meus).clickMenuItem(R.id.bloqueados);
        // The blocked list opened from the comments menu must show A as its only row.
        Bloqueados_Reservados_Activity bloqueados = Ambiente.proxima(meus, Bloqueados_Reservados_Activity.class);
        RecyclerView rvBl = bloqueados.findViewById(R.id.recycler_view_conversas);
        assertTrue(Ambiente.ate(() -> linhas(rvBl) == 1 && linha(rvBl, 0) != null, 8000));
        assertEquals(a, texto(((Holder_Bloqueados) linha(rvBl, 0)).txtNick));

        bloqueados.onBackPressed();

        // c is still the holder read before the blocked list opened. Deleting removes the comment
        // from the list and from the server.
        c.bt_excluir.performClick();
        assertTrue(Ambiente.ate(() -> linhas(rvB) == 0, 8000));
        assertNull(comentario(idA, idB));

        meus.onBackPressed();
        sair(paraHome(likesB));
        // A logs in again. B's like is still stored, so B's card is reached the same way.
        Likes_Activity likesA = likes(Ambiente.logar(a), 1);
        ((Holder_likes) linha(likesA.findViewById(R.id.recycler_view_conversas), 0)).imgFoto.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btComentarios).performClick();
        Comentarios_Perfil_Activity deNovo = Ambiente.proxima(likesA, Comentarios_Perfil_Activity.class);
        comentar(deNovo, "de novo");
        // The refusal dialog shows the refusal string, a space and the owner's nick, and no
        // comment is stored.
        assertTrue(Ambiente.ate(() -> dialogo(s(R.string.nao_pode_comentar_perfil) + " " + b), 8000));
        assertNull(comentario(idA, idB));
    }

    /**
     * A removes his photo in the photo screen and edits nick and status; the server and the local row keep
     * them, and B's card of A then shows the new nick.
     */
    @Test
    public void perfilEditadoAparecenoCartao() throws Exception {
        String a = Ambiente.nick("pera"), b = Ambiente.nick("perb"), novo = Ambiente.nick("novo");
        long idA = Ambiente.cadastrar(a, "1"), idB = Ambiente.cadastrar(b, "2");
        String padrao = System.getProperty("spicychat.base_url") + "imagens_perfil/perfil.jpg";
        // A starts with a non-default photo, so removing it shows: link_foto must fall back to
        // padrao.
        Servidor.executar("UPDATE cadastro SET link_foto = ? WHERE id = ?", System.getProperty("spicychat.base_url") + "arquivos/foto_a.jpg", idA);
        // A likes B, so A appears in B's likes list later.
        curtiu(idA, idB);
        Home_Activity home = Ambiente.logar(a);
        Perfil_Activity perfil = gaveta(home, R.id.cadastro, Perfil_Activity.class);
        EditText nick = perfil.findViewById(R.id.edtNick);
        assertEquals(a, nick.getText().toString());
        // Waits for the loading dialog to close before the form is used.
        assertTrue(Ambiente.ate(() -> !ShadowDialog.getLatestDialog().isShowing(), 8000));
        // The first tap on OK switches the form into editing and enables the nick field.
        perfil.findViewById(R.id.btOk).performClick();
        assertTrue(nick.isEnabled());

        perfil.findViewById(R.id.imgPerfil).performClick();
        Carrega_Imagens foto = Ambiente.proxima(perfil, Carrega_Imagens.class);
        shadowOf(foto).clickMenuItem(R.id.excluir);
        // Deleting the photo closes the photo screen at once.
        assertTrue(foto.isFinishing());

        nick.setText(novo);
        ((EditText) perfil.findViewById(R.id.edtStatus)).setText("novo recado");
        perfil.findViewById(R.id.btOk).performClick();
        Dialog confirma = ShadowDialog.getLatestDialog();
        // The confirmation dialog's title is the account e-mail, expected to be the original nick
        // followed by @exemplo.com.
        assertEquals(a + "@exemplo.com", texto(confirma.findViewById(R.id.txtTitle)));
        confirma.findViewById(R.id.btConfirmar).performClick();

        // The nick field turning disabled again marks the end of the save.
        assertTrue(Ambiente.ate(() -> !nick.isEnabled(), 10000));
        Map<String, Object> l = linhaServidor("SELECT nick, men_status, link_foto FROM cadastro WHERE id = ?", idA);
        assertEquals(novo, l.get("nick"));
        assertEquals("novo recado", l.get("men_status"));
        assertEquals(padrao, l.get("link_foto"));
        // Local row 1 holds the logged-in user's copy, and it must match the server after the
        // edit.
        DBAdapter db = new DBAdapter(perfil);
        db.open();
        assertEquals(novo, db.getCadastro(1).getNick());
        assertEquals(padrao, db.getCadastro(1).getLink());
        db.close();

        sair(paraHome(perfil));
        Home_Activity homeB = Ambiente.logar(b);
        Likes_Activity likesB = likes(homeB, 1);
        Holder_likes h = (Holder_likes) linha(likesB.findViewById(R.id.recycler_view_conversas), 0);
        // B's likes list and A's card both read A's new nick and status from the server.
        assertEquals(novo, texto(h.txtNick));
        h.imgFoto.performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals(novo, texto(card.findViewById(R.id.nick)));
        assertEquals("novo recado", texto(card.findViewById(R.id.txtStatus)));
    }

    /** Profile edit rules: a nick taken by another user is refused; a wrong current password is refused; the new password logs in. */
    @Test
    public void perfilRecusaNickTomadoETrocaSenha() throws Exception {
        String a = Ambiente.nick("sena"), b = Ambiente.nick("senb");
        long idA = Ambiente.cadastrar(a, "1");
        Ambiente.cadastrar(b, "2");
        Home_Activity home = Ambiente.logar(a);
        Perfil_Activity perfil = gaveta(home, R.id.cadastro, Perfil_Activity.class);
        assertTrue(Ambiente.ate(() -> !ShadowDialog.getLatestDialog().isShowing(), 8000));
        // Enters edit mode, then tries to save B's nick for A.
        perfil.findViewById(R.id.btOk).performClick();
        ((EditText) perfil.findViewById(R.id.edtNick)).setText(b);
        perfil.findViewById(R.id.btOk).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btConfirmar).performClick();
        // The nick error appears, and the server still holds A's old nick.
        assertTrue(Ambiente.ate(() -> dialogo(s(R.string.erroCadastroNick)), 10000));
        assertEquals(a, linhaServidor("SELECT nick FROM cadastro WHERE id = ?", idA).get("nick"));
        perfil.onBackPressed();

        // A wrong current password is refused even though the new pair matches.
        shadowOf(perfil).clickMenuItem(R.id.mudar_senha);
        Dialog troca = ShadowDialog.getLatestDialog();
        ((EditText) troca.findViewById(R.id.edtSenha1)).setText("errada");
        ((EditText) troca.findViewById(R.id.edtSenha2)).setText("outra2");
        ((EditText) troca.findViewById(R.id.edtSenha3)).setText("outra2");
        troca.findViewById(R.id.btConfirmar).performClick();
        assertTrue(Ambiente.ate(() -> dialogo(s(R.string.erroSenha)), 10000));
        // The error is dismissed so that the next latest-dialog lookup finds the new password
        // dialog.
        ShadowDialog.getLatestDialog().dismiss();

        shadowOf(perfil).clickMenuItem(R.id.mudar_senha);
        troca = ShadowDialog.getLatestDialog();
        ((EditText) troca.findViewById(R.id.edtSenha1)).setText("senha1");
        ((EditText) troca.findViewById(R.id.edtSenha2)).setText("outra2");
        ((EditText) troca.findViewById(R.id.edtSenha3)).setText("outra2");
        // senha1 is A's current password here, as the later failed login with it confirms.
        troca.findViewById(R.id.btConfirmar).performClick();
        assertTrue(Ambiente.ate(() -> dialogo(s(R.string.alterado_senha)), 10000));

        sair(paraHome(perfil));
        loginActivity velha = entrar(a, "senha1");
        // The old password now fails on the login screen with the password error.
        assertTrue(Ambiente.ate(() -> naTela(velha.getWindow().getDecorView(), s(R.string.erroSenha)), 10000));
        loginActivity nova = entrar(a, "outra2");
        assertTrue(Ambiente.ate(() -> {
            Intent i = shadowOf(nova).getNextStartedActivity();
            return i != null && Home_Activity.class.getName().equals(i.getComponent().getClassName());
        }, 10000));
        // The successful login stores A's id as the id_cadastro preference.
        assertEquals(String.valueOf(idA), PreferencesUtil.recuperarPreference(nova, "id_cadastro"));
    }

    /**
     * A finds B in the top likes and likes and comments from B's row; B, just liked, heads the ranking; A sees B
     * among his likes, and his own position.
     */
    @Test
    public void topLikesCurteEComentaNumaLinha() throws Exception {
        String a = Ambiente.nick("topa"), b = Ambiente.nick("topb");
        long idA = Ambiente.cadastrar(a, "1"), idB = Ambiente.cadastrar(b, "2");
        Home_Activity home = Ambiente.logar(a);
        Top_Likes_Activity top = topPesquisa(home, b);
        RecyclerView rv = top.findViewById(R.id.recycler_view_conversas);
        Holder_Top_Likes h = (Holder_Top_Likes) linha(rv, 0);

        // Liking from the row updates its counter and stores a "1" vote from A to B.
        h.bt_like.performClick();
        assertTrue(Ambiente.ate(() -> "1".equals(texto(h.bt_like)), 8000));
        assertEquals("1", voto(idA, idB));

        // The comments button opens the row's input box. After sending, the row shows the comment
        // card and its comment count becomes 1.
        h.bt_comentarios.performClick();
        assertEquals(View.VISIBLE, h.rel_comentario.getVisibility());
        h.edt.setText("oi do top");
        h.send.performClick();
        assertTrue(Ambiente.ate(() -> h.card_comentario.getVisibility() == View.VISIBLE && "1".equals(texto(h.bt_comentarios)), 8000));
        assertEquals("oi do top", texto(h.txtcomentario));
        assertEquals("oi do top", comentario(idA, idB).get("comentario"));

        // Back to the whole ranking: B, just liked, must come first with 1 like.
        shadowOf(top).clickMenuItem(R.id.todos_perfil);
        assertTrue(Ambiente.ate(() -> linhas(rv) > 0 && linha(rv, 0) != null && b.equals(texto(((Holder_Top_Likes) linha(rv, 0)).txtNick)), 8000));
        assertEquals("1", texto(((Holder_Top_Likes) linha(rv, 0)).bt_like));

        // every page of the ranking has come (a late page would land in the next list)
        int[] parado = {0};
        // Counts polls in a row with the progress bar gone and resets to 0 whenever it shows.
        // Passing needs more than 20, so if the bar is visible on poll 15, 21 quiet polls must
        // follow.
        assertTrue(Ambiente.ate(() -> (parado[0] = top.findViewById(R.id.toolbar_progress_bar).getVisibility() == View.GONE
                ? parado[0] + 1 : 0) > 20, 15000));
        shadowOf(top).clickMenuItem(R.id.meu_likes);
        // The profiles A liked hold only B, with A's comment shown in the row.
        assertTrue(Ambiente.ate(() -> linhas(rv) == 1 && linha(rv, 0) != null && b.equals(texto(((Holder_Top_Likes) linha(rv, 0)).txtNick)), 8000));
        Holder_Top_Likes meu = (Holder_Top_Likes) linha(rv, 0);
        assertEquals("oi do top", texto(meu.txtcomentario));

        shadowOf(top).clickMenuItem(R.id.meu_perfil);
        // A's own row, whose like button must be disabled.
        assertTrue(Ambiente.ate(() -> linhas(rv) == 1 && linha(rv, 0) != null && a.equals(texto(((Holder_Top_Likes) linha(rv, 0)).txtNick)), 8000));
        assertTrue(!((Holder_Top_Likes) linha(rv, 0)).bt_like.isEnabled());
    }

    /**
     * Top likes rules: a dislike from a row replaces the like; the owner (user 1) sees "no photo" and "delete account" on
     * every row, and they reset the photo and deactivate the account.
     */
    @Test
    public void topLikesDeslikeEFerramentasDoDono() throws Exception {
        // User 1 must exist, and it is created only when there is no row with id 1.
        if (linhaServidor("SELECT 1 FROM cadastro WHERE id = 1") == null) Ambiente.cadastrar(Ambiente.nick("dono"), "1");
        // the owner's account (user 1) as its sign-up left it: active, password "senha1"
        Servidor.executar("UPDATE cadastro SET senha = 'senha1', status = 'on' WHERE id = 1");
        // The owner's nick is read from the server, because an existing user 1 may have any nick.
        String dono = (String) linhaServidor("SELECT nick FROM cadastro WHERE id = 1").get("nick");
        String b = Ambiente.nick("alvo");
        long idB = Ambiente.cadastrar(b, "2");
        // B gets a non-default photo so the reset can be seen.
        Servidor.executar("UPDATE cadastro SET link_foto = ? WHERE id = ?", System.getProperty("spicychat.base_url") + "arquivos/foto_b.jpg", idB);
        // User 1 likes B, so the row starts with a like count of 1.
        curtiu(1, idB);
        Home_Activity home = Ambiente.logar(dono);
        Top_Likes_Activity top = topPesquisa(home, b);
        Holder_Top_Likes h = (Holder_Top_Likes) linha(top.findViewById(R.id.recycler_view_conversas), 0);
        assertEquals("1", texto(h.bt_like));

        // A dislike on a liked profile replaces the vote: likes drop to 0, dislikes become 1 and
        // the stored vote is "0".
        h.bt_deslike.performClick();
        assertTrue(Ambiente.ate(() -> "0".equals(texto(h.bt_like)) && "1".equals(texto(h.bt_deslike)), 8000));
        assertEquals("0", voto(1, idB));

        // The no-photo tool is visible for user 1; tapping it resets B's link_foto to the default
        // picture.
        assertEquals(View.VISIBLE, h.sem_foto.getVisibility());
        h.sem_foto.performClick();
        assertTrue(Ambiente.ate(() -> s(R.string.sem_foto).equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertEquals(System.getProperty("spicychat.base_url") + "imagens_perfil/perfil.jpg",
                linhaServidor("SELECT link_foto FROM cadastro WHERE id = ?", idB).get("link_foto"));
        h.excluir_conta.performClick();
        assertTrue(Ambiente.ate(() -> s(R.string.conta_desativada).equals(ShadowToast.getTextOfLatestToast()), 8000));
        // Deleting the account sets B's status to exc, and the row stays in the table.
        assertEquals("exc", linhaServidor("SELECT status FROM cadastro WHERE id = ?", idB).get("status"));
    }
}
