/*
 * Rebuilds the shared Home_Activity.modelList with Home entries whose titles come from the
 * array_salas_fixas resource, then tells Home_Activity.adapter to redraw. carrega pairs each
 * chosen name with a freshly decoded icon and adds the entries in a hand-set order, reusing the
 * static fields comando, informacao, icone and md as scratch for each one. It depends on
 * Home_Activity.teste_fone and ddd being set beforehand and on modelList and adapter already
 * existing.
 */
package Classes.diversas.carrega;

import Classes.diversas.model.Home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import calvitia.spicychat.Home_Activity;
import calvitia.spicychat.R;

public class Carrega_Home {

    /**
     * Scratch values shared by every call; each entry sets all four before it is added, so nothing
     * from an earlier entry or call carries into a new one.
     */
    private static Bitmap icone;
    private static Home md;
    private static String informacao;
    private static String comando;

    public static void carrega(Context context) {
        // Clearing first means a repeated call rebuilds the list instead of appending a second
        // copy of every entry.
        Home_Activity.modelList.clear();
        // The array must hold at least 19 names because index 18 is read; index 14 is never used.
        String[] salas = context.getResources().getStringArray(R.array.array_salas_fixas);

                // Only when teste_fone is set do the DDD entry and salas[0] lead the list, giving
                // 19 entries in total with it and 17 without.
                if (Home_Activity.teste_fone) {
                    // The label joins a fixed prefix and the stored code; for example, a ddd of 21
                    // gives "DDD 21".
                    comando = "DDD " + Home_Activity.ddd;
                    informacao = "";
                    icone = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_ddd);
                    md = new Home(comando, informacao, icone, 1);
                    Home_Activity.modelList.add(md);

                    comando = salas[0];
                    informacao = "";
                    icone = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icone_namoro);
                    md = new Home(comando, informacao, icone, 1);
                    Home_Activity.modelList.add(md);
                }

                // From here the display order follows these calls, not the array: indexes 1, 2,
                // 17, 15, 16, 3, 6, 4, 5, 11, 13, 12, 7, 18, 10, 8, 9.
                comando = salas[1];
                informacao = "";
                icone = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icone_amizade);
                md = new Home(comando, informacao, icone, 1);
                Home_Activity.modelList.add(md);

                comando = salas[2];
                informacao = "";
                icone = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icone_papo_quente);
                md = new Home(comando, informacao, icone, 1);
                Home_Activity.modelList.add(md);

        comando = salas[17];
        informacao = "";
        // Every entry decodes its own Bitmap, so an icon used twice, as here and for salas[2], is
        // decoded twice.
        icone = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icone_papo_quente);
        md = new Home(comando, informacao, icone, 1);
        Home_Activity.modelList.add(md);

        comando = salas[15];
        informacao = "";
        icone = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icone_sexo);
        md = new Home(comando, informacao, icone, 1);
        Home_Activity.modelList.add(md);

        comando = salas[16];
        informacao = "";
        icone = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icone_sexo);
        md = new Home(comando, informacao, icone, 1);
        Home_Activity.modelList.add(md);

        comando = salas[3];
        informacao = "";
        icone = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icone_lgbt);
        md = new Home(comando, informacao, icone, 1);
        Home_Activity.modelList.add(md);



        comando = salas[6];
        informacao = "";
        icone = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icone_geral);
        md = new Home(comando, informacao, icone, 1);
        Home_Activity.modelList.add(md);


                comando = salas[4];
                informacao = "";
                icone = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icone_casados);
                md = new Home(comando, informacao, icone, 1);
                Home_Activity.modelList.add(md);

                comando = salas[5];
                informacao = "";
                icone = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icone_solteiros);
                md = new Home(comando, informacao, icone, 1);
                Home_Activity.modelList.add(md);

                comando = salas[11];
                informacao = "";
                icone = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icone_traidos);
                md = new Home(comando, informacao, icone, 1);
                Home_Activity.modelList.add(md);

                comando = salas[13];
                informacao = "";
                icone = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icone_sofrencia);
                md = new Home(comando, informacao, icone, 1);
                Home_Activity.modelList.add(md);

                comando = salas[12];
                informacao = "";
                icone = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icone_cabeca);
                md = new Home(comando, informacao, icone, 1);
                Home_Activity.modelList.add(md);

                comando = salas[7];
                informacao = "";
                icone = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icone_sem_imagens);
                md = new Home(comando, informacao, icone, 1);
                Home_Activity.modelList.add(md);

        comando = salas[18];
        informacao = "";
        icone = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_video);
        md = new Home(comando, informacao, icone, 1);
        Home_Activity.modelList.add(md);

                // The last three entries pass a description string and 0 as the final constructor
                // argument, while every entry above passes an empty description and 1.
                comando = salas[10];
                informacao = context.getString(R.string.descricao_texto);
                icone = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icone_somente_texto);
                md = new Home(comando, informacao, icone, 0);
                Home_Activity.modelList.add(md);


                comando = salas[8];
                informacao = context.getString(R.string.descricao_mulheres);
                icone = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icone_mulheres);
                md = new Home(comando, informacao, icone, 0);
                Home_Activity.modelList.add(md);


                comando = salas[9];
                informacao = context.getString(R.string.descricao_homens);
                icone = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icone_homens);
                md = new Home(comando, informacao, icone, 0);
                Home_Activity.modelList.add(md);



        // Called once after all additions so the adapter redraws the rebuilt list in a single
        // pass.
        Home_Activity.adapter.notifyDataSetChanged();
    }
}
