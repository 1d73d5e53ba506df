/*
 * Reads and writes string values in the private SharedPreferences file "PPPNU"; the public static
 * fields are key names for load and save, as in Data.load(ctx, Data.token). load returns "" for a
 * key never saved; save uses apply, which updates memory at once and writes to disk in the
 * background.
 */
package com.valdero.ponpesnu;

import android.content.Context;
import android.content.SharedPreferences;

public class Data {
    private static String prefName = "PPPNU";
    private static SharedPreferences.Editor editor;
    public static String token = "token";
    public static String id = "id";
    public static String username = "username";
    public static String nama_user = "nama_user";
    public static String email_user = "email_user";
    public static String alamat_user = "alamat_user";
    public static String level = "level";


    public static String load(Context mContext, String key) {
        SharedPreferences sp = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static void save(Context mContext, String key, String value) {
        SharedPreferences sp = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }

}
