/*
 * Plays the Video passed in the intent under VIDEO_OBJECT. onCreate reads the parcelable, gives
 * the VideoView playback controls, points it at the video's URI and starts playing at once.
 */
package ru.rg.newsreader;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import ru.rg.newsreader.service.data.Video;

/**
 * Plays an article's video.
 */
public class VideoActivity extends AppCompatActivity {
    /**
     * Key of the intent extra that holds the Video parcelable; onCreate reads it back with
     * getParcelableExtra.
     */
    public static final String VIDEO_OBJECT = "VideoActivity_video_object";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        Video video = getIntent().getParcelableExtra(VIDEO_OBJECT);
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(video.getVideoUri()));
        videoView.start();
    }
}
