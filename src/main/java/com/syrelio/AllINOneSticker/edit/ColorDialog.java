package com.syrelio.AllINOneSticker.edit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.RelativeLayout;

public class ColorDialog extends AlertDialog {
    /**
     * Receives the chosen colour only when the positive button is pressed.
     */
    private final ColorDialog.SelectedColorMethod colorMethod;
    private ColorPicker colorPicker;
    private OnClickListener onClickListener = new SelectedColorListener(this);

    public ColorDialog(Context context, int selectedColor, ColorDialog.SelectedColorMethod colorMethod) {
        super(context);
        this.colorMethod = colorMethod;
        RelativeLayout baseLayout = new RelativeLayout(context);
        // -1 is MATCH_PARENT; rule 13 is CENTER_IN_PARENT.
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(-1, -1);

        relativeParams.addRule(13);
        this.colorPicker = new ColorPicker(context);
        this.colorPicker.setColor(selectedColor);
        baseLayout.addView(this.colorPicker, relativeParams);
        // -1 is BUTTON_POSITIVE and -2 is BUTTON_NEGATIVE; both share one listener that switches
        // on which.
        this.setButton(-1, context.getString(17039370), this.onClickListener);
        this.setButton(-2, context.getString(17039360), this.onClickListener);
        this.setView(baseLayout);
        // Not cancelable, so the dialog can only be closed with one of its two buttons.
        this.setCancelable(false);
    }

    public interface SelectedColorMethod {
        void onColorSelected(int color);

        void onColorSelected(int color, Boolean confirmed);
    }

    class SelectedColorListener implements OnClickListener {
        final ColorDialog colorDialog;

        SelectedColorListener(ColorDialog colorDialog) {
            this.colorDialog = colorDialog;
        }

        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case -2:
                    dialog.dismiss();
                    break;
                case -1:
                    int selectColor = this.colorDialog.colorPicker.getColor();
                    this.colorDialog.colorMethod.onColorSelected(selectColor);
                    // Both overloads fire on every confirmation, so an implementer sees each pick
                    // twice.
                    this.colorDialog.colorMethod.onColorSelected(selectColor, Boolean.valueOf(true));
            }

        }
    }
}
