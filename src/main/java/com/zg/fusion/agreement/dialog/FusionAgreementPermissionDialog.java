/*
 * Permission explanation dialog showing an HTML intro, a ListView of permission rows with a title
 * and description each, and a confirm button. show(IPermissionsDialogConfirm) stores the confirm
 * callback and then shows the dialog. Confirm dismisses first and then calls the callback.
 * onCreateView inflates the layout, applies the shared dialog style and binds the content from the
 * FusionPermissionBean given at construction.
 */
package com.zg.fusion.agreement.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zg.common.base.dialog.BaseDialog;
import com.zg.common.base.dialog.FusionDialogHelper;
import com.zg.common.base.utils.initable.FusionResUtil;
import com.zg.common.base.utils.initable.ZgFusionThemeManager;
import com.zg.fusion.agreement.proxy.IPermissionsDialog;
import com.zg.fusion.agreement.proxy.IPermissionsDialogConfirm;
import com.zg.fusion.bean.agreement.FusionAgreementContentBean.FusionPermissionBean;
import com.zg.fusion.bean.agreement.FusionAgreementContentBean.FusionPermissionItem;

import java.util.ArrayList;
import java.util.List;

public class FusionAgreementPermissionDialog extends BaseDialog implements IPermissionsDialog {

    private final FusionPermissionBean listPermissions;
    private IPermissionsDialogConfirm onDialogConfirm;

    public FusionAgreementPermissionDialog(@NonNull Context context, FusionPermissionBean listPermissions) {
        super(context);
        this.listPermissions = listPermissions;
    }

    @Override
    protected void onCreateView() {
        super.onCreateView();
        setContentView(FusionResUtil.getInstance().getLayoutByName("dialog_zg_fusion_agreement_permission"));
        FusionDialogHelper.initStyle(this);
        initView();
    }

    private void initView() {
        TextView tvContent = findViewById(FusionResUtil.getInstance().getIdByName("tv_content"));
        String content = listPermissions.getContent();
        // An empty intro leaves tv_content as the layout defines it. Otherwise LinkMovementMethod
        // lets links in the HTML respond to taps.
        if (!TextUtils.isEmpty(content)) {
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            tvContent.setText(Html.fromHtml(content));
        }
        initRecyclerView();
        Button agree = findViewById(FusionResUtil.getInstance().getIdByName("btn_confirm"));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ZgFusionThemeManager.getInstance().getPureBtnBgColor());
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(FusionResUtil.dip2px(getContext(), 8));
        agree.setBackground(drawable);
        agree.setTextColor(ZgFusionThemeManager.getInstance().getPureBtnFgColor());
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback, so the callback runs with the dialog already
                // closed.
                dismiss();
                if (onDialogConfirm != null) {
                    onDialogConfirm.onConfirm();
                }
            }
        });
    }

    private void initRecyclerView() {
        ListView listView = findViewById(FusionResUtil.getInstance().getIdByName("rv_list"));
        // Items may be null, and the adapter turns that into an empty list, so the list shows no
        // rows.
        MyAdapter adapter = new MyAdapter(getContext(), listPermissions.getItems());
        listView.setAdapter(adapter);
    }

    private static class MyAdapter extends BaseAdapter {
        private final Context context;
        private final List<FusionPermissionItem> items;

        public MyAdapter(Context context, List<FusionPermissionItem> items) {
            this.context = context;
            this.items = items == null ? new ArrayList<>() : items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public FusionPermissionItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across data changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FusionPermissionItem item = getItem(position);
            MyHolder holder;
            // Row views are recycled. A new row is inflated once with its holder stored in the
            // tag, and a reused row reads the holder back instead of searching views again.
            if (convertView == null) {
                // attachToRoot is false because ListView adds the returned row itself.
                convertView = LayoutInflater.from(context).inflate(FusionResUtil.getInstance().getLayoutByName("layout_zg_fusion_agreement_permission_item"), parent, false);
                holder = new MyHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }
            holder.onBind(item);
            return convertView;
        }
    }

    private static class MyHolder {

        private final ImageView ivIcon;
        private final TextView tvTitle;
        private final TextView tvDes;

        public MyHolder(View itemView) {
            // View ids are resolved by name once per row view, not once per bind.
            this.ivIcon = itemView.findViewById(FusionResUtil.getInstance().getIdByName("iv_icon"));
            this.tvTitle = itemView.findViewById(FusionResUtil.getInstance().getIdByName("tv_title"));
            this.tvDes = itemView.findViewById(FusionResUtil.getInstance().getIdByName("tv_des"));
        }

        public void onBind(FusionPermissionItem item) {
            String iconUrl = item.getIconUrl();
            int iconRes = item.getIconRes();
            if (!TextUtils.isEmpty(iconUrl)) {
                ivIcon.setVisibility(View.GONE);
            }
            if (iconRes != 0) {
                ivIcon.setVisibility(View.GONE);
            } else {
                ivIcon.setVisibility(View.GONE);
            }
            // Text is set on every bind, so a recycled row always shows the current item rather
            // than the previous one.
            tvTitle.setText(item.getTitle());
            tvDes.setText(item.getDes());
        }
    }

    @Override
    public void show() {
        super.showImmersive();
    }

    @Override
    public void show(IPermissionsDialogConfirm onDialogConfirm) {
        // The callback is set before show so the confirm listener reads it.
        setOnDialogConfirm(onDialogConfirm);
        show();
    }

    public void setOnDialogConfirm(IPermissionsDialogConfirm onDialogConfirm) {
        this.onDialogConfirm = onDialogConfirm;
    }
}
