/*
 * Holds one user's profile as four string fields behind getters and setters.
 */
package com.example.uitest.model;

/**
 * The profile of a user, as GetMyUserses answers it.
 */
public class GetMyUser {
	/**
	 * The id is a String, so it is matched against ids such as "1" with equals, not ==.
	 */
	private String id;
	private String name;
	private String gexing;
	private String imageurl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGexing() {
		return gexing;
	}

	public void setGexing(String gexing) {
		this.gexing = gexing;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
}
