/*
 * Builds the rows of a drawer list from BookmarkItem entries, drawing separators as thin themed
 * dividers and every other entry as a PathItem row with a name and a tinted icon. Each row reads
 * the theme setting and colours from MainActivity and sends taps to activity.selectItem. Rows
 * strictly between MainActivity.mBoundUp and mBoundBot open a dialog on long press. That dialog
 * renames or deletes a bookmark by editing both the in-memory items and the string list stored
 * under key_list_files_bookmarke, whose layout is tied to row positions through mBoundUp.
 */
package com.lorrono.filemanager.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrono.filemanager.R;
import com.lorrono.filemanager.activity.MainActivity;
import com.lorrono.filemanager.ui.dialog.BookmarkDialog;
import com.lorrono.filemanager.ui.drawer.BookmarkItem;
import com.lorrono.filemanager.ui.drawer.PathItem;
import com.lorrono.filemanager.utils.common.LogUtils;
import com.lorrono.filemanager.utils.common.ThemeUtils;

import java.util.ArrayList;

public class DrawerAdapter extends ArrayAdapter<BookmarkItem> {

    private static final String TAG = "DrawerAdapter";
    private final Context context;
    /**
     * The same list is handed to ArrayAdapter, so getItem and items refer to the same entries, and
     * removals here change what the adapter shows.
     */
    private final ArrayList<BookmarkItem> items;
    LayoutInflater inflater;
    MainActivity activity;

    public DrawerAdapter(Context context, ArrayList<BookmarkItem> items,
                         MainActivity activity, SharedPreferences prefs) {
        super(context,R.layout.drawer_list_item, items);
        this.context = context;
        this.items = items;
        this.activity = activity;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is overwritten below in both branches, so each call builds a new separator
        // or row, and a recycled view of the other kind never ends up under the wrong item.
        View rowView = convertView;
        // The theme is reread from preferences for every row. A stored value of 2 is replaced by
        // ThemeUtils.getSystemTheme(); after that, 0 picks the light resources and any other value
        // the dark ones.
        int theme = Integer.parseInt(activity.sharedPref.getString("theme", "0"));
        if (theme == 2)
            theme = ThemeUtils.getSystemTheme();

        if (items.get(position).isSeparator()) {
            ImageView im = new ImageView(context);
            if (theme == 0)
                im.setImageResource(R.color.divider);
            else
                im.setImageResource(R.color.divider_dark);
            // Separators are neither clickable nor focusable, so they take no taps.
            im.setClickable(false);
            im.setFocusable(false);
                if (theme == 0) im.setBackgroundColor(Color.WHITE);
                else im.setBackgroundResource(R.color.background_material_dark);
            // The divider is 17dp tall with 8dp of padding above and below, leaving 17 - 8 - 8 =
            // 1dp where the divider colour shows against the themed background.
            im.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    activity.dpToPx(17.0)));
            im.setPadding(0,activity.dpToPx(8.0),0,activity.dpToPx(8.0));

            rowView = im;
        } else {
            rowView = inflater.inflate(R.layout.drawer_list_item, parent,
                    false);
            TextView textView = (TextView) rowView.findViewById(R.id.firstline);
            ImageView imageView = (ImageView) rowView
                    .findViewById(R.id.icon);

            if (theme == 0)
                rowView.setBackgroundResource(R.drawable.safr_ripple_white);
            else
                rowView.setBackgroundResource(R.drawable.safr_ripple_black);

            rowView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LogUtils.log("position: "+position);
                    // position is captured from this getView call; notifyDataSetChanged rebuilds
                    // the rows, so the captured value is refreshed whenever items change through
                    // this adapter.
                    activity.selectItem(position);

                }
            });

            rowView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Only non-separator rows strictly inside the bookmark range react. With
                    // mBoundUp 3 and mBoundBot 7 that is positions 4 to 6; other rows consume the
                    // press and do nothing.
                    if(!getItem(position).isSeparator()
                            && position > MainActivity.mBoundUp
                            && position < MainActivity.mBoundBot){
                        activity.mDrawerList.setItemChecked(position + 1, true);
                        showBookmarkDialog(position);
                    }
                    return true;
                }
            });

            // Any item that is not a separator must be a PathItem, or this cast throws
            // ClassCastException.
            textView.setText(((PathItem) items.get(position)).getName());

            imageView.setImageDrawable(getIcon(position));
            imageView.clearColorFilter();
            // The filter is cleared first, then the icon is tinted with the activity's toolbar
            // colour.
            imageView.setColorFilter(activity.mColorToolBar);
        }

        return rowView;
    }

    /**
     * Opens BookmarkDialog prefilled with the row's name. The positive button renames the bookmark
     * and the negative button deletes it; both set the bookmark preference to false and dismiss
     * the dialog.
     */
    private void showBookmarkDialog(final int position){
        final PathItem item = (PathItem) items.get(position);

        final BookmarkDialog dialog = new BookmarkDialog(context, item.getName());
        dialog.show();

        dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                item.setName(dialog.getNameEditText().getText().toString());
                // The icon is resolved again from the item's path rather than kept from before.
                item.setDrawable(ContextCompat.getDrawable(context, MainActivity.findIdRes(item.getPath())));

                ArrayList<String> list = MainActivity.prefs.getListString("key_list_files_bookmarke");
                // The bookmark index counts rows after mBoundUp, and the stored name sits at twice
                // that index. With mBoundUp 3 and position 5 the index is 1, so entry 2 gets the
                // new name and its partner entry 3 is left as it is.
                list.set((position - MainActivity.mBoundUp -1) * 2, item.getName());
                MainActivity.prefs.putListString("key_list_files_bookmarke", list);
                notifyDataSetChanged();

                ((MainActivity)context).sharedPref.edit().putBoolean("bookmark", false).apply();
                dialog.dismiss();
            }
        });

        dialog.getNegativeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ArrayList<String> list = MainActivity.prefs.getListString("key_list_files_bookmarke");
                int bookmarkIndex = position - MainActivity.mBoundUp - 1;
                // Each bookmark occupies two consecutive entries in the stored list
                list.remove(bookmarkIndex * 2);
                // The same index is removed twice because the first removal shifts the second
                // entry of the pair into that slot. With index 1, entries 2 and 3 go, and later
                // pairs move down by two.
                list.remove(bookmarkIndex * 2);
                MainActivity.prefs.putListString("key_list_files_bookmarke", list);

                // The in-memory row is removed only after the stored list, so that both shrink
                // together and the positions of later bookmarks still line up; the media
                // shortcuts after them move up one row.
                items.remove(position);
                // mBoundBot shrinks by one so the long-press range still ends at the same row
                // after the removal.
                MainActivity.mBoundBot--;
                notifyDataSetChanged();

                ((MainActivity)context).sharedPref.edit().putBoolean("bookmark", false).apply();
                dialog.dismiss();
            }
        });
    }

    Drawable getIcon(int position) {
        PathItem pathItem = (PathItem) getItem(position);
        return pathItem.getDrawable();
    }
}
