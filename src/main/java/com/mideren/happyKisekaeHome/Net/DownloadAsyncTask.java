/*
 * Streams a file from a URL into a named file inside a directory on an AsyncTask background
 * thread, reporting to a listener. doInBackground opens the connection, reports the content length
 * through onPrepared, replaces any existing output file, then copies the data in 16 KiB chunks
 * while publishing the running byte count. onProgressUpdate forwards that count on the UI thread.
 * onPostExecute calls onCompleted only when the background pass returned true; failures reach
 * onError from the background thread and make it return false.
 */
package com.mideren.happyKisekaeHome.Net;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadAsyncTask extends AsyncTask<Void, Integer, Boolean> {
	private String fileUrl;
	private File outputFileDir;
	private File outputFile;
	private String outputFileName;
	private IDownloadAsyncTaskListener listener;
	/**
	 * Set from getContentLength, so it is -1 when the server sends no length.
	 */
	private int fileSize;
	private static final int BUFFER_SIZE = 16 * 1024;
	/**
	 * Running total of bytes written, published after every chunk and never reset.
	 */
	private int totalBytesRead=0;
	
	public void setListener(IDownloadAsyncTaskListener listener) {
		this.listener = listener;
	}
	
	public DownloadAsyncTask(String fileUrl, File outputFileDir, String outputFileName, IDownloadAsyncTaskListener listener) {
		this.fileUrl = fileUrl;
		this.outputFileDir = outputFileDir;
		this.outputFileName = outputFileName;
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(Void... args) {
		// This is a system property, so it turns off HTTP connection reuse for the whole process
		// and not just for this request.
		System.setProperty("http.keepAlive", "false");
		
	    InputStream input = null;
	    BufferedOutputStream bufferedOutpuStream = null;
	    BufferedInputStream bufferedInputStream = null;
	    
	    try {
	    	URLConnection conn = new URL(fileUrl).openConnection();
	    	conn.connect();
	    	fileSize = conn.getContentLength();
	    	
	    	listener.onPrepared(fileSize);
	    	
	    	input = conn.getInputStream();
	    	if(input==null) {
	    		Log.e(getClass().getName(), "Unable to create InputStream for Url:" + fileUrl);
	    		listener.onError(new Exception("Unable to create InputStream for Url:" + fileUrl));
	    	}
	    	
	    	outputFile = new File(outputFileDir, outputFileName);
	    	if(outputFile.exists()) {
	    		outputFile.delete();
	    		outputFile = new File(outputFileDir, outputFileName);
	    	}
	    	
	        bufferedInputStream = new BufferedInputStream(input, BUFFER_SIZE);
	        bufferedOutpuStream = new BufferedOutputStream(new FileOutputStream(outputFile, false), BUFFER_SIZE);

	        byte[] data = new byte[BUFFER_SIZE];
			int bytesRead = 0;
			
			while((bytesRead = bufferedInputStream.read(data))!=-1) {
				// Cancellation is checked only after a read returns, so the chunk just read is
				// dropped and the method still returns true; AsyncTask then calls onCancelled
				// instead of onPostExecute, so onCompleted does not fire.
				if(isCancelled()) {
					listener.onCanceled();
					break;
				}
				
				totalBytesRead += bytesRead;
				bufferedOutpuStream.write(data,0,bytesRead);

				publishProgress(totalBytesRead);
			}
	    } catch(Exception e) {
	      listener.onError(e);
	      return false;
	    } finally {
	    	// The output is flushed before close so buffered bytes reach the file; a close failure
	    	// turns an otherwise finished download into false.
	    	try {
				if (bufferedOutpuStream != null) {
				    bufferedOutpuStream.flush();
				    bufferedOutpuStream.close();
				}
				if (bufferedInputStream != null) {
					bufferedInputStream.close();
				}
				if (input != null) {
					input.close();
				}
			} catch (IOException e) {
				listener.onError(e);
				return false;
			}
	    }
	    
	    return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if(result) {
			listener.onCompleted();
		}
		
		return;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Only the first value is read because doInBackground publishes one total at a time.
		listener.onUpdateReadSize(values[0]);
	}
	
	@Override
	protected void onCancelled() {	
		super.onCancelled();
	}

	public interface IDownloadAsyncTaskListener {
		void onPrepared(int totalSize);
        void onCompleted();

		void onUpdateReadSize(int readSize);
		
        void onCanceled();

        void onError(Exception exception);
    }

}
