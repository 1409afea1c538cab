/*
 * Plays a video attachment inline, with mute and fullscreen buttons. setUrl creates an ExoPlayer,
 * binds it to the layout's PlayerView, streams the attachment URL over HTTP with a session header,
 * resumes from the base class's last second and applies the volume. The player's state listener
 * starts and stops a one-second position ticker and reports the play state, while the buttons and
 * onVideoPaused act on the same player. clear releases the player and its subscriptions and drops
 * the attachment and listener.
 */
package com.dordavel.channel.plugin.android.view.video_player;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.chat.listener.contentview.OnAttachmentContentActionListener;
import com.dordavel.channel.plugin.android.extension.Views;
import com.dordavel.channel.plugin.android.model.rest.File;
import com.dordavel.com.annimon.stream.Optional;
import com.dordavel.com.google.android.exoplayer2.DefaultRenderersFactory;
import com.dordavel.com.google.android.exoplayer2.ExoPlayerFactory;
import com.dordavel.com.google.android.exoplayer2.SimpleExoPlayer;
import com.dordavel.com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.dordavel.com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.dordavel.com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.dordavel.com.google.android.exoplayer2.ui.PlayerView;
import com.dordavel.com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.dordavel.com.google.android.exoplayer2.util.Util;
import com.dordavel.rx.Observable;
import com.dordavel.rx.Subscription;
import com.dordavel.rx.android.schedulers.AndroidSchedulers;
import com.dordavel.rx.schedulers.Schedulers;

import io.channel.plugin.android.global.ChannelFrontJWT;
import io.channel.plugin.android.view.base.ChFrameLayout;

import java.util.concurrent.TimeUnit;

public class AttachmentVideoPlayerView extends AbsVideoPlayerView {

    private Context context;

    private PlayerView playerAttachment;

    private ChFrameLayout buttonVideoVolumeOn;
    private ChFrameLayout buttonVideoVolumeOff;
    private ChFrameLayout buttonVideoFullscreen;

    /**
     * Null until setUrl runs and again after clear. Outside setUrl, every use checks it for null.
     */
    @Nullable
    private SimpleExoPlayer exoPlayer;
    @Nullable
    private File attachment;
    @Nullable
    private OnAttachmentContentActionListener listener;
    @Nullable
    private Subscription hideControllerSubscription;
    @Nullable
    private Subscription videoProgressSubscription;

    public AttachmentVideoPlayerView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public AttachmentVideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AttachmentVideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.ch_view_attachment_video_player, this);

        playerAttachment = findViewById(R.id.ch_playerAttachment);
        buttonVideoVolumeOn = findViewById(R.id.ch_buttonVideoVolumeOn);
        buttonVideoVolumeOff = findViewById(R.id.ch_buttonVideoVolumeOff);
        buttonVideoFullscreen = findViewById(R.id.ch_buttonVideoFullscreen);

        // The "on" button is the one shown while sound is on, so clicking it mutes, and the "off"
        // button below does the reverse. Before setUrl, only the buttons and the reported volume
        // state change.
        buttonVideoVolumeOn.setOnClickListener(v -> {
            applyVolumeButton(false);

            if (listener != null) {
                listener.onAttachmentActionClick();
            }
        });

        buttonVideoVolumeOff.setOnClickListener(v -> {
            applyVolumeButton(true);

            if (listener != null) {
                listener.onAttachmentActionClick();
            }
        });

        // Pauses inline playback, then passes the attachment and the current position in
        // milliseconds; for example, 12 seconds become 12000 ms.
        buttonVideoFullscreen.setOnClickListener(v -> {
            if (exoPlayer != null) {
                exoPlayer.setPlayWhenReady(false);
            }

            if (listener != null && attachment != null) {
                listener.onOpenVideoClick(attachment, getLatestSeconds() * TimeUnit.SECONDS.toMillis(1));
            }
        });
    }

    public AttachmentVideoPlayerView setUrl(@Nullable String messageId, File attachment,
                                            @Nullable OnAttachmentContentActionListener listener,
                                            @Nullable Boolean isVolumeOn) {
        // The view id joins the message and attachment ids, such as "m1:a7". String.format writes
        // a null messageId as "null".
        setId(String.format("%s:%s", messageId, attachment.getId()));
        this.attachment = attachment;
        this.listener = listener;

        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        // An explicit isVolumeOn wins, and otherwise the base class's last volume state is used.
        // orElse calls getLatestVolumeState even when its result is not needed.
        boolean volumeState = Optional.ofNullable(isVolumeOn).orElse(getLatestVolumeState());

        exoPlayer = ExoPlayerFactory.newSimpleInstance(context, new DefaultRenderersFactory(context), trackSelector);
        exoPlayer.addListener(new SimplePlayerEventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // READY runs the ticker only while playing and reports the play state. ENDED
                // rewinds to 0 and pauses, so a later play starts from the beginning. Any other
                // state notifies the listener.
                switch (playbackState) {
                    case SimpleExoPlayer.STATE_READY:
                        if (playWhenReady) {
                            bindVideoProgress();
                        } else {
                            unbindVideoProgress();
                        }

                        changeVideoState(playWhenReady);
                        break;
                    case SimpleExoPlayer.STATE_ENDED:
                        if (exoPlayer != null) {
                            exoPlayer.seekTo(0);
                            exoPlayer.setPlayWhenReady(false);
                        }
                        break;
                    default:
                        if (listener != null) {
                            listener.onAttachmentActionClick();
                        }
                        break;
                }
            }
        });

        playerAttachment.setPlayer(exoPlayer);

        // The "x-session" header carries the JWT read when setUrl runs, and it is sent on each
        // request made through this factory.
        DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(Util.getUserAgent(context, "ChannelTalkSDK"));
        dataSourceFactory.getDefaultRequestProperties()
                .set("x-session", ChannelFrontJWT.getJwt());

        ExtractorMediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(attachment.getUrl()));

        // Playback is prepared and set to play, then seeks to the last saved second converted to
        // milliseconds.
        exoPlayer.prepare(videoSource);
        exoPlayer.setPlayWhenReady(true);
        exoPlayer.seekTo(getLatestSeconds() * TimeUnit.SECONDS.toMillis(1));

        // Runs after the player exists, so the player's volume is set and not only the buttons.
        applyVolumeButton(volumeState);

        return this;
    }

    /**
     * Sets the player volume to full or zero, shows the button matching the state and reports it
     * through changeVideoVolumeState.
     */
    private void applyVolumeButton(boolean isVolumeOn) {
        if (exoPlayer != null) {
            exoPlayer.setVolume(isVolumeOn ? 1.0f : 0.0f);
        }

        Views.setVisibility(buttonVideoVolumeOn, isVolumeOn);
        Views.setVisibility(buttonVideoVolumeOff, !isVolumeOn);

        changeVideoVolumeState(isVolumeOn);
    }

    @Override
    void onVideoPaused() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    private void bindVideoProgress() {
        // This guard keeps repeated READY callbacks from stacking tickers. The unbind call here
        // only reports the current position, since no ticker is active at this point.
        if (videoProgressSubscription == null || videoProgressSubscription.isUnsubscribed()) {
            unbindVideoProgress();

            // Ticks every second on the computation scheduler and delivers them on the main
            // thread. onBackpressureLatest keeps only the newest tick if the main thread falls
            // behind.
            videoProgressSubscription = Observable.interval(1000, TimeUnit.MILLISECONDS)
                    .onBackpressureLatest()
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(tick -> {
                        // The position is reported in whole seconds by integer division, so 12500
                        // ms becomes 12.
                        Optional.ofNullable(exoPlayer)
                                .map(SimpleExoPlayer::getCurrentPosition)
                                .map(currentPosition -> currentPosition / TimeUnit.SECONDS.toMillis(1))
                                .ifPresent(this::changeVideoPosition);
                    });
        }
    }

    private void unbindVideoProgress() {
        // Stops the ticker and reports the position once more, so the paused point is not up to a
        // second behind.
        dispose(videoProgressSubscription);

        Optional.ofNullable(exoPlayer)
                .map(SimpleExoPlayer::getCurrentPosition)
                .map(currentPosition -> currentPosition / TimeUnit.SECONDS.toMillis(1))
                .ifPresent(this::changeVideoPosition);
    }

    /**
     * Null-safe, and skips subscriptions that are already unsubscribed.
     */
    private void dispose(@Nullable Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void clear() {
        super.clear();

        attachment = null;
        listener = null;

        // dispose subscription
        dispose(hideControllerSubscription);
        dispose(videoProgressSubscription);

        // Nulling these lets bindVideoProgress start a fresh ticker after the next setUrl.
        hideControllerSubscription = null;
        videoProgressSubscription = null;

        // dispose player
        if (exoPlayer != null) {
            // Release frees the player's resources. Setting the field to null makes the
            // null-checked player calls in the listener, click handlers and onVideoPaused do
            // nothing.
            exoPlayer.release();
            exoPlayer = null;
        }
    }
}
