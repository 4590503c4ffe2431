/*
 * Opens the page named by the "url" intent extra in a WebView and saves any file the page offers
 * for download. The download listener builds a file name from the URL, the content-disposition
 * header and the MIME type. It copies the stream on a new background thread into
 * DJNameMixer/online under external storage. It then posts a toast on the UI thread with either
 * the saved name or a failure message.
 */
package in.infoo.djnamemixer;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Shows the page in the "url" extra. A file the page downloads is saved in DJNameMixer/online under
 * its own name, where recordings_import lists it.
 */
public class recordings_online extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this, "com.aide.ui");
        // Window features must be requested before setContentView installs the layout, so this
        // step comes first.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recordings_online);
        WebView webView = (WebView) findViewById(R.id.webview);
        // Links open inside this WebView rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setDownloadListener(new VoiceDownloadListener());
        // The page address comes only from the "url" extra, so whoever starts this screen must
        // supply it.
        webView.loadUrl(getIntent().getExtras().getString("url"));
    }

    class VoiceDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // The folder is not created here. If DJNameMixer/online does not exist, opening the
            // FileOutputStream throws and the user sees "Download Failed".
            final File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DJNameMixer/online",
                    URLUtil.guessFileName(url, contentDisposition, mimetype));
            // Network and file work run off the main thread. The toast goes back through
            // runOnUiThread because toasts are shown from the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The message starts as success and is replaced by any exception from opening,
                    // reading or writing, so a copy that breaks midway still reports failure.
                    String message = "Saved " + file.getName();
                    try (InputStream is = new URL(url).openStream();
                         OutputStream os = new BufferedOutputStream(new FileOutputStream(file))) {
                        byte[] buffer = new byte[10000];
                        int length;
                        // read returns -1 only at end of stream and may return fewer bytes than
                        // the buffer holds. For example, a 25000-byte body may arrive as 10000,
                        // 10000 and 5000, and each chunk is written at its own length.
                        while ((length = is.read(buffer)) > -1)
                            os.write(buffer, 0, length);
                    } catch (Exception e) {
                        message = "Download Failed";
                    }
                    // message is reassigned in the catch, so the inner Runnable needs this
                    // effectively final copy.
                    final String text = message;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(recordings_online.this, text, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }).start();
        }
    }
}
