/*
 * Keeps a one-value install marker in the app's private file apk_installed.xml. writeData replaces
 * the file with <data><install>1</install></data>. getData checks that the file is listed, reads
 * it as UTF-8 through file2String and parses it with XMLUtil. It returns the trimmed text of the
 * first install element under a data element, or null.
 */
package com.renmevo.yyhl.data;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.renmevo.yyhl.api.util.XMLUtil;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

/**
 * 安装统计标识
 * 只有一个属性：<install>1</install>
 */
public class ApkInstalledData {
	// 配置文件名
		private static String FILE_NAME = "apk_installed.xml";
	/**
	 * 将文件内容转化为字符串
	 */
	public static String file2String(Context context,String coding){
		String resultString = null;
		StringWriter sw = new StringWriter();
		InputStreamReader isr = null;
		try {
			// A null or blank coding falls back to the default charset. An unknown charset name
			// throws, is caught, and the method returns null.
			if(coding == null || "".equals(coding.trim())){
				isr = new InputStreamReader(context.openFileInput(FILE_NAME));
			}else{
				isr = new InputStreamReader(context.openFileInput(FILE_NAME),coding);
			}
			
			char[] buf = new char[1024];
			int len = 0;
			// Copies up to 1024 chars per pass until read returns -1, so a 2500-char file arrives
			// as 1024, 1024 and 452. An empty file yields an empty string, and a missing or
			// unreadable file yields null.
			while(-1 != (len = isr.read(buf))){
				sw.write(buf, 0, len);
			}
			resultString = sw.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}finally
		{
			try {
				if(isr != null)
					isr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return resultString ;
	}
	 public static String getData(Context context)
	    {
	    	String installStr = null;
	    	String [] files = context.fileList();
	    	boolean isExists= false;
	    	// Checking the listing first makes a missing file return null rather than making
	    	// openFileInput throw.
	    	for(String str:files)
	    	{
	    		if(str.equals(FILE_NAME))
	    			isExists= true;
	    	}
	    	if(!isExists)
	    		return installStr;
			
			Document doc = XMLUtil.stringToDocument(file2String(context,"UTF-8"));

			if(doc != null)
			{
				NodeList dataNodes = doc.getElementsByTagName("data");
				if(dataNodes != null)
				{
						int count = dataNodes.getLength();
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
									// Only direct element children of each data element are
									// checked, and the first install element with text wins. An
									// empty <install/> has no first child and is skipped.
									if("install".equals(subEle.getNodeName()))
									{
										Node firstItem = subEle.getFirstChild();
										if(firstItem!=null){
											installStr = firstItem.getNodeValue().trim();
											if(installStr!=null)
											{
												Log.e("<--- 安装统计标识 -->", installStr);
												
												return installStr;
											}
										}
										
									}
								}
							}
						}
				}
			}
			return installStr;
	    }
	 
	/**
	 * 将配置项写入xml文件
	 */
	public static String writeData(Context context)
	{
		try {
			XmlSerializer  sl = null;
			// MODE_PRIVATE replaces any earlier content, so each call leaves the file holding just
			// this one document.
			FileOutputStream fos = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
			OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
			BufferedWriter bos = new BufferedWriter(osw);
			sl = Xml.newSerializer();
			sl.setOutput(bos);
			sl.startDocument("UTF-8", true);
			sl.startTag("", "data");
			sl.startTag("", "install");
			sl.text("1");
			sl.endTag("", "install");
			sl.endTag("", "data");
			
			// endDocument closes open tags and flushes the buffered writer so the bytes reach the
			// file. The method returns null either way.
			sl.endDocument();
	    	
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	
}
