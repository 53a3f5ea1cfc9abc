/*
 * Looks up resource ids in the app's own package by name and type; getIdentifier returns 0 when no
 * such resource exists.
 */
package cn.sharesdk.utils;

import android.content.Context;

public class ShareRes {

    //根据布局名称获取布局id
    public static int getLayoutID(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
    //根据用户控件名称获取控件id
    public static int getViewID(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
    //根据图片名称获取图片id
    public static int getDrawabelID(Context context, String name) {
        return getDrawabelID(context, name, -1);
    }
    //根据图片名称和图片序号的方式获取图片id
    public static int getDrawabelID(Context context, String name, int pageType) {
        // pageType 1 looks up name plus "_1"; any other value, including the -1 default, uses the
        // name as given.
        return context.getResources().getIdentifier(name + (pageType == 1 ? "_1" : ""), "drawable", context.getPackageName());
    }
}
