/*
 * Stand-in for the exit-screen-with-ads library, which is not rebuilt here: it shows no ads and
 * lets the user leave by finishing the activity given to init.
 */
package rb.exit.myexitviewlibrary;

import android.app.Activity;

public class MyExitView {

    private static Activity activity;

    public static void init(Activity exit_activity) {
        activity = exit_activity;
    }

    public static void OpenExitScreen() {
        activity.finish();
    }
}
