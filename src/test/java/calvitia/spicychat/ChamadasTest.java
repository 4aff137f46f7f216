/*
 * Robolectric tests that drive the app's voice and video calls from end to end against the test
 * server. Each test seeds accounts and rows through Servidor and logs in through Ambiente. It then
 * opens the contacts list, taps the first contact's photo to get the profile card, and taps a call
 * option to reach the setup screen. The callee is a second calling service bound in the same
 * process and started as "lig_" plus the callee's id, so both ends of a call live in one JVM.
 * abrirContatos has to run before celular or clienteIniciado, because it waits for Home to store
 * the calling keys before the contacts screen opens.
 */
package calvitia.spicychat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import Classes.diversas.adapter.Adapter_Contatos_RecicleView;
import Classes.diversas.model.Contatos;

import com.google.android.material.navigation.NavigationView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import Classes.diversas.util.PreferencesUtil;
import servidor.Servidor;

/** Voice and video calls, placed from a contact's profile card. */
@RunWith(RobolectricTestRunner.class)
public class ChamadasTest {

    /**
     * The Robolectric application for the current test. audio() reads the AudioManager from it,
     * and celular() builds its binding intent from it.
     */
    private Application app;

    @Before
    public void preparar() {
        Ambiente.preparar();
        app = RuntimeEnvironment.getApplication();
        // the host's part: the user granted the microphone and the camera
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    /**
     * Waits until the setup screen's call button turns visible before clicking it. The call screen
     * must then show the callee's nick from the server row and reach the conectado text. The
     * callee's service must also hold the caller's CALL_ID.
     */
    @Test
    public void chamadaDeVozAUmContatoChegaATelaDaChamadaETerminaAoDesligar() throws Exception {
        String nick = Ambiente.nick("liga");
        long eu = Ambiente.cadastrar(nick, "1");
        // An accepted contact that is marked online with both call types on, so the profile card
        // offers both options.
        long ele = contatoOnline(eu, "atende");

        Home_Activity home = Ambiente.logar(nick);
        Contatos_Activity contatos = abrirContatos(home);
        // The callee's service is started before the call is placed, so the callee's side exists
        // to receive it and can be checked later with the same call id.
        SinchService.SinchServiceInterface celularDele = celular(ele);
        PlaceCallVozActivity ligar = ligarPeloCartao(contatos, R.id.card_voz, R.id.bt_chamada_Voz, PlaceCallVozActivity.class);
        View botao = ligar.findViewById(R.id.callButton);
        assertTrue(Ambiente.ate(() -> botao.getVisibility() == View.VISIBLE, 10000));
        botao.performClick();

        CallScreenVozActivity chamada = Ambiente.proxima(ligar, CallScreenVozActivity.class);
        assertEquals(campo("nick", ele), ((TextView) chamada.findViewById(R.id.remoteUser)).getText().toString());
        TextView estado = chamada.findViewById(R.id.callState);
        assertTrue(Ambiente.ate(() -> chamada.getString(R.string.conectado).equals(estado.getText().toString()), 10000));
        // The call id travels in the call screen's intent under CALL_ID. Finding it on both
        // services shows the two ends share one call.
        String callId = chamada.getIntent().getStringExtra("CALL_ID");
        assertNotNull(celularDele.getCall(callId));
        TextView duracao = chamada.findViewById(R.id.callDuration);
        // The duration text must look like two digits, a colon and two digits, such as 00:03,
        // which shows that the timer is running.
        assertTrue(Ambiente.ate(() -> duracao.getText().toString().matches("\\d\\d:\\d\\d"), 5000));
        // Two clicks on the same button check that it toggles: the first mutes the microphone and
        // the second unmutes it, read from the system AudioManager.
        chamada.findViewById(R.id.mute_action_fab).performClick();
        assertTrue(audio().isMicrophoneMute());
        chamada.findViewById(R.id.mute_action_fab).performClick();
        assertFalse(audio().isMicrophoneMute());

        chamada.findViewById(R.id.hangupButton).performClick();
        // Idling the main looper runs the work that hangup posted, before the finishing and the
        // call removal are checked on both ends.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(chamada.isFinishing());
        assertNull(BaseActivity.getSinchServiceInterface().getCall(callId));
        assertNull(celularDele.getCall(callId));
    }

    /**
     * The video call counts as connected once the remote container gets a child view. The photo is
     * then hidden, the local preview holds exactly one child, and the speakerphone is on.
     */
    @Test
    public void chamadaDeVideoMostraOVideoDoContatoETerminaAoDesligar() throws Exception {
        String nick = Ambiente.nick("video");
        long eu = Ambiente.cadastrar(nick, "2");
        long ele = contatoOnline(eu, "camera");

        Home_Activity home = Ambiente.logar(nick);
        Contatos_Activity contatos = abrirContatos(home);
        SinchService.SinchServiceInterface celularDele = celular(ele);
        PlaceCallVideoActivity ligar = ligarPeloCartao(contatos, R.id.card_video, R.id.bt_chamada_Video, PlaceCallVideoActivity.class);
        View botao = ligar.findViewById(R.id.callButton);
        assertTrue(Ambiente.ate(() -> botao.getVisibility() == View.VISIBLE, 10000));
        botao.performClick();

        CallScreenVideoActivity chamada = Ambiente.proxima(ligar, CallScreenVideoActivity.class);
        ViewGroup remoto = chamada.findViewById(R.id.remoteVideo);
        ViewGroup local = chamada.findViewById(R.id.localVideo);
        assertTrue(Ambiente.ate(() -> remoto.getChildCount() > 0, 10000));
        assertEquals(chamada.getString(R.string.conectado), ((TextView) chamada.findViewById(R.id.callState)).getText().toString());
        assertEquals(View.GONE, chamada.findViewById(R.id.imgFoto).getVisibility());
        assertEquals(1, local.getChildCount());
        String callId = chamada.getIntent().getStringExtra("CALL_ID");
        assertNotNull(celularDele.getCall(callId));
        assertTrue(audio().isSpeakerphoneOn());
        chamada.findViewById(R.id.mute_action_fab).performClick();
        assertTrue(audio().isMicrophoneMute());
        // the front camera's preview is mirrored; the switch turns to the back camera
        float espelho = local.getChildAt(0).getScaleX();
        chamada.findViewById(R.id.switch_camera_action_fab).performClick();
        // The tolerance of 0 demands an exact negation: a preview with scaleX -1 before the switch
        // must read 1 after it.
        assertEquals(-espelho, local.getChildAt(0).getScaleX(), 0f);

        chamada.findViewById(R.id.hangupButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(chamada.isFinishing());
        // Hangup also empties the remote video container, besides removing the call from the
        // callee's service.
        assertEquals(0, remoto.getChildCount());
        assertNull(celularDele.getCall(callId));
    }

    @Test
    public void chamadaAQuemBloqueouMostraOTextoDeBloqueio() throws Exception {
        String nick = Ambiente.nick("barrado");
        long eu = Ambiente.cadastrar(nick, "1");
        // The block row is inserted with the contact as id_cadastro and this user as id_bloqueado,
        // with type 'voz'.
        long ele = contatoOnline(eu, "bloqueia");
        // the contact blocked this user's voice calls (contacts job)
        Servidor.executar("INSERT INTO bloqueio (id_cadastro, id_bloqueado, tipo, data) VALUES (?, ?, 'voz', '2024-01-01 10:00:00')",
                ele, eu);

        Home_Activity home = Ambiente.logar(nick);
        Contatos_Activity contatos = abrirContatos(home);
        PlaceCallVozActivity ligar = ligarPeloCartao(contatos, R.id.card_voz, R.id.bt_chamada_Voz, PlaceCallVozActivity.class);
        View bloqueado = ligar.findViewById(R.id.textBloqueado);
        // The setup screen shows textBloqueado and keeps the call button gone, so no call can be
        // placed.
        assertTrue(Ambiente.ate(() -> bloqueado.getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, ligar.findViewById(R.id.callButton).getVisibility());
    }

    /**
     * Unlike the two tests above, no callee service is started here, so nothing answers the call.
     */
    @Test
    public void chamadaNaoAtendidaTerminaComoUsuarioOffline() throws Exception {
        String nick = Ambiente.nick("espera");
        long eu = Ambiente.cadastrar(nick, "1");
        contatoOnline(eu, "ausente");

        Home_Activity home = Ambiente.logar(nick);
        Contatos_Activity contatos = abrirContatos(home);
        // Waits for this phone's client directly, because celular, which would do it, is not
        // called in this test.
        clienteIniciado();
        PlaceCallVozActivity ligar = ligarPeloCartao(contatos, R.id.card_voz, R.id.bt_chamada_Voz, PlaceCallVozActivity.class);
        View botao = ligar.findViewById(R.id.callButton);
        assertTrue(Ambiente.ate(() -> botao.getVisibility() == View.VISIBLE, 10000));
        botao.performClick();
        CallScreenVozActivity chamada = Ambiente.proxima(ligar, CallScreenVozActivity.class);
        assertEquals(chamada.getString(R.string.conectando), ((TextView) chamada.findViewById(R.id.callState)).getText().toString());

        // nobody answers: the call rings out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // The 31 seconds of looper time must cover the ring-out. Only after it does the call
        // screen finish with the usuario_offline toast.
        assertTrue(chamada.isFinishing());
        assertEquals(chamada.getString(R.string.usuario_offline), ShadowToast.getTextOfLatestToast());
        // the contact's row now shows the contact offline
        RecyclerView lista = contatos.findViewById(R.id.recycler_view_contatos);
        // This account has a single contact, so getItem(0) is the callee's row, now reading "off".
        assertEquals("off", ((Contatos) ((Adapter_Contatos_RecicleView) lista.getAdapter()).getItem(0)).getOnline());
    }

    /**
     * Switching voice calls off in the settings writes '0' to chamada_voz. The contact's card then
     * keeps the video option and hides the voice one.
     */
    @Test
    public void desligarChamadasDeVozNasConfiguracoesTiraALigacaoDoCartao() throws Exception {
        String nick = Ambiente.nick("quieto");
        long eu = Ambiente.cadastrar(nick, "2");
        // an account past its first use: both call types already on, so no first-use enabling is in flight
        Servidor.executar("UPDATE cadastro SET chamada_voz = '1', chamada_video = '1' WHERE id = ?", eu);
        contatoOnline(eu, "amigo");

        Home_Activity home = Ambiente.logar(nick);
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.configuracoes, 0);
        Configuracoes_Activity configuracoes = Ambiente.proxima(home, Configuracoes_Activity.class);
        CompoundButton voz = configuracoes.findViewById(R.id.ativa_chamadas_voz);
        assertTrue(voz.isChecked());
        voz.performClick();
        // The write reaches the server asynchronously, so the column is polled through campo
        // instead of being read once.
        assertTrue(Ambiente.ate(() -> "0".equals(campo("chamada_voz", eu)), 10000));

        Contatos_Activity contatos = abrirContatos(home);
        Dialog cartao = abrirCartao(contatos);
        View cardVideo = cartao.findViewById(R.id.card_video);
        // Waiting for the video card first means the voice card's GONE is read after the card's
        // data has arrived.
        assertTrue(Ambiente.ate(() -> cardVideo.getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, cartao.findViewById(R.id.card_voz).getVisibility());
    }

    /** A contact of "eu" (contacts job), online with both call types on (presence and the contact's settings). */
    private long contatoOnline(long eu, String prefixo) throws Exception {
        String nick = Ambiente.nick(prefixo);
        long ele = Ambiente.cadastrar(nick, "2");
        // The new account is the requester and "eu" the one asked, with status 'ok', so the pair
        // are already contacts.
        Servidor.executar("INSERT INTO contato (id_solicitante, id_solicitado, status) VALUES (?, ?, 'ok')", ele, eu);
        Servidor.executar("UPDATE cadastro SET online = 'on', chamada_voz = '1', chamada_video = '1' WHERE id = ?", ele);
        return ele;
    }

    /**
     * The callee's phone: its own calling service, with the client started under the callee's id, once this phone's
     * client runs (with the calling keys Home stored from url_app_key).
     */
    private SinchService.SinchServiceInterface celular(long id) {
        clienteIniciado();
        // Robolectric creates the service, and the binder returned by onBind is cast to its
        // interface. This gives a second calling service beside the one the activities bind to.
        SinchService.SinchServiceInterface servico = (SinchService.SinchServiceInterface) Robolectric
                .buildService(SinchService.class).create().get().onBind(new Intent(app, SinchService.class));
        // The callee's client id is "lig_" followed by the id; for example, id 42 starts as
        // lig_42.
        servico.startClient("lig_" + id);
        assertTrue(servico.isStarted());
        return servico;
    }

    /** This phone's calling client runs: the first screen bound to the service after Home stored the keys starts it. */
    private static void clienteIniciado() {
        // Polls the static interface that BaseActivity holds. It stays null until some screen has
        // bound to the service.
        assertTrue(Ambiente.ate(() -> BaseActivity.getSinchServiceInterface() != null
                && BaseActivity.getSinchServiceInterface().isStarted(), 10000));
    }

    /** A column of the user's row on the server. */
    private static Object campo(String coluna, long id) {
        try {
            // Only the id is a bound parameter; the column name is concatenated into the SQL.
            // get(0) expects a row for that id to exist.
            return Servidor.consultar("SELECT " + coluna + " FROM cadastro WHERE id = ?", id).get(0).get(coluna);
        } catch (Exception e) {
            // Turns checked failures into an AssertionError, so campo can be called inside the
            // lambdas given to Ambiente.ate and still fail the test.
            throw new AssertionError(e);
        }
    }

    private AudioManager audio() {
        // The call screens change this manager's microphone mute and speakerphone flags, and the
        // tests read those flags back here.
        return (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Opens the contact's profile card, waits for its call button and taps it: the call setup screen. */
    private <T extends Activity> T ligarPeloCartao(Contatos_Activity contatos, int card, int botao, Class<T> tela) {
        Dialog cartao = abrirCartao(contatos);
        View cardChamada = cartao.findViewById(card);
        // The card for the chosen call type is polled until it is visible before its button is
        // tapped.
        assertTrue(Ambiente.ate(() -> cardChamada.getVisibility() == View.VISIBLE, 10000));
        cartao.findViewById(botao).performClick();
        return Ambiente.proxima(contatos, tela);
    }

    private Contatos_Activity abrirContatos(Home_Activity home) {
        // Home has stored the calling keys, so the contacts screen's binding starts the client
        assertTrue(Ambiente.ate(() -> PreferencesUtil.recuperarPreference(home, "APP_KEY") != null, 10000));
        home.findViewById(R.id.btContatos).performClick();
        Contatos_Activity contatos = Ambiente.proxima(home, Contatos_Activity.class);
        RecyclerView lista = contatos.findViewById(R.id.recycler_view_contatos);
        // Waits until an adapter is attached and holds at least one row, because abrirCartao reads
        // position 0.
        assertTrue(Ambiente.ate(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() > 0, 10000));
        return contatos;
    }

    /** Taps the first contact's photo: the profile card. */
    private Dialog abrirCartao(Contatos_Activity contatos) {
        RecyclerView lista = contatos.findViewById(R.id.recycler_view_contatos);
        // Ambiente.medir is given the list before the holder lookup, since
        // findViewHolderForAdapterPosition returns null for positions that are not laid out.
        Ambiente.medir(lista);
        RecyclerView.ViewHolder linha = lista.findViewHolderForAdapterPosition(0);
        linha.itemView.findViewById(R.id.imgFoto).performClick();
        // The profile card is a Dialog, taken as the latest one Robolectric recorded.
        Dialog cartao = ShadowDialog.getLatestDialog();
        assertNotNull(cartao);
        return cartao;
    }
}
