package Classes.diversas.util;

import android.view.View;

//Acesso a transparencia e a posicao X de uma view (painel de gravacao de audio)
public class ViewProxy {

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static float getX(View view) {
        return view.getX();
    }
}
