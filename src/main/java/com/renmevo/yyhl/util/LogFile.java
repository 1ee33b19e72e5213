/*
 * Builds year-month-day and year-month-day hour:minute:second strings from one shared Calendar,
 * and appends a message to a file in three alternative ways: a buffered stream writer, a
 * FileWriter and a RandomAccessFile. Each writer opens the file, appends, closes in finally and
 * prints rather than rethrows any failure.
 */
package com.renmevo.yyhl.util;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * 内容：本类:将日志内容保存到文件中去 <br>
 */
public class LogFile {
	// 定义标志位
	public static final boolean IS_LOG = false;
	// 文件类型
	public static final String FILE_TYPE = ".txt";
	// 文件夹名
	public static final String FOLDER_FILE = "renmeVoLog";
	// 文件名
	public static String LogFileName = "";

	// 声明一个日历类
	public static Calendar calendar;

	/**
	 * 获得当前日期
	 * 
	 * @return
	 */
	private static String getDateStr() {
		StringBuffer buffer = new StringBuffer();
		if (calendar == null) {
			// Built on the first call of either date method and reused after that, using a fixed
			// zone eight hours ahead of GMT rather than the device zone.
			calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
		}
		buffer.append(String.valueOf(calendar.get(Calendar.YEAR)) + "-");
		// Calendar.MONTH counts from 0, so January's 0 is written as 1; no field is zero-padded.
		buffer.append(String.valueOf(calendar.get(Calendar.MONTH) + 1) + "-");

		buffer.append(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
		return buffer.toString();
	}

	/**
	 * 获取当期详细时间
	 * 
	 * @return
	 */
	private static String getDateTimeStr() {
		StringBuffer buffer = new StringBuffer();
		if (calendar == null) {
			calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
		}
		buffer.append(String.valueOf(calendar.get(Calendar.YEAR)) + "-");
		buffer.append(String.valueOf(calendar.get(Calendar.MONTH) + 1) + "-");
		buffer.append(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)) + " ");
		// HOUR_OF_DAY gives 0 to 23; the finished string ends with a space after the seconds.
		buffer.append(String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)) + ":");
		buffer.append(String.valueOf(calendar.get(Calendar.MINUTE)) + ":");
		buffer.append(String.valueOf(calendar.get(Calendar.SECOND)) + " ");
		return buffer.toString();
	}

	/**
	 * BufferedWriter 向文件输入数据<br>
	 * BufferedWriter 以字符输出对象写入到文件中，BufferedWriter可以降低文件的访问频率
	 * 
	 * @param filePath
	 *            文件路径
	 * @param message
	 */
	private static void writeFileAdditional1(String filePath, String message) {
		BufferedWriter recorder = null;
		try {
			// The true flag opens the stream in append mode; the writer uses the platform default
			// charset.
			recorder = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(filePath, true)));
			recorder.write(message);
		} catch (Exception e) {

			// The error is only printed, so the caller is not told the message was lost.
			e.printStackTrace();
		} finally {
			if (recorder != null) {
				try {
					recorder.close();
				} catch (IOException e) {

					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * FileWriter 向文件输入数据<br>
	 * FileWriter： 以字符为输出对象写入到文件中，它提供了三种写入字符的方法 （write(int)，write(String)，append
	 * (CharSequence)）
	 * 
	 * @param filePath
	 * @param message
	 */
	private static void writeFileAdditional2(String filePath, String message) {
		FileWriter fw = null;
		try {
			// Append mode again, with the platform default charset; errors are handled as in the
			// method above.
			fw = new FileWriter(filePath, true);
			fw.write(message);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * RandomAccessFile 向文件输入数据<br>
	 * 
	 * @param filePath
	 * @param message
	 */
	private static void writeFileAdditional3(String filePath, String message) {
		RandomAccessFile randomFile = null;
		try {
			randomFile = new RandomAccessFile(filePath, "rw");

			// Mode rw creates the file if it is missing; seeking to its length makes the write
			// land at the end.
			long fileLength = randomFile.length();
			// 将写文件指针移到文件尾。
			randomFile.seek(fileLength);
			// writeBytes writes one byte per char, its low eight bits.
			randomFile.writeBytes(message);
			randomFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (randomFile != null) {
				try {
					randomFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void writeLog(String message) {
	}
}
