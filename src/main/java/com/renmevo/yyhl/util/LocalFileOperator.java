/*
 * Reads, writes, checks and deletes byte files for the app, using one shared instance that holds a
 * base directory path and a storage location flag. The constructor sets the base path to the
 * private "extra" directory. checkIsOperatorRootFile and checkFileIsExists can later move the base
 * path to external storage, the app files directory or the system root, and set the flag.
 * writeToStorageFile reads that flag to pick the internal or external writer. Both writers build
 * the target as base path + dirPath + separator + fileName, so callers should set the base before
 * writing. I/O failures in the read and write methods are caught and logged rather than thrown.
 */
package com.renmevo.yyhl.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.renmevo.yyhl.RenmeVoApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LocalFileOperator {

	/**
	 * Created on the first getInstance call and reused for the rest of the process.
	 */
	private static LocalFileOperator instance = null;
	/**
	 * Set true once a root directory has been resolved by setToInternalStorage or
	 * checkIsOperatorRootFile. It is reported by both checkIsOperatorRootFile and
	 * getIsOperatorRootFile.
	 */
	private boolean isOperatorFile = false;

	private Context context = null;

	/* Store the file directory path (private /extra) */
	private String AppFileDirPath = "";
	/* Store where the location of the data in local storage */
	private byte storageLocationFlag = 0;

	private String rootFilePath;
	private File fileRoot;

	private final static byte STORAGE_INTERNAL = 0x01;
	private final static byte STORAGE_EXTERNAL = 0x02;

	private LocalFileOperator() {
		super();
		// Taking the application context means the singleton does not hold on to whichever
		// component first asked for it.
		this.context = RenmeVoApplication.getInstance()
				.getApplicationContext();
		setToInternalStorage();
	}

	/**
	 * 
	 * @param fileAssetPath
	 * @return
	 */
	private byte[] getAssetsFileContent(String fileAssetPath) {
		byte[] buffer = null;
		try {
			InputStream isOpen = context.getAssets().open(fileAssetPath);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			buffer = new byte[3072];
			isOpen.read(buffer);
			bos.write(buffer);
			bos.close();
			isOpen.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer;
	}

	public static LocalFileOperator getInstance() {

		// Lazy creation with no locking; the first caller builds the instance and every later
		// caller gets the same one.
		return instance = instance == null ? new LocalFileOperator()
				: instance;

	}

	/**
	 * Gives null when the directory or the file is missing. Otherwise it copies the file in
	 * 1024-byte chunks into a growing stream and returns the stream's bytes. After a caught
	 * exception it returns the buffer as it stood at that moment.
	 */
	private byte[] readInStorageFile(String dirPath, String fileName) {
		byte[] buffers = new byte[1024];

		try {
			File dirFile = new File(AppFileDirPath + dirPath);
			if (!dirFile.exists()) {
				return null;
			}

			File file = new File(dirFile.getAbsolutePath() + File.separator
					+ fileName);
			if (!file.exists()) {
				return null;
			}

			FileInputStream fis = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			int len = fis.read(buffers, 0, 1024);
			
			while (len != -1) {
				bos.write(buffers, 0, len);
				len = fis.read(buffers, 0, 1024);
			}

			buffers = bos.toByteArray();

		} catch (Exception e) {
			Log.e(getClass().getName() + " readToInStorageFile()",
					e.getMessage());
		}
		return buffers;

	}

	private void setToInternalStorage() {

		try {
			fileRoot = context.getDir("extra", Context.MODE_PRIVATE);
			storageLocationFlag = STORAGE_INTERNAL;
			rootFilePath = fileRoot.getAbsolutePath() + File.separator;
			// AppFileDirPath is still "" during construction, so the base becomes just the root
			// path ending in a separator, and dirPath arguments are appended directly to it.
			AppFileDirPath = rootFilePath + AppFileDirPath;
			isOperatorFile = true;
		} catch (Exception e) {
			Log.e(getClass().getName() + " checkIsOperatorRootFile()",
					e.getMessage());
		}

	}

	/**
	 * mkdir creates only the last directory level. A dirPath whose parent is missing therefore
	 * leaves the directory absent, and opening the stream fails and is logged.
	 */
	private void wirteToInStorage(String dirPath, String fileName,
			byte[] readHexBuffer) {
		try {

			File dirFile = new File(AppFileDirPath + dirPath);

			if (!dirFile.exists()) {
				dirFile.mkdir();
			}

			File file = new File(dirFile.getAbsolutePath() + File.separator
					+ fileName);

			if (!file.exists()) {
				file.createNewFile();
			}

			// A FileOutputStream opened this way truncates the file, so any earlier content is
			// replaced rather than appended to.
			FileOutputStream fos = new FileOutputStream(file);

			fos.write(readHexBuffer);
			fos.close();

			Log.i(getClass().getName() + " wirteToInStorage()",
					"file path=" + file.getAbsolutePath());

		} catch (Exception e) {
			Log.e(getClass().getName() + "writeToInStorage()", e.getMessage());
		}

	}

	private void writeInternalStoragePrivate(String fileName, byte[] byteHex) {

		try {
			// openFileOutput with MODE_PRIVATE writes into the app's own files directory and
			// replaces any existing file of that name.
			FileOutputStream fos = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			fos.write(byteHex);
			fos.close();
			Log.i(getClass().getName() + " writeInternalStoragePrivate()",
					"file name=" + fileName);
		} catch (FileNotFoundException e) {
			Log.e(getClass().getName() + " writeInternalStoragePrivate()",
					e.getMessage());
		} catch (IOException e) {
			Log.e(getClass().getName() + " writeInternalStoragePrivate()",
					e.getMessage());
		}

	}

	/**
	 * 此方法先判断SD卡是否已mount, 验证SD卡能正常访问后，开始执行写入操作。
	 * 
	 * 
	 * @param dirPath
	 * @param fileName
	 * @param readHexBuffer
	 */

	private void writeToExternalStoragePublic(String dirPath,
			String fileName, byte[] readHexBuffer) {
		try {

			// When storage is unmounted or mounted read-only, the write is skipped and nothing is
			// logged.
			if ((!isExternalStorageAvailable()) || isExternalStorageReadOnly()) {
				return;
			}

			try {

				File file = null;

				// The path comes from the same shared base as the internal writer, so the real
				// target depends on which method last set AppFileDirPath.
				File dirFile = new File(AppFileDirPath + dirPath);

				if (!dirFile.exists()) {
					dirFile.mkdir();
				}

				file = new File(dirFile.getAbsolutePath() + File.separator
						+ fileName);

				if (!file.exists()) {
					file.createNewFile();
				}

				FileOutputStream fos = new FileOutputStream(file);

				fos.write(readHexBuffer);
				fos.close();

				Log.i(getClass().getName() + " writeToExternalStoragePublic()",
						"file path=" + file.getAbsolutePath());
			} catch (FileNotFoundException e) {
				Log.e(getClass().getName() + " writeToExternalStoragePublic()",
						e.getMessage());
			} catch (IOException e) {
				Log.e(getClass().getName() + " writeToExternalStoragePublic()",
						e.getMessage());
			}
		} catch (Exception e) {
			Log.e(getClass().getName() + " writeToExternalStoragePublic()",
					e.getMessage());
		}
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param dirPath
	 * @param fileName
	 * @return
	 */
	public boolean checkFileIsExists(String dirPath, String fileName) {
		try {
			String state = Environment.getExternalStorageState();

			if ((state != null) && state.equals(Environment.MEDIA_MOUNTED)) {
				File externalStorageDirectory = Environment
						.getExternalStorageDirectory();
				File isExistsFileDir = new File(
						externalStorageDirectory.getAbsolutePath()

						+ File.separator + dirPath + File.separator
								+ fileName);

				if (isExistsFileDir.exists()) {
					// Only the flag changes here, and AppFileDirPath keeps its earlier value.
					// Later writeToStorageFile calls therefore go through the external writer but
					// still use that older base path.
					storageLocationFlag = STORAGE_EXTERNAL;
					return true;
				}
			}

			// When the file is not on mounted external storage, it is looked up under the system
			// root directory; only when it is found there do rootFilePath and AppFileDirPath move
			// onto that directory.
			File rootDirectory = Environment.getRootDirectory();
			File isExistsFileDir = new File(rootDirectory.getAbsolutePath()
					+ File.separator + dirPath + File.separator + fileName);

			if (isExistsFileDir.exists()) {
				rootFilePath = rootDirectory.getAbsolutePath() + File.separator;
				AppFileDirPath = rootFilePath;
				storageLocationFlag = STORAGE_INTERNAL;
				return true;
			}

		} catch (Exception e) {
			Log.e(getClass().getName() + "checkFileIsExists()", e.getMessage());
			return false;
		}
		return false;
	}

	/**
	 * 取得文件根存储目录路径（SD卡已mount时用SD卡，否则用应用私有目录）。
	 * 
	 */
	public boolean checkIsOperatorRootFile() {

		try {
			String state = Environment.getExternalStorageState();
			// A mounted card gives the external storage root; any other state, including a null
			// state, gives the app's private files directory.
			fileRoot = (state != null) && state.equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory() : context
					.getFilesDir();

			storageLocationFlag = (state != null) && state.equals(Environment.MEDIA_MOUNTED) ? STORAGE_EXTERNAL : STORAGE_INTERNAL;

			rootFilePath = fileRoot.getAbsolutePath() + File.separator;
			// The root replaces the earlier base path, so repeated calls give the same path.
			AppFileDirPath = rootFilePath;
			isOperatorFile = true;

			Log.i(getClass().getName() + " checkIsOperatorRootFile()",
					"rootFilePath=" + rootFilePath);
		} catch (Exception e) {
			Log.e(getClass().getName() + " checkIsOperatorRootFile()",
					e.getMessage());
		}
		return isOperatorFile;
	}

	public void deleteExternalStoragePublicFile(String fileName) {
		// The result of delete is dropped, so a missing file and a failed delete look the same to
		// the caller.
		File file = new File(AppFileDirPath, fileName);
		if (file != null) {
			file.delete();
		}

	}

	public void deleteInternalStoragePrivate(String fileName) {
		// Resolves the name inside the app's private files directory, where
		// writeInternalStoragePrivate and readInternalStoragePrivate also work.
		File file = context.getFileStreamPath(fileName);
		if (file != null) {
			file.delete();
		}

	}

	/**
	 * @return the appFileDirPath
	 */
	public String getAppFileDirPath() {
		return AppFileDirPath;
	}

	public String getExternalCacheDirectory() {
		File dir = context.getExternalCacheDir();
		// getExternalCacheDir gives null when external storage is not available, and that null is
		// passed through to the caller.
		return dir != null ? dir.getPath() : null;
	}

	public String getInternalCacheDirectory() {
		File dir = context.getCacheDir();
		return dir != null ? dir.getPath() : null;
	}

	/**
	 * @return the isOperatorFile
	 */
	public boolean getIsOperatorRootFile() {
		return isOperatorFile;
	}

	/**
	 * 如果外部存储介质, 可以进行读写，则返回 true。
	 * 
	 * @return
	 */
	public boolean isExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * 如果外部存储介质, 只能进行读操作时， 则返回 true。
	 * 
	 * @return
	 */
	public boolean isExternalStorageReadOnly() {
		return Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * 读取指定路径文件的全部内容
	 */

	public synchronized byte[] readBytesStoragePublic(
			String souceFilePath) {
		byte[] buffers = new byte[1024];
		ByteArrayOutputStream bos = null;
		FileInputStream fis = null;
		// When external storage is read-only, nothing is read and the unfilled 1024-byte array
		// comes back. A file that cannot be opened or read gives null.
		if (!isExternalStorageReadOnly()) {
			try {
				File sourceFile = new File(souceFilePath);
				fis = new FileInputStream(sourceFile);
				bos = new ByteArrayOutputStream();
				int len = fis.read(buffers, 0, 1024);
				while (len != -1) {
					bos.write(buffers, 0, len);
					len = fis.read(buffers, 0, 1024);
				}
				buffers = bos.toByteArray();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				buffers = null;
			} catch (IOException e) {
				e.printStackTrace();
				buffers = null;
			} finally {
				// Both streams are closed on every path that reaches the try. A failure while
				// closing is only logged, so it never replaces the result.
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						Log.e("e", e.getMessage());
					}
				}
				if (fis != null) {
					try {
						fis.close();
					} catch (Exception e) {
						Log.e("e", e.getMessage());
					}
				}
			}
		}
		return buffers;
	}

	public byte[] readExternallStoragePublic(String fileName) {
		// Reads fileName under the current base path and follows the same rules as
		// readBytesStoragePublic. Read-only storage returns the unfilled 1024-byte array, and a
		// file that cannot be opened or read returns null.
		byte[] buffers = new byte[1024];
		if (!isExternalStorageReadOnly()) {
			try {
				File file = new File(AppFileDirPath, fileName);
				FileInputStream fis = new FileInputStream(file);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int len = fis.read(buffers, 0, 1024);
				while (len != -1) {
					bos.write(buffers, 0, len);
					len = fis.read(buffers, 0, 1024);
				}
				buffers = bos.toByteArray();
				fis.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				buffers = null;
			} catch (IOException e) {
				e.printStackTrace();
				buffers = null;
			}
		}
		return buffers;

	}

	public void readFromStorageFile(String dirPath, String fileName) {

		switch (storageLocationFlag) {
		case STORAGE_INTERNAL:
			break;
		case STORAGE_EXTERNAL:
			break;

		default:
			break;
		}

	}

	public byte[] readInternalStoragePrivate(String fileName) {
		byte[] buffers = new byte[1024];
		try {
			// A missing file in the private files directory raises FileNotFoundException and gives
			// null.
			FileInputStream fis = context.openFileInput(fileName);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int len = fis.read(buffers, 0, 1024);
			while (len != -1) {
				bos.write(buffers, 0, len);
				len = fis.read(buffers, 0, 1024);
			}
			buffers = bos.toByteArray();
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			buffers = null;
		} catch (IOException e) {
			e.printStackTrace();
			buffers = null;
		}

		return buffers;
	}

	/**
	 * Each byte becomes one short in the range 0..255 because read returns an unsigned value; for
	 * example, a file holding bytes 0x10 and 0xFF gives {16, 255}. The array is sized from the
	 * file length before any reading starts.
	 */
	public short[] readShortArrayExternallStoragePublic(String souceFilePath) {
		short[] buffer = null;

		if (!isExternalStorageReadOnly()) {
			FileInputStream en = null;
			try {
				File file = new File(souceFilePath);
				en = new FileInputStream(file);
				buffer = new short[(int) file.length()];
				// For an empty file the zero-length array is allocated, this store throws, and the
				// exception is printed. That empty array is what gets returned.
				buffer[0] = (short) en.read();
				int n;
				int i = 1;

				while ((n = en.read()) != -1) {
					buffer[i] = (short) n;
					i++;
				}
				return buffer;
			} catch (Exception e1) {
				e1.printStackTrace();

			} finally {
				if (en != null) {
					try {
						en.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return buffer;
	}

	public void writeToStorageFile(String dirPath, String fileName,
			byte[] readHexBuffer) {

		// Any other flag value drops the write without notice.
		switch (storageLocationFlag) {
		case STORAGE_INTERNAL:
			// The internal flag comes from the constructor, from a system-root hit in
			// checkFileIsExists, or from an unmounted card in checkIsOperatorRootFile.
			wirteToInStorage(dirPath, fileName, readHexBuffer);
			break;
		case STORAGE_EXTERNAL:
			writeToExternalStoragePublic(dirPath, fileName, readHexBuffer);
			break;

		default:
			break;
		}

	}

}
