// Stand-in for ShowCaseView's GuideView (smartdevelop.ir.eram.showcaseviewlib, not on the
// registry): an overlay on the activity's window that dims it, outlines a view and explains it.
package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

public class GuideView extends FrameLayout {
    private final View target;
    private final DismissType dismissType;
    private final GuideListener listener;
    private final LinearLayout box;
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF targetRect = new RectF();
    private final float dp;
    private final ViewTreeObserver.OnPreDrawListener follower = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // the target may move or be laid out after show(); follow it
            if (updateTargetRect()) {
                requestLayout();
                invalidate();
                return false;
            }
            return true;
        }
    };

    private GuideView(Builder b) {
        super(b.context);
        target = b.targetView;
        dismissType = b.dismissType;
        listener = b.guideListener;
        dp = getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        setClickable(true);
        dimPaint.setColor(0xB3000000);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * dp);
        linePaint.setColor(Color.WHITE);

        box = new LinearLayout(b.context);
        box.setOrientation(LinearLayout.VERTICAL);
        int pad = Math.round(12 * dp);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * dp);
        box.setBackground(background);
        box.addView(text(b.title, b.titleTextSize, true));
        box.addView(text(b.contentText, b.contentTextSize, false));
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView text(String s, int sizeSp, boolean bold) {
        TextView view = new TextView(getContext());
        view.setText(s);
        view.setTextColor(bold ? Color.BLACK : 0xFF444444);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTypeface(Typeface.DEFAULT, bold ? Typeface.BOLD : Typeface.NORMAL);
        view.setVisibility(s == null || s.isEmpty() ? GONE : VISIBLE);
        return view;
    }

    /** Adds the overlay to the activity's decor view (or the target's root view). */
    public void show() {
        ViewGroup root = null;
        for (Context c = getContext(); c instanceof ContextWrapper; c = ((ContextWrapper) c).getBaseContext()) {
            if (c instanceof Activity) {
                root = (ViewGroup) ((Activity) c).getWindow().getDecorView();
                break;
            }
        }
        if (root == null && target != null && target.getRootView() instanceof ViewGroup) {
            root = (ViewGroup) target.getRootView();
        }
        if (root == null || getParent() != null) {
            return;
        }
        root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        getViewTreeObserver().addOnPreDrawListener(follower);
    }

    public void dismiss() {
        if (getParent() == null) {
            return;
        }
        getViewTreeObserver().removeOnPreDrawListener(follower);
        ((ViewGroup) getParent()).removeView(this);
        if (listener != null) {
            listener.onDismiss(target);
        }
    }

    /** The target's bounds in this view's coordinates, empty while it is not shown; true if changed. */
    private boolean updateTargetRect() {
        RectF r = new RectF();
        if (target != null && target.isShown() && target.getWidth() > 0) {
            int[] mine = new int[2], its = new int[2];
            getLocationInWindow(mine);
            target.getLocationInWindow(its);
            r.set(its[0] - mine[0], its[1] - mine[1],
                    its[0] - mine[0] + target.getWidth(), its[1] - mine[1] + target.getHeight());
            r.inset(-4 * dp, -4 * dp);
        }
        if (r.equals(targetRect)) {
            return false;
        }
        targetRect.set(r);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        for (int i = 0; i < box.getChildCount(); i++) {
            ((TextView) box.getChildAt(i)).setMaxWidth(Math.round(width * 0.8f));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Puts the text box below the target, or above it when there is more room there. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateTargetRect();
        int w = box.getMeasuredWidth(), h = box.getMeasuredHeight();
        int gap = Math.round(12 * dp);
        int x, y;
        if (targetRect.isEmpty()) {
            x = (getWidth() - w) / 2;
            y = (getHeight() - h) / 2;
        } else {
            x = Math.round(targetRect.centerX() - w / 2f);
            x = Math.max(gap, Math.min(x, getWidth() - w - gap));
            boolean below = getHeight() - targetRect.bottom >= targetRect.top;
            y = below ? Math.round(targetRect.bottom) + gap : Math.round(targetRect.top) - gap - h;
        }
        box.layout(x, y, x + w, y + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path dim = new Path();
        dim.setFillType(Path.FillType.EVEN_ODD);
        dim.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (!targetRect.isEmpty()) {
            dim.addRoundRect(targetRect, 6 * dp, 6 * dp, Path.Direction.CW);
        }
        canvas.drawPath(dim, dimPaint);
        if (!targetRect.isEmpty()) {
            canvas.drawRoundRect(targetRect, 6 * dp, 6 * dp, linePaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && dismissType == DismissType.anywhere) {
            dismiss();
        }
        return true;
    }

    public static class Builder {
        private final Context context;
        private View targetView;
        private String title, contentText;
        private int titleTextSize = 18, contentTextSize = 14;
        private DismissType dismissType = DismissType.anywhere;
        private GuideListener guideListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTargetView(View view) {
            targetView = view;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        /** In sp. */
        public Builder setTitleTextSize(int size) {
            titleTextSize = size;
            return this;
        }

        /** In sp. */
        public Builder setContentTextSize(int size) {
            contentTextSize = size;
            return this;
        }

        public Builder setDismissType(DismissType dismissType) {
            this.dismissType = dismissType;
            return this;
        }

        public Builder setGuideListener(GuideListener guideListener) {
            this.guideListener = guideListener;
            return this;
        }

        public GuideView build() {
            return new GuideView(this);
        }
    }
}
