/*
 * Loads an XML asset that lists face pictures and turns it into a FacesInfo. getContent reads and
 * parses the file, finds each <faces> element under <yydata>, records its faceCount and rootDir,
 * and hands its children to the three-argument ParseFaceItemNode. That helper builds a table with
 * one row per <item>, holding its description and a path made from rootDir and picName.
 */
package com.renmevo.yyhl.api.impl;

import android.content.Context;
import android.util.Log;

import com.renmevo.yyhl.api.FacePic;
import com.renmevo.yyhl.api.FacesInfo;
import com.renmevo.yyhl.api.util.XMLUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FacesXmlBuilder {
	/**
	 * Builds one FacePic per <item> child, with the picture path formed the same way as in
	 * the three-argument ParseFaceItemNode.
	 */
	private static List ParseFaceItemNode(NodeList itemNodes,String filePath){
		List mFacePiclist = new ArrayList(0);
		int lengthy = itemNodes.getLength();	
		for (int y = 0; y < lengthy; y++) {
			Node node = itemNodes.item(y);
			if (node.getNodeType() == Node.ELEMENT_NODE) { // 当前节点的类型为元素节点
				Element element = (Element) node;
				if ("item".equals(element.getNodeName())) { // 当前元素节点的名称为item

					String description= element.getAttribute("description");
					String _picName = element.getAttribute("picName");
					String _picPath = filePath + File.separator + _picName;
					
					FacePic mFacePic = new FacePic(description,_picPath);
					mFacePiclist.add(mFacePic);
				}
			}
		}
		return mFacePiclist;
	}
	/**
	 * Fills rows in item order and skips text and other non-item nodes. face_count must be at
	 * least the number of <item> children: one extra item throws ArrayIndexOutOfBoundsException,
	 * and fewer items leave the last rows null.
	 */
	private static String[][] ParseFaceItemNode(NodeList itemNodes,String filePath,int face_count){
		String[][] mFaces = new String[face_count][2];
		int lengthy = itemNodes.getLength();	
		int i=0;
		for (int y = 0; y < lengthy; y++) {
			Node node = itemNodes.item(y);
			if (node.getNodeType() == Node.ELEMENT_NODE) { // 当前节点的类型为元素节点
				Element element = (Element) node;
				if ("item".equals(element.getNodeName())) { // 当前元素节点的名称为item

					String description= element.getAttribute("description");
					String _picName = element.getAttribute("picName");
					// With rootDir "faces" and picName "smile.png", the path is "faces/smile.png"
					// on Android, where File.separator is "/".
					String _picPath = filePath + File.separator + _picName;
					
					mFaces[i][0] = description;
					mFaces[i][1] = _picPath;
					i++;
				}
			}
		}
		return mFaces;
	}
	/*** 
	 * @Description: 获   取Faces..... 
	 */
	public static FacesInfo getContent(Context mycontext,String filePath) throws Exception {
		InputStream in = null;
		InputStreamReader inReader = null;
		BufferedReader bufReader = null;
		StringBuffer strBuf = new StringBuffer(0);
		Document document = null;
		try {
			in = mycontext.getAssets().open(filePath);
			inReader = new InputStreamReader(in, "UTF-8");
			bufReader = new BufferedReader(inReader);
			for (String line = bufReader.readLine(); line != null; line = bufReader
					.readLine()) {
				strBuf.append(line);
			}
			// An asset that is empty or holds only whitespace returns null without being parsed.
			if (!strBuf.toString().trim().equals("")) {
				document = XMLUtil.stringToDocument(strBuf.toString().trim());
			} else {
				return null;
			}
		} catch (Exception e) {
			// A missing asset or a parse failure is logged and returns null. The finally block
			// still closes the readers, and an exception from close is thrown to the caller.
			Log.e("errorr", e.getMessage());
			return null;
		} finally {
			if (bufReader != null) {
				bufReader.close();
			}
			if (inReader != null) {
				inReader.close();
			}
			if (in != null) {
				in.close();
			}
		}
		if (null == document) {
			return null;
		}

		FacesInfo mFacesInfo = null;

		NodeList yydatas = document.getElementsByTagName("yydata"); // <yydata>节点列表(或许有多个节点，这里只有一个)
		if (yydatas != null) {
			int length = yydatas.getLength();
			for (int h = 0; h < length; h++) {
				Element element = (Element) yydatas.item(h);
				NodeList nodes = element.getChildNodes();
				for (int i = 0; i < nodes.getLength(); i++) {
					Node node = nodes.item(i);
					if (node.getNodeType() == Node.ELEMENT_NODE) { // 当前节点的类型为元素节点
						Element childElement = (Element) node;
						if ("faces".equals(childElement.getNodeName())) { // 当前元素节点的名称为faces
							// Each <faces> element replaces the FacesInfo, so when there are
							// several, the last one processed is returned.
							mFacesInfo = new FacesInfo();
							// A missing or non-numeric faceCount makes Integer.valueOf throw
							// NumberFormatException, which is not caught here and leaves the
							// method.
							int face_count = Integer.valueOf(childElement
									.getAttribute("faceCount"));
							String dirPath = childElement.getAttribute("rootDir");
							mFacesInfo.setFaceCount(face_count);
							mFacesInfo.setDirPath(dirPath);
							NodeList itemNodes = childElement.getChildNodes(); // <item>还有多个节点
							// A count of 0 stops the scan of this <yydata> element's remaining
							// children; the info keeps its count and rootDir but gets no face
							// table.
							if ( face_count == 0 ) {
								break;
							}
							mFacesInfo.setFacesInfo(ParseFaceItemNode(itemNodes, dirPath , face_count));
						}
					}
				}
			}

		}
		return mFacesInfo;
	}
	
}
