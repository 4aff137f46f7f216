/*
 * Runs the sign-up and login screens under Robolectric against the backend replacement, tapping
 * views and reading what the screens show, what they start and what the server stores. Each test
 * gets its accounts through Ambiente or the app itself, with nicks and phone numbers made unique
 * per call, because the server outlives single tests. Waits go through Ambiente.ate, which turns
 * the main looper while network replies come in. The helpers at the end walk the flow in the app's
 * order: login, terms, phone number, confirmation, form.
 */
package calvitia.spicychat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import Classes.diversas.util.PreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import servidor.Servidor;

/** A new user from the login screen: accepts the terms, verifies a phone, signs up, logs in. */
@RunWith(RobolectricTestRunner.class)
public class CadastroLoginTest {

    /**
     * Runs before every test; the server starts only once per JVM, so rows written by earlier
     * tests are still there.
     */
    @Before
    public void preparar() {
        Ambiente.preparar();
    }

    @Test
    public void aceitaOsTermos() {
        loginActivity login = Robolectric.buildActivity(loginActivity.class).setup().get();
        login.findViewById(R.id.btCadastrar).performClick();
        InicioActivity inicio = Ambiente.proxima(login, InicioActivity.class);

        // a new install lacks the storage permissions: the screen asks for them, the user allows
        assertEquals(PermissionsActivity.class.getName(), shadowOf(inicio).getNextStartedActivity().getComponent().getClassName());
        // Granted after the request so the rest of the test sees a phone where the user allowed
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Classes.diversas.util.Config.PERMISSIONS_GERAL);

        // Without the box ticked, continuing only shows the terms warning and starts nothing.
        inicio.findViewById(R.id.bt_inicio).performClick();
        assertTrue(Ambiente.ate(() -> mostra(inicio, inicio.getString(R.string.aceitar_termos)), 2000));
        assertNull(shadowOf(inicio).getNextStartedActivity());

        // Ticking the box is what lets the same button open the phone screen, with "cadastro" as
        // its origin.
        inicio.findViewById(R.id.checkBox).performClick();
        inicio.findViewById(R.id.bt_inicio).performClick();
        Intent proxima = shadowOf(inicio).getNextStartedActivity();
        assertEquals(Verifica_Phone_Activity.class.getName(), proxima.getComponent().getClassName());
        assertEquals("cadastro", proxima.getStringExtra("activity"));
        assertTrue(inicio.isFinishing());
    }

    @Test
    public void verificaOTelefonePeloSms() {
        String numero = numeroNovo();
        Confirma_Phone_Activity confirma = digitarNumero(telaDoTelefone(), numero);
        Intent[] cadastro = new Intent[1];
        // The SMS path has no fixed delay, so the test waits up to 10 s for the confirmation
        // screen to start the form.
        assertTrue(Ambiente.ate(() -> (cadastro[0] = shadowOf(confirma).getNextStartedActivity()) != null, 10000));
        // the code the SMS brought was filled in and accepted
        assertTrue(texto(confirma, R.id.editTextCode).matches("\\d{6}"));
        assertTrue(texto(confirma, R.id.txtVerificar).endsWith("+55" + numero));
        // The form is built from the intent the confirmation screen started, so the number it
        // shows arrived through that intent.
        Cadastro_Phone_Activity formulario = Robolectric.buildActivity(Cadastro_Phone_Activity.class, cadastro[0]).setup().get();
        assertEquals("+55" + numero, texto(formulario, R.id.edtFone));
    }

    /** The SMS goes to another phone (this phone's SIM has another number); after 30 s a flash call confirms. */
    @Test
    @Config(instrumentedPackages = "calvitia.spicychat.Confirma_Phone_Activity") // its timer reads the phone's clock
    public void semSmsConfirmaPorChamada() {
        // These permissions are granted up front so the confirmation screen can read the SIM's
        // number and the call log.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_NETWORK_STATE);
        // The SIM reports a number other than the one typed, so no SMS reaches this phone.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+5521900000000");
        String numero = numeroNovo();
        Confirma_Phone_Activity confirma = digitarNumero(verificaPhone(), numero);
        // The progress view shows once the confirmation screen is waiting.
        assertTrue(Ambiente.ate(() -> confirma.findViewById(R.id.progress_down).getVisibility() == View.VISIBLE, 10000));
        // Turns the looper for 100 ms more, so anything already due would have run before checking
        // that no screen started.
        Ambiente.ate(() -> false, 100);
        assertNull(shadowOf(confirma).getNextStartedActivity());

        // The config above makes the screen's timer read Robolectric's clock, so moving it 30 s
        // forward is enough for the call fallback to fire.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        Intent[] cadastro = new Intent[1];
        assertTrue(Ambiente.ate(() -> (cadastro[0] = shadowOf(confirma).getNextStartedActivity()) != null, 5000));
        assertEquals("Número Confirmado", ShadowToast.getTextOfLatestToast());
        assertEquals(Cadastro_Phone_Activity.class.getName(), cadastro[0].getComponent().getClassName());
        assertEquals("+55" + numero, cadastro[0].getStringExtra("phonenumber"));
    }

    @Test
    public void numeroJaCadastradoMostraSeuNick() throws Exception {
        String nick = Ambiente.nick("fone");
        String numero = numeroNovo();
        Ambiente.cadastrar(nick, "1");
        // Gives the fresh account the number the test will type, so the confirmation finds it
        // taken.
        Servidor.executar("UPDATE cadastro SET fone = ? WHERE nick = ?", "+55" + numero, nick);

        Confirma_Phone_Activity confirma = digitarNumero(verificaPhone(), numero);
        // The latest dialog can be a waiting dialog without txtInforme, hence the second check
        // before reading its texts.
        assertTrue(Ambiente.ate(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txtInforme) != null, 10000));
        Dialog aviso = ShadowDialog.getLatestDialog();
        assertEquals(nick, ((TextView) aviso.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(confirma.getString(R.string.numero_cadastrado), ((TextView) aviso.findViewById(R.id.txtInforme)).getText().toString());
        aviso.findViewById(R.id.bt).performClick();

        // Closing the warning opens the login screen with the owner's nick already typed in.
        loginActivity login = Ambiente.proxima(confirma, loginActivity.class);
        assertEquals(nick, texto(login, R.id.edtUser));
    }

    /** The form Confirma_Phone_Activity opens; the account it stores; the login screen logging in by itself. */
    @Test
    public void criaAContaEEntraSozinho() throws Exception {
        String nick = Ambiente.nick("novo");
        String numero = "+55" + numeroNovo();
        Cadastro_Phone_Activity tela = formulario(numero);
        // The password is typed as "Senha1" but read back below as "senha1", so the form stores it
        // lower-cased.
        preencher(tela, nick, nick + "@exemplo.com", "15/03/1990", "Senha1", "Senha1");
        confirmarEmail();

        assertTrue(Ambiente.ate(tela::isFinishing, 10000));
        assertEquals(tela.getString(R.string.cadastro_efetuado), ShadowToast.getTextOfLatestToast());
        Map<String, Object> conta = Servidor.consultar(
                "SELECT id, senha, email, data_nas, sexo, interesse, fone FROM cadastro WHERE nick = ?", nick).get(0);
        assertEquals("senha1", conta.get("senha"));
        assertEquals(nick + "@exemplo.com", conta.get("email"));
        assertEquals("15/03/1990", conta.get("data_nas"));
        // The stored sex "2" and interest "3" match the spinner positions preencher selects.
        assertEquals("2", conta.get("sexo"));
        assertEquals("3", conta.get("interesse"));
        assertEquals(numero, conta.get("fone"));

        // The form itself opens the login screen, which logs in without any tap from the test.
        loginActivity login = Ambiente.proxima(tela, loginActivity.class);
        Intent[] home = new Intent[1];
        assertTrue(Ambiente.ate(() -> (home[0] = shadowOf(login).getNextStartedActivity()) != null, 10000));
        assertEquals(Home_Activity.class.getName(), home[0].getComponent().getClassName());
        // A finished login leaves "logado" under "teste" and the server's account id under
        // "id_cadastro".
        assertEquals("logado", PreferencesUtil.recuperarPreference(login, "teste"));
        assertEquals(String.valueOf(conta.get("id")), PreferencesUtil.recuperarPreference(login, "id_cadastro"));
        // the password kept for this first login is not left on the phone
        assertNull(PreferencesUtil.recuperarPreference(login, "senha"));
    }

    @Test
    public void cadastroRecusaCamposErradosEMenorDe18() throws Exception {
        String nick = Ambiente.nick("jovem");
        Cadastro_Phone_Activity tela = formulario("+55" + numeroNovo());

        // Each call rewrites every field, so only one field is wrong at a time; "ab" is below the
        // minimum nick length.
        preencher(tela, "ab", nick + "@exemplo.com", "15/03/1990", "senha1", "senha1");
        assertEquals(tela.getString(R.string.limite_minimo_nick), ((EditText) tela.findViewById(R.id.edtNick)).getError().toString());

        // An address without a dot after the at sign is refused.
        preencher(tela, nick, nick + "@exemplo", "15/03/1990", "senha1", "senha1");
        assertEquals(tela.getString(R.string.erroPreenchaCampo_corretamente), ((EditText) tela.findViewById(R.id.edtEmail)).getError().toString());

        preencher(tela, nick, nick + "@exemplo.com", "15/03/1990", "senha1", "senha2");
        assertEquals(tela.getString(R.string.senha_nao_confere), ((EditText) tela.findViewById(R.id.edtReSenha)).getError().toString());

        // Today's day and month with the year 17 earlier: the person turns exactly 17 today, one
        // year short of the minimum.
        Calendar hoje = Calendar.getInstance();
        String dezessete = String.format(Locale.US, "%02d/%02d/%04d", hoje.get(Calendar.DAY_OF_MONTH),
                hoje.get(Calendar.MONTH) + 1, hoje.get(Calendar.YEAR) - 17);
        preencher(tela, nick, nick + "@exemplo.com", dezessete, "senha1", "senha1");
        assertTrue(Ambiente.ate(() -> mostra(tela, tela.getString(R.string.erro_idade)), 2000));

        // None of the refused attempts reached the server.
        assertTrue(Servidor.consultar("SELECT id FROM cadastro WHERE nick = ?", nick).isEmpty());
    }

    @Test
    public void cadastroRecusaNickOuEmailEmUso() throws Exception {
        String antigo = Ambiente.nick("dono");
        // Ambiente.cadastrar gives this account the address nick plus "@exemplo.com", which the
        // second attempt reuses.
        Ambiente.cadastrar(antigo, "1");
        String nick = Ambiente.nick("outro");

        Cadastro_Phone_Activity tela = formulario("+55" + numeroNovo());
        // The taken nick is only detected after the e-mail is confirmed, when the server answers.
        preencher(tela, antigo, nick + "@exemplo.com", "15/03/1990", "senha1", "senha1");
        confirmarEmail();
        assertTrue(Ambiente.ate(() -> mostra(tela, tela.getString(R.string.erroCadastroNick)), 10000));

        preencher(tela, nick, antigo + "@exemplo.com", "15/03/1990", "senha1", "senha1");
        confirmarEmail();
        assertTrue(Ambiente.ate(() -> mostra(tela, tela.getString(R.string.erroCadastroEmail)), 10000));

        // Neither attempt stored the new nick, and the form opened no other screen.
        assertTrue(Servidor.consultar("SELECT id FROM cadastro WHERE nick = ?", nick).isEmpty());
        assertNull(shadowOf(tela).getNextStartedActivity());
    }

    @Test
    public void esqueciNickESenhaEEntra() throws Exception {
        String nick = Ambiente.nick("volta");
        Ambiente.cadastrar(nick, "2");
        loginActivity login = Robolectric.buildActivity(loginActivity.class).setup().get();

        // Nick recovery answers in a dialog with the nick found for the address.
        esqueci(login, R.id.radioNick, nick + "@exemplo.com");
        assertTrue(Ambiente.ate(() -> dialogoDiz(login.getString(R.string.nick_encontrado) + " " + nick), 10000));

        // the new password goes to the server's output, where the mail stand-in writes
        PrintStream saida = System.out;
        // Output is captured here and restored in finally, so a failed assertion does not leave
        // System.out redirected for later tests.
        ByteArrayOutputStream correio = new ByteArrayOutputStream();
        System.setOut(new PrintStream(correio, true));
        try {
            // An address no account has gets the error dialog, and the check below shows no mail
            // was written for it.
            esqueci(login, R.id.radioSenha, "ninguem." + nick + "@exemplo.com");
            assertTrue(Ambiente.ate(() -> dialogoDiz(login.getString(R.string.erroEmail)), 10000));
            esqueci(login, R.id.radioSenha, nick + "@exemplo.com");
            assertTrue(Ambiente.ate(() -> dialogoDiz(login.getString(R.string.email_enviado) + " " + nick + "@exemplo.com"
                    + login.getString(R.string.verifique_span)), 10000));
        } finally {
            System.setOut(saida);
        }
        // Finds the mail addressed to this account and takes the first "Sua nova senha:" word
        // after it, lazily, so a later mail is not matched.
        Matcher mail = Pattern.compile("Para: " + nick + "@exemplo.com\\s[\\s\\S]*?Sua nova senha: (\\w+)").matcher(correio.toString());
        assertTrue(mail.find());
        assertFalse(correio.toString().contains("ninguem."));

        ((EditText) login.findViewById(R.id.edtUser)).setText(nick);
        ((EditText) login.findViewById(R.id.edtSenha)).setText("senha1");
        login.findViewById(R.id.btEntrar).performClick();
        // After the reset the old password "senha1" is refused.
        assertTrue(Ambiente.ate(() -> mostra(login, login.getString(R.string.erroSenha)), 10000));
        ((EditText) login.findViewById(R.id.edtSenha)).setText(mail.group(1));
        login.findViewById(R.id.btEntrar).performClick();
        Intent[] home = new Intent[1];
        assertTrue(Ambiente.ate(() -> (home[0] = shadowOf(login).getNextStartedActivity()) != null, 10000));
        assertEquals(Home_Activity.class.getName(), home[0].getComponent().getClassName());
        assertEquals("logado", PreferencesUtil.recuperarPreference(login, "teste"));
        assertEquals(nick, PreferencesUtil.recuperarPreference(login, "nick"));
    }

    @Test
    public void loginRecusaSenhaErradaENickDesconhecido() throws Exception {
        String nick = Ambiente.nick("errado");
        Ambiente.cadastrar(nick, "1");
        loginActivity login = Robolectric.buildActivity(loginActivity.class).setup().get();

        ((EditText) login.findViewById(R.id.edtUser)).setText(nick);
        ((EditText) login.findViewById(R.id.edtSenha)).setText("outra");
        login.findViewById(R.id.btEntrar).performClick();
        // A known nick with the wrong password gets erroSenha, not the generic message.
        assertTrue(Ambiente.ate(() -> mostra(login, login.getString(R.string.erroSenha)), 10000));

        ((EditText) login.findViewById(R.id.edtUser)).setText(nick + "x");
        ((EditText) login.findViewById(R.id.edtSenha)).setText("senha1");
        login.findViewById(R.id.btEntrar).performClick();
        // An unknown nick gets erroNick_Senha even with the right password.
        assertTrue(Ambiente.ate(() -> mostra(login, login.getString(R.string.erroNick_Senha)), 10000));

        assertNull(shadowOf(login).getNextStartedActivity());
        // Passes when the preference is missing too, since null is not "logado".
        assertNotEquals("logado", PreferencesUtil.recuperarPreference(login, "teste"));
    }

    // ---------------------------------------------------------------- helpers

    private static int sequencia;

    /** A phone number (area code and 9 digits) no account has. */
    private static String numeroNovo() {
        // Microseconds plus a counter, reduced to 9 digits and zero-padded after area code 11: a
        // value of 4567 gives "11000004567", 11 digits, enough for the phone screen's 10-digit
        // minimum.
        return String.format(Locale.US, "11%09d", (System.nanoTime() / 1000 + ++sequencia) % 1000000000L);
    }

    /** From the login screen through the terms to the phone screen. */
    private static Verifica_Phone_Activity telaDoTelefone() {
        // Granted first so InicioActivity starts no permissions screen, which would otherwise be
        // the first intent it started and the one proxima takes below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Classes.diversas.util.Config.PERMISSIONS_GERAL);
        loginActivity login = Robolectric.buildActivity(loginActivity.class).setup().get();
        login.findViewById(R.id.btCadastrar).performClick();
        InicioActivity inicio = Ambiente.proxima(login, InicioActivity.class);
        inicio.findViewById(R.id.checkBox).performClick();
        inicio.findViewById(R.id.bt_inicio).performClick();
        return Ambiente.proxima(inicio, Verifica_Phone_Activity.class);
    }

    /** The phone screen as InicioActivity opens it. */
    private static Verifica_Phone_Activity verificaPhone() {
        // Skips login and terms, giving the screen the same "cadastro" origin aceitaOsTermos
        // checks.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), Verifica_Phone_Activity.class).putExtra("activity", "cadastro");
        return Robolectric.buildActivity(Verifica_Phone_Activity.class, it).setup().get();
    }

    /** Types the number on the phone screen; the confirmation screen it opens. */
    private static Confirma_Phone_Activity digitarNumero(Verifica_Phone_Activity fone, String numero) {
        ((EditText) fone.findViewById(R.id.edtFone)).setText(numero);
        fone.findViewById(R.id.btProximo).performClick();
        // Null if the number was refused and no screen started.
        return Ambiente.proxima(fone, Confirma_Phone_Activity.class);
    }

    /** The sign-up form as Confirma_Phone_Activity opens it. */
    private static Cadastro_Phone_Activity formulario(String fone) {
        // Only the number the confirmation screen would pass is given.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), Cadastro_Phone_Activity.class).putExtra("phonenumber", fone);
        return Robolectric.buildActivity(Cadastro_Phone_Activity.class, it).setup().get();
    }

    /** Fills the sign-up form (sex female, interest both) and taps OK. */
    private static void preencher(Cadastro_Phone_Activity tela, String nick, String email, String data, String senha1, String senha2) {
        ((EditText) tela.findViewById(R.id.edtNick)).setText(nick);
        ((EditText) tela.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) tela.findViewById(R.id.edtData)).setText(data);
        ((EditText) tela.findViewById(R.id.edtSenha)).setText(senha1);
        ((EditText) tela.findViewById(R.id.edtReSenha)).setText(senha2);
        ((Spinner) tela.findViewById(R.id.spinnerSexo)).setSelection(2);
        ((Spinner) tela.findViewById(R.id.spinnerInteresse)).setSelection(3);
        // Spinner selection listeners are posted to the main looper; idling runs them before OK
        // reads the choices.
        shadowOf(Looper.getMainLooper()).idle();
        tela.findViewById(R.id.btOk).performClick();
    }

    /** "Is this e-mail right?": yes. */
    private static void confirmarEmail() {
        // Takes the newest dialog, so it must be called right after the tap that shows the
        // confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.btConfirmar).performClick();
    }

    /** "Esqueci": the option (nick or password), then the e-mail. */
    private static void esqueci(loginActivity login, int opcao, String email) {
        // Two dialogs in turn: first the choice between nick and password, then the one that asks
        // for the e-mail.
        login.findViewById(R.id.btEsqueciSenha).performClick();
        Dialog escolha = ShadowDialog.getLatestDialog();
        escolha.findViewById(opcao).performClick();
        escolha.findViewById(R.id.bt).performClick();
        Dialog pergunta = ShadowDialog.getLatestDialog();
        ((EditText) pergunta.findViewById(R.id.edtEmail)).setText(email);
        pergunta.findViewById(R.id.btConfirmar).performClick();
    }

    /** Whether a dialog on screen says the text (the waiting dialog may be shown over it, after it). */
    private static boolean dialogoDiz(String texto) {
        // All shown dialogs are checked, not only the latest, because the waiting dialog can sit
        // above the answer; isShowing skips answers already closed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View v = d.findViewById(R.id.txtInforme);
            if (v != null && d.isShowing() && texto.equals(((TextView) v).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Whether a view in the activity's window (a snackbar included) shows the text. */
    private static boolean mostra(Activity a, String texto) {
        // Starts at the decor view so snackbars attached to the window are searched too; unlike
        // Ambiente.textosDaTela, hidden views are not skipped.
        return procura(a.getWindow().getDecorView(), texto);
    }

    /**
     * Depth-first, stopping at the first view whose text equals the given one exactly.
     */
    private static boolean procura(View v, String texto) {
        if (v instanceof TextView && texto.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (procura(((ViewGroup) v).getChildAt(i), texto)) {
                    return true;
                }
            }
        }
        return false;
    }
}
