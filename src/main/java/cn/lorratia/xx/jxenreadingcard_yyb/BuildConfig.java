package cn.lorratia.xx.jxenreadingcard_yyb;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
