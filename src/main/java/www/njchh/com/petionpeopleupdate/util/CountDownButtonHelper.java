package www.njchh.com.petionpeopleupdate.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时：倒计时期间按钮不可点并显示剩余秒数，结束后恢复并显示 finishText
 */
public class CountDownButtonHelper {

    public interface OnFinishListener {
        void onFinish();
    }

    private final TextView button;
    private final String finishText;
    private final String tickText;
    private final CountDownTimer timer;
    private OnFinishListener listener;

    /**
     * @param button          倒计时的按钮
     * @param finishText      倒计时结束后按钮上的文字（如 "重新获取"）
     * @param tickText        倒计时期间显示在秒数之后的文字（可为空串）
     * @param maxSeconds      倒计时总秒数
     * @param intervalSeconds 刷新间隔秒数
     */
    public CountDownButtonHelper(TextView button, String finishText, String tickText, int maxSeconds, int intervalSeconds) {
        this.button = button;
        this.finishText = finishText;
        this.tickText = tickText == null ? "" : tickText;
        long intervalMillis = Math.max(1, intervalSeconds) * 1000L;
        this.timer = new CountDownTimer(maxSeconds * 1000L, intervalMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = Math.round(millisUntilFinished / 1000.0);
                CountDownButtonHelper.this.button.setText(seconds + "秒" + CountDownButtonHelper.this.tickText);
            }

            @Override
            public void onFinish() {
                restore();
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
    }

    public void setListener(OnFinishListener listener) {
        this.listener = listener;
    }

    /**
     * 开始倒计时
     */
    public void start() {
        button.setEnabled(false);
        timer.start();
    }

    /**
     * 提前结束倒计时并恢复按钮（不回调 onFinish）
     */
    public void cancel() {
        timer.cancel();
        restore();
    }

    private void restore() {
        button.setEnabled(true);
        button.setText(finishText);
    }
}
