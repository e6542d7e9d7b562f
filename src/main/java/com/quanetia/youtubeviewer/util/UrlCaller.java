package com.quanetia.youtubeviewer.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Scanner;

/**
 * An AsyncTask to call an Url.
 *
 * Usage:
 *
 * <pre>
 * UrlCaller urlCaller = new UrlCaller(context);
 * urlCaller.setNotifier(new UrlCaller.UrlCalledNotifier() {
    public void notify(String result) {
        // The code here will be executed when thread is finished
    }
 * });
 * urlCaller.execute("https://www.google.com");
 *
 * // You can check for completion within a loop:
 *
 * while(!urlCaller.isFinished()) {
 *     try { Thread.sleep(1000); }catch(InterruptedException e){e.printStackTrace();}
 * }
 * ...code here will be executed when thread is finished
 * result = urlCaller.getResult();
 * </pre>
 */
public class UrlCaller extends AsyncTask<String, String, String> {
    public static interface UrlCalledNotifier  {
        public void notify(String result);
    }

    ProgressDialog pd;
    private String result;
    private Context _ctx;
    private static final String LOG_TAG = UrlCaller.class.getSimpleName();

    volatile boolean finished = false;
    UrlCalledNotifier notifier;

    public UrlCaller(Context _ctx) { this._ctx = _ctx; }

    public void setNotifier(UrlCalledNotifier notifier) { this.notifier = notifier; }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // onPreExecute runs on the UI thread, so the context must be able to host a dialog. The
        // dialog cannot be dismissed by the user; only onPostExecute closes it.
        pd = new ProgressDialog(_ctx);
        pd.setMessage("Please wait");
        pd.setCancelable(false);
        pd.show();
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (pd.isShowing()) pd.dismiss();
        result = s;
    }

    /**
     * Runs on the background thread, so the notifier is not called on the UI thread.
     */
    private void notif() {
        finished = true;
        if (notifier != null) {
            Log.d(LOG_TAG, "finished. Trying to notify...");
            notifier.notify(result);
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        String res = null;
        HttpURLConnection connection = null;
        try {
            // Only the first argument is used.
            URL url = new URL(strings[0]);
            connection =(HttpURLConnection) url.openConnection();
            connection.connect();
            InputStream stream = connection.getInputStream();
            // The "\\A" delimiter makes next() return the whole response body as one token; an
            // empty body has no token and gives "".
            Scanner s = new Scanner(stream, "UTF-8").useDelimiter("\\A");
            res = s.hasNext() ? s.next() : "";
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) connection.disconnect();
        }
        // result is stored before notif so that getResult already holds the body once isFinished
        // turns true, before onPostExecute runs. On any caught failure it stays null and the
        // notifier still receives null.
        result = res;
        notif();
        return res;
    }

    public boolean isFinished() { return finished; }
    public String getResult() { return result; }
}
