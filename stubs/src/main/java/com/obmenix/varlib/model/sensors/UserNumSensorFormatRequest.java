// Stand-in for the sensor library's UserNumSensorFormatRequest: a format request for number sensors.
package com.obmenix.varlib.model.sensors;

public interface UserNumSensorFormatRequest extends UserSensorFormatRequest {
}
