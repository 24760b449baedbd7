/*
 * Holds the translated user-facing strings for the device model: labels for sensor filters,
 * locations, device types, severities and yes/no/unknown values. The Eclipse NLS class fills each
 * public static String field from the properties bundle named by BUNDLE_NAME, matching field names
 * to keys. Callers read the fields directly, for example the clock configuration model's yes/no
 * answers.
 */
package com.obmenix.isxc.device.model;

import org.eclipse.osgi.util.NLS;

public final class Messages extends NLS
{
  /**
   * Base name of the properties bundle that NLS loads, so the keys in that file must match the
   * field names below; renaming a field without renaming its key breaks that field's lookup.
   */
  private static final String BUNDLE_NAME = "com.obmenix.isxc.device.model.messages"; //$NON-NLS-1$	

  /**
   * Each message field must stay public, static and non-final, because NLS assigns it by
   * reflection when the class initializes.
   */
  public static String loadingDeviceListTask;

  public static String loadingDeviceGroupsLabel;

  public static String defaultGroupName;

  public static String loadingSensorsMessage;

  public static String airFlowFilterLabel;

  public static String ampDetectorFilterLabel;

  public static String temperatureFilterLabel;

  public static String audioFilterLabel;

  public static String dewPointFilterLabel;

  public static String doorContactFilterLabel;

  public static String dryContactFilterLabel;

  public static String humidityFilterLabel;

  public static String motionSensorFilterLabel;

  public static String otherNumbericFilterLabel;

  public static String otherStateFilterLabel;

  public static String powerVAFilterLabel;

  public static String powerkVAFilterLabel;

  public static String powerWattsFilterLabel;

  public static String powerkWattsFilterLabel;

  public static String voltageFilterLabel;

  public static String commStatusFilterLabel;

  public static String energyKWHFilterLabel;

  public static String locationAllBaseEnclosures;

  public static String locationAllCameraPods;

  public static String locationAllSensorPods;

  /**
   * genericYes and genericNo are what the clock configuration model returns to report whether NTP
   * is enabled on a Bot.
   */
  public static String genericYes;

  public static String genericNo;
  
  public static String genericUnknown;

  public static String rootDeviceGroupLabel;

  public static String infrastruxureCentral;

  public static String notAddressable;

  public static String init;

  public static String failure;

  public static String critical;

  public static String error;

  public static String warning;

  public static String informational;

  public static String normal;

  public static String genericErrorMessage;

  public static String typeLabelProviderPostOnly;

  public static String batteryManager;

  public static String consolePortServer;

  public static String coolingDevice;

  public static String dcRectifier;

  public static String environMentalMonitor;

  public static String kvm;

  public static String networkDevice;

  public static String pdu;

  public static String rackAccessDevice;

  public static String rackManager;

  public static String rackPDU;

  public static String snmpDevice;

  public static String transferSwitch;

  public static String ups;

  public static String workstationServer;

  public static String netbotzRackAppliance;

  public static String sensorPod;

  public static String remoteSensorPod;

  public static String cameraPod;

  public static String camera;

  public static String remoteCameraPod;

  public static String cctvPod;

  public static String sharedDevice;

  public static String netbotzWallAppliance;

  public static String powerMeter;

  public static String branchCircuitMonitor;

  public static String generator;

  public static String infraStruxureServer;

  public static String rackAccessPod;

  public static String compositeSensorDevice;

  public static String isxo;

  public static String loadingCameras;

  /**
   * Runs once, on first use of the class, so every field has been assigned before any caller can
   * read it.
   */
  static
  {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  /**
   * Private so the class is never instantiated; all access goes through the static fields.
   */
  private Messages()
  {
  }
}
