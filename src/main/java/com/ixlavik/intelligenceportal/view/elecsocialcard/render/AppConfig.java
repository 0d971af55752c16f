/*
 * Holds process-wide mutable settings and render state as public static fields with no methods, so
 * any class reads and writes them directly and sees the same values. Nothing here synchronizes
 * access or resets a field, so each keeps its last assigned value until the process ends. The
 * shared paint is the one DrawHelper uses when drawing scaled bitmaps.
 */
package com.ixlavik.intelligenceportal.view.elecsocialcard.render;

import android.graphics.Paint;

/**
 * 共享的静态配置与状态
 */
public final class AppConfig {

    /**
     * DrawHelper.setTextStyle takes its size as an argument and does not read this default.
     */
    public static float fontSize = 36.0f;

    public static boolean showHints = true;
    public static boolean autoPlay = true;

    /**
     * Has no initializer, so it reads 0.0f until something assigns it.
     */
    public static float scale;

    public static float zoomX = 1.0f;
    public static float zoomY = 1.0f;

    public static long lastTimeMillis;
    public static long elapsedMillis;
    /** 服务地址（WSDL） */
    public static String serviceUrl = "http://www.service.example:4040/ITRRMS/services/ChService?wsdl";

    public static String method = "";

    public static String authToken = "";

    public static String accountName = "";

    public static String accountCode = "";

    public static int maxItems = 10;

    public static String label = "";

    public static int selectedIndex = -1;

    public static boolean onlineFlag = false;

    public static boolean offlineFlag = false;

    public static boolean networkFlag = false;

    public static boolean retryFlag = false;

    public static String title = "";

    public static boolean pendingFlag = false;

    public static boolean errorFlag = false;

    public static int timeoutMillis = 2000;

    public static long startTimeMillis;

    /**
     * balance and amountText both start at zero, but nothing in this class keeps the text in step
     * with the number when either one changes.
     */
    public static double balance = 0.00;

    public static String amountText = "0.00";

    public static String cardNo = "";

    public static String cardName = "";

    public static boolean cardActive = false;

    public static String statusText = "";

    public static boolean errorMode = false;

    public static String messageText = "";

    public static int rowCount = 0;

    public static int columnCount = 0;

    public static boolean drawFlag = false;

    public static boolean clickFlag = false;

    public static int pageWidth = 0;

    public static int pageHeight = 0;

    public static int currentPage = 0;

    /**
     * Starts at -1, as selectedIndex and lastIndex do, which is outside any zero-based index.
     */
    public static int targetPageIndex = -1;

    /**
     * 画笔
     */
    public static final Paint paint = new Paint();

    public static byte stateByte = 0;

    public static boolean ready = false;

    public static byte modeByte = 0;

    public static int counter = 0;

    public static byte phaseByte = 0;

    public static boolean visible = true;

    public static boolean active = true;

    public static boolean locked = false;

    public static boolean muted = false;

    public static byte levelByte = 0;

    public static byte stepByte = 0;

    public static int stepCount = 0;

    public static int lastIndex = -1;

    public static boolean finished = false;

    public static int widthPercent = 100;
    public static int heightPercent = 100;

    public static String note = "";

    public static boolean drawable = false;

    public static boolean debugMode = false;
}
