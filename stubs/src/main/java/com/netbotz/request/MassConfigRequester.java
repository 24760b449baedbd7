// Stand-in for the appliance library's MassConfigRequester: carries an appliance read or write to the server and reports the reply.
package com.netbotz.request;

import com.netbotz.net.url.HttpHints;
import com.netbotz.xfer.settings.MassConfigDataContainer;
import com.netbotz.xfer.settings.MassConfigPayload;
import com.obmenix.isxc.util.Host;

import java.io.IOException;
import java.io.ObjectInputStream;

public class MassConfigRequester extends AbstractXmlServerRequester {

	private final MassConfigPayload payload;
	private final String op;
	private final IFeedbackListener listener;
	private MassConfigDataContainer reply;

	/** @param op "getMassConfigSettings" for a read, "doMassConfig" for a write */
	public MassConfigRequester(Host serverHost, MassConfigPayload payload, String op, IFeedbackListener listener) {
		super(serverHost, "/nbc/compress/massconfig");
		this.payload = payload;
		this.op = op;
		this.listener = listener;
	}

	/** Sends the request; the listener then hears once: the returned container, or the HttpError of a failure. */
	@Override
	public void run() {
		reply = null;
		super.run();
		if (listener != null) {
			listener.feedbackReceived(this, isSuccess() ? reply : getHttpError());
		}
	}

	@Override
	protected HttpHints decorateHttpHints(HttpHints hints) throws IOException {
		HttpHints h = super.decorateHttpHints(hints);
		h.addParameter("op", op);
		h.addParameter("payload", objectToXml(payload));
		return h;
	}

	@Override
	protected void handleXmlResult(ObjectInputStream in) throws ClassNotFoundException, IOException {
		reply = (MassConfigDataContainer) in.readObject();
	}
}
