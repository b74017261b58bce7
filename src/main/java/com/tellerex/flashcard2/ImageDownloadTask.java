/*
 * Fetches an image by name on a background thread, then on the UI thread shows it in an ImageView
 * and saves a copy under saveDir. doInBackground stores the decoded bitmap in a field that
 * onPostExecute reads, and an AsyncTask runs only once, so each instance serves one download. A
 * failed download shows a placeholder instead.
 */
package com.tellerex.flashcard2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public final class ImageDownloadTask extends AsyncTask<String, Integer, Boolean> {
  String baseUrl = "http://cdn.example/apk6_tabpg_appfilemgmt_pic/";
  ImageView imageView;
  String fullUrl;
  String saveDir;
  String fileName;
  Bitmap bitmap;
  
  public ImageDownloadTask(ImageView imageView, String saveDir) {
    this.imageView = imageView;
    this.saveDir = saveDir;
  }
  
  /**
   * Returns null when the URL is malformed, the connection fails or the data cannot be decoded.
   * Once the stream is opened, it is closed in every case.
   */
  private static Bitmap downloadBitmap(String url) {
    try {
      InputStream in = new URL(url).openConnection().getInputStream();
      try {
        return BitmapFactory.decodeStream(in);
      } finally {
        in.close();
      }

    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  protected Boolean doInBackground(String... file) {
    fileName = file[0];
    fullUrl = baseUrl + fileName;
    this.bitmap = downloadBitmap(fullUrl);
    // Always returns true; onPostExecute decides what to do by whether bitmap is null.
    return true;
  }

  protected void onPostExecute(Boolean result) {
    super.onPostExecute(result);
    if ( bitmap != null ) {
      imageView.setImageBitmap(bitmap);
      FileOutputStream fileOut;

      File destination = new File(saveDir); 
      if (!destination.exists()) {
        destination.mkdirs();
      }
      File saveFile = new File(saveDir, fileName);

      // Cache the downloaded image locally
      try {
        fileOut = new FileOutputStream(saveFile);
        // Saved as JPEG at quality 90 under the requested file name, whatever extension that name
        // has.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOut);
        fileOut.flush();
        fileOut.close();
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
    } else {
      // No image was decoded: shows the tellerex_notfound placeholder and saves nothing.
      imageView.setImageResource(R.drawable.tellerex_notfound);
    }
  }
}
