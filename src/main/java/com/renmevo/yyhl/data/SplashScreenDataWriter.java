package com.renmevo.yyhl.data;

import android.content.Context;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;

import com.renmevo.yyhl.api.SplashScreenInfo;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * 保存启动画面配置及图片
 */
public class SplashScreenDataWriter 
{
	//配置文件名
	private static String FILE_NAME = "sp.xml";
	
	/**
	 * 将配置项写入xml文件
	 */
	public static void writeSpData(Context context,SplashScreenInfo box)
	{
		// Writes the six tags the getter reads, and no secondfile. MODE_PRIVATE replaces the
		// previous sp.xml.
		try {
			FileOutputStream fos = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
			OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
			BufferedWriter bos = new BufferedWriter(osw);
			XmlSerializer sl  = Xml.newSerializer();
			sl.setOutput(bos);
	    	sl.startDocument("UTF-8", true);
	    	sl.startTag("", "data");
	    		sl.startTag("", "version");
	    			sl.text(box.getVersion());
	    		sl.endTag("", "version");
	    		sl.startTag("", "start");
	    			sl.text(box.getStartDate());
	    		sl.endTag("", "start");
	    		sl.startTag("", "length");
	    			sl.text(box.getLength());
	    		sl.endTag("", "length");
	    		sl.startTag("", "mainfile");
	    			sl.text(box.getMainFileName());
	    		sl.endTag("", "mainfile");
	    		sl.startTag("", "bgcolour");
	    			sl.text(box.getBgColor());
	    		sl.endTag("", "bgcolour");
	    		sl.startTag("", "textcolour");
	    			sl.text(box.getTextColor());
	    		sl.endTag("", "textcolour");
	    	sl.endTag("", "data");
	    	sl.endDocument();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Decodes base64String from Base64 and stores the raw bytes under fileName, replacing any
	 * earlier file; getSplashImage reads them back by the same name.
	 */
	public static void writeSpImage(Context context,String fileName,String base64String)
	{

		try 
		{
			FileOutputStream fo = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			// Invalid input throws IllegalArgumentException after the
			// file was already opened and truncated, so it is left empty.
			byte[] buffer = Base64.decode(base64String,Base64.DEFAULT);  //将base64格式字符串转换为byte数组  
			fo.write(buffer);
			fo.close();
			int length = buffer.length;
			Log.e( "["+fileName+"]大小:",length+"byte");

		} 
		catch(Exception e)
		{        
			e.printStackTrace();
		}  
	}

}
