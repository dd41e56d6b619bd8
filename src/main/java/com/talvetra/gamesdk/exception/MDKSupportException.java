/*
 * Failure with fixed code 40212, a preset message and no cause.
 */
package com.talvetra.gamesdk.exception;

public class MDKSupportException extends MDKException {

	private static final long serialVersionUID = -2178646332086334148L;
	public MDKSupportException(){
		super(40212, "陌陌客户端版本过低或未安装");
	}
}
