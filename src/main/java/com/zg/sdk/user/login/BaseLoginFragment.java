/*
 * Base fragment for the login screens. It inflates the layout a subclass names, lets the subclass
 * bind views, wires the agreement checkbox and its linked text, then paints known views with
 * colours and images from ZgFusionThemeManager. Each theming step turns a protected set of view
 * names into ids through FusionResUtil, so a subclass changes which views are themed by overriding
 * the matching getter, and any name whose lookup gives null is skipped. Every lookup goes through
 * findViewById, which needs contentView set in onCreateView. recordLog needs a presenter from
 * setPresenter, and getLoginHost needs a host activity implementing LoginContract.ILoginView.
 */
package com.zg.sdk.user.login;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zg.common.base.utils.FusionToastUtil;
import com.zg.common.base.utils.initable.FusionResUtil;
import com.zg.common.base.utils.initable.ZgFusionThemeManager;
import com.zg.sdk.bean.init.ZgInitConfigInfo;
import com.zg.sdk.init.ZgInitManager;
import com.zg.sdk.utils.ZgClickableSpanToWebView;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public abstract class BaseLoginFragment extends Fragment implements IFragmentBackHandler {

    /**
     * Root view inflated in onCreateView; it stays null when getLayoutResId is not positive, and
     * findViewById then throws NullPointerException.
     */
    protected View contentView;
    /**
     * Set by initAgreement from cb_agreement and may be null; the click listeners and
     * checkAndToastAgreement read it when they run, not when they are created.
     */
    protected CheckBox cbAgreement;
    /**
     * Set by initAgreement; null when the layout has no tv_agreement.
     */
    protected TextView tvAgreementText;
    /**
     * Only setPresenter assigns this field, and it rejects null; getPresenter throws while the
     * field is unset.
     */
    protected LoginContract.IPresenter presenter;

    /**
     * Rejects null with NullPointerException, so once set the field always holds a presenter.
     */
    public void setPresenter(LoginContract.IPresenter presenter) {
        this.presenter = Objects.requireNonNull(presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A zero or negative id means no layout: the base Fragment view is returned, and no init
        // or theming step runs.
        int layoutResId = getLayoutResId();
        if (layoutResId <= 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // contentView must be assigned before the init calls below, because each of them looks
        // views up through findViewById, which throws while it is null; attachToRoot is false
        // because the container adds the returned view itself.
        contentView = inflater.inflate(layoutResId, container, false);

        // Theming runs last, so for a view in one of the theme sets its colour wins over any
        // colour initView or initAgreement put on the same property.
        initView();
        initAgreement();

        initTheme();

        return contentView;
    }

    /**
     * 初始化主题
     */
    protected void initTheme() {
        // Steps run in this order; where an id is in more than one set, a later step overwrites
        // what an earlier one set on the same property.
        initBg();
        initTitles();
        initCommonFont();
        initCommonLink();
        initCommonInput();
        initCommonClear();
        initCommonPwdEye();
        initCommonBtn();
        initCommonBack();
        initCommonDivider();
    }

    /**
     * 初始化标题
     */
    protected void initTitles() {
        // A null or empty set from the getter skips the whole step, which lets a subclass turn a
        // step off by overriding the getter.
        Set<String> commonTitleIds = getCommonTitleIds();
        if (commonTitleIds != null && !commonTitleIds.isEmpty()) {
            int titleColor = ZgFusionThemeManager.getInstance().getTitleColor();
            for (String id : commonTitleIds) {
                // Names are resolved to ids at runtime; a null result or a view that is not a
                // TextView is left untouched.
                View view = findViewById(FusionResUtil.getInstance().getIdByName(id));
                if (view != null && view instanceof TextView) {
                    TextView tv = (TextView) view;
                    tv.setTextColor(titleColor);
                }
            }
        }
    }

    /**
     * 获取通用的标题title
     */
    protected Set<String> getCommonTitleIds() {
        // Returns a new set on each call, so an override may start from super's set and add or
        // remove names.
        Set<String> ids = new HashSet<>();
        ids.add("tv_top");
        return ids;
    }

    /**
     * 初始化通用链接色
     */
    protected void initCommonLink() {
        Set<String> commonLinkIds = getCommonLinkIds();
        if (commonLinkIds != null && !commonLinkIds.isEmpty()) {
            // The colour is read once, before the loop, and every matched TextView gets the same
            // value.
            int commonLinkColor = ZgFusionThemeManager.getInstance().getCommonLinkColor();
            for (String id : commonLinkIds) {
                View view = findViewById(FusionResUtil.getInstance().getIdByName(id));
                if (view != null && view instanceof TextView) {
                    TextView tv = (TextView) view;
                    tv.setTextColor(commonLinkColor);
                }
            }
        }
    }

    /**
     * 获取通用链接色的id
     */
    protected Set<String> getCommonLinkIds() {
        // Same pattern as the title set: a fresh set each call that subclasses may extend.
        Set<String> ids = new HashSet<>();
        ids.add("tv_account_name");
        ids.add("tv_switch_account");
        ids.add("tv_get_code");
        return ids;
    }

    /**
     * 初始化通用字体色
     */
    protected void initCommonFont() {
        Set<String> commonFontIds = getCommonFontIds();
        if (commonFontIds != null && !commonFontIds.isEmpty()) {
            // Applied to every found TextView in the set, including Buttons, since Button extends
            // TextView.
            int commonFontColor = ZgFusionThemeManager.getInstance().getCommonFontColor();
            for (String id : commonFontIds) {
                View view = findViewById(FusionResUtil.getInstance().getIdByName(id));
                if (view != null && view instanceof TextView) {
                    TextView tv = (TextView) view;
                    tv.setTextColor(commonFontColor);
                }
            }
        }
    }

    /**
     * 获取通用字体色的id
     */
    protected Set<String> getCommonFontIds() {
        Set<String> ids = new HashSet<>();
        ids.add("quick_register");
        ids.add("phone_login");
        ids.add("tv_common_text");
        ids.add("tv_common_text1");
        ids.add("tv_switch");
        ids.add("account_login");
        return ids;
    }

    /**
     * 初始化输入框的通用配置
     */
    protected void initCommonInput() {
        Set<String> commonInputIds = getCommonInputIds();
        if (commonInputIds != null && !commonInputIds.isEmpty()) {
            // Both colours are read once; each matched TextView gets its text colour and its hint
            // colour together.
            int commonInputFontColor = ZgFusionThemeManager.getInstance().getCommonInputFontColor();
            int commonInputHintColor = ZgFusionThemeManager.getInstance().getCommonInputHintColor();
            for (String id : commonInputIds) {
                View view = findViewById(FusionResUtil.getInstance().getIdByName(id));
                if (view != null && view instanceof TextView) {
                    TextView tv = (TextView) view;
                    tv.setTextColor(commonInputFontColor);
                    tv.setHintTextColor(commonInputHintColor);
                }
            }
        }
    }

    /**
     * 获取通用输入框的id
     */
    protected Set<String> getCommonInputIds() {
        Set<String> ids = new HashSet<>();
        ids.add("et_name");
        ids.add("et_id_number");
        ids.add("et_account");
        ids.add("et_pwd");
        ids.add("et_phone");
        ids.add("et_code");
        return ids;
    }

    /**
     * 初始化清除图标的通用配置
     */
    protected void initCommonClear() {
        Set<String> commonClearIds = getCommonClearIds();
        if (commonClearIds != null && !commonClearIds.isEmpty()) {
            int commonClearColor = ZgFusionThemeManager.getInstance().getCommonClearColor();
            for (String id : commonClearIds) {
                View view = findViewById(FusionResUtil.getInstance().getIdByName(id));
                if (view == null) {
                    continue;
                }
                // One colour for every state: ImageViews are tinted on their image, and any other
                // view is tinted on its background.
                ColorStateList colorStateList = ColorStateList.valueOf(commonClearColor);
                if (view instanceof ImageView) {
                    ImageView imageView = (ImageView) view;
                    imageView.setImageTintList(colorStateList);
                } else {
                    view.setBackgroundTintList(colorStateList);
                }
            }
        }
    }

    /**
     * 获取清除图标的id
     */
    protected Set<String> getCommonClearIds() {
        Set<String> ids = new HashSet<>();
        ids.add("iv_clear");
        ids.add("iv_close");
        ids.add("iv_pwd_clear");
        return ids;
    }

    /**
     * 初始化隐藏密码图标的通用配置
     */
    protected void initCommonPwdEye() {
        Set<String> commonPwdEyeIds = getCommonPwdEyeIds();
        if (commonPwdEyeIds != null && !commonPwdEyeIds.isEmpty()) {
            // Same tinting rule as initCommonClear, using the hide-password colour.
            int commonHidePwdColor = ZgFusionThemeManager.getInstance().getCommonHidePwdColor();
            for (String id : commonPwdEyeIds) {
                View view = findViewById(FusionResUtil.getInstance().getIdByName(id));
                if (view == null) {
                    continue;
                }

                ColorStateList colorStateList = ColorStateList.valueOf(commonHidePwdColor);
                if (view instanceof ImageView) {
                    ImageView imageView = (ImageView) view;
                    imageView.setImageTintList(colorStateList);
                } else {
                    view.setBackgroundTintList(colorStateList);
                }
            }
        }
    }

    /**
     * 获取隐藏密码图标的id
     */
    protected Set<String> getCommonPwdEyeIds() {
        Set<String> ids = new HashSet<>();
        ids.add("iv_pass_eye");
        return ids;
    }

    /**
     * 初始化返回按钮的通用配置
     */
    protected void initCommonBack() {
        Set<String> commonBackIds = getCommonBackIds();
        if (commonBackIds != null && !commonBackIds.isEmpty()) {
            int backImg = ZgFusionThemeManager.getInstance().getBackImg();
            for (String id : commonBackIds) {
                View view = findViewById(FusionResUtil.getInstance().getIdByName(id));
                // Only ImageViews get the back image resource; other views with these names are
                // left alone.
                if (view != null && view instanceof ImageView) {
                    ImageView imageView = (ImageView) view;
                    imageView.setImageResource(backImg);
                }
            }
        }
    }

    /**
     * 获取返回按钮的id
     */
    protected Set<String> getCommonBackIds() {
        Set<String> ids = new HashSet<>();
        ids.add("iv_back");
        ids.add("iv_back");
        ids.add("btn_commit");
        return ids;
    }

    /**
     * 初始化通用btn的配置，主要是配置背景和字体
     */
    protected void initCommonBtn() {
        Set<String> commonBtnIds = getCommonBtnIds();
        if (commonBtnIds != null && !commonBtnIds.isEmpty()) {
            int commonBtnBg = ZgFusionThemeManager.getInstance().getCommonBtnBg();
            int commonBtnFgColor = ZgFusionThemeManager.getInstance().getCommonBtnFgColor();
            for (String id : commonBtnIds) {
                View view = findViewById(FusionResUtil.getInstance().getIdByName(id));
                if (view == null) {
                    continue;
                }
                // The background resource goes on any found view; the text colour is set only when
                // the view is a TextView.
                view.setBackgroundResource(commonBtnBg);
                if (view instanceof TextView) {
                    TextView tv = (TextView) view;
                    tv.setTextColor(commonBtnFgColor);
                }
            }
        }
    }

    /**
     * 获取通用btn的id
     */
    protected Set<String> getCommonBtnIds() {
        Set<String> ids = new HashSet<>();
        ids.add("btn_login_now");
        ids.add("btn_bind_phone");
        ids.add("btn_commit");
        return ids;
    }

    /**
     * 初始化通用分割线的配置
     */
    protected void initCommonDivider() {
        Set<String> dividerIds = getDividerIds();
        if (dividerIds != null && !dividerIds.isEmpty()) {
            for (String id : dividerIds) {
                View view = findViewById(FusionResUtil.getInstance().getIdByName(id));
                if (view == null) {
                    continue;
                }
                // The divider colour is read again for each view and set as a plain background
                // colour.
                view.setBackgroundColor(ZgFusionThemeManager.getInstance().getCommonDividerColor());
            }
        }
    }

    /**
     * 获取分割线的id
     */
    protected Set<String> getDividerIds() {
        Set<String> ids = new HashSet<>();
        ids.add("divider_1");
        ids.add("divider_2");
        ids.add("divider_3");
        ids.add("divider_4");
        ids.add("divider_5");
        return ids;
    }

    /**
     * 初始化背景
     */
    private void initBg() {
        // The background goes on whatever getContentWrap returns; a null wrap skips the step.
        View contentWrap = getContentWrap();
        if (contentWrap == null) {
            return;
        }

        contentWrap.setBackgroundResource(ZgFusionThemeManager.getInstance().getCommonBg());
    }

    /**
     * Override to theme a different root view; returning null turns the background step off.
     */
    protected View getContentWrap() {
        return findViewById(FusionResUtil.getInstance().getIdByName("content_wrap"));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initData runs after onCreateView has returned its view, so subclasses can use the bound
        // and themed views; the framework skips this callback when onCreateView returned null.
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    /**
     * Empty hook: override to bind views. It runs inside onCreateView, before agreement setup and
     * theming.
     */
    protected void initView() {
    }

    /**
     * Empty hook that runs from onViewCreated, after all theming is done.
     */
    protected void initData() {
    }

    /**
     * The result is cast to the caller's type, so a wrong type at the call site throws
     * ClassCastException; the method returns null when no view has the id.
     */
    public final <T extends View> T findViewById(int id) {
        return Objects.requireNonNull(contentView).findViewById(id);
    }

    /**
     * Throws NullPointerException until setPresenter has been called.
     */
    public LoginContract.IPresenter getPresenter() {
        return Objects.requireNonNull(presenter);
    }

    /**
     * Layout resource to inflate; zero or less skips inflation and every setup step.
     */
    protected abstract int getLayoutResId();

    /**
     * 初始化Agreement
     */
    protected void initAgreement() {
        // The field is overwritten even with null, so listeners and checkAndToastAgreement see the
        // same view as this setup.
        CheckBox cbAgreement = findViewById(FusionResUtil.getInstance().getIdByName("cb_agreement"));
        this.cbAgreement = cbAgreement;
        if (cbAgreement != null) {
            // 定义选中和未选中状态的Drawable
            StateListDrawable selector = new StateListDrawable();
            // The checked image is tinted with the link colour; the unchecked image is used as
            // loaded.
            int accept_agreement_true_id = FusionResUtil.getInstance().getDrawableId("zg_sdk_login_register_accept_agreement_true");
            Drawable accept_agreement_true = ContextCompat.getDrawable(getContext(), accept_agreement_true_id);
            DrawableCompat.setTint(accept_agreement_true, ZgFusionThemeManager.getInstance().getCommonLinkColor());
            // 选中时的背景
            selector.addState(new int[]{android.R.attr.state_selected}, accept_agreement_true);
            // Either state on its own picks the tinted image.
            selector.addState(new int[]{android.R.attr.state_checked}, accept_agreement_true);
            // 未选中时的背景
            int accept_agreement_false_id = FusionResUtil.getInstance().getDrawableId("zg_sdk_login_register_accept_agreement_false");
            Drawable accept_agreement_false = ContextCompat.getDrawable(getContext(), accept_agreement_false_id);
            // The wild card matches any state, so it must be added last: state sets are tried in
            // order and the first match wins.
            selector.addState(StateSet.WILD_CARD, accept_agreement_false);
            // 设置CheckBox的背景
            cbAgreement.setBackground(selector);
        }

        // A tap anywhere on fl_cb_container flips the checkbox; it does nothing when there is no
        // checkbox.
        View flCbContainer = findViewById(FusionResUtil.getInstance().getIdByName("fl_cb_container"));
        if (flCbContainer != null) {
            flCbContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cbAgreement = BaseLoginFragment.this.cbAgreement;
                    if (cbAgreement != null) {
                        cbAgreement.setChecked(!cbAgreement.isChecked());
                    }
                }
            });
        }

        // initTvAgreement runs only for a found view, so an override may assume its argument is
        // non-null.
        TextView tvAgreement = findViewById(FusionResUtil.getInstance().getIdByName("tv_agreement"));
        this.tvAgreementText = tvAgreement;
        if (tvAgreement != null) {
            initTvAgreement(tvAgreement);
        }
    }

    protected void initTvAgreement(TextView tvAgreementText) {
        // Plain words use the common font colour, while the two linked parts get the link colour
        // from their own spans.
        tvAgreementText.setTextColor(ZgFusionThemeManager.getInstance().getCommonFontColor());
        tvAgreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on a link span leaves a selection on it; such taps open the link only.
                if (((TextView) v).getSelectionStart() != -1) {
                    return;
                }
                // This is the same toggle as the container's, so a tap on the plain words also
                // ticks or unticks the agreement.
                CheckBox cbAgreement = BaseLoginFragment.this.cbAgreement;
                if (cbAgreement != null) {
                    cbAgreement.setChecked(!cbAgreement.isChecked());
                }
            }
        });

        // Throws IllegalStateException when the fragment is not attached, before any span is
        // built.
        requireActivity();

        int commonLinkColor = ZgFusionThemeManager.getInstance().getCommonLinkColor();

        // Without init config, both links keep their empty defaults.
        ZgInitConfigInfo initConfig = ZgInitManager.getInstance().getInitConfig();
        String userAgreementUrl = "";
        String userPrivacyUrl = "";
        if (initConfig != null) {
            userAgreementUrl = initConfig.getAgreementUrl();
            userPrivacyUrl = initConfig.getPolicyUrl();
        }

        SpannableString initClickableSpanAgreement = initClickableSpan(userAgreementUrl, "用户注册服务协议", commonLinkColor);
        SpannableString initClickableSpanPrivacy = initClickableSpan(userPrivacyUrl, "隐私政策", commonLinkColor);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Only the two link parts carry spans; the joining words stay in the view's text colour.
        ssb.append("我同意").append(" ").append(initClickableSpanAgreement).append(" 及 ").append(initClickableSpanPrivacy);
        // LinkMovementMethod sends taps to the ClickableSpans; without it the links would not
        // react to taps.
        tvAgreementText.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreementText.setText(ssb);//设置到控件上
    }

    /**
     * 绑定需要点击的文字内容
     */
    private SpannableString initClickableSpan(String strUrl, String str, int commonLinkColor) {
        // Throws IllegalStateException when the fragment is detached; the activity and the URL are
        // handed to the click span.
        FragmentActivity activity = requireActivity();
        // A null label becomes an empty span of length zero.
        if (str == null) {
            str = "";
        }
        SpannableString spanStr = new SpannableString(str);
        //设置文字的点击事件
        spanStr.setSpan(new ZgClickableSpanToWebView(activity, strUrl), 0, spanStr.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置文字的前景色
        spanStr.setSpan(new ForegroundColorSpan(commonLinkColor), 0, spanStr.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanStr;
    }

    protected boolean checkAndToastAgreement() {
        CheckBox cbAgreement = this.cbAgreement;
        // This passes when there is no checkbox, when the checkbox is not VISIBLE (invisible or
        // gone), or when it is checked; a hidden, unchecked box still returns true.
        boolean checked = cbAgreement == null || cbAgreement.getVisibility() != View.VISIBLE || cbAgreement.isChecked();
        if (!checked) {
            // The toast shows only on failure, and the caller then gets false.
            FusionToastUtil.show(requireContext(), "请先同意用户协议哦");
        }
        return checked;
    }

    protected LoginContract.ILoginView getLoginHost() {
        FragmentActivity activity = getActivity();
        // Throws NullPointerException when the fragment is detached or when the host activity does
        // not implement LoginContract.ILoginView.
        LoginContract.ILoginView view = activity instanceof LoginContract.ILoginView ? (LoginContract.ILoginView) activity : null;
        return Objects.requireNonNull(view);
    }

    protected boolean isLandscape() {
        FragmentActivity activity = getActivity();
        // Returns false when detached instead of throwing.
        if (activity == null) {
            return false;
        }
        return FusionResUtil.getInstance().getOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE;
    }

    protected void recordLog(int pageType) {
        // Throws NullPointerException when no presenter has been set.
        getPresenter().recordLog(pageType);
    }

    @Override
    public boolean handleBackPress() {
        // Delegates to FragmentBackPressHelper with this fragment; its result tells the caller
        // whether the press was consumed.
        return FragmentBackPressHelper.handleBackPress(this);
    }

    /**
     * 跳过授权，直接进行登录注册流程
     */
    protected boolean shouldSkipRequestRWPermission() {
        ZgInitConfigInfo initConfig = ZgInitManager.getInstance().getInitConfig();
        // A missing init config counts as MODE_NO_REQUEST_RW_PERMISSION, so the method returns
        // true in that case. Only that mode gives true; mode 1 or any other value gives false.
        int loginRwPermissionMode = initConfig != null ? initConfig.getLoginRWPermissionMode() : ILoginConstant.LOGIN_REGISTER_RW_PERMISSION_MODE.MODE_NO_REQUEST_RW_PERMISSION;
        return loginRwPermissionMode == ILoginConstant.LOGIN_REGISTER_RW_PERMISSION_MODE.MODE_NO_REQUEST_RW_PERMISSION;
    }

}
