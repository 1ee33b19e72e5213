/*
 * Holds the local emoticon set: a count, a directory, a two-column array of description and image
 * path, and a raw list. The fields are only stored and returned, and nothing ties the count to the
 * array length.
 */
package com.renmevo.yyhl.api;

import java.util.List;

public class FacesInfo 
{
	private int faceCount = 0;
	private String dirPath = null;	//文件放置的路径
	public  String[][] facesInfoArr = null;
	private List faces = null;
	
	
	
	/**
	 * Needs setFacesList to have been called first, since clear on a null list throws
	 * NullPointerException; afterwards getFacesList returns null.
	 */
	public void ClearFacesList()
	{
		faces.clear();
		faces = null;
	}
	
	
	public String getDirPath() 
	{
		return dirPath;
	}
	
	public int getFaceCount() 
	{
		return faceCount;
	}
	
	public String[][] getFacesInfoArr() 	// 文件描述,文件名组成的二维数组, 每项中有两个数据, 一个是描述表情的字符串,一个是图片存放路径
	{
		return facesInfoArr;
	}
	
	public List getFacesList() 
	{
		return faces;
	}
	
	
	public void setDirPath(String dirPath) 
	{
		this.dirPath = dirPath;
	}
	
	public void setFaceCount(int faceCount) 
	{
		this.faceCount = faceCount;
	}
	
	public void setFacesInfo(String[][] facesInfo) 
	{
		this.facesInfoArr = facesInfo;
	}
	
	public void setFacesList(List faces) 
	{
		this.faces = faces;
	}
}
