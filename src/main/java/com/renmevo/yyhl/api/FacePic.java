/*
 * Pairs an emoticon description with either a drawable resource id or an asset path. Each
 * two-argument constructor fills one of the two and leaves the other at 0 or null.
 */
package com.renmevo.yyhl.api;

public class FacePic
{
	private String dec;
	private int iImageId;
	private String strImagePath;
	
	/**
	 * Leaves every field at its default, so the setters must fill it.
	 */
	public FacePic()
	{
		
	}
	
	public FacePic( String dec, int iImageId )
	{
		this.dec = dec;
		this.iImageId = iImageId;
	}
	
	public FacePic( String dec, String strImagePath )
	{
		this.dec = dec;
		this.strImagePath = strImagePath;
	}
	
	
	public String getDec()
	{
		return dec;
	}
	public int getImageId()
	{
		return iImageId;
	}
	
	public String getImagePath()
	{
		return strImagePath;
	}
	
	public void setDec( String dec )
	{
		this.dec = dec;
	}
	
	public void setImageId( int iImageId )
	{
		this.iImageId = iImageId;
	}
	
	public void setImagePath( String strImagePath )
	{
		this.strImagePath = strImagePath;
	}
}
