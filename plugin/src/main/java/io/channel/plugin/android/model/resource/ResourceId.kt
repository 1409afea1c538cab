package io.channel.plugin.android.model.resource

import androidx.annotation.AnyRes

/**
 * A resource reference read from a layout attribute, typed by its resource kind.
 */
sealed class ResourceId(@AnyRes val resId: Int)
