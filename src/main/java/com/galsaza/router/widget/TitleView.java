/*
 * Shows a title, a value and a unit from the view_title_num layout, each with its own text, size
 * and color from XML attributes. The constructor reads all nine attributes. Missing colors become
 * white, and missing sizes take the layout's title text size. initView then adds the inflated
 * layout and applies them. Afterwards, setTitle, setValue and setUnit change only the texts.
 */
package com.galsaza.router.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsaza.router.R;
import com.galsaza.util.extend.draw.DensityUtils;

public class TitleView extends LinearLayout {
    private LinearLayout view;
    private TextView tv_title;
    private TextView tv_num;
    private TextView tv_unit;
    private String title;
    /**
     * Each size holds the DensityUtils.pxTodip result of a pixel size and is later passed to
     * setTextSize, which reads it as sp.
     */
    private int titleTextSize;
    private int titleTextColor;
    private String value;
    private int valueTextSize;
    private int valueTextColor;

    private String unit;
    private int unitTextSize;
    private int unitTextColor;

    public TitleView(Context context) {
        // Passes defStyle 0 directly rather than through the two-argument constructor; the result
        // is the same.
        this(context, null,0);
    }

    public TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_title_num, null);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleValueAttrs);
        // A size left out keeps the text size of the inflated layout.
        int textSize = (int) ((TextView) view.findViewById(R.id.tv_title)).getTextSize();

        title = typedArray.getString(R.styleable.TitleValueAttrs_titleText);
        titleTextSize = DensityUtils.pxTodip(context, typedArray.getDimensionPixelSize(R.styleable.TitleValueAttrs_titleTextSize, textSize));
        titleTextColor =typedArray.getColor(R.styleable.TitleValueAttrs_titleTextColor,Color.WHITE);

        value = typedArray.getString(R.styleable.TitleValueAttrs_valueText);
        valueTextSize = DensityUtils.pxTodip(context, typedArray.getDimensionPixelSize(R.styleable.TitleValueAttrs_valueTextSize, textSize));
        valueTextColor =typedArray.getColor(R.styleable.TitleValueAttrs_valueTextColor,Color.WHITE);

        unit = typedArray.getString(R.styleable.TitleValueAttrs_unitText);
        unitTextSize = DensityUtils.pxTodip(context, typedArray.getDimensionPixelSize(R.styleable.TitleValueAttrs_unitTextSize, textSize));
        unitTextColor =typedArray.getColor(R.styleable.TitleValueAttrs_unitTextColor,Color.WHITE);
        typedArray.recycle();
        initView();
    }

    private void initView() {
        addView(view,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        // findViewById searches this view's children, so these lookups find the layout's views
        // only because addView ran first; moved above it, they would return null.
        tv_title = findViewById(R.id.tv_title);
        tv_num = findViewById(R.id.tv_num);
        tv_unit = findViewById(R.id.tv_unit);

        tv_title.setText(title);
        tv_title.setTextSize(titleTextSize);
        tv_title.setTextColor(titleTextColor);

        tv_num.setText(value);
        tv_num.setTextSize(valueTextSize);
        tv_num.setTextColor(valueTextColor);

        tv_unit.setText(unit);
        tv_unit.setTextColor(unitTextColor);
        tv_unit.setTextSize(unitTextSize);
    }

    /**
     * The setters work once the constructor has run and change only the text, not size or color.
     */
    public void setTitle(String title){
        tv_title.setText(title);
    }

    public void setUnit(String unit){
        tv_unit.setText(unit);
    }

    public void setValue(String value){
        tv_num.setText(value);
    }
}
