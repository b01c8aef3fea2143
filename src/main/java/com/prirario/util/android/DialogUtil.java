/*
 * Dialog helpers. The show overloads build an AlertDialog with optional OK and cancel buttons, and
 * all feed the six-argument form. The positive and negative variants configure a
 * StyledDialogFragment and show it through the activity's support fragment manager.
 */
package com.prirario.util.android;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.prirario.accessories.view.widget.StyledDialogFragment;

/**
 * Dialog utilities based on AlertDialog.Builder and {@link StyledDialogFragment}.
 *
 */
public class DialogUtil {
	/**
	 * No buttons are added, and the dialog stays cancelable.
	 */
	public static void show(Context context, String title, String message) {
		show(context, title, message, null, null, null);
	}

	/**
	 * Adds only a dismiss-only cancel button, and only if its text is non-blank.
	 */
	public static void show(final Context context, final String title, final String message, final String cancelButton) {
		show(context, title, message, null, null, cancelButton);
	}

	/**
	 * Does nothing when context is null. On Lollipop and above it uses the platform Material alert
	 * theme.
	 */
	public static void show(Context context, String title, String message, DialogInterface.OnClickListener okListener, String okButton, String cancelButton) {

		if (context != null) {
			AlertDialog.Builder builder;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
			} else {
				builder = new AlertDialog.Builder(context);
			}

			builder.setTitle(title).setMessage(message);
			// An OK button is added only with a listener. The dialog then becomes non-cancelable,
			// so back or outside taps cannot dismiss it and the user must press a button.
			if (okListener != null) {
				builder.setPositiveButton(okButton, okListener);
				builder.setCancelable(false);
			}

			if(cancelButton != null && !cancelButton.trim().isEmpty()) {
				// A null listener means the button just dismisses the dialog.
				builder.setNegativeButton(cancelButton, null);
			}

			builder.show();
		}
	}

	public static void showPositiveDialog(FragmentActivity context, String title, String message, String leftButtonTitle, String rightButtonTitle) {
		showStyledDialog(true, context, title, message, leftButtonTitle, rightButtonTitle);
	}

	public static void showNegativeDialog(FragmentActivity context, String title, String message, String leftButtonTitle, String rightButtonTitle) {
		showStyledDialog(false, context, title, message, leftButtonTitle, rightButtonTitle);
	}

	/**
	 * The fragment's constructor receives the negation of positive: showPositiveDialog passes
	 * false and showNegativeDialog passes true.
	 */
	private static void showStyledDialog(boolean positive, FragmentActivity context, String title, String message, String leftButtonTitle, String rightButtonTitle) {
		StyledDialogFragment styledDialogFragment = new StyledDialogFragment(!positive);
		styledDialogFragment.setTitle(title);
		styledDialogFragment.setMessage(message);
		styledDialogFragment.setLeftButtonTitle(leftButtonTitle);
		styledDialogFragment.setRightButtonTitle(rightButtonTitle);
		// Shown under the fixed tag "styledDialog".
		styledDialogFragment.show(context.getSupportFragmentManager(), "styledDialog");
	}
}
