// Stand-in for the appliance library's Requester: a request to an appliance, carried to it by the server.
package com.netbotz.request;

import java.io.Serializable;

public interface Requester extends Serializable {
}
