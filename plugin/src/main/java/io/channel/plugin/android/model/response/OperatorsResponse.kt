package io.channel.plugin.android.model.response

/**
 * The managers operating now; nothing reads its fields yet.
 */
class OperatorsResponse
