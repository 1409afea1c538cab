/*
 * Shows, in a bottom sheet, which managers left the given reactions. On creation it gathers the
 * manager ids from all reactions, fetches those managers in one request, and lists one
 * reaction-manager pair per matched id. A single subscription field tracks the request in flight.
 * cancelApi ends that request both before a new fetch and when the close button dismisses the
 * sheet. While loading, the progress view is shown and the list is hidden, and setProgress flips
 * them back on success or error.
 */
package io.channel.plugin.android.feature.chat.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.dordavel.channel.plugin.android.activity.chat.dialog.ReactionsAdapter
import com.dordavel.channel.plugin.android.databinding.ChDialogReactionsBinding
import com.dordavel.channel.plugin.android.enumerate.ActionType
import com.dordavel.channel.plugin.android.extension.Views
import com.dordavel.channel.plugin.android.global.Api
import com.dordavel.channel.plugin.android.model.repo.ManagersRepo
import com.dordavel.channel.plugin.android.model.rest.Reaction
import com.dordavel.channel.plugin.android.network.RestSubscriber
import com.dordavel.channel.plugin.android.network.RetrofitException
import com.dordavel.channel.plugin.android.util.Utils
import com.dordavel.channel.plugin.android.view.dialog.bottom_sheet.BaseBottomSheetDialog
import com.dordavel.rx.Subscription
import io.channel.plugin.android.extension.setItemDecoration
import io.channel.plugin.android.view.recyclerview.DividerItemDecoration

internal class ReactionsDialog(
    context: Context,
    private val reactions: List<Reaction>
) : BaseBottomSheetDialog(context) {
    private val binding: ChDialogReactionsBinding = ChDialogReactionsBinding
        .inflate(LayoutInflater.from(context))
    private val adapter = ReactionsAdapter()

    private var subscription: Subscription? = null

    init {
        addContentView(binding.root)

        binding.chButtonReactionsClose.setOnClickListener {
            cancelApi()
            dismiss()
        }

        binding.chRecyclerViewReactions.adapter = adapter
        binding.chRecyclerViewReactions.setItemDecoration(
            DividerItemDecoration(Utils.dpToPx(6f).toInt())
        )

        // Until the fetch succeeds, this shows the number of Reaction entries. onSuccess then
        // replaces it with the pair count: two reactions with 3 and 1 manager ids, all found, go
        // from "2" to " ・ 4".
        binding.chTextReactionsCount.setText(reactions.size.toString())

        init()
    }

    private fun init() {
        cancelApi()
        setProgress(true)

        // Duplicate ids are kept, and ids without the prefix pass through unchanged.
        val totalManagerIds = reactions.flatMap { it.managerIds }.map {
            it.removePrefix("manager-")
        }
        subscription = Api.getManagers(totalManagerIds)
            .cancelBy(ActionType.SHUTDOWN)
            .run(object : RestSubscriber<ManagersRepo>() {
                // On error, no managers are set on the adapter and the header keeps the
                // reaction-entry count.
                override fun onError(error: RetrofitException) {
                    setProgress(false)
                }

                override fun onSuccess(repo: ManagersRepo) {
                    setProgress(false)

                    val managers = repo.managers.associateBy {
                        it.id
                    }

                    val reactionManagers = reactions.flatMap { reaction ->
                        reaction.managerIds.mapNotNull {
                            // Ids whose manager is missing from the response are dropped, so the
                            // shown count can be lower than the total number of ids.
                            managers[it.removePrefix("manager-")]?.let { manager ->
                                ReactionManager(reaction, manager)
                            }
                        }
                    }

                    binding.chTextReactionsCount.text = " ・ ${reactionManagers.size}"
                    adapter.setManagers(reactionManagers)
                    binding.chRecyclerViewReactions.scrollToPosition(0)
                }
            })
    }

    private fun setProgress(show: Boolean) {
        Views.setVisibility(binding.chProgressReactions, show)
        Views.setVisibility(
            binding.chRecyclerViewReactions,
            !show,
            View.INVISIBLE
        )
    }

    private fun cancelApi() {
        subscription?.unsubscribe()
        subscription = null
    }
}
