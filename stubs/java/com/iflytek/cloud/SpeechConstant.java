// Stand-in for the iFlytek MSC SDK's SpeechConstant (not available here): the recognizer parameter names the app sets.
package com.iflytek.cloud;

public class SpeechConstant {
    public static final String LANGUAGE = "language";
    public static final String ACCENT = "accent";
    /** Front end-point silence, ms. */
    public static final String VAD_BOS = "vad_bos";
    /** Back end-point silence, ms. */
    public static final String VAD_EOS = "vad_eos";

    private SpeechConstant() {
    }
}
