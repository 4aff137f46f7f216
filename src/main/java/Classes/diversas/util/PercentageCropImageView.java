/*
 * An ImageView that scales its drawable to cover the whole padded area, then shifts it so the cut
 * falls at CORTE_X and CORTE_Y. The matrix is rebuilt in setFrame each time the view is laid out.
 */
package Classes.diversas.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

//ImageView que preenche toda a area e recorta o excesso da imagem na posicao dada em percentual
//(CORTE_X/CORTE_Y: 0 guarda o inicio, 0.5 o centro, 1 o fim da imagem)
public class PercentageCropImageView extends AppCompatImageView {

    private static final float CORTE_X = 0.5f;
    private static final float CORTE_Y = 0.5f;

    public PercentageCropImageView(Context context) {
        super(context);
        // The MATRIX scale type is required, or the matrix set in setFrame is ignored.
        setScaleType(ScaleType.MATRIX);
    }

    public PercentageCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public PercentageCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // super runs first so the new frame is stored. Its result is still returned unchanged.
        boolean mudou = super.setFrame(l, t, r, b);
        Drawable d = getDrawable();
        // Drawables with no intrinsic size, such as plain colors, keep the previous matrix.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            float larguraView = r - l - getPaddingLeft() - getPaddingRight();
            float alturaView = b - t - getPaddingTop() - getPaddingBottom();
            float larguraImg = d.getIntrinsicWidth();
            float alturaImg = d.getIntrinsicHeight();
            // The larger ratio makes the image cover both sides. Example: a 200x100 area and a
            // 100x100 image give max(2, 1) = 2, so the image is scaled to 200x200.
            float escala = Math.max(larguraView / larguraImg, alturaView / alturaImg);
            Matrix m = new Matrix();
            m.setScale(escala, escala);
            // The overflow is negative, and the shift moves that share of it off the start. In the
            // example, (100 - 200) * 0.5 = -50, which crops 50 px at the top and 50 px at the
            // bottom.
            m.postTranslate((larguraView - larguraImg * escala) * CORTE_X, (alturaView - alturaImg * escala) * CORTE_Y);
            setImageMatrix(m);
        }
        return mudou;
    }
}
