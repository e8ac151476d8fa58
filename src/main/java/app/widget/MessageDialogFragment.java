/*
 * Shows a simple alert with an optional title, an optional message and one positive button that
 * closes it. newInstance stores both strings in the fragment arguments under extra_title and
 * extra_message, and onCreateDialog reads them back. Because the text lives in the arguments, it
 * is still there when the fragment is recreated from them.
 */
package app.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixberix.birthday.videomaker.StringIds;

public class MessageDialogFragment extends DialogFragment {
   public static MessageDialogFragment newInstance(String title, String message) {
      MessageDialogFragment fragment = new MessageDialogFragment();
      Bundle arguments = new Bundle();
      arguments.putString("extra_title", title);
      arguments.putString("extra_message", message);
      fragment.setArguments(arguments);
      return fragment;
   }

   public Dialog onCreateDialog(Bundle savedInstanceState) {
      // Expects the arguments that newInstance sets.
      String title = this.getArguments().getString("extra_title");
      String message = this.getArguments().getString("extra_message");
      AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
      // A null or empty title or message is left off the dialog.
      if (!TextUtils.isEmpty(title)) {
         builder.setTitle(title);
      }

      if (!TextUtils.isEmpty(message)) {
         builder.setMessage(message);
      }

      builder.setPositiveButton(StringIds.stringPositive, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
         }
      });
      return builder.create();
   }
}
