/*
 * This only tags a resource id as a drawable and adds no behavior.
 */
package io.channel.plugin.android.model.resource

import androidx.annotation.DrawableRes

class DrawableResourceId(@DrawableRes resId: Int) : ResourceId(resId)
