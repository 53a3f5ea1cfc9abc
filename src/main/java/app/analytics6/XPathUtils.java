/*
 * Finds the view under a touch point in an activity's window and describes its place in the tree
 * as a slash-separated path of class names and child indexes. findTargetView clears the static
 * results and calls searchView. That walk goes depth-first looking for a visible, unobscured
 * TextView or ImageView containing the point, and notes clickable containers in lastMatchView on
 * the way. The chosen view then goes to buildXPath, which rebuilds the shared pathSegments list
 * through collectParentPath. Because all the results are static fields, each call overwrites the
 * previous ones.
 */
package app.analytics6;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import app.log.Logger;

public class XPathUtils {

    /**
     * Filled child-to-root: for each ancestor, its canonical class name and then its index in its
     * own parent. buildXPath reads the list backwards.
     */
    public static ArrayList<String> pathSegments = new ArrayList<>();

    public static String xPath;
    public static String targetText; // 被点击的view的text
    public static View lastMatchView; // 上次找到onClick注册View的指针

    /**
     * 按坐标搜索要遍历的view
     *
     * @param parent 父容器
     * @param x      x点
     * @param y      y点
     * @return 想要的View
     */
    public static View searchView(View parent, int x, int y) {
        boolean b = false;
        View v = null;
        if (parent instanceof ViewGroup) {
            ViewGroup parentView = (ViewGroup) parent;
            b = isPointInside(parent, x, y);
            // Each clickable ViewGroup containing the point overwrites this, so it ends as the
            // last such container visited before the search returns.
            if (parentView.isClickable() && b) {
                lastMatchView = parent;
                Logger.i("lastMatchView = " + parent.getClass().getCanonicalName());
            }
            for (int i = 0; i < parentView.getChildCount(); i++) {
                v = searchView(parentView.getChildAt(i), x, y);
                // A leaf hit is accepted only if it is VISIBLE and not covered. Otherwise the
                // search moves on to the next sibling.
                if (v != null) {
                    boolean visible = v.getVisibility() == View.VISIBLE;
                    boolean isCovered = isObscured(v);
                    if (visible && !isCovered) {
                        return v;
                    }
                }

            }
            // A ViewGroup is never itself the result: only leaves from matchLeafView are returned,
            // and a group with no accepted leaf yields null.
            v = null;
        } else {
            v = matchLeafView(parent, x, y);
        }
        return v;
    }

    /**
     * 判断当前view是否被遮盖
     */
    public static boolean isObscured(View curView) {
        Rect rect = new Rect();
        boolean visible = curView.getGlobalVisibleRect(rect);
        // The view counts as fully shown only if its visible rectangle is at least its measured
        // size. A 200x100 view clipped to 200x60 fails here and is reported as covered.
        boolean h = rect.bottom - rect.top >= curView.getMeasuredHeight();
        boolean w = rect.right - rect.left >= curView.getMeasuredWidth();
        if (visible && h && w) {
            ViewGroup parent = null;
            View child = curView;
            // Walks up the ancestors. At each level, an invisible parent, or any later sibling
            // (drawn above earlier ones) whose visible rectangle intersects the view's, marks the
            // view as covered.
            while (child.getParent() instanceof ViewGroup) {
                parent = (ViewGroup) child.getParent();
                if (parent.getVisibility() != View.VISIBLE) {
                    return true;
                }
                int idx = indexOfChild(child, parent);
                for (int i = idx + 1; i < parent.getChildCount(); i++) {
                    Rect rc1 = new Rect();
                    curView.getGlobalVisibleRect(rc1);
                    View brother = parent.getChildAt(i);
                    Rect rc2 = new Rect();
                    brother.getGlobalVisibleRect(rc2);
                    if (Rect.intersects(rc1, rc2)) {
                        return true;
                    }
                }
                child = parent;
            }
            return false;
        } else {
            return true;
        }

    }

    /**
     * Returns the child count when curView is not among the children, which leaves the caller's
     * sibling loop empty.
     */
    public static int indexOfChild(View curView, ViewGroup parent) {
        int idx = 0;
        while (idx < parent.getChildCount()) {
            if (parent.getChildAt(idx) == curView) {
                break;
            }
            ++idx;
        }
        return idx;
    }

    /**
     * 判断点击坐标（y向下偏移50）是否落在view范围内
     */
    public static boolean isPointInside(View v, int x, int y) {
        // For example, a view at screen top 100 with height 40 spans 100 to 140. A touch at y=60
        // is tested as 110 and hits; y=100 is tested as 150 and misses. Edges count as inside.
        y += 50;
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + v.getMeasuredWidth();
        int bottom = top + v.getMeasuredHeight();

        if (y < top || y > bottom) {
            return false;
        }
        if (x < left || x > right) {
            return false;
        }
        return true;

    }

    /**
     * 构建X路径
     */
    public static String buildXPath(View view) {
        // Cleared first because collectParentPath only appends.
        pathSegments.clear();

        collectParentPath(view);
        
        int index = indexInParent(view);
        StringBuilder builder = new StringBuilder();
        // Reading backwards puts the root first. For a TextView at index 2 in a LinearLayout at
        // index 0 of the matched decor view, the list [LinearLayout, "0", decor name] yields the
        // decor name, then 0/android.widget.LinearLayout/android.widget.TextView/2.
        for (int i = pathSegments.size() - 1; i >= 0; --i) {
            builder.append(pathSegments.get(i));
            builder.append("/");
        }
        // The target uses getName while ancestors use getCanonicalName, so a nested class appears
        // with '$' here and with '.' in the ancestor segments.
        builder.append(view.getClass().getName());
        builder.append("/");
        builder.append(index);
        return builder.toString();
    }

    /**
     * 匹配叶子
     */
    public static View matchLeafView(View parent, int x, int y) {
        View mView = null;
        if (parent instanceof TextView || parent instanceof ImageView) {
            boolean contains = isPointInside(parent, x, y);
            if (contains) {
                mView = parent;
            }
        }
        return mView;
    }

    /**
     * 收集父view路径
     */
    public static String collectParentPath(View view) {
        // Stops at a null view or at one whose parent is not a View.
        if (view == null || !(view.getParent() instanceof View)) {
            return null;
        } else {
            View parent = (View) view.getParent();
            if (parent instanceof ViewGroup) {
                // A parent whose canonical name equals this string adds only its name and ends the
                // walk. Any other ViewGroup adds its name and index, then recurses upward. A
                // parent that is not a ViewGroup also ends the walk.
                if (parent.getClass().getCanonicalName().equals("com.android.internal.policy.impl.PhoneWindow.DecorView")) {
                    String parentName = parent.getClass().getCanonicalName();
                    pathSegments.add(parentName);
                } else {
                    String parentName = parent.getClass().getCanonicalName();
                    int index = indexInParent(parent);
                    pathSegments.add(parentName);
                    pathSegments.add(String.valueOf(index));
                    collectParentPath(parent);
                }
            }
        }
        return null;
    }

    /**
     * 获取view在父容器中的位置
     */
    public static int indexInParent(View view) {
        int index = 0;
        // Returns 0 both for the first child and when the view has no View parent or is not found.
        if (view != null && view.getParent() instanceof View) {
            ViewGroup parent = (ViewGroup) view.getParent();
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                if (view == child) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    public static View findTargetView(Activity activity, int x, int y) {
        View view = activity.getWindow().getDecorView();
        // Reset so results from an earlier touch never carry into this search.
        xPath = "";
        targetText = "";
        lastMatchView = null;

        View target = searchView(view, x, y);
        if (target != null && target instanceof TextView) {
            // Taken from the leaf before the fallback below, so the text is kept even when the
            // reported view becomes its clickable container. For example, a non-clickable label
            // inside a clickable row reports the row, with the label's text.
            targetText = ((TextView) target).getText().toString();
        }
        if (target != null && !target.isClickable() && lastMatchView != null) { // 如果此View不能被点击且之前找到了可点击的容器
            target = lastMatchView;
        }
        if (target != null) {
            // xPath stays empty when no target was found.
            xPath = buildXPath(target);
        }
        return target;
    }

}
