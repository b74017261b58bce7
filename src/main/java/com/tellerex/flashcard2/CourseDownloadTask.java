/*
 * Downloads a list of course zip files on a background thread and unpacks each into its own
 * chapter folder while the UpdateCList screen shows progress in a dialog. The constructor builds
 * and shows that dialog. doInBackground hands the names to downloadAll, which calls
 * downloadAndUnzip for each file; that method posts an encrypted request through postForStream and
 * streams the reply into unzipFolder. The cancelled flag is shared with the dialog listeners and
 * the worker loops, and either a failure or a user cancel sets it and ends the run. Progress and
 * results reach the screen only through publishProgress and onPostExecute.
 */
package com.tellerex.flashcard2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

final class CourseDownloadTask extends AsyncTask {

    final UpdateCList courseList;
    /**
     * Running total of bytes written across all files of this run, measured against
     * UpdateCList.selectedSize for progress.
     */
    private long bytesDone;
    boolean cancelled;
    /**
     * Nonzero code from the downloadAndUnzip call that stopped the run; onPostExecute shows it
     * after the message when the run was cancelled.
     */
    private int resultCode;

    @Override
    protected final Object doInBackground(Object[] params) {
        return downloadAll((String[]) params);
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        String resultMessage = (String) obj;
        // When cancelled, the stopping code is appended to the message, e.g. a failed unzip shows
        // the "Break..." text followed by -2.
        if (cancelled) {
            courseList.messageText.setText(resultMessage + resultCode);
        } else {
            courseList.messageText.setText(resultMessage);
        }
        courseList.progressDialog.setMessage(resultMessage);
        if (!cancelled) {
            courseList.progressDialog.setProgress(courseList.progressDialog.getMax());
            if (courseList.button != null) {
                courseList.button.setText(R.string.cc2);
            }
        }
        // With no known total size the dialog was a spinner and is closed here; otherwise it stays
        // open showing the final message.
        if (UpdateCList.selectedSize == 0L) {
            courseList.progressDialog.dismiss();
            return;
        }
        if (!cancelled) {
            // wusjpmain.drmActive is cleared only after a full success with a known size.
            wusjpmain.drmActive = false;
        }
    }

    @Override
    protected final void onPreExecute() {
        courseList.messageText.setText("Download begin...");
        bytesDone = 0L;
    }

    @Override
    protected final void onProgressUpdate(Object[] progress) {
        Long progressValues[] = (Long[]) progress;
        // Values are bytesDone and the total size; a zero total is skipped, which avoids dividing
        // by zero. E.g. 5,242,880 of 20,971,520 bytes shows "5.0 / 20.0 MB" and sets the progress
        // to 25 of 100.
        if (progressValues[1] > 0) {
            float done = progressValues[0] / 1048576F;
            float total = progressValues[1] / 1048576F;
            courseList.messageText.setText(courseList.getString(R.string.downbs) + String.format(" %.1f / %.1f MB", done, total));
            courseList.progressDialog.setProgress((int) ((float) progressValues[0] / progressValues[1] * 100));
        }
    }

    private static boolean isInsideFolder(File base, File target) throws IOException {
        // Canonical paths resolve ".." and links, so an entry such as "../x" resolves outside the
        // base and is rejected; the added separator stops "/data/ab" from counting as inside
        // "/data/a".
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }

    private int unzipFolder(InputStream is, String outRoot) {
        ZipInputStream zipStream = new ZipInputStream(is);
        FileOutputStream outStream = null;
        try {
            Log.d("flashcard", "UnZipFolder(InputStream, String)");
            // The outer loop runs once: the inner loop walks the entries until getNextEntry
            // returns null, then the outer break ends extraction.
            do {
                ZipEntry ze;
                do {
                    if ((ze = zipStream.getNextEntry()) == null)
                        break;
                    String zipEntryName = ze.getName();
                    if (!ze.isDirectory()) {
                        // The file's parent folder must already exist, either as the chapter
                        // folder or from an earlier directory entry, or FileOutputStream throws
                        // and the whole unzip fails.
                        File outFile = new File(outRoot + File.separator + zipEntryName);
                        if (!isInsideFolder(new File(outRoot), outFile)) {
                            Log.d("flashcard", "invalid entry " + zipEntryName);
                            zipStream.close();
                            return 0;
                        }
                        outStream = new FileOutputStream(outFile);
                        byte buffer[] = new byte[1024];
                        // The CRC32 wrapper checksums exactly the bytes that are read and written,
                        // for comparison with the entry's stored CRC afterwards.
                        CheckedInputStream checkedInputStream = new CheckedInputStream(zipStream, new CRC32());
                        int totalBytes = 0;
                        int bytes;
                        while ((bytes = checkedInputStream.read(buffer)) != -1) {
                            // A cancel stops writing mid-entry; the check after the loop then
                            // closes the archive and reports failure.
                            if (cancelled) {
                                break;
                            }
                            outStream.write(buffer, 0, bytes);
                            outStream.flush();
                            bytesDone += bytes;
                            totalBytes += bytes;
                            // report progress roughly every 600 KB
                            if (totalBytes > 0x96000) {
                                totalBytes = 0;
                                publishProgress(new Long[]{
                                        Long.valueOf(bytesDone), Long.valueOf(UpdateCList.selectedSize)
                                });
                            }
                        }
                        outStream.close();
                        publishProgress(new Long[]{
                                Long.valueOf(bytesDone), Long.valueOf(UpdateCList.selectedSize)
                        });
                        // The computed CRC is compared with the entry's stored one; a mismatch
                        // abandons the remaining entries and returns 0.
                        long crc = checkedInputStream.getChecksum().getValue();
                        Long ckc = ze.getCrc();
                        if (cancelled) {
                            zipStream.close();
                            return 0;
                        }
                        if (ckc.longValue() == crc) {
                            Log.d("flashcard", "crc ok");
                            continue;
                        }
                        Log.d("flashcard", "crc fail");
                        zipStream.close();
                        return 0;
                    } else {
                        // Directory entry names end with a slash, which is cut off before the same
                        // containment check and mkdirs.
                        String folderTree = zipEntryName.substring(0, zipEntryName.length() - 1);
                        File file = new File(outRoot + File.separator + folderTree);
                        if (!isInsideFolder(new File(outRoot), file)) {
                            Log.d("flashcard", "invalid entry " + zipEntryName);
                            zipStream.close();
                            return 0;
                        }
                        file.mkdirs();
                    }
                } while (true);
                break;
            } while (true);
            zipStream.close();
        }
        catch (Exception e) {
            Log.d("flashcard", "UnZipFolder ERROR " + e.getMessage());
            // The toast is posted through runOnUiThread because this code runs on the worker
            // thread.
            courseList.runOnUiThread(new ToastRunnable((wusjpmain) wusjpmain.appContext, "UnZipFolder ERROR!\n" + e.getMessage()));
            try {
                zipStream.close();
                if (outStream != null) outStream.close();
            } catch (IOException ignored) {
            }
            return 0;
        }
        // 1 means every entry was written and passed its CRC check; every failure path returns 0.
        return 1;
    }

    private int downloadAndUnzip(String userId, String url, String fileName) {
        int downloadResult = 0;
        try {
            // The file name is cut into three parts around a fixed marker. courseId is the text
            // before the marker, series runs from just after the marker's first character to the
            // next "_s", and chapterName runs from after that underscore to ".zip". A name without
            // the marker makes substring throw, which gives -4.
            int firstMarker = fileName.indexOf("_tellerex_");
            String courseId = fileName.substring(0, firstMarker);
            int lastMarker = fileName.indexOf("_s", firstMarker);
            String series = fileName.substring(firstMarker + 1, lastMarker);
            String chapterName = fileName.substring(lastMarker + 1, fileName.indexOf(".zip", lastMarker));

            // Output goes to the volume's data folder, then cos, courseId, series and chapterName;
            // an existing folder is reused.
            String basePath = DeviceUtils.getVolumePath() + File.separator + "tellerex_data";
            String outputPath = basePath + File.separator + "cos" + File.separator + courseId + File.separator + series + File.separator + chapterName;
            File folder = new File(outputPath);
            boolean exists = folder.exists();
            // Result codes: 0 success, -1 folder could not be made, -2 unzip failed, -3 no
            // response stream, -4 any exception.
            if (!exists && !folder.mkdirs()) {
                downloadResult = -1;
                Log.d("flashcard", "make directory fail !");
                return downloadResult;
            }
            InputStream is = postForStream(url, userId, courseId, fileName);
            if (is != null) {
                boolean unzipOk = unzipFolder(is, outputPath) != 0;
                if (unzipOk) {
                    downloadResult = 0;
                    Log.d("flashcard", "unzip OK");
                } else {
                    downloadResult = -2;
                    Log.d("flashcard", "unzip fail!");
                }
            } else {
                downloadResult = -3;
            }
        } catch (Exception ex) {
            downloadResult = -4;
            ex.printStackTrace();
            courseList.runOnUiThread(new Runnable() {
                public void run() {
                    courseList.messageText.setText(ex.getMessage());
                }
            });
        }
        return downloadResult;
    }

    private InputStream postForStream(String url, String userId, String courseId, String fileName) {
        HttpPost httpPost = new HttpPost(url);
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // The three values are joined with "@@@" and sent encrypted as the single form field
        // "payload".
        String text = userId + "@@@" + courseId + "@@@" + fileName;
        params.add(new BasicNameValuePair("payload", courseList.codec.encrypt(text)));
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(httpPost);
            int statusCode = response.getStatusLine().getStatusCode();
            // Statuses 601 to 603 map to their own message strings, and any other non-200 status
            // shows its number; every failure returns null, which the caller turns into -3.
            if (statusCode != 200) {
                String message = null;
                switch (statusCode) {
                    case 601:
                        message = courseList.getString(R.string.e601);
                        break;

                    case 602:
                        message = courseList.getString(R.string.e602);
                        break;

                    case 603:
                        message = courseList.getString(R.string.e603);
                        break;

                    default:
                        message = "Network ERROR code= " + String.valueOf(statusCode);
                        break;
                }
                // this runs off the UI thread, where no toast can be made
                courseList.runOnUiThread(new ToastRunnable((wusjpmain) wusjpmain.appContext, message));
                return null;
            } else {
                // The body stream is returned unread; unzipFolder consumes it, and closing the
                // ZipInputStream also closes this stream.
                return response.getEntity().getContent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String downloadAll(String fileNames[]) {
        String result;
        try {
            result = courseList.getString(R.string.downloadcourse) + " Done!";
            int downloadResult = 0;
            resultCode = downloadResult;
            int counter = fileNames.length;
            int count = 0;
            do {
                if (count >= counter)
                    break;
                String fileName = fileNames[count];
                Log.d("flashcard", " --> " + fileName);
                // The first argument is filled from wusjpmain.userPassword and becomes the first
                // "@@@" field of the payload.
                downloadResult = downloadAndUnzip(wusjpmain.userPassword, wusjpmain.downloadUrl, fileName);
                // Any nonzero result ends the run, as does a cancel set by the dialog listeners
                // between files; resultCode keeps the code that stopped it, which is 0 for a user
                // cancel between files.
                if (downloadResult != 0) {
                    cancelled = true;
                }

                if (!cancelled) { 
                	count++; continue; 
                }

                result = courseList.getString(R.string.downloadcourse) + " Break...";
                resultCode = downloadResult;
                break;
            } while (true);
        }
        catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
    
    public CourseDownloadTask(UpdateCList courseListArg, Context context) {
        bytesDone = 0;
        cancelled = false;
        resultCode = 0;
        courseList = courseListArg;

        // The dialog is stored on courseList so that onProgressUpdate and onPostExecute can update
        // it.
        courseList.progressDialog = new ProgressDialog(context);
        Window wndw = courseList.progressDialog.getWindow();
        WindowManager.LayoutParams param= wndw.getAttributes();
        param.gravity=Gravity.BOTTOM;
        wndw.setAttributes(param);
        courseList.progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, courseList.getString(R.string.cc1), 
                new CancelClickListener(this, courseListArg));

        // setCancelable(false) blocks cancels from the back key and outside touches, so this
        // listener runs only after the button's dialog.cancel().
        courseList.progressDialog.setOnCancelListener(new CancelAndExitListener(this, courseListArg));
        cancelled = false;
        courseList.progressDialog.setCancelable(false);
        String msg;
        int progressStyle;
        // A zero selectedSize means no total is known, so a spinner is shown; otherwise a
        // horizontal bar runs from 0 to 100 percent and the message gives the size in MB, e.g.
        // 31,457,280 bytes as "30.0 MB".
        if (UpdateCList.selectedSize == 0L) {
            msg = courseList.getString(R.string.downloadcourse) + courseList.lineSeparator
                    + courseList.lineSeparator + courseList.getString(R.string.downloadcoursehelp);
            progressStyle = ProgressDialog.STYLE_SPINNER;
        } else {
        	float selectedSizeMb = UpdateCList.selectedSize / 1048576F;
        	courseList.progressDialog.setMax(100);
            msg = courseList.getString(R.string.downloadcourse) 
                + " " + String.format("%.1f", selectedSizeMb)+ " MB" + courseList.lineSeparator
                  + courseList.getString(R.string.downloadcoursehelp);
            progressStyle = ProgressDialog.STYLE_HORIZONTAL;
        }
        courseList.progressDialog.setProgressStyle(progressStyle);
        courseList.progressDialog.setMessage(msg);
        courseList.progressDialog.setTitle(R.string.title);
        courseList.progressDialog.setIcon(R.drawable.tellerex);
        courseList.progressDialog.show();
        // getButton returns the button only after the dialog has been created, so this call
        // follows show(); onPostExecute later relabels the button.
        courseList.button = courseList.progressDialog.getButton(DialogInterface.BUTTON_POSITIVE);
    }
}
