/*
 * Maps Calendar.DAY_OF_WEEK numbers to days, each with a text resource key; fromIndex subtracts
 * one to index entries.
 */
package io.channel.plugin.android.enumerate

/**
 * Days in Calendar.DAY_OF_WEEK order (1 = Sunday ... 7 = Saturday). key names the day's text
 * resource.
 */
enum class DayOfWeek(val key: String) {
    SUNDAY("ch.day_of_week.sunday"),
    MONDAY("ch.day_of_week.monday"),
    TUESDAY("ch.day_of_week.tuesday"),
    WEDNESDAY("ch.day_of_week.wednesday"),
    THURSDAY("ch.day_of_week.thursday"),
    FRIDAY("ch.day_of_week.friday"),
    SATURDAY("ch.day_of_week.saturday");

    /**
     * fromIndex(1) gives entries[0], which is SUNDAY, and 7 gives SATURDAY; a number outside 1 to
     * 7 throws an index error.
     */
    companion object {
        /**
         * index is a Calendar.DAY_OF_WEEK value.
         */
        @JvmStatic
        fun fromIndex(index: Int): DayOfWeek = entries[index - 1]
    }
}
