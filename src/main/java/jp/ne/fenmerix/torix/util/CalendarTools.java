/*
 * Formats a Calendar's instant in the JVM's default time zone, since only getTime() reaches the
 * formatter.
 */
package jp.ne.fenmerix.torix.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarTools {

	/**
	 * Date and time as text, e.g. 2026/12/15 04:47:43.
	 */
	public static String toDateTime(Calendar calendar) {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(calendar.getTime());
	}
}
