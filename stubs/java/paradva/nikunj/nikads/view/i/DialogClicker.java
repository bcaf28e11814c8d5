// Stand-in for the ad library's DialogClicker (paradva.nikunj.nikads, not served): the answer
// of a yes/no dialog.
package paradva.nikunj.nikads.view.i;

public interface DialogClicker {
    void yesClicked();

    void noClicked();
}
