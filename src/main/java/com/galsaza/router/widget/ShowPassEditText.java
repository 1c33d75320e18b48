/*
 * Wraps a password EditText and a show-password CheckBox, both from the view_show_pass layout, in
 * one LinearLayout. Hint, text colors and text size come from XML attributes. The constructor
 * reads the attributes first, and initView then applies them to the inflated children. Checkbox
 * changes are handed to a PassCheckListener built with this widget. Callers read and write the
 * field through getText, setText and setFilters, or directly through the public et_pass.
 */
package com.galsaza.router.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galsaza.router.R;

import unnamed.PassCheckListener;

/**
 * 密码输入框
 */
public class ShowPassEditText extends LinearLayout {
    private LinearLayout view;
    /**
     * Public, so code holding this widget can reach the EditText directly.
     */
    public EditText et_pass;
    private CheckBox cb_show_pass;
    private String hint;
    private int textColor;
    private int textColorHint;
    private float textSize;

    public ShowPassEditText(Context context) {
        this(context, null);
    }

    public ShowPassEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShowPassEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated without a parent, so the layout's root becomes a single child that initView
        // adds.
        view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_show_pass, null);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShowPassEditText);
        hint = typedArray.getString(R.styleable.ShowPassEditText_passHint);
        // Both color attributes are read as resource ids; left out, they and the size take the
        // values of the PassEdit style.
        textColorHint = typedArray.getResourceId(R.styleable.ShowPassEditText_passTextColorHint,R.color.color_text_hint);
        textColor = typedArray.getResourceId(R.styleable.ShowPassEditText_passTextColor,R.color.color_text_dark);
        // getDimension returns pixels when the attribute is set; setTextSize later reads the
        // number as sp, so the default 16 means 16sp.
        textSize = typedArray.getDimension(R.styleable.ShowPassEditText_passTextSize,16);
        typedArray.recycle();

        initView();
    }

    private void initView() {
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        et_pass = view.findViewById(R.id.et_pass);
        cb_show_pass = view.findViewById(R.id.cb_show_pass);

        et_pass.setHint(hint);
        // textColor and textColorHint are resource ids, looked up here as colors. A literal color
        // in XML has no id, so getResourceId would have returned the default instead.
        et_pass.setTextColor(getResources().getColor(textColor));
        et_pass.setHintTextColor(getResources().getColor(textColorHint));
        et_pass.setTextSize(textSize);
        cb_show_pass.setOnCheckedChangeListener(new PassCheckListener(this));
    }

    public String getText(){
        return et_pass.getText().toString();
    }

    /**
     * Replaces any filters already on the field, such as a length limit.
     */
    public void setFilters(InputFilter[] filters){
        et_pass.setFilters(filters);
    }

    public void setText(String text){
        et_pass.setText(text);

    }
}
