// Stand-in for the iFlytek MSC SDK's SpeechUtility (not available here): there is no cloud service to sign in to, so createUtility signs in to nothing.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private SpeechUtility() {
    }

    /** params is "appid=..."; it is not used. */
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
