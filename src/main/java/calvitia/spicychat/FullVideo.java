/*
 * Plays the video in the "link" extra with a media controller, as a file path when "tipo" is
 * "local" and otherwise as a parsed Uri; playback starts as soon as the screen is created.
 */
package calvitia.spicychat;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

//TOCA O VIDEO DO EXTRA "link": UM ARQUIVO ("tipo" = "local") OU UM ENDERECO
public class FullVideo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_video);
        VideoView video = findViewById(R.id.videoView);
        String link = getIntent().getStringExtra("link");
        if ("local".equals(getIntent().getStringExtra("tipo"))) {
            video.setVideoPath(link);
        } else {
            video.setVideoURI(Uri.parse(link));
        }
        MediaController controle = new MediaController(this);
        // The controls are positioned relative to the video view.
        controle.setAnchorView(video);
        video.setMediaController(controle);
        video.start();
    }
}
