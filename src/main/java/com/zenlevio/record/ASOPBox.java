/*
 * Text view tied to one ASOP node; when marked as selected it draws a red frame of 5 px lines
 * along its four edges before its own text.
 */
package com.zenlevio.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

public class ASOPBox extends TextView {
    public float preX,preY;
    public ASOP ContentASOP;
    private final int sroke_width = 5;
    private boolean isSelected =false;

    public ASOPBox(Context context, ASOP Content) {
        super(context);

        ContentASOP = Content;
    }

    public void setSelectNode(boolean bool){
        isSelected=bool;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(isSelected){
            Paint paint=new Paint();
            paint.setColor(Color.RED);
            paint.setStrokeWidth(sroke_width);
            canvas.drawLine(0,0,this.getWidth(),0,paint);
            canvas.drawLine(0,0,0,this.getHeight(),paint);
            canvas.drawLine(this.getWidth(),0,this.getWidth(),this.getHeight(),paint);
            canvas.drawLine(0,this.getHeight(),this.getWidth(),this.getHeight(),paint);
        }
        // Called after the frame so the text is drawn over it.
        super.onDraw(canvas);
    }
}
