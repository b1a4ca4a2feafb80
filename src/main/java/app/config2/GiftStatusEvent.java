package app.config2;

/** The event a changed gift (bundle) status is posted with on the event bus. */
public class GiftStatusEvent {
}
