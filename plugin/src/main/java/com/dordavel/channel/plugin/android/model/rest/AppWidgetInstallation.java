package com.dordavel.channel.plugin.android.model.rest;

/**
 * An app widget installed in the lounge; only carried by the lounge repo so far.
 */
public class AppWidgetInstallation {
}
