// Stand-in for the iFlytek MSC SDK's SpeechError (not available here): a recognition failure with its description.
package com.iflytek.cloud;

public class SpeechError extends Exception {

    /** errorCode is not kept: nothing here reads it. */
    public SpeechError(int errorCode, String description) {
        super(description);
    }
}
