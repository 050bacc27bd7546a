package com.lorrono.filemanager.tasks.apps;

import android.content.Context;
import android.os.AsyncTask;

import com.lorrono.filemanager.model.AppInfo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Finds the apps whose name contains a keyword, ignoring case, and hands a new list of them to
 * the listener.
 */
public class SearchTask extends AsyncTask<Void, Void, ArrayList<AppInfo>> {

    public interface SearchListener {
        void onSearchDone(ArrayList<AppInfo> apps);
    }

    private final String keyword;
    private final ArrayList<AppInfo> apps;
    private final Locale locale;
    private SearchListener listener;

    public SearchTask(Context context, String keyword, ArrayList<AppInfo> apps) {
        // Copied here, on the caller's thread: the listener clears the list it was given, and the
        // background search must not read a list that changes under it.
        this.apps = new ArrayList<>(apps);
        // The same locale lowers both the keyword and the names, so their case rules agree.
        this.locale = context.getResources().getConfiguration().locale;
        // An empty keyword matches every app, because contains("") is true.
        this.keyword = keyword.toLowerCase(locale);
    }

    public SearchTask setSearchListener(SearchListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected ArrayList<AppInfo> doInBackground(Void... params) {
        ArrayList<AppInfo> found = new ArrayList<>();
        for (AppInfo app : apps) {
            if (app.getName().toLowerCase(locale).contains(keyword)) {
                found.add(app);
            }
        }
        return found;
    }

    @Override
    protected void onPostExecute(ArrayList<AppInfo> found) {
        // found is always a new list, never the one the caller passed in.
        if (listener != null) listener.onSearchDone(found);
    }
}
