/*
 * Settings screen backed by R.xml.preferences and the default SharedPreferences. onCreate loads
 * the preference tree, reads the stored theme and attaches a click listener per key: some open
 * MaterialDialog pickers that write string or int values, checkbox handlers re-sync their checked
 * state from storage, and others launch social pages, the store, email feedback or an account
 * prompt. Theme and language changes restart the activity so the new setting takes effect; the
 * language listener is only registered between onResume and onPause. The color grid is drawn by
 * the inner ColorGridAdapter, which stores the chosen color and its index and closes its dialog.
 */
package com.lorrono.filemanager.fragment;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorrono.filemanager.R;
import com.lorrono.filemanager.storage.AppUtils;
import com.lorrono.filemanager.ui.CheckBoxPref;
import com.lorrono.filemanager.ui.material.AboutDialog;
import com.lorrono.filemanager.actionbar.CrudUtils;
import com.lorrono.filemanager.utils.common.ThemeUtils;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.stericson.RootTools.RootTools;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class PrefFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG = "PrefFragment";
    /**
     * Default shared preferences, assigned in onCreate before any listener can fire.
     */
    SharedPreferences sharedPref;
    /**
     * Effective theme: the stored value with 2 replaced by the system theme; 1 makes every dialog
     * here dark.
     */
    int theme;

    /**
     * Recreates the activity with its own intent so a theme change applies; fade transitions are
     * set around finish and before the restart. A null activity, as when the fragment is detached,
     * does nothing.
     */
    public static void restartActivity(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            activity.finish();
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            activity.startActivity(activity.getIntent());
        }
    }

    public static void openFacebookPage(Context context) {
        try {
            // Tries the Facebook app's page URI first; if starting it throws, as when no app
            // handles it, the web page opens instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000")));
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/example.page")));
        }
    }

    public static void openTwitter(Context context) {
        Intent intent;
        try {
            // get the Twitter app if possible
            context.getPackageManager().getPackageInfo("com.twitter.android", 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=000000000000000000"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            //no Twitter app, revert to browser
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/ExampleDev"));
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before the preference XML is inflated or any ThemeUtils value is read below.
        ThemeUtils.initTheme();
        addPreferencesFromResource(R.xml.preferences);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Stored as a string, "0" when unset; 2 means follow the system and is resolved through
        // ThemeUtils.getSystemTheme.
        theme = Integer.parseInt(sharedPref.getString("theme", "0"));
        if (theme == 2) theme = ThemeUtils.getSystemTheme();


        findPreference("theme").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                final String[] items = getResources().getStringArray(R.array.theme);
                // This local shadows the field: the raw stored value, 2 included, marks the
                // preselected row, while PrefFragment.this.theme, already resolved, picks the dark
                // style.
                int theme = Integer.parseInt(sharedPref.getString("theme", "0"));
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                if (PrefFragment.this.theme == 1) builder.theme(Theme.DARK);
                builder.items(items).itemsCallbackSingleChoice(theme, new MaterialDialog.ListCallbackSingleChoice() {

                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence charSequence) {
                        // The row index is stored as a string, matching how onCreate parses it;
                        // the activity is then restarted so the theme applies.
                        sharedPref.edit().putString("theme", "" + (which)).apply();
                        dialog.dismiss();
                        restartActivity(getActivity());
                        return true;
                    }
                });
                builder.title(R.string.theme);
                builder.build().show();
                return true;
            }
        });


        findPreference("colors").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                builder.negativeText(R.string.cancel);
                builder.title(R.string.choose_color);
                if (theme == 1) builder.theme(Theme.DARK);
                builder.autoDismiss(true);
                // -1 means no color stored yet, in which case colorPrimary tints the buttons
                // instead.
                int def = sharedPref.getInt("colors", -1);
                if (def == -1) def = getActivity().getResources().getColor(R.color.colorPrimary);
                {
                    builder.negativeColor(def);
                    builder.neutralColor(def);
                }
                {
                    // The neutral button resets to the first entry of ThemeUtils.colorValues and
                    // stores position 0.
                    builder.neutralText(R.string.defau);

                    builder.callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onNeutral(MaterialDialog dialog) {
                            super.onNeutral(dialog);

                            sharedPref.edit().putInt("colors",
                                    Color.parseColor(ThemeUtils.colorValues[0])).
                                    apply();
                            sharedPref.edit().putInt("pos", 0).apply();
                            sharedPref.edit().remove(preference.getKey());

                        }
                    });
                }
                // colorValues are color strings for Color.parseColor, shown in order five per row.
                List<String> items = Arrays.asList(ThemeUtils.colorValues);
                ArrayAdapter<String> adapter = null;

                switch (preference.getKey()) {
                    case "colors":
                        // The selected index comes from ThemeUtils.getColorIndex so the current
                        // color shows the check mark.
                        adapter = new ColorGridAdapter(getActivity(), items, "colors", ThemeUtils.getColorIndex(sharedPref));
                }

                GridView gridView = (GridView) getActivity().getLayoutInflater().inflate(R.layout.dialog_grid, null);
                gridView.setNumColumns(5);
                gridView.setAdapter(adapter);
                builder.customView(gridView, false);
                MaterialDialog dialog = builder.build();
                ((ColorGridAdapter) adapter).setDialog(dialog);
                dialog.show();
                return false;
            }
        });

        // Each checkbox handler sets the box to the boolean stored under its key; returning false
        // leaves the click unconsumed.
        final CheckBoxPref circlePref = (CheckBoxPref) findPreference("circle");
        circlePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (sharedPref.getBoolean("circle", false)) {
                    circlePref.setChecked(true);
                } else {
                    circlePref.setChecked(false);
                }
                return false;
            }
        });
        // Fills the language list before the remaining handlers are attached.
        setupLanguage();

        final CheckBoxPref pref = (CheckBoxPref) findPreference("showHidden");
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (sharedPref.getBoolean("showHidden", false)) {
                    pref.setChecked(true);
                } else {
                    pref.setChecked(false);
                }
                return false;
            }
        });

        final CheckBoxPref headerPref = (CheckBoxPref) findPreference("header");
        headerPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (sharedPref.getBoolean("header", false)) {
                    headerPref.setChecked(true);
                } else {
                    headerPref.setChecked(false);
                }
                return false;
            }
        });

        final CheckBoxPref bookPref = (CheckBoxPref) findPreference("bookmark");
        bookPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (sharedPref.getBoolean("bookmark", false)) {
                    bookPref.setChecked(true);
                } else {
                    bookPref.setChecked(false);
                }
                return false;
            }
        });

        findPreference("columns").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                final String[] items = getResources().getStringArray(R.array.columns);
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                if (theme == 1) builder.theme(Theme.DARK);
                builder.title(R.string.grid_summary);
                // Stored as "-1" for automatic or as the item text. Any other stored value is
                // shifted down by one to find its dialog position, so item texts must be
                // consecutive numbers starting at 2 after the automatic entry at 0: stored "3"
                // selects position 2.
                int value = Integer.parseInt(sharedPref.getString("columns", "-1"));
                if (value == -1) value = 0;
                if (value != 0) value--;
                builder.items(items).itemsCallbackSingleChoice(value, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // Position 0 stores "-1" for automatic; any other position stores the item
                        // text itself.
                        sharedPref.edit().putString("columns", "" + (which == 0 ? "-1" : items[which])).apply();
                        dialog.dismiss();
                        return true;
                    }
                });
                builder.build().show();
                return true;
            }
        });

        final CheckBoxPref rootmode = (CheckBoxPref) findPreference("rootmode");
        rootmode.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (sharedPref.getBoolean("rootmode", false)) {
                    // Root mode stays checked only if RootTools.isAccessGiven() returns true.
                    // Otherwise it is unchecked and the user is told.
                    if (RootTools.isAccessGiven()) {
                        rootmode.setChecked(true);
                    } else {
                        rootmode.setChecked(false);
                        Toast.makeText(getActivity(), getResources().getString(R.string.rootfailure), Toast.LENGTH_LONG).show();
                    }
                } else {
                    rootmode.setChecked(false);
                }
                return false;
            }
        });
        // Shows a yes/no prompt offering to add a Google account.
        findPreference("ggaccount").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {

                signinGgAccount();
                return false;
            }
        });
        findPreference("about").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {
                    // Reads this app's own versionName for the about dialog; NameNotFoundException
                    // is only logged, and then no dialog appears.
                    PackageInfo packInfo = getActivity().getPackageManager()
                            .getPackageInfo(getActivity().getPackageName(), 0);
                    AboutDialog abtDialog = new AboutDialog(getActivity(),
                            CrudUtils.getString(getActivity(), R.string.dialog_about_title),
                            "Version: v" + packInfo.versionName, true);
                    abtDialog.show();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        findPreference("facebook").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                openFacebookPage(getActivity());
                return false;
            }
        });

        findPreference("twitter").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                openTwitter(getActivity());
                return false;
            }
        });

        findPreference("rate").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                rateApp(getActivity().getPackageName());
                return false;
            }
        });

        findPreference("feedback").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // ACTION_SENDTO with a mailto URI targets email apps; address and subject come
                // from string resources.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",
                        CrudUtils.getString(getActivity(), R.string.email_feedback), null));
                intent.putExtra(Intent.EXTRA_SUBJECT,
                        CrudUtils.getString(getActivity(), R.string.subject_feedback));
                // The log.txt kept under the app's external "internal" files directory is attached
                // only when it exists.
                File log = new File(getActivity().getExternalFilesDir("internal"), "log.txt");
                if (log.exists()) intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(log));
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.feedback)));
                return false;
            }
        });
    }

    private void rateApp(String packageName) {
        // Without a store app, the store's web page opens instead.
        AppUtils.openInPlayStore(getActivity(), packageName);
    }

    private void signinGgAccount() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Gmail account");
        builder.setMessage("These options rely on a Gmail account, but you don't seem to have one configured. Would you like to configure one now?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                final AccountManager manager = AccountManager.get(getActivity());
                // Starts the platform's add-account flow for the com.google type, passing the
                // activity so its screens can launch; no callback or handler is given, so the
                // outcome isn't observed.
                manager.addAccount("com.google", null, null, null, getActivity(), null, null);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    //fill the language list and show the current language
    private void setupLanguage() {
        // Entry values stay the raw codes while entries show each code's name from
        // Locale.getDisplayLanguage, which uses the device's default locale.
        try {
            String currentLanguage = sharedPref.getString("select_lang", null);
            String[] langCode = getResources().getStringArray(R.array.entries_list_language);
            String[] nativeLanguageDisplay = new String[langCode.length];

            for (int i = 0; i < langCode.length; i++) {
                Locale locale = new Locale(langCode[i]);
                nativeLanguageDisplay[i] = locale.getDisplayLanguage();
            }

            ListPreference mListPreference = (ListPreference) findPreference("select_lang");

            mListPreference.setEntries(nativeLanguageDisplay);
            mListPreference.setEntryValues(langCode);

            // With nothing stored, the device's current language code is looked up instead; a code
            // not in the list falls back to entry 0. Stored null with default locale "fr" selects
            // "fr" when listed.
            if (currentLanguage == null) {
                currentLanguage = Locale.getDefault().getLanguage();
            }
            int index = mListPreference.findIndexOfValue(currentLanguage);
            if (index == -1) {
                index = 0; //unknown language: fall back to the first entry
            }
            Locale locale = new Locale(langCode[index]);
            String displayText = locale.getDisplayLanguage();
            // setValueIndex persists the code; because onCreate runs before onResume registers the
            // listener, this write doesn't trigger the restart in onSharedPreferenceChanged.
            mListPreference.setValueIndex(index);
            mListPreference.setSummary(displayText + "\n" + getString(R.string.language_explaination));


        } catch (Exception e) {
            // Any failure, such as a missing preference, is only logged and leaves the list as the
            // XML defined it.
            e.printStackTrace();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the language key restarts the activity, with no transition set; other keys are
        // ignored.
        if (key.equals("select_lang")) {
            //restart the activity so the new language is shown
            getActivity().finish();
            startActivity(getActivity().getIntent());
        }

    }


    /**
     * Swatch grid for the color dialog; selectedIndex marks the checked swatch and colorKey is the
     * preference key written on click.
     */
    class ColorGridAdapter extends ArrayAdapter<String> {
        MaterialDialog dialog;
        int selectedIndex;
        String colorKey;

        public ColorGridAdapter(Context context, List<String> colors, String colorKey, int index) {
            // The layout passed to super isn't used for drawing, since getView inflates
            // dialog_grid_item itself.
            super(context, R.layout.itemlist_recyclerview_layout, colors);
            this.colorKey = colorKey;
            selectedIndex = index;
        }

        public void setDialog(MaterialDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.dialog_grid_item, parent, false);
            ImageView image = (ImageView) view.findViewById(R.id.icon);
            // Only the selected swatch gets the check icon; every swatch's background must be a
            // GradientDrawable, recolored here to its entry.
            if (position == selectedIndex) image.setImageResource(R.drawable.ic_done_24dp);
            GradientDrawable draw = (GradientDrawable) image.getBackground();
            draw.setColor(Color.parseColor(getItem(position)));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index updates first so notifyDataSetChanged redraws the check mark; then
                    // the color int goes under colorKey and the index under "pos" before the
                    // dialog closes.
                    selectedIndex = position;
                    notifyDataSetChanged();
                    sharedPref.edit().putInt(colorKey, Color.parseColor(ThemeUtils.colorValues[position])).apply();
                    sharedPref.edit().putInt("pos", position).apply();
                    if (dialog != null) dialog.dismiss();
                }
            });
            return view;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits language restarts to while this
        // screen is resumed.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }
}
