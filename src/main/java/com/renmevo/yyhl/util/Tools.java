/*
 * Groups Android helpers that callers use one at a time: showing and hiding the soft keyboard,
 * vibration, one-shot sound playback from assets, dp and px conversion, network checks with an
 * optional prompt to open wireless settings, external storage sizes, map lookups, loading and
 * scaling bitmaps from assets, array copying, sizing a dialog window, formatting byte sizes and an
 * exit confirmation dialog. The only shared state is the static vibrator, which lets each
 * vibration call and cancelVibrator stop a vibration started earlier.
 */
package com.renmevo.yyhl.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.activity.LoginActivity;
import com.renmevo.yyhl.activity.MainActivity;
import com.renmevo.yyhl.activity.RegisterActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 *@功能描述：工具类
 */
public class Tools {

	public static final int STREAM_SYSTEM = 1;
	public static final int STREAM_RING = 2;
	public static final int STREAM_MUSIC = 3;
	
	/**
	 * Holds the last Vibrator fetched by either Vibrate overload, so the next call or
	 * cancelVibrator can stop a vibration that is still running.
	 */
	private static Vibrator vibrator = null;
	
	/**
	 * Return codes of getNetworkType for any connected non-WIFI network and for WIFI; 0 means no
	 * connected network.
	 */
	private static final int  NETWORK_GPRS = 1;
	private static final int  NETWORK_WIFI = 2;
	
	/**
	 *@方法描述 隐藏系统键盘
	 *@param     activity
	 *@return    void
	 */
	public static void HideSystemSoftInputKeyboard(Activity activity) {
	    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	    // Uses the decor view's window token, so the keyboard closes whichever view in the window
	    // holds focus; HIDE_NOT_ALWAYS leaves it open if it was forced open.
	    imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
	}
	
	/**
	 *@方法描述 弹出系统键盘
	 *@param     activity 
	 *@return    void
	 */
	public static void popUpSystemSoftInputKeyboard(Activity activity){
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Nothing happens when no view has focus, because showSoftInput needs a target view.
		if (activity.getCurrentFocus() != null) {
			imm.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
		}
	}
	
	/**
	 *@方法描述 震动(单次)
	 *@param     long milliseconds
	 *@return    void
	 *需要注册权限 android.permission.VIBRATE	
	 */
	public static void Vibrate(Activity activity, long milliseconds) {
		// Stops any vibration from an earlier call before the service is fetched again, so only
		// one vibration runs at a time.
		if (vibrator != null) {
			vibrator.cancel();
		}
		vibrator = null;
		vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE); 
	    vibrator.vibrate(milliseconds);  
	}
	
	/**
	 *@方法描述 震动(多次)
	 *@param     long[] pattern,boolean isRepeat
	 *@return    void
	 *需要注册权限 android.permission.VIBRATE	
	 */
	public static void Vibrate(Activity activity, long[] pattern,boolean isRepeat) {  
		if (vibrator != null) {
			vibrator.cancel();
		}
		vibrator = null;
		vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE); 
	    // The repeat argument is an index into pattern: 1 loops from the second entry, so the
	    // leading delay plays once; -1 plays the pattern a single time.
	    vibrator.vibrate(pattern, isRepeat ? 1 : -1);  
	} 
	
	/**
	 *@方法描述 取消震动
	 *@return    void
	 */
	public static void cancelVibrator(){  
		// Does nothing if neither Vibrate overload has run yet.
		if (vibrator != null) {
			vibrator.cancel();
		}
	} 
	
	/**
	 *@方法描述 播放assets中的声音文件
	 *@param     Activity activity
	 *@param     String filePath
	 *@return    void
	 */
	public static void playSound(Activity activity,String filePath) {
		AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		/* 打开制定的声音文件。 */
		AssetManager am2 = activity.getAssets();
		AssetFileDescriptor afa = null;
		try {
			// filePath is relative to the assets folder; openFd only works for assets stored
			// uncompressed in the package and throws IOException otherwise.
			afa = am2.openFd(filePath);
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		/* 用MediaPlayer来播放声音 */
		
		MediaPlayer mp =new MediaPlayer();
		try {
			// The asset sits inside the package file, so the player needs its start offset and
			// length and not just the descriptor; the descriptor can be closed once the source is
			// set.
			mp.setDataSource(afa.getFileDescriptor(),afa.getStartOffset(),afa.getLength());
			afa.close();
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		try {
			// prepare() blocks the calling thread until the player is ready.
			mp.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mp.setLooping(false);
		// The player is released when the sound has played (or failed).
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
		});
		// start() returns at once and playback continues in the background; no reference to the
		// player is kept here.
		mp.start();
	}
	
	/**
	 * 将dip或dp值转换为px值，保证尺寸大小不变
	 * @param context
	 * @param dipValue
	 * @return
	 */
	public static int dipToPx(Context context, float dipValue){
		 DisplayMetrics dm = context.getResources().getDisplayMetrics();
		 // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 11dp at
		 // density 1.5 is 16.5 + 0.5 = 17.0, giving 17 px.
		 return (int) (dipValue * dm.density + 0.5f);
	}

	/**
	 * 将px值转换为dip或dp值，保证尺寸大小不变
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static int pxToDip(Context context, float pxValue){
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Same rounding in the other direction: 17 px at density 1.5 is 11.33 + 0.5 = 11.83,
		// truncated to 11.
		return (int) (pxValue / dm.density + 0.5F);
	}
	
	/**
	 * 将dp转换成px
	 * @param dp
	 * @return
	 */
	public static float dip2px(Context context,float dp){
		// Unlike dipToPx, the result stays a float with the 0.5 offset included: 10dp at density
		// 1.5 returns 15.5.
		return context.getResources().getDisplayMetrics().density * dp + 0.5f;
	}
	/**
	 * 将px转换成dp
	 * @param px
	 * @return
	 */
	public static float px2dip(Context context,float px){
		// The 0.5 offset stays in the float result here too: 30 px at density 2 returns 15.5.
		return px / context.getResources().getDisplayMetrics().density + 0.5f;
	}

	/**
	 * 将Map的values 放置在一个Vector里
	 * 
	 * @param paraMap
	 * @return
	 */
	public static Vector getMapValues(Map paraMap) {
		Vector vectorKey;
		Vector localVector = new Vector(0);
		// Copies every key first and then looks each one up, so values come out in the map's key
		// iteration order; an empty map yields an empty Vector.
		vectorKey = new Vector(paraMap.size());
		Iterator it = paraMap.keySet().iterator();
		while (it.hasNext()) {
			vectorKey.add(it.next());
		}

		for (int i = 0; i < vectorKey.size(); i++) {
			// A key mapped to null adds a null element, and duplicate values are all kept.
			localVector.add(paraMap.get(vectorKey.get(i)));
		}
		vectorKey = null;
		return localVector;
	}
	
	/**
	 *@方法描述 获取当前网络类型
	 *@param     context
	 *@return    int 0:无网络 1:GPRS 2:WIFI
	 */
	public static int getNetworkType(Context context) {
		int netType = 0;
		try {
			// getActiveNetworkInfo returns null when there is no default network; that case and a
			// network that is not yet connected both give 0.
			NetworkInfo activeInfo = ((ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			if (activeInfo == null || !activeInfo.isConnected()) {
				return 0;
			}
			String typeName = activeInfo.getTypeName();
			// Any connected network whose type name is not WIFI, whether mobile or another type,
			// is reported as NETWORK_GPRS.
			if (typeName.trim().equals("WIFI")) {
				netType = NETWORK_WIFI;
			} else {
				netType = NETWORK_GPRS;
			}
			Log.e("network type Name=", "网络状态type=" + typeName + ":" + netType);
			return netType;
		} catch (Exception e) {
			// 异常信息可能为null，记录日志时忽略由此产生的异常
			try {
				// If anything above throws, the method ends at the final return with netType as
				// last set, which is normally still 0.
				Log.e("Tools exception", e.getMessage());
			} catch (Exception e2) {
			}
		}
		return netType;
	}
	
	/**
	 * 获取sd卡剩余容量
	 */
	public static long getSdCardAvailableSize(){
		long availalbe = 0;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
			StatFs stat = new StatFs(path.getPath());
			// The block values are held in long variables, so the byte product is computed as a
			// long.
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// Whole megabytes: available blocks times block size gives bytes, then two divisions
			// by 1024 truncate. For example, 1000 blocks of 4096 bytes is 4,096,000 bytes and
			// yields 3. An unmounted card gives 0.
			availalbe = availableBlocks * blockSize / 1024 / 1024;
		}
		return availalbe;
	}
	
	/**
	 * 获取sd卡总容量
	 * @return
	 */
	public static long getSdCardTotalSize(){
		long totalSize = 0;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long blockCount = stat.getBlockCount();
			// Same megabyte arithmetic as getSdCardAvailableSize, but over the total block count.
			totalSize = blockCount * blockSize / 1024 / 1024;
		}
		return totalSize;
	}
	
	/**
	 * 根据key获取map中对应的value值
	 * 
	 * @param kkey
	 * @param paraMap
	 * @return
	 */
	public static String gotFromMapValueDepandKey(String kkey, Map paraMap) {
		try {
			// Scans the keys one by one instead of calling get, so each key must be a String
			// matched by equals. A non-String key or value, or a null key reached before the
			// match, throws inside the try, and the method then returns null.
			Iterator localScanner = paraMap.keySet().iterator();

			String sourceKey = "";
			while (localScanner.hasNext()) {
				sourceKey = (String) localScanner.next();
				if (sourceKey.equals(kkey))
					return (String) paraMap.get(sourceKey);
			}
			localScanner = null;
			sourceKey = null;
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		// Also reached when no key equals kkey, including when kkey is null.
		return null;
	}
	
	/**
	 * 获取某张图片
	 * @param fileName
	 * @return
	 */
	public static Bitmap getImageFromAssetsFile(String fileName,Context context){ 
		Bitmap image = null; 
		AssetManager am = context.getResources().getAssets(); 
		InputStream is = null;
		try{ 
			try {
				is = am.open(fileName);
				// decodeStream returns null for data it cannot decode, so callers get null both
				// for a missing asset and for an unreadable image.
				image = BitmapFactory.decodeStream(is); 
				is.close(); 
			} catch (IOException e) {
				e.printStackTrace();
			} 
		}finally {
			try {
				// Closes the stream on every path, including when decoding threw.
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return image; 
	}
	
	/**
	 *@方法描述 按指定宽高缩放图片
	 *@param     Bitmap bitmap
	 *@param     int newWidth
	 *@param     int newHeight
	 *@return    Bitmap
	 */
	public static Bitmap lessenBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Scale factors are target over source for each axis. For example, 200x100 to 100x100
		// gives 0.5 and 1.0, so the aspect ratio changes unless the caller keeps it.
		float scaleWidth = (float) newWidth / width;
		float scaleHeight = (float) newHeight / height;
		Log.d("lessenBitmap", "bitmap width is :" + width);
		Log.d("lessenBitmap", "bitmap height is :" + height);
		Log.d("lessenBitmap", "new width is :" + newWidth);
		Log.d("lessenBitmap", "new height is :" + newHeight);
		Log.d("lessenBitmap", "scale width is  :" + scaleWidth);
		Log.d("lessenBitmap", "scale height is  :" + scaleHeight);
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// filter=true smooths the result with bilinear filtering; the source bitmap is left as it
		// is.
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}
	
	/**
	 *@方法描述 扩展整数型数组
	 *@param     int[] combineArray
	 *@param     int size
	 *@return    int[]
	 */
	public static final int[] expandArray(final int[] combineArray, final int size) {
        // Added slots are zero from array creation: {7,8,9} expanded by 2 gives {7,8,9,0,0}. A
        // negative size makes the creation or the copy throw.
        final int[] retArray = new int[combineArray.length + size];
        System.arraycopy(combineArray, 0, retArray, 0, combineArray.length);
        return retArray;
    }
	
	/**
	 *@方法描述 截取byte数组
	 *@param     byte[] i
	 *@param     int init
	 *@param     int size
	 *@return    byte[]
	 *@throws
	 */
	public static final byte[] copyArray(final byte[] i, final int init, final int size) {
        final byte[] ret = new byte[size];
        // Copies indexes init to init+size-1 of i; that range must lie inside i, or arraycopy
        // throws IndexOutOfBoundsException. For example, init 2 and size 3 on a 6-byte array take
        // indexes 2, 3 and 4.
        System.arraycopy(i, init, ret, 0, size);
        return ret;
    }
	
	/**
	 *@方法描述 检查网络状态
	 *@param     context
	 *@return    boolean
	 */
	public static boolean checkNetworkInfo(Context context) {
		ConnectivityManager conMan = (ConnectivityManager)   
	    context.getSystemService(Context.CONNECTIVITY_SERVICE);   
	
		NetworkInfo activeInfo = conMan.getActiveNetworkInfo();
		// isAvailable only says connectivity is possible, so this can be true before the network
		// is connected, unlike getNetworkType, which requires isConnected.
		return activeInfo != null && activeInfo.isAvailable();
	}
	
	/**
	 *@方法描述 检查WiFi连接
	 *@param     activity
	 *@return    boolean
	 */
	public static boolean checkWifiConn(Activity activity) {
		ConnectivityManager connectivityManager = (ConnectivityManager) activity  
	            .getSystemService(Context.CONNECTIVITY_SERVICE);  
	    ConnectivityManager conMan = (ConnectivityManager) activity  
	            .getSystemService(Context.CONNECTIVITY_SERVICE);  
	    String subName = conMan.getActiveNetworkInfo() != null ? conMan.getActiveNetworkInfo().getSubtypeName() : null;  
	    NetworkInfo.State state = connectivityManager.getNetworkInfo(  
	        ConnectivityManager.TYPE_WIFI).getState();  
	    // WIFI counts as up while it is still connecting, so true does not mean traffic can flow
	    // yet.
	    if (NetworkInfo.State.CONNECTED == state || NetworkInfo.State.CONNECTING == state) {  
	        return true;  
	    }  
		return false;
	}
	
	/**
	 *@方法描述 准备网络连接，无可用网络时提示打开网络设置
	 *@param     Context context
	 *@return    boolean
	 */
	public static boolean prepareNetwork(final Context context) {
		boolean bool = false;
		try {
			ConnectivityManager conMan = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
        	if(conMan.getActiveNetworkInfo()!=null){
        		// A null active network means there is no default network, and bool stays false.
        		bool = conMan.getActiveNetworkInfo().isAvailable();
        	}else{
        		bool = false;
        	}

			/* If there is no active connections */
            if (!bool) {
            	// The dialog is shown without waiting, so the method still returns false at once,
            	// whatever the user picks.
            	new AlertDialog.Builder(context)   
                .setTitle("没有可用的网络")   
                .setMessage("请开启GPRS或WIFI网络连接")  
                .setPositiveButton("确定", new DialogInterface.OnClickListener(){
                	@Override
                	public void onClick(DialogInterface dialog, int which) {  
                		Intent intent = new Intent("/");
                		// Opens the wireless settings screen by naming the Settings package and
                		// activity directly.
                		ComponentName cm = new ComponentName("com.android.settings","com.android.settings.WirelessSettings");     
                		intent.setComponent(cm);
                		intent.setAction("android.intent.action.VIEW");
                		context.startActivity(intent);
                	 }})
                	.setNeutralButton("取消", new DialogInterface.OnClickListener(){
                		@Override  
                		public void onClick(DialogInterface dialog, int which) {  
                			dialog.cancel();
                        }})
                	.create().show();
            }

			conMan = null;
		} catch (Exception localException) {
			// Any exception in the check or in showing the dialog is only logged, and the
			// availability read so far is returned.
			Log.e("prepareNetwork () exception: ", localException.getMessage());
		}

		return bool;
	}
	
		/**
		 *@方法描述 设置dialog的尺寸
		 *@param     activity
		 *@param     float viewHorizontalscale屏幕横向尺寸比例
		 *@param     float viewVertionalscale屏幕垂向尺寸比例
		 *@param     float alpha透明度
		 *@param     int gravity算对其方式
		 *@return    void
		 *@throws
		 */
		public static void setWindowAttributes(Activity activity, float viewHorizontalscale,float viewVertionalscale,float alpha,int gravity){
			//获取屏幕的宽和高
			Display display = activity.getWindowManager().getDefaultDisplay(); 
			// Changes the activity's own window. Width and height are fractions of the display: a
			// 1080 px wide display with viewHorizontalscale 0.8 gives an 864 px wide window.
			WindowManager.LayoutParams alphaParms = activity.getWindow().getAttributes(); 		
			//设置窗体大小
			alphaParms.width=(int)(display.getWidth()*viewHorizontalscale);
			alphaParms.height=(int)(display.getHeight()*viewVertionalscale);
			//设置透明度
			alphaParms.alpha = alpha;		  	
			// The fetched attributes take effect only when set back here; alpha runs from 0
			// (transparent) to 1 (opaque).
			activity.getWindow().setAttributes(alphaParms);
			activity.getWindow().setGravity(gravity);
		}
		
		/**
		 *@方法描述 将传递过来的参数格式化转换成Size显示，如：2203->2.15KB
		 *@param     long size
		 *@return    String
		 *@throws
		 */
		public static String formatSize(long size) { 
		     float returnVal = size; 
		     String suffix = null; 
		     // Divides by 1024 per step and checks each larger unit in turn. 2203 becomes 2.151
		     // KB, printed as 2.15KB; 1048576 becomes 1024 KB and then 1.00MB. Below 1024 there is
		     // no suffix (512 gives 512.00), and anything past GB stays in GB.
		     if (returnVal >= 1024) {
		    	 suffix="KB"; 
		    	 returnVal = returnVal / 1024L; 
				 if(returnVal >= 1024) { 
				     suffix="MB";
				     returnVal = returnVal / 1024F; 
				 }
				 if(returnVal >= 1024){
				     suffix="GB";
				     returnVal = returnVal / 1024F; 
				 }
		     } 	
		     // #0.00 always prints two decimals and at least one integer digit.
		     DecimalFormat twoPointFormat = new DecimalFormat("#0.00");
		     StringBuilder sb = new StringBuilder(twoPointFormat.format(returnVal));
		     if(suffix != null) sb.append(suffix); 
		     return sb.toString(); 
		} 
		
		/**
		 *@方法描述 exit app退出应用程序
		 *@param     activity
		 *@return    void
		 *@throws
		 */
		public static void exitAppDialog(final Activity activity) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage("确认退出应用吗？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					RegisterActivity.destroyInstance();
					LoginActivity.destroyInstance();
					
					// destroyPreporty is reached through getInstance, so it has to run before
					// MainActivity.destroyInstance.
					MainActivity.getInstance().destroyPreporty();
					MainActivity.destroyInstance();
					activity.finish();
					RenmeVoApplication.getInstance().setArg("0");
					RenmeVoApplication.getInstance().startBackGroundService();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// Cancel only closes the dialog and changes no state.
					dialog.dismiss();
				}
			});
			
			AlertDialog dialog = builder.create();
			dialog.show();
		}
}
