/*
 * Keeps at most one loading dialog in a static field. show() dismisses the previous dialog first;
 * dismiss() skips it while the activity is finishing, but always clears the field.
 */
package tool;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The one loading dialog of the app.
 */
public class ProgressDialogUtil {
	private static ProgressDialog dialog;

	public static void show(Activity activity, String message) {
		dismiss(activity);
		dialog = ProgressDialog.show(activity, null, message);
	}

	public static void dismiss(Activity activity) {
		if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
