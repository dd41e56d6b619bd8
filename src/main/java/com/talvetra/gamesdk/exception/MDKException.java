/*
 * Checked SDK error that pairs a numeric code with a message. getMessage joins them as code,
 * space, message, so the no-argument form gives "40201 " followed by its default text.
 * Constructors given no code fall back to 40201. Those taking a Throwable also pass it to the
 * superclass as the cause.
 */
package com.talvetra.gamesdk.exception;

public class MDKException extends Exception {

	private static final long serialVersionUID = -790475490430440297L;
	private int errorCode;
	private String errorMessage;
	private Throwable throwable;
	
	public MDKException(int ecode,String emsg){
		errorCode = ecode;
		errorMessage = emsg;
	}
	public MDKException(int ecode,String emsg,Throwable throwable){
		super(throwable);
		this.throwable = throwable;
		errorCode = ecode;
		errorMessage = emsg;
	}
	public MDKException() {
		errorCode = 40201;
		errorMessage = "请求失败，请重试";
	}
	public MDKException(Throwable throwable) {
		super(throwable);
		this.throwable = throwable;
		errorCode = 40201;
		errorMessage = "请求失败，请重试";
	}
	public int getErrorCode() {
		return errorCode;
	}
	@Override
	public String getMessage() {
		return new StringBuilder().append(errorCode).append(" ").append(errorMessage).toString();
	}
	public Throwable getThrowable() {
		return throwable;
	}
	

}
