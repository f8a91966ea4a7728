/*
 * Shows a confirm dialog with the hospital number from the resources. Only the positive button
 * fires ACTION_DIAL, which opens the dialer with the number filled in rather than placing the
 * call; the negative button just closes the dialog.
 */
package tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.baichuang.gj.R;

/**
 * Asks before dialling the hospital's number.
 */
public class DialogToTel {

	public static void showDialog(final Activity activity) {
		final String tel = activity.getString(R.string.hospital_tel);
		new AlertDialog.Builder(activity).setTitle("电话咨询").setMessage("拨打 " + tel + " ？")
				.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
					}
				}).setNegativeButton("取消", null).show();
	}
}
