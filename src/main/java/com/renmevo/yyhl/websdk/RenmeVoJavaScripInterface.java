/*
 * The methods a page can call on the native side through the WebView bridge. Some return values to
 * the page and the rest only trigger actions. Structured arguments arrive as a single string
 * parameter, and the temp and local groups each expose add, delete, get and put by string key.
 */
package com.renmevo.yyhl.websdk;

/**
 * 页面JavaScript可调用的接口，WebActivity以"renmevo"名称加入WebView
 */
public interface RenmeVoJavaScripInterface {

	public void activationShakePhoneListener();

	public void audioDownload(String audioArray);

	public void audioPlay(String fielId);

	public void audioUpload(String fileId);

	public void clientGoBack(boolean backNeedFreshPage);

	public void closePopup();

	public void dangdang();

	public void destUid(String arg);

	public void download(String name, String url, String type);

	public void freshPage();

	public String getClientData();

	public String getDistance(String longitude, String latitude);

	/**
	 * This reads environment values such as location, address and base station, which LocationGet
	 * writes into TempCacheOperator.
	 */
	public String getEnv(String key);

	public String getLoaclUserInfo(int sex);

	public void hideLoadingArea();

	public void hideNotice();

	public boolean isBackground();

	public boolean isFreshing();

	public int isPop();

	public void jump2tab(int arg, boolean gotoTab);

	public void jump2tabWithUrl(int arg, String url);

	public void localAdd(String key, String value);

	public void localDel(String key);

	public String localGet(String key);

	public void localPut(String key, String value);

	public void logOut();

	public void nextPersonBtnClickable(String arg);

	public void refreshFunction(String JSfunction);

	public void setAudio(boolean isOpen);

	public void setBackFlag(boolean flag);

	/**
	 * Overloaded; implementations must support both the no-argument and the URL form.
	 */
	public void showBtn();

	public void showBtn(String nextPersonUrl);

	public void showInputBox(String jsonStrings);

	public void showNote(String msg, int time);

	public void showNote2(String title, String content, int mill);

	public void showNotice(String jsonStrings);

	public void showPage(String jsonString);

	public void showPopup(String jsonString);

	public void switch2ChangePassword();

	public void switch2RegisterPage();

	public void switch2Setting();

	/**
	 * This temp group is backed, in part, by the same store that getEnv reads.
	 */
	public void tempAdd(String key, String value);

	public void tempDel(String key);

	public String tempGet(String key);

	public void tempPut(String key, String value);

	public void unionpayPlus(String jSonString);

	public void upLoadPic();

	public void upLoadPic2(String jSonString);

	public void upLoadPicV030000(String jSonString);

	public void showWaiting(String message, int state);

	/**
	 * Overloaded like showBtn, with and without a URL.
	 */
	public void startShakePhone();

	public void startShakePhone(String url);
}
