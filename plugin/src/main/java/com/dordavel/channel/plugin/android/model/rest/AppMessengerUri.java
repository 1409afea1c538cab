package com.dordavel.channel.plugin.android.model.rest;

/**
 * The link that connects the user to a messenger app; only fetched so far.
 */
public class AppMessengerUri {
}
