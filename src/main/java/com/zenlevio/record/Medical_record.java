/*
 * Keeps a local SQLite store of persons and their clinical records. It drives three screens: a
 * person list with an add/edit form, a detail screen for per-person G/P/S/B texts kept in table
 * gpsb, and a record view. The record view draws each arec row as a root node beside a base image,
 * with rec rows (types S, O, P, E, L, I, M, C) as child nodes. Touch handlers store the chosen
 * node in shared fields (achap, pid, now_aid, now_rid, mmode, now_txt, now_parent, currentASOP,
 * VA), and the dialogs and SQL statements read those fields later. init_db must run before any
 * query, and every change ends in refresh_recv, which rebuilds all nodes from the database.
 */
package com.zenlevio.record;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.format.Time;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Medical_record extends Activity {
	
	ImageView image;
	ImageView  node1;
	/**
	 * Static, so every instance of the activity shares one connection; init_db opens it only when
	 * it is null or closed, and replaces it when the stored version does not match.
	 */
	static SQLiteDatabase db;
	float mx,my;
	Dialog med_dialog,gpsb_dialog;
	Button BOT_OK,BOT_PREV,BOT_NEXT,BOT_ADD,BOT_DELETE,BOT_SAVE,BOT_DISCARD,P_PREV,P_NEXT;
	RadioButton radio_A,radio_S,radio_O,radio_P,radio_M,radio_C,radio_PE,radio_LAB,radio_IMG,radio_OTHERS,radio_prio_0,
	radio_prio_1,radio_prio_2,radio_prio_3,radio_prio_4,radio_prio_5,radio_prio_6,radio_prio_7,radio_prio_8,radio_prio_9,
	radio_prio_chk;
	RadioGroup radio_SOAP,radio_prio;
	static TextView pG,pP,pS,pB;
	/**
	 * Node last pressed in the record view; set on ACTION_DOWN by onTextViewOnTouchListener and
	 * read by the add-son, add-brother, delete and shrink actions, which all act on whatever node
	 * it holds at that moment.
	 */
	ASOP currentASOP;
	ZoomView zoomview;
	RelativeLayout rlayout;
	ListView plist;
	Bitmap add_below_img,add_under_img, base_Bitmap,base_img;
	/**
	 * Flat list of every node paint_rec builds, roots and children alike; it is cleared and
	 * refilled on each paint_rec, so any index kept in ASOP_flag or ASOP_change_flag is only valid
	 * until the next rebuild.
	 */
	Vector<ASOP> VA=new Vector<ASOP>();
	Vector<ASOP> VA_SonNode=new Vector<ASOP>();
	Cursor cursor , cursor_sop;
	String[]personlist;
	static TextView rec_basic, rec_blockS,rec_blockA,rec_blockP,rec_blockO;
	TextView message;
	View personv,add_personv, touchv, recordv, detailv;
	GPSB gpsb;
	EditText GPSB_edit, S_edit, D_edit, A_edit, T_edit, aA, aS, aO, aP, apriority;
	Display display;
	Canvas canvas;
	/**
	 * pid maps a person-list position to the person id, achap is the chosen position, and rec_pt
	 * is the row index used by the prev/next buttons over that person's arec rows, where 0 is the
	 * newest row.
	 */
	int pid[], achap = 0, rec_pt = 0;
	int detail_top, detail_left, detail_right, detail_buttom;
	/**
	 * Pixel size of the base image as drawn, set in paint_rec; touches are divided by these values
	 * before they are stored in arec x,y, and stored fractions are multiplied by them to place
	 * root nodes.
	 */
	float B_width, B_height;
	/**
	 * now_aid, now_rid, now_txt and now_parent describe the node being edited or extended; they
	 * are filled before a dialog or add action runs and are written straight into the SQL text.
	 */
	String DB_File, LOCAL_DIR, now_aid = "0",now_rid="0",now_priority="0",now_txt="",now_parent="";
	String mtxt;
	/**
	 * mmode is the node type code: 0 for an arec root, then 1 S, 2 O, 3 P, 4 E, 5 L, 6 I, 8 M, 9
	 * C, and 7 is also saved as rtype O. This follows the mapping in paint_rec and the update
	 * branches.
	 */
	int mmode = 0 ,D_width,D_height,smode = 0; 
	/**
	 * Each flag uses -1 to mean no node. ASOP_flag and ASOP_change_flag index into VA for the drag
	 * and re-parent handling in touch_recv.
	 */
	int ASOP_flag = -1, ASOP_change_flag = -1, ASOP_select_flag = -1, ASOP_DoubleTap_flag = -1;
	boolean DoubleTap_bFlag = false;
	float p_x = 0, p_y = 0;
	/**
	 * Posts mHedit with a delay from proc_edit; ACTION_MOVE and ACTION_UP remove the callback, so
	 * the editor opens only when a press is held for the full delay without being lifted or
	 * dragged.
	 */
	final Handler Hedit = new Handler();
	Paint paint = new Paint();
	private Button buttonUpdate;
	private GestureDetector gestureDetector;
	String msg_nodata,msg_dataerror,msg_add;
	String last_S,last_A,last_P,last_O;
	/**
	 * Full edit dialog for the node in now_*. It preselects a type radio from mmode and resets the
	 * priority to 0. On save it writes either an arec update (type A) or a rec update with a new
	 * rtype letter and now_parent, then rebuilds the view.
	 */
	Runnable mHedit =new Runnable() 
	{
		public void run() 
		{
			// Only one editor stays open; the fields aA, radio_* and BOT_* are reassigned to the
			// new dialog's views, so handlers of an older dialog would read the newest dialog's
			// widgets.
			if (med_dialog != null && med_dialog.isShowing()) {
				med_dialog.dismiss();
			}
			med_dialog = new Dialog(Medical_record.this);
			med_dialog.setTitle("編輯病例");
			View aselect = getLayoutInflater().inflate(R.layout.add_rec, null);
			med_dialog.setContentView(aselect);


				aA = (EditText) aselect.findViewById(R.id.Arec_edit);
				
				radio_prio = (RadioGroup) aselect.findViewById(R.id.radio_priority);
				radio_SOAP = (RadioGroup) aselect.findViewById(R.id.radio_SOAP);
				radio_prio_0 = (RadioButton) aselect.findViewById(R.id.radio_prio_0);
				radio_prio_1 = (RadioButton) aselect.findViewById(R.id.radio_prio_1);
				radio_prio_2 = (RadioButton) aselect.findViewById(R.id.radio_prio_2);
				radio_prio_3 = (RadioButton) aselect.findViewById(R.id.radio_prio_3);
				radio_prio_4 = (RadioButton) aselect.findViewById(R.id.radio_prio_4);
				radio_prio_5 = (RadioButton) aselect.findViewById(R.id.radio_prio_5);
				radio_prio_6 = (RadioButton) aselect.findViewById(R.id.radio_prio_6);
				radio_prio_7 = (RadioButton) aselect.findViewById(R.id.radio_prio_7);
				radio_prio_8 = (RadioButton) aselect.findViewById(R.id.radio_prio_8);
				radio_prio_9 = (RadioButton) aselect.findViewById(R.id.radio_prio_9);

				radio_A = (RadioButton) aselect.findViewById(R.id.radio_A);
				radio_S = (RadioButton) aselect.findViewById(R.id.radio_S);
				radio_O = (RadioButton) aselect.findViewById(R.id.radio_O);
				radio_P = (RadioButton) aselect.findViewById(R.id.radio_P);
				radio_M = (RadioButton) aselect.findViewById(R.id.radio_M);
				radio_C = (RadioButton) aselect.findViewById(R.id.radio_C);
				radio_PE = (RadioButton) aselect.findViewById(R.id.radio_PE);
				radio_LAB = (RadioButton) aselect.findViewById(R.id.radio_LAB);
				radio_IMG = (RadioButton) aselect.findViewById(R.id.radio_IMG);
				radio_OTHERS = (RadioButton) aselect.findViewById(R.id.radio_OTHERS);

				// Priority is not loaded from the database; it restarts at 0 each time, and
				// radio_prio_chk follows the checked button because the save handler parses that
				// button's label as the stored number.
				radio_prio_0.setChecked(true);
				radio_prio_chk = radio_prio_0;
				radio_prio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		            public void onCheckedChanged(RadioGroup group, int checkedId) 
		            {
		            	radio_prio_chk = (RadioButton) group.findViewById(checkedId);
		            }   
		        });
				
				// mmode picks the preselected type; default covers 0 (root arec) and any code
				// without its own case, so unknown types open as A.
				switch (mmode) 
				{	
				default:
					radio_A.setChecked(true);
					break;
				case 1:
					radio_S.setChecked(true);
					break;
				case 2:
					radio_O.setChecked(true);
					break;
				case 3:
					radio_P.setChecked(true);
					break;
				case 4:
					radio_PE.setChecked(true);
					break;
				case 5:
					radio_LAB.setChecked(true);
					break;
				case 6:
					radio_IMG.setChecked(true);
					break;
				case 7:
					radio_OTHERS.setChecked(true);
					break;
				case 8:
					radio_M.setChecked(true);
					break;
				case 9:
					radio_C.setChecked(true);
					break;
				
				}
				// The placeholder text written by the add actions is shown as an empty field, so
				// the user does not have to erase it before typing.
				if (now_txt.equals("請輸入敘述內容")) {
					aA.setText("", BufferType.EDITABLE);
				} else
					aA.setText(now_txt, BufferType.EDITABLE);

				BOT_SAVE = (Button) aselect.findViewById(R.id.Save);

				BOT_PREV = (Button) aselect.findViewById(R.id.prev);

				// Steps one row toward newer arec rows of the current person (ordered dtime desc)
				// and copies that row's txt into the editor. Going below 0 resets rec_pt to 0
				// without loading anything; for example, 2 goes to 1 and loads row 1.
				BOT_PREV.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						rec_pt--;
						if (rec_pt < 0)
							rec_pt = 0;
						else {

							cursor = db.rawQuery(
									"select aid,cid,id,x,y,txt from arec where id="
											+ pid[achap]
											+ " order by dtime desc", null);
							if (cursor.getCount() > 0) {
								cursor.moveToPosition(rec_pt);
								last_A = cursor.getString(5);
								aA.setText(last_A);

							}
							cursor.close();
						}

					}
				});

				BOT_NEXT = (Button) aselect.findViewById(R.id.next);

				// Steps one row toward older rows. Past the end, rec_pt wraps to 0 but that click
				// loads nothing; with 3 rows, rec_pt 2 becomes 3, which is at least 3, so it
				// resets to 0 and the text stays unchanged.
				BOT_NEXT.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						rec_pt++;
						cursor = db.rawQuery(
								"select aid,cid,id,x,y,txt from arec where id="
										+ pid[achap]
										+ " order by dtime desc", null);
						if (rec_pt >= cursor.getCount())
							rec_pt = 0;
						else {
							if (cursor.getCount() > 0) {
								cursor.moveToPosition(rec_pt);
								last_A = cursor.getString(5);
								aA.setText(last_A);

							}
						}
						cursor.close();
					}
				});

				BOT_DISCARD = (Button) aselect.findViewById(R.id.Discard);

				BOT_DISCARD.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						med_dialog.dismiss();
					}
				});

			// When a node is being dragged (ASOP_flag set), its id becomes now_parent if it has a
			// parent, and otherwise now_parent is cleared. Without a drag, now_parent keeps
			// whatever an earlier action left in it.
			if (ASOP_flag >= 0) 
			{
					if (VA.elementAt(ASOP_flag).has_parent())
						now_parent = VA.elementAt(ASOP_flag).id;
					else
						now_parent = "";
			}
			med_dialog.show();

			BOT_SAVE.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					String strCmd = null;
					Time t = new Time("GMT+8"); // 加上Time Zone資料。
					t.setToNow(); // 取得系統時間。
					// Time.month is 0-based, hence the +1; January 5 at 09:03:07 formats as
					// "2xxx.01.05 09:03:07", matching the yyyy.MM.dd HH:mm:ss pattern used for
					// gpsb rows.
					String time_stmp=String.format("%04d.%02d.%02d %02d:%02d:%02d",t.year,t.month+1,t.monthDay,t.hour,t.minute,t.second);

					// Integer.parseInt throws NumberFormatException unless the checked priority
					// button's text is an integer, so these labels must stay plain numbers.
					String strTmp = (String) radio_prio_chk.getText();
					int itmp = Integer.parseInt(strTmp);
					// Empty input is replaced by the placeholder before the update, so this dialog
					// never stores an empty txt; the single-quote doubling is done again when the
					// text goes into the SQL string.
					if(aA.getText().toString().replaceAll("'", "''").equals(""))
						aA.setText("請輸入敘述內容");
					// Only the A choice touches arec (by now_aid). Every other choice updates the
					// rec row by now_rid and rewrites its rtype letter and parent, so changing the
					// radio converts a child node to another type.
					if (radio_A.isChecked()) 
					{
						strCmd = String.format("update arec set priority = '%s', txt = '%s' where aid = '%s'",itmp, aA.getText().toString().replaceAll("'","''"),now_aid);
					} 
					else if (radio_S.isChecked()) 
					{
						strCmd = String.format("update rec set priority = '%d', txt = '%s', parent = '%s', rtype = '%s' where rid = '%s'",itmp, aA.getText().toString().replaceAll("'","''"),now_parent,"S",now_rid);
					} 
					else if (radio_O.isChecked()) 
					{
						strCmd = String.format("update rec set priority = '%d', txt = '%s', parent = '%s', rtype = '%s' where rid = '%s'",itmp, aA.getText().toString().replaceAll("'","''"),now_parent,"O",now_rid);
					} 
					else if (radio_P.isChecked()) 
					{
						strCmd = String.format("update rec set priority = '%d', txt = '%s', parent = '%s', rtype = '%s' where rid = '%s'",itmp, aA.getText().toString().replaceAll("'","''"),now_parent,"P",now_rid);
					} 
					else if (radio_PE.isChecked())
					{
						strCmd = String.format("update rec set priority = '%d', txt = '%s', parent = '%s', rtype = '%s' where rid = '%s'",itmp, aA.getText().toString().replaceAll("'","''"),now_parent,"E",now_rid);
					} 
					else if (radio_LAB.isChecked())
					{
						strCmd = String.format("update rec set priority = '%d', txt = '%s', parent = '%s', rtype = '%s' where rid = '%s'",itmp, aA.getText().toString().replaceAll("'","''"),now_parent,"L",now_rid);
					} 
					else if (radio_IMG.isChecked()) 
					{
						strCmd = String.format("update rec set priority = '%d', txt = '%s', parent = '%s', rtype = '%s' where rid = '%s'",itmp, aA.getText().toString().replaceAll("'","''"),now_parent,"I",now_rid);
					} 
					else if (radio_OTHERS.isChecked()) 
					{
						strCmd = String.format("update rec set priority = '%d', txt = '%s', parent = '%s', rtype = '%s' where rid = '%s'",itmp, aA.getText().toString().replaceAll("'","''"),now_parent,"O",now_rid);
					} 
					else if (radio_C.isChecked()) 
					{
						strCmd = String.format("update rec set priority = '%d', txt = '%s', parent = '%s', rtype = '%s' where rid = '%s'",itmp, aA.getText().toString().replaceAll("'","''"),now_parent,"C",now_rid);
					} 
					else if (radio_M.isChecked()) 
					{
						strCmd = String.format("update rec set priority = '%d', txt = '%s', parent = '%s', rtype = '%s' where rid = '%s'",itmp, aA.getText().toString().replaceAll("'","''"),now_parent,"M",now_rid);
					}
					
					// After the write, refresh_recv throws away the in-memory nodes and rebuilds
					// them from the tables, so positions changed by dragging but not saved are
					// lost.
					db.execSQL(strCmd);
					med_dialog.dismiss();
					refresh_recv();
				}
			});
				BOT_DELETE = (Button) aselect.findViewById(R.id.Delete);

				BOT_DELETE.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						med_dialog.dismiss();
						proc_del(currentASOP);

					}
				});
			
		}	
		
	};

	/**
	 * Text-only editor: it keeps the node's type, priority and parent and rewrites only txt, in
	 * arec when mmode is 0 (root) and in rec otherwise, then calls show_recv.
	 */
	Runnable simpleEdit =new Runnable() {
		public void run() {
			if (med_dialog != null && med_dialog.isShowing()) {
				med_dialog.dismiss();
			}
			med_dialog = new Dialog(Medical_record.this);
			med_dialog.setTitle("編輯病例");
			View aselect = getLayoutInflater().inflate(R.layout.simpleedit, null);
			med_dialog.setContentView(aselect);

			
				aA = (EditText) aselect.findViewById(R.id.Arec_edit);
				if (now_txt.equals("請輸入敘述內容")) {
					aA.setText("", BufferType.EDITABLE);
				} else
					aA.setText(now_txt, BufferType.EDITABLE);

				BOT_SAVE = (Button) aselect.findViewById(R.id.Save);
				BOT_DISCARD = (Button) aselect.findViewById(R.id.Discard);

				BOT_DISCARD.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						med_dialog.dismiss();
					}
				});
			

			if (ASOP_flag >= 0) 
			{
					if (VA.elementAt(ASOP_flag).has_parent())
						now_parent = VA.elementAt(ASOP_flag).id;
					else
						now_parent = "";
			}
			
			med_dialog.show();

			BOT_SAVE.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					String strCmd = null;
					Time t = new Time("GMT+8"); // 加上Time Zone資料。
					t.setToNow(); // 取得系統時間。
					String time_stmp=String.format("%04d.%02d.%02d %02d:%02d:%02d",t.year,t.month+1,t.monthDay,t.hour,t.minute,t.second);

					
					if (mmode == 0) 
					{
						strCmd = String.format("update arec set txt = '%s' where aid = '%s'",aA.getText().toString().replaceAll("'", "''"), now_aid);
					} 
					else
					{
						strCmd = String.format("update rec set txt = '%s' where rid = '%s'",aA.getText().toString().replaceAll("'", "''"), now_rid);
					}
					
					db.execSQL(strCmd);
					med_dialog.dismiss();
					show_recv();
				}
			});
				BOT_DELETE = (Button) aselect.findViewById(R.id.Delete);

				BOT_DELETE.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						med_dialog.dismiss();
						proc_del(currentASOP);

					}
				});
			
		}	
		
	};
	
	/**
	 * Attached to every node box. ACTION_DOWN selects the node and schedules the editor.
	 * ACTION_MOVE drags the node, together with its sons, or for a leaf child tries to attach it
	 * to another node. ACTION_UP saves any new parent to rec and snaps the node beside its parent.
	 */
	public View.OnTouchListener onTextViewOnTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			
			ASOPBox view = (ASOPBox) v;
			float mx,my;
			mx = event.getX();
			my = event.getY();
			
			if (event.getAction() == MotionEvent.ACTION_DOWN ) 
			{
				// Clearing every selection first keeps exactly one highlighted node.
				for(int i = 0; i < VA.size(); i ++)
		  		{
					VA.elementAt(i).contentBox.setSelectNode(false);
		  		}
				currentASOP = view.ContentASOP;
				currentASOP.contentBox.setSelectNode(true);
				// preX/preY are the touch point inside the box at press time; later moves use the
				// distance from this point as the drag offset.
				view.preX = event.getX();
	            view.preY = event.getY();
	            
	            proc_edit(currentASOP);
	            currentASOP.refresh();
	            ASOP_change_flag = -1;
	            return true;
			}
			if (event.getAction() == MotionEvent.ACTION_MOVE ) 
			{
				// Moves where both coordinates inside the box are 100 or less are ignored and fall
				// through to return false, so small finger jitter does not cancel the pending
				// editor; a move at (40,30) changes nothing.
				if(mx>100 ||  my>100)
				{
					Hedit.removeCallbacks(mHedit);

		            // Adding the finger's offset to the box's current position keeps the grabbed
		            // point under the finger: with v.getX()=300, preX=20 and mx=150, LEFT becomes
		            // 430.
		            view.ContentASOP.LEFT = v.getX() + (mx - view.preX);
	                view.ContentASOP.TOP = v.getY() + (my - view.preY);
	                view.ContentASOP.set_RIGHT_DOWN();
					
					
					
					// A node with sons moves its whole subtree by the same offset. Re-parenting is
					// tried only when the node has no sons and is not a root (mtype > 0).
					if(!view.ContentASOP.son.isEmpty())
			            for(int i = 0 ; i < view.ContentASOP.son.size(); i++)
			            {
			            	view.ContentASOP.son.elementAt(i).LEFT = view.ContentASOP.son.elementAt(i).LEFT + (mx - view.preX);
			            	view.ContentASOP.son.elementAt(i).TOP = view.ContentASOP.son.elementAt(i).TOP + (my - view.preY);
			            	view.ContentASOP.son.elementAt(i).set_RIGHT_DOWN();
			            	view.ContentASOP.son.elementAt(i).refresh();
			            }
					else if (currentASOP.mtype > 0)
					{
						for (int i =0; i< VA.size(); i++)
						{
	    	            	// The candidate parent must be another non-root node that can still
	    	            	// change and whose below() accepts the dragged node's vertical middle
	    	            	// (TOP 200, DOWN 240 gives 220). The first match wins because of the
	    	            	// break.
	    	            	if( VA.elementAt(i) != currentASOP 
	    	            			&& VA.elementAt(i).mtype != 0
	    	            			&& VA.elementAt(i).can_change 
	    	            			&& VA.elementAt(i).below((currentASOP.TOP+ currentASOP.DOWN)/2))
	    	            	{
	    	            		ASOP_change_flag = i;
	    	            		message.setText("ChangeParentTo:"+i);
	    	            		// The old parent loses this son, so it is unlocked (can_change
	    	            		// true). The node then takes the new parent's type and aid, and
	    	            		// now_parent is set for the save on ACTION_UP.
	    	            		currentASOP.parent.can_change = true;
	    	            		currentASOP.parent.RemoveSonNode(currentASOP);
	    	            		currentASOP.parent = VA.elementAt(i);
	    	            		currentASOP.mtype = VA.elementAt(i).mtype;
	    	            		now_parent = currentASOP.parent.id;
	    	            		currentASOP.aid = currentASOP.parent.aid;
	    	            		currentASOP.set_text(currentASOP.txt);
	    	            		break;
	    	            	}
						}	
	    	         }

					view.ContentASOP.refresh();
					return true;
				}
			} 
			else if (event.getAction() == MotionEvent.ACTION_UP ) 
			{
				// Lifting the finger always cancels a pending editor. If a re-parent happened
				// during the drag, the node keeps its size but moves to 40 px right of its new
				// parent at the same TOP, and the parent is locked against change and delete.
				Hedit.removeCallbacks(mHedit);
				if(ASOP_change_flag != -1)
				{
					ASOP_change_flag = -1;
					ASOP atmp = currentASOP;
					if (atmp.has_parent() && atmp.parent.mtype > 0) 
					{
						float tmp = atmp.RIGHT - atmp.LEFT;
						float tmp2 = atmp.DOWN - atmp.TOP;
						atmp.LEFT = atmp.parent.RIGHT + 40;
						atmp.TOP = atmp.parent.TOP;
						atmp.DOWN = atmp.TOP + tmp2;
						atmp.RIGHT = atmp.LEFT + tmp;
						atmp.mtype = atmp.parent.mtype;
						atmp.parent.can_change = false;
						atmp.parent.can_del = false;
						ASOP aatmp = atmp.parent;
						// The do-while always adds the node to its direct parent, then climbs
						// while the next ancestor's mtype is not 0, so the root itself is not
						// given this son here; every ancestor on the way must have a parent.
						do 
						{
							aatmp.son.add(atmp);
							aatmp = aatmp.parent;

						} while (aatmp.mtype != 0);

						// The stored letter is the reverse of paint_rec's mapping: 1 S, 2 O, 3 P,
						// 4 E, 5 L, 6 I, 8 M, 9 C, and 7 is also written as O.
						if (atmp.mtype == 1) // S
						{
							db.execSQL("update rec set rtype='S', parent='"
									+ now_parent + "' where rid='" + atmp.id
									+ "'");
						} else if (atmp.mtype == 2) // O
						{
							db.execSQL("update rec set rtype='O', parent='"
									+ now_parent + "' where rid='" + atmp.id
									+ "'");
						}
						else if (atmp.mtype == 7) // O
						{
							db.execSQL("update rec set rtype='O', parent='"
									+ now_parent + "' where rid='" + atmp.id
									+ "'");
						} else if (atmp.mtype == 6) // I
						{
							db.execSQL("update rec set rtype='I', parent='"
									+ now_parent + "' where rid='" + atmp.id
									+ "'");
						} else if (atmp.mtype == 5) // L
						{
							db.execSQL("update rec set rtype='L', parent='"
									+ now_parent + "' where rid='" + atmp.id
									+ "'");
						} else if (atmp.mtype == 4) // E
						{
							db.execSQL("update rec set rtype='E', parent='"
									+ now_parent + "' where rid='" + atmp.id
									+ "'");
						} else if (atmp.mtype == 3) // P
						{
							db.execSQL("update rec set rtype='P', parent='"
									+ now_parent + "' where rid='" + atmp.id
									+ "'");
						}
						else if (atmp.mtype == 8) 
						{
							db.execSQL("update rec set rtype='M', parent='"
									+ now_parent + "' where rid='" + atmp.id
									+ "'");
						}
						else if (atmp.mtype == 9) 
						{
							db.execSQL("update rec set rtype='C', parent='"
									+ now_parent + "' where rid='" + atmp.id
									+ "'");
						}
					}
				}
				// A child that can still change is put back at its parent's RIGHT + 80 and TOP,
				// the same offset paint_rec uses, so a dragged child snaps back unless it was
				// re-parented.
				if(view.ContentASOP.has_parent() && view.ContentASOP.parent.mtype != 0 && view.ContentASOP.can_change)
				{
					view.ContentASOP.LEFT = view.ContentASOP.parent.RIGHT + 80;
					view.ContentASOP.TOP = view.ContentASOP.parent.TOP ;
				}

				view.ContentASOP.set_RIGHT_DOWN();
				view.ContentASOP.refresh();
	            
	            return true;
			}
	         
			return false;
			
		}

	};
	
	/**
	 * Listener for the background image. Pressing inside the image opens the detail screen for the
	 * region ClickButton reports as 3 or for the 10x10 top-left corner; any other press opens the
	 * new-record dialog. Release and move finish or continue a drag of the node at ASOP_flag or
	 * ASOP_change_flag.
	 */
	View.OnTouchListener touch_recv = new View.OnTouchListener() 
	{

		public boolean onTouch(View v, MotionEvent event) 
		{
			boolean bCatchTouch = false;
			float x = -1, y = -1;
			x = event.getX();
			y = event.getY();
			// Presses to the right of the drawn image (x ≥ B_width), where the nodes sit, are
			// ignored here.
			if (event.getAction() == MotionEvent.ACTION_DOWN && x < B_width) 
			{
				
				if(ClickButton(x,y) == 3) // GPSB
				{
					show_detail();
					bCatchTouch = true;
				}
				else
				if(x<10 && y<10)
				{
					show_detail();
					bCatchTouch = true;
				}
				else
				{
					// Position is passed as a fraction of the image size: with B_width 800 and
					// B_height 600, a press at (200,150) becomes (0.25, 0.25), which do_write_rec
					// stores in arec x,y.
					show_mdialog(x / B_width, y / B_height, "");
					bCatchTouch = true;
				}
			} 

			else if (event.getAction() == MotionEvent.ACTION_UP )
			{
				Hedit.removeCallbacks(mHedit);
				
			 	if( ASOP_change_flag>=0  || ASOP_flag >= 0) 
	        	{
	        		
	        		if(ASOP_change_flag >= 0)
	        		{
	        			VA.elementAt(ASOP_change_flag).in_change = false;
	        			// The redraw order matters because later drawing covers earlier drawing:
	        			// black fill, base image, the two add icons at D_width-400 and D_width-200
	        			// (10 px from the top), then every node.
	        			canvas = new Canvas(base_Bitmap);
						paint.setColor(Color.BLACK);
						canvas.drawRect(0, 0, D_width-1, D_height-1, paint);
						// The target width is scaled by D_height/height while the target height is
						// D_height-80. For a 1000x500 image and D_height 600, the image is drawn
						// 1200 wide and 520 high.
						canvas.drawBitmap(base_img, new Rect(0,0,base_img.getWidth(),  base_img.getHeight()),new Rect(0,0,base_img.getWidth()*D_height/base_img.getHeight(),D_height-80), null);
						canvas.drawBitmap(add_below_img, new Rect(0,0,add_below_img.getWidth(),add_below_img.getHeight()), new Rect(D_width-400,10 ,add_below_img.getWidth()+D_width-400,add_below_img.getHeight()+10), null);
						canvas.drawBitmap(add_under_img, new Rect(0,0,add_under_img.getWidth(),add_under_img.getHeight()), new Rect(D_width-200,10 ,add_under_img.getWidth()+D_width-200,add_under_img.getHeight()+10), null);
	        			
						
						ASOP atmp = VA.elementAt(ASOP_change_flag);
						if(atmp.has_parent() && atmp.parent.mtype>0)
						{
							float tmp = atmp.RIGHT - atmp.LEFT;
							float tmp2 = atmp.DOWN - atmp.TOP;
							atmp.LEFT = atmp.parent.RIGHT + 40;
							atmp.TOP = atmp.parent.TOP;
							atmp.DOWN = atmp.TOP + tmp2;
							atmp.RIGHT = atmp.LEFT + tmp;
							atmp.mtype = atmp.parent.mtype;
							atmp.parent.can_change = false;
							atmp.parent.can_del = false;
							ASOP aatmp = atmp.parent;
							do 
							{
								aatmp.son.add(atmp);
								aatmp = aatmp.parent; 
							}while(aatmp.mtype !=0);
						
							if(atmp.mtype == 1) // S
							{
								db.execSQL("update rec set rtype='S', parent='"+now_parent+"' where rid='"+atmp.id+"'");
							}
							else if(atmp.mtype == 2) // O
							{
								db.execSQL("update rec set rtype='O', parent='"+now_parent+"' where rid='"+atmp.id+"'");
							}
							else if(atmp.mtype == 7) // O
							{
								db.execSQL("update rec set rtype='O', parent='"+now_parent+"' where rid='"+atmp.id+"'");
							}
							else if(atmp.mtype == 6) // I
							{
								db.execSQL("update rec set rtype='I', parent='"+now_parent+"' where rid='"+atmp.id+"'");
							}
							else if(atmp.mtype == 5) // L
							{
								db.execSQL("update rec set rtype='L', parent='"+now_parent+"' where rid='"+atmp.id+"'");
							}
							else if(atmp.mtype == 4) // E
							{
								db.execSQL("update rec set rtype='E', parent='"+now_parent+"' where rid='"+atmp.id+"'");
							}
							else if(atmp.mtype == 3) // P
							{
								db.execSQL("update rec set rtype='P', parent='"+now_parent+"' where rid='"+atmp.id+"'");
							}
							else if (atmp.mtype == 8) 
							{
								db.execSQL("update rec set rtype='M', parent='"
										+ now_parent + "' where rid='" + atmp.id
										+ "'");
							}
							else if (atmp.mtype == 9) 
							{
								db.execSQL("update rec set rtype='C', parent='"
										+ now_parent + "' where rid='" + atmp.id
										+ "'");
							}
						}
	        		}
					
					for (int i = 0; i < VA.size(); i++) 
					{ 						
						VA.elementAt(i).draw(canvas);
					}
				
					
					v.invalidate();
				 }
				
				// Double-tap tracking across releases: the first release remembers
				// ASOP_select_flag; a second release with the same value logs and resets; a
				// different value starts over. Any move in between clears the tracking.
				if(!DoubleTap_bFlag)
			 	{
			 		DoubleTap_bFlag = true;
			 		ASOP_DoubleTap_flag = ASOP_select_flag;
			 	}
			 	else
			 	{
			 		if(ASOP_DoubleTap_flag == ASOP_select_flag)
			 		{
			 			Log.d("DEBUG", "DoubleTap:"+ASOP_DoubleTap_flag);			 			
			 			DoubleTap_bFlag = false;
			 			ASOP_DoubleTap_flag = -1; 			
			 		}
			 		else
			 		{
			 			DoubleTap_bFlag = true;
			 			ASOP_DoubleTap_flag = ASOP_select_flag;
			 		}
			 	}
		    	
	        	
	    		// Drag state is reset after every release so the next press starts a fresh
	    		// gesture; p_x,p_y go back to 0.
	    		ASOP_change_flag = -1;
	        	ASOP_flag = -1;
				p_x = 0;
				p_y = 0;
				bCatchTouch = true;
				
			
			} 
			else if (event.getAction() == MotionEvent.ACTION_MOVE) 
			{
				
				// Moves do something only while a drag flag is set. The base image is redrawn each
				// time and the node is shifted by the distance from the previous move position
				// p_x,p_y.
				if( ASOP_flag >= 0 || ASOP_change_flag>=0)
	        	{
					Hedit.removeCallbacks(mHedit);
					canvas = new Canvas(base_Bitmap);
					paint.setColor(Color.BLACK);
					canvas.drawRect(0, 0, D_width-1, D_height-1, paint);
					canvas.drawBitmap(base_img, new Rect(0,0,base_img.getWidth(),  base_img.getHeight()),new Rect(0,0,base_img.getWidth()*D_height/base_img.getHeight(),D_height-80), null);
					canvas.drawBitmap(add_below_img, new Rect(0,0,add_below_img.getWidth(),add_below_img.getHeight()), new Rect(D_width-400,10 ,add_below_img.getWidth()+D_width-400,add_below_img.getHeight()+10), null);
					canvas.drawBitmap(add_under_img, new Rect(0,0,add_under_img.getWidth(),add_under_img.getHeight()), new Rect(D_width-200,10 ,add_under_img.getWidth()+D_width-200,add_under_img.getHeight()+10), null);
					
	        			message.setText("  ASOP_change_flag="+ ASOP_change_flag + "VA="+VA.size() + "ASOP=" + ASOP_flag);
					    
	        			if(ASOP_flag >= 0)
					    {
		        			VA.elementAt(ASOP_flag).RIGHT = VA.elementAt(ASOP_flag).RIGHT + (x - p_x);
		        			VA.elementAt(ASOP_flag).DOWN = VA.elementAt(ASOP_flag).TOP + ((y - p_y) + VA.elementAt(ASOP_flag).DOWN);
		        			VA.elementAt(ASOP_flag).LEFT = VA.elementAt(ASOP_flag).LEFT + (x - p_x);
		        			VA.elementAt(ASOP_flag).set_text(VA.elementAt(ASOP_flag).txt);
		        			VA.elementAt(ASOP_flag).MoveSonNode((x - p_x),(y - p_y));
					    }
					    // Live re-parenting during a drag: the node is marked in_change with the
					    // finger position in tmp_x/tmp_y. Every other changeable non-root node
					    // whose below(y) holds becomes its parent; there is no break, so the last
					    // match in VA wins.
					    if((ASOP_change_flag>=0) && (VA.elementAt(ASOP_change_flag).can_change) && (VA.elementAt(ASOP_change_flag).mtype > 0))
					    {
					    	VA.elementAt(ASOP_change_flag).in_change = true;
					    	VA.elementAt(ASOP_change_flag).tmp_x = x;
					    	VA.elementAt(ASOP_change_flag).tmp_y = y;
					    	
					    	for (int i =0; i< VA.size(); i++)
							{
				    	            	if( i != ASOP_change_flag  && VA.elementAt(i).below(y) && VA.elementAt(i).mtype != 0 && VA.elementAt(i).can_change)
				    	            	{
				    	            		message.setText("ChangeParentTo:"+i);
				    	            		VA.elementAt(ASOP_change_flag).parent.RemoveSonNode(VA.elementAt(ASOP_change_flag));
				    	            		VA.elementAt(ASOP_change_flag).parent = VA.elementAt(i);
				    	            		VA.elementAt(ASOP_change_flag).mtype = VA.elementAt(i).mtype;
				    	            		now_parent = VA.elementAt(ASOP_change_flag).parent.id;
				    	            	}
							}	
					    }
					    // The current position becomes the base for the next move's delta.
					    p_x = x;
					    p_y = y;
					    for(int i =0; i< VA.size() ; i++)
			        	{
			        		VA.elementAt(i).draw(canvas);
			        	}
			        	
					    v.invalidate();
					    bCatchTouch = true;
					    DoubleTap_bFlag = false;
					    ASOP_DoubleTap_flag = -1;
					    	
	        	}
				
			}
			
			
			return bCatchTouch;
		}
	};

	/**
	 * Inserts a child rec row under the node in now_rid. Its type letter comes from mmode (root
	 * and S both give S), and it gets priority 0 and the placeholder text. The new rid is
	 * max(rid)+1 over the whole table, and the values must follow the rec column order because
	 * insert...select gives no column list.
	 */
	private OnClickListener do_add_under = new OnClickListener() {

		public void onClick(View v) {
			String strCmd = null;
			Time t = new Time("GMT+8"); // 加上Time Zone資料。
			t.setToNow(); // 取得系統時間。
			String time_stmp=String.format("%04d.%02d.%02d %02d:%02d:%02d",t.year,t.month+1,t.monthDay,t.hour,t.minute,t.second);
			
			int itmp = 0;
				switch (mmode) 
				{
				case 1:
				case 0:
					strCmd = "insert into rec select max(rid)+1,'" + now_aid + "',"
						+ itmp + ",0,'S','請輸入敘述內容','','" + now_rid+ "','"+time_stmp+"' from rec";
					break;
				case 3:
					strCmd = "insert into rec select max(rid)+1,'" + now_aid + "',"
						+ itmp + ",0,'P','請輸入敘述內容','','" + now_rid+ "','"+time_stmp+"' from rec";
					break;
				case 4:
					strCmd = "insert into rec select max(rid)+1,'" + now_aid + "',"
						+ itmp + ",0,'E','請輸入敘述內容','','" + now_rid+ "','"+time_stmp+"' from rec";
					break;
				case 5:
					strCmd = "insert into rec select max(rid)+1,'" + now_aid + "',"
						+ itmp + ",0,'L','請輸入敘述內容','','" + now_rid+ "','"+time_stmp+"' from rec";
					break;
				case 6:
					strCmd = "insert into rec select max(rid)+1,'" + now_aid + "',"
						+ itmp + ",0,'I','請輸入敘述內容','','" + now_rid+ "','"+time_stmp+"' from rec";
					break;
				case 2:
				case 7:
					strCmd = "insert into rec select max(rid)+1,'" + now_aid + "',"
						+ itmp + ",0,'O','請輸入敘述內容','','" + now_rid+ "','"+time_stmp+"' from rec";
					break;
				case 8:
					strCmd = "insert into rec select max(rid)+1,'" + now_aid + "',"
							+ itmp + ",0,'M','請輸入敘述內容','','" + now_rid+ "','"+time_stmp+"' from rec";
						break;
				case 9:
					strCmd = "insert into rec select max(rid)+1,'" + now_aid + "',"
							+ itmp + ",0,'C','請輸入敘述內容','','" + now_rid+ "','"+time_stmp+"' from rec";
						break;
				}
			// mmode outside 0..9 leaves strCmd null here, since no case sets it.
			db.execSQL(strCmd);
			refresh_recv();
		}

	};
	
	/**
	 * Adds a sibling of type C. Its parent is set to now_aid, the root's id, so the new row hangs
	 * directly under the arec root; proc_add_parallel only calls this for nodes whose parent is a
	 * root.
	 */
	private OnClickListener do_add_parallel = new OnClickListener() {

		public void onClick(View v) {
			String strCmd = null;
			Time t = new Time("GMT+8"); // 加上Time Zone資料。
			t.setToNow(); // 取得系統時間。
			String time_stmp=String.format("%04d.%02d.%02d %02d:%02d:%02d",t.year,t.month+1,t.monthDay,t.hour,t.minute,t.second);
			
			int itmp = 0;
			strCmd = "insert into rec select max(rid)+1,'" + now_aid + "',"
					+ itmp + ",0,'C','請輸入敘述內容','','" + now_aid+ "','"+time_stmp+"' from rec";
				
			db.execSQL(strCmd);
			refresh_recv();
		}

	};
	

	
	
	/**
	 * Dialog for a new record at the image position mx,my saved by show_mdialog. Type A inserts an
	 * arec row for the current person, and other types insert rec rows under now_aid with
	 * now_parent as parent.
	 */
	private OnClickListener do_write_rec = new OnClickListener() {

		public void onClick(View v) {
			if (med_dialog != null && med_dialog.isShowing()) {
				med_dialog.dismiss();
			}
			med_dialog = new Dialog(Medical_record.this);
			med_dialog.setTitle("撰寫病例");
			View aselect = getLayoutInflater().inflate(R.layout.add_rec, null);
			med_dialog.setContentView(aselect);

			
				aA = (EditText) aselect.findViewById(R.id.Arec_edit);
				
				radio_SOAP = (RadioGroup) aselect.findViewById(R.id.radio_SOAP);

				radio_A = (RadioButton) aselect.findViewById(R.id.radio_A);
				radio_S = (RadioButton) aselect.findViewById(R.id.radio_S);
				radio_O = (RadioButton) aselect.findViewById(R.id.radio_O);
				radio_P = (RadioButton) aselect.findViewById(R.id.radio_P);
				radio_C = (RadioButton) aselect.findViewById(R.id.radio_C);
				radio_M = (RadioButton) aselect.findViewById(R.id.radio_M);
				radio_PE = (RadioButton) aselect.findViewById(R.id.radio_PE);
				radio_LAB = (RadioButton) aselect.findViewById(R.id.radio_LAB);
				radio_IMG = (RadioButton) aselect.findViewById(R.id.radio_IMG);
				
				radio_prio = (RadioGroup) aselect.findViewById(R.id.radio_priority);
				radio_SOAP = (RadioGroup) aselect.findViewById(R.id.radio_SOAP);
				radio_prio_0 = (RadioButton) aselect.findViewById(R.id.radio_prio_0);
				radio_prio_1 = (RadioButton) aselect.findViewById(R.id.radio_prio_1);
				radio_prio_2 = (RadioButton) aselect.findViewById(R.id.radio_prio_2);
				radio_prio_3 = (RadioButton) aselect.findViewById(R.id.radio_prio_3);
				radio_prio_4 = (RadioButton) aselect.findViewById(R.id.radio_prio_4);
				radio_prio_5 = (RadioButton) aselect.findViewById(R.id.radio_prio_5);
				radio_prio_6 = (RadioButton) aselect.findViewById(R.id.radio_prio_6);
				radio_prio_7 = (RadioButton) aselect.findViewById(R.id.radio_prio_7);
				radio_prio_8 = (RadioButton) aselect.findViewById(R.id.radio_prio_8);
				radio_prio_9 = (RadioButton) aselect.findViewById(R.id.radio_prio_9);
				
				radio_prio_0.setChecked(true);
				radio_prio_chk = radio_prio_0;
				radio_prio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		            public void onCheckedChanged(RadioGroup group, int checkedId) 
		            {
		            	radio_prio_chk = (RadioButton) group.findViewById(checkedId);
		            }   
		        });
		       
				

				// Only S, O, P and C have their own preselection; every other mode, including 0
				// set by show_mdialog, opens with A checked.
				switch (mmode) {

				case 1:
					radio_S.setChecked(true);
					break;
				case 2:
					radio_O.setChecked(true);
					break;
				case 3:
					radio_P.setChecked(true);
					break;
				case 9:
					radio_C.setChecked(true);
					break;
				
				default:
					radio_A.setChecked(true);
					break;
				}

				BOT_SAVE = (Button) aselect.findViewById(R.id.Save);

				BOT_PREV = (Button) aselect.findViewById(R.id.prev);

				BOT_PREV.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						rec_pt--;
						if (rec_pt < 0)
							rec_pt = 0;
						else {

							cursor = db.rawQuery(
									"select aid,cid,id,x,y,txt from arec where id="
											+ pid[achap]
											+ " order by dtime desc", null);
							if (cursor.getCount() > 0) {
								cursor.moveToPosition(rec_pt);
								last_A = cursor.getString(5);
								aA.setText(last_A);

							}
							cursor.close();
						}

					}
				});

				BOT_NEXT = (Button) aselect.findViewById(R.id.next);

				BOT_NEXT.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						rec_pt++;
						cursor = db.rawQuery(
								"select aid,cid,id,x,y,txt from arec where id="
										+ pid[achap]
										+ " order by dtime desc", null);
						if (rec_pt >= cursor.getCount())
							rec_pt = 0;
						else {
							if (cursor.getCount() > 0) {
								cursor.moveToPosition(rec_pt);
								last_A = cursor.getString(5);
								aA.setText(last_A);

							}
						}
						cursor.close();
					}
				});

				BOT_DISCARD = (Button) aselect.findViewById(R.id.Discard);

				BOT_DISCARD.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						med_dialog.dismiss();
					}
				});

				// The editor starts with last_A, the text last loaded by the prev/next buttons, so
				// browsing older rows lets a previous entry be reused as a starting point.
				aA.setText(last_A);
				med_dialog.show();

			BOT_SAVE.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					String strCmd = null;
					Object[] args = {};
					Time t = new Time("GMT+8"); // 加上Time Zone資料。
					t.setToNow(); // 取得系統時間。
					String time_stmp=String.format("%04d.%02d.%02d %02d:%02d:%02d",t.year,t.month+1,t.monthDay,t.hour,t.minute,t.second);

					String strTmp = (String) radio_prio_chk.getText();
					int itmp = Integer.parseInt(strTmp);
					
					if (radio_A.isChecked()) {
						// arec values in order: new aid (max+1), 0, person id, priority, x and y
						// as fractions (%f gives 0.250000 for 0.25), text, now_parent, timestamp
						// and an empty last column.
						strCmd = String.format("insert into arec select max(aid)+1, 0, '%d', '%d', '%f', '%f', '%s', '%s', '%s', '' from arec",
										pid[achap],itmp,mx, my,aA.getText().toString().replaceAll("'", "''"),now_parent,time_stmp);
						
					} 
					else if (radio_S.isChecked()) 
					{
						strCmd = "insert into rec select max(rid)+1,'" + now_aid + "'," + itmp + ",0,'S','"+ aA.getText().toString().replaceAll("'", "''") + "','','" +now_parent+  "','"+time_stmp+"' from rec";
					} 
					else if (radio_O.isChecked()) 
					{
						strCmd = "insert into rec select max(rid)+1,'" + now_aid + "'," + itmp + ",0,'O','"+ aA.getText().toString().replaceAll("'", "''") + "','','" +now_parent+  "','"+time_stmp+"' from rec";
					} 
					else if (radio_P.isChecked()) 
					{
						strCmd = "insert into rec select max(rid)+1,'" + now_aid + "'," + itmp + ",0,'P','"+ aA.getText().toString().replaceAll("'", "''") + "','','" +now_parent+  "','"+time_stmp+"' from rec";
					} 
					else if (radio_C.isChecked()) 
					{
						strCmd = "insert into rec select max(rid)+1,'" + now_aid + "'," + itmp + ",0,'C','"+ aA.getText().toString().replaceAll("'", "''") + "','','" +now_parent+  "','"+time_stmp+"' from rec";
					} 
					else
					{
						strCmd = "insert into rec select max(rid)+1, ?, ?, 0, ?, ?, '', ?, ? from rec";
						args = new Object[] {now_aid, itmp, radio_PE.isChecked() ? "E" : radio_LAB.isChecked() ? "L" : radio_IMG.isChecked() ? "I" : radio_M.isChecked() ? "M" : "O",
								aA.getText().toString(), now_parent, time_stmp};
					}
					
					// For the string-built branches, args is still the empty array from above, so
					// the same call serves both forms.
					db.execSQL(strCmd, args);
					med_dialog.dismiss();
					refresh_recv();
				}
			});

		
		}

	};

	
	/**
	 * Collapses the sons of the selected node through ShrinkSonNod, then refreshes every node so
	 * the boxes show the new layout.
	 */
	private OnClickListener do_shrink = new OnClickListener() 
	{
		public void onClick(View v) 
		{
				currentASOP.ShrinkSonNod();
				for(int i = 0; i< VA.size(); i++)
				{
					VA.elementAt(i).refresh();
				}
				v.invalidate();
		}
	};

	
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) 
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		
	}
	
	 /**
	  * init_db runs first because setplist queries the person table. The four screens are inflated
	  * once and swapped with setContentView, so their widgets keep state between visits.
	  */
	 @Override  
	    public void onCreate(Bundle savedInstanceState) {  
	        super.onCreate(savedInstanceState);  
	        
	        init_db();
	        LayoutInflater inflater = getLayoutInflater();  
	        zoomview = (ZoomView) findViewById(R.id.Zoom);
			
	        recordv = inflater.inflate(R.layout.activity_medical_record, null);
	        personv = inflater.inflate(R.layout.plist, null);
	        add_personv = inflater.inflate(R.layout.add_person, null);
	        detailv = inflater.inflate(R.layout.detail, null);
	        msg_add = getString(R.string.add_person);
			msg_nodata =  getString(R.string.no_data);
			msg_dataerror =  getString(R.string.data_error);
	       
			setContentView(personv);
	        display = getWindowManager().getDefaultDisplay();
	        
	        D_width = display.getWidth();
	        // The drawing area is 135 px shorter than the display; all node placement and bitmap
	        // sizes use this D_height.
	        D_height = display.getHeight()-135;
	       
	       
			setplist();
	   
	      }
		  
		  
		
		  /**
		   * Only the first back-key event (repeat count 0) is consumed and ignored; repeated
		   * events go to the default handling.
		   */
		  public boolean onKeyDown(int keyCode, KeyEvent event)  
		   {  
		       // the back key is swallowed
		       if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))   
		       {  
		    	   return true;
		       }  
		       return super.onKeyDown(keyCode, event);  
		   } 

		/**
		 * Rebuilds the record view for the person at achap. It draws the base image into a bitmap
		 * 1.5 times the display width, then makes one root node per arec row (ordered by stored y)
		 * and a node for every rec row under it. All nodes are kept in VA and added to rlayout.
		 */
		void paint_rec() 
		{
			base_img = BitmapFactory.decodeResource(getResources(), R.drawable.base);
			
			base_Bitmap =  Bitmap.createBitmap(D_width+D_width/2, D_height, Bitmap.Config.RGB_565);
			canvas = new Canvas(base_Bitmap);
			canvas.drawBitmap(base_img, new Rect(0,0,base_img.getWidth(),  base_img.getHeight()),new Rect(0,0,base_img.getWidth()*D_height/base_img.getHeight(),D_height-80), null);
			
			
			message.setText(personlist[achap]);
			
			B_height = D_height;
	        // B_width is the same scaled width used when drawing, so stored fractions and touch
	        // coordinates refer to the image as shown.
	        B_width = base_img.getWidth()*D_height/base_img.getHeight();
			
			
			
			image.setImageDrawable(new BitmapDrawable(getResources(),base_Bitmap));
	        image.setImageBitmap(base_Bitmap);
	        image.setScaleType(ScaleType.MATRIX);
	        
	        
			paint.setColor(Color.RED);
			paint.setStrokeWidth(10);
	
			cursor = db.rawQuery(
					"select aid,cid,id,x,y,txt from arec where id=" + pid[achap]
							+ " order by y asc", null);
			
	       
			VA.clear();
			if (cursor.getCount() > 0) 
			{
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++)
				{
					node1 = new ImageView(this);
					paint.setColor(Color.BLUE);
					paint.setStrokeWidth(3);

					// Roots sit at the image's right edge and are spread evenly down the height:
					// TOP = 5 + D_height*(i+1)/(n+1), so with D_height 600 and two rows they land
					// at 205 and 405.
					ASOP Node = new ASOP(this,onTextViewOnTouchListener);
		  			Node.LEFT = B_width;
		  			Node.TOP =5+ (D_height* (i +1))/(cursor.getCount()+1);
		  			Node.set_text(cursor.getString(5));
		  			Node.mtype = 0;
		  			Node.id = cursor.getString(0);
		  			Node.aid = cursor.getString(0);
		  			// nSon counts rec rows whose parent is the root's own id, i.e. its direct
		  			// children; it sizes the column that is centred on the root.
		  			cursor_sop = db.rawQuery("select * from rec where aid = " + cursor.getString(0) + " AND parent = " + cursor.getString(0),null);
		  			float nSon = cursor_sop.getCount();
		  			cursor_sop.close();
					// 排序rtype -> Z
					String sqlOrderStr = "select * from rec where aid='"+cursor.getString(0)+
							"' order by CASE WHEN rtype = 'S' THEN '1'" +
								"WHEN rtype = 'O' THEN '2'" +
								"WHEN rtype = 'L' THEN '3'" +
								"WHEN rtype = 'I' THEN '4'" +
								"WHEN rtype = 'E' THEN '5'" +
								"WHEN rtype = 'P' THEN '6'" +
								"WHEN rtype = 'E' THEN '7'" +
								"WHEN rtype = 'C' THEN 'Z'" +
								"ELSE rtype " +
							"END ASC,dtime asc";
					// Rows are ranked S 1, O 2, L 3, I 4, E 5, P 6, C 'Z', and other types by
					// their own letter. As text, digits sort before letters and 'Z' after 'M', so
					// the order is S, O, L, I, E, P, then M and other letters, then C, with time
					// breaking ties.
					cursor_sop = db.rawQuery(sqlOrderStr, null);
		  			if(cursor_sop.getCount() > 0)
		  			{
		  				Node.can_del = false;
		  				cursor_sop.moveToFirst();
		  				int last_mtype = -1,sonCount = 0;
		  				float h = 37.39f,gap = 20.0f;
		  				for(int j = 0 ; j < cursor_sop.getCount(); j++)
		  				{
		  					ASOP Node_SOP = new ASOP(this,onTextViewOnTouchListener);
			  				if (cursor_sop.getString(4).charAt(0) == 'S') 
			  				{
				  				Node_SOP.mtype = 1;
				  			} else if (cursor_sop.getString(4).charAt(0) == 'O') {
				  				Node_SOP.mtype = 2;
					  		} 
			  				else if (cursor_sop.getString(4).charAt(0) == 'P') 
			  				{
					  			Node_SOP.mtype = 3;
					  		} 
			  				else if (cursor_sop.getString(4).charAt(0) == 'I') 
			  				{
					  			Node_SOP.mtype = 6;
					  		}  
			  				else if (cursor_sop.getString(4).charAt(0) == 'L') 
			  				{
					  			Node_SOP.mtype = 5;
					  		} 
			  				else if (cursor_sop.getString(4).charAt(0) == 'E') 
			  				{
					  			Node_SOP.mtype = 4;
					  		} 
							else if (cursor_sop.getString(4).charAt(0) == 'M') 
							{
								Node_SOP.mtype = 8;
							}
							else
							{
				  				Node_SOP.mtype = 9;
				  			}
			  				// A row of the same type as the one before becomes a child of the last
			  				// node added to VA, at the same TOP, forming a chain to the right;
			  				// that previous node is then locked against delete and change.
			  				if(Node_SOP.mtype == last_mtype)
			  				{	
			  					Node_SOP.parent = VA.elementAt(VA.size()-1);
			  					Node_SOP.TOP = Node_SOP.parent.TOP;
			  					Node_SOP.parent.can_del= false;
			  					Node_SOP.parent.can_change = false;
			  				}
			  				else
			  				{
			  					Node_SOP.parent = Node;
			  					// Centres the first node of each type on the root: TOP = root TOP
			  					// - (h*nSon + (nSon-1)*gap)/2 + (h+gap)*sonCount + gap. With nSon
			  					// 2 and root TOP 205, the block half-height is 47.39, giving
			  					// 177.61 and then 235.0.
			  					Node_SOP.TOP = Node.TOP - (h * nSon + (nSon - 1.0f) * gap) / 2.0f + (h + gap) * (float) sonCount + gap;
			  					sonCount++;
				  			}
				  			ASOP temp = Node_SOP;
				  			// The new node is added to the son list of every ancestor up to and
				  			// including the root, which is what lets moving a root drag its whole
				  			// tree.
				  			while(temp.parent != null)
				  			{
				  				temp.parent.son.add(Node_SOP);
				  				temp = temp.parent;
				  			}
				  			
				  			last_mtype = Node_SOP.mtype;
				  			
				  			Node_SOP.id = cursor_sop.getString(0);
				  			Node_SOP.aid = cursor_sop.getString(1);
				  			// Each child's base point is its parent's right edge at the parent's
				  			// vertical middle, and the child itself starts 80 px to the right of
				  			// its parent.
				  			Node_SOP.base_x = Node_SOP.parent.RIGHT;
				  			Node_SOP.base_y = (Node_SOP.parent.TOP + Node_SOP.parent.DOWN) / 2.0f;
				  			Node_SOP.LEFT = Node_SOP.parent.RIGHT + 80;
				  			Node_SOP.set_text(cursor_sop.getString(5));
				  			
				  			VA.add(Node_SOP);
				  			cursor_sop.moveToNext();
		  				}
		  			}
		  			cursor_sop.close();
		  			// The root's base point comes from the stored fractions: x 0.25 with B_width
		  			// 800 gives 200, so saved positions follow the image size.
		  			float xx = cursor.getFloat(3) * B_width;
		  			float yy = cursor.getFloat(4) * B_height;
		  			
		  			Node.base_x = xx;
		  			Node.base_y = yy;
		  			
		  			VA.add(Node);
					cursor.moveToNext();
				}

			}
			cursor.close();
			// Each box is brought to the front after drawing so it lies above the background image
			// and receives its own touches.
			for(int i = 0 ; i< VA.size(); i++)
			{
				VA.elementAt(i).draw(rlayout);
				rlayout.bringChildToFront(VA.elementAt(i).contentBox);
			}
				
		}

		/**
		 * Fills the person list with "index name" entries sorted by bed, plus a final add entry.
		 * pid is built in the same order, so position i maps to pid[i] and the last position
		 * always means add.
		 */
		void setplist(){
	
			cursor = db.rawQuery("select id,name,sex,tel,mobile,address,bed from person order by bed", null);
			if (cursor.getCount() != 0){
			personlist = new String[cursor.getCount()+1];
			pid=new int[cursor.getCount()];
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					personlist[i] = String.valueOf(i) + " " + cursor.getString(1);
					pid[i] = cursor.getInt(0);
				}
				
				personlist[cursor.getCount()] = msg_add;
			}
			else
			{
				personlist=new String[1];
				personlist[0] = msg_add;
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, personlist);
		    plist =(ListView)findViewById(R.id.plist);
		    plist.setAdapter(adapter);
		    plist.setOnItemClickListener(new cSelectedListener());
		    plist.setOnItemLongClickListener(new cLongSelectedListener());
		    cursor.close();
		    plist.setVisibility(View.VISIBLE);
		    plist.setTextFilterEnabled(true);
		    plist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}
		/**
		 * Long-press handler: opens the person form filled from the stored row for editing; the
		 * trailing add entry is not handled (returns false).
		 */
		class cLongSelectedListener implements OnItemLongClickListener
		{
			EditText e_name,e_sex,e_birthday,e_tel,e_mobile,e_address,e_height,e_weight,e_bed,e_dec1,e_dec2,e_dec3,e_sid,e_btype;
			Button pADD,pCancel;
		
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				achap = position;
				if(achap != personlist.length-1)
				{
					edit_person();
					return true;
				}
				else 
					return false;
			}
			public void edit_person()
			{
				// The form fields are filled from columns 1 to 14 of select *, so the person
				// table's column order must match these indexes.
				cursor = db.rawQuery("select * from person where id = "+ pid[achap] +" order by bed", null);
				cursor.moveToFirst();
				setContentView(add_personv);
				pADD = (Button)findViewById(R.id.pADD);
				pCancel =  (Button)findViewById(R.id.pCancel);
				
				e_name =  (EditText)findViewById(R.id.name);
				e_sex = (EditText)findViewById(R.id.sex);
				e_birthday = (EditText)findViewById(R.id.birthday);
				e_tel = (EditText)findViewById(R.id.tel);
			    e_mobile = (EditText)findViewById(R.id.mobile);
				e_address = (EditText)findViewById(R.id.address);
				e_height = (EditText)findViewById(R.id.height);
				e_weight = (EditText)findViewById(R.id.weight);
				e_bed = (EditText)findViewById(R.id.bed);
				e_dec1 = (EditText)findViewById(R.id.dec1);
				e_dec2 = (EditText)findViewById(R.id.dec2);
				e_dec3 = (EditText)findViewById(R.id.dec3);
				e_sid = (EditText)findViewById(R.id.sid);
				e_btype = (EditText)findViewById(R.id.btype);
				
				e_name.setText(cursor.getString(1));
				e_sex.setText(cursor.getString(2));
				e_birthday.setText(cursor.getString(3));
				e_tel.setText(cursor.getString(4));
				e_mobile.setText(cursor.getString(5));
				e_address.setText(cursor.getString(6));
				e_height.setText(cursor.getString(7));
				e_weight.setText(cursor.getString(8));
				e_bed.setText(cursor.getString(9));
				e_dec1.setText(cursor.getString(10));
				e_dec2.setText(cursor.getString(11));
				e_dec3.setText(cursor.getString(12));
				e_sid.setText(cursor.getString(13));
				e_btype.setText(cursor.getString(14));
				cursor.close();
				
				
				pCancel.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						setContentView(personv);
					}
				});
				pADD.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
			            double s_height,s_weight;
			            Time t = new Time("GMT+8"); // 加上Time Zone資料。
						t.setToNow(); // 取得系統時間。
						String time_stmp=String.format("%04d.%02d.%02d %02d:%02d:%02d",t.year,t.month+1,t.monthDay,t.hour,t.minute,t.second);
			            
			            String s_name = e_name.getText().toString().replaceAll("'", "''");
						String s_sex = e_sex.getText().toString().replaceAll("'", "''");
						String s_birthday = e_birthday.getText().toString().replaceAll("'", "''");
						String s_tel = e_tel.getText().toString().replaceAll("'", "''");
						String s_mobile = e_mobile.getText().toString().replaceAll("'", "''");
						String s_address = e_address.getText().toString().replaceAll("'", "''");
						
						String s_bed = e_bed.getText().toString().replaceAll("'", "''");
						String s_dec1 = e_dec1.getText().toString().replaceAll("'", "''");
						String s_dec2 = e_dec2.getText().toString().replaceAll("'", "''");
						String s_dec3 = e_dec3.getText().toString().replaceAll("'", "''");
						// An empty height or weight is stored as 0; any other text must parse as a
						// double or parsing throws.
						if(e_height.getText().length()!=0)
						    s_height = Double.parseDouble(e_height.getText().toString());
						else	 
							s_height = 0;
						if(e_weight.getText().length()!=0)
							 s_weight = Double.parseDouble(e_weight.getText().toString());
						else	 
							s_weight = 0;
						String s_sid = e_sid.getText().toString().replaceAll("'", "''");
						String s_btype = e_btype.getText().toString().replaceAll("'", "''");
						// With no persons yet (only the add entry), the row is written with id
						// '0'; otherwise the current pid[achap] is reused so INSERT OR REPLACE
						// writes over that person instead of adding one.
						if(personlist.length<=1)
							db.execSQL(new StringBuilder().append("INSERT OR REPLACE into person select '0','")
								.append(s_name).append("','")
								.append(s_sex).append("','")
								.append(s_birthday).append("','")
								.append(s_tel).append("','")
								.append(s_mobile).append("','")
								.append(s_address).append("',")
								.append(s_height).append(",")
								.append(s_weight).append(",'")
								.append(s_bed).append("','")
								.append(s_dec1).append("','")
								.append(s_dec2).append("','")
								.append(s_dec3).append("','")
								.append(s_sid).append("','")
								.append(s_btype).append("','")
								.append(time_stmp).append("'")
								.toString());
						else
							db.execSQL(new StringBuilder().append("INSERT OR REPLACE into person select ")
									.append(pid[achap]).append(",'")
									.append(s_name).append("','")
									.append(s_sex).append("','")
									.append(s_birthday).append("','")
									.append(s_tel).append("','")
									.append(s_mobile).append("','")
									.append(s_address).append("',")
									.append(s_height).append(",")
									.append(s_weight).append(",'")
									.append(s_bed).append("','")
									.append(s_dec1).append("','")
									.append(s_dec2).append("','")
									.append(s_dec3).append("','")
									.append(s_sid).append("','")
									.append(s_btype).append("','")
									.append(time_stmp).append("' from person")
									.toString());

						// The list and pid are rebuilt after every save so positions and ids stay
						// aligned, then the list screen is shown again.
						cursor = db.rawQuery("select id,name,sex,tel,mobile,address,bed from person order by bed", null);
						personlist = new String[cursor.getCount()+1];
						pid = new int[cursor.getCount()];
						for (int i = 0; i < cursor.getCount(); i++) {
							cursor.moveToPosition(i);
							personlist[i] = String.valueOf(i) + " " + cursor.getString(1);
							pid[i] = cursor.getInt(0);
						}
						
						personlist[cursor.getCount()] = msg_add;
						cursor.close();
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(Medical_record.this,
								android.R.layout.simple_list_item_1, personlist);
					    plist.setAdapter(adapter);
					    setContentView(personv);
					}
				});
			}
		}

		/**
		 * Click handler for the person list: the last entry opens an empty form for a new person,
		 * any other entry opens that person's detail screen.
		 */
		class cSelectedListener implements OnItemClickListener
		{
			EditText e_name,e_sex,e_birthday,e_tel,e_mobile,e_address,e_height,e_weight,e_bed,e_dec1,e_dec2,e_dec3,e_sid,e_btype;
			Button pADD,pCancel;
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				achap = position;
				if(achap == personlist.length-1)
				{
					
					add_person();
				}
				else
					show_detail();
				
			}

			public void add_person()
			{
				setContentView(add_personv);
					pADD = (Button)findViewById(R.id.pADD);
					pCancel =  (Button)findViewById(R.id.pCancel);
					
					e_name =  (EditText)findViewById(R.id.name);
					e_sex = (EditText)findViewById(R.id.sex);
					e_birthday = (EditText)findViewById(R.id.birthday);
					e_tel = (EditText)findViewById(R.id.tel);
				    e_mobile = (EditText)findViewById(R.id.mobile);
					e_address = (EditText)findViewById(R.id.address);
					e_height = (EditText)findViewById(R.id.height);
					e_weight = (EditText)findViewById(R.id.weight);
					e_bed = (EditText)findViewById(R.id.bed);
					e_dec1 = (EditText)findViewById(R.id.dec1);
					e_dec2 = (EditText)findViewById(R.id.dec2);
					e_dec3 = (EditText)findViewById(R.id.dec3);
					e_sid = (EditText)findViewById(R.id.sid);
					e_btype = (EditText)findViewById(R.id.btype);
					
					e_name.setText("");
					e_sex.setText("");
					e_birthday.setText("");
					e_tel.setText("");
					e_mobile.setText("");
					e_address.setText("");
					e_height.setText("");
					e_weight.setText("");
					e_bed.setText("");
					e_dec1.setText("");
					e_dec2.setText("");
					e_dec3.setText("");
					e_sid.setText("");
					e_btype.setText("");
					
					
					pCancel.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							setContentView(personv);
						}
					});
					pADD.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
				            double s_height,s_weight;
				            Time t = new Time("GMT+8"); // 加上Time Zone資料。
							t.setToNow(); // 取得系統時間。
							String time_stmp=String.format("%04d.%02d.%02d %02d:%02d:%02d",t.year,t.month+1,t.monthDay,t.hour,t.minute,t.second);
				            
				            String s_name = e_name.getText().toString().replaceAll("'", "''");
							String s_sex = e_sex.getText().toString().replaceAll("'", "''");
							String s_birthday = e_birthday.getText().toString().replaceAll("'", "''");
							String s_tel = e_tel.getText().toString().replaceAll("'", "''");
							String s_mobile = e_mobile.getText().toString().replaceAll("'", "''");
							String s_address = e_address.getText().toString().replaceAll("'", "''");
							
							
							String s_bed = e_bed.getText().toString().replaceAll("'", "''");
							String s_dec1 = e_dec1.getText().toString().replaceAll("'", "''");
							String s_dec2 = e_dec2.getText().toString().replaceAll("'", "''");
							String s_dec3 = e_dec3.getText().toString().replaceAll("'", "''");
							if(e_height.getText().length()!=0)
							    s_height = Double.parseDouble(e_height.getText().toString());
							else	 
								s_height = 0;
							if(e_weight.getText().length()!=0)
								 s_weight = Double.parseDouble(e_weight.getText().toString());
							else	 
								s_weight = 0;
							String s_sid = e_sid.getText().toString().replaceAll("'", "''");
							String s_btype = e_btype.getText().toString().replaceAll("'", "''");
							// The first person gets id '0'; later ones get max(id)+1 over the
							// existing rows.
							if(personlist.length<=1)
								db.execSQL(new StringBuilder()
								.append("insert into person select '0','")
								.append(s_name).append("','")
								.append(s_sex).append("','")
								.append(s_birthday).append("','")
								.append(s_tel).append("','")
								.append(s_mobile).append("','")
								.append(s_address).append("',")
								.append(s_height).append(",")
								.append(s_weight).append(",'")
								.append(s_bed).append("','")
								.append(s_dec1).append("','")
								.append(s_dec2).append("','")
								.append(s_dec3).append("','")
								.append(s_sid).append("','")
								.append(s_btype).append("','")
								.append(time_stmp).append("'")
								.toString());
							else
								db.execSQL(new StringBuilder()
								.append("insert into person select max(id)+1,'")
								.append(s_name).append("','")
								.append(s_sex).append("','")
								.append(s_birthday).append("','")
								.append(s_tel).append("','")
								.append(s_mobile).append("','")
								.append(s_address).append("',")
								.append(s_height).append(",")
								.append(s_weight).append(",'")
								.append(s_bed).append("','")
								.append(s_dec1).append("','")
								.append(s_dec2).append("','")
								.append(s_dec3).append("','")
								.append(s_sid).append("','")
								.append(s_btype).append("','")
								.append(time_stmp).append("' from person")
								.toString());

							cursor = db.rawQuery("select id,name,sex,tel,mobile,address,bed from person order by bed", null);
							personlist = new String[cursor.getCount()+1];
							pid = new int[cursor.getCount()];
							for (int i = 0; i < cursor.getCount(); i++) {
								cursor.moveToPosition(i);
								personlist[i] = String.valueOf(i) + " " + cursor.getString(1);
								pid[i] = cursor.getInt(0);
							}
							
							personlist[cursor.getCount()] = msg_add;
							cursor.close();
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(Medical_record.this,
									android.R.layout.simple_list_item_1, personlist);
						    plist.setAdapter(adapter);
						    setContentView(personv);
						}
					});
				
				
			}
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		}
		
		
		/**
		 * Shows the record screen. A new ImageView and RelativeLayout are created and added to the
		 * ZoomView, the add buttons act on currentASOP, and paint_rec fills the layout before the
		 * background touch listener is attached.
		 */
		void show_recv()
		{
			setContentView(recordv);

			smode = 1; 
		    image = new ImageView(this); 
	        message = (TextView)findViewById(R.id.message);
	        zoomview= (ZoomView) findViewById(R.id.Zoom);
	        rlayout = new RelativeLayout(this);
	        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
			LayoutParams.FILL_PARENT, 
			LayoutParams.FILL_PARENT); 
			lp.gravity = Gravity.TOP | Gravity.LEFT;
			
			zoomview.addView(rlayout, lp);
			zoomview.setBackgroundColor(Color.TRANSPARENT);
	        rlayout.addView(image);
	        
	        ImageButton addSon 		= (ImageButton) findViewById(R.id.btnAddSon);
	        addSon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (currentASOP != null)
						proc_add_under(currentASOP);
				}
			});
	        ImageButton addBrother 	= (ImageButton) findViewById(R.id.btnAddBrother);
	        addBrother.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (currentASOP != null)
						proc_add_parallel(currentASOP);
				}
			});
	        
	        
	        paint_rec();
	        image.setOnTouchListener(touch_recv);
	        
		}
		

	    
	    void refresh_ASOP()
	    {
	    	for (int i = 0; i < VA.size(); i++) 
			{ 						
				VA.elementAt(i).refresh();
			}
	    }

	    /**
	     * The previous layout is removed from the ZoomView before show_recv adds a new one, so
	     * layouts do not pile up on top of each other.
	     */
	    void refresh_recv()
	    {
	        if(rlayout!=null)
			{
				zoomview.removeView(rlayout);
			}
	        show_recv();
	    }

	    void proc_add()
	    {
	    	 do_shrink.onClick(touchv);
	    }

	    /**
	     * The new child's parent and aid are taken from the node, and its type from the node's
	     * mtype, before the insert runs.
	     */
	    void proc_add_under(ASOP node)
	    {
	    	 now_aid = node.aid;
	    	 now_rid = node.id;
	    	 mmode =  node.mtype;
			 do_add_under.onClick(recordv);
	    }
		void proc_add_parallel(ASOP node)
		{
			 now_aid = node.aid;
	    	 now_rid = node.id;
	    	 mmode =  node.mtype;
	    	 // mmode is tested first, so node.parent is read only for non-root nodes; a sibling
	    	 // can be added only next to a node whose parent is a root, and any other case shows a
	    	 // toast.
	    	 if(mmode !=0 && node.parent.mtype == 0)
	    		 do_add_parallel.onClick(recordv);
	    	 else
	    		 Toast.makeText(this,"無法新增平行節點",Toast.LENGTH_LONG).show(); 
			
		}
		
		/**
		 * Asks for confirmation, then deletes one row: the rec row by rid for a child node, or the
		 * arec row by aid for a root. The view is rebuilt afterwards.
		 */
		void proc_del(final ASOP node)
		{
			// prepare the alert box
			AlertDialog.Builder builder = new AlertDialog.Builder(this);  

			// set the message to display
			builder.setMessage("Delete '" + node.txt + "'?")  
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {  
				public void onClick(DialogInterface dialog, int id) {  

					dialog.dismiss();
					if(node.mtype>0)
						db.execSQL("delete from rec where rid='"+node.id+"'");
					else
						db.execSQL("delete from arec where aid='"+node.id+"'");
					refresh_recv();
				}  
			});  
			builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {  
				public void onClick(DialogInterface dialog, int id) {  
				// if this button is clicked, just close  
				// the dialog box and do nothing  
					dialog.dismiss();
				}  
			});  

			// create and show the alert box
			AlertDialog alert = builder.create();  
			alert.setTitle("Delete Comfirm:");  
			alert.show();  


		}

	    /**
	     * Records the node at VA index i as the edit target and opens the full editor after 1.5 s,
	     * unless a move or release removes the callback first.
	     */
	    void proc_edit(int i)
	    {
			 now_rid = VA.elementAt(i).id;
			 now_aid = VA.elementAt(i).aid;
			 mmode =  VA.elementAt(i).mtype;
			 now_txt = VA.elementAt(i).txt;
			 Hedit.postDelayed(mHedit,1500L);
	    }

	    /**
	     * Same as the index form but with a 1 s delay; this is the version the node touch listener
	     * uses.
	     */
	    void proc_edit(ASOP node)
	    {
			 now_rid = node.id;
			 now_aid = node.aid;
			 mmode =  node.mtype;
			 now_txt = node.txt;
			 Hedit.postDelayed(mHedit,1000L);
	    }

	    void proc_simple_edit(int i)
	    {
	    }


		/**
		 * Shows the current person's basic data and four labels, G, P, S and B, built from gpsb
		 * rows. Each label opens a dialog that saves its text, and S also saves d, a and t
		 * entries; every save updates the row for that rt if it exists and inserts it otherwise,
		 * then redraws the screen.
		 */
		void show_detail()
		{   
	        setContentView(detailv);
	        P_PREV = (Button) findViewById(R.id.PPrev);
	        P_NEXT = (Button) findViewById(R.id.PNext);
	        rec_basic = (TextView)findViewById(R.id.basic);
	        pG = (TextView)findViewById(R.id.pG);
	        pP= (TextView)findViewById(R.id.pP);
	        pS = (TextView)findViewById(R.id.pS);
	        pB= (TextView)findViewById(R.id.B);
	        pG.setText("G");
	        pP.setText("P");
	        pS.setText("S");
	        pB.setText("B");
	        pG.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
				
					if (gpsb_dialog != null && gpsb_dialog.isShowing()) {
						gpsb_dialog.dismiss();
					}
					gpsb_dialog = new Dialog(Medical_record.this);
					gpsb_dialog.setTitle("編輯病例");
					View aselect = getLayoutInflater().inflate(R.layout.edit_gpb, null);
					gpsb_dialog.setContentView(aselect);

					gpsb_dialog.show();
					
					TextView tv = (TextView)aselect.findViewById(R.id.tv_GPSBtype);
					tv.setText("G : ");
					
					GPSB_edit = (EditText) aselect.findViewById(R.id.GPSB_edit);
					GPSB_edit.setText(gpsb.Gtxt);
					Button save = (Button) aselect.findViewById(R.id.Save);
					save.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							Calendar tmpCal = Calendar.getInstance();
							SimpleDateFormat tmpSDF = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
							
							cursor = db.rawQuery("SELECT bid FROM gpsb WHERE id = " + pid[achap] + " and rt = 'g';", null);
							if(cursor.getCount() > 0){
								db.execSQL("update gpsb set dtime = '"+tmpSDF.format(tmpCal.getTime())+"', txt = '" + GPSB_edit.getText().toString().replaceAll("'", "''") +"' where id = " + pid[achap] + " and rt = 'g'");
							}else{
								// The subquery returns its first row, which is the largest bid+1
								// because of the descending order; on an empty gpsb table it
								// yields no row, so bid is NULL.
								db.execSQL("INSERT INTO gpsb (bid,id,dtime,rt,txt) VALUES ((SELECT bid +1 FROM gpsb ORDER BY bid +1 DESC)  ," + pid[achap] + " , '"+tmpSDF.format(tmpCal.getTime())+"','g','"+GPSB_edit.getText().toString().replaceAll("'", "''")+"');");
							}
							cursor.close();
							
							gpsb_dialog.dismiss();
							show_detail();
						}
					});
					
					Button discard = (Button) aselect.findViewById(R.id.Discard);
					discard.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							gpsb_dialog.dismiss();
							show_detail();
						}
					});
					
				}
			});
	        pP.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					
					if (gpsb_dialog != null && gpsb_dialog.isShowing()) {
						gpsb_dialog.dismiss();
					}
					gpsb_dialog = new Dialog(Medical_record.this);
					gpsb_dialog.setTitle("編輯病例");
					View aselect = getLayoutInflater().inflate(R.layout.edit_gpb, null);
					gpsb_dialog.setContentView(aselect);

					gpsb_dialog.show();
					
					TextView tv = (TextView)aselect.findViewById(R.id.tv_GPSBtype);
					tv.setText("P : ");
					
					GPSB_edit = (EditText) aselect.findViewById(R.id.GPSB_edit);
					GPSB_edit.setText(gpsb.Ptxt);
					Button save = (Button) aselect.findViewById(R.id.Save);
					save.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							Calendar tmpCal = Calendar.getInstance();

							SimpleDateFormat tmpSDF = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
							
							cursor = db.rawQuery("SELECT bid FROM gpsb WHERE id = " + pid[achap] + " and rt = 'p';", null);
							if(cursor.getCount() > 0){
								db.execSQL("update gpsb set dtime = '"+tmpSDF.format(tmpCal.getTime())+"', txt = '" + GPSB_edit.getText().toString().replaceAll("'", "''") +"' where id = " + pid[achap] + " and rt = 'p'");
							}else{
								db.execSQL("INSERT INTO gpsb (bid,id,dtime,rt,txt) VALUES ((SELECT bid +1 FROM gpsb ORDER BY bid +1 DESC)  ," + pid[achap] + " , '"+tmpSDF.format(tmpCal.getTime())+"','p','"+GPSB_edit.getText().toString().replaceAll("'", "''")+"');");
							}
							cursor.close();
							
							gpsb_dialog.dismiss();
							show_detail();
						}
					});
					
					Button discard = (Button) aselect.findViewById(R.id.Discard);
					discard.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							gpsb_dialog.dismiss();
							show_detail();
						}
					});
					
				}
			});
	        pS.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
				
					if (gpsb_dialog != null && gpsb_dialog.isShowing()) {
						gpsb_dialog.dismiss();
					}
					gpsb_dialog = new Dialog(Medical_record.this);
					gpsb_dialog.setTitle("編輯病例");
					View aselect = getLayoutInflater().inflate(R.layout.edit_s, null);
					gpsb_dialog.setContentView(aselect);

					gpsb_dialog.show();
					
					TextView tv = (TextView)aselect.findViewById(R.id.tv_GPSBtype);
					tv.setText("S : ");
					
					S_edit = (EditText) aselect.findViewById(R.id.S_edit);
					S_edit.setText(gpsb.Stxt);

					D_edit = (EditText) aselect.findViewById(R.id.Domicle_edit);
					D_edit.setText(gpsb.Domicle);

					A_edit = (EditText) aselect.findViewById(R.id.Accapetion_edit);
					A_edit.setText(gpsb.Occapetion);

					T_edit = (EditText) aselect.findViewById(R.id.Travel_edit);
					T_edit.setText(gpsb.Travel);

					Button save = (Button) aselect.findViewById(R.id.Save);
					save.setOnClickListener(new OnClickListener() {
							
						public void onClick(View v) {
							Calendar tmpCal = Calendar.getInstance();
							SimpleDateFormat tmpSDF = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
							
							cursor = db.rawQuery("SELECT bid FROM gpsb WHERE id = " + pid[achap] + " and rt = 's';", null);
							if(cursor.getCount() > 0){
								db.execSQL("update gpsb set dtime = '"+tmpSDF.format(tmpCal.getTime())+"', txt = '" + S_edit.getText().toString().replaceAll("'", "''") +"' where id = " + pid[achap] + " and rt = 's'");
							}else{
								db.execSQL("INSERT INTO gpsb (bid,id,dtime,rt,txt) VALUES ((SELECT bid +1 FROM gpsb ORDER BY bid +1 DESC) ," + pid[achap] + " , '"+tmpSDF.format(tmpCal.getTime())+"','s','"+S_edit.getText().toString().replaceAll("'", "''")+"');");
							}
							cursor.close();

							// The S dialog saves four rt values (s, d, a, t) with the same
							// timestamp, each as its own update-or-insert.
							cursor = db.rawQuery("SELECT bid FROM gpsb WHERE id = " + pid[achap] + " and rt = 'd';", null);
							if(cursor.getCount() > 0){
								db.execSQL("update gpsb set dtime = '"+tmpSDF.format(tmpCal.getTime())+"', txt = '" + D_edit.getText().toString().replaceAll("'", "''") +"' where id = " + pid[achap] + " and rt = 'd'");
							}else{
								db.execSQL("INSERT INTO gpsb (bid,id,dtime,rt,txt) VALUES ((SELECT bid +1 FROM gpsb ORDER BY bid +1 DESC)  ," + pid[achap] + " , '"+tmpSDF.format(tmpCal.getTime())+"','d','"+D_edit.getText().toString().replaceAll("'", "''")+"');");
							}
							cursor.close();

							cursor = db.rawQuery("SELECT bid FROM gpsb WHERE id = " + pid[achap] + " and rt = 'a';", null);
							if(cursor.getCount() > 0){
								db.execSQL("update gpsb set dtime = '"+tmpSDF.format(tmpCal.getTime())+"', txt = '" + A_edit.getText().toString().replaceAll("'", "''") +"' where id = " + pid[achap] + " and rt = 'a'");
							}else{
								db.execSQL("INSERT INTO gpsb (bid,id,dtime,rt,txt) VALUES ((SELECT bid +1 FROM gpsb ORDER BY bid +1 DESC)  ," + pid[achap] + " , '"+tmpSDF.format(tmpCal.getTime())+"','a','"+A_edit.getText().toString().replaceAll("'", "''")+"');");
							}
							cursor.close();

							cursor = db.rawQuery("SELECT bid FROM gpsb WHERE id = " + pid[achap] + " and rt = 't';", null);
							if(cursor.getCount() > 0){
								db.execSQL("update gpsb set dtime = '"+tmpSDF.format(tmpCal.getTime())+"', txt = '" + T_edit.getText().toString().replaceAll("'", "''") +"' where id = " + pid[achap] + " and rt = 't'");
							}else{
								db.execSQL("INSERT INTO gpsb (bid,id,dtime,rt,txt) VALUES ((SELECT bid +1 FROM gpsb ORDER BY bid +1 DESC)  ," + pid[achap] + " , '"+tmpSDF.format(tmpCal.getTime())+"','t','"+T_edit.getText().toString().replaceAll("'", "''")+"');");
							}
							cursor.close();

							gpsb_dialog.dismiss();
							show_detail();
						}
					});
						
					Button discard = (Button) aselect.findViewById(R.id.Discard);
					discard.setOnClickListener(new OnClickListener() {
							
						public void onClick(View v) {
							gpsb_dialog.dismiss();
							show_detail();
						}
					});
					
				}
			});
	        
	        pB.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
				
					if (gpsb_dialog != null && gpsb_dialog.isShowing()) {
						gpsb_dialog.dismiss();
					}
					gpsb_dialog = new Dialog(Medical_record.this);
					gpsb_dialog.setTitle("編輯病例");
					View aselect = getLayoutInflater().inflate(R.layout.edit_gpb, null);
					gpsb_dialog.setContentView(aselect);

					gpsb_dialog.show();
					
					TextView tv = (TextView)aselect.findViewById(R.id.tv_GPSBtype);
					tv.setText("B : ");
					
					GPSB_edit = (EditText) aselect.findViewById(R.id.GPSB_edit);
					GPSB_edit.setText(gpsb.Btxt);
					Button save = (Button) aselect.findViewById(R.id.Save);
					save.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							Calendar tmpCal = Calendar.getInstance();
							SimpleDateFormat tmpSDF = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
							
							cursor = db.rawQuery("SELECT bid FROM gpsb WHERE id = " + pid[achap] + " and rt = 'b';", null);
							if(cursor.getCount() > 0){
								db.execSQL("update gpsb set dtime = '"+tmpSDF.format(tmpCal.getTime())+"', txt = '" + GPSB_edit.getText().toString().replaceAll("'", "''") +"' where id = " + pid[achap] + " and rt = 'b'");
							}else{
								db.execSQL("INSERT INTO gpsb (bid,id,dtime,rt,txt) VALUES ((SELECT bid +1 FROM gpsb ORDER BY bid +1 DESC)  ," + pid[achap] + " , '"+tmpSDF.format(tmpCal.getTime())+"','b','"+GPSB_edit.getText().toString().replaceAll("'", "''")+"');");
							}
							cursor.close();
							
							gpsb_dialog.dismiss();
							show_detail();
						}
					});
					
					Button discard = (Button) aselect.findViewById(R.id.Discard);
					discard.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							gpsb_dialog.dismiss();
							show_detail();
						}
					});
					
				}
			});

	        // Prev returns to the person list; Next opens the record view for the same person.
	        P_PREV.setOnClickListener(new OnClickListener() 
			{
				public void onClick(View v) {
					setContentView(personv);
				}
			});
	        
	        P_NEXT.setOnClickListener(new OnClickListener() 
	        {
				public void onClick(View v) 
				{	
					show_recv();
				}
			});
	        
	        // A new GPSB holds the current texts for the dialogs. Each matching row appends its
	        // time and text to the label that started with its letter, and d, a, t rows are added
	        // under S.
	        gpsb = new GPSB();
	        cursor = db.rawQuery("select id,name,sex,tel,mobile,address,bed from person where id=" + pid[achap],null);
			// Zero rows or more than one row for the id shows a message instead of data, and the
			// gpsb rows are not loaded in those cases.
			if (cursor.getCount() == 0)
				rec_basic.setText(msg_nodata + " id="+ pid[achap]);
			else if (cursor.getCount() > 1)
				rec_basic.setText(msg_dataerror +" id="+ pid[achap]);
			else {
				cursor.moveToFirst();
				rec_basic.setText("id=" + cursor.getInt(0) + " name="
						+ cursor.getString(1)+"  gender="
						+ cursor.getString(2));
				gpsb.id = cursor.getString(0);
				cursor.close();
				
				cursor = db.rawQuery("select bid,id,dtime,rt,txt from gpsb where id=" + pid[achap],null);
				if(cursor.getCount()>0){
					cursor.moveToFirst();
					for(int i =0;i<cursor.getCount();i++){
						if(cursor.getString(3).charAt(0) == 'g'){
							pG.setText(pG.getText()+"\r\n"+cursor.getString(2)+"\r\n"+cursor.getString(4));
							gpsb.Gtxt = cursor.getString(4);
						}
						else if(cursor.getString(3).charAt(0) == 'p'){
							pP.setText(pP.getText()+"\r\n"+cursor.getString(2)+"\r\n"+cursor.getString(4));
							gpsb.Ptxt = cursor.getString(4);
						}
						else if(cursor.getString(3).charAt(0) == 's'){
							pS.setText(pS.getText()+"\r\n"+cursor.getString(2)+"\r\n"+cursor.getString(4));
							gpsb.Stxt = cursor.getString(4);
						}
						else if(cursor.getString(3).charAt(0) == 'b'){
							pB.setText(pB.getText()+"\r\n"+cursor.getString(2)+"\r\n"+cursor.getString(4));
							gpsb.Btxt = cursor.getString(4);
						}
						else if(cursor.getString(3).charAt(0) == 'd'){
							pS.setText(pS.getText()+"\r\n - Domicle : "+cursor.getString(4));
							gpsb.Domicle = cursor.getString(4);
						}
						else if(cursor.getString(3).charAt(0) == 'a'){
							pS.setText(pS.getText()+"\r\n - Occapetion : "+cursor.getString(4));
							gpsb.Occapetion = cursor.getString(4);
						}
						else if(cursor.getString(3).charAt(0) == 't'){
							pS.setText(pS.getText()+"\r\n - Travel : "+cursor.getString(4));
							gpsb.Travel = cursor.getString(4);
						}
						cursor.moveToNext();
					}
				}
				cursor.moveToFirst();
			}
			cursor.close();
		}


		
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.activity_medical_record, menu);
			return true;
		}

		/**
		 * Opens the dialog for an image press: it remembers the press position (as fractions) and
		 * text in mx, my and mtxt, and sets mmode 0 so the write dialog starts with type A.
		 */
		private void show_mdialog(float x, float y, String txt) {
			med_dialog = new Dialog(Medical_record.this);
			if (txt.length() > 0)
				med_dialog.setTitle("現有病歷");
			else
				med_dialog.setTitle("此處無病例");

			View aselect = getLayoutInflater().inflate(R.layout.med_rec, null);
			med_dialog.setContentView(aselect);

			
				rec_blockA = (TextView) aselect.findViewById(R.id.recA);
			

			BOT_OK = (Button) aselect.findViewById(R.id.OK);
			BOT_ADD = (Button) aselect.findViewById(R.id.ADD);

			mmode = 0;
				rec_blockA.setText(txt);
			med_dialog.show();

			BOT_OK.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					med_dialog.dismiss();
					refresh_recv();
				}
			});
			mx = x;
			my = y;
			mtxt = txt;
			BOT_ADD.setOnClickListener(do_write_rec);
		}
	
	/**
	 * Chooses the database file: a folder on external storage if it exists or can be created,
	 * otherwise the internal data path. On first run it copies the bundled asset there, then opens
	 * it; a version mismatch deletes the file and repeats the whole setup.
	 */
	private void init_db()
	{
		String DB_PATH = getString(R.string.datapath);
		String DB_NAME = getString(R.string.db_name);
		String SD_PATH = getString(R.string.sdpath);
		File SDCardpath = Environment.getExternalStorageDirectory();
		File myDataPath = new File(SDCardpath.getAbsolutePath() + SD_PATH);
		if (!myDataPath.exists())
			myDataPath.mkdirs();
		// Checking again after mkdirs tells whether creating the folder worked; only then is
		// external storage used.
		if (!myDataPath.exists()) {
			if (!new File(DB_PATH + DB_NAME).exists()){
				File dbDir= new File(DB_PATH);
				if(!dbDir.exists()){
					dbDir.mkdir();
				}
			}
			
			DB_File = DB_PATH + DB_NAME;
			LOCAL_DIR = DB_PATH;
		} else {
			DB_File = SDCardpath.getAbsolutePath() + SD_PATH+"/"+ DB_NAME;
			LOCAL_DIR = SDCardpath.getAbsolutePath() + SD_PATH+"/";
		}

		{
			try {
				// copy the bundled database from the assets on first start
				if (!new File(DB_File).exists()) {
					InputStream is = getBaseContext().getAssets().open(DB_NAME);
					int count;
					int BUFFER = 4096;
					byte data[] = new byte[BUFFER];
					OutputStream output = new FileOutputStream(DB_File);
					BufferedOutputStream dest = new BufferedOutputStream(output,BUFFER);

					// Copies in 4096-byte chunks until read returns -1 at end of stream.
					while ((count = is.read(data, 0, BUFFER)) != -1) {
						dest.write(data, 0, count);
					}
					dest.flush();
					dest.close();
					is.close();
				}
				if (db == null || !db.isOpen())
					db = SQLiteDatabase.openOrCreateDatabase(DB_File, null);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// an outdated database is deleted and copied again
		if(!CheckDBVersion()){
			db.close();
			db = null;
			new File(DB_File).delete();
			// The recursive call copies the asset again because the file no longer exists; it
			// repeats until CheckDBVersion accepts the copied file.
			init_db();
		}
	}
	/**
	 * Accepts the file only when the first column of the first row of table version equals the
	 * Version string resource; an empty table counts as a mismatch.
	 */
	private boolean CheckDBVersion(){
		boolean result = false;
		Cursor c = db.rawQuery("select * from version", null);
		if(c.getCount()>0){
			c.moveToFirst();
			if(c.getString(0).equals(getString(R.string.Version)))
				result = true;
		}
		c.close();
		return result;
	}
	/**
	 * Returns 3 when the point is on or below the line from (w*wR, 0) to (0, h*hR), i.e. x/(w*wR)
	 * + y/(h*hR) ≤ 1, and 0 otherwise. For a 1000x500 image the intercepts are about 342.5 and
	 * 55.4, so (100,20) gives about 0.65 and returns 3.
	 */
	public int ClickButton(float x,float y){
		int Click = 0;
		
		double h = base_img.getHeight();
		double w = base_img.getWidth();
		double hR = 0.11083123425692695;
		double wR = 0.3425076452599388;
		double tmp = (h*hR*x) + (w*wR*y);
		double tmp2 = h*hR*w*wR;
		if(tmp <= tmp2){
			// Btn G
			Click = 3;
		}
		return Click;
	}	
	/**
	 * Sends the given fields as a UTF-8 form-encoded POST and waits for the reply on the calling
	 * thread. It returns the response body only for status 200; other statuses and exceptions
	 * return null, and exceptions also show their message in a toast.
	 */
	private String sendPostDataToInternet(String strTxt1,String strTxt2,String strTxt3,String strTxt4
			,String strTxt5,String strTxt6,String strTxt7,String strTxt8,String strTxt9,String strTxt10
			,String strTxt11,String strTxt12,String strTxt13) 
	{
		 HttpPost httpRequest =new HttpPost("http://203.0.113.3/getBPData.php");
	  	 //Post運作傳送變數必須用NameValuePair[]陣列儲存
	  	 List<NameValuePair> params = new ArrayList<NameValuePair>();
	  	 
	  	 params.add(new BasicNameValuePair("name\t",strTxt1));
	  	 params.add(new BasicNameValuePair("sex",strTxt2));
	  	 params.add(new BasicNameValuePair("birthday",strTxt3));
	  	 params.add(new BasicNameValuePair("tel",strTxt4));
	  	 params.add(new BasicNameValuePair("mobile",strTxt5));
	  	 params.add(new BasicNameValuePair("address",strTxt6));
	  	 params.add(new BasicNameValuePair("bed",strTxt7));
	  	 params.add(new BasicNameValuePair("desc1",strTxt8));
	  	 params.add(new BasicNameValuePair("btype",strTxt12));
	  	 params.add(new BasicNameValuePair("dtime",strTxt13));
	  
	  	 try 
	  	 {
	  		 //發出HTTP request
	  	 	 httpRequest.setEntity(new UrlEncodedFormEntity (params,"UTF-8"));
	  	 	 //取得HTTP response  	 	 
	  	 	 HttpResponse httpResponse =new DefaultHttpClient().execute(httpRequest);  	 	 
	  	 	 //若狀態碼為200 ok
	  	 	 if(httpResponse.getStatusLine().getStatusCode() ==200)
	  	 	  {
	  	 	 	 //取出回應字串
	  	 	 	 String strResult=EntityUtils. toString (httpResponse. getEntity());
	  	 	 	
	  	 	 	 return strResult;
	  	 	 }
	  	 } 
	  	 catch (ClientProtocolException e) 
	  	 {
	  	 	 Toast.makeText(this, e.getMessage().toString(), Toast. LENGTH_SHORT).show();
	  	 	 e.printStackTrace();
	  	 } 
	  	 catch (IOException e) 
	  	 {
	  	 	 Toast.makeText(this, e.getMessage().toString(), Toast. LENGTH_SHORT).show();
	  	 	 e.printStackTrace();
	  	 } 
	  	 catch (Exception e) 
	  	 {     
	  	 	 Toast.makeText(this, e.getMessage().toString(), Toast. LENGTH_SHORT).show();
	  	 	 e.printStackTrace();
	  	 }
	  	 return null;
	 }		
		
		/**
		 * On a button press it loads two JDBC driver classes, opens a SQL Server connection and
		 * runs a prepared query for patient data, with the name from the form's name field bound
		 * as the parameter. A missing driver prints a message, and SQL errors print a stack trace.
		 */
		public void onCreate1(Bundle savedInstanceState) {  
	        super.onCreate(savedInstanceState); 
	         buttonUpdate = (Button) findViewById(R.id.buttonUpdate);
	        buttonUpdate .setOnClickListener(new OnClickListener() {public void onClick(View v) {          
	        	 
	        	Connection con=null; 	        	 
	        	 	try 
	        	 	{
	        	 		//搜尋JDBC驅動程式的類別檔
	        	 		Class.forName("net.sourceforge.jtds.jdbc.Driver");  
	        	 		Class.forName("com.microsoft.jdbc.sqlserver.SQLServerDriver");  
	        	 		//取得Microsoft SQL Server連線
	        	 		con=DriverManager.getConnection(
	        	 				"jdbc:microsoft:sqlserver://DbComputerNameOrIPAddr:1433;databaseName=AppdData",
	        	 				"DB_USER","DB_PASSWORD");
	        	 		EditText e_name =  (EditText)findViewById(R.id.name);
	        	 		
	        	 		String sql="select sex ,birthday ,tel ,mobil ,address ,bed ,desc1 ,des2 ,desc3 ,sid ,btype ,dtime  from [patient.information] where name=?";
	       	            PreparedStatement stmt = con.prepareStatement(sql); 
	       	            stmt.setString(1, e_name.getText().toString());
	       	            stmt.executeQuery();
	        	 	}
	        	 	catch(ClassNotFoundException e) {
	        	 		System.out.println("錯誤");	        	 			
				  	}
	        	 	catch (SQLException e) 
	        	 	{
						e.printStackTrace();
				  	}

		        }
	     });
		}
		/**
		 * Logs each tap gesture; onSingleTapUp returns true to consume the event, and the
		 * double-tap and confirmed-tap callbacks return false.
		 */
		class TapListener extends SimpleOnGestureListener {
			   @Override
			   public boolean onSingleTapUp(MotionEvent ev) 
			   {
			    Log.d("TapListener","onSingleTapUp");
			    return true;
			   }
			   
			   @Override
			   public boolean onDoubleTap(MotionEvent e) {
			    Log.d("TapListener","onDoubleTap");
			    return false;
			   }
			   
			   @Override
			   public boolean onDoubleTapEvent(MotionEvent e) {
			    Log.d("TapListener","onDoubleTapEvent");
			    return false;
			   }
			   
			   @Override
			   public boolean onSingleTapConfirmed(MotionEvent e) {
			    Log.d("TapListener","onSingleTapConfirmed");
			    return false;
			   }
		}
	}
