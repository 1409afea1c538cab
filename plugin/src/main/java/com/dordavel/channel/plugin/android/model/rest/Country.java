/*
 * Read-only country entry, with getters only and no setters.
 */
package com.dordavel.channel.plugin.android.model.rest;

/**
 * A country a phone number can be from: its code ("KR"), name and calling code (82).
 */
public class Country {

    private String code;
    private String name;
    /**
     * An int, so a missing calling code reads as 0.
     */
    private int callingCode;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getCallingCode() {
        return callingCode;
    }
}
