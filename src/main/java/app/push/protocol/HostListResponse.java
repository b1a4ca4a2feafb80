/*
 * Turns a JSON host-list reply into a result code, a ticket, an expiry value and a list of
 * host/port pairs. The constructor runs parseJson once, which fills the fields in place, and
 * callers then read them through the getters. A JSON error or a missing required key makes
 * construction fail with RenlaLixException. A constructed instance therefore either has ticket,
 * hosts and expiry all set, or only the code when the reply had no "response".
 */
package app.push.protocol;

import cn.dradaria.renlalix.protocol.RenlaLixException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostListResponse {
    private String ticket;
    private int code;
    private int expiresIn;
    /**
     * Stays null when the reply has no "response" object; otherwise it is a fresh list, which is
     * empty if "list" is an empty array.
     */
    private ArrayList<HostPort> hosts;

    public HostListResponse(String json) throws RenlaLixException {
        parseJson(json);
    }

    /**
     * Without "response", only the code is kept, and ticket, hosts and expiry stay unset. With it,
     * "list", "ticket" and "expires_in" are each required or RenlaLixException is thrown. A
     * JSONException is printed and rethrown as RenlaLixException.
     */
    private HostListResponse parseJson(String json) throws RenlaLixException {
        try {
            JSONObject object = new JSONObject(json);
            if (object.has("code")) {
                // If "code" is absent, code keeps its default of 0.
                code = object.getInt("code");
            }
            if (object.has("message")) {
                // The message value is read and discarded.
                object.getString("message");
            }
            JSONObject rawResponse;
            if (object.has("response")) {
                rawResponse = object.getJSONObject("response");
                if (!rawResponse.has("list")) {
                    throw new RenlaLixException("respone error:no host and port");
                }
                hosts = new ArrayList<>();
                JSONArray jsonArray = rawResponse.getJSONArray("list");
                int length = jsonArray.length();
                for (int i = 0; i < length; ++i) {
                    HostPort hostPort = new HostPort();
                    // The cast throws ClassCastException for an element that isn't an object, and
                    // the JSONException handler below doesn't catch that.
                    JSONObject item = (JSONObject) jsonArray.get(i);
                    // A missing host or port leaves that field unset on the HostPort, and the
                    // entry is still added.
                    if (item.has("host")) {
                        hostPort.setHost(item.getString("host"));
                    }
                    if (item.has("port")) {
                        hostPort.setPort(item.getInt("port"));
                    }
                    hosts.add(hostPort);
                }
                if (!rawResponse.has("ticket")) {
                    throw new RenlaLixException("respone error:no ticket");
                }
                ticket = rawResponse.getString("ticket");
            } else {
                return this;
            }
            // Only reached with rawResponse assigned, because the branch without "response" has
            // already returned.
            if (!rawResponse.has("expires_in")) {
                throw new RenlaLixException("respone error:expires_in");
            }
            expiresIn = rawResponse.getInt("expires_in");
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RenlaLixException("respone error:" + e.getMessage());
        }
        return this;
    }

    public int getCode() {
        return code;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public String getTicket() {
        return ticket;
    }

    public ArrayList<HostPort> getHosts() {
        return hosts;
    }
}
