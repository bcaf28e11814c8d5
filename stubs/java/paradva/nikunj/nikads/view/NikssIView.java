// Stand-in for the ad library's NikssIView (paradva.nikunj.nikads, not served): an image view
// that shows its image with rounded corners.
package paradva.nikunj.nikads.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class NikssIView extends AppCompatImageView {
    private final Path clip = new Path();

    public NikssIView(Context context) {
        this(context, null);
    }

    public NikssIView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 5f;
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
