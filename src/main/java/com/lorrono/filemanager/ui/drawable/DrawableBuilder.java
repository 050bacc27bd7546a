package com.lorrono.filemanager.ui.drawable;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * Builds a drawable resource tinted with one colour:
 * create(context).tint(color).withResource(res).build().toDrawable().
 */
public class DrawableBuilder {

    private Context context;
    /**
     * Zero until tint() is called, and SRC_IN with colour 0 gives a fully transparent drawable.
     */
    private int color;
    private int resource;
    private Drawable drawable = null;

    private DrawableBuilder(Context context) {
        this.context = context;
    }

    public static DrawableBuilder create(Context context) {
        return new DrawableBuilder(context);
    }

    public DrawableBuilder tint(int color) {
        this.color = color;
        return this;
    }

    /**
     * build() loads whatever resource is set here, so call this before build().
     */
    public DrawableBuilder withResource(int resource) {
        this.resource = resource;
        return this;
    }

    /**
     * Loads the resource and tints it; mutated, so other users of the resource keep their
     * colours.
     */
    public DrawableBuilder build() {
        drawable = context.getResources().getDrawable(resource).mutate();
        // SRC_IN keeps the drawable's shape and alpha and replaces its colours with color.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return this;
    }

    public Drawable toDrawable() {
        // null until build() has run.
        return drawable;
    }
}
