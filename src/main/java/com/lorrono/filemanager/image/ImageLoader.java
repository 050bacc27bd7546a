/*
 * Loads an image from a resource id, a file or a URI into an ImageView through Glide,
 * center-cropped, with ic_failure_image shown if the load fails. The three public methods have the
 * same shape. Each first sends a plain request straight into the view. When isCircle is set, each
 * then sends a second bitmap request whose target wraps the decoded bitmap in a circular
 * RoundedBitmapDrawable and sets that on the view. Context and view are final so the anonymous
 * target can still reach them when the asynchronous load finishes.
 */
package com.lorrono.filemanager.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.lorrono.filemanager.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.io.File;

public class ImageLoader {
    /**
     * resId is passed to Glide as a resource id, so it must name a drawable or raw image resource.
     */
    public static void loadResourceImage(final Context context, int resId,
                                 final ImageView imageView, boolean isCircle) {
        Glide.with(context)
                .load(resId)
                .error(R.drawable.ic_failure_image)
                .centerCrop()
                .thumbnail(1.0f)
                .into(imageView);
        // The circular request runs in addition to the plain one, not instead of it, and it has no
        // error drawable of its own.
        if(isCircle){
            Glide.with(context)
                    .load(resId)
                    .asBitmap()
                    .centerCrop()
                    .into(new BitmapImageViewTarget(imageView) {
                        @Override
                        protected void setResource(Bitmap bitmap) {
                            // The bitmap arrives already center-cropped, so the circle is cut from
                            // the cropped image.
                            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(),bitmap);
                            // Circular mode clips the drawable to a circle whose diameter is the
                            // smaller side of the bitmap.
                            roundedBitmapDrawable.setCircular(true);
                            imageView.setImageDrawable(roundedBitmapDrawable);
                        }
                    });
        }
    }


    /**
     * Same steps as loadResourceImage, with the source read from a file on disk.
     */
    public static void loadFileImage(final Context context, File file,
                                 final ImageView imageView, boolean isCircle) {
        Glide.with(context)
                .load(file)
                .error(R.drawable.ic_failure_image)
                .centerCrop()
                .thumbnail(1.0f)
                .into(imageView);
        if(isCircle) {
            Glide.with(context)
                    .load(file)
                    .asBitmap()
                    .centerCrop()
                    .into(new BitmapImageViewTarget(imageView) {
                        @Override
                        protected void setResource(Bitmap bitmap) {
                            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                            roundedBitmapDrawable.setCircular(true);
                            imageView.setImageDrawable(roundedBitmapDrawable);
                        }
                    });
        }

    }


    /**
     * Same steps as loadResourceImage, with a content or file URI as the source.
     */
    public static void loadUriImage(final Context context, Uri uri,
                                 final ImageView imageView, boolean isCircle) {
        Glide.with(context)
                .load(uri)
                .error(R.drawable.ic_failure_image)
                .centerCrop()
                .thumbnail(1.0f)
                .into(imageView);
        if(isCircle) {
            Glide.with(context)
                    .load(uri)
                    .asBitmap()
                    .centerCrop()
                    .into(new BitmapImageViewTarget(imageView) {
                        @Override
                        protected void setResource(Bitmap bitmap) {
                            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                            roundedBitmapDrawable.setCircular(true);
                            imageView.setImageDrawable(roundedBitmapDrawable);
                        }
                    });
        }

    }
}
