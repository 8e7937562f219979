package com.syroro.mangosdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MangoUtil {

    /**
     * null gives "", any other string itself.
     */
    public static String toValidString(String str) {
        return str == null ? "" : str;
    }

    /**
     * The application's integer meta-data under key, or 0 when it is absent.
     */
    public static int getIntMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? 0 : metaData.getInt(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
