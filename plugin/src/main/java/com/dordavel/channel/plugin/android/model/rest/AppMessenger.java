package com.dordavel.channel.plugin.android.model.rest;

/**
 * A messenger app (an integration) shown in the lounge; only stored so far.
 */
public class AppMessenger {
}
