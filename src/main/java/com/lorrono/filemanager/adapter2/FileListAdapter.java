/*
 * Shows a list of FileItem entries as rows in a RecyclerView, with one inflated row layout per
 * holder. createHolder captures the parent's Context, and bindHolder later uses it for package
 * lookups, resources and image loading, so a holder must be created before any bind. bindHolder
 * picks the icon from the item's numeric type, then sets the name and the row color and hides the
 * checkbox. A click or long click on a row passes the row view and its layout position to
 * whichever listener the adapter holds when the click happens.
 */
package com.lorrono.filemanager.adapter2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrono.filemanager.R;
import com.lorrono.filemanager.model.FileItem;
import com.lorrono.filemanager.image.IconResolver;
import com.lorrono.filemanager.image.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {
    private static final String TAG = "DialogRecycleViewAdapter";
    /**
     * Holds the caller's list object itself, because the constructor replaces this initial empty
     * list, and getItems hands the same object back.
     */
    private ArrayList<FileItem> items = new ArrayList<>();
    /**
     * Fills the space behind a resource icon when the resolver returns no background drawable for
     * the item.
     */
    private int backgroundColor = Color.WHITE;
    /**
     * Passed unchanged to every ImageLoader call; this adapter does no icon shaping itself.
     */
    private boolean circleIcons = false;

    /**
     * Each adapter keeps its own listeners until they are replaced.
     */
    private FileListAdapter.OnItemClickListener clickListener;
    private FileListAdapter.OnItemLongClickListener longClickListener;

    public FileListAdapter(ArrayList<FileItem> items, int backgroundColor, boolean circleIcons) {
        this.items = items;
        this.backgroundColor = backgroundColor;
        this.circleIcons = circleIcons;
    }

    public void setOnItemClickListener(FileListAdapter.OnItemClickListener itemClickListener) {
        clickListener = itemClickListener;
    }

    public class FileViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        TextView nameView;
        TextView firstDetailView;
        TextView secondDetailView;
        TextView thirdDetailView;
        ImageView iconView;
        RelativeLayout itemLayout;

        /**
         * Runs once per created holder. The listeners read clickListener and longClickListener at
         * click time, so a listener set after the holders exist still takes effect.
         */
        public FileViewHolder(final View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.iv_icon_of_stock);
            nameView = (TextView) itemView.findViewById(R.id.tv_name_file);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.ln_item_file);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getLayoutPosition can be RecyclerView.NO_POSITION (-1) when the row is not
                    // laid out, and the listener receives that value unchanged.
                    if (clickListener != null)
                        clickListener.onItemClick(itemView, getLayoutPosition());
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returns true only when a listener ran, which tells the framework the long
                    // press was handled. With no listener it returns false and the view keeps its
                    // default handling.
                    boolean ret = false;
                    if (longClickListener != null) {
                        longClickListener.onItemLongClick(itemView, getLayoutPosition());
                        ret = true;
                    }
                    return ret;
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View itemView, int position);
    }

    /**
     * Overwritten by every createHolder call; bindHolder needs it to be non-null.
     */
    private Context context;

    @Override
    public FileListAdapter.FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(FileListAdapter.FileViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself. The parent is
     * still passed so that the row's layout params are computed against it.
     */
    public FileListAdapter.FileViewHolder createHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.itemlist_recyclerview_layout, parent, false);
        FileViewHolder viewHolder = new FileViewHolder(view);
        return viewHolder;
    }

    public void bindHolder(FileViewHolder holder, int position) {
        // position comes from RecyclerView and stays below items.size(), which getItemCount
        // reports.
        FileItem fileItem = items.get(position);

        // A recycled holder's background goes; only the resolved icons below set one.
        holder.iconView.setBackground(null);
        switch (fileItem.getType()) {
            // Types 1 and 2 load from the file itself, and circleIcons is passed through to the
            // loader.
            case 1:
            case 2:
                //Load image
                ImageLoader.loadFileImage(context, new File(fileItem.getPath()), holder.iconView, circleIcons);
                break;
            case 4:
                // Application package: show the icon stored in the archive
                String apkPath = fileItem.getPath();
                PackageManager pm = context.getPackageManager();
                // This returns null when the file cannot be parsed as a package. In that case the
                // default app icon is shown, not an earlier item's icon in a recycled holder.
                PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
                if (packageInfo != null) {
                    ApplicationInfo appInfo = packageInfo.applicationInfo;
                    // Pointing sourceDir and publicSourceDir at the archive path lets loadIcon
                    // read the icon from a package that is not installed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                        appInfo.sourceDir = apkPath;
                        appInfo.publicSourceDir = apkPath;
                    }
                    Drawable icon = appInfo.loadIcon(context.getPackageManager());

                    // Adaptive and vector icons are no bitmaps, so the drawable is shown as it is.
                    holder.iconView.setImageDrawable(icon);
                } else {
                    holder.iconView.setImageDrawable(pm.getDefaultActivityIcon());
                }
                break;
            default:
                // The same resolver call gives the icon resource when passed true and the
                // background resource when passed false. For example, if the background lookup
                // returns -1, the icon gets a ColorDrawable of backgroundColor instead.
                int iconRes = IconResolver.resolveIcon(fileItem.getName(), fileItem.getExtension(), true);
                int background = IconResolver.resolveIcon(fileItem.getName(), fileItem.getExtension(), false);

                //Load image
                ImageLoader.loadResourceImage(context, iconRes, holder.iconView, circleIcons);
                if (background != -1){
                    holder.iconView.setBackground(context.getResources().getDrawable(background));
                }else {
                    holder.iconView.setBackground(new ColorDrawable(backgroundColor));
                }
                break;
        }
        // These three are set for every type, so a recycled row never keeps the previous item's
        // name, row color or checkbox state.
        holder.nameView.setText(fileItem.getName());
        holder.itemLayout.setBackgroundColor(fileItem.getBackgroundColor());
        holder.checkBox.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the live list. Edits made through it only appear once the RecyclerView is told about
     * the change.
     */
    public ArrayList<FileItem> getItems() {
        return items;
    }

}
