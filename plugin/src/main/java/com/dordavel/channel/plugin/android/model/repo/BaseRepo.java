/*
 * Both hooks do nothing by default, and isValid always returns true; subclasses override only what
 * applies.
 */
package com.dordavel.channel.plugin.android.model.repo;

/**
 * An API response body. update() puts what it carries into the stores when it arrives (see
 * RestSubscriber); set() is called by the flows that replace store contents with it.
 */
public abstract class BaseRepo {

    public void set() {
    }

    public void update() {
    }

    public boolean isValid() {
        return true;
    }
}
