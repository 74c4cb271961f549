/*
 * Builds the authorisation form in code and owns its widgets, sizes and tip text, while click and
 * focus logic lives in the attached listeners. The constructor has to run in a fixed order:
 * computeSizes fills the widths the layout methods read, initViews creates the widgets they place,
 * and buildLayout assembles them. buildButtonBar is the only place the cancel button is created.
 * AuthEventHandler drives the form through validateAll, checkAuthCode, enterAuthStep,
 * resetToPhoneStep and the focus and message methods, and it reads the entered text through the
 * getters. The public id constants are set as view ids and compared against getId() in the
 * handler.
 */
package com.zentezo.vending.auth2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.text.method.DigitsKeyListener;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Handles all the form elements such as Phone, AuthCode, etc..
 * Does not handle events, such as click, etc..
 */
public class AuthFormView
{
    private Context context;
    private LinearLayout rootLayout;
    private TextView tipView;
    private TextView titleView;
    private AutoCompleteTextView phoneInput;
    private EditText deviceNameInput;
    private EditText authCodeInput;
    private Button confirmButton;
    private Button cancelButton;
    private Button getCodeButton;

    /**
     * Name the device-name field starts with and is compared against; it changes only when the
     * user confirms the rename dialog.
     */
    private String deviceName;

    /**
     * Used as click and focus listener while the widgets are built, so AuthCodeDialog must
     * implement both listener interfaces; bindListener later replaces it on every widget.
     */
    private AuthCodeDialog listener; // event listener

    /**
     * Widths of the form elements, computed from the screen width.
     */
    private int panelWidth = 150;
    private int labelWidth = 100; // label width
    private int buttonWidth= 120;
    private int buttonHeight = 50;

    /**
     * Width of the input panel in pixels, set only by computeSizes.
     */
    private int contentWidth;

    private final String phoneLabel = "手 机 号 码 ：";
    private final String deviceNameLabel = "设 备 名 称 ：";
    private final String authCodeLabel = "手机授权码 ：";
    private final String confirmText = "确  认";
    private final String cancelText = "取  消";
    private final String getCodeText = "获取授权码";

    /**
     * setTextSize(float) treats these as sp, except the input labels, which pass dip explicitly.
     */
    private final float smallTextSize = 14;
    private final float largeTextSize = 20;
    private final float buttonTextSize = 12;
    /**
     * Instance constants, so callers reach them through a form object; the handler compares them
     * with view.getId().
     */
    public final int ACTION_CONFIRM_ID = 1001;
    public final int ACTION_CANCEL_ID = 1002;
    public final int ACTION_GET_CODE_ID = 1003;

    public final int ID_PHONE = 2001;
    public final int ID_DEVICE_NAME = 2002;
    public final int ID_AUTH_CODE = 2003;

    /**
     *
     * @param listener listener for the buttons and input elements.
     */
    public AuthFormView(Context ctx, AuthCodeDialog listener, String deviceName, int screenWidth)
    {
        this.context = ctx;
        this.listener = listener;

        // Sizes have to be computed before any widget is built, because every build method reads
        // the width fields.
        computeSizes(screenWidth);

        // A null name falls back to Build.DEVICE; an empty string is kept as given.
        if (deviceName == null )
            this.deviceName = Build.DEVICE;
        else
            this.deviceName = deviceName;

        initViews();
        buildLayout(ctx);
    }

    /**
     * Creates every widget except cancelButton, which only exists after buildButtonBar; the
     * device-name field is prefilled with the chosen name.
     */
    private void initViews()
    {
        rootLayout = new LinearLayout(context);
        phoneInput = new AutoCompleteTextView(context);
        deviceNameInput = new EditText(context);
        deviceNameInput.setText(deviceName);

        authCodeInput = new EditText(context);
        tipView = new TextView(context);
        titleView = new TextView(context);
        getCodeButton = new Button(context);
        confirmButton = new Button(context);
        /* disable it by default */
        confirmButton.setClickable(false);
    }

    /**
     * The order of the addView calls is the on-screen order: title, input panel, tip, button bar.
     */
    private void buildLayout(Context ctx)
    {

        LayoutParams rootLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);

        rootLayout.setLayoutParams(rootLayoutParams);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        rootLayout.setPadding(0, 20, 0, 0);

        rootLayout.addView(buildTitle(ctx, titleView));
        rootLayout.addView(buildInputPanel());
        rootLayout.addView(buildTip(ctx, tipView));
        rootLayout.addView(buildButtonBar(ctx));
    }

    /**
     * Computes the widget widths according to the screen width.
     * @param screenWidth screen width.
     */
    private void computeSizes(int screenWidth)
    {
        // The 700 threshold picks the split, and the (int) casts truncate. A width of 600 gives
        // contentWidth 570, panelWidth 456, labelWidth 114, buttonWidth 228 and buttonHeight 57.
        // Wider screens use 90% of the width with a 70/30 split between field and label.
        if(screenWidth <=700)
        {
            contentWidth = (int) (screenWidth * 0.95);
            panelWidth = (int) (contentWidth * 0.8); // editText width
            labelWidth = (int) (contentWidth * 0.2); // label textView width
            buttonWidth = (int)(contentWidth * 0.4);
            buttonHeight = (int)(buttonWidth * 0.25);
        }
        else
        {
            contentWidth = (int) (screenWidth * 0.9);
            panelWidth = (int) (contentWidth * 0.7); // editText width
            labelWidth = (int) (contentWidth * 0.3); // label textView width
            buttonWidth = (int)(contentWidth * 0.4);
            buttonHeight = (int)(buttonWidth * 0.25);
        }
    }

    public LinearLayout getRootLayout() {
        return rootLayout;
    }

    private LinearLayout buildTitle(Context ctx, TextView titleView)
    {
        LinearLayout titlePanel = new LinearLayout(ctx) ;

        LayoutParams titlePanelLP = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);


        titlePanel.setLayoutParams(titlePanelLP);
        titlePanel.setGravity(Gravity.CENTER_HORIZONTAL);
        titlePanel.setPadding(10, 2, 10, 2);

        // Panel plus label width, 570 in the 600-wide example, so the title lines up with the
        // phone and device rows.
        titleView.setWidth(dip2px(ctx, panelWidth + labelWidth));
        titleView.setBackgroundColor(0xffffffff);
        titleView.setTextColor(0xff51606c);
        titleView.setTextSize(largeTextSize);
        titleView.setText(" " + " 请输入您的手机号码，设备名称，短信授权码进行设备授权。");
        titlePanel.addView(this.titleView);
        return titlePanel;
    }

    private LinearLayout buildTip(Context ctx, TextView tipView)
    {
        LinearLayout tipPanel = new LinearLayout(ctx);

        LayoutParams tipPanelLP = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        tipPanel.setLayoutParams(tipPanelLP);
        tipPanel.setOrientation(LinearLayout.HORIZONTAL);
        tipPanel.setGravity(Gravity.CENTER_HORIZONTAL);
        tipPanel.setPadding(5,10,5,10);

        tipView.setWidth(dip2px(ctx, panelWidth + labelWidth));
        tipView.setSingleLine();
        tipView.setBackgroundColor(0xffffffff);
        tipView.setTextColor(0xff51606c);
        tipView.setTextSize(smallTextSize);
        // The tip starts hidden; validation and both showMessage methods make it visible.
        tipView.setVisibility(View.GONE);

        tipPanel.addView(this.tipView );
        return tipPanel;
    }

    private LinearLayout  buildInputPanel()
    {

        // Uses contentWidth directly rather than through dip2px, which gives the same value
        // because dip2px does no scaling.
        LinearLayout inputPanel = new LinearLayout(context);
        LayoutParams inputPanelLP = new LayoutParams(
                contentWidth, LayoutParams.WRAP_CONTENT);

        inputPanel.setLayoutParams(inputPanelLP);
        inputPanel.setOrientation(LinearLayout.VERTICAL);
        inputPanel.setPadding(2,10,2,10);

        inputPanel.addView(buildInputRow(context, phoneInput, phoneLabel));
        inputPanel.addView(buildInputRow(context, deviceNameInput, deviceNameLabel));
        inputPanel.addView(buildInputRow(context, authCodeInput, authCodeLabel));

        Drawable shape = createInputPanelBackground();
        inputPanel.setBackgroundDrawable(shape);
        return inputPanel;
    }

    /**
     *
     * @param ctx
     * @param inputElement the InputText
     * @param inputLabel for the fieldLabel
     * @return LinearLayout
     */
    private LinearLayout buildInputRow(Context ctx, EditText inputElement, String inputLabel) {
        LinearLayout inputRow = new LinearLayout(ctx);

        LayoutParams inputRowLP = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        inputRow.setLayoutParams(inputRowLP);
        inputRow.setOrientation(LinearLayout.HORIZONTAL);
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        inputRow.setPadding(5, 2,5,2);

        TextView label = new TextView(ctx);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, smallTextSize);
        label.setTextColor(0xff51606c);
        label.setText(inputLabel);
        label.setBackgroundColor(0xffedebe9);

        LayoutParams labelLP = new LayoutParams(
                dip2px(ctx, labelWidth), LayoutParams.WRAP_CONTENT);
        label.setLayoutParams(labelLP);
        label.setPadding(0, 5, 0, 5);
        label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        label.setLines(1);
        inputRow.addView(label);

        inputElement.setLines(1);
        inputElement.setSingleLine();
        inputRow.addView(inputElement);

        // The label text decides the row type. The phone and device rows get the full panel width.
        // Any other label counts as the auth-code row, which gets 70% of the panel plus the
        // get-code button at 25%; with panelWidth 456 that is 319 and 114.
        if(inputLabel.equals(phoneLabel))
        {
            inputElement.setWidth(dip2px(ctx, panelWidth));
            // DigitsKeyListener with default arguments accepts digits only, with no sign or
            // decimal point.
            inputElement.setKeyListener(new DigitsKeyListener());
            inputElement.setId(ID_PHONE);
        }
        else if(inputLabel.equals(deviceNameLabel))
        {
            inputElement.setWidth(dip2px(ctx, panelWidth));
            inputElement.setId(ID_DEVICE_NAME);
        }
        else
        {
	        inputElement.setWidth(dip2px(ctx,(float)(panelWidth * .7)));
            inputElement.setId(ID_AUTH_CODE);
            inputRow.addView( styleGetCodeButton(this.getCodeButton) );
        }

        // Applied to all three fields until bindListener replaces it.
        inputElement.setOnFocusChangeListener(listener);

        return inputRow;
    }

    /**
     * Moves the view 10 px to the right and back; CycleInterpolator(5) repeats that motion five
     * times within the 500 ms.
     */
    private Animation createShakeAnimation()
    {
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        int duration = 500;
        shake.setDuration(duration);
        shake.setInterpolator(new CycleInterpolator(5));
        return shake;
    }

    private Button styleGetCodeButton(Button button)
    {
        // FILL_PARENT height makes the button as tall as the auth-code row.
        LayoutParams buttonLP = new LayoutParams(
		        dip2px(context, (float) (panelWidth * 0.25)), LayoutParams.FILL_PARENT);

	    button.setLayoutParams(buttonLP);
	    button.setPadding(2,2,2,2);
	    button.setText(getCodeText);
	    button.setTextSize(buttonTextSize);

	    button.setTextColor(0xff51606c);
	    // enableGetCode styles the getCodeButton field whatever button was passed in, so the
	    // button starts clickable with the gradient look.
	    enableGetCode();

        button.setId(ACTION_GET_CODE_ID);
        button.setOnClickListener(listener);

	    return button;
    }

    private LinearLayout buildButtonBar(Context ctx)
    {
        LinearLayout buttonBar = new LinearLayout(ctx);

        LayoutParams buttonBarLP = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);

         buttonBar.setLayoutParams(buttonBarLP);

        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        buttonBar.setGravity(Gravity.CENTER);
        buttonBar.setPadding(15,10,15,10);

        confirmButton.setPadding(2,2,2,2);
        confirmButton.setText(confirmText);
        confirmButton.setTextSize(largeTextSize);
        confirmButton.setTextColor(0xffffffff);
        confirmButton.setWidth(dip2px(ctx, buttonWidth));
        confirmButton.setHeight(buttonHeight);

        // Confirm starts unclickable with the outlined grey look; enterAuthStep enables it.
        disableConfirm(confirmButton);
        confirmButton.setClickable(false);
        confirmButton.setTextColor(0xff888888);

        confirmButton.setId(ACTION_CONFIRM_ID);
        buttonBar.addView(confirmButton);

        // Empty TextView used as a spacer between the two buttons, 20% of contentWidth wide.
        TextView blankLabel =  new TextView(ctx);
        blankLabel.setWidth( (int)(contentWidth * .2) );
        buttonBar.addView(blankLabel);

        cancelButton = new Button(ctx);
        cancelButton.setPadding(2,2,2,2);
        cancelButton.setText(cancelText);
        cancelButton.setTextSize(largeTextSize);
        cancelButton.setWidth(dip2px(ctx, buttonWidth));
        cancelButton.setHeight(buttonHeight);

        // The cancel button reuses the enabled confirm style, so it is clickable with white text
        // from the start.
        enableConfirm(cancelButton);
        cancelButton.setId(ACTION_CANCEL_ID);
        buttonBar.addView(cancelButton);

        // Arguments run top-left, top-right, bottom-right, bottom-left, so only the bottom two
        // corners are rounded, 20 px each.
        Drawable shape = createRoundRectDrawable( 0.0f, 0.0f, 20.0f, 20.0f,0xffe2e0db);
        buttonBar.setBackgroundDrawable(shape);
        return buttonBar;
    }

    /**
     * The fractional part is dropped, so 319.2 becomes 319.
     */
    private int dip2px(Context context, float dpValue) {
        // sizes are used as given, without density scaling
        return (int)dpValue;
    }

    private Drawable createRoundRectDrawable(float tlRadius, float trRadius, float brRadius, float blRadius, int color)
    {
        // RoundRectShape takes an x and a y radius per corner, hence each value appears twice.
        float[] outerR = new float[] { tlRadius, tlRadius, trRadius, trRadius, brRadius, brRadius, blRadius, blRadius };
        RoundRectShape shape = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.getPaint().setColor(color);
        return drawable;
    }

    private Drawable createInputPanelBackground() {

        int gradientStartColor = 0xffedebe9;
        int gradientEndColor = 0xffedebe9;

        GradientDrawable inputPanelEnableBG =
                new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{gradientStartColor, gradientEndColor});

        inputPanelEnableBG.setStroke(1, 0xff000000);
        inputPanelEnableBG.setShape(GradientDrawable.RECTANGLE);

        inputPanelEnableBG.setCornerRadii(new float[]{
                2, 2,       // top left
                2, 2,       // top right
                2, 2,       // bottom right
                2, 2        // bottom left
        });

        StateListDrawable background = new StateListDrawable();
        // An empty state set matches every state, so the panel looks the same whether focused,
        // pressed or idle.
        background.addState(new int[]{}, inputPanelEnableBG);

        return background;
    }

    private Drawable createGradientButtonDrawable(int buttonHeight,
                                                  int[] colors,
                                                  int strokeWidth,
                                                  int cornerRadius)
    {
        // colors needs at least six entries: normal start, end and stroke, then pressed start, end
        // and stroke.
        int normalStartColor = colors[0];
        int normalEndColor = colors[1];
        int normalStrokeColor = colors[2];

        int pressedStartColor = colors[3];
        int pressedEndColor = colors[4];
        int pressedStrokeColor = colors[5];

        // default state
        GradientDrawable normal =
                new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{normalStartColor, normalEndColor});

        normal.setStroke(strokeWidth, normalStrokeColor);
        normal.setShape(GradientDrawable.RECTANGLE);
        normal.setCornerRadii(new float[]{
                cornerRadius, cornerRadius,      // top left
                cornerRadius, cornerRadius,      // top right
                cornerRadius, cornerRadius,      // bottom right
                cornerRadius, cornerRadius       // bottom left
        });

        // pressed or focused state
        GradientDrawable pressed =
                new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{pressedStartColor, pressedEndColor});

        pressed.setStroke(strokeWidth, pressedStrokeColor);
        pressed.setShape(GradientDrawable.RECTANGLE);
        pressed.setCornerRadii(new float[]{
                cornerRadius, cornerRadius,      // top left
                cornerRadius, cornerRadius,      // top right
                cornerRadius, cornerRadius,      // bottom right
                cornerRadius, cornerRadius       // bottom left
        });

        StateListDrawable background = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, so the empty catch-all state has to
        // be added last; pressed and focused share one look.
        background.addState(new int[]{android.R.attr.state_pressed}, pressed);
        background.addState(new int[]{android.R.attr.state_focused}, pressed);
        background.addState(new int[]{}, normal);

        return background;
    }

    private Drawable createOutlinedButtonDrawable(int buttonHeight, int[] colors, int strokeWidth, int cornerRadius)
    {
        int startColor = colors[0];
        int endColor = colors[1];
        int strokeColor = colors[2];

        // dashed outline
        GradientDrawable normal =
                new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{startColor, endColor});

        // Draws a dashed stroke with 4 px dashes and 4 px gaps; colors needs at least three
        // entries.
        normal.setStroke(strokeWidth, strokeColor, 4,4);
        normal.setShape(GradientDrawable.RECTANGLE);
        normal.setCornerRadii(new float[]{
                cornerRadius, cornerRadius,      // top left
                cornerRadius, cornerRadius,      // top right
                cornerRadius, cornerRadius,      // bottom right
                cornerRadius, cornerRadius       // bottom left
        });

        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{}, normal);

        return background;
    }

    /**
     * Validates the phone number and the device name.
     * 	@return true if all valid
     */
    protected Boolean validateAll() {
        // Stops at the first failing check and leaves that check's tip visible. A passing form
        // moves focus to the auth-code field.
        if (504 != validatePhone()) {
            return false;
        }

        // checkDeviceName returns 506 whatever the user chooses, and its dialog does not block, so
        // a changed name never stops validation here.
        if (506 != checkDeviceName()) {
            return false;
        }

        focusAuthCode();
        return true;
    }

    /**
     * User must type a valid phone number, not empty.
     *
     * @return 504 if valid, 503 if empty, 502 if invalid
     */
    public int validatePhone() {
        // The trimmed text is checked, while getPhoneNumber later returns the untrimmed text.
        String phoneNumber = phoneInput.getText().toString();
        phoneNumber = phoneNumber.trim();
        if ( phoneNumber.equals(""))
        {
            // On empty input the tip shows in red but the phone text colour is left as it was;
            // only the invalid branch turns it red.
            phoneInput.startAnimation(createShakeAnimation());
            tipView.setVisibility(View.VISIBLE);
            tipView.setTextColor(0xffff0000);
            tipView.setText("手机号码不能为空，请输入手机号码！");
            tipView.append("\n");
            return 503;
        } else
        {
            // validate the phone number with a phone number  validator
            if (PhoneValidator.isValidPhoneNumber(phoneNumber))
            {
                // A valid number hides the tip and restores the normal text colour, undoing any
                // red left by an earlier failure.
                tipView.setVisibility(View.GONE);
                phoneInput.setTextColor(0xff51606c);
                return 504;
            }

            // invalid phone number, shake animation
            tipView.setVisibility(View.VISIBLE);
            tipView.setTextColor(0xffff0000);
            tipView.setText("您输入的手机号码错误，请核对后再次输入!");
            tipView.append("\n");
            phoneInput.setTextColor(0xffff0000);
            phoneInput.startAnimation(createShakeAnimation());
        }
        return 502;
    }

    private int checkDeviceName()
    {
        // This local shadows the field; the comparison below is against the field, the last
        // confirmed name.
        String deviceName = deviceNameInput.getText().toString();
        deviceName = deviceName.trim();
        // popup a dialog to confirm if the user modified the device name
        if (!deviceName.equals(this.deviceName))
            showDeviceNameDialog(deviceName);
        return 506;
    }

    protected Boolean checkAuthCode()
    {
        String authCode = authCodeInput.getText().toString();
        authCode = authCode.trim();
        // Only emptiness is checked, not format or length; passing input shows a green tip before
        // the request is sent.
        if (authCode.equals(""))
        {
            showMessage(0xffff0000,
                    "授权码不能为空，请输入短信授权码，或者重新申请短信授权码");
            authCodeInput.startAnimation(createShakeAnimation());
            return false;
        }
        showMessage(0xff00ff00, "正在发送授权请求，请稍后.....");
        return true;
    }

    private void showDeviceNameDialog(final String  name)
    {
        // Confirming stores the trimmed name in the field and writes it back to the input;
        // cancelling restores the last confirmed name.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage("设备名称将改为 " + name + " ,是否确认修改?");
        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deviceName = name;
                deviceNameInput.setText(deviceName);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deviceNameInput.setText(deviceName);
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    protected void enterAuthStep()
    {
        // Moves focus to the auth-code field and enables confirm; the get-code button's state is
        // left as it was.
        phoneInput.clearFocus();
        deviceNameInput.clearFocus();
        authCodeInput.requestFocus();
        authCodeInput.setFocusable(true);
        enableConfirm(confirmButton);
    }

    protected void refocusAuthCode()
    {
    	focusAuthCode(); // set auth code focus
    }

    public void enableGetCode()
    {
        // The enabled look is a gradient that switches colours when the button is pressed or
        // focused.
        getCodeButton.setClickable(true);
       applyEnabledGetCodeBackground(getCodeButton);
    }

    public void disableGetCode()
    {
        // Gives the button the dashed outline and makes it unclickable.
        getCodeButton.setClickable(false);
        applyDisabledGetCodeBackground(getCodeButton);
    }

    private void disableConfirm(Button button){
        button.setClickable(false);
        button.setTextColor(0xff888888);
        applyDisabledConfirmBackground(button);
    }

    private void enableConfirm(Button button){
        button.setClickable(true);
        button.setTextColor(0xffffffff);
       applyEnabledConfirmBackground(button);
    }

    private void applyEnabledGetCodeBackground(Button button)
    {
        int[] buttonColors = {0xFFFFE9AB,
                0xFFFFCA52,
                0xFFADA9A4, // stroke

                0xFFFCE8AE,
                0xFFFCB359,
                0xFFA8B6CA // stroke
        };

        button.setBackgroundDrawable(
                createGradientButtonDrawable(
                        button.getHeight(),
                        buttonColors,
                        2,1));
        button.setClickable(true);
    }

    private void applyDisabledGetCodeBackground(Button button)
    {
        // The second colour has low alpha, so the top-to-bottom gradient fades toward transparent
        // at the bottom.
        int[] buttonColors = {0xFFFCE8AE,
                0x0FFCE8AE,
                0xFFA8B6CA // stroke
        };

        button.setBackgroundDrawable(
                createOutlinedButtonDrawable(
                        button.getHeight(),
                        buttonColors,2,1));
        button.setClickable(false);
    }

    private void applyEnabledConfirmBackground(Button button)
    {
        int[] buttonColors = {0xFF94A5C0,
                0xFF647991,
                0xFFA8B6CA, // stroke

                0xFFFCE8AE,
                0xFFFCB359,
                0xFFA8B6CA // stroke
        };

        button.setBackgroundDrawable(
		        createGradientButtonDrawable(
				        button.getHeight(),
				        buttonColors,2,5));
    }

    private void applyDisabledConfirmBackground(Button button)
    {
        int[] buttonColors = {0xFFC4CEDA,
                0xFFC4CEDA,
                0xFFA8B6CA // stroke
        };

        button.setBackgroundDrawable(
		        createOutlinedButtonDrawable(
				        button.getHeight(),
				        buttonColors,2,5));

    }
    // ----------------- focus management --------------------------
    protected void focusPhone()
    {
        // Clearing a field that does not hold focus has no effect, so the order of these calls
        // only matters for whichever field currently has focus.
        authCodeInput.clearFocus();
        deviceNameInput.clearFocus();
        phoneInput.requestFocus();
    }

    protected void focusDeviceName()
	{
		authCodeInput.clearFocus();
		deviceNameInput.requestFocus();
		phoneInput.clearFocus();
	}

    protected void focusAuthCode()
    {
    	authCodeInput.requestFocus();
		deviceNameInput.clearFocus();
        phoneInput.clearFocus();
    }

    /**
     * Same effect as the public showMessage(String, int), with the arguments in the other order.
     */
    private void showMessage(int color, String message)
    {
        tipView.setVisibility(View.VISIBLE);
        tipView.setTextColor(color);
        tipView.setText(message);
    }

    public void hideMessage()
    {
        // Hides the tip without clearing its text; the next showMessage replaces the text.
        if ( tipView != null )
          tipView.setVisibility(View.GONE);
    }

    protected void onPhoneFocusChanged(Boolean hasFocus){

        // Validation runs only when the phone field loses focus, so the tip appears as the user
        // leaves it.
        if (!hasFocus)
        {
           validatePhone();
        }
    }

    protected void bindListener(AuthEventHandler listener)
    {

        // This has to run after construction, because cancelButton exists only once buildButtonBar
        // has run; it replaces the listeners set while building.
        phoneInput.setOnClickListener(listener);
        phoneInput.setOnFocusChangeListener(listener);

        deviceNameInput.setOnClickListener(listener);
        deviceNameInput.setOnFocusChangeListener(listener);

        authCodeInput.setOnClickListener(listener);
        authCodeInput.setOnFocusChangeListener(listener);

        getCodeButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);
        // setOnClickListener makes a view clickable, so confirm has to be made unclickable again
        // afterwards until enterAuthStep enables it.
        confirmButton.setOnClickListener(listener);

         /* disable it */
        confirmButton.setClickable(false);

    }

    public String getDeviceName()
    {
       // The getters return the raw text without trimming.
       return  deviceNameInput.getText().toString();
    }

    public String getPhoneNumber()
    {
       return  phoneInput.getText().toString();
    }

    public String getAuthCode()
    {
       return  authCodeInput.getText().toString();
    }

	public void showMessage(String message, int color) {
        tipView.setVisibility(View.VISIBLE);
        tipView.setTextColor(color);
        tipView.setText(message);
	}

	/**
	 * Returns the buttons to the phone step, with get-code clickable again and confirm disabled;
	 * field contents and focus are left as they are.
	 */
	public void resetToPhoneStep() {
        enableGetCode();
        disableConfirm(confirmButton);
	}
}
