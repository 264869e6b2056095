package com.zg.sdk.dialog;

/**
 * description: 常用弹窗构造器
 * <p>
 */
public class DialogHelper {

    /**
     * 空构造器，方便其它业务自定义弹窗样式
     *
     * @return Builder
     */
    public static CommonDialogBuilder defaultBuilder() {
        return new CommonDialogBuilder();
    }

    /**
     * 使用常见 dialog 样式，包含 提示标题、确定、取消
     *
     * @return Builder
     */
    public static CommonDialogBuilder defaultAlert() {
        // A null left listener leaves Cancel with only the default dismiss.
        return DialogHelper.defaultBuilder().title("提示")
                .cancelAble(true)
                .left("取消")
                .right("确定")
                .leftClick(null);
    }

    /**
     * 使用提示 dialog 样式，包含 提示标题、确定
     *
     * @return Builder
     */
    public static CommonDialogBuilder defaultTip() {
        // Only the right label is set, so a single button shows without the divider.
        return DialogHelper.defaultBuilder().title("提示")
                .cancelAble(true)
                .right("我知道了");
    }

}
