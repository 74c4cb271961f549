/*
 * Builds the modal authorization-code dialog for a purchase. The constructor stores the product,
 * handler and a CountdownHandler built with 60. createDialog asks the SDK for the device name and
 * builds an AuthFormView with that name and a fixed width. It then wires in an AuthEventHandler
 * that receives the form, countdown, dialog and handler. The form is wrapped in a ScrollView
 * inside an untitled, non-cancelable dialog with a white rounded background, and the purchase
 * listener is only stored here for others to read.
 */
package com.zentezo.vending.auth2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zentezo.vending.core.CountdownHandler;
import com.zentezo.vending.core.PurchaseParams;
import com.renlelio.wlan.DeviceName;
import com.renlelio.wlan.MMClientSDK_ForPad;

import mm.vending.OnPurchaseListener;

public class AuthCodeDialog implements View.OnClickListener, View.OnFocusChangeListener {

    private Context context;
    private CountdownHandler countdown;
    private Handler handler;

    private AuthFormView deviceView;


    private final String getCodeText = "获取授权码";
    private final String countdownPrefix = "剩余时间";


    /**
     * Public statics, so one value is shared by every instance and any class can change it.
     */
    public static int mode=0;
    public static boolean visible=true;
    private PurchaseParams productInfo;
    private String productId;

    private ScrollView scrollView;
    private OnPurchaseListener purchaseListener;

    public AuthCodeDialog(Context context, PurchaseParams productInfo, String productId, Handler handler) {
        this.context = context;
        // This dialog object is the countdown's owner, and the same countdown is later handed to
        // the event handler, so both work on one timer.
        countdown = new CountdownHandler(60, this);
        this.handler = handler;
        this.productInfo = productInfo;
        this.productId = productId;

    }

    public AuthFormView getDeviceView() {
        return deviceView;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * Needs an Activity as context, since the display metrics come from a cast to Activity; a
     * plain Context throws ClassCastException here.
     */
    public Dialog createDialog() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = computeWidth(dm.widthPixels);


        scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);

        String knownDeviceName=null;
        // Attempt budget: only result "7" spends an attempt and every other result sets it to 0,
        // so the SDK is asked at most three times; only "0" yields a name, otherwise the form gets
        // null.
        int i = 3;
        while (i>0)
        {
            DeviceName deviceName= MMClientSDK_ForPad.getDeviceNameNew_PAD();
            System.out.println("result=="+deviceName.getResult());
            if (deviceName.getResult().equals("0"))
            {
                i=0;
                knownDeviceName=deviceName.getDeviceName();
            }
            else if (deviceName.getResult().equals("3")||
                    deviceName.getResult().equals("5"))
            {
                knownDeviceName = null;
                i = 0;

            }

            else if ( deviceName.getResult().equals("7")) {
                // Device name not available yet: retry
                knownDeviceName = null;
                i--;
            }
            else {
                // Any other result code: no device name, stop asking
                i = 0;
            }
        }

        deviceView= new AuthFormView(context, this, knownDeviceName, width);

        Dialog dialog = new Dialog(context);

        AuthEventHandler authEventHandler = new AuthEventHandler(context, productInfo,
                this, deviceView, countdown, dialog, handler);

        deviceView.bindListener(authEventHandler);


        // requestFeature has to come before setContentView below, because Android rejects feature
        // requests once content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(createRoundedBackground(20, 20, 20, 20, Color.WHITE));
        scrollView.addView(deviceView.getRootLayout());

        dialog.setContentView(scrollView);
        // With cancelable off, the back key does not dismiss the dialog, so closing must come from
        // code holding the dialog reference.
        dialog.setCancelable(false);
        // Set after setContentView so the window takes the computed pixel width, here 540, and
        // wraps its height to the form.
        dialog.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);

        return dialog;
    }

    /**
     * Returns 540 for any screen width: both 720 and 1080 give 540.
     */
    private int computeWidth(int screenWidthPixel) {
        if (screenWidthPixel <= 800)
            return 540;
        else
            return 540;
    }

    private Drawable createRoundedBackground(float topLeftRadius, float topRightRadius,
                                             float bottomRightRadius, float bottomLeftRadius, int color) {
        // RoundRectShape reads eight values as x/y radius pairs clockwise from top-left, and the
        // null inset makes the shape solid; 20 for each gives evenly rounded 20-pixel corners.
        float[] radius = new float[8];
        radius[0] = radius[1] = topLeftRadius;
        radius[2] = radius[3] = topRightRadius;
        radius[4] = radius[5] = bottomRightRadius;
        radius[6] = radius[7] = bottomLeftRadius;

        RoundRectShape shape = new RoundRectShape(radius, null, null);
        ShapeDrawable bg = new ShapeDrawable(shape);
        bg.getPaint().setColor(color);

        return bg;
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {


    }


    public OnPurchaseListener getPurchaseListener() {
        return purchaseListener;
    }

    public void setPurchaseListener(OnPurchaseListener purchaseListener) {
        this.purchaseListener = purchaseListener;
    }

}
