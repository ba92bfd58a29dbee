// Stand-in for Alipay's payment SDK (a billing service, not rebuilt): no payment ever completes;
// every order answers "6001", the user left the payment.
package pay;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AlipayClient {
    public static Map<String, String> payV2(Activity activity, String orderInfo) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "支付未完成");
        result.put("result", "");
        return result;
    }
}
