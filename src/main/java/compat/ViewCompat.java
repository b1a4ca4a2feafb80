/*
 * Chooses one ViewCompatImpl when the class loads, the API 12 version on HONEYCOMB_MR1 or later
 * and the base one before, and routes disableHardwareLayer through it.
 */
package compat;

import android.os.Build;
import android.view.View;

public final class ViewCompat {

	private static final ViewCompatImpl impl;

	static {
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			impl = new Api12ViewCompatImpl();
			
		} else {
			impl = new BaseViewCompatImpl();		
		}
		
	}
	
	public static void disableHardwareLayer(View view) {
		impl.disableHardwareLayer(view);
	}
}
