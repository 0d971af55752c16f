/*
 * Compound cell that inflates layout_more_item_adapter into itself and exposes its child views by
 * id. Each getter calls findViewById on every use rather than keeping a reference, and casts the
 * result. A missing id therefore returns null, and a child of another type throws
 * ClassCastException. cellItemLayout is the same id DragGrid looks up in a pressed cell.
 */
package com.gardetia.smartcity.views.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardetia.smartcity.R;

public class NewMoreCell extends LinearLayout {
    /**
     * Kept so inflateLayout can reach a LayoutInflater; both constructors set it before inflating.
     */
    private Context context;

    public NewMoreCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateLayout();
    }

    public NewMoreCell(Context context) {
        super(context);
        this.context = context;
        inflateLayout();
    }

    private void inflateLayout() {
        // attachToRoot true adds the inflated views as children of this LinearLayout, so the
        // getters find them through the cell's own findViewById.
        LayoutInflater.from(context).inflate(R.layout.layout_more_item_adapter, this, true);
    }

    public ImageView getImageView() {
        return (ImageView) findViewById(R.id.imageView1);
    }

    public TextView getTextView() {
        return (TextView) findViewById(R.id.textView1);
    }

    public ImageView getImgTop() {
        return (ImageView) findViewById(R.id.imgTop);
    }

    public ImageView getImgBottom() {
        return (ImageView) findViewById(R.id.imgBottom);
    }

    public ImageView getImgLeft() {
        return (ImageView) findViewById(R.id.imgLeft);
    }

    public ImageView getImgRight() {
        return (ImageView) findViewById(R.id.imgRight);
    }

    public ImageView getImgSelect() {
        return (ImageView) findViewById(R.id.imgSelect);
    }

    public RelativeLayout getCellItemLayout() {
        return (RelativeLayout) findViewById(R.id.cellItemLayout);
    }

    public RelativeLayout getRelateNotNull() {
        return (RelativeLayout) findViewById(R.id.relateNotNull);
    }

    public RelativeLayout getRelateNull() {
        return (RelativeLayout) findViewById(R.id.relateNull);
    }

    public TextView getTextTip() {
        return (TextView) findViewById(R.id.textTip);
    }

    public ImageView getImgRedDot() {
        return (ImageView) findViewById(R.id.reddot);
    }
}
