/*
 * Serializes one UserData object as a small XML document into a file private to the app. The
 * static writeUserData opens the file, wraps it in a UTF-8 buffered writer, and streams a data
 * root element whose five children hold the save-password flag, the auto-login flag, the user
 * name, the password and the session ID, in that fixed order.
 */
package com.renmevo.yyhl.data;

import android.content.Context;
import android.util.Xml;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import org.xmlpull.v1.XmlSerializer;

public class UserDataWriter {
	/**
	 * The name is resolved inside the app's private files directory, and opening it with
	 * MODE_PRIVATE replaces any earlier contents, so each call leaves only the latest user.
	 */
	private static String FILE_NAME = "data.xml";
	
	// 写文件
	public static String writeUserData(Context context, UserData user) {
        try {
            // Creates the file, private to this application
            FileOutputStream fos = context.openFileOutput(FILE_NAME,
            		Context.MODE_PRIVATE);

            // Writes the user data to the file as XML
            OutputStreamWriter outWriter = new OutputStreamWriter(fos, "UTF-8");
            BufferedWriter writer = new BufferedWriter(outWriter);
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(writer);
            
            // The declaration names UTF-8 to match the stream writer's encoding and marks the
            // document standalone.
            serializer.startDocument("UTF-8", true);
            
            // 根元素
            serializer.startTag("", "data");
            
            serializer.startTag("", "savepass");
            serializer.text(user.savePass);
            serializer.endTag("", "savepass");
            
            serializer.startTag("", "autologin");
            serializer.text(user.autoLogin);
            serializer.endTag("", "autologin");
            
            serializer.startTag("", "username");
            serializer.text(user.userName);
            serializer.endTag("", "username");
            
            serializer.startTag("", "password");
            serializer.text(user.password);
            serializer.endTag("", "password");
            
            serializer.startTag("", "session");
            serializer.text(user.sessionID);
            serializer.endTag("", "session");
            
            //必须要关闭标签
            serializer.endTag("", "data");
            
            serializer.endDocument();

        } catch (Exception e) {
        }
		return null;
    }
}
