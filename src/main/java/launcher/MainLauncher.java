package launcher;

import android.app.Activity;
import android.content.Intent;

import com.torteren.secondmoveliveproject.activity.MainActivity;

/** Opens the main screen in place of the login and registration screens. */
public class MainLauncher {
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
