package com.zentezo.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Message;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zentezo.vending.core.CountdownHandler;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Random;

public class PasswordKeypadDialog {

	private Activity activity;

	public PasswordKeypadDialog(Activity activity,
			PurchaseInfo purchaseInfo) {
		this.activity = activity;

		this.passwordEnabled = purchaseInfo.isAuthorized();
		this.iconBitmap = purchaseInfo.getIcon();
		this.showKeys = purchaseInfo.isEnabled();
		this.title = purchaseInfo.getRandomPwd();
		this.message = purchaseInfo.getDynamicMark();
		this.showAnswer = purchaseInfo.getAutoRenew();
		this.keypadOnly = purchaseInfo.isVisible();

		// Starts at 60, which matches the value startCountdown resets remainingSeconds to.
		this.countdownHandler = new CountdownHandler(60, this);

		this.options = purchaseInfo;
		this.smsAvailable = purchaseInfo.getVerified();
		// Runs last, because the sizing and layout code reads every flag assigned above. The pay,
		// cancel, refresh and SMS buttons exist only after this call, so the set*Listener methods
		// need it to have run.
		layoutForScreen();

	}

	private void applyScreenSizes(int screenWidth, boolean portrait) {
		if (portrait)
			setPortraitSizes(screenWidth);
		else
			setLandscapeSizes(screenWidth);

	}

	private void buildPortraitLayout(Activity activity,
			PurchaseInfo purchaseInfo) {
		this.scrollView = new ScrollView(activity);
		this.contentLayout = new LinearLayout(activity);
		this.contentLayout.setOrientation(LinearLayout.VERTICAL);
		this.contentLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.contentLayout.setLayoutParams(layoutParams);
		this.contentLayout.setPadding(0, 5, 0, 0);

		ImageView logoView = createLogoView(activity);
		this.contentLayout.addView(logoView);

		TableLayout inputTable = createInputTable(activity);
		this.contentLayout.addView(inputTable);
		LinearLayout keypadPanel = new LinearLayout(activity);
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		keypadPanel.setLayoutParams(layoutParams);
		keypadPanel.setPadding(5, 3, 5, 3);

		TableLayout keypad = createCompactKeypad(activity);
		keypad.setVisibility(View.VISIBLE);
		keypadPanel.addView(keypad);
		this.contentLayout.addView(keypadPanel);

		// When neither the password nor the answer row is shown, the keypad is hidden if
		// keypadOnly is true. It is also hidden if keypadOnly is false and SMS is unavailable. So
		// it stays only for SMS entry.
		if ((!this.passwordEnabled) && (!this.showAnswer)) {
			if (this.keypadOnly != false) {
				keypadPanel.setVisibility(View.GONE);
			} else if ((this.smsAvailable == false) && (this.keypadOnly == false)) {
				keypadPanel.setVisibility(View.GONE);
			}
		}

		LinearLayout buttonBar = createButtonBar(activity);
		this.contentLayout.addView(buttonBar);
		this.scrollView.addView(this.contentLayout);
	}

	private void buildLandscapeLayout(Activity activity,
			PurchaseInfo purchaseInfo) {
		this.scrollView = new ScrollView(activity);
		this.contentLayout = new LinearLayout(activity);
		this.contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		this.contentLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1.0F;
		this.contentLayout.setLayoutParams(layoutParams);
		this.contentLayout.setPadding(5, 5, 5, 5);
		LinearLayout logoColumn = new LinearLayout(activity);
		logoColumn.setOrientation(LinearLayout.VERTICAL);
		logoColumn.setGravity(Gravity.CENTER);
		// The logo column fills the height in wide layouts and wraps otherwise. The input column
		// below uses the opposite height rule.
		if (this.wideLayout.booleanValue())
			layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		else
			layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		logoColumn.setLayoutParams(layoutParams);
		ImageView logoView = createLogoView(activity);
		logoColumn.addView(logoView);
		LinearLayout inputColumn = new LinearLayout(activity);
		inputColumn.setOrientation(LinearLayout.VERTICAL);
		inputColumn.setGravity(Gravity.CENTER);
		if (this.wideLayout.booleanValue())
			layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		else
			layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		layoutParams.weight = 1.0F;
		inputColumn.setPadding(2, 5, 5, 5);
		inputColumn.setLayoutParams(layoutParams);

		TableLayout inputTable = createInputTable(activity);
		inputColumn.addView(inputTable);
		TableLayout keypad = createWideKeypad(activity);
		LinearLayout buttonBar = createCompactButtonBar(activity);
		keypad.setVisibility(View.VISIBLE);

		// Here the keypad is hidden only when no password or answer row is shown and keypadOnly is
		// true.
		if ((!this.passwordEnabled) && (!this.showAnswer) && (this.keypadOnly)) {
			keypad.setVisibility(View.GONE);
		}

		inputColumn.addView(keypad);
		logoColumn.addView(buttonBar);
		this.contentLayout.addView(logoColumn);
		this.contentLayout.addView(inputColumn);
		this.scrollView.addView(this.contentLayout);
	}

	private TableLayout createCompactKeypad(Activity activity) {
		TableLayout keypad = new TableLayout(activity);
		keypad.setFocusable(false);
		keypad.setBackgroundDrawable(panelDrawable(-197380));
		FrameLayout.LayoutParams keypadParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		keypad.setLayoutParams(keypadParams);
		keypad.setStretchAllColumns(true);
		TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 1.0F);
		TableRow.LayoutParams keyParams = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1.0F);
		keyParams.leftMargin = 3;
		keyParams.rightMargin = 3;
		keyParams.topMargin = 2;
		keyParams.bottomMargin = 2;

		TableRow.LayoutParams hintParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		hintParams.span = 6;

		TableRow hintRow = new TableRow(activity);
		TextView hintView = new TextView(activity);
		hintView.setText(" 为了您的帐户安全请使用软键盘");
		hintView.setTextColor(-10192495);
		hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.textSize);
		hintView.setBackgroundDrawable(panelDrawable(-2697514));
		hintView.setPadding(5, 1, 5, 5);
		hintRow.addView(hintView, hintParams);

		LinkedList<Button> digitKeys = new LinkedList<Button>();
		Button digitKey;
		for (int i = 0; i < 10; i++) {
			digitKey = new Button(activity);
			digitKey.setHeight(dpToPx(this.keyHeight));
			digitKey.setPadding(1, 1, 1, 1);
			digitKey.setBackgroundDrawable(keyButtonDrawable(digitKey.getHeight()));
			digitKey.setTextColor(Color.BLACK);
			digitKey.setText(String.valueOf(i));
			digitKey.setOnClickListener(this.digitClickListener);
			digitKey.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.keyTextSize);
			digitKeys.add(digitKey);
		}

		TableRow firstRow = new TableRow(activity);
		firstRow.setPadding(0, 2, 0, 2);
		TableRow secondRow = new TableRow(activity);
		secondRow.setPadding(0, 2, 0, 2);
		Random random = new Random();
		Button key;
		// 数字键随机排列
		for (int j = 0; j < 10; j++) {
			key = digitKeys.remove(random.nextInt(10 - j));
			// The first five digits go in row one and the rest in row two. Each row then gets one
			// control key, making six columns, which is why the hint row spans 6.
			if (j < 5)
				firstRow.addView(key, keyParams);
			else
				secondRow.addView(key, keyParams);
		}

		key = new Button(activity);
		key.setHeight(dpToPx(this.keyHeight));
		key.setPadding(1, 1, 1, 1);
		key.setBackgroundDrawable(keyButtonDrawable(key.getHeight()));
		key.setText("更正");
		key.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.keyTextSize);
		key.setOnClickListener(this.correctListener);
		firstRow.addView(key, keyParams);

		key = new Button(activity);
		key.setHeight(dpToPx(this.keyHeight));
		key.setPadding(1, 1, 1, 1);
		key.setBackgroundDrawable(keyButtonDrawable(key.getHeight()));
		key.setText("清除");
		key.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.keyTextSize);
		key.setOnClickListener(this.clearListener);
		secondRow.addView(key, keyParams);
		keypad.addView(hintRow, rowParams);
		keypad.addView(firstRow, rowParams);
		keypad.addView(secondRow, rowParams);
		return keypad;
	}

	private ImageView createLogoView(Activity activity) {
		ImageView logoView = new ImageView(activity);

		// Only wide layouts enlarge the icon, so wideLayout must be set by the sizing step before
		// this runs.
		if (this.wideLayout.booleanValue()) {
			scaleIconBitmap();
		}

		logoView.setImageBitmap(this.iconBitmap);
		logoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		logoView.setLayoutParams(layoutParams);
		logoView.setPadding(0, 0, 0, 0);
		return logoView;
	}

	/**
	 * Pay and cancel share one params object with weight 1, so the two split the bar width
	 * equally.
	 */
	private LinearLayout createButtonBar(Activity activity) {
		LinearLayout buttonBar = new LinearLayout(activity);
		buttonBar.setOrientation(LinearLayout.HORIZONTAL);
		buttonBar.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		buttonBar.setLayoutParams(layoutParams);
		buttonBar
				.setBackgroundDrawable(roundedDrawable(0.0F, 0.0F, 5.0F, 5.0F,
						-2171170));
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1.0F;
		layoutParams.setMargins(10, 5, 10, 5);

		this.payButton = new Button(activity);
		this.payButton.setWidth(dpToPx(this.buttonWidth));
		this.payButton.setHeight(dpToPx(this.fieldHeight));
		this.payButton
				.setBackgroundDrawable(orangeButtonDrawable(this.payButton
						.getHeight()));
		this.payButton.setPadding(1, 1, 1, 1);
		this.payButton.setText("支  付");
		this.payButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.buttonTextSize);
		this.payButton.setTextColor(Color.WHITE);
		this.payButton.setLayoutParams(layoutParams);
		buttonBar.addView(this.payButton);
		this.cancelButton = new Button(activity);
		this.cancelButton.setPadding(1, 1, 1, 1);
		this.cancelButton.setText("取  消");
		this.cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.buttonTextSize);
		this.cancelButton.setTextColor(Color.WHITE);
		this.cancelButton.setWidth(dpToPx(this.buttonWidth));
		this.cancelButton.setHeight(dpToPx(this.fieldHeight));
		this.cancelButton
				.setBackgroundDrawable(orangeButtonDrawable(this.cancelButton
						.getHeight()));
		this.cancelButton.setLayoutParams(layoutParams);
		buttonBar.addView(this.cancelButton);
		return buttonBar;
	}

	/**
	 * Assigns the same payButton and cancelButton fields as createButtonBar. Only one of the two
	 * is called per build.
	 */
	private LinearLayout createCompactButtonBar(Activity activity) {
		LinearLayout buttonBar = new LinearLayout(activity);
		buttonBar.setOrientation(LinearLayout.HORIZONTAL);
		buttonBar.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		buttonBar.setLayoutParams(layoutParams);
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1.0F;
		layoutParams.setMargins(10, 5, 10, 5);

		this.payButton = new Button(activity);
		this.payButton.setPadding(1, 1, 1, 1);
		this.payButton.setWidth(dpToPx(this.buttonWidth));
		this.payButton.setHeight(dpToPx(this.fieldHeight));
		this.payButton
				.setBackgroundDrawable(orangeButtonDrawable(this.payButton
						.getHeight()));
		this.payButton.setText("支  付");
		this.payButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.buttonTextSize);
		this.payButton.setTextColor(Color.WHITE);
		this.payButton.setLayoutParams(layoutParams);
		buttonBar.addView(this.payButton);
		this.cancelButton = new Button(activity);
		this.cancelButton.setPadding(1, 1, 1, 1);
		this.cancelButton.setText("取  消");
		this.cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.buttonTextSize);
		this.cancelButton.setTextColor(Color.WHITE);
		this.cancelButton.setWidth(dpToPx(this.buttonWidth));
		this.cancelButton.setHeight(dpToPx(this.fieldHeight));
		this.cancelButton
				.setBackgroundDrawable(orangeButtonDrawable(this.cancelButton
						.getHeight()));
		this.cancelButton.setLayoutParams(layoutParams);
		buttonBar.addView(this.cancelButton);
		return buttonBar;
	}

	private Drawable panelDrawable(int color) {
		GradientDrawable drawable = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						color, color });
		drawable.setStroke(1, -5197648);
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setCornerRadii(new float[] { 0.0F, 0.0F, 0.0F,
				0.0F, 0.0F, 0.0F, 0.0F, 0.0F });
		
		return drawable;
	}

	/**
	 * The four radii are given clockwise from top-left, each used for both x and y.
	 */
	private Drawable roundedDrawable(float topLeft, float topRight,
			float bottomRight, float bottomLeft, int color) {
		RoundRectShape shape = new RoundRectShape(new float[] {
				topLeft, topLeft, topRight, topRight, bottomRight,
				bottomRight, bottomLeft, bottomLeft }, null, null);
		ShapeDrawable drawable = new ShapeDrawable(shape);
		drawable.getPaint().setColor(color);

		return drawable;
	}

	/**
	 * 支付、取消按钮的背景
	 */
	private Drawable orangeButtonDrawable(int height) {
		int startColor = -7035456;
		int endColor = -10192495;
		GradientDrawable normal = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { startColor, endColor });
		normal.setStroke(2, -5720374);
		normal.setShape(GradientDrawable.RECTANGLE);
		normal.setCornerRadii(new float[] { 5.0F, 5.0F, 5.0F,
				5.0F, 5.0F, 5.0F, 5.0F, 5.0F });

		startColor = -202578;
		endColor = -216231;
		GradientDrawable pressed = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { startColor, endColor });

		pressed.setStroke(2, -5720374);
		pressed.setShape(GradientDrawable.RECTANGLE);
		pressed.setCornerRadii(new float[] { 5.0F, 5.0F, 5.0F, 5.0F,
				5.0F, 5.0F, 5.0F, 5.0F });

		StateListDrawable background = new StateListDrawable();
		background.addState(
				new int[] { android.R.attr.state_pressed },
				pressed);

		background.addState(
				new int[] { android.R.attr.state_focused },
				pressed);

		background.addState(
				new int[0], normal);
		return background;
	}

	/**
	 * 键盘上的按钮
	 */
	private Drawable keyButtonDrawable(int height) {
		int startColor = -197380;
		int endColor = -5723992;
		GradientDrawable normal = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { startColor, endColor });
		normal.setStroke(1, -5197648);
		normal.setShape(GradientDrawable.RECTANGLE);
		normal.setCornerRadii(new float[] { 2, 2, 2, 2, 2, 2, 2,
				2 });

		startColor = -202578;
		endColor = -216231;

		GradientDrawable pressed = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { startColor, endColor });
		pressed.setStroke(1, -5197648);
		pressed.setShape(GradientDrawable.RECTANGLE);
		pressed.setCornerRadii(new float[] { 2, 2, 2, 2, 2, 2, 2, 2 });
		StateListDrawable background = new StateListDrawable();
		background.addState(
				new int[] { android.R.attr.state_pressed },
				pressed);
		background.addState(
				new int[] { android.R.attr.state_focused },
				pressed);
		background.addState(
				new int[] {}, normal);
		return background;
	}

	/**
	 * Converts dp to px with the display density. At density 1.5, 40 dp gives 60 px. The result is
	 * truncated toward zero.
	 */
	private int dpToPx(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.activity
				.getResources().getDisplayMetrics());
	}

	private TableLayout createInputTable(Activity activity) {
		TableLayout inputTable = new TableLayout(activity);
		inputTable.setPadding(5, 2, 5, 2);
		FrameLayout.LayoutParams tableParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		inputTable.setLayoutParams(tableParams);
		inputTable.setStretchAllColumns(true);

		TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0F);
		TableRow.LayoutParams cellParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 1.0F);
		cellParams.span = 1;
		TableRow.LayoutParams wideCellParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 1.0F);
		wideCellParams.span = 2;

		TableRow answerRow = new TableRow(activity);
		TextView answerLabel = new TextView(activity);
		answerLabel.setText("请输入答案:");
		answerLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.textSize);
		answerLabel.setTextColor(Color.BLACK);
		answerLabel.setLayoutParams(cellParams);

		this.answerInput = new EditText(activity);
		// The ids 0, 3 and 1 are the values focusedId is compared against in the listeners.
		// Changing one means changing those switches too.
		this.answerInput.setId(0);
		this.answerInput.setWidth(dpToPx(this.codeFieldWidth));
		this.answerInput.setHeight(dpToPx(this.fieldHeight));
		// No input type keeps the system keyboard from offering a text mode, leaving entry to the
		// on-screen digit keys.
		this.answerInput.setInputType(InputType.TYPE_NULL);
		this.answerInput.setOnFocusChangeListener(this.focusListener);
		this.answerInput.setOnTouchListener(this.touchListener);
		this.answerInput.setLayoutParams(cellParams);

		this.refreshButton = new Button(activity);
		this.refreshButton.setWidth(dpToPx(this.clearButtonWidth));
		this.refreshButton.setHeight(dpToPx(this.fieldHeight));
		this.refreshButton
				.setBackgroundDrawable(keyButtonDrawable(this.refreshButton
						.getHeight()));
		this.refreshButton.setPadding(1, 1, 1, 1);
		this.refreshButton.setText("看不清");
		this.refreshButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.textSize);
		this.refreshButton.setTextColor(Color.RED);
		this.refreshButton.setLayoutParams(cellParams);
		// The answer row is attached only when showAnswer is true, but answerInput and
		// refreshButton always exist.
		if (this.showAnswer.booleanValue()) {
			answerRow.addView(answerLabel);
			answerRow.addView(this.answerInput);
			answerRow.addView(this.refreshButton);
			inputTable.addView(answerRow, rowParams);
		}

		TableRow smsRow = new TableRow(activity);
		TextView smsLabel = new TextView(activity);
		smsLabel.setText("短信验证码:");
		smsLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.textSize);
		smsLabel.setTextColor(Color.BLACK);
		smsLabel.setLayoutParams(cellParams);

		this.smsCodeInput = new EditText(activity);
		this.smsCodeInput.setId(3);
		this.smsCodeInput.setWidth(dpToPx(this.codeFieldWidth));
		this.smsCodeInput.setHeight(dpToPx(this.fieldHeight));
		this.smsCodeInput.setInputType(InputType.TYPE_NULL);
		this.smsCodeInput.setOnFocusChangeListener(this.focusListener);
		this.smsCodeInput.setOnTouchListener(this.touchListener);
		this.smsCodeInput.setLayoutParams(cellParams);

		this.smsButton = new Button(activity);
		this.smsButton.setWidth(dpToPx(this.clearButtonWidth));
		this.smsButton.setHeight(dpToPx(this.fieldHeight));
		this.smsButton
				.setBackgroundDrawable(keyButtonDrawable(this.refreshButton
						.getHeight()));
		this.smsButton.setPadding(1, 1, 1, 1);

		this.smsButton.setText("获取验证码");
		this.smsButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.textSize);
		this.smsButton.setTextColor(Color.RED);
		this.smsButton.setLayoutParams(cellParams);

		smsRow.addView(smsLabel);
		smsRow.addView(this.smsCodeInput);
		smsRow.addView(this.smsButton);

		// The SMS row and its countdown binding are added only when keypadOnly is false, SMS is
		// available and the password is off. The field and button are still created, so the
		// handlers that use them never see null.
		if ((!this.keypadOnly) && (this.smsAvailable.booleanValue())
				&& (!this.passwordEnabled)) {

			this.countdownHandler.setButton(this.smsButton);
			inputTable.addView(smsRow, rowParams);
		}

		TableRow passwordRow = new TableRow(activity);
		TextView passwordLabel = new TextView(activity);
		passwordLabel.setText("请输入密码:");
		passwordLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.textSize);
		passwordLabel.setTextColor(Color.BLACK);
		passwordLabel.setLayoutParams(cellParams);

		this.passwordInput = new EditText(activity);
		this.passwordInput.setId(1);
		this.passwordInput.setWidth(dpToPx(this.passwordFieldWidth));
		this.passwordInput.setHeight(dpToPx(this.fieldHeight));
		this.passwordInput.setInputType(InputType.TYPE_NULL);
		this.passwordInput
				.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
		this.passwordInput.setOnFocusChangeListener(this.focusListener);
		this.passwordInput.setOnTouchListener(this.touchListener);
		this.passwordInput.setLayoutParams(wideCellParams);
		passwordRow.addView(passwordLabel);
		passwordRow.addView(this.passwordInput);

		// The password row is attached only when passwordEnabled is true. passwordInput always
		// exists and masks its text.
		if (this.passwordEnabled) {
			inputTable.addView(passwordRow, rowParams);
		}

		return inputTable;
	}

	/**
	 * Reads the screen width and orientation, picks the size set, then builds the view tree. The
	 * sizes must be set before building, because the builders read keyHeight, fieldHeight,
	 * textSize and wideLayout. The landscape branch, taken only when the width is at least 480 px
	 * and an answer or password row is shown, uses setLandscapeSizes with buildLandscapeLayout.
	 * Every other case uses setPortraitSizes with buildPortraitLayout.
	 */
	private void layoutForScreen() {
		DisplayMetrics metrics = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

		Configuration configuration = this.activity.getResources()
				.getConfiguration();
		if ((configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
				&& (metrics.widthPixels >= 480)
				&& ((this.showAnswer.booleanValue()) || (this.passwordEnabled))) {

			applyScreenSizes(metrics.widthPixels, false);
			buildLandscapeLayout(this.activity, this.options);
		} else {
			applyScreenSizes(metrics.widthPixels, true);
			buildPortraitLayout(this.activity, this.options);
		}
	}

	/**
	 * Builds a new, non-cancelable Dialog around the prepared scroll view, so the back key does
	 * not close it. Its width comes from dialogWidth, where -1 fills the screen, and its height
	 * wraps the content.
	 */
	public Dialog buildDialog() {
		Dialog dialog = new Dialog(this.activity);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				roundedDrawable(5.0F, 5.0F, 5.0F, 5.0F, Color.WHITE));
		
		dialog.setContentView(this.scrollView);
		dialog.setCancelable(false);
		dialog.getWindow().setLayout(this.dialogWidth, LayoutParams.WRAP_CONTENT);

		return dialog;
	}

	public String getAnswer() {
		return this.answerInput.getText().toString();
	}

	public String getPassword() {
		return this.passwordInput.getText().toString();
	}

	public String getSmsCode() {
		return this.smsCodeInput.getText().toString();
	}

	public void setPayListener(View.OnClickListener listener) {
		this.payButton.setOnClickListener(listener);
	}

	public void setCancelListener(View.OnClickListener listener) {
		this.cancelButton.setOnClickListener(listener);
	}

	public void setRefreshListener(View.OnClickListener listener) {
		this.refreshButton.setOnClickListener(listener);
	}

	public void setSmsListener(View.OnClickListener listener) {
		this.smsButton.setOnClickListener(listener);
	}

	/**
	 * Sizes by screen width in px. Under 600 the dialog fills the width. From 600 to 900 it
	 * uses 95% of the width: 800 gives 760. From 901 to 1024 it is 900 wide. Above 1024 it is 950
	 * when keypadOnly, otherwise 900. Key height shrinks when both the password and answer rows
	 * are shown.
	 */
	private void setLandscapeSizes(int screenWidth) {
		if (screenWidth < 600) {
			this.textSize = 12;
			this.keyHeight = 35;
			this.keyTextSize = 15;
			this.dialogWidth = LayoutParams.MATCH_PARENT;
		} else if (screenWidth <= 900) {
			if ((this.passwordEnabled) && (this.showAnswer)) {
				this.keyHeight = 35;
				this.keyTextSize = 15;
			} else {
				this.keyHeight = 50;
				this.keyTextSize = 20;

			}
			this.textSize = 12;
			this.dialogWidth = ((int) (screenWidth * 0.95D));
		} else if (screenWidth <= 1024) {
			this.fieldHeight = 50;
			this.keyTextSize = 20;
			if ((this.passwordEnabled) && (this.showAnswer)) {
				this.keyHeight = 50;
			} else if ((this.passwordEnabled == false)
					&& (this.keypadOnly == false)) {
				this.keyHeight = 60;
			} else {
				this.keyHeight = 60;
			}
			this.dialogWidth = 900;
		} else {
			if (this.keypadOnly) {
				this.fieldHeight = 40;
				this.keyTextSize = 14;

				if ((this.passwordEnabled) && (this.showAnswer)) {
					// Setting wideLayout here makes createLogoView enlarge the icon and changes
					// the column params in buildLandscapeLayout.
					this.wideLayout = true;
					this.keyHeight = 30;
				} else if ((this.passwordEnabled == false)
						&& (this.keypadOnly == false)) {
					this.keyHeight = 35;
				} else {
					this.keyHeight = 40;
				}
				this.dialogWidth = 950;
				return;

			}

			this.fieldHeight = 50;
			this.keyTextSize = 20;
			if ((this.passwordEnabled) && (this.showAnswer)) {
				this.keyHeight = 50;
			} else if ((this.passwordEnabled == false)
					&& (this.keypadOnly == false)) {
				this.keyHeight = 50;
			} else {
				this.keyHeight = 60;
			}

			this.dialogWidth = 900;
		}
	}

	/**
	 * Sizes by screen width in px. Up to 480 the dialog is 90% of the width: 480 gives 432. From
	 * 481 to 600 it is 440. From 601 to 800 it is 430 with no answer or password row, else 500
	 * with wideLayout. Above 800 it is 650 or 800 (wideLayout, keypadOnly) when an answer or
	 * password row is shown, else 430.
	 */
	private void setPortraitSizes(int screenWidth) {

		if (screenWidth <= 480) {
			this.dialogWidth = ((int) (screenWidth * 0.9D));
		} else if (screenWidth <= 600) {
			this.fieldHeight = 50;
			this.keyHeight = 50;
			this.dialogWidth = 440;
		} else if (screenWidth <= 800) {
			if ((this.showAnswer == false) && (this.passwordEnabled == false)) {
				this.fieldHeight = 45;
				this.keyHeight = 45;
				this.dialogWidth = 430;
			} else {
				this.wideLayout = true;
				this.fieldHeight = 50;
				this.keyHeight = 50;
				this.dialogWidth = 500;
			}

		} else if ((this.showAnswer) || (this.passwordEnabled) != false) {
			this.fieldHeight = 60;
			this.keyHeight = 60;
			if (this.keypadOnly) {
				this.wideLayout = true;
				this.dialogWidth = 800;
			} else {
				this.dialogWidth = 650;
			}
		} else {
			this.fieldHeight = 50;
			this.keyHeight = 50;
			this.dialogWidth = 430;
		}
	}

	private EditText smsCodeInput;
	Button smsButton;
	private int focusedId = 0;

	private LinearLayout contentLayout;
	private ScrollView scrollView;
	EditText answerInput;
	EditText passwordInput;
	private Button payButton;
	private Button cancelButton;
	private Button refreshButton;
	private String title;
	private String message;
	private int keyHeight = 40;
	private int buttonWidth = 70;  //支付，取消按钮宽度
	private int fieldHeight = 40;
	private int clearButtonWidth = 60;
	private int passwordFieldWidth = 150;
	private int codeFieldWidth = 80;

	private float textSize = 15;
	private float buttonTextSize = 20;
	private float keyTextSize = 20;
	private int dialogWidth;
	Boolean showAnswer = true;
	Boolean keypadOnly = true;
	boolean passwordEnabled;
	private Bitmap iconBitmap;
	private CountdownHandler countdownHandler;
	private boolean showKeys = false;
	private PurchaseInfo options;
	private Boolean wideLayout = false;
	private Boolean smsAvailable = false;

	/**
	 * Digit key handler. When keypadOnly is false, it appends the key's label to the field named
	 * by focusedId: 0 is the answer field, 3 the SMS code field, 1 the password field. Any other
	 * id does nothing. When keypadOnly is true, it routes focus to an input and then replays the
	 * digit's code from digitValue as a key event.
	 */
	private View.OnClickListener digitClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			String str;
			if (PasswordKeypadDialog.this.keypadOnly == false) {
				switch (PasswordKeypadDialog.this.focusedId) {
				case 0:
					str = PasswordKeypadDialog.this.answerInput.getText()
							.toString();
					PasswordKeypadDialog.this.answerInput.setText(str
							+ ((Button) view).getText());
					return;
				case 3:
					str = PasswordKeypadDialog.this.smsCodeInput.getText()
							.toString();
					PasswordKeypadDialog.this.smsCodeInput.setText(str
							+ ((Button) view).getText());
					return;
				case 1:
					str = PasswordKeypadDialog.this.passwordInput.getText()
							.toString();
					PasswordKeypadDialog.this.passwordInput.setText(str
							+ ((Button) view).getText());
					return;
				}
			} else {
				// Focus moves only when neither input owns it, so the injected key lands in a text field.
				if (!PasswordKeypadDialog.this.passwordInput.hasFocus() && !PasswordKeypadDialog.this.answerInput.hasFocus()) {
					if (!PasswordKeypadDialog.this.showAnswer) {
						PasswordKeypadDialog.this.passwordInput.requestFocus();
					} else if (PasswordKeypadDialog.this.passwordEnabled) {
						PasswordKeypadDialog.this.answerInput.requestFocus();
					} else if (!PasswordKeypadDialog.this.keypadOnly) {
						PasswordKeypadDialog.this.smsButton.requestFocus();
					}
				}
				// The button label is turned into a key code, so each button's text must be a value
				// digitValue accepts.
				final int digit = PasswordKeypadDialog.this.digitValue(String.valueOf(((Button) view).getText()));
				// 在新线程中模拟按键，避免阻塞界面线程
				new Thread(new Runnable() {
					private final int keyCode = digit;

					@Override
					public void run() {
						// sendKeyDownUpSync must not run on the main thread, which is why it gets its own
						// thread.
						new Instrumentation().sendKeyDownUpSync(this.keyCode);
					}
				}).start();
			}
		}
	};
	private HashMap<String, Integer> digitCodes = null;
	/**
	 * The "更正" key handler. It deletes in whichever shown field has focus. If none has focus, it
	 * falls back to the answer field, then the password field (only when keypadOnly), then the SMS
	 * field (only when SMS is available), moving focus there first. A focused SMS field is edited
	 * only when keypadOnly is false.
	 */
	private View.OnClickListener correctListener = new View.OnClickListener() {
		public void onClick(View view) {
			if ((PasswordKeypadDialog.this.answerInput.isShown())
					&& (PasswordKeypadDialog.this.answerInput.isFocused()))
				PasswordKeypadDialog
						.this.deleteLastChar(PasswordKeypadDialog.this.answerInput);
			else if ((PasswordKeypadDialog.this.passwordInput.isShown())
					&& (PasswordKeypadDialog.this.passwordInput.isFocused()))
				PasswordKeypadDialog
						.this.deleteLastChar(PasswordKeypadDialog.this.passwordInput);
			else if ((PasswordKeypadDialog.this.smsCodeInput.isShown())
					&& (PasswordKeypadDialog.this.smsCodeInput.isFocused())) {
				if (PasswordKeypadDialog.this.keypadOnly == false)
					PasswordKeypadDialog
							.this.deleteLastChar(PasswordKeypadDialog.this.smsCodeInput);
			} else if (PasswordKeypadDialog.this.showAnswer.booleanValue()) {
				PasswordKeypadDialog.this.answerInput.requestFocus();
				PasswordKeypadDialog
						.this.deleteLastChar(PasswordKeypadDialog.this.answerInput);
			} else if (PasswordKeypadDialog.this.showAnswer.booleanValue()) {
				PasswordKeypadDialog.this.answerInput.requestFocus();
				PasswordKeypadDialog
						.this.deleteLastChar(PasswordKeypadDialog.this.answerInput);
			} else if (PasswordKeypadDialog.this.passwordEnabled) {
				if (PasswordKeypadDialog.this.keypadOnly) {
					PasswordKeypadDialog.this.passwordInput.requestFocus();
					PasswordKeypadDialog
							.this.deleteLastChar(PasswordKeypadDialog.this.passwordInput);
				} else if (PasswordKeypadDialog.this.smsAvailable.booleanValue()) {
					PasswordKeypadDialog.this.smsCodeInput.requestFocus();
					PasswordKeypadDialog
							.this.deleteLastChar(PasswordKeypadDialog.this.smsCodeInput);
				}
			}
		}
	};
	/**
	 * The "清除" key handler. It empties the focused shown field, using the same fallback order as
	 * the correct key. Unlike that key, it also clears a focused SMS field when keypadOnly is
	 * true.
	 */
	private View.OnClickListener clearListener = new View.OnClickListener() {
		public void onClick(View view) {
			if ((PasswordKeypadDialog.this.answerInput.isShown())
					&& (PasswordKeypadDialog.this.answerInput.isFocused()))
				PasswordKeypadDialog
						.this.clearText(PasswordKeypadDialog.this.answerInput);
			else if ((PasswordKeypadDialog.this.passwordInput.isShown())
					&& (PasswordKeypadDialog.this.passwordInput.isFocused()))
				PasswordKeypadDialog
						.this.clearText(PasswordKeypadDialog.this.passwordInput);
			else if ((PasswordKeypadDialog.this.smsCodeInput.isShown())
					&& (PasswordKeypadDialog.this.smsCodeInput.isFocused()))
				PasswordKeypadDialog
						.this.clearText(PasswordKeypadDialog.this.smsCodeInput);
			else if (PasswordKeypadDialog.this.showAnswer.booleanValue()) {
				PasswordKeypadDialog.this.answerInput.requestFocus();
				PasswordKeypadDialog
						.this.clearText(PasswordKeypadDialog.this.answerInput);
			} else if (PasswordKeypadDialog.this.passwordEnabled) {
				if (PasswordKeypadDialog.this.keypadOnly) {
					PasswordKeypadDialog.this.passwordInput.requestFocus();
					PasswordKeypadDialog
							.this.clearText(PasswordKeypadDialog.this.passwordInput);
				} else if (PasswordKeypadDialog.this.smsAvailable.booleanValue()) {
					PasswordKeypadDialog.this.smsCodeInput.requestFocus();
					PasswordKeypadDialog
							.this.clearText(PasswordKeypadDialog.this.smsCodeInput);
				}
			}
		}
	};
	/**
	 * Remembers the id of the field that gained focus, so digit keys know where to type. For the
	 * answer (0) and password (1) fields it hides the system keyboard so only the on-screen keypad
	 * is used. The SMS field (3) is left alone.
	 */
	private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		public void onFocusChange(View view,
				boolean hasFocus) {
			if (hasFocus) {
				PasswordKeypadDialog.this.focusedId = view
						.getId();
				if ((PasswordKeypadDialog.this.focusedId == 1)
						|| (PasswordKeypadDialog.this.focusedId == 0))
					PasswordKeypadDialog
							.this.hideKeyboard(view);
			}
		}
	};
	/**
	 * Does the same on touch-down. This is needed because a touch on an already focused
	 * field fires no focus change. It returns false so the EditText still handles the touch and
	 * moves its cursor.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		public boolean onTouch(View view,
				MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				PasswordKeypadDialog.this.focusedId = view
						.getId();
				if ((PasswordKeypadDialog.this.focusedId == 1)
						|| (PasswordKeypadDialog.this.focusedId == 0))
					PasswordKeypadDialog
							.this.hideKeyboard(view);
			}
			return false;
		}
	};

	private TableLayout createWideKeypad(Activity activity) {
		TableLayout keypad = new TableLayout(activity);
		keypad.setBackgroundDrawable(panelDrawable(-197380));
		FrameLayout.LayoutParams keypadParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		keypad.setLayoutParams(keypadParams);
		keypad.setStretchAllColumns(true);
		TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 1.0F);
		TableRow.LayoutParams keyParams = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1.0F);
		keyParams.leftMargin = 5;
		keyParams.rightMargin = 5;
		keyParams.topMargin = 2;
		keyParams.bottomMargin = 2;
		TableRow.LayoutParams hintParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		hintParams.span = 4;
		TableRow hintRow = new TableRow(activity);
		TextView hintView = new TextView(activity);
		hintView.setText("为了您的帐户安全请使用软键盘");
		hintView.setTextColor(-10192495);
		hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.textSize);
		hintView.setBackgroundDrawable(panelDrawable(-2697514));
		hintView.setPadding(5, 1, 5, 5);
		hintRow.addView(hintView, hintParams);
		LinkedList<Button> digitKeys = new LinkedList<Button>();
		int i = 0;
		Button digitKey;
		for (i = 0; i < 10; ++i) {
			digitKey = new Button(activity);
			digitKey.setHeight(dpToPx(this.keyHeight));
			digitKey.setBackgroundDrawable(keyButtonDrawable(digitKey.getHeight()));
			digitKey.setPadding(1, 1, 1, 1);
			digitKey.setTextColor(Color.BLACK);
			digitKey.setText(String.valueOf(i));
			digitKey.setOnClickListener(this.digitClickListener);
			digitKey.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.keyTextSize);
			digitKeys.add(digitKey);
		}
		TableRow firstRow = new TableRow(activity);
		firstRow.setPadding(0, 10, 0, 0);
		TableRow secondRow = new TableRow(activity);
		TableRow thirdRow = new TableRow(activity);
		Random random = new Random();
		Button key;
		// 数字键随机排列
		for (int j = 0; j < 10; ++j) {
			key = digitKeys.remove(random.nextInt(10 - j));
			if (j < 4)
				firstRow.addView(key, keyParams);
			else if (j < 7)
				secondRow.addView(key, keyParams);
			else
				thirdRow.addView(key, keyParams);
		}
		key = new Button(activity);
		key.setHeight(dpToPx(this.keyHeight));
		key.setPadding(1, 1, 1, 1);
		key.setBackgroundDrawable(keyButtonDrawable(key.getHeight()));
		key.setText("更正");
		key.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.keyTextSize);
		key.setOnClickListener(this.correctListener);

		secondRow.addView(key, keyParams);
		key = new Button(activity);
		key.setHeight(dpToPx(this.keyHeight));
		key.setPadding(1, 1, 1, 1);
		key.setBackgroundDrawable(keyButtonDrawable(key.getHeight()));
		key.setText("清除");
		key.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.keyTextSize);
		key.setOnClickListener(this.clearListener);
		thirdRow.addView(key, keyParams);
		keypad.addView(hintRow, rowParams);
		keypad.addView(firstRow, rowParams);
		keypad.addView(secondRow, rowParams);
		keypad.addView(thirdRow, rowParams);
		return keypad;
	}

	private void hideKeyboard(View view) {
		((InputMethodManager) this.activity
				.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
				view.getWindowToken(), 0);
	}

	/**
	 * Maps a key label to its key code: "0" gives KEYCODE_0, up to "9" giving KEYCODE_9. Any
	 * other string, including null, gives 0. The table is built on first use and reused afterwards.
	 */
	private int digitValue(String label) {
		if (this.digitCodes == null) {
			this.digitCodes = new HashMap<String, Integer>();
			this.digitCodes.put("0", Integer.valueOf(KeyEvent.KEYCODE_0));
			this.digitCodes.put("1", Integer.valueOf(KeyEvent.KEYCODE_1));
			this.digitCodes.put("2", Integer.valueOf(KeyEvent.KEYCODE_2));
			this.digitCodes.put("3", Integer.valueOf(KeyEvent.KEYCODE_3));
			this.digitCodes.put("4", Integer.valueOf(KeyEvent.KEYCODE_4));
			this.digitCodes.put("5", Integer.valueOf(KeyEvent.KEYCODE_5));
			this.digitCodes.put("6", Integer.valueOf(KeyEvent.KEYCODE_6));
			this.digitCodes.put("7", Integer.valueOf(KeyEvent.KEYCODE_7));
			this.digitCodes.put("8", Integer.valueOf(KeyEvent.KEYCODE_8));
			this.digitCodes.put("9", Integer.valueOf(KeyEvent.KEYCODE_9));
		}
		return this.digitCodes.get(label) != null ? this.digitCodes
				.get(label).intValue() : 0;
	}

	private void clearText(EditText field) {
		field.setText("");
	}

	/**
	 * Deletes the character just before the cursor, not always the last one. For example, "1234"
	 * with the cursor at 4 becomes "123" with the cursor at 3. With the cursor at 0 the text is
	 * set again unchanged. The selection is restored because setText moves the cursor.
	 */
	private void deleteLastChar(EditText field) {
		String text = field.getText().toString();
		StringBuilder builder = new StringBuilder(text);
		int cursor = field.getSelectionStart();
		if (cursor > 0)
			builder.deleteCharAt(cursor - 1);
		field.setText(builder.toString());
		if (cursor > 0)
			field.setSelection(cursor - 1);
	}

	/**
	 * Builds a single-state background. The colors array holds the gradient start, the gradient
	 * end and the stroke color, in that order. The stroke is dashed 4 on and 4 off, and every
	 * corner uses the same radius. The first argument is not read.
	 */
	private Drawable gradientStateDrawable(int height, int[] colors,
			int strokeWidth, int cornerRadius) {
		GradientDrawable normal = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						colors[0], colors[1] });
		normal.setStroke(strokeWidth, colors[2], 4, 4);
		normal.setShape(GradientDrawable.RECTANGLE);
		normal.setCornerRadii(new float[] { cornerRadius, cornerRadius,
				cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius,
				cornerRadius });

		StateListDrawable background = new StateListDrawable();
		background.addState(new int[0], normal);
		return background;
	}

	/**
	 * Swaps in a flat background and makes the SMS button ignore clicks. enableSmsButton undoes
	 * both.
	 */
	public void disableSmsButton() {
		int[] colors = { -202578, 268232878, -5720374 };
		this.smsButton.setBackgroundDrawable(gradientStateDrawable(
				this.smsButton.getHeight(), colors, 2, 1));
		this.smsButton.setClickable(false);
	}

	public void enableSmsButton() {
		this.smsButton.setClickable(true);
		this.smsButton.setBackgroundDrawable(keyButtonDrawable(this.smsButton
				.getHeight()));
	}

	/**
	 * Moves focus to the SMS code field and drops it from the other two, so the next keypad press
	 * goes to the SMS code.
	 */
	public void resetFocus() {
		this.smsCodeInput.requestFocus();
		this.passwordInput.clearFocus();
		this.answerInput.clearFocus();
	}

	/**
	 * Resets the shared static counter to 60, then posts message 30001 to the handler about once a
	 * second and one 30002 when the loop ends. The loop stops only when remainingSeconds drops to
	 * 0 or below. This method never lowers it, so it depends on something else counting it down.
	 * An interrupted sleep is logged and the loop goes on.
	 */
	public void startCountdown() {
		CountdownHandler.remainingSeconds = 60;

		new Thread(new Runnable() {
			@Override
			public void run() {

				// The counter is static, so every dialog instance reads and resets the same value.
				while (CountdownHandler.remainingSeconds > 0) {
					Message message = new Message();
					message.what = 30001;
					PasswordKeypadDialog.this.countdownHandler
							.sendMessage(message);
					try {
						Thread.sleep(1000);

					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				Message message = new Message();
				message.what = 30002;
				PasswordKeypadDialog.this.countdownHandler.sendMessage(message);

			}

		}).start();
	}
	
	/**
	 * Scales the icon by 1.2 in both directions, so 100x100 becomes 120x120, and replaces the
	 * stored bitmap. Each call enlarges the result of the previous one.
	 */
	private void scaleIconBitmap(){
		Matrix m=new Matrix(); 
		
        m.postScale(1.2f,1.2f);
        
        iconBitmap=Bitmap.createBitmap(iconBitmap,0,0,iconBitmap.getWidth(),iconBitmap.getHeight(),m,true);
		
	}
}
