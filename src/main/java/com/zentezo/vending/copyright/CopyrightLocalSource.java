package com.zentezo.vending.copyright;

import android.content.Context;

import com.zentezo.vending.core.AuthChecker;
import com.zentezo.vending.core.PurchaseRequest;
import com.zentezo.vending.core.ResultInfo;
import com.zentezo.vending.network.LogProxy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import mm.vending.OnPurchaseListener.StatusCode;

public class CopyrightLocalSource implements AuthChecker {

	private final String tag = "CopyrightLocal";
	private StatusCode status = StatusCode.COPYRIGHT_SUCCEED;

	  
	public CopyrightLocalSource(Context context) {
		this.context=context;
		}




	private Context context;
		
		

	@Override
	public String buildKey(PurchaseRequest request) {
		InputStream inputStream = context.getClass().getClassLoader()
				.getResourceAsStream("CopyrightDeclaration.xml");
		if (inputStream == null) {
			status=StatusCode.COPYRIGHT_LOCAL_LOADFAILED;
			LogProxy.log(2, tag, "failed to read local copyright"+".code="+status);
			return null;

		}
		StringBuilder builder = new StringBuilder();
		String line = "";
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				inputStream));
		
			try {
				// Lines are joined with no separators, because readLine drops line endings. The
				// loop stops as soon as ready() returns false.
				while (reader.ready()) {
					builder.append(reader.readLine());
				}
				reader.close();
				
			} catch (IOException e) {
				status=StatusCode.COPYRIGHT_LOCAL_LOADFAILED;
				LogProxy.log(2, tag, "failed to read local copyright"+".code="+status);
			}
			LogProxy.log(0, "CopyrightLocal", "LOCAL Copyright->"+ builder.toString());
			return builder.toString();
	}

	@Override
	public StatusCode getStatus() {
		
		return status;
	}

	@Override
	public ResultInfo getResultInfo() {
		
		return null;
	}

	@Override
	public Boolean verify(PurchaseRequest request, String raw) {
		
		return null;
	}

}
