// Stand-in for the event library's EventChannelListener: marks a subscriber of the event channel.
package com.netbotz.event;

/**
 * Marker only. A subscriber receives an event through a method, of any access, named
 * {@code handleEventChannel} whose single parameter accepts the event.
 */
public interface EventChannelListener {
}
