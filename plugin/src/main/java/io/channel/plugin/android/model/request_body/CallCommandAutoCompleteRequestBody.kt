package io.channel.plugin.android.model.request_body

/**
 * Body of a command's auto-complete call; nothing builds one yet.
 */
class CallCommandAutoCompleteRequestBody
