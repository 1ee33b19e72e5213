package com.renmevo.yyhl.data;

/**
 * 启动画面配置
 */
public class SplashScreenData 
{
	/**
	 *  启动图版本号
	 */
	public String version = "";
	/**
	 * 启动日期
	 */
	public String start = "";
	/**
	 * 展示时间长度
	 */
	public String length = "";
	/**
	 * 主图文件名
	 */
	public String mainfile = "";
	
	/**
	 * 次图文件名
	 */
	public String secondfile = "";
	/**
	 * 背景颜色
	 */
	public String bgcolour = "";
	/**
	 * 文字颜色
	 */
	public String textcolour = "#FFFFFF";
}
