package io.channel.plugin.android.model.response

/**
 * The apps installed in the channel; nothing reads its fields yet.
 */
class AppsResponse
