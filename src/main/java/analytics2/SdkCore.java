/*
 * Holds one process-wide instance with the app's ids and switches, builds each tracked event,
 * session or custom event as a JSON message and hands it to the EventSender that init creates.
 * Calls made before init are dropped, since enqueue finds no sender. Build type and flags are
 * static and shared by every caller; the other settings live on the instance and are read each
 * time a message is built.
 */
package analytics2;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.config3.UrlConfig;
import sdkutil.Log2;

/**
 * Core of the analytics SDK behind Tracker: keeps the app's settings and turns each tracked event
 * into a message that the EventSender stores and uploads to the analytics endpoint
 * (UrlConfig.getApiHost() + "/analytics/" + message kind).
 */
public class SdkCore {

    private static final String TAG = "SdkCore";

    /**
     * Flag bit: print the stack traces of failed uploads (test and debug builds).
     */
    public static final int FLAG_PRINT_ERRORS = 64;

    private static SdkCore instance;
    private static Tracker.BuildType buildType = Tracker.BuildType.Release;
    /**
     * Bit set checked by isFlagEnabled; setBuildType is its only writer.
     */
    private static int flags = 0;

    private Context context;
    private String appId;
    private String channelId;
    private String accessKey;
    private String versionId;
    private String userName;
    private boolean logEnabled;
    private boolean encryptionEnabled;
    private boolean sessionEnabled;
    /**
     * Only messages of kind "event" are filtered by this; custom and session messages pass.
     */
    private boolean eventsOn = true;
    private EventSender sender;

    private SdkCore() {
    }

    public static synchronized SdkCore getInstance() {
        if (instance == null) {
            instance = new SdkCore();
        }
        return instance;
    }

    public static synchronized void setBuildType(Tracker.BuildType type) {
        buildType = type;
        // Release clears every flag and any other build type sets only FLAG_PRINT_ERRORS, so flags
        // is either 0 or 64.
        flags = (type == Tracker.BuildType.Release) ? 0 : FLAG_PRINT_ERRORS;
    }

    public static synchronized boolean isFlagEnabled(int flag) {
        // With flags 64, isFlagEnabled(64) gives 64 & 64 = 64, true; in a Release build 0 & 64 =
        // 0, false.
        return (flags & flag) != 0;
    }

    /**
     * Called once when Tracker is built; nothing is sent before init.
     */
    public void prepare() {
        if (isFlagEnabled(FLAG_PRINT_ERRORS)) {
            Log2.debug(TAG, "prepare, build type " + buildType);
        }
    }

    /**
     * sessionToggle turns session messages on or off, eventToggle the event messages.
     */
    public synchronized void init(Context context, String appId, String channelId, String accessKey,
                                  Tracker.Toggle sessionToggle, Tracker.Toggle eventToggle, String versionId) {
        // The application context is kept when there is one, so the long-lived instance does not
        // hold an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
        this.channelId = channelId;
        this.accessKey = accessKey;
        this.versionId = versionId;
        // Only Off changes the session switch; other values leave it as setSessionEnabled last set
        // it, false by default.
        if (sessionToggle == Tracker.Toggle.Off) {
            sessionEnabled = false;
        }
        eventsOn = eventToggle != Tracker.Toggle.Off;
        // A second init updates the settings but keeps the first sender and its queue.
        if (sender == null) {
            sender = SenderFactory.create(this);
        }
    }

    public void setLogEnabled(boolean enable) {
        logEnabled = enable;
    }

    public void setEncryptionEnabled(boolean enable) {
        encryptionEnabled = enable;
    }

    public void setSessionEnabled(boolean enable) {
        sessionEnabled = enable;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void trackCustomEvent(String eventName, String eventGroupId, String eventItemId, Map<String, Object> properties) {
        JSONObject message = newMessage(eventName, properties);
        if (message == null) {
            return;
        }
        try {
            // Group and item ids are added to the common fields, and the message goes out as kind
            // "custom".
            message.put("group", eventGroupId);
            message.put("item", eventItemId);
        } catch (JSONException e) {
            return;
        }
        enqueue("custom", message);
    }

    public void trackEvent(String eventName, Map<String, Object> properties) {
        JSONObject message = newMessage(eventName, properties);
        if (message != null) {
            enqueue("event", message);
        }
    }

    public void trackSessionStart(String sessionName) {
        // Session messages are sent only after setSessionEnabled(true), since the switch starts
        // false.
        if (!sessionEnabled) {
            return;
        }
        JSONObject message = newMessage(sessionName, null);
        if (message != null) {
            enqueue("session", message);
        }
    }

    public void trackSessionEnd(String sessionName) {
        if (!sessionEnabled) {
            return;
        }
        JSONObject message = newMessage(sessionName, null);
        if (message == null) {
            return;
        }
        try {
            // Start and end share the kind "session" and differ only by this flag.
            message.put("end", true);
        } catch (JSONException e) {
            return;
        }
        enqueue("session", message);
    }

    Context getContext() {
        return context;
    }

    boolean isEncryptionEnabled() {
        return encryptionEnabled;
    }

    /**
     * The upload url of one message kind.
     */
    String getUrl(String what) {
        // For the kind "event" this is the API host followed by /analytics/event.
        return UrlConfig.getApiHost() + "/analytics/" + what;
    }

    private void enqueue(String what, JSONObject message) {
        EventSender s;
        // The sender is read under the lock that init writes it under, then used outside it so the
        // enqueue does not hold the lock.
        synchronized (this) {
            s = sender;
        }
        if (s == null || (!eventsOn && "event".equals(what))) {
            return;
        }
        if (logEnabled) {
            Log2.debug(TAG, what + ": " + message);
        }
        s.enqueue(what, message);
    }

    private JSONObject newMessage(String name, Map<String, Object> properties) {
        try {
            JSONObject message = new JSONObject();
            message.put("appid", appId);
            message.put("channel", channelId);
            message.put("key", accessKey);
            message.put("version", versionId);
            // The user field is left out while no non-empty name has been set.
            if (!TextUtils.isEmpty(userName)) {
                message.put("user", userName);
            }
            message.put("name", name);
            message.put("time", System.currentTimeMillis());
            if (properties != null) {
                // The properties map is wrapped as a nested "props" object.
                message.put("props", new JSONObject(properties));
            }
            return message;
        } catch (Exception e) {
            // Any failure gives null, and every caller then drops the event.
            return null;
        }
    }
}
