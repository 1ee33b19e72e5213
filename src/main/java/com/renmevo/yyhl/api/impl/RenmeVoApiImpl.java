/*
 * Implements the client's server API by building a request body, posting it with Caller and
 * passing the raw reply text to a builder for that operation, which turns it into a result object.
 * There are two request styles. The doPost* methods, getUserInfo and getYeMeiInfo send form-style
 * or caller-supplied data through Caller.doPost02 to session-scoped paths shaped like
 * host/(sessionId)/page. The other methods fill a key/value map, serialise it with an XML writer
 * and post it through Caller.doPost to the single API endpoint, each with its own cmd value. Every
 * method reads shared device, version and session values from the RenmeVoApplication singleton, so
 * the session-scoped calls need a stored session first.
 */
package com.renmevo.yyhl.api.impl;

import android.util.Log;

import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.api.Base64File;
import com.renmevo.yyhl.api.EditPasswordResponseInfo;
import com.renmevo.yyhl.api.GetPasswordResponseInfo;
import com.renmevo.yyhl.api.InteractiveInfo;
import com.renmevo.yyhl.api.LoveStoryPublishResponseData;
import com.renmevo.yyhl.api.LoveStoryWriteCheckUserIdResponseData;
import com.renmevo.yyhl.api.LoveTheShowAllData;
import com.renmevo.yyhl.api.LoveTheShowDetailAllData;
import com.renmevo.yyhl.api.MessageBoxAdvertisementData;
import com.renmevo.yyhl.api.MessageBoxLatestDataAll;
import com.renmevo.yyhl.api.MessageBoxMessageDataAll;
import com.renmevo.yyhl.api.MessageBoxNotificationDataAll;
import com.renmevo.yyhl.api.MessageInfo;
import com.renmevo.yyhl.api.QQUserInfo;
import com.renmevo.yyhl.api.SessionInfo;
import com.renmevo.yyhl.api.SplashScreenInfo;
import com.renmevo.yyhl.api.UploadPicJson;
import com.renmevo.yyhl.api.UploadPicResponseInfo;
import com.renmevo.yyhl.api.UserInfo;
import com.renmevo.yyhl.api.WSError;
import com.renmevo.yyhl.api.WishLoveSendedResponseData;
import com.renmevo.yyhl.api.RenmeVoApi;
import com.renmevo.yyhl.api.util.Caller;
import com.renmevo.yyhl.data.SplashScreenData;
import com.renmevo.yyhl.data.SplashScreenDataGetter;
import com.renmevo.yyhl.util.LocalDataOperator;
import com.renmevo.yyhl.util.LogFile;
import com.renmevo.yyhl.util.Tools;

import java.util.HashMap;
import java.util.Vector;

/**
 * Holds no instance state; each call builds its request from scratch, and the only shared state is
 * the static host fields and the application singleton.
 */
public class RenmeVoApiImpl implements RenmeVoApi {
	/**
	 * Base URLs for the three server environments; getApiHostUrl matches API against them by
	 * prefix.
	 */
	public static final String URL_DEV = "http://dev.datingapp.example";
	public static final String URL_PREP = "http://ui5.datingapp.example";
	public static final String URL_OFFICAL = "http://ui.datingapp.example";

	/**
	 * Alias of the dev base.
	 */
	public static final String URL_TEST = URL_DEV;
	
	/**
	 * Path appended to a base URL to form the endpoint for all cmd-based XML requests.
	 */
	public static final String URL_INTERFACE	= "/netsend/android/service.jsp";
	/**
	 * URL_HOST is read on every doPost* call, but API is computed from it only once, when the
	 * class is initialised. Reassigning URL_HOST later leaves API on the old host unless API is
	 * reassigned too.
	 */
	public static String URL_HOST = URL_OFFICAL;
	/**
	 * Target of every Caller.doPost call in this class.
	 */
	public static String API = URL_HOST + URL_INTERFACE;

	/**
	 * Page paths placed after the "/(sessionId)" segment. The four message-box methods all use
	 * URL_MESSAGE_BOX_TAB and differ only in the post data they are given and the parser they
	 * apply.
	 */
	private static final String URL_LOVE_STORY_PUBLISH = "/yy_send_love_ajax.jwml";
	private static final String URL_LOVE_STORY_WRITE_CHECK_USER_ID = "/yy_story_check_id.jwml";
	private static final String URL_LOVE_THE_SHOW = "/yy_show_love_ajax.jwml";
	private static final String URL_LOVE_THE_SHOW_DETAIL = "/yy_show_love_info_ajax.jwml";
	private static final String URL_MESSAGE_BOX_TAB = "/yy_mailbox_ajax.jwml";
	private static final String URL_SEND_LOVE_BLESSIN = "/yy_send_wish_ajax.jwml";
	
	/**
	 * Recovers the base from API by prefix instead of reading URL_HOST, so it reports the host the
	 * XML commands actually go to. None of the three bases is a prefix of another, so the order of
	 * the checks does not change the result. An API on any other host falls back to the official
	 * base.
	 */
	public static String getApiHostUrl() {
		if (API.startsWith(URL_DEV)){
			return URL_DEV;
		}
		if (API.startsWith(URL_OFFICAL)){
			return URL_OFFICAL;
		}
		if (API.startsWith(URL_PREP)){
			return URL_PREP;
		}
		return URL_OFFICAL;
	}
	

	/**
	 * Posts postData unchanged to the message-box page of the current session and parses the reply
	 * as advertisement data. getSessionInfo() is dereferenced, so a session must already be
	 * stored. Exceptions from Caller propagate unwrapped, and a null reply is handed to the parser
	 * as is.
	 */
	@Override
	public MessageBoxAdvertisementData doPostAdvertisementData(
			String postData) throws Exception {
		// Only the logging is guarded; a null postData is still posted.
		if (postData != null)
		{
			Log.i("i", "doPostAdvertisementData() post data= " + postData);
		}
		RenmeVoApplication instance = RenmeVoApplication.getInstance();
		// With session id abc this yields URL_HOST + "/(abc)/yy_mailbox_ajax.jwml". The session id
		// is part of the path, so every new session produces a different URL.
		String url = URL_HOST + "/("
				+ instance.getSessionInfo().getSessionId() + ")"	
				+ URL_MESSAGE_BOX_TAB;
		String xmlStr = Caller.doPost02(url, postData);
		// The URL is logged only after the post returns, so a failing post leaves no URL in the
		// log.
		Log.i("i", "doPostAdvertisementData() url= " + url);
		if (xmlStr != null)
		{
			Log.i("i", "doPostAdvertisementData() response data=" + xmlStr);
		}
		return MessageBoxAdvertisementDataResponseDataJsonBuilder.parserJson(xmlStr);
	}

	
	

	/**
	 * Uses the same page as doPostAdvertisementData. Which data the server returns depends only on
	 * postData, and the reply is parsed into the latest-items structure.
	 */
	@Override
	public MessageBoxLatestDataAll doPostLatestDataAllData(
			String postData) throws Exception {
		if (postData != null)
		{
			Log.i("i", "doPostLatestDataAllData() post data= " + postData);
		}
		RenmeVoApplication instance = RenmeVoApplication.getInstance();
		// Same session-scoped URL as the other message-box calls.
		String url = URL_HOST + "/("
				+ instance.getSessionInfo().getSessionId() + ")"	
				+ URL_MESSAGE_BOX_TAB;
		String xmlStr = Caller.doPost02(url, postData);
		Log.i("i", "doPostLatestDataAllData() url= " + url);
		if (xmlStr != null)
		{
			Log.i("i", "doPostLatestDataAllData() response data=" + xmlStr);
		}
		// A null reply reaches the parser unchanged.
		return MessageBoxLatestDataAllDataResponseDataJsonBuilder.parserJson(xmlStr);
	}

	

	/**
	 * Posts a story publish request to its own page in the current session and parses the reply
	 * into a publish result.
	 */
	@Override
	public LoveStoryPublishResponseData doPostLoveStoryPublish(
			String postData) throws Exception {
		if (postData != null)
		{
			Log.i("i", "doPostLoveStoryPublish() post data= " + postData);
		}
		RenmeVoApplication instance = RenmeVoApplication.getInstance();
		String url = URL_HOST + "/("
				+ instance.getSessionInfo().getSessionId() + ")"	
				+ URL_LOVE_STORY_PUBLISH;
		String xmlStr = null;
		// The catch only prints the stack trace and rethrows the same exception, so callers see
		// Caller's original exception type.
		try {
			xmlStr = Caller.doPost02(url, postData);
			Log.i("i", "doPostLoveStoryPublish() url= " + url);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
		if (xmlStr != null)
		{
			Log.i("i", "doPostLoveStoryPublish() response data=" + xmlStr);
		}
		// Parsing happens outside the try, so parser exceptions skip the stack-trace print and
		// propagate directly.
		return LoveStoryPublishResponseDataJsonBuilder.parserJson(xmlStr);
	}

	

	/**
	 * Asks the server to check a user id before a story is written, and parses the reply into the
	 * check result. It has the same structure and error behaviour as doPostLoveStoryPublish.
	 */
	@Override
	public LoveStoryWriteCheckUserIdResponseData doPostLoveStoryWriteCheckUserId(
			String postData) throws Exception {
		if (postData != null)
		{
			Log.i("i", "doPostLoveStoryWriteCheckUserId() post data= " + postData);
		}
		RenmeVoApplication instance = RenmeVoApplication.getInstance();
		String url = URL_HOST + "/("
				+ instance.getSessionInfo().getSessionId() + ")"	
				+ URL_LOVE_STORY_WRITE_CHECK_USER_ID;
		String xmlStr = null;
		try {
			// The logging and rethrow pattern matches the publish call.
			xmlStr =  Caller.doPost02(url, postData);
			Log.i("i", "doPostLoveStoryWriteCheckUserId() url= " + url);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
		if (xmlStr != null)
		{
			Log.i("i", "doPostLoveStoryWriteCheckUserId() response data=" + xmlStr);
		}
		return LoveStoryWriteCheckUserIdResponseDataJsonBuilder.parserJson(xmlStr);
	}

	

	/**
	 * Fetches the love-show list from its page and parses it with
	 * DoPostLoveTheShowDatasBuilder.parseJsonData.
	 */
	@Override
	public LoveTheShowAllData doPostLoveTheShowDatas(
			String postData) throws Exception {
		if (postData != null)
		{
			Log.i("i", "doPostLoveTheShowDatas() post data= " + postData);
		}
		RenmeVoApplication instance = RenmeVoApplication.getInstance();
		String url = URL_HOST + "/("
				+ instance.getSessionInfo().getSessionId() + ")"	
				+ URL_LOVE_THE_SHOW;
		String xmlStr = null;
		try {
			xmlStr = Caller.doPost02(url, postData);
			Log.i("i", "doPostLoveTheShowDatas() url= " + url);
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike the neighbouring methods, this wraps the failure in a new Exception, so
			// callers must read getCause() to reach the original type.
			throw new Exception(e);
		}
		
		if (xmlStr != null)
		{
			Log.i("i", "doPostLoveTheShowDatas() response data=" + xmlStr);
		}
		return DoPostLoveTheShowDatasBuilder.parseJsonData(xmlStr);
	}

	

	/**
	 * Fetches the detail for one love-show entry; what is selected depends entirely on postData.
	 * Failures are rethrown as the original exception.
	 */
	@Override
	public LoveTheShowDetailAllData doPostLoveTheShowDetailDatas(
			String postData) throws Exception {
		if (postData != null)
		{
			Log.i("i", "doPostLoveTheShowDetailDatas() post data= " + postData);
		}
		RenmeVoApplication instance = RenmeVoApplication.getInstance();
		String url = URL_HOST + "/("
				+ instance.getSessionInfo().getSessionId() + ")"	
				+ URL_LOVE_THE_SHOW_DETAIL;
		String xmlStr = null; 
		try {
			xmlStr = Caller.doPost02(url, postData);
			Log.i("i", "doPostLoveTheShowDetailDatas() url= " + url);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
		if (xmlStr != null)
		{
			Log.i("i", "doPostLoveTheShowDetailDatas() response data=" + xmlStr);
		}
		return DoPostLoveTheShowDataDetailBuilder.parseJsonData(xmlStr);
	}

	

	/**
	 * Message-box call that parses the reply as the message list. The closing brace shares a line
	 * with the return.
	 */
	@Override
	public MessageBoxMessageDataAll doPostMessageDataAll(
			String postData) throws Exception {
		if (postData != null)
		{
			Log.i("i", "doPostMessageDataAll() post data= " + postData);
		}
		RenmeVoApplication instance = RenmeVoApplication.getInstance();
		String url = URL_HOST + "/("
				+ instance.getSessionInfo().getSessionId() + ")"	
				+ URL_MESSAGE_BOX_TAB;
		String xmlStr = Caller.doPost02(url, postData);
		Log.i("i", "doPostMessageDataAll() url= " + url);
		if (xmlStr != null)
		{
			Log.i("i", "doPostMessageDataAll() response data=" + xmlStr);
		}
		return MessageBoxMessageDataAllResponseDataJsonBuilder.parserJson(xmlStr);	}

	

	/**
	 * Message-box call that parses the reply as the notification list, on the same page and with
	 * the same error behaviour as the other three.
	 */
	@Override
	public MessageBoxNotificationDataAll doPostNotificationDataAll(
			String postData) throws Exception {
		if (postData != null)
		{
			Log.i("i", "doPostNotificationDataAll() post data= " + postData);
		}
		RenmeVoApplication instance = RenmeVoApplication.getInstance();
		String url = URL_HOST + "/("
				+ instance.getSessionInfo().getSessionId() + ")"	
				+ URL_MESSAGE_BOX_TAB;
		String xmlStr = Caller.doPost02(url, postData);
		Log.i("i", "doPostNotificationDataAll() url= " + url);
		if (xmlStr != null)
		{
			Log.i("i", "doPostNotificationDataAll() response data=" + xmlStr);
		}
		return MessageBoxNotificationDataAllResponseDataJsonBuilder.parserJson(xmlStr);
	}

	
	

	/**
	 * Posts a wish/blessing to its own page and parses the reply into a send result.
	 */
	@Override
	public WishLoveSendedResponseData doPostWishLoveSend(
			String postData) throws Exception {
		if (postData != null)
		{
			// The log tags here use the response type name, not the method name.
			Log.i("i", "doPostWishLoveSendedResponseData() post data= " + postData);
		}
		RenmeVoApplication instance = RenmeVoApplication.getInstance();
		String url = URL_HOST + "/("
				+ instance.getSessionInfo().getSessionId() + ")"	
				+ URL_SEND_LOVE_BLESSIN;
		String xmlStr = null;
		try {
			xmlStr = Caller.doPost02(url, postData);
			Log.i("i", "doPostWishLoveSendedResponseData() url= " + url);
		} catch (Exception e) {
			// Rethrows without printing the stack trace, so the exception reaches the caller
			// unchanged and unlogged.
			throw e;
		}
		
		if (xmlStr != null)
		{
			Log.i("i", "doPostWishLoveSendedResponseData() response data=" + xmlStr);
		}
		return WishLoveSendedResponseDataJsonBuilder.parserJson(xmlStr);
	}


	/**
	 * Sends cmd 9 with the old and new passwords plus the device fields the XML commands share.
	 * When Caller yields no reply it returns null instead of calling the builder, so callers must
	 * handle null.
	 */
	@Override
	public EditPasswordResponseInfo editPassword(String username, String password,String newpassword)
			throws WSError {
		RenmeVoApplication application = RenmeVoApplication.getInstance();
		HashMap<String, String> items = new HashMap<String, String>();
		items.put("cmd",       "9");
		items.put("ua",        application.getUa());
		items.put("flat",      application.getFlat());
		items.put("version",   application.getVersion());
		items.put("username",  username);
		items.put("password",  password);
		items.put("newpasswd", newpassword);
		items.put("fid",       application.getFid());
		items.put("product",   application.getProdcut());
	    // phonetype is always sent as an empty string, here and in every other request that
	    // includes it.
	    items.put("phonetype", "");
	    items.put("pid",       application.getPid());
	    // Screen size goes out as decimal text; a width of 480 becomes "480".
	    items.put("w",         new String("" + application.getScreenWidth()));
	    items.put("h",         new String("" + application.getScreenHeight()));
	    items.put("os_ver",    application.getSdkVersion());
	    items.put("net_type",  "" + Tools.getNetworkType(application));
	    // version_name is fixed to "ui" in most XML requests; the two notify requests with cmd 10
	    // and cmd 6 leave it out.
	    items.put("version_name",  "ui");
		String postData = EditPasswordXmlWriter.writeXML(items);
		String responseStr = Caller.doPost(API, postData);
		if (responseStr == null)
		{
			return null;
		}
		EditPasswordResponseInfo localInfo= EidtPasswordInfoBuilder.getContentCode(responseStr);
		return localInfo;
	}


	/**
	 * Sends cmd 8 with device fields only and no credentials. A null reply is passed straight to
	 * GetPasswordInfoBuilder, so null handling is up to that builder.
	 */
	@Override
	public GetPasswordResponseInfo getPassword() throws WSError {
		RenmeVoApplication application = RenmeVoApplication.getInstance();
		HashMap<String, String> items = new HashMap<String, String>();
		items.put("cmd",      "8");
		items.put("flat",     application.getFlat());
		items.put("version",  application.getVersion());
		items.put("product",  application.getProdcut());
		items.put("ua",       application.getUa());
		items.put("pid",      application.getPid());
		items.put("w",        new String("" + application.getScreenWidth()));
		items.put("h",        new String("" + application.getScreenHeight()));
		items.put("os_ver",   application.getSdkVersion());
		items.put("net_type", "" + Tools.getNetworkType(application));
		items.put("fid",      application.getFid());
		items.put("version_name", "ui");
		String postData = GetPasswordXmlWriter.writeXML(items);
		
		// The reply is not checked for null before parsing, unlike in editPassword.
		String responseStr = Caller.doPost(API, postData);
		GetPasswordResponseInfo getPasswordResponseInfo = GetPasswordInfoBuilder.getPasswordInfo(responseStr);
		return getPasswordResponseInfo;
	}


	/**
	 * Sends cmd 11 with the user id and name taken from the sessionInfo argument, which must be
	 * non-null, together with the version of the locally stored splash screen.
	 */
	@Override
	public SplashScreenInfo getSplshPageInfo(SessionInfo sessionInfo) throws WSError {
		RenmeVoApplication application = RenmeVoApplication.getInstance();
		HashMap<String, String> items = new HashMap<String, String>();
		items.put("cmd",         	"11");
		items.put("uid",       		sessionInfo.getUserId());
		items.put("username",      	sessionInfo.getUserName());
		
		SplashScreenData splashScreenData = SplashScreenDataGetter.getSplashScreenData(application);
		
		// A stored version is used only if it has at least two characters. A missing record, a
		// null version or a one-character value falls back to the fixed default, and the server
		// compares against that instead.
		if (null != splashScreenData 
				&& null != splashScreenData.version 
				&& splashScreenData.version.length() > 1) {
			
			Log.e("上传当前闪屏版本与Server端比较：", splashScreenData.version);
			
			items.put("version",    splashScreenData.version);
		} else {
			Log.e("上传默认闪屏版本：", "2012061900");
			
			items.put("version",    "2012061900");
		}
	
		items.put("fid",      		application.getFid());
		items.put("version_name", 	"ui");
		
		// The request carries only cmd, uid, username, version, fid and version_name, fewer than
		// the other XML commands.
		String postData = SplashScreenXmlWriter.writeXML(items);
		
		
		String responseStr = Caller.doPost(API, postData);
		// A null reply reaches SplashScreenInfoBuilder.getSessionInfo unchanged.
		SplashScreenInfo splashScreenInfo = SplashScreenInfoBuilder.getSessionInfo(responseStr);
		return splashScreenInfo;
	}


	/**
	 * Loads the current user's space listing through a form-encoded post and also caches the raw
	 * array part of the reply for that user.
	 */
	@Override
	public UserInfo[] getUserInfo(int provinceId) throws Exception {
		
		RenmeVoApplication application = RenmeVoApplication.getInstance();
		
		SessionInfo sessionInfo = application.getSessionInfo();

		// Uses the host stored in the session, not URL_HOST, so this request can go to a different
		// host than the doPost* methods.
		String url = sessionInfo.getHostUrl() + "/("
				+ sessionInfo.getSessionId() + ")"		
				+ "/yy_load_my_space_ajax.jwml";
		
		Log.e("RenmeVoApiImpl: ", "获取用户信息URL：" + url);
		
		// Photo width, height and count are fixed in the request; only version and fid vary.
		String postData = "photo_w=160&photo_h=200&photo_num=100"
				+ "&version=" + application.getVersion()
				+ "&fid="     + application.getFid();
		// Zero means no province change. For provinceId 11 the body gains
		// "&provinceId=11&changeProvince=1".
		if (provinceId != 0) {
			postData += "&provinceId=" + provinceId + "&changeProvince=1";
		}
		
		Log.e("RenmeVoApiImpl: ", "获取用户信息POST数据：" + postData);
	
		
		UserInfo[] userInfoArray = null;
		
		String userInfoXmlStr = Caller.doPost02(url, postData);
		if (userInfoXmlStr != null) {
			
			// The user id is read again from the singleton and used as part of the cache key.
			String currentUserId = RenmeVoApplication.getInstance().getSessionInfo().getUserId();
			
			// Takes the span from the first '[' to the last ']'. For a reply x[{..}]y the cached
			// text is [{..}], brackets included. Nothing is cached if either bracket is missing or
			// if ']' comes before '['.
			int startIndex = userInfoXmlStr.indexOf("[");
			int endIndex   = userInfoXmlStr.lastIndexOf("]");

			// cache only the JSON array part of the response
			if (startIndex != -1 && endIndex > startIndex) {
				
				String cleanData = userInfoXmlStr.substring(startIndex, endIndex + 1);
				// The key is the user id plus "_0_cur_data"; user 42 gives 42_0_cur_data, so every
				// successful call writes to the same key for that user.
				LocalDataOperator.getInstance().put(currentUserId + "_0_cur_data", cleanData);
			}
			
			
			// The builder parses the full reply, not the trimmed substring. A parse failure is
			// rethrown as a plain Exception that carries only the message, so the original type
			// and stack are lost.
			try {
				userInfoArray =  UserInfoBuilder.getUserInfo(userInfoXmlStr);
			} catch (Exception e) {
				throw new Exception(e.getLocalizedMessage());
			}
		}
		// Null when Caller returned null, in which case nothing was cached.
		return userInfoArray;
	}


	/**
	 * Posts version and fid to the notice page of the current session and returns the reply text
	 * unparsed; null passes through.
	 */
	@Override
	public String getYeMeiInfo() throws Exception {
		RenmeVoApplication application = RenmeVoApplication.getInstance();
		
		SessionInfo sessionInfo = application.getSessionInfo();

		String url = sessionInfo.getHostUrl() + "/("
				+ sessionInfo.getSessionId() + ")"		
				+ "/yy_get_notice_ajax.jwml";
		
		String postData = "version=" + application.getVersion()
				+ "&fid="     + application.getFid();
		
		String data = Caller.doPost02(url, postData);
		
		return data;
	}


	/**
	 * Reports the installation with cmd 14 along with device, SIM and network fields. The reply is
	 * discarded, so the caller only learns of failure if Caller.doPost throws.
	 */
	@Override
	public void installStatistics() throws WSError {
		RenmeVoApplication application = RenmeVoApplication.getInstance();

		HashMap<String, String> items = new HashMap<String, String>();
		items.put("cmd", "14");
		items.put("ua", application.getUa());
		items.put("flat", application.getFlat());
		items.put("version", application.getVersion());
		items.put("fid", application.getFid());
		items.put("pid", application.getPid());
		items.put("product", application.getProdcut());
		items.put("phonetype", "");
		items.put("os_ver", application.getSdkVersion());
		items.put("net_type", "" + Tools.getNetworkType(application));
		items.put("w", new String("" + application.getScreenWidth()));
		items.put("h", new String("" + application.getScreenHeight()));
		// serviceid carries the SMS service centre address.
		items.put("serviceid", application.getSmsCenterAddress()); // 服务中心号码
		items.put("imsi", application.GetImsi());
		items.put("version_name", "ui");

		String postData = InstallStatisticsXmlWriter.writeXML(items);
		Caller.doPost(API, postData);
	}


	/**
	 * Variant of the install report using cmd 18 and writeXMLOffState. It adds the phone number as
	 * mobile and leaves out pid and phonetype. The raw reply is returned unparsed, null included.
	 */
	@Override
	public String installStatisticsOffState() throws WSError {
		RenmeVoApplication application = RenmeVoApplication.getInstance();
		
		HashMap<String, String> items = new HashMap<String, String>();
		items.put("cmd", "18");
		items.put("ua", application.getUa());
		items.put("mobile", application.getPhoneNumber());
		items.put("flat", application.getFlat());
		items.put("version", application.getVersion());
		items.put("fid", application.getFid());
		items.put("product", application.getProdcut());
		items.put("os_ver", application.getSdkVersion());
		items.put("net_type", "" + Tools.getNetworkType(application));
		items.put("w", new String("" + application.getScreenWidth()));
		items.put("h", new String("" + application.getScreenHeight()));
		items.put("serviceid", application.getSmsCenterAddress());
		items.put("imsi", application.GetImsi());
		items.put("version_name", "ui");

		String postData = InstallStatisticsXmlWriter.writeXMLOffState(items);
		// The full request, including the phone number and IMSI, goes to the system log.
		Log.e("<-- 安装统计POST内容  -->", postData);
		
		String responseInfoXmlStr = Caller.doPost(API, postData);
		
		if (null != responseInfoXmlStr) {
			Log.e("<-- 安装统计结果  -->", responseInfoXmlStr);
		}
		return responseInfoXmlStr;
	}


	/**
	 * Sends the credentials with cmd 2 and parses the reply into a SessionInfo. This method only
	 * returns that session; the session-scoped methods read whatever session the application
	 * holds.
	 */
	@Override
	public SessionInfo login(String username, String password)
			throws WSError {
		RenmeVoApplication application = RenmeVoApplication.getInstance();
		HashMap<String, String> items = new HashMap<String, String>();
		items.put("cmd", "2");
		items.put("ua", application.getUa());
		items.put("flat", application.getFlat());
		items.put("version", application.getVersion());
		items.put("username", username);
		items.put("password", password);
		items.put("fid", application.getFid());
		items.put("product", application.getProdcut());
		items.put("phonetype", "");
		items.put("pid", application.getPid());
		items.put("w", new String("" + application.getScreenWidth()));
		items.put("h", new String("" + application.getScreenHeight()));
		items.put("os_ver", application.getSdkVersion());
		items.put("net_type", "" + Tools.getNetworkType(application));
		items.put("version_name", "ui");

		String postData = LoginXmlWriter.writeXML(items);
		String sessionInfoXmlStr = Caller.doPost(API, postData);
		SessionInfo sessionInfo = SessionInfoBuilder
				.getSessionInfo(sessionInfoXmlStr);

		return sessionInfo;
	}


	/**
	 * Logs in with cmd 15 using an external account. The username is the device phone number and
	 * the password is empty, while openid, sex, birth date, nickname and region codes come from
	 * qqUserInfo, which must be non-null.
	 */
	@Override
	public SessionInfo qq_user_login(QQUserInfo qqUserInfo) throws WSError {
		RenmeVoApplication application = RenmeVoApplication.getInstance();
		HashMap<String, String> items = new HashMap<String, String>();
		items.put("cmd", "15");
		items.put("serviceid", application.getSmsCenterAddress()); // 服务中心号码
		items.put("ua", application.getUa());
		items.put("flat", application.getFlat());
		items.put("version", application.getVersion());
		items.put("username", application.getPhoneNumber());
		items.put("password", "");
		items.put("product", application.getProdcut());
		items.put("phonetype", "");
		items.put("pid", application.getPid());
		items.put("w", new String("" + application.getScreenWidth()));
		items.put("h", new String("" + application.getScreenHeight()));
		items.put("os_ver", application.getSdkVersion());
		items.put("net_type", "" + Tools.getNetworkType(application));
		items.put("fid", application.getFid());
		items.put("imsi", application.GetImsi());
		items.put("openid", qqUserInfo.openId);
		items.put("sex", qqUserInfo.sex);
		items.put("birth_year", qqUserInfo.birth_year);
		items.put("birth_month", qqUserInfo.birth_month);
		items.put("birth_day", qqUserInfo.birth_day);
		items.put("nickname", qqUserInfo.nickname);
		items.put("country_code", qqUserInfo.country_code);
		items.put("province_code", qqUserInfo.province_code);
		items.put("city_code", qqUserInfo.city_code);
		items.put("version_name", "ui");

		String postData = QQLoginXmlWriter.writeXML(items);
		// The whole request body goes to the system log.
		Log.e("postData: ", postData);
		String sessionInfoXmlStr = Caller.doPost(API, postData);

		if (null != sessionInfoXmlStr) {
			Log.e("sessionInfoXmlStr: ", sessionInfoXmlStr);
		}

		// The builder is called even when the reply is null; only the logging is guarded.
		SessionInfo sessionInfo = SessionInfoBuilder.getSessionInfo(sessionInfoXmlStr);

		return sessionInfo;
	}


	/**
	 * Polls with cmd 10 using the given credentials and returns null when there is no reply, so
	 * the builder never sees null.
	 */
	@Override
	public InteractiveInfo requestInteractiveInfoNotify(String username, String password)
			throws WSError {
		RenmeVoApplication application = RenmeVoApplication.getInstance();
		HashMap<String, String> items = new HashMap<String, String>();
		items.put("cmd", "10");
		items.put("ua", application.getUa());
		items.put("flat", application.getFlat());
		items.put("version", application.getVersion());
		items.put("username", username);
		items.put("password", password);
		items.put("fid", application.getFid());
		items.put("product", application.getProdcut());
		items.put("phonetype", "");
		items.put("pid", application.getPid());
		items.put("w", new String("" + application.getScreenWidth()));
		items.put("h", new String("" + application.getScreenHeight()));
		items.put("os_ver", application.getSdkVersion());
		items.put("net_type", "" + Tools.getNetworkType(application));

		String postData = InteractiveInfoXmlWriter.writeXML(items);
		String responseInfoXmlStr = Caller.doPost(API, postData);
		
		if (responseInfoXmlStr == null) {
			return null;
		}
		InteractiveInfo interactiveInfo = InteractiveInfoBuilder.getContent(responseInfoXmlStr);
		return interactiveInfo;
	}
	
	/**
	 * Same request shape as requestInteractiveInfoNotify, but with cmd 6 and a different writer
	 * and builder.
	 */
	@Override
	public MessageInfo requestMessageNotify(String username, String password) 
			throws WSError {
		RenmeVoApplication application = RenmeVoApplication.getInstance();
		HashMap<String, String> items = new HashMap<String, String>();
		items.put("cmd", "6");
		items.put("ua", application.getUa());
		items.put("flat", application.getFlat());
		items.put("version", application.getVersion());
		items.put("username", username);
		items.put("password", password);
		items.put("fid", application.getFid());
		items.put("product", application.getProdcut());
		items.put("phonetype", "");
		items.put("pid", application.getPid());
		items.put("w", new String("" + application.getScreenWidth()));
		items.put("h", new String("" + application.getScreenHeight()));
		items.put("os_ver", application.getSdkVersion());
		items.put("net_type", "" + Tools.getNetworkType(application));

		String postData = MessageInfoXmlWriter.writeXML(items);
		String responseInfoXmlStr = Caller.doPost(API, postData);
		
		if (responseInfoXmlStr == null) {
			return null;
		}
		MessageInfo messageInfo = MessageInfoBuilder.getContent(responseInfoXmlStr);
		return messageInfo;
	}


	/**
	 * Background notification poll with cmd 13. It returns a raw Vector built from the reply, or
	 * null when there is no reply.
	 */
	@Override
	public Vector requestNotifyServiceRunBackGround(String username, String password)
			throws WSError {
		RenmeVoApplication application = RenmeVoApplication.getInstance();
		HashMap<String, String> items = new HashMap<String, String>();
	
		items.put("cmd", "13");
		items.put("ua", application.getUa());
		items.put("flat", application.getFlat());
		items.put("version", application.getVersion());
		items.put("username", username);
		items.put("password", password);
		items.put("version_name", "ui");
		items.put("fid", application.getFid());
		items.put("product", application.getProdcut());
		items.put("phonetype", "");
		items.put("pid", application.getPid());
		items.put("w", new String("" + application.getScreenWidth()));
		items.put("h", new String("" + application.getScreenHeight()));
		items.put("os_ver", application.getSdkVersion());
		items.put("net_type", "" + Tools.getNetworkType(application));

		String postData = BGSNotifyRequestXmlWriter.writeXML(items);
		// A copy of items with the password replaced by *** is serialised a second time only for
		// the log file. The logged request therefore does not contain the password, while the real
		// request still uses postData.
		if (null != postData) {
			HashMap<String, String> logItems = new HashMap<String, String>(items);
			logItems.put("password", "***");
			LogFile.writeLog("notify request post xml:  " + BGSNotifyRequestXmlWriter.writeXML(logItems));
		}
			
		String bgNotifyXmlStr = Caller.doPost(API, postData);
		// The reply is logged even when null, appearing as the text "null".
		Log.e("bgNotifyXmlStr: ", "" + bgNotifyXmlStr);
		LogFile.writeLog("notify response xml:  " + bgNotifyXmlStr);
		
		if (bgNotifyXmlStr == null) {
			return null;
		}
		
		// The credentials are passed to the builder along with the reply text.
		Vector vector = BGSNotifyInfoBuilder.getBGSNotifyInfo(bgNotifyXmlStr, username, password);
		return vector;
	}


	/**
	 * Registers with cmd 12 using sex and age, with the phone number as username and an empty
	 * password, and parses the reply into a SessionInfo.
	 */
	@Override
	public SessionInfo rigister(String sex, String age) throws WSError {
		RenmeVoApplication application = RenmeVoApplication.getInstance();
		HashMap<String, String> items = new HashMap<String, String>();
		items.put("cmd", "12");
		items.put("serviceid", ""); // 服务中心号码
		items.put("ua", application.getUa());
		items.put("flat", application.getFlat());
		items.put("version", application.getVersion());
		items.put("username", application.getPhoneNumber());
		items.put("password", "");
		items.put("sex", sex);
		items.put("age", age);
		items.put("fid", application.getFid());
		items.put("product", application.getProdcut());
		items.put("phonetype", "");
		items.put("pid", application.getPid());
		items.put("w", new String("" + application.getScreenWidth()));
		items.put("h", new String("" + application.getScreenHeight()));
		items.put("os_ver", application.getSdkVersion());
		items.put("net_type", "" + Tools.getNetworkType(application));
		// serviceid was put earlier; HashMap keeps the last value per key, so the SMS centre
		// address is what gets sent.
		items.put("serviceid", application.getSmsCenterAddress()); // 服务中心号码
		items.put("imsi", application.GetImsi());
		items.put("version_name", "ui");

		String postData = RegisterXmlWriter.writeXML(items);
		String sessionInfoXmlStr = Caller.doPost(API, postData);
		SessionInfo sessionInfo = SessionInfoBuilder.getSessionInfo(sessionInfoXmlStr);

		return sessionInfo;
	}


	/**
	 * Uploads one chunk of a picture. The caller supplies cmd, and the chunk metadata and data
	 * come from base64File, which must be non-null because its fields are read directly. The
	 * session must exist because uid and username are taken from it.
	 */
	@Override
	public UploadPicResponseInfo uploadPhoto(UploadPicJson uploadPicJson, int cmd, Base64File base64File, boolean isCut)
			throws WSError {
		RenmeVoApplication application = RenmeVoApplication.getInstance();
		SessionInfo sessionInfo = application.getSessionInfo();
	
		HashMap<String, String> items = new HashMap<String, String>();
		items.put("cmd",  	   String.valueOf(cmd));
		
		// Name and idCardNo are sent only when uploadPicJson is given; otherwise the keys are left
		// out entirely.
		if (null != uploadPicJson) {
			items.put("name",   	uploadPicJson.name);
			items.put("idCardNo", 	uploadPicJson.idCardNo);
		}
		
		items.put("flat",      	application.getFlat());
		items.put("version",   	application.getVersion()); 
		items.put("uid", 		sessionInfo.getUserId()); 
		items.put("username",   sessionInfo.getUserName()); 
		
		// The isCut flag becomes "1" or "0".
		if (isCut) {
			items.put("cut",    "1"); 
		} else {
			items.put("cut",    "0");
		}
		
		
		// Size, type, chunk count, current size, chunk number and temp id let the server
		// reassemble the picture from several calls that share the same pictempid.
		items.put("picsize",    base64File.picsize); 
		items.put("pictype",    base64File.pictype); 
		items.put("piccount",   base64File.piccount); 
		items.put("currentsize",   base64File.currentsize); 
		items.put("currentpackagenum",   base64File.currentpackagenum); 
		items.put("pictempid",   base64File.pictempid); 
		items.put("file",        base64File.file); 
		
		items.put("product",   application.getProdcut());
		items.put("ua",        application.getUa());
		items.put("pid",       application.getPid());
		items.put("w",         new String("" + application.getScreenWidth()));
		items.put("h",         new String("" + application.getScreenHeight()));
		items.put("os_ver",    application.getSdkVersion());
		items.put("net_type",  "" + Tools.getNetworkType(application));
		items.put("version_name",  "ui");
	
		String postData = UploadPicXmlWriter.writeXML(items);
		// The log copy drops name and idCardNo; the file data and other fields are still written
		// to the system log.
		HashMap<String, String> logItems = new HashMap<String, String>(items);
		logItems.remove("name");
		logItems.remove("idCardNo");
		Log.e("postData: ", UploadPicXmlWriter.writeXML(logItems));
			
		String uploadImageResult = Caller.doPost(API, postData);
		
		if (null != uploadImageResult) {
			Log.e("uploadImageResult: ", uploadImageResult);
		}
		
		// A null reply is passed to UploadPicInfoBuilder unchanged.
		UploadPicResponseInfo uploadPicResponseInfo = UploadPicInfoBuilder.getContentCode(uploadImageResult);
		return uploadPicResponseInfo;
	}


	/**
	 * Uploads one chunk of a voice recording to destUid with cmd 17. The chunk position and totals
	 * are passed through as strings exactly as given, and the result is true only when a reply
	 * arrives and the builder accepts it.
	 */
	@Override
	public boolean uploadVoiceRecordToServer(String destUid, String fileId,
			String timeLength, String fileSize, String currentSize,
			String totalNum, String currentNum, String file) throws WSError {

		RenmeVoApplication application = RenmeVoApplication.getInstance();
		SessionInfo sessionInfo = application.getSessionInfo();
		
		HashMap<String, String> items = new HashMap<String, String>();
		
		items.put("cmd",      	   "17");
		items.put("ua",        	   application.getUa());
		items.put("flat",          application.getFlat());
		items.put("version",       application.getVersion());
		items.put("fid",           application.getFid());
		
		items.put("destUid",   	   destUid);
		items.put("uid",           sessionInfo.getUserId());
		items.put("username",      sessionInfo.getUserName());
		
		items.put("fileId",        fileId);
		

		// The file type is always sent as amr, whatever the data.
		items.put("fileType",      "amr");

		items.put("timeLength",    timeLength);
		items.put("fileSize",      fileSize);
		items.put("currentSize",   currentSize);
		items.put("totalNum",      totalNum);
		items.put("currentNum",    currentNum);
		items.put("file",          file);
		
		items.put("product",       application.getProdcut());
		items.put("phonetype", 	   "");
		items.put("pid",           application.getPid());
		items.put("w",         	   new String("" + application.getScreenWidth()));
		items.put("h",         	   new String("" + application.getScreenHeight()));
		items.put("os_ver",    	   application.getSdkVersion());
		items.put("net_type",      "" + Tools.getNetworkType(application));
		items.put("version_name",  "ui");


		String postData = UploadVoiceRecordXmlWriter.writeXML(items);
		
		// The full request, including the file chunk, goes to the log file.
		if (null != postData) {
			LogFile.writeLog("upload voice record request post xml:  " + postData);
		}
		String upLoadVoiceRecordResopnseXmlStr = Caller.doPost(API, postData);
		
		if (null != upLoadVoiceRecordResopnseXmlStr) {
			Log.e("upLoadVoiceRecordResopnseXmlStr: ", upLoadVoiceRecordResopnseXmlStr);
		}
		// The reply is written to the log file even when null.
		LogFile.writeLog("upload voice record response xml:  " + upLoadVoiceRecordResopnseXmlStr);
		
		// No reply counts as a failed upload and returns false without calling the builder.
		if (upLoadVoiceRecordResopnseXmlStr == null) {
			return false;
		}
		
		boolean uploadVoiceRecordResponseInfo = 
				UploadVoiceRecordResponseInfoBuilder.getResponseInfo(upLoadVoiceRecordResopnseXmlStr);

		return uploadVoiceRecordResponseInfo;
	}

}
