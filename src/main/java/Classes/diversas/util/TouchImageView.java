/*
 * Shows a drawable through an image matrix that the user can pinch-zoom between 1x and 4x of the
 * fitted size, drag with one finger while zoomed, and reset with a double tap. onTouchEvent passes
 * every event to a scale detector and a gesture detector, then handles panning itself. The scale
 * listener, the pan step and the reset all edit the shared matriz and zoom fields, and limitar
 * re-centers or clamps the mapped image after each scale or pan. ajustarNaTela rebuilds the
 * fit-to-view matrix whenever the drawable or the view size changes.
 */
package Classes.diversas.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

//ImageView com zoom de pinca (1x a 4x), arrastar quando ampliada e toque duplo para voltar ao tamanho da tela
public class TouchImageView extends AppCompatImageView {

    /**
     * Zoom limits are relative to the fit-to-view matrix, not to the drawable's pixels, so 1 means
     * the whole image fitted in the view.
     */
    private static final float ZOOM_MIN = 1f;
    private static final float ZOOM_MAX = 4f;

    private Matrix matriz;
    /**
     * Running product of the applied scale factors since the last ajustarNaTela; it is kept in
     * step with matriz so the limits can be enforced.
     */
    private float zoom = 1f;
    /**
     * Last pointer position; each move pans by the difference from it.
     */
    private final PointF ultimo = new PointF();
    private ScaleGestureDetector detectorZoom;
    private GestureDetector detectorToque;

    public TouchImageView(Context context) {
        super(context);
        iniciar(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniciar(context);
    }

    private void iniciar(Context context) {
        matriz = new Matrix();
        setScaleType(ScaleType.MATRIX);
        detectorZoom = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float fator = detector.getScaleFactor();
                // Clamp the target zoom, then turn it back into the factor actually applied: zoom
                // 3.5 with a detector factor of 1.5 gives 5.25, clamped to 4, so the matrix is
                // scaled by 4 / 3.5 ≈ 1.143 and ends exactly at 4x.
                float novo = Math.max(ZOOM_MIN, Math.min(ZOOM_MAX, zoom * fator));
                fator = novo / zoom;
                zoom = novo;
                matriz.postScale(fator, fator, detector.getFocusX(), detector.getFocusY());
                limitar();
                return true;
            }
        });
        detectorToque = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                ajustarNaTela();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // O construtor da ImageView ja chama este metodo antes de iniciar().
        if (matriz != null) {
            ajustarNaTela();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fitted scale depends on the view size, so any resize discards the current zoom and
        // pan.
        ajustarNaTela();
    }

    // Imagem inteira centralizada na view, sem zoom.
    private void ajustarNaTela() {
        Drawable d = getDrawable();
        zoom = 1f;
        matriz.reset();
        // Until the drawable and the view both have nonzero sizes, the matrix stays at identity.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0 && getHeight() > 0) {
            // CENTER scales uniformly by the smaller ratio and centers the result: a 2000x1000
            // image in a 1000x1000 view gets scale 0.5 and is drawn 1000x500 with its top at y =
            // 250.
            matriz.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(matriz);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event before the pan logic, so the isInProgress check below
        // reflects the current pinch.
        detectorZoom.onTouchEvent(event);
        detectorToque.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ultimo.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // O dedo que fica continua o arraste a partir da sua posicao.
                int fica = event.getActionIndex() == 0 ? 1 : 0;
                ultimo.set(event.getX(fica), event.getY(fica));
                break;
            case MotionEvent.ACTION_MOVE:
                // No panning during a pinch or at 1x; ultimo is still updated below so the next
                // pan starts from the current finger and does not jump.
                if (!detectorZoom.isInProgress() && zoom > ZOOM_MIN) {
                    matriz.postTranslate(event.getX() - ultimo.x, event.getY() - ultimo.y);
                    limitar();
                }
                ultimo.set(event.getX(), event.getY());
                break;
        }
        return true;
    }

    // Mantem a imagem cobrindo a view: centraliza o lado menor que a view e nao deixa bordas no lado maior.
    private void limitar() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        // Mapping the drawable's bounds through the matrix gives where the image currently sits on
        // screen.
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matriz.mapRect(r);
        float dx = 0, dy = 0;
        // An image no wider than the view is centered: view 1000, mapped width 600, left 100 gives
        // dx = 200 - 100 = 100, moving left to 200. A wider image only has a gap at one edge
        // pulled back.
        if (r.width() <= getWidth()) {
            dx = (getWidth() - r.width()) / 2 - r.left;
        } else if (r.left > 0) {
            dx = -r.left;
        } else if (r.right < getWidth()) {
            dx = getWidth() - r.right;
        }
        // Same rule for the vertical axis, using top and bottom.
        if (r.height() <= getHeight()) {
            dy = (getHeight() - r.height()) / 2 - r.top;
        } else if (r.top > 0) {
            dy = -r.top;
        } else if (r.bottom < getHeight()) {
            dy = getHeight() - r.bottom;
        }
        matriz.postTranslate(dx, dy);
        setImageMatrix(matriz);
    }
}
