/*
 * Shows a static list of Contatos as RecyclerView rows, each with nick, status, a photo or letter
 * avatar, online state and a popup menu. The menu's delete and block/unblock items send form POSTs
 * through the application's Volley queue, carrying the user's stored id_cadastro and the contact's
 * id. A JSON reply whose "resposta" is "ok" updates the in-memory model (removing the row, or
 * setting or clearing a block field) and shows a snackbar; any other reply or a network error
 * shows a toast. InicioDialog shows a progress dialog before each request and FimDialogOK
 * dismisses it from the reply listeners, both working through the shared pDialog field.
 */
package Classes.diversas.adapter;

import Classes.diversas.holders.Holder_Contatos;
import Classes.diversas.model.Contatos;
import Classes.diversas.util.AlertaDialog;
import Classes.diversas.util.Diversas;
import Classes.diversas.util.PreferencesUtil;
import Classes.diversas.util.SnackBar;
import Classes.diversas.util.Urls;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import calvitia.spicychat.Configuracoes_Activity;
import calvitia.spicychat.Contatos_Activity;
import calvitia.spicychat.CustomApplication;
import calvitia.spicychat.R;

import com.amulyakhare.textdrawable.TextDrawable;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import dmax.dialog.SpotsDialog;

import java.lang.reflect.Field;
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

public class Adapter_Contatos_RecicleView extends RecyclerView.Adapter<Holder_Contatos> {

    Context context;
    Activity activity;
    private ImageLoader imageLoader;
    private AlertDialog pDialog;
    /**
     * Static, so it is shared by every adapter instance and by any other class that reads it; each
     * constructor call replaces it with the list passed in, and all row binding, menu actions and
     * reply handlers read and change this one list.
     */
    public static List<Contatos> modelList;
    public static List<Contatos> orig;
    /**
     * Highest row position that has been animated so far; starting at -1 means the very first
     * bind, at position 0, already counts as new and is animated.
     */
    private int lastPosition = -1;
    String retorno;
    static StringRequest postRequest4;

    /**
     * The list is assigned by reference, so later changes made through insertItem or removerItem
     * change the caller's ArrayList too. The raw ArrayList type means the compiler does not check
     * that its elements are Contatos; a wrong element only fails when a row is bound.
     */
    public Adapter_Contatos_RecicleView(Context context, ArrayList listaContato, Activity activity, ImageLoader imageLoader) {
        this.context = context;
        modelList = listaContato;
        this.activity = activity;
        this.imageLoader = imageLoader;


        // Installs a StrictMode policy that permits every operation on the calling thread, so disk
        // or network work done on that thread is not reported. The SDK_INT check skips it on API
        // level 9 and below.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }




        // Both calls only ask the VM for a garbage collection, which it may ignore; any exception
        // from either call is swallowed so construction always finishes.
        try {
            System.gc();
        } catch (Exception ignored) {
        }
        try {
            Runtime.getRuntime().gc();
        } catch (Exception ignored) {
        }


    }


    @NonNull
    @Override
    public Holder_Contatos onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflating with attachToRoot false takes layout parameters from the parent but leaves
        // attaching the row view to RecyclerView, which fails if the view is already attached.
        View view = inflater.inflate(R.layout.lista_contatos, parent, false);
        return new Holder_Contatos(view);

    }


    @SuppressLint({"RecyclerView", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull final Holder_Contatos holder, final int position) {
        // Row views are recycled, so every view whose visibility or text changes below is reset
        // first; otherwise a row would keep the avatar, status or date of the contact it showed
        // before.
        holder.imgOnline.setVisibility(View.VISIBLE);
        holder.linear.setVisibility(View.GONE);
        holder.linearbt1.setVisibility(View.INVISIBLE);
        holder.bt_menu.setVisibility(View.VISIBLE);
        holder.txtStatus.setText("");
        holder.txtNick.setText(modelList.get(position).getNick());

        // Status is shown only when it holds at least one non-blank character; null or
        // whitespace-only status keeps the empty text set just above.
        try {
            if (modelList.get(position).getStatus() != null) {
                if (modelList.get(position).getStatus().trim().length() > 0) {
                    holder.txtStatus.setText(modelList.get(position).getStatus());
                }
            }

        } catch (Exception ignored) {
        }

        // A contact whose link equals the fixed default profile picture URL is treated as having
        // no photo and gets a letter avatar instead. The link is read outside any try, so a null
        // link throws here instead of falling into the else branch.
        if (!modelList.get(position).getLink().equals("http://app.example/fotos/imagens_perfil/perfil.jpg")) {//Foto

            holder.imgFoto.setVisibility(View.VISIBLE);
            holder.imgNick.setVisibility(View.GONE);
            try {
                // The progress bar is shown when loading starts and hidden on every end state
                // (failure, completion or cancellation), so it never stays visible once the loader
                // is done with this view. Errors thrown by the call itself, out-of-memory
                // included, are swallowed and leave the previous image in place.
                imageLoader.displayImage(modelList.get(position).getLink(), holder.imgFoto, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        holder.pg_bar.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        holder.pg_bar.setVisibility(View.GONE);

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        holder.pg_bar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        holder.pg_bar.setVisibility(View.GONE);
                    }
                });
            } catch (OutOfMemoryError | Exception ignored) {

            }


        } else {//Sem Foto

            // The photo view is made INVISIBLE rather than GONE, so it keeps its layout space and
            // the letter avatar drawn in its place does not shift the row's other views.
            holder.pg_bar.setVisibility(View.GONE);
            holder.imgFoto.setVisibility(View.INVISIBLE);
            holder.imgNick.setVisibility(View.GONE);
            try {
                // An empty or blank nick throws at substring(0, 1). The catch then leaves imgNick
                // hidden.
                String letra = modelList.get(position).getNick().trim().toString().substring(0, 1);
                // Builds a round avatar from the first character of the trimmed nick, in bold
                // white text at size 60 and upper-cased, on a background colour that
                // Diversas.RetornaCor picks from the contact id. For example a nick of " ana"
                // gives letra "a", drawn as "A".
                TextDrawable drawable1 = TextDrawable.builder()
                        .beginConfig()
                        .textColor(Color.WHITE)
                        .useFont(Typeface.DEFAULT)
                        .fontSize(60)
                        .bold()
                        .toUpperCase()
                        .endConfig()
                        .buildRound(letra, Diversas.RetornaCor(context, modelList.get(position).getId_Contato()));

                holder.imgNick.setImageDrawable(drawable1);
                holder.imgNick.setVisibility(View.VISIBLE);
            } catch (Exception ignored) {

            }

        }


        // Cleared first, so a recycled row never shows the previous contact's date when the
        // branches below set nothing.
        holder.txtData.setText("");
        try {
            // A null online flag skips this whole block, leaving the date text empty.
            if (modelList.get(position).getOnline() != null) {
                // Only the exact string "on" counts as online: it shows the system online dot and
                // the text "Online". Any other value shows the offline dot plus the last-seen time
                // taken from getData_Online.
                if (modelList.get(position).getOnline().equals("on")) {
                    holder.imgOnline.setImageDrawable(ContextCompat.getDrawable(context, android.R.drawable.presence_online));
                    holder.txtData.setText("Online");

                } else {
                    holder.imgOnline.setImageDrawable(ContextCompat.getDrawable(context, android.R.drawable.presence_offline));

                    Date now;
                    // The stored timestamp is expected as year-month-day hour:minute:second. A
                    // text that does not match throws ParseException, whose stack trace is
                    // printed, and now stays null.
                    String do_banco = modelList.get(position).getData_Online();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    now = null;
                    try {
                        now = formatter.parse(do_banco);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The same formatter is reused with a day-first pattern, so the time is shown
                    // with day, month and year reversed while hours, minutes and seconds keep
                    // their order.
                    formatter.applyPattern("dd-MM-yyyy HH:mm:ss");
                    // If parsing failed, now is null and format throws. The outer catch then
                    // leaves txtData empty.
                    String dataFormatada = formatter.format(now);

                    holder.txtData.setText(dataFormatada);
                }
            }

        } catch (Exception ignored) {

        }


        // The menu is built anew on each tap, so its visibility, titles and icons always reflect
        // the current preferences and the current model values of this row.
        holder.bt_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                final PopupMenu popup = new PopupMenu(activity, holder.bt_menu);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_popup_contatos, popup.getMenu());

                // Each block item is visible only when its stored preference holds exactly the
                // preference key's own name. A missing (null) preference or any other value hides
                // the item. The same rule repeats for chat, video and voice.
                if (PreferencesUtil.recuperarPreference(activity, Configuracoes_Activity.ativa_reservado) != null) {
                    if (PreferencesUtil.recuperarPreference(activity, Configuracoes_Activity.ativa_reservado).equals(Configuracoes_Activity.ativa_reservado)) {
                        popup.getMenu().findItem(R.id.bloquear_chat).setVisible(true);
                    } else {
                        popup.getMenu().findItem(R.id.bloquear_chat).setVisible(false);
                    }
                } else {
                    popup.getMenu().findItem(R.id.bloquear_chat).setVisible(false);
                }
                if (PreferencesUtil.recuperarPreference(activity, Configuracoes_Activity.ativa_chamada_video) != null) {
                    if (PreferencesUtil.recuperarPreference(activity, Configuracoes_Activity.ativa_chamada_video).equals(Configuracoes_Activity.ativa_chamada_video)) {
                        popup.getMenu().findItem(R.id.bloquear_video).setVisible(true);
                    } else {
                        popup.getMenu().findItem(R.id.bloquear_video).setVisible(false);
                    }
                } else {
                    popup.getMenu().findItem(R.id.bloquear_video).setVisible(false);
                }
                if (PreferencesUtil.recuperarPreference(activity, Configuracoes_Activity.ativa_chamada_voz) != null) {
                    if (PreferencesUtil.recuperarPreference(activity, Configuracoes_Activity.ativa_chamada_voz).equals(Configuracoes_Activity.ativa_chamada_voz)) {
                        popup.getMenu().findItem(R.id.bloquear_voz).setVisible(true);
                    } else {
                        popup.getMenu().findItem(R.id.bloquear_voz).setVisible(false);
                    }
                } else {
                    popup.getMenu().findItem(R.id.bloquear_voz).setVisible(false);
                }


                // Each block item's title and icon show the current state: when the block field
                // equals the contact's own id, the item reads as unblock and has the open-lock
                // icon; any other non-null value gives the block title and the closed-lock icon. A
                // null field keeps the title and icon from the menu resource.
                try {
                    if (modelList.get(position).getBloqueado_Chat() != null) {
                        if (modelList.get(position).getBloqueado_Chat().equals(modelList.get(position).getId_Contato())) {
                            popup.getMenu().findItem(R.id.bloquear_chat).setTitle(context.getString(R.string.desbloquear_chat));
                            popup.getMenu().findItem(R.id.bloquear_chat).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_lock_open_black_24dp));
                        } else {
                            popup.getMenu().findItem(R.id.bloquear_chat).setTitle(context.getString(R.string.bloquear_chat));
                            popup.getMenu().findItem(R.id.bloquear_chat).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_lock_outline_black_24dp));
                        }
                    }


                } catch (Exception ignored) {
                }
                try {
                    if (modelList.get(position).getBloqueado_Voz() != null) {
                        if (modelList.get(position).getBloqueado_Voz().equals(modelList.get(position).getId_Contato())) {
                            popup.getMenu().findItem(R.id.bloquear_voz).setTitle(context.getString(R.string.desbloquear_voz));
                            popup.getMenu().findItem(R.id.bloquear_voz).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_lock_open_black_24dp));
                        } else {
                            popup.getMenu().findItem(R.id.bloquear_voz).setTitle(context.getString(R.string.bloquear_voz));
                            popup.getMenu().findItem(R.id.bloquear_voz).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_lock_outline_black_24dp));
                        }
                    }

                } catch (Exception ignored) {
                }
                try {
                    if (modelList.get(position).getBloqueado_Video() != null) {
                        if (modelList.get(position).getBloqueado_Video().equals(modelList.get(position).getId_Contato())) {
                            popup.getMenu().findItem(R.id.bloquear_video).setTitle(context.getString(R.string.desbloquear_video));
                            popup.getMenu().findItem(R.id.bloquear_video).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_lock_open_black_24dp));
                        } else {
                            popup.getMenu().findItem(R.id.bloquear_video).setTitle(context.getString(R.string.bloquear_video));
                            popup.getMenu().findItem(R.id.bloquear_video).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_lock_outline_black_24dp));
                        }
                    }

                } catch (Exception ignored) {
                }


                // Forces the popup menu to show its item icons
                try {
                    // Scans PopupMenu's declared fields for one named "mPopup", makes it
                    // accessible and calls its setForceShowIcon(true) by reflection. If the field
                    // or method is absent, the exception is printed and the menu still opens, only
                    // without icons.
                    Field[] fields = popup.getClass().getDeclaredFields();
                    for (Field field : fields) {
                        if ("mPopup".equals(field.getName())) {
                            field.setAccessible(true);
                            Object menuPopupHelper = field.get(popup);
                            Class<?> classPopupHelper = Class.forName(menuPopupHelper
                                    .getClass().getName());
                            Method setForceIcons = classPopupHelper.getMethod(
                                    "setForceShowIcon", boolean.class);
                            setForceIcons.invoke(menuPopupHelper, true);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The listener is set right after show; both run on the UI thread within this same
                // click handler, so no tap on the menu can be handled before the listener is in
                // place.
                popup.show();
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {

                            // Asks for confirmation with a snackbar naming the contact.
                            // Excluir_Contato only builds a Runnable here, so no request is sent
                            // until SnackBar.SnackAction runs that Runnable.
                            case R.id.excluir_contato:
                                try {
                                    SnackBar.SnackAction(context, v, context.getString(R.string.confirma_excluir_contato) + " " + modelList.get(position).getNick() + " ?", context.getString(R.string.sim), Excluir_Contato(position, v));
                                } catch (Exception ignored) {
                                }
                                break;
                            case R.id.bloquear_chat:

                                try {
                                    // Block or unblock is decided by comparing the item's current
                                    // icon with the open-lock drawable through their constant
                                    // states. The open lock was set above exactly when the block
                                    // field equals the contact id, so it leads to Desbloquear and
                                    // anything else to Bloquear. A missing icon throws, and the
                                    // catch then does nothing.
                                    if (popup.getMenu().findItem(R.id.bloquear_chat).getIcon().getConstantState().equals(ContextCompat.getDrawable(context, R.drawable.ic_lock_open_black_24dp).getConstantState())) {
                                        Desbloquear(PreferencesUtil.recuperarPreference(context, "id_cadastro"), modelList.get(position).getId_Contato(), v, Urls.url_desbloquear_reservado, position, "chat");

                                    } else {
                                        Bloquear(PreferencesUtil.recuperarPreference(context, "id_cadastro"), modelList.get(position).getId_Contato(), v, Urls.url_bloquear_reservado, position, "chat");
                                    }
                                } catch (Exception ignored) {
                                }
                                break;
                            case R.id.bloquear_voz:
                                try {
                                    if (popup.getMenu().findItem(R.id.bloquear_voz).getIcon().getConstantState().equals(ContextCompat.getDrawable(context, R.drawable.ic_lock_open_black_24dp).getConstantState())) {
                                        Desbloquear(PreferencesUtil.recuperarPreference(context, "id_cadastro"), modelList.get(position).getId_Contato(), v, Urls.url_desbloquear_voz, position, "voz");
                                    } else {
                                        Bloquear(PreferencesUtil.recuperarPreference(context, "id_cadastro"), modelList.get(position).getId_Contato(), v, Urls.url_bloquear_voz, position, "voz");
                                    }
                                } catch (Exception ignored) {
                                }
                                break;
                            case R.id.bloquear_video:
                                try {
                                    if (popup.getMenu().findItem(R.id.bloquear_video).getIcon().getConstantState().equals(ContextCompat.getDrawable(context, R.drawable.ic_lock_open_black_24dp).getConstantState())) {
                                        Desbloquear(PreferencesUtil.recuperarPreference(context, "id_cadastro"), modelList.get(position).getId_Contato(), v, Urls.url_desbloquear_video, position, "video");
                                    } else {
                                        Bloquear(PreferencesUtil.recuperarPreference(context, "id_cadastro"), modelList.get(position).getId_Contato(), v, Urls.url_bloquear_video, position, "video");
                                    }
                                } catch (Exception ignored) {
                                }
                                break;

                        }
                        // Returns true for every item, including ids not in the switch, which
                        // marks each click as handled.
                        return true;
                    }

                });

            }
        });

        // Tapping the photo opens the contact's info dialog with the values this row's model holds
        // at tap time. A null link or nick throws at trim() before CarregarInfo is reached.
        holder.imgFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CarregarInfo(activity, context, modelList.get(position).getId_Contato(), modelList.get(position).getLink().trim(), modelList.get(position).getNick().trim(),
                        modelList.get(position).getData_nas(), modelList.get(position).getSexo(), modelList.get(position).getInteresse(), modelList.get(position).getStatus(),
                        modelList.get(position).getStatus_Perfil(), modelList.get(position).getReservado(), modelList.get(position).getFcm());

            }
        });
        // The letter avatar opens the same info dialog as the photo, so a contact without a photo
        // can still be inspected.
        holder.imgNick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CarregarInfo(activity, context, modelList.get(position).getId_Contato(), modelList.get(position).getLink().trim(), modelList.get(position).getNick().trim(),
                        modelList.get(position).getData_nas(), modelList.get(position).getSexo(), modelList.get(position).getInteresse(), modelList.get(position).getStatus(),
                        modelList.get(position).getStatus_Perfil(), modelList.get(position).getReservado(), modelList.get(position).getFcm());
            }
        });


        // Animation errors are swallowed so they can never stop the row from being bound.
        try {
            setAnimation(holder.itemView, position);
        } catch (Exception ignored) {

        }

    }

    /**
     * Grows the row from zero to full size about its centre, only when the position is beyond any
     * bound so far, so rows scrolled back into view do not animate again. The duration is random,
     * 0 to 999 ms, so rows appearing together finish at different times. Example: with
     * lastPosition 4, binding position 5 animates and sets it to 5, while rebinding position 3
     * does nothing.
     */
    public void setAnimation(View holder, int position) {
        if (position > lastPosition) {
            ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
            Random r = new Random();
            int t = r.nextInt(1000);
            animation.setDuration(t);

            holder.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Builds the age text as the value from Diversas.idaddeString followed by a space and the
     * localized word for years. If the birth date cannot be parsed, the trace is printed and idade
     * stays empty. Any error while opening the dialog is swallowed, and the last-seen text passed
     * on is always the fixed string "online ".
     */
    private void CarregarInfo(Activity activity, Context context, final String id_Destino, String link_foto, String nick, String data_nas, String sexo, String interesse, String status, String status_perfil, String reservado, String fcm) {
        String idade = "";
        try {
            idade = Diversas.idaddeString(data_nas) + " " + context.getString(R.string.anos);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            new AlertaDialog().AlertaInfo_Reservado(activity, context, id_Destino, link_foto, nick, idade, sexo, interesse, status, status_perfil, reservado, "online ", fcm);

        } catch (Exception ignored) {
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView shows no rows instead of throwing.
        return modelList != null ? modelList.size() : 0;

    }

    /**
     * No bounds check: a position outside the list throws IndexOutOfBoundsException.
     */
    public Object getItem(int position) {
        return modelList.get(position);
    }

    /**
     * Appends at the end and reports the insert at the new last index, size minus one, so only
     * that row is bound and animated in.
     */
    public void insertItem(Contatos a) {
        modelList.add(a);
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Besides the insert, every row from the insert point to the end is marked changed so it
     * rebinds and its click handlers pick up the shifted position. Example: inserting at 1 into
     * four items gives five, and rows 1 to 4 are rebound.
     */
    public void insertItemPosition(int posicao, Contatos a) {
        modelList.add(posicao, a);
        notifyItemInserted(posicao);
        notifyItemRangeChanged(posicao, modelList.size() - posicao);
    }

    // Remove um item da lista
    public void removerItem(int pos) {
        // Rows at and after pos are rebound because each row's listeners hold the position they
        // were bound with. Example: removing pos 2 from five items leaves four, and
        // notifyItemRangeChanged(2, 2) rebinds rows 2 and 3. An invalid pos throws in remove and
        // is swallowed before any notify is sent.
        try {
            modelList.remove(pos);
            notifyItemRemoved(pos);
            notifyItemRangeChanged(pos, modelList.size() - pos);
        } catch (Exception ignored) {
        }

    }

    /**
     * The position and view are captured now, but the contact id is read from modelList only when
     * run() is called, so it is the contact at that position at that moment.
     */
    public Runnable Excluir_Contato(final int position, final View v) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    Excluir(position, PreferencesUtil.recuperarPreference(context, "id_cadastro"), modelList.get(position).getId_Contato(), v);
                } catch (Exception ignored) {
                }
            }
        };
    }

    /**
     * Shows the progress dialog, then POSTs the user id and contact id to the delete URL. Volley
     * delivers both listeners on the main thread, and each first dismisses the dialog.
     */
    private void Excluir(final int pos, final String id_local, final String id_destino, final View v) {
        InicioDialog();
        StringRequest postRequest = new StringRequest(Request.Method.POST, Urls.url_excluir_contato,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        FimDialogOK();
                        String resposta = null;
                        try {
                            // A reply that is not JSON or has no "resposta" key leaves resposta
                            // null, which is reported as a server error below.
                            resposta = new JSONObject(response).getString("resposta");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (resposta != null) {
                            if (resposta.trim().equals("ok")) {

                                try {
                                    // The row to remove is found by contact id, not by pos, so it
                                    // is still right if rows moved while the request was in
                                    // flight. Only the first match is removed. If none matches,
                                    // nothing is removed, but the "contact deleted" snackbar is
                                    // still shown.
                                    for (int i = 0; i < modelList.size(); i++) {
                                        if (id_destino.equals(modelList.get(i).getId_Contato())) {
                                            removerItem(i);
                                            break;
                                        }
                                    }
                                    SnackBar.SnackNull(context, v, context.getString(R.string.contato_excluido));

                                } catch (Exception ignored) {
                                }
                            } else {
                                Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        FimDialogOK();
                        Toast.makeText(context, context.getString(R.string.erroSistema), Toast.LENGTH_SHORT).show();

                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Hashtable rejects null keys and values, so a missing id_cadastro preference or a
                // null contact id makes put throw NullPointerException when Volley builds the
                // request body.
                Map<String, String> params = new Hashtable<String, String>();
                // the POST parameters:
                params.put("id_cadastro", id_local);
                params.put("id_destino", id_destino);

                return params;
            }
        };

        // The request is queued only while Contatos_Activity.instance is set; otherwise nothing is
        // sent, and the dialog opened by InicioDialog is not dismissed here.
        if (Contatos_Activity.instance != null) {
            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_codigo");
        }
    }

    /**
     * Same request flow as Excluir, against the given block URL. On "ok", the field chosen by tipo
     * is set to the contact id, which makes the next popup show the unblock title and open-lock
     * icon for that feature.
     */
    private void Bloquear(final String id_local, final String id_destino, final View v, String url, final int position, final String tipo) {
        InicioDialog();
        StringRequest postRequest = new StringRequest(Request.Method.POST, url
                ,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        FimDialogOK();
                        String resposta = null;
                        try {
                            resposta = new JSONObject(response).getString("resposta");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (resposta != null) {
                            if (resposta.trim().equals("ok")) {

                                try {
                                    // tipo must be "chat", "voz" or "video"; any other value
                                    // changes no field, yet the blocked snackbar is still shown.
                                    if (tipo.equals("chat")) {
                                        modelList.get(position).setBloqueado_Chat(id_destino);
                                    } else if (tipo.equals("voz")) {
                                        modelList.get(position).setBloqueado_Voz(id_destino);
                                    } else if (tipo.equals("video")) {
                                        modelList.get(position).setBloqueado_Video(id_destino);
                                    }

                                    SnackBar.SnackNull(context, v, context.getString(R.string.usuario_bloqueado));

                                } catch (Exception ignored) {
                                }
                            } else {
                                Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        FimDialogOK();
                        Toast.makeText(context, context.getString(R.string.erroSistema), Toast.LENGTH_SHORT).show();

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new Hashtable<String, String>();
                // the POST parameters:
                params.put("id_cadastro", id_local);
                params.put("id_destino", id_destino);

                return params;
            }
        };

        if (Contatos_Activity.instance != null) {
            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_Buscar");
        }

    }

    /**
     * Mirror of Bloquear for the unblock URLs. On "ok", the chosen block field stops matching the
     * contact id, so the next popup offers blocking again.
     */
    private void Desbloquear(final String id_local, final String id_destino, final View v, String url, final int position, final String tipo) {
        InicioDialog();
        StringRequest postRequest = new StringRequest(Request.Method.POST, url
                ,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        FimDialogOK();
                        String resposta = null;
                        try {
                            resposta = new JSONObject(response).getString("resposta");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (resposta != null) {
                            if (resposta.trim().equals("ok")) {

                                try {
                                    if (tipo.equals("chat")) {
                                        // The field is set to the four-letter text "null", not to
                                        // a Java null. It is non-null and differs from the contact
                                        // id, so the next popup shows the block title and
                                        // closed-lock icon.
                                        modelList.get(position).setBloqueado_Chat("null");
                                    } else if (tipo.equals("voz")) {
                                        modelList.get(position).setBloqueado_Voz("null");
                                    } else if (tipo.equals("video")) {
                                        modelList.get(position).setBloqueado_Video("null");
                                    }

                                    SnackBar.SnackNull(context, v, context.getString(R.string.usuario_desbloqueado));

                                } catch (Exception ignored) {
                                }
                            } else {
                                Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        FimDialogOK();
                        Toast.makeText(context, context.getString(R.string.erroSistema), Toast.LENGTH_SHORT).show();

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new Hashtable<String, String>();
                // the POST parameters:
                params.put("id_cadastro", id_local);
                params.put("id_destino", id_destino);

                return params;
            }
        };

        if (Contatos_Activity.instance != null) {
            CustomApplication.getInstance().addToRequestQueue(postRequest, "Volley_Buscar");
        }

    }

    /**
     * The dialog is created on the UI thread; called from there, it is shown at once, before a
     * dismissal can be posted. Each call replaces pDialog with a new cancelable dialog.
     */
    public void InicioDialog() {
        // Posted through runOnUiThread because dialogs must be created and shown on the UI thread.
        // Nothing is shown while Contatos_Activity.instance is null.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (Contatos_Activity.instance != null) {
                    try {

                        pDialog = new SpotsDialog(activity, R.style.Custom);
                        pDialog.setCancelable(true);
                        if (!pDialog.isShowing()) {
                            pDialog.show();
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    /**
     * Dismissal is posted to the UI thread from a short-lived background thread. It only happens
     * while Contatos_Activity.instance is set, and it acts on whatever dialog pDialog holds when
     * the posted block runs.
     */
    public void FimDialogOK() {
        new Thread(new Runnable() {
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (Contatos_Activity.instance != null) {
                            try {
                                // If no dialog was ever created, pDialog is null, and the
                                // NullPointerException from isShowing is swallowed by the catch
                                // below.
                                if (pDialog.isShowing()) {
                                    pDialog.dismiss();
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                });
            }
        }).start();
    }

}
