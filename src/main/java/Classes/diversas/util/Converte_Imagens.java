package Classes.diversas.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

//Conversoes de imagens
public class Converte_Imagens {

    // Bitmap de um drawable do App.
    public static Bitmap R_Bitmap(int id, Resources res) {
        return BitmapFactory.decodeResource(res, id);
    }

    // Redimensiona o bitmap para largura x altura em dp (convertidos para os pixels da tela).
    public static Bitmap redimencionaBitmap(Context context, Bitmap bitmap, float largura, float altura) {
        float densidade = context.getResources().getDisplayMetrics().density;
        int w = Math.max(1, Math.round(largura * densidade));
        int h = Math.max(1, Math.round(altura * densidade));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
