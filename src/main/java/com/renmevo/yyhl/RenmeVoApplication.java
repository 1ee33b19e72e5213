/*
 * Serves as the process-wide application object. onCreate caches the application context, screen
 * size and system managers, and getEnv answers key-based requests for device, account and location
 * data as small JSON strings. Most getEnv branches call a getter in this class; a few read values
 * cached in TempCacheOperator or LocalDataOperator under keys built by getFormatEnvKey. onCreate
 * must run before the other members, because they rely on the context, metric and manager fields
 * it fills. When push is enabled, a start task starts the screen listener service and a repeating
 * alarm for a stored user, and a stop task cancels that alarm and stops the service.
 */
package com.renmevo.yyhl;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.renmevo.yyhl.activity.LoginActivity;
import com.renmevo.yyhl.api.FacesInfo;
import com.renmevo.yyhl.api.LocationGet;
import com.renmevo.yyhl.api.SessionInfo;
import com.renmevo.yyhl.api.impl.FacesXmlBuilder;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.data.PushSetData;
import com.renmevo.yyhl.data.PushSetDataGetter;
import com.renmevo.yyhl.data.UserData;
import com.renmevo.yyhl.data.UserDataGetter;
import com.renmevo.yyhl.service.BackGroundNotifyLoopService;
import com.renmevo.yyhl.service.BootReceiver;
import com.renmevo.yyhl.service.ScreenOffOnListenerScrvice;
import com.renmevo.yyhl.util.CpuInfo;
import com.renmevo.yyhl.util.LocalDataOperator;
import com.renmevo.yyhl.util.LogFile;
import com.renmevo.yyhl.util.TempCacheOperator;
import com.renmevo.yyhl.util.Tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class RenmeVoApplication extends Application {

	/**
	 * Log tag used by the start message in onCreate.
	 */
	public static String TAG = "RenmeVo";

	/**
	 * Application context assigned in onCreate; members that use it fail if called before then.
	 */
	private Context context;
	/**
	 * Set to this in onCreate, so getInstance returns the running application; it is null until
	 * then.
	 */
	private static RenmeVoApplication instance;
	/**
	 * A single DisplayMetrics created in onCreate and refilled by getDensity and getDensityDpi on
	 * each call, so it holds only the last display queried.
	 */
	private DisplayMetrics metric;
	private ActivityManager actvityManager;
	/**
	 * Overwritten by each checkServiceIsStart call with the latest running-service snapshot.
	 */
	private List<RunningServiceInfo> serviceList;

	/**
	 * Set only through saveSessionInfo; until then getEnv's account keys throw inside its try
	 * block and return an empty string.
	 */
	private SessionInfo sessionInfo;
	
	private LoginActivity loginActInstance;
	
	private NotificationManager notificationManager;
	
	/**
	 * Width and height are filled from the application resources' display metrics by
	 * initWidthAndHeight during onCreate.
	 */
	private int screenWidth;
	
	private int screenHeight;
	
	//传递外部参数，默认是0
	private String arg = "0";

	/**
	 * Assigned only inside getSimOperatorName; the other telephony getters look up their own
	 * manager.
	 */
	private TelephonyManager telephoneManager = null;

	// 表情库
	private FacesInfo facesInfo = null;
	
	// 定时服务管理器
	private AlarmManager alarmManager = null;
	
	// 定时服务PendingIntent，启动/停止 定时服务用
	private PendingIntent piBgNotify = null;

	public String TestVer = "";
	
	// 环境信息的 key
	public static final String ENV_KEY_WWHEIGHT = "wvheight";
	public static final String ENV_KEY_WVWIDTH = "wvwidth";
	public static final String ENV_KEY_BASE_STATION = "baseStation";
	public static final String ENV_KEY_PRODUCT = "product";// 产品种类
	public static final String ENV_KEY_VERSION = "version";// 应用版本.
	public static final String ENV_KEY_SEX = "sex";
	public static final String ENV_KEY_USERNAME = "username";
	public static final String ENV_KEY_PASSWD = "passwd";
	public static final String ENV_KEY_SESSIONID = "sessionid";
	public static final String ENV_KEY_UID = "uid";
	public static final String ENV_KEY_HOSTURL = "hosturl";
	public static final String ENV_KEY_NET_TYPE = "net_type";
	public static final String ENV_KEY_ISP = "isp";
	public static final String ENV_KEY_PHONE_NUMBER = "phone_number";
	public static final String ENV_KEY_SMS_CENTER = "sms_center";
	public static final String ENV_KEY_SDCARD = "sdcard";
	public static final String ENV_KEY_CCARD = "ccard";
	public static final String ENV_KEY_IMSI = "imsi";
	public static final String ENV_KEY_PID = "pid";
	public static final String ENV_KEY_RAM = "ram";
	public static final String ENV_KEY_FID = "fid";
	public static final String ENV_KEY_OS_VER = "os_ver";
	public static final String ENV_KEY_UA = "ua";
	public static final String ENV_KEY_DPR = "dpr";// 设备像素比 比如 1 ，0.8
	public static final String ENV_KEY_DPI = "dpi";// 每英寸的像素点个数
	public static final String ENV_KEY_CPU = "cpu";
	/**
	 * Prefix that getFormatEnvKey puts before every cache key, so lbs becomes yyhl_env_key_lbs.
	 */
	public static final String ENV_KEY_STR = "yyhl_env_key_";
	public static final String ENV_KEY_H = "h";
	public static final String ENV_KEY_W = "w";
	public static final String ENV_KEY_LBS = "lbs";
	public static final String ENV_KEY_ADDRESS = "address";
	public static final String ENV_KEY_TAB = "tab";
	public static final String ENV_KEY_ARG = "arg";// 传递外部参数
	
	// 环境信息的基站信息里面基站类型的值
	public static final String ENV_BASE_STATION_TYPE_GSM_WCDMA = "1";
	public static final String ENV_BASE_STATION_TYPE_CDMA = "2";
	
	// 定时服务的action
	public static final String ACTION_ALARM_CLOCK_BACKGROUND_NOTIFY = "com.renmevo.yyhl.action.BACKGROUND_NOTIFY";
	
			
	// Wi-Fi MAC 地址 和 开机时长
	public String[] getOtherInfo() {

		// Both slots start as the text null but are always replaced: slot 0 with the MAC address
		// or Fail, slot 1 with the uptime text from getTimes.
		String[] result = { "null", "null" };
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		if (wifiInfo.getMacAddress() != null) {
			result[0] = wifiInfo.getMacAddress();
		} else {

			result[0] = "Fail";
		}

		result[1] = getTimes();
		return result;
	}


	
	/** 获取电话的IMSI编号，SIM卡状态必须为SIM_STATE_READY(5) */  
	public String GetImsi(){  
	    //获得TelephonyManager对象service  
	    TelephonyManager telMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);  
	    // Only a SIM in SIM_STATE_READY is asked for its subscriber id; every other state, and a
	    // null id, yields an empty string.
	    int simState = telMgr.getSimState();  
	    String imsi = "";  
	    switch (simState) {  
	        case TelephonyManager.SIM_STATE_READY:  
	            imsi = telMgr.getSubscriberId();  
	            break;  
	        default:  
	            imsi = "";  
	            break;  
	    }  
	    if (imsi == null){  
	        imsi = "";  
	    }  
	    return imsi;  
	}  
	public String getArg() {
		return arg;
	}


	
	
	public ActivityManager getActivityManager() {
		return actvityManager;
	}

	public AlarmManager getAlarmManager() {
		return alarmManager;
	}
	

	/**
	 * Free memory in bytes from MemoryInfo.availMem, using a fresh ActivityManager lookup rather
	 * than the field set in onCreate.
	 */
	public long getAvailRam() {
        ActivityManager am = ((ActivityManager) context.getSystemService(ACTIVITY_SERVICE));  
        MemoryInfo memoryInfo = new MemoryInfo();  
        am.getMemoryInfo(memoryInfo);  
        return memoryInfo.availMem; 
    }
	

	
	
	/**
	 * 基站信息
	 * 
	 * @return
	 */
	public String getBaseStation() {
		
		// Read only; nothing in this class stores the base-station value, it returns what
		// TempCacheOperator holds under yyhl_env_key_baseStation.
		return TempCacheOperator.getInstance().getData(getFormatEnvKey(ENV_KEY_BASE_STATION));
	}

	public Context getContext() {
		return context;
	}


	/**
	 * 获取设备像素比 比如 1 ，0.8
	 * 
	 * @param activity
	 * @return
	 */
	public float getDensity(Activity activity) {
		// Refills the shared metric object from the activity's default display before reading it,
		// so metric must already exist, which initMetrics in onCreate ensures.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.density;
	}

	/**
	 * 获取每英寸的像素点个数
	 * 
	 * @param activity
	 * @return
	 */
	public int getDensityDpi(Activity activity) {
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.densityDpi;
	}

	/**
	 * 按 key 获取环境变量，返回 json 格式字符串
	 * 
	 * @return
	 */
	public String getEnv(Activity activity, String key) {

		// Stays empty for an unknown key or when a branch throws before assigning, and an empty
		// result is returned as is rather than wrapped in JSON.
		String reStr = "";

		try {
			// Most branches leave a plain string that is wrapped at the end as {key: value}, e.g.
			// os_ver with release 4.4 gives {"os_ver":"4.4"}; the key is trimmed for matching but
			// stored as passed.
			JSONObject obj = new JSONObject();

			// The lbs value is itself JSON, so it is parsed, nested as an object and returned
			// early; if parsing throws, the catch logs it and the raw cached text is returned.
			if (key.trim().equals(ENV_KEY_LBS)) {// 当前地理位置经纬度
				reStr = getLonLatLocation();
				if (reStr != null && !reStr.trim().equals("")) {
					JSONObject jobj = new JSONObject(reStr);
					obj.put(key, jobj);
					reStr = obj.toString();
					return reStr;
				} else {
					reStr = "";
					return reStr;
				}
			} else if (key.trim().equals(ENV_KEY_ADDRESS)) {// 当前地理位置经纬度的地址信息
				reStr = getAdressStr();
			} else if (key.trim().equals(ENV_KEY_ISP)) {// 运营商
				reStr = getSimOperatorName();
			} else if (key.trim().equals(ENV_KEY_NET_TYPE)) {// 网络类型
				reStr = String.valueOf(Tools.getNetworkType(context));
			} else if (key.trim().equals(ENV_KEY_HOSTURL)) {// 地址头
				// These account branches read the saved SessionInfo; with none saved the call
				// throws, the catch logs it, and reStr stays empty.
				reStr = getSessionInfo().getHostUrl();
			} else if (key.trim().equals(ENV_KEY_SEX)) {// 用户性别
				reStr = getSessionInfo().getSex();
			} else if (key.trim().equals(ENV_KEY_SESSIONID)) {// 会话id
				reStr = getSessionInfo().getSessionId();
			} else if (key.trim().equals("uid")) {// 用户ID
				reStr = getSessionInfo().getUserId();
			} else if (key.trim().equals(ENV_KEY_PASSWD)) {// 用户密码
				reStr = getSessionInfo().getPassword();
			} else if (key.trim().equals(ENV_KEY_USERNAME)) {// 用户昵称
				reStr = getSessionInfo().getUserName();
			} else if (key.trim().equals(ENV_KEY_PRODUCT)) {// 产品种类
				reStr = getProdcut();
			} else if (key.trim().equals(ENV_KEY_VERSION)) {// 应用版本
				reStr = getVersion();
			} else if (key.trim().equals(ENV_KEY_FID)) {// 渠道号
				reStr = getFid();
			} else if (key.trim().equals(ENV_KEY_CCARD)) {// 手机内存总大小
				// Total internal storage is cached permanently under yyhl_env_key_ccard, so StatFs
				// runs only when nothing is stored; a failed measurement gives 0, which is stored
				// as "0" too.
				reStr = LocalDataOperator.getInstance().get(
						getFormatEnvKey(key));
				if (reStr == null || reStr.equals("")) {
					reStr = String.valueOf(getTotalInternalMemorySize());
					if (reStr != null && !reStr.equals("")) {
						LocalDataOperator.getInstance().put(
								getFormatEnvKey(key), reStr);
					}
				}
			} else if (key.trim().equals(ENV_KEY_SDCARD)) {// sdcard总大小
				// Slot 0 of getSDCardMemory is the total size in bytes, which is 0 when external
				// storage is not mounted.
				reStr = String.valueOf((getSDCardMemory()[0]));
			} else if (key.trim().equals(ENV_KEY_OS_VER)) {// 系统版本号
				reStr = getSdkVersion();
			} else if (key.trim().equals(ENV_KEY_SMS_CENTER)) {// 短信中心号码
				reStr = getSmsCenterAddress();
			} else if (key.trim().equals(ENV_KEY_PHONE_NUMBER)) {// 本地手机号
				reStr = getPhoneNumber();
			} else if (key.trim().equals(ENV_KEY_IMSI)) {// IMSI号
				reStr = GetImsi();
			} else if (key.trim().equals(ENV_KEY_RAM)) {// 获得系统总内存
				// Same caching as ccard; getTotalRam returns "0" when reading /proc/meminfo fails,
				// and that value is stored as well.
				reStr = LocalDataOperator.getInstance().get(
						getFormatEnvKey(key));
				if (reStr == null || reStr.equals("")) {
					reStr = getTotalRam();
					if (reStr != null && !reStr.equals("")) {
						LocalDataOperator.getInstance().put(
								getFormatEnvKey(key), reStr);
					}
				}
			} else if (key.trim().equals(ENV_KEY_CPU)) {// CPU信息 (model, frequency)，保存到本地
				// Model and maximum frequency are cached as JSON text and returned nested under
				// the key; if either is null nothing is cached and job stays null, so org.json
				// drops the entry and the result is {}.
				reStr = LocalDataOperator.getInstance().get(
						getFormatEnvKey(key));
				JSONObject job = null;
				if (reStr == null || reStr.equals("")) {
					String[] cpu = new String[] {
							CpuInfo.getCpuName(),
							CpuInfo.getMaxCpuFreq() };
					if (cpu != null && cpu[0] != null && cpu[1] != null) {
						job = new JSONObject();
						job.put("model", cpu[0]);
						job.put("frequency", cpu[1]);
						reStr = job.toString();
						LocalDataOperator.getInstance().put(
								getFormatEnvKey(key), reStr);
					}
				} else {
					job = new JSONObject(reStr);
				}
				obj.put(key, job);
				reStr = obj.toString();
				return reStr;
			} else if (key.trim().equals(ENV_KEY_UA)) {// 设备型号
				reStr = getUa();
			} else if (key.trim().equals(ENV_KEY_PID)) {// 设备号
				reStr = getPid();
			} else if (key.trim().equals(ENV_KEY_DPI)) {// 每英寸的像素点个数
				reStr = String.valueOf(getDensityDpi(activity));
			} else if (key.trim().equals(ENV_KEY_DPR)) {// 设备像素比
				reStr = String.valueOf(getDensity(activity));
			} else if (key.trim().equals(ENV_KEY_H)) {// 屏幕高度
				reStr = String.valueOf(getScreenHeight());
			} else if (key.trim().equals(ENV_KEY_W)) {// 屏幕宽度
				reStr = String.valueOf(getScreenWidth());
			} else if (key.trim().equals(ENV_KEY_BASE_STATION)) {// 基站信息
				reStr = getBaseStation();
			} else if (key.trim().equals(ENV_KEY_ARG)) {// 传递外部参数，取出后重置为默认值
				reStr = getArg();
				setArg("0");
			}

			if (reStr != null && !reStr.equals("")) {
				obj.put(key, reStr);
				reStr = obj.toString();
			}
			Log.i(getClass().getName() + "getEvn()", "key=" + key);
		} catch (Exception ex) {
			Log.e(getClass().getName() + " getEvn () exception",
					ex.getMessage());
		}

		return reStr;
	}

	// 地址
	private String getAdressStr() {
		return TempCacheOperator.getInstance().getData(getFormatEnvKey(ENV_KEY_ADDRESS));
	}

	public String getFid() {

		String appid = null;
		try {
			PackageManager packageManager = getPackageManager();
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			// Reads the fid entry from the manifest meta-data of this package;
			// NameNotFoundException yields null rather than an empty string.
			appid = applicationInfo.metaData.get(ENV_KEY_FID).toString();
			if (appid == null) {
				appid = "";
			}
		} catch (NameNotFoundException e) {
			appid = null;
		}

		return appid;
	}
	
	

	public String getFlat() {

		return "3";

	}

	/**
	 * Builds the storage key as ENV_KEY_STR followed by eKey, so address becomes
	 * yyhl_env_key_address; TempCacheOperator and LocalDataOperator both use keys of this form.
	 */
	public String getFormatEnvKey(String eKey) {

		StringBuffer sb = new StringBuffer();
		sb.append(ENV_KEY_STR + eKey);

		return sb.toString();
	}

	public String getInnerDataPath(){
		// A RenmeVo folder under the package's data directory, built as text with no leading
		// slash.
		return "data/data/"+this.getPackageName()+"/RenmeVo/";
	}
	
	/**
	 * Loads the face set lazily on first use; if loading failed, facesInfo stays null and the next
	 * call tries again.
	 */
	public FacesInfo getLocalFacesInfo() {
		
		if (facesInfo == null){
			
			loadFacesRescource();
		}
		return facesInfo;
	}
	
	public LoginActivity getLoginActivityInstance() {
		return loginActInstance;
	}


	/**
	 * 经纬度地址位置信息，返回json格式字符串
	 */
	public String getLonLatLocation() {
		
		// Only reads the cached location text; getEnv parses it as a JSON object.
		return TempCacheOperator.getInstance().getData(getFormatEnvKey(ENV_KEY_LBS));
	}

	public String getPhoneNumber() {

		// A null line number becomes an empty string.
		String line1Number = ((TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE))
				.getLine1Number();
		if (line1Number == null) {
			line1Number = "";
		}

		return line1Number;
	}

	public String getPid() {

		TelephonyManager TelephonyMgr = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String szImei = "";

		// Device id from TelephonyManager, or an empty string when it returns null.
		if (TelephonyMgr.getDeviceId() != null) {
			szImei = TelephonyMgr.getDeviceId();// Requires
												// READ_PHONE_STATE权限
		}
		return szImei;
	}

	public String getProdcut() {
		return "4";
	}

	public NotificationManager getNotificationManager() {
		return notificationManager;
	}
	
	// 获取内存信息
	public long[] getRomMemroy() {

		// Slot 0 holds total and slot 1 available internal storage in bytes, each block size times
		// block count; on an exception the slots not yet set stay 0.
		long[] romInfo = new long[2];

		// Total rom memory
		try {
			romInfo[0] = getTotalInternalMemorySize();

			// Available rom memory
			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// For example, 4096-byte blocks with 250000 available give 1,024,000,000 bytes.
			romInfo[1] = blockSize * availableBlocks;
		} catch (Exception ex) {
			Log.e(getClass().getName() + "getRomMemroy () exception",
					ex.getMessage());
		}

		return romInfo;
	}

	public String getRootPath() {

		return Environment.getRootDirectory() + "/RenmeVo_WebView/";
	}

	public long[] getSDCardMemory() {
		// Slot 0 holds the total and slot 1 the free size in bytes; both stay 0 unless external
		// storage reports MEDIA_MOUNTED.
		long[] sdCardInfo = new long[2];
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			long bsize = sf.getBlockSize();
			long blockCount = sf.getBlockCount();
			long availCount = sf.getAvailableBlocks();
			// For example, 4096-byte blocks times 1,000,000 blocks give a total of 4,096,000,000
			// bytes.
			sdCardInfo[0] = bsize * blockCount;// 总大小
			sdCardInfo[1] = bsize * availCount;// 可用大小
		}
		return sdCardInfo;
	}

	public int getScreenHeight() {
	
		return screenHeight;
	}

	public int getScreenWidth() {
		
		return screenWidth;
	}
	
	/**
	 * 获取sd卡上本应用数据存储路径
	 * 
	 * @return
	 */
	public String getSdDataPath() {
		return Environment.getExternalStorageDirectory() + "/RenmeVo/";
	}

	public String getSdkVersion() {

		return Build.VERSION.RELEASE;
	}

	public SessionInfo getSessionInfo() {
		return sessionInfo;
	}

	/**
	 * 获取运营商名字
	 * 
	 * @return
	 */
	public String getSimOperatorName() {
		// A null or empty operator name, and any exception, all give an empty string.
		try {
			telephoneManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String name = telephoneManager.getSimOperatorName();
			if (name != null && !name.equals("")) {
				return name;
			}
		} catch (Exception ex) {// 手机无运营商时
			Log.e(getClass().getName() + "getSimCardInfo() exception",
					ex.getMessage());
		}
		return "";
	}

	// 读取短信中心地址，取第一条带短信中心号码的短信
	public String getSmsCenterAddress() {
		String smsc = "";
		// Queries the SMS provider for rows whose service_center is not the text null and keeps
		// the first non-null center; with no rows it returns an empty string.
		Uri uri = Uri.parse("content://sms/");
		Cursor cursor = getContentResolver().query(
				uri,
				new String[] { "date", "address", "service_center", "body" },
				"service_center != ?", new String[] { "null" },
				null);

		if (cursor.moveToFirst()) {

			int index_smsc = cursor.getColumnIndex("service_center");

			do {

				smsc = cursor.getString(index_smsc);

				if (null != smsc) {

					break;
				}
			} while (cursor.moveToNext());
		}
		cursor.close();

		return smsc;
	}

	// 开机时长
	private String getTimes() {

		// Uptime in whole seconds since boot, including sleep; 3725 s gives 1 hour and
		// (3725/60)%60 = 62%60 = 2 minutes, so the text reads 1 小时2 分钟.
		long ut = SystemClock.elapsedRealtime() / 1000;

		if (ut == 0) {

			ut = 1;
		}

		int hours = (int) (ut / 3600);
		int minutes = (int) (ut / 60) % 60;

		return hours + " 小时" + minutes + " 分钟";
	}
	
	private String getTotalRam(){

		// Only the first line of /proc/meminfo is read; on Linux it is the MemTotal line in kB,
		// such as MemTotal: 2048000 kB.
		String pathr = "/proc/meminfo";  
        FileReader fileReader = null;  
        BufferedReader brBufferedReader = null;  
        String content = null;  
        long totalRam = 0;
        
        try {  
            fileReader = new FileReader(pathr);  
            brBufferedReader = new BufferedReader(fileReader, 8192);  

            // 读取 /proc/meminfo 的首行信息  
            content = brBufferedReader.readLine();  
  
            // 提取ram大小信息  
            String[] content_array = content.split("\\s+");  
            // The whitespace split puts the number at index 1, and multiplying by 1024L converts
            // kB to bytes in long arithmetic, so 2048000 becomes 2097152000; an IOException leaves
            // 0.
            String n = content_array[1];  
            totalRam = Integer.valueOf(n) * 1024L;  
            if (brBufferedReader != null)  
                brBufferedReader.close();  
              
        } catch (IOException e) {  
        }
        
        return String.valueOf(totalRam);
		
	}
	
	/**
	 * 获取手机内存总大小。
	 *
	 * @return
	 */
	public long getTotalInternalMemorySize() {

		// Get the Data directory;
		long total_size = 0;
		try {
			// Measures the partition that holds Environment.getDataDirectory; on failure the total
			// stays 0 and the error is only logged.
			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			total_size = totalBlocks * blockSize;
		} catch (Exception ex) {

			Log.e(getClass().getName()
					+ "getTotalInternalMemorySize () exception", ex.getMessage());
		}

		return total_size;
	}

	public String getUa() {
		return Build.MODEL;
	}

	public String getVersion() {

		String appVersion = "";
		try {
			PackageManager packageManager = getPackageManager();
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			// The version comes from the manifest meta-data entry named version, not from
			// versionName; NameNotFoundException leaves an empty string.
			appVersion = applicationInfo.metaData.get(ENV_KEY_VERSION)
					.toString();
		} catch (NameNotFoundException e) {
			e.printStackTrace();

		}

		return appVersion;

	}
	
	/**
	 * 获取当前应用的版本名称
	 *
	 * @return
	 */
	public String getVersionName() {

		// Defaults to 0.0.0 when the package lookup fails; flag 0 asks for no extra package
		// details.
		String version = "0.0.0";
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}

	public void initWidthAndHeight(){
		
		// Uses the application resources' display metrics, which need no activity, unlike
		// getDensity.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		
		setScreenWidth(screenWidth); 
		setScreenHeight(screenHeight);
	}
	
	/**
	 * Uses actvityManager from onCreate; the app counts as foreground only when a process named
	 * exactly like the package has IMPORTANCE_FOREGROUND, and a null process list gives false.
	 */
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the device
		List<RunningAppProcessInfo> appProcesses = actvityManager.getRunningAppProcesses();

		String packageName = this.getPackageName();
		if (appProcesses == null)
			return false;
		for (RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}

		return false;
	}

	
	/**
	 * 判断是否插入外部存储卡
	 *
	 * @return
	 */
	public boolean isSdPresent() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Loads faces only when none are loaded, whereas loadFacesRescource always reloads.
	 */
	public void loadFacesFile(){
		
		if (facesInfo == null) {
			loadFacesRescource();
		}
	}
	
	// 读取表情资源文件
	public void loadFacesRescource() {
		// Clears and drops any existing face set before reloading, so a failed reload leaves
		// facesInfo null rather than stale.
		if (facesInfo != null) {
			facesInfo.ClearFacesList();
			facesInfo = null;
		}
		try {
			facesInfo = FacesXmlBuilder.getContent(RenmeVoApplication.this,
					"faces/facesinfo.xml");
			Log.i(getClass().getName() + "readFaces() ", "加载表情库@@@@@@@@@@@@@@@@@@@@@@@@@@");
		} catch (Exception e) {
			Log.e(getClass().getName() + "readFaces() exception",
					e.getMessage());

		}

	}

	
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction() != null
					&& intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
				// 获取用户电量信息
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

			}

		}

	};
	
	@Override
	public void onCreate() {
		super.onCreate();
		// instance and context are set first because getInstance and most getters depend on them.
		instance = this;
		context = this.getApplicationContext();
		// initMetrics must come before any getDensity call, since it creates the shared metric
		// object.
		initMetrics();
		initWidthAndHeight();
		//初始化有关服务对象
		try {
			//获取当前活动的通知管理器
			notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			//获取当前活动的任务管理器
			actvityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		} catch (Exception e) {
			// A failure is only logged, and the manager field that was not assigned stays null.
			Log.e("RenmeVoApplication onCreate()", e.getMessage());
		}
		
		Log.i(TAG, "renmevo app start!the server host url=" + RenmeVoApiImpl.API);
		LogFile.writeLog("RenmeVoApplication start!the server host url=" + RenmeVoApiImpl.API);
		//启动后台服务
		startBackGroundService();

	}

	private void initMetrics() {
		metric = new DisplayMetrics();
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
	// 定位出经纬度
	public void doGetLonLatLocation() {

		LocationGet.getInstance().startGetLonLat();
	}
	
	// 要获取Context对象，需要Application继承类实现
	public static RenmeVoApplication getInstance() {
		return instance;
	}
	
	/**
	 * Asks for at most 50 running services and returns true only for one whose class name equals
	 * serviceName and whose package is this app's; errors are logged and give false.
	 */
	public boolean checkServiceIsStart(String serviceName){
		
		boolean result = false;
		try {
			// 获取手机上正在运行的服务
			serviceList = actvityManager.getRunningServices(50);
			int count = serviceList.size();
			for (int i = 0; i < count; i++) {
				String className = serviceList.get(i).service.getClassName();
				String pkgName = serviceList.get(i).service.getPackageName();
				if (className.equals(serviceName)
						&& getPackageName().equals(pkgName)) {
					result = true;
					break;
				}
			}
		} catch (Exception e) {
			Log.e("RenmeVoApplication checkServiceIsStart() error", e
					.getMessage());
		}
		
		return result;
	}

	// 保存 用户登录的账户信息
	public void saveLoginActInstance(LoginActivity loginActInstance) {
		this.loginActInstance = loginActInstance;
	}

	// 保存个人账户中 用户的个人信息
	public void saveSessionInfo(SessionInfo sessionInfo) {
		this.sessionInfo = sessionInfo;
	}

	public void setArg(String arg) {
		this.arg = arg;
	}
	
	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}
	
	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}
	
	public void startBackGroundService(){
		
		//如果后台消息为接收状态，则启动后台服务
		if(isPushNotify()){
			
			// The user check and the service and alarm starts run in the task's doInBackground,
			// off the main thread, with the application context.
			new BackGroundServiceStartTask().execute(context);
		}		
	}
	
	public void stopBackGroundService(){
			
		try {
			// execute only queues the task, so the finally block logs done before the background
			// work has finished.
			new BackGroundServiceStopTask().execute(context);
		} catch (Exception e) {
			Log.e("RenmeVoApplication stopBackGroundService() Exception:",
					e.getMessage());
			LogFile.writeLog("RenmeVoApplication stopBackGroundService() Exception:"
					+ e.getMessage());
		}finally{
			
			Log.e("RenmeVoApplication stopBackGroundService()", " done");
			LogFile.writeLog("RenmeVoApplication stopBackGroundService() done");
		}
	
					
	}
	
	
	private boolean isPushNotify(){
		boolean isPush = false;
		
		PushSetData pushSetData = PushSetDataGetter.getPushSetData(this);
		// Push counts as enabled when no settings are stored or pushID is 1; any other stored
		// value disables it.
		if (pushSetData == null || pushSetData.pushID.equals("1")) {
			isPush = true;
		}
		
		return isPush;
				
	}
	
	private void startBackgroundNotifyAlarmManager(){
		
		Log.e("RenmeVoApplication startBackgroundNotifyAlarmManager():",
				"begin");
		try {
			// The broadcast goes to BootReceiver with the background-notify action, and request
			// code ALARM_NOTIFY_ID identifies the PendingIntent.
			Intent intent = new Intent(this,BootReceiver.class);
			intent.setAction(ACTION_ALARM_CLOCK_BACKGROUND_NOTIFY);
			// The PendingIntent and the alarm manager are kept in fields so
			// BackGroundServiceStopTask can cancel this same alarm.
			piBgNotify = PendingIntent.getBroadcast(this, BackGroundNotifyLoopService.ALARM_NOTIFY_ID, intent, 0);
			
			alarmManager = (AlarmManager) getSystemService  (ALARM_SERVICE);
			long time =BackGroundNotifyLoopService.GET_NOTIFY_LIST_DELAY_TIME;//30分钟执行一次
			// RTC_WAKEUP wakes the device; the first alarm fires one interval from now and then
			// repeats at that interval.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time, time,piBgNotify);
			
 
		} catch (Exception e) {
			Log.e("RenmeVoApplication startBackgroundNotifyAlarmManager() error:", e
					.getMessage());
			LogFile.writeLog("RenmeVoApplication startBackgroundNotifyAlarmManager() error:"
					+ e.getMessage());
		}finally{
			Log.i("RenmeVoApplication startBackgroundNotifyAlarmManager()",
					"done loop time=30 minutes.");
			
			LogFile.writeLog("RenmeVoApplication startBackgroundNotifyAlarmManager() done. loop time=30 minutes.");
		}
	}
	
	class BackGroundServiceStartTask extends AsyncTask<Context, Object, Object> {

		@Override
		protected Object doInBackground(Context... params) {
			
			Context context = params[0];
			try {
				UserData user = UserDataGetter.getUserData(context);
				// Background work starts only for a stored user whose name and password are both
				// non-blank; otherwise only a log line is written.
				if (user != null
						&& user.userName != null
						&& !user.userName.trim().equals("")
						&& user.password != null
						&& !user.password.trim().equals("")) {
				
					// 启动屏幕状态监听服务
					try {
						// The listener starts only when not already running, and it and the alarm
						// each have their own try, so one failing does not block the other.
						if(false == checkServiceIsStart(ScreenOffOnListenerScrvice.class.getName())){
							Intent intent = new Intent(context, ScreenOffOnListenerScrvice.class);
							context.startService(intent);
							LogFile.writeLog("start screen off or on listener  service !");
							
						}
					} catch (Exception e) {
						Log.e("BackGroundServiceStartTask doInBackground() start ScreenOffOnListenerScrvice Exception :", 
								e.getMessage());
						LogFile.writeLog("BackGroundServiceStartTask doInBackground() start ScreenOffOnListenerScrvice Exception :" + e.getMessage());
						
					}

					// 启动定时服务
					try {
						startBackgroundNotifyAlarmManager();
					} catch (Exception e) {
						Log.e("BackGroundServiceStartTask doInBackground() start AlarmManager Exception ", 
								e.getMessage());
						LogFile.writeLog("BackGroundServiceStartTask doInBackground() start AlarmManager Exception "
								+	e.getMessage());
						
					}
					
				} else {
					LogFile.writeLog("No user name and password,do not start the notify loop service!");
				}
			} catch (Exception e) {
				Log.e("BackGroundServiceStartTask doInBackground() Exception ", 
					e.getMessage());
				LogFile.writeLog("BackGroundServiceStartTask doInBackground() Exception "+ e.getMessage());
			}
			return null;
		}
	}
	
	class BackGroundServiceStopTask extends AsyncTask<Context, Object, Object> {
		@Override
		protected Object doInBackground(Context... params) {
			
			Context context = params[0];
			try {
				// 取消定时服务
				try {
					// Both fields are non-null only after startBackgroundNotifyAlarmManager has
					// run in this process; otherwise the cancel is skipped.
					if(alarmManager != null && piBgNotify != null){
						alarmManager.cancel(piBgNotify);
						
					}
				} catch (Exception e) {
					Log.e("BackGroundServiceStopTask doInBackground() stop alarmManager error:", 
							e.getMessage());
					LogFile.writeLog("BackGroundServiceStopTask doInBackground() stop alarmManager error:"
							+ e.getMessage());
				}finally{
					
					Log.e("BackGroundServiceStopTask doInBackground() stop alarmManager",
							" done");
					LogFile.writeLog("BackGroundServiceStopTask doInBackground() stop alarmManager done");
				}

				// 停止屏幕状态监听服务
				if (true == checkServiceIsStart(ScreenOffOnListenerScrvice.class.getName())) {
					
					// Stops the screen listener only when checkServiceIsStart finds it running for
					// this package.
					Intent intent = new Intent(context, ScreenOffOnListenerScrvice.class);
					context.stopService(intent);
					Log.e("BackGroundServiceStopTask  doInBackground() stop ScreenOffOnListenerScrvice",
							" done");
					LogFile.writeLog("BackGroundServiceStopTask  doInBackground() stop ScreenOffOnListenerScrvice done");
				}
			} catch (Exception e) {
				Log.e("BackGroundServiceStopTask doInBackground() Exception :", 
						e.getMessage());
				LogFile.writeLog("BackGroundServiceStopTask doInBackground() Exception :" + e.getMessage());
			} finally {

				Log.e("RenmeVoApplication BackGroundServiceStopTask()", " done");
				LogFile.writeLog("RenmeVoApplication BackGroundServiceStopTask() done");
			}
			
			
			return null;
		}

	}	

}
