/*
 * Checks that the package's launcher intent names loginActivity, and that starting the activity
 * from that intent leaves the user, password and login button visible. It also checks that the
 * activity does not finish right away.
 */
package calvitia.spicychat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: on a clean install the launcher activity shows its login form. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void preparar() {
        Ambiente.preparar();
    }

    @Test
    public void instalacaoLimpaMostraFormularioDeLogin() {
        // The launch intent comes from the package manager, so this checks what the manifest
        // declares as the launcher.
        Intent lancador = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(loginActivity.class.getName(), lancador.getComponent().getClassName());
        // The activity is built from the launcher intent itself rather than a bare one.
        loginActivity tela = Robolectric.buildActivity(loginActivity.class, lancador).setup().get();
        assertFalse(tela.isFinishing());
        assertEquals(View.VISIBLE, tela.findViewById(R.id.edtUser).getVisibility());
        assertEquals(View.VISIBLE, tela.findViewById(R.id.edtSenha).getVisibility());
        assertEquals(View.VISIBLE, tela.findViewById(R.id.btEntrar).getVisibility());
    }
}
