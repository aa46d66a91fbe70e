/*
 * Shows one full-screen image: initView inflates the f_three layout, then getView locates
 * three_img and gives it the three_start bitmap loaded through the BitmapCache singleton.
 */
package com.melmedex.app.balekanapp.ui.fragment.firststartfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.fragment.BaseFragment;
import com.melmedex.app.balekanapp.util.image.BitmapCache;

public class ChildFragment3 extends BaseFragment {

    private ImageView three_img;


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing null as root keeps the view detached here and lets the fragment framework attach
        // it to the container.
        View view = inflater.inflate(R.layout.f_three, null);
        getView(view);
        return view;
    }


    private void getView(View view) {
        three_img = (ImageView) view.findViewById(R.id.three_img);
        // getActivity() is only non-null while the fragment is attached, which is why this runs
        // from initView.
        three_img.setImageBitmap(BitmapCache.getInstance().getBitmap(R.mipmap.three_start,getActivity()));
    }

}
