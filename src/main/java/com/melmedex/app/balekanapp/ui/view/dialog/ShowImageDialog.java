/*
 * Full-image viewer: showImageUrl loads the URL into show_image through GlideUtil and shows the
 * dialog. A tap on the image or outside it dismisses it.
 */
package com.melmedex.app.balekanapp.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.util.utils.GlideUtil;

/**
 * 看大图：showImageUrl 加载网络图片并显示，点图片关闭。
 */
public class ShowImageDialog extends Dialog {

    private ImageView show_image;

    public ShowImageDialog(Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.d_show_image);
        setCanceledOnTouchOutside(true);
        show_image = (ImageView) findViewById(R.id.show_image);
        show_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showImageUrl(String url) {
        // Each call loads into the same ImageView, so one instance can be shown again for another
        // URL.
        GlideUtil.loadImageView(getContext(), url, show_image);
        show();
    }
}
