/*
 * Holds one whole order as seven string fields with getters and setters: a name, a phone and an
 * address, when it was added, its price and lyname, all kept as text.
 */
package com.example.uitest.model;

/**
 * An order of a user, as GetZongdingdans answers it.
 */
public class GetZongdingdan {
	private String id;
	private String name;
	private String phone;
	private String addtime;
	private String address;
	/**
	 * The order's price is stored as given, not derived from any item list here, and must be
	 * parsed before any arithmetic.
	 */
	private String price;
	private String lyname;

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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getLyname() {
		return lyname;
	}

	public void setLyname(String lyname) {
		this.lyname = lyname;
	}
}
