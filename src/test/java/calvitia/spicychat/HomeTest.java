/*
 * Robolectric tests that drive the Home screen through a real registered user and check both the
 * UI and the rows on the test server. Each test registers a fresh nick with Ambiente, logs in to
 * reach Home_Activity, acts on the room list, drawer or dialogs, then reads shared preferences,
 * the local profile database and the server's cadastro and presence tables through the helpers at
 * the bottom. Background work finishes after the activity call returns, so most server and
 * preference checks wait on a condition through Ambiente.ate with a time limit instead of
 * asserting at once.
 */
package calvitia.spicychat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import Classes.diversas.bancos.DBAdapter;
import Classes.diversas.model.Cadastro;
import Classes.diversas.util.Config;
import Classes.diversas.util.Diversas;
import Classes.diversas.util.PreferencesUtil;
import servidor.Servidor;

/** Home and its daily housekeeping; logout, deactivation and forced logout; presence. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Application context used by every preference and local database read in the helpers; set
     * again before each test.
     */
    private Context app;

    @Before
    public void preparar() {
        Ambiente.preparar();
        // Taken after Ambiente.preparar so the helpers read the application it prepared.
        app = RuntimeEnvironment.getApplication();
        // the user let the app use the storage when it first asked
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Config.PERMISSIONS_GERAL);
    }

    @Test
    public void homeListaSalasComDDDGavetaERotinaDoDia() throws Exception {
        // A fresh nick per test keeps server rows from earlier runs out of the assertions.
        String nick = Ambiente.nick("home");
        long id = Ambiente.cadastrar(nick, "2");
        Home_Activity home = Ambiente.logar(nick);

        List<String> salas = salas(home);
        // The first row is derived from the registered phone +5511987654321: the digits after +55
        // give area code 11, hence "DDD 11".
        assertEquals("DDD 11", salas.get(0));
        assertEquals("Namoro", salas.get(1));
        assertEquals("Amizade", salas.get(2));
        // 19 rows with a Brazilian area code; the foreign-number case in
        // sairPelaGavetaDesfazASessaoEOutroUsuarioEntra drops to 17 because both the DDD row and
        // Namoro go away.
        assertEquals(19, salas.size());
        for (int b : new int[]{R.id.btNovas, R.id.btLocalidade, R.id.btReservado, R.id.btTop, R.id.btPostagem, R.id.btContatos}) {
            assertEquals(View.VISIBLE, home.findViewById(b).getVisibility());
        }

        // the drawer (opened from the toolbar's menu icon) shows the profile
        shadowOf(home).clickMenuItem(android.R.id.home);
        // The drawer content lives in the NavigationView header, so its fields are read from
        // header view 0 rather than from the activity.
        View cabecalho = ((NavigationView) home.findViewById(R.id.navigation_view)).getHeaderView(0);
        assertEquals(nick, texto(cabecalho, R.id.header_nick));
        // The expected age is computed by the app's own helper from the registered birth date, so
        // the check does not depend on the current year.
        assertEquals(Diversas.idaddeString("01/01/1990") + " anos", texto(cabecalho, R.id.header_idade));
        assertEquals("+5511987654321", texto(cabecalho, R.id.header_fone));
        assertNotNull(((ImageView) cabecalho.findViewById(R.id.imgsexo)).getDrawable());

        // the day's housekeeping: the calling service's keys, the token and the user online on the server
        assertTrue(Ambiente.ate(() -> "chave-local".equals(pref("APP_KEY")), 5000));
        assertEquals("segredo-local", pref("APP_SECRET"));
        assertEquals("clientapi.sinch.com", pref("ENVIRONMENT"));
        // Both the server column and the local flag must read "on" before the check passes.
        assertTrue(Ambiente.ate(() -> "on".equals(servidor("online", id)) && "on".equals(pref("teste_online")), 5000));
        assertEquals("retorno_cadastro", pref("retorno_cadastro"));

        // the DDD row enters the area-code room
        clicarSala(home, "DDD 11");
        Intent sala = shadowOf(home).getNextStartedActivity();
        assertEquals(Chat_Activity.class.getName(), sala.getComponent().getClassName());
        // The extra drops the space from the row label: "DDD 11" becomes "DDD11".
        assertEquals("DDD11", sala.getStringExtra("nome_sala"));
        assertEquals("ddd", sala.getStringExtra("teste_nome"));
    }

    @Test
    public void moderadorGuardaListaVeAvisoEPedidoDeAtualizacao() throws Exception {
        String nick = Ambiente.nick("mod");
        long id = Ambiente.cadastrar(nick, "1");
        // Registering the user as a moderator before login is what makes the housekeeping include
        // them in the stored moderator list.
        Servidor.executar("INSERT INTO moderador (id_cadastro) VALUES (?)", id);
        // The current version is saved because configuracao is shared by all tests and is put back
        // in the finally block.
        Object versao = Servidor.consultar("SELECT versao FROM configuracao").get(0).get("versao");
        // 101 is the version the server reports to Home, which then shows the update prompt.
        Servidor.executar("UPDATE configuracao SET versao = 101");
        try {
            Home_Activity home = Ambiente.logar(nick);
            // Once "data" holds today's date in dd/MM/yyyy, the housekeeping pass has run and the
            // moderator keys can be read.
            assertTrue(Ambiente.ate(() -> hoje().equals(pref("data")), 5000));
            // The moderator list is stored as a count in cont_adm plus one key per entry, adm_0 up
            // to adm_(count-1).
            int cont = Integer.parseInt(pref("cont_adm"));
            List<String> adms = new ArrayList<>();
            for (int i = 0; i < cont; i++) adms.add(pref("adm_" + i));
            assertTrue(adms.contains(String.valueOf(id)));
            assertTrue(Ambiente.ate(() -> temTexto(home.getWindow().getDecorView(), "Você entrou como Moderador das Salas."), 2000));

            // the server has a newer version: the prompt offers the store page
            Dialog dialogo = esperarDialogo(app.getString(R.string.versao));
            assertEquals(app.getString(R.string.versao_info), ((TextView) dialogo.findViewById(R.id.txtInforme)).getText().toString());
            dialogo.findViewById(R.id.btConfirmar).performClick();
            Intent loja = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, loja.getAction());
            assertEquals("https://play.google.com/store/apps/details?id=calvitia.spicychat", loja.getDataString());
        } finally {
            // Restoring in finally keeps a failed assertion from leaving the version bump and the
            // moderator row for other tests.
            Servidor.executar("UPDATE configuracao SET versao = ?", versao);
            Servidor.executar("DELETE FROM moderador WHERE id_cadastro = ?", id);
        }
    }

    @Test
    public void noDiaSeguinteOPerfilLocalVemDoServidor() throws Exception {
        String nick = Ambiente.nick("dia");
        long id = Ambiente.cadastrar(nick, "1");
        Home_Activity home = Ambiente.logar(nick);
        // The profile write is awaited before finishing Home so the first day's housekeeping is
        // complete.
        assertTrue(Ambiente.ate(() -> "retorno_cadastro".equals(pref("retorno_cadastro")), 5000));
        home.finish();

        // meanwhile, on another phone, the user changed the status phrase and turned voice calls and private chat off
        Servidor.executar("UPDATE cadastro SET men_status = 'novo recado', chamada_voz = '0', chamada_video = '1',"
                + " reservado = 'off' WHERE id = ?", id);
        // Storing an old date makes the next start see a new day and reload the profile from the
        // server.
        PreferencesUtil.gravarPreference(app, "data", "01/01/2000"); // a day went by

        // the next start goes from the launcher straight to Home
        loginActivity login = Robolectric.buildActivity(loginActivity.class).setup().get();
        Home_Activity outra = Ambiente.proxima(login, Home_Activity.class);
        assertNotNull(outra);
        // The status phrase is awaited because the reload is asynchronous; the other fields come
        // from the same reload.
        assertTrue(Ambiente.ate(() -> "novo recado".equals(perfilLocal().getStatus()), 5000));
        assertEquals(String.valueOf(id), perfilLocal().getId_cadastro());
        assertEquals("off", pref(Configuracoes_Activity.ativa_chamada_voz));
        // A server value of '1' leaves the preference holding the key name itself, while '0' and
        // 'off' give "off".
        assertEquals(Configuracoes_Activity.ativa_chamada_video, pref(Configuracoes_Activity.ativa_chamada_video));
        assertEquals("off", pref(Configuracoes_Activity.ativa_reservado));
    }

    @Test
    public void perfilSemTelefonePedeONumeroEVerificaEmModoHome() throws Exception {
        String nick = Ambiente.nick("semfone");
        long id = Ambiente.cadastrar(nick, "1");
        // An empty phone is what triggers the phone request dialog on Home.
        Servidor.executar("UPDATE cadastro SET fone = '' WHERE id = ?", id);
        Home_Activity home = Ambiente.logar(nick);

        Dialog dialogo = esperarDialogo(app.getString(R.string.cadastro_fone));
        dialogo.findViewById(R.id.btConfirmar).performClick();
        Verifica_Phone_Activity verifica = Ambiente.proxima(home, Verifica_Phone_Activity.class);
        // The "home" extra marks that verification started from Home, so the flow returns to
        // Home_Activity.
        assertEquals("home", verifica.getIntent().getStringExtra("activity"));

        // Builds an 11-digit number from area code 21, a leading 9 and the id padded to 8 digits;
        // for id 42 it gives "21900000042". The id keeps numbers distinct between users.
        String numero = "21" + "9" + String.format("%08d", id % 100000000);
        ((EditText) verifica.findViewById(R.id.edtFone)).setText(numero);
        verifica.findViewById(R.id.btProximo).performClick();
        Confirma_Phone_Activity confirma = Ambiente.proxima(verifica, Confirma_Phone_Activity.class);
        // A one-element array lets the lambda store the started intent, since a lambda can only
        // use effectively final locals.
        Intent[] volta = new Intent[1];
        assertTrue(Ambiente.ate(() -> (volta[0] = shadowOf(confirma).getNextStartedActivity()) != null, 10000));
        assertEquals(Home_Activity.class.getName(), volta[0].getComponent().getClassName());
        // Both the server and the local profile store the number with the +55 prefix added.
        assertEquals("+55" + numero, servidor("fone", id));
        assertEquals("+55" + numero, perfilLocal().getFone());

        // back in Home, the area-code room is there and the phone is in the drawer
        Home_Activity depois = Robolectric.buildActivity(Home_Activity.class, volta[0]).setup().get();
        assertEquals("DDD 21", salas(depois).get(0));
        assertEquals("+55" + numero, texto(((NavigationView) depois.findViewById(R.id.navigation_view)).getHeaderView(0), R.id.header_fone));
    }

    @Test
    public void sairPelaGavetaDesfazASessaoEOutroUsuarioEntra() throws Exception {
        String nick = Ambiente.nick("sair");
        long id = Ambiente.cadastrar(nick, "1");
        Home_Activity home = Ambiente.logar(nick);
        // Online must be "on" first so the later change to "off" is caused by the logout.
        assertTrue(Ambiente.ate(() -> "on".equals(servidor("online", id)), 5000));

        gaveta(home, R.id.Sair);
        Dialog dialogo = esperarDialogo("Logout");
        dialogo.findViewById(R.id.btConfirmar).performClick();
        Intent[] proxima = new Intent[1];
        assertTrue(Ambiente.ate(() -> (proxima[0] = shadowOf(home).getNextStartedActivity()) != null, 10000));
        assertEquals(loginActivity.class.getName(), proxima[0].getComponent().getClassName());
        // Logout both starts the login screen and finishes Home.
        assertTrue(home.isFinishing());
        assertEquals("logout", pref("teste"));
        // The day marker is removed, so the next login runs the daily housekeeping again.
        assertNull(pref("data"));
        assertEquals("logout", pref("retorno_cadastro"));
        assertTrue(Ambiente.ate(() -> "off".equals(servidor("online", id)), 5000));
        assertEquals("off", servidor("status", id));

        // the launcher now shows the login form with the nick filled in
        loginActivity login = Robolectric.buildActivity(loginActivity.class, proxima[0]).setup().get();
        // No activity is started, so the login screen does not forward a logged-out user to Home.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(nick, ((EditText) login.findViewById(R.id.edtUser)).getText().toString());

        // someone else logs in on this phone; without a Brazilian area code there is no DDD room
        String outro = Ambiente.nick("semddd");
        long idOutro = Ambiente.cadastrar(outro, "1");
        // A Portuguese number has no Brazilian area code, which removes the DDD room.
        Servidor.executar("UPDATE cadastro SET fone = ? WHERE id = ?", "+351912345678", idOutro);
        List<String> salas = salas(Ambiente.logar(outro));
        assertEquals("Amizade", salas.get(0));
        assertFalse(salas.contains("Namoro"));
        assertEquals(17, salas.size());
    }

    @Test
    public void desativarContaExigeConcordarEDepoisImpedeOLogin() throws Exception {
        String nick = Ambiente.nick("desat");
        long id = Ambiente.cadastrar(nick, "2");
        Home_Activity home = Ambiente.logar(nick);

        gaveta(home, R.id.Desativar);
        Dialog dialogo = esperarDialogo(app.getString(R.string.tituloDesativar));
        dialogo.findViewById(R.id.btConfirmar).performClick();
        // Confirming without the checkbox only shows a toast; the server status is still "on"
        // afterwards.
        assertEquals(app.getString(R.string.selecione_check), ShadowToast.getTextOfLatestToast());
        assertEquals("on", servidor("status", id));

        ((CheckBox) dialogo.findViewById(R.id.check)).setChecked(true);
        dialogo.findViewById(R.id.btConfirmar).performClick();
        Intent[] proxima = new Intent[1];
        assertTrue(Ambiente.ate(() -> (proxima[0] = shadowOf(home).getNextStartedActivity()) != null, 10000));
        assertEquals(loginActivity.class.getName(), proxima[0].getComponent().getClassName());
        // Deactivation marks the account "exc" on the server and clears the local session keys.
        assertEquals("exc", servidor("status", id));
        assertEquals("off", servidor("online", id));
        assertNull(pref("teste"));
        assertNull(pref("id_cadastro"));

        // the deactivated account cannot log in again
        loginActivity login = Robolectric.buildActivity(loginActivity.class, proxima[0]).setup().get();
        ((EditText) login.findViewById(R.id.edtUser)).setText(nick);
        ((EditText) login.findViewById(R.id.edtSenha)).setText("senha1");
        login.findViewById(R.id.btEntrar).performClick();
        // Login fails with the same message as a wrong nick or password, and no activity starts.
        assertTrue(Ambiente.ate(() -> temTexto(login.getWindow().getDecorView(), app.getString(R.string.erroNick_Senha)), 5000));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void pushDeLogoutFechaAHomeELevaAoLogin() throws Exception {
        String nick = Ambiente.nick("push");
        Ambiente.cadastrar(nick, "1");
        Home_Activity home = Ambiente.logar(nick);

        Bundle b = new Bundle();
        b.putString("from", "YOUR_FCM_SENDER_ID");
        b.putString("data", "{\"tipo\":\"logout\",\"titulo\":\"logout\"}");
        // The service is created through Robolectric and handed a message built from a Bundle, so
        // onMessageReceived parses the JSON under "data" with tipo "logout".
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(b));
        Intent[] proxima = new Intent[1];
        assertTrue(Ambiente.ate(() -> (proxima[0] = shadowOf(home).getNextStartedActivity()) != null, 5000));
        assertEquals(loginActivity.class.getName(), proxima[0].getComponent().getClassName());
        assertTrue(home.isFinishing());
        // A push logout leaves the same "teste" marker as a logout from the drawer.
        assertEquals("logout", pref("teste"));

        // the next start of the app stays on the login form
        loginActivity login = Robolectric.buildActivity(loginActivity.class).setup().get();
        assertNull(shadowOf(login).getNextStartedActivity());
        // A visible login button shows the login form stayed open rather than forwarding to Home.
        assertEquals(View.VISIBLE, login.findViewById(R.id.btEntrar).getVisibility());
    }

    @Test
    public void presencaAoEntrarESairDeSalaEDoApp() throws Exception {
        String nick = Ambiente.nick("pres");
        long id = Ambiente.cadastrar(nick, "1");
        Home_Activity home = Ambiente.logar(nick);
        assertTrue(Ambiente.ate(() -> "on".equals(servidor("online", id)), 5000));

        // entering a room puts the user in it on the server
        clicarSala(home, "Amizade");
        // The chat is built from the intent Home started, so it receives the room extras of the
        // clicked row.
        ActivityController<Chat_Activity> chat = Robolectric.buildActivity(Chat_Activity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        // The presence table holds "1" as the room name while the user is in Amizade.
        assertTrue(Ambiente.ate(() -> salasNoServidor(id).contains("1"), 10000));

        // leaving it (Back twice) takes the user out of it, back to Home, still online
        chat.get().onBackPressed();
        // The first Back does not leave the room; the second one starts Home again.
        chat.get().onBackPressed();
        Intent volta = shadowOf(chat.get()).getNextStartedActivity();
        assertEquals(Home_Activity.class.getName(), volta.getComponent().getClassName());
        // Destroying the chat is what removes the presence row, so the check that follows waits
        // for the empty list.
        chat.pause().stop().destroy();
        assertTrue(Ambiente.ate(() -> salasNoServidor(id).isEmpty(), 5000));
        ActivityController<Home_Activity> inicio = Robolectric.buildActivity(Home_Activity.class, volta).setup();
        // Leaving a room does not change the user's online flag.
        assertEquals("on", servidor("online", id));

        // leaving the app (Back twice in Home): once it is no longer in the foreground the user goes offline
        inicio.get().onBackPressed();
        inicio.get().onBackPressed();
        assertTrue(inicio.get().isFinishing());
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // An empty process list makes the app look as if it is no longer in the foreground, which
        // is the condition for going offline when Home is destroyed.
        shadowOf(am).setProcesses(new ArrayList<>());
        inicio.pause().stop().destroy();
        assertTrue(Ambiente.ate(() -> "off".equals(servidor("online", id)), 5000));
    }

    // ------------------------------------------------------------------ helpers

    private String pref(String chave) {
        // Returns null for a key that was never written or was removed, which the logout and
        // deactivation tests rely on.
        return PreferencesUtil.recuperarPreference(app, chave);
    }

    private static String hoje() {
        // Same dd/MM/yyyy layout as the stored "data" value, so the two can be compared as
        // strings.
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    }

    private static Object servidor(String coluna, long id) {
        try {
            // Reads one column of the user's cadastro row and returns it as a string so tests
            // compare with string literals; null stays null.
            Object v = Servidor.consultar("SELECT " + coluna + " FROM cadastro WHERE id = ?", id).get(0).get(coluna);
            return v == null ? null : v.toString();
        } catch (Exception e) {
            // Checked exceptions are wrapped so the method can be called inside the Ambiente.ate
            // lambdas.
            throw new RuntimeException(e);
        }
    }

    private static List<String> salasNoServidor(long id) {
        try {
            List<String> l = new ArrayList<>();
            // One row per room the user is in; an empty list means the user is in no room.
            for (Map<String, Object> r : Servidor.consultar("SELECT nome_sala FROM presenca WHERE id_cadastro = ?", id)) {
                l.add(r.get("nome_sala").toString());
            }
            return l;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private Cadastro perfilLocal() {
        DBAdapter db = new DBAdapter(app);
        db.open();
        try {
            // The local database keeps the logged-in user's profile in row 1.
            return db.getCadastro(1);
        } finally {
            db.close();
        }
    }

    /** The room names the Home list shows, as its rows are drawn. */
    private static List<String> salas(Home_Activity home) {
        ListView lista = home.findViewById(R.id.listComandos);
        List<String> nomes = new ArrayList<>();
        // Footer views are excluded from the adapter count so only room rows are read; each row is
        // drawn fresh with a null convertView, so rows that are not on screen are read too.
        for (int i = 0; i < lista.getAdapter().getCount() - lista.getFooterViewsCount(); i++) {
            nomes.add(texto(lista.getAdapter().getView(i, null, lista), R.id.txtNomeComando));
        }
        return nomes;
    }

    private static void clicarSala(Home_Activity home, String nome) {
        ListView lista = home.findViewById(R.id.listComandos);
        // Returns -1 when the name is absent, which makes the getView call fail and the test stop
        // there.
        int pos = salas(home).indexOf(nome);
        // Position is passed as both position and id, as the list's click listener receives them.
        lista.performItemClick(lista.getAdapter().getView(pos, null, lista), pos, pos);
    }

    private static void gaveta(Home_Activity home, int item) {
        // The drawer is opened first, as a user would do, before the menu action runs.
        shadowOf(home).clickMenuItem(android.R.id.home);
        NavigationView nav = home.findViewById(R.id.navigation_view);
        // Runs the item's action as a tap would, without needing the menu views to be laid out.
        nav.getMenu().performIdentifierAction(item, 0);
    }

    private static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    /**
     * Finds a showing dialog whose txtTitle equals the title, waiting up to 5000 ms because
     * dialogs open after background work.
     */
    private static Dialog esperarDialogo(String titulo) {
        Dialog[] d = new Dialog[1];
        Ambiente.ate(() -> {
            for (Dialog x : ShadowDialog.getShownDialogs()) {
                TextView t = x.findViewById(R.id.txtTitle);
                if (x.isShowing() && t != null && titulo.equals(t.getText().toString())) {
                    d[0] = x;
                    return true;
                }
            }
            return false;
        }, 5000);
        // Fails with the wanted title in the message when no matching dialog appeared in time.
        assertNotNull("dialog " + titulo, d[0]);
        return d[0];
    }

    /**
     * Depth-first search of the view tree for a TextView whose exact text matches; used for
     * messages with no fixed view id.
     */
    private static boolean temTexto(View v, String texto) {
        if (v instanceof TextView && texto.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (temTexto(((ViewGroup) v).getChildAt(i), texto)) return true;
            }
        }
        return false;
    }
}
