package com.obmenix.isxc.services;

/**
 * A server request failed.
 */
public class RequesterFailureException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param requesterName the name of the failed requester
	 * @param urlReturnCode the HTTP status the request got
	 */
	public RequesterFailureException(String requesterName, int urlReturnCode) {
		super(requesterName + " failed with HTTP status " + urlReturnCode);
	}
}
