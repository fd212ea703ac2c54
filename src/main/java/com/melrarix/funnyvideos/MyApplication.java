/*
 * At process start, replaces Typeface.SERIF with Roboto from the myfonts assets folder, so
 * anything asking for the serif face gets that font. attachBaseContext installs MultiDex before
 * onCreate runs.
 */
package com.melrarix.funnyvideos;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import androidx.multidex.MultiDex;

import java.lang.reflect.Field;

public class MyApplication extends Application {


    @Override
    public void onCreate() {
        super.onCreate();
        Context context = getApplicationContext();
        try {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "myfonts/Roboto-Regular.ttf");
            // SERIF is static final, so the write uses reflection; any exception from the asset
            // load or the write is only logged, and the stock serif face stays.
            Field serifFiled = Typeface.class.getDeclaredField("SERIF");
            serifFiled.setAccessible(true);
            serifFiled.set(null, tf);
        } catch (Exception e) {
            Log.d("font matters : ",
                    "Can not set custom font " + "myfonts/Roboto-Regular.ttf" + " instead of "
                            + "SERIF");
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This must run in attachBaseContext, before onCreate, so that classes from secondary dex
        // files can load.
        MultiDex.install(this);
    }
}
