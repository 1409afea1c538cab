/*
 * True only when blocks, files, webPage, buttons and carousel are all null. An empty but non-null
 * list still counts as content.
 */
package io.channel.plugin.android.presentation.common.message.view

import io.channel.plugin.android.presentation.common.message.model.BaseMessageContentItem

internal val BaseMessageContentItem.hasNoPopUpContents: Boolean
    get() = blocks == null && files == null && webPage == null && buttons == null && carousel == null
