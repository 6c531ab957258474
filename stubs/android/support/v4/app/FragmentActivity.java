package android.support.v4.app;

import android.app.Activity;

/** Stand-in for the support library's FragmentActivity: a framework Activity handing out the support manager. */
public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
