// Stand-in for the UnionPay payment control (UPPayAssistEx, China UnionPay Android SDK): there is no
// payment plugin, so startPay starts nothing and answers PLUGIN_NOT_FOUND; nothing is ever paid.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {
    public static final int PLUGIN_NOT_FOUND = -1;

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_FOUND;
    }
}
