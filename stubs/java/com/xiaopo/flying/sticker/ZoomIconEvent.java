// Stand-in for the StickerView library's ZoomIconEvent (com.xiaopo.flying.sticker, not on the
// registry): dragging the icon scales and rotates the selected sticker about its centre.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class ZoomIconEvent implements StickerIconEvent {
    @Override
    public void onEvent(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }
}
