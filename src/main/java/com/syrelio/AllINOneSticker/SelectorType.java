/*
 * Lists the three selection shapes: circle, square and freehand.
 */
package com.syrelio.AllINOneSticker;

public enum SelectorType {
    Circle,
    Square,
    Freehand,
}
