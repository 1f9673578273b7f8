/*
 * Walks an Android view tree depth-first to tell whether an ad's rendered view carries an ad label
 * text or holds any image. The label search trims whitespace, is case-sensitive and stops at the
 * first match.
 */
package com.jaltalor.ad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/** 检查广告 View 树的工具。 */
public final class AdViewUtils {

    private static final String[] AD_WORDS = {"广告", "AD"};

    private AdViewUtils() {
    }

    /** 树中有文字含“广告”或“AD”的 TextView。 */
    public static boolean containsAdText(ViewGroup group) {
        return findText(group, false);
    }

    /** 树中有一个文字恰为“广告”或“AD”的标记 TextView。 */
    public static boolean containsFixedAdMarker(View view) {
        return findText(view, true);
    }

    /** 纯模板 View：树中没有图片。 */
    public static boolean isPlainExpressView(View view) {
        // Any ImageView anywhere in the tree makes the result false; a view with no children, or a
        // null view, counts as plain.
        if (view instanceof ImageView) {
            return false;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (!isPlainExpressView(group.getChildAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * With exact false a substring test is used, so "DOWNLOAD" or "READ" also match because they
     * contain "AD", while lowercase "ad" never does; with exact true the whole trimmed text must
     * equal one of the words. A null view matches nothing.
     */
    private static boolean findText(View view, boolean exact) {
        if (view instanceof TextView) {
            String text = String.valueOf(((TextView) view).getText()).trim();
            for (String word : AD_WORDS) {
                if (exact ? text.equals(word) : text.contains(word)) {
                    return true;
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (findText(group.getChildAt(i), exact)) {
                    return true;
                }
            }
        }
        return false;
    }
}
