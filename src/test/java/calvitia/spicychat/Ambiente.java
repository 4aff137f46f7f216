package calvitia.spicychat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import servidor.Servidor;

/** What the phone and the host do before the app runs: the backend replacement, Firebase's start. */
public final class Ambiente {

    private Ambiente() {
    }

    private static final AtomicInteger contador = new AtomicInteger();

    /**
     * Starts the backend replacement (once per JVM) and Firebase, as its init provider does on a phone, and lets the
     * system bind the calling service as it does for BaseActivity.
     */
    public static void preparar() {
        Servidor.iniciar();
        Application app = RuntimeEnvironment.getApplication();
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(app);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SinchService.class),
                Robolectric.buildService(SinchService.class).create().get().onBind(new Intent(app, SinchService.class)));
    }

    /** A nick not used before in this JVM. */
    public static String nick(String prefixo) {
        return prefixo + contador.incrementAndGet() + (System.nanoTime() % 1000);
    }

    /** An account as sign-up leaves it on the server (password "senha1"), for jobs that begin logged in; its id. */
    public static long cadastrar(String nick, String sexo) throws Exception {
        Servidor.executar("INSERT INTO cadastro (nick, senha, email, data_nas, sexo, interesse, link_foto, fone)"
                        + " VALUES (?, 'senha1', ?, '01/01/1990', ?, '3', ?, '+5511987654321')",
                nick, nick + "@exemplo.com", sexo, System.getProperty("spicychat.base_url") + "imagens_perfil/perfil.jpg");
        return ((Number) Servidor.consultar("SELECT id FROM cadastro WHERE nick = ?", nick).get(0).get("id")).longValue();
    }

    /** Logs in on the login screen as the user does; returns the Home screen it opens. */
    public static Home_Activity logar(String nick) {
        loginActivity login = Robolectric.buildActivity(loginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtUser)).setText(nick);
        ((EditText) login.findViewById(R.id.edtSenha)).setText("senha1");
        login.findViewById(R.id.btEntrar).performClick();
        Intent[] proxima = new Intent[1];
        ate(() -> (proxima[0] = shadowOf(login).getNextStartedActivity()) != null, 10000);
        return Robolectric.buildActivity(Home_Activity.class, proxima[0]).setup().get();
    }

    /** The next screen the activity started, opened as the system would. */
    public static <T extends Activity> T proxima(Activity de, Class<T> tipo) {
        Intent intent = shadowOf(de).getNextStartedActivity();
        return intent == null ? null : Robolectric.buildActivity(tipo, intent).setup().get();
    }

    /**
     * Lets the main looper run, its clock going on as the wait does (network replies, animations and timeouts arrive
     * through it), until the condition holds; false after ms.
     */
    public static boolean ate(BooleanSupplier condicao, long ms) {
        long fim = System.currentTimeMillis() + ms;
        while (!condicao.getAsBoolean()) {
            if (System.currentTimeMillis() > fim) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    /** The next started screen that matches, passing over the others (the system keeps one list of started screens), or null. */
    public static Intent iniciada(Activity de, Predicate<Intent> qual) {
        Intent i;
        while ((i = shadowOf(de).getNextStartedActivity()) != null) {
            if (qual.test(i)) return i;
        }
        return null;
    }

    /** The position of the first item that matches, or -1 (also for a list not made yet). */
    public static <T> int achar(List<T> lista, Predicate<T> qual) {
        for (int i = 0; lista != null && i < lista.size(); i++) {
            if (qual.test(lista.get(i))) return i;
        }
        return -1;
    }

    /** Closes the screens a test opened, last first, as the system does when their task ends. */
    public static void fechar(List<ActivityController<?>> abertas) {
        for (int i = abertas.size() - 1; i >= 0; i--) {
            try {
                abertas.get(i).pause().stop().destroy();
            } catch (RuntimeException jaFechada) {
            }
        }
    }

    /** Lays the view out on a 480 x 1600 screen, as drawing it does (a list binds the rows it shows). */
    public static void medir(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 1600);
    }

    /** The row holder at a position, after a layout pass that brings it on screen. */
    public static RecyclerView.ViewHolder linha(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        medir(rv);
        return rv.findViewHolderForAdapterPosition(pos);
    }

    /** The visible texts of a view tree, joined. */
    public static String textos(View v) {
        List<String> l = new ArrayList<>();
        juntar(v, l);
        return String.join("|", l);
    }

    /** Every visible text on the activity's screen (snackbars included), each apart. */
    public static List<String> textosDaTela(Activity a) {
        List<String> t = new ArrayList<>();
        juntar(a.getWindow().getDecorView(), t);
        return t;
    }

    /** The visible texts of a view tree, each apart. */
    static void juntar(View v, List<String> l) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) l.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) juntar(((ViewGroup) v).getChildAt(i), l);
        }
    }

    /** A touch at one point, now. */
    public static MotionEvent toque(int acao) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), acao, 10, 10, 0);
    }

    /** A slow drag downwards (the list scrolls up) that ends without a fling. */
    public static void arrastarParaBaixo(RecyclerView rv) {
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_MOVE, 100, 200, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10000, MotionEvent.ACTION_UP, 100, 200, 0));
    }

    /** An item of the latest framework popup menu (a chat's attachment menu). */
    public static void clicarItemPopup(int item) {
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(item));
    }

    /** Waits for the screen to show the snackbar's text, then taps its action. */
    public static void clicarAcaoSnackbar(Activity a, String texto) {
        org.junit.Assert.assertTrue(ate(() -> textosDaTela(a).contains(texto), 5000));
        a.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
    }

    /** A 300 x 200 blue JPEG photo in the app's cache. */
    public static File foto() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "foto.jpg");
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** Another user's phone: the app as just installed, with no saved login and no local profile. */
    public static void outroCelular() {
        Application app = RuntimeEnvironment.getApplication();
        String[] prefs = new File(app.getApplicationInfo().dataDir, "shared_prefs").list();
        for (String f : prefs == null ? new String[0] : prefs) {
            app.getSharedPreferences(f.replaceAll("\\.xml$", ""), 0).edit().clear().commit();
        }
        for (String banco : app.databaseList()) app.deleteDatabase(banco);
    }
}
