package com.lorrono.filemanager.utils.common;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The app's own saved state (task type, file lists, bookmarks, sort and view choices), kept
 * apart from the settings. Lists are stored as a JSON array, so entries may hold any text.
 */
public class PrefsHelper {

    /**
     * A file of its own, so these keys never clash with the settings kept in the default
     * preferences.
     */
    private static final String FILE_NAME = "filemanager_state";
    private final SharedPreferences prefs;

    public PrefsHelper(Context context) {
        prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 0 when unset.
     */
    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        // apply() writes to disk in the background; a read right after it already sees the new
        // value.
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * false when unset.
     */
    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * A new list each call, so callers may change it and put it back; empty when unset.
     */
    public ArrayList<String> getListString(String key) {
        ArrayList<String> list = new ArrayList<>();
        String json = prefs.getString(key, null);
        if (json == null) return list;
        // On unreadable JSON the list keeps the entries read before the error, possibly none; the
        // error is logged and never thrown.
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            LogUtils.log("PrefsHelper: unreadable list " + key);
        }
        return list;
    }

    /**
     * Entries keep their order, which callers rely on to store pairs side by side, such as
     * bookmark name then path.
     */
    public void putListString(String key, ArrayList<String> list) {
        JSONArray array = new JSONArray();
        for (String s : list) {
            array.put(s);
        }
        prefs.edit().putString(key, array.toString()).apply();
    }
}
