/*
 * Parses an XML string into a DOM Document using a DocumentBuilder built from a single, lazily
 * created shared factory that has external entity loading and entity-reference expansion turned
 * off. Parse errors are printed, and the result is null.
 */
package com.renmevo.yyhl.api.util;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLUtil {

	private static DocumentBuilderFactory documentBuilderFactory = null;

	/**
	 * <p>获取document builder.</p>
	 */
	private static DocumentBuilder getDocumentBuilder(){
		DocumentBuilder documentBuilder = null;
		
		try {
			// A ParserConfigurationException is swallowed, so null is returned.
			documentBuilder = getDocumentBuilderFactory().newDocumentBuilder();
		} catch (ParserConfigurationException e) {
		}
		
		return documentBuilder;
	}

	/**
	 * <p>创建document builder factory.</p>
	 */
	private static DocumentBuilderFactory getDocumentBuilderFactory(){

		if(documentBuilderFactory == null) {
			// Built on first use and reused by every later call; if the first setFeature throws,
			// the second is skipped, but setExpandEntityReferences still runs.
			documentBuilderFactory = DocumentBuilderFactory.newInstance();
			// 不解析外部实体
			try {
				documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
			}
			documentBuilderFactory.setExpandEntityReferences(false);
		}
		return documentBuilderFactory;
	}
	
	/**
	 * <p>根据xml文件内容创建document.</p>
	 * 
	 * @param xmlContent xml内容
	 */
	public static Document stringToDocument(String xmlContent){				 
		Document document = null;
		// A null input returns null without touching the parser.
		if(xmlContent == null)
			return document;	
		DocumentBuilder documentBuilder = getDocumentBuilder();
		InputSource inputSource = new InputSource(new StringReader(xmlContent));
		try {
			// Each call gets a new DocumentBuilder, so parses share no builder state.
			document = documentBuilder.parse(inputSource);
		} catch (SAXException sxe) {
			sxe.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return document;
	}
}
