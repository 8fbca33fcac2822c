package com.mivorio.dev37130.app345637;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;

/**
 * Dialogs shared by the screens.
 */
final class DialogFactory {
  private DialogFactory() {
  }

  /**
   * The About dialog (dialog 0 of every screen): app name, version and a short text.
   * @param activity The screen showing it.
   * @return The dialog.
   */
  static Dialog createDialog(final Activity activity) {
    String version = "";
    try {
      version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
    } catch (final PackageManager.NameNotFoundException e) {
      // The app's own package is always installed; the version line stays empty otherwise.
    }
    final String message = activity.getString(R.string.version, version) + "\n\n"
        + activity.getString(R.string.about_text);
    return new AlertDialog.Builder(activity)
        .setTitle(R.string.app_name)
        .setIcon(R.drawable.ic_launcher)
        .setMessage(message)
        .setPositiveButton(R.string.ok, null)
        .create();
  }
}
