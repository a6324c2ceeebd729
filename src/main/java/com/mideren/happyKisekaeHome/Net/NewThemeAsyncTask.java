/*
 * Asks a theme server whether a new theme exists and, if so, swaps the download-theme menu image
 * for its new-theme variant. doInBackground sends a POST, joins the lines of the body and returns
 * true only for the exact text "1". onPostExecute then runs on the UI thread and needs the stored
 * Context to be the Activity that holds that menu view. The other callbacks are empty.
 */
package com.mideren.happyKisekaeHome.Net;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.mideren.happyKisekaeHome.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class NewThemeAsyncTask extends AsyncTask<Void, Void, Boolean> implements DialogInterface.OnCancelListener
{
  Context context;

  Resources res;

  private static final String MODULE_NEW_THEME_CHECKER = "/include/NewThemeChecker.php";

  private static final String HAS_NEW_THEME_STATUS = "1";

  @Override
  public void onCancel(DialogInterface dialog) {
  }

  public NewThemeAsyncTask(Context context, Resources res) {
    this.context = context;
    this.res = res;
  }

  @Override
  protected void onPreExecute() {
  }

  @Override
  protected Boolean doInBackground(Void... params) {
      HttpClient httpObj = new DefaultHttpClient();
      StringBuilder serverData = new StringBuilder();
      try {
          HttpPost objPost = new HttpPost("http://themes.example" + MODULE_NEW_THEME_CHECKER);
          HttpResponse objResponse = httpObj.execute(objPost);
          // Any status of 400 or above counts as no new theme; the body is read for every lower
          // status.
          if (400 <= objResponse.getStatusLine().getStatusCode()) {
              return false;
          }
          InputStream streamObj = objResponse.getEntity().getContent();
          BufferedReader bufObj = new BufferedReader(new InputStreamReader(streamObj));
          String sLine;
          while (null != (sLine = bufObj.readLine())) {
              // readLine drops line breaks, so a body of "1\n" still matches.
              serverData.append(sLine);
          }
          streamObj.close();
      }
      catch(IOException e) {
          // Network or read failures also count as no new theme.
          return false;
      }
      finally {
          // Closes the connection, also when the answer was an error or was read only in part.
          httpObj.getConnectionManager().shutdown();
      }

      return serverData.toString().equals(HAS_NEW_THEME_STATUS);
  }

  @Override
  protected void onPostExecute(Boolean isNew) {
      if (isNew) {
          DisplayMetrics metrics = new DisplayMetrics();
          ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

         	Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.menu_download_theme_new);
         	// Scales to 270 by 80 text-scaled units, for example 540 by 160 pixels when
         	// scaledDensity is 2.0; the false flag turns off bilinear filtering.
         	bitmap = Bitmap.createScaledBitmap(bitmap, (int) (270 * metrics.scaledDensity), (int) (80 * metrics.scaledDensity), false);
          ImageView imageView = (ImageView) ((Activity) context).findViewById(R.id.menu_download_theme);
          imageView.setImageBitmap(bitmap);
      }
  }

  @Override
  protected void onProgressUpdate(Void... params) {
  }

  @Override
  protected void onCancelled() {
  }

}
