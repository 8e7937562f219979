/*
 * An Application subclass that, once its base context is attached, logs a line and passes itself
 * to the MangoSdk singleton's InitPlugin.
 */
package com.syroro.mangosdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class MGApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.i("MangoSdk", "MGApplication attachBaseContext");
        MangoSdk.getInstance().InitPlugin(this);
    }
}
