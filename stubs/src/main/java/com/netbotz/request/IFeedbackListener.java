// Stand-in for the appliance library's IFeedbackListener: told of the result of a server request.
package com.netbotz.request;

public interface IFeedbackListener {

	/** @param event the reply (a MassConfigDataContainer), or the HttpError when the request failed */
	void feedbackReceived(NBCRequester source, Object event);
}
