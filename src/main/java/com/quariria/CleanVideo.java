/*
 * Holds one catalogue entry's id, title and video path, set once by the constructor and afterwards
 * only read through the getters.
 */
package com.quariria;

/**
 * One video of the portal's catalogue, as Connection.convertToMyFormat reads it.
 */
public class CleanVideo {
	
	private String id;
	private String title;
	private String video_path;
	
	public CleanVideo(String id, String title, String video_path) {
		this.id = id;
		this.title = title;
		this.video_path = video_path;
	}
	
	public String getId() {
		return id;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getVideo_path() {
		return video_path;
	}
}
