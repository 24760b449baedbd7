// Stand-in for the appliance library's HTTP error: why a request to the server failed, with its message memo.
package com.netbotz.net.url;

import java.io.Serializable;

public class HttpError implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Object memo;

	public HttpError(Object memo) {
		this.memo = memo;
	}

	/** The message of the failure (an UnresolvedMemo whose key is the server's message key). */
	public Object getMemo() {
		return memo;
	}
}
