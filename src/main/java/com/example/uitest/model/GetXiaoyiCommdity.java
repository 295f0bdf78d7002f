/*
 * Holds one goods entry as nine string fields with getters and setters; every value, the price and
 * the two times included, stays text, so anything that sums prices or compares times must parse
 * them first.
 */
package com.example.uitest.model;

/**
 * A dorm shop's goods, as GetXiaoyiCommditys answers it.
 */
public class GetXiaoyiCommdity {
	private String id;
	private String userid;
	private String commdityname;
	private String ctype;
	/**
	 * Price is text such as "3.5"; Double.parseDouble turns it into a number and throws
	 * NumberFormatException on an empty or malformed value.
	 */
	private String price;
	private String imageurl;
	private String openstatus;
	/**
	 * stattime and endtime are kept as raw strings, with no format enforced here.
	 */
	private String stattime;
	private String endtime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getCommdityname() {
		return commdityname;
	}

	public void setCommdityname(String commdityname) {
		this.commdityname = commdityname;
	}

	public String getCtype() {
		return ctype;
	}

	public void setCtype(String ctype) {
		this.ctype = ctype;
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

	public String getOpenstatus() {
		return openstatus;
	}

	public void setOpenstatus(String openstatus) {
		this.openstatus = openstatus;
	}

	public String getStattime() {
		return stattime;
	}

	public void setStattime(String stattime) {
		this.stattime = stattime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
}
