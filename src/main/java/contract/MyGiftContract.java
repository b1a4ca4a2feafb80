package contract;

import android.content.Context;

/**
 * Opens the user's own gifts.
 */
public interface MyGiftContract {

    void openMyGift(Context context);
}
