// Stand-in for the payment service (a billing service, not rebuilt): no payment ever completes.
package pay;

import android.app.Activity;

public class PayClient {
    public static boolean pay(Activity activity, String amount) {
        return false;
    }
}
