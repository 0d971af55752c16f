package com.ixlavik.intelligenceportal_demo.idckeyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.util.Xml;

import com.gardetia.smartcity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Loads an XML description of a keyboard and stores the attributes of the keys.
 */
public final class KeyboardLayout {

	/**
	 * 按键宽度的倍数，用于计算keyWidthSquared
	 */
	private static float keyHeightRatio = 1.8f;

	  boolean shifted;

	  /**
	   * Total height of the keyboard
	   */
	  int totalHeight;

	  /**
	   * Keyboard width
	   */
	  int keyboardHeight;

	  int keyGap;

	  int rowGap;

	  int[][] rowCodes;

	  int keyWidthSquared;

	  /**
	   * Key instances for the shift keys, if present
	   */
	  private Key[] pressedKeys = new Key[2];
	  private int[] pressedIndexes = new int[]{ -1, -1};

	  /**
	   * Rows of the keyboard
	   */
	  ArrayList<KeyboardRow> rows = new ArrayList<KeyboardRow>();

	  private int screenWidth;
	  private int screenHeight;

	  /**
	   * Default horizontal gap
	   */
	  private int leftPadding;

	  /**
	   * Default key width
	   */
	  private int keyWidth;

	  /**
	   * Default vertical gap
	   */
	  private int topPadding;

	  /**
	   * Default key Height
	   */
	  private int keyHeight;

	  /**
	   * All keys of the keyboard
	   */
	  List<Key> keys;

	  /**
	   * Keys with the codes -1 and -6
	   */
	  private List<Key> edgeKeys;
	  private int keyCount = 0;

	  /**
	   * Loads the keyboard layout from the ID card keyboard resource.
	   */
	  private KeyboardLayout( Context context  , byte temp)
	  {
	    DisplayMetrics dm = context.getResources().getDisplayMetrics();
	    screenWidth = dm.widthPixels;
	    screenHeight = dm.heightPixels;
	    leftPadding = 0;
	    keyWidth = screenWidth / 10;
	    topPadding = 0;
	    keyHeight = keyWidth;
	    keys = new ArrayList();
	    edgeKeys = new ArrayList();

	    XmlResourceParser xmlLayout = context.getResources().getXml(R.xml.indentitycard_keyboard);
	    this.parseLayout(context, xmlLayout);
	    
	  }

	  public KeyboardLayout( Context context )
	  {
	    this( context, (byte)0);
	  }

	  /**
	   * Creates a keyboard from the given xml key layout file.
	   * @param context the application or service context.
	   * @param xmlLayout the parser of the keyboard layout.
	   */
	  private void parseLayout( Context context, XmlResourceParser xmlLayout )
	  {

	    Resources res = context.getResources();
	    KeyboardRow currentRow = null;
	    Key currentkey = null;
	    Boolean started = false;
	    Boolean found = false;
	    int x = 0;
	    int y = 0;
	    try
	    {

	      int event;
	      while ((event = xmlLayout.next()) != XmlResourceParser.END_DOCUMENT)
	      {
	          if (event == XmlResourceParser.START_TAG)
	          {
	            String tag = xmlLayout.getName();
	            if ("Row".equals(tag))
	            {
	            	
	              currentRow = new KeyboardRow(res, this, xmlLayout);
	              rows.add(currentRow);
	              x = 0;
	              // 跳过与当前模式不符的行
	              if ((currentRow.rowLayoutId != 0) && (currentRow.rowLayoutId != keyCount))
	              {
	                found = false;
	                while ((event = xmlLayout.next()) != XmlResourceParser.END_DOCUMENT)
	                  if ((event == XmlResourceParser.END_TAG) && (xmlLayout.getName().equals("Row")))
	                    break;
	              }
	              else
	              {
	            	  found = true;
	              }
	            }
	            else if ("Key".equals(tag))
	            {
	              currentkey = new Key(res, currentRow, x, y, xmlLayout);
	              keys.add(currentkey);

	              if (currentkey.codes.length > 0 && currentkey.codes[0] == -1)
	              {
	                for (int i = 0; i < pressedKeys.length; ++i)
	                {
	                  if (pressedKeys[i] != null)
	                    continue;
	                  pressedKeys[i] = currentkey;
	                  pressedIndexes[i] = (keys.size() - 1);
	                  break;
	                }
	                edgeKeys.add(currentkey);
	              }
	              else if (currentkey.codes.length > 0 && currentkey.codes[0] == -6)
	              {
	            	edgeKeys.add(currentkey);
	              }
	             
	              currentRow.keys.add(currentkey);
	              started = true;
	            }
	            else if ("Keyboard".equals(tag))
	            {
	              TypedArray a = res.obtainAttributes(Xml.asAttributeSet(xmlLayout),
	                      com.ixlavik.intelligenceportal.R.styleable.IdcKeyboard);

	              keyWidth = readDimension(a, 2, screenWidth, screenWidth / 10);
	              keyHeight = readDimension(a, 1, screenHeight, 50);
	              leftPadding = readDimension(a, 0, screenWidth, 0);
	              topPadding = readDimension(a, 3, screenHeight, 0);
	              //  store the squared threshold to avoid using sqrt() later
	              keyWidthSquared = (int) (keyWidth * keyHeightRatio);
	              keyWidthSquared *= keyWidthSquared;
	              a.recycle();
	            }
	          }
	          else if (event == XmlResourceParser.END_TAG)
	          {
	              if (started)
	              {
	            	  x += currentkey.gap + currentkey.width;
	                if (x > keyboardHeight) keyboardHeight = x;
	                started = false;
	              }
	              else if (found)
	              {
	                y += currentRow.gapBottom;
	                y += currentRow.topOffset;
	                found = false;
	              }
	          }
	      }
	    }
	    catch (Exception e)
	    {
	    	new StringBuilder("Parse error:").append(e);
	      e.printStackTrace();
	    }

	    this.totalHeight = (y - this.topPadding);
	  }
	  
	  static int readDimension(TypedArray a, int index, int base, int defValue)
	  {
		    TypedValue value = a.peekValue(index);
		    if (value == null) return defValue;
		    if (value.type == TypedValue.TYPE_DIMENSION)
		      return a.getDimensionPixelOffset(index, defValue);
		    if (value.type == TypedValue.TYPE_FRACTION)
		      return Math.round(a.getFraction(index, base, base, defValue));
		    return defValue;
		  }

	  public final static class KeyboardRow {
	    /**
	     * Edge flags of this row, added to the flags of its keys.
	     */
	    public int rowMode;

	    /**
	     * Default width of a key in this row.
	     */
	    public int leftOffset;

	    /**
	     * Default height of a key in this row.
	     */
	    public int topOffset;

	    /** 
	     * Default horizontal gap between keys in this row.
	     */
	    public int gapLeft;

	    /**
	     * Mode of this row; rows whose mode differs from the keyboard's are skipped.
	     */
	    public int rowLayoutId;
	    /**
	     * Vertical gap following this row.
	     */
	    public int gapBottom;

	    /**
	     * The keyboard this row belongs to
	     */
	    KeyboardLayout keyboard;
	    ArrayList<Key> keys;

	    public KeyboardRow(Resources res, KeyboardLayout parent, XmlResourceParser parser)
	    {
	    	this.keys = new ArrayList();
	    	this.keyboard = parent;
		    TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser),
		            com.ixlavik.intelligenceportal.R.styleable.IdcKeyboard);
		    
		    leftOffset = readDimension(a, 2, parent.screenWidth, parent.keyWidth);
		    topOffset = readDimension(a, 1, parent.screenHeight, parent.keyHeight);
		    gapLeft = readDimension(a, 0, parent.screenWidth, parent.leftPadding);
		    gapBottom = readDimension(a, 3, parent.screenHeight, parent.topPadding);
		    a.recycle();
		    a = res.obtainAttributes(Xml.asAttributeSet(parser),
		            com.ixlavik.intelligenceportal.R.styleable.IdcKeyboard_Row);
		    this.rowMode = a.getInt(1, 0);
		    this.rowLayoutId = a.getResourceId(0, 0);
	    }
	  }

	  public final static class Key {

		    private static final int[] STATE_CHECKABLE_CHECKED = new int[] { android.R.attr.state_checkable, android.R.attr.state_checked };
		    private static final int[] STATE_PRESSED_CHECKABLE_CHECKED = new int[] { android.R.attr.state_pressed, android.R.attr.state_checkable, android.R.attr.state_checked };
		    private static final int[] STATE_CHECKABLE = new int[] { android.R.attr.state_checkable };
		    private static final int[] STATE_PRESSED_CHECKABLE = new int[] { android.R.attr.state_pressed, android.R.attr.state_checkable };
		    private static final int[] STATE_EMPTY = new int[0];
		    private static final int[] STATE_PRESSED = new int[] { android.R.attr.state_pressed };

		    /**
		     * All the key codes (unicode or custom code) that this key could generate, zero'th
		     * being the most important.
		     */
		    public int[] codes;

		    /** Label to display */
		    public CharSequence label;
		    public Drawable icon;
		    public Drawable iconPressed;
		    public Drawable background;

		    /** Width of the key, not including the gap */
		    public int width;
		    /** Height of the key, not including the gap */
		    public int height;
		    /** The horizontal gap before this key */
		    public int gap;
		    /** Whether this key is sticky, i.e., a toggle key */
		    public boolean checkable;

		    /** X coordinate of the key in the keyboard layout */
		    public int x;
		    /** Y coordinate of the key in the keyboard layout */
		    public int y;
		    /** The current pressed state of this key */
		    public boolean pressed;
		    public boolean latched;

		    public int textColor;
		    public int labelSize;
		    public boolean repeatable;
		    public boolean modifier;

		    public int popupResId;

		    public CharSequence popupLabel;

		    public CharSequence text;

		    /**
		     * Edge flags of this key, combined with the flags of its row.
		     */
		    public int edgeFlags;
		    private KeyboardLayout keyboard;


		    private Key(KeyboardRow parent) {
		    	keyboard = parent.keyboard;
		    	height = parent.topOffset;
		    	width = parent.leftOffset;
		    	gap = parent.gapLeft;
		    	edgeFlags = parent.rowMode;
		    }


		    /** Create a key from the attributes of the XML layout. */
		    public Key(Resources res, KeyboardRow parent, int x, int y, XmlResourceParser parser) {
		      this(parent);
		      this.x = x;
		      this.y = y;

		      TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser),
		              com.ixlavik.intelligenceportal.R.styleable.IdcKeyboard);
		      this.width = readDimension(a, 2, keyboard.screenWidth, parent.leftOffset);
		      this.height = readDimension(a, 1, keyboard.screenHeight, parent.topOffset);
		      this.gap = readDimension(a, 0, keyboard.screenWidth, parent.gapLeft);
		      a.recycle();
		      a = res.obtainAttributes(Xml.asAttributeSet(parser),
		              com.ixlavik.intelligenceportal.R.styleable.IdcKeyboard_Key);
		      this.x += gap;

		      TypedValue codesValue = new TypedValue();
		      a.getValue(1, codesValue);
		      if (codesValue.type == TypedValue.TYPE_INT_DEC
		          || codesValue.type == TypedValue.TYPE_INT_HEX) {
		        this.codes = new int[] { codesValue.data };
		      } 
		      else if (codesValue.type == TypedValue.TYPE_STRING) {
		    	  this.codes = parseCodes(codesValue.string.toString());
		      }

		      this.iconPressed = a.getDrawable(2);
		      if (this.iconPressed != null) {
		        this.iconPressed.setBounds(0, 0, this.iconPressed.getIntrinsicWidth(), this.iconPressed.getIntrinsicHeight());
		      }
		      this.label = a.getText(12);
		      this.popupResId = a.getResourceId(13, 0);
		      this.repeatable = a.getBoolean(4, false);
		      this.modifier = a.getBoolean(3, false);
		      this.checkable = a.getBoolean(5, false);
		      this.edgeFlags = a.getInt(6, 0);
		      this.edgeFlags |= parent.rowMode;

		      this.icon = a.getDrawable(7);
		      if (this.icon != null) {
		        this.icon.setBounds(0, 0, this.icon.getIntrinsicWidth(), this.icon.getIntrinsicHeight());
		      }
		      this.text = a.getText(8);
		      this.popupLabel = a.getText(11);

		      if (this.codes == null && !TextUtils.isEmpty(this.text)) {
		        this.codes = new int[] { };
		      }
		      this.background = a.getDrawable(0);
		      this.labelSize = a.getDimensionPixelSize(10, -1);
		      this.textColor = a.getColor(9, -1);
		      a.recycle();
		    }

		    public void togglePressed() {
		      this.pressed =  !this.pressed;
		    }

		    public void toggleLatched() {
		      pressed = !pressed;
		      if (checkable) {
		        latched = !latched;
		      }
		    }


		    static private int[] parseCodes(String codesStr) {
		      int count = 0;
		      if (codesStr.length() > 0) {
		        count++;

		        int i = 0;
		        while ((i = codesStr.indexOf(",", i + 1)) > 0) {
		          count++;
		        }
		      }

		      int[] values = new int[count];
		      StringTokenizer st = new StringTokenizer(codesStr, ",");
		      count = 0;
		      while (st.hasMoreTokens()) {
		        try {
		          values[count++] = Integer.parseInt(st.nextToken());
		        } catch (NumberFormatException nfe) {
		        }
		      }
		      return values;
		    }

		    public int distanceSquared(int x, int y)
		    {
		      int dx = this.x + width / 2 - x;
		      int dy = this.y + height / 2 - y;
		      return (dx * dx + dy * dy);
		    }

		    public int[] getCurrentDrawableState()
		    {
		      int[] states = STATE_EMPTY;
		      if (this.latched) {
		        states = this.pressed ? STATE_PRESSED_CHECKABLE_CHECKED : STATE_CHECKABLE_CHECKED;
		      } else if (this.checkable) {
		        states = this.pressed ? STATE_PRESSED_CHECKABLE : STATE_CHECKABLE;
		      } else if (this.pressed) {
		        states = STATE_PRESSED;
		      }
		      return states;
		    }
		  }
	  

}
