/*
 * Stand-in for the payment provider's SDK (billing), which is not rebuilt here: nothing is
 * charged. Every payment answers unpaid; only a test's own call to setPaid changes that.
 */
package billing;

import android.app.Activity;

public class Billing {
    private static boolean paid;

    public static void setPaid(boolean paid) {
        Billing.paid = paid;
    }

    public static boolean pay(Activity activity, String orderInfo) {
        return paid && orderInfo != null;
    }
}
