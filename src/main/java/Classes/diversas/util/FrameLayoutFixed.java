/*
 * A FrameLayout whose measure step catches any exception thrown while the base class measures the
 * children, logs it, and falls back to a size taken from the measure specs.
 */
package Classes.diversas.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

//FrameLayout do painel de gravacao: uma falha ao medir os filhos nao derruba a tela
public class FrameLayoutFixed extends FrameLayout {

    public FrameLayoutFixed(Context context) {
        super(context);
    }

    public FrameLayoutFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameLayoutFixed(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception e) {
            Log.e("FrameLayoutFixed", "onMeasure: " + e);
            // A size must be set before returning, or the view system throws. getDefaultSize gives
            // the spec size for EXACTLY and AT_MOST, and the suggested minimum for UNSPECIFIED.
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        }
    }
}
