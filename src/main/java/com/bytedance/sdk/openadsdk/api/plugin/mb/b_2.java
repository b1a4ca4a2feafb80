/*
 * Performs one blocking HTTPS request and returns the response body as a string. The public
 * mb(boolean, String, byte[]) builds a TLS socket factory from the platform's default X509 trust
 * manager (ox) and installs it as the process-wide default for HttpsURLConnection. It then opens
 * the connection and, for a POST, streams the body. For a 2xx status it reads the whole body and
 * decodes it with the charset parsed from Content-Type. The class is a lazily created singleton
 * reached through mb().
 */
package com.bytedance.sdk.openadsdk.api.plugin.mb;

import com.bonree.sdk.agent.engine.external.HttpInstrumentation;
import com.bonree.sdk.agent.engine.external.Instrumented;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

@Instrumented
public class b_2 {

    /**
     * Holder class: the instance is created when this nested class is first loaded, on the first
     * call to mb(), and JVM class initialisation makes that creation happen once even across
     * threads.
     */
    private static final class mb {
        private static final b_2 mb = new b_2();
    }

    public static b_2 mb() {
        return mb.mb;
    }

    private b_2() {
    }

    /**
     * Scans only the parameters after the first ';' for an exact "charset=value" pair, so
     * "text/html; charset=gbk" yields "gbk"; a key written "Charset" or with a space before '='
     * does not match and the default is returned.
     */
    private static String mb(String contentType, String defaultCharset) {
        if (contentType != null) {
            String [] s = contentType.split(";");
            for (int i = 1 ; i < s.length; i++) {
                String [] w = s[i].trim().split("=");
                if (w.length == 2 && w[0].equals("charset")) {
                    return w[1];
                }
            }
        }

        // if no charset is specified in the response, fall back to the given default
        return defaultCharset;
    }

    /**
     * Creates an SSLSocketFactory that uses the given trust manager to verify
     * SSL certificates.
     *
     * @param trustManager The default trust manager.
     * @return Socket factory.
     */
    private SSLSocketFactory mb(X509TrustManager trustManager)
            throws IOException {
        // The context has no key managers, and only the given trust manager decides which server
        // certificates pass; the null random source lets the provider choose its own.
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] { trustManager }, null);

            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IOException("No System TLS", e); // The system has no TLS. Just give up.
        }
    }

    /**
     * Reads the stream to its end in chunks of bufsize bytes, with a minimum of 1, then closes
     * both streams; a null stream gives null rather than an empty array.
     */
    private static byte[] mb(InputStream in, int bufsize) throws IOException {
        if (in == null)
            return null;
        if (bufsize < 1)
            bufsize = 1;

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buf = new byte[bufsize];
        final int fillBuf = -1;
        int l;
        while ((l=in.read(buf)) != fillBuf) {
            os.write(buf, 0, l);
        }
        os.close();
        in.close();
        return os.toByteArray();
    }

    /**
     * Uses the platform's default TrustManagerFactory over the system key store (null KeyStore).
     * Exactly one manager, of type X509TrustManager, is required; any other result raises
     * IllegalStateException, which the request method's catch turns into a null result.
     */
    private X509TrustManager ox() throws IOException {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:"
                        + Arrays.toString(trustManagers));
            }

            return (X509TrustManager)trustManagers[0];
        } catch (GeneralSecurityException e) {
            throw new IOException("No System TLS", e); // The system has no TLS. Just give up.
        }
    }

    /**
     * Returns the decoded body for a 2xx status; any other status, or any exception (printed, not
     * rethrown), gives null, and the connection is disconnected in finally in every case.
     */
    public String mb(boolean post, String path, byte []pp) {

        HttpsURLConnection connection = null;
        try {
            URL url = new URL(path);

            X509TrustManager trustManager = ox();
            // This replaces the default factory for every HttpsURLConnection opened afterwards in
            // the process, not just this one.
            HttpsURLConnection.setDefaultSSLSocketFactory(mb(trustManager));

            connection = (HttpsURLConnection) HttpInstrumentation.openConnection(url.openConnection());
            connection.setConnectTimeout(5000);

            connection.setHostnameVerifier(com.bytedance.sdk.openadsdk.api.plugin.mb.mb.mb);
            //设置输出请求体数据
            String method = post && pp != null && pp.length != 0 ? "POST" : "GET";
            //设置传送方式
            connection.setRequestMethod(method);
            if ("POST".equals(method)) {
                connection.setDoOutput(true);
                // Fixed-length streaming sends pp.length as the content length and lets the body
                // be written without the connection buffering it first.
                connection.setFixedLengthStreamingMode(pp.length);
                BufferedOutputStream stream = new BufferedOutputStream(connection.getOutputStream());

                stream.write(pp);
                stream.flush();
                stream.close();
            }
            int responseCode  = connection.getResponseCode();
            if (responseCode >= 200 && responseCode <300) {
                String s = connection.getHeaderField("Content-Type");
                // Falls back to utf-8 when the header is missing or carries no charset parameter.
                String charset = mb(s, "utf-8");

                return new String(mb(connection.getInputStream(), 1024), charset);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception ignore) {

                }
            }
        }
        return null;
    }
}
