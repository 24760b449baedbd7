// Stand-in for the transfer library's SurveillanceDeviceEvent: the server's set of surveillance devices changed.
package com.netbotz.xfer.events;

import java.io.Serializable;

public class SurveillanceDeviceEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	public SurveillanceDeviceEvent() {
	}
}
