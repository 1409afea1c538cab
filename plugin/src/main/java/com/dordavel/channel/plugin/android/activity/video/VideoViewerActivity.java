package com.dordavel.channel.plugin.android.activity.video;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.base.BaseActivity;
import com.dordavel.channel.plugin.android.view.textview.ChTextView;
import com.dordavel.com.google.android.exoplayer2.DefaultRenderersFactory;
import com.dordavel.com.google.android.exoplayer2.ExoPlayerFactory;
import com.dordavel.com.google.android.exoplayer2.SimpleExoPlayer;
import com.dordavel.com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.dordavel.com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.dordavel.com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.dordavel.com.google.android.exoplayer2.ui.PlayerView;
import com.dordavel.com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.dordavel.com.google.android.exoplayer2.util.Util;

import io.channel.plugin.android.global.ChannelFrontJWT;

/**
 * Plays a video file full screen, from the position given in milliseconds (Executor passes
 * "url", "filename" and "EXTRA_START_AT"). The file is read with the session, like the inline
 * player.
 */
public class VideoViewerActivity extends BaseActivity {

    @Nullable
    private SimpleExoPlayer exoPlayer;

    @Override
    protected boolean onCreate() {
        String url = getIntent().getStringExtra("url");
        if (url == null) return false;

        init(R.layout.ch_plugin_activity_video_viewer);

        ChTextView textTitle = findViewById(R.id.ch_textVideoViewerTitle);
        textTitle.setText(getIntent().getStringExtra("filename"));
        findViewById(R.id.ch_buttonVideoViewerClose).setOnClickListener(v -> finish());

        exoPlayer = ExoPlayerFactory.newSimpleInstance(
                this,
                new DefaultRenderersFactory(this),
                new DefaultTrackSelector(new AdaptiveTrackSelection.Factory()));
        PlayerView playerView = findViewById(R.id.ch_playerVideoViewer);
        playerView.setPlayer(exoPlayer);

        DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(Util.getUserAgent(this, "ChannelTalkSDK"));
        dataSourceFactory.getDefaultRequestProperties().set("x-session", ChannelFrontJWT.getJwt());

        exoPlayer.prepare(new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url)));
        exoPlayer.seekTo(getIntent().getLongExtra("EXTRA_START_AT", 0L));
        exoPlayer.setPlayWhenReady(true);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onDestroy() {
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
        super.onDestroy();
    }
}
