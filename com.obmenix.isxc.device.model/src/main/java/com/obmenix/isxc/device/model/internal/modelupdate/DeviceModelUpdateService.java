/*
 * Keeps, for each of the four model change types, an ordered set of observers. These come from
 * this bundle's deviceModelChange extension point or from callers of
 * requestEvaluationOnModelChange. loadModel creates the sets, subscribes to the device service and
 * then instantiates the contributed observers. Each bots or devices added or removed callback
 * hands the matching set and the changed devices to evaluate. evaluate asks each observer on the
 * UI thread whether to force a re-evaluation of its id. unloadModel unsubscribes and drops the
 * sets.
 */
package com.obmenix.isxc.device.model.internal.modelupdate;

import com.obmenix.isxc.device.model.Activator;
import com.obmenix.isxc.device.model.device.IBotModelListener;
import com.obmenix.isxc.device.model.device.IDeviceModelListener;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.modelupdate.IDeviceModelChangeObserver;
import com.obmenix.isxc.device.model.modelupdate.IDeviceModelUpdateService;
import com.obmenix.isxc.device.model.modelupdate.ModelChangeType;
import com.obmenix.isxc.services.AbstractStartupService;
import com.obmenix.varlib.model.devices.Device;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.services.IEvaluationService;
import org.osgi.framework.Bundle;

/**
 * This class is used for storing/evaluating all the contributed model change observers.
 */
public class DeviceModelUpdateService extends AbstractStartupService implements IDeviceModelUpdateService, IBotModelListener,
        IDeviceModelListener {

	private IDeviceService deviceService;
	/**
	 * The sets exist only between loadModel and unloadModel. LinkedHashSet keeps registration
	 * order and ignores an observer added twice to the same type.
	 */
	private Set<IDeviceModelChangeObserver> botRemovedUpdate;
	private Set<IDeviceModelChangeObserver> botAddedUpdate;
	private Set<IDeviceModelChangeObserver> deviceRemovedUpdate;
	private Set<IDeviceModelChangeObserver> deviceAddedUpdate;

	private static final String EXT_POINT_ID = "deviceModelChange";
	private static final String OBSERVER = "deviceModelChangeObserver";
	private static final String CLASS_ATTRIBUTE = "class";

    @Override
    public String getTaskMessage() {
        return null;
    }

	@Override
	public boolean loadModel() {
		// init must run first, because contributed observers are stored into the sets it creates.
		init();
		getContributedModelChangeObservers();
		return true;
	}

	@Override
	public List<Class> loadAfter() {
		// IDeviceService is declared as a dependency because init looks it up and registers this
		// service as its listener.
		List<Class> dependencies = new ArrayList<>();
		dependencies.add(IDeviceService.class);
		return dependencies;
	}

	/**
	 * Initialize the service. This method creates the empty observer sets for each
	 * model change type and registers as a listener to the device service.
	 */
	private void init() {
		this.deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);
		this.botRemovedUpdate = new LinkedHashSet<IDeviceModelChangeObserver>();
		this.botAddedUpdate = new LinkedHashSet<IDeviceModelChangeObserver>();
		this.deviceRemovedUpdate = new LinkedHashSet<IDeviceModelChangeObserver>();
		this.deviceAddedUpdate = new LinkedHashSet<IDeviceModelChangeObserver>();

		this.setupListeners();
	}

	/**
	 * Setup the listeners of this service
	 */
	private void setupListeners() {
		// With no device service, the sets are still created, but no callbacks arrive, so no
		// observer is ever evaluated.
		if (deviceService != null) {
			deviceService.addBotModelListener(this);
			deviceService.addDeviceModelListener(this);
		}
	}

	@Override
	public void botsRemoved(final Map<String, Device> devices, long timestamp) {
		evaluate(botRemovedUpdate, devices);
	}

	/**
	 * No ModelChangeType exists for changes, so changed bots or devices trigger nothing.
	 */
	@Override
	public void botsChanged(Map<String, Device> devices, long timestamp) {
	}

	@Override
	public void botsAdded(final Map<String, Device> devices, long timestamp) {
		evaluate(botAddedUpdate, devices);
	}

	@Override
	public void devicesRemoved(final Map<String, Device> devices) {
		evaluate(deviceRemovedUpdate, devices);
	}

	@Override
	public void devicesChanged(Map<String, Device> devices) {
	}

	@Override
	public void devicesAdded(final Map<String, Device> devices) {
		evaluate(deviceAddedUpdate, devices);
	}

	/**
	 * Send out the request for re-evaluation of the passed observers
	 * based on the passed set of added/removed devices
	 * @param observers
	 * @param devices
	 */
    private void evaluate(Set<IDeviceModelChangeObserver> observers, final Map<String, Device> devices) {
		for (final IDeviceModelChangeObserver observer : observers) {
			// Each observer gets its own runnable on the default display, so shouldForceEvaluation
			// and requestEvaluation run later on the UI thread, not on the notifying thread.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					if (observer.shouldForceEvaluation(devices)) {
						// The workbench is checked when the runnable runs, because it may have
						// shut down since the change was queued.
						if (PlatformUI.isWorkbenchRunning()) {
							IEvaluationService service = PlatformUI.getWorkbench().getAdapter(IEvaluationService.class);
							service.requestEvaluation(observer.getId());
						}
					}
				}
			});
		}
	}

	/**
	 * This method looks for contributions to this bundle's deviceModelChange extension point
	 * and creates a new object from the class defined in the contribution.
	 */
    @SuppressWarnings("deprecation")
	private void getContributedModelChangeObservers() {
    	// The extension point id is qualified by this bundle's symbolic name, so only
    	// contributions to this bundle's point are found.
    	IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint(Activator.getDefault().getBundle().getSymbolicName(),
                EXT_POINT_ID);
    	IExtension[] extensions = extensionPoint.getExtensions();
    	for (IExtension extension : extensions) {
    		IConfigurationElement configElements[] = extension.getConfigurationElements();
    		for (IConfigurationElement configElement : configElements) {
    			if (configElement.getName().equals(OBSERVER)) {
				String className = configElement.getAttribute(CLASS_ATTRIBUTE);
					if (className != null) {
	    				// The class is loaded through the contributing bundle, so classes that
	    				// only that bundle can see still resolve.
	    				Bundle bundle = Platform.getBundle(configElement.getContributor().getName());
						Class checkerClass;
						try {
							checkerClass = bundle.loadClass(className);
							// Needs a public no-argument constructor; a load or construction
							// failure is caught below and that contribution is skipped.
							Object object = checkerClass.getDeclaredConstructor().newInstance();
							// An object that does not implement the observer interface is dropped
							// without notice.
							if (object instanceof IDeviceModelChangeObserver) {
								requestEvaluationOnModelChange((IDeviceModelChangeObserver) object);
							}
    					}
							catch (ClassNotFoundException | InstantiationException | IllegalAccessException
									| InvocationTargetException | NoSuchMethodException ignore) {
    					}
    				}
    			}
    		}
    	}
    }

	@Override
	public void unloadModel() {
		// Listeners are removed before the sets are nulled, so no later callback reaches a null
		// set.
		if (this.deviceService != null) {
			deviceService.removeBotModelListener(this);
			deviceService.removeDeviceModelListener(this);
		}
		this.deviceService = null;
		this.botRemovedUpdate = null;
		this.botAddedUpdate = null;
		this.deviceRemovedUpdate = null;
		this.deviceAddedUpdate = null;
	}

	@Override
	public void requestEvaluationOnModelChange(IDeviceModelChangeObserver observer) {

		// An observer goes into one set per type it reports. For example, {BOT_ADDED,
		// DEVICE_REMOVED} puts it in botAddedUpdate and deviceRemovedUpdate.
		ModelChangeType[] types = observer.getModelChangeTypes().toArray(new ModelChangeType[0]);
		for (ModelChangeType type : types) {
			// Null entries in the type set are skipped.
			if (type != null) {
				switch(type) {
				case BOT_ADDED:
					botAddedUpdate.add(observer);
					break;
				case BOT_REMOVED:
					botRemovedUpdate.add(observer);
					break;
				case DEVICE_ADDED:
					deviceAddedUpdate.add(observer);
					break;
				case DEVICE_REMOVED:
					deviceRemovedUpdate.add(observer);
					break;
				// Reached only by an enum constant with no case above; all four current constants
				// are handled.
				default:
					throw new RuntimeException("Unknown model change type.");
				}
			}
		}
	}

}
