// Stand-in for afollestad material-dialogs' Theme (not served here: the library needs appcompat).
package com.afollestad.materialdialogs;

/**
 * The look of a MaterialDialog.
 */
public enum Theme {
    LIGHT, DARK
}
