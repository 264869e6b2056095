/*
 * Shows a user-center panel (header icon, account text, switch and close controls, settings button
 * and a grid of menu cells) as a top-left-anchored window added directly through WindowManager
 * rather than as a dialog. The constructor inflates the layout, sizes the panel from the screen
 * and orientation, wires the click handlers and fills in the window layout params; callers then
 * register callbacks, push data with updateAccountInfo and updatePanelMenu, and call showProper to
 * place the panel beside an anchor view and add it. adjustLocation repositions an already shown
 * panel, and dismiss removes it. The width, height and isShowing fields are the shared state that
 * the sizing, positioning and show/update/dismiss paths all read.
 */
package com.zg.sdk.user.center.pannel;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zg.common.base.business.worker.IFusionSuccessCallback;
import com.zg.common.base.utils.FusionDebugSwitch;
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

/**
 * 用户中心面板，以 WindowManager 浮层的方式显示。
 */
public class ZgUcenterPanelPopupWindowV2 {
    private static final String TAG = "ZgUcenterPanelPopupWindowV2";
    private static final int FULL_SCREEN_FLAG = 4870;
    private final Context context;
    private final View contentView;
    /**
     * Disposal container created per panel; remote icon loads started by the grid cells are
     * registered in it.
     */
    private final IFusionDisposableContainer workContainer;
    private final WindowManager.LayoutParams floatViewParams;
    private ImageView ivHeader;
    private TextView tvAccount;
    private IFusionSuccessCallback<Void> switchAccountCallback;
    private IFusionSuccessCallback<ZgInitPanelInfo.Menu> onMenuClickListener;
    private View.OnClickListener onSettingClick;
    private IFusionSuccessCallback<Void> onDismissListener;
    private GridView gvMenu;
    /**
     * Panel size in pixels, set by initSize from computeSize and copied into the window params by
     * initParams and showProper.
     */
    private int width;
    private int height;
    /**
     * Guards show and update: show adds the view only while this is false, update relayouts only
     * while it is true.
     */
    private boolean isShowing = false;
    /**
     * The layout is inflated with a null root, so its size comes from the window layout params set
     * in initParams and showProper rather than from the layout's root attributes.
     */
    public ZgUcenterPanelPopupWindowV2(Context context) {
        this.context = context;
        this.workContainer = FusionWork.getInstance().getWorkClient().newNormalDisposeContainer();
        int layoutId = FusionResUtil.getInstance().getLayoutByName("zg_sdk_dialog_user_center");
        this.contentView = LayoutInflater.from(context).inflate(layoutId, null);
        this.floatViewParams = new WindowManager.LayoutParams();
        init();
    }

    /**
     * Order matters: the grid must be looked up before initSize, because computeSize reads its
     * padding, and initSize must run before initView and initParams, which read the computed width
     * and height.
     */
    private void init() {
        contentView.setFocusable(true);

        this.ivHeader = contentView.findViewById(getIdByName("iv_header"));
        this.ivHeader.setOnClickListener(v -> FusionDebugSwitch.debugSwitchClick(ZgUcenterPanelPopupWindowV2.this.context));
        this.tvAccount = contentView.findViewById(getIdByName("tv_account"));
        this.gvMenu = contentView.findViewById(getIdByName("panel_grid"));
        initSize();
        initView();
        initParams();
    }

    private void initView() {
        // Treats a press that lands outside the panel's computed bounds, or an outside-touch
        // event, as a request to close the panel.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                if ((event.getAction() == MotionEvent.ACTION_DOWN)
                        && ((x < 0) || (x >= ZgUcenterPanelPopupWindowV2.this.getWidth()) || (y < 0) || (y >= ZgUcenterPanelPopupWindowV2.this.getHeight()))) {
                    dismiss();
                } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                }
                // Returning false leaves the touch unconsumed, so child views and the window still
                // receive it.
                return false;
            }
        });
        this.ivHeader.setImageResource(FusionResUtil.getInstance().getDrawableId("zg_sdk_icon_panel_kefu"));
        View ivSetting = contentView.findViewById(getIdByName("iv_setting"));
        ivSetting.setOnClickListener(v -> {
            if (ZgUcenterPanelPopupWindowV2.this.onSettingClick != null) {
                ZgUcenterPanelPopupWindowV2.this.onSettingClick.onClick(v);
            }
        });
        TextView tvSwitch = contentView.findViewById(getIdByName("tv_switch"));
        tvSwitch.setOnClickListener(v -> ZgUcenterPanelPopupWindowV2.this.switchAccount());
        // The switch label's text color is reused below so the close icon matches it.
        int textColor = tvSwitch.getCurrentTextColor();

        ImageView ivClose = contentView.findViewById(getIdByName("iv_close"));
        int closeIcon = FusionResUtil.getInstance().getDrawableId("zg_sdk_icon_dialog_close");
        Drawable icon = ContextCompat.getDrawable(context, closeIcon);
        if (icon != null) {
            // When the drawable cannot be resolved it stays null; setImageDrawable(null) then
            // simply clears the close button's image.
            DrawableCompat.setTint(icon, textColor);
        }
        ivClose.setImageDrawable(icon);

        ivClose.setOnClickListener(v -> dismiss());
        this.initMenuGrid();
    }

    /**
     * The cell height is fixed here from the width computed at construction; the adapter keeps
     * that value for every cell it creates.
     */
    private void initMenuGrid() {
        final int cellHeight = getMenuCellHeight(getWidth());
        final MenuAdapter adapter = new MenuAdapter(context, workContainer, null, cellHeight);
        // Forwards the tapped menu to the listener set through setOnMenuClickListener, if any,
        // then logs the grid's measured geometry.
        adapter.setOnItemClickCallback(item -> {
            if (this.onMenuClickListener != null) {
                this.onMenuClickListener.onSuccess(item);
            }
            logD("on item click" +
                    " gv padding: " + gvMenu.getPaddingLeft() + ", " + gvMenu.getPaddingTop() + ", " + gvMenu.getPaddingRight() + ", " + gvMenu.getPaddingBottom() +
                    " w : " + gvMenu.getMeasuredWidth() + " h : " + gvMenu.getMeasuredHeight() +
                    " pw : " + getWidth() + " ph : " + getHeight() +
                    " cellHeight : " + getMenuCellHeight(getWidth())
            );
        });
        this.gvMenu.setAdapter(adapter);
    }

    /**
     * Splits the given width, minus the grid's horizontal padding, into four; for example width
     * 960 with 20 px padding on each side gives (960 - 40) / 4 = 230.
     */
    private int getMenuCellHeight(int width) {

        return (width - gvMenu.getPaddingLeft() - gvMenu.getPaddingRight()) / 4;
    }

    private void switchAccount() {
        if (this.switchAccountCallback != null) {
            this.switchAccountCallback.onSuccess(null);
        }
    }

    /**
     * Builds full-screen, no-limits window params so the panel may be placed anywhere on screen,
     * including over system bar areas.
     */
    private void initParams() {

        floatViewParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        floatViewParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        floatViewParams.flags |= 0x40000;
        floatViewParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        floatViewParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Clearing FLAG_NOT_FOCUSABLE keeps the panel window able to take focus.
        floatViewParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        floatViewParams.format = PixelFormat.RGBA_8888;
        floatViewParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;

        // From Android P on, lets the window extend into display cutout areas on the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            floatViewParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams
                    .LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        floatViewParams.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN;

        // 调整悬浮窗口至左上角
        floatViewParams.gravity = Gravity.TOP | Gravity.START;

        floatViewParams.width = getWidth();
        floatViewParams.height = getHeight();
    }

    private int getIdByName(String name) {
        return FusionResUtil.getInstance().getIdByName(name);
    }


    /**
     * Recomputes width and height from the current screen metrics and orientation; the window only
     * picks up the new size on the next showProper, and the grid cell height set at construction
     * is not changed.
     */
    public void initSize() {

        int[] size = computeSize();
        int width = size[0];
        int height = size[1];

        logD("init size width : " + width + " height : " + height);
        this.setWidth(width);
        this.setHeight(height);
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    private void setHeight(int height) {
        this.height = height;
    }

    private void setWidth(int width) {
        this.width = width;
    }

    /* 根据屏幕方向计算 宽高 */
    private int[] computeSize() {

        // The first value returned becomes the panel width and the second its height. Landscape
        // 2400x1080: 0.4 * 2400 = 960, which is at most 1080, so width is 960. Portrait 1080x2400:
        // width is 0.8 * 1080 = 864.
        int screenWidth = getScreenWidth();
        int screenHeight = getScreenHeight();
        if (isLand()) {
            int tmpHeight = (int) (screenWidth * 0.4);
            // If 40% of the screen width would exceed the screen height, the screen height itself
            // is used as the width.
            if (tmpHeight <= screenHeight) {
                screenHeight = tmpHeight;
            }
        } else {
            screenHeight = (int) (screenWidth * 0.8);
        }

        int bottomHeight = this.gvMenu.getPaddingTop() + this.gvMenu.getPaddingBottom();
        // Height holds the 55 dp header plus two rows of cells plus the grid's vertical padding;
        // width 960 with no padding gives 55 dp in px + 2 * 240.
        int calcHeight = this.getTopHeight() + getMenuCellHeight(screenHeight) * 2 + bottomHeight;
        return new int[]{screenHeight, calcHeight};
    }

    /**
     * Reads the current resource display metrics, so the values swap with orientation.
     */
    private int getScreenHeight() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenHeight = metrics.heightPixels;
        return screenHeight;
    }

    private int getScreenWidth() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        return screenWidth;
    }

    private int getTopHeight() {
        return FusionResUtil.dip2px(context, 55f);
    }

    /**
     * Orientation comes from FusionResUtil rather than from the display metrics.
     */
    private boolean isLand() {
        int orientation = FusionResUtil.getInstance().getOrientation(context);
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void updateAccountInfo(String account) {
        this.tvAccount.setText(account);
    }

    /**
     * The grid's adapter is a MenuAdapter after construction, so the list is swapped in and the
     * grid redraws; a null list shows an empty grid.
     */
    public void updatePanelMenu(List<ZgInitPanelInfo.Menu> menuList) {
        ListAdapter adapter = this.gvMenu.getAdapter();
        if (adapter instanceof MenuAdapter) {
            ((MenuAdapter) adapter).update(menuList);
        }
    }

    /**
     * Positions against a caller-supplied anchor rectangle without adding the window; if the panel
     * is not showing, only the params change and nothing is laid out.
     */
    public Rect adjustLocation(View decorView, View floatAnchor, Rect rect, int edge, int horizontalEdge) {
        return showProper(decorView, floatAnchor, edge, horizontalEdge, rect, false);
    }

    /**
     * Measures the anchor on screen first, so floatAnchor must not be null here: getRectOnScreen
     * throws for null.
     */
    public Rect showProper(View decorView, View floatAnchor, int edge, int horizontalEdge) {
        return showProper(decorView, floatAnchor, edge, horizontalEdge, getRectOnScreen(floatAnchor), true);
    }

    /**
     * Places the panel inside the decor view's visible display frame, keeping edge pixels of
     * margin from the frame, then shows or relayouts it and returns the panel's screen rectangle.
     */
    public Rect showProper(View decorView, View floatAnchor, int edge, int horizontalEdge, Rect rectOnScreen, boolean isShow) {
        int x = 0;
        int y = 0;

        int sw = getScreenWidth();
        int sh = getScreenHeight();

        Rect disFrameRect = new Rect();
        // The visible display frame excludes areas covered by system decorations, so clamping
        // keeps the panel in the visible part of the window.
        decorView.getWindowVisibleDisplayFrame(disFrameRect);
        // Without an anchor, x and y stay 0 and the panel sits at the top-left corner.
        if (floatAnchor != null) {
            // Landscape: centers the panel vertically on the anchor and puts it beside the anchor,
            // on the side nearer the screen center.
            if (isLand()) {
                int screenCenter = disFrameRect.centerX();
                int anchorCenter = rectOnScreen.centerX();
                y = rectOnScreen.centerY() - this.getHeight() / 2;
                if (y < disFrameRect.top + edge) {
                    y = disFrameRect.top + edge;
                }
                if (y + this.getHeight() + edge > disFrameRect.bottom) {
                    y = disFrameRect.bottom - this.getHeight() - edge;
                }

                // Example with frame 0..2400, anchor at 2300..2400 measuring 100 wide,
                // horizontalEdge 20, edge 10 and panel width 960: the anchor center 2350 is right
                // of 1200, x starts at 2300, is capped at maxRight 2400 - 100 - 20 = 2280, and
                // becomes 2280 - 960 - 10 = 1310.
                if (anchorCenter > screenCenter) {
                    x = rectOnScreen.left;

                    int maxRight = disFrameRect.right - floatAnchor.getMeasuredWidth() - horizontalEdge;
                    if (x > maxRight) {
                        x = maxRight;
                    }

                    x = x - this.getWidth() - edge;
                } else {
                    x = rectOnScreen.right;
                    int minLeft = disFrameRect.left + floatAnchor.getMeasuredWidth() + horizontalEdge;
                    if (x < minLeft) {
                        x = minLeft;
                    }
                    x = x + edge;
                }
                // Final horizontal clamp, so a wide panel or an anchor near the edge still leaves
                // edge pixels on both sides where there is room.
                if (x < disFrameRect.left + edge) {
                    x = disFrameRect.left + edge;
                }
                if (x + this.getWidth() + edge > disFrameRect.right) {
                    x = disFrameRect.right - edge - this.getWidth();
                }
            } else {
                // Portrait: centers the panel horizontally on the anchor and puts it above an
                // anchor in the lower half of the frame, or below one in the upper half.
                int screenCenter = disFrameRect.centerY();
                int anchorCenter = rectOnScreen.centerY();
                x = rectOnScreen.centerX() - this.getWidth() / 2;
                if (x < disFrameRect.left + edge) {
                    x = disFrameRect.left + edge;
                }
                if (x + this.getWidth() + edge > disFrameRect.right) {
                    x = disFrameRect.right - this.getWidth() - edge;
                }

                if (anchorCenter > screenCenter) {
                    y = rectOnScreen.top - this.getHeight() - edge;
                } else {
                    y = rectOnScreen.bottom + edge;
                }
                // Vertical clamp; when the panel is taller than the frame minus margins, the
                // bottom check wins and the top can go above the margin.
                if (y < disFrameRect.top + edge) {
                    y = disFrameRect.top + edge;
                }
                if (y + this.getHeight() + edge > disFrameRect.bottom) {
                    y = disFrameRect.bottom - this.getHeight() - edge;
                }
            }
        }

        logD("showProper isShow : " + isShow + " rect on screen : " + rectOnScreen + "\n" +
                "rect dis frame : " + disFrameRect + "\n" +
                " sw : " + sw + " sh : " + sh + "\n" +
                " x : " + x + " y : " + y + "\n" +
                " edge : " + edge + " horizontalEdge : " + horizontalEdge + "\n" +
                " mw : " + this.getWidth() + " mh : " + this.getHeight());

        // The size is copied again so a width or height recomputed by initSize reaches the window.
        floatViewParams.x = x;
        floatViewParams.y = y;
        floatViewParams.width = this.getWidth();
        floatViewParams.height = this.getHeight();
        contentView.setSystemUiVisibility(FULL_SCREEN_FLAG);
        // show only acts when the panel is not yet showing and update only when it is, so each
        // call either adds the window once or relayouts it.
        if (isShow) {
            this.show();
        } else {
            this.update();
        }
        // Forces the grid to rebind its cells after each placement.
        if (this.gvMenu != null) {
            ListAdapter adapter = this.gvMenu.getAdapter();
            if (adapter instanceof MenuAdapter) {
                ((MenuAdapter) adapter).notifyDataSetChanged();
            }
        }
        // The returned rectangle spans x, y to x + width, y + height in screen pixels.
        return new Rect(x, y, this.getWidth() + x, this.getHeight() + y);
    }

    /**
     * Sets the flag before addView, so if addView throws, isShowing is still true and later show
     * calls return early.
     */
    private void show() {
        if (this.isShowing()) {
            return;
        }
        this.isShowing = true;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(this.contentView, floatViewParams);
    }

    /**
     * Relayout errors, for example when the view is no longer attached, are caught and printed
     * rather than thrown.
     */
    private void update() {
        if (!this.isShowing()) {
            return;
        }
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.updateViewLayout(this.contentView, floatViewParams);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public boolean isShowing() {
        return this.isShowing;
    }

    /**
     * When removeViewImmediate throws, for example because the view was never added, the exception
     * is printed, isShowing is left as it was and the dismiss listener is not called.
     */
    public void dismiss() {
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeViewImmediate(this.contentView);
            this.isShowing = false;
            if (this.onDismissListener != null) {
                this.onDismissListener.onSuccess(null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses measured sizes, so a view not yet measured yields a zero-size rectangle at its screen
     * position.
     */
    private Rect getRectOnScreen(View view) {
        Objects.requireNonNull(view);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int right = left + view.getMeasuredWidth();
        int top = location[1];
        int bottom = top + view.getMeasuredHeight();
        return new Rect(left, top, right, bottom);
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

    public void setOnDismissListener(IFusionSuccessCallback<Void> onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * Grid adapter for the menu cells; every cell is created with the same fixed height and reuses
     * a MenuHolder stored in the view's tag.
     */
    private class MenuAdapter extends BaseAdapter {
        private final Context context;
        private final IFusionDisposableContainer disposableContainer;
        private final int cellHeight;
        private IFusionSuccessCallback<ZgInitPanelInfo.Menu> onItemClickCallback;
        private List<ZgInitPanelInfo.Menu> data;

        public MenuAdapter(Context context, IFusionDisposableContainer disposableContainer, List<ZgInitPanelInfo.Menu> data, int cellHeight) {
            this.context = context;
            this.disposableContainer = disposableContainer;
            // A null list becomes an empty list so getCount never dereferences null.
            this.data = data == null ? new ArrayList<>() : data;
            this.cellHeight = cellHeight;
        }

        /**
         * Keeps the given list itself, so later changes to it by the caller show up on the next
         * redraw.
         */
        public void update(List<ZgInitPanelInfo.Menu> menuList) {
            this.data = menuList == null ? new ArrayList<>() : menuList;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.data.size();
        }

        @Override
        public ZgInitPanelInfo.Menu getItem(int position) {
            return this.data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ZgInitPanelInfo.Menu item = getItem(position);
            MenuHolder holder;
            // A new cell is inflated and gets a holder in its tag only when there is no recycled
            // view; recycled views reuse the holder in their tag.
            if (convertView == null) {
                convertView = this.createItemView(context, parent, this.cellHeight);
                holder = new MenuHolder(context, convertView, this.disposableContainer);
                convertView.setTag(holder);
            } else {
                holder = (MenuHolder) convertView.getTag();
            }
            holder.onBind(this.data, item, position);
            // The click listener is replaced on every bind so it captures the item now shown, not
            // one from an earlier position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MenuAdapter.this.onItemClickCallback != null) {
                        MenuAdapter.this.onItemClickCallback.onSuccess(item);
                    }
                    int w = v.getMeasuredWidth();
                    int h = v.getMeasuredHeight();
                    logD("on item click w : " + w + " h :" + h);
                }
            });
            return convertView;
        }

        /**
         * Inflating with the parent but without attaching yields layout params, whose height is
         * then forced to the cell height; if none were produced, full-width params with that
         * height are set.
         */
        private View createItemView(Context context, ViewGroup parent, int cellHeight) {
            int layoutId = FusionResUtil.getInstance().getLayoutByName("zg_sdk_item_ucenter_menu");
            View inflate = LayoutInflater.from(context).inflate(layoutId, parent, false);
            ViewGroup.LayoutParams params = inflate.getLayoutParams();
            if (params != null) {
                params.height = cellHeight;
            } else {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight);
                inflate.setLayoutParams(params);
            }
            return inflate;
        }

        public void setOnItemClickCallback(IFusionSuccessCallback<ZgInitPanelInfo.Menu> onItemClickCallback) {
            this.onItemClickCallback = onItemClickCallback;
        }
    }

    /**
     * Caches a cell's views and tracks the single remote icon load currently bound to that cell.
     */
    private class MenuHolder {
        private final Context context;
        private final IFusionDisposableContainer disposableContainer;
        private final ImageView ivIcon;
        private final TextView tvName;
        private final View ivDot;
        private final View itemView;
        /**
         * The most recent remote icon load for this cell, removed from the container when the next
         * one is added.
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

        private int getIdByName(String name) {
            return FusionResUtil.getInstance().getIdByName(name);
        }

        /**
         * A null item leaves the cell showing whatever it was last bound to.
         */
        public void onBind(List<ZgInitPanelInfo.Menu> data, ZgInitPanelInfo.Menu item, int position) {
            if (item == null) {
                return;
            }
            // Local items name a drawable resource that is resolved by name; other items treat the
            // icon as a source passed to the image loader.
            if (item.isLocal()) {
                // drawable
                int localIcon = FusionResUtil.getInstance().getDrawableId(item.getIcon());
                this.ivIcon.setImageResource(localIcon);
            } else {
                String icon = item.getIcon();
                // Each remote load replaces the cell's earlier one in the shared container.
                IFusionDisposable work = ZgFusionImg.with(itemView.getContext()).load(icon).into(this.ivIcon);
                addWork(work);
            }
            this.tvName.setText(item.getName());
            int visibility = item.isDot() ? View.VISIBLE : View.GONE;
            this.ivDot.setVisibility(visibility);
        }

        /**
         * With a null container the load is neither tracked nor replaced.
         */
        private void addWork(IFusionDisposable work) {
            if (this.disposableContainer != null) {
                if (this.lastWork != null) {
                    this.disposableContainer.remove(this.lastWork);
                }
                this.lastWork = work;
                this.disposableContainer.add(work);
            }
        }
    }

    private void logD(String msg) {
        FusionLog.d(TAG, msg);
    }

}
