/*
 * Builds the authorization page in code from CustomUIConfig, shows the masked number saved by the
 * last pre-login, and reports a single result to the login's callback. open runs the carrier
 * pre-login, stores the token request and the callback in static fields, then starts the activity;
 * onCreate lays a nav bar over a FrameLayout body in which each widget is placed by margins. A
 * login tap with the clause checked calls the stored token request; back, switch account and the
 * token's reply all go through answer, which clears the callback so only the first of them reaches
 * the caller.
 */
package com.ixrenix.jiyansdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrenix.jiyansdk.GlobalAuthInfo;
import com.ixrenix.jiyansdk.utils.ApplicationContext;
import com.ixrenix.jiyansdk.utils.CompletionCallback;
import com.ixrenix.jiyansdk.utils.JiYanException;

import java.util.Map;
import java.util.function.Consumer;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * The authorization page of the one-click login, shared by the three carriers and built from
 * CustomUIConfig. Its login button asks the carrier for the token and hands it to the login's
 * callback; back and switch account end the login with an error.
 */
public class LoginAuthActivity extends Activity {

    /**
     * View ids that let code holding the root, such as the hooks given it, find these widgets with
     * findViewById.
     */
    public static final int NUMBER_ID = 1;
    public static final int LOGIN_ID = 2;
    public static final int SWITCH_ID = 3;
    public static final int CLAUSE_CHECK_ID = 4;
    public static final int CLAUSE_ID = 5;

    /**
     * Set by open before the activity starts and read by onLoginClicked and answer; being static,
     * a second open replaces them, and loginCallback turns null once answered.
     */
    private static Consumer<CompletionCallback> tokenSource;
    private static CompletionCallback loginCallback;

    /**
     * Holds every placed widget, the clause row and any progress view.
     */
    private FrameLayout body;
    private CheckBox clauseCheck;

    /**
     * Pre-logs in for the masked number, then opens the page; getToken is asked when login is pressed.
     */
    public static void open(Consumer<CompletionCallback> preLogin, Consumer<CompletionCallback> getToken, final CompletionCallback callback) {
        // The page opens only after a successful pre-login, because it shows the masked number
        // that pre-login saves; on failure the caller gets the error and no page appears.
        preLogin.accept(new CompletionCallback() {
            @Override
            public <T> void handler(T data, JiYanException e) {
                if (e != null) {
                    callback.handler(null, e);
                    return;
                }
                // Stored before startActivity so both are in place by the time the new page's
                // button is tapped.
                tokenSource = getToken;
                loginCallback = callback;
                Context context = ApplicationContext.context;
                // Android requires NEW_TASK to start an activity from a context that is not an
                // Activity.
                context.startActivity(new Intent(context, LoginAuthActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(CustomUIConfig.isLandspace ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setupWindow();

        // A vertical root: the 48 dp nav bar on top, then the body, which fills the rest of the
        // screen by weight, or wraps its content in popup style.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (CustomUIConfig.backgroundImgID != 0) {
            root.setBackgroundResource(CustomUIConfig.backgroundImgID);
        } else {
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(CustomUIConfig.isPopupStyle && CustomUIConfig.popupViewCornerRadius ? dp(16) : 0);
            root.setBackground(background);
        }
        root.addView(navBar(), MATCH_PARENT, dp(48));
        body = new FrameLayout(this);
        root.addView(body, new LinearLayout.LayoutParams(MATCH_PARENT, CustomUIConfig.isPopupStyle ? WRAP_CONTENT : 0, 1));

        ImageView logo = new ImageView(this);
        if (CustomUIConfig.logoImgID != 0) {
            logo.setImageResource(CustomUIConfig.logoImgID);
        }
        logo.setVisibility(CustomUIConfig.logoHidden ? View.GONE : View.VISIBLE);
        place(logo, size(CustomUIConfig.logoWidth), size(CustomUIConfig.logoHeight), CustomUIConfig.logoOffsetX, CustomUIConfig.logoOffsetY, null, 30);

        TextView number = text(new TextView(this), GlobalAuthInfo.getSecurityPhone(), CustomUIConfig.numberColor, CustomUIConfig.numberSize, CustomUIConfig.numberBold);
        number.setId(NUMBER_ID);
        place(number, WRAP_CONTENT, WRAP_CONTENT, CustomUIConfig.numberOffsetX, CustomUIConfig.numberOffsetY, null, 130);

        TextView slogan = text(new TextView(this), CustomUIConfig.sloganText, CustomUIConfig.sloganTextColor, CustomUIConfig.sloganTextSize, CustomUIConfig.sloganFontBold);
        slogan.setVisibility(CustomUIConfig.sloganHidden ? View.GONE : View.VISIBLE);
        place(slogan, WRAP_CONTENT, WRAP_CONTENT, CustomUIConfig.sloganOffsetX, CustomUIConfig.sloganOffsetY, null, 170);

        Button login = (Button) text(new Button(this), or(CustomUIConfig.loginBtnText, "本机号码一键登录"), CustomUIConfig.loginBtnTextColor, CustomUIConfig.loginBtnTextSize, CustomUIConfig.loginBtnTextBold);
        login.setId(LOGIN_ID);
        if (CustomUIConfig.loginBtnImgID != 0) {
            login.setBackgroundResource(CustomUIConfig.loginBtnImgID);
        }
        login.setOnClickListener(this::onLoginClicked);
        place(login, size(CustomUIConfig.loginBtnWidth), size(CustomUIConfig.loginBtnHeight), CustomUIConfig.loginBtnOffsetX, CustomUIConfig.loginBtnOffsetY, null, 210);

        TextView switchAcc = text(new TextView(this), or(CustomUIConfig.switchAccText, "切换账号"), CustomUIConfig.switchAccTextColor, CustomUIConfig.switchAccTextSize, CustomUIConfig.switchAccTextBold);
        switchAcc.setId(SWITCH_ID);
        switchAcc.setVisibility(CustomUIConfig.switchAccHidden ? View.GONE : View.VISIBLE);
        // Switching account ends the login with SWITCHED_ACCOUNT and closes the page.
        switchAcc.setOnClickListener(v -> end(new JiYanException(JiYanException.SWITCHED_ACCOUNT)));
        // switchAccOffsetBY, when set, anchors this to the body's bottom and ignores
        // switchAccOffsetY.
        place(switchAcc, WRAP_CONTENT, WRAP_CONTENT, CustomUIConfig.switchAccOffsetX, CustomUIConfig.switchAccOffsetY, CustomUIConfig.switchAccOffsetBY, 280);

        // Added after the other widgets, so where they overlap the clause row draws on top, and
        // the custom widget added next draws over it.
        body.addView(clauseRow(), clauseParams());

        if (CustomUIConfig.customeWidgetCallback != null) {
            View widget = CustomUIConfig.customeWidgetCallback.handler(this);
            if (widget != null) {
                place(widget, WRAP_CONTENT, WRAP_CONTENT, CustomUIConfig.customeWidgetOffsetX, CustomUIConfig.customeWidgetOffsetY, null, 0);
            }
        }
        // The hooks run after setContentView, so they see the finished tree; modifyWidgetCallback
        // runs last and can change what backgroundViewCallback set.
        setContentView(root);
        if (CustomUIConfig.backgroundViewCallback != null) {
            CustomUIConfig.backgroundViewCallback.handler(root);
        }
        if (CustomUIConfig.modifyWidgetCallback != null) {
            CustomUIConfig.modifyWidgetCallback.modifyWidget(this, root);
        }
    }

    private void setupWindow() {
        Window window = getWindow();
        if (CustomUIConfig.statusBarHidden) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.setStatusBarColor(CustomUIConfig.statusBarColor);
        }
        if (CustomUIConfig.systemNavBarTranslucent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        if (CustomUIConfig.systemNavBarHidden) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        if (CustomUIConfig.isPopupStyle) {
            // In popup style the window shrinks to popupViewWidth by popupViewHeight dp, 0 meaning
            // full width or wrapped height, e.g. a width of 300 at density 2 gives 600 px.
            window.setLayout(CustomUIConfig.popupViewWidth > 0 ? dp(CustomUIConfig.popupViewWidth) : MATCH_PARENT,
                    CustomUIConfig.popupViewHeight > 0 ? dp(CustomUIConfig.popupViewHeight) : WRAP_CONTENT);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = CustomUIConfig.popupViewBottomInScreen ? Gravity.BOTTOM : Gravity.CENTER;
            attributes.x = CustomUIConfig.popupViewOffsetX == null ? 0 : dp(CustomUIConfig.popupViewOffsetX);
            attributes.y = CustomUIConfig.popupViewOffsetY == null ? 0 : dp(CustomUIConfig.popupViewOffsetY);
            window.setAttributes(attributes);
        }
    }

    private View navBar() {
        FrameLayout nav = new FrameLayout(this);
        nav.setBackgroundColor(CustomUIConfig.navColor);
        nav.setVisibility(CustomUIConfig.navHidden ? View.GONE : View.VISIBLE);
        View back;
        // An image id of 0 falls back to a text back label, which ignores navTextBold.
        if (CustomUIConfig.navReturnImgID != 0) {
            back = new ImageView(this);
            ((ImageView) back).setImageResource(CustomUIConfig.navReturnImgID);
        } else {
            back = text(new TextView(this), "返回", CustomUIConfig.navTextColor, CustomUIConfig.navTextSize, false);
        }
        back.setVisibility(CustomUIConfig.navReturnImgHidden ? View.GONE : View.VISIBLE);
        // Back ends the login with USER_CANCELLED, the same as the system back key.
        back.setOnClickListener(v -> end(new JiYanException(JiYanException.USER_CANCELLED)));
        back.setPadding(dp(12), 0, dp(12), 0);
        nav.addView(back, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        TextView title = text(new TextView(this), CustomUIConfig.navText, CustomUIConfig.navTextColor, CustomUIConfig.navTextSize, CustomUIConfig.navTextBold);
        nav.addView(title, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER));
        return nav;
    }

    private View clauseRow() {
        LinearLayout row = new LinearLayout(this);
        clauseCheck = new CheckBox(this);
        clauseCheck.setId(CLAUSE_CHECK_ID);
        clauseCheck.setChecked(CustomUIConfig.clauseCheckState);
        clauseCheck.setVisibility(CustomUIConfig.clauseCheckHidden ? View.GONE : View.VISIBLE);
        // Sets the first image here, because the listener below is attached after setChecked and
        // only hears later changes.
        showCheckImage(clauseCheck.isChecked());
        clauseCheck.setOnCheckedChangeListener((button, checked) -> {
            showCheckImage(checked);
            if (CustomUIConfig.clauseCheckCallback != null) {
                CustomUIConfig.clauseCheckCallback.handler(checked);
            }
        });
        LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        checkParams.rightMargin = dp(CustomUIConfig.clauseCheckRSpace);
        checkParams.gravity = checkGravity();
        row.addView(clauseCheck, checkParams);

        // Appends each clause name after clauseString in map order and makes only that name a
        // link; e.g. "Agree " with names Terms and Privacy reads "Agree TermsPrivacy" with two
        // links.
        SpannableStringBuilder clause = new SpannableStringBuilder(CustomUIConfig.clauseString);
        if (CustomUIConfig.clauseArray != null) {
            for (Map.Entry<String, String> item : CustomUIConfig.clauseArray.entrySet()) {
                int start = clause.length();
                clause.append(item.getKey());
                clause.setSpan(new ClauseSpan(item.getKey(), item.getValue()), start, clause.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        TextView clauseText = new TextView(this);
        // text() applies colour, size and weight; its empty string is then replaced by the spanned
        // clause.
        text(clauseText, "", CustomUIConfig.clauseBaseColor, CustomUIConfig.clauseTextSize, CustomUIConfig.clauseTextBold).setText(clause);
        clauseText.setId(CLAUSE_ID);
        clauseText.setGravity(CustomUIConfig.clauseLeftAlign ? Gravity.START : Gravity.CENTER_HORIZONTAL);
        // Without LinkMovementMethod the spans would draw but never receive taps.
        clauseText.setMovementMethod(LinkMovementMethod.getInstance());
        row.addView(clauseText, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
        return row;
    }

    private FrameLayout.LayoutParams clauseParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM);
        params.leftMargin = dp(CustomUIConfig.clauseOffsetLX == null ? 16 : CustomUIConfig.clauseOffsetLX);
        params.rightMargin = dp(16);
        params.bottomMargin = dp(CustomUIConfig.clauseOffsetBY == null ? 20 : CustomUIConfig.clauseOffsetBY);
        return params;
    }

    private int checkGravity() {
        switch (CustomUIConfig.clauseCheckBoxGravity) {
            case LEFT:
                return Gravity.START;
            case TOP:
                return Gravity.TOP;
            case BOTTOM:
                return Gravity.BOTTOM;
            default:
                return Gravity.CENTER_VERTICAL;
        }
    }

    /**
     * A 0 id skips the call, so the drawable from the last set call stays.
     */
    private void showCheckImage(boolean checked) {
        int image = checked ? CustomUIConfig.clauseCheckedImgID : CustomUIConfig.clauseUncheckedImgID;
        if (image != 0) {
            clauseCheck.setButtonDrawable(image);
        }
    }

    private void onLoginClicked(View view) {
        // With the clause unchecked a tip callback wins over the toast, and when neither is set
        // the tap does nothing.
        if (!clauseCheck.isChecked()) {
            if (CustomUIConfig.clauseCheckTipCallback != null) {
                CustomUIConfig.clauseCheckTipCallback.handler(view);
            } else if (CustomUIConfig.showTipInfo) {
                Toast.makeText(this, CustomUIConfig.tipInfo, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        final View progress = progressView();
        if (progress != null) {
            body.addView(progress, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER));
        }
        // The reply arrives through the carrier helper's callback, which removes the progress view
        // before answering.
        tokenSource.accept(new CompletionCallback() {
            @Override
            public <T> void handler(T data, JiYanException e) {
                body.removeView(progress);
                answer(data, e);
                // Errors always close the page; success closes it unless manualCloseVC is set, and
                // since answer has already cleared the callback, any later result on this page
                // finds no callback to answer.
                if (e != null || !CustomUIConfig.manualCloseVC) {
                    finish();
                }
            }
        });
    }

    private View progressView() {
        if (CustomUIConfig.isHiddenProgressTip) {
            return null;
        }
        // The first non-null view wins, so a custom progress view hides the animate one.
        for (CustomViewCallback callback : new CustomViewCallback[]{CustomUIConfig.customProgressViewCallback, CustomUIConfig.customProgressAnimateViewCallback}) {
            View view = callback == null ? null : callback.handler(this);
            if (view != null) {
                return view;
            }
        }
        return text(new TextView(this), or(CustomUIConfig.progressTip, "登录中…"), Color.BLACK, 0, false);
    }

    @Override
    public void onBackPressed() {
        // With the key disabled nothing happens, because super is not called, and the page stays
        // open.
        if (!CustomUIConfig.disableSystemBackKey) {
            end(new JiYanException(JiYanException.USER_CANCELLED));
        }
    }

    private void end(JiYanException e) {
        answer(null, e);
        finish();
    }

    /** The login's callback is answered once. */
    private static <T> void answer(T data, JiYanException e) {
        // Taking and clearing the field before the call means a second end, such as back after a
        // result, calls nothing.
        CompletionCallback callback = loginCallback;
        loginCallback = null;
        if (callback != null) {
            callback.handler(data, e);
        }
    }

    /**
     * Lays a widget into the body by margins: with x null it centres horizontally, else it sits x
     * dp from the left; with bottomY set it hangs bottomY dp above the bottom and y is ignored,
     * else it sits y dp, or defaultY, below the top. E.g. x and y null with defaultY 130 at
     * density 2 give centre-top gravity and a 260 px top margin.
     */
    private void place(View view, int width, int height, Integer x, Integer y, Integer bottomY, int defaultY) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = (x == null ? Gravity.CENTER_HORIZONTAL : Gravity.START) | (bottomY == null ? Gravity.TOP : Gravity.BOTTOM);
        params.leftMargin = x == null ? 0 : dp(x);
        params.topMargin = bottomY == null ? dp(y == null ? defaultY : y) : 0;
        params.bottomMargin = bottomY == null ? 0 : dp(bottomY);
        body.addView(view, params);
    }

    private TextView text(TextView view, String text, int color, int size, boolean bold) {
        view.setText(text);
        view.setTextColor(color);
        // 0 keeps the view's own text size; setTextSize takes sp.
        if (size > 0) {
            view.setTextSize(size);
        }
        // Bold is only ever turned on here, never off.
        if (bold) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return view;
    }

    private static String or(String text, String otherwise) {
        return text == null || text.isEmpty() ? otherwise : text;
    }

    /** A size in dp, or WRAP_CONTENT when not above 0. */
    private int size(int value) {
        return value > 0 ? dp(value) : WRAP_CONTENT;
    }

    private int dp(int value) {
        // Converts dp to pixels with the screen density, rounding, e.g. 16 dp at density 2.75
        // gives 44.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private class ClauseSpan extends ClickableSpan {
        private final String name;
        private final String url;

        ClauseSpan(String name, String url) {
            this.name = name;
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            // A clause callback replaces the default of opening the address with ACTION_VIEW.
            if (CustomUIConfig.clauseClickedCallback != null) {
                CustomUIConfig.clauseClickedCallback.handler(name, url);
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            // Paints the link in clauseColor over the TextView's base colour and sets its
            // underline per clauseUnderLine.
            paint.setColor(CustomUIConfig.clauseColor);
            paint.setUnderlineText(CustomUIConfig.clauseUnderLine);
        }
    }
}
