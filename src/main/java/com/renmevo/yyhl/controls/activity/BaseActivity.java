/*
 * Shared base for screens that carry a pop-up main menu. onCreate inflates the menu into a
 * full-width PopupWindow and registers this activity as click listener on the exit row's button,
 * label and row layout. Each clickable row is kept as an array of its views mapped to the row
 * layout, so onClick can highlight the row holding the clicked view and reset the rest. Back,
 * menu-key and touch handlers only ever dismiss the menu, none of them shows it, and all of them
 * rely on onCreate having built it.
 */
package com.renmevo.yyhl.controls.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.activity.LoginActivity;
import com.renmevo.yyhl.activity.MainActivity;
import com.renmevo.yyhl.activity.RegisterActivity;

import java.util.HashMap;
import java.util.Iterator;

public abstract class BaseActivity extends Activity implements OnClickListener,OnTouchListener
{
	 /**
	  * Opaque ARGB colors: the focus color marks the row holding the last clicked view, the
	  * default color marks every other row.
	  */
	 protected static final int MENU_SUB_FOUCS_COLOR=0xff0f5e8a;
	 protected static final int MENU_SUB_DEF_COLOR=0xff032c43;
	 
	 protected View mainMenuViewPop;
	 protected PopupWindow mainMenuPop;
	 
	 
	 
	 protected View subMenuViewPop;
	 protected PopupWindow subMenuPop;
	 protected ScrollView scrollViewSubMenu;
	 
	 
	 protected Button switchUserBtn;
	 protected TextView switchUserTxt;
	 protected RelativeLayout switchUserRel;
	 
	 protected Button shuaxinBtn;
	 protected TextView shuaxinTxt;
	 protected RelativeLayout shuaxinRel;
	 
	 protected Button shakePhoneBtn;
	 protected TextView shakePhoneTxt;
	 protected RelativeLayout shakePhoneRel;
	 
	 
	 
	 protected Button leaveWordBtn;
	 protected TextView leaveWordTxt;
	 protected RelativeLayout leaveWordRel;
	 
	 protected Button moreOptionsBtn;
	 protected TextView moreOptionsTxt;
	 protected RelativeLayout moreOptionsRel;
	 
	 protected Button editPassBtn;
	 protected TextView editPassTxt;
	 protected RelativeLayout editPasswordRel;
	 
	 protected Button checkUpdateBtn;
	 protected TextView checkUpdateTxt;
	 protected RelativeLayout checkUpdateRel;
	 
	 protected Button aboutHelpBtn;
	 protected TextView aboutHelpTxt;
	 protected RelativeLayout aboutHelpRel;
	 
	 
	 protected Button exitBtn;
	 protected TextView exitTxt;
	 protected RelativeLayout exitRel;
	 
	 
	 
	 
	/**
	 * Builds the pop-up without showing it; setupViewsMainMenu looks views up in mainMenuViewPop,
	 * so it must run after this. setOutsideTouchable lets the pop-up receive touches outside its
	 * bounds.
	 */
	private void initMainMenuPopupWindow()
	 {
		 mainMenuViewPop = getLayoutInflater().inflate(R.layout.popup_main_menu, null); 
		 mainMenuPop = new PopupWindow(mainMenuViewPop, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		 mainMenuPop.setOutsideTouchable(true);
   }
	
	
	
	 /**
	  * Keys are Object[] view groups, and arrays hash and compare by identity, so entries are
	  * reached only by iterating the key set, never by building an equal array. No method here
	  * adds to the sub-menu map, so it holds only what a subclass puts in it.
	  */
	 protected HashMap<Object[], RelativeLayout> relLayoutMapMainMenu=new HashMap<Object[], RelativeLayout>(0);
	 protected HashMap<Object[], RelativeLayout> relLayoutMapSubMenu=new HashMap<Object[], RelativeLayout>(0);
	 
	 
	 
	 /**
	  * The slot order of a group does not matter, because setMenuSubBackgroundColor scans every
	  * slot.
	  */
	 private Object[]  returnMenuSubItemsV(Object switchUserBtn,Object switchUserTxt,Object switchUserRel)
	 {
		 return new Object[]{switchUserBtn,switchUserTxt,switchUserRel}; 
		
	 }
	 
	 
	 private void setupViewsMainMenu()
	 {
	
		 exitBtn=(Button) mainMenuViewPop.findViewById(R.id.btnExit);
		 exitTxt=(TextView) mainMenuViewPop.findViewById(R.id.txtExit);
		 exitBtn.setOnClickListener(this);
		 exitTxt.setOnClickListener(this);
		 exitRel=(RelativeLayout) mainMenuViewPop.findViewById(R.id.exitRel);
		 exitRel.setOnClickListener(this);
		 
		 
		 // Grouping the three exit views lets a click on any one of them highlight exitRel.
		 Object[] exitObjs=returnMenuSubItemsV(exitTxt, exitBtn, exitRel);		 
		 relLayoutMapMainMenu.put(exitObjs, exitRel);
		 
	 }
	 
	 
    
	/**
	 * Without a call to super, Back never closes the screen here; it only dismisses a showing
	 * menu.
	 */
	@Override
    public void onBackPressed() 
    {    	
		if(mainMenuPop.isShowing())mainMenuPop.dismiss();     	
    	
    }
	
	
	 @Override
	 public void onClick(View v) 
	 {    
		
		 
		 
		 
		 // Both maps are repainted on every click, so a click on a view outside all groups puts
		 // every row back to the default color.
		 setMenuSubBackgroundColor(v,relLayoutMapMainMenu);
		 setMenuSubBackgroundColor(v,relLayoutMapSubMenu);
		 
		 
		 	// Exit: releases the register, login and main screens, finishes this one, sets the
		 	// application argument to "0" and starts its background service.
		 	if(v==exitBtn||v==exitTxt||v==exitRel)
	        {
		 		RegisterActivity.destroyInstance();
		 		LoginActivity.destroyInstance();
		 		MainActivity.getInstance().destroyPreporty();
		 		MainActivity.destroyInstance();
		 		finish();
		 		RenmeVoApplication.getInstance().setArg("0");
		 		RenmeVoApplication.getInstance().startBackGroundService();   
	        }
		 	
		 	if(mainMenuPop.isShowing())
	        {
		 		 // A Handler made here binds to the main thread's looper, so the dismissal runs in
		 		 // a later main-thread message, after a further 100 ms sleep on that thread.
		 		 new Handler().post(new Runnable() 
					{
					@Override
					public void run() 
					{
						try 
						{
							Thread.sleep(100);
						} 
						catch (Exception e) 
						{
							Log.d("error",e.toString());
						}	
						
						mainMenuPop.dismiss();
					}
			}); 
	        	
	        }else if(mainMenuPop.isShowing())mainMenuPop.dismiss();
	 }

	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so a subclass must call
        // super.onCreate before its own setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        
        initMainMenuPopupWindow();       
        setupViewsMainMenu();
    }
	
	 /**
	  * Only the menu key is consumed, and it only ever closes the menu.
	  */
	 @Override
	 public boolean onKeyUp(int keyCode, KeyEvent event)
	 {
		if(keyCode == KeyEvent.KEYCODE_MENU)
		 {
			  if(mainMenuPop.isShowing())mainMenuPop.dismiss();
			  return true;//这里通常都设为true,如果设为true以后这个方法就处理完一切，不再像先前一样向系统请求处理这次MENU按键
		}
		else
		{
			return super.onKeyUp(keyCode, event);
		}
	 }
	

	 /**
	  * Used by views that register this activity: the touch is consumed only when it closed the
	  * menu, otherwise the view handles it as usual.
	  */
	 @Override
	 public boolean onTouch(View v, MotionEvent event)
	 {
		    if(mainMenuPop.isShowing()) 
		    {
		    	mainMenuPop.dismiss();
		    	return true;	    
		    }
		 return false;
	 }
	 /**
	  * Fallback for touches no view consumed, with the same rule as onTouch.
	  */
	 @Override
    public boolean onTouchEvent(MotionEvent event)
      {
		 if(mainMenuPop.isShowing()) 
		    {
		    	mainMenuPop.dismiss();
		    	return true;
	    
		    }
		 return super.onTouchEvent(event);
            
       }
	

	 /**
	  * Paints every row in the map with the default color; an empty map does nothing.
	  */
	 protected void resetMenuSubBackgroundColor(HashMap<Object[], RelativeLayout> relLayoutMap)
	 {
		 Iterator<Object[]> objIterator=relLayoutMap.keySet().iterator();

		 while(objIterator.hasNext())
		 {
			 
			 Object[] objsArray=objIterator.next();
			 RelativeLayout relLayout=relLayoutMap.get(objsArray);
			 relLayout.setBackgroundColor(BaseActivity.MENU_SUB_DEF_COLOR);			 
		 }
		
	 }
	 
	 
	 /**
	  * Highlights at most one row: the first group, in the map's unspecified iteration order, that
	  * holds v by reference. For example, a click on exitBtn finds it in exitObjs, so exitRel gets
	  * the focus color and every other row the default.
	  */
	 protected void setMenuSubBackgroundColor(View v,HashMap<Object[], RelativeLayout> relLayoutMap)
	 {
		 Iterator<Object[]> objIterator=relLayoutMap.keySet().iterator();
		 boolean isFound=false;
		 // once a matching entry is found, later entries are not searched
		 boolean hasFound=false;
		 while(objIterator.hasNext())
		 {
			 // Cleared per entry so a match colors only its own row.
			 isFound=false;
			 Object[] objsArray=objIterator.next();
			 RelativeLayout relLayout=relLayoutMap.get(objsArray);
			 if(!hasFound)
			 {
				 for(int nIndex=0;nIndex<objsArray.length;nIndex++)
				 {
					if(objsArray[nIndex]==v)   
					{
						isFound=true;
						hasFound=true;
						break;
					}
					 
				 }				 
			 }
			 
			 
			 
			 
			 
			 
			 // Every entry is painted whether matched or not, so a row highlighted by an earlier
			 // click loses its color.
			 if(isFound)
			 {
			    relLayout.setBackgroundColor(BaseActivity.MENU_SUB_FOUCS_COLOR);
			 }
			 else
			 {
			    relLayout.setBackgroundColor(BaseActivity.MENU_SUB_DEF_COLOR);
			 }
				 
			 
			 
		 }
		
	 }
	 
	 

}
