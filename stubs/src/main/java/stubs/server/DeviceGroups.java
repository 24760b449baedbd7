// Stand-in for the monitoring server's device groups: answers the group paths from the server's groups and turns
// each change into the DeviceGroupEvent the clients listen for.
package stubs.server;

import com.netbotz.xfer.events.DeviceGroupEvent;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.devices.Severity;
import com.obmenix.varlib.model.usergroup.IUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class DeviceGroups {

	/** DeviceGroupEvent's type codes. */
	public static final int ADD = 0, UPDATE = 1, DELETE = 2;

	private final StandInServer server;
	private int created;

	DeviceGroups(StandInServer server) {
		this.server = server;
		server.handle("/nbc/compress/devicegroup/get", (request, reply) -> reply.writeObject(view(server.sessionUser)));
		server.handle("/nbc/compress/devicegroup/create", (request, reply) -> save((DeviceGroup) request.xml("deviceGroup")));
		server.handle("/nbc/compress/devicegroup/delete", (request, reply) -> delete(request.get("deviceGroupId")));
	}

	/**
	 * The groups the user sees. An administrator sees them all. Anyone else sees the groups where a role is assigned
	 * to them, in the group or above it, under a root of their own ("my root") that stands for the whole tree: a seen
	 * group whose parent is not seen is left with that parent's id.
	 */
	public ArrayList<DeviceGroup> view(IUser user) {
		ArrayList<DeviceGroup> seen = new ArrayList<DeviceGroup>();
		synchronized (server.groups) {
			for (DeviceGroup group : server.groups.values()) {
				DeviceGroup mine = seen(user, group);
				if (mine != null) {
					seen.add(mine);
				}
			}
		}
		return seen;
	}

	/** The group as the user sees it (the root as their own root), or null when the user does not see it. */
	private DeviceGroup seen(IUser user, DeviceGroup group) {
		if (user == null || user.isAdmin()) {
			return group;
		}
		if (group.isRoot()) {
			DeviceGroup mine = group.clone();
			mine.setRoot(false);
			mine.setMyRoot(true);
			return mine;
		}
		return assigned(user, group) ? group : null;
	}

	/** The event as the user sees it: a delete as it is, a create or update of a group the user sees, else null. */
	DeviceGroupEvent seenBy(IUser user, DeviceGroupEvent event) {
		DeviceGroup mine = event.getType() == DELETE ? event.getDeviceGroup() : seen(user, event.getDeviceGroup());
		return mine == event.getDeviceGroup() ? event : mine == null ? null
				: new DeviceGroupEvent(mine, event.getType(), event.getDevicesAddedToGroup(), event.getDevicesRemovedFromGroup());
	}

	private boolean assigned(IUser user, DeviceGroup group) {
		for (DeviceGroup g = group; g != null; g = g.getParentId() == null ? null : server.groups.get(g.getParentId())) {
			Set<?> roles = g.getRoleAssignments().get(user.getName());
			if (roles != null && !roles.isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Creates the group (one with no id gets a fresh one) or, for a known id, replaces it; the server keeps what it
	 * owns itself (the root and unassigned marks, the severity). A group needs a known parent outside its own
	 * subtree, and a label no other group under that parent has.
	 *
	 * @return the group as stored
	 */
	public DeviceGroup save(DeviceGroup group) throws StandInServer.Refused {
		DeviceGroup stored = group.clone();
		DeviceGroupEvent event;
		synchronized (server.groups) {
			DeviceGroup old = stored.getId() == null ? null : server.groups.get(stored.getId());
			if (stored.getId() == null) {
				do {
					stored.setId("group-" + ++created);
				} while (server.groups.containsKey(stored.getId()));
			}
			stored.setMyRoot(false);
			stored.setRoot(old != null && old.isRoot());
			stored.setUnassigned(old != null ? old.isUnassigned() : stored.isUnassigned());
			stored.setSeverity(old != null ? old.getSeverity() : Severity.NONE);
			if (!stored.isRoot()) {
				if (stored.getParentId() == null || !server.groups.containsKey(stored.getParentId())
						|| subtree(stored.getId()).contains(stored.getParentId())) {
					throw new StandInServer.Refused(409, "devicegroup.invalid.parent");
				}
				for (DeviceGroup sibling : server.groups.values()) {
					if (!sibling.getId().equals(stored.getId()) && stored.getParentId().equals(sibling.getParentId())
							&& Objects.equals(sibling.getLabel(), stored.getLabel())) {
						throw new StandInServer.Refused(409, "devicegroup.duplicate.name");
					}
				}
			}
			server.groups.put(stored.getId(), stored);
			if (old == null) {
				event = new DeviceGroupEvent(stored, ADD);
			}
			else {
				Collection<String> added = stored.getDeviceIds(), removed = old.getDeviceIds();
				added.removeAll(old.getDeviceIds());
				removed.removeAll(stored.getDeviceIds());
				event = new DeviceGroupEvent(stored, UPDATE, added, removed);
			}
		}
		server.publish(event);
		return stored;
	}

	/** Sets the group's severity (what its devices' alarms come to) and tells the clients. */
	public void setSeverity(String id, Severity severity) {
		DeviceGroup changed;
		synchronized (server.groups) {
			changed = server.groups.get(id).clone();
			changed.setSeverity(severity);
			server.groups.put(id, changed);
		}
		server.publish(new DeviceGroupEvent(changed, UPDATE));
	}

	/** Deletes the group with its subgroups, the deepest first. The root cannot be deleted. */
	public void delete(String id) throws StandInServer.Refused {
		List<DeviceGroup> deleted = new ArrayList<DeviceGroup>();
		synchronized (server.groups) {
			DeviceGroup group = id == null ? null : server.groups.get(id);
			if (group == null) {
				throw new StandInServer.Refused(404, "devicegroup.unknown");
			}
			if (group.isRoot()) {
				throw new StandInServer.Refused(409, "devicegroup.root");
			}
			List<String> ids = new ArrayList<String>(subtree(id));
			for (int i = ids.size() - 1; i >= 0; i--) {
				deleted.add(server.groups.remove(ids.get(i)));
			}
		}
		for (DeviceGroup group : deleted) {
			server.publish(new DeviceGroupEvent(group, DELETE));
		}
	}

	/** The id and the ids of all groups below it, each parent before its children. */
	private Set<String> subtree(String id) {
		Set<String> ids = new LinkedHashSet<String>();
		ids.add(id);
		for (boolean grew = true; grew;) {
			grew = false;
			for (DeviceGroup group : server.groups.values()) {
				if (group.getParentId() != null && ids.contains(group.getParentId())) {
					grew |= ids.add(group.getId());
				}
			}
		}
		return ids;
	}
}
