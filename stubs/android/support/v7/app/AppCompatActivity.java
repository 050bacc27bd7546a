// Stand-in for the support library's AppCompatActivity (not served here): a FragmentActivity
// (support-v4 r7) whose action bar is the framework's, made from a Toolbar.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

/**
 * The window theme must have no action bar of its own, as with the real library.
 */
public class AppCompatActivity extends FragmentActivity {

    private ActionBar mSupportActionBar;

    /**
     * Makes the toolbar this activity's action bar; null removes it.
     */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
        mSupportActionBar = toolbar == null ? null : new ActionBar(getActionBar());
    }

    /**
     * The action bar made from the toolbar, or null when none was set.
     */
    public ActionBar getSupportActionBar() {
        return mSupportActionBar;
    }
}
