/*
 * Collects string constants that other code uses as keys; each constant's text equals its field
 * name except IS_ALL, whose value is ISALL.
 */
package com.ixtavik.boost.cleaner;

public class IsClick {

    public static final String JUNK_FILE_SIZE = "JUNK_FILE_SIZE";
    /**
     * Unlike the final constants, the fields from here through IS_ALL, plus PHOTO_NEWTIME and
     * CPU_LAST_TIME, can be reassigned, and an assignment anywhere changes the key every later
     * reader sees.
     */
    public static    String JUNK_BATTERY_ISCLICK  = "JUNK_BATTERY_ISCLICK";
    public static    String JUNK_ANVI_ISCLICK  = "JUNK_ANVI_ISCLICK";
    public static    String BOOST_BATTERY_ISCLICK  = "BOOST_BATTERY_ISCLICK";
    public static    String BOOST_ANVI_ISCLICK  = "BOOST_ANVI_ISCLICK";
    public static    String IS_DEPTH_CLICK  = "IS_DEPTH_CLICK";//是否第一次点击深度清理通知
    public static    String LAST_TIME = "LAST_TIME";
    public static     String IS_LOCK = "IS_LOCK";//是否第一次弹出加锁通知
    public static     String UN_NOTIFICATION = "UN_NOTIFICATION";//是否点过通知
    public static     String IS_ALL = "ISALL";
    public static final String PHOTO_DUMP_DELETE_TIME = "PHOTO_DUMP_DELETE_TIME";
    public static final String PHOTO_DUMP_ALL  = "PHOTO_DUMP_ALL";

    public static final String CPU_NOTI_SHOW_LAST_TIME_38  = "CPU_NOTI_SHOW_LAST_TIME_38";


    public static String PHOTO_NEWTIME = "PHOTO_NEWTIME";
    public static String CPU_LAST_TIME = "CPU_LAST_TIME";

    public static final String WHATS_DELETE_FILE_ALL = "WHATS_DELETE_FILE_ALL";
    public static final String WHATS_DELETE_TIME = "WHATS_DELETE_TIME";

    public static final String NETWORK_ISSHOW  = "NETWORK_ISSHOW";

    public static final String JUNK_LAST_TIME  = "JUNK_LAST_TIME";

    public static final String WHATS_JUNK_CLEAN_LASTTIME = "WHATS_JUNK_CLEAN_LASTTIME";

}
