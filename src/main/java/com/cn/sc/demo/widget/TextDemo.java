/*
 * Activity that loads a clause layout and stacks several TextUtil span helpers on one TextView: a
 * tel link, underline, background and foreground colour, font size 37, bold-italic style,
 * strike-through and an image. Each call passes the text "here " with offsets 0 and 4. Only the
 * first call passes false as its last argument; the rest pass true.
 */
package com.cn.sc.demo.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import com.cn.sc.commom.util.view.TextUtil;
import com.cn.sc.demo.common.BaseActivity;
import com.dranerel.chebaowang.R;

public class TextDemo extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_caluse);
        TextView textView = (TextView) findViewById(R.id.textView_clause_notify);
        TextUtil.addUrlSpan(textView, "here ", "tel:4155551212", 0, 4, false);
        TextUtil.addUnderLineSpan(textView, "here ", 0, 4, true);
        TextUtil.addBackColorSpan(textView, "here ", Color.YELLOW, 0, 4, true);
        TextUtil.addForeColorSpan(textView, "here ", Color.YELLOW, 0, 4, true);
        TextUtil.addFontSpan(textView, "here ", 37, 0, 4, true);
        TextUtil.addStyleSpan(textView, "here ", Typeface.BOLD_ITALIC, 0, 4, true);
        TextUtil.addStrikeSpan(textView, "here ", 0, 4, true);
        // The image span helper takes a decoded Bitmap and the activity, so the drawable is
        // decoded from resources first.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.albums_gray);
        TextUtil.addImageSpan(this,textView, "here ",bitmap, 0, 4, true);
    }
}
