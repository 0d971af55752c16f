/*
 * Replaces the system soft keyboard with an on-screen ID-card keyboard for chosen EditTexts in one
 * activity. attachTo suppresses the system keyboard on a field and wires touch and focus to
 * showKeyboard. showKeyboard makes that field the shared targetField, scrolls it above the
 * keyboard by sizing paddingView, and slides the keyboard in. Key presses then edit targetField at
 * its cursor until hideKeyboard removes the padding and slides the keyboard out. targetField and
 * layoutListener are shared between these steps, so showKeyboard must run before any key reaches
 * onKey.
 */
package com.ixlavik.intelligenceportal_demo.idckeyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.gardetia.smartcity.R;

import java.lang.reflect.Method;

public final class IdCardKeyboard
{
	IdcKeyboardView keyboardView;
	private KeyboardLayout layout;
	private Activity activity;
	
	private View paddingView;
	/**
	 * Only read by the focus listener that attachTo installs; showKeyboard later replaces that
	 * listener, so after a field's first show this flag no longer applies to it.
	 */
	public boolean autoShow = true;
	
	private IdcKeyboardView.OnKeyboardActionListener keyActionListener = new IdcKeyboardView.OnKeyboardActionListener(){
		    @Override
		    public void onPress() {
		      }

		      @Override
		      public void onRelease() {
		        }

		        @Override
		        public void onKey(int primaryCode, int[] keyCodes) {
		          // The cursor position is read once before branching; DELETE removes the
		          // character just before the cursor and does nothing at position 0 or on empty
		          // text. Any other code is inserted as that character, e.g. code 88 inserts "X".
		          Editable editable =  targetField.getText();  
		          int start =  targetField.getSelectionStart(); 
		          if (primaryCode == Keyboard.KEYCODE_DONE) {
		            hideKeyboard(true);
		          }
		          else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
		        	  hideKeyboard(true);
		          }
		          else if (primaryCode == Keyboard.KEYCODE_DELETE) {
		            // 删除一位按键  
		        	  if(editable!=null&&editable.length()>0){  
		        		  if(start>0){  
		        			  editable.delete(start-1,start);  
		                }   
		              }
		          }
		          else {
		        	  editable.insert(start, Character.toString((char)primaryCode));
		          }

		        }
		        @Override
		        public void onNextInput() {
		          }
		      @Override
		      public void switchToLetters() {
		        }

			@Override
			public void switchToSymbols() {
			  }

			@Override
			public void switchToMoreSymbols() {
			  }

			 @Override
			 public void onText(CharSequence text) {
			      }};
	EditText targetField; // 光标所在的文本输入框
	private View.OnLayoutChangeListener layoutListener; // 当前输入框上唯一的布局监听
	
	/**
	 * The activity's layout must already contain an IdcKeyboardView with id keyboard_view and a
	 * view with id keyboard_padding, or the constructor fails.
	 */
	@SuppressLint("NewApi")
	public IdCardKeyboard(Activity activity)
	{
		this.activity = activity;
		layout = new KeyboardLayout(this.activity);
		keyboardView = (IdcKeyboardView) this.activity.findViewById(R.id.keyboard_view);
		paddingView = (View) this.activity.findViewById(R.id.keyboard_padding);
		keyboardView.setKeyboard(layout);
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(false);
		keyboardView.setOnKeyboardActionListener(keyActionListener);
	}
	
	
	
	/**
	 * 禁用系统默认键盘，不影响 光标的显示
	 * @param editText EditText
	 */
	private void disableSystemKeyboard(EditText editText){
	    // On API 10 and below, a null input type stops the system keyboard. Newer versions hide it
	    // at window level and switch off show-on-focus through a method found by reflection, whose
	    // name differs before API 16. Failures are printed and ignored, and the cursor stays
	    // visible.
	    try{
	        // API 10及以下
	    	int apiVersion = Build.VERSION.SDK_INT;
	        if(apiVersion <= 10) {
	            editText.setInputType(InputType.TYPE_NULL);
	        } else {
	            // API 11及以上 disable the soft keyboard
	            activity.getWindow().setSoftInputMode(
	                   WindowManager.LayoutParams.
	                            SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	            // 反射机制
	            try {
	                Method method = null;
	                if(apiVersion >= 16) {
	                    method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
	                }
	                else
	                {
	                	 method = EditText.class.getMethod("setSoftInputShownOnFocus", boolean.class);
	                }
	                method.setAccessible(true);
	               
	                method.invoke(editText, false);
	            }catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	    } catch(Exception e) {
	            e.printStackTrace();
	    }
	}
	
	
	/**
	 * 为输入框绑定自定义键盘
	 * @param editText - EditText
	 */
	public final void attachTo(EditText editText)
	{
		disableSystemKeyboard(editText);
		final EditText f_editText = editText;
		// Consuming the touch keeps the EditText's default handling, including the system
		// keyboard, from running; for the same reason the tap does not place the cursor, so it is
		// moved to the end of the text.
		editText.setOnTouchListener(new View.OnTouchListener() {  
            @Override  
            public boolean onTouch(View v, MotionEvent event) {  
                EditText ed=(EditText)v;
               
                IdCardKeyboard.this.showKeyboard(ed);
                if(f_editText.getText().toString().length()>0)
                {
                	f_editText.setSelection(f_editText.getText().length());
                }
                return true; // 返回true，避免弹出系统自带键盘  
            }  
        });  
		// A focus listener is added only when the field has none, so a listener the caller set is
		// kept.
		if(editText.getOnFocusChangeListener() == null)
		{
			editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus && autoShow)
					{
						if((keyboardView.getVisibility() != View.VISIBLE))
						{
							showKeyboard((EditText) v);
						}
					} 
				}
			});
			
		}
	}
	
	/**
	 * Assumes the keyboard sits at the bottom of the root view. For example, with a root height of
	 * 1920 and a keyboard height of 600, the keyboard top is at 1320. A field at y 1200 that is
	 * 180 high ends at 1380, so the padding is set to 60 and the parent is scrolled up by 60.
	 */
	protected final void scrollIntoView(EditText editText)
	{
		
		int[] outLocation = new int[2];
		editText.getLocationInWindow(outLocation);
		int[] without_ime_in_window =  new int[2];
		keyboardView.getLocationInWindow(without_ime_in_window);
		int yy = keyboardView.getRootView().getHeight() - keyboardView.getHeight(); //键盘顶部的位置
		if(yy < (outLocation[1] + editText.getHeight()))
		{
			int y =  (outLocation[1] + editText.getHeight()) - yy;
			// 当输入框在下方时，上滑输入框，以防被键盘遮住
			// paddingView 添加一个顶部padding
			
			paddingView.getLayoutParams().height = y;
			paddingView.setVisibility(View.VISIBLE);
			((ViewGroup) paddingView.getParent()).scrollBy(0, y);
		}
	}
	
	/**
	 * 显示自定义键盘
	 * 
	 */
	public final void showKeyboard(final EditText editText) {	
		// getCurrentFocus can be null, in which case the exception is caught and printed.
		try {   
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);   
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);   
		} catch (Exception e) {
			e.printStackTrace();
		}   
		// Replaces any earlier focus listener: losing focus on the current target hides the
		// keyboard at once without animation, and any other focus change reshows it if it is
		// hidden.
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus && targetField.equals(v)) {
                	hideKeyboard(false);
                }else{
                	int visibility = keyboardView.getVisibility();
                	if(visibility != View.VISIBLE){
                		showKeyboard(editText);
                	}
                }
				
			}
		});
		// Only one layout listener exists at a time; the previous target's listener is removed so
		// earlier fields stop rescrolling.
		if (targetField != null) targetField.removeOnLayoutChangeListener(layoutListener);
		targetField = editText;
		targetField.addOnLayoutChangeListener(layoutListener = new View.OnLayoutChangeListener() {  
	          @Override  
	          public void onLayoutChange(final View view, int left, int top,int right, 
						int bottom, int oldLeft, int oldTop,
						int oldRight, int oldBottom) {  
	        	  // Waits 200 ms for the layout to settle, then rescrolls only if this view is
	        	  // still the target and the keyboard is showing.
	        	  targetField.getHandler().postDelayed(new Runnable() {
	  					@Override
	  					public void run() {
	  						if(view.equals(targetField) &&  keyboardView.getVisibility() == View.VISIBLE)
	  						{
	  							scrollIntoView(targetField);
	  						}
	  					}
	  				}, 200);  
	          }   
	      });  
		scrollIntoView(editText);
		
		int visibility = keyboardView.getVisibility();
		
		// The slide-in runs only when the keyboard is hidden, so repeated calls do not restart it;
		// it starts one keyboard height below and moves up.
		if ((visibility == View.GONE) || (visibility == View.INVISIBLE)) {
			keyboardView.setVisibility(View.VISIBLE);
			
			TranslateAnimation animation = new TranslateAnimation(
					0.0f, 0.0f, keyboardView.getHeight(), 0.0f);
			animation.setFillAfter(false);
			animation.setDuration(200);
			
			keyboardView.startAnimation(animation);
		}
		targetField.requestFocus();
		targetField.requestFocusFromTouch();
	}

	/**
	 * 隐藏自定义键盘
	 * 
	 */
	public final void hideKeyboard(boolean moveFocuse) {
		// The padding is removed and the parent scrolled back to 0 even when the keyboard is
		// already hidden. With moveFocuse true the keyboard slides down and becomes INVISIBLE when
		// the animation ends; with false it becomes INVISIBLE immediately.
		int visibility = keyboardView.getVisibility();
		
		// 恢复输入框，并且删除多余的padding
		if(paddingView.getVisibility() == View.VISIBLE)
		{
			paddingView.setVisibility(View.GONE);
			((ViewGroup) paddingView.getParent()).scrollTo(0, 0);
		}
		if (visibility == View.VISIBLE) {
			if(moveFocuse)
			{
				TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, keyboardView.getHeight());  
			    animation.setDuration(200);  
			    animation.setFillAfter(false);  
			    keyboardView.startAnimation(animation);  
			    animation.setAnimationListener(new Animation.AnimationListener() {  
			    	  
			        @Override  
			        public void onAnimationStart(Animation animation) {  
			             
			        }  
			        @Override  
			        public void onAnimationRepeat(Animation animation) {  
			              
			        }  
			        @Override  
			        public void onAnimationEnd(Animation animation) {  
			        	keyboardView.setVisibility(View.INVISIBLE);  
			        } 
			    });  
			}
			else
			{
				keyboardView.setVisibility(View.INVISIBLE); 
			}
		}
	}

}
