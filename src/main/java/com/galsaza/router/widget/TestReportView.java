/*
 * Shows a title and a subtitle from the view_test_report_type layout, with texts and sizes given
 * as XML attributes. The constructor reads the attributes and converts the sizes with
 * DensityUtils.pxTodip. initView then adds the inflated layout and applies them. After
 * construction, this class offers no way to change the texts.
 */
package com.galsaza.router.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsaza.router.R;
import com.galsaza.util.extend.draw.DensityUtils;

public class TestReportView extends LinearLayout {
    private LinearLayout view;
    private TextView tv_title;
    private TextView tv_sub_title;
    private String title;
    private String subTitle;
    private int titleTextSize;
    private int subTitleTextSize;

    public TestReportView(Context context) {
        this(context, null);
    }

    public TestReportView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TestReportView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_test_report_type, null);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TestReportAttrs);
        // A size left out keeps the text size of the inflated layout.
        int textSize = (int) ((TextView) view.findViewById(R.id.tv_type_value)).getTextSize();
        title = typedArray.getString(R.styleable.TestReportAttrs_reportTitle);
        subTitle = typedArray.getString(R.styleable.TestReportAttrs_reportSubTitle);
        // getDimensionPixelSize rounds the title size to whole pixels, while the subtitle uses the
        // unrounded getDimension; both results pass through DensityUtils.pxTodip and are kept as
        // ints.
        titleTextSize = DensityUtils.pxTodip(context, typedArray.getDimensionPixelSize(R.styleable.TestReportAttrs_reportTitleSize, textSize));
        subTitleTextSize = DensityUtils.pxTodip(context, typedArray.getDimension(R.styleable.TestReportAttrs_reportSubTitleSize, textSize));
        typedArray.recycle();

        initView();
    }

    private void initView() {
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The title goes into tv_type_name and the subtitle into tv_type_value, whose layout size
        // was the default read in the constructor.
        tv_title = view.findViewById(R.id.tv_type_name);
        tv_sub_title = view.findViewById(R.id.tv_type_value);

        tv_title.setText(title);
        tv_sub_title.setText(subTitle);

        // Sizes are applied as sp; the one-argument setTextSize also uses sp.
        tv_title.setTextSize(titleTextSize);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        tv_sub_title.setTextSize(subTitleTextSize);
    }
}
