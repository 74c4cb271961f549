/*
 * Adds the randNum value that the response parser fills in.
 */
package com.zentezo.vending.query;

import com.zentezo.vending.core.ResultInfo;

public class QueryResponse extends ResultInfo{
    private String randNum = null;
    
    public void setRandNum(String num){
    	randNum = num;
    }
}
