/*
 * Supplies a RecyclerView with one row per AppInfo, showing its icon, name, install and update
 * dates and version. RecyclerView calls onCreateViewHolder, which inflates and decorates item_app
 * and records the parent's Context. It then calls onBindViewHolder, which fills the row from the
 * list entry. bindHolder relies on that Context, so rows must be created before they are bound.
 * Taps on a row and on its more button are passed, with the row's layout position, to listeners
 * set through the two setters.
 */
package com.lorrono.filemanager.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrono.filemanager.R;
import com.lorrono.filemanager.model.AppInfo;
import com.lorrono.filemanager.actionbar.CrudUtils;
import com.lorrono.filemanager.utils.common.LogUtils;
import com.lorrono.filemanager.image.ItemViewDecorator;
import com.lorrono.filemanager.utils.storage.AppIconLoader;

import java.util.ArrayList;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppViewHolder> {

    private static final String TAG = "AppsAdapter";

    /**
     * The constructor replaces this with the caller's list, so the adapter reads that list
     * directly, and changes to it show only after the RecyclerView is notified.
     */
    private ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
    private int viewMode = -1;
    private int viewStyle = -1;

    /**
     * Each adapter keeps its own listeners, so setting them on one leaves the others alone.
     */
    private OnItemClickListener itemClickListener;
    private OnMoreClickListener moreClickListener;

    public AppAdapter(ArrayList<AppInfo> apps, int viewMode, int viewStyle) {
        this.apps = apps;
        this.viewMode = viewMode;
        this.viewStyle = viewStyle;
    }

    /**
     * Set from the parent view in createHolder and read by bindHolder for icons, the default icon
     * and label strings; each new holder overwrites it.
     */
    public Context context;

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }


    /**
     * Not static, so its click handlers can read the adapter's listener fields. Those fields are
     * read when the click happens, so listeners set after rows exist still apply, and a null
     * listener makes the tap do nothing.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView installedDateText;
        TextView updatedDateText;
        TextView versionText;
        ImageView iconView;
        ImageButton moreButton;

        public AppViewHolder(final View itemView, int type, int style) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.tv_name_app);
            installedDateText = (TextView) itemView.findViewById(R.id.tv_installed_date_app);
            updatedDateText = (TextView) itemView.findViewById(R.id.tv_updated_date_app);
            versionText = (TextView) itemView.findViewById(R.id.tv_version_app);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon_app);
            moreButton = (ImageButton) itemView.findViewById(R.id.ib_more);

            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreClickListener != null) {
                        // The position passed is the row's current layout position rather than the
                        // one it was bound with.
                        moreClickListener.onMoreClick(moreButton, getLayoutPosition());
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(itemView, getLayoutPosition());
                    }
                }
            });
        }
    }


    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public interface OnMoreClickListener {
        public void onMoreClick(View view, int position);
    }


    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setMoreClickListener(OnMoreClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    public AppViewHolder createHolder(ViewGroup parent, int viewType) {


        context = parent.getContext();
        View v = LayoutInflater.from(context).inflate(R.layout.item_app, parent, false);

        // The holder looks up its children in the view that ItemViewDecorator returns, not
        // necessarily in the inflated one.
        v = ItemViewDecorator.decorate(v);

        return new AppViewHolder(v, viewMode, viewStyle);
    }

    public void bindHolder(AppViewHolder holder, int position) {

        final AppInfo app = apps.get(position);

        // A null entry skips all binding, so a recycled holder keeps the icon and text it last
        // showed.
        if (app != null) {
            // The icon is looked up synchronously on every bind. When the lookup returns null the
            // default app icon is shown, not whatever a recycled holder last showed.
            Bitmap iconApk = AppIconLoader.getAppIcon(context, app.getPackageName());
            if (iconApk != null)
                holder.iconView.setImageBitmap(iconApk);
            else {
                holder.iconView.setImageDrawable(context.getPackageManager().getDefaultActivityIcon());
                LogUtils.log("Icon Apk is null");
            }

            holder.nameText.setText(app.getName());
            // Each label is built as the localized title, then a colon and a space, then the raw
            // value, as in the installed-date title followed by ": " and app.getInstalledDate().
            holder.installedDateText.setText(CrudUtils.getString(context, R.string.installed_date) + ": " + app.getInstalledDate());
            holder.updatedDateText.setText(CrudUtils.getString(context, R.string.updated_date) + ": " + app.getUpdatedDate());
            holder.versionText.setText(CrudUtils.getString(context, R.string.version) + ": " + app.getVersion());
        }

    }

    /**
     * Returns the list the adapter displays, not a copy, so callers can resolve a clicked position
     * against it.
     */
    public ArrayList<AppInfo> getApps() {
        return apps;
    }
}
