// Stand-in for the appliance side of the location, pod-sharing, serial port, SMS, user and backup/restore
// configuration pages: what each appliance answers to those reads and does with those writes, on its own variables.
package stubs.server;

import com.netbotz.parser.variable.NbAlertProfile;
import com.netbotz.parser.variable.NbEnclosure;
import com.netbotz.parser.variable.NbLocatable;
import com.netbotz.parser.variable.NbModemSettings;
import com.netbotz.parser.variable.NbPrivSet;
import com.netbotz.parser.variable.NbRmtLinkCap;
import com.netbotz.parser.variable.NbRmtLinkCfg;
import com.netbotz.parser.variable.NbRmtLinkStatus;
import com.netbotz.parser.variable.NbSMSSettings;
import com.netbotz.parser.variable.NbSerialPort;
import com.netbotz.parser.variable.NbSerialPortHandler;
import com.netbotz.parser.variable.NbSerialPortHandlerCls;
import com.netbotz.parser.variable.NbUser;
import com.netbotz.parser.variable.NbUserSecurity;
import com.netbotz.parser.variable.Variable;
import com.netbotz.parser.variable.sensor.NbSensor;
import com.netbotz.request.BotzBackupRequester;
import com.netbotz.request.BotzBackupWriteRequester;
import com.netbotz.request.BotzRestoreWriteRequester;
import com.netbotz.request.LocationRequester;
import com.netbotz.request.LocationWriteRequester;
import com.netbotz.request.RemoteLinkRequester;
import com.netbotz.request.SMSRequester;
import com.netbotz.request.SerialPortRequester;
import com.netbotz.request.SerialPortWriteRequester;
import com.netbotz.request.UserRequester;
import com.netbotz.request.UserWriteRequester;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.StandInServer.Refused;

public class AppliancePages {

	/** An appliance's backup: a copy of its variables, when it was taken (the appliance's clock) and its password. */
	private static final class Backup {
		final byte[] copy;
		final long time;
		final String password;

		Backup(byte[] copy, long time, String password) {
			this.copy = copy;
			this.time = time;
			this.password = password;
		}
	}

	private final Map<String, Backup> backups = new ConcurrentHashMap<String, Backup>();

	AppliancePages(StandInServer server) {
		Appliances appliances = server.appliances;
		appliances.reads(LocationRequester.class, NbEnclosure.class, NbSensor.class);
		appliances.reads(RemoteLinkRequester.class, NbRmtLinkCap.class, NbRmtLinkCfg.class, NbRmtLinkStatus.class,
				NbEnclosure.class);
		appliances.reads(SerialPortRequester.class, NbSerialPort.class, NbSerialPortHandler.class,
				NbSerialPortHandlerCls.class);
		appliances.reads(SMSRequester.class, NbSMSSettings.class, NbModemSettings.class);
		appliances.reads(UserRequester.class, NbUser.class, NbPrivSet.class, NbAlertProfile.class, NbUserSecurity.class);

		// A location write sets only the location data of the enclosures and sensors it names; ids the appliance
		// does not have are ignored.
		appliances.onWrite(LocationWriteRequester.class, (botId, requester, vars) -> {
			for (Variable v : requester.getVariables()) {
				Variable own = vars.get(v.getId());
				if (own instanceof NbEnclosure) {
					((NbEnclosure) own).setLocationData(((NbLocatable) v).getLocationData());
				}
				else if (own instanceof NbSensor) {
					((NbSensor) own).setLocationData(((NbLocatable) v).getLocationData());
				}
			}
		});

		// Deleted ports take their handlers with them; labels and new handlers apply only to ports still there, and a
		// new handler needs a handler type the appliance has. A new handler gets an id here.
		appliances.onWrite(SerialPortWriteRequester.class, (botId, requester, vars) -> {
			synchronized (vars) {
				for (Variable gone : requester.getDeletions()) {
					vars.remove(gone.getId());
					if (gone instanceof NbSerialPort) {
						vars.values().removeIf(v -> v instanceof NbSerialPortHandler
								&& gone.getId().equals(((NbSerialPortHandler) v).getPortId()));
					}
				}
				requester.getPortLabels().forEach((portId, label) -> {
					if (vars.get(portId) instanceof NbSerialPort) {
						vars.get(portId).setDisplayLabel(label);
					}
				});
				for (Variable v : requester.getVariables()) {
					if (v instanceof NbSerialPortHandler && vars.get(((NbSerialPortHandler) v).getPortId()) instanceof NbSerialPort
							&& vars.get(((NbSerialPortHandler) v).getHandlerClsId()) instanceof NbSerialPortHandlerCls) {
						if (v.getId() == null) {
							v.setId(freshId(vars, "handler"));
						}
						vars.put(v.getId(), v);
					}
				}
			}
		});

		// Users are added or replaced by id (a new user gets an id here) and deleted by id; the appliance keeps one
		// user security variable, which a written one replaces.
		appliances.onWrite(UserWriteRequester.class, (botId, requester, vars) -> {
			synchronized (vars) {
				for (Variable v : requester.getVariables()) {
					if (v instanceof NbUserSecurity) {
						vars.values().removeIf(old -> old instanceof NbUserSecurity);
					}
					else if (v.getId() == null) {
						v.setId(freshId(vars, "user"));
					}
					vars.put(v.getId(), v);
				}
				for (Variable gone : requester.getDeletions()) {
					if (vars.get(gone.getId()) instanceof NbUser) {
						vars.remove(gone.getId());
					}
				}
			}
		});

		appliances.onRead(BotzBackupRequester.class, (botId, requester, vars) -> {
			Backup backup = backups.get(botId);
			requester.setTimeLastBackup(backup == null ? 0 : backup.time);
			return Collections.<Variable>emptyList();
		});
		appliances.onWrite(BotzBackupWriteRequester.class, (botId, requester, vars) -> {
			synchronized (vars) {
				backups.put(botId, new Backup(copy(new LinkedHashMap<String, Variable>(vars)), appliances.clock(botId),
						requester.getPassword()));
			}
		});
		// A restore needs the backup's password; with any other the appliance stays as it is.
		appliances.onWrite(BotzRestoreWriteRequester.class, (botId, requester, vars) -> {
			Backup backup = backups.get(botId);
			if (backup == null) {
				throw new Refused(404, "restore.no.backup");
			}
			if (!Objects.equals(backup.password, requester.getPassword())) {
				throw new Refused(403, "restore.wrong.password");
			}
			@SuppressWarnings("unchecked")
			Map<String, Variable> restored = (Map<String, Variable>) uncopy(backup.copy);
			synchronized (vars) {
				vars.clear();
				vars.putAll(restored);
			}
		});
	}

	private static String freshId(Map<String, Variable> vars, String prefix) {
		int n = 1;
		while (vars.containsKey(prefix + n)) {
			n++;
		}
		return prefix + n;
	}

	private static byte[] copy(Object o) throws Refused {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(o);
		}
		catch (IOException e) {
			throw new Refused(500, "backup.failed");
		}
		return bytes.toByteArray();
	}

	private static Object uncopy(byte[] copy) throws Refused {
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(copy))) {
			return in.readObject();
		}
		catch (IOException | ClassNotFoundException e) {
			throw new Refused(500, "restore.failed");
		}
	}
}
