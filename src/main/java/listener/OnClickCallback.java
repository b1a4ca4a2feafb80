package listener;

/** A click with nothing to hand on. */
public interface OnClickCallback {

    void onClick();
}
