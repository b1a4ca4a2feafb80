package app.push.protocol;

/**
 * One push server of the host list answer (HostListResponse "list": host, port).
 */
public class HostPort {
    private String host;
    private int port;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    @Override public String toString() { return host + ":" + port; }

}
