/*
 * getBGSNotifyInfo walks the direct children of every yydata element. It copies scalar fields onto
 * one SessionInfo, turns urlItem entries into tabs, and hands each notifyItem to the dialog,
 * notification or voice builder chosen by its type attribute. Those builders expand relative URLs
 * with getEntireUrl, which reads the host and session id back from the session last saved in
 * RenmeVoApplication. For that reason the session is saved before any notifyItem is built, and
 * again once parsing ends. A reply that cannot be parsed into a document, or whose cmd is not 13,
 * yields null rather than a list.
 */
package com.renmevo.yyhl.api.impl;

import android.util.Log;

import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.api.BGSNotifyDialog;
import com.renmevo.yyhl.api.BGSNotifyDialogBtn;
import com.renmevo.yyhl.api.BGSNotifyNotification;
import com.renmevo.yyhl.api.BGSNotifyVoice;
import com.renmevo.yyhl.api.NofityBase;
import com.renmevo.yyhl.api.SessionInfo;
import com.renmevo.yyhl.api.TabInfo;
import com.renmevo.yyhl.api.VoiceRecordDownLoad;
import com.renmevo.yyhl.api.WSError;
import com.renmevo.yyhl.api.util.XMLUtil;
import com.renmevo.yyhl.data.UserData;
import com.renmevo.yyhl.data.UserDataGetter;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Turns the XML reply of a notify request into notification objects, and stores the session fields
 * it carries through RenmeVoApplication.
 */
public class BGSNotifyInfoBuilder {
	/**
	 * Returns null when the XML gives no document or cmd is not 13. Otherwise it returns a Vector,
	 * empty when there are no usable notifyItems, holding the built notifications in the document
	 * order of their notifyItem elements. A session field is set only if its element appears,
	 * while username and password always come from the arguments. A NumberFormatException from a
	 * voice item's fileSize is not caught and reaches the caller.
	 */
	public static Vector getBGSNotifyInfo(String xmlString,String username,String password)throws WSError{
		Document doc=XMLUtil.stringToDocument(xmlString);
		Vector resultVector=new Vector(0);	
		if(doc==null){
			return null;
		}else{
			NodeList nodeList=doc.getElementsByTagName("yydata");	
			if(nodeList!=null){
			}else{
				return null;
			}
			int nodeListNum=nodeList.getLength();
			// One SessionInfo is shared across all yydata elements, so a field repeated in a later
			// yydata overwrites the earlier value.
			SessionInfo sessionInfo=new SessionInfo();
			// Username and password come from the caller, not the XML.
			sessionInfo.setUserName(username);
			sessionInfo.setPassword(password);
			 for(int i=0;i<nodeListNum;i++){
				 Element item=(Element)nodeList.item(i);
				 NodeList itemList=item.getChildNodes();
				 for(int j=0;j<itemList.getLength();j++){
					 Node node=itemList.item(j);
					 
					 // Only element children are read; text and comment nodes between tags are
					 // passed over.
					 if(node.getNodeType()==Node.ELEMENT_NODE){
						 Element element=(Element)node;
						 element.getNodeName();
						 element.getLocalName();
						 if("cmd".equals(element.getNodeName())){
							 if(element!=null){
								 String cmdStr=element.getTextContent();
								 // Any cmd other than 13 (after trimming) abandons the whole
								 // reply: nothing more is parsed and the final save below is
								 // skipped. A notifyItems element read before this point will
								 // already have saved the session.
								 if(cmdStr!=null&&!cmdStr.trim().equals("13")){
									 return null;
								 }
							 }							
						 }else if("hideWebView".equals(element.getNodeName())){

							 // Only url children of hideWebView are read; if several are present,
							 // the last one wins.
							 NodeList subNodeList=element.getChildNodes();
							 for(int k=0;k<subNodeList.getLength();k++){
								 Node subNode=subNodeList.item(k);
								 if("url".equals(subNode.getNodeName())){
									 String tmpString=subNode.getTextContent();
									 if(tmpString!=null&&sessionInfo!=null)
									 {
										 sessionInfo.setHideWebviewUrl(tmpString);
										 Log.e("hideWebviewUrl:", tmpString);
									 }
								 }

							 }

						 }else if("code".equals(element.getNodeName())){
							 if(element!=null){
								 String codeString=element.getTextContent();
								 if(codeString!=null){
									 sessionInfo.setCode(codeString);
								 }
							 }						
						 }else if("description".equals(element.getNodeName())){
							 if(element!=null){
								 String descriptionString=element.getTextContent();
								 if(descriptionString!=null){
									 sessionInfo.setDescription(descriptionString);
								 }
							 }						
						 }else if("uid".equals(element.getNodeName())){
							 if(element!=null){
								 String uidString=element.getTextContent();
								 if(uidString!=null){
									 sessionInfo.setUserId(uidString);
								 }
							 }						
						 }else if("sessionid".equals(element.getNodeName())){
							 if(element!=null){
								 String sessionIdString=element.getTextContent();
								 if(sessionIdString!=null){
									 sessionInfo.setSessionId(sessionIdString);
								 }
							 }						
						 }else if("hosturl".equals(element.getNodeName())){
							 if(element!=null){
								 String hostUrlString=element.getTextContent();
								 if(hostUrlString!=null){
									 sessionInfo.setHostUrl(hostUrlString);
								 }
							 }						
						 }else if("sex".equals(element.getNodeName())){
							 if(element!=null){
								 String sexString=element.getTextContent();
								 if(sexString!=null){
									 sessionInfo.setSex(sexString);
								 }
							 }						
						 }else if("urlItems".equals(element.getNodeName())){
							 // urlItem elements are looked up in the whole document, not only
							 // under this urlItems element, so every urlItem anywhere in the reply
							 // becomes a tab candidate.
							 NodeList urlItemsList=doc.getElementsByTagName("urlItem");	
							 int urlItemsNum=0;
							 if(urlItemsList!=null){
								 urlItemsNum=urlItemsList.getLength();
							 }
							 for(int k=0;k<urlItemsNum;k++){
								 TabInfo tabInfo=new TabInfo();
								 Element currentUrlItem=(Element)urlItemsList.item(k);
								 NodeList currentNodeList =currentUrlItem.getChildNodes();
								 String url=null,tabId=null;
								 for(int l=0;l<currentNodeList.getLength();l++){
									 Node subNode=currentNodeList.item(l);
									 if("url".equals(subNode.getNodeName())){
										 url=subNode.getTextContent();
										 tabInfo.url=subNode.getTextContent();
									 }else if("id".equals(subNode.getNodeName())){
										 tabId=subNode.getTextContent();
										 tabInfo.id=subNode.getTextContent();
									 }else if("loadlocal".equals(subNode.getNodeName())){
											 subNode.getTextContent();
											 tabInfo.loadlocal=subNode.getTextContent();									 }
								 }
							// A tab is kept only when it has both url and id; loadlocal is
							// optional.
							if(url!=null&&tabId!=null){
								sessionInfo.getTabInfoArray().add(tabInfo);
							}
						}
					 }else if("notifyItems".equals(element.getNodeName())){
						 // 先保存会话: 通知里的相对地址要用这次回复的 hosturl 和 sessionid
						 RenmeVoApplication.getInstance().saveSessionInfo(sessionInfo);
						 // As with urlItem, notifyItem elements are collected from the whole
						 // document.
						 NodeList notifyItemsList=doc.getElementsByTagName("notifyItem");
						 int notifyItemsNum=0;
						 if(notifyItemsList!=null){
							 notifyItemsNum=notifyItemsList.getLength();
						 }
						 for(int k=0;k<notifyItemsNum;k++){
							 Element currentNotifyItem=(Element)notifyItemsList.item(k);
							 // getAttribute returns an empty string when type is absent, which
							 // matches no branch, so that item is skipped, as is any type outside
							 // 0 to 3. Values are trimmed before matching, so " 2 " selects the
							 // notification builder.
							 String typeStr=currentNotifyItem.getAttribute("type");
							 NofityBase notifyObj=null;
							if (typeStr!=null&&typeStr.trim().equals("0")) {
								// 弹出对话框
							    notifyObj=getBGSNotifyDialog(doc, currentNotifyItem, typeStr);
							} else if (typeStr != null
									&& (typeStr.trim().equals("1")||typeStr.trim().equals("2"))) {
								// 在statusbar中显示通知
								notifyObj=getBGSNotifyNotification(doc, currentNotifyItem, typeStr);
							} else if (typeStr!=null&&typeStr.trim().equals("3")) {
								// 在statusbar中显示语音
								notifyObj=getBGSNotifyVoice(doc, currentNotifyItem, typeStr);
							}
							// A builder returns null for a notifyItem with no child nodes, and
							// such items are dropped from the result.
							if(notifyObj!=null){
								resultVector.addElement(notifyObj);
							}
						 }
					 }
					 }
				 
	
			}
			 
			}
				// Saving again lets fields that follow notifyItems in the reply, or a reply with
				// no notifyItems at all, still reach the application. URLs already built used only
				// what had been saved at the earlier point.
				RenmeVoApplication.getInstance().saveSessionInfo(sessionInfo);
				Log.e("BGSNotifyInfoBuilder  getBGSNotifyInfo()", "parse end");

		}
		return resultVector;
	}
	/**
	 * Builds a status-bar notification (type 1 or 2) from the title, id and notification children
	 * of one notifyItem. A text field is kept only when it is non-blank, but the stored value is
	 * the untrimmed text. url is expanded to a full address by getEntireUrl. Returns null when the
	 * item has no child nodes, and unknown children are ignored.
	 */
	private static BGSNotifyNotification getBGSNotifyNotification(Document doc,Element notifyItem,String typeStr) throws WSError{
		NodeList notifyItemList=notifyItem.getChildNodes();
		if(notifyItemList!=null){
			
		}else{
			return null;
		}
		int notifyItemListNum=notifyItemList.getLength();
		if(notifyItemListNum<=0){
			return null;
		}
		BGSNotifyNotification notifyNotification=new BGSNotifyNotification();
		notifyNotification.type=typeStr;
		for(int i=0;i<notifyItemListNum;i++){
			Node notifyItemSubNode=notifyItemList.item(i);
			if("title".equals(notifyItemSubNode.getNodeName())){
				String notifyTitle=notifyItemSubNode.getTextContent();
				if(notifyTitle!=null&&!notifyTitle.trim().equals("")){
					notifyNotification.title=notifyTitle;
				}
			}else if("id".equals(notifyItemSubNode.getNodeName())){
				String id=notifyItemSubNode.getTextContent();
				if(id!=null&&!id.trim().equals("")){
					notifyNotification.id=id;
				}
			}else if("notification".equals(notifyItemSubNode.getNodeName())){
				NodeList notificationTree=notifyItemSubNode.getChildNodes();
				if(notificationTree!=null&&notificationTree.getLength()>0){					
					int notificationTreeNum=notificationTree.getLength();
					for(int j=0;j<notificationTreeNum;j++){
						Node notification=notificationTree.item(j);
						if("txt".equals(notification.getNodeName())){
							String notificationTxt=notification.getTextContent();
							if(notificationTxt!=null&&!notificationTxt.trim().equals("")){
								notifyNotification.notification.txt=notificationTxt;
							}
						}else if("url".equals(notification.getNodeName())){
							String url=notification.getTextContent();
							if(url!=null&&!url.trim().equals("")){
								url=getEntireUrl(url);
								notifyNotification.notification.url=url;
							}
						}else if("fixed".equals(notification.getNodeName())){
							String fixed=notification.getTextContent();
							if(fixed!=null&&!fixed.trim().equals("")){
								notifyNotification.notification.fixed=fixed;
							}
						}else if("pos".equals(notification.getNodeName())){
							String pos=notification.getTextContent();
							if(pos!=null&&!pos.trim().equals("")){
								notifyNotification.notification.pos=pos;
							}
					}
				}
			}
					
		
	}

}
		
	return notifyNotification;			
		}
	
	/**
	 * Builds a voice notification (type 3). The title, id and notification children are read as in
	 * getBGSNotifyNotification, and each complete audio child of audioArray becomes a
	 * VoiceRecordDownLoad. Returns null when the item has no child nodes.
	 */
	private static BGSNotifyVoice getBGSNotifyVoice(Document doc,Element notifyItem,String typeStr)throws WSError{
		NodeList notifyItemList=notifyItem.getChildNodes();
		if(notifyItemList!=null){
		}else{
			return null;
		}
		int notifyItemListNum=notifyItemList.getLength();
		if(notifyItemListNum<=0){
			return null;
		}
		BGSNotifyVoice notifyVoice=new BGSNotifyVoice();
		//DEFAULT 为2
		notifyVoice.notification.pos="2";
		notifyVoice.type=typeStr;
		for(int i=0;i<notifyItemListNum;i++){
			Node notifyItemSubNode=notifyItemList.item(i);
			if("title".equals(notifyItemSubNode.getNodeName())){
				String notifyTitle=notifyItemSubNode.getTextContent();
				if(notifyTitle!=null&&!notifyTitle.trim().equals("")){
				notifyVoice.title=notifyTitle;
				}
			}else if("id".equals(notifyItemSubNode.getNodeName())){
				String id=notifyItemSubNode.getTextContent();
				if(id!=null&&!id.trim().equals("")){
					notifyVoice.id=id;
				}
			}else if("audioArray".equals(notifyItemSubNode.getNodeName())){
				NodeList audioItemListTree=notifyItemSubNode.getChildNodes();
				if(audioItemListTree!=null&&audioItemListTree.getLength()>0){
					int audioItemListTreeNum=audioItemListTree.getLength();
					// The array is sized to all child nodes of audioArray, text nodes included,
					// and each download is stored at its child index. Slots for whitespace, other
					// elements or incomplete audio entries therefore stay null. Example: if the
					// parser keeps whitespace, a newline, one audio element and a newline give
					// length 3 with the download at index 1.
					notifyVoice.downLoadArray=new VoiceRecordDownLoad[audioItemListTreeNum];
					for(int j=0;j<audioItemListTreeNum;j++){
						Node audioItem=audioItemListTree.item(j);
						if("audio".equals(audioItem.getNodeName())){
							String fileId=null;
							String url=null;
							String fileSize=null;
							String timeLength=null;
							NodeList fileItemListTree=audioItem.getChildNodes();
							int fileItemListTreeNum=fileItemListTree.getLength();
							for(int l=0;l<fileItemListTreeNum;l++){
								Node fileItemList=fileItemListTree.item(l);
								if("fileId".equals(fileItemList.getNodeName())){
									fileId=fileItemList.getTextContent();
								}else if("url".equals(fileItemList.getNodeName())){
									url=fileItemList.getTextContent();
								}else if("fileSize".equals(fileItemList.getNodeName())){
									fileSize=fileItemList.getTextContent();								
								}else if("timeLength".equals(fileItemList.getNodeName())){
									timeLength=fileItemList.getTextContent();
								}
							}
							// All four of fileId, url, fileSize and timeLength must be present, or
							// the entry is skipped. fileSize is parsed untrimmed with
							// Long.valueOf, so " 120" or "12KB" throws NumberFormatException.
							// Unlike notification.url, this url is stored as given.
							if(fileId!=null&&url!=null&&fileSize!=null&&timeLength!=null){
								VoiceRecordDownLoad downLoadItem=new VoiceRecordDownLoad(fileId, url, timeLength,Long.valueOf(fileSize));
								if(downLoadItem!=null){
									notifyVoice.downLoadArray[j]=downLoadItem;
								}
							}
							
						}
					}
				}
			}else if("notification".equals(notifyItemSubNode.getNodeName())){
				NodeList notificationTree=notifyItemSubNode.getChildNodes();
				if(notificationTree!=null&&notificationTree.getLength()>0){
					
					int notificationTreeNum=notificationTree.getLength();
					for(int j=0;j<notificationTreeNum;j++){
						Node notification=notificationTree.item(j);
						if("txt".equals(notification.getNodeName())){
							String notificationTxt=notification.getTextContent();
							if(notificationTxt!=null&&!notificationTxt.trim().equals("")){
								notifyVoice.notification.txt=notificationTxt;
							}
						}else if("url".equals(notification.getNodeName())){
							String url=notification.getTextContent();
							if(url!=null&&!url.trim().equals("")){
								url=getEntireUrl(url);
								notifyVoice.notification.url=url;
							}
						}else if("fixed".equals(notification.getNodeName())){
							String fixed=notification.getTextContent();
							if(fixed!=null&&!fixed.trim().equals("")){
								notifyVoice.notification.fixed=fixed;
							}
						}else if("pos".equals(notification.getNodeName())){
							// A non-blank pos replaces the default of 2 set when the object was
							// created.
							String pos=notification.getTextContent();
							if(pos!=null&&!pos.trim().equals("")){
								notifyVoice.notification.pos=pos;
							}
					}
					}
				}
			}
		}
		 
		return notifyVoice;
			
	}
	/**
	 * Builds a dialog notification (type 0) from time, id and a dialog child holding txt plus
	 * optional left and right buttons. Non-blank text fields are kept as given, and a button
	 * element with no children leaves that button null. Returns null when the item has no child
	 * nodes.
	 */
	private static BGSNotifyDialog getBGSNotifyDialog(Document doc,Element notifyItem,String typeStr)throws WSError{
		
		NodeList notifyItemList=notifyItem.getChildNodes();
		if(notifyItemList!=null){
		}else{
			return null;
		}		
		int notifyItemListNum=notifyItemList.getLength();
		if(notifyItemListNum<=0){
			return null;
		}
		BGSNotifyDialog notifyDialog=new BGSNotifyDialog();
		notifyDialog.type=typeStr;
		for(int i=0;i<notifyItemListNum;i++){
			Node notifyItemSubNode=notifyItemList.item(i);
			if("time".equals(notifyItemSubNode.getNodeName())){
				String time=notifyItemSubNode.getTextContent();
				if(time!=null&&!time.trim().equals("")){
				notifyDialog.time=time;
				}
			}else if("id".equals(notifyItemSubNode.getNodeName())){
				String id=notifyItemSubNode.getTextContent();
				if(id!=null&&!id.trim().equals("")){
					notifyDialog.id=id;
				}
			}else if("dialog".equals(notifyItemSubNode.getNodeName())){
				NodeList dialogTree=notifyItemSubNode.getChildNodes();
				if(dialogTree!=null&&dialogTree.getLength()>0){
					int dialogTreeNum=dialogTree.getLength();
					for(int j=0;j<dialogTreeNum;j++){
					Node dialog=dialogTree.item(j);
					if("txt".equals(dialog.getNodeName())){
							String dialogTxt=dialog.getTextContent();
							if(dialogTxt!=null&&!dialogTxt.trim().equals("")){
								notifyDialog.dialog.txt=dialogTxt;
							}
						}else if("leftButton".equals(dialog.getNodeName())){
							BGSNotifyDialogBtn btn=getBGSNotifyDialogBtn(dialog,"leftButton");
							notifyDialog.dialog.leftBtn=btn;
						}else if("rightButton".equals(dialog.getNodeName())){
							BGSNotifyDialogBtn btn=getBGSNotifyDialogBtn(dialog,"rightButton");
							notifyDialog.dialog.rightBtn=btn;
						}
					}
				}
			}
		}

		return notifyDialog;
		
	}
	/**
	 * Reads note, action and url from one button element and tags the result with the name passed
	 * in, leftButton or rightButton. url is expanded by getEntireUrl, and a blank value leaves its
	 * field unset.
	 */
	private static BGSNotifyDialogBtn getBGSNotifyDialogBtn(Node dialogBtn,String btn)throws WSError{
		NodeList btnList=dialogBtn.getChildNodes();
		if(btnList!=null&&btnList.getLength()>0){			
		}else{
			return null;
		}
		BGSNotifyDialogBtn dialogBtnObj=new BGSNotifyDialogBtn();
		dialogBtnObj.btnType=btn;
		
		int btnListNum=btnList.getLength();
		for(int i=0;i<btnListNum;i++){
			Node btnModeItem=btnList.item(i);
			if("note".equals(btnModeItem.getNodeName())){
				String note=btnModeItem.getTextContent();
				if(note!=null&&!note.trim().equals("")){
					dialogBtnObj.note=note;
				}
			}else if("action".equals(btnModeItem.getNodeName())){
				String action=btnModeItem.getTextContent();
				if(action!=null&&!action.trim().equals("")){
					dialogBtnObj.action=action;
				}
			}else if("url".equals(btnModeItem.getNodeName())){
				String url=btnModeItem.getTextContent();
				if(url!=null&&!url.trim().equals("")){
					url=getEntireUrl(url);
					dialogBtnObj.url=url;
				}
			}
		}
		
		return dialogBtnObj;
	}
	/**
	 * Prefixes a relative URL with a host and a parenthesised session id, both read from the
	 * session saved in RenmeVoApplication. Example: host H, session id S and url a.do give
	 * H/(S)/a.do. Without a saved host, RenmeVoApiImpl.API is used instead. Without any session id
	 * the middle part is left out, giving H/a.do.
	 */
	private static String getEntireUrl(String url){
		StringBuffer returnString=new StringBuffer();
		try{
		if(RenmeVoApplication.getInstance()!=null&&
				RenmeVoApplication.getInstance().getSessionInfo()!=null&&
				RenmeVoApplication.getInstance().getSessionInfo().getHostUrl()!=null){
			returnString.append(RenmeVoApplication.getInstance().getSessionInfo().getHostUrl());
		}else{
			returnString.append(RenmeVoApiImpl.API);
		}
		if(RenmeVoApplication.getInstance()!=null&&
				RenmeVoApplication.getInstance().getSessionInfo()!=null&&
				RenmeVoApplication.getInstance().getSessionInfo().getSessionId()!=null){
			returnString.append("/("+RenmeVoApplication.getInstance().getSessionInfo().getSessionId()+")");
		}else{
			// Falls back to the session id stored in UserData, and a blank stored id adds nothing
			// to the path.
			UserData userData=UserDataGetter.getUserData(RenmeVoApplication.getInstance().getContext());
			if(userData!=null&&userData.sessionID!=null&&!userData.sessionID.trim().equals("")){
				returnString.append("/("+userData.sessionID+")");
			}
		}
		if(url!=null){
			returnString.append("/"+url);
		}
		}catch(Exception e){
			// On any exception the error is logged and the partly built string is returned, for
			// example only the host part if reading UserData failed.
			Log.e("BGSNotifyNotification getEntireUrl() error", e.getMessage());
		}
		
		return returnString.toString();
	}
}
