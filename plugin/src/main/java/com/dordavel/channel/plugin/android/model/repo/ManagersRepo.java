/*
 * Wraps the manager list of a managers response.
 */
package com.dordavel.channel.plugin.android.model.repo;

import io.channel.plugin.android.model.api.Manager;

import java.util.Collections;
import java.util.List;

public class ManagersRepo extends BaseRepo {

    /**
     * Starts as an immutable empty list, so a response lacking managers reads as empty, not null.
     */
    private List<Manager> managers = Collections.emptyList();

    public List<Manager> getManagers() {
        return managers;
    }
}
