/*
 * Builds in code the screen shown after a charge succeeds: a success image, a thanks message and a
 * back button, stacked in one vertical column that fills this layout.
 * PaymentActivity.ui_horizontal picks one of two arrangements. When it is false, the column starts
 * with a row of four equal step cells, each an icon with a caption under it. Drawables and strings
 * are found by name through ResourceTool.GetResourceId, and most sizes pass through
 * DensityUtil.dipToPx. Both branches create thanksText and backButton, so the shared code at the
 * end of the constructor can give them their text and click listener.
 */
package com.velvovio.paymentmainactivity_sms;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ChargeSuccessLayout extends LinearLayout {

    /**
     * This is the activity passed to the constructor; every child view is created with it, and it
     * is the first argument of every ResourceTool and DensityUtil call.
     */
    Activity activity;

    // Steps layout
    private LinearLayout stepsLayout;
    /**
     * The step icon and label fields are set only when ui_horizontal is false; in the horizontal
     * arrangement they stay null.
     */
    private ImageView step1Icon;
    private TextView step1Label;
    private ImageView step2Icon;
    private TextView step2Label;
    private ImageView step3Icon;
    private TextView step3Label;
    private ImageView step4Icon;
    private TextView step4Label;
    /**
     * Both branches assign thanksText and backButton, and the end of the constructor depends on
     * this to use them without a null check.
     */
    private TextView thanksText;
    private Button backButton;

    /**
     * Everything is built in this one pass, so ui_horizontal must already hold its final value;
     * nothing here rebuilds the layout if the flag changes later.
     */
    public ChargeSuccessLayout(Activity context) {
        super(context);

        activity = context;
        LinearLayout youiLayout;
        // True gives a plain column centred on both axes with no step row; false adds outer
        // margins and the four-cell step row above the same three views.
        if (PaymentActivity.ui_horizontal) {

            // Linearlayout shell
            youiLayout = new LinearLayout(activity);
            // Inside a LinearLayout subclass, the simple name LayoutParams means
            // LinearLayout.LayoutParams; MATCH_PARENT on both axes makes the column fill this
            // layout.
            LayoutParams shellParam = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            youiLayout.setLayoutParams(shellParam);
            youiLayout.setOrientation(VERTICAL);
            // CENTER places the three children in the middle both vertically and horizontally,
            // while the other branch uses only CENTER_HORIZONTAL, so its content starts at the
            // top.
            youiLayout.setGravity(Gravity.CENTER);

            // Chenggong icon
            ImageView chenggong = new ImageView(activity);
            LinearLayout.LayoutParams chenggongParam = new LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            // A top margin of 10, passed through DensityUtil.dipToPx, is the only gap above the
            // image.
            chenggongParam.setMargins(
                    0,
                    DensityUtil
                            .dipToPx(activity, 10),
                    0, 0);
            // The drawable is set as the background rather than as the image, so WRAP_CONTENT
            // takes the view's size from that drawable.
            int chenggongId = ResourceTool.GetResourceId(activity, "linkpay_chenggong", "drawable");
            chenggong.setLayoutParams(chenggongParam);
            chenggong.setBackgroundResource(chenggongId);
            youiLayout.addView(chenggong);

            // Thanks text label
            thanksText = new TextView(activity);
            LinearLayout.LayoutParams thanksLabelParam = new LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            thanksText.setLayoutParams(thanksLabelParam);
            // Padding of 10 goes on the left, top and right with none at the bottom, each through
            // DensityUtil.dipToPx; the MATCH_PARENT width lets the text run the full width of the
            // column.
            thanksText.setPadding(DensityUtil
                    .dipToPx(activity, 10), DensityUtil
                    .dipToPx(activity, 10),
                    DensityUtil
                            .dipToPx(activity, 10),
                    0);
            thanksText.setTextColor(Color
                    .parseColor("#666666"));
            // COMPLEX_UNIT_SP makes 15 a scaled-pixel size, so it follows the user's font scale
            // setting.
            thanksText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            youiLayout.addView(thanksText);

            // Back button

            // button layout params
            backButton = new Button(activity);
            // The button gets a fixed 200 by 50 box, each side passed through DensityUtil.dipToPx,
            // instead of wrapping its text.
            LinearLayout.LayoutParams backButtonLayoutParams = new LinearLayout.LayoutParams(
                    DensityUtil
                            .dipToPx(activity,
                                    200), DensityUtil
                            .dipToPx(activity,
                                    50));
            backButtonLayoutParams.setMargins(
                    0,
                    DensityUtil
                            .dipToPx(activity, 10),
                    0,
                    0);
            backButton.setLayoutParams(backButtonLayoutParams);
            backButton
                    .setBackgroundResource(ResourceTool.GetResourceId(
                            activity, "linkpay_paymentbutton_selector",
                            "drawable"));
            backButton.setGravity(Gravity.CENTER);
            // setText(int) treats the returned value as a string resource id, and an id that names
            // no string makes it throw Resources.NotFoundException.
            backButton.setText(ResourceTool
                    .GetResourceId(activity, "linkpay_back_game", "string"));
            backButton.setTextColor(Color.WHITE);
            backButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            youiLayout.addView(backButton);
            // The finished column becomes this layout's only child.
            addView(youiLayout);
        } else {
            // Linearlayout shell
            youiLayout = new LinearLayout(activity);
            // This shell has margins of 15, 20, 15 and 0 given straight to setMargins, so they are
            // raw pixels and, unlike the other sizes, do not go through DensityUtil.dipToPx.
            LinearLayout.LayoutParams shellParam = new LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            shellParam.setMargins(15, 20, 15, 0);
            youiLayout.setLayoutParams(shellParam);
            youiLayout.setOrientation(VERTICAL);
            youiLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            // Step layout params
            LinearLayout.LayoutParams buttonsLayoutParams;

            // Steps
            RelativeLayout.LayoutParams stepsParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            // The row's parent, youiLayout, is a LinearLayout, which places children in the order
            // they are added, so this row comes first in the column, above the success image.
            stepsParams.addRule(RelativeLayout.BELOW, 10001);
            // stepsLayout keeps LinearLayout's default horizontal orientation, so the four cells
            // sit side by side.
            stepsLayout = new LinearLayout(activity);
            stepsLayout.setId(10025);
            stepsLayout.setLayoutParams(stepsParams);

            // STEP 1 begin-----------------------

            // step1 layout
            RelativeLayout step1Layout = new RelativeLayout(
                    activity);
            // Width 0 with weight 1 on all four cells splits the row evenly; a 400 px row gives
            // each cell 100 px.
            buttonsLayoutParams = new LinearLayout.LayoutParams(
                    0, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            // Only the first cell's params carry this bottom margin of 10 through
            // DensityUtil.dipToPx; the other cells get fresh params without one.
            buttonsLayoutParams.setMargins(
                    0,
                    0,
                    0,
                    DensityUtil
                            .dipToPx(activity,
                                    10));
            step1Layout.setLayoutParams(buttonsLayoutParams);

            // step1icon
            step1Icon = new ImageView(activity);
            // CENTER_INSIDE keeps the image within the view's bounds without enlarging it, and the
            // image is drawn over the background set below.
            step1Icon.setScaleType(ScaleType.CENTER_INSIDE);
            // step1Label's BELOW rule refers to this id, so the two values must stay equal for the
            // caption to sit under the icon.
            step1Icon.setId(10016);
            // Padding of 0 left, 6 top, 3 right and 8 bottom, each through DensityUtil.dipToPx,
            // shrinks the area the image is drawn in, while the background still covers the whole
            // view.
            step1Icon.setPadding(
                    0,
                    DensityUtil
                            .dipToPx(activity, 6),
                    DensityUtil
                            .dipToPx(activity, 3),
                    DensityUtil
                            .dipToPx(activity, 8));
            // These LinearLayout params go to a view added to a RelativeLayout, which builds its
            // own params from them, so the size carries over and, with no rules, the icon sits at
            // the cell's top left. The height is PaymentActivity.e cast to int, which drops any
            // fraction: 48.9 becomes 48.
            LinearLayout.LayoutParams step1IconParam = new LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    (int) PaymentActivity.e);
            step1Icon.setLayoutParams(step1IconParam);
            // The first cell uses the left-end background, the two middle cells share
            // linkpay_step_main, and the last uses linkpay_step_right.
            int leftSideIconId = ResourceTool.GetResourceId(activity,
                    "linkpay_step_left", "drawable");
            step1Icon.setBackgroundResource(leftSideIconId);

            // Cells 1 to 3 all show the linkpay_over image; only cell 4 shows a different one.
            int icon1Id = ResourceTool.GetResourceId(activity, "linkpay_over",
                    "drawable");
            step1Icon.setImageResource(icon1Id);

            // step1label
            step1Label = new TextView(activity);
            RelativeLayout.LayoutParams step1label_param = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // BELOW 10016 puts the caption under step1Icon and CENTER_HORIZONTAL centres it in the
            // cell; both rules apply because the parent, step1Layout, is a RelativeLayout.
            step1label_param.addRule(RelativeLayout.BELOW, 10016);
            step1label_param.addRule(RelativeLayout.CENTER_HORIZONTAL);
            step1Label.setLayoutParams(step1label_param);

            step1Label.setText(ResourceTool.GetResourceId(activity,
                    "linkpay_step_1_text", "string"));
            step1Label.setGravity(Gravity.CENTER_HORIZONTAL);
            // setTextSize(float) with no unit uses scaled pixels, the same unit the thanks text
            // sets explicitly.
            step1Label.setTextSize(12);
            step1Label.setTextColor(Color.parseColor("#646464"));
            // The icon is added before the label, but in a RelativeLayout the BELOW rule, not the
            // add order, decides where the label goes.
            step1Layout.addView(step1Icon);
            step1Layout.addView(step1Label);

            // STEP 1 end--------------------

            // STEP 2 begin-----------------
            // step2 layout
            RelativeLayout step2Layout = new RelativeLayout(
                    activity);
            // A new params object for each cell keeps step 1's bottom margin off this cell;
            // sharing one object would give all the cells the same margins.
            buttonsLayoutParams = new LinearLayout.LayoutParams(
                    0, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1);

            step2Layout.setLayoutParams(buttonsLayoutParams);

            // step2icon
            step2Icon = new ImageView(activity);
            step2Icon.setScaleType(ScaleType.CENTER_INSIDE);
            // This id must match the BELOW rule on step2Label.
            step2Icon.setId(10018);
            step2Icon.setPadding(
                    0,
                    DensityUtil
                            .dipToPx(activity, 6),
                    DensityUtil
                            .dipToPx(activity, 3),
                    DensityUtil
                            .dipToPx(activity, 8));
            // The size rules are the same as step 1's: wrapped width and a height cut down from
            // PaymentActivity.e.
            LinearLayout.LayoutParams step2IconParam = new LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    (int) PaymentActivity.e);
            step2Icon.setLayoutParams(step2IconParam);
            int middleIconId = ResourceTool.GetResourceId(activity,
                    "linkpay_step_main", "drawable");
            // The middle background here is the same one step 3 uses.
            step2Icon.setBackgroundResource(middleIconId);
            int icon2Id = ResourceTool.GetResourceId(activity, "linkpay_over",
                    "drawable");
            step2Icon.setImageResource(icon2Id);

            // step2label
            step2Label = new TextView(activity);
            RelativeLayout.LayoutParams step2label_param = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Puts the caption under step2Icon by its id, centred in the cell.
            step2label_param.addRule(RelativeLayout.BELOW, 10018);
            step2label_param.addRule(RelativeLayout.CENTER_HORIZONTAL);
            step2Label.setLayoutParams(step2label_param);

            step2Label.setText(ResourceTool.GetResourceId(activity,
                    "linkpay_step_2_text", "string"));
            step2Label.setGravity(Gravity.CENTER_HORIZONTAL);

            step2Label.setTextSize(12);
            step2Label.setTextColor(Color.parseColor("#646464"));
            step2Layout.addView(step2Icon);
            step2Layout.addView(step2Label);
            // STEP 2 end ----------------------------
            // STEP 3 begin-----------------
            // step3 layout
            RelativeLayout step3Layout = new RelativeLayout(
                    activity);
            // Fresh equal-weight params again, with no bottom margin.
            buttonsLayoutParams = new LinearLayout.LayoutParams(
                    0, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1);

            step3Layout.setLayoutParams(buttonsLayoutParams);

            // step3icon
            step3Icon = new ImageView(activity);
            step3Icon.setScaleType(ScaleType.CENTER_INSIDE);
            // This id must match the BELOW rule on step3Label.
            step3Icon.setId(10020);
            step3Icon.setPadding(
                    0,
                    DensityUtil
                            .dipToPx(activity, 6),
                    DensityUtil
                            .dipToPx(activity, 3),
                    DensityUtil
                            .dipToPx(activity, 8));
            LinearLayout.LayoutParams step3IconParam = new LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    (int) PaymentActivity.e);
            step3Icon.setLayoutParams(step3IconParam);

            // The id is looked up inline this time, but it names the same linkpay_step_main
            // drawable that step 2 uses.
            step3Icon.setBackgroundResource(ResourceTool.GetResourceId(activity,
                    "linkpay_step_main", "drawable"));
            int icon3Id = ResourceTool.GetResourceId(activity, "linkpay_over",
                    "drawable");
            step3Icon.setImageResource(icon3Id);

            // step3label
            step3Label = new TextView(activity);
            RelativeLayout.LayoutParams step3label_param = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Puts the caption under step3Icon by its id, centred in the cell.
            step3label_param.addRule(RelativeLayout.BELOW, 10020);
            step3label_param.addRule(RelativeLayout.CENTER_HORIZONTAL);
            step3Label.setLayoutParams(step3label_param);

            step3Label.setText(ResourceTool.GetResourceId(activity,
                    "linkpay_step_3_text", "string"));
            step3Label.setGravity(Gravity.CENTER_HORIZONTAL);

            step3Label.setTextSize(12);
            step3Label.setTextColor(Color.parseColor("#646464"));
            step3Layout.addView(step3Icon);
            step3Layout.addView(step3Label);
            // STEP 3 end ----------------------------

            // step 4
            RelativeLayout step4Layout = new RelativeLayout(
                    activity);
            // The last cell also gets its own equal-weight params with no margins.
            buttonsLayoutParams = new LinearLayout.LayoutParams(
                    0, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            step4Layout.setLayoutParams(buttonsLayoutParams);
            step4Icon = new ImageView(activity);
            step4Icon.setScaleType(ScaleType.CENTER_INSIDE);
            // This id must match the BELOW rule on step4Label.
            step4Icon.setId(10022);
            step4Icon.setPadding(
                    0,
                    DensityUtil
                            .dipToPx(activity, 6),
                    DensityUtil
                            .dipToPx(activity, 3),
                    DensityUtil
                            .dipToPx(activity, 8));
            LinearLayout.LayoutParams step4IconParam = new LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    (int) PaymentActivity.e);
            step4Icon.setLayoutParams(step4IconParam);
            int rightSideIconId = ResourceTool.GetResourceId(activity,
                    "linkpay_step_right", "drawable");
            // The right-end background closes the row on the side opposite step 1's left-end one.
            step4Icon.setBackgroundResource(rightSideIconId);
            // step4icon
            int icon4Id = ResourceTool.GetResourceId(activity, "linkpay_four_b",
                    "drawable");
            // linkpay_four_b takes the place of the linkpay_over image shown in the first three
            // cells.
            step4Icon.setImageResource(icon4Id);
            // step4label
            step4Label = new TextView(activity);
            RelativeLayout.LayoutParams step4label_param = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            step4label_param.addRule(RelativeLayout.BELOW, 10022);
            step4label_param.addRule(RelativeLayout.CENTER_HORIZONTAL);
            step4Label.setLayoutParams(step4label_param);

            // Unlike the other three captions, this one has no setGravity call; its
            // CENTER_HORIZONTAL rule still centres it in the cell.
            step4Label.setText(ResourceTool.GetResourceId(activity,
                    "linkpay_step_4_text", "string"));
            step4Label.setTextSize(12);
            // Red sets this caption apart from the grey #646464 of the first three.
            step4Label.setTextColor(Color.RED);
            step4Layout.addView(step4Icon);
            step4Layout.addView(step4Label);

            // Cells are added from left to right in step order, and with equal weights each takes
            // a quarter of the row.
            stepsLayout.addView(step1Layout);
            stepsLayout.addView(step2Layout);
            stepsLayout.addView(step3Layout);
            stepsLayout.addView(step4Layout);
            // Adding the row before the success image makes it the first child of the column.
            youiLayout.addView(stepsLayout);
            // Chenggong icon
            ImageView chenggong = new ImageView(activity);
            // From here, this branch repeats the horizontal arrangement's image, thanks text and
            // button with the same settings; a change to one copy does not reach the other.
            LinearLayout.LayoutParams chenggongParam = new LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            chenggongParam.setMargins(0, DensityUtil
                    .dipToPx(activity, 10), 0, 0);
            int chenggongId = ResourceTool.GetResourceId(activity, "linkpay_chenggong", "drawable");
            chenggong.setLayoutParams(chenggongParam);
            chenggong.setBackgroundResource(chenggongId);
            youiLayout.addView(chenggong);

            // Thanks text label
            thanksText = new TextView(activity);
            LinearLayout.LayoutParams thanksLabelParam = new LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            thanksText.setLayoutParams(thanksLabelParam);
            thanksText.setPadding(DensityUtil
                    .dipToPx(activity, 10), DensityUtil
                    .dipToPx(activity, 10),
                    DensityUtil
                            .dipToPx(activity, 10),
                    0);
            thanksText.setTextColor(Color
                    .parseColor("#666666"));
            thanksText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // The thanks text goes after the success image and before the back button, the same
            // order as in the other branch.
            youiLayout.addView(thanksText);

            // Back button

            // button layout params
            backButton = new Button(activity);
            LinearLayout.LayoutParams backButtonLayoutParams = new LinearLayout.LayoutParams(
                    DensityUtil
                            .dipToPx(activity,
                                    200), DensityUtil
                            .dipToPx(activity,
                                    50));
            backButtonLayoutParams.setMargins(
                    0,
                    DensityUtil
                            .dipToPx(activity, 10),
                    0,
                    0);
            backButton.setLayoutParams(backButtonLayoutParams);
            backButton
                    .setBackgroundResource(ResourceTool.GetResourceId(
                            activity, "linkpay_paymentbutton_selector",
                            "drawable"));
            backButton.setGravity(Gravity.CENTER);
            backButton.setText(ResourceTool
                    .GetResourceId(activity, "linkpay_back_game", "string"));
            backButton.setTextColor(Color.WHITE);
            backButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            youiLayout.addView(backButton);
            // As in the other branch, the column becomes this layout's only child.
            addView(youiLayout);
        }

        // This runs for both branches and hands this layout to BackClickListener; backButton
        // cannot be null here because each branch creates it.
        backButton.setOnClickListener(new BackClickListener(this));

        // The thanks text is set once here for both branches through getResources().getString,
        // which throws Resources.NotFoundException if the looked-up id names no string.
        thanksText.setText(getResources().getString(
                ResourceTool.GetResourceId(activity,
                        "linkpay_sms_pay_success_thanks", "string")));

    }

}
