// Stand-in for the variable library's RestCamera: a network camera the server polls over REST.
package com.obmenix.varlib.model.devices;

import java.io.Serializable;

public class RestCamera implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String label;
	private String url;
	private String podId;

	public RestCamera() {
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** The REST-camera pod through which the server polls this camera. */
	public String getPodId() {
		return podId;
	}

	public void setPodId(String podId) {
		this.podId = podId;
	}
}
