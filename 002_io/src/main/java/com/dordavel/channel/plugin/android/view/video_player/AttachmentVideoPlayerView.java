/*
 * Plays a message's video attachment inline with ExoPlayer, streaming it over HTTP with an
 * x-session request property from GlobalStore, and offers mute, unmute and fullscreen buttons.
 * init inflates the layout and wires the buttons once per constructor; setUrl must then be called
 * to build the player, prepare the stream, resume from getLatestSeconds() and apply the volume. A
 * player listener starts a once-per-second progress poll while playing and stops it on pause,
 * reporting positions in whole seconds to the base class. clear disposes the subscriptions and
 * releases the player, after which the click handlers and listener callbacks that check for null
 * do nothing.
 */
package com.dordavel.channel.plugin.android.view.video_player;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.chat.listener.contentview.OnAttachmentContentActionListener;
import com.dordavel.channel.plugin.android.extension.Views;
import com.dordavel.channel.plugin.android.model.rest.File;
import com.dordavel.channel.plugin.android.store.GlobalStore;
import com.dordavel.com.annimon.stream.Optional;
import com.dordavel.com.google.android.exoplayer2.DefaultRenderersFactory;
import com.dordavel.com.google.android.exoplayer2.ExoPlayerFactory;
import com.dordavel.com.google.android.exoplayer2.Player;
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

import java.util.concurrent.TimeUnit;

public class AttachmentVideoPlayerView extends AbsVideoPlayerView {
    /**
     * Kept from init so setUrl can later build the player, renderers factory and user agent.
     */
    private Context context;
    private PlayerView playerAttachment;
    private View buttonVideoVolumeOn;
    private View buttonVideoVolumeOff;
    private View buttonVideoFullscreen;
    /**
     * Null until setUrl runs and again after clear; every use in this class checks for null first.
     */
    @Nullable private SimpleExoPlayer exoPlayer;

    @Nullable private Subscription hideControllerSubscription;
    @Nullable private Subscription videoProgressSubscription;

    @Nullable private File attachment;
    @Nullable private OnAttachmentContentActionListener listener;

    public AttachmentVideoPlayerView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public AttachmentVideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AttachmentVideoPlayerView(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr
    ) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflate, create references.
        LayoutInflater.from(context).inflate(R.layout.ch_view_attachment_video_player, this);

        this.playerAttachment = findViewById(R.id.ch_playerAttachment);
        this.buttonVideoVolumeOn = findViewById(R.id.ch_buttonVideoVolumeOn);
        this.buttonVideoVolumeOff = findViewById(R.id.ch_buttonVideoVolumeOff);
        this.buttonVideoFullscreen = findViewById(R.id.ch_buttonVideoFullscreen);

        // Create listeners.
        this.buttonVideoVolumeOn.setOnClickListener(v -> {
            applyVolumeButton(false);
            if (listener != null) listener.onAttachmentActionClick();
        });

        this.buttonVideoVolumeOff.setOnClickListener(v -> {
            applyVolumeButton(true);
            if (listener != null) listener.onAttachmentActionClick();
        });

        // Pauses inline playback before handing off, then passes the resume point in milliseconds,
        // e.g. 12 seconds becomes 12000 ms. Nothing is sent until setUrl has set an attachment.
        this.buttonVideoFullscreen.setOnClickListener(v -> {
            if (exoPlayer != null)
                exoPlayer.setPlayWhenReady(false);
            if (listener != null && attachment != null)
                listener.onOpenVideoClick(attachment, getLatestSeconds() * TimeUnit.SECONDS.toMillis(1));
        });
    }

    public AttachmentVideoPlayerView setUrl(
        @Nullable String messageId,
        File attachment,
        @Nullable OnAttachmentContentActionListener listener,
        @Nullable Boolean isVolumeOn
    ) {
        // The id joins the message id and attachment id with a colon, e.g. "m1:f9"; a null
        // messageId gives "null:f9" through String.format.
        setId(String.format("%s:%s", messageId, attachment.getId()));

        this.attachment = attachment;
        this.listener = listener;

        final AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        final DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        // An explicit isVolumeOn wins; otherwise the base class's latest state is used. orElse
        // evaluates getLatestVolumeState() either way.
        final boolean volumeState = Optional.ofNullable(isVolumeOn).orElse(getLatestVolumeState());
        this.exoPlayer = ExoPlayerFactory.newSimpleInstance(context, new DefaultRenderersFactory(context), trackSelector);
        this.exoPlayer.addListener(new SimplePlayerEventListener(){
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // ExoPlayer also calls this when only playWhenReady changes, so a pause through
                // onVideoPaused arrives here as STATE_READY with playWhenReady false, which stops
                // the progress poll.
                switch (playbackState){
                    case Player.STATE_READY:
                        if (playWhenReady)
                            bindVideoProgress();
                        else
                            unbindVideoProgress();
                        changeVideoState(playWhenReady);
                        break;
                    // At the end the video rewinds to the start and pauses instead of staying on
                    // its last frame.
                    case Player.STATE_ENDED:
                        if (exoPlayer != null) {
                            exoPlayer.seekTo(0);
                            exoPlayer.setPlayWhenReady(false);
                        }
                        break;
                    // Buffering, idle and any other state all notify the listener the same way a
                    // button tap does.
                    case Player.STATE_BUFFERING:
                    case Player.STATE_IDLE:
                    default:
                        if (listener != null)
                            listener.onAttachmentActionClick();
                        break;
                }
            }
        });
        this.playerAttachment.setPlayer(this.exoPlayer);
        final DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(Util.getUserAgent(context, "ChannelTalkSDK"));
        // Every request made through this factory carries the x-session property set to
        // GlobalStore's jwt value.
        dataSourceFactory.getDefaultRequestProperties().set("x-session", GlobalStore.get().jwt.get());
        final ExtractorMediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(attachment.getUrl()));
        // Playback is prepared and started, then seeked to the saved position, e.g. 7 seconds
        // seeks to 7000 ms.
        this.exoPlayer.prepare(videoSource);
        this.exoPlayer.setPlayWhenReady(true);
        this.exoPlayer.seekTo(getLatestSeconds() * TimeUnit.SECONDS.toMillis(1));

        // Applied after the player exists so setVolume reaches it; before that, the null check
        // would skip the player and only update the buttons.
        applyVolumeButton(volumeState);
        return this;
    }

    /**
     * Volume is all or nothing: 1 when on, 0 when muted. Exactly one of the two buttons is shown,
     * and the state is also passed to changeVideoVolumeState.
     */
    private void applyVolumeButton(boolean isVolumeOn) {
        if (exoPlayer != null)
            exoPlayer.setVolume(isVolumeOn ? 1F : 0F);
        Views.setVisibility(buttonVideoVolumeOn, isVolumeOn);
        Views.setVisibility(buttonVideoVolumeOff, !isVolumeOn);
        changeVideoVolumeState(isVolumeOn);
    }

    @Override
    void onVideoPaused() {
        if (exoPlayer != null)
            exoPlayer.setPlayWhenReady(false);
    }

    private void bindVideoProgress() {
        // A poll starts only when none is running, so repeated READY callbacks while playing don't
        // stack timers; the unbind call first disposes any stale subscription and reports the
        // position once.
        if (videoProgressSubscription == null || videoProgressSubscription.isUnsubscribed()) {
            unbindVideoProgress();
            // Every 1000 ms the current position is read on the main thread and truncated to whole
            // seconds, e.g. 2500 ms becomes 2; onBackpressureLatest drops older ticks if the main
            // thread falls behind.
            videoProgressSubscription = Observable.interval(1000, TimeUnit.MILLISECONDS)
                    .onBackpressureLatest()
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(tick -> Optional.ofNullable(exoPlayer)
                            .map(SimpleExoPlayer::getCurrentPosition)
                            .map(p -> p / TimeUnit.SECONDS.toMillis(1))
                            .ifPresent(this::changeVideoPosition));
        }
    }

    private void unbindVideoProgress() {
        // The field keeps the unsubscribed subscription, which bindVideoProgress treats as not
        // running. A final position is reported so a pause leaves the last second reached.
        dispose(videoProgressSubscription);
        Optional.ofNullable(exoPlayer)
                .map(SimpleExoPlayer::getCurrentPosition)
                .map(p -> p / TimeUnit.SECONDS.toMillis(1))
                .ifPresent(this::changeVideoPosition);
    }

    private void dispose(@Nullable Subscription subscription) {
        // Null-safe and skips subscriptions already unsubscribed, so it may be called repeatedly
        // on the same one.
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
    }

    @Override
    public void clear() {
        super.clear();
        // Dropping attachment and listener makes later clicks and player callbacks skip their
        // listener calls.
        this.attachment = null;
        this.listener = null;
        dispose(hideControllerSubscription);
        dispose(videoProgressSubscription);
        hideControllerSubscription = null;
        videoProgressSubscription = null;
        // The player is released and nulled so the null checks elsewhere stop using it; setUrl
        // must run again before any further playback.
        if (this.exoPlayer != null) {
            this.exoPlayer.release();
            this.exoPlayer = null;
        }
    }
}
