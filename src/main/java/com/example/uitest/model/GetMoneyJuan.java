package com.example.uitest.model;

import java.util.Date;

/**
 * A coupon of a user, as GetMoneyJuans answers it; it is valid for 7 days from addtime.
 */
public class GetMoneyJuan {
	private String id;
	private String guserid;
	private String price;
	private Date addtime;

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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public Date getAddtime() {
		return addtime;
	}

	public void setAddtime(Date addtime) {
		this.addtime = addtime;
	}
}
