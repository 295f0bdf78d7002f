/*
 * Holds one ordered item as eight string fields with getters and setters; count, price, time and
 * status are all text, unlike GetGouwuChe, where count and price are numeric.
 */
package com.example.uitest.model;

/**
 * An item of an order, as GetXiaoyiDingdans answers it.
 */
public class GetXiaoyiDingdan {
	private String id;
	private String guserid;
	private String commdityname;
	/**
	 * number and price are both strings, so an item's cost needs both parsed: "2" and "3.5" give
	 * 7.0.
	 */
	private String number;
	private String price;
	private String imageurl;
	private String addtime;
	/**
	 * status is text and is compared with equals.
	 */
	private String status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGuserid() {
		return guserid;
	}

	public void setGuserid(String guserid) {
		this.guserid = guserid;
	}

	public String getCommdityname() {
		return commdityname;
	}

	public void setCommdityname(String commdityname) {
		this.commdityname = commdityname;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
