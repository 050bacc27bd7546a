package com.lorrono.filemanager.ui.material;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrono.filemanager.R;

/**
 * Simple message dialog with a title, a message, an "OK" button and an optional negative button.
 */
public class AboutDialog {

    private Dialog dialog = null;
    private Button positiveButton, negativeButton;

    public AboutDialog(Context context, String title, String message) {
        this(context, title, message, false);
    }

    /**
     * @param showAppIcon true for the "about" look: the app's icon above the title
     */
    public AboutDialog(Context context, String title, String message, boolean showAppIcon) {
        dialog = new Dialog(context);
        // Must come before setContentView; the layout draws its own title.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_about);

        ImageView icon = (ImageView) dialog.findViewById(R.id.about_dialog_icon);
        if (showAppIcon) {
            icon.setImageDrawable(context.getApplicationInfo().loadIcon(context.getPackageManager()));
            icon.setVisibility(View.VISIBLE);
        } else {
            // GONE, not INVISIBLE, so the icon takes no space.
            icon.setVisibility(View.GONE);
        }
        ((TextView) dialog.findViewById(R.id.about_dialog_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.about_dialog_message)).setText(message);

        positiveButton = (Button) dialog.findViewById(R.id.about_dialog_positive);
        negativeButton = (Button) dialog.findViewById(R.id.about_dialog_negative);
        // The negative button shows only once its listener is set
        negativeButton.setVisibility(View.GONE);

        // "OK" closes the dialog unless a positive listener takes over
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Replaces the default dismissing listener, so a listener set here must dismiss the dialog
     * itself.
     */
    public void setPositiveListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    /**
     * Setting a listener is also what makes the button visible.
     */
    public void setNegativeListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
        negativeButton.setVisibility(View.VISIBLE);
    }

    public void setNegativeLabel(String label) {
        // Sets the label only; the button stays hidden until setNegativeListener is called.
        negativeButton.setText(label);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
