/*
 * Holds one cart row as a plain bean with getters and setters; unlike the order models, its count
 * and price are numeric, not text.
 */
package com.example.uitest.model;

/**
 * A row of a user's cart, as GetGouWuChes answers it.
 */
public class GetGouwuChe {
	private String id;
	private String commdityid;
	private String commdityname;
	private String guserid;
	private String huserid;
	/**
	 * An int that CartTest steps down to 0 with the minus button and reads back from the server as
	 * a Number.
	 */
	private int number;
	/**
	 * CartTest's totals match the sum of price × number over the rows: 3.5 × 2 + 2.5 × 1 = 9.5.
	 */
	private double price;
	private String imageurl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCommdityid() {
		return commdityid;
	}

	public void setCommdityid(String commdityid) {
		this.commdityid = commdityid;
	}

	public String getCommdityname() {
		return commdityname;
	}

	public void setCommdityname(String commdityname) {
		this.commdityname = commdityname;
	}

	public String getGuserid() {
		return guserid;
	}

	public void setGuserid(String guserid) {
		this.guserid = guserid;
	}

	public String getHuserid() {
		return huserid;
	}

	public void setHuserid(String huserid) {
		this.huserid = huserid;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
}
