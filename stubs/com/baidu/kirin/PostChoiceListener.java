/* Stand-in for the Baidu statistics and update SDK, which no registry serves: it lets the app run here. */
package com.baidu.kirin;

import org.json.JSONObject;

public interface PostChoiceListener {
    void PostUpdateChoiceResponse(JSONObject response);
}
