/* Stand-in for the Baidu statistics and update SDK, which no registry serves: it lets the app run here. */
package com.baidu.kirin;

import com.baidu.kirin.objects.KirinCheckState;

import java.util.HashMap;

public interface CheckUpdateListener {
    /** dataContainer holds "appname", "note" and "appurl" when a newer version is found. */
    void checkUpdateResponse(KirinCheckState state, HashMap<String, String> dataContainer);
}
