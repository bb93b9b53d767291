/*
 * Resolves Android resource ids from their names at runtime through Resources.getIdentifier
 * instead of compile-time R constants. Each typed helper passes one of the ResId type strings into
 * getResByName, which searches the app's own package; getAndroidIdByName searches the platform
 * package instead. A name that does not exist yields 0, not an exception, so callers should check
 * for 0 before using the id.
 */
package com.sysaria.h5game.utils;

import android.content.Context;

public class ResourceUtils {
    /**
     * 根据现有字符串返回对应的资源
     * @param type 资源的索引，如string,id,layout等
     * @param name 资源的名称
     * @return resource id
     */
    public static int getResByName(Context context,String type,String name){
        // Stays 0 when getIdentifier finds nothing, as it does for an unknown name or a mismatched
        // type.
        int result = 0;
        // A null name is rejected explicitly with NullPointerException rather than returning 0.
        if(name != null){
            String pkgName = context.getPackageName();
            // For example, getLayoutByName(ctx, "main") becomes getIdentifier("main", "layout",
            // the app's package name) and returns the matching R.layout id.
            result = context.getResources().getIdentifier(name, type, pkgName);
        }else{
            throw new NullPointerException("getResByName-name is null");
        }
        return result;
    }

    /**
     * 根据名称返回布局资源Id
     */
    public static int getLayoutByName(Context context,String name){
        return getResByName(context, ResId.RES_TYPE_LAYOUT, name);
    }

    public static int getIdByName(Context context,String name){
        return getResByName(context, ResId.RES_TYPE_ID,name);
    }

    public static int getStringByName(Context context,String name){
        return getResByName(context, ResId.RES_TYPE_STRING,name);
    }

    public static int getDrawableByName(Context context,String name){
        return getResByName(context, ResId.RES_TYPE_DRAWABLE,name);
    }

    public static int getColorByName(Context context,String name){
        return getResByName(context, ResId.RES_TYPE_COLOR,name);
    }

    public static int getStyleByName(Context context,String name){
        return getResByName(context, ResId.RES_TYPE_STYLE,name);
    }

    /**
     * Looks the id up in the platform's package "android", not in the app's own package.
     */
    public static int getAndroidIdByName(Context context,String name) {
        int result = 0;
        if(name != null){
            result = context.getResources().getIdentifier(name,ResId.RES_TYPE_ID, "android");
        }else{
            throw new NullPointerException("getResByName-name is null");
        }
        return result;
    }

    public static int getAnimByName(Context context,String name) {
        return getResByName(context, ResId.RES_TYPE_ANIM, name);
    }

    /**
     * Resource type names in the form getIdentifier expects, matching the inner class names of R
     * such as R.id and R.layout.
     */
    public interface ResId{
        String RES_TYPE_ID ="id";
        String RES_TYPE_LAYOUT = "layout";
        String RES_TYPE_STRING = "string";
        String RES_TYPE_DRAWABLE = "drawable";
        String RES_TYPE_COLOR = "color";
        String RES_TYPE_STYLE = "style";
        String RES_TYPE_ANIM = "anim";
    }
}
