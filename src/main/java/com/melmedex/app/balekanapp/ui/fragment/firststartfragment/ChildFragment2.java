/*
 * Shows one full-screen image: initView inflates the f_two layout, then getView finds two_img in
 * it and sets the two_start bitmap obtained from the shared BitmapCache instance.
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

public class ChildFragment2 extends BaseFragment {

    private ImageView two_img;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The null root leaves the inflated view unattached, so the returned view is added to the
        // container by the fragment manager.
        View view = inflater.inflate(R.layout.f_two, null);
        getView(view);
        return view;
    }




    private void getView(View view) {
        two_img = (ImageView) view.findViewById(R.id.two_img);
        // The cache lookup needs the attached activity as its context, which holds during
        // initView.
        two_img.setImageBitmap(BitmapCache.getInstance().getBitmap(R.mipmap.two_start,getActivity()));
    }

}
