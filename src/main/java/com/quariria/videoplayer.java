/*
 * Plays a single video with media controls. It reads the "title" and "video_path" string extras
 * from the starting intent, shows the title, parses the path as a URI for the VideoView, and
 * starts playback as soon as the activity is created.
 */
package com.quariria;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

public class videoplayer extends Activity {

	private VideoView mVideoView;
	
    @Override
    public void onCreate(Bundle icicle) {
    	
        super.onCreate(icicle);
        
        setContentView(R.layout.videoplayer);
                
        //Show video title
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText(getIntent().getExtras().getString("title"));
        
        //videoView
        mVideoView = (VideoView) findViewById(R.id.surface_view);
        mVideoView.setVideoURI(Uri.parse(getIntent().getExtras().getString("video_path")));
        
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.requestFocus();
        mVideoView.start();
    }
}
