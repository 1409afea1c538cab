/*
 * Pairs a presenter, started with the opening data, with a view that shows a loading state, an
 * in-progress thread or a completed thread. Each thread state has its own header; the header can
 * be given a new title and icon, and the content can scroll to the bottom.
 */
package io.channel.plugin.android.view.alf.bottomsheet

import androidx.annotation.DrawableRes
import io.channel.plugin.android.base.contract.BasePresenterContract
import io.channel.plugin.android.view.alf.AlfThreadInfo

internal interface AlfThreadBottomSheetContract {

    interface Presenter: BasePresenterContract {

        fun initialize(openingData: AlfThreadBottomSheetOpeningData)
    }

    interface View {

        fun showCompletedContent(alfThreadInfo: AlfThreadInfo)

        fun showInProgressContent(alfThreadInfo: AlfThreadInfo)

        fun showLoading()

        fun showInProgressHeader()

        fun showCompletedHeader(duration: Long)

        fun updateHeader(title: String, @DrawableRes iconResId: Int)

        fun scrollToBottom()
    }
}
