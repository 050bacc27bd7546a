// Stand-in for afollestad material-dialogs' MaterialDialog (not served here: the library needs
// appcompat): the builder makes a framework AlertDialog with the same parts.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * A title, a single-choice list or a custom view, and negative and neutral buttons, shown by an
 * AlertDialog in the light or the dark device theme.
 */
public class MaterialDialog {

    private final Builder mBuilder;
    private final AlertDialog mDialog;

    /**
     * Unlike the library's MaterialDialog, which is itself a Dialog, this stub only holds an
     * AlertDialog.
     */
    private MaterialDialog(final Builder builder) {
        mBuilder = builder;
        AlertDialog.Builder alert = new AlertDialog.Builder(builder.context,
                builder.theme == Theme.DARK ? AlertDialog.THEME_DEVICE_DEFAULT_DARK
                        : AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        if (builder.title != null) {
            alert.setTitle(builder.title);
        }
        if (builder.items != null) {
            alert.setSingleChoiceItems(builder.items, builder.selectedIndex,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onItemSelected(which);
                        }
                    });
        }
        if (builder.customView != null) {
            View view = builder.customView;
            if (builder.wrapInScroll) {
                ScrollView scroll = new ScrollView(builder.context);
                scroll.addView(view);
                view = scroll;
            }
            alert.setView(view);
        }
        // The clicks are set in onShow, so that autoDismiss decides whether a button closes it.
        if (builder.negativeText != null) {
            alert.setNegativeButton(builder.negativeText, null);
        }
        if (builder.neutralText != null) {
            alert.setNeutralButton(builder.neutralText, null);
        }
        mDialog = alert.create();
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                setUpButton(DialogInterface.BUTTON_NEGATIVE, builder.negativeColor);
                setUpButton(DialogInterface.BUTTON_NEUTRAL, builder.neutralColor);
            }
        });
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    /**
     * Tells the list callback.
     */
    private void onItemSelected(int which) {
        ListView list = mDialog.getListView();
        View itemView = list.getChildAt(which - list.getFirstVisiblePosition());
        mBuilder.listCallbackSingleChoice.onSelection(this, itemView, which, mBuilder.items[which]);
    }

    private void setUpButton(final int which, Integer color) {
        Button button = mDialog.getButton(which);
        if (button == null) {
            return;
        }
        if (color != null) {
            button.setTextColor(color);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The library's ButtonCallback is also told of negative presses; this stub only
                // tells neutral ones.
                if (which == DialogInterface.BUTTON_NEUTRAL && mBuilder.callback != null) {
                    mBuilder.callback.onNeutral(MaterialDialog.this);
                }
                if (mBuilder.autoDismiss) {
                    dismiss();
                }
            }
        });
    }

    /**
     * Told when a list item is chosen. With the library, false refuses the choice; the callers
     * never refuse, so this stand-in ignores the answer.
     */
    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    /**
     * Told when the neutral button is pressed (the callers show no positive button and leave
     * the negative one to close the dialog).
     */
    public abstract static class ButtonCallback {

        public void onNeutral(MaterialDialog dialog) {
        }
    }

    public static class Builder {

        private final Context context;
        private Theme theme = Theme.LIGHT;
        private CharSequence title;
        private CharSequence[] items;
        private int selectedIndex = -1;
        private ListCallbackSingleChoice listCallbackSingleChoice;
        private View customView;
        private boolean wrapInScroll;
        private CharSequence negativeText;
        private CharSequence neutralText;
        private Integer negativeColor;
        private Integer neutralColor;
        private boolean autoDismiss = true;
        private ButtonCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            title = context.getText(titleRes);
            return this;
        }

        public Builder theme(Theme theme) {
            this.theme = theme;
            return this;
        }

        public Builder items(CharSequence... items) {
            this.items = items;
            return this;
        }

        /**
         * selectedIndex is checked at first (-1 for none).
         */
        public Builder itemsCallbackSingleChoice(int selectedIndex,
                                                 ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            listCallbackSingleChoice = callback;
            return this;
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            customView = view;
            wrapInScroll = wrapInScrollView;
            return this;
        }

        public Builder negativeText(int negativeRes) {
            negativeText = context.getText(negativeRes);
            return this;
        }

        public Builder neutralText(int neutralRes) {
            neutralText = context.getText(neutralRes);
            return this;
        }

        public Builder negativeColor(int color) {
            negativeColor = color;
            return this;
        }

        public Builder neutralColor(int color) {
            neutralColor = color;
            return this;
        }

        /**
         * Whether pressing a button closes the dialog (true unless set).
         */
        public Builder autoDismiss(boolean dismiss) {
            autoDismiss = dismiss;
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}
