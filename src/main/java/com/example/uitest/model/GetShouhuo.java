/*
 * Carries one delivery address as string fields behind getters and setters; in AddressTest user
 * "1" has a name, phone and address filled in, while user "2" has none and is offered to add one.
 */
package com.example.uitest.model;

/**
 * A user's delivery address, as GetXiaoyiShouhuo answers it; id "0" when there is none.
 */
public class GetShouhuo {
	/**
	 * A String, so the no-address case is found with equals("0"), not by numeric comparison.
	 */
	private String id;
	private String userid;
	private String receivingname;
	private String receivingphone;
	private String address;
	/**
	 * isdefault is text too, not a boolean.
	 */
	private String isdefault;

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

	public String getReceivingname() {
		return receivingname;
	}

	public void setReceivingname(String receivingname) {
		this.receivingname = receivingname;
	}

	public String getReceivingphone() {
		return receivingphone;
	}

	public void setReceivingphone(String receivingphone) {
		this.receivingphone = receivingphone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}
}
