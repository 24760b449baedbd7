// Stand-in for the message library's UnresolvedMemo: a message still in the form of its key.
package com.netbotz.nls;

import java.io.Serializable;

public class UnresolvedMemo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String msgKey;

	public UnresolvedMemo() {
	}

	public UnresolvedMemo(String msgKey) {
		this.msgKey = msgKey;
	}

	public String getMsgKey() {
		return msgKey;
	}

	public void setMsgKey(String msgKey) {
		this.msgKey = msgKey;
	}
}
