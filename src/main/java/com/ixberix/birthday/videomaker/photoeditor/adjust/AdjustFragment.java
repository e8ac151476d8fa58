/*
 * Shows the bitmap in a GL image view, alongside a list of adjust configs and a -50..50 degree
 * seek bar that edits the current config's value. Each seek bar move is mapped onto the config's
 * own range, and the filter is applied again live. When the adapter reports a config,
 * onConfigChanged maps its value back so the bar matches. Apply asks the GL view for the rendered
 * result, which AdjustMaskCallback masks, hands to the listener and then closes the panel; close
 * only closes it. The bitmap and listener are set on the instance, normally through newInstance,
 * before the view is created.
 */
package com.ixberix.birthday.videomaker.photoeditor.adjust;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixberix.birthday.videomaker.ColorRes;
import com.ixberix.birthday.videomaker.DimenRes;
import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.photoeditor.MainActivity;
import com.ixberix.birthday.videomaker.phototemplate.BirthdayTemplateActivity;

import org.wysaid.view.ImageGLSurfaceView;

public class AdjustFragment extends Fragment implements AdjustConfigListener
{
    public interface AdjustListener
    {
        void onBitmapReady(Bitmap bitmap);

    }

    /**
     * Package-visible so that AdjustMaskCallback can use it as the mask and as the size source.
     * When it is null, apply just closes the panel.
     */
    Bitmap sourceBitmap;
    AdjustListener listener;

    private AdjustAdapter adapter;
    private DegreeSeekBar seekBar;

    private void onCloseClicked(View view)
    {
        closePanel();
    }

    /**
     * Closes by running the host activity's back callback. For any other host, or with no host
     * attached, it does nothing.
     */
    final void closePanel() {
        if(getActivity() instanceof BirthdayTemplateActivity) {
            ((BirthdayTemplateActivity) getActivity()).backCallback.handleOnBackPressed();
        }else if(getActivity() instanceof MainActivity){
            ((MainActivity) getActivity()).backPressedCallback.handleOnBackPressed();
        }
    }

    private void applyAdjust(ImageGLSurfaceView glView, View view)
    {

        try
        {
            if (sourceBitmap != null)
            {
                // Asynchronous: the result arrives later in AdjustMaskCallback, which also closes
                // the panel, so nothing more happens here.
                glView.getResultBitmap(new AdjustMaskCallback(this));
            }
            else
            {
                closePanel();
            }
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();

            // With no activity attached there is no host to close, so the method returns early.
            if (getActivity() == null)
            {
                return;
            }

            closePanel();
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of fragment AdjustFragment.
     */
    public static AdjustFragment newInstance(AdjustListener listener, Bitmap bitmap)
    {
        AdjustFragment fragment = new AdjustFragment();
        fragment.setSourceBitmap(bitmap);
        fragment.setListener(listener);
        return fragment;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
    }

    public void setListener(AdjustListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConfigChanged(AdjustAdapter.AdjustConfig config) {
        // Maps the config's min..max range back onto the -50..50 seek range
        seekBar.setCurrentDegrees((int) ((config.value - config.minValue) / (((config.maxValue -  ((config.minValue + config.maxValue) / 2.0f))/50.0f))) - 50);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(LayoutIds.fragmentAdjust, container, false);
        ImageGLSurfaceView glView = (ImageGLSurfaceView) view.findViewById(ViewIds.adjustImageView);
        glView.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);


        glView.setSurfaceCreatedCallback(new ImageGLSurfaceView.OnSurfaceCreatedCallback()
        {
            @Override
            public void surfaceCreated()
            {
                // The bitmap can only be loaded once the GL surface exists, so it is set from this
                // callback instead of directly.
                if (sourceBitmap != null)
                {
                    glView.setImageBitmap(sourceBitmap);
                }
            }
        });

        // Places the GL surface on top of its window, so it is drawn above the fragment's other
        // views.
        glView.setZOrderOnTop(true);

        ImageView closeButton = (ImageView) view.findViewById(ViewIds.adjustClose);
        ImageView applyButton = (ImageView) view.findViewById(ViewIds.adjustApply);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(ViewIds.adjustRecyclerView);
        seekBar = (DegreeSeekBar) view.findViewById(ViewIds.adjustDegreeSeekBar);
        // This fixed -50..50 scale is what onScroll and onConfigChanged convert to and from each
        // config's own range.
        seekBar.setDegreeRange(-50, 50);
        seekBar.setTextColor(getResources().getColor(ColorRes.seekBarText));
        seekBar.setCenterTextColor(getResources().getColor(ColorRes.seekBarCenterText));
        seekBar.setSizes((int) getResources().getDimension(DimenRes.seekBarSizePrimary), (int) getResources().getDimension(DimenRes.seekBarSizeSecondary));
        seekBar.setScrollingListener(new DegreeSeekBar.ScrollingListener()
        {
            @Override
            public void onScrollStart()
            {

            }

            @Override
            public void onScrollEnd()
            {

            }

            @Override
            public void onScroll(int curDegrees)
            {

                // Scrolling edits whichever config the adapter currently returns. That config is
                // changed in place, and then the adapter's whole filter config is pushed to the GL
                // view.
                AdjustAdapter.AdjustConfig config = adapter.getCurrentConfig();
                // Maps the -50..50 seek range onto the config's min..max range
                float value = Math.abs(curDegrees + 50);
                // Example: with min 0 and max 2 the step is 0.02, so 25 degrees gives 75 × 0.02 +
                // 0 = 1.5. Inside the bar's range curDegrees + 50 lies in 0..100, so the abs
                // changes nothing.
                config.value = (value * (((config.maxValue - ((config.minValue + config.maxValue) / 2.0f)) / 50.0f))) + config.minValue;
                glView.setFilterWithConfig(adapter.getFilterConfig());
            }
        });
        // Created after seekBar is assigned, so any onConfigChanged call from the adapter finds
        // the bar ready.
        adapter = new AdjustAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);

        closeButton.setOnClickListener(view1 -> onCloseClicked(view1));

        applyButton.setOnClickListener(view1 -> applyAdjust(glView, view1));

        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }
}
