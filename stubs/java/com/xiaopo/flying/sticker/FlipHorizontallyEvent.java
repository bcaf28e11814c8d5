// Stand-in for the StickerView library's FlipHorizontallyEvent (com.xiaopo.flying.sticker, not on
// the registry): lifting the finger on the icon mirrors the selected sticker horizontally.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class FlipHorizontallyEvent implements StickerIconEvent {
    @Override
    public void onEvent(StickerView stickerView, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            stickerView.flipCurrentSticker(true);
        }
    }
}
