package k2;

import app.util2.AccountUtils;

/** AccountUtils under the name some screens use. */
public class AccountUtil extends AccountUtils {
}
