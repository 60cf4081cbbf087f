/*
 * Keeps one instance, created eagerly, whose file, voice and video image paths ChatModule sets on
 * each openChat and other code reads; the back image's size getters return fixed values.
 */
package com.hyphenate.easeui;

/** The extend menu's images, and the back image's size. */
public class MyConfig {
	private static final MyConfig instance = new MyConfig();

	private String fileImg;
	private String voice;
	private String video;

	public static MyConfig getInstance() {
		return instance;
	}

	public String getFileImg() {
		return fileImg;
	}

	public void setFileImg(String fileImg) {
		this.fileImg = fileImg;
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

	public int getBackWidth() {
		return 56;
	}

	public int getBackHeight() {
		return 32;
	}
}
