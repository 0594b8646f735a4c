// Stand-in for the MM billing service. It answers later on the main looper, never inside the call: init answers
// 100 once the app info is set, and every order answers unpaid. Only a test's own call (failNextInit,
// setOrdersPaid) makes the next init fail or the orders paid (102, with an OrderId).
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Purchase {
    private static final int INIT_OK = 100;
    private static final int INIT_FAILED = 199;
    private static final int PAID = 102;
    private static final int UNPAID = 401;

    private static final Purchase INSTANCE = new Purchase();
    private static boolean failNextInit;
    private static boolean ordersPaid;

    private String appId;
    private int orderCount;

    public static Purchase getInstance() {
        return INSTANCE;
    }

    /** For tests only: the next init answers a failure. */
    public static void failNextInit() {
        failNextInit = true;
    }

    /** For tests only: whether orders from now on are paid. */
    public static void setOrdersPaid(boolean paid) {
        ordersPaid = paid;
    }

    public static String getReason(int code) {
        switch (code) {
            case INIT_OK: return "init succeeded";
            case INIT_FAILED: return "init failed";
            case PAID: return "paid";
            case UNPAID: return "not paid";
            default: return "unknown code " + code;
        }
    }

    /**
     * appKey is ignored here, while the real service uses it with the app id.
     */
    public void setAppInfo(String appId, String appKey) {
        this.appId = appId;
    }

    public void init(Context context, OnPurchaseListener listener) {
        int code = appId == null || failNextInit ? INIT_FAILED : INIT_OK;
        failNextInit = false;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitFinish(code));
    }

    public void order(Context context, String paycode, OnPurchaseListener listener) {
        HashMap<String, String> info = new HashMap<>();
        info.put("Paycode", paycode);
        int code = ordersPaid ? PAID : UNPAID;
        if (ordersPaid) {
            info.put("OrderId", "order-" + (++orderCount));
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onBillingFinish(code, info));
    }
}
