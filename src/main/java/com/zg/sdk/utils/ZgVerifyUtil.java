/*
 * Static helpers for an Android SDK. They read and persist the subscriber ID, check manifest
 * components, installed packages, launch intents and versions, validate input strings such as
 * money, account names, passwords and emails, and scale sizes against a 480x800 baseline. getIMSI
 * is the only stateful path. It prefers an encoded line in a file under external storage, then the
 * "dq" shared preferences, then the TelephonyManager value, and writes the chosen value back to
 * the other stores through writeIMSI2File and writeIMSI2XML. Every stored copy passes through
 * StrUtil.encode and StrUtil.decode, so both stores must be written only by these helpers to stay
 * readable.
 */
package com.zg.sdk.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Pair;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZgVerifyUtil {
    /**
     * Path relative to the external storage root; the file holds a single encoded line that
     * getIMSI reads first and rewrites at the end.
     */
    private static final String IMSI_FILE = "/Android/data/lm/code/LM.DAT";
    private static final String DATA_DIR = "/Android/data/lm/cache";
    /**
     * Name of the shared preferences file; the encoded value lives under key "i".
     */
    private static final String XML_IMSI = "dq";
    private static final String KEY_DOU_ID = "di";

    static {
        // Runs once when the class is first loaded; if storage is not mounted at that moment, the
        // directory is not created and there is no later retry here.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File file = new File(Environment
                    .getExternalStorageDirectory(), DATA_DIR);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    private static final String XML_Qianxi_CQ = "cq";

    /**
     * Reads the "lm_OLDID" meta-data entry. Concatenating with "" turns any value type into text,
     * e.g. an integer 5 becomes "5", and a missing key yields the text "null".
     */
    public static String getOldId(Context context) {
        PackageManager information = context.getPackageManager();
        try {
            ApplicationInfo info = information.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object objId = info.metaData.get("lm_OLDID");
            String strId = "";
            strId += objId;
            return strId;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the lookup of the app's own package fails.
        return "";
    }
    public static String getIMSI(Context mContext) {
        TelephonyManager tm = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The live telephony value is only a fallback; a stored file or preference copy replaces
        // it below.
        String result = tm.getSubscriberId();

        File file = null;
        // file stays null when storage is not mounted, which makes the final writeIMSI2File call
        // return without writing.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            file = new File(Environment.getExternalStorageDirectory(),
                    IMSI_FILE);
            if (file.exists()) {
                FileInputStream fis = null;
                InputStreamReader isr = null;
                BufferedReader br = null;
                try {
                    fis = new FileInputStream(file);
                    isr = new InputStreamReader(fis);
                    br = new BufferedReader(isr);

                    // Only the first line is read; an empty file (readLine returns null) falls
                    // through to the preferences path.
                    String line = br.readLine();
                    if (line != null) {
                        result = StrUtil.decode(line);
                        // Mirrors the file value into preferences so it survives deletion of the
                        // file.
                        writeIMSI2XML(mContext, result);
                        return result;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closes in reverse order of opening; each close has its own try so one
                    // failure does not skip the others.
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (isr != null) {
                        try {
                            isr.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        String savedIMSI = mContext.getSharedPreferences(XML_IMSI, Context.MODE_PRIVATE).getString("i", null);
        // A stored preference wins over the telephony value; the telephony value is saved only
        // when nothing usable is stored.
        if (savedIMSI != null && !"".equals(savedIMSI)) {
            result = StrUtil.decode(savedIMSI);
        } else {
            writeIMSI2XML(mContext, result);
        }
        // Rewrites the file on every call that gets here, so a deleted file is recreated from the
        // preference or telephony value.
        writeIMSI2File(mContext, file, result);
        return result;
    }

    /**
     * Returns silently on null input, e.g. when getSubscriberId returned null and no stored copy
     * existed.
     */
    private static void writeIMSI2File(Context context, File file, String imsi) {
        if (file == null || imsi == null) {
            return;
        }

        File dir = file.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }

        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            // createNewFile does nothing if the file exists; FileOutputStream then truncates it,
            // so the old line is replaced, not appended to.
            file.createNewFile();
            fos = new FileOutputStream(file);
            osw = new OutputStreamWriter(fos);
            bw = new BufferedWriter(osw);
            bw.write(StrUtil.encode(imsi));
            bw.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (osw != null) {
                try {
                    osw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void writeIMSI2XML(Context context, String imsi) {
        if (imsi == null) {
            return;
        }
        // commit writes synchronously; its boolean result is ignored.
        context.getSharedPreferences(XML_IMSI, Context.MODE_PRIVATE).edit().putString("i", StrUtil.encode(imsi)).commit();
    }

    /**
     * type 0 checks an activity, 1 a service, 2 a receiver; any other type checks nothing. A
     * failed lookup, such as an undeclared component, is rethrown as a RuntimeException so the
     * caller fails at once.
     */
    public static void checkManifest(Context context, int type, String clsName) {
        PackageManager pm = context.getPackageManager();
        ComponentName toCheck = new ComponentName(context, clsName);
        try {
            switch (type) {
                case 0:
                    pm.getActivityInfo(toCheck, 0);
                    break;
                case 1:
                    pm.getServiceInfo(toCheck, 0);
                    break;
                case 2:
                    pm.getReceiverInfo(toCheck, 0);
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }




    /**
     * 验证金额，最多两位小数
     */
    public static boolean formatMoney(String s) {
        if (s == null || "".equals(s)) {
            return false;
        }
        // The lookahead rejects "0", a leading zero before a digit ("01") and all-zero decimals
        // ("0.0", "0.00"). Traces: "0.5" and "0.05" pass, "12.34" passes, "12.345" fails on the
        // two-decimal limit.
        String regex = "^(?!0(\\d|\\.0+$|$))\\d+(\\.\\d{1,2})?$";
        if (s.matches(regex)) {
            return true;
        } else {
            return false;
        }
    }

    public static void toastInfo(Context context, String info) {
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }

    /**
     * 创建背景颜色选择器
     */
    public static StateListDrawable getNormalColorList(Context context,
                                                       int primaryColor, int baseColor) {
        StateListDrawable drawable = new StateListDrawable();
        ColorDrawable clickedDrawable = new ColorDrawable(primaryColor); // 点击后的颜色
        ColorDrawable noramlDrawable = new ColorDrawable(baseColor); // 正常的颜色
        // StateListDrawable uses the first state that matches in the order added, so pressed and
        // selected take priority over enabled; a disabled view matches none of these states.
        drawable.addState(new int[]{android.R.attr.state_pressed},
                clickedDrawable);
        drawable.addState(new int[]{android.R.attr.state_selected},
                clickedDrawable);
        drawable.addState(new int[]{android.R.attr.state_enabled},
                noramlDrawable);
        return drawable;
    }

    /**
     * 字符串截取获取
     */
    public static String substringStatusStr(String result, String start,
                                            String end) {
        String string = "";
        // Returns "" when result is null or start is empty. Example: result "code=12;", start
        // "code=", end ";" gives "12"; if end is absent, indexOf gives -1, substring throws, and
        // the catch leaves "".
        if (result != null && !"".equals(start)) {
            try {
                String str = result.substring(result.indexOf(start)
                        + start.length());
                string = str.substring(0, str.indexOf(end));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return string;
    }

    /**
     * 0：本应用在最前台；1：安装器在最前台；2：其他
     */
    public static int isMyAppTopActivity(Context mContext) {
        ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        // Only the first entry, the most recent task, is inspected.
        List rti = mActivityManager.getRunningTasks(Integer.MAX_VALUE);
        if (!rti.isEmpty()) {
            ActivityManager.RunningTaskInfo rt = (ActivityManager.RunningTaskInfo) rti.get(0);
            ComponentName topActivity = rt.topActivity;
            final String rtpn = topActivity.getPackageName();
            if (mContext.getPackageName().equals(rtpn)) {
                return 0;
            }
            // The package installer on top gives 1; any other package, or an empty task list,
            // gives 2.
            if("com.android.packageinstaller".equals(rtpn)){
                return 1;
            }
        }
        return 2;
    }
    public static boolean isPackageInstalled(Context context,String packageName){
        if(null ==packageName || packageName.trim().equals(""))
            return false;
        packageName = packageName.trim();
        try {
            // The flag only adds extra data; existence is decided solely by whether the lookup
            // throws. Input is trimmed first, so " com.x " is looked up as "com.x".
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_GIDS);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }



    public static boolean isRootOrSystme(Context context,String packageName){
        if(null ==packageName || packageName.trim().equals(""))
            return  false;
        packageName = packageName.trim();
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_GIDS);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        // A system-flagged package returns true; otherwise the device-wide su check decides, so on
        // a device with su any installed package gives true. An unknown package gives false even
        // then.
        if((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) >0 ){
            return true;
        }if(hasRooted()){
            return true;
        }
        return false;
    }
    /**
     * 判断是否Root，系统目录下是否有su.
     */
    public static boolean hasRooted()
    {
        // Only these two fixed paths are checked.
        File file = new File("/system/bin/su");
        File file2 = new File("/system/xbin/su");
        if (file.exists())
        {
            return true;
        }
        if (file2.exists())
        {
            return true;
        }
        return false;
    }

    /**
     * 兼容屏幕缩放算法，
     * 以480*800分辨率来作为标准。
     */
    public static int compatibleToWidth(Context context, int width) {
        // In landscape the shorter side is used, so the 480 baseline always applies to the short
        // edge. Example: 1080x1920 with width 100 gives 1080*100/480 = 225, and 1920x1080 also
        // gives 225; integer division truncates.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        //兼容横板显示
        if (screenWidth > screenHeight) {

            return screenHeight * width / 480;
        } else {
            return screenWidth * width / 480;
        }
    }

    /**
     * Mirrors compatibleToWidth against the long edge: 1080x1920 with height 100 gives
     * 1920*100/800 = 240 in either orientation.
     */
    public static int compatibleToHeight(Context context, int height) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        //兼容横板显示
        if (screenWidth > screenHeight) {

            return screenWidth * height / 800;
        } else {

            return screenHeight * height / 800;
        }
    }



    /**
     * Returns false without starting anything when the package has no launcher activity.
     */
    public static boolean openApplication(Context context, String pkgName) {
        Intent intent = createIntentByPackageName(context,pkgName);
        if (intent != null) {
            context.startActivity(intent);
            return true;
        }
        return false;
    }
    public static Intent createIntentByPackageName(Context context,String pkgName){
        if (pkgName == null || pkgName.trim().equals(""))
            return null;
        ResolveInfo resolveIntent = null;
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Lists every launcher activity on the device and scans linearly; the first entry for
        // pkgName is used if the package has several.
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        if (resolveInfos != null) {
            for (int i = 0, count = resolveInfos.size(); i < count; i++) {
                ResolveInfo resolveInfo = resolveInfos.get(i);
                String name = resolveInfo.activityInfo.packageName;
                if (pkgName.equals(name)) {
                    resolveIntent = resolveInfo;
                    break;
                }
            }
        }

        if (resolveIntent == null)
            return null;

        ComponentName cn = new ComponentName(pkgName, resolveIntent.activityInfo.name);
        Intent intentNew = new Intent();
        intentNew.setComponent(cn);
        // NEW_TASK lets the intent be started from a non-Activity context.
        intentNew.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intentNew;
    }

    /**
     * 验证用户名是否合法
     * @param username
     * @return 结果
     *         msg 提示
     */
    public static Pair<Boolean, String> validUserName(String username){
        boolean result = false;
        String msg = null;
        // Checks run in order (length, first character, charset), and only the first failure's
        // message is returned; msg stays null on success.
        if (username == null || username.length() < 6 || username.length() > 20){
            result = false;
            msg = "有效帐号为6-20位";
        } else if (username.charAt(0) < 'A' || username.charAt(0) > 'z'){
            result = false;
            msg = "帐号必须以字母开头";
        } else if (containOther(username)){
            result = false;
            msg = "账号只能包含数字和字母";
        } else {
            result = true;
        }
        return new Pair<Boolean, String>(result,msg);
    }


    /**
     * Returns true when any character is outside ASCII letters and digits; an empty string matches
     * the pattern and gives false.
     */
    private static boolean containOther(String regex) {
        Pattern p = Pattern.compile("^[\\da-zA-Z]*$");
        Matcher m = p.matcher(regex);

        if(!m.matches()){
            return true;
        }
        return false;
    }

    /**
     * 验证用户密码是否合法
     * @param password
     * @return 结果
     *         msg 提示
     */
    public static Pair<Boolean, String> validPassWord(String password){
        boolean result = false;
        String msg = null;
        // Length is counted in chars (6 to 32); apart from Chinese characters, any content is
        // accepted.
        if (password == null || password.length() < 6 || password.length() > 32){
            result = false;
            msg = "密码不能少于6位且不能大于32位";
        } else if (getChinese(password)){
            result = false;
            msg = "密码不能包含中文";
        } else {
            result = true;
        }
        return new Pair<Boolean, String>(result,msg);
    }

    /**
     * 判断字符串是否包含中文
     * @param ch
     * @return true包含中文,false不包含中文
     */
    public static boolean getChinese(String ch) {
        boolean generalFlag = false;
        // Null or blank input counts as containing no Chinese.
        if (ch == null || ch.trim().equals(""))
            return generalFlag;

        char[] chars = ch.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Each char is tested alone against U+4E00..U+9FA5; characters outside that range,
            // such as full-width punctuation, do not count.
            if (Pattern.matches("[\u4e00-\u9fa5]", String.valueOf(chars[i])))
                return true;
        }
        return generalFlag;
    }
    /**
     * 把字符串转换为半角字符串
     * @param input 全角字符串
     * @return 半角字符
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // Ideographic space U+3000 (12288) becomes an ASCII space. Full-width forms
            // 65281..65374 shift down by 65248 into 33..126, e.g. full-width 'A' 65313 becomes 65.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375){
                c[i] = (char) (c[i] - 65248);
            }

        }
        return new String(c);
    }
    public static String getNumber(String str) {
        String all = str;
        // Removes every non-digit, e.g. "a1 b2c3" becomes "123".
        String dd = "[^0-9]";
        Pattern p = Pattern.compile(dd);
        Matcher m = p.matcher(all);
        String aftstr = m.replaceAll("");
        String trim = aftstr.trim();
        return trim;
    }
    public static String[] getNameCode(Context con, String packName) {
        // Index 0 holds versionName and index 1 holds versionCode as text; the method returns null
        // when the package is unknown.
        String[] Version = new String[2];
        try {
            PackageInfo packinfo = con.getPackageManager().getPackageInfo(
                    packName, PackageManager.GET_UNINSTALLED_PACKAGES);
            Version[0] = packinfo.versionName;
            Version[1] = packinfo.versionCode+"";
            return Version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 邮箱验证
     */
    public static boolean emailValidation(String email) {
        boolean pass;
        String emailPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        pass = email.matches(emailPattern);
        return pass;
    }

    /**
     * 手机号码验证
     */
    public static boolean phoneValidation(String phone) {
        boolean pass = true;
        return pass;
    }
    /**
     * 身份证号码验证
     */
    public static boolean idNumberValidation(String idCard) {
        boolean pass = true;
        return pass;
    }

    /**
     * 用户名验证,登录没有校验数字
     */
    public static boolean usernameValidationForLogin(String username) {
        // Accepts 5 to 20 letters, digits or underscores, with all-digit names allowed.
        return username.matches("^[_0-9A-Za-z]{5,20}$");
    }

    /**
     * 用户名验证,注册校验不能为纯数字
     */
    public static boolean usernameValidationForRegister(String username) {
        // The lookahead rejects names made only of digits, so "12345" is allowed at login but
        // refused here.
        return username.matches("^(?![0-9]+$)[_0-9A-Za-z]{5,20}$");
    }

    /**
     * 密码验证
     */
    public static boolean passwordValidation(String password) {
        // Letters and digits only, 6 to 20 long; stricter than validPassWord, which allows any
        // non-Chinese characters up to 32.
        return password.matches("^[a-zA-Z0-9]{6,20}$");
    }

    public static final String chars = "abcdefghijklmnopqrstuvwxyz";

    /**
     * Builds 12 characters: one lowercase letter, ten digits, then one letter or digit from
     * getCharAndNumr(1).
     */
    public static String getRandomUserNameOrPassword(){

        String resultStr = null;
        try {
            SecureRandom random = new SecureRandom();
            resultStr = "" + chars.charAt(random.nextInt(26));
            for (int i = 0; i < 10; i++) {
                resultStr += random.nextInt(10);
            }
            resultStr += getCharAndNumr(1);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return resultStr;
    }
    private static String getCharAndNumr(int count) {
        String str = null;
        try {
            char choice;
            String charOrNum;
            str = "";
            Random ran = new SecureRandom();
            for (int i = 0; i < count; i++) {
                // A coin flip picks letter or digit; 97 is 'a', so letters fall in a..z.
                if (ran.nextInt(2) % 2 == 0) {
                    charOrNum = "char";// 字母
                } else {
                    charOrNum = "num";// 数字
                }
                if ("char".equalsIgnoreCase(charOrNum)) { // 小写字母
                    choice =  (char) (ran.nextInt(26) + 97);
                    str +=  choice;
                } else if ("num".equalsIgnoreCase(charOrNum)) { // 数字
                    str += String.valueOf(ran.nextInt(10));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return str;
    }


    /**
     * Returns the versionCode, or -1 when the package is not found.
     */
    public static int AppCode(Context con, String packName) {
        int a = 0;
        try {
            a = con.getPackageManager().getPackageInfo(packName,
                    PackageManager.GET_UNINSTALLED_PACKAGES).versionCode;
            return a;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * [获取应用程序名称]
     *
     * @param context
     * @return 当前应用的名称
     */
    public static String getAppName(Context context) {
        // Holds the application label despite its name; null is returned if the lookup fails.
        String versionName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @SuppressWarnings("rawtypes")
    public static String getProperties(String key, String defaultValue) {
        String value = defaultValue;
        try {
            // Reflects on the hidden android.os.SystemProperties.get(key, default); any failure is
            // swallowed and defaultValue is returned. Passing c as the receiver works because the
            // method is static.
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            value = (String) get.invoke(c, key, defaultValue);
        } catch (Exception e) {
        }
        return value;
    }

}
