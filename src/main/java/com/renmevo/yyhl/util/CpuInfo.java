/*
 * Reads CPU details from the kernel's proc and sysfs files, returning null when they are missing
 * or unreadable.
 */
package com.renmevo.yyhl.util;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * CPU信息（型号、最高频率）
 */
public class CpuInfo {

	/**
	 * CPU型号：/proc/cpuinfo 中 "Processor"（ARM）或 "model name"（x86），没有时取 "Hardware"；读不到返回null
	 */
	public static String getCpuName() {
		String hardware = null;
		BufferedReader br = null;
		try {
			// The file is scanned line by line as "key: value" pairs.
			br = new BufferedReader(new FileReader("/proc/cpuinfo"), 8192);
			String line;
			while ((line = br.readLine()) != null) {
				int i = line.indexOf(':');
				// Lines without a colon, such as blank separators between processors, are skipped.
				if (i < 0)
					continue;
				String key = line.substring(0, i).trim();
				String value = line.substring(i + 1).trim();
				// Keys with an empty value are ignored, so they can never be returned.
				if (value.length() == 0)
					continue;
				// The first "Processor" or "model name" found ends the scan at once.
				if (key.equals("Processor") || key.equals("model name"))
					return value;
				// Only the first "Hardware" value is kept, and it is used only when neither
				// preferred key appears.
				if (key.equals("Hardware") && hardware == null)
					hardware = value;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null)
					br.close();
			} catch (Exception e) {
			}
		}
		// An exception partway through still returns any "Hardware" value read before it.
		return hardware;
	}

	/**
	 * CPU最高频率（kHz），读不到返回null
	 */
	public static String getMaxCpuFreq() {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
			String line = br.readLine();
			// The sysfs file holds one number in kHz, for example "1512000" for 1.512 GHz.
			return line == null ? null : line.trim();
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (br != null)
					br.close();
			} catch (Exception e) {
			}
		}
	}
}
