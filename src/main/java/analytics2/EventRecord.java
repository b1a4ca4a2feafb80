/*
 * Plain mutable holder for one event: name, timestamp, duration and property map.
 */
package analytics2;

import java.util.Map;

public class EventRecord {
    public String name;
    public long timestamp;
    public long duration;

    public Map<String, Object> properties;
}
