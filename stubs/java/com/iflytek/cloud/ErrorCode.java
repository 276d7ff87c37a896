// Stand-in for the iFlytek MSC SDK's ErrorCode (not available here): the success code an InitListener receives.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;

    private ErrorCode() {
    }
}
