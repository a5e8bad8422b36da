/*
 * getItemOffsets reserves a 16 dp strip below every item, and onDrawOver paints the lines in that
 * strip after the items are drawn, so they sit on top. The lines form one centred row sized from
 * the adapter's item count, and the dark one follows the layout manager's first visible position,
 * which changes as the list scrolls.
 */
package com.drasara.wibs_e_learning;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Page indicator under a horizontal RecyclerView: one short line per item, the first visible one
 * drawn dark.
 */
public class LinePagerIndicatorDecoration extends RecyclerView.ItemDecoration {
    /**
     * The system display density converts the dp sizes to pixels once, for all instances.
     */
    private static final float DP = Resources.getSystem().getDisplayMetrics().density;
    private final int height = (int) (DP * 16);
    private final float length = DP * 16, padding = DP * 4;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LinePagerIndicatorDecoration() {
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(DP * 2);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.bottom = height;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getAdapter() == null) return;
        int count = parent.getAdapter().getItemCount();
        // The layout manager must be a LinearLayoutManager; with no visible item this is -1 and
        // every line is drawn faint.
        int active = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        // Left edge of the centred row: e.g. density 3 gives 48 px lines and 12 px gaps, so five
        // items take 5*48 + 4*12 = 288 px and a 1080 px wide list starts at 396.
        float x = (parent.getWidth() - (length * count + padding * Math.max(0, count - 1))) / 2f;
        // Vertical middle of the strip reserved at the bottom.
        float y = parent.getHeight() - height / 2f;
        for (int i = 0; i < count; i++) {
            // The same grey, opaque for the active line and at alpha 0x40, about a quarter, for
            // the rest.
            paint.setColor(i == active ? 0xFF424242 : 0x40424242);
            c.drawLine(x, y, x + length, y, paint);
            x += length + padding;
        }
    }
}
