/*
 * Date helpers built on shared static SimpleDateFormat instances that use the default locale and
 * time zone. They parse the "yyyy-MM-dd HH:mm:ss" form, turn a deadline into a remaining-time
 * text, pick a short or long pattern by how close a date is to today, and format epoch
 * milliseconds with any of the shared formats. SimpleDateFormat keeps mutable state while parsing
 * and formatting, so the shared instances must not be used from several threads at once.
 */
package com.syvovio.smarthome.phone.utils;

import android.annotation.SuppressLint;

import com.syvovio.smarthome.phone.CHApplication;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.AppState;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class DateUtils {
	public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public static final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");

	public static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");

	public static final SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public static final SimpleDateFormat minuteSecondFormat = new SimpleDateFormat("mm:ss");

	public static final SimpleDateFormat compactDateTimeFormat=new SimpleDateFormat("yyyyMMddHHmmss");

	public static final SimpleDateFormat compactMinuteFormat=new SimpleDateFormat("yyyyMMddHHmm");

	public static final SimpleDateFormat dotDateFormat = new SimpleDateFormat(
			"yyyy.MM.dd");

	public static final SimpleDateFormat isoDateTimeFormat=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

	public static final SimpleDateFormat utcDateFormat=new SimpleDateFormat("yyyy'-'MM'-'dd'T00:00:00Z'");

	public static final SimpleDateFormat compactIsoFormat=new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss");

	public static final SimpleDateFormat shortSlashFormat = new SimpleDateFormat(
			"dd/MM/yy HH:mm");
	public static final SimpleDateFormat dateTimeFormatAlt = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public static final SimpleDateFormat chineseDateTimeFormat = new SimpleDateFormat(
			"yyyy年MM月dd日 HH:mm");

	public static Date parseDateTime(String dateString) throws ParseException {
		Date date = dateTimeFormat.parse(dateString);
		return date;
	}

	public static String formatCountdown(String dateString){
		long millis = 0;
		try {
			Date date = dateTimeFormat.parse(dateString);
			// The time offset from AppState is subtracted along with the current time. If parsing
			// fails, millis stays 0 and the method returns the expired text.
			millis = date.getTime() - System.currentTimeMillis() - AppState.getInstance().getTimeOffset();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		if(millis <= 0){
			return "授权已过期";
		}else {
			// The remaining time is split into whole days, hours, minutes and seconds, and units
			// that are zero are skipped. Seconds appear only when days, hours and minutes are all
			// zero. For example 90,061,000 ms gives "1天1小时1分钟", 1 day and 5 minutes reads "1天5分钟",
			// 45,000 ms gives "45秒" and 500 ms gives "0秒".
			long day = millis / (3600 * 24 * 1000);
			millis = millis % (3600 * 24 * 1000);
			long hour = millis / (3600 * 1000);
			millis = millis % (3600 * 1000);
			long minute = millis / (60 * 1000);
			millis = millis % (60 * 1000);
			long second = millis / 1000;

			String countdownDate = "";
			if (day > 0){
				countdownDate += day + "天";
			}
			if (hour > 0){
				countdownDate += hour + "小时";
			}
			if(minute > 0){
				countdownDate += minute + "分钟";
			}
			if(0 == day && 0 == hour && 0 == minute){
				countdownDate = second + "秒";
			}
			return countdownDate;
		}

	}

	/**
	 * 格式化时间
	 *
	 * @param date  需要格式化的时间
     */
	public static String formatRelativeDate(Date date) {
		String dateStr = "";
		if (date == null) {
			dateStr = "";
		} else {
			Calendar c = new GregorianCalendar();
			c.setTime(date);
			Calendar nowCalendar = new GregorianCalendar();
			nowCalendar.setTime(new Date());
			// Year and day of year are compared separately, so a date on 31 December seen on 1
			// January of the next year takes the other-year branch, although the two are one day
			// apart.
			if (nowCalendar.get(Calendar.YEAR) == c.get(Calendar.YEAR)) {// 同一年
				if (nowCalendar.get(Calendar.DAY_OF_YEAR) == c
						.get(Calendar.DAY_OF_YEAR)) { // 同一天显示小时及分钟
					SimpleDateFormat sdf = new SimpleDateFormat("HH:mm",
							Locale.getDefault());
					dateStr = sdf.format(c.getTime());
				} else { // 一年内非同一一天显示月和日
					dateStr = CHApplication.getInstance().getString(
							R.string.common_progress_date);
					SimpleDateFormat sdf = new SimpleDateFormat(dateStr,
							Locale.getDefault());
					dateStr = sdf.format(c.getTime());
				}

			} else {
				dateStr = CHApplication.getInstance().getString(
						R.string.payment_item_current_date);
				SimpleDateFormat sdf = new SimpleDateFormat(dateStr,
						Locale.getDefault());
				dateStr = sdf.format(c.getTime());
			}
		}

		return dateStr;
	}

	/**
	 * The Date to Calendar round trip keeps the same instant, so the text depends only on millis
	 * and on the pattern and zone of sdf. With dateTimeFormat in a UTC+8 default zone, 0 gives
	 * "1970-01-01 08:00:00".
	 */
	public static String formatMillis(long millis, SimpleDateFormat sdf) {
		Date date = new Date(millis);
		Calendar c = new GregorianCalendar();
		c.setTime(date);
		return sdf.format(c.getTime());
	}

}
