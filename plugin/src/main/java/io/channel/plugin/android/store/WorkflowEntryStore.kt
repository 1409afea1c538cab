/*
 * Holds one workflow entry in a State that observers can watch. get() returns the single instance
 * the base Store keeps, and reset() puts the entry back to null without notifying.
 */
package io.channel.plugin.android.store

import io.channel.plugin.android.model.api.WorkflowEntry
import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.State

/**
 * The lounge's workflow entry; null when the lounge has none.
 */
class WorkflowEntryStore : Store() {
    val workflowEntry = State<WorkflowEntry>(null)

    override fun reset() {
        workflowEntry.reset()
    }

    companion object {
        @JvmStatic
        fun get(): WorkflowEntryStore {
            return getInstance(WorkflowEntryStore::class.java)
        }
    }
}
