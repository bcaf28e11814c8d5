// Stand-in for the StickerView library's FlipVerticallyEvent (com.xiaopo.flying.sticker, not on
// the registry): lifting the finger on the icon mirrors the selected sticker vertically.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class FlipVerticallyEvent implements StickerIconEvent {
    @Override
    public void onEvent(StickerView stickerView, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            stickerView.flipCurrentSticker(false);
        }
    }
}
