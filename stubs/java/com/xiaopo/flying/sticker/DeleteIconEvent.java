// Stand-in for the StickerView library's DeleteIconEvent (com.xiaopo.flying.sticker, not on
// the registry): lifting the finger on the icon removes the selected sticker.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class DeleteIconEvent implements StickerIconEvent {
    @Override
    public void onEvent(StickerView stickerView, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            stickerView.removeCurrentSticker();
        }
    }
}
