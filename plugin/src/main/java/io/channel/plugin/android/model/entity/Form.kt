package io.channel.plugin.android.model.entity

/**
 * The form a message asks the user to fill in. Views take it whole; nothing reads its fields yet.
 */
class Form
