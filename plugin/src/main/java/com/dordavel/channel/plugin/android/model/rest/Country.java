package com.dordavel.channel.plugin.android.model.rest;

/**
 * A country from the countries list; the store keeps the list and nothing reads its fields yet.
 */
public class Country {
}
