// Stand-in for ShowCaseView's DismissType (smartdevelop.ir.eram.showcaseviewlib, not on the
// registry): which touch dismisses a GuideView.
package smartdevelop.ir.eram.showcaseviewlib.config;

public enum DismissType {
    /** A touch anywhere on the screen dismisses the guide. */
    anywhere
}
