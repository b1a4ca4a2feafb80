package helper;

import app.util2.CommonUtils;

/** The app's CommonUtils under the name the sign-in page uses. */
public class CommonHelper extends CommonUtils {
}
