/*
 * Modal dialog that shows a ColorPicker preset to a given colour and reports the chosen colour to
 * a callback supplied by the caller. OK reads the picker's current colour and calls both callback
 * methods in turn; Cancel dismisses without any callback. The dialog cannot be cancelled by the
 * back key or an outside touch, so only its two buttons close it.
 */
package com.syrelio.AllINOneSticker.edit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.RelativeLayout;

public class ColorDialog extends AlertDialog {
    private final ColorDialog.SelectedColorMethod colorMethod;
    private ColorPicker colorPicker;
    private OnClickListener onClickListener = new SelectedColorListener(this);

    public ColorDialog(Context context, int selectedColor, ColorDialog.SelectedColorMethod colorMethod) {
        super(context);
        this.colorMethod = colorMethod;
        RelativeLayout baseLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.colorPicker = new ColorPicker(context);
        this.colorPicker.setColor(selectedColor);
        baseLayout.addView(this.colorPicker, relativeParams);
        // Both buttons share one listener that switches on which.
        this.setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this.onClickListener);
        this.setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), this.onClickListener);
        this.setView(baseLayout);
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

        /**
         * which is the button constant AlertDialog passes; any other value falls through without
         * action.
         */
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                case BUTTON_POSITIVE:
                    int selectColor = this.colorDialog.colorPicker.getColor();
                    // Both overloads run, the one-argument form first, so an implementer is told
                    // of each confirmed pick twice.
                    this.colorDialog.colorMethod.onColorSelected(selectColor);
                    this.colorDialog.colorMethod.onColorSelected(selectColor, true);
            }

        }
    }
}
