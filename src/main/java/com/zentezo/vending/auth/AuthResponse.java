/*
 * Holds the fields read from an authorization response. The status values live in inherited
 * ResultInfo slots: AuthXmlParser stores ReturnCode in message, OrderID in detail and
 * SmsCodeSwitch in resultCode. The Boolean checks compare those slots with string literals, and
 * because the slot value is the receiver of equals, a null value throws.
 */
package com.zentezo.vending.auth;

import com.zentezo.vending.core.ResultInfo;
import com.zentezo.vending.network.LogProxy;

public class AuthResponse extends ResultInfo{
	private String sessionId;
	private String feeRemind;
	private String checkId;
	private String checkCode;
	private String payPassStatus;
	private String multiSubs;
	private String randNum;
	private String dynamicQuestion;

    public String getDynamicQuestion() {
		// Each call to this getter also logs the question.
		LogProxy.log(1, "AuthResponse", "Dynamic Question->"+dynamicQuestion);	
    	return dynamicQuestion;
	}
    public void setDynamicQuestion(String dynamicQuestion) {
		this.dynamicQuestion = dynamicQuestion;
	}
    public void setRandNum(String randNum) {
		this.randNum = randNum;
	}
    public Boolean isPicodeOk(){
		// "6" is the only message that gives false; any other value, including "2", counts as
		// accepted.
		if(getMessage().equals("6")){
			return false;
		}
		return true;
	}
	
	public Boolean isPicodeRelated(){
		// Only "2" and "6" are treated as related to the picture code.
		if(getMessage().equals("2")||getMessage().equals("6"))
			return true;
		return false;
	}
	
	public Boolean isSmsCodeEnabled(){
		// A resultCode of "0" turns the SMS code off; any other value turns it on.
		if(getResultCode().equals("0"))
			return false;
		return true;
	}
	
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public void setFeeRemind(String feeRemind) {
		this.feeRemind = feeRemind;
	}
	public String getCheckId() {
		return checkId;
	}
	public void setCheckId(String checkId) {
		this.checkId = checkId;
	}
	public String getCheckCode() {
		return checkCode;
	}
	public void setCheckCode(String checkCode) {
		this.checkCode = checkCode;
	}
	public String getPayPassStatus() {
		return payPassStatus;
	}
	public void setPayPassStatus(String payPassStatus) {
		this.payPassStatus = payPassStatus;
	}
	public void setMultiSubs(String multiSubs) {
		this.multiSubs = multiSubs;
	}
	
	
}
