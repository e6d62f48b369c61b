// Stand-in for com.wt.weiutils.utils.ValuesUtils: resource values and application meta-data.
package com.wt.weiutils.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ValuesUtils {
    public static float getDimen(Context context, int id) {
        return context.getResources().getDimension(id);
    }

    public static String getString(Context context, int id) {
        return context.getString(id);
    }

    public static String getAppMetaData(Context context, String key) {
        try {
            Bundle md = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object v = md == null ? null : md.get(key);
            return v == null ? null : v.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
