/*
 * Shows the steps of an Alf thread in a bottom sheet dialog, as a vertical list of progress items
 * under a header that is either in progress or completed. The dialog implements the view side of
 * AlfThreadBottomSheetContract and hands itself and the opening data to a presenter, whose view
 * callbacks toggle the loading, content and completed sections and rebuild the item list. The
 * sheet's height is capped at half the window height, and the presenter is released when the
 * dialog leaves the window.
 */
package io.channel.plugin.android.view.alf.bottomsheet

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.databinding.ChDialogAlfThreadBottomSheetBinding
import com.dordavel.channel.plugin.android.databinding.ChViewAlfThreadBottomsheetProgressItemBinding
import com.dordavel.channel.plugin.android.util.ResUtils
import com.dordavel.channel.plugin.android.util.Utils
import com.dordavel.channel.plugin.android.view.dialog.bottom_sheet.BaseBottomSheetDialog
import io.channel.plugin.android.view.alf.AlfThreadInfo
import io.channel.plugin.android.view.alf.ChAlfThinkingView
import kotlin.math.roundToInt

class ChAlfThreadBottomSheet(
    context: Context,
    openingData: AlfThreadBottomSheetOpeningData,
) : BaseBottomSheetDialog(context), AlfThreadBottomSheetContract.View {
    private val binding =
        ChDialogAlfThreadBottomSheetBinding.inflate(LayoutInflater.from(context))
    /**
     * Declared after binding, so the binding is already inflated when the presenter is built with
     * this view.
     */
    private val presenter: AlfThreadBottomSheetContract.Presenter = AlfThreadBottomSheetPresenter(this)

    init {
        addContentView(binding.root)
        // Runs after addContentView, so any view callback made during initialize updates views
        // that are already in the sheet.
        presenter.initialize(openingData)

        // The cap uses the window height: a 2000 px window gives a maxHeight of 1000 px.
        Utils.getWindowSize(context).y.let { maxHeight ->
            // 최대 50% 만큼 차지
            behavior.maxHeight = (maxHeight * 0.5).roundToInt()
        }
    }

    /**
     * Hides the status header and shows only the duration text, which ChAlfThinkingView formats
     * from the given duration.
     */
    override fun showCompletedHeader(duration: Long) {
        binding.chLayoutAlfThreadHeader.isVisible = false
        binding.chTextAlfThreadDuration.isVisible = true

        ChAlfThinkingView.resolveAlfThinkingDurationString(context, duration)
            .also { durationString ->
                binding.chTextAlfThreadDuration.text = durationString
            }
    }

    /**
     * Resets the icon and title to the filled Alf icon and the fallback string; updateHeader can
     * later replace both.
     */
    override fun showInProgressHeader() {
        binding.chLayoutAlfThreadHeader.isVisible = true
        binding.chTextAlfThreadDuration.isVisible = false

        binding.chIconAlfThreadStatus.setImageDrawable(
            ContextCompat.getDrawable(context, R.drawable.ch_icon_alf_filled)
        )

        binding.chTextAlfThreadTitle.text = ResUtils.getString(
            context,
            "front_alf.userchat.agentic_search.step.fallback_title",
        )
    }

    /**
     * Shows only the loading section and hides both content sections.
     */
    override fun showLoading() {
        binding.chLayoutAlfThreadLoading.isVisible = true
        binding.chLayoutAlfThreadContent.isVisible = false
        binding.chLayoutAlfThreadCompleted.isVisible = false
    }

    /**
     * Same as showInProgressContent except that the completed section is also shown.
     */
    override fun showCompletedContent(alfThreadInfo: AlfThreadInfo) {
        binding.chLayoutAlfThreadLoading.isVisible = false
        binding.chLayoutAlfThreadContent.isVisible = true
        binding.chLayoutAlfThreadCompleted.isVisible = true

        setProgressItemViews(alfThreadInfo)
    }

    override fun showInProgressContent(alfThreadInfo: AlfThreadInfo) {
        binding.chLayoutAlfThreadLoading.isVisible = false
        binding.chLayoutAlfThreadContent.isVisible = true
        binding.chLayoutAlfThreadCompleted.isVisible = false

        setProgressItemViews(alfThreadInfo)
    }

    override fun updateHeader(title: String, iconResId: Int) {
        binding.chTextAlfThreadTitle.text = title
        binding.chIconAlfThreadStatus.setImageDrawable(ContextCompat.getDrawable(context, iconResId))
    }

    /**
     * Posting defers the scroll until the current message has finished, so items just added can be
     * laid out before scrolling to the end.
     */
    override fun scrollToBottom() {
        binding.root.post { binding.root.fullScroll(View.FOCUS_DOWN) }
    }

    /**
     * Rebuilds the list on each call; removing all views first keeps repeated calls from stacking
     * duplicate items, and an empty message list leaves the content empty.
     */
    private fun setProgressItemViews(alfThreadInfo: AlfThreadInfo) {
        binding.chLayoutAlfThreadContent.removeAllViews()
        val threadMessages = alfThreadInfo.getThreadMessages()
        if (threadMessages.isEmpty()) {
            return
        }

        threadMessages.forEachIndexed { index, item ->
            val isLastItem = index == threadMessages.size - 1
            // A missing progress or title becomes an empty string, as does a missing plain text
            // for the message id.
            val title = item.alfProgress?.title.orEmpty()
            val description = alfThreadInfo.getPlainTextByMessageId(item.id).orEmpty()
            createProgressItemView(
                title = title,
                description = description,
                isLastItem = isLastItem,
            )
        }
    }

    private fun createProgressItemView(
        title: String,
        description: String,
        isLastItem: Boolean,
    ): View {
        // Inflating with attachToParent true appends the item to the content container here, so
        // the caller does not add it again.
        val binding = ChViewAlfThreadBottomsheetProgressItemBinding.inflate(
            LayoutInflater.from(context),
            this.binding.chLayoutAlfThreadContent,
            true
        )

        binding.chTextAlfThreadBottomSheetProgressTitle.text = title
        binding.chTextAlfThreadBottomSheetProgressDescription.text = description

        // The last item hides its connector (invisible keeps its space) and gets 10 dp of bottom
        // padding on its description.
        if (isLastItem) {
            binding.chViewAlfThreadBottomSheetProgressConnector.isInvisible = true

            binding.chTextAlfThreadBottomSheetProgressDescription.setPadding(
                binding.chTextAlfThreadBottomSheetProgressDescription.paddingLeft,
                binding.chTextAlfThreadBottomSheetProgressDescription.paddingTop,
                binding.chTextAlfThreadBottomSheetProgressDescription.paddingRight,
                Utils.dpToPx(context, 10f).toInt()
            )
        }

        return binding.root
    }

    /**
     * Release is tied to detachment from the window, after the superclass has handled it.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.release()
    }
}
