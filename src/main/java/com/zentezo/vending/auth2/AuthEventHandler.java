/*
 * Drives the phone-authorisation dialog by turning clicks and focus changes on the AuthFormView
 * form into SDK calls, countdown updates and dialog results. The get-code button validates the
 * form, hands the button to the CountdownHandler, starts a background ticker thread and calls
 * sidSign_PAD without an auth code. The confirm button calls sidSign_PAD again with the phone and
 * the typed auth code. State is shared through messenger.remainingSeconds, which the ticker reads
 * and the cancel, success and failure paths set to 0 to stop it, and through static flags on
 * AuthCodeDialog and CertApplyTask. Success is reported through the Handler, cancellation through
 * Notifier.
 */
package com.zentezo.vending.auth2;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.zentezo.vending.cert.CertApplyTask;
import com.zentezo.vending.core.CountdownHandler;
import com.zentezo.vending.core.PurchaseParams;
import com.zentezo.vending.network.Notifier;
import com.renlelio.wlan.MMClientSDK_ForPad;
import com.renlelio.wlan.SignView;

import mm.vending.OnPurchaseListener;

public class AuthEventHandler
        implements View.OnClickListener, View.OnFocusChangeListener
{
    private Context context;
    private AuthFormView authForm;
    private final Dialog dialog;
    /**
     * Receives the tick and finish messages from the countdown thread; its remainingSeconds field
     * doubles as the stop signal for that thread.
     */
    private CountdownHandler messenger;

    private AuthCodeDialog authDialog;
    private PurchaseParams authTarget;
    /**
     * Target of the success message posted by submitAuthCode.
     */
    private Handler handler;

    public AuthEventHandler(Context ctx,
                            PurchaseParams authTarget,
                            AuthCodeDialog authDialog ,
                            AuthFormView authForm,
                            CountdownHandler messenger,
                            Dialog dialog,
                            Handler handler)

    {
        // Only stores references and registers nothing; the widgets reach this instance once
        // AuthFormView.bindListener is called with it.
        this.authForm = authForm;
        this.dialog = dialog;
        this.messenger = messenger;
        this.authDialog = authDialog;
        this.context = ctx;
        this.authTarget = authTarget;
        this.handler = handler;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
       int id = view.getId();
       // Only the phone field reacts to focus changes: losing focus runs its validation inside the
       // form.
       if (id == authForm.ID_AUTH_CODE)
       {
           // nothing to do for the auth code field
       }
       else if (id == authForm.ID_DEVICE_NAME)
       {
           // nothing to do for the device name field
       }
       else if (id == authForm.ID_PHONE)
       {
           authForm.onPhoneFocusChanged(hasFocus);
       }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        // check to see if got a valid auth code
        if (id == authForm.ACTION_CONFIRM_ID)
        {
            // checkAuthCode shows its own red tip and shake when the trimmed code is empty, and in
            // that case no request is sent.
            authForm.refocusAuthCode();
            if (authForm.checkAuthCode())
            {
                submitAuthCode();
            }
        }
        // ask for a SID request
        else if (id == authForm.ACTION_GET_CODE_ID)
        {
            if (authForm.validateAll())
            {
                // The button is handed to the countdown and the ticker thread is launched before
                // the SID request, which then runs synchronously on the UI thread.
                messenger.setButton( (Button)view );
                startCountdown();
                requestSid();
            }
        }
        // cancel the purchasing
        else if (id == authForm.ACTION_CANCEL_ID)
        {
            // Setting remainingSeconds to 0 ends the ticker loop after its current sleep, after
            // which it still sends its finish message.
            messenger.remainingSeconds = 0;
            AuthCodeDialog.visible = true;
            CertApplyTask.inProgress = false;
            dialog.dismiss(); // destroy the request dialog

            // notify the purchase callback
            Notifier.notifyListener(OnPurchaseListener.StatusCode.CERT_REQUEST_CANCEL,
                    null,
                    authTarget,
                    authDialog.getPurchaseListener());
        }
        else if (id == authForm.ID_AUTH_CODE)
        {
            authForm.focusAuthCode();
        }
        else if (id == authForm.ID_DEVICE_NAME)
        {
            authForm.focusDeviceName();
        }
        else if (id == authForm.ID_PHONE)
        {
            authForm.focusPhone();
        }
    }

    /**
     * Toggles the soft keyboard rather than forcing it open, so the outcome depends on whether it
     * was already showing.
     */
    private void toggleKeyboard()
    {
        InputMethodManager imm = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Starts a new thread on every call. The loop never decrements remainingSeconds itself, so it
     * stops only when other code brings the value to 0 or below, as the cancel, success and
     * failure paths here do. Until then it posts one tick per second, and afterwards a single
     * finish message. An interrupted sleep is only logged and the loop goes on.
     */
    private void startCountdown() {
        // set initial
        messenger.remainingSeconds = 60;

        new Thread(new Runnable() {
            @Override
            public void run() {
                while (messenger.remainingSeconds > 0) {
                    try {
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    Message message = new Message();
                    message.what = 30001; // one second passed
                    messenger.sendMessage(message);
                }
                Message message = new Message();
                message.what = 30002; // countdown finished
                messenger.sendMessage(message);
            }
        } ).start() ;
    }

    /**
     * Sends the product id and the untrimmed device-name and phone text with a null auth code,
     * then branches on getResult(). Codes 0 and 1 move the form to the auth-code step. Codes 2, 3,
     * 6 and 7 show a red tip, return to the phone step and stop the countdown. Any other code
     * changes nothing.
     */
    private void requestSid()
    {
        SignView view  = MMClientSDK_ForPad.sidSign_PAD(authDialog.getProductId(),
                authForm.getDeviceName(),
                authForm.getPhoneNumber(), null);

        int code = view.getResult();
        System.out.println("msg="+view.getErrMsg());
        if (code==1) {
            // For code 1 the SDK's own message is shown in red, yet the form still advances to the
            // auth-code step and the keyboard is toggled.
            authForm.enterAuthStep();
            authForm.showMessage(view.getErrMsg(), 0xffff0000);
            toggleKeyboard();
        }
        else if (code==2) {
            authForm.showMessage("生成SID失败,请重新申请手机授权码", 0xffff0000);
            authForm.resetToPhoneStep();
            messenger.remainingSeconds = 0;
        }
        else if(code==3) {
            authForm.showMessage("准备PKI密钥对失败,请重新申请手机授权码", 0xffff0000);
            authForm.resetToPhoneStep();
            messenger.remainingSeconds = 0;
        }
        else if(code==6)
        {
            authForm.showMessage("申请参数错误，请核对手机号码是否正确", 0xffff0000);
            authForm.resetToPhoneStep();
            messenger.remainingSeconds = 0;
        }
        else if(code==7)
        {
            authForm.showMessage("申请参数错误，请核对手机号码是否正确", 0xffff0000);
            authForm.resetToPhoneStep();
            messenger.remainingSeconds = 0;
        }
        else if(code==0){
            // Code 0 shows a blue tip and leaves the countdown running.
            authForm.enterAuthStep();
            authForm.showMessage("短信已经下发，收到短信后后请您输入验证码。", 0xff0000ff);
        }
    }

    /**
     * Sends the phone and auth code with a null device name. Only code 0 closes the dialog. Codes
     * 4 to 7 keep it open with a red tip, re-enable the get-code button and stop the countdown,
     * and any other code leaves the form as it is.
     */
    private void submitAuthCode()
    {
        SignView view  = MMClientSDK_ForPad.sidSign_PAD(authDialog.getProductId(),
                null,
                authForm.getPhoneNumber(),
                authForm.getAuthCode());

        int code = view.getResult();
        if (code == 0) // Certificate request is ok
        {
            // obtainMessage binds the message to handler, so sendToTarget posts it there with
            // authTarget as payload. The progress flag and countdown are cleared before the dialog
            // is dismissed.
            Message msg = handler.obtainMessage();
            msg.what = 2002;
            msg.arg1 = 2000; // cert requested OK
            msg.obj = authTarget;
            msg.sendToTarget();

            CertApplyTask.inProgress = false;
            messenger.remainingSeconds = 0;
            this.dialog.dismiss();
        }

        else if(code == 4)
        {
            authForm.showMessage("申请失败，请重新申请", 0xffff0000);
            authForm.resetToPhoneStep();
            messenger.remainingSeconds = 0;
        }
        else if(code  == 5)  {
            authForm.showMessage("安全凭证保存失败，请重申安全凭证", 0xffff0000);
            authForm.resetToPhoneStep();
            messenger.remainingSeconds = 0;
        }
        else if(code==6)
        {
            authForm.showMessage("申请参数错误，请核对手机号码是否正确", 0xffff0000);
            authForm.resetToPhoneStep();
            messenger.remainingSeconds = 0;
        }
        else if(code==7)
        {
            authForm.showMessage("申请参数错误，请核对手机号码是否正确", 0xffff0000);
            authForm.resetToPhoneStep();
            messenger.remainingSeconds = 0;
        }
    }
}
