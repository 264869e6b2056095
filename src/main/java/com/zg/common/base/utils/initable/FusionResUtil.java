/*
 * Looks up resource ids by name in the stored Context's package and provides display helpers, all
 * from a lazily created singleton. The id lookups call checkInit, which throws
 * IllegalStateException until init stores a non-null Context. Each lookup then uses
 * Resources.getIdentifier, which returns 0 when no resource of that name and type exists. dip2px
 * and getOrientation use the Context passed to them instead of the stored one.
 */
package com.zg.common.base.utils.initable;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class FusionResUtil {
    private Context context;

    private int mainBgColor = -1;   // 全局背景的颜色
    private int mainFgColor = -1;   // 全局的前景色，标题文字们，默认是白色
    private int mainColor = -1;
    private int commonBtnColor = -1;    // 按钮的颜色
    private int commonBtnImgRes = -1;
    private int mainImgBgRes = -1;
    private int commonBackBtnImgRes = -1;

    private FusionResUtil() {

    }

    public static FusionResUtil getInstance() {
        return FusionResUtil.Holder.instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public static class Holder {
        private static final FusionResUtil instance = new FusionResUtil();
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public int getColorByName(String name) {
        return getResourceId(name, "color");
    }

    public int getStringResByName(String name) {
        return getResourceId(name, "string");
    }

    public int getLayoutByName(String name) {
        return getResourceId(name, "layout");
    }

    public int getIdByName(String name) {
        return getResourceId(name, "id");
    }

    public int getResourceId(String name, String defType) {
        checkInit();
        // Names resolve against context.getPackageName(), so resources of other packages are not
        // found; getColorByName("x") looks up R.color.x in the app.
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    public int getDrawableId(String name) {
        checkInit();
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public int getAnimId(String name) {
        checkInit();
        return context.getResources().getIdentifier(name, "anim", context.getPackageName());
    }

    public int getStyle(String name) {
        checkInit();
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    private void checkInit() {
        if (context == null) {
            throw new IllegalStateException("you should init ResUtil before use it");
        }
    }

    public int getScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Reads the metrics of the default display; getScreenHeight does the same and returns
        // heightPixels.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public int getScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public int getOrientation(Context context) {
        if (context == null) {
            return -1;
        }
        // -1 marks a null context. Otherwise the value is one of the Configuration.ORIENTATION_
        // constants.
        return context.getResources().getConfiguration().orientation;
    }
}
