/*
 * Two field-free constants; valueOf accepts only "URL" or "EMAIL", case included.
 */
package com.dordavel.channel.plugin.android.enumerate;

/**
 * What a clicked link opens.
 */
public enum LinkType {
    URL,
    EMAIL
}
