/*
 * Caches every view a chat message row can show. These are the emoji-capable text, date, sender,
 * phone and addressee labels, and the avatar. They also cover an attached image with its spinner
 * and an audio player with play, pause, download, seek bar, progress and time labels. The video
 * download, duration, delete and share views are here as well. The constructor does all lookups
 * once at inflation. If a row layout lacks one of these ids, findViewById leaves that field null,
 * so binding code must touch only the fields its layout defines.
 */
package Classes.diversas.holders;

import Classes.diversas.util.PercentageCropImageView;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import calvitia.spicychat.R;

import com.github.lzyzsd.circleprogress.DonutProgress;

import de.hdodenhof.circleimageview.CircleImageView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

public class Holder_Mensagens extends RecyclerView.ViewHolder
{
    public EmojiconTextView mensagem;
    public TextView data,nick,fone,fala_para,para;
    public CircleImageView foto;
    public PercentageCropImageView arquivo;
    /**
     * pg is bound to the pb id and pg_arquvo to pb_arquivo. They are two separate spinners, so
     * showing or hiding one does not affect the other.
     */
    public ProgressBar pg,pg_arquvo;
    public RelativeLayout view_relative,relative_imagem,relative_mensagem;
    public ImageView imgNick,mPlayMedia,play_video,mPauseMedia,mDow;
    /**
     * pg_audio and pg_dow are distinct DonutProgress views (pb_audio and progress_down), so audio
     * and video download progress are drawn separately.
     */
    public DonutProgress pg_audio;
    public SeekBar mMediaSeekBar;
    public TextView mRunTime,mTotalTime;
    public ImageView img_dow;
    public ImageButton bt_lixo,bt_compartilar;
    public TextView txtBaixar,txtDuracao;
    public DonutProgress pg_dow;
    public RelativeLayout linear_player,linear_fone;
    public LinearLayout linear_dow;




    public Holder_Mensagens(View itemView)
    {
        super(itemView);
        mensagem            = itemView.findViewById(R.id.lbmensagens);
        data                = itemView.findViewById(R.id.lbdata);
        nick                = itemView.findViewById(R.id.txtNome);
        fone                = itemView.findViewById(R.id.txtFone);
        fala_para           = itemView.findViewById(R.id.txtFala_Para);
        para                = itemView.findViewById(R.id.txtPara);
        foto                = itemView.findViewById(R.id.imgFoto);
        arquivo             = itemView.findViewById(R.id.imgArquivo);
        pg                  = itemView.findViewById(R.id.pb);
        pg_arquvo           = itemView.findViewById(R.id.pb_arquivo);
        relative_imagem     = itemView.findViewById(R.id.relative_imagem);
        view_relative       = itemView.findViewById(R.id.view_relative);
        // relative_mensagem uses the id Relative_Mensagem with a capital R. Resource ids are
        // case-sensitive, so the layout must use exactly that spelling.
        relative_mensagem   = itemView.findViewById(R.id.Relative_Mensagem);
        imgNick             = itemView.findViewById(R.id.imgNick);
        mPlayMedia          = itemView.findViewById(R.id.play);
        play_video          = itemView.findViewById(R.id.play_video);
        mPauseMedia         = itemView.findViewById(R.id.pause);
        mDow                = itemView.findViewById(R.id.down);
        pg_audio            = itemView.findViewById(R.id.pb_audio);
        mMediaSeekBar       = itemView.findViewById(R.id.media_seekbar);
        mRunTime            = itemView.findViewById(R.id.run_time);
        mTotalTime          = itemView.findViewById(R.id.total_time);
        img_dow             = itemView.findViewById(R.id.img_baixar);
        // bt_lixo is found by the id lixo. The player's mPlayMedia, mPauseMedia and mDow are found
        // by play, pause and down, so searching by field name will not locate them in the layout.
        bt_lixo             = itemView.findViewById(R.id.lixo);
        txtBaixar           = itemView.findViewById(R.id.txtBaixar);
        txtDuracao          = itemView.findViewById(R.id.txtDuracao);
        pg_dow              = itemView.findViewById(R.id.progress_down);
        linear_player       = itemView.findViewById(R.id.player_layout);
        // linear_player and linear_fone are typed RelativeLayout while linear_dow is a
        // LinearLayout. Each layout view must match its field type, or the implicit cast throws
        // ClassCastException.
        linear_fone       = itemView.findViewById(R.id.fone_layout);
        linear_dow          = itemView.findViewById(R.id.linear_dow);
        bt_compartilar          = itemView.findViewById(R.id.bt_compartilhar);


    }
}
