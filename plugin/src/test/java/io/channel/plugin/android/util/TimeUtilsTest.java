/*
 * Checks TimeUtils date formatting with timestamps built in the default time zone and an explicit
 * current time. A date in the current year drops the year and a date in another year keeps it.
 * Korean uses its own localized pattern, the same day yields an empty date part, and relative
 * times count whole hours.
 */
package io.channel.plugin.android.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dordavel.channel.plugin.android.open.option.Language;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Dates in messages and operation times read per language, with localized words taken from the
 * string resources through ResUtils.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

  /**
   * clear() zeroes seconds and milliseconds, and the month is given 1-based but stored 0-based by
   * Calendar.
   */
  private static long at(int year, int month, int day, int hour, int minute) {
    Calendar calendar = Calendar.getInstance();
    calendar.clear();
    calendar.set(year, month - 1, day, hour, minute);
    return calendar.getTimeInMillis();
  }

  @Test
  public void datesDropTheCurrentYearAndUseTheLanguagesWords() {
    Context context = RuntimeEnvironment.getApplication();
    long date = at(2024, 3, 5, 12, 0);
    // formatRelativeDatetime is called on the INSTANCE object, while formatDate is called
    // statically.
    TimeUtils utils = TimeUtils.INSTANCE;

    // The last argument is the current time. A present in the same year leaves out the year, and
    // one in the next year keeps it in both languages.
    assertEquals("Mar 5", TimeUtils.formatDate(context, date, Language.ENGLISH,
        DateFormatStrategy.DEFAULT, at(2024, 6, 1, 9, 0)));
    assertEquals("Mar 5, 2024", TimeUtils.formatDate(context, date, Language.ENGLISH,
        DateFormatStrategy.DEFAULT, at(2025, 1, 1, 9, 0)));
    assertEquals("2024년 3월 5일", TimeUtils.formatDate(context, date, Language.KOREAN,
        DateFormatStrategy.DEFAULT, at(2025, 1, 1, 9, 0)));
    // On the same day only the time is shown, so the date part is empty.
    assertEquals("", TimeUtils.formatDate(context, date, Language.ENGLISH,
        DateFormatStrategy.DEFAULT, at(2024, 3, 5, 18, 0)));
    // 90 minutes later reads as 1 h, so partial hours are not rounded up.
    assertEquals("1 h ago", utils.formatRelativeDatetime(context, date, Language.ENGLISH,
        date + 90 * 60 * 1000L));
  }
}
