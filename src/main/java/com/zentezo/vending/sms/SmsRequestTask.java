/*
 * Runnable that performs one SMS verification and forwards the resulting error text, as the obj of
 * a prepared Message, to that message's target handler.
 */
package com.zentezo.vending.sms;

import android.content.Context;
import android.os.Message;

public class SmsRequestTask implements Runnable {    
    private Message message;  
    private SmsRequest request;
    private Context context;  
  
    public SmsRequestTask(Message message,Context context,SmsRequest request) {  
        this.message = message;  
        // 设置请求
        this.request = request;
        this.context = context;
    }  
  
    @Override  
    public void run() {  
    	SmsNetwork network = new SmsNetwork(context);
    	network.verify(request, null);
    	// This may be null when the reply code matched none of the cases in verify and buildKey
    	// set no text.
    	message.obj = network.getErrorMessage();
		message.sendToTarget();  
    }  
}
