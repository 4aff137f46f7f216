/*
 * Binds a list of image entries to a RecyclerView: photo rows load their picture through the
 * injected ImageLoader with a progress bar, show a reformatted date, open a full-size screen on
 * tap and offer share and delete buttons, while other rows show a placeholder. context and
 * modelList are static, so every instance shares the values set by the latest constructor.
 * Deleting posts to the server through Volley and removes the row only after an ok reply; sharing
 * sends a local copy if one exists, else a short Firebase dynamic link. InicioDialog and FimDialog
 * bracket both actions around the shared pDialog field.
 */
package Classes.diversas.adapter;

import Classes.diversas.holders.Holder_Lista_Imagens;
import Classes.diversas.model.Lista_Imagens;
import Classes.diversas.util.PreferencesUtil;
import Classes.diversas.util.Urls;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import calvitia.spicychat.CustomApplication;
import calvitia.spicychat.Imagem_Grande_Activity;
import calvitia.spicychat.Lista_Imagens_Activity;
import calvitia.spicychat.R;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomAdapter_Lista_Imagens_RecicleView extends RecyclerView.Adapter<Holder_Lista_Imagens> {

    public static final int TYPE_COM_FOTO = 0;
    public static final int TYPE_SEM_FOTO = 1;

    /**
     * Static, so each new adapter overwrites it, and all click listeners and request callbacks
     * read the latest value.
     */
    static Context context;
    public static List<Lista_Imagens> modelList;
    private AlertDialog pDialog;
    private ImageLoader imageLoader;
    /**
     * Holds the most recent delete request; each delete replaces it.
     */
    static StringRequest postRequest;

    public CustomAdapter_Lista_Imagens_RecicleView(Context cont, ArrayList modelList, ImageLoader imageload) {
//        Habilita a internet
        if (android.os.Build.VERSION.SDK_INT > 9)
        {
            // Replaces the calling thread's StrictMode policy with one that permits every
            // operation, network and disk included; the context, list and loader are then stored,
            // and garbage collection is requested twice with any exception ignored.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }


        this.context = cont;
        this.modelList = modelList;
        imageLoader = imageload;

        try {
            System.gc();
        }catch (Exception e){}
        try {
            Runtime.getRuntime().gc();
        }catch (Exception e){}

    }

    @NonNull
    @Override
    public Holder_Lista_Imagens onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        Holder_Lista_Imagens holder_mensagens;


        // Both branches inflate the same lista_imagens layout, so holders are interchangeable;
        // what differs per row is decided in onBindViewHolder from the item's own type.
        if(viewType == TYPE_COM_FOTO) // COM IMAGEM
            holder_mensagens=new Holder_Lista_Imagens(LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_imagens, parent, false));
        else // SEM IMAGEM
            holder_mensagens=new Holder_Lista_Imagens(LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_imagens, parent, false));

        return holder_mensagens;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull final Holder_Lista_Imagens holder, final int position) {

        //-------------------------------------------------------------------
        //----------------------------IMAGEM---------------------------------
        //-------------------------------------------------------------------

        if (modelList.get(position).getType() == TYPE_COM_FOTO) {

            // Any exception or OutOfMemoryError while starting the load is swallowed so the rest
            // of the row still binds; the listener hides the progress bar on completion, failure
            // and cancellation alike.
            try {
                //Carregando a foto
                imageLoader.displayImage( modelList.get(position).getLink(), holder.foto, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        //Chamado quando o carregamento começa.
                        holder.pg_bar.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        //Chamado quando ocorre um erro de execução na tarefa de carregamento.
                        holder.pg_bar.setVisibility(View.GONE);
                    }
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        //Chamado quando o carregamento termina
                        holder.pg_bar.setVisibility(View.GONE);
                    }
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        // Chamada quando a tarefa de carregamento é cancelada
                        holder.pg_bar.setVisibility(View.GONE);
                    }
                });

            }catch (Exception e){
            }catch (OutOfMemoryError outOfMemoryError){
            }

            holder.bt_compartilar.setVisibility(View.VISIBLE);
            // Data===============================================
            String dat = modelList.get(position).getData();

            // Parses the stored value as yyyy-MM-dd HH:mm:ss and re-emits it as dd-MM-yyyy
            // HH:mm:ss by swapping the pattern on the same formatter; if parsing fails, date stays
            // null and the raw string is shown unchanged.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;

            try {
                date = format.parse(dat);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            format.applyPattern("dd-MM-yyyy HH:mm:ss");

            String dataFormatada = date != null ? format.format(date) : dat;

            holder.data.setText(dataFormatada);

            holder.foto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Counts full-size opens in the preference keyed by
                    // CustomAdapter_Mensagens_RecicleView.cont_mostra_anuncio: a stored "4"
                    // becomes "5", while an absent value is set to "0" without counting this tap.
                    // A stored value that is not an integer makes Integer.valueOf throw.
                    if (PreferencesUtil.recuperarPreference(context, CustomAdapter_Mensagens_RecicleView.cont_mostra_anuncio) != null) {
                        int iconter = Integer.valueOf(PreferencesUtil.recuperarPreference(context, CustomAdapter_Mensagens_RecicleView.cont_mostra_anuncio).trim());
                        ++iconter;
                        PreferencesUtil.gravarPreference(context, CustomAdapter_Mensagens_RecicleView.cont_mostra_anuncio, String.valueOf(iconter));
                    } else {
                        PreferencesUtil.gravarPreference(context, CustomAdapter_Mensagens_RecicleView.cont_mostra_anuncio, "0");
                    }

                    // position is captured at bind time, so the link opened is that of whatever
                    // item sits at that index when the tap happens.
                    Intent i = new Intent(context, Imagem_Grande_Activity.class);
                    i.putExtra("foto", modelList.get(position).getLink());
                    context.startActivity(i);
                }
            });

            //---------------------------------------

            int cont_adm;

            Boolean eh_adm = false;
            // Starts hidden because holders are recycled and may still show the button from an
            // earlier row.
            holder.bt_excluir.setVisibility(View.GONE);
            // Delete visibility is settled in three passes. With cont_adm "2", adm_0 "7", adm_1
            // "9" and current user "7": the first loop shows the button because the user is listed
            // as adm; the second hides it when the item's owner is the user or any adm; the last
            // check shows it again for the user's own items. So an item by "5" shows it, by "9"
            // hides it, by "7" shows it.
            if(PreferencesUtil.recuperarPreference(context,"cont_adm")!=null) {
                cont_adm = Integer.valueOf(PreferencesUtil.recuperarPreference(context, "cont_adm"));

                for (int i = 0; i < cont_adm; i++) {
                    if(PreferencesUtil.recuperarPreference(context, "id_cadastro").equals(PreferencesUtil.recuperarPreference(context, "adm_" + String.valueOf(i)))) {
                        eh_adm = true;
                    }
                    if (eh_adm && PreferencesUtil.recuperarPreference(context, "id_cadastro").equals(PreferencesUtil.recuperarPreference(context, "adm_" + String.valueOf(i)))) {
                        holder.bt_excluir.setVisibility(View.VISIBLE);
                    }
                }
            }

            if(PreferencesUtil.recuperarPreference(context,"cont_adm")!=null) {
                cont_adm = Integer.valueOf(PreferencesUtil.recuperarPreference(context, "cont_adm"));

                for (int i = 0; i < cont_adm; i++) {
                    if (modelList.get(position).getId_Cadastro().trim().equals(PreferencesUtil.recuperarPreference(context, "id_cadastro").trim()) || modelList.get(position).getId_Cadastro().trim().equals(PreferencesUtil.recuperarPreference(context, "adm_" + String.valueOf(i)))) {
                        holder.bt_excluir.setVisibility(View.GONE);
                    }
                }
            }

            // Owners can delete their own image, overriding the hides above.
            if(modelList.get(position).getId_Cadastro().trim().equals(PreferencesUtil.recuperarPreference(context,"id_cadastro").trim())){
                holder.bt_excluir.setVisibility(View.VISIBLE);
            }
            holder.bt_excluir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ids are trimmed before sending; the position captured at bind time is what
                    // gets removed on success.
                    ExcluirImagem(modelList.get(position).getId().trim(),modelList.get(position).getId_Cadastro().trim(), position);
                }
            });

            //--------------------------------------------------------------------------------


        }//FIM TYPE FOTO
        else if (modelList.get(position).getType() == TYPE_SEM_FOTO) {

            //Data
            holder.data.setText(modelList.get(position).getData());
            // Resets everything a recycled photo row may have left: placeholder image, hidden
            // progress bar, hidden share and delete buttons, and no tap handler.
            holder.foto.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sem_imagem));
            holder.pg_bar.setVisibility(View.GONE);
            holder.bt_compartilar.setVisibility(View.GONE);
            holder.foto.setOnClickListener(null);
            holder.bt_excluir.setVisibility(View.GONE);

        }//FIM TYPE SEM FOTO

        //--------------------------------------------------------------------------------
        //----------------------------------BOTÃO COMPARTILHAR
        //--------------------------------------------------------------------------------
        holder.bt_compartilar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // For apps targeting API 24 and above, putting a file URI in an intent throws
                // FileUriExposedException; invoking StrictMode.disableDeathOnFileUriExposure by
                // reflection turns that check off, and a failure is only printed. This listener is
                // set on every row, even where the button is hidden.
                if (Build.VERSION.SDK_INT >= 24) {
                    try{
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        m.invoke(null);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                InicioDialog();

                // The file name is the text after the last slash of the item's link, e.g.
                // "path/pic.jpg" gives "pic.jpg"; when there is no slash or the only one is at
                // index 0, the name stays "1".
                final int lastSlashPos = modelList.get(position).getLink().lastIndexOf("/");
                String filename="1";
                if(lastSlashPos>0) {
                    filename = modelList.get(position).getLink().substring(lastSlashPos+1, modelList.get(position).getLink().length());
                }

                File file = Environment.getExternalStorageDirectory().getAbsoluteFile();
                // Looks for a local copy at external storage, then app_name, then app_name plus
                // the imagem string, then the file name, all from string resources.
                File dir = new File(file, context.getString(R.string.app_name) +  File.separator +context.getString(R.string.app_name)+" "+context.getString(R.string.imagem)  + File.separator + filename);

                if (dir.exists()) {
                    Log.e("dir.exists(): ", filename);
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("image/*");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
                    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(dir));
                    sendIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.link));
                    context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.compartilhar)));
                    FimDialog();
                } else {
                    Log.e("dir.exists(): ", "Nao existe");



                    // Without a local copy, wraps the item's link in a long dynamic link that
                    // opens in this app on Android; buildDynamicLink only assembles the URI and
                    // makes no network call.
                    DynamicLink dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                            .setLink(Uri.parse(modelList.get(position).getLink())) // link(LINK)
                            .setDynamicLinkDomain("sampleapp.page.link") // link web para app ("myAppName.page.link")
                            // Open links with this app on Android
                            .setAndroidParameters(
                                    new DynamicLink.AndroidParameters.Builder().build()
                            )
                            .buildDynamicLink();


                    Log.e("LINK: ", dynamicLink.getUri().toString());

                    // Shortening is asynchronous, so the dialog stays up until this callback,
                    // which dismisses it on both success and failure; on success the short link is
                    // shared as plain text.
                    FirebaseDynamicLinks.getInstance().createDynamicLink()
                            .setLongLink(dynamicLink.getUri())  // setLongLink (link generate above)
                            .buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT)
                            .addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
                                @Override
                                public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                                    if (task.isSuccessful()) {
                                        // Short link created
                                        Uri shortLink = task.getResult().getShortLink();

                                        Log.e("LINK: ", shortLink.toString());

                                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                        sendIntent.setType("text/plain");
                                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
                                        sendIntent.putExtra(Intent.EXTRA_STREAM, shortLink);
                                        sendIntent.putExtra(Intent.EXTRA_TEXT, shortLink.toString());
                                        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.compartilhar)));
                                        FimDialog();
                                    } else {
                                        Log.e("LINK: ", "ERRO");
                                        FimDialog();
                                    }
                                }
                            });

                }
            }
        });
        //--------------------------------------------------------

        try {
            // Animation errors are ignored so they cannot break binding.
            setAnimation(holder.itemView, position); //animação
        }catch (Exception e){ }

    }

    /**
     * Highest position animated so far; starting at -1 lets position 0 animate.
     */
    private int lastPosition = -1;

    /**
     * Animates only rows beyond any already animated, so scrolling back does not replay: binding
     * 0, 1, 2 animates all three, and rebinding 1 afterwards does not. Each row scales from
     * nothing to full size around its centre over a random 0 to 999 ms.
     */
    public void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition)
        {
            ScaleAnimation anim = new ScaleAnimation(
                    0.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            );
            anim.setDuration(new Random().nextInt(1000));//to make duration random number between [0,1000)
            viewToAnimate.startAnimation(anim);
            lastPosition = position;
        }
    }


    /**
     * Posts the delete and updates the list from the reply. A reply whose resposta field, trimmed,
     * equals ok removes the row at pos; an unparsable body leaves resposta null and, like any
     * other value, shows erroSistema. Network failures show erro_servidor. Both callbacks dismiss
     * the dialog first.
     */
    private void ExcluirImagem(final String id_mensagem, final String id_cadastro, final int pos){
        //InicioDialog

        InicioDialog();
        postRequest = new StringRequest(Request.Method.POST, Urls.url_excluir_imagem,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        FimDialog();

                        JSONObject json;
                        String resposta = null;

                        try {
                            json = new JSONObject(response);
                            resposta = json.getString("resposta");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (resposta != null && resposta.trim().equals("ok")){
                            if (Lista_Imagens_Activity.instance != null) {
                                removerItem(pos);
                            }
                        }else{

                            if (Lista_Imagens_Activity.instance != null) {
                                Toast.makeText(context, context.getString(R.string.erroSistema), Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        FimDialog();
                        Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                    }
                }
        ) {


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                params.put("id_mensagem", id_mensagem.trim());
                params.put("id_cadastro", id_cadastro.trim());
                // The id_sala parameter is taken from the nome_sala preference.
                params.put("id_sala",PreferencesUtil.recuperarPreference(context,"nome_sala").trim());
                return params;
            }

        };

        // Queued only while Lista_Imagens_Activity.instance is set, the same condition under which
        // InicioDialog showed the dialog.
        if (Lista_Imagens_Activity.instance != null && !postRequest.isCanceled()) {
            CustomApplication.getInstance().addToRequestQueue(postRequest);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return modelList != null ? modelList.size() : 0;
    }

    public Object getItem(int position) {
        return modelList.get(position);
    }


    /**
     * Appends and announces the new last index: a list of 3 grows to 4 and index 3 is notified.
     */
    public void insertItem(Lista_Imagens model) {
        modelList.add(model);
        notifyItemInserted(getItemCount() - 1);
    }


    public void insertItemPosition(int position, Lista_Imagens model) {
        modelList.add(position, model);
        notifyItemInserted(position);
    }


    /**
     * After removing, rows from position to the end are marked changed so they rebind and their
     * click listeners capture their new indices; removing index 2 of 6 refreshes 2 through 4. Any
     * exception, such as an out-of-range index, is swallowed.
     */
    public void removerItem(int position) {
        try {
            modelList.remove(position);

            notifyItemRemoved(position);

            notifyItemRangeChanged(position, modelList.size() - position);
        }catch (Exception e){}
    }

    /**
     * Creates a fresh cancelable SpotsDialog on each call, replacing the reference in pDialog, and
     * shows it only while the activity instance is set; errors are ignored.
     */
    private  void InicioDialog()
    {
        if(Lista_Imagens_Activity.instance!=null) {
            try {

                pDialog = new SpotsDialog(context, R.style.Custom);
                pDialog.setCancelable(true);
                if (!pDialog.isShowing()) {
                    pDialog.show();
                }

            } catch (Exception e) {}
        }
    }


    /**
     * Dismisses whichever dialog pDialog last referenced, if it is showing, under the same
     * activity-instance condition.
     */
    private void FimDialog(){

        if(Lista_Imagens_Activity.instance!=null) {
            try {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }

            } catch (Exception e) {

            }
        }
    }

}
