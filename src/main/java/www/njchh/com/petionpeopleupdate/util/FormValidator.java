package www.njchh.com.petionpeopleupdate.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 表单输入校验
 */
public class FormValidator {

    /** 大陆手机号：1 开头，第二位 3-9，共 11 位 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /** 中文姓名（含少数民族姓名中的间隔号）或英文姓名 */
    private static final Pattern CHINESE_NAME = Pattern.compile("^[\\u4e00-\\u9fa5]+([·•．.][\\u4e00-\\u9fa5]+)*$");
    private static final Pattern ENGLISH_NAME = Pattern.compile("^[A-Za-z]+([ .'-][A-Za-z]+)*$");
    private static final Pattern ID_18 = Pattern.compile("^[1-9]\\d{16}[0-9Xx]$");
    private static final Pattern ID_15 = Pattern.compile("^[1-9]\\d{14}$");

    /** 18 位身份证前 17 位的加权因子 */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** 加权和对 11 取模后对应的校验码 */
    private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private FormValidator() {
    }

    /**
     * 为 null、空串或只含空白时为空
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * 真实姓名：2-20 个汉字（可含间隔号），或 2-40 个字母组成的英文姓名
     */
    public static boolean isRealName(String name) {
        if (isEmpty(name)) {
            return false;
        }
        String value = name.trim();
        if (CHINESE_NAME.matcher(value).matches()) {
            return value.length() >= 2 && value.length() <= 20;
        }
        return ENGLISH_NAME.matcher(value).matches() && value.length() >= 2 && value.length() <= 40;
    }

    /**
     * 居民身份证号：18 位（出生日期有效且校验码正确）或 15 位（老证，出生日期有效）
     */
    public static boolean isIdCard(String idNumber) {
        if (isEmpty(idNumber)) {
            return false;
        }
        String value = idNumber.trim();
        if (ID_18.matcher(value).matches()) {
            if (!isValidDate("yyyyMMdd", value.substring(6, 14))) {
                return false;
            }
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (value.charAt(i) - '0') * ID_WEIGHTS[i];
            }
            char expected = ID_CHECK_CODES[sum % 11];
            return Character.toUpperCase(value.charAt(17)) == expected;
        }
        if (ID_15.matcher(value).matches()) {
            return isValidDate("yyMMdd", value.substring(6, 12));
        }
        return false;
    }

    /**
     * 手机号码：1[3-9] 开头的 11 位数字
     */
    public static boolean isMobileNumber(String phone) {
        return phone != null && MOBILE.matcher(phone.trim()).matches();
    }

    /**
     * 电子邮箱格式
     */
    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * text 是否以 suffixes 中任一后缀结尾（不区分大小写）
     */
    public static boolean endsWithAny(String text, String[] suffixes) {
        if (text == null || suffixes == null) {
            return false;
        }
        String lower = text.toLowerCase(Locale.ROOT);
        for (String suffix : suffixes) {
            if (suffix != null && suffix.length() > 0 && lower.endsWith(suffix.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    private static boolean isValidDate(String pattern, String text) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setLenient(false);
        try {
            Date date = format.parse(text);
            return date != null && date.getTime() <= System.currentTimeMillis();
        } catch (ParseException e) {
            return false;
        }
    }
}
