/*
 * Loads the push setting id from the private file push_set.xml, which PushSetDataWriter produces.
 * getPushSetData checks that the file exists, reads it as UTF-8 through file2String and parses it
 * with XMLUtil. It copies the text of pushSetId into a new PushSetData, and returns null when the
 * file is absent or yields no document.
 */
package com.renmevo.yyhl.data;

import android.content.Context;
import android.util.Log;

import com.renmevo.yyhl.api.util.XMLUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 读取推送设置
 */
public class PushSetDataGetter {
	// 配置文件名
	private static String FILE_NAME = "push_set.xml";

	/**
	 * 将文件内容转化为字符串
	 */
	public static String file2String(Context context, String coding) {
		String resultString = null;
		StringWriter sw = new StringWriter();
		InputStreamReader isr = null;
		try {
			// A null or blank coding means the default charset. A missing file or a bad charset
			// name is caught and gives null.
			if (coding == null || "".equals(coding.trim()))
				isr = new InputStreamReader(context.openFileInput(FILE_NAME));
			else
				isr = new InputStreamReader(context.openFileInput(FILE_NAME), coding);

			char[] buf = new char[1024];
			int len = 0;
			while (-1 != (len = isr.read(buf))) {
				sw.write(buf, 0, len);
			}

			resultString = sw.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (isr != null)
					isr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return resultString;
	}

	/**
	 * 从XML文件读取数据
	 */
	public static PushSetData getPushSetData(Context context) {
		PushSetData ps = null;
		String[] files = context.fileList();
		boolean isExists = false;
		for (String str : files) {
			if (str.equals(FILE_NAME))
				isExists = true;
		}
		// Returns null rather than letting openFileInput fail on a missing file.
		if (!isExists)
			return ps;

		Document doc = XMLUtil.stringToDocument(file2String(context, "UTF-8"));

		if (doc != null) {
			NodeList dataNodes = doc.getElementsByTagName("data");
			if (dataNodes != null) {
				int count = dataNodes.getLength();
				// The object is made before any tag is seen, so a file without pushSetId still
				// returns the default id "1".
				ps = new PushSetData();
				for (int i = 0; i < count; i++) {
					Element item = (Element) dataNodes.item(i);
					NodeList subNodes = item.getChildNodes();
					for (int j = 0; j < subNodes.getLength(); j++) {
						Node sub = subNodes.item(j);
						if (sub.getNodeType() == Node.ELEMENT_NODE) {
							Element subEle = (Element) sub;
							if ("pushSetId".equals(subEle.getNodeName())) {
								Node firstItem = subEle.getFirstChild();
								if (firstItem != null) {
									String str = firstItem.getNodeValue().trim();
									if (str != null) {
										// Every data element is scanned, so a later pushSetId
										// overwrites an earlier one.
										ps.pushID = str;
									}
									Log.e("push data -------->", str);
								}
							}
						}
					}
				}
			}

		}

		return ps;
	}

}
