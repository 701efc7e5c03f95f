/*
 * Downloads the file in doInBackground: it takes the name from the header, creates the folder if
 * it is missing, and copies the stream to disk. The result is the saved name, or null on any
 * failure, and onPostExecute reports it in a toast after closing the dialog.
 */
package com.norvetia.android.sanskriti.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.norvetia.android.sanskriti.Util.DialogsUtils;
import com.norvetia.android.sanskriti.Util.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads one file (before Android 10) into the Sanskriti folder at the external storage root.
 * The name comes from the Content-Disposition header, "filename.pdf" when it is missing.
 */
public class Downloads extends AsyncTask<String, Void, String> {

    private final Context context;
    private final DialogsUtils dialogsUtils = new DialogsUtils();

    public Downloads(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        if (context instanceof Activity) {
            dialogsUtils.showProgressDialogs(context, "");
        }
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            // The same connection supplies both the header used for the name and the body that is
            // saved.
            URL u = new URL(urls[0]);
            URLConnection c = u.openConnection();
            c.connect();
            String fileName;
            try {
                fileName = Utils.getFileNameFromContentDisposition(c.getHeaderField("Content-Disposition"));
                // Same sanitising as DownloadTaskQ: whitespace is removed and only the last path
                // segment is kept, so the file stays inside the Sanskriti folder.
                fileName = new File(fileName.trim().replaceAll("\\s", "").replace('\\', '/')).getName();
            } catch (Exception e) {
                // Setting "" here routes a failed name lookup into the default-name check below.
                fileName = "";
            }
            if (fileName.isEmpty() || fileName.equals(".") || fileName.equals("..")) {
                fileName = "filename.pdf";
            }
            // The folder is created only when it is missing; a failed mkdir shows up as an
            // exception when the file is opened.
            File folder = new File(Environment.getExternalStorageDirectory() + "/Sanskriti/");
            if (!folder.exists()) {
                folder.mkdir();
            }
            InputStream in = new BufferedInputStream(c.getInputStream());
            try {
                OutputStream out = new FileOutputStream(new File(folder, fileName));
                try {
                    // The body is copied in 1 KB chunks until read returns -1 at the end of the
                    // stream.
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.flush();
                } finally {
                    // The nested finally blocks close the output stream and then the input stream,
                    // even if the copy throws.
                    out.close();
                }
            } finally {
                in.close();
            }
            return fileName;
        } catch (Exception ex) {
            ex.printStackTrace();
            // null is the failure signal that onPostExecute turns into the error toast.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String fileName) {
        // The dialog is dismissed whether the download succeeded or failed.
        dialogsUtils.dismissProgressDialog();
        if (fileName != null) {
            Toast.makeText(context, "Saved in Storage/Sanskriti", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, "Unable to download this file", Toast.LENGTH_LONG).show();
        }
    }
}
