/*
 * Piece that renders the current time with a SimpleDateFormat pattern. The constants are fragments
 * that can be joined; for example, DATE plus TIME equals DATETIME. Each next reads the clock anew,
 * so last holds the time of the latest call.
 */
package cn.syberia.btg.idmanager.formater;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间数据格式化器
 *
 */
public class TimestrampFormater extends BasicFormater {
	
	public static final String FORMAT_PATTERN_YEAR = "yyyy";
	
	public static final String FORMAT_PATTERN_MONTH = "MM";
	
	public static final String FORMAT_PATTERN_DAY = "dd";
	
	public static final String FORMAT_PATTERN_HOUR = "HH";
	
	public static final String FORMAT_PATTERN_MINUTE = "mm";
	
	public static final String FORMAT_PATTERN_SECOND = "ss";
	
	public static final String FORMAT_PATTERN_MILLISECOND = "SSS";
	
	public static final String FORMAT_PATTERN_DATE = "yyyyMMdd";
	
	public static final String FORMAT_PATTERN_TIME = "HHmmss";
	
	public static final String FORMAT_PATTERN_DATETIME = "yyyyMMddHHmmss";
	
	public static final String FORMAT_PATTERN_TIMESTAMP = "yyyyMMddHHmmssSSS";

	/**
	 * Set to the time of each next call. A value given through setSysDate is replaced by the next
	 * call and never formatted.
	 */
	protected Date sysDate;
	
	protected String formatPattern;

	public TimestrampFormater(String formatPattern) {
		this.formatPattern = formatPattern;
	}

	/**
	 * Joins the fragments in order, so (FORMAT_PATTERN_DATE, FORMAT_PATTERN_TIME) gives
	 * "yyyyMMddHHmmss". Passing no arguments gives an empty pattern.
	 */
	public TimestrampFormater(String... patterns) {
		
		StringBuilder sbPattern = new StringBuilder();
		
		for (String pattern : patterns) {
			sbPattern.append(pattern);
		}
		
		this.formatPattern = sbPattern.toString();
		
	}
	
	@Override
	public String next(Object... params) {
		sysDate = new Date();
		// A new SimpleDateFormat is built on every call, so no format instance is shared between
		// calls. An invalid pattern throws here, not in the constructor.
		this.last = new SimpleDateFormat(formatPattern).format(sysDate);
		return this.last;
	}

	public Date getSysDate() {
		return sysDate;
	}

	public void setSysDate(Date sysDate) {
		this.sysDate = sysDate;
	}

	public String getFormatPattern() {
		return formatPattern;
	}

	public void setFormatPattern(String formatPattern) {
		this.formatPattern = formatPattern;
	}

}
