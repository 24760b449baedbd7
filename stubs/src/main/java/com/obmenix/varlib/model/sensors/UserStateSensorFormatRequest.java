// Stand-in for the sensor library's UserStateSensorFormatRequest: a format request for state sensors.
package com.obmenix.varlib.model.sensors;

public interface UserStateSensorFormatRequest extends UserSensorFormatRequest {
}
