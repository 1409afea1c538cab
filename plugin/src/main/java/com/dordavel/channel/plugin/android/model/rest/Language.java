package com.dordavel.channel.plugin.android.model.rest;

/**
 * A language the API can translate to; only fetched so far.
 */
public class Language {
}
