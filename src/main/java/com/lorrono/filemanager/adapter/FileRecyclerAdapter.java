/*
 * Supplies a RecyclerView with one row per FileItem, using one of two layouts chosen by the
 * adapter's viewType. onCreateViewHolder inflates and decorates the layout and records the
 * parent's Context. onBindViewHolder then picks the icon by the item's type, colours the name by
 * themeMode, and fills the detail fields when that layout has them. It also applies the item's
 * background colour and check state. Checkbox taps, row taps and long presses are passed with the
 * row's layout position to listeners held in static fields, which every instance of this adapter
 * shares.
 */
package com.lorrono.filemanager.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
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
import com.lorrono.filemanager.ui.drawable.DrawableBuilder;
import com.lorrono.filemanager.utils.common.LogUtils;
import com.lorrono.filemanager.image.IconResolver;
import com.lorrono.filemanager.image.ImageLoader;
import com.lorrono.filemanager.image.ItemViewDecorator;
import com.lorrono.filemanager.utils.storage.AppIconLoader;

import java.io.File;
import java.util.ArrayList;

public class FileRecyclerAdapter extends RecyclerView.Adapter<FileRecyclerAdapter.FileViewHolder> {

    private static final String TAG = "MyRecyclerViewAdapter";

    private ArrayList<FileItem> files = new ArrayList<FileItem>();
    /**
     * Fixed at construction and used for every row. It picks the layout in createHolder, and in
     * both the holder and bindHolder it decides whether the size, date and permission fields are
     * used.
     */
    private int viewType = -1;
    private int themeMode = -1;
    /**
     * Tints the checkbox, and fills the icon background when IconResolver gives no colour
     * resource.
     */
    private int backgroundColor = -1;
    private boolean showColorCircle = false;

    /**
     * Static because the static FileViewHolder reads them. Setting a listener on any
     * FileRecyclerAdapter replaces it for all of them, including rows of other instances still on
     * screen.
     */
    private static OnCheckBoxClickListener checkBoxClickListener;
    private static OnItemClickListener itemClickListener;
    private static OnItemLongClickListener itemLongClickListener;

    public FileRecyclerAdapter(ArrayList<FileItem> files, int viewType, int themeMode, int backgroundColor, boolean showColorCircle) {
        this.files = files;
        this.viewType = viewType;
        this.themeMode = themeMode;
        this.backgroundColor = backgroundColor;
        this.showColorCircle = showColorCircle;
    }

    /**
     * Set in createHolder and read during binding, so holders must be created before they are
     * bound.
     */
    public Context context;

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // RecyclerView's viewType argument is passed on, but createHolder reads this.viewType
        // instead, so every row uses the same layout.
        return createHolder(viewGroup, viewType);
    }


    public static class FileViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView sizeText;
        TextView dateText;
        TextView permissionText;
        ImageView iconView;
        RelativeLayout rootLayout;
        public CheckBox checkBox;

        public FileViewHolder(final View itemView, int type) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.iv_icon_of_stock);
            nameText = (TextView) itemView.findViewById(R.id.tv_name_file);

            // Only type 9 looks up the three detail views; for any other type these fields stay
            // null, and bindHolder checks the same value before using them.
            if(type == 9) {
                sizeText = (TextView) itemView.findViewById(R.id.tv_size_file);
                dateText = (TextView) itemView.findViewById(R.id.tv_datetaken_file);
                permissionText = (TextView) itemView.findViewById(R.id.tv_permission_file);
            }

            rootLayout = (RelativeLayout) itemView.findViewById(R.id.ln_item_file);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkBoxClickListener != null) {
                        checkBoxClickListener.onCheckBoxClick(itemView, getLayoutPosition());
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

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    boolean longClick = false;

                    if (itemLongClickListener != null) {
                        itemLongClickListener.onItemLongClick(itemView, getLayoutPosition());
                        longClick = true;
                    }

                    // The press counts as consumed only when a listener exists; without one the
                    // long press is left unconsumed.
                    return longClick;
                }
            });
        }
    }


    public interface OnCheckBoxClickListener {
        public void onCheckBoxClick(View view, int position);
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        public void onItemLongClick(View view, int position);
    }


    public void setCheckBoxClickListener(OnCheckBoxClickListener checkBoxClickListener) {
        FileRecyclerAdapter.checkBoxClickListener = checkBoxClickListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        FileRecyclerAdapter.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        FileRecyclerAdapter.itemLongClickListener = itemLongClickListener;
    }

    public FileViewHolder createHolder(ViewGroup parent, int viewType) {

        View v = null;

        context = parent.getContext();

        //Just Create viewHolder for Details and Grid View.
        if (this.viewType == 9) {
            // Value 9 inflates the list layout and 6 the grid layout. Each is passed through
            // ItemViewDecorator before the holder finds its views.
            v = LayoutInflater.from(context).inflate(R.layout.itemlist_recyclerview_layout, parent, false);
            v = ItemViewDecorator.decorate(v);
        }
        else if (this.viewType == 6) {
            v = LayoutInflater.from(context).inflate(R.layout.itemgrid_recyclerview_layout, parent, false);
            v = ItemViewDecorator.decorate(v);
        }

        return new FileViewHolder(v, this.viewType);
    }

    public void bindHolder(FileViewHolder holder, int position) {

        final FileItem file = files.get(position);

        // A recycled holder's background goes; only the resolved icons below set one.
        holder.iconView.setBackground(null);
        // Types 1 and 2 load an image from the file at the item's path, and type 4 looks up an app
        // icon by that path. Every other type uses a drawable and a colour chosen by IconResolver
        // from the name and extension.
        switch (file.getType()) {
            case 1:
                ImageLoader.loadFileImage(context, new File(file.getPath()), holder.iconView, showColorCircle);
                break;
            case 2:
                ImageLoader.loadFileImage(context, new File(file.getPath()), holder.iconView, showColorCircle);
                break;
            case 4:
                // When no icon is found, the default app icon is shown.
                Bitmap iconApk = AppIconLoader.getAppIcon(context, file.getPath());
                if (iconApk != null)
                    holder.iconView.setImageBitmap(iconApk);
                else {
                    holder.iconView.setImageDrawable(context.getPackageManager().getDefaultActivityIcon());
                    LogUtils.log("Icon Apk is null");
                }
                break;
            default:
                // resolveIcon is called twice: the result with true is loaded as the image and the
                // result with false is used as the background. -1 from the second call means there
                // is no resource, and backgroundColor is used instead.
                final int idDrawableAvatar = IconResolver.resolveIcon(file.getName(), file.getExtension(), true);
                final int idDrawableBackground = IconResolver.resolveIcon(file.getName(), file.getExtension(), false);
                ImageLoader.loadResourceImage(context, idDrawableAvatar, holder.iconView, showColorCircle);

                if (showColorCircle) {
                    // The circle drawable is cast to a GradientDrawable so that it can be
                    // recoloured, which means colors_circle_btn has to stay a shape drawable. It is
                    // mutated first, so each row's colour stays its own.
                    holder.iconView.setBackground(context.getResources().getDrawable(R.drawable.colors_circle_btn).mutate());
                    if (idDrawableBackground != -1)
                        ((GradientDrawable) holder.iconView.getBackground()).setColor(context.getResources().getColor(idDrawableBackground));
                    else
                        ((GradientDrawable) holder.iconView.getBackground()).setColor(backgroundColor);
                } else {
                    // Without the circle, the resource is set directly as the background, or a
                    // plain backgroundColor fill is used when there is none.
                    if (idDrawableBackground != -1) {
                        holder.iconView.setBackground(context.getResources().getDrawable(idDrawableBackground));
                    } else {
                        holder.iconView.setBackground(new ColorDrawable(backgroundColor));
                    }
                }
                break;
        }

        //Apply some styles file theme
        holder.nameText.setText(file.getName());

        // themeMode 1 gives white names and every other value black.
        if(themeMode == 1)
            holder.nameText.setTextColor(Color.WHITE);
        else
            holder.nameText.setTextColor(Color.BLACK);

        // This checks the same viewType the holder was built with, so the detail fields are
        // non-null here.
        if (viewType == 9) {
            holder.sizeText.setText(file.getSize());
            holder.dateText.setText(file.getDate());
            holder.permissionText.setText(file.getPermission());
        }
        //Assign a BackgroundColor
        holder.rootLayout.setBackgroundColor(file.getBackgroundColor());
        //Apply state check box
        holder.checkBox.setChecked(file.isChecked());
        // The background colour and check state above are reset from the item on every bind, so a
        // recycled row never keeps another item's selection; the checkbox drawable is rebuilt each
        // time too.
        applyCheckBoxStyle(holder.checkBox);
    }

    //Create checkbox appearance
    private void applyCheckBoxStyle(CheckBox checkBox) {
        // Builds a new checkbox_selector drawable on each call, tinted with the same
        // backgroundColor used for icon backgrounds that have no colour resource.
        checkBox.setButtonDrawable(DrawableBuilder.create(context)
                .tint(backgroundColor)
                .withResource(R.drawable.checkbox_selector)
                .build()
                .toDrawable());
    }

    /**
     * Returns the displayed list itself, not a copy; the positions passed to the listeners index
     * into it.
     */
    public ArrayList<FileItem> getFiles() {
        return files;
    }

}
