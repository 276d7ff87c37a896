// Stand-in for the iFlytek MSC SDK's SpeechUtility (not available here): there is no cloud service to sign in to; it only keeps the parameters it is given.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;
    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    /** Creates (or replaces) the process-wide utility; params is "appid=...". */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }

    @Override
    public String toString() {
        return "SpeechUtility(" + params + ")";
    }
}
