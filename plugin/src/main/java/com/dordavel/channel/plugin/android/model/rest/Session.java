package com.dordavel.channel.plugin.android.model.rest;

/**
 * The user's read state in a chat; repos carry it and nothing reads its fields yet.
 */
public class Session {
}
