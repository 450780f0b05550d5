package com.brivalix.fullscreencall;

/**
 * One row of the contacts table: id, name, phone number and a stored photo file path. The
 * three-argument constructor leaves the id at 0.
 */
public class Contact {

	int _id;
	String _name;
	String _phone_number;
	String _photo;

	// Empty constructor
	public Contact() {

	}

	// constructor
	public Contact(int id, String name, String _phone_number, String _photo) {
		this._id = id;
		this._name = name;
		this._phone_number = _phone_number;
		this._photo = _photo;
	}

	// constructor
	public Contact(String name, String _phone_number, String _photo) {
		this._name = name;
		this._phone_number = _phone_number;
		this._photo = _photo;
	}

	// getting ID
	public int getID() {
		return this._id;
	}

	// setting id
	public void setID(int id) {
		this._id = id;
	}

	// getting name
	public String getName() {
		return this._name;
	}

	// setting name
	public void setName(String name) {
		this._name = name;
	}

	// getting phone number
	public String getPhoneNumber() {
		return this._phone_number;
	}

	// setting phone number
	public void setPhoneNumber(String phone_number) {
		this._phone_number = phone_number;
	}

	// getting photo
	public String get_photo() {
		return this._photo;
	}

	// setting photo
	public void set_photo(String photo) {
		this._photo = photo;
	}

}
