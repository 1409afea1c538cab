/*
 * Lists the manager ids behind one reaction; the list has no empty default, so it can be null.
 */
package com.dordavel.channel.plugin.android.model.rest;

import java.util.List;

/**
 * One emoji reaction on a message and the managers who gave it.
 */
public class Reaction {

    private List<String> managerIds;

    public List<String> getManagerIds() {
        return managerIds;
    }
}
