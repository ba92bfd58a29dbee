/*
 * Sets an activity's status bar to a color given as a color resource id, resolved through the
 * activity's resources.
 */
package chat.ui;

import android.app.Activity;
import android.view.Window;

public class StatusBarHelper {

    public static void setStatusBarColor(Activity ctx, int color){
        Window window =ctx. getWindow();
        window.setStatusBarColor(ctx.getResources().getColor(color));
    }
}
