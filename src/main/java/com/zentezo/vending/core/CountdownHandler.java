/*
 * Drives a countdown on a get-code button. Each 30001 message shows the remaining seconds and
 * decrements a shared static counter. A 30002 message, or any message once the counter is below
 * zero, restores the idle label and re-enables the owner's control. An AuthCodeDialog or
 * PasswordKeypadDialog owner gets its control toggled; any other owner only gets the button text
 * changed. setButton must be called before messages arrive.
 */
package com.zentezo.vending.core;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.zentezo.vending.auth2.AuthCodeDialog;
import com.zentezo.vending.auth2.AuthFormView;
import com.zentezo.vending.billing.PasswordKeypadDialog;

public class CountdownHandler extends Handler {
	
	private Button button;
	private Object owner;
	private final String idleText = "获取授权码";
	private final String countdownPrefix = "剩余时间";
	/**
	 * Static, so every instance shares one counter, and constructing a new handler resets it for
	 * all of them.
	 */
	public static int remainingSeconds = 0;
	
	public CountdownHandler(int numSeconds, Object owner) {
		remainingSeconds = numSeconds;
		this.owner = owner;
	}
	
	public void setButton(Button button) {
		this.button = button;
	}
	
    @Override
    public void handleMessage(Message message) 
    {
        super.handleMessage( message );
        // e.g. starting at 2, three 30001 messages show 2s, 1s and 0s; the next message sees -1
        // and resets.
        if (remainingSeconds < 0) {
        	resetButton(button);
        	return;
        }
        
        switch (message.what) 
        {
            case 30001:
            	updateCountdown(remainingSeconds, button);
            	remainingSeconds--;
            break;
            case 30002:
            	resetButton(button);
            	break;
        }
        
    }
    
    protected void updateCountdown(int seconds, Button getCodeButton) {
    	if (owner instanceof AuthCodeDialog) {
    		((AuthCodeDialog)owner).getDeviceView().disableGetCode();
    	} else if (owner instanceof PasswordKeypadDialog) {
    		((PasswordKeypadDialog)owner).disableSmsButton();
    	}
    	getCodeButton.setText(countdownPrefix + seconds + "s");
    }
    
    protected void resetButton(Button getCodeButton) {
    	if (owner instanceof AuthCodeDialog) {
    		AuthFormView deviceForm = ((AuthCodeDialog)owner).getDeviceView();
    		deviceForm.enableGetCode();
    		deviceForm.hideMessage();
    	} else if (owner instanceof PasswordKeypadDialog) {
    		((PasswordKeypadDialog)owner).enableSmsButton();
    	}
    	getCodeButton.setText(idleText);
    }
}
