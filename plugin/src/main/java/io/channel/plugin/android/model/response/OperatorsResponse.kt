package io.channel.plugin.android.model.response

import io.channel.plugin.android.model.api.Manager

/**
 * The managers operating now.
 */
class OperatorsResponse(val managers: List<Manager>? = null)
