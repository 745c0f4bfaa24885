/*
 * Holds state shared across callers in one lazily created instance. getTurnHelper builds it on the
 * first call and returns the same object afterwards, so init, s_p and c_p set in one place are
 * seen everywhere.
 */
package cn.lorratia.xx.tools;

/**
 * (大图)翻转帮助类 <br>
 */
public class TurnHelper {
    private static TurnHelper turnHelper;

    /**
     * Private, so getTurnHelper is the only way to obtain an instance.
     */
    private TurnHelper() {
        init = true;
        s_p = 0;
    }

    public static TurnHelper getTurnHelper() {
        if (turnHelper == null) {
            turnHelper = new TurnHelper();
        }
        return turnHelper;
    }

    // 如果已经翻转置为false
    private boolean init = true;

    public void setInit(boolean init) {
        this.init = init;
    }

    public boolean getInit() {
        return this.init;
    }

    // 记录滑动到的第几张照片
    private int s_p = 0;

    public void setSp(int s_p) {
        this.s_p = s_p;
    }

    public int getSp() {
        return s_p;
    }

    // 记录每组按钮点击时第几个
    private int c_p = 0;

    public void setCp(int c_p) {
        this.c_p = c_p;
    }

    public int getCp() {
        return c_p;
    }

}
