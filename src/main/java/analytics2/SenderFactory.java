/*
 * Returns a new DefaultSender for the given SdkCore, typed as EventSender, on each call.
 */
package analytics2;

public class SenderFactory {

    public static EventSender create(SdkCore sdkCore) {
        return new DefaultSender(sdkCore);
    }
}
