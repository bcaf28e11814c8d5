/*
 * Holds a single StickerPack in a static field readable from anywhere.
 */
package com.syrelio.AllINOneSticker;

import com.syrelio.AllINOneSticker.model.StickerPack;

public class GLob {
  public static StickerPack stickerPack;
  public GLob(){

  }
}
