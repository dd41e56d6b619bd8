/*
 * Failure with fixed code 40200 that also carries an HTTP status. Its message appends the status
 * in parentheses, so status 503 yields "40200 <text>(503)".
 */
package com.talvetra.gamesdk.exception;

public class MDKHttpStatusException extends MDKException {

	private static final long serialVersionUID = 1L;
	private int statusCode;
	public MDKHttpStatusException(int statusCode){
		super(40200, "网络请求失败，请稍后再试");
		this.statusCode = statusCode;
	}
	public int getStatusCode() {
		return statusCode;
	}
	@Override
	public String getMessage() {
		return new StringBuilder().append(super.getMessage()).append("(").append(statusCode).append(")").toString();
	}
	
}
