package com.zentezo.vending.copyright;

import android.content.Context;

import com.zentezo.vending.core.AuthChecker;
import com.zentezo.vending.network.LogProxy;
import com.zentezo.vending.network.NetworkUtil;

import java.util.LinkedList;
import java.util.List;

import mm.vending.OnPurchaseListener;
import mm.vending.OnPurchaseListener.StatusCode;

/** 授信书工厂类 */
public class CopyrightFactory {
	private final String tag = "CopyrightFactory";
	/**
	 * List order is the lookup order: cache, then bundled file, then network.
	 */
	private List sources = new LinkedList();
	private Context context;
	private CopyrightInfo copyright;
	private static StatusCode status = StatusCode.COPYRIGHT_SUCCEED;

	public CopyrightFactory(Context context) {
		sources.add(new CopyrightCache(context));
		sources.add(new CopyrightLocalSource(context));
		sources.add(new CopyrightNetworkSource(context));
		this.context = context;
		this.copyright = null;
	}

	public CopyrightInfo fetchCopyright(CopyrightRequest request,
			OnPurchaseListener l) {
		String cert = NetworkUtil.getCertificate();
		for (Object source : sources) {
			if (source instanceof CopyrightNetworkSource) {
				l.onBeforeDownload();
			}
			if (!checkSource(request, (AuthChecker) source, cert))
				continue;
			if (source instanceof CopyrightNetworkSource) {
				l.onAfterDownload();
			}
			break;
		}
		return copyright;
	}

	public StatusCode getStatus() {
		return status;
	}

	public Boolean isValid() {
		if (getStatus().equals(
				StatusCode.COPYRIGHT_VALIDATE_FAIL))
			return false;
		return true;
	}

	/**
	 * Runs read, parse, signature check, app id check and caching in order; any step that fails
	 * sets status, logs and returns false.
	 */
	private Boolean checkSource(CopyrightRequest request,
			AuthChecker checker, String toValidateCert) {
		String appId = request.getAppId();
		String document = checker.buildKey(request);
		if (document == null) {
			status = checker.getStatus();
			LogProxy.log(
					2,
					tag,
					" read copyright failed.code="
							+ status);
			return false;
		}
		try {
			copyright = CopyrightParser.parse(document.getBytes(),
					"utf-8");
		} catch (Exception e) {
			status = StatusCode.COPYRIGHT_PARSE_FAIL;
			LogProxy.log(
					2,
					tag,
					"copyright parse failed.code=" + status,
					e);
			return false;
		}
		if (copyright == null) {
			status = StatusCode.COPYRIGHT_NOT_FOUND;
			LogProxy.log(
					2,
					tag,
					"copyright is null.code=" + status);
			return false;
		}
		if (!CopyrightUtil.verifyCopyright(document, copyright,
				toValidateCert)) {
			copyright = null;
			status = StatusCode.COPYRIGHT_VALIDATE_FAIL;
			LogProxy.log(2, tag,
					"copyright verify failed, code=" + status);
			return false;
		}
		LogProxy.log(
				1,
				tag,
				"Copyright validate success");

		// The document is accepted when its APPID equals the requested app id or is the literal
		// 100000000000.
		if (!(copyright.getAppId().equals(appId) || copyright
				.getAppId().equals("100000000000"))) {
			status = StatusCode.COPYRIGHT_VALIDATE_FAIL;
			LogProxy.log(
					2,
					tag,
					"appid not same: "
							+ appId
							+ " - "
							+ copyright
									.getContentSignature()
									.getAppUid());
			return false;
		}
		// Documents that came from the cache are not written back to it.
		if (checker instanceof CopyrightNetworkSource
				|| checker instanceof CopyrightLocalSource) {
			CopyrightCache cache = new CopyrightCache(
					context);

			cache.saveCopyright(appId, document, request.getImsi());
		}
		status = StatusCode.COPYRIGHT_SUCCEED;
		return true;
	}
}
