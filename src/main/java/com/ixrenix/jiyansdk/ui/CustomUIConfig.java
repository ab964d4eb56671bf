/*
 * Holds in static fields every setting LoginAuthActivity reads while it builds the authorization
 * page, plus the hooks it calls back. Most fields are read once in onCreate, so a change made
 * while the page shows only takes effect on the next open; the callbacks, tip, progress, back-key
 * and manualCloseVC settings are read when the user acts. The static block runs reset at class
 * load, so defaults hold before any setting; calling reset again drops earlier settings but leaves
 * every callback in place.
 */
package com.ixrenix.jiyansdk.ui;

import android.graphics.Color;

import java.util.LinkedHashMap;

/**
 * How the authorization page looks, as JiyanModule.configUi sets it. Sizes are in dp, text sizes in
 * sp (0 keeps the default), colours are ARGB ints, image fields are drawable ids (0 is none), and a
 * null offset keeps the widget's default place.
 */
public class CustomUIConfig {

    /**
     * DEFAULT and CENTER both centre the clause checkbox vertically in its row; LEFT maps to
     * Gravity.START.
     */
    public enum GravityType {
        DEFAULT, LEFT, TOP, CENTER, BOTTOM
    }

    public static boolean defaultResFromRid;
    /**
     * Locks the page to landscape when true, else to portrait.
     */
    public static boolean isLandspace;
    /**
     * Turns the page into a window sized by popupViewWidth and popupViewHeight instead of full
     * screen, and lets the body wrap its content.
     */
    public static boolean isPopupStyle;

    /**
     * Popup size in dp; 0 or less means full width or wrapped height, e.g. a height of 400 becomes
     * 1200 px at density 3.
     */
    public static int popupViewHeight;
    public static int popupViewWidth;
    /**
     * Rounds the popup's default white background by 16 dp; it has no effect once backgroundImgID
     * is set.
     */
    public static boolean popupViewCornerRadius;
    /**
     * Pins the popup to the screen bottom instead of the centre; the offsets then move it in dp
     * from there.
     */
    public static boolean popupViewBottomInScreen;
    public static Integer popupViewOffsetX;
    public static Integer popupViewOffsetY;
    public static int popupStyle;

    public static Integer statusBarStyle;
    /**
     * True by default, which makes the window full screen, so statusBarColor is used only when
     * this is false.
     */
    public static boolean statusBarHidden;
    public static int statusBarColor;
    public static boolean systemNavBarTranslucent;
    public static boolean systemNavBarHidden;

    public static int navTextSize;
    public static boolean navTextBold;
    public static int navColor;
    public static String navText;
    public static int navTextColor;
    public static boolean navHidden;
    /**
     * When 0 the back control is a text label drawn in navTextColor and navTextSize.
     */
    public static int navReturnImgID;
    public static boolean navReturnImgHidden;
    public static boolean navReturnImgAlignParentLeft;

    /**
     * When true the system back key does nothing and the login stays open.
     */
    public static boolean disableSystemBackKey;
    public static int backgroundImgID;
    public static int dialogBackImageID;

    /**
     * Offsets here and below are dp from the body's left and top; a null X centres the widget
     * horizontally and a null Y uses its default top of 30 for the logo, 130 for the number, 170
     * for the slogan, 210 for the login button and 280 for switch account.
     */
    public static Integer sloganOffsetX;
    public static Integer sloganOffsetY;
    public static String sloganText;
    public static int sloganTextColor;
    public static boolean sloganFontBold;
    public static int sloganTextSize;
    public static boolean sloganHidden;

    public static int numberColor;
    public static int numberSize;
    public static boolean numberBold;
    public static Integer numberOffsetX;
    public static Integer numberOffsetY;

    public static int logoImgID;
    /**
     * A width or height of -1 or 0 leaves the logo at its image's own size, since the page turns
     * any value not above 0 into WRAP_CONTENT.
     */
    public static int logoWidth;
    public static int logoHeight;
    public static Integer logoOffsetX;
    public static Integer logoOffsetY;
    public static boolean logoHidden;
    public static String logoImgUrl;

    public static Integer loginBtnOffsetX;
    public static Integer loginBtnOffsetY;
    public static String loginBtnText;
    public static int loginBtnTextColor;
    public static boolean loginBtnTextBold;
    public static int loginBtnTextSize;
    /**
     * 0 wraps the button to its text or image.
     */
    public static int loginBtnWidth;
    public static int loginBtnHeight;
    public static int loginBtnImgID;

    public static Integer switchAccOffsetX;
    public static Integer switchAccOffsetY;
    /** Offset from the bottom; used instead of switchAccOffsetY when set. */
    public static Integer switchAccOffsetBY;
    public static int switchAccTextColor;
    public static boolean switchAccTextBold;
    public static boolean switchAccHidden;
    public static int switchAccTextSize;
    public static String switchAccText;

    /**
     * Clause row margins in dp from the body's bottom and left, 20 and 16 when null; its right
     * margin stays 16.
     */
    public static Integer clauseOffsetBY;
    public static Integer clauseOffsetLX;
    public static boolean clauseLeftAlign;
    /**
     * Colour of the plain clause text; clauseColor paints the linked names, and clauseUnderLine
     * decides their underline.
     */
    public static int clauseBaseColor;
    public static int clauseColor;
    /**
     * Lead text of the clause line; each clauseArray name is appended straight after it, with no
     * separator.
     */
    public static String clauseString;
    public static int clauseTextSize;
    public static boolean clauseTextBold;
    public static boolean clauseUnderLine;
    /** Clause names to their addresses, in order. */
    public static LinkedHashMap<String, String> clauseArray;
    /**
     * Starting state of the checkbox; true by default, so login works without a tap unless this is
     * turned off.
     */
    public static boolean clauseCheckState;
    public static boolean clauseCheckHidden;
    /**
     * Drawable ids swapped in as the box changes; a 0 id leaves whichever drawable was showing.
     */
    public static int clauseUncheckedImgID;
    public static int clauseCheckedImgID;
    public static int clauseCheckRSpace;
    public static GravityType clauseCheckBoxGravity;

    /**
     * Place of the view customeWidgetCallback makes; a null Y puts it at the body's top.
     */
    public static Integer customeWidgetOffsetX;
    public static Integer customeWidgetOffsetY;

    public static String agreeServiceItems;
    public static String branchName;

    /**
     * Shows tipInfo as a short toast when login is tapped unchecked, unless clauseCheckTipCallback
     * is set.
     */
    public static boolean showTipInfo;
    public static String tipInfo;

    /**
     * When true a successful login leaves the page open; a failed one still closes it.
     */
    public static boolean manualCloseVC;
    /** Logins allowed per SIM per day. */
    public static int loginCountLimit;
    public static int closeAnim;
    /**
     * Hides any progress view during the token request, custom ones included.
     */
    public static boolean isHiddenProgressTip;
    public static String progressTip;

    /**
     * The progress view comes from customProgressViewCallback first, this one second, and the
     * default label when both give null.
     */
    public static CustomViewCallback customProgressAnimateViewCallback;
    public static CustomViewCallback customProgressViewCallback;
    public static ClauseCheckCallback clauseCheckCallback;
    public static ClauseCheckTipCallback clauseCheckTipCallback;
    public static CustomViewCallback customeWidgetCallback;
    public static ClauseClickedCallback clauseClickedCallback;
    public static ModifyWidgetCallback modifyWidgetCallback;
    public static BackgroundViewCallback backgroundViewCallback;

    static {
        reset();
    }

    /**
     * Puts every field that configUi sets back to configUi's default.
     */
    public static void reset() {
        defaultResFromRid = true;
        isLandspace = false;
        isPopupStyle = false;

        popupViewHeight = 0;
        popupViewWidth = 0;
        popupViewCornerRadius = true;
        popupViewBottomInScreen = false;
        popupViewOffsetX = null;
        popupViewOffsetY = null;
        popupStyle = 0;

        statusBarStyle = null;
        statusBarHidden = true;
        statusBarColor = 0xFF329AF3;
        systemNavBarTranslucent = false;
        systemNavBarHidden = true;

        navTextSize = 0;
        navTextBold = true;
        navColor = Color.BLACK;
        navText = "";
        navTextColor = Color.BLACK;
        navHidden = false;
        navReturnImgID = 0;
        navReturnImgHidden = false;
        navReturnImgAlignParentLeft = false;

        disableSystemBackKey = false;
        backgroundImgID = 0;
        dialogBackImageID = 0;

        sloganOffsetX = null;
        sloganOffsetY = null;
        sloganText = "";
        sloganTextColor = Color.BLACK;
        sloganFontBold = false;
        sloganTextSize = 0;
        sloganHidden = false;

        numberColor = Color.BLACK;
        numberSize = 0;
        numberBold = false;
        numberOffsetX = null;
        numberOffsetY = null;

        logoImgID = 0;
        logoWidth = -1;
        logoHeight = -1;
        logoOffsetX = null;
        logoOffsetY = null;
        logoHidden = false;
        logoImgUrl = "";

        loginBtnOffsetX = null;
        loginBtnOffsetY = null;
        loginBtnText = "";
        loginBtnTextColor = Color.BLACK;
        loginBtnTextBold = false;
        loginBtnTextSize = 0;
        loginBtnWidth = 0;
        loginBtnHeight = 0;
        loginBtnImgID = 0;

        switchAccOffsetX = null;
        switchAccOffsetY = null;
        switchAccOffsetBY = null;
        switchAccTextColor = Color.BLACK;
        switchAccTextBold = false;
        switchAccHidden = false;
        switchAccTextSize = 0;
        switchAccText = "";

        clauseOffsetBY = null;
        clauseOffsetLX = null;
        clauseLeftAlign = false;
        clauseBaseColor = Color.BLACK;
        clauseColor = Color.BLACK;
        clauseString = "";
        clauseTextSize = 0;
        clauseTextBold = false;
        clauseUnderLine = false;
        clauseArray = null;
        clauseCheckState = true;
        clauseCheckHidden = false;
        clauseUncheckedImgID = 0;
        clauseCheckedImgID = 0;
        clauseCheckRSpace = 0;
        clauseCheckBoxGravity = GravityType.DEFAULT;

        customeWidgetOffsetX = null;
        customeWidgetOffsetY = null;

        agreeServiceItems = "";
        branchName = "";

        showTipInfo = false;
        tipInfo = "";

        manualCloseVC = false;
        loginCountLimit = 0;
        closeAnim = 0;
        isHiddenProgressTip = false;
        progressTip = "";
    }
}
