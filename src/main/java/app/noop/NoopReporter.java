/*
 * Lazily created singleton whose report method takes the report fields and does nothing with them.
 */
package app.noop;

public class NoopReporter {

    private static NoopReporter instance;

    private NoopReporter() {
        // Singleton implementation
    }

    public static NoopReporter getInstance() {
        // Created on the first call and reused after that.
        if (instance == null) {
            instance = new NoopReporter();
        }
        return instance;


    }


    public void report(String url, String mediaMd5, String pid, String reqid, String encodeAdid) {
        // No-op report implementation
    }


}
