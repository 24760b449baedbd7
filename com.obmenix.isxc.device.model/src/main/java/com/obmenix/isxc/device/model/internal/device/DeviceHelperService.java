/*
 * Supplies the user interface with device-type icons, localized type names and per-device text,
 * and decides feature support from firmware version strings. loadModel fills a CustomImageRegistry
 * with a small and a large descriptor for each type key. It also fills a map from localized type
 * name to the same keys, and builds the CommonDeviceDataHelper that most getters forward to, so it
 * has to run before those methods are used. The getImage methods pick a cached SWT Image by type,
 * size and maintenance state, and fall back to a generic icon for unregistered types. unloadModel
 * disposes every Image the registry created.
 */
package com.obmenix.isxc.device.model.internal.device;

import com.obmenix.isxc.device.model.Messages;
import com.obmenix.isxc.device.model.device.IDeviceHelperService;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.services.AbstractStartupService;
import com.obmenix.isxc.util.IPAddress;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceVersion;
import com.obmenix.varlib.model.devices.Pod;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Device helper service implementation.
 */


public class DeviceHelperService extends AbstractStartupService implements IDeviceHelperService {

  // DeviceModel's type_key values
  private static final String BATTERY_MANAGER = "Battery Manager";
  /**
   * Each constant is a non-localized type key: it keys the icon registry and is a value in
   * localizedDeviceTypesMap. It is also compared with device type strings in getImage and
   * getDeviceCountsByType, so it must match that text exactly, including case and spacing.
   */
  private static final String CONSOLE_PORT_SERVER = "Console Port Server";
  private static final String COOLING_DEVICE = "Cooling Device";
  private static final String DC_RECTIFIER = "DC Rectifier";
  private static final String ENVIRONMENTAL_MONITOR = "Environmental Monitor";
  private static final String KVM = "KVM";
  private static final String NETWORK_DEVICE = "Network Device";
  private static final String PDU = "PDU";
  private static final String RACK_ACCESS_DEVICE = "Rack Access Device";
  private static final String RACK_ACCESS_POD = "Rack Access Pod";
  private static final String RACK_MANAGER = "Rack Manager";
  private static final String RACK_PDU = "Rack PDU";
  private static final String SNMP_DEVICE = "SNMP Device";
  private static final String TRANSFER_SWITCH = "Transfer Switch";
  private static final String UPS = "UPS";
  private static final String WORKSTATION_SERVER = "Workstation/Server";
  private static final String NETBOTZ_RACK_APPLIANCE = "NetBotz Rack Appliance";
  private static final String SENSOR_POD = "Sensor Pod";
  private static final String REMOTE_SENSOR_POD = "Remote Sensor Pod";
  private static final String CAMERA_POD = "Camera Pod";
  private static final String CAMERA = "Camera";
  private static final String REMOTE_CAMERA_POD = "Remote Camera Pod";
  private static final String CCTV_POD = "CCTV Pod";
  private static final String SHARED_DEVICE = "Shared Device";
  private static final String NETBOTZ_WALL_APPLIANCE = "NetBotz Wall Appliance";
  private static final String POWER_METER = "Power Meter";
  private static final String BRANCH_CIRCUIT_MONITOR = "Branch Circuit Monitor";
  private static final String GENERATOR = "Generator";
  /**
   * Also returned by getVirtualDeviceType, so isVirtualDevice treats a device as virtual only when
   * its type equals this key.
   */
  private static final String COMPOSITE_SENSOR_DEVICE = "Virtual Device";
  private static final String ISXO = "Data Center Operation Server";

  /**
   * Small variants, one per icon. A descriptor only points at a bundle resource, and no Image
   * exists until the registry creates one on first use. If a resource cannot be resolved and the
   * call yields null, CustomImageRegistry.put ignores that type, and getImage then falls back to
   * the generic icon for it.
   */
  private final ImageDescriptor battMgr = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/batterymanager16.png"); //$NON-NLS-1$
  private final ImageDescriptor consolePortServer = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/consoleportserver16.png"); //$NON-NLS-1$
  private final ImageDescriptor cooling = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/cooling16.png"); //$NON-NLS-1$
  private final ImageDescriptor dcRectifier = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/dcrectifier16.png"); //$NON-NLS-1$
  private final ImageDescriptor environ = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/environ16.png"); //$NON-NLS-1$
  private final ImageDescriptor apcServer = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/images/isxm16.png"); //$NON-NLS-1$
  private final ImageDescriptor kvm = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/kvm16.png"); //$NON-NLS-1$
  private final ImageDescriptor networkDevice = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/networkdevice16.png"); //$NON-NLS-1$
  private final ImageDescriptor pdu = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/pdu16.png"); //$NON-NLS-1$
  private final ImageDescriptor rackAccess = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/rackaccess16.png"); //$NON-NLS-1$
  private final ImageDescriptor management = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/rackmanager16.png"); //$NON-NLS-1$
  private final ImageDescriptor rpdu = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/rpdu16.png"); //$NON-NLS-1$
  private final ImageDescriptor generic = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/generic16.png"); //$NON-NLS-1$
  private final ImageDescriptor ats = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/ats16.png"); //$NON-NLS-1$
  private final ImageDescriptor ups = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/ups16.png"); //$NON-NLS-1$
  private final ImageDescriptor serverWorkstation = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/serverworkstation16.png"); //$NON-NLS-1$
  private final ImageDescriptor powerMeter = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/powermeter16.png"); //$NON-NLS-1$
  private final ImageDescriptor branchCircuitMonitor = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/circuitmonitor16.png"); //$NON-NLS-1$
  private final ImageDescriptor generator = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/generator16.png"); //$NON-NLS-1$
  private final ImageDescriptor wallbot = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/wallbot16.png"); //$NON-NLS-1$
  private final ImageDescriptor rackbot = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/rackbot16.png"); //$NON-NLS-1$
  private final ImageDescriptor sensorPod = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/sensorpod16.png"); //$NON-NLS-1$
  private final ImageDescriptor cameraPod = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/security16.png"); //$NON-NLS-1$
  private final ImageDescriptor cctv = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/cctv16.png"); //$NON-NLS-1$
  private final ImageDescriptor sharedDevice = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/sharedsensors16.png"); //$NON-NLS-1$

  /**
   * Large variants, each paired in loadModel with the small field of the same prefix; file names
   * do not follow one pattern, so check each path when adding a type.
   */
  private final ImageDescriptor battMgrLarge = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/batterymanager32.png"); //$NON-NLS-1$
  private final ImageDescriptor consolePortServerLarge = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/consoleportserver32.png"); //$NON-NLS-1$
  private final ImageDescriptor coolingLarge = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/cooling2.png"); //$NON-NLS-1$
  private final ImageDescriptor dcRectifierLarge = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/dcrectifier32.png"); //$NON-NLS-1$
  private final ImageDescriptor environLarge = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/environ.png"); //$NON-NLS-1$
  private final ImageDescriptor apcServerLarge = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/images/isxm32.png"); //$NON-NLS-1$
  private final ImageDescriptor kvmLarge = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/kvm32.png"); //$NON-NLS-1$
  private final ImageDescriptor networkDeviceLarge = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/networkdevice32.png"); //$NON-NLS-1$
  private final ImageDescriptor pduLarge = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/pdu2.png"); //$NON-NLS-1$
  private final ImageDescriptor rackAccessLarge = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/rackaccess32.png"); //$NON-NLS-1$
  private final ImageDescriptor managementLarge = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/rackmanager32.png"); //$NON-NLS-1$
  private final ImageDescriptor rpduLarge = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/rpdu32.png"); //$NON-NLS-1$
  private final ImageDescriptor genericLarge = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/generic32.png"); //$NON-NLS-1$
  private final ImageDescriptor atsLarge = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/ats32.png"); //$NON-NLS-1$
  private final ImageDescriptor upsLarge = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/ups2.png"); //$NON-NLS-1$
  private final ImageDescriptor serverWorkstationLarge = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/serverworkstation32.png"); //$NON-NLS-1$
  private final ImageDescriptor powerMeterLarge = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/powermeter32.png"); //$NON-NLS-1$
  private final ImageDescriptor branchCircuitMonitorLarge = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/circuitmonitor32.png"); //$NON-NLS-1$
  private final ImageDescriptor generatorLarge = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/generator32.png"); //$NON-NLS-1$
  private final ImageDescriptor wallbotLarge = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/wallbot.png"); //$NON-NLS-1$
  private final ImageDescriptor rackbotLarge = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/rackbot.png"); //$NON-NLS-1$
  private final ImageDescriptor sensorPodLarge = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/sensorpod.png"); //$NON-NLS-1$
  private final ImageDescriptor cameraPodLarge = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/security.png"); //$NON-NLS-1$
  private final ImageDescriptor cctvLarge = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/cctv32.png"); //$NON-NLS-1$
  private final ImageDescriptor sharedDeviceLarge = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/sharedsensors32.png"); //$NON-NLS-1$
  /**
   * Both virtual-device descriptors are registered under COMPOSITE_SENSOR_DEVICE.
   */
  private final ImageDescriptor compositeSensorDevice = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/virtualDevice16.png"); //$NON-NLS-1$
  private final ImageDescriptor compositeSensorDeviceLarge = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/virtualDevice32.png"); //$NON-NLS-1$
  private final ImageDescriptor isxoLarge = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/isxo32.png"); //$NON-NLS-1$
  private final ImageDescriptor isxo = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/deviceTypes/isxo16.png"); //$NON-NLS-1$


  /**
   * Created in loadModel and set to null in unloadModel, so an image lookup made after unloadModel
   * and before the next loadModel throws a NullPointerException.
   */
  private CustomImageRegistry deviceImageRegistry;
  /**
   * Fetched from the workbench in loadModel; in this class it is used only to build commonHelper.
   */
  private IDeviceService deviceService;
  /**
   * Delegate for almost every text getter; it receives deviceService when loadModel constructs it.
   */
  private CommonDeviceDataHelper commonHelper;

  /**
   * Map key: localized type name
   * Map value: non-localized type name
   */
  private Map<String, String> localizedDeviceTypesMap;

  /**
   * Returns null; this startup service supplies no task message.
   */
  public String getTaskMessage() {
    return null;
  }

  public boolean loadModel() {
    // The capacity only sizes the six internal HashMaps up front; 31 types are registered below
    // and the maps grow as needed.
    deviceImageRegistry = new CustomImageRegistry(25);

    // put the default image into the map

    deviceImageRegistry.put(BATTERY_MANAGER, battMgr, battMgrLarge);
    deviceImageRegistry.put(CONSOLE_PORT_SERVER, consolePortServer, consolePortServerLarge);
    deviceImageRegistry.put(COOLING_DEVICE, cooling, coolingLarge);
    deviceImageRegistry.put(DC_RECTIFIER, dcRectifier, dcRectifierLarge);
    deviceImageRegistry.put(ENVIRONMENTAL_MONITOR, environ, environLarge);
    // This type key is written as a literal here and again in localizedDeviceTypesMap, so both
    // literals must change together.
    deviceImageRegistry.put("Data Center Expert Server", apcServer, apcServerLarge);
    deviceImageRegistry.put(KVM, kvm, kvmLarge);
    deviceImageRegistry.put(NETWORK_DEVICE, networkDevice, networkDeviceLarge);
    deviceImageRegistry.put(PDU, pdu, pduLarge);
    deviceImageRegistry.put(RACK_ACCESS_DEVICE, rackAccess, rackAccessLarge);
    deviceImageRegistry.put(RACK_ACCESS_POD, rackAccess, rackAccessLarge); //same image as Rack Access Device
    deviceImageRegistry.put(RACK_MANAGER, management, managementLarge);
    deviceImageRegistry.put(RACK_PDU, rpdu, rpduLarge);
    // SNMP_DEVICE is also the fallback icon in both getImage methods, so it has to stay
    // registered.
    deviceImageRegistry.put(SNMP_DEVICE, generic, genericLarge);
    deviceImageRegistry.put(TRANSFER_SWITCH, ats, atsLarge);
    deviceImageRegistry.put(UPS, ups, upsLarge);
    deviceImageRegistry.put(WORKSTATION_SERVER, serverWorkstation, serverWorkstationLarge);
    // The wall-appliance entry is also the fallback for unregistered Bot and base Pod devices in
    // getImage(Device, ...).
    deviceImageRegistry.put(NETBOTZ_WALL_APPLIANCE, wallbot, wallbotLarge);
    deviceImageRegistry.put(NETBOTZ_RACK_APPLIANCE, rackbot, rackbotLarge);
    deviceImageRegistry.put(SENSOR_POD, sensorPod, sensorPodLarge);
    deviceImageRegistry.put(REMOTE_SENSOR_POD, sensorPod, sensorPodLarge); //same image as Sensor Pod
    // CAMERA shares the camera-pod descriptors, but Images are cached per key, so each of the
    // three keys creates its own Image from the shared descriptor.
    deviceImageRegistry.put(CAMERA, cameraPod, cameraPodLarge);
    deviceImageRegistry.put(CAMERA_POD, cameraPod, cameraPodLarge);
    deviceImageRegistry.put(REMOTE_CAMERA_POD, cameraPod, cameraPodLarge); //same image as Camera Pod
    deviceImageRegistry.put(CCTV_POD, cctv, cctvLarge);
    deviceImageRegistry.put(SHARED_DEVICE, sharedDevice, sharedDeviceLarge);
    deviceImageRegistry.put(POWER_METER, powerMeter, powerMeterLarge);
    deviceImageRegistry.put(BRANCH_CIRCUIT_MONITOR, branchCircuitMonitor, branchCircuitMonitorLarge);
    deviceImageRegistry.put(GENERATOR, generator, generatorLarge);
    deviceImageRegistry.put(COMPOSITE_SENSOR_DEVICE, compositeSensorDevice, compositeSensorDeviceLarge);
    deviceImageRegistry.put(ISXO, isxo, isxoLarge);

    // Keys are display texts from Messages and values are type keys: getTypes exposes the display
    // texts, and getDeviceTypeKey turns a displayed name back into a key. If two Messages texts
    // were equal, the second put would replace the first and one type would lose its display name.
    localizedDeviceTypesMap = new HashMap<String, String>();

    localizedDeviceTypesMap.put(Messages.batteryManager, BATTERY_MANAGER);
    localizedDeviceTypesMap.put(Messages.consolePortServer, CONSOLE_PORT_SERVER);
    localizedDeviceTypesMap.put(Messages.coolingDevice, COOLING_DEVICE);
    localizedDeviceTypesMap.put(Messages.dcRectifier, DC_RECTIFIER);
    localizedDeviceTypesMap.put(Messages.environMentalMonitor, ENVIRONMENTAL_MONITOR);
    localizedDeviceTypesMap.put(Messages.kvm, KVM);
    localizedDeviceTypesMap.put(Messages.networkDevice, NETWORK_DEVICE);
    localizedDeviceTypesMap.put(Messages.pdu, PDU);
    localizedDeviceTypesMap.put(Messages.rackAccessDevice, RACK_ACCESS_DEVICE);
    localizedDeviceTypesMap.put(Messages.rackManager, RACK_MANAGER);
    localizedDeviceTypesMap.put(Messages.rackPDU, RACK_PDU);
    localizedDeviceTypesMap.put(Messages.snmpDevice, SNMP_DEVICE);
    localizedDeviceTypesMap.put(Messages.transferSwitch, TRANSFER_SWITCH);
    localizedDeviceTypesMap.put(Messages.ups, UPS);
    localizedDeviceTypesMap.put(Messages.workstationServer, WORKSTATION_SERVER);
    localizedDeviceTypesMap.put(Messages.netbotzRackAppliance, NETBOTZ_RACK_APPLIANCE);
    localizedDeviceTypesMap.put(Messages.sensorPod, SENSOR_POD);
    localizedDeviceTypesMap.put(Messages.remoteSensorPod, REMOTE_SENSOR_POD);
    localizedDeviceTypesMap.put(Messages.cameraPod, CAMERA_POD);
    localizedDeviceTypesMap.put(Messages.camera, CAMERA);
    localizedDeviceTypesMap.put(Messages.remoteCameraPod, REMOTE_CAMERA_POD);
    localizedDeviceTypesMap.put(Messages.cctvPod, CCTV_POD);
    localizedDeviceTypesMap.put(Messages.sharedDevice, SHARED_DEVICE);
    localizedDeviceTypesMap.put(Messages.netbotzWallAppliance, NETBOTZ_WALL_APPLIANCE);
    localizedDeviceTypesMap.put(Messages.powerMeter, POWER_METER);
    localizedDeviceTypesMap.put(Messages.branchCircuitMonitor, BRANCH_CIRCUIT_MONITOR);
    localizedDeviceTypesMap.put(Messages.generator, GENERATOR);
    localizedDeviceTypesMap.put(Messages.infraStruxureServer, "Data Center Expert Server");
    localizedDeviceTypesMap.put(Messages.rackAccessPod, RACK_ACCESS_POD);
    localizedDeviceTypesMap.put(Messages.compositeSensorDevice, COMPOSITE_SENSOR_DEVICE);
    localizedDeviceTypesMap.put(Messages.isxo, ISXO);

    // Both tables get 31 entries here, so the sizes differ only if a Messages text repeats or put
    // rejected a null descriptor; a mismatch is only logged and loading continues.
    if (localizedDeviceTypesMap.size() != deviceImageRegistry.size()) {
      Logger.getInstance().logInfo("DeviceHelperService: Number of device images, and number of device names localized does not match");
    }

    // get device service
    deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);
    // CommonDeviceDataHelper takes the service fetched just above, so the lookup must come before
    // this construction.
    commonHelper = new CommonDeviceDataHelper(deviceService);

    return true;
  }

  public void unloadModel() {
    // Frees every Image created for any type, in all four size and state variants, before the
    // reference is dropped.
    deviceImageRegistry.dispose();
    deviceImageRegistry = null;
  }

  @Override
  public int compareIpAddress(String ipAddress1, String ipAddress2) {
    int rv;
    //handle null and non-conditions correctly
    IPAddress addr1 = null;
    IPAddress addr2 = null;
    // Each address is parsed on its own. If the constructor throws, including on null input, that
    // variable stays null and the comparison falls through to plain strings.
    try {
      addr1 = new IPAddress(ipAddress1);
    }
    catch (Exception e) {
      // ignore error, we will compare strings as default
    }
    try {
      addr2 = new IPAddress(ipAddress2);
    }
    catch (Exception e) {
      // ignore error, we will compare strings as default
    }
    if (addr1 != null && addr2 != null) {
      rv = addr1.compareTo(addr2);
    } else {
      // Null counts as the empty string, so a null address sorts before any non-empty one, and two
      // nulls compare as 0.
      String str1 = (ipAddress1 == null ? "" : ipAddress1);
      String str2 = (ipAddress2 == null ? "" : ipAddress2);
      rv = str1.compareTo(str2);
    }
    return rv;
  }

  @Override
  public String getApplicationVersion(Device device) {
	  // The application version text comes entirely from commonHelper.
	  return commonHelper.getApplicationVersion(device);
  }

  /*
   * Return the AOS version for a device.
   */
  @Override
  public String getAosVersion(Device device) {
	  // Its result is the first version tried by isCliUserMassCfgSupported and
	  // supportsLanguagePacks.
	  return commonHelper.getAosVersion(device);
  }

  /*
   * Return the OS version for a device.
   */
  private String getOsVersion(Device device) {
	  // Private; the version checks below use it as the fallback after the AOS version.
	  return commonHelper.getOsVersion(device);
  }

  /**
   * Return true if the CLI syntax to enable/disable users is supported.  For this to be true
   * then the AOS or OS version must be >= 6.0.0 and not within the range 6.0.6 to 6.1.1
   */
  @Override
  public boolean isCliUserMassCfgSupported(Device device) {
	boolean supported = false;

    // The three bounds are built outside the try, so the catch covers only parsing the device's
    // own version strings. For example, AOS 6.0.4 passes, 6.0.8 lies inside the excluded band and
    // fails, and 5.9.0 fails the minimum.
    DeviceVersion minSupportedVer = new DeviceVersion("6.0.0");
    DeviceVersion excludedMinVer = new DeviceVersion("6.0.6");
    DeviceVersion excludedMaxVer = new DeviceVersion("6.1.1");
    try {
      // If the AOS string is not a valid version and DeviceVersion throws
      // IllegalArgumentException, supported stays false and the OS version is tried next.
      DeviceVersion testVer = new DeviceVersion(getAosVersion(device));
      if (testVer.compareTo(minSupportedVer) >= 0 &&
        ! testVer.inRange(excludedMinVer, excludedMaxVer)) {
        supported = true;
      }
    }
    catch (IllegalArgumentException e) {
      // ignore - one of the versions is invalid
    }
	// The OS version is checked only when the AOS check did not pass, so either version can
	// qualify the device. An AOS of 6.0.8 with an OS of 6.2.0 still returns true.
	if (! supported) {
      try {
        DeviceVersion testVer = new DeviceVersion(getOsVersion(device));
        if (testVer.compareTo(minSupportedVer) >= 0 &&
          ! testVer.inRange(excludedMinVer, excludedMaxVer)) {
          supported = true;
        }
	  }
	  catch (IllegalArgumentException e) {
	    // ignore - one of the versions is invalid
	  }
    }
    return supported;
  }

  @Override
  public boolean supportsLanguagePacks(Device device) {
    boolean supported = false;

    // Same two-step pattern with only a lower bound. AOS 5.1.0 fails, and an OS version of 5.1.1
    // or later then makes the result true; if both strings are invalid the result is false.
    DeviceVersion minSupportedVersion = new DeviceVersion("5.1.1");
    try {
      DeviceVersion testVer = new DeviceVersion(getAosVersion(device));
      if (testVer.compareTo(minSupportedVersion) >= 0) {
        supported = true;
      }
    }
    catch (IllegalArgumentException e) {
      // ignore - one of the versions is invalid
    }
  	if (! supported) {
      try {
        DeviceVersion testVer = new DeviceVersion(getOsVersion(device));
        if (testVer.compareTo(minSupportedVersion) >= 0) {
          supported = true;
        }
  	  }
  	  catch (IllegalArgumentException e) {
  	    // ignore - one of the versions is invalid
  	  }
    }

    return supported;
  }


  @Override
  public String getDescription(Device device) {
    // Description text comes entirely from commonHelper.
    return commonHelper.getDescription(device);
  }

  /**
   * Retrieves the host-name for the given DeviceModel object instance.
   *
   * @param element object whose host-name is to be retrieved.
   * @return host-name for the given DeviceModel object instance.
   */
  @Override
  public String getHostname(Object element) {
    // Anything that is not a Device, null included, yields the empty string rather than null; only
    // Device instances reach commonHelper.
    String result = "";

    if (element instanceof Device) {
      Device device = (Device) element;
      result = commonHelper.getHostname(device);
    }

    return result;
  }

  @Override
  public String getIpAddress(Device element) {
    // Takes a Device directly, so unlike getHostname there is no instanceof guard here.
    return commonHelper.getIpAddress(element);
  }

  @Override
  public String getLabel(Device device) {
    return commonHelper.getLabel(device);
  }

  @Override
  public String getLocation(Object element) {
    String result = "";

    // Same guard as getHostname; a Device gets its location text from
    // commonHelper.getGenericLocation.
    if (element instanceof Device) {
      Device device = (Device) element;
      result = commonHelper.getGenericLocation(device);
    }

    return result;
  }

  @Override
  public String getModelName(Object element) {
    String result = "";

    // Same guard again: non-Device input returns the empty string, and a Device gets its model
    // name from commonHelper.
    if (element instanceof Device) {
      Device device = (Device) element;
      result = commonHelper.getModelName(device);
    }

    return result;
  }

  @Override
  public int getModelNumber(Bot bot) {
    // Takes a Bot rather than any Device; the number is computed by commonHelper.
    return commonHelper.getModelNumber(bot);
  }



  /**
   * Retrieves the parent host-name for the given DeviceModel object instance.
   *
   * @param element object whose host-name is to be retrieved.
   * @return host-name for the given DeviceModel object instance.
   */
  @Override
  public String getParentHostname(Object element) {
    String result = "";

    // The parent host name comes from commonHelper; non-Device input returns the empty string.
    if (element instanceof Device) {
      Device device = (Device) element;
      result = commonHelper.getParentHostname(device);
    }

    return result;
  }

  /**
   * Returns the parent label for the device.
   *
   * @param element - A POJO model instance.
   * @param deviceModel - The device model service.
   * @return the parent label for the device.
   */
  @Override
  public String getParentLabel(Object element, IDeviceService deviceModel) {
    String result = "";

    // The parent label is taken from commonHelper using only the device; non-Device input returns
    // the empty string.
    if (element instanceof Device) {
      Device device = (Device) element;
      result = commonHelper.getParentLabel(device);
    }

    return result;
  }

  @Override
  public String getSerialNumber(Device device) {
    return commonHelper.getSerialNumber(device);
  }

  @Override
  public String getType(Device device) {
	// isVirtualDevice compares this value with COMPOSITE_SENSOR_DEVICE, so for that check to work
	// it must be a non-localized type key, not a display name.
	return commonHelper.getType(device);
  }

  @Override
  public String getVirtualDeviceType() {
    return COMPOSITE_SENSOR_DEVICE;
  }

  @Override
  public boolean isVirtualDevice(Device device) {
      // Compares with the key, not the localized text. equals is called on the returned type, so
      // getType must not return null for a device passed here.
      return getType(device).equals(getVirtualDeviceType());
  }

  @Override
  public Collection<String> getTypes() {
    // Returns the live key view of the map, that is, the localized display names. Changes made
    // through it change localizedDeviceTypesMap itself, and it holds entries only after loadModel.
    return localizedDeviceTypesMap.keySet();
  }

  @Override
  public String getDeviceTypeKey(String localizedDeviceTypeName) {
    // Returns null for any string that is not one of the localized display names.
    return localizedDeviceTypesMap.get(localizedDeviceTypeName);
  }

  @Override
  public Image getImage(String deviceType, boolean useLargeIcons, boolean makeDisabled) {
    // A type without registered descriptors gets the SNMP_DEVICE icon with the same size and
    // disabled flags.
    return (deviceImageRegistry.contains(deviceType))?deviceImageRegistry.get(deviceType, useLargeIcons, makeDisabled):
	      deviceImageRegistry.get(SNMP_DEVICE, useLargeIcons, makeDisabled);
  }

  @Override
  public Image getImage(Device device, DecoratingLabelProvider decoratingLabelProvider, boolean useLargeIcons) {
    Image result = null;

    if (device != null) {
      // Reads the raw device type, not getType(device), and matches it against the registry keys.
      String displayType = device.getType();

      // A device in maintenance mode is drawn with the greyed SWT.IMAGE_DISABLE variant.
      boolean makeDisabled = device.getMaintenanceMode();

      // For an unregistered type, a Bot or a base Pod gets the wall-appliance icon and any other
      // device the generic SNMP icon. A Pod whose isBase() is false, with an unknown type,
      // therefore gets the SNMP icon.
      if (deviceImageRegistry.contains(displayType)) {
        result = deviceImageRegistry.get(displayType, useLargeIcons, makeDisabled);
      }
      else {
        // prevent against returning a null image or default image of the Java application
        result = ((device instanceof Bot) || (device instanceof Pod && ((Pod)device).isBase()))
                        ?deviceImageRegistry.get(NETBOTZ_WALL_APPLIANCE, useLargeIcons, makeDisabled):
                        deviceImageRegistry.get(SNMP_DEVICE, useLargeIcons, makeDisabled);
      }

      // Decoration runs after the cached base image is chosen; the decorator receives that shared
      // Image and the device, and the registry still owns the base Image.
      if (decoratingLabelProvider != null) {
        result = decoratingLabelProvider.getLabelDecorator().decorateImage(result, device);
      }
    }

    // Null when device is null; otherwise the registry or decorated image.
    return result;
  }

  /**
   * Pairs each type key with a small and a large ImageDescriptor and caches up to four SWT Images
   * per key: small and large, each enabled and disabled. Membership is decided by
   * smallImageDescriptors alone, through contains, size, isEmpty and deviceTypesSet. Images are
   * created on first request and reused after that. The registry owns every Image it creates until
   * remove or dispose frees it.
   */
  private static class CustomImageRegistry {

    /**
     * The four Image maps are caches keyed like the descriptor maps; an entry appears only after a
     * get, populateMap or deviceImagesCollection call for that variant.
     */
    private Map<String, Image> smallIcons;
    private Map<String, Image> largeIcons;
    private Map<String, Image> smallDisabledIcons;
    private Map<String, Image> largeDisabledIcons;
    private Map<String, ImageDescriptor> smallImageDescriptors;
    private Map<String, ImageDescriptor> largeImageDescriptors;

    /**
     * The no-argument form gives each map an initial capacity of 16.
     */
    public CustomImageRegistry() {
      this(16);
    }

    public CustomImageRegistry(int initialCapacity) {
      smallIcons = new HashMap<String, Image>(initialCapacity);
      largeIcons = new HashMap<String, Image>(initialCapacity);
      smallDisabledIcons = new HashMap<String, Image>(initialCapacity);
      largeDisabledIcons = new HashMap<String, Image>(initialCapacity);
      largeImageDescriptors = new HashMap<String, ImageDescriptor>(initialCapacity);
      smallImageDescriptors = new HashMap<String, ImageDescriptor>(initialCapacity);
    }

    public boolean contains(String deviceType) {
      // put stores both descriptors or neither, and remove drops both, so this also shows whether
      // a large descriptor exists.
      return smallImageDescriptors.containsKey(deviceType);
    }

    /**
     * Small, enabled image for the type. smallIcons holds only these, created lazily from
     * smallImageDescriptors, and the result is null if no descriptor exists.
     */
    public Image get(String deviceType) {
      Image result = null;

      // containsKey is checked first, so a type cached once is never created again.
      if (smallIcons.containsKey(deviceType)) {
        result = smallIcons.get(deviceType);
      }
      else if(smallImageDescriptors.get(deviceType) != null) {
        result = smallImageDescriptors.get(deviceType).createImage();
        smallIcons.put(deviceType, result);
      }

      return result;
    }

    /**
     * Disabled variants are built from the enabled Image of the same size, so the first request
     * for a disabled icon also creates and caches the enabled one. Each branch returns null when
     * the type has no descriptor of that size.
     */
    public Image get(String deviceType, boolean useLargeIcons, boolean makeDisabled) {
      Image result = null;

      if (makeDisabled) {
        if (useLargeIcons) {
          if (largeDisabledIcons.containsKey(deviceType)) {
            result = largeDisabledIcons.get(deviceType);
          }
          else if (largeImageDescriptors.containsKey(deviceType)) {
            // The disabled image is derived from the enabled one, which is taken from largeIcons
            // or created there, so dispose releases it too, and the disabled copy is a separate
            // Image with its own resources.
            result = get(deviceType, true, false);
            result = new Image(Display.getDefault(), result, SWT.IMAGE_DISABLE);
            largeDisabledIcons.put(deviceType, result);
          }
        }
        else {
          if (smallDisabledIcons.containsKey(deviceType)) {
            result = smallDisabledIcons.get(deviceType);
          }
          else if (smallImageDescriptors.containsKey(deviceType)) {
            // Same as the large case: the enabled base image is taken from smallIcons or created
            // there, so it is freed along with the disabled copy.
            result = get(deviceType);
            result = new Image(Display.getDefault(), result, SWT.IMAGE_DISABLE);
            smallDisabledIcons.put(deviceType, result);
          }
        }
      }
      else {
        // Enabled large images are created from the large descriptor on the first request and
        // reused afterwards; enabled small requests go through the single-argument get.
        if(useLargeIcons){
          if(largeIcons.containsKey(deviceType)){
            result = largeIcons.get(deviceType);
          }
          else if (largeImageDescriptors.get(deviceType) != null) {
            result = largeImageDescriptors.get(deviceType).createImage();
            largeIcons.put(deviceType, result);
          }
        }
        else{
          result = get(deviceType);
        }
      }

      return result;
    }

    public boolean isEmpty() {
      return smallImageDescriptors.isEmpty();
    }

    public Set<String> deviceTypesSet() {
      // Returns the live key view of smallImageDescriptors.
      return smallImageDescriptors.keySet();
    }

    /**
     * Stores nothing and returns null unless the key and both descriptors are non-null; on success
     * it returns the small descriptor. Replacing the descriptors of an existing key leaves Images
     * already cached for that key untouched.
     */
    public ImageDescriptor put(String deviceType, ImageDescriptor deviceIcon, ImageDescriptor largeDeviceIcon) {
      ImageDescriptor result = null;

      if ((deviceType != null) && (deviceIcon != null) && (largeDeviceIcon != null)) {
        result = deviceIcon;
        smallImageDescriptors.put(deviceType, deviceIcon);
        largeImageDescriptors.put(deviceType, largeDeviceIcon);
      }

      return result;
    }

    public ImageDescriptor remove(String deviceType) {
      // Returns the removed small descriptor, or null for an unknown key. Each cached variant is
      // disposed before its map entry is dropped, so no Image for the key stays allocated.
      ImageDescriptor result = smallImageDescriptors.remove(deviceType);

      largeImageDescriptors.remove(deviceType);

      if(smallIcons.containsKey(deviceType)) {
    	smallIcons.get(deviceType).dispose();
        smallIcons.remove(deviceType);
      }

      if(largeIcons.containsKey(deviceType)) {
        largeIcons.get(deviceType).dispose();
        largeIcons.remove(deviceType);
      }

      if(largeDisabledIcons.containsKey(deviceType)) {
        largeDisabledIcons.get(deviceType).dispose();
        largeDisabledIcons.remove(deviceType);
      }

      if(smallDisabledIcons.containsKey(deviceType)) {
        smallDisabledIcons.get(deviceType).dispose();
        smallDisabledIcons.remove(deviceType);
      }

      return result;
    }

    public int size() {
      // Counts keys that have a small descriptor; loadModel compares this with the size of
      // localizedDeviceTypesMap.
      return smallImageDescriptors.size();
    }

    public Collection<Image> deviceImagesCollection() {
      // Creates every small enabled Image not yet cached and returns the live values view of that
      // cache.
      return populateMap(smallImageDescriptors, smallIcons).values();
    }

    /**
     * Same four-way choice of size and state as get, but it fills the whole cache for that variant
     * at once.
     */
    public Collection<Image> deviceImagesCollection(boolean useLargeIcons, boolean makeDisabled) {
      Map<String, Image> result;

      if (makeDisabled) {
        if (useLargeIcons) {
          result = populateMap(largeImageDescriptors, largeDisabledIcons);
        }
        else {
          result = populateMap(smallImageDescriptors, smallDisabledIcons);
        }
      }
      else {
        if(useLargeIcons){
          result = populateMap(largeImageDescriptors, largeIcons);
        }
        else{
          result = populateMap(smallImageDescriptors, smallIcons);
        }
      }

      return result.values();
    }

    private Map<String, Image> populateMap(Map<String, ImageDescriptor> input, Map<String, Image> output) {
      // Skips the scan when the cache already has as many entries as the descriptor map, which is
      // taken to mean every key is present. Otherwise each missing key gets a new Image: with 31
      // descriptors and 3 cached Images, 28 are created.
      if (! (input.size() == output.size())) {
        for (String key : input.keySet()) {
          if (! output.containsKey(key)) {
            output.put(key, input.get(key).createImage());
          }
        }
      }
      return output;
    }

    public void dispose() {
      // Walks the descriptor keys and removes only from the Image maps, so the loop never changes
      // the set it is iterating.
      for (String key : smallImageDescriptors.keySet()) {
        if (smallIcons.containsKey(key)) {
          smallIcons.get(key).dispose();
          smallIcons.remove(key);
        }

        if (largeIcons.containsKey(key)) {
          largeIcons.get(key).dispose();
          largeIcons.remove(key);
        }

        if (smallDisabledIcons.containsKey(key)) {
          smallDisabledIcons.get(key).dispose();
          smallDisabledIcons.remove(key);
        }

        if (largeDisabledIcons.containsKey(key)) {
          largeDisabledIcons.get(key).dispose();
          largeDisabledIcons.remove(key);
        }
      }

      smallImageDescriptors.clear();
      largeImageDescriptors.clear();
      largeIcons.clear();
      smallIcons.clear();
      smallDisabledIcons.clear();
      largeDisabledIcons.clear();

      // After this the maps are null, so any further call on this registry throws a
      // NullPointerException; unloadModel drops its reference right after.
      smallImageDescriptors = null;
      largeImageDescriptors = null;
      largeIcons = null;
      smallIcons = null;
      smallDisabledIcons = null;
      largeDisabledIcons = null;
    }
  }


  /**
   * Get contact for devices under location.
   *
   * @param device - device whose location contact is extracted
   * @return contact  -  contact name as string
   */
  @Override
  public String getContactName(Device device){
	  // The device must not be null. A device with no location gives the empty string; otherwise
	  // the location's contact is returned as it is.
	  String contactName = "";
	  if (device.getLocation() != null){
		  contactName = device.getLocation().getContact();
	  }
	  return contactName;
  }

  @Override
  public Map<String, Integer> getDeviceCountsByType(Collection<Device> devices) {
    // Counts are keyed by non-localized type key. Only types that are values of
    // localizedDeviceTypesMap are counted, and a type with no devices is absent rather than 0: two
    // UPS devices and one device of an unknown type give {UPS=2}. Every known type is compared
    // with every device, so each device's getType() must be non-null.
    Map<String, Integer> deviceCountMap = new HashMap<String, Integer>();
    for (String type : localizedDeviceTypesMap.values()) {
      for (Device device : devices) {
        if (device.getType().equals(type)) {
          if (deviceCountMap.containsKey(type)) {
            Integer curCount = deviceCountMap.get(type);
            // The Integer is unboxed, incremented and boxed again, so the new value has to be put
            // back into the map.
            curCount++;
            deviceCountMap.put(type, curCount);
          }
          else {
            deviceCountMap.put(type, 1);
          }
        }
      }
    }

    return deviceCountMap;
  }
}
