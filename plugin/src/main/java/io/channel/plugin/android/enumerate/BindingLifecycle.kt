/*
 * Names how long a view's bindings last; only the view scope exists.
 */
package io.channel.plugin.android.enumerate

/**
 * What a view's bindings live as long as.
 */
enum class BindingLifecycle {
    VIEW,
}
