/* Stand-in for the Baidu statistics and update SDK, which no registry serves: it lets the app run here. */
package com.baidu.kirin.objects;

public enum KirinCheckState {
    ALREADY_UP_TO_DATE, ERROR_CHECK_VERSION, NEWER_VERSION_FOUND
}
