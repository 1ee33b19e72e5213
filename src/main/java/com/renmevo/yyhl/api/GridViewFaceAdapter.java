/*
 * Builds the emoticon picker grid. The public constructor turns the description/path pairs from
 * the application's local FacesInfo into FacePic entries. It then adds blank entries so the grid
 * has at least three full rows of eight and ends on a full row. getView decodes each entry's image
 * from the assets by path on every bind and shows its description in the title view. Blank entries
 * use FACE_NULL_PIC_PATH, for which checkFacePicUseable returns false.
 */
package com.renmevo.yyhl.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class GridViewFaceAdapter extends BaseAdapter 
{
	/**
	 * Asset path given to padding cells; checkFacePicUseable compares trimmed paths against it.
	 */
	private static final String FACE_NULL_PIC_PATH = "face_null.png";
	private static final int PER_LINE_FACE_NUM_MAX = 8;				//每行显示表情个数
	private static final int ALL_LINE_NUM_MIN = 3;					//至少显示三行表情
	/**
	 * The public constructor replaces this built-in table with the array from FacesInfo; the
	 * private constructors never read it.
	 */
	private String[][] faceInfoArr = 
		{	
			{"害羞","faces/haixiu.png"},			//0
			{"亲亲","faces/qinqin.png"},			//1
			{"喜欢","faces/xihuan.png"},			//2
			{"疑惑","faces/yihuo.png"},			//3
			{"可爱","faces/keai.png"},			//4
			{"擦汗","faces/cahan.png"},			//5
			{"委屈","faces/weiqu.png"},			//6
			{"难过","faces/nanguo.png"},			//7
			{"小可怜","faces/xiaokelian.png"},	//8
			{"再见","faces/zaijian.png"},			//9
			{"快哭了","faces/kuaikule.png"},		//10
			{"愤怒","faces/fennu.png"},			//11
			{"尴尬","faces/ganga.png"},			//12
			{"玫瑰","faces/meigui.png"},			//13
			{"爱心","faces/aixin.png"},			//14
			{"红唇","faces/hongchun.png"},		//15
			{"拥抱","faces/yongbao.png"},			//16
			{"礼物","faces/liwu.png"},			//17
			{"咖啡","faces/kafei.png"},			//18
		};	// 表情数组
	
	private List<FacePic> faces;   	// 表情列表

	private LayoutInflater inflater;  
	private Context context;  
	  
	  
	/**
	 * Loops over imageId's length, so dec needs at least as many entries or an
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	private GridViewFaceAdapter( String[] dec, int[] imageId, Context context )
	{
		this.faces=new ArrayList<FacePic>();  
		inflater = LayoutInflater.from(context);  
		for ( int i = 0; i < imageId.length; i++ )  
		{  
			FacePic tempFacePic = new FacePic( dec[i], imageId[i] );
			faces.add( tempFacePic );
		}
	}
	  
	/**
	 * An entry whose description is blank after trimming gets the blank asset path instead of its
	 * own, so it acts as padding. A null description throws NullPointerException at trim.
	 */
	private GridViewFaceAdapter( String[][] strFacesInfoInfo, Context context )
	{
		//  faces 对象包含的是显示表情和对应文字的列表  
		this.faces=new ArrayList<FacePic>();  
		inflater = LayoutInflater.from(context);  
		// 循环取出表情并添加到表情列表faces中
		for( int i=0; i<strFacesInfoInfo.length; i++ )
		{
			String strDescribe = strFacesInfoInfo[i][0];
			String strImagePath = strFacesInfoInfo[i][1];
			
			if( strDescribe.trim().equals("") )
			{
				strImagePath = FACE_NULL_PIC_PATH;
			}
			FacePic tempFacePic = new FacePic( strDescribe, strImagePath );
			faces.add( tempFacePic );
		}
	}
	
	/**
	 * A null path throws NullPointerException at trim.
	 */
	public boolean checkFacePicUseable( String strImagePath )
	{
		boolean useable = true;
		if( strImagePath.trim().equals( FACE_NULL_PIC_PATH ) )
		{
			useable = false;
		}
		return useable;
	}
	
	public GridViewFaceAdapter( Context context )
	{
		this.context = context;
		try
		{
			inflater = LayoutInflater.from(context);
			// 得到本地表情文件信息
			FacesInfo localFacesInfo = RenmeVoApplication.getInstance().getLocalFacesInfo();
			// If FacesInfo or its array is null, the NullPointerException is caught below. faces
			// is then null or empty, and getCount returns 0.
			faceInfoArr = localFacesInfo.getFacesInfoArr();

			//  faces 对象包含的是显示表情和对应文字的列表  
			this.faces=new ArrayList<FacePic>();  
			// 循环取出表情并添加到表情列表faces中
			for( int i=0; i<faceInfoArr.length; i++ )
			{
				String strDescribe = faceInfoArr[i][0];
				String strImagePath = faceInfoArr[i][1];
				
				FacePic tempFacePic = new FacePic( strDescribe, strImagePath );
				faces.add( tempFacePic );
			}
			
			//向表情数组中添加空的数据用于占位，显示正确格式
			int iPerLineFacesNum = PER_LINE_FACE_NUM_MAX;		//每行显示表情个数
			int iAllLineNum = ALL_LINE_NUM_MIN;					//至少显示三行表情
			int iGapNum = 0;
			// 24 is three rows of eight.
			if( faces.size() < 24 )			// 如果实际表情列表还没有填满前三行
			{
				// Example: 19 entries need 24 − 19 = 5 blanks.
				iGapNum = iAllLineNum*iPerLineFacesNum - faces.size();			// 需要填充的 表情数量
			}
			else
			{
				// Example: 30 entries need 8 − 30 % 8 = 2 blanks, giving 32. A count that is
				// already a multiple of eight, such as 32, gets 8 − 0 = 8 blanks, which is one
				// whole blank row.
				iGapNum = iPerLineFacesNum - faces.size() % iPerLineFacesNum;						// 需要填充的 表情数量
			}
			for( int i=0; i<iGapNum; i++ )
			{
				FacePic tempFacePic = new FacePic( "", FACE_NULL_PIC_PATH );	//用空白文件填充
				faces.add( tempFacePic );
			}
		}
		catch( Exception e )
		{
			// Exceptions are logged rather than rethrown, so construction completes with faces
			// possibly null or partly filled.
			Log.e( this.getClass().getName() + "GridViewFaceAdapter() exception", e.getMessage() );
		}
	}

	public int getCount() 
	{
		return faces != null ? faces.size() : 0;  
	}

	public Object getItem(int position) 
	{
		// Unlike getCount there is no null check, so this throws if faces is null.
		return faces.get(position);  
	}

	public long getItemId(int position) 
	{
		return position;
	}

	  
	// 创建View方法  
	public View getView( int position, View convertView, ViewGroup parent ) 
	{  
		ViewHolder holder;  

	    if (convertView == null) 
	    {  
	    	// 获得容器  
	    	convertView = inflater.inflate(R.layout.face_pic_item, null);  
	    	holder = new ViewHolder();  
	    	// 获得表情文字控件  
	    	holder.title = (TextView) convertView.findViewById(R.id.title); 
	    	holder.image = (ImageView) convertView.findViewById(R.id.image);
	    	// 为容器设置标签  
	    	convertView.setTag(holder);  
	    } 
	    else  
	    {
	    	holder = (ViewHolder) convertView.getTag();  
	    }  
	    // 设置表情文字  
	    holder.title.setText( faces.get(position).getDec() );  
	    // 取出表情  
	    Bitmap bitmap = null;
	    // The image is decoded from assets on each bind with no caching, using the context that
	    // only the public constructor sets.
	    bitmap = Tools.getImageFromAssetsFile( faces.get(position).getImagePath(), context );
	    // 设置表情  
	    holder.image.setImageBitmap( bitmap );  
	  
	    return  convertView;  
	}  
	  

	
	/**
	 * Kept in the item view's tag so recycled views skip findViewById.
	 */
	static class ViewHolder 
	{  
		private TextView title; 
		private ImageView image;  
	}  
}
