/*
 * Starts the test environment, opens the login activity under Robolectric and prints each visible
 * text on its screen. It then lays the window out at a fixed 480 by 800 size, draws it into a
 * bitmap and writes that bitmap as a PNG. The activity's decor view feeds both the recursive
 * printer and the canvas draw. Ambiente.preparar runs before the base URL property is read or the
 * activity is built.
 */
package calvitia.spicychat;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): starts the backend replacement, then the launcher activity under Robolectric, prints what the
 * screen shows and saves a picture of it to target/tela-inicial.png. Run: mvn -B test -Dtest=Iniciar
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Iniciar {

    @Test
    public void iniciar() throws Exception {
        Ambiente.preparar();
        System.out.println("Servidor: " + System.getProperty("spicychat.base_url"));
        loginActivity tela = Robolectric.buildActivity(loginActivity.class).setup().get();
        // The condition never becomes true, so the wait is not cut short, and its result is not
        // checked.
        Ambiente.ate(() -> false, 500);
        View raiz = tela.getWindow().getDecorView();
        System.out.println("Tela: " + tela.getClass().getSimpleName() + " (" + tela.getTitle() + ")");
        imprimir(raiz);
        // The window must be measured and laid out before it is drawn. An unlaid view has no size,
        // so drawing it would leave the bitmap empty.
        raiz.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        raiz.layout(0, 0, 480, 800);
        Bitmap imagem = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(imagem));
        File arquivo = new File("target/tela-inicial.png");
        try (FileOutputStream out = new FileOutputStream(arquivo)) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Imagem: " + arquivo.getAbsolutePath());
    }

    private static void imprimir(View v) {
        // An invisible view returns at once, so none of its children are printed either.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Prints the text when there is some. An empty field with a hint prints the hint in
            // brackets. An empty field with no hint prints nothing.
            String texto = t.getText().length() > 0 ? t.getText().toString() : t.getHint() == null ? "" : "[" + t.getHint() + "]";
            if (!texto.isEmpty()) {
                System.out.println("  " + v.getClass().getSimpleName() + ": " + texto);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                imprimir(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
