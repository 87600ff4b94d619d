/*
 * Static helpers shared by the activities: building a share intent, rendering HTML across Android
 * versions, decrypting bundled assets, driving a WebView found by id, and launching activities
 * with positional extras. loadDecryptedAsset pairs Rc4Cipher with the shared AppSettings.key.
 * startActivityWithExtras defines the "0", "1", ... extra keys that Question reads back.
 */
package org.zalbetro.crypto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.webkit.WebView;

import org.zalbetro.util.IoUtils;

import java.io.IOException;

public class AppHelper {

    public static Intent createShareIntent(Context ctx) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The shared text is a Play Store listing link built from this app's package name.
        shareIntent.putExtra(Intent.EXTRA_TEXT, String.format("https://play.google.com/store/apps/details?id=%s", ctx.getPackageName()));
        return shareIntent;
    }

    public static Spanned fromHtmlCompat(String html) {
        // Html.fromHtml(String, int) exists only from API 24, so older devices fall back to the
        // single-argument form.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        else
        {
            return Html.fromHtml(html);
        }
    }

    public static String loadDecryptedAsset(Context ctx, String assetName) throws IOException {
        // A new cipher is created on each call because Rc4Cipher keeps its keystream position.
        // Reusing one instance would start later in the keystream and garble the next asset.
        Rc4Cipher rc4 = new Rc4Cipher(AppSettings.key);
        byte[] encrypted = IoUtils.readAllBytes(ctx.getAssets().open(assetName));
        byte[] decrypted = rc4.crypt(encrypted);
        return IoUtils.decodeString(decrypted, "UTF-8");
    }

    public static void loadUrl(Activity current, int webViewId, String url){
        // The id must name a WebView in the current activity's layout, or the cast fails.
        WebView wv = (WebView)current.findViewById(webViewId);
        wv.loadUrl(url);
    }

    public static void loadHtml(Activity current, int webViewId, String html, String baseUrl){
        WebView wv = (WebView)current.findViewById(webViewId);
        wv.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
    }

    public static void setZoomControls(Activity current, int webViewId, boolean present){
        WebView wv = (WebView)current.findViewById(webViewId);
        wv.getSettings().setBuiltInZoomControls(present);
    }

    public static void startActivityWithExtras(Context from, Class<?> to, Object... extras){
        Intent myIntent = new Intent(from, to);
        // Each extra is stored under its array index as a string, so the first argument becomes
        // "0" and the second "1". Only String and Integer values are put. Any other value is
        // skipped but still uses up its index, which keeps later positions stable.
        for(int i = 0; i < extras.length; i++){
            if (extras[i] instanceof String){
                myIntent.putExtra(String.valueOf(i), (String)extras[i]);
            }
            if (extras[i] instanceof Integer){
                myIntent.putExtra(String.valueOf(i), (int)extras[i]);
            }
        }
        from.startActivity(myIntent);
    }

    public static void showInfoDialog(Context from, String title, String message){
        new AlertDialog.Builder(from)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(from.getString(R.string.lblOK), null)
                .show();
    }

}
