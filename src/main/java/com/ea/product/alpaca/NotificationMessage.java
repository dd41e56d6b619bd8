/*
 * Serializable carrier that CCNotifitionService reads from an intent extra: the text to show, the
 * notification id, and mark, which it uses as the postDelayed delay.
 */
package com.ea.product.alpaca;

import java.io.Serializable;

public class NotificationMessage implements Serializable {

	private String message;
	private long mark;
	private int id;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getMark() {
		return mark;
	}

	public void setMark(long mark) {
		this.mark = mark;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
