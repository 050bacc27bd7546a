package com.lorrono.filemanager.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorrono.filemanager.R;

/**
 * Edits a drawer bookmark: its name in a text field, a rename button (positive) and a delete
 * button (negative). The caller sets the buttons' click listeners after show(); those replace
 * the dialog's own closing, so the caller dismisses it.
 */
public class BookmarkDialog {

    private final AlertDialog dialog;
    private final EditText nameEditText;

    public BookmarkDialog(Context context, String name) {
        // Inflated without a parent, because the dialog hosts the view.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_bookmark, null);
        nameEditText = (EditText) view.findViewById(R.id.bookmark_name);
        nameEditText.setText(name);
        // Puts the cursor at the end of the name.
        nameEditText.setSelection(nameEditText.getText().length());
        // create() and not show(): the buttons only exist once show() has run, which is why the
        // getters need it first.
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.bookmark)
                .setView(view)
                .setPositiveButton(R.string.menu_rename, null)
                .setNegativeButton(R.string.delete, null)
                .create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Exists after show().
     */
    public Button getPositiveButton() {
        return dialog.getButton(AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * Exists after show().
     */
    public Button getNegativeButton() {
        return dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
    }

    public EditText getNameEditText() {
        return nameEditText;
    }
}
