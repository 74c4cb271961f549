package com.zentezo.vending.copyright;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zentezo.vending.core.AuthChecker;
import com.zentezo.vending.core.PurchaseRequest;
import com.zentezo.vending.core.ResultInfo;
import com.zentezo.vending.storage.DatabaseAccess;

import mm.vending.OnPurchaseListener.StatusCode;

/** 本地缓存授信书管理 */
public class CopyrightCache extends DatabaseAccess implements AuthChecker {
	public CopyrightCache(Context context) {
		super(context);
		this.context3 = context;
	}

	private final String tag = "CopyrightCache";
	/**
	 * Set only on a miss; a hit returns the text without changing it.
	 */
	private StatusCode lastStatus;
	private Context context3;
	
	@Override
	public StatusCode getStatus() {
		return lastStatus;
	}

	public void saveCopyright(String appId, String copyright,String imsi) {
		ContentValues values = new ContentValues();
		values.put("imsi", imsi);
		values.put("appid", appId);
		values.put(
				"content",
				copyright);
		openDatabase();
		// Deleting the row with the same appID and imsi before inserting replaces the old document
		// instead of adding a second row for the pair.
		database
				.delete(
						"copyright",
						"appID = ? and imsi = ?",
						new String[] { appId,imsi });
		database.insert(
				"copyright",
				null,
				values);
		closeDatabase();
	}

	@Override
	public String buildKey(PurchaseRequest request) {
		openDatabase();
		Cursor cursor = database.query("copyright",
				new String[] {"content"}, "appid=? and imsi=?",
				new String[] { request.getAppId(),request.getImsi() }, null, null, null);

		cursor.moveToFirst();
		if (cursor.getCount() == 0) {
			cursor.close();
			closeDatabase();
			lastStatus = StatusCode.COPYRIGHT_NOT_FOUND;
			return null;
		}
		String result = cursor.getString(cursor.getColumnIndex("content"));
		cursor.close();
		closeDatabase();
		return result;
	}

	@Override
	public ResultInfo getResultInfo() {
		return null;
	}

	@Override
	public Boolean verify(PurchaseRequest request, String startupVec) {
		return false;
	}
}
