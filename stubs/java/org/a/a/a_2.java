// Stand-in for the Base64 codec (obfuscated org.a.a.a_2, not available here): decodes through android.util.Base64.
package org.a.a;

import android.util.Base64;

public class a_2 {

    private a_2() {
    }

    /** Decodes a Base64 string to its bytes. */
    public static byte[] a(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }
}
