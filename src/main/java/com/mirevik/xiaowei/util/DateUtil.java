/*
 * Static helpers that move dates around the calendar, format them and parse them. The calendar
 * methods load the input into a fresh Calendar in the default time zone, shift or read one field,
 * and return a new Date, so the argument is not changed. The parsing and formatting methods first
 * find a DatePattern constant that fits a string or Date through the two private
 * validateDatePattern overloads, then use that pattern's format string. The Object-returning
 * variants wrap the result as a java.sql Timestamp, Date or Time, depending on the detected
 * pattern.
 */
package com.mirevik.xiaowei.util;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 日期帮助类
 *
 */
public class DateUtil {
	/**
	 * 判断指定的日期是否为给定月份中的第一天
	 * 
	 * @param date
	 * @return
	 */
	public final static boolean isFirstDayOfMonth(Date date) {

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		if (calendar.get(Calendar.DATE) == 1) {
			return true;
		}
		return false;
	}

	/**
	 * 判断指定的日期是否为给定月份中的最后一天
	 * 
	 * @param date
	 * @return
	 */
	public final static boolean isLastDayOfMonth(Date date) {

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		// getActualMaximum gives the length of this date's own month, e.g. 29 for February 2024,
		// so 2024-02-29 returns true, and 2023-02-28 also returns true because that month's
		// maximum is 28.
		if (calendar.getActualMaximum(Calendar.DATE) == calendar.get(Calendar.DATE)) {
			return true;
		}
		return false;
	}

	/**
	 * 判断指定的日期是否为给定年中的第一天
	 * 
	 * @param date
	 * @return
	 */
	public final static boolean isFirstDayOfYear(Date date) {

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		if (calendar.get(Calendar.DAY_OF_YEAR) == 1) {
			return true;
		}
		return false;
	}

	/**
	 * 判断指定的日期是否为给定年中的最后一天
	 * 
	 * @param date
	 * @return
	 */
	public final static boolean isLastDayOfYear(Date date) {

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		// The DAY_OF_YEAR maximum is 366 in a leap year, so December 31 is day 366 there and day
		// 365 otherwise; comparing with the actual maximum covers both.
		if (calendar.get(Calendar.DAY_OF_YEAR) == calendar.getActualMaximum(Calendar.DAY_OF_YEAR)) {
			return true;
		}
		return false;
	}

	/**
	 * 获取指定日期的下一天(即明天)
	 * 
	 * @param date
	 * @return
	 */
	public final static Date nextDay(Date date) {

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// add carries over month and year boundaries, e.g. 2012-02-29 becomes 2012-03-01; the time
		// of day is kept.
		calendar.add(Calendar.DATE, 1);

		return calendar.getTime();
	}

	/**
	 * 获取指定日期的下rollDays天
	 * 
	 * @param date
	 * @param rollDays
	 * @return
	 */
	public final static Date nextDay(Date date, int rollDays) {

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// A negative rollDays moves backwards; zero returns a new Date for the same instant.
		calendar.add(Calendar.DATE, rollDays);

		return calendar.getTime();
	}

	/**
	 * 获取指定日期hour后的时间
	 * 
	 * @param date
	 * @param hours
	 * @return
	 */
	public final static Date nextHours(Date date, int hours) {

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Adding to HOUR_OF_DAY carries into the date, e.g. 22:00 plus 5 hours is 03:00 the next
		// day.
		calendar.add(Calendar.HOUR_OF_DAY, hours);

		return calendar.getTime();
	}

	/**
	 * 获取指定日期的起始时间(即2012-02-04 09:29:58 -->2012-02-04 00:00:00)
	 * 
	 * @param date
	 * @return
	 * @throws ParseException
	 */
	public final static Date getStartTimeOfDay(Date date) throws ParseException {

		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMdd");
		// Formatting to yyyyMMdd drops the time, and appending six zeros then parsing with second
		// precision rebuilds midnight in the default time zone; milliseconds end up 0.
		String time = timeFormat.format(date) + "000000";

		timeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return (timeFormat.parse(time));
	}

	/**
	 * 获取指定日期的后一天的起始时间(即2012-02-04 09:29:58 -->2012-02-05 00:00:00)
	 * 
	 * @param date
	 * @return
	 * @throws ParseException
	 */
	public final static Date getStartTimeOfNextDay(Date date) throws ParseException {

		// nextDay runs first and keeps the time of day, which is then cut to midnight.
		return getStartTimeOfDay(nextDay(date));
	}

	/**
	 * 获取指定日期的结束时间(即2012-02-04 09:29:58 -->2012-02-04 23:59:59)
	 * 
	 * @param date
	 * @return
	 * @throws ParseException
	 */
	public final static Date getEndTimeOfDay(Date date) throws ParseException {

		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMdd");
		// The result is 23:59:59.000, so instants within that final second, e.g. 23:59:59.500,
		// fall after this end time.
		String time = timeFormat.format(date) + "235959";

		timeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return (timeFormat.parse(time));
	}

	/**
	 * 获取给定日的月份的第一个天
	 * 
	 * @param date
	 * @return
	 */
	public final static Date getFistDayOfMonth(Date date) {

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Moving back (day - 1) days lands on day 1, e.g. the 17th moves back 16 days; the time of
		// day is unchanged, unlike getStartTimeOfDay.
		calendar.add(Calendar.DATE, 1 - calendar.get(Calendar.DATE));

		return calendar.getTime();
	}

	/**
	 * 获取指定日期rollMonth个月后的日期
	 * 
	 * @param date
	 * @param rollMonth
	 *            0代表本月份，1代表下个月，-1代表上个月
	 * @return
	 */
	public final static Date nextMonth(Date date, int rollMonth) {

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar.add clamps the day when the target month is shorter, e.g. January 31 plus one
		// month gives the last day of February.
		calendar.add(Calendar.MONTH, rollMonth);

		return calendar.getTime();
	}

	/**
	 * 获取给定日的月份的最后一个天
	 * 
	 * @param date
	 * @return
	 */
	public final static Date getLastDayOfMonth(Date date) {

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Moving forward by (month length - day) reaches the last day, e.g. April 10 moves 30 - 10
		// = 20 days to April 30; the time is kept.
		calendar.add(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE) - calendar.get(Calendar.DATE));

		return calendar.getTime();
	}

	/**
	 * 获取给定日的年份的第一天
	 * 
	 * @param date
	 * @return
	 */
	public final static Date getFistDayOfYear(Date date) {

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// The same shift as getFistDayOfMonth but on DAY_OF_YEAR, e.g. day 45 moves back 44 days
		// to January 1.
		calendar.add(Calendar.DAY_OF_YEAR, 1 - calendar.get(Calendar.DAY_OF_YEAR));

		return calendar.getTime();
	}

	/**
	 * 获取给定日的年份的最后一个天
	 * 
	 * @param date
	 * @return
	 */
	public final static Date getLastDayOfYear(Date date) {

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// E.g. day 100 of a leap year moves 366 - 100 = 266 days to December 31.
		calendar.add(Calendar.DAY_OF_YEAR, calendar.getActualMaximum(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR));

		return calendar.getTime();

	}

	/**
	 * 将给定的日期转换成指定的格式输出
	 * 
	 * @param date
	 * @param timeForm
	 * @return
	 */
	public final static String dateToString(Date date, String timeForm) {

		// A new SimpleDateFormat is built on each call, using the default locale and time zone.
		SimpleDateFormat timeFormat = new SimpleDateFormat(timeForm);
		return (timeFormat.format(date));
	}

	/**
	 * 将给定的日期转换成"EEE MMM d HH:mm:ss yyyy"格式(英文)输出
	 * 
	 * @param date
	 * @return
	 */
	public final static String dateToUTC(Date date) {

		// Locale.ENGLISH fixes English day and month names, but the time zone is still the default
		// one. formatDateTime(String) tries this same layout first, so this output parses back
		// there.
		SimpleDateFormat df = new SimpleDateFormat("EEE MMM d HH:mm:ss yyyy", Locale.ENGLISH);
		String retString = df.format(date);
		return retString;
	}

	/**
	 * 将给定日期的String格式转换成指定格式的Date
	 * 
	 * @param date
	 * @param dateForm
	 * @return
	 * @throws ParseException
	 */
	public final static Date stringToDate(String date, String dateForm) throws ParseException {

		SimpleDateFormat timeFormat = new SimpleDateFormat(dateForm);
		// parse may stop before the end of the text, so trailing characters do not raise an error.
		return (timeFormat.parse(date));
	}

	/**
	 * 获取当前系统时间
	 * 
	 * @return
	 */
	public final static String getSystemTime() {
		// The layout comes from the DatePattern that formatDateTime2String(Date) detects for the
		// current moment.
		return formatDateTime2String(new Date());
	}

	/**
	 * 格式化日期
	 * 
	 * @param date
	 *            指定的日期
	 * @return sting
	 */
	public final static String formatShortDate(Date date) {

		return dateToString(date, DatePattern.ShortDate.getFormat());
	}

	/**
	 * 格式化日期
	 * 
	 * @param date
	 *            指定的日期
	 * @return sting
	 */
	public final static String formatLongDate(Date date) {

		return dateToString(date, DatePattern.LongDate.getFormat());
	}

	/**
	 * 格式化日期
	 * 
	 * @param date
	 * @return
	 */

	public final static String formatShortDate(long date) {
		return dateToString(new Date(date), DatePattern.ShortDate.getFormat());
	}

	public final static String formatLongDate(long date) {
		return formatLongDate(new Date(date));
	}

	public final static Date ShortStringToDate(String date) throws ParseException {
		// formatDateTime(String) returns a Timestamp, java.sql.Date, Time or null, all of which
		// are Date, so the cast holds. Null, empty or unmatched text gives null.
		return (Date) formatDateTime(date);
	}

	/**
	 * 返回第一个能解析该日期字符串的DatePattern；都不能解析时返回null
	 * 
	 * @param date
	 * @return DatePattern
	 */
	private final static DatePattern validateDatePattern(String date) {

		DatePattern curDatePattern = null;

		// values() runs in declaration order and the first pattern whose parse succeeds wins.
		// Because parse may leave trailing text unread, a shorter pattern declared earlier can
		// claim a longer string.
		for (DatePattern datePattern : DatePattern.values()) {

			SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern.getFormat());

			try {

				dateFormat.parse(date);

				curDatePattern = datePattern;
				break;
			} catch (Exception e) {
			}
		}

		return curDatePattern;
	}

	/**
	 * 判断时间对应的DatePattern；没有时间部分的长格式按短格式处理
	 * 
	 * @param date
	 * @return DatePattern
	 */
	private final static DatePattern validateDatePattern(Date date) {

		DatePattern curDatePattern = null;

		for (DatePattern datePattern : DatePattern.values()) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern.getFormat());
			try {
				if (datePattern != null) {
					// This first pass parses the Date's toString() text with each pattern; a
					// failing parse just moves on to the next constant.
					dateFormat.parse(date.toString());
					curDatePattern = datePattern;
					break;
				}
			} catch (Exception e) {
			}
		}

		// 如果没有找到，则判断是否可以格式化成功
		if (curDatePattern == null) {
			for (DatePattern datePattern : DatePattern.values()) {
				SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern.getFormat());
				try {
					if (datePattern != null) {
						// format does not return null, so this fallback picks the first constant
						// in values() whenever the first pass found none.
						if (dateFormat.format(date) != null) {
							curDatePattern = datePattern;
							break;
						}
					}
				} catch (Exception e) {
				}
			}
		}

		// 判断是否为长格式
		if (curDatePattern == DatePattern.LongDate && !checkLongDateFormat(date)) {
			// A LongDate result whose time is exactly midnight is downgraded to ShortDate, so such
			// a value is later formatted without its time.
			curDatePattern = DatePattern.ShortDate;
		}

		if (curDatePattern == null) {
			// The message is printed and null is returned, which makes the public callers return
			// null.
			System.out.println("日期格式不正确(必须为yyyy-MM-dd HH:mm:ss、yyyy-M-dd HH:mm:ss或yyyy-MM-dd、yyyy-M-dd)");
		}

		return curDatePattern;
	}

	/**
	 * 判断时间是否带有时间部分(时、分、秒、毫秒不全为0)
	 * 
	 * @param date
	 * @return boolean
	 */
	private final static boolean checkLongDateFormat(Date date) {

		boolean bResult = true;
		Calendar calDate = new GregorianCalendar();

		calDate.setTime(date);

		// Returns false only when hour, minute, second and millisecond are all zero; 00:00:00.001
		// already counts as having a time.
		if (calDate.get(Calendar.HOUR_OF_DAY) == 0 && calDate.get(Calendar.MINUTE) == 0 && calDate.get(Calendar.SECOND) == 0 && calDate.get(Calendar.MILLISECOND) == 0) {
			bResult = false;
		}

		return bResult;
	}

	/**
	 * 根据字符类型的日期获得时间类型
	 */
	public final static Object formatDateTime(String date) {

		Date date1 = null;

		if (date == null || date.isEmpty())
			return null;

		try {

			SimpleDateFormat df = new SimpleDateFormat("EEE MMM d HH:mm:ss yyyy", Locale.ENGLISH);
			// A successful parse in this layout gives a Timestamp; any ParseException falls back
			// to pattern detection.
			date1 = new Timestamp(df.parse(date).getTime());

		} catch (ParseException e) {

			if (date.indexOf("T") != -1) {
				// Each T is replaced by two spaces before detection, so text with a T between date
				// and time can match a pattern that has no T.
				date = date.replace("T", "  ");
			}

			DatePattern curDatePattern = validateDatePattern(date);

			if (curDatePattern != null) {

				SimpleDateFormat shortDateFormat = new SimpleDateFormat(curDatePattern.getFormat());

				try {

					// The detected pattern chooses the java.sql type. Any other pattern, or a
					// parse failure, leaves null.
					if (curDatePattern == DatePattern.LongDate) {

						date1 = new Timestamp(shortDateFormat.parse(date).getTime());

					} else if (curDatePattern == DatePattern.ShortDate) {

						date1 = new java.sql.Date(shortDateFormat.parse(date).getTime());

					} else if (curDatePattern == DatePattern.ShortTime) {

						date1 = new Time(shortDateFormat.parse(date).getTime());
					}
				} catch (ParseException e1) {

				}
			}
		}
		return date1;
	}

	/**
	 * 根据时间类型获得对应格式的时间类型
	 */
	public final static Object formatDateTime(Date date) {

		Date date1 = null;

		if (date != null) {

			DatePattern curDatePattern = validateDatePattern(date);

			if (curDatePattern != null) {

				SimpleDateFormat shortDateFormat = new SimpleDateFormat(curDatePattern.getFormat());

				try {

					if (curDatePattern == DatePattern.LongDate) {

						// Formatting and then parsing with the detected pattern drops fields the
						// pattern does not show, e.g. milliseconds, before the value is wrapped.
						date1 = new Timestamp(shortDateFormat.parse(shortDateFormat.format(date)).getTime());

					} else if (curDatePattern == DatePattern.ShortDate) {

						date1 = new java.sql.Date(shortDateFormat.parse(shortDateFormat.format(date)).getTime());

					} else if (curDatePattern == DatePattern.ShortTime) {

						date1 = new Time(shortDateFormat.parse(shortDateFormat.format(date)).getTime());
					}
				} catch (ParseException e1) {

				}
			}
		}
		return date1;
	}

	/**
	 * 根据字符串的日期获得时间的字符串, 保持格式不变
	 */
	public final static String formatDateTime2String(String date) {

		String s = null;

		// Empty text gives null without detection.
		if (date.isEmpty())
			return s;

		DatePattern curDatePattern = validateDatePattern(date);

		if (curDatePattern != null) {

			SimpleDateFormat shortDateFormat = new SimpleDateFormat(curDatePattern.getFormat());

			try {

				if (curDatePattern == DatePattern.LongDate) {

					// Parsing and then formatting rewrites the text in the detected pattern's
					// exact layout.
					s = shortDateFormat.format(shortDateFormat.parse(date));

				} else if (curDatePattern == DatePattern.ShortDate) {

					s = shortDateFormat.format(shortDateFormat.parse(date));

				} else if (curDatePattern == DatePattern.ShortTime) {

					s = shortDateFormat.format(shortDateFormat.parse(date));
				}
			} catch (ParseException e1) {

			}
		}
		return s;
	}

	public final static String formatDateTime2String(Date date) {

		String s = null;

		if (date != null) {

			DatePattern curDatePattern = validateDatePattern(date);

			if (curDatePattern != null) {

				SimpleDateFormat shortDateFormat = new SimpleDateFormat(curDatePattern.getFormat());

				// All three branches format the same way; a pattern other than these three leaves
				// null.
				if (curDatePattern == DatePattern.LongDate) {

					s = shortDateFormat.format(date);

				} else if (curDatePattern == DatePattern.ShortDate) {

					s = shortDateFormat.format(date);

				} else if (curDatePattern == DatePattern.ShortTime) {

					s = shortDateFormat.format(date);
				}
			}
		}
		return s;
	}

	/**
	 * 根据字符类型的日期获得指定格式的字符类型日期
	 */
	public final static String formatDateTime(String date, DatePattern pattern) {

		String s = null;

		if (date.isEmpty())
			return s;

		// If no pattern is detected, null is returned without reformatting.
		DatePattern curDatePattern = validateDatePattern(date);

		if (curDatePattern != null && pattern != null) {

			// The detected pattern parses the text and the target pattern reformats it. A parse
			// failure is printed and gives null.
			SimpleDateFormat shortDateFormat = new SimpleDateFormat(pattern.getFormat());

			try {

				s = shortDateFormat.format(new SimpleDateFormat(curDatePattern.getFormat()).parse(date));

			} catch (ParseException e) {

				e.printStackTrace();
			}
		}

		return s;
	}

	/**
	 * 根据时间类型获得指定格式的字符类型日期
	 */
	public final static String formatDateTime(Date date, DatePattern pattern) {

		String s = null;

		if (date != null) {

			// Detection only decides whether a value is returned; when one is, it is formatted
			// with the requested pattern, not the detected one.
			DatePattern curDatePattern = validateDatePattern(date);

			if (curDatePattern != null && pattern != null) {

				SimpleDateFormat shortDateFormat = new SimpleDateFormat(pattern.getFormat());
				s = shortDateFormat.format(date);
			}
		}

		return s;
	}
}
