// Stand-in for the iFlytek MSC SDK's RecognizerResult (not available here): one recognition result as iFlytek JSON text.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    /** JSON: {"ws":[{"cw":[{"w":"..."}]}, ...], "ls":true|false}; the words "w" joined give the text. */
    public String getResultString() {
        return resultString;
    }
}
