/*
 * Robolectric tests that drive the app's room screens the way a user would, starting from a
 * logged-in Home, and check both what the screens show and the rows the server stores. Each test
 * registers its own user and then moves from screen to screen through abrir, which waits until the
 * current activity has started the next one and builds that activity from the very intent it sent.
 * The controllers abrir builds collect in abertas, so fechar can close them after the test. Waits
 * go through Ambiente.ate with the ESPERA limit, and server rows are read or seeded with
 * Servidor's SQL calls. The location tests set up the phone's side first: permissions, and a
 * shadow LocationManager with a fix, a disabled provider or no fix.
 */
package calvitia.spicychat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

import Classes.diversas.util.Config;
import Classes.diversas.util.PreferencesUtil;
import servidor.Servidor;

/** User rooms, favourite rooms, rooms of my state: from Home's buttons and drawer. */
@RunWith(RobolectricTestRunner.class)
public class SalasUsuariosTest {

    /** How long a step may take before the test gives up (replies are quick; a loaded machine is slow). */
    private static final long ESPERA = 20000;

    /**
     * Controllers of every activity abrir has built during the current test, in opening order;
     * fechar receives them after each test.
     */
    private final List<ActivityController<?>> abertas = new ArrayList<>();

    @Before
    public void preparar() {
        Ambiente.preparar();
    }

    /** Closes the screens the test opened, as the system does when their task ends. */
    @After
    public void fechar() {
        Ambiente.fechar(abertas);
    }

    @Test
    public void criarSalaComIconeListarEEntrar() throws Exception {
        String nick = Ambiente.nick("dona");
        // The id returned here is the creator id that the room rows below are looked up by.
        long id = Ambiente.cadastrar(nick, "2");
        Home_Activity home = Ambiente.logar(nick);
        home.findViewById(R.id.btNovas).performClick();
        Novas_Salas_Activity novas = abrir(home, Novas_Salas_Activity.class);
        novas.findViewById(R.id.btProximo).performClick();
        Criar_Salas_Activity criar = abrir(novas, Criar_Salas_Activity.class);

        // no room yet: a blank form
        assertEquals("", ((EditText) criar.findViewById(R.id.edtNome_Sala)).getText().toString());

        String nome = "Sala " + nick;
        ((EditText) criar.findViewById(R.id.edtNome_Sala)).setText(nome);
        ((EditText) criar.findViewById(R.id.edtDescricao)).setText("Conversa boa");
        criar.findViewById(R.id.radioSim).performClick();
        // The permissions are granted before the icon is tapped, so the picture screen finds them
        // already held when it opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Config.PERMISSIONS_CARREGA);
        criar.findViewById(R.id.imgIcone).performClick();
        Carrega_Imagens carrega = abrir(criar, Carrega_Imagens.class);
        escolherImagem(carrega);
        // The ok item only becomes visible once the picked image has reached the screen, so the
        // test waits for it before choosing it.
        assertTrue(Ambiente.ate(() -> visivel(carrega, R.id.ok), ESPERA));
        carrega.onOptionsItemSelected(menu(carrega).findItem(R.id.ok));
        // The screen finishing is the sign that it has handed the picture back to the form.
        assertTrue(Ambiente.ate(carrega::isFinishing, ESPERA));

        criar.findViewById(R.id.btProximo).performClick();
        Novas_Salas_Activity lista = abrir(criar, Novas_Salas_Activity.class);
        // get(0) throws if no room was saved for this creator, so a failed save fails the test
        // here rather than at a later assert.
        Map<String, Object> sala = Servidor.consultar("SELECT * FROM sala WHERE id_criador = ?", id).get(0);
        assertEquals(nome, sala.get("nome_sala"));
        assertEquals("sim", sala.get("com_imagem"));
        // An uploaded icon is kept as a link under the server's base URL followed by arquivos/.
        assertTrue(sala.get("link_icone").toString().startsWith(System.getProperty(Servidor.BASE_URL) + "arquivos/"));

        // the new room is listed, and a tap enters it
        RecyclerView rv = lista.findViewById(R.id.recycler_view_novas);
        // A one-element array lets the waiting lambda store the position it found, since a lambda
        // can only capture effectively final locals.
        int[] pos = new int[1];
        assertTrue(Ambiente.ate(() -> (pos[0] = posicao(rv, nome)) >= 0, ESPERA));
        Ambiente.linha(rv, pos[0]).itemView.findViewById(R.id.card_view).performClick();
        Chat_Activity chat = abrir(lista, Chat_Activity.class);
        // The room's key is built from its creator's id: a creator with id 42 enters "Nova_42",
        // while the visible title stays the typed name.
        assertEquals("Nova_" + id, chat.getIntent().getStringExtra("nome_sala"));
        assertEquals("nova", chat.getIntent().getStringExtra("teste_nome"));
        // Entering the room records the user's presence in that room on the server, which may land
        // a little later, hence the wait.
        assertTrue(Ambiente.ate(() -> existe("SELECT 1 FROM presenca WHERE nome_sala = ? AND id_cadastro = ?", "Nova_" + id, id), ESPERA));
        // its creator is not offered to keep it among favourites
        assertTrue(Ambiente.ate(() -> menu(chat).size() > 0, ESPERA));
        // The wait above matters: visivel answers false for an item that is not in the menu yet,
        // so on an empty menu these asserts would pass without proving anything.
        assertFalse(visivel(chat, R.id.favorito));
        assertFalse(visivel(chat, R.id.remov_favorito));
    }

    @Test
    public void minhaSalaEditadaPesquisadaEExcluida() throws Exception {
        String nick = Ambiente.nick("edita");
        long id = Ambiente.cadastrar(nick, "1");
        Novas_Salas_Activity novas = novasSalas(nick);
        novas.findViewById(R.id.btProximo).performClick();
        Criar_Salas_Activity criar = abrir(novas, Criar_Salas_Activity.class);
        ((EditText) criar.findViewById(R.id.edtNome_Sala)).setText("Primeira " + nick);
        ((EditText) criar.findViewById(R.id.edtDescricao)).setText("Sem imagens");
        criar.findViewById(R.id.radioNao).performClick();
        criar.findViewById(R.id.btProximo).performClick();
        Novas_Salas_Activity lista = abrir(criar, Novas_Salas_Activity.class);
        Map<String, Object> antes = Servidor.consultar("SELECT * FROM sala WHERE id_criador = ?", id).get(0);
        assertEquals("nao", antes.get("com_imagem"));
        // A room created without images is stored with "0" in link_icone.
        assertEquals("0", antes.get("link_icone"));

        // the same form edits it: it comes back filled in, and saving changes the one room
        lista.findViewById(R.id.btProximo).performClick();
        Criar_Salas_Activity edicao = abrir(lista, Criar_Salas_Activity.class);
        EditText nome = edicao.findViewById(R.id.edtNome_Sala);
        // The form is filled in after it opens, so the test waits for the stored name before
        // reading any field.
        assertTrue(Ambiente.ate(() -> nome.getText().toString().equals("Primeira " + nick), ESPERA));
        assertEquals("Sem imagens", ((EditText) edicao.findViewById(R.id.edtDescricao)).getText().toString());
        assertTrue(((RadioButton) edicao.findViewById(R.id.radioNao)).isChecked());
        assertTrue(Ambiente.ate(() -> visivel(edicao, R.id.excluir), ESPERA));
        nome.setText("Nova " + nick);
        edicao.findViewById(R.id.btProximo).performClick();
        Novas_Salas_Activity lista2 = abrir(edicao, Novas_Salas_Activity.class);
        List<Map<String, Object>> salas = Servidor.consultar("SELECT * FROM sala WHERE id_criador = ?", id);
        assertEquals(1, salas.size());
        assertEquals("Nova " + nick, salas.get(0).get("nome_sala"));
        // The row keeps its id and its id_sala, so saving the edited form updated the room instead
        // of inserting a second one.
        assertEquals(antes.get("id"), salas.get(0).get("id"));
        assertEquals("Nova_" + id, salas.get(0).get("id_sala"));

        // search: only the rooms whose name has the text; nothing found falls back to the whole list
        RecyclerView rv = lista2.findViewById(R.id.recycler_view_novas);
        // The nick is unique to this test, so exactly one room matches it.
        pesquisar(lista2, nick);
        assertTrue(Ambiente.ate(() -> rv.getAdapter().getItemCount() == 1 && posicao(rv, "Nova " + nick) == 0, ESPERA));
        // The search text matches no room; the toast is expected, and afterwards the room must
        // still be listed.
        pesquisar(lista2, "nada" + nick);
        assertTrue(Ambiente.ate(() -> "Nada encontrado".equals(ShadowToast.getTextOfLatestToast()), ESPERA));
        assertTrue(Ambiente.ate(() -> posicao(rv, "Nova " + nick) >= 0, ESPERA));

        // delete, confirmed in the snackbar
        lista2.findViewById(R.id.btProximo).performClick();
        Criar_Salas_Activity exclusao = abrir(lista2, Criar_Salas_Activity.class);
        assertTrue(Ambiente.ate(() -> visivel(exclusao, R.id.excluir), ESPERA));
        // The menu item is passed straight to onOptionsItemSelected, as a tap on it would.
        exclusao.onOptionsItemSelected(menu(exclusao).findItem(R.id.excluir));
        assertTrue(Ambiente.ate(() -> mostra(exclusao, "Excluir esta sala?"), ESPERA));
        // The snackbar is found in the window's decor view, and its action button confirms the
        // delete.
        exclusao.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // The database check below runs only after the screen has gone back to the list.
        abrir(exclusao, Novas_Salas_Activity.class);
        assertFalse(existe("SELECT 1 FROM sala WHERE id_criador = ?", id));
    }

    @Test
    public void formularioIncompletoNaoSalva() throws Exception {
        String nick = Ambiente.nick("incompleto");
        long id = Ambiente.cadastrar(nick, "2");
        Novas_Salas_Activity novas = novasSalas(nick);
        novas.findViewById(R.id.btProximo).performClick();
        Criar_Salas_Activity criar = abrir(novas, Criar_Salas_Activity.class);
        EditText nome = criar.findViewById(R.id.edtNome_Sala);
        EditText descricao = criar.findViewById(R.id.edtDescricao);

        // Each tap shows only the first missing part, in this order: name, then description, then
        // whether the room takes images.
        criar.findViewById(R.id.btProximo).performClick();
        // String.valueOf turns a missing error into "null", so the assert fails with a readable
        // value instead of a null pointer.
        assertEquals("Preencha este campo", String.valueOf(nome.getError()));
        nome.setText("Sala " + nick);
        criar.findViewById(R.id.btProximo).performClick();
        assertEquals("Preencha este campo", String.valueOf(descricao.getError()));
        descricao.setText("Sem escolha de imagens");
        criar.findViewById(R.id.btProximo).performClick();
        assertTrue(Ambiente.ate(() -> mostra(criar, "Informe se a sala aceita imagens"), ESPERA));
        // The condition never holds and the result is ignored, so this only lets a short time pass
        // before checking that nothing reached the database.
        Ambiente.ate(() -> false, 300);
        assertFalse(existe("SELECT 1 FROM sala WHERE id_criador = ?", id));
    }

    @Test
    public void favoritarListarEntrarERemover() throws Exception {
        // The other user's room is inserted before this user logs in, so it is already on the
        // list's first page.
        String nome = salaDeOutro();
        String nick = Ambiente.nick("fa");
        long id = Ambiente.cadastrar(nick, "1");
        Novas_Salas_Activity novas = novasSalas(nick);
        Chat_Activity chat = entrar(novas, nome);
        // The favourite row is keyed by the room's key from the intent, such as "Nova_7", not by
        // its visible title.
        String sala = chat.getIntent().getStringExtra("nome_sala");
        assertTrue(Ambiente.ate(() -> visivel(chat, R.id.favorito), ESPERA));
        chat.onOptionsItemSelected(menu(chat).findItem(R.id.favorito));
        assertTrue(Ambiente.ate(() -> mostra(chat, "Sala adicionada aos favoritos"), ESPERA));
        assertTrue(existe("SELECT 1 FROM favorito WHERE id_sala = ? AND id_cadastro = ?", sala, id));
        assertFalse(visivel(chat, R.id.favorito));
        assertTrue(visivel(chat, R.id.remov_favorito));

        // Home's drawer lists the favourites; a row enters the room as a favourite
        novas.onBackPressed();
        Home_Activity home = abrir(novas, Home_Activity.class);
        assertTrue(Ambiente.ate(() -> menu(home).size() > 0, ESPERA));
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.favoritos, 0);
        Salas_Favoritas_Activity favoritas = abrir(home, Salas_Favoritas_Activity.class);
        Chat_Activity chat2 = entrar(favoritas, nome);
        // teste_nome tells the room screen where it was entered from: "nova" from the room list,
        // "favorito" here, "localidade" from the state's rooms.
        assertEquals("favorito", chat2.getIntent().getStringExtra("teste_nome"));
        assertEquals(sala, chat2.getIntent().getStringExtra("nome_sala"));

        // removed from inside the room
        assertTrue(Ambiente.ate(() -> visivel(chat2, R.id.remov_favorito), ESPERA));
        chat2.onOptionsItemSelected(menu(chat2).findItem(R.id.remov_favorito));
        assertTrue(Ambiente.ate(() -> mostra(chat2, "Sala removida dos favoritos"), ESPERA));
        assertFalse(existe("SELECT 1 FROM favorito WHERE id_sala = ? AND id_cadastro = ?", sala, id));
        assertTrue(visivel(chat2, R.id.favorito));
    }

    @Test
    public void salaJaFavoritaOfereceRemover() throws Exception {
        String nome = salaDeOutro();
        String nick = Ambiente.nick("fb");
        long id = Ambiente.cadastrar(nick, "2");
        Novas_Salas_Activity novas = novasSalas(nick);
        Chat_Activity chat = entrar(novas, nome);
        String sala = chat.getIntent().getStringExtra("nome_sala");
        assertTrue(Ambiente.ate(() -> visivel(chat, R.id.favorito), ESPERA));

        // meanwhile the room was kept on another phone of the same user: adding answers that it is there already
        Servidor.executar("INSERT INTO favorito (id_sala, id_cadastro) VALUES (?, ?)", sala, id);
        chat.onOptionsItemSelected(menu(chat).findItem(R.id.favorito));
        assertTrue(Ambiente.ate(() -> mostra(chat, "Esta sala já está nos favoritos"), ESPERA));
        assertTrue(visivel(chat, R.id.remov_favorito));
        // Still exactly one row: the second add did not duplicate it.
        assertEquals(1, Servidor.consultar("SELECT 1 FROM favorito WHERE id_sala = ? AND id_cadastro = ?", sala, id).size());

        // entering it again, the room offers removal at once
        Chat_Activity chat2 = entrar(novas, nome);
        assertTrue(Ambiente.ate(() -> visivel(chat2, R.id.remov_favorito), ESPERA));
        assertFalse(visivel(chat2, R.id.favorito));
    }

    @Test
    public void localizacaoAbreAsSalasDoEstado() throws Exception {
        String nick = Ambiente.nick("loc");
        Ambiente.cadastrar(nick, "1");
        Home_Activity home = Ambiente.logar(nick);
        // the host: location allowed and a GPS fix in the city of São Paulo
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Config.PERMISSIONS_GPS);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fixo = new Location(LocationManager.GPS_PROVIDER);
        fixo.setLatitude(-23.5505);
        fixo.setLongitude(-46.6333);
        // The fix is stamped with the current time.
        fixo.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fixo);

        home.findViewById(R.id.btLocalidade).performClick();
        Localidade_Activity loc = abrir(home, Localidade_Activity.class);
        // the fix's state comes from the geocoding service, with no picker
        RecyclerView rv = loc.findViewById(R.id.recycler_view_salas_local);
        // The adapter is checked for null first because the list has none until the state is
        // known; the state's rooms are expected to number 16.
        assertTrue(Ambiente.ate(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 16, ESPERA));
        // A null picker means the state came from the fix alone and no dialog asked the user.
        assertNull(seletorDeEstado());
        Toolbar barra = loc.findViewById(R.id.toolbar);
        assertTrue(Ambiente.ate(() -> "Salas do estado São Paulo".equals(String.valueOf(barra.getSubtitle())), ESPERA));
        assertTrue(Ambiente.ate(() -> menu(loc).size() > 0, ESPERA));
        assertFalse(visivel(loc, R.id.escolher_estado));
        assertTrue(posicao(rv, "Geral - SP") >= 0);

        // the women's room refuses a man; the general room opens
        Ambiente.linha(rv, posicao(rv, "Somente Mulheres - SP")).itemView.findViewById(R.id.card_fixa).performClick();
        assertTrue(Ambiente.ate(() -> mostra(loc, "Sala exclusiva para mulheres"), ESPERA));
        Ambiente.linha(rv, posicao(rv, "Geral - SP")).itemView.findViewById(R.id.card_fixa).performClick();
        Chat_Activity chat = abrir(loc, Chat_Activity.class);
        assertEquals("6SP", chat.getIntent().getStringExtra("nome_sala"));
        assertEquals("localidade", chat.getIntent().getStringExtra("teste_nome"));

        // leaving the room goes back to the state's rooms, now from the stored state without asking
        chat.onBackPressed();
        chat.onBackPressed();
        Localidade_Activity loc2 = abrir(chat, Localidade_Activity.class);
        RecyclerView rv2 = loc2.findViewById(R.id.recycler_view_salas_local);
        // No wait here: with the state already stored, the list is expected to be full by the time
        // setup returns.
        assertEquals(16, rv2.getAdapter().getItemCount());
        assertTrue(posicao(rv2, "Sexo - SP") >= 0);
        Ambiente.ate(() -> false, 300);
        assertNull(seletorDeEstado());
    }

    @Test
    public void semGpsOModeradorEscolheOEstado() throws Exception {
        String nick = Ambiente.nick("mod");
        long id = Ambiente.cadastrar(nick, "2");
        // The moderador row makes this user a moderator, which is what brings the state choice
        // into the menu when there is no location.
        Servidor.executar("INSERT INTO moderador (id_cadastro) VALUES (?)", id);
        Home_Activity home = Ambiente.logar(nick);
        // Login stores cont_adm in the preferences; waiting for it ensures that has happened
        // before the location screen opens.
        assertTrue(Ambiente.ate(() -> PreferencesUtil.recuperarPreference(home, "cont_adm") != null, ESPERA));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Config.PERMISSIONS_GPS);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // A disabled provider should send the user to the location settings, as the toast and the
        // started intent check.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        home.findViewById(R.id.btLocalidade).performClick();
        Localidade_Activity loc = abrir(home, Localidade_Activity.class);
        assertEquals("Ative a localização do aparelho", ShadowToast.getTextOfLatestToast());
        assertNotNull(Ambiente.iniciada(loc, i -> Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(i.getAction())));
        // Without a state no rooms are listed, so the list has no adapter at all.
        assertNull(loc.<RecyclerView>findViewById(R.id.recycler_view_salas_local).getAdapter());

        assertTrue(Ambiente.ate(() -> visivel(loc, R.id.escolher_estado), ESPERA));
        loc.onOptionsItemSelected(menu(loc).findItem(R.id.escolher_estado));
        AlertDialog[] escolha = new AlertDialog[1];
        assertTrue(Ambiente.ate(() -> (escolha[0] = seletorDeEstado()) != null, ESPERA));
        // The asserts below expect the item at position 18 to give RJ, both on the list and in the
        // stored uf preference.
        escolha[0].getListView().performItemClick(null, 18, 18);
        RecyclerView rv = loc.findViewById(R.id.recycler_view_salas_local);
        assertTrue(posicao(rv, "Somente Mulheres - RJ") >= 0);
        assertEquals("RJ", PreferencesUtil.recuperarPreference(loc, "uf"));
    }

    @Test
    public void semPosicaoVoltaParaHome() throws Exception {
        String nick = Ambiente.nick("semfix");
        Ambiente.cadastrar(nick, "1");
        Home_Activity home = Ambiente.logar(nick);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Config.PERMISSIONS_GPS);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With no last position on either provider there is nothing to work from, so the screen
        // should give up.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);

        home.findViewById(R.id.btLocalidade).performClick();
        Localidade_Activity loc = abrir(home, Localidade_Activity.class);
        assertEquals("Local não encontrado", ShadowToast.getTextOfLatestToast());
        // The screen finishes at once and Home is started again.
        assertTrue(loc.isFinishing());
        abrir(loc, Home_Activity.class);
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in and opens the user rooms from Home's button, waiting for the first page. */
    private Novas_Salas_Activity novasSalas(String nick) {
        Home_Activity home = Ambiente.logar(nick);
        home.findViewById(R.id.btNovas).performClick();
        Novas_Salas_Activity novas = abrir(home, Novas_Salas_Activity.class);
        // The result is ignored: a first page that is slow to load still leaves the screen usable,
        // and later waits cover the rows.
        Ambiente.ate(() -> novas.findViewById(R.id.toolbar_progress_bar).getVisibility() != View.VISIBLE, ESPERA);
        return novas;
    }

    /** A room another user made (the creating job's state), with a fresh name; its name. */
    private static String salaDeOutro() throws Exception {
        String dono = Ambiente.nick("dono");
        long id = Ambiente.cadastrar(dono, "2");
        String nome = "Sala de " + dono;
        // The room is written straight to the table with the same key scheme the app uses, "Nova_"
        // followed by the creator's id, and with the current time for both data and entrou.
        Servidor.executar("INSERT INTO sala (id_sala, id_criador, nome_sala, descricao, link_icone, com_imagem, data, entrou)"
                + " VALUES (?, ?, ?, 'Para conversar', '0', 'sim', ?, ?)", "Nova_" + id, id, nome, agora(), agora());
        return nome;
    }

    private static String agora() {
        // Formatted in the default time zone, in the layout the sala table is given here.
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    /** Taps the listed room with that name and opens the room. */
    private Chat_Activity entrar(Activity lista, String nome) {
        RecyclerView rv = lista.findViewById(R.id.recycler_view_novas);
        int[] pos = new int[1];
        assertTrue(Ambiente.ate(() -> (pos[0] = posicao(rv, nome)) >= 0, ESPERA));
        Ambiente.linha(rv, pos[0]).itemView.findViewById(R.id.card_view).performClick();
        return abrir(lista, Chat_Activity.class);
    }

    /** Searches the user rooms through the menu's search dialog. */
    private static void pesquisar(Novas_Salas_Activity lista, String texto) {
        // The toolbar menu is filled in after the screen opens; without this wait findItem could
        // return null.
        assertTrue(Ambiente.ate(() -> menu(lista).size() > 0, ESPERA));
        lista.onOptionsItemSelected(menu(lista).findItem(R.id.pesquisar));
        // The search dialog is taken to be the latest dialog shown, which holds right after
        // choosing the item.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edt)).setText(texto);
        d.findViewById(R.id.btPesquisar).performClick();
    }

    /** The state picker dialog, when it is showing. */
    private static AlertDialog seletorDeEstado() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // All three conditions are needed: the latest dialog may be another one, or a picker that
        // has already been closed.
        return d instanceof AlertDialog && d.isShowing() && texto(d, "Escolha o seu Estado UF") ? (AlertDialog) d : null;
    }

    private static boolean mostra(Activity a, String parte) {
        // Searches everything drawn in the screen's window, snackbars and field texts included,
        // but not toasts, which are checked through ShadowToast.
        return texto(a.getWindow().getDecorView(), parte);
    }

    /** Opens the next screen the activity started, as the system would, and keeps it to close it after the test. */
    private <T extends Activity> T abrir(Activity de, Class<T> tipo) {
        Intent[] intent = new Intent[1];
        // The activity's started intents are polled for one aimed at the requested class; the
        // failure message names both screens.
        assertTrue("nenhuma " + tipo.getSimpleName() + " aberta por " + de.getClass().getSimpleName(), Ambiente.ate(() ->
                (intent[0] = Ambiente.iniciada(de, i -> i.getComponent() != null && i.getComponent().getClassName().equals(tipo.getName()))) != null, ESPERA));
        // setup runs the new activity through create, start and resume, and it receives the very
        // intent the app sent, extras included.
        ActivityController<T> c = Robolectric.buildActivity(tipo, intent[0]).setup();
        abertas.add(c);
        return c.get();
    }

    /** The host's part: the gallery returns a picture the user picked. */
    private void escolherImagem(Activity carrega) throws Exception {
        // nanoTime keeps the file name different for each call, so a picture from an earlier run
        // is never picked up by mistake.
        File arquivo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "galeria_" + System.nanoTime() + ".jpg");
        // A small solid-colour 120 by 80 bitmap, saved as JPEG at quality 90, is enough for a real
        // decodable picture.
        Bitmap bmp = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.rgb(200, 60, 40));
        try (FileOutputStream out = new FileOutputStream(arquivo)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent[] pedido = new Intent[1];
        // The round trip has three legs: the app asks the picker, the picker asks the gallery, and
        // each answer goes back in reverse order.
        assertTrue(Ambiente.ate(() -> (pedido[0] = Ambiente.iniciada(carrega, i -> i.getComponent() != null && i.getComponent().getClassName().equals(ImagePickerActivity.class.getName()))) != null, ESPERA));
        ActivityController<ImagePickerActivity> seletor = Robolectric.buildActivity(ImagePickerActivity.class, pedido[0]).setup();
        ShadowActivity.IntentForResult galeria = shadowOf(seletor.get()).getNextStartedActivityForResult();
        // The gallery's answer is the picture file's Uri, delivered as RESULT_OK to the picker's
        // own request.
        shadowOf(seletor.get()).receiveResult(galeria.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(arquivo)));
        // The picker's result code and intent, whatever it made of the gallery's answer, are
        // handed to the picture screen as the reply to its request.
        shadowOf(carrega).receiveResult(pedido[0], shadowOf(seletor.get()).getResultCode(), shadowOf(seletor.get()).getResultIntent());
        // The picker is destroyed here because its controller was never added to abertas.
        seletor.destroy();
    }

    /** Whether the screen's options menu shows the item. */
    private static boolean visivel(Activity a, int item) {
        android.view.MenuItem i = menu(a).findItem(item);
        // An item missing from the menu counts as not shown.
        return i != null && i.isVisible();
    }

    private static android.view.Menu menu(Activity a) {
        // The items live in the toolbar's menu, so this is where they are looked up.
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
    }

    /** The position of the row showing the text in its title, or -1. */
    private static int posicao(RecyclerView rv, String titulo) {
        RecyclerView.Adapter<?> a = rv.getAdapter();
        // With no adapter the loop does not run and the answer is -1.
        for (int i = 0; a != null && i < a.getItemCount(); i++) {
            RecyclerView.ViewHolder h = Ambiente.linha(rv, i);
            // Rows for which no holder is returned are skipped; a row matches when any text in it
            // contains the title, so "Geral - SP" matches a row reading "Geral - SP" plus more.
            if (h != null && texto(h.itemView, titulo)) return i;
        }
        return -1;
    }

    private static boolean texto(android.app.Dialog d, String parte) {
        // A dialog that has been closed never matches, even if its views still hold the text.
        return d != null && d.isShowing() && texto(d.getWindow().getDecorView(), parte);
    }

    /** Whether a visible text in the view tree contains the given text. */
    private static boolean texto(View v, String parte) {
        // isShown excludes views that are hidden themselves or under a hidden parent; the tree is
        // searched depth first and stops at the first match.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(parte)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (texto(((ViewGroup) v).getChildAt(i), parte)) return true;
            }
        }
        return false;
    }

    private static boolean existe(String sql, Object... args) {
        try {
            return !Servidor.consultar(sql, args).isEmpty();
        } catch (Exception e) {
            // The checked exception is rethrown unchecked so this helper can be called inside the
            // lambdas passed to Ambiente.ate.
            throw new RuntimeException(e);
        }
    }
}
