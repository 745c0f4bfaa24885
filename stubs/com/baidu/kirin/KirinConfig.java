/* Stand-in for the Baidu statistics and update SDK, which no registry serves: it lets the app run here. */
package com.baidu.kirin;

/** The user's answers to a newer version, as StatUpdateAgent.postUserChoice takes them. */
public class KirinConfig {
    public static final int CONFIRM_UPDATE = 1;
    public static final int LATER_UPDATE = 2;
}
