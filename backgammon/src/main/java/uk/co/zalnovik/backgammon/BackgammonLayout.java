package uk.co.zalnovik.backgammon;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * This layout positions the Roll, Double and Undo buttons
 * and the double answer buttons.
 * Each element is centred in the rectangle the board view gives for it.
 *
 */
public class BackgammonLayout extends FrameLayout {


    // class constructor
    public BackgammonLayout(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // FrameLayout positions all children first; the four buttons below are then moved, keeping
        // their current size.
        super.onLayout(changed, l, t, r, b);

        // find our element IDs
        View vb = findViewById(R.id.backgammon);
        // Without the board view, every child keeps its FrameLayout position.
        if (vb == null) return;
        BackgammonGridView bgv = (BackgammonGridView)vb;

        // Roll button
        Rect rcReq = bgv.getRectForRollButton(true);
        View v = findViewById(R.id.ButtonRoll);
        int vheight = v.getHeight();
        int vwidth = v.getWidth();
        // Centres the view in the requested rectangle. For a rectangle from 100 to 300 and an
        // 80-wide button, the centre is 200 and the button spans 160 to 240.
        int rcCtrX = (rcReq.left + rcReq.right) / 2;
        int rcCtrY = (rcReq.top + rcReq.bottom) / 2;
        int newX = rcCtrX - vwidth/2;  // top left of new rectangle
        int newY = rcCtrY - vheight/2;
        if (v != null) {
            // The width and height are reused unchanged, so the view is moved, not resized.
            v.layout(newX, newY, newX+vwidth, newY+vheight);
        }

        // Double button
        rcReq = bgv.getRectForDoubleButton();
        v = findViewById(R.id.ButtonDouble);
        vheight = v.getHeight();
        vwidth = v.getWidth();
        rcCtrX = (rcReq.left + rcReq.right) / 2;
        rcCtrY = (rcReq.top + rcReq.bottom) / 2;
        newX = rcCtrX - vwidth/2;  // top left of new rectangle
        newY = rcCtrY - vheight/2;
        if (v != null) {
            v.layout(newX, newY, newX+vwidth, newY+vheight);
        }

        // Undo button
        rcReq = bgv.getRectForUndoButton();
        v = findViewById(R.id.ButtonUndo);
        vheight = v.getHeight();
        vwidth = v.getWidth();
        rcCtrX = (rcReq.left + rcReq.right) / 2;
        rcCtrY = (rcReq.top + rcReq.bottom) / 2;
        newX = rcCtrX - vwidth/2;  // top left of new rectangle
        newY = rcCtrY - vheight/2;
        if (v != null) {
            v.layout(newX, newY, newX+vwidth, newY+vheight);
        }

        // Y/N button
        rcReq = bgv.getRectForRollButton(false);
        v = findViewById(R.id.DoubleAnswer);
        vheight = v.getHeight();
        vwidth = v.getWidth();
        rcCtrX = (rcReq.left + rcReq.right) / 2;
        rcCtrY = (rcReq.top + rcReq.bottom) / 2;
        newX = rcCtrX - vwidth/2;  // top left of new rectangle
        newY = rcCtrY - vheight/2;
        if (v != null) {
            v.layout(newX, newY, newX+vwidth, newY+vheight);
        }
   }

}
