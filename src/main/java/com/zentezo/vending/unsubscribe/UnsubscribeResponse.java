/*
 * Unsubscribe reply holding the ResultInfo message plus a randNum value set by XmlResponseParser;
 * randNum has no getter here.
 */
package com.zentezo.vending.unsubscribe;

import com.zentezo.vending.core.ResultInfo;

public class UnsubscribeResponse extends ResultInfo {
	private String randNum;

	public void setRandNum(String randNum) {
		this.randNum = randNum;
	}
	
	
}
