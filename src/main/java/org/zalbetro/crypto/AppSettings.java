/*
 * Process-wide settings held in mutable statics; key is derived once, at class load, and used by
 * AppHelper.loadDecryptedAsset.
 */
package org.zalbetro.crypto;

import android.graphics.Color;

public class AppSettings {
    public static byte[] key = Rc4Cipher.deriveKey("zalbetro crypto lessons".getBytes(), 16);
    public static String label = "";
    public static boolean enabled = true;
    public static int highlightColor = Color.YELLOW;

}
