/*
 * Shows one full-screen image: initView inflates the f_four layout, then getView finds four_img
 * and sets on it the four_start bitmap fetched from the shared BitmapCache.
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

public class ChildFragment4 extends BaseFragment {

    private ImageView four_img;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root the layout is returned unattached, and the fragment framework then
        // places it in the container.
        View view = inflater.inflate(R.layout.f_four, null);
        getView(view);
        return view;
    }




    private void getView(View view) {
        four_img = (ImageView) view.findViewById(R.id.four_img);
        // The activity serves as the cache's context, so this call depends on the fragment being
        // attached during initView.
        four_img.setImageBitmap(BitmapCache.getInstance().getBitmap(R.mipmap.four_start,getActivity()));
    }

}
