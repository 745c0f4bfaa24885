/* Stand-in for the Baidu statistics and update SDK, which no registry serves: it lets the app run here. */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    /** A statistics report with nowhere to go here: it does nothing. */
    public static void onResume(Context context) {
    }
}
