/*
 * Logs in to a server: it asks the server's /nbc/login request for the named user and, only if
 * that request succeeds, stores the host and user in ServerConnectionData and connects the
 * EventChannel to the host. It then loads the startup services, each taken from the workbench, in
 * an order that puts every service after the services its loadAfter names. earlyStartup does this
 * only when the server system property is set.
 */
package com.obmenix.isxc.login;

import com.obmenix.isxc.device.model.device.IDeviceHelperService;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.isxc.device.model.device.camera.ICameraService;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.device.model.modelupdate.IDeviceModelUpdateService;
import com.obmenix.isxc.services.IStartupService;
import com.obmenix.isxc.util.Host;
import com.obmenix.varlib.model.usergroup.IUser;
import com.netbotz.event.EventChannel;
import com.netbotz.net.url.HttpHints;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;

/**
 * What the larger program does at log-in: it connects to the server the settings name, as the user they name, and
 * loads this plug-in's startup services in their loadAfter order, each as the workbench hands it out.
 */
public class Login implements IStartup {

	/** The server, as address:port. */
	public static final String SERVER_SETTING = "isxc.server";
	public static final String USER_SETTING = "isxc.user";

	/**
	 * The order in which services are tried on each pass; the actual load order comes from
	 * loadAfter.
	 */
	private static final Class<?>[] STARTUP_SERVICES = { IDeviceService.class, IDeviceGroupService.class,
			IUnitsService.class, IDeviceHelperService.class, ICameraService.class, IDeviceModelUpdateService.class };

	@Override
	public void earlyStartup() {
		String server = System.getProperty(SERVER_SETTING);
		if (server != null) {
			logIn(server, System.getProperty(USER_SETTING));
		}
	}

	/**
	 * @return false when the server does not know the user, or a startup service failed to load
	 */
	public static boolean logIn(String server, String userName) {
		// The server must be given as host:port; the port is everything after the last colon.
		int colon = server.lastIndexOf(':');
		Host host = new Host(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1)), null);
		UserRequester requester = new UserRequester(host, userName);
		requester.run();
		if (!requester.isSuccess()) {
			return false;
		}
		// The connection data changes only after the server has returned the user, so a refused
		// log-in leaves the earlier connection in place.
		ServerConnectionData.getInstance().setHost(host);
		ServerConnectionData.getInstance().setUser(requester.user);
		EventChannel.getInstance().connect(host);

		boolean loaded = true;
		List<Class<?>> done = new ArrayList<Class<?>>();
		List<Class<?>> pending = new ArrayList<Class<?>>(Arrays.asList(STARTUP_SERVICES));
		// Each pass loads every pending service whose loadAfter types are all in done. Because
		// done grows during the pass, a dependency that comes earlier in the list is met in the
		// same pass. A failed load still counts as done, so the services that depend on it still
		// load, but loaded becomes false.
		while (!pending.isEmpty()) {
			for (Iterator<Class<?>> it = pending.iterator(); it.hasNext();) {
				Class<?> type = it.next();
				// Every type in STARTUP_SERVICES must be served as an IStartupService, or this
				// cast throws.
				IStartupService service = (IStartupService) PlatformUI.getWorkbench().getService(type);
				if (done.containsAll(service.loadAfter())) {
					loaded &= service.loadModel();
					done.add(type);
					it.remove();
				}
			}
		}
		return loaded;
	}

	private static class UserRequester extends AbstractXmlServerRequester {

		private final String userName;
		/**
		 * Left at package access so that logIn can read it once run has finished.
		 */
		IUser user;

		UserRequester(Host host, String userName) {
			super(host, "/nbc/login");
			this.userName = userName;
		}

		@Override
		protected HttpHints decorateHttpHints(HttpHints hints) throws IOException {
			hints.addParameter("user", userName);
			return hints;
		}

		@Override
		protected void handleXmlResult(ObjectInputStream in) throws ClassNotFoundException, IOException {
			// The server's answer is one serialized object, read as the user.
			user = (IUser) in.readObject();
		}
	}
}
