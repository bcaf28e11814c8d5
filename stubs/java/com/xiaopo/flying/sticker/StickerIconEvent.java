// Stand-in for the StickerView library's icon event type (com.xiaopo.flying.sticker, not on
// the registry): gets every touch event of a gesture that starts on a sticker's corner icon.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public interface StickerIconEvent {
    void onEvent(StickerView stickerView, MotionEvent event);
}
