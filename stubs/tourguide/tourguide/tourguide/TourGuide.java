// Stand-in for the TourGuide library (not served by any registry); see README.
package tourguide.tourguide;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.*;
import android.widget.*;

public class TourGuide {
    public enum Technique { CLICK }

    private final Activity activity;
    private ToolTip toolTip;
    private Overlay overlay;
    private View overlayView, toolTipView;

    private TourGuide(Activity a) { activity = a; }
    public static TourGuide init(Activity a) { return new TourGuide(a); }
    public TourGuide with(Technique t) { return this; }
    public TourGuide setToolTip(ToolTip t) { toolTip = t; return this; }
    public TourGuide setOverlay(Overlay o) { overlay = o; return this; }

    public TourGuide playOn(final View target) {
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        if (overlay != null) {
            // The overlay here is a plain dimmed view over the whole window with no hole around
            // the target. The library instead cuts a hole so the target stays visible. In this
            // stub, holePadding only shifts the tooltip.
            overlayView = new View(activity);
            overlayView.setBackgroundColor(0x99000000);
            overlayView.setOnClickListener(overlay.listener);
            root.addView(overlayView, new FrameLayout.LayoutParams(-1, -1));
        }
        if (toolTip != null) {
            LinearLayout box = new LinearLayout(activity);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setBackgroundColor(toolTip.color);
            box.setPadding(24, 24, 24, 24);
            box.addView(text(toolTip.title, true));
            box.addView(text(toolTip.description, false));
            box.setOnClickListener(toolTip.listener);
            root.addView(toolTipView = box, new FrameLayout.LayoutParams(-2, -2));
            if (target.isLaidOut()) place(target); else target.post(() -> place(target));
        }
        return this;
    }

    private TextView text(String s, boolean bold) {
        TextView t = new TextView(activity);
        t.setText(s);
        t.setTextColor(0xFFFFFFFF);
        if (bold) t.setTypeface(null, Typeface.BOLD);
        return t;
    }

    private void place(View target) {
        if (toolTipView == null) return;
        int[] loc = new int[2];
        target.getLocationInWindow(loc);
        int g = toolTip.gravity, pad = overlay != null ? overlay.holePadding : 0;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) toolTipView.getLayoutParams();
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.topMargin = (g & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                ? loc[1] + target.getHeight() + pad : Math.max(0, loc[1] - pad - toolTipView.getHeight());
        lp.leftMargin = (g & Gravity.RIGHT) == Gravity.RIGHT ? loc[0] + target.getWidth() : loc[0];
        toolTipView.setLayoutParams(lp);
    }

    public void cleanUp() {
        for (View v : new View[] {overlayView, toolTipView})
            if (v != null && v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
        overlayView = toolTipView = null;
    }
}
