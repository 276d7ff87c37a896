package www.njchh.com.petionpeopleupdate.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期（时间）选择框：先选日期，需要时间时再选时间，确定后把结果写入目标 TextView。
 * 只选日期时格式为 yyyy-MM-dd，带时间时为 yyyy-MM-dd HH:mm。
 */
public class DateTimePickerDialog {
    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm";

    private final Activity activity;
    private final String initDateTime;
    private boolean showTime = true;

    /**
     * @param activity     所在页面
     * @param initDateTime 初始日期时间（yyyy-MM-dd 或 yyyy-MM-dd HH:mm）；为空时取目标控件上已有的日期，再没有则取当前时间
     */
    public DateTimePickerDialog(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    /**
     * 是否同时选择时间（默认 true）
     */
    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    /**
     * 显示选择框，确定后把所选日期（时间）写入 target
     */
    public void show(final TextView target) {
        final Calendar calendar = Calendar.getInstance();
        if (!parseInto(initDateTime, calendar) && target != null) {
            parseInto(target.getText().toString(), calendar);
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                if (showTime) {
                    showTimePicker(calendar, target);
                } else {
                    write(calendar, target, DATE_PATTERN);
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setTitle("请选择日期");
        datePickerDialog.show();
    }

    private void showTimePicker(final Calendar calendar, final TextView target) {
        TimePickerDialog timePickerDialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                write(calendar, target, DATE_TIME_PATTERN);
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        timePickerDialog.setTitle("请选择时间");
        timePickerDialog.show();
    }

    private static void write(Calendar calendar, TextView target, String pattern) {
        if (target != null) {
            target.setText(new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime()));
        }
    }

    /**
     * 解析 yyyy-MM-dd HH:mm 或 yyyy-MM-dd 到 calendar，成功返回 true
     */
    private static boolean parseInto(String text, Calendar calendar) {
        if (text == null || text.trim().length() == 0) {
            return false;
        }
        String value = text.trim();
        for (String pattern : new String[]{DATE_TIME_PATTERN, DATE_PATTERN}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            format.setLenient(false);
            try {
                calendar.setTime(format.parse(value));
                return true;
            } catch (ParseException ignored) {
                // 尝试下一种格式
            }
        }
        return false;
    }
}
