/*
 * Sends an SMS request on its own background thread and shows the result as a Toast. The
 * constructor starts a HandlerThread and creates a Handler on its looper. sendRequest posts an
 * SmsRequestTask to that handler and gives the task a message with what 300. The task fills that
 * message with a String and sends it back to the same handler, whose 300 case shows the toast.
 */
package com.zentezo.vending.sms;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.widget.Toast;

import com.zentezo.vending.network.LogProxy;

public class SmsRequestFactory {
	private final String tag = "SMSReqFactory";
	private Context context;
	private String payload;  
	private Handler handler;
	
	public SmsRequestFactory(Context context,String payload){
		this.context = context;
		this.payload = payload;
		HandlerThread thread = new HandlerThread("mm-requestSMS");
		thread.start();
		// The task and the toast share this single looper, so the toast message is queued only
		// after the task has run.
		handler = new Handler(thread.getLooper()) {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 显示短信请求的结果
				case 300:
					String message = (String) msg.obj;
					showToast(message);
					break;
				default:
				}
			}

		};
	}
	
	public void sendRequest() {
		SmsRequest smsRequest = new SmsRequest();
		smsRequest.setPayload(payload);
		LogProxy.log(0, tag, "smsrequest-->"+smsRequest.toString());
		Message message = handler.obtainMessage(300);
		// This obj is replaced by a String in SmsRequestTask.run before the message is sent, and
		// the 300 case casts obj to String.
		message.obj = smsRequest;
		SmsRequestTask smsRequestTask = new SmsRequestTask(message, context,smsRequest);
		handler.post(smsRequestTask);
	}
	// 弹出Toast消息
		private void showToast(String message){
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
}
