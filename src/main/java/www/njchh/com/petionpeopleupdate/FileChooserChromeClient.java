/*
 * Turns the embedded web view's JavaScript alerts and file-input requests into native behaviour.
 * Alerts become a modal dialog built on the given context, and file requests are handed to the
 * FileChooserCallback passed in at construction. This client keeps no picker state, so the
 * callback's implementer owns each ValueCallback it receives and must answer it later.
 */
package www.njchh.com.petionpeopleupdate;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class FileChooserChromeClient extends WebChromeClient {
    private FileChooserCallback listener;
    private Context context;

    public FileChooserChromeClient(FileChooserCallback listener,Context context) {
        this.listener = listener;
        this.context=context;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // The dialog is built on the context passed in at construction, so that context must be
        // able to host a dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // 弹出alert
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
        // With cancel disabled, OK is the only way out, so result.confirm() always runs and the
        // page's blocked alert() call resumes.
        builder.setCancelable(false);
        builder.create().show();
        // Returning true tells the web view the alert is handled, so it shows no default dialog of
        // its own.
        return true;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback,
                                     FileChooserParams fileChooserParams) {
        // Returning true claims the request, so the callback's owner must later pass a value,
        // possibly null, back to the page.
        listener.showFilePicker(valueCallback);
        return true;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        listener.showFilePickerWithType(valueCallback, acceptType);
    }

    /**
     * The first method serves the array-based onShowFileChooser path; the second serves
     * openFileChooser, which takes a single Uri and an accept type.
     */
    public interface FileChooserCallback {
        void showFilePicker(ValueCallback<Uri[]> valueCallback);
        void showFilePickerWithType(ValueCallback<Uri> uploadMsgs, String acceptType);
    }
}
