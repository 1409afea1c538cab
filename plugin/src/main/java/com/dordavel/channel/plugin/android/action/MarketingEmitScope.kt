/*
 * Defines three plain scope constants: legacy and new together, new only, or legacy only.
 */
package com.dordavel.channel.plugin.android.action

enum class MarketingEmitScope {
    LEGACY_AND_NEW,
    NEW_ONLY,
    LEGACY_ONLY
}
