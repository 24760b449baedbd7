// Stand-in data loader for the monitoring server: reads a small plain data file into the server's state.
// Each line is a record: kind|id|key=value|... ; blank lines and lines starting with # are skipped.
//   user|name|admin=true
//   server|id|label=...                           the virtual bot that stands for the server
//   bot|id|label=...|address=...|port=...|type=...
//   pod|id|bot=...|label=...|type=...|base=true
//   role|name|family=...|permissions=PERM_A,PERM_B   ROLE_BOT_VIEW is known without a record
//   group|id|label=...|parent=...|root=true|devices=id,id|roles=user:ROLE,user:ROLE
//   camera|id|pod=...|modes=5                     a camera variable of the pod's appliance (after the pod)
//   units|uid|units=symbol:scale:offset,...      a units table; each unit is value-in-the-first * scale + offset
package stubs.server;

import com.netbotz.parser.variable.NbCamera;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.devices.impl.BotImpl;
import com.obmenix.varlib.model.devices.impl.DeviceImpl;
import com.obmenix.varlib.model.devices.impl.PodImpl;
import com.obmenix.varlib.model.security.Permission;
import com.obmenix.varlib.model.security.Role;
import com.obmenix.varlib.model.sensors.Units;
import com.obmenix.varlib.model.usergroup.UserImpl;
import com.obmenix.isxc.util.Host;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class SampleData {

	private SampleData() {
	}

	public static void load(StandInServer server, Path file) throws IOException {
		Map<String, Role> roles = new HashMap<String, Role>();
		roles.put(Role.ROLE_BOT_VIEW.getName(), Role.ROLE_BOT_VIEW);
		for (String line : Files.readAllLines(file)) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			String[] fields = line.split("\\|");
			Map<String, String> values = new HashMap<String, String>();
			for (int i = 2; i < fields.length; i++) {
				int eq = fields[i].indexOf('=');
				values.put(fields[i].substring(0, eq), fields[i].substring(eq + 1));
			}
			String kind = fields[0], id = fields[1];
			if (kind.equals("user")) {
				server.users.put(id, new UserImpl(id, Boolean.parseBoolean(values.get("admin"))));
			}
			else if (kind.equals("role")) {
				Set<Permission> permissions = new HashSet<Permission>();
				for (String name : values.get("permissions").split(",")) {
					permissions.add(Permission.valueOf(name));
				}
				roles.put(id, new Role(id, values.get("family"), permissions));
			}
			else if (kind.equals("group")) {
				server.groups.put(id, group(id, values, roles));
			}
			else if (kind.equals("camera")) {
				Device pod = server.devices.get(values.get("pod"));
				NbCamera camera = new NbCamera();
				camera.setId(id);
				camera.setEnclosureId(Cameras.enclosureOf(pod));
				camera.setModeCount(Integer.parseInt(values.get("modes")));
				server.appliances.put(pod.getBotId(), camera);
			}
			else if (kind.equals("units")) {
				Units units = new Units(id);
				for (String unit : values.get("units").split(",")) {
					String[] parts = unit.split(":");
					units.add(parts[0], parts[1], parts[2]);
				}
				server.units.add(units);
			}
			else {
				DeviceImpl device = kind.equals("pod") ? new PodImpl() : new BotImpl();
				device.setId(id);
				device.setLabel(values.get("label"));
				device.setType(values.get("type"));
				if (device instanceof PodImpl) {
					((PodImpl) device).setBase(Boolean.parseBoolean(values.get("base")));
					device.setParentId(values.get("bot"));
					device.putString("nbBotID", values.get("bot"));
				}
				else {
					((BotImpl) device).setServer(kind.equals("server"));
					String address = values.getOrDefault("address", "127.0.0.1");
					((BotImpl) device).setHost(new Host(address, Integer.parseInt(values.getOrDefault("port", "80")), id));
					device.putString("nbBotID", id);
					device.putString("ipAddress", address);
				}
				server.devices.put(id, device);
			}
		}
	}

	private static DeviceGroup group(String id, Map<String, String> values, Map<String, Role> roles) {
		DeviceGroup group = new DeviceGroup();
		group.setId(id);
		group.setLabel(values.get("label"));
		group.setParentId(values.get("parent"));
		group.setRoot(Boolean.parseBoolean(values.get("root")));
		for (String deviceId : values.getOrDefault("devices", "").split(",")) {
			if (!deviceId.isEmpty()) {
				group.addDeviceId(deviceId);
			}
		}
		Map<String, Set<Role>> assignments = new HashMap<String, Set<Role>>();
		for (String assignment : values.getOrDefault("roles", "").split(",")) {
			if (!assignment.isEmpty()) {
				String[] userRole = assignment.split(":");
				assignments.computeIfAbsent(userRole[0], k -> new HashSet<Role>()).add(roles.get(userRole[1]));
			}
		}
		group.setRoleAssignments(assignments);
		return group;
	}
}
