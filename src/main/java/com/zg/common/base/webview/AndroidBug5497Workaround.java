/*
 * Watches each global layout of the content's first child. When the visible window height changes,
 * it sets that child's height to the new value and requests a layout. If there is no child yet
 * when it is created, the content frame itself is watched and resized. Call onDestroy to detach
 * the listener.
 */
package com.zg.common.base.webview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Resizes a full-screen activity's content to the visible frame, so the soft keyboard does not
 * cover the input in focus.
 */
public class AndroidBug5497Workaround {
    private final View childOfContent;
    /**
     * One listener object is kept so onDestroy removes the same instance that was added; a new
     * method reference would not match it.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener listener = this::possiblyResizeChildOfContent;
    /**
     * Starts at 0, so the first layout with a positive height always applies.
     */
    private int usableHeightPrevious;

    public static AndroidBug5497Workaround assistActivity(Activity activity) {
        return new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        childOfContent = content.getChildCount() > 0 ? content.getChildAt(0) : content;
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    private void possiblyResizeChildOfContent() {
        Rect frame = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(frame);
        // A frame from 0 to 1920 gives 1920; with the keyboard covering the bottom, 0 to 1100
        // gives 1100, and the child shrinks to that.
        int usableHeightNow = frame.bottom - frame.top;
        // Only a changed, positive height triggers requestLayout, so the layout this causes does
        // not start another resize.
        if (usableHeightNow != usableHeightPrevious && usableHeightNow > 0) {
            ViewGroup.LayoutParams params = childOfContent.getLayoutParams();
            params.height = usableHeightNow;
            childOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * Must be called when the activity goes away, or the listener stays on the view tree observer.
     */
    public void onDestroy() {
        childOfContent.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }
}
