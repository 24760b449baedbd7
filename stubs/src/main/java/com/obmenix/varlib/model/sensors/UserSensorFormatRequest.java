// Stand-in for the sensor library's UserSensorFormatRequest: how a user wants a sensor value shown.
package com.obmenix.varlib.model.sensors;

public interface UserSensorFormatRequest {
}
