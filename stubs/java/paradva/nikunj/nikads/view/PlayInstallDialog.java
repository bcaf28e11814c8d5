// Stand-in for the ad library's PlayInstallDialog (paradva.nikunj.nikads, not served): a plain
// yes/no dialog that asks before a store page is opened and reports the answer to DialogClicker.
package paradva.nikunj.nikads.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import paradva.nikunj.nikads.view.i.DialogClicker;

public class PlayInstallDialog {
    private AlertDialog dialog;
    private DialogClicker clicker;
    private int color;

    public PlayInstallDialog createRateDialog(Context context) {
        dialog = new AlertDialog.Builder(context)
                .setTitle("Install app")
                .setMessage("Open this app's page in the store?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (clicker != null) {
                            clicker.yesClicked();
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (clicker != null) {
                            clicker.noClicked();
                        }
                    }
                })
                .create();
        return this;
    }

    /** Takes a colour resource id; the buttons' text gets that colour. */
    public PlayInstallDialog setColor(int colorRes) {
        color = dialog.getContext().getResources().getColor(colorRes);
        return this;
    }

    public PlayInstallDialog setButtonListner(DialogClicker clicker) {
        this.clicker = clicker;
        return this;
    }

    public void show() {
        dialog.show();
        if (color != 0) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
        }
    }
}
