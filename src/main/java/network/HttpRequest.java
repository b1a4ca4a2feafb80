package network;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import task.Task;

/**
 * One HTTP call of the ad, tracking, hotfix and crash modules. Subclasses give the URL, the body
 * (getRequestBody, or getBody under its other name), extra connection settings (configureConnection
 * or prepareConnection), and the Task name and conflict policy (getConflictPolicy, or getSaveMode).
 */
public abstract class HttpRequest implements Task {

    public enum HttpMethod {
        Get, Post
    }

    private static final int TIMEOUT_MS = 15000;
    private final HttpMethod method;
    private boolean followRedirects = true;
    /** The task running this request, which hears its answer; null sends without answer. */
    BaseHotfixTask task;

    public HttpRequest(HttpMethod method) {
        this.method = method;
    }

    protected abstract String getUrl() throws Exception;

    protected byte[] getRequestBody() {
        return getBody();
    }

    protected byte[] getBody() {
        return null;
    }

    protected void configureConnection(HttpURLConnection connection) {
        prepareConnection(connection);
    }

    protected void prepareConnection(HttpURLConnection connection) {
    }

    @Override
    public ConflictPolicy getConflictPolicy() {
        return getSaveMode();
    }

    public ConflictPolicy getSaveMode() {
        return ConflictPolicy.ADD_NEW;
    }

    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    /**
     * Opens and sends the request to url; a Post writes the body. The answer is read from the
     * returned connection.
     */
    public HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setInstanceFollowRedirects(followRedirects);
        connection.setRequestMethod(method == HttpMethod.Post ? "POST" : "GET");
        configureConnection(connection);
        byte[] body = method == HttpMethod.Post ? getRequestBody() : null;
        if (body != null && body.length > 0) {
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
        }
        connection.connect();
        return connection;
    }

    /**
     * As a Task: sends the request; run by a BaseHotfixTask, the task hears the answer, else it is
     * dropped.
     */
    @Override
    public void run() {
        if (task != null) {
            task.send(this);
            return;
        }
        try {
            HttpURLConnection connection = openConnection(getUrl());
            try {
                connection.getResponseCode();
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
