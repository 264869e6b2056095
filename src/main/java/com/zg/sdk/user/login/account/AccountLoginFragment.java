/*
 * Account-and-password login page. initView binds the views and listeners. initData prefills the
 * fields from fragment arguments, or else from the first cached account. The login button checks
 * input and the agreement, asks for storage read/write permission unless that step can be skipped,
 * and then calls the presenter's accountLogin. A drop-down popup lists cached accounts: picking
 * one fills both fields. Deleting one removes it from the adapter and the presenter's store, and
 * clears the fields if it matches the typed account. Back press is always consumed.
 */
package com.zg.sdk.user.login.account;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zg.common.base.report.FusionReportStepManager;
import com.zg.common.base.utils.CommonScreenShootUtil;
import com.zg.common.base.utils.initable.FusionResUtil;
import com.zg.sdk.bean.init.ZgInitConfigInfo;
import com.zg.sdk.bean.user.ZgUserAccountInfo;
import com.zg.sdk.init.ZgInitManager;
import com.zg.sdk.user.login.BaseSubLoginFragment;

import java.util.ArrayList;
import java.util.List;

public class AccountLoginFragment extends BaseSubLoginFragment {

    // 请求权限的请求码
    private static final int CODE_REQ_PERMISSION_RW = 1001;

    /**
     * Built on the first arrow tap from the cache list returned at that moment, then reused for
     * every later tap.
     */
    private PopupWindow popupWindow;

    //用来编辑账号
    private EditText etAccount;
    //用来隐藏显示密码
    private ImageView ivPwd;
    //用来编辑密码
    private EditText etPwd;
    //清除账号信息,方便用户清除之前的账号内容
    private View iv_clear;
    // 清除密码信息：方便用户清除之前的密码内容
    private View iv_pwd_clear;

    /**
     * Its icon shows arrow up while the popup is open and arrow down otherwise.
     */
    private ImageView ivSelectAccount;

    /**
     * Serves as the popup's anchor, and its width at creation time becomes the popup's width.
     */
    private View accountContainer;

    @Override
    protected void initView() {
        super.initView();

        FusionReportStepManager.getInstance().dispatchShowAccountLogin();
        recordLog(1);

        accountContainer = findViewById(
                FusionResUtil.getInstance().getIdByName("ll_account_container")
        );
        // The drop-down arrow in the account row opens the saved-account list.
        ivSelectAccount = findViewById(FusionResUtil.getInstance().getIdByName("iv_select_account"));
        ivSelectAccount.setOnClickListener(v -> toggleAccountListPup());
        //用来编辑账号
        etAccount = (EditText) findViewById(
                FusionResUtil.getInstance().getIdByName("et_account")
        );

        //用来编辑密码
        etPwd = (EditText) findViewById(
                FusionResUtil.getInstance().getIdByName("et_pwd")
        );

        //用来隐藏显示密码
        ivPwd = (ImageView) findViewById(
                FusionResUtil.getInstance().getIdByName("iv_pass_eye")
        );

        //清除账号信息 方便用户清除之前的账号内容
        iv_clear = findViewById(
                FusionResUtil.getInstance().getIdByName("iv_clear")
        );

        findViewById(FusionResUtil.getInstance().getIdByName("iv_back")).setOnClickListener(v -> {
            CommonScreenShootUtil.shootView(v);
            ContentValues values = new ContentValues();
            values.put("mime_type", "image/png");
        });


        // Clearing the text fires the account watcher below, which hides this button again.
        iv_clear.setOnClickListener(v -> etAccount.setText(""));

        //清除密码信息 方便用户清除之前的密码内容
        iv_pwd_clear = findViewById(
                FusionResUtil.getInstance().getIdByName("iv_pwd_clear")
        );
        // Same as the account clear button: the password watcher hides this button once the text
        // is empty.
        iv_pwd_clear.setOnClickListener(v -> etPwd.setText(""));


        //设置输入框内容变化监听，监听是否有文本输入清除按钮才显示与隐藏
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Null or empty text hides the clear button; a single character is enough to show
                // it.
                boolean visible = editable != null && editable.length() > 0;
                iv_clear.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });

        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule as the account field: the clear button is visible only while the
                // password is non-empty.
                boolean visible = editable != null && editable.length() > 0;
                iv_pwd_clear.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });

        //初始隐藏密码，方便用户输入密码
        hidePwd();

        //设置事件监听，点击小眼睛可以切换密码显示与隐藏
        ivPwd.setOnClickListener(v -> togglePwdVisible());


        //立即登录
        View btnLogin = findViewById(
                FusionResUtil.getInstance().getIdByName("btn_login_now")
        );
        // The tap never calls the presenter directly; it goes through validation, the agreement
        // and the permission step first.
        btnLogin.setOnClickListener(v -> loginWithPermission());

        //快速注册
        View quickRegister = findViewById(
                FusionResUtil.getInstance().getIdByName("quick_register")
        );

        quickRegister.setOnClickListener(v -> getLoginHost().showQuickRegister(3));

        //手机快捷登录
        View phoneLogin = findViewById(
                FusionResUtil.getInstance().getIdByName("phone_login")
        );
        // The presenter decides how to switch to phone login; this page only forwards the tap.
        phoneLogin.setOnClickListener(v -> getPresenter().handlePhoneLoginType());
    }

    @Override
    protected void initData() {
        super.initData();

        //优先使用参数传递进来的账号密码
        ZgUserAccountInfo accountInfo = getAccountInfoFromArgs();
        //如果没有参数传递进来 那么获取上一次的账号
        if (accountInfo == null) {
            // Consulted only when the arguments gave no usable account; an empty or null cache
            // leaves accountInfo null.
            List<ZgUserAccountInfo> cacheAccountList = getPresenter().getCacheAccountList();
            if (cacheAccountList != null && !cacheAccountList.isEmpty()) {
                //取第一个数据
                accountInfo = cacheAccountList.get(0);
            }
        }

        String account = null;
        String phone = null;
        String p = null;
        if (accountInfo != null) {
            account = accountInfo.getAccount();
            p = accountInfo.getP();
            phone = accountInfo.getPhone();
        }

        // The phone is preferred for display. With account "user01" and an empty phone, the field
        // shows "user01"; with any non-empty phone, it shows the phone.
        if (TextUtils.isEmpty(phone)) {
            phone = account;
        }

        if (!TextUtils.isEmpty(phone)) {
            etAccount.setText(phone);
            iv_clear.setVisibility(View.VISIBLE);

            // The password is prefilled only when the account field was also filled, so a cached
            // password never appears with an empty account.
            if (!TextUtils.isEmpty(p)) {
                etPwd.setText(p);
                iv_pwd_clear.setVisibility(View.VISIBLE);
            }
        }

        // The same visibility applies to both agreement views; either may be null, so each is
        // checked before use.
        int visibility = showProtocol() ? View.VISIBLE : View.GONE;
        if (cbAgreement != null) {
            cbAgreement.setVisibility(visibility);
        }
        if (tvAgreementText != null) {
            tvAgreementText.setVisibility(visibility);
        }
    }

    /**
     * Returns null when there are no arguments or the account name is empty. A password or phone
     * alone therefore never prefills; both may be null in the returned info.
     */
    private ZgUserAccountInfo getAccountInfoFromArgs() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return null;
        }
        String account = arguments.getString("args_key_account_name");
        if (TextUtils.isEmpty(account)) {
            return null;
        }
        String pwd = arguments.getString("args_key_account_p");
        String phone = arguments.getString("args_key_account_phone");
        return new ZgUserAccountInfo(account, pwd, phone);
    }

    private boolean showProtocol() {
        ZgInitConfigInfo config = ZgInitManager.getInstance().getInitConfig();
        // A null config counts as 0, so only an explicit value of 1 shows the agreement views.
        return (config != null ? config.getAccountLoginShowUserAgreementProtocol() : 0) == 1;
    }

    @Override
    protected int getLayoutResId() {
        return FusionResUtil.getInstance().getLayoutByName("zg_sdk_frag_account_login");
    }

    /**
     * 校验账号密码与协议后检查读写权限，可跳过则直接登录，否则先申请权限，在权限回调里登录
     */
    private void loginWithPermission() {
        // The account is trimmed but the password is not, so leading and trailing spaces stay part
        // of the password.
        String account = etAccount.getText().toString().trim();
        String p = etPwd.getText().toString();

        // The presenter's check comes first; a false result ends the login attempt here.
        if (!getPresenter().verifyAccountLogin(account, p)) {
            return;
        }

        // The agreement is checked only after the input passes; false from checkAndToastAgreement
        // stops the login.
        if (!checkAndToastAgreement()) {
            return;
        }

        // When true, login runs at once; otherwise it waits for onRequestPermissionsResult under
        // CODE_REQ_PERMISSION_RW.
        boolean b = shouldSkipRequestRWPermission();

        if (b) {
            loginAfterPermission();
        } else {
            //读写权限
            String[] RW_STORAGE_PERMISSIONS = new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"};
            requestPermissions(RW_STORAGE_PERMISSIONS, CODE_REQ_PERMISSION_RW);
        }
    }

    private void loginAfterPermission() {
        FusionReportStepManager.getInstance().dispatchStartAccountLogin();
        // The fields are read again at this point, with the same trim rule, so text edited while
        // the permission dialog was open is what gets sent.
        getPresenter().accountLogin(etAccount.getText().toString().trim(), etPwd.getText().toString());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Login runs once this request returns, whatever the grant results hold.
        if (requestCode == CODE_REQ_PERMISSION_RW) {
            //登录
            loginAfterPermission();

            //检测权限是否被拒绝
            for (int grantResult : grantResults) {
                if (grantResult == -1) {
                    break;
                }
            }
        }
    }

    /**
     * Starts false to match the hidePwd call in initView; togglePwdVisible flips it before
     * choosing which method to apply.
     */
    private boolean pwdVisible = false;

    private void togglePwdVisible() {
        pwdVisible = !pwdVisible;
        if (pwdVisible) {
            showPwd();
        } else {
            hidePwd();
        }
    }

    private void hidePwd() {
        // The masked display and the closed-eye icon are set together, so the icon always matches
        // the state.
        etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        ivPwd.setImageResource(
                FusionResUtil.getInstance().getDrawableId("zg_sdk_eye_close")
        );
    }

    private void showPwd() {
        // HideReturnsTransformationMethod only replaces carriage returns, so every other character
        // of the password shows as plain text.
        etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        ivPwd.setImageResource(
                FusionResUtil.getInstance().getDrawableId("zg_sdk_eye_open")
        );
    }

    private void toggleAccountListPup() {
        if (popupWindow == null) {
            popupWindow = createPopUpWindow(
                    getPresenter().getCacheAccountList()
            );
        }

        // The dismiss listener also resets the arrow, so dismissing here and dismissing from a row
        // pick end with the same down icon.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            ivSelectAccount.setImageResource(
                    FusionResUtil.getInstance().getDrawableId("zg_sdk_login_register_arrow_down")
            );
        } else {
            ivSelectAccount.setImageResource(
                    FusionResUtil.getInstance().getDrawableId("zg_sdk_login_register_arrow_up")
            );
            //将指定View下的区域，作为popup弹框显示范围
            popupWindow.showAsDropDown(accountContainer);
        }
    }

    private PopupWindow createPopUpWindow(List<ZgUserAccountInfo> accountInfoList) {
        View contentView = createPopContent(accountInfoList);
        // The width is read from accountContainer when the popup is built, so later size changes
        // of the container don't reach the popup.
        PopupWindow popupWindow = new PopupWindow(contentView,
                accountContainer.getWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Runs on every dismiss, including the one in onItemClick, keeping the arrow in step with
        // the popup.
        popupWindow.setOnDismissListener(() -> ivSelectAccount.setImageResource(
                FusionResUtil.getInstance().getDrawableId("zg_sdk_login_register_arrow_down")
        ));

        return popupWindow;
    }

    private View createPopContent(List<ZgUserAccountInfo> list) {
        LayoutInflater inflater = getLayoutInflater();
        View contentView = inflater.inflate(
                FusionResUtil.getInstance().getLayoutByName("zg_sdk_zg_pop_account_lsit"),
                null
        );

        TextView tvNoData = (TextView) contentView.findViewById(
                FusionResUtil.getInstance().getIdByName("tv_nod_data")
        );
        ListView listView = (ListView) contentView.findViewById(
                FusionResUtil.getInstance().getIdByName("rv_content")
        );

        // A null or empty cache shows the no-data text in place of the list.
        if (list == null || list.isEmpty()) {
            tvNoData.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            tvNoData.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            // The adapter keeps this list reference and removes from it in place; requireContext
            // throws if the fragment is not attached at this moment.
            AccountAdapter adapter = new AccountAdapter(list, requireContext());
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AccountAdapter adapter, View view, ZgUserAccountInfo dataItem, int position) {
                    //关闭弹出框 方便用户输入密码
                    popupWindow.dismiss();
                    // Both fields are filled from the chosen item, and their watchers then show
                    // each clear button whose text is non-empty.
                    etAccount.setText(dataItem.getAccount());
                    etPwd.setText(dataItem.getP());
                }

                @Override
                public void onItemCloseClick(AccountAdapter adapter, View view, ZgUserAccountInfo dataItem, int position) {
                    // The adapter removes the row first so the list refreshes at once; the
                    // presenter then removes the account from its store.
                    adapter.remove(position);
                    //移除该条账号信息
                    getPresenter().removeAccountInfo(dataItem);

                    String account = etAccount.getText().toString();
                    if (!TextUtils.isEmpty(account)) {
                        //如果删除的是当前账号框中存在的数据 要进行清空
                        if (account.trim().equals(dataItem.getAccount())) {
                            etAccount.setText("");
                            etPwd.setText("");
                        }
                    }
                }
            });
            listView.setAdapter(adapter);
        }

        return contentView;
    }

    /**
     * ListView adapter over the caller's list. Row taps and delete-icon taps both go to one
     * OnItemClickListener, with the item and position captured when the row was bound.
     */
    private static class AccountAdapter extends BaseAdapter {

        private final Context context;
        //Do not keep Collections.unmodifiable List as source-list，you need remove some items
        private final List<ZgUserAccountInfo> accountInfoList;

        public AccountAdapter(List<ZgUserAccountInfo> accountInfoList, Context context) {
            this.context = context;
            // Null becomes an empty list, so getCount returns 0 instead of throwing.
            this.accountInfoList = accountInfoList == null ? new ArrayList<>() : accountInfoList;
        }

        @Override
        public int getCount() {
            return accountInfoList.size();
        }

        @Override
        public ZgUserAccountInfo getItem(int position) {
            return accountInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift after a removal.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ZgUserAccountInfo item = getItem(position);
            AccountHolder holder;

            // Recycled rows reuse the holder stored in the view tag, which skips inflation and the
            // view lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        FusionResUtil.getInstance().getLayoutByName("zg_sdk_zg_item_account_lit"),
                        parent,
                        false
                );
                holder = new AccountHolder(convertView);

                convertView.setTag(holder);

            } else {
                holder = (AccountHolder) convertView.getTag();
            }

            holder.onBind(accountInfoList, item, position);

            // Listeners are set again on every bind; a recycled row would otherwise keep the item
            // and position of the row it showed before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(AccountAdapter.this, view, item, position);
                    }
                }
            });

            holder.ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemCloseClick(AccountAdapter.this, view, item, position);
                    }
                }
            });

            return convertView;
        }

        /**
         * Stays null until setOnItemClickListener is called; taps before then are ignored.
         */
        private OnItemClickListener onItemClickListener;

        public void setOnItemClickListener(OnItemClickListener customListener) {
            this.onItemClickListener = customListener;
        }

        /**
         * Out-of-range positions are ignored, but the list is still told to refresh.
         */
        public void remove(int pos) {
            if (pos >= 0 && pos < accountInfoList.size()) {
                accountInfoList.remove(pos);
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Caches one row's views so getView looks them up only once per inflated row.
     */
    private static class AccountHolder {

        private final View itemView;
        private final TextView tvAccount;
        private final ImageView ivClose;
        private final View vLine;

        public AccountHolder(View itemView) {
            this.itemView = itemView;
            tvAccount = (TextView) itemView.findViewById(
                    FusionResUtil.getInstance().getIdByName("tv_account_name")
            );
            ivClose = (ImageView) itemView.findViewById(
                    FusionResUtil.getInstance().getIdByName("iv_delete")
            );
            vLine = itemView.findViewById(
                    FusionResUtil.getInstance().getIdByName("v_line")
            );
        }

        private void onBind(List<ZgUserAccountInfo> list, ZgUserAccountInfo data, int position) {
            int listSize = 0;
            if (list != null) {
                listSize = list.size();
            }
            // The divider is hidden on every row, whatever the position.
            vLine.setVisibility(View.GONE);
            tvAccount.setText(data.getAccount());
        }
    }

    /**
     * Receives row picks and row deletions from AccountAdapter; only this fragment implements it.
     */
    private interface OnItemClickListener {
        void onItemClick(AccountAdapter adapter, View view, ZgUserAccountInfo dataItem, int position);

        void onItemCloseClick(AccountAdapter adapter, View view, ZgUserAccountInfo dataItem, int position);
    }

    /**
     * 账号登录界面的返回键不可用，所以设置为返回true
     *
     * @return 是否拦截返回键
     */
    @Override
    public boolean handleBackPress() {
        return true;
    }
}
