/*
 * Lays out the frame's children as usual, then on every layout pass moves four buttons so each is
 * centred on a rectangle reported by the board grid view. The roll and double-answer buttons both
 * take their rectangle from getRectForRollButton, with true and false respectively, while the
 * double and undo buttons each use their own rectangle. Each button keeps the size that
 * super.onLayout has just given it, and only its position is rewritten, so this placement
 * overrides the frame's own.
 */
package uk.co.zalnovik.backgammonfree;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class BackgammonLayout extends FrameLayout {
	public BackgammonLayout(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		//find backgammon gridview
		BackgammonGridView gridView = (BackgammonGridView) findViewById(R.id.backgammon);
		// Without the board view there is nothing to centre on, so the buttons keep the frame's
		// placement.
		if(gridView==null)
			return;
		
		//reposition button layout relative to whatever is now in the GridView
		//this obtains the relevant Rect of gridview and centres the relevant button on it
		
		//"roll"
		Rect GFRect = gridView.getRectForRollButton(true);
		
	    View v = findViewById(R.id.ButtonRoll);
	    int heightOfView = v.getHeight();
	    int widthOfView = v.getWidth();
	    // Rect centre minus half the button: left 100, right 300 and width 80 give l = 200 - 40 =
	    // 160.
	    int l = ((GFRect.left+GFRect.right)/2) - widthOfView/2;
	    int t = ((GFRect.top+GFRect.bottom)/2) - heightOfView/2;
	    v.layout(l, t, l+widthOfView, t+heightOfView);

		//double button
	    GFRect = gridView.getRectForDoubleButton();
 	    v = findViewById(R.id.ButtonDouble);
	    heightOfView = v.getHeight();
	    widthOfView = v.getWidth();
	    l = ((GFRect.left+GFRect.right)/2) - widthOfView/2;
	    t = ((GFRect.top+GFRect.bottom)/2) - heightOfView/2;
	    v.layout(l, t, l+widthOfView, t+heightOfView);

	    //undo button
	    GFRect = gridView.getRectForUndoButton();
 	    v = findViewById(R.id.ButtonUndo);
	    heightOfView = v.getHeight();
	    widthOfView = v.getWidth();
	    l = ((GFRect.left+GFRect.right)/2) - widthOfView/2;
	    t = ((GFRect.top+GFRect.bottom)/2) - heightOfView/2;
	    v.layout(l, t, l+widthOfView, t+heightOfView);

	    //double answer button
	    GFRect = gridView.getRectForRollButton(false);
 	    v = findViewById(R.id.DoubleAnswer);
	    heightOfView = v.getHeight();
	    widthOfView = v.getWidth();
	    l = ((GFRect.left+GFRect.right)/2) - widthOfView/2;
	    t = ((GFRect.top+GFRect.bottom)/2) - heightOfView/2;
	    v.layout(l, t, l+widthOfView, t+heightOfView);

	}
}
