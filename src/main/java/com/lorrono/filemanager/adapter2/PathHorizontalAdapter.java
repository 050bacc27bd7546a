/*
 * Shows a path as a horizontal row of PathItem names, with one inflated and decorated view per
 * entry. createHolder stores the parent's Context in a public field, and bindHolder needs that
 * field for the text size resource, so a holder must be created before binding. Each bind writes
 * the name, white text, a pixel size taken from a dimension resource, and vertical centering. A
 * tap passes the view and its layout position to the listener held at click time.
 */
package com.lorrono.filemanager.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrono.filemanager.R;
import com.lorrono.filemanager.model.PathItem;
import com.lorrono.filemanager.image.ItemViewDecorator;

import java.util.ArrayList;

public class PathHorizontalAdapter extends RecyclerView.Adapter<PathHorizontalAdapter.PathViewHolder> {
    private static final String TAG = "DialogHorizontalRvAdapter";
    /**
     * The same list object the caller passed in; getItems returns it as is.
     */
    private ArrayList<PathItem> items = new ArrayList<>();
    /**
     * Each adapter keeps its own listener; setting it on one leaves the others alone.
     */
    private OnItemClickListener clickListener;

    public PathHorizontalAdapter(ArrayList<PathItem> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        clickListener = itemClickListener;
    }

    public class PathViewHolder extends RecyclerView.ViewHolder {
        TextView pathView;
        ImageView arrowView;

        /**
         * The click handler reads clickListener on each tap, so a listener set after the holders
         * exist still works. A position of -1 reaches the listener unchanged when the row is not
         * laid out.
         */
        public PathViewHolder(final View itemView) {
            super(itemView);
            pathView = (TextView) itemView.findViewById(R.id.tv_path);
            arrowView = (ImageView) itemView.findViewById(R.id.iv_arrow);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null)
                        clickListener.onItemClick(itemView, getLayoutPosition());
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    @Override
    public PathViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public PathViewHolder createHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.item_horizontal_listview_layout, parent, false);
        // The decorator's return value replaces the inflated view, so the holder looks up tv_path
        // and iv_arrow in whatever view comes back.
        view = ItemViewDecorator.decorate(view);
        PathViewHolder holder = new PathViewHolder(view);
        return holder;
    }

    /**
     * Null until the first holder is created, then rewritten by every createHolder call.
     */
    public Context context;

    @Override
    public void onBindViewHolder(PathViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(PathViewHolder holder, int position) {
        PathItem item = items.get(position);
        holder.pathView.setText(item.getName());
        // Color, size and gravity are applied again on every bind, overriding whatever the layout
        // sets.
        holder.pathView.setTextColor(Color.WHITE);
        // getDimension returns pixels, so the size is set in pixels.
        holder.pathView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_8sp));
        holder.pathView.setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the live list. Changes made through it only show once the RecyclerView is notified.
     */
    public ArrayList<PathItem> getItems() {
        return items;
    }

}
