package com.hyphenate.easeui;

/** The extend menu's images, and the back image's size. */
public class MyConfig {
	private static final MyConfig instance = new MyConfig();

	private String filem;
	private String voice;
	private String video;

	public static MyConfig getInstance() {
		return instance;
	}

	public String getFilem() {
		return filem;
	}

	public void setFilem(String filem) {
		this.filem = filem;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public int getBackWide() {
		return 56;
	}

	public int getBackHigh() {
		return 32;
	}
}
