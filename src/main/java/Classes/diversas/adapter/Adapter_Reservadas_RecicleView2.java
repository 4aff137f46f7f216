/*
 * Binds a list of reserved conversations to RecyclerView rows. Each row shows the other user's
 * nick, a masked preview of the last message, its time, an unread counter, and either a loaded
 * profile photo or a round letter avatar. Tapping the avatar opens a profile dialog through
 * CarregarInfo, and tapping the row body opens the chat screen and finishes the current activity.
 * A popup menu lets the user block or unblock chat, voice and video, or delete the conversation;
 * these post form requests and, on an "ok" reply, update the static modelList or remove the row.
 * InicioDialog and FimDialogOK share the pedidosPendentes counter so that one progress dialog
 * stays up while any request started here is pending.
 */
package Classes.diversas.adapter;

import Classes.diversas.holders.Holder_Conversas;
import Classes.diversas.model.Mensagens;
import Classes.diversas.util.AlertaDialog;
import Classes.diversas.util.Diversas;
import Classes.diversas.util.PreferencesUtil;
import Classes.diversas.util.SnackBar;
import Classes.diversas.util.Urls;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.StrictMode;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import calvitia.spicychat.Chat_Reservado_Activity;
import calvitia.spicychat.Configuracoes_Activity;
import calvitia.spicychat.Conversas_Reservadas_Activity;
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

/**
 * Every row callback and request callback reads its Mensagens from modelList by the position
 * captured when that row was bound.
 */
public class Adapter_Reservadas_RecicleView2 extends RecyclerView.Adapter<Holder_Conversas> {

    /**
     * Static, so each constructor call replaces the list seen by every instance and by any outside
     * code that reads Adapter_Reservadas_RecicleView2.modelList. Insertions and removals below
     * change this shared list in place.
     */
    public static List<Mensagens> modelList;
    Activity activity;
    private ImageLoader imageLoader;
    /**
     * Single progress dialog shared by all requests. It is created and shown in InicioDialog and
     * dismissed and nulled in FimDialogOK, both on the UI thread.
     */
    private AlertDialog pDialog;
    /**
     * Number of requests started through InicioDialog whose FimDialogOK has not run yet.
     * InicioDialog only increments it while the conversations activity instance exists, and
     * FimDialogOK never takes it below zero.
     */
    private int pedidosPendentes = 0;
    Context context;

    /**
     * Written only by CarregarInfo, just before the profile dialog is opened with these values.
     */
    String Foto;
    String Nick;
    String Idade;

    /**
     * Highest position animated so far. Starting at -1 lets the row at position 0 animate on its
     * first bind.
     */
    private int lastPosition = -1;


    /**
     * Character.toChars returns two chars, a surrogate pair, for a code point above 0xFFFF, as all
     * the ones passed in this class are. The resulting string therefore has length 2.
     */
    public String getEmojiByUnicode(int unicode) {
        return new String(Character.toChars(unicode));
    }


    @NonNull
    @Override
    public Holder_Conversas onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        // attachToRoot is false because the RecyclerView attaches the row view itself. The parent
        // is still passed so the row's layout params are resolved against it.
        return new Holder_Conversas(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lista_reservadas,viewGroup,false));
    }

    /**
     * Chooses the Html.fromHtml overload by API level. The deprecated one-argument form is called
     * only below Android N, and the warning suppression covers that call.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    /**
     * Takes a raw ArrayList and stores it in the static modelList, so the elements are assumed to
     * be Mensagens when read back. The imageLoader is only used to load profile photos during
     * binding.
     */
    public Adapter_Reservadas_RecicleView2(Context context, ArrayList modelList, Activity activity, ImageLoader imageLoader) {
        this.context = context;
        Adapter_Reservadas_RecicleView2.modelList = modelList;
        this.activity = activity;
        this.imageLoader = imageLoader;

        // On API levels above 9, the current thread's StrictMode policy is replaced with one that
        // permits all operations. Disk or network work on this thread then triggers no StrictMode
        // penalty.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Both calls only request a garbage collection. Any exception from either is ignored, and
        // construction continues.
        try {
            System.gc();
        } catch (Exception e) {}

        try {
            Runtime.getRuntime().gc();
        } catch (Exception e) {}

    }

    @SuppressLint({"RecyclerView", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull final Holder_Conversas holder, final int position) {

        // Each field below is set on every bind because holders are recycled. A branch that skips
        // a setter leaves the value from the previously bound item on screen.
        holder.txtNome.setText(modelList.get(position).getNick());

        //Mensagem
        String mensagem = modelList.get(position).getMensagem().trim();
        // After Diversas.Edita_Mensagem runs, every digit is masked. For example, "ligue 9123"
        // becomes "ligue ****", so numbers never appear in the preview.
        mensagem = Diversas.Edita_Mensagem(mensagem);
        mensagem = mensagem.replaceAll("[0-9]","*");

        // The message type chooses the preview. "fone" shows the masked text, falling back to
        // aviso_fone when empty. "normal" shows only the text. "imagem", "video" and "audio" show
        // a fixed notice after an emoji. Any other type leaves txtMensagem unchanged. For outgoing
        // ("enviada") items, the R.string.eu label is put in front.
        if (modelList.get(position).getTipo().equals("fone")) {
            if (mensagem.isEmpty()) {
                mensagem = context.getString(R.string.aviso_fone);
            }
            if (modelList.get(position).getOrigem().equals("enviada")) {
                // Concatenating the Spanned from fromHtml with strings calls its toString, so what
                // is shown is the tag-stripped text with entities decoded, not styled spans.
                holder.txtMensagem.setText(context.getString(R.string.eu) + " " + getEmojiByUnicode(0x1F4DE) + " " + fromHtml("<html><font face='helvetica' >" + mensagem + "</font></html>"), TextView.BufferType.SPANNABLE);
            } else {
                holder.txtMensagem.setText(getEmojiByUnicode(0x1F4DE) + " " + fromHtml("<html><font face='helvetica' >" + mensagem + "</font></html>"), TextView.BufferType.SPANNABLE);
            }
        } else if (modelList.get(position).getTipo().equals("normal")) {
            // Here the Spanned is passed directly, so any spans produced by fromHtml reach the
            // TextView.
            holder.txtMensagem.setText(fromHtml("<html><font face='helvetica' >" + mensagem + "</font></html>"), TextView.BufferType.SPANNABLE);

        } else if (modelList.get(position).getTipo().equals("imagem")) {
            if (modelList.get(position).getOrigem().equals("enviada")) {
                holder.txtMensagem.setText(context.getString(R.string.eu) + " " + getEmojiByUnicode(0x1F4F8) + " " + context.getString(R.string.aviso_imagem));
            } else {
                holder.txtMensagem.setText(getEmojiByUnicode(0x1F4F8) + " " + context.getString(R.string.aviso_imagem));
            }
        } else if (modelList.get(position).getTipo().equals("video")) {
            if (modelList.get(position).getOrigem().equals("enviada")) {
                holder.txtMensagem.setText(context.getString(R.string.eu) + " " + getEmojiByUnicode(0x1F4F9) + " " + context.getString(R.string.aviso_video));
            } else {
                holder.txtMensagem.setText(getEmojiByUnicode(0x1F4F9) + " " + context.getString(R.string.aviso_video));
            }
        } else if (modelList.get(position).getTipo().equals("audio")) {
            if (modelList.get(position).getOrigem().equals("enviada")) {
                holder.txtMensagem.setText(context.getString(R.string.eu) + " " + getEmojiByUnicode(0x1F3A4) + " " + context.getString(R.string.aviso_audio));
            } else {
                holder.txtMensagem.setText(getEmojiByUnicode(0x1F3A4) + " " + context.getString(R.string.aviso_audio));
            }
        }

        // Only origem "recebida" uses the accent colour. Every other value, including "enviada",
        // uses colorPrimaryDark.
        if (modelList.get(position).getOrigem().equals("recebida")) {
            holder.txtMensagem.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            holder.txtMensagem.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        }

        // Hora
        String dataFormat = modelList.get(position).getData();
        Date data;
        // The same formatter parses the server format and is then switched with applyPattern to
        // print day-month-year. For example, a stored "year-month-day time" value is shown with
        // the day first and the same time.
        final SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            data = formato.parse(dataFormat);
        } catch (final ParseException e) {
            e.printStackTrace();
            // If parsing fails, data is null, format(null) in the next block throws, and the catch
            // leaves txtData with whatever text it held before.
            data = null;
        }
        try {
            formato.applyPattern("dd-MM-yyyy HH:mm:ss");
            final String hora = formato.format(data);
            holder.txtData.setText(hora);
        } catch (Exception e) {}

        // Contador
        holder.txtlb_contador.setText(modelList.get(position).getContador());
        // The counter is a string. Exactly "0" hides the badge, and any other value, even "00",
        // keeps it visible.
        if (modelList.get(position).getContador().equals("0")) {
            holder.txtlb_contador.setVisibility(View.GONE);
        } else {
            holder.txtlb_contador.setText(modelList.get(position).getContador());
            holder.txtlb_contador.setVisibility(View.VISIBLE);
        }

        // Foto e codinome
        if (modelList.get(position).getLink().equals("http://chat-app.example/imagens_perfil/perfil.jpg")
                || modelList.get(position).getLink().equals("0")) {
            // This is the branch for the default profile link or "0". The spinner is hidden, and
            // the photo is made INVISIBLE rather than GONE, so its space stays reserved under the
            // letter avatar.
            holder.pg_bar.setVisibility(View.GONE);
            holder.imgFoto.setVisibility(View.INVISIBLE);
            try {
                String nick_codename = modelList.get(position).getNick().trim().toString();
                // Takes the first character of the trimmed nick. An empty nick makes substring
                // throw. The empty catch then leaves imgNick with its previous drawable and
                // visibility.
                final String destaque = nick_codename.substring(0, 1);
                // Builds a round, bold, upper-cased letter drawable at font size 60. Its
                // background colour comes from Diversas.RetornaCor for this row's destination id.
                final TextDrawable ic2 = TextDrawable.builder()
                        .beginConfig()
                        .textColor(Color.WHITE)
                        .useFont(Typeface.DEFAULT)
                        .fontSize(60)
                        .bold()
                        .toUpperCase()
                        .endConfig()
                        .buildRound(destaque, Diversas.RetornaCor(context, modelList.get(position).getIdDestino()));
                holder.imgNick.setImageDrawable(ic2);
                holder.imgNick.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        } else {
            // The real photo replaces the letter avatar. The spinner is driven only by the loader
            // callbacks below.
            holder.imgFoto.setVisibility(View.VISIBLE);
            holder.imgNick.setVisibility(View.GONE);
            try {
                // The spinner becomes visible when loading starts and is hidden on failure,
                // completion or cancellation, so it does not stay on after any of the listener's
                // end states.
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
            } catch (Exception e) {
            }
            catch (java.lang.OutOfMemoryError e){}
        }

        // The popup is built on each click, so menu visibility and titles reflect the item's state
        // at that moment rather than at bind time.
        holder.bt_menu.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View v) {

                // Anchored on the row's menu button, so the popup opens next to the button that
                // was tapped.
                @SuppressLint("RestrictedApi") final PopupMenu popup = new PopupMenu(activity, holder.bt_menu);

                //Inflating the Popup using xml file
                popup.getMenuInflater()
                        .inflate(R.menu.menu_popup_conversas, popup.getMenu());

                //Recursos
                if (modelList.get(position).getStatus_Perfil().equals("exc")) {
                    // A profile status of "exc" hides all three block items, leaving only the
                    // entries not touched here, such as delete.
                    popup.getMenu().findItem(R.id.bloquear_chat).setVisible(false);
                    popup.getMenu().findItem(R.id.bloquear_voz).setVisible(false);
                    popup.getMenu().findItem(R.id.bloquear_video).setVisible(false);
                } else {
                    // Chat blocking is always offered for non-"exc" profiles. Video and voice
                    // items appear only when the stored preference value equals the key constant
                    // itself. A null or any other value hides them.
                    popup.getMenu().findItem(R.id.bloquear_chat).setVisible(true);
                    if (PreferencesUtil.recuperarPreference(activity, Configuracoes_Activity.ativa_chamada_video) != null &&
                            PreferencesUtil.recuperarPreference(activity, Configuracoes_Activity.ativa_chamada_video).equals(Configuracoes_Activity.ativa_chamada_video)) {
                        popup.getMenu().findItem(R.id.bloquear_video).setVisible(true);
                    } else {
                        popup.getMenu().findItem(R.id.bloquear_video).setVisible(false);
                    }
                    if (PreferencesUtil.recuperarPreference(activity, Configuracoes_Activity.ativa_chamada_voz) != null &&
                            PreferencesUtil.recuperarPreference(activity, Configuracoes_Activity.ativa_chamada_voz).equals(Configuracoes_Activity.ativa_chamada_voz)) {
                        popup.getMenu().findItem(R.id.bloquear_voz).setVisible(true);
                    } else {
                        popup.getMenu().findItem(R.id.bloquear_voz).setVisible(false);
                    }
                }

                // Bloqueio Chat //
                try {
                    // A null Bloq_Chat keeps the title and icon from the menu XML. When it equals
                    // the destination id, the item becomes "unblock" with the open-lock icon. That
                    // icon is what the click handler later checks to decide whether to block or
                    // unblock.
                    if (modelList.get(position).getBloq_Chat() != null) {
                        if (modelList.get(position).getBloq_Chat().equals(modelList.get(position).getIdDestino())) {
                            popup.getMenu().findItem(R.id.bloquear_chat).setTitle(context.getString(R.string.desbloquear_chat));
                            popup.getMenu().findItem(R.id.bloquear_chat).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_lock_open_black_24dp));
                        } else {
                            popup.getMenu().findItem(R.id.bloquear_chat).setTitle(context.getString(R.string.bloquear_chat));
                            popup.getMenu().findItem(R.id.bloquear_chat).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_lock_outline_black_24dp));
                        }
                    }
                } catch (Exception erro) {
                }

                // Bloqueio Voz //
                try {
                    // Same rule as for chat, applied to voice blocking: matching the destination
                    // id switches the item to unblock text and the open-lock icon.
                    if (modelList.get(position).getBloq_Voz() != null) {
                        if (modelList.get(position).getBloq_Voz().equals(modelList.get(position).getIdDestino())) {
                            popup.getMenu().findItem(R.id.bloquear_voz).setTitle(context.getString(R.string.desbloquear_voz));
                            popup.getMenu().findItem(R.id.bloquear_voz).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_lock_open_black_24dp));
                        } else {
                            popup.getMenu().findItem(R.id.bloquear_voz).setTitle(context.getString(R.string.bloquear_voz));
                            popup.getMenu().findItem(R.id.bloquear_voz).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_lock_outline_black_24dp));
                        }
                    }
                } catch (Exception erro) {
                }

                // Bloqueio Video //
                try {
                    // Same rule again for video blocking, using Bloq_Video against the destination
                    // id.
                    if (modelList.get(position).getBloq_Video() != null) {
                        if (modelList.get(position).getBloq_Video().equals(modelList.get(position).getIdDestino())) {
                            popup.getMenu().findItem(R.id.bloquear_video).setTitle(context.getString(R.string.desbloquear_video));
                            popup.getMenu().findItem(R.id.bloquear_video).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_lock_open_black_24dp));
                        } else {
                            popup.getMenu().findItem(R.id.bloquear_video).setTitle(context.getString(R.string.bloquear_video));
                            popup.getMenu().findItem(R.id.bloquear_video).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_lock_outline_black_24dp));
                        }
                    }
                } catch (Exception erro) {
                }

                //Force icons to show
                try {
                    // Uses reflection to find the field named mPopup declared on the PopupMenu
                    // class and call setForceShowIcon(true) on the helper it holds, so item icons
                    // are drawn. If the field is absent, the loop just ends. If reflection fails,
                    // the error is logged and the menu shows without icons.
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
                } catch (Exception erro) {
                    erro.printStackTrace();
                }

                // The click listener is attached right after show. It is still in place before the
                // user can pick an item.
                popup.show(); //showing popup menu

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() { //click listener on popup menu items
                    @SuppressLint("ServiceCast")
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Every branch returns true, marking the click as handled, whether or not
                        // an action was started.
                        switch (item.getItemId()) {

                            case R.id.bloquear_chat:

                                try {
                                    // The action is chosen by comparing the item's icon constant
                                    // state with the open-lock drawable's. The icon set while
                                    // building the menu acts as the state marker: open lock calls
                                    // Desbloquear, anything else calls Bloquear. The local user id
                                    // is read from the "id_cadastro" preference. Any exception,
                                    // such as a null icon, is swallowed and nothing is sent.
                                    if (popup.getMenu().findItem(R.id.bloquear_chat).getIcon().getConstantState().equals(ContextCompat.getDrawable(context, R.drawable.ic_lock_open_black_24dp).getConstantState())) {
                                        Desbloquear(PreferencesUtil.recuperarPreference(context, "id_cadastro"), modelList.get(position).getIdDestino(), v, Urls.url_desbloquear_reservado, position, "chat");
                                    } else {
                                        Bloquear(PreferencesUtil.recuperarPreference(context, "id_cadastro"), modelList.get(position).getIdDestino(), v, Urls.url_bloquear_reservado, position, "chat");
                                    }

                                } catch (Exception e) {
                                }
                                break;

                            case R.id.bloquear_video:

                                try {
                                    if (popup.getMenu().findItem(R.id.bloquear_video).getIcon().getConstantState().equals(ContextCompat.getDrawable(context, R.drawable.ic_lock_open_black_24dp).getConstantState())) {
                                        // Same icon comparison for video, sending the video block
                                        // or unblock URL with type "video".
                                        Desbloquear(PreferencesUtil.recuperarPreference(context, "id_cadastro"), modelList.get(position).getIdDestino(), v, Urls.url_desbloquear_video, position, "video");
                                    } else {
                                        Bloquear(PreferencesUtil.recuperarPreference(context, "id_cadastro"), modelList.get(position).getIdDestino(), v, Urls.url_bloquear_video, position, "video");
                                    }

                                } catch (Exception e) {
                                }

                                break;

                            case R.id.bloquear_voz:

                                try {
                                    if (popup.getMenu().findItem(R.id.bloquear_voz).getIcon().getConstantState().equals(ContextCompat.getDrawable(context, R.drawable.ic_lock_open_black_24dp).getConstantState())) {
                                        // Same icon comparison for voice, sending the voice URLs
                                        // with type "voz".
                                        Desbloquear(PreferencesUtil.recuperarPreference(context, "id_cadastro"), modelList.get(position).getIdDestino(), v, Urls.url_desbloquear_voz, position, "voz");
                                    } else {
                                        Bloquear(PreferencesUtil.recuperarPreference(context, "id_cadastro"), modelList.get(position).getIdDestino(), v, Urls.url_bloquear_voz, position, "voz");
                                    }

                                } catch (Exception e) {
                                }
                                break;

                            case R.id.excluir_conversa:

                                try {
                                    // Deletion is not sent right away. A snackbar asks for
                                    // confirmation and receives the Runnable from Excluir_Conversa
                                    // as its "sim" action.
                                    SnackBar.SnackAction(context, v, context.getString(R.string.confirma_excluir_conversa) + " " + modelList.get(position).getNick() + " ?", context.getString(R.string.sim), Excluir_Conversa(position));
                                } catch (Exception e) {
                                }
                                break;

                        }
                        return true;
                    }
                });

            }
        });

        // The photo and the letter avatar open the same profile dialog, so either visible avatar
        // works.
        holder.imgFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarregarInfo(activity, context, modelList.get(position).getIdDestino(), modelList.get(position).getLink().trim(), modelList.get(position).getNick().trim(),
                        modelList.get(position).getData_nas(), modelList.get(position).getSexo(), modelList.get(position).getInteresse(), modelList.get(position).getStatus(), modelList.get(position).getStatus_Perfil(),modelList.get(position).getFcm_Destino());
            }
        });

        holder.imgNick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarregarInfo(activity, context, modelList.get(position).getIdDestino(), modelList.get(position).getLink().trim(), modelList.get(position).getNick().trim(),
                        modelList.get(position).getData_nas(), modelList.get(position).getSexo(), modelList.get(position).getInteresse(), modelList.get(position).getStatus(), modelList.get(position).getStatus_Perfil(),modelList.get(position).getFcm_Destino());
            }
        });

        // Opens the chat screen for this destination and then finishes the current activity. If
        // any value is null when trimmed, the exception is thrown before startActivity, so the
        // error is logged and nothing is launched or finished.
        holder.relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Intent chat = new Intent(context, Chat_Reservado_Activity.class);
                    chat.putExtra("id_destino", modelList.get(position).getIdDestino());
                    chat.putExtra("nick", modelList.get(position).getNick().trim());
                    chat.putExtra("link", modelList.get(position).getLink().trim());
                    chat.putExtra("status", modelList.get(position).getStatus());
                    chat.putExtra("status_perfil", modelList.get(position).getStatus_Perfil().trim());
                    chat.putExtra("sexo", modelList.get(position).getSexo().trim());
                    chat.putExtra("id", modelList.get(position).getId().trim());
                    chat.putExtra("reservado", modelList.get(position).getReser().trim());
                    chat.putExtra("fcm",modelList.get(position).getFcm_Destino().trim());
                    activity.startActivity(chat);
                    activity.finish();
                } catch (Exception erro) {
                    Log.e("onListItemClick Conv.", "Error parsing data " + erro.toString());
                }

            }
        });

        try {
            // Any exception from the animation is ignored, so a failed animation never interrupts
            // binding.
            setAnimation(holder.itemView, position);
        } catch (Exception ignored) {

        }

    }

    /**
     * Only rows whose position is above lastPosition animate, so rows already shown are not
     * re-animated when scrolling back. For example, after positions 0 to 5 have been bound,
     * rebinding 3 does nothing, while 6 animates and sets lastPosition to 6.
     */
    public void setAnimation(View viewToAnimate, int position) {
        //If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            // Scales from zero to full size around the view's centre, using 0.5 of its own width
            // and height as the pivot.
            ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // nextInt(1000) yields 0 to 999 ms, so rows grow in at staggered speeds. A duration of
            // 0 shows the row immediately.
            anim.setDuration(new Random().nextInt(1000));
            viewToAnimate.startAnimation(anim);
            lastPosition = position;
        }
    }

    /**
     * The Runnable reads modelList when it runs, not when it is created, using the position
     * captured at bind time. Any exception is swallowed, so nothing is sent.
     */
    public Runnable Excluir_Conversa(final int position) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    Excluir(position, PreferencesUtil.recuperarPreference(context, "id_cadastro"), modelList.get(position).getIdDestino(),modelList.get(position).getFcm_Destino());
                } catch (Exception e) {
                }
            }
        };
        return run;
    }


    @Override
    public int getItemCount() {
        // A null static list counts as empty, so the RecyclerView shows no rows instead of
        // failing.
        return modelList != null ? modelList.size() : 0;
    }

    public Object getItem(int position) {
        return modelList.get(position);
    }

    /**
     * After add, getItemCount() - 1 is the index of the new last element. For example, a list of 4
     * becomes 5 and index 4 is reported.
     */
    public void insertItem(Mensagens mensagens) {
        modelList.add(mensagens);
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Rows from the insertion point onward shift by one, so they are rebound to refresh their
     * captured positions. For example, inserting at 2 into a list that then has 5 items rebinds 3
     * rows, indexes 2 to 4.
     */
    public void insertItemPosition(int position, Mensagens mensagens) {
        modelList.add(position, mensagens);
        notifyItemInserted(position);
        notifyItemRangeChanged(position, modelList.size() - position);
    }

    public void removerItem(int position) {
        try {
            // An out-of-range position throws here and is swallowed, so no notification is sent.
            modelList.remove(position);
            notifyItemRemoved(position);
            // Listeners capture position at bind time, so the rows after the removed one are
            // rebound here to pick up their new indexes. The count passed is the number of rows
            // from the removed index to the end of the list.
            notifyItemRangeChanged(position, modelList.size() - position);
        } catch (Exception e) {
        }
    }


    /**
     * The values are kept in the Foto, Nick and Idade fields. If the birth date fails to parse,
     * Idade is left empty.
     */
    private void CarregarInfo(Activity activity, final Context context, final String id_destino, String foto, String nick, String data_nas, String sexo, String nivel, String status, String status_perfil,String fcm) {
        Foto = foto;
        Nick = nick;
        try {
            // The age is built from Diversas.idaddeString on the birth date followed by the
            // localized "years" word.
            Idade = Diversas.idaddeString(data_nas) + " " + context.getString(R.string.anos);
        } catch (ParseException e) {
            e.printStackTrace();
            Idade = "";
        }
        try {
            // Any exception from building or showing the dialog is swallowed, so a tap on the
            // avatar can silently do nothing.
            new AlertaDialog().AlertaInfo_Reservado(activity, context, id_destino, Foto, Nick, Idade, sexo, nivel, status, status_perfil, null, "reservadas",fcm);
        } catch (Exception e) {

        }
    }

    /**
     * Deletion request. The dialog counter is raised before the request is built. Both response
     * paths call FimDialogOK first, so the counter is balanced whether the server replies or
     * fails.
     */
    private void Excluir(final int pos, final String id_local, final String id_destino, final String fcm) {
        InicioDialog();
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.url_excluir_conversa,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        FimDialogOK();
                        String resp = null;

                        // The reply must be a JSON object with a "resposta" string. Invalid JSON
                        // or a missing key leaves resp null and falls through to the erro_servidor
                        // toast.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            resp = jsonObject.getString("resposta");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (resp != null && resp.trim().equals("ok")) {
                            // Only an "ok" reply, after trimming, removes the row, at the position
                            // captured when the delete item was chosen.
                            removerItem(pos);
                        } else {
                            Toast.makeText(context, context.getString(R.string.erro_servidor), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        FimDialogOK();
                        // Network or HTTP failures show erroSistema, which is distinct from the
                        // erro_servidor toast for a non-"ok" reply.
                        Toast.makeText(context, context.getString(R.string.erroSistema), Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Hashtable throws NullPointerException on a null value, so the ids and the FCM
                // token must be non-null when Volley asks for the body.
                Map<String, String> parametros = new Hashtable<String, String>();

                parametros.put("id_cadastro", id_local);
                parametros.put("id_destino", id_destino);
                parametros.put("fcm_destino",fcm);

                return parametros;

            }
        };

        // The request is queued only while the conversations activity instance exists. In that
        // case InicioDialog has not counted it and will not show the dialog. The tag groups the
        // request in the application's queue.
        if (Conversas_Reservadas_Activity.instance != null) {
            CustomApplication.getInstance().addToRequestQueue(stringRequest, "Volley_codigo");
        }

    }

    /**
     * Block request for one type. On an "ok" reply, the matching setBloqueado_ setter receives the
     * destination id, and a snackbar confirms. An unknown type only shows the snackbar.
     */
    private void Bloquear(final String id_local, final String id_destino, final View v, String url, final int position,final String tipo) {
        InicioDialog();
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog counter is lowered before the reply is examined, so the
                        // dialog closes even if parsing fails.
                        FimDialogOK();
                        String resp = null;

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            resp = jsonObject.getString("resposta");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The list item is changed only after the server confirms with "ok". The
                        // next popup build then reads the updated block state.
                        if (resp != null && resp.trim().equals("ok")) {
                            try {
                                if (tipo.equals("chat")){
                                    modelList.get(position).setBloqueado_Chat(id_destino);
                                }else if (tipo.equals("voz")){
                                    modelList.get(position).setBloqueado_Voz(id_destino);
                                }else if (tipo.equals("video")){
                                    modelList.get(position).setBloqueado_Video(id_destino);
                                }
                                SnackBar.SnackNull(context, v, context.getString(R.string.usuario_bloqueado));
                            } catch (Exception e) {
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
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Only the two ids are posted. The block type is carried by the URL the caller
                // chose, not by a parameter.
                Map<String, String> parametros = new Hashtable<String, String>();

                parametros.put("id_cadastro", id_local);
                parametros.put("id_destino", id_destino);

                return parametros;

            }

        };

        // Queued only while the conversations activity instance exists, with the same guard as in
        // InicioDialog.
        if (Conversas_Reservadas_Activity.instance != null) {
            CustomApplication.getInstance().addToRequestQueue(stringRequest, "Volley_Buscar");
        }
    }

    /**
     * Unblock counterpart of Bloquear. It posts the same two ids to the given URL and, on "ok",
     * sets the matching block field to "nao".
     */
    private void Desbloquear(final String id_local, final String id_destino, final View v, String url, final int position,final String tipo) {
        InicioDialog();
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        FimDialogOK();
                        String resp = null;

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            resp = jsonObject.getString("resposta");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Any other reply, including null from bad JSON, leaves the item unchanged
                        // and shows erro_servidor.
                        if (resp != null && resp.trim().equals("ok")) {
                            try {
                                if (tipo.equals("chat")){
                                    modelList.get(position).setBloqueado_Chat("nao");
                                }else if (tipo.equals("voz")){
                                    modelList.get(position).setBloqueado_Voz("nao");
                                }else if (tipo.equals("video")){
                                    modelList.get(position).setBloqueado_Video("nao");
                                }
                                SnackBar.SnackNull(context, v, context.getString(R.string.usuario_desbloqueado));
                            } catch (Exception e) {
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
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> parametros = new Hashtable<String, String>();

                parametros.put("id_cadastro", id_local);
                parametros.put("id_destino", id_destino);

                return parametros;

            }

        };

        // Same queue guard and tag as Bloquear.
        if (Conversas_Reservadas_Activity.instance != null) {
            CustomApplication.getInstance().addToRequestQueue(stringRequest, "Volley_Buscar");
        }
    }

    /**
     * Counts one pending request and shows the progress dialog on the UI thread. The new thread
     * only posts work to runOnUiThread, so the dialog is never touched off the UI thread.
     */
    public void InicioDialog() {
        if (Conversas_Reservadas_Activity.instance != null) {
            pedidosPendentes++;
        }
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Re-checking pedidosPendentes on the UI thread means that if FimDialogOK
                        // already brought it to zero for a fast reply, no dialog is shown.
                        if (Conversas_Reservadas_Activity.instance != null && pedidosPendentes > 0) {
                            try {
                                // A dialog that exists but is not showing is replaced by a new
                                // SpotsDialog. One that is already showing is reused, so
                                // overlapping requests share it.
                                if (pDialog == null || !pDialog.isShowing()) {
                                    pDialog = new SpotsDialog(activity, R.style.Custom);
                                }
                                pDialog.setCancelable(true);
                                if (!pDialog.isShowing()) {
                                    pDialog.show();
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Lowers the pending count, never below zero, and closes the dialog on the UI thread once no
     * request is left. For example, two overlapping requests raise the count to 2: the first reply
     * takes it to 1 and keeps the dialog, and the second takes it to 0 and dismisses it.
     */
    public void FimDialogOK() {
        if (pedidosPendentes > 0) {
            pedidosPendentes--;
        }
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Conversas_Reservadas_Activity.instance != null) {
                            try {
                                // The dialog is dismissed only when no request is pending.
                                if (pedidosPendentes == 0 && pDialog != null) {
                                    if (pDialog.isShowing()) {
                                        pDialog.dismiss();
                                    }
                                    // Clearing the reference makes the next InicioDialog build a
                                    // fresh dialog instead of reusing a dismissed one.
                                    pDialog = null;
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                });
            }
        });
        thread.start();
    }
}
