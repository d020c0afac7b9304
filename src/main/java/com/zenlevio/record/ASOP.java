/*
 * Represents one typed text box in a tree of boxes that can be drawn straight onto a Canvas or
 * added as views to a RelativeLayout. Each node keeps its edges (LEFT, TOP, RIGHT, DOWN), a parent
 * link and a list of sons. set_text and set_RIGHT_DOWN derive RIGHT and DOWN from the measured
 * ASOPBox. draw(Canvas) paints the box, its link line and its touch handles, and stores the handle
 * centers that the hit_ tests compare against. draw(RelativeLayout) adds the box with a LinkView
 * that refresh later updates, and the last three methods move, detach and collapse child nodes.
 */
package com.zenlevio.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Vector;

public class ASOP{
	int mtype; //0->A;1->S;2->O;3->PO;4->PE;5->LAB;6->IMG;7->Oth;8->PM;9->C
	/**
	 * Box edges in drawing coordinates; LEFT and TOP are set from outside, RIGHT and DOWN follow
	 * from the measured text box.
	 */
	float RIGHT,DOWN,LEFT,TOP;
	/**
	 * base_x and base_y anchor the link line of a node without a parent; the add, del and change
	 * points are handle centers that only draw(Canvas) recomputes.
	 */
	float base_x,base_y,add_x,add_y,del_x,del_y,change_x,change_y, tmp_x, tmp_y;
	/**
	 * The tmp_ edges hold positions saved by ShrinkSonNod so that expanding again can put leaf
	 * sons back.
	 */
	float tmp_LEFT;
	float tmp_RIGHT;
	float tmp_TOP;
	float tmp_DOWN;
	final int TextSize= 16;
	ASOP parent = null;
	Vector<ASOP> son = new Vector<ASOP>();
	boolean can_del=true, can_change=true, can_show=true, is_shrink= false, is_select=false;
	/**
	 * Squared touch radius for the hit_ tests: 400 means a touch within 20 px of a handle center.
	 */
	float RANGE = 400;
	Rect tbr = new Rect();

	/**
	 * Created lazily on the first draw(Canvas) and reused after that.
	 */
	TextPaint text_paint;
	String txt, aid, id;

    /**
     * While true, draw(Canvas) leaves out the line to the parent or base point.
     */
    boolean in_change = false;
	Paint p;

    ASOPBox contentBox;
    Context context;
    LinkView line;

    public ASOP(Context context, View.OnTouchListener listener) {
        this.context = context;
        contentBox = new ASOPBox(context, this);
        contentBox.setOnTouchListener(listener);
    }

	/**
	 * msg must not be null, because msg.equals would throw.
	 */
	void set_text(String msg){
		// An empty text becomes four spaces so the measured box keeps some width and can still be
		// touched.
		if (msg.equals(""))
			txt="    ";
		else
			txt = msg;

        contentBox.setText(txt);
        contentBox.setTextColor(Color.WHITE);
        // A measure spec of 0 is UNSPECIFIED, so the view takes the size its text needs; RIGHT and
        // DOWN are then LEFT and TOP plus that size.
        contentBox.measure(0, 0);

		RIGHT = LEFT + contentBox.getMeasuredWidth();
		DOWN = TOP + contentBox.getMeasuredHeight();
	}

    /**
     * Same measurement as set_text, for when the text box was changed without a new string.
     */
    void set_RIGHT_DOWN(){
        contentBox.measure(0, 0);
        RIGHT = LEFT + contentBox.getMeasuredWidth();
        DOWN = TOP + contentBox.getMeasuredHeight();
    }

	/**
	 * Compares squared distances, so no square root is taken: a touch 12 px right and 15 px below
	 * del gives 144 + 225 = 369 < 400, a hit. Always false when can_del is false.
	 */
	boolean hit_delete(float x, float y){
		if (can_del && (x - del_x) * (x - del_x) + (y - del_y) * (y - del_y)<RANGE)
			return true;
		else
			return false;
	}

	boolean hit_add(float x, float y){
		if ( (x - add_x) * (x - add_x) + (y - add_y) * (y - add_y)<RANGE)
			return true;
		else
			return false;
	}

	boolean hit_change(float x, float y){
		if ( can_change && (x - change_x) * (x - change_x) + (y - change_y) * (y - change_y)<RANGE)
			return true;
		else
			return false;
	}

	/**
	 * Strict comparisons, so a point on an edge is outside the box.
	 */
	boolean contain(float x, float y){
		if ( x>LEFT && x<RIGHT && y>TOP && y<DOWN)
			return true;
		else
			return false;
	}

	/**
	 * Tests only the vertical band from 10 px above TOP to 10 px below DOWN; x is ignored.
	 */
	boolean below(float y){
		if ( y>TOP-10 && y<DOWN+10 )
			return true;
		else
			return false;
	}

	boolean has_parent(){
		if (parent!=null)
			return true;
		else
			return false;
	}

	/**
	 * Prefixes the text with the label for mtype; any value outside 0 to 9 gives an empty string.
	 */
	String show(){
		if (mtype==0)
			return "A:"+txt;
		else if (mtype==1)
			return "S:"+txt;
		else if (mtype==2)
			return "O:"+txt;
		else if (mtype==3)
			return "PO:"+txt;
		else if (mtype==4)
			return "PE:"+txt;
		else if (mtype==5)
			return "LAB:"+txt;
		else if (mtype==6)
			return "IMG:"+txt;
		else if (mtype==7)
			return "Oth:"+txt;
		else if (mtype==8)
			return "PM:"+txt;
		else if (mtype==9)
			return "C:"+txt;

		return "";
	}

    /**
     * Paints the node and, as a side effect, moves the add, del and change handle centers to the
     * current edges; hit tests reflect only the last drawn position.
     */
    void draw(Canvas cs){
		if (!can_show)
			return;

		// Paired with the restore at the end, which undoes the translate used to place the text.
		cs.save();
		p = new Paint();
		if (is_select){ // selected
			p.setColor(Color.RED);
			cs.drawRect(LEFT-5,TOP-5,RIGHT+5,DOWN+5,p);
		}
		if (text_paint==null){
			text_paint = new TextPaint();
			text_paint.setTextSize(TextSize);
			text_paint.setColor(Color.WHITE);
		}

		// draw box background
		if (mtype==0){
			p.setColor(Color.parseColor("#6066FF"));
		}else if (mtype==1){
			p.setColor(Color.parseColor("#999999"));
		}else if (mtype==2 || mtype==4 || mtype==5 || mtype ==6 || mtype==7){
			p.setColor(Color.parseColor("#A0522D"));
		}else if (mtype==3 || mtype ==8){
			p.setColor(Color.parseColor("#FF6093"));
		}else if (mtype==9) {
			p.setColor(Color.rgb(0, 177, 252));
		}
		// For an mtype outside 0 to 9 no color was set, so the box keeps the default color of a
		// new Paint.
		cs.drawRect(LEFT, TOP, RIGHT, DOWN, p);

		// draw link line
		p.setColor(Color.RED);
		p.setStrokeWidth(10);
		// A root node links from its base point, any other node from the right middle of its
		// parent; the thicker point marks the start of the line.
		if (!in_change){
			if (parent==null){
				p.setColor(Color.rgb(172, 207, 122));
				p.setStrokeWidth(2);
				cs.drawLine(base_x, base_y, LEFT, (TOP + DOWN) / 2, p);

				p.setStrokeWidth(10);
				p.setColor(Color.rgb(9, 246, 122));
				cs.drawPoint(base_x, base_y, p);
			}else{
				p.setColor(Color.rgb(172, 207, 122));
				p.setStrokeWidth(2);
				cs.drawLine(parent.RIGHT, (parent.TOP + parent.DOWN) / 2, LEFT, (TOP + DOWN) / 2, p);

				p.setStrokeWidth(10);
				p.setColor(Color.rgb(9, 246, 122));
				cs.drawPoint(parent.RIGHT, (parent.TOP + parent.DOWN) / 2, p);
			}
		}

		p.setStrokeWidth(2);

		// draw add
		p.setColor(Color.YELLOW);
		// add sits at the top right corner, del at the bottom left and change at the left middle,
		// each 5 px outside the box where an offset is given.
		add_x = RIGHT;
		add_y = TOP-5;

		//draw del
		del_x = LEFT;
		del_y = DOWN+5;

		//draw change
		change_x = LEFT;
		change_y = (TOP + DOWN) / 2;
		p.setColor(Color.GREEN);
		if (can_change)
			cs.drawCircle(change_x, change_y, 5, p);

		if (is_shrink){ // add with line
			p.setColor(Color.YELLOW);
			cs.drawCircle(add_x, add_y, 10, p);
			p.setColor(Color.RED);
			cs.drawLine(add_x-10, add_y, add_x+10, add_y, p);
			cs.drawLine(add_x, add_y-10, add_x, add_y+10, p);
		}else{ // normal add
			p.setColor(Color.GREEN);
			cs.drawCircle(add_x, add_y, 10, p);
			p.setColor(Color.RED);
			cs.drawLine(add_x-10, add_y, add_x+10, add_y, p);
		}

		if (can_del){
			p.setColor(Color.RED);
			cs.drawCircle(del_x, del_y, 5, p);
			p.setColor(Color.YELLOW);
			cs.drawLine(del_x - 3, del_y - 3, del_x + 3, del_y + 3, p);
			cs.drawLine(del_x + 3, del_y - 3, del_x - 3, del_y + 3, p);
		}

		// Wraps the labelled text to the box width and draws it 5 px in from the left edge.
		StaticLayout layout = new StaticLayout(show(), text_paint, (int)(RIGHT-LEFT), Layout.Alignment.ALIGN_NORMAL, 1.7F, 0.0F, false);
		cs.translate(LEFT + 5, TOP);
		layout.draw(cs);

		cs.restore();
	}

	/**
	 * Expects contentBox not yet attached to a parent, because addView throws for a child that
	 * already has one.
	 */
	void draw(RelativeLayout layout){
		// A hidden node only takes its view out of the layout and adds no line.
		if (!can_show){
			layout.removeView(contentBox);
			return;
		}

		// draw content box
        contentBox.setTextSize(TextSize);
        contentBox.setTextColor(Color.WHITE);
		if (mtype==0){
            contentBox.setBackgroundColor(Color.parseColor("#6066FF"));
		}else if (mtype==1){
            contentBox.setBackgroundColor(Color.parseColor("#999999"));
		}else if (mtype==2 || mtype==4 || mtype==5 || mtype ==6 || mtype==7){
            contentBox.setBackgroundColor(Color.parseColor("#A0522D"));
		}else if (mtype==3 || mtype ==8){
            contentBox.setBackgroundColor(Color.parseColor("#FF6093"));
		}else if (mtype==9) {
            contentBox.setBackgroundColor(Color.rgb(0, 177, 252));
		}
        contentBox.setX(LEFT);
        contentBox.setY(TOP);

		// A root node gets an empty transparent TextView at the base point as the start anchor of
		// its LinkView.
		if (has_parent()){
            line = new LinkView(context, parent.contentBox, contentBox);
            layout.addView(line);
		}else{
			TextView base = new TextView(context);
            base.setBackgroundColor(Color.TRANSPARENT);
			base.setX(base_x);
			base.setY(base_y);
			layout.addView(base);
            line = new LinkView(context, base, contentBox);
            layout.addView(line);
		}

        // Added after the line, so the box is drawn over the end of the line.
        layout.addView(contentBox);
	}

    /**
     * Needs line, which only draw(RelativeLayout) creates; it repositions the box, recolors it and
     * points the line at the current parent's box.
     */
    void refresh() {
        contentBox.setX(LEFT);
        contentBox.setY(TOP);

        if (mtype==0){
            contentBox.setBackgroundColor(Color.parseColor("#6066FF"));
        }else if (mtype==1){
            contentBox.setBackgroundColor(Color.parseColor("#999999"));
        }else if (mtype==2 || mtype==4 || mtype==5 || mtype ==6 || mtype==7){
            contentBox.setBackgroundColor(Color.parseColor("#A0522D"));
        }else if (mtype==3 || mtype ==8){
            contentBox.setBackgroundColor(Color.parseColor("#FF6093"));
        }else if (mtype==9) {
            contentBox.setBackgroundColor(Color.rgb(0, 177, 252));
        }
        contentBox.invalidate();

        if (has_parent()){
            line.startView = parent.contentBox;
        }
        line.invalidate();
    }

    // algorithms
    void MoveSonNode(float offset_x, float offset_y){
        // Shifts only the direct sons by the offset; grandsons keep their position.
        for (ASOP tmp: son){
            tmp.RIGHT += offset_x;
            tmp.DOWN += offset_y;
            tmp.TOP += offset_y;
            tmp.LEFT += offset_x;
            tmp.set_text(tmp.txt); // reset text box's bottom and right
        }
    }

    // remove the node from this node's son list and from its ancestors' lists
    void RemoveSonNode(ASOP node){
        // Walks up the parent chain from this node, removing node from each visited son list.
        ASOP atmp = this;
        do {
            atmp.son.remove(node);
            if (atmp.parent!=null)
                atmp = atmp.parent;
        } while (atmp.parent!=null);
    }

    /**
     * Toggles collapsed state: sons with their own sons are hidden or shown again, while leaf sons
     * stay visible.
     */
    void ShrinkSonNod() {
        this.is_shrink = !this.is_shrink;
        for (ASOP s: this.son){
            // On collapse a leaf son is saved and then moved to 40 px right of this node's right
            // edge; on expand its LEFT and RIGHT come back from the saved values.
            if (s.son.size()==0){
                if (this.is_shrink){
                    s.can_show = true;

                    s.tmp_LEFT = s.LEFT;
                    s.tmp_RIGHT = s.RIGHT;
                    s.parent.tmp_RIGHT = s.parent.RIGHT;

                    s.LEFT = this.RIGHT + 40;
                    s.set_text(s.txt); // reset text box's bottom and right
                    s.parent.RIGHT = this.RIGHT;
                }else{
                    s.can_show = true;

                    s.LEFT = s.tmp_LEFT;
                    s.RIGHT = s.tmp_RIGHT;
                    s.parent.RIGHT = s.parent.tmp_RIGHT;
                }
                continue;
            }

            if (this.is_shrink){
                s.can_show = false;
            } else{
                s.can_show = true;
            }
        }
    }

}
