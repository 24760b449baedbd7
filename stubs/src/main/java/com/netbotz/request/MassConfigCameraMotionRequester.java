// Stand-in for the appliance library's MassConfigCameraMotionRequester: reads the motion and mask settings of one camera enclosure.
package com.netbotz.request;

import com.obmenix.isxc.util.Host;

public class MassConfigCameraMotionRequester extends CameraRequester {

	private static final long serialVersionUID = 1L;

	public MassConfigCameraMotionRequester() {
	}

	public MassConfigCameraMotionRequester(Host host, String requestKey) {
		super(host, requestKey);
	}
}
