// Stand-in for the appliance library's NBCRequester: a request sent to the central monitoring server.
package com.netbotz.request;

public interface NBCRequester {
}
