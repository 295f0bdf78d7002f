package com.example.uitest.model;

/**
 * The answer of an update: statustype "1" when it was done, else "0".
 */
public class UpdateGw {
	private String statustype;

	public String getStatustype() {
		return statustype;
	}

	public void setStatustype(String statustype) {
		this.statustype = statustype;
	}
}
