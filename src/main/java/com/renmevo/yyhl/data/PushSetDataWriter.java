/*
 * Saves a PushSetData as <data><pushSetId>…</pushSetId></data> in push_set.xml, replacing any
 * earlier content, for PushSetDataGetter to read back.
 */
package com.renmevo.yyhl.data;

import android.content.Context;
import android.util.Xml;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * 保存推送设置
 */
public class PushSetDataWriter {

	//配置文件名
	private static String FILE_NAME = "push_set.xml";
	/**
	 * 将配置项写入xml文件
	 */
	public static String writePushSetData(Context context,PushSetData pushData)
	{
		// Exceptions such as a null pushData are caught and discarded, and the return value is
		// null in every case.
		try {
			FileOutputStream fos = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
			OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
			BufferedWriter bos = new BufferedWriter(osw);
			XmlSerializer sl = Xml.newSerializer();
			sl.setOutput(bos);
	    	sl.startDocument("UTF-8", true);
	    	sl.startTag("", "data");
	    		sl.startTag("", "pushSetId");
	    			sl.text(pushData.pushID);
	    		sl.endTag("", "pushSetId");
	    	sl.endTag("", "data");
	    	// endDocument flushes the buffered writer so the XML reaches the file.
	    	sl.endDocument();
		} catch (Exception e) {

		}

		return null;
	}

}
