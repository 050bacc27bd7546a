/*
 * Shows a row of path segments, one per PathItem, each displaying only the item's name in white
 * text. RecyclerView creates holders from item_horizontal_listview_layout through createHolder,
 * which also records the parent's Context, and fills them with bindHolder. Tapping a segment
 * passes its layout position to the listener set with setPathClickListener. With no listener set,
 * the tap does nothing.
 */
package com.lorrono.filemanager.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrono.filemanager.R;
import com.lorrono.filemanager.model.PathItem;
import com.lorrono.filemanager.image.ItemViewDecorator;

import java.util.ArrayList;

public class HorizontalPathAdapter extends RecyclerView.Adapter<HorizontalPathAdapter.PathViewHolder> {

    private static final String TAG = "MyRecyclerHorizontalAdapter";

    /**
     * The constructor replaces this with the caller's list, and getPaths returns it without
     * copying, so the caller's changes show once the adapter is notified.
     */
    private ArrayList<PathItem> paths = new ArrayList<PathItem>();

    /**
     * Each adapter's own listener receives the clicks on its segments.
     */
    private OnPathClickListener pathClickListener;

    public HorizontalPathAdapter(ArrayList<PathItem> paths) {
        this.paths = paths;
    }

    public Context context;

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public void onBindViewHolder(PathViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public PathViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }


    /**
     * Not static, so its click handler can read pathClickListener. It reads the field at click
     * time, so a listener set after rows exist still applies.
     */
    public class PathViewHolder extends RecyclerView.ViewHolder {

        TextView pathText;
        ImageView arrowView;

        public PathViewHolder(final View itemView) {
            super(itemView);

            pathText = (TextView) itemView.findViewById(R.id.tv_path);
            // The text colour is set once per holder here, since bindHolder only changes the text.
            pathText.setTextColor(Color.WHITE);

            arrowView = (ImageView) itemView.findViewById(R.id.iv_arrow);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pathClickListener != null) {
                        // The position is the segment's current layout position, an index into the
                        // list returned by getPaths.
                        pathClickListener.onPathClick(itemView, getLayoutPosition());
                    }
                }
            });
        }
    }


    public interface OnPathClickListener {
        public void onPathClick(View view, int position);
    }


    public void setPathClickListener(OnPathClickListener pathClickListener) {
        this.pathClickListener = pathClickListener;
    }

    public PathViewHolder createHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();

        View v = LayoutInflater.from(context).inflate(R.layout.item_horizontal_listview_layout, parent, false);

        v = ItemViewDecorator.decorate(v);

        return new PathViewHolder(v);
    }

    public void bindHolder(PathViewHolder holder,  int position) {

        final PathItem pathItem = paths.get(position);

        // Only the name is bound, so a recycled holder shows the new item's name in the colour set
        // when it was created.
        holder.pathText.setText(pathItem.getName());
    }

    public ArrayList<PathItem> getPaths() {
        return paths;
    }
}
