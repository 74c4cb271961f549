/*
 * Java side of a native library: the static block loads it when the class is first initialized,
 * and every method is native, with all logic in that library. The methods cover identifiers,
 * certificates, key pairs, signing, digests and encryption. Each one passes only strings, ints or
 * a DeviceInfo and is declared to throw ClientSDKException.
 */
package com.renlelio.wlan;

/**
 * client sdk
 */
public final class ClientSDK {
	/**
	 * load client sdk
	 */
	static {
		// This binds the native declarations below; if the library is not on the library path,
		// initialization throws UnsatisfiedLinkError and later uses of the class fail with
		// NoClassDefFoundError.
		System.loadLibrary("mmsdkjni");
	}
	
	/**
	 * 生成SID
	 */
	public native String genSIDNative() throws ClientSDKException;
	
	/**
	 * 检查安全证书
	 */
	public native int checkSecCertNative() throws ClientSDKException;
	
	/**
	 * 生成PKI秘钥对
	 */
	public native int genPKIKeyNative() throws ClientSDKException;

	/**
	 * Like the other methods here, the meaning of the returned string and of any failure is
	 * defined only by the native implementation.
	 */
	public native String getPubKey() throws ClientSDKException;
	
	/**
	 * 保存安全证书
	 */
	public native int saveSecCertNative(String first, String second) throws ClientSDKException;
	
	/**
	 * 传送信息
	 */
	public native int transmitInfoNative(DeviceInfo deviceInfo) throws ClientSDKException;
	
	/**
	 * 使用SID数字签名
	 */
	public native String SIDSignNative(String first, String second, String third) throws ClientSDKException;
	
	/**
	 * 生成临时PKI密钥对
	 */
	public native String genTempPKIKeyNative() throws ClientSDKException;
	
	/**
	 * 获取安全证书状态
	 */
	public native int getCertStateNative() throws ClientSDKException;
	
	/**
	 * 获得安全证书
	 */
	public native String getSecCertNative() throws ClientSDKException;

	/**
	 * 获得消息摘要
	 */
	public native String getMD5DigestNative(String input) throws ClientSDKException;
	
	/**
	 * The Java declarations fix only argument and result types; what the int type codes and string
	 * formats mean is set in the native code.
	 */
	public native String AsymmetricDecryption(String first,String second) throws ClientSDKException;
	
	public native String AsymmetricEncryption(String data) throws ClientSDKException;
	
	public native String SymmetricDecryption(String first,int type,String second) throws ClientSDKException;
	
	public native boolean VerifyWithCert(String first, String second, String third, int type) throws ClientSDKException;

	public native int  DestorySecCert(String value ) throws ClientSDKException;
	
	public native int UpdateRandNum(String strRomdomNum) throws ClientSDKException;
}
