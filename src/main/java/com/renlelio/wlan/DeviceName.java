package com.renlelio.wlan;

/**
 * 设备名查询结果: "0" 成功, "3" 服务器没有该设备名, "5" 服务器不可达.
 */
public class DeviceName {
	private String result;
	private String deviceName;

	public DeviceName(String result, String deviceName) {
		this.result = result;
		this.deviceName = deviceName;
	}

	public String getResult() {
		return result;
	}

	public String getDeviceName() {
		return deviceName;
	}
}
