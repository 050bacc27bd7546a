package com.lorrono.filemanager.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.d.a.o;
import android.support.v4.d.a.q;
import android.widget.ImageView;

import com.lorrono.filemanager.R;
import com.bumptech.glide.g.b.c;
import com.bumptech.glide.l;

import java.io.File;

public class ImageLoader {
    /**
     * Always starts a load into imageView with the failure drawable set. When isCircle is true, a
     * second load of the same resource follows.
     */
    public static void loadResourceImage(final Context context, int resId,
                                 final ImageView imageView, boolean isCircle) {
        l.c(context)
                .a(resId)
                .j(R.drawable.ic_failure_image)
                .f()
                .a(1.0f)
                .a(imageView);
        // The second request's callback sets its own drawable on the same view, replacing whatever
        // the first request showed if it finishes later.
        if(isCircle){
            l.c(context)
                    .a(resId)
                    .j()
                    .f()
                    .b(new c(imageView) {
                        @Override
                        protected void a(Bitmap bitmap) {
                            android.support.v4.d.a.o roundedBitmapDrawable = q.a(context.getResources(),bitmap);
                            roundedBitmapDrawable.c(true);
                            imageView.setImageDrawable(roundedBitmapDrawable);
                        }
                    });
        }
    }


    /**
     * Same two-request pattern as loadResourceImage, here for a File.
     */
    public static void loadFileImage(final Context context, File file,
                                 final ImageView imageView, boolean isCircle) {
        l.c(context)
                .a(file)
                .j(R.drawable.ic_failure_image)
                .f()
                .a(1.0f)
                .a(imageView);
        if(isCircle) {
            l.c(context)
                    .a(file)
                    .j()
                    .f()
                    .b(new c(imageView) {
                        @Override
                        protected void a(Bitmap bitmap) {
                            android.support.v4.d.a.o roundedBitmapDrawable = q.a(context.getResources(), bitmap);
                            roundedBitmapDrawable.c(true);
                            imageView.setImageDrawable(roundedBitmapDrawable);
                        }
                    });
        }

    }


    /**
     * Same two-request pattern as loadResourceImage, here for a Uri.
     */
    public static void loadUriImage(final Context context, Uri uri,
                                 final ImageView imageView, boolean isCircle) {
        l.c(context)
                .a(uri)
                .j(R.drawable.ic_failure_image)
                .f()
                .a(1.0f)
                .a(imageView);
        if(isCircle) {
            l.c(context)
                    .a(uri)
                    .j()
                    .f()
                    .b(new c(imageView) {
                        @Override
                        protected void a(Bitmap bitmap) {
                            android.support.v4.d.a.o roundedBitmapDrawable = q.a(context.getResources(), bitmap);
                            roundedBitmapDrawable.c(true);
                            imageView.setImageDrawable(roundedBitmapDrawable);
                        }
                    });
        }

    }
}
