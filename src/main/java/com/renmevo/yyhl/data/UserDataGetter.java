/*
 * Loads saved login details from the private file data.xml into a UserData. getUserData confirms
 * the file is listed, reads it as UTF-8 through file2String and parses it with XMLUtil. It then
 * copies the trimmed text of savepass, autologin, username, password and session found directly
 * under each data element into the matching fields. It returns null when the file is missing or no
 * document is produced.
 */
package com.renmevo.yyhl.data;

import android.content.Context;

import com.renmevo.yyhl.api.util.XMLUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 读取用户登录信息及自动登录选项
 * 父节点：<data></data>，子节点为
 * <savepass>、<autologin>、<username>、<password>、<session>
 */
public class UserDataGetter {

	// 配置文件名
	private static String FILE_NAME = "data.xml";
	
	/**
	 * 将文件内容转化为字符串
	 */
	public static String file2String(Context context,String coding)
	{
		String resultString = null;
		StringWriter sw = new StringWriter();
		InputStreamReader isr = null;
		try 
		{
			// A null or blank coding uses the default charset. A bad charset name or an unreadable
			// file is caught and yields null.
			if(coding == null || "".equals(coding.trim()))
			{
				isr = new InputStreamReader(context.openFileInput(FILE_NAME));
			}
			else
			{
				isr = new InputStreamReader(context.openFileInput(FILE_NAME),coding);
			}
			
	        char[] buf = new char[1024];
	        int len = 0;
	        // Chunks of up to 1024 chars are appended until read returns -1, and an empty file
	        // gives an empty string.
	        while(-1 != (len = isr.read(buf)))
	        {
	            sw.write(buf, 0, len);
	        }
	        
	        resultString = sw.toString();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			try 
			{
				if(isr != null)
					isr.close();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		return resultString ;
	}

	/**
	 * 从XML文件读取配置
	 * @return 配置项对象
	 */
	public static UserData getUserData( Context context)
	{
		UserData userData = null;
		String [] files = context.fileList();
    	boolean isExists= false;
	    	for(String str:files)
	    	{
	    		if(str.equals(FILE_NAME))
	    			isExists= true;
	    	}
    	// Without this check openFileInput would throw for a missing file; here the method just
    	// returns null.
    	if(isExists)
		{
			Document doc = XMLUtil.stringToDocument(file2String(context,"UTF-8"));
			// Both early returns happen before userData is created, so they return null.
			if(doc == null)	return userData;

				NodeList dataNodes = doc.getElementsByTagName("data");
				if(dataNodes == null)	return userData;
				int count = dataNodes.getLength();
				// From here a non-null object is returned, and any tag that is missing or empty
				// keeps its default, for example savePass "0" and userName "".
				userData = new UserData();
				for(int i=0;i<count;i++)
				{
					Element item = (Element) dataNodes.item(i);
					NodeList subNodes = item.getChildNodes();
					for(int j = 0;j<subNodes.getLength();j++)
					{
						Node sub = subNodes.item(j);
						if(sub.getNodeType()==Node.ELEMENT_NODE)
						{
							Element subEle = (Element)sub;
							// XML tag names are lower-case and differ from the field names, e.g.
							// <session> fills sessionID. Values are kept as text such as "1" and
							// are not converted.
							if("savepass".equals(subEle.getNodeName()))
							{
								Node firstItem = subEle.getFirstChild();
								if(firstItem!=null){
									String str = firstItem.getNodeValue().trim();
									if(str!=null)
										userData.savePass = str;
								}	
							}
							else if("autologin".equals(subEle.getNodeName()))
							{		
								Node firstItem = subEle.getFirstChild();
								if(firstItem!=null){
									String str = firstItem.getNodeValue().trim();
									if(str!=null)
										userData.autoLogin = str;
								}
							}
							else if("username".equals(subEle.getNodeName()))
							{	
								Node firstItem = subEle.getFirstChild();
								if(firstItem!=null){
									String str = firstItem.getNodeValue().trim();
									if(str!=null)
										userData.userName = str;
								}
							}
							else if("password".equals(subEle.getNodeName()))
							{	
								Node firstItem = subEle.getFirstChild();
								if(firstItem!=null){
									String str = firstItem.getNodeValue().trim();
									if(str!=null)
										userData.password = str;
								}
							}
							else if("session".equals(subEle.getNodeName()))
							{	
								
								Node firstItem = subEle.getFirstChild();
								if(firstItem!=null){
									String str = firstItem.getNodeValue().trim();
									if(str!=null)
										userData.sessionID = str;
								}
							}
						}
					}
				}
			
		}
		return userData;
	}
	
}
