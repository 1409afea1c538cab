package io.channel.plugin.android.model.response

/**
 * The profile fields a follow-up form asks for; nothing reads its fields yet.
 */
class ProfileSchemaResponse
