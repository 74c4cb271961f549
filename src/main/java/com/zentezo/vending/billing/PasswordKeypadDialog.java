package com.zentezo.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

	public PasswordKeypadDialog(Activity paramActivity,
			PurchaseInfo paramPurchaseInfo) {
		this.activity = paramActivity;

		this.passwordEnabled = paramPurchaseInfo.isAuthorized();
		this.iconBitmap = paramPurchaseInfo.getIcon();
		this.showKeys = paramPurchaseInfo.isEnabled();
		this.title = paramPurchaseInfo.getRandomPwd();
		this.message = paramPurchaseInfo.getDynamicMark();
		this.showAnswer = paramPurchaseInfo.getAutoRenew();
		this.keypadOnly = paramPurchaseInfo.isVisible();

		// Starts at 60, which matches the value startCountdown resets remainingSeconds to.
		this.countdownHandler = new CountdownHandler(60, this);

		this.options = paramPurchaseInfo;
		this.smsAvailable = paramPurchaseInfo.getVerified();
		// Runs last, because the sizing and layout code reads every flag assigned above. The pay,
		// cancel, refresh and SMS buttons exist only after this call, so the set*Listener methods
		// need it to have run.
		layoutForScreen();

	}

	private void applyScreenSizes(int paramInt, boolean paramBoolean) {
		if (paramBoolean)
			setPortraitSizes(paramInt);
		else
			setLandscapeSizes(paramInt);

	}

	private void buildLandscapeLayout(Activity paramActivity,
			PurchaseInfo paramPurchaseInfo) {
		this.scrollView = new ScrollView(paramActivity);
		this.contentLayout = new LinearLayout(paramActivity);
		this.contentLayout.setOrientation(1);
		this.contentLayout.setGravity(17);
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				-1, -1);
		this.contentLayout.setLayoutParams(localLayoutParams);
		this.contentLayout.setPadding(0, 5, 0, 0);

		ImageView localImageView = createLogoView(paramActivity);
		this.contentLayout.addView(localImageView);

		TableLayout localTableLayout = createInputTable(paramActivity);
		this.contentLayout.addView(localTableLayout);
		LinearLayout localObject = new LinearLayout(paramActivity);
		localLayoutParams = new LinearLayout.LayoutParams(-2, -2);
		((LinearLayout) localObject).setLayoutParams(localLayoutParams);
		((LinearLayout) localObject).setPadding(5, 3, 5, 3);

		TableLayout localTableLayout1 = createCompactKeypad(paramActivity);
		localTableLayout1.setVisibility(View.VISIBLE);
		((LinearLayout) localObject).addView(localTableLayout1);
		this.contentLayout.addView((View) localObject);

		// When neither the password nor the answer row is shown, the keypad is hidden if
		// keypadOnly is true. It is also hidden if keypadOnly is false and SMS is unavailable. So
		// it stays only for SMS entry.
		if ((!this.passwordEnabled) && (!this.showAnswer)) {
			if (this.keypadOnly != false) {
				((LinearLayout) localObject).setVisibility(View.GONE);
			} else if ((this.smsAvailable == false) && (this.keypadOnly == false)) {
				((LinearLayout) localObject).setVisibility(View.GONE);
			}
		}

		LinearLayout localLinearLayout = createButtonBar(paramActivity);
		this.contentLayout.addView(localLinearLayout);
		this.scrollView.addView(this.contentLayout);
	}

	private void buildPortraitLayout(Activity paramActivity,
			PurchaseInfo paramPurchaseInfo) {
		this.scrollView = new ScrollView(paramActivity);
		this.contentLayout = new LinearLayout(paramActivity);
		this.contentLayout.setOrientation(0);
		this.contentLayout.setGravity(17);
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				-2, -2);
		localLayoutParams.weight = 1.0F;
		this.contentLayout.setLayoutParams(localLayoutParams);
		this.contentLayout.setPadding(5, 5, 5, 5);
		LinearLayout localLinearLayout1 = new LinearLayout(paramActivity);
		localLinearLayout1.setOrientation(1);
		localLinearLayout1.setGravity(17);
		// The logo column fills the height in wide layouts and wraps otherwise. The input column
		// below uses the opposite height rule.
		if (this.wideLayout.booleanValue())
			localLayoutParams = new LinearLayout.LayoutParams(-2, -1);
		else
			localLayoutParams = new LinearLayout.LayoutParams(-2, -2);
		localLinearLayout1.setLayoutParams(localLayoutParams);
		ImageView localImageView = createLogoView(paramActivity);
		localLinearLayout1.addView(localImageView);
		LinearLayout localLinearLayout2 = new LinearLayout(paramActivity);
		localLinearLayout2.setOrientation(1);
		localLinearLayout2.setGravity(17);
		if (this.wideLayout.booleanValue())
			localLayoutParams = new LinearLayout.LayoutParams(-2, -2);
		else
			localLayoutParams = new LinearLayout.LayoutParams(-2, -1);
		localLayoutParams.weight = 1.0F;
		localLinearLayout2.setPadding(2, 5, 5, 5);
		localLinearLayout2.setLayoutParams(localLayoutParams);

		TableLayout localTableLayout = createInputTable(paramActivity);
		localLinearLayout2.addView(localTableLayout);
		TableLayout localTableLayout1 = createWideKeypad(paramActivity);
		LinearLayout localLinearLayout3 = createCompactButtonBar(paramActivity);
		localTableLayout1.setVisibility(View.VISIBLE);

		// Here the keypad is hidden only when no password or answer row is shown and keypadOnly is
		// true.
		if ((!this.passwordEnabled) && (!this.showAnswer) && (this.keypadOnly)) {
			localTableLayout1.setVisibility(View.GONE);
		}

		localLinearLayout2.addView(localTableLayout1);
		localLinearLayout1.addView(localLinearLayout3);
		this.contentLayout.addView(localLinearLayout1);
		this.contentLayout.addView(localLinearLayout2);
		this.scrollView.addView(this.contentLayout);
	}

	private TableLayout createCompactKeypad(Activity paramActivity) {
		TableLayout localTableLayout = new TableLayout(paramActivity);
		localTableLayout.setFocusable(false);
		localTableLayout.setBackgroundDrawable(panelDrawable(-197380));
		FrameLayout.LayoutParams localFrameParams = new FrameLayout.LayoutParams(
				-1, -1);
		localTableLayout.setLayoutParams(localFrameParams);
		localTableLayout.setStretchAllColumns(true);
		TableLayout.LayoutParams localObject = new TableLayout.LayoutParams(-1, -1, 1.0F);
		TableRow.LayoutParams localObject1 = new TableRow.LayoutParams(-2, -2,
				1.0F);
		localObject1.leftMargin = 3;
		localObject1.rightMargin = 3;
		localObject1.topMargin = 2;
		localObject1.bottomMargin = 2;

		TableRow.LayoutParams localLayoutParams = new TableRow.LayoutParams(-1,
				-2);
		localLayoutParams.span = 6;

		TableRow localObject2 = new TableRow(paramActivity);
		TextView localTextView = new TextView(paramActivity);
		localTextView.setText(" 为了您的帐户安全请使用软键盘");
		localTextView.setTextColor(-10192495);
		localTextView.setTextSize(1, this.textSize);
		localTextView.setBackgroundDrawable(panelDrawable(-2697514));
		localTextView.setPadding(5, 1, 5, 5);
		((TableRow) localObject2).addView(localTextView, localLayoutParams);

		LinkedList localObject3 = new LinkedList();
		Object localButton;
		for (int i = 0; i < 10; i++) {
			localButton = new Button(paramActivity);
			((Button) localButton).setHeight(dpToPx(this.keyHeight));
			((Button) localButton).setPadding(1, 1, 1, 1);
			((Button) localButton)
					.setBackgroundDrawable(keyButtonDrawable(((Button) localButton)
							.getHeight()));
			((Button) localButton).setTextColor(-16777216);
			((Button) localButton).setText(String.valueOf(i));
			((Button) localButton).setOnClickListener(this.digitClickListener);
			((Button) localButton).setTextSize(1, this.keyTextSize);
			localObject3.add(localButton);
		}

		TableRow localTableRow1 = new TableRow(paramActivity);
		localTableRow1.setPadding(0, 2, 0, 2);
		TableRow localTableRow2 = new TableRow(paramActivity);
		localTableRow2.setPadding(0, 2, 0, 2);
		Random localRandom = new Random();
		Object localObject4;
		// 数字键随机排列
		for (int j = 0; j < 10; j++) {
			localObject4 = ((LinkedList) localObject3).remove(localRandom
					.nextInt(10 - j));
			// The first five digits go in row one and the rest in row two. Each row then gets one
			// control key, making six columns, which is why the hint row spans 6.
			if (j < 5)
				localTableRow1.addView((View) localObject4, localObject1);
			else
				localTableRow2.addView((View) localObject4, localObject1);
		}

		localObject4 = new Button(paramActivity);
		((Button) localObject4).setHeight(dpToPx(this.keyHeight));
		((Button) localObject4).setPadding(1, 1, 1, 1);
		((Button) localObject4)
				.setBackgroundDrawable(keyButtonDrawable(((Button) localObject4)
						.getHeight()));
		((Button) localObject4).setText("更正");
		((Button) localObject4).setTextSize(1, this.keyTextSize);
		((Button) localObject4).setOnClickListener(this.correctListener);
		localTableRow1.addView((View) localObject4, localObject1);

		localObject4 = new Button(paramActivity);
		((Button) localObject4).setHeight(dpToPx(this.keyHeight));
		((Button) localObject4).setPadding(1, 1, 1, 1);
		((Button) localObject4)
				.setBackgroundDrawable(keyButtonDrawable(((Button) localObject4)
						.getHeight()));
		((Button) localObject4).setText("清除");
		((Button) localObject4).setTextSize(1, this.keyTextSize);
		((Button) localObject4).setOnClickListener(this.clearListener);
		localTableRow2.addView((View) localObject4, localObject1);
		localTableLayout.addView((View) localObject2, (TableLayout.LayoutParams) localObject);
		localTableLayout.addView(localTableRow1, (TableLayout.LayoutParams) localObject);
		localTableLayout.addView(localTableRow2, (TableLayout.LayoutParams) localObject);
		return localTableLayout;
	}

	private ImageView createLogoView(Activity paramActivity) {
		ImageView localImageView = new ImageView(paramActivity);

		// Only wide layouts enlarge the icon, so wideLayout must be set by the sizing step before
		// this runs.
		if (this.wideLayout.booleanValue()) {
			scaleIconBitmap();
		}

		localImageView.setImageBitmap(this.iconBitmap);
		localImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		ViewGroup.LayoutParams localLayoutParams = new ViewGroup.LayoutParams(
				-2, -2);

		localImageView.setLayoutParams(localLayoutParams);
		localImageView.setPadding(0, 0, 0, 0);
		return localImageView;
	}

	/**
	 * Pay and cancel share one params object with weight 1, so the two split the bar width
	 * equally.
	 */
	private LinearLayout createButtonBar(Activity paramActivity) {
		LinearLayout localLinearLayout = new LinearLayout(paramActivity);
		localLinearLayout.setOrientation(0);
		localLinearLayout.setGravity(17);
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				-1, -2);
		localLinearLayout.setLayoutParams(localLayoutParams);
		localLinearLayout
				.setBackgroundDrawable(roundedDrawable(0.0F, 0.0F, 5.0F, 5.0F,
						-2171170));
		localLayoutParams = new LinearLayout.LayoutParams(-1, -2);
		localLayoutParams.weight = 1.0F;
		localLayoutParams.setMargins(10, 5, 10, 5);

		this.payButton = new Button(paramActivity);
		this.payButton.setWidth(dpToPx(this.buttonWidth));
		this.payButton.setHeight(dpToPx(this.fieldHeight));
		this.payButton
				.setBackgroundDrawable(orangeButtonDrawable(this.payButton
						.getHeight()));
		this.payButton.setPadding(1, 1, 1, 1);
		this.payButton.setText("支  付");
		this.payButton.setTextSize(1, this.buttonTextSize);
		this.payButton.setTextColor(-1);
		this.payButton.setLayoutParams(localLayoutParams);
		localLinearLayout.addView(this.payButton);
		this.cancelButton = new Button(paramActivity);
		this.cancelButton.setPadding(1, 1, 1, 1);
		this.cancelButton.setText("取  消");
		this.cancelButton.setTextSize(1, this.buttonTextSize);
		this.cancelButton.setTextColor(-1);
		this.cancelButton.setWidth(dpToPx(this.buttonWidth));
		this.cancelButton.setHeight(dpToPx(this.fieldHeight));
		this.cancelButton
				.setBackgroundDrawable(orangeButtonDrawable(this.cancelButton
						.getHeight()));
		this.cancelButton.setLayoutParams(localLayoutParams);
		localLinearLayout.addView(this.cancelButton);
		return localLinearLayout;
	}

	/**
	 * Assigns the same payButton and cancelButton fields as createButtonBar. Only one of the two
	 * is called per build.
	 */
	private LinearLayout createCompactButtonBar(Activity paramActivity) {
		LinearLayout localLinearLayout = new LinearLayout(paramActivity);
		localLinearLayout.setOrientation(0);
		localLinearLayout.setGravity(17);
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				-1, -2);
		localLinearLayout.setLayoutParams(localLayoutParams);
		localLayoutParams = new LinearLayout.LayoutParams(-1, -2);
		localLayoutParams.weight = 1.0F;
		localLayoutParams.setMargins(10, 5, 10, 5);

		this.payButton = new Button(paramActivity);
		this.payButton.setPadding(1, 1, 1, 1);
		this.payButton.setWidth(dpToPx(this.buttonWidth));
		this.payButton.setHeight(dpToPx(this.fieldHeight));
		this.payButton
				.setBackgroundDrawable(orangeButtonDrawable(this.payButton
						.getHeight()));
		this.payButton.setText("支  付");
		this.payButton.setTextSize(1, this.buttonTextSize);
		this.payButton.setTextColor(-1);
		this.payButton.setLayoutParams(localLayoutParams);
		localLinearLayout.addView(this.payButton);
		this.cancelButton = new Button(paramActivity);
		this.cancelButton.setPadding(1, 1, 1, 1);
		this.cancelButton.setText("取  消");
		this.cancelButton.setTextSize(1, this.buttonTextSize);
		this.cancelButton.setTextColor(-1);
		this.cancelButton.setWidth(dpToPx(this.buttonWidth));
		this.cancelButton.setHeight(dpToPx(this.fieldHeight));
		this.cancelButton
				.setBackgroundDrawable(orangeButtonDrawable(this.cancelButton
						.getHeight()));
		this.cancelButton.setLayoutParams(localLayoutParams);
		localLinearLayout.addView(this.cancelButton);
		return localLinearLayout;
	}

	private Drawable panelDrawable(int paramInt) {
		GradientDrawable localGradientDrawable = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						paramInt, paramInt });
		localGradientDrawable.setStroke(1, -5197648);
		localGradientDrawable.setShape(0);
		localGradientDrawable.setCornerRadii(new float[] { 0.0F, 0.0F, 0.0F,
				0.0F, 0.0F, 0.0F, 0.0F, 0.0F });
		
		return localGradientDrawable;
	}

	/**
	 * The four radii are given clockwise from top-left, each used for both x and y.
	 */
	private Drawable roundedDrawable(float paramFloat1, float paramFloat2,
			float paramFloat3, float paramFloat4, int paramInt) {
		RoundRectShape localRoundRectShape = new RoundRectShape(new float[] {
				paramFloat1, paramFloat1, paramFloat2, paramFloat2, paramFloat3,
				paramFloat3, paramFloat4, paramFloat4 }, null, null);
		ShapeDrawable localShapeDrawable = new ShapeDrawable(localRoundRectShape);
		localShapeDrawable.getPaint().setColor(paramInt);

		return localShapeDrawable;
	}

	/**
	 * 支付、取消按钮的背景
	 */
	private Drawable orangeButtonDrawable(int paramInt) {
		int i = -7035456;
		int j = -10192495;
		GradientDrawable localGradientDrawable = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { i, j });
		localGradientDrawable.setStroke(2, -5720374);
		localGradientDrawable.setShape(0);
		localGradientDrawable.setCornerRadii(new float[] { 5.0F, 5.0F, 5.0F,
				5.0F, 5.0F, 5.0F, 5.0F, 5.0F });

		i = -202578;
		j = -216231;
		GradientDrawable localObject0 = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { i, j });

		localObject0.setStroke(2, -5720374);
		localObject0.setShape(0);
		localObject0.setCornerRadii(new float[] { 5.0F, 5.0F, 5.0F, 5.0F,
				5.0F, 5.0F, 5.0F, 5.0F });

		StateListDrawable localObject1 = new StateListDrawable();
		((StateListDrawable) localObject1).addState(
				new int[] { 16842919 },
				(Drawable) localObject0);

		((StateListDrawable) localObject1).addState(
				new int[] { 16842908 },
				(Drawable) localObject0);

		((StateListDrawable) localObject1).addState(
				new int[0], localGradientDrawable);
		return (Drawable) localObject1;
	}

	/**
	 * 键盘上的按钮
	 */
	private Drawable keyButtonDrawable(int paramInt) {
		int i = -197380;
		int j = -5723992;
		GradientDrawable localGradientDrawable = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { i, j });
		localGradientDrawable.setStroke(1, -5197648);
		localGradientDrawable.setShape(0);
		localGradientDrawable.setCornerRadii(new float[] { 2, 2, 2, 2, 2, 2, 2,
				2 });

		i = -202578;
		j = -216231;

		GradientDrawable localObject0 = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { i, j });
		localObject0.setStroke(1, -5197648);
		localObject0.setShape(0);
		localObject0.setCornerRadii(new float[] { 2, 2, 2, 2, 2, 2, 2, 2 });
		StateListDrawable localObject1 = new StateListDrawable();
		((StateListDrawable) localObject1).addState(
				new int[] { android.R.attr.state_pressed },
				(Drawable) localObject0);
		((StateListDrawable) localObject1).addState(
				new int[] { android.R.attr.state_focused },
				(Drawable) localObject0);
		((StateListDrawable) localObject1).addState(
				new int[] {}, localGradientDrawable);
		return (Drawable) localObject1;
	}

	/**
	 * Converts dp to px with the display density (unit 1 is dip). At density 1.5, 40 dp gives 60
	 * px. The result is truncated toward zero.
	 */
	private int dpToPx(float paramFloat) {
		return (int) TypedValue.applyDimension(1, paramFloat, this.activity
				.getResources().getDisplayMetrics());
	}

	private TableLayout createInputTable(Activity paramActivity) {
		TableLayout localTableLayout = new TableLayout(paramActivity);
		localTableLayout.setPadding(5, 2, 5, 2);
		FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(
				-1, -2);
		localTableLayout.setLayoutParams(localLayoutParams);
		localTableLayout.setStretchAllColumns(true);

		TableLayout.LayoutParams localLayoutParams1 = new TableLayout.LayoutParams(
				-1, -2, 1.0F);
		TableRow.LayoutParams localLayoutParams2 = new TableRow.LayoutParams(-1,
				-2, 1.0F);
		localLayoutParams2.span = 1;
		TableRow.LayoutParams localLayoutParams3 = new TableRow.LayoutParams(-1,
				-2, 1.0F);
		localLayoutParams3.span = 2;

		TableRow localTableRow1 = new TableRow(paramActivity);
		TextView localTextView = new TextView(paramActivity);
		localTextView.setText("请输入答案:");
		localTextView.setTextSize(1, this.textSize);
		localTextView.setTextColor(-16777216);
		localTextView.setLayoutParams(localLayoutParams2);

		this.answerInput = new EditText(paramActivity);
		// The ids 0, 3 and 1 are the values focusedId is compared against in the listeners.
		// Changing one means changing those switches too.
		this.answerInput.setId(0);
		this.answerInput.setWidth(dpToPx(this.codeFieldWidth));
		this.answerInput.setHeight(dpToPx(this.fieldHeight));
		// Input type 0 keeps the system keyboard from offering a text mode, leaving entry to the
		// on-screen digit keys.
		this.answerInput.setInputType(0);
		this.answerInput.setOnFocusChangeListener(this.focusListener);
		this.answerInput.setOnTouchListener(this.touchListener);
		this.answerInput.setLayoutParams(localLayoutParams2);

		this.refreshButton = new Button(paramActivity);
		this.refreshButton.setWidth(dpToPx(this.clearButtonWidth));
		this.refreshButton.setHeight(dpToPx(this.fieldHeight));
		this.refreshButton
				.setBackgroundDrawable(keyButtonDrawable(this.refreshButton
						.getHeight()));
		this.refreshButton.setPadding(1, 1, 1, 1);
		this.refreshButton.setText("看不清");
		this.refreshButton.setTextSize(1, this.textSize);
		this.refreshButton.setTextColor(-65536);
		this.refreshButton.setLayoutParams(localLayoutParams2);
		// The answer row is attached only when showAnswer is true, but answerInput and
		// refreshButton always exist.
		if (this.showAnswer.booleanValue()) {
			localTableRow1.addView(localTextView);
			localTableRow1.addView(this.answerInput);
			localTableRow1.addView(this.refreshButton);
			localTableLayout.addView(localTableRow1, localLayoutParams1);
		}

		TableRow localTableRow2 = new TableRow(paramActivity);
		TextView localTextView1 = new TextView(paramActivity);
		localTextView1.setText("短信验证码:");
		localTextView1.setTextSize(1, this.textSize);
		localTextView1.setTextColor(-16777216);
		localTextView1.setLayoutParams(localLayoutParams2);

		this.smsCodeInput = new EditText(paramActivity);
		this.smsCodeInput.setId(3);
		this.smsCodeInput.setWidth(dpToPx(this.codeFieldWidth));
		this.smsCodeInput.setHeight(dpToPx(this.fieldHeight));
		this.smsCodeInput.setInputType(0);
		this.smsCodeInput.setOnFocusChangeListener(this.focusListener);
		this.smsCodeInput.setOnTouchListener(this.touchListener);
		this.smsCodeInput.setLayoutParams(localLayoutParams2);

		this.smsButton = new Button(paramActivity);
		this.smsButton.setWidth(dpToPx(this.clearButtonWidth));
		this.smsButton.setHeight(dpToPx(this.fieldHeight));
		this.smsButton
				.setBackgroundDrawable(keyButtonDrawable(this.refreshButton
						.getHeight()));
		this.smsButton.setPadding(1, 1, 1, 1);

		this.smsButton.setText("获取验证码");
		this.smsButton.setTextSize(1, this.textSize);
		this.smsButton.setTextColor(-65536);
		this.smsButton.setLayoutParams(localLayoutParams2);

		localTableRow2.addView(localTextView1);
		localTableRow2.addView(this.smsCodeInput);
		localTableRow2.addView(this.smsButton);

		// The SMS row and its countdown binding are added only when keypadOnly is false, SMS is
		// available and the password is off. The field and button are still created, so the
		// handlers that use them never see null.
		if ((!this.keypadOnly) && (this.smsAvailable.booleanValue())
				&& (!this.passwordEnabled)) {

			this.countdownHandler.setButton(this.smsButton);
			localTableLayout.addView(localTableRow2, localLayoutParams1);
		}

		TableRow localTableRow3 = new TableRow(paramActivity);
		TextView localTextView2 = new TextView(paramActivity);
		localTextView2.setText("请输入密码:");
		localTextView2.setTextSize(1, this.textSize);
		localTextView2.setTextColor(-16777216);
		localTextView2.setLayoutParams(localLayoutParams2);

		this.passwordInput = new EditText(paramActivity);
		this.passwordInput.setId(1);
		this.passwordInput.setWidth(dpToPx(this.passwordFieldWidth));
		this.passwordInput.setHeight(dpToPx(this.fieldHeight));
		this.passwordInput.setInputType(0);
		this.passwordInput
				.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
		this.passwordInput.setOnFocusChangeListener(this.focusListener);
		this.passwordInput.setOnTouchListener(this.touchListener);
		this.passwordInput.setLayoutParams(localLayoutParams3);
		localTableRow3.addView(localTextView2);
		localTableRow3.addView(this.passwordInput);

		// The password row is attached only when passwordEnabled is true. passwordInput always
		// exists and masks its text.
		if (this.passwordEnabled) {
			localTableLayout.addView(localTableRow3, localLayoutParams1);
		}

		return localTableLayout;
	}

	/**
	 * Reads the screen width and orientation, picks the size set, then builds the view tree. The
	 * sizes must be set before building, because the builders read keyHeight, fieldHeight,
	 * textSize and wideLayout. Orientation 2 is Configuration's landscape value. That branch,
	 * taken only when the width is at least 480 px and an answer or password row is shown, uses
	 * setLandscapeSizes with buildPortraitLayout. Every other case uses setPortraitSizes with
	 * buildLandscapeLayout.
	 */
	private void layoutForScreen() {
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay()
				.getMetrics(localDisplayMetrics);

		Configuration localConfiguration = this.activity.getResources()
				.getConfiguration();
		if ((localConfiguration.orientation == 2)
				&& (localDisplayMetrics.widthPixels >= 480)
				&& ((this.showAnswer.booleanValue()) || (this.passwordEnabled))) {

			applyScreenSizes(localDisplayMetrics.widthPixels, false);
			buildPortraitLayout(this.activity, this.options);
		} else {
			applyScreenSizes(localDisplayMetrics.widthPixels, true);
			buildLandscapeLayout(this.activity, this.options);
		}
	}

	/**
	 * Builds a new, non-cancelable Dialog around the prepared scroll view, so the back key does
	 * not close it. Its width comes from dialogWidth, where -1 fills the screen, and its height
	 * wraps the content.
	 */
	public Dialog buildDialog() {
		Dialog localObject = new Dialog(this.activity);
		((Dialog) localObject).getWindow().requestFeature(1);
		((Dialog) localObject).getWindow().setBackgroundDrawable(
				roundedDrawable(5.0F, 5.0F, 5.0F, 5.0F, -1));
		
		((Dialog) localObject).setContentView(this.scrollView);
		((Dialog) localObject).setCancelable(false);
		((Dialog) localObject).getWindow().setLayout(this.dialogWidth, -2);

		return localObject;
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

	public void setPayListener(View.OnClickListener paramOnClickListener) {
		this.payButton.setOnClickListener(paramOnClickListener);
	}

	public void setCancelListener(View.OnClickListener paramOnClickListener) {
		this.cancelButton.setOnClickListener(paramOnClickListener);
	}

	public void setRefreshListener(View.OnClickListener paramOnClickListener) {
		this.refreshButton.setOnClickListener(paramOnClickListener);
	}

	public void setSmsListener(View.OnClickListener paramOnClickListener) {
		this.smsButton.setOnClickListener(paramOnClickListener);
	}

	/**
	 * Sizes by screen width in px. Under 600 the dialog uses full width (-1). From 600 to 900 it
	 * uses 95% of the width: 800 gives 760. From 901 to 1024 it is 900 wide. Above 1024 it is 950
	 * when keypadOnly, otherwise 900. Key height shrinks when both the password and answer rows
	 * are shown.
	 */
	private void setLandscapeSizes(int paramInt) {
		if (paramInt < 600) {
			this.textSize = 12;
			this.keyHeight = 35;
			this.keyTextSize = 15;
			this.dialogWidth = -1;
		} else if (paramInt <= 900) {
			if ((this.passwordEnabled) && (this.showAnswer)) {
				this.keyHeight = 35;
				this.keyTextSize = 15;
			} else {
				this.keyHeight = 50;
				this.keyTextSize = 20;

			}
			this.textSize = 12;
			this.dialogWidth = ((int) (paramInt * 0.95D));
		} else if (paramInt <= 1024) {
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
					// the column params in buildPortraitLayout.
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
	private void setPortraitSizes(int paramInt) {

		if (paramInt <= 480) {
			this.dialogWidth = ((int) (paramInt * 0.9D));
		} else if (paramInt <= 600) {
			this.fieldHeight = 50;
			this.keyHeight = 50;
			this.dialogWidth = 440;
		} else if (paramInt <= 800) {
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
		public void onClick(View paramAnonymousView) {
			String str;
			if (PasswordKeypadDialog.this.keypadOnly == false) {
				switch (PasswordKeypadDialog.this.focusedId) {
				case 0:
					str = PasswordKeypadDialog.this.answerInput.getText()
							.toString();
					PasswordKeypadDialog.this.answerInput.setText(str
							+ ((Button) paramAnonymousView).getText());
					return;
				case 3:
					str = PasswordKeypadDialog.this.smsCodeInput.getText()
							.toString();
					PasswordKeypadDialog.this.smsCodeInput.setText(str
							+ ((Button) paramAnonymousView).getText());
					return;
				case 1:
					str = PasswordKeypadDialog.this.passwordInput.getText()
							.toString();
					PasswordKeypadDialog.this.passwordInput.setText(str
							+ ((Button) paramAnonymousView).getText());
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
				final int digit = PasswordKeypadDialog.this.digitValue(String.valueOf(((Button) paramAnonymousView).getText()));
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
	private HashMap digitCodes = null;
	/**
	 * The "更正" key handler. It deletes in whichever shown field has focus. If none has focus, it
	 * falls back to the answer field, then the password field (only when keypadOnly), then the SMS
	 * field (only when SMS is available), moving focus there first. A focused SMS field is edited
	 * only when keypadOnly is false.
	 */
	private View.OnClickListener correctListener = new View.OnClickListener() {
		public void onClick(View paramAnonymousView) {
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
		public void onClick(View paramAnonymousView) {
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
		public void onFocusChange(View paramAnonymousView,
				boolean paramAnonymousBoolean) {
			if (paramAnonymousBoolean) {
				PasswordKeypadDialog.this.focusedId = paramAnonymousView
						.getId();
				if ((PasswordKeypadDialog.this.focusedId == 1)
						|| (PasswordKeypadDialog.this.focusedId == 0))
					PasswordKeypadDialog
							.this.hideKeyboard(paramAnonymousView);
			}
		}
	};
	/**
	 * Does the same on touch-down (action 0). This is needed because a touch on an already focused
	 * field fires no focus change. It returns false so the EditText still handles the touch and
	 * moves its cursor.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		public boolean onTouch(View paramAnonymousView,
				MotionEvent paramAnonymousMotionEvent) {
			if (paramAnonymousMotionEvent.getAction() == 0) {
				PasswordKeypadDialog.this.focusedId = paramAnonymousView
						.getId();
				if ((PasswordKeypadDialog.this.focusedId == 1)
						|| (PasswordKeypadDialog.this.focusedId == 0))
					PasswordKeypadDialog
							.this.hideKeyboard(paramAnonymousView);
			}
			return false;
		}
	};

	private TableLayout createWideKeypad(Activity paramActivity) {
		TableLayout localTableLayout = new TableLayout(paramActivity);
		localTableLayout.setBackgroundDrawable(panelDrawable(-197380));
		FrameLayout.LayoutParams localFrameParams = new FrameLayout.LayoutParams(
				-2, -1);
		localTableLayout.setLayoutParams(localFrameParams);
		localTableLayout.setStretchAllColumns(true);
		TableLayout.LayoutParams localObject = new TableLayout.LayoutParams(-1, -1, 1.0F);
		TableRow.LayoutParams localObject1 = new TableRow.LayoutParams(-2, -2,
				1.0F);
		localObject1.leftMargin = 5;
		localObject1.rightMargin = 5;
		localObject1.topMargin = 2;
		localObject1.bottomMargin = 2;
		TableRow.LayoutParams localLayoutParams = new TableRow.LayoutParams(-1,
				-2);
		localLayoutParams.span = 4;
		TableRow localObject2 = new TableRow(paramActivity);
		TextView localTextView = new TextView(paramActivity);
		localTextView.setText("为了您的帐户安全请使用软键盘");
		localTextView.setTextColor(-10192495);
		localTextView.setTextSize(1, this.textSize);
		localTextView.setBackgroundDrawable(panelDrawable(-2697514));
		localTextView.setPadding(5, 1, 5, 5);
		((TableRow) localObject2).addView(localTextView, localLayoutParams);
		LinkedList localObject3 = new LinkedList();
		int i = 0;
		Object localButton;
		for (i = 0; i < 10; ++i) {
			localButton = new Button(paramActivity);
			((Button) localButton).setHeight(dpToPx(this.keyHeight));
			((Button) localButton)
					.setBackgroundDrawable(keyButtonDrawable(((Button) localButton)
							.getHeight()));
			((Button) localButton).setPadding(1, 1, 1, 1);
			((Button) localButton).setTextColor(-16777216);
			((Button) localButton).setText(String.valueOf(i));
			((Button) localButton).setOnClickListener(this.digitClickListener);
			((Button) localButton).setTextSize(1, this.keyTextSize);
			localObject3.add(localButton);
		}
		TableRow localTableRow1 = new TableRow(paramActivity);
		localTableRow1.setPadding(0, 10, 0, 0);
		TableRow localTableRow2 = new TableRow(paramActivity);
		TableRow localTableRow3 = new TableRow(paramActivity);
		Random localRandom = new Random();
		Object localObject4;
		// 数字键随机排列
		for (int j = 0; j < 10; ++j) {
			localObject4 = ((LinkedList) localObject3).remove(localRandom
					.nextInt(10 - j));
			if (j < 4)
				localTableRow1.addView((View) localObject4, localObject1);
			else if (j < 7)
				localTableRow2.addView((View) localObject4, localObject1);
			else
				localTableRow3.addView((View) localObject4, localObject1);
		}
		localObject4 = new Button(paramActivity);
		((Button) localObject4).setHeight(dpToPx(this.keyHeight));
		((Button) localObject4).setPadding(1, 1, 1, 1);
		((Button) localObject4)
				.setBackgroundDrawable(keyButtonDrawable(((Button) localObject4)
						.getHeight()));
		((Button) localObject4).setText("更正");
		((Button) localObject4).setTextSize(1, this.keyTextSize);
		((Button) localObject4).setOnClickListener(this.correctListener);

		localTableRow2.addView((View) localObject4, localObject1);
		localObject4 = new Button(paramActivity);
		((Button) localObject4).setHeight(dpToPx(this.keyHeight));
		((Button) localObject4).setPadding(1, 1, 1, 1);
		((Button) localObject4)
				.setBackgroundDrawable(keyButtonDrawable(((Button) localObject4)
						.getHeight()));
		((Button) localObject4).setText("清除");
		((Button) localObject4).setTextSize(1, this.keyTextSize);
		((Button) localObject4).setOnClickListener(this.clearListener);
		localTableRow3.addView((View) localObject4, localObject1);
		localTableLayout.addView((View) localObject2, (TableLayout.LayoutParams) localObject);
		localTableLayout.addView(localTableRow1, (TableLayout.LayoutParams) localObject);
		localTableLayout.addView(localTableRow2, (TableLayout.LayoutParams) localObject);
		localTableLayout.addView(localTableRow3, (TableLayout.LayoutParams) localObject);
		return localTableLayout;
	}

	private void hideKeyboard(View paramView) {
		((InputMethodManager) this.activity
				.getSystemService("input_method")).hideSoftInputFromWindow(
				paramView.getWindowToken(), 0);
	}

	/**
	 * Maps a key label to a fixed code: "0" gives 7, up to "9" giving 16. Any other string,
	 * including null, gives 0. The table is built on first use and reused afterwards.
	 */
	private int digitValue(String paramString) {
		if (this.digitCodes == null) {
			this.digitCodes = new HashMap();
			this.digitCodes.put("0", Integer.valueOf(7));
			this.digitCodes.put("1", Integer.valueOf(8));
			this.digitCodes.put("2", Integer.valueOf(9));
			this.digitCodes.put("3", Integer.valueOf(10));
			this.digitCodes.put("4", Integer.valueOf(11));
			this.digitCodes.put("5", Integer.valueOf(12));
			this.digitCodes.put("6", Integer.valueOf(13));
			this.digitCodes.put("7", Integer.valueOf(14));
			this.digitCodes.put("8", Integer.valueOf(15));
			this.digitCodes.put("9", Integer.valueOf(16));
		}
		return this.digitCodes.get(paramString) != null ? ((Integer) this.digitCodes
				.get(paramString)).intValue() : 0;
	}

	private void clearText(EditText paramEditText) {
		paramEditText.setText("");
	}

	/**
	 * Deletes the character just before the cursor, not always the last one. For example, "1234"
	 * with the cursor at 4 becomes "123" with the cursor at 3. With the cursor at 0 the text is
	 * set again unchanged. The selection is restored because setText moves the cursor.
	 */
	private void deleteLastChar(EditText paramEditText) {
		String str1 = paramEditText.getText().toString();
		StringBuilder str2 = new StringBuilder(str1);
		int i = paramEditText.getSelectionStart();
		if (i > 0)
			str2.deleteCharAt(i - 1);
		paramEditText.setText(str2.toString());
		if (i > 0)
			paramEditText.setSelection(i - 1);
	}

	/**
	 * Builds a single-state background. The colors array holds the gradient start, the gradient
	 * end and the stroke color, in that order. The stroke is dashed 4 on and 4 off, and every
	 * corner uses the same radius. The first argument is not read.
	 */
	private Drawable gradientStateDrawable(int paramInt1, int[] paramInt,
			int paramInt3, int paramInt4) {
		GradientDrawable localObject1 = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						paramInt[0], paramInt[1] });
		localObject1.setStroke(paramInt3, paramInt[2], 4, 4);
		localObject1.setShape(0);
		localObject1.setCornerRadii(new float[] { paramInt4, paramInt4,
				paramInt4, paramInt4, paramInt4, paramInt4, paramInt4,
				paramInt4 });

		StateListDrawable localObject2 = new StateListDrawable();
		((StateListDrawable) localObject2).addState(new int[0], localObject1);
		return (Drawable) localObject2;
	}

	/**
	 * Swaps in a flat background and makes the SMS button ignore clicks. enableSmsButton undoes
	 * both.
	 */
	public void disableSmsButton() {
		int[] arrayOfInt = { -202578, 268232878, -5720374 };
		this.smsButton.setBackgroundDrawable(gradientStateDrawable(
				this.smsButton.getHeight(), arrayOfInt, 2, 1));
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
