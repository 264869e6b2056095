/*
 * Builds and places a popup panel with a header icon, an account label, setting, switch-account
 * and close buttons, and a four-column menu grid. The constructor inflates a layout looked up by
 * resource name, sizes the window from the screen size and orientation, and attaches an initially
 * empty grid adapter. Callers set the three optional callbacks, fill the panel with
 * updateAccountInfo and updatePanelMenu, and then call showProper to open it beside an anchor
 * view; adjustLocation runs the same placement to move a window that is already showing. Remote
 * menu icons are loaded through a disposable container created per window, and each grid cell
 * keeps at most one of its loads registered there.
 */
package com.zg.sdk.user.center.pannel;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zg.common.base.business.worker.IFusionSuccessCallback;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.common.base.utils.initable.FusionResUtil;
import com.zg.common.base.work.FusionWork;
import com.zg.common.imgloader.ZgFusionImg;
import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.base.dispose.IFusionDisposableContainer;
import com.zg.sdk.bean.init.ZgInitPanelInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@Deprecated
public class ZgUcenterPanelPopupWindow extends PopupWindow {
    private static final String TAG = "ZgUcenterPanelPopupWindow";
    /**
     * Applied to the content view on every show or update, so the popup keeps the status and
     * navigation bars hidden in sticky immersive mode with a stable layout.
     */
    private static final int FULL_SCREEN_FLAG = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    private final Context context;
    /**
     * Passed to the menu adapter and its holders, which register each remote icon load here; it is
     * created in the constructor before init() because initMenuGrid needs it.
     */
    private final IFusionDisposableContainer workContainer;
    private ImageView ivHeader;
    private TextView tvAccount;
    private GridView gvMenu;
    /**
     * Each of these three callbacks is optional; while one is null its button or cell click does
     * nothing.
     */
    private IFusionSuccessCallback<Void> switchAccountCallback;
    private IFusionSuccessCallback<ZgInitPanelInfo.Menu> onMenuClickListener;
    private View.OnClickListener onSettingClick;

    public ZgUcenterPanelPopupWindow(Context context) {
        super(context);
        this.context = context;
        this.workContainer = FusionWork.getInstance().getWorkClient().newNormalDisposeContainer();
        init();
    }

    /**
     * The order is required: the views are looked up before initSize because computeSize reads the
     * grid's padding, and initSize runs before initView because initMenuGrid derives the cell
     * height from getWidth(), which stays zero until setWidth has been called.
     */
    private void init() {
        int layout = FusionResUtil.getInstance().getLayoutByName("zg_sdk_dialog_user_center");
        View contentView = View.inflate(context, layout, null);
        contentView.setLayoutParams(new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        setFocusable(true);
        // Outside touches dismiss the window only when a background is set, which is why the
        // transparent ColorDrawable below is installed.
        setOutsideTouchable(true);
        setContentView(contentView);

        ivHeader = contentView.findViewById(getIdByName("iv_header"));
        tvAccount = contentView.findViewById(getIdByName("tv_account"));
        gvMenu = contentView.findViewById(getIdByName("panel_grid"));
        initSize();
        initView(contentView);

        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With clipping off the window may be positioned partly past the screen bounds; showProper
        // does its own clamping into the visible display frame.
        setClippingEnabled(false);
    }

    private void initView(View contentView) {
        ivHeader.setImageResource(FusionResUtil.getInstance().getDrawableId("zg_sdk_icon_panel_kefu"));
        View ivSetting = contentView.findViewById(getIdByName("iv_setting"));
        ivSetting.setOnClickListener(v -> {
            if (onSettingClick != null) {
                onSettingClick.onClick(v);
            }
        });
        TextView tvSwitch = contentView.findViewById(getIdByName("tv_switch"));
        tvSwitch.setOnClickListener(v -> switchAccount());

        // The close icon is tinted with the switch label's current text colour, so the two
        // controls match whatever colour the layout gives that label.
        int tintColor = tvSwitch.getCurrentTextColor();

        ImageView ivClose = contentView.findViewById(getIdByName("iv_close"));
        int closeIconId = FusionResUtil.getInstance().getDrawableId("zg_sdk_icon_dialog_close");
        Drawable closeDrawable = ContextCompat.getDrawable(context, closeIconId);
        if (closeDrawable != null) {
            DrawableCompat.setTint(closeDrawable, tintColor);
        }
        ivClose.setImageDrawable(closeDrawable);
        ivClose.setOnClickListener(v -> dismiss());

        initMenuGrid();
    }

    private void initMenuGrid() {
        // The cell height is fixed here from the window width set by initSize; for example, a
        // width of 864 with no horizontal grid padding gives 864 / 4 = 216 pixels per cell.
        int cellHeight = getMenuCellHeight(getWidth());
        // The adapter starts with an empty list; the menu items arrive later through
        // updatePanelMenu.
        MenuAdapter adapter = new MenuAdapter(context, workContainer, null, cellHeight);
        adapter.setOnItemClickCallback(model -> {
            if (onMenuClickListener != null) {
                onMenuClickListener.onSuccess(model);
            }
            // TODO: 移除log
            logD("on item click gv padding: "
                    + gvMenu.getPaddingLeft() + ", "
                    + gvMenu.getPaddingTop() + ", "
                    + gvMenu.getPaddingRight() + ", "
                    + gvMenu.getPaddingBottom()
                    + " w : " + gvMenu.getMeasuredWidth()
                    + " h : " + gvMenu.getMeasuredHeight()
                    + " pw : " + getWidth()
                    + " ph : " + getHeight()
                    + " cellHeight : " + getMenuCellHeight(getWidth())
            );
        });
        gvMenu.setAdapter(adapter);
    }

    /**
     * The grid is assumed to have four equal columns, and integer division drops the remainder, so
     * a content width of 803 still gives 200-pixel cells.
     */
    private int getMenuCellHeight(int width) {
        // TODO: next 去掉menu item的padding以及关闭 gv的padding
        return (width - gvMenu.getPaddingLeft() - gvMenu.getPaddingRight()) / 4;
    }

    private void switchAccount() {
        if (switchAccountCallback != null) {
            // The callback is typed Void, so null is the only value it can receive.
            switchAccountCallback.onSuccess(null);
        }
    }

    private int getIdByName(String id) {
        return FusionResUtil.getInstance().getIdByName(id);
    }

    /**
     * 初始化窗口大小
     */
    public void initSize() {
        int[] size = computeSize();
        int width = size[0];
        int height = size[1];
        logD("init size width : " + width + " height : " + height);
        setWidth(width);
        setHeight(height);
    }

    /**
     * In landscape the width is 40% of the screen width capped at the screen height, and in
     * portrait it is 80% of the screen width. The height is the header, then exactly two rows of
     * square cells, then the grid's vertical padding. For example, a 2340 x 1080 landscape screen
     * gives 936 (not above 1080), so the cells are 234 pixels high if the grid has no padding.
     */
    private int[] computeSize() {
        int screenWidth = getScreenWidth();
        int screenHeight = getScreenHeight();
        int width;
        int height;
        if (isLand()) {
            if ((int) (screenWidth * 0.4) > screenHeight) {
                width = screenHeight;
            } else {
                width = (int) (screenWidth * 0.4);
            }
        } else {
            width = (int) (screenWidth * 0.8);
        }
        int gvVPadding = gvMenu.getPaddingTop() + gvMenu.getPaddingBottom();
        height = getTopHeight() + getMenuCellHeight(width) * 2 + gvVPadding;
        return new int[]{width, height};
    }

    /**
     * 获取屏幕高度
     */
    private int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取屏幕宽度
     */
    private int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * popup高度中头部控件部分的高度
     */
    private int getTopHeight() {
        // The computed window height relies on this 55 dp value matching the header's actual
        // height in the layout; the value is converted to pixels for the current density.
        return FusionResUtil.dip2px(context, 55.0F);// 头部控件高度
    }

    /**
     * 是否是横向
     */
    private boolean isLand() {
        return FusionResUtil.getInstance().getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 更新账号信息
     */
    public void updateAccountInfo(String account) {
        tvAccount.setText(account);
    }

    /**
     * 更新面板菜单
     */
    public void updatePanelMenu(List<ZgInitPanelInfo.Menu> menuList) {
        // The adapter is the one set by initMenuGrid, so the list is normally handed to it; if the
        // grid holds a different adapter, the call does nothing.
        ListAdapter adapter = gvMenu.getAdapter();
        if (adapter instanceof MenuAdapter) {
            ((MenuAdapter) adapter).update(menuList);
        }
    }

    /**
     * 调整弹窗位置
     */
    public Rect adjustLocation(View view,
                               View anchor,
                               Rect originRect,
                               int edgeSpace, int hEgdeSpace) {
        // Uses the caller's anchor rectangle and moves the window with update() instead of opening
        // it; PopupWindow.update has no effect unless the window is already showing.
        return showProper(view, anchor, edgeSpace, hEgdeSpace, originRect, false);
    }

    /**
     * 展示弹窗
     */
    public Rect showProper(View view,
                           View anchor,
                           int edgeSpace, int hEgdeSpace) {
        // Measures the anchor itself with getRectOnScreen, which throws NullPointerException for a
        // null anchor, so centring without an anchor is only possible through the six-argument
        // form.
        return showProper(view, anchor, edgeSpace, hEgdeSpace, getRectOnScreen(anchor), true);
    }

    /**
     * Works in screen pixels inside the visible display frame of view's window. edgeSpace is the
     * gap kept from the frame edges and from the anchor, and hEgdeSpace is an extra horizontal
     * margin that is used only in landscape. Returns the computed screen rectangle of the window.
     */
    public Rect showProper(View view,
                           View anchor,
                           int edgeSpace, int hEgdeSpace,
                           Rect ancRect, boolean isShow) {

        final int sw = getScreenWidth();
        final int sh = getScreenHeight();
        final Rect rectDisFrame = new Rect();
        view.getWindowVisibleDisplayFrame(rectDisFrame);
        final Rect rectRes;
        int x, y;
        int gravity = Gravity.NO_GRAVITY;
        if (anchor != null) {
            if (isLand()) {
                // todo check size rule
                // 0.check vertical whether overflow rectDisFrame
                // 0.1 adjust to top
                // 0.2 adjust to bottom
                // 0.3 center vertical with rectOnScreen
                // 1.check horizontal
                // 1.1 at anchor left
                // 1.2 at anchor right
                int rectDisCx = rectDisFrame.centerX();
                int ancCx = ancRect.centerX();
                // The panel is centred vertically on the anchor and then clamped. For example,
                // with an anchor centre at y 100, a panel height of 500, a frame top of 0 and
                // edgeSpace 10, y goes from -150 to 10. The bottom clamp runs second, so it wins
                // when the panel does not fit.
                y = ancRect.centerY() - getHeight() / 2;
                if (y < rectDisFrame.top + edgeSpace) {
                    y = rectDisFrame.top + edgeSpace;
                }
                if (y + getHeight() + edgeSpace > rectDisFrame.bottom) {
                    y = rectDisFrame.bottom - getHeight() - edgeSpace;
                }
                // An anchor right of the frame's centre puts the panel on its left. The anchor's
                // left edge is first limited to the frame's right edge minus the anchor width and
                // hEgdeSpace. For example, with a right edge of 2340, an anchor width of 120,
                // hEgdeSpace 20 and an anchor left of 2280, x2 becomes 2200, and a 936-wide panel
                // with edgeSpace 10 gets x = 1254.
                if (ancCx > rectDisCx) {
                    int rightEdge = rectDisFrame.right - anchor.getMeasuredWidth() - hEgdeSpace;
                    int x2 = ancRect.left > rightEdge ? rightEdge : ancRect.left;
                    x = x2 - getWidth() - edgeSpace;
                } else {
                    // This is the mirror case for an anchor at or left of the centre: the anchor's
                    // right edge is pushed to at least the frame's left edge plus the anchor width
                    // and hEgdeSpace, and the panel starts edgeSpace beyond it.
                    int leftEdge = rectDisFrame.left + anchor.getMeasuredWidth() + hEgdeSpace;
                    int x2 = ancRect.right < leftEdge ? leftEdge : ancRect.right;
                    x = x2 + edgeSpace;
                }
                // This final horizontal clamp keeps the panel inside the frame even when the side
                // chosen above overflows; in that case the panel can overlap the anchor.
                if (x < rectDisFrame.left + edgeSpace) {
                    x = rectDisFrame.left + edgeSpace;
                }
                if (x + getWidth() + edgeSpace > rectDisFrame.right) {
                    x = rectDisFrame.right - edgeSpace - getWidth();
                }
            } else {
                // 0.check horizontal whether overflow rectDisFrame
                // 0.1 adjust to left
                // 0.2 adjust to right
                // 0.3 center horizontal with rectOnScreen
                // 1.check vertical
                // 1.1 at anchor top
                // 1.2 at anchor bottom
                int rectDisCy = rectDisFrame.centerY();
                int ancCy = ancRect.centerY();
                // In portrait the panel is centred horizontally on the anchor and clamped, with
                // the right clamp applied last.
                int x2 = ancRect.centerX() - getWidth() / 2;
                if (x2 < rectDisFrame.left + edgeSpace) {
                    x2 = rectDisFrame.left + edgeSpace;
                }
                if (x2 + getWidth() + edgeSpace > rectDisFrame.right) {
                    x2 = rectDisFrame.right - getWidth() - edgeSpace;
                }
                x = x2;
                int y2;
                // An anchor below the frame's vertical centre puts the panel above it, otherwise
                // below it. The result is then clamped to the frame, so a panel taller than the
                // free space can cover the anchor.
                if (ancCy > rectDisCy) {
                    y2 = ancRect.top - getHeight() - edgeSpace;
                } else {
                    y2 = ancRect.bottom + edgeSpace;
                }
                if (y2 < rectDisFrame.top + edgeSpace) {
                    y2 = rectDisFrame.top + edgeSpace;
                }
                if (y2 + getHeight() + edgeSpace > rectDisFrame.bottom) {
                    y2 = rectDisFrame.bottom - getHeight() - edgeSpace;
                }
                y = y2;
            }
        } else {
            x = 0;
            y = 0;
            // Without an anchor, CENTER gravity with zero offsets centres the window, but the
            // returned rectangle is still (0, 0, width, height) and does not show where the window
            // actually is.
            gravity = Gravity.CENTER;
        }
        // position relative to the visible display frame
        int showX = x - rectDisFrame.left;
        int showY = y - rectDisFrame.top;
        // The returned rectangle keeps the absolute screen coordinates, not the frame-relative
        // offsets, so callers can compare it with other screen rectangles.
        rectRes = new Rect(x, y, x + getWidth(), y + getHeight());
        logD("showProper isShow : " + isShow + " rect on screen : " + ancRect + "\n"
                + "rect dis frame : " + rectDisFrame + "\n"
                + " sw : " + sw + " sh : " + sh
                + "\n x : " + x + " y : " + y
                + "\n edge : " + edgeSpace
                + " horizontalEdge : " + hEgdeSpace
                + "\n mw : " + getWidth()
                + " mh : " + getHeight()
        );
        getContentView().setSystemUiVisibility(FULL_SCREEN_FLAG);
        // todo check dismiss
        if (isShow) {
            // Passing view only tells the popup which window to attach to; the position comes from
            // gravity and the offsets.
            showAtLocation(view, gravity, showX, showY);
        } else {
            update(showX, showY, getWidth(), getHeight());
        }
        // Rebinding the cells after showing or moving rebinds every visible cell, which for remote
        // icons starts a new load that replaces the cell's earlier one.
        if (gvMenu != null) {
            ListAdapter adapter = gvMenu.getAdapter();
            if (adapter instanceof MenuAdapter) {
                ((MenuAdapter) adapter).notifyDataSetChanged();
            }
        }
        return rectRes;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Uses the measured size, so the view must already have been measured; a view that has not
     * been laid out yet yields an empty rectangle at its screen location.
     */
    private Rect getRectOnScreen(View view) {
        Objects.requireNonNull(view);
        int[] locations = new int[2];
        view.getLocationOnScreen(locations);
        int x = locations[0];
        int r = x + view.getMeasuredWidth();
        int y = locations[1];
        int b = y + view.getMeasuredHeight();
        return new Rect(x, y, r, b);
    }

    public void setSwitchAccountCallback(IFusionSuccessCallback<Void> switchAccountCallback) {
        this.switchAccountCallback = switchAccountCallback;
    }

    public void setOnMenuClickListener(IFusionSuccessCallback<ZgInitPanelInfo.Menu> onMenuClickListener) {
        this.onMenuClickListener = onMenuClickListener;
    }

    public void setOnSettingClick(View.OnClickListener onSettingClick) {
        this.onSettingClick = onSettingClick;
    }

    public void test() {
        // Logs the panel's own rectangle on screen; this throws if no content view has been set.
        logD("pop on screen : " + getRectOnScreen(getContentView()));
    }

    private void logD(String msg) {
        FusionLog.d(TAG, msg);
    }

    /**
     * An inner class so that its click handler can reach the popup's logD.
     */
    private class MenuAdapter extends BaseAdapter {
        private final Context context;
        private final IFusionDisposableContainer disposableContainer;
        private final int cellHeight;
        private List<ZgInitPanelInfo.Menu> data;
        private IFusionSuccessCallback<ZgInitPanelInfo.Menu> onItemClickCallback;

        public MenuAdapter(Context ctx,
                           IFusionDisposableContainer container,
                           List<ZgInitPanelInfo.Menu> data, int cellHeight) {
            this.context = ctx;
            this.disposableContainer = container;
            // A null list is replaced by an empty one, so getCount and getItem never dereference
            // null; a non-null list is stored as given, so later changes the caller makes to it
            // appear only on the next notify.
            this.data = data == null ? new ArrayList<>() : data;
            this.cellHeight = cellHeight;
        }

        public void update(List<ZgInitPanelInfo.Menu> menuList) {
            this.data = menuList == null ? new ArrayList<>() : menuList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public ZgInitPanelInfo.Menu getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuHolder holder;
            final ZgInitPanelInfo.Menu item = getItem(position);
            if (convertView == null) {
                convertView = createItemView(context, parent, cellHeight);
                holder = new MenuHolder(context, convertView, disposableContainer);
                convertView.setTag(holder);
            } else {
                holder = (MenuHolder) convertView.getTag();
            }
            holder.onBind(data, item, position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickCallback != null) {
                        onItemClickCallback.onSuccess(item);
                    }

                    // TODO: 移除log
                    int w = v.getMeasuredWidth();
                    int h = v.getMeasuredHeight();
                    logD("on item click w : " + w + " h :" + h);
                }
            });
            return convertView;
        }

        /**
         * Inflating with the parent but without attaching lets the grid supply layout params,
         * whose height is then forced to cellHeight; the fallback makes a full-width cell of that
         * height.
         */
        private View createItemView(Context context, ViewGroup parent, int cellHeight) {
            int layoutByName = FusionResUtil.getInstance().getLayoutByName("zg_sdk_item_ucenter_menu");
            View itemView = LayoutInflater.from(context).inflate(layoutByName, parent, false);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = cellHeight;
            } else {
                itemView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        cellHeight
                ));
            }
            return itemView;
        }

        public void setOnItemClickCallback(IFusionSuccessCallback<ZgInitPanelInfo.Menu> onItemClickCallback) {
            this.onItemClickCallback = onItemClickCallback;
        }
    }

    private class MenuHolder {
        private final Context context;
        private final IFusionDisposableContainer disposableContainer;
        private final View itemView;
        private final ImageView ivIcon;
        private final TextView tvName;
        private final View ivDot;
        /**
         * The remote load last registered for this cell, so that it can be removed from the
         * container when the cell is bound again.
         */
        private IFusionDisposable lastWork;

        public MenuHolder(Context context, View itemView, IFusionDisposableContainer disposableContainer) {
            this.context = context;
            this.disposableContainer = disposableContainer;
            this.itemView = itemView;
            this.ivIcon = itemView.findViewById(getIdByName("iv_icon"));
            this.tvName = itemView.findViewById(getIdByName("tv_name"));
            this.ivDot = itemView.findViewById(getIdByName("iv_dot"));
        }

        private int getIdByName(String id) {
            return FusionResUtil.getInstance().getIdByName(id);
        }

        public void onBind(List<ZgInitPanelInfo.Menu> data,
                           final ZgInitPanelInfo.Menu item,
                           int position) {
            if (item != null) {
                // Local icons are resolved by drawable name. Remote icons are loaded
                // asynchronously, and that load replaces the cell's earlier one in the window's
                // container.
                if (item.isLocal()) {
                    int resId = FusionResUtil.getInstance().getDrawableId(item.getIcon());
                    ivIcon.setImageResource(resId);
                } else {
                    String icon = item.getIcon();
                    addWork(ZgFusionImg.with(itemView.getContext())
                            .load(icon)
                            .into(ivIcon));
                }
                tvName.setText(item.getName());
                // GONE rather than INVISIBLE, and set on every bind, so a recycled cell never
                // keeps the dot shown for an earlier item.
                int visible = item.isDot() ? View.VISIBLE : View.GONE;
                ivDot.setVisibility(visible);
            }
        }

        /**
         * Removes this cell's previous load from the container before registering the new one, so
         * the container holds at most one load per cell. With a null container the load still runs
         * but is not tracked.
         */
        private void addWork(IFusionDisposable disposable) {
            if (disposableContainer != null) {
                if (lastWork != null) {
                    disposableContainer.remove(lastWork);
                }
                lastWork = disposable;
                disposableContainer.add(disposable);
            }
        }
    }
}
