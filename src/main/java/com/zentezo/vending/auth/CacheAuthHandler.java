/*
 * Caches authorization documents in the local "auth" table, keyed by app id, pay code and IMSI,
 * and checks a purchase against a stored, unexpired entry. verify runs buildKey for the document
 * and queryOrderId for the order id, each of which opens and closes the database itself. It then
 * hands both to AuthUtil.validateAuth. status and response belong to the instance and reflect the
 * latest call. saveAuth replaces any row with the same key.
 */
package com.zentezo.vending.auth;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.Calendar;

import mm.vending.OnPurchaseListener;

import com.zentezo.vending.core.AuthChecker;
import com.zentezo.vending.core.PurchaseRequest;
import com.zentezo.vending.core.ResultInfo;
import com.zentezo.vending.storage.DatabaseAccess;

public class CacheAuthHandler extends DatabaseAccess implements AuthChecker {
	private final String cacheTag= "AuthCache";
	/**
	 * Starts as AUTH_SUCCEED and is changed only by the lookups and verify.
	 */
	private OnPurchaseListener.StatusCode status=OnPurchaseListener.StatusCode.AUTH_SUCCEED;
	private Context context2;
	private AuthResponse response;
	public CacheAuthHandler(Context context) {
		super(context);
		context2=context;
		response=new AuthResponse();
	}

	public String queryOrderId(PurchaseRequest req){
		openDatabase();
        Long now = Calendar.getInstance().getTimeInMillis();
        String nowStr = String.valueOf(now);
        // A row matches only while notAfter, in epoch milliseconds, is strictly greater than now:
        // with notAfter 5000 and now 5000 it is excluded. notBefore is stored but not checked
        // here.
        Cursor c =
        	database.query("auth", new String[]{"orderId"},
        			"appid=? and paycode=? and imsi=? and notAfter>?",
                    new String[]{req.getAppId(), req.getPayCode(), req.getImsi(), nowStr},
                    null,null,null);
        c.moveToFirst();
        // When several rows match, the first one the cursor returns is used.
        if(c.getCount()==0){
        	c.close();
        	closeDatabase();
        	status=OnPurchaseListener.StatusCode.AUTH_NOT_FOUND;
        	return null;
        }
        String orderId=c.getString(c.getColumnIndex("orderId"));
        c.close();closeDatabase();
        return orderId;
	}

	@Override
	public OnPurchaseListener.StatusCode getStatus() {
		return status;
	}
	
	public void saveAuth(String appId,String payCode,String auth
			,long timeBefore,long timeAfter,String orderId,String imsi){
		ContentValues cv=new ContentValues();
		cv.put("imsi", imsi);
		cv.put("appid", appId);
		cv.put("paycode", payCode);
		cv.put("notBefore", timeBefore);
		cv.put("notAfter", timeAfter);
		cv.put("orderId", orderId);
		cv.put("content", auth);
		
		openDatabase();
		database.delete("auth", "appID = ? and paycode = ? and imsi = ?",
						new String[]{appId,payCode,imsi});
		database.insert("auth", null, cv);
		closeDatabase();
	}
	
	public void deleteAuth(String appID,String payCode,String imsi){
		openDatabase();
		database.delete("auth", "appID = ? and paycode = ? and imsi = ?",
				new String[]{appID, payCode, imsi});
		closeDatabase();
	}
	
	public void clearAuth(){
		openDatabase();
		database.execSQL("delete from auth");
		closeDatabase();
	}

	@Override
	public String buildKey(PurchaseRequest req) {
		openDatabase();
		Long now=Calendar.getInstance().getTimeInMillis();
		String nowStr=String.valueOf(now);
		Cursor c=database.query("auth", 
				new String[]{"content"},
				"appid=? and paycode=? and imsi=? and notAfter>?", 
				new String[]{req.getAppId(),req.getPayCode(),req.getImsi(),nowStr},
				null,
				null,
				null);
		c.moveToFirst();
		if(c.getCount()==0){
			c.close();
			closeDatabase();
			status=OnPurchaseListener.StatusCode.AUTH_NOT_FOUND;
			return null;
		}
		String auth=c.getString(c.getColumnIndex("content"));
		c.close();
		closeDatabase();
		return auth;
	}

	@Override
	public Boolean verify(PurchaseRequest req,String token) {
		String auth=buildKey(req);
		// The order id is queried even when no document was found; in that case buildKey has
		// already set AUTH_NOT_FOUND.
		String orderId=queryOrderId(req);
		if(auth!=null){
			// On failure status keeps the code from validateAuth, and the response detail stays
			// unchanged.
			status=AuthUtil.validateAuth(auth, req, token, context2,orderId);
			if(status.equals(OnPurchaseListener.StatusCode.AUTH_SUCCEED)){
				response.setDetail(orderId);
				return true;
			}
		}
		return false;
	}

	@Override
	public ResultInfo getResultInfo() {
		return response;
	}

}
