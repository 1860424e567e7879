/* Stand-in for the sign-in SDK's entry of a device that intercepts SMS. */
package com.quararex.woa;

public class InterceptDevice {
	private int id;
	private String device;
	private String osVersion;

	public InterceptDevice(int id, String device, String osVersion) {
		this.id = id;
		this.device = device;
		this.osVersion = osVersion;
	}

	public String getDevice() {
		return device;
	}

	public String getOsVersion() {
		return osVersion;
	}
}
