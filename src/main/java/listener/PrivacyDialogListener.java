package listener;

/** The answer to the privacy consent dialog. */
public interface PrivacyDialogListener {

    void onConfirm();

    void onRefuse();
}
