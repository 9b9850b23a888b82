/*
 * Gives static access to two private preference files, "Validity" and "Weblink", and holds static
 * image lists shared across the app; Database's readers fill imagelist and imageidlist. Each
 * method fetches the preference file again. Writes use apply, so later reads in the process see
 * the value at once while the disk write happens in the background.
 */
package com.hp.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class SharedData {
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;
   /**
    * Shared mutable state with no synchronization; any code that changes one of imagelist and
    * imageidlist has to change the other too to keep them parallel.
    */
   public static ArrayList<String> imagelist=new ArrayList<>(), imageidlist=new ArrayList<>(),
    imagepath=new ArrayList<>();

    public static void setValidity(Context context, boolean SendData) {
        sharedPreferences = context.getSharedPreferences("Validity", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putBoolean("Send", SendData);
        editor.apply();
    }

    public static void setWeblink(Context context, String key, String value) {
        sharedPreferences = context.getSharedPreferences("Weblink", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getWeblink(Context context, String key, String defValue) {
        sharedPreferences = context.getSharedPreferences("Weblink", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defValue);
    }
}
