/*
 * Names the four ways a date can be written; the caller of the date formatting picks one, and the
 * constants carry no data of their own.
 */
package io.channel.plugin.android.util

/**
 * How TimeUtils.formatDate writes a date. DEFAULT leaves today's date out and drops the current
 * year; DATE_FIXED always writes the date but drops the current year; ISO writes yyyy-MM-dd; FULL
 * always writes the date with its year.
 */
enum class DateFormatStrategy {
    DEFAULT,
    DATE_FIXED,
    ISO,
    FULL,
}
