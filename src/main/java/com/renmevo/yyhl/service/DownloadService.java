/*
 * Downloads files on background threads and shows each one's progress in a status-bar
 * notification. onStartCommand builds a DownloadQueue from the intent's name and path extras, and
 * that constructor posts the task's first notification. addQueue then stores the task in
 * downloadQueueMap under its id, and startDownload streams the URL to the SD card or to internal
 * storage. The worker thread sends Messages to handler, which runs on the main thread and looks
 * each task up in downloadQueueMap by id. nm must be set in onCreate before any task is built,
 * because both the DownloadQueue constructor and the handler use it.
 */
package com.renmevo.yyhl.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 这是一个下载软件的服务
 * 该服务支持多个线程同时下载
 *
 */
public class DownloadService extends Service {
	/**
	 * 保存所有的下载任务
	 */
	private Hashtable<Integer, DownloadQueue> downloadQueueMap = new Hashtable<Integer, DownloadQueue>();
	//NotificationManager管理器，用来控制通知的基本操作
	private NotificationManager nm;
	// handler is used to receive messages from the download
	private Handler handler = new Handler() {
		// Handler 接收到消息后就会执行此方法
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what picks the case: -100 for too little space, -1 for failure and 1 for progress.
			// The -100 message carries an empty bundle, so the ints read as 0 there.
			int what = msg.what;
			Bundle b = msg.getData();
			int progress = b.getInt("progress");
			int size = b.getInt("size");
			// id是下载线程ID
			int id = b.getInt("id");
			switch (what) {
				case -100:
					Toast.makeText(DownloadService.this, "存储空间不够，无法下载文件！", Toast.LENGTH_LONG).show();
					break;
				// 下载错误:
				case -1:
					nm.cancel(id);
					Toast.makeText(DownloadService.this,
							downloadQueueMap.get(id).name + "下载失败！", Toast.LENGTH_LONG).show();
					break;
				// 下载进度:
				case 1:
					NumberFormat nf = NumberFormat.getInstance();
					nf.setMaximumFractionDigits(0);
					// Rounds the share to a whole percent. For example, 512 of 2048 bytes gives
					// 0.25 * 100 = 25.
					String percent = nf.format((float) progress / (float) size * 100);
					// 取得通知 提示条件
					Notification notification = downloadQueueMap.get(id).nf;
					String apkName = downloadQueueMap.get(id).savePath;
					notification.contentView.setTextViewText(
							R.id.notificationPercent, percent + "%");
					// The worker reports when count reaches size. When the size is unknown, it
					// sends a final report with size set to count, so this branch marks completion
					// in both cases.
					if (progress == size) {
						Toast.makeText(DownloadService.this, downloadQueueMap.get(id).name + "下载完成！", Toast.LENGTH_LONG).show();
						long when = System.currentTimeMillis();
						Notification n = new Notification(android.R.drawable.stat_sys_download_done, "", when);
						Log.e("<-------- APK软件安装路径 --------->", apkName);
						// 启动安装程序
						Uri uri = Uri.fromFile(new File(apkName));
						Intent intent = new Intent(Intent.ACTION_VIEW,uri);
						intent.setData(uri);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setClassName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity");
						startActivity(intent);
						nm.cancel(id);
					} else {
						notification.contentView
								.setProgressBar(R.id.notificationProgress, size, progress, false);
						notification.contentView.setImageViewResource(R.id.notificationImage, android.R.drawable.stat_sys_download);
						// Posting again under the same id updates the existing notification in
						// place rather than adding a new one.
						nm.notify(id, notification);
					}
					break;
			}
		}
	};

	/**
	 * 一个下载任务
	 *
	 */
	public class DownloadQueue {
		// 下载的唯一id
		public int id;
		// 下载url
		public String downloadPath;
		//设置软件的存贮路径
		public String savePath;
		// 下载进度
		public int progress = 0;
		// 下载软件名称
		public String name;
		// 是否取消下载
		public boolean cancel = false;
		// 状态通知栏实例
		private Notification nf;

		/**
		 * The loop counts tasks already in downloadQueueMap with the same name. With two earlier
		 * matches, time becomes 3 and the local name used for the title becomes name(3), while the
		 * name field keeps the value passed in.
		 */
		public DownloadQueue(int id, String name, String downloadPath) {
			this.id = id;
			this.name = name;
			// 反复匹配是否存在同名称的下载
			int time = 1;
			Enumeration<DownloadQueue> e = downloadQueueMap.elements();
			while (e.hasMoreElements()) {
				if (name.equals(e.nextElement().name)) {
					time++;
				}
			}
			if (time > 1) name += "(" + time + ")";
			Log.e("<--  下载软件软件命名  -->", name);
			this.downloadPath = downloadPath;
			// 初始化通知栏信息
			nf = new Notification(android.R.drawable.stat_sys_download, "", System.currentTimeMillis());
			// An ongoing notification cannot be swiped away; it stays until nm.cancel is called
			// with this id.
			nf.flags = Notification.FLAG_ONGOING_EVENT;
			nf.contentView = new RemoteViews(DownloadService.this.getPackageName(), R.layout.download_noti);
			// 初始化进度条
			nf.contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
			Intent intent = null;
			try {
				// If creating the PendingIntent throws, the error is printed and the notification
				// is still posted, without a click action.
				nf.contentIntent = PendingIntent.getActivity(DownloadService.this, 0, intent, 0);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			nf.contentView.setTextViewText(R.id.notificationPercent, progress + "%");
			nf.contentView.setTextViewText(R.id.notificationTitle, name);
			// 将任务添加到通知栏
			nm.notify(id, nf);
		}
	}

	/**
	 * 开始下载
	 */
	private void startDownload(DownloadQueue downloadQueue) {
		final DownloadQueue queue = downloadQueue;
		new Thread() {
			public void run() {
				// count totals the bytes written. It drives the progress reports and serves as the
				// final size when the server gives none.
				int count = 0;
				// 发送给handler的消息
				Message message = new Message();
				Bundle b = new Bundle();
				// 输入输出流
				InputStream is = null;
				FileOutputStream fos = null;
				// 取得下载url
				String downloadPath = queue.downloadPath;
				// 取得下载线程id
				int id = queue.id;
				try {
					URL url = new URL(downloadPath);
					// 打开到服务器的连接
					HttpURLConnection urlc = (HttpURLConnection) url
							.openConnection();
					// 允许从连接读取数据
					urlc.setDoInput(true);
					// 建立连接
					urlc.connect();
					// 返回元素的总大小

					int size = urlc.getContentLength();
					// getContentLength returns -1 when the server sends no length, which makes
					// every space comparison below true for any non-negative free-space figure.
					Log.e("<------- 下载文件大小 ------->", "" + size);
					// 获取手机空闲内存和SDCard空闲内存
					long lphone = RenmeVoApplication.getInstance().getRomMemroy()[1];
					long lSDcard = RenmeVoApplication.getInstance().getSDCardMemory()[1];
					// 获取文件名称
					String fullfileName = url.getFile();
					// lastIndexOf gives -1 when there is no slash, so parti is 0 and the whole
					// path is kept. Prefixing the id turns /files/app.apk into 3_app.apk for task
					// 3, which keeps the files of different tasks apart.
					int parti = fullfileName.lastIndexOf('/')+1;
					// 取得真实文件名
					fullfileName = id + "_" + fullfileName.substring(parti);
					Log.e("<------- 下载到本地文件名称 ------->", fullfileName);


					//判断是存储到手机内存还是到SDcard中
					if (lphone < size && lSDcard < size) {
						// 下载失败,反馈的是存储空间不够错误
						message.setData(b);
						// The bundle is still empty, so the handler only shows the toast for this
						// case.
						message.what = -100;
						handler.sendMessage(message);

					} else {
						// 下载文件
						if (lSDcard >= size) {

							// The SD card is chosen whenever it has room; internal storage is used
							// only when it alone can hold the file.
							String sdPath = RenmeVoApplication.getInstance().getSdDataPath();
							File f = new File(sdPath);
							if (!f.exists()) {
								f.mkdirs();
							}
							//在sdcard上面创建文件
							queue.savePath = sdPath + fullfileName;


							fos = new FileOutputStream(queue.savePath);
							Log.e("<-- 软件下载后存储到SDCARD -->", sdPath);

						} else if (lphone >= size) {


							// savePath is set before writing because the handler reads it to
							// launch the installer. MODE_WORLD_READABLE lets another app read this
							// file in the app's private directory.
							queue.savePath = getFileStreamPath(fullfileName).getPath();

							fos = openFileOutput(fullfileName,
									MODE_WORLD_READABLE);
							Log.e("<-- 软件下载后存储到内存卡 -->", "<-- 软件下载后存储到内存卡 -->");

						}
						int read = 0;
						int sendcount = 0;
						// Reads in chunks of up to 1 KB. A report goes out on the first chunk,
						// then every 256 chunks, and on the chunk that makes count equal size.
						byte byteArr[] = new byte[1024];
						is = urlc.getInputStream();
						do {
							// 这里read()返回实际读取的个数
							read = is.read(byteArr);
							// 检测是否有读取字节
							if (read > 0) {
								fos.write(byteArr, 0, read);
								count += read;
								// 每读取256次,向handler发送一次进度
								if (sendcount == 0 || sendcount == 256
										|| count == size) {
									b.putInt("progress", count);
									b.putInt("size", size);
									b.putInt("id", id);
									message = new Message();
									// Each message gets its own copy of the bundle, so later
									// putInt calls on b cannot change messages still waiting in
									// the queue.
									message.setData(new Bundle(b));
									message.what = 1;
									handler.sendMessage(message);
									sendcount = 0;
								}
								sendcount++;
							}
						} while (read != -1);// read返回等于-1时，流就读完了。是读到文件的物理结尾（End
						// Of File）.不是read(byteArr)中byteArr装满后流就读完了
						if (size < 0) {// 服务器没有给出文件大小: 读完后以实际大小报告完成
							b.putInt("progress", count);
							b.putInt("size", count);
							b.putInt("id", id);
							message = new Message();
							message.setData(new Bundle(b));
							message.what = 1;
							handler.sendMessage(message);
						}
						fos.close();
						is.close();
						urlc.disconnect();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("error:", e.getMessage() + ":" + e.toString());
					// A new Message is built for the failure. The handler's -1 case reads only id
					// from it, so progress values left in b are ignored.
					message = new Message();
					b.putInt("id", id);
					message.setData(b);
					message.what = -1;
					handler.sendMessage(message);
				}
			}
		}.start();
	}

	/**
	 * 添加队列
	 *
	 * @param downloadQueue
	 *            下载任务
	 */
	public void addQueue(DownloadQueue downloadQueue) {
		// The task must be in the map before the thread starts, because the handler looks it up by
		// id for every message it receives.
		downloadQueueMap.put(downloadQueue.id, downloadQueue);
		startDownload(downloadQueue);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means clients can only start this service, not bind to it.
		return null;
	}

	@Override
	public void onCreate() {
		Log.e("<----- 创建一个新服务 ----->", "<----- 创建一个新服务 ----->");
		// 获取通知栏服务
		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public void onDestroy() {
		Log.e("<------ 下载服务停止 ----->", "<------ 下载服务停止 ----->");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("<----- 启动下载服务 startId: ----->", " " + startId);
		try {
			// 下载线程ID取队列大小加一
			int id = Integer.valueOf(intent.getIntExtra("id", 0));
			// The id extra is read and then replaced by the map size plus one, so with two tasks
			// stored the new one gets id 3. That id also keys its notification.
			id = downloadQueueMap.size() + 1;
			Log.e("<--------- 添加新下载线程ID：----------->", "" + id);
			String name = intent.getStringExtra("name");
			String path = intent.getStringExtra("path");
			Log.e("<--------- 将要下载新的软件：----------->", "" + name);
			addQueue(new DownloadQueue(id, name, path));
			Log.e("path:", path);
		} catch (Exception e) {
			// A restarted sticky service receives a null intent, which makes getIntExtra throw
			// here. All of the service's notifications are then cleared.
			Log.e("<----- 强制关闭进程，系统尝试重启服务,Intent为空  ---->", e.toString());
			nm.cancelAll();
			e.printStackTrace();
		}
		return Service.START_STICKY;
	}
}
