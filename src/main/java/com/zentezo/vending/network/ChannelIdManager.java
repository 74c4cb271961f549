package com.zentezo.vending.network;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import mm.vending.OnPurchaseListener.StatusCode;

/**
 * 渠道号: 从应用携带的 channel 资源读取.
 */
public class ChannelIdManager {
	public static StatusCode lastStatus = StatusCode.CHANNEL_ERROR;

	public static String getChannelId(Activity activity) {
		String channelId = null;
		InputStream in = activity.getClass().getClassLoader().getResourceAsStream("channel");
		if (in != null) {
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				channelId = reader.readLine();
				reader.close();
			} catch (IOException e) {
				LogProxy.log(2, "ChannelIdManager", "read channel failed", e);
			}
		}
		if (channelId != null && channelId.trim().length() > 0) {
			channelId = channelId.trim();
			lastStatus = StatusCode.CHANNEL_SUCCESS;
		} else {
			channelId = null;
			lastStatus = StatusCode.CHANNEL_ERROR;
		}
		return channelId;
	}
}
