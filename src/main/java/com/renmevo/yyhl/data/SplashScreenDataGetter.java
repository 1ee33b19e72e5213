/*
 * Reads the splash screen settings and images that SplashScreenDataWriter stores in private app
 * files. getSplashScreenData checks that sp.xml is listed, reads it through file2String and parses
 * it with XMLUtil. It then copies known child tags of each data element into a SplashScreenData.
 * getSplashImage loads a named file into memory and decodes it as a Bitmap, and both return null
 * when the file is absent or unusable.
 */
package com.renmevo.yyhl.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.renmevo.yyhl.api.util.XMLUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 读取启动画面配置
 */
public class SplashScreenDataGetter 
{

	// 配置文件名
	private static String FILE_NAME = "sp.xml";
	
	/**
	 * 将文件内容转化为字符串
	 */
	public static String file2String(Context context,String cod)
	{

		String resultString = null;
		StringWriter sw = new StringWriter();
		InputStreamReader isr = null;
		try 
		{
			// The cod argument is not consulted, and the stream is decoded with the platform
			// default charset.
			isr = new InputStreamReader(context.openFileInput(FILE_NAME));
			
			char[] buf = new char[1024];
			int len = 0;
			// Reads 1024 chars at a time until -1. An empty file gives an empty string, and an
			// open or read failure gives null.
			while(-1 != (len = isr.read(buf))){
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
	 * 获取启动画面图片
	 */
	public static Bitmap getSplashImage(Context ct,String fileName)
	{
		FileInputStream fis = null;
		Bitmap bitmap = null;        
		try 
		{
			// The whole file is buffered in memory before decoding, because decodeByteArray needs
			// the complete byte array.
			fis = ct.openFileInput(fileName);
			ByteArrayOutputStream   bos   =   new ByteArrayOutputStream(); 
	        byte[]   b   =   new   byte[1024];   
	        int count = 0;
	        while ( (count = fis.read(b))!=-1) 
	        {   
	            bos.write(b, 0, count); 
	        }
	        bos.close();
	        fis.close();
	        byte[] buffer = bos.toByteArray();  
	        // decodeByteArray returns null when the bytes are not a recognizable image, so a null
	        // bitmap is possible even when the file exists.
	        bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);  
		}
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}

		return bitmap;
	}
	public static SplashScreenData getSplashScreenData( Context context)
	{
		SplashScreenData spData = null;
    	String [] files = context.fileList();
    	boolean isExists= false;
    	for(String str:files)
    	{
    		if(str.equals(FILE_NAME))
    			isExists= true;
    	}
    	// Checking the listing first avoids an exception from openFileInput and returns null for a
    	// missing file.
    	if(isExists)
		{	
			Log.e("TAG:","读取本地配置文件信息！");
			Document doc = XMLUtil.stringToDocument(file2String(context,"UTF-8"));

			if(doc != null)
			{
				NodeList dataNodes = doc.getElementsByTagName("data");
				if(dataNodes != null)
				{
						int count = dataNodes.getLength();
						// Created as soon as the data list is available, so absent tags keep the
						// SplashScreenData defaults, such as textcolour "#FFFFFF".
						spData = new SplashScreenData();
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
									// Only version, start, length, mainfile, bgcolour and
									// textcolour are matched, so secondfile stays empty. Each
									// copies the trimmed first text child, and a later data
									// element overwrites an earlier value.
									if("version".equals(subEle.getNodeName()))
									{
										Node firstItem = subEle.getFirstChild();
										// An empty element such as <start/> has no child and
										// leaves the default unchanged.
										if(firstItem!=null){
											String str = firstItem.getNodeValue().trim();
											if(str!=null)
											spData.version = str;
											Log.e("version:", str);
										}
										
									}else if("start".equals(subEle.getNodeName()))
									{
										Node firstItem = subEle.getFirstChild();
										if(firstItem!=null){
											String str = firstItem.getNodeValue().trim();
											if(str!=null)
											spData.start = str;
											Log.e("start:", str);
										}
										
									}else if("length".equals(subEle.getNodeName()))
									{
										Node firstItem = subEle.getFirstChild();
										if(firstItem!=null){
											String str = firstItem.getNodeValue().trim();
											if(str!=null)
											spData.length = str;
											Log.e("length:", str);
										}
										
									}else if("mainfile".equals(subEle.getNodeName()))
									{
										Node firstItem = subEle.getFirstChild();
										if(firstItem!=null){
											String str = firstItem.getNodeValue().trim();
											if(str!=null)
											spData.mainfile = str;
											Log.e("mainfile:", str);
										}
										
									}else if("bgcolour".equals(subEle.getNodeName()))
									{
										Node firstItem = subEle.getFirstChild();
										if(firstItem!=null){
											String str = firstItem.getNodeValue().trim();
											if(str!=null)
											spData.bgcolour = str;
											Log.e("bgcolour:", str);
										}
										
									}else if("textcolour".equals(subEle.getNodeName()))
									{
										Node firstItem = subEle.getFirstChild();
										if(firstItem!=null){
											String str = firstItem.getNodeValue().trim();
											if(str!=null)
											spData.textcolour = str;
											Log.e("textcolour:", str);
										}
										
									}
								}
							}
						}
				}
			}
		}
		// Null when sp.xml is missing or parsing yields no document, otherwise a populated object.
		return spData;
	}
}
