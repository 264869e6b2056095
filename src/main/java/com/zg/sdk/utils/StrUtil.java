/*
 * Static helpers for text, dates and input checks: blank and empty tests, null-to-default
 * conversions, joining, date formatting and week or month bounds in the default time zone, random
 * picks without repeats, reordering of characters, phone and email checks that show a Toast, and a
 * numeric encoding of strings against a fixed key string that encode and decode share.
 */
package com.zg.sdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StrUtil {
    /**
     * Matches digit runs; decode uses it to pull each number out of text such as "%300%215".
     */
    private static final Pattern pattern = Pattern.compile("\\d+");

    private StrUtil() {

    }

    public static boolean isNullOrEmpty(String a) {
        boolean b = true;
        if ((null != a) && (!"".equals(a.trim()))) {
            for (int i = 0; i < a.length(); i++) {
                int value = (int) a.charAt(i);
                if ((value != 32) && (value != 9) && (value != 13) && (value != 10)) {
                    b = false;
                    break;
                }
            }
        }
        return b;
    }

    public static boolean isArrayNull(Object[] array) {
        if (array == null || array.length <= 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isListNull(List list) {
        if (list == null || list.size() <= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gives "" for null and for anything whose string form is "null", so the literal text "null"
     * is cleared too.
     */
    public static String getCleanString(Object str) {
        if (str == null) {
            return "";
        }
        return (!String.valueOf(str).equals("null")) ? String.valueOf(str)
                : "";
    }

    /**
     * Works only on a String: other types throw ClassCastException and non-numeric text throws
     * NumberFormatException; only null maps to 0.
     */
    public static int getCleanInteger(Object str) {
        if (str == null) {
            return 0;
        }
        return Integer.parseInt((String) str);
    }

    public static float getCleanFloat(Object str) {
        if (str == null) {
            return 0;
        }
        return Float.parseFloat((String) str);
    }

    /**
     * Puts s between elements, e.g. [a, b, c] with "," gives "a,b,c"; a null or empty array gives
     * "" and null elements print as "null".
     */
    public static String strArrayByStr(Object[] strs, String s) {
        StringBuilder sb = new StringBuilder();
        int length = (strs == null) ? 0 : strs.length;
        for (int i = 0; i < length; i++) {
            if (i > 0)
                sb.append(s);
            sb.append(strs[i]);
        }
        return sb.toString();
    }

    public static String emailOrAlias(String cellphone, String alias) {
        String phone = getCleanString(cellphone);
        // The fallback tests the raw cellphone, so the text "null" returns "" rather than the
        // alias.
        if (cellphone == null || "".equals(cellphone)) {
            phone = getCleanString(alias);
        }
        return phone;
    }

    /**
     * 获取日期字符串（yyyyMMddHHmmssSSS）
     */
    public static String getTimeStamp() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return dateFormat.format(new Date());
    }

    /**
     * 获取本周的第一天
     */
    public static String getMonOfWeek() {
        Calendar ca = Calendar.getInstance();
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so (d + 5) % 7 is the days back to Monday:
        // Wednesday 4 gives 2, Sunday 1 gives 6.
        ca.add(Calendar.DATE, -((ca.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(ca.getTime());
    }

    /**
     * 获取本周的最后一天
     */
    public static String getSunOfWeek() {
        Calendar ca = Calendar.getInstance();
        // (8 - d) % 7 is the days forward to Sunday: Wednesday 4 gives 4, Sunday 1 gives 0,
        // matching the Monday-start week above.
        ca.add(Calendar.DATE, (8 - ca.get(Calendar.DAY_OF_WEEK)) % 7);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(ca.getTime());
    }

    /**
     * 获取当月第一天
     */
    public static String getFirstDayOfMonth() {
        Calendar ca = Calendar.getInstance();
        ca.set(Calendar.DAY_OF_MONTH, ca.getActualMinimum(Calendar.DATE));
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(ca.getTime());
    }

    /**
     * 获取当月最后一天
     */
    public static String getLastDayOfMonth() {
        Calendar ca = Calendar.getInstance();
        // getActualMaximum follows the month's real length, e.g. 29 for February of a leap year.
        ca.set(Calendar.DAY_OF_MONTH, ca.getActualMaximum(Calendar.DATE));
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(ca.getTime());
    }

    /**
     * 获取指定日期按天('d')或小时('h')偏移后的日期
     *
     * @param date 起始日期
     * @param type 偏移单位
     * @param gap  偏移量
     */
    public static Date getNextDay(Date date, char type, int gap) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // A type other than 'd' or 'h' leaves the date unchanged; gap may be negative to move
        // back.
        switch (type) {
            case 'd': {
                c.add(Calendar.DATE, gap);
                break;
            }
            case 'h': {
                c.add(Calendar.HOUR_OF_DAY, gap);
                break;
            }
        }

        return c.getTime();
    }

    public static long compareDate(Date start, Date end, char type) {
        try {
            // Positive when start is after end, and integer division truncates, so 90 seconds with
            // 'm' gives 1; any other type returns seconds.
            long totalSecond = (start.getTime() - end.getTime()) / 1000;
            if ('m' == type) {
                totalSecond /= 60;
            } else if ('h' == type) {
                totalSecond /= 3600;
            }

            return totalSecond;
        } catch (Exception e) {

        }
        // Reached only if the block throws, such as on a null date, and then returns the current
        // epoch milliseconds.
        return System.currentTimeMillis();
    }

    /**
     * 获取日期字符串（格式化）
     *
     * @param date   日期，为空时取当前时间
     * @param format 格式，为空时取 yyyy-MM-dd HH:mm:ss
     */
    public static String getDateTimeByStr(Date date, String format) {
        if (date == null) {
            date = new Date();
        }
        if (format == null) {
            format = "yyyy-MM-dd HH:mm:ss";
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }


    /**
     * 根据日期字符串取日期型
     *
     * @param str    日期字符串，为空时取当前时间
     * @param format 格式，为空时取 yyyy-MM-dd HH:mm:ss
     */
    public static Date getStrByDataTime(String str, String format) {
        // Null text gives the current time, but unparsable text gives null after the trace is
        // printed, so callers face both cases.
        if (str == null) {
            return new Date();
        }

        if (format == null) {
            format = "yyyy-MM-dd HH:mm:ss";
        }

        Date newDate = null;
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        try {
            newDate = formatter.parse(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return newDate;
    }

    /**
     * 日期格式转换
     *
     * @param str    yyyy-MM-dd HH:mm:ss 格式的日期字符串
     * @param format 目标格式
     */
    public static String dateToString(String str, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        // Always parses with the default pattern, whatever format is; null or unparsable input
        // yields the current time in the target format.
        Date newDate = getStrByDataTime(str, null);
        if (newDate == null) {
            return getDateTimeByStr(new Date(), format);
        }
        return formatter.format(newDate);
    }

    /**
     * 随机生成N个不重复的数
     *
     * @param len 控制生成N个数
     * @param max 控制随机数范围（1~max）
     */
    public static int[] randomNumber(int len, int max) {
        // Picks from 1..max without repeats by moving the last live value into each drawn slot and
        // shrinking the pool, e.g. with max 5, drawing index 1 takes 2 and puts 5 there. If len
        // exceeds max, the pool empties and indexing throws.
        int argNums[] = new int[len];
        int M = max, N = len;
        int[] globalNums = new int[M];
        // 初始化globalNums数组
        for (int i = 0; i < M; i++) {
            globalNums[i] = i + 1;
        }
        int j;
        for (int i = 0; i < N; i++) {
            j = (int) (Math.random() * M);
            argNums[i] = globalNums[j];
            // 用最后一个元素替换本次已经取过的元素
            globalNums[j] = globalNums[M - 1];
            --M;
        }
        return argNums;
    }

    /**
     * 将字符串重复4次后每隔5个字符取一个，最多取16个
     *
     * @param evenStr 源字符串
     */
    public static String getEvenStr(String evenStr) {
        try {
            evenStr = evenStr + evenStr + evenStr
                    + evenStr;
            String backStr = new String();
            // E.g. "abc" becomes "abcabcabcabc" and indices 0, 5, 10 give "acb"; 16 characters
            // need a source of at least 19.
            for (int i = 0; i <= evenStr.length() - 1 && backStr.length() < 16; i += 5) {
                backStr += evenStr.charAt(i);
            }
            return backStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getInvertedStr(String inverted) {
        try {
            String invertedStr = new String();
            int len = inverted.length();
            for (int i = 0; i < len; i++) {
                // Walks from the last char to the first; null input makes length() throw, which
                // the catch turns into a null result.
                invertedStr += inverted.charAt(len - 1 - i);
            }
            return invertedStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Compiles condition on every call and needs a full match; an invalid pattern or a null
     * argument throws to the caller.
     */
    public static boolean validInput(String input, String condition) {
        try {
            Pattern pattern = Pattern.compile(condition);
            Matcher m = pattern.matcher(input);
            if (m.matches()) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * 验证手机号码格式
     */
    public static boolean checkoutPhoneNum(String phone, Context context) {
        if (TextUtils.isEmpty(phone)) {
            toastInfo(context, "请输入手机号");
            return false;
        }
        //以1开头的11位数字
        Pattern pattern = Pattern.compile("^1\\d{10}");
        Matcher matcher = pattern.matcher(phone);
        boolean isMatch = matcher.matches();
        if (!isMatch) {
            toastInfo(context, "手机号码格式不正确");
        }
        return isMatch;
    }

    public static String getDisplayEmail(String email) {
        String emailStr = new String(email);
        String local = emailStr.split("@")[0];
        String doMain = emailStr.split("@")[1];
        if (local.length() <= 4) {
            return email;
        }
        String head = local.substring(0, 2);
        String footer = local.substring(local.length() - 2, local.length());
        return head + "******" + footer + "@" + doMain;

    }

    /**
     * 弹出提示信息
     *
     * @param context 上下文
     * @param info    提示内容
     */
    public static void toastInfo(Context context, String info) {
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }

    /**
     * 编码
     **/
    public static String encode(String password) {
        // Each UTF-8 byte, read as 0..255, is added to the key byte at the same index modulo the
        // key length and written as "%" plus the decimal sum, so every token is between 0 and 510.
        // For example, byte 200 over key byte 100 gives "%300".
        if (TextUtils.isEmpty(password)) return "";
        try {
            // 第一步：将字符串切换成字节数组
            byte[] bytes = password.getBytes("utf-8");

            // 秘钥
            byte[] pwd = "www.placeholder.example".getBytes();

            // 第二步：遍历加密
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                sb.append("%" + ((bytes[i] & 0xff) + (pwd[i % pwd.length] & 0xff)));
            }

            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if UTF-8 is unsupported, in which case the input comes back unchanged.
        return password;
    }

    /**
     * 解码
     **/
    public static String decode(String password) {
        if (password == null || password.length() == 0) {//无需解码，返回源字符串.

            return password;
        }

        // Any digit run counts as a token, whatever separates it, so plain text containing digits
        // is also treated as encoded; text without digits is returned unchanged.
        Matcher m = pattern.matcher(password);
        List<Integer> list = new ArrayList<Integer>();
        while (m.find()) {
            try {

                list.add(Integer.valueOf(m.group()));
            } catch (Exception e) {
                e.printStackTrace();
                // A run too long for an int throws here and the input is returned undecoded.
                return password;
            }

        }
        int l = list.size();
        if (l > 0) {
            try {
                byte[] bytes = new byte[l];
                byte[] pwd = "www.placeholder.example".getBytes();
                for (int i = 0; i < l; i++) {
                    // Subtracting the same key byte at the same index reverses encode: "%300"
                    // where the key byte is 100 gives 200, cast back to a byte.
                    bytes[i] = (byte) (list.get(i) - (pwd[i % pwd.length] & 0xff));
                }

                return new String(bytes, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return password;
    }

}
