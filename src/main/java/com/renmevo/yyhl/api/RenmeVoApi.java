/*
 * Declares the client's calls to the remote service: account and QQUserInfo login, registration,
 * photo and voice uploads, notification polling, password changes, user lists, splash data,
 * install statistics, and a family of per-user fetches for wish, story, show and message-box
 * screens. Most calls report failure through WSError, but getYeMeiInfo, getUserInfo and the doPost
 * calls throw plain Exception, so callers must catch both kinds.
 */
package com.renmevo.yyhl.api;

import java.util.Vector;

/**
 * login, rigister and qq_user_login return a SessionInfo; of the calls here only getSplshPageInfo
 * takes one back, the rest take raw ids, passwords or nothing.
 */
public interface RenmeVoApi {
	//用户通过腾讯接口登录
	public SessionInfo qq_user_login(QQUserInfo qqUserInfo) throws WSError;
	
	
	/**
	 * Unlike the account calls, this returns a raw String and throws plain Exception rather than
	 * WSError.
	 */
	public String getYeMeiInfo() throws Exception;
	
	
	//用户登录
	public SessionInfo login(String account,String password)throws WSError;
	
	//上传图片接口
	public UploadPicResponseInfo uploadPhoto(UploadPicJson jsonData,int jsonLength,Base64File fileSize,boolean isJson) throws WSError;
	
	//注册用户
	public SessionInfo rigister(String account,String password)throws WSError;
	
	//回应语音录制成功的回应接口
	public boolean uploadVoiceRecordToServer(String voiceDir,String voiceName,String voiceSecond,
			String accountId,String userName,String password,String messageType,String rid)throws WSError;
	
	//请求全局消息通知接口
	public Vector requestNotifyServiceRunBackGround(String accountid,String password)throws WSError;
	
	//请求消息通知信息接口
	public MessageInfo requestMessageNotify(String accountid,String password)throws WSError;
	
	//请求交互通知信息接口
	public InteractiveInfo requestInteractiveInfoNotify(String accountid,String password)throws WSError;
	
	//修改密码接口
	public EditPasswordResponseInfo editPassword(String oldPassworrd, String newPassword,String rid)throws WSError;
	
	//获取密码接口
	public GetPasswordResponseInfo getPassword()throws WSError;
	
	//获取用户列表信息
	public UserInfo[] getUserInfo(int requestItem)throws Exception;

	/**
	 * 获取启动图片资源索引和素材及闪屏文字列表和闪屏广告列表
	 * @param sessionInfo 会话信息
	 * @return 启动图片资源索引和素材及闪屏文字列表和闪屏广告列表
	 */
	public SplashScreenInfo getSplshPageInfo(SessionInfo sessionInfo) throws WSError;

	//静默安装统计数据
	public String installStatisticsOffState()throws WSError;
	
	//安装统计数据
	public void installStatistics()throws WSError;
	
    /**
     * Each doPost call takes only a userId string and returns a typed data holder, such as
     * WishLoveSendedResponseData with its code and des.
     */
    public WishLoveSendedResponseData doPostWishLoveSend(String userId)throws Exception;
    public LoveStoryPublishResponseData doPostLoveStoryPublish(String userId)throws Exception;
    public LoveStoryWriteCheckUserIdResponseData doPostLoveStoryWriteCheckUserId(String userId)throws Exception;
    public LoveTheShowAllData doPostLoveTheShowDatas(String userId)throws Exception;
    public LoveTheShowDetailAllData doPostLoveTheShowDetailDatas(String userId)throws Exception;
    public MessageBoxMessageDataAll doPostMessageDataAll(String userId)throws Exception;
    public MessageBoxAdvertisementData doPostAdvertisementData(String userId)throws Exception;
    public MessageBoxNotificationDataAll doPostNotificationDataAll(String userId)throws Exception;
    public MessageBoxLatestDataAll doPostLatestDataAllData(String userId)throws Exception;
}
