/*
 * Draws a straight line from the right edge, at mid height, of startView to the left edge, at mid
 * height, of endView.
 */
package com.zenlevio.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public
class LinkView extends View{
    Paint paint=new Paint();
    View startView;
    View endView;
    public LinkView(Context context, final View startView, final View endView) {
        super(context);
        paint.setColor(Color.YELLOW);
        paint.setStrokeWidth(3);
        this.startView = startView;
        this.endView = endView;
    }

    Canvas canvas;
    @SuppressLint("NewApi") @Override
    public void onDraw(Canvas canvas) {
        // Positions are read on every draw, so the line follows the views once invalidated;
        // getHeight()/2 uses integer division.
        float xs1 = startView.getX() + startView.getWidth();
        float ys1 = startView.getY() + startView.getHeight()/2;
        float xe1 = endView.getX();
        float ye1 = endView.getY() + endView.getHeight()/2;
        canvas.drawLine(xs1, ys1, xe1, ye1, paint);
        this.canvas = canvas;
    }
}
