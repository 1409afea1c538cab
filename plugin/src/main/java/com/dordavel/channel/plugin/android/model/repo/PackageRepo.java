/*
 * Carries the upgrade flag of a package check.
 */
package com.dordavel.channel.plugin.android.model.repo;

/**
 * The latest version of the plugin package, and whether the version the request came from must
 * be upgraded.
 */
public class PackageRepo extends BaseRepo {

    /**
     * Primitive, so a response without the flag reads as false.
     */
    private boolean needToUpgrade;

    public boolean isNeedToUpgrade() {
        return needToUpgrade;
    }
}
