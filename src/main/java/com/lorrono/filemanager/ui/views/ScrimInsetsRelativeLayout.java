package com.lorrono.filemanager.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The drawer panel. When it is laid out under a translucent status bar (fitsSystemWindows), it
 * pads its content out of the system bars and darkens the strip they cover.
 */
public class ScrimInsetsRelativeLayout extends RelativeLayout {

    /**
     * Black at alpha 0x44 (68 of 255), about 27% dark.
     */
    private static final int SCRIM_COLOR = 0x44000000;
    private Rect insets;
    private final Rect tempRect = new Rect();

    public ScrimInsetsRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Only a panel laid out under the system bars has a strip to darken.
        if (!getFitsSystemWindows()) return super.fitSystemWindows(insets);
        // Kept as a copy of its own for draw().
        this.insets = new Rect(insets);
        // A layout skips drawing by default. Without this, draw() would not paint the strips.
        setWillNotDraw(false);
        // Repaints with the strips for the new insets.
        postInvalidate();
        return super.fitSystemWindows(insets);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Before any insets arrive, there is nothing beyond the normal content to draw.
        if (insets == null) return;
        int width = getWidth();
        int height = getHeight();
        int save = canvas.save();
        // Undoes the scroll offset so the strips stay on the view's edges.
        canvas.translate(getScrollX(), getScrollY());
        // top, bottom, left and right strips
        drawScrim(canvas, 0, 0, width, insets.top);
        drawScrim(canvas, 0, height - insets.bottom, width, height);
        // The side strips span only between the top and bottom strips, so corners are not darkened
        // twice.
        drawScrim(canvas, 0, insets.top, insets.left, height - insets.bottom);
        drawScrim(canvas, width - insets.right, insets.top, width, height - insets.bottom);
        canvas.restoreToCount(save);
    }

    private void drawScrim(Canvas canvas, int left, int top, int right, int bottom) {
        // A zero inset gives an empty strip, which is skipped.
        if (right <= left || bottom <= top) return;
        tempRect.set(left, top, right, bottom);
        canvas.save();
        canvas.clipRect(tempRect);
        canvas.drawColor(SCRIM_COLOR);
        canvas.restore();
    }
}
