/*
 * Formats epoch-millisecond timestamps into localized date, time, relative-time and next-operation
 * strings for Korean, Japanese and English, and compares timestamps by calendar day, year or
 * minute. Formatters are built lazily and shared. formatDatetime joins formatDate and formatTime,
 * and formatOperationTime reuses both. A process-wide offset recorded by syncServerTime shifts
 * currentTimestamp, which is the default "now" for date, relative and operation formatting.
 * Calling syncServerTime first makes those defaults follow server time rather than the device
 * clock.
 */
package io.channel.plugin.android.util

import android.content.Context
import android.text.format.DateFormat
import com.dordavel.channel.plugin.android.open.option.Language
import com.dordavel.channel.plugin.android.util.ResUtils
import io.channel.org.threeten.bp.Instant
import io.channel.org.threeten.bp.LocalDate
import io.channel.org.threeten.bp.ZoneId
import io.channel.org.threeten.bp.ZoneOffset
import io.channel.org.threeten.bp.format.DateTimeFormatter
import io.channel.plugin.android.enumerate.DayOfWeek
import io.channel.plugin.android.extension.oneOf
import io.channel.plugin.android.extension.orElse
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

object TimeUtils {

    /**
     * Each formatter is created by buildFormatter only on first access and then reused for the
     * life of the process.
     */
    private val TIME_12_KO by lazy { buildFormatter { newTime12KoFormat() } }
    private val TIME_12_JA by lazy { buildFormatter { newTime12JaFormat() } }
    private val TIME_12 by lazy { buildFormatter { newTime12Format() } }
    private val TIME_24 by lazy { buildFormatter { newTime24Format() } }

    private val DATE_KO by lazy { buildFormatter { newDateKoFormat() } }
    private val DATE_JA by lazy { buildFormatter { newDateJaFormat() } }
    private val DATE by lazy { buildFormatter { newDateFormat() } }
    private val ISO_DATE by lazy { buildFormatter { newIsoDateFormat() } }

    private val YEAR by lazy { buildFormatter { newYearFormat() } }
    private val YEAR_TRANSLATED by lazy { buildFormatter { newYearTranslatedFormat() } }

    /**
     * Milliseconds to add to the device clock; it stays 0 until syncServerTime runs, so
     * currentTimestamp equals System.currentTimeMillis() until then.
     */
    private var serverTimeOffset = 0L
    val currentTimestamp: Long get() = System.currentTimeMillis() + serverTimeOffset

    fun formatDatetime(
        context: Context,
        timestamp: Long?,
        language: Language,
        dateFormatStrategy: DateFormatStrategy = DateFormatStrategy.DEFAULT
    ): String {
        // Reads the device's 12/24-hour setting and delegates to the overload that takes
        // use24Format explicitly.
        return formatDatetime(
            context = context,
            timestamp = timestamp,
            language = language,
            use24Format = DateFormat.is24HourFormat(context),
            dateFormatStrategy
        )
    }

    @JvmStatic
    @JvmOverloads
    fun formatDatetime(
        context: Context,
        timestamp: Long?,
        language: Language,
        use24Format: Boolean,
        dateFormatStrategy: DateFormatStrategy = DateFormatStrategy.DEFAULT
    ): String {
        return buildString {
            append(formatDate(context, timestamp, language, dateFormatStrategy))
            append(' ')
            append(formatTime(timestamp, language, use24Format))
        }.trim()
    }

    @JvmStatic
    @JvmOverloads
    fun formatDate(
        context: Context,
        timestamp: Long?,
        language: Language = Language.ENGLISH,
        dateFormatStrategy: DateFormatStrategy = DateFormatStrategy.DEFAULT,
        nowTimestamp: Long = currentTimestamp,
        onToday: (() -> String)? = null,
    ): String {
        // A null timestamp formats as "", which callers such as formatDatetime rely on to produce
        // an empty result.
        if (timestamp == null) return ""

        // For a same-day timestamp, onToday overrides everything; otherwise DEFAULT shows no date
        // at all, while the other strategies fall through and print the full date.
        if (isSameDate(timestamp, nowTimestamp)) {
            onToday?.let { return it.invoke() }
            if (dateFormatStrategy == DateFormatStrategy.DEFAULT) return ""
        }

        if (dateFormatStrategy == DateFormatStrategy.ISO) {
            return ISO_DATE.format(timestamp)
        }

        // The year is omitted for DEFAULT and DATE_FIXED when it matches the year of nowTimestamp;
        // any other strategy, or a different year, keeps it.
        val year: String? = when {
            dateFormatStrategy.oneOf(DateFormatStrategy.DEFAULT, DateFormatStrategy.DATE_FIXED) && isSameYear(timestamp, nowTimestamp) -> null
            language == Language.KOREAN || language == Language.JAPANESE -> {
                // The formatter's output is used as a format template whose placeholder is filled
                // with the localized "ch.year" word.
                var format = YEAR_TRANSLATED.format(timestamp)
                format = format.format(ResUtils.getString(context, language, "ch.year"))
                format
            }
            else -> YEAR.format(timestamp)
        }

        val date: String = when (language) {
            Language.KOREAN -> {
                // As with the year, the formatted text is a template receiving the localized
                // "ch.month" and "ch.day" words in that order.
                var format = DATE_KO.format(timestamp)
                format = format.format(
                    ResUtils.getString(context, language, "ch.month"),
                    ResUtils.getString(context, language, "ch.day")
                )
                format
            }
            Language.JAPANESE -> {
                var format = DATE_JA.format(timestamp)
                format = format.format(
                    ResUtils.getString(context, language, "ch.month"),
                    ResUtils.getString(context, language, "ch.day")
                )
                format
            }
            Language.ENGLISH -> DATE.format(timestamp)
        }

        // Korean puts the year first, separated by a space; Japanese concatenates the year and
        // date with no separator; English puts the date first, then ", " and the year.
        return when (language) {
            Language.KOREAN -> listOfNotNull(year, date).joinToString(" ")
            Language.JAPANESE -> listOfNotNull(year, date).joinToString("")
            else -> listOfNotNull(date, year).joinToString(", ")
        }
    }

    @JvmStatic
    fun formatTime(timestamp: Long?, language: Language?, use24Format: Boolean): String {
        // The 24-hour setting wins over language, so Korean and Japanese only get their own
        // 12-hour formats when use24Format is false.
        return when {
            timestamp == null -> ""
            use24Format -> TIME_24.format(Date(timestamp))
            language == Language.KOREAN -> TIME_12_KO.format(Date(timestamp))
            language == Language.JAPANESE -> TIME_12_JA.format(Date(timestamp))
            else -> TIME_12.format(Date(timestamp))
        }
    }

    fun formatRelativeDatetime(
        context: Context,
        timestamp: Long?,
        language: Language?,
        nowTimestamp: Long = currentTimestamp
    ): String {
        // Both null and 0 are treated as "no time" and return "".
        if (timestamp == null || timestamp == 0L) return ""
        // A future timestamp gives a negative diff, which converts to fewer than one minute and so
        // shows "now".
        val diff = nowTimestamp - timestamp
        return when {
            TimeUnit.MILLISECONDS.toMinutes(diff) < 1 ->
                ResUtils.getString(context, language, "ch.relative_time.now")
            // TimeUnit truncates, so a diff of 90 minutes fails the under-60-minutes test but
            // passes the under-24-hours test with toHours giving 1, and the hour string gets "1".
            TimeUnit.MILLISECONDS.toMinutes(diff) < 60 ->
                ResUtils.getString(context, language, "ch.relative_time.minute")
                    .format(TimeUnit.MILLISECONDS.toMinutes(diff).toString())
            TimeUnit.MILLISECONDS.toHours(diff) < 24 ->
                ResUtils.getString(context, language, "ch.relative_time.hour")
                    .format(TimeUnit.MILLISECONDS.toHours(diff).toString())
            TimeUnit.MILLISECONDS.toDays(diff) < 7 ->
                ResUtils.getString(context, language, "ch.relative_time.day")
                    .format(TimeUnit.MILLISECONDS.toDays(diff).toString())
            else -> {
                // Past 7 days, the date is shown in the system zone as MM-dd when the year matches
                // now's year, else as yyyy-MM-dd, for example "03-05" or "2023-03-05".
                val nowTimeInstant = Instant.ofEpochMilli(nowTimestamp).atZone(ZoneId.systemDefault()).toLocalDateTime()
                val timeInstant = Instant.ofEpochMilli(timestamp).atZone(ZoneId.systemDefault()).toLocalDateTime()
                val year = timeInstant.year.toString().padStart(4, '0')
                val month = timeInstant.monthValue.toString().padStart(2, '0')
                val days = timeInstant.dayOfMonth.toString().padStart(2, '0')
                val isSameYear = nowTimeInstant.year == timeInstant.year
                if (isSameYear) "$month-$days" else "$year-$month-$days"
            }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun formatOperationTime(
        context: Context,
        language: Language,
        use24Format: Boolean,
        nextOperationTimeStamp: Long,
        nowTimestamp: Long = currentTimestamp
    ): String {
        // An unset (0) or already-passed operation time produces no text.
        if (nextOperationTimeStamp == 0L || nextOperationTimeStamp <= nowTimestamp) return ""

        val nowLocalDate = Instant.ofEpochMilli(nowTimestamp).atZone(ZoneId.systemDefault()).toLocalDate()
        val nextOperationLocalDate = Instant.ofEpochMilli(nextOperationTimeStamp).atZone(ZoneId.systemDefault()).toLocalDate()
        // Days are counted between calendar dates in the system zone, not by 24-hour spans: now at
        // 23:00 and next operation at 01:00 the following day gives diffDays 1.
        val diffDays = (nextOperationLocalDate.toEpochDay() - nowLocalDate.toEpochDay()).toInt()
        val nextOperationDayOfWeek = when {
            diffDays == 0 -> null
            diffDays == 1 -> ResUtils.getString(context, language, "ch.tomorrow")
            diffDays < 7 -> {
                // For 2 to 6 days ahead, Calendar's DAY_OF_WEEK for the operation time selects the
                // localized weekday key through DayOfWeek.fromIndex.
                val nextOperationDayOfWeekIndex = Calendar.getInstance().apply { time = Date(nextOperationTimeStamp) }.get(Calendar.DAY_OF_WEEK)
                val nextOperationDayOfWeekKey = DayOfWeek.fromIndex(nextOperationDayOfWeekIndex).key
                ResUtils.getString(context, language, nextOperationDayOfWeekKey)
            }
            else -> null
        }

        // Korean separates the day word from the time with a space and English with ", ", while
        // other languages attach it directly.
        val nextOperationDayOfWeekString = when {
            nextOperationDayOfWeek.isNullOrBlank() -> ""
            language == Language.KOREAN -> "$nextOperationDayOfWeek "
            language == Language.ENGLISH -> "$nextOperationDayOfWeek, "
            else -> nextOperationDayOfWeek
        }
        // Within a week only the time is shown after the day word; from 7 days on, formatDate
        // supplies a DEFAULT-strategy date and there is no day prefix.
        val nextOperationDateString = if (diffDays < 7) {
            formatTime(nextOperationTimeStamp, language, use24Format)
        } else {
            formatDate(context, nextOperationTimeStamp, language, nowTimestamp = nowTimestamp)
        }

        // The combined day-and-time text fills the placeholder of the localized
        // "ch.response_status.auto" template.
        return ResUtils.getString(context, language, "ch.response_status.auto")
            .format(nextOperationDayOfWeekString + nextOperationDateString)

    }

    fun parseDate(date: String?): Long? {
        date ?: return null
        try {
            // Parses yyyy-MM-dd as midnight UTC, not in the system zone; malformed input returns
            // null instead of throwing.
            return LocalDate.parse(date, DateTimeFormatter.ISO_LOCAL_DATE)
                .atStartOfDay().toInstant(ZoneOffset.UTC)
                .toEpochMilli()
        } catch (ex: Exception) {
            return null
        }
    }

    @JvmStatic
    fun isSameYear(timestamp1: Long?, timestamp2: Long?): Boolean {
        // Years are compared through their formatted YEAR text, and a null argument always yields
        // false.
        return timestamp1 != null && timestamp2 != null
                &&  YEAR.format(timestamp1) == YEAR.format(timestamp2)
    }

    @JvmStatic
    fun isSameDate(timestamp1: Long?, timestamp2: Long?): Boolean {
        return timestamp1 != null && timestamp2 != null
                && ISO_DATE.format(timestamp1) == ISO_DATE.format(timestamp2)
    }

    @JvmStatic
    fun isSameMinute(timestamp1: Long?, timestamp2: Long?): Boolean {
        // The date check is needed because the TIME_24 text alone repeats every day; the result is
        // only as fine-grained as that formatter's pattern.
        return timestamp1 != null && timestamp2 != null
                && isSameDate(timestamp1, timestamp2)
                && TIME_24.format(timestamp1) == TIME_24.format(timestamp2)
    }

    @JvmStatic
    fun toMinutes(timestamp: Long?): Long {
        // A null timestamp yields 0, and whole minutes are truncated, so 119999 ms gives 1.
        return timestamp?.let(TimeUnit.MILLISECONDS::toMinutes).orElse(0L)
    }

    /**
     * 서버 시간과 기기 시간의 차이를 저장한다.
     *
     * @param serverTime 서버 시간
     */
    @JvmStatic
    fun syncServerTime(serverTime: Long){
        // For example, a server 2000 ms ahead of the device stores 2000, and later reads of
        // currentTimestamp add it back.
        serverTimeOffset = serverTime - System.currentTimeMillis()
    }
}
