/*
 * Unpacks a zip file into an output folder on a background thread, reporting to a listener.
 * doInBackground reports the archive size, then walks the entries in order: directories are
 * created, and files are written through one shared 32 KiB buffer after their parent folders are
 * made. Every entry name is first checked by resolveEntryFile. Progress is published as the
 * archive read position, so it is measured against the same total given to onPrepared. onCompleted
 * and onError are called from the background thread, and onPostExecute does nothing.
 */
package com.mideren.happyKisekaeHome.Net;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ExtractAsyncTask extends AsyncTask<Void, Integer, Boolean> {

	// ファイルIO用一時バッファサイズ(2^15:32768bytes)
	private static final int CHUNK_SIZE = 1024 * 32;
	/**
	 * Reused by the read loop of every entry.
	 */
	byte[] _fileIOBuffer = new byte[CHUNK_SIZE];
	
	private File mSourceFile;
	private File mOutputFolder;
	private IExtractAsyncTaskListener listener;
	
	public ExtractAsyncTask(File sourceFile, File outputFolder, IExtractAsyncTaskListener listener) {
		mSourceFile = sourceFile;
		mOutputFolder = outputFolder;
		this.listener = listener;
	}
	
	public void setListener(IExtractAsyncTaskListener listener) {
		this.listener = listener;
	}

	/**
	 * Canonical paths resolve ".." and links, so an entry such as "../x" whose path leaves the
	 * output folder throws instead of being written. The trailing-separator prefix stops a sibling
	 * folder such as "out2" passing as a child of "out". An entry that names the folder itself is
	 * allowed.
	 */
	private File resolveEntryFile(String entryName) throws IOException {
		File target = new File(mOutputFolder, entryName);
		String basePath = mOutputFolder.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
			throw new IOException("Zip entry is outside of the output folder: " + entryName);
		}
		return target;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		ZipInputStream zis = null;
		FileOutputStream fos = null;
		try {
			listener.onPrepared((int)mSourceFile.length());
			
			FileInputStream source = new FileInputStream(mSourceFile);
			zis = new ZipInputStream(source);
			int totalByteRCV = 0;
			String strFileName;
			while(true) {
				ZipEntry entry = zis.getNextEntry();
				if(null == entry) {
					break;
				}
				strFileName = entry.getName();
				
				File outputFile = null;
				if(entry.isDirectory()) {
					outputFile = resolveEntryFile(strFileName);
					outputFile.mkdirs();
					continue;
				} else {
					outputFile = resolveEntryFile(strFileName);
					
					File outputParentFolder = outputFile.getParentFile();
					if(null != outputParentFolder) {
						outputParentFolder.mkdirs();
					}
					
					if(outputFile.exists()) {
						outputFile.delete();
					}
					fos = new FileOutputStream(outputFile);
				}
				
				while(true) {
					int rcv = zis.read(_fileIOBuffer);
					if(rcv==-1) {
						break;
					}
					fos.write(_fileIOBuffer, 0, rcv);
					// Progress counts archive bytes read, like the total.
					totalByteRCV = (int)source.getChannel().position();
					
					publishProgress(totalByteRCV);
				}
				
				// Closed per entry so fos can take the next entry's stream; fos still refers to
				// the last stream, so the finally block closes it again, which has no effect on a
				// closed stream.
				fos.close();
			}
			
			listener.onCompleted();
			
			return true;
		} catch(Exception e) {
			Log.e("kisekae", e.toString());
			listener.onError(e);
		} finally {
			try {
				if (zis != null) {
					zis.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				Log.e("kisekae", e.toString());
			}
		}
		
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		listener.onUpdateReadSize(values[0]);
	}

	public interface IExtractAsyncTaskListener {
		void onPrepared(int totalSize);
        void onCompleted();

		void onUpdateReadSize(int readSize);

        void onCanceled();

        void onError(Exception exception);
    }
}
