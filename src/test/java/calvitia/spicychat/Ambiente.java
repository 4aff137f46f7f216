package calvitia.spicychat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.FirebaseApp;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import servidor.Servidor;

/** What the phone and the host do before the app runs: the backend replacement, Firebase's start. */
public final class Ambiente {

    private Ambiente() {
    }

    /** Starts the backend replacement (once per JVM) and Firebase, as its init provider does on a phone. */
    public static void preparar() {
        Servidor.iniciar();
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
    }

    /** Lets the main looper run (network replies arrive through it) until the condition holds; false after ms. */
    public static boolean ate(BooleanSupplier condicao, long ms) {
        long fim = System.currentTimeMillis() + ms;
        while (!condicao.getAsBoolean()) {
            if (System.currentTimeMillis() > fim) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }
}
