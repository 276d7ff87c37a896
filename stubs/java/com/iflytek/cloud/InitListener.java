// Stand-in for the iFlytek MSC SDK's InitListener (not available here): told when a recognizer is ready.
package com.iflytek.cloud;

public interface InitListener {
    /** code is ErrorCode.SUCCESS when the recognizer can be used. */
    void onInit(int code);
}
