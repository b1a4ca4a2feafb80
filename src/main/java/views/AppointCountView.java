package views;

import android.text.Spanned;

/** A view that shows an appointment count text the presenter builds. */
public interface AppointCountView {

    void setTextView(Spanned text);
}
