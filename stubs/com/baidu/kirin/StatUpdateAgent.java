/*
 * Stand-in for the Baidu statistics and update SDK, which no registry serves: it lets the app run
 * here. It plays the update server itself: it knows only the newest release published to it, none
 * at first, and only a test's own call publishes one.
 */
package com.baidu.kirin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.kirin.objects.KirinCheckState;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class StatUpdateAgent {

    private static int releaseVersionCode;
    private static HashMap<String, String> release;

    /** Publishes the newest release; the app and its start never call this. */
    public static void publish(int versionCode, String appname, String note, String appurl) {
        releaseVersionCode = versionCode;
        release = new HashMap<String, String>();
        release.put("appname", appname);
        release.put("note", note);
        release.put("appurl", appurl);
    }

    public static void withdraw() {
        release = null;
    }

    /** The stand-in has one server only, so test mode changes nothing. */
    public static void setTestMode() {
    }

    /** Compares the published release with the installed versionCode; answers on the main thread. */
    public static void checkUpdate(Context context, boolean force, final CheckUpdateListener listener) {
        KirinCheckState state = KirinCheckState.ALREADY_UP_TO_DATE;
        HashMap<String, String> data = new HashMap<String, String>();
        try {
            int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            if (release != null && releaseVersionCode > installed) {
                state = KirinCheckState.NEWER_VERSION_FOUND;
                data.putAll(release);
            }
        } catch (PackageManager.NameNotFoundException e) {
            state = KirinCheckState.ERROR_CHECK_VERSION;
        }
        final KirinCheckState answer = state;
        new Handler(Looper.getMainLooper()).post(() -> listener.checkUpdateResponse(answer, data));
    }

    public static void postUserChoice(Context context, int choice, PostChoiceListener listener) {
        try {
            listener.PostUpdateChoiceResponse(new JSONObject().put("choice", choice));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
