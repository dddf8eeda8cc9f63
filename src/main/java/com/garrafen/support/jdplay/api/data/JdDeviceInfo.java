/*
 * A speaker as it announces itself on the LAN: uuid, name, the nickname the user gave it, whether
 * it is online (1) and its software versions.
 */
package com.garrafen.support.jdplay.api.data;

public class JdDeviceInfo {
	private String uuid;
	private String name;
	private String nickName;
	private int onlineStatus;
	private SoftwareInfo softwareInfo;

	public String getUuid() {
		return uuid;
	}

	public String getName() {
		return name;
	}

	public String getNickName() {
		return nickName;
	}

	public int getOnlineStatus() {
		return onlineStatus;
	}

	public SoftwareInfo getSoftwareInfo() {
		return softwareInfo;
	}

	public static class SoftwareInfo {
		private String os;
		private String release;
		private String jdplay;

		public String getOs() {
			return os;
		}

		public String getRelease() {
			return release;
		}

		public String getJdplay() {
			return jdplay;
		}

		@Override
		public String toString() {
			return "os=" + os + " release=" + release + " jdplay=" + jdplay;
		}
	}
}
