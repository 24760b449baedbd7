// Stand-in for the transfer library's MassConfigPayload: what carries a mass-configuration container to the server.
package com.netbotz.xfer.settings;

import java.io.Serializable;

public class MassConfigPayload implements Serializable {

	private static final long serialVersionUID = 1L;

	private MassConfigDataContainer container;

	public MassConfigPayload() {
	}

	public MassConfigPayload(MassConfigDataContainer container) {
		this.container = container;
	}

	public MassConfigDataContainer getContainer() {
		return container;
	}

	public void setContainer(MassConfigDataContainer container) {
		this.container = container;
	}
}
