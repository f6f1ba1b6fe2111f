package com.rg.android.newspaper.main;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.rg.android.newspaper.main.objects.VideoItem;

/**
 * Plays the video chosen in one of the video lists. The list leaves its choice in its static
 * field; the one set is taken, and both are cleared for the next choice.
 */
public class VideoPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player);
        VideoItem video = SearchActivity.group != null ? SearchActivity.group : VideosActivity.group;
        SearchActivity.group = null;
        VideosActivity.group = null;
        ((TextView) findViewById(R.id.video_title)).setText(video.getTitle());
        VideoView player = (VideoView) findViewById(R.id.video);
        player.setMediaController(new MediaController(this));
        player.setVideoURI(Uri.parse(video.getLink()));
        player.start();
    }
}
