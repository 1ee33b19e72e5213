/*
 * Holds splash screen values agreed with the front end, all kept as raw strings that start empty.
 * Numbers such as length and flags such as needupdate are not parsed here; callers must convert
 * them. Several accessor names differ from the fields they use: getBgColor and getTextColor read
 * bgcolour and textcolour, getStartDate reads start, getIfNeedUpdate reads needupdate, and
 * setMainFile stores a file path in mainFile.
 */
package com.renmevo.yyhl.api;

/**
 * 启动画面的传递过来的数据，具体字段含义与具体的前台约定<br>
 */
public class SplashScreenInfo {
	private String cmd = "";
	private String code = "";
	private String version = "";
	/**
	 * Read with getIfNeedUpdate and written with setIfNeedUpdate; the value is whatever text the
	 * front end sends.
	 */
	private String needupdate = "";
	private String start = "";
	/**
	 * Stored as text; callers must parse it before doing any arithmetic.
	 */
	private String length = "";
	private String mainFileName = "";
	private String mainFile = "";
	private String bgcolour = "";
	private String textcolour = "";

	public String getBgColor() {
		return bgcolour;
	}

	public String getCode() {
		return code;
	}

	public String getIfNeedUpdate() {
		return needupdate;
	}

	public String getLength() {
		return length;
	}

	public String getMainFile() {
		return mainFile;
	}

	public String getMainFileName() {
		return mainFileName;
	}

	public String getStartDate() {
		return start;
	}

	public String getTextColor() {
		return textcolour;
	}

	public String getVersion() {
		return version;
	}

	public void setBgColor(String bgcolour) {
		this.bgcolour = bgcolour;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setIfNeedUpdate(String needupdate) {
		this.needupdate = needupdate;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public void setMainFile(String filepath) {
		this.mainFile = filepath;
	}

	public void setMainFileName(String filename) {
		this.mainFileName = filename;
	}

	public void setStartDate(String start) {
		this.start = start;
	}

	public void setTextColor(String textcolour) {
		this.textcolour = textcolour;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
