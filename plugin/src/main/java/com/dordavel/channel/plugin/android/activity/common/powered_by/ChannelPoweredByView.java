/*
 * Shows a tappable powered-by label that opens a web page for the current channel and hides itself
 * when the white-label feature is on. Each constructor calls init, which inflates the layout into
 * this view and sets a transparent background, a translated HTML-formatted label and a click
 * handler. Outside the layout editor, init binds to channel changes through ChannelSelector, and
 * each change reads the white-label flag again from FeatureStore.
 */
package com.dordavel.channel.plugin.android.activity.common.powered_by;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.base.DisposableView;
import com.dordavel.channel.plugin.android.extension.Views;
import com.dordavel.channel.plugin.android.selector.ChannelSelector;
import com.dordavel.channel.plugin.android.util.Initializer;
import com.dordavel.channel.plugin.android.util.IntentUtils;
import com.dordavel.channel.plugin.android.util.Utils;
import com.dordavel.channel.plugin.android.view.textview.ChTextView;

import io.channel.plugin.android.model.api.Channel;
import io.channel.plugin.android.model.color.ColorSpec;
import io.channel.plugin.android.model.text.TextSpec;
import io.channel.plugin.android.store.ChannelStore;
import io.channel.plugin.android.store.FeatureStore;
import io.channel.plugin.android.store.SettingsStore;
import io.channel.plugin.android.view.base.ChLinearLayout;

public class ChannelPoweredByView extends DisposableView {

    private Context context;

    private ChLinearLayout root;

    public ChannelPoweredByView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ChannelPoweredByView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChannelPoweredByView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Initializer
    private void init(Context context) {
        // Kept for the click handler, which needs a context to start the browser intent.
        this.context = context;

        View rootView = LayoutInflater.from(context).inflate(R.layout.ch_plugin_view_channel_powered_by, this, true);
        this.root = rootView.findViewById(R.id.ch_rootChannelPoweredByView);
        root.setBackgroundColor(ColorSpec.TRANSPARENT);

        root.setOnClickListener( (v) -> {
            Channel channel = ChannelStore.get().getChannelState().get();
            // A tap before any channel is loaded does nothing. The page address carries the
            // language setting, the URL-encoded channel name and the channel id as query values.
            if (channel != null) {
                IntentUtils.setUrl(this.context, String.format("https://channel.io/%s/?utm_source=%s&utm_medium=plugin&utm_campaign=android&utm_content=%s&utm_channel_id=%s",
                        SettingsStore.get().getLanguage().get(), "powered_by", Uri.encode(channel.getName()), channel.getId())).startActivity();
            }
        });

        ChTextView textPoweredBy = root.findViewById(R.id.ch_textPoweredBy);
        textPoweredBy.setTextSpec(new TextSpec.Translate("ch.powered_by", Utils::getHtmlFormattedText));

        // The stores are skipped in the layout editor preview, where the view stays visible. The
        // view is hidden only when the white-label flag is exactly true, so a null flag still
        // shows the label.
        if (!this.isInEditMode()) {
            ChannelSelector.bindChannel( (channel) -> Views.setVisibility(this, !Boolean.TRUE.equals(FeatureStore.get().isWhiteLabelFeatureState().get()))).bind(this);
        }
    }

}
