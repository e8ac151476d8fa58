package app.backgrounds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixberix.birthday.videomaker.LayoutIds;

/**
 * The one-time tip over the photo editor after a layer is applied: drag to move it, pinch to zoom.
 * A tap anywhere closes it.
 */
public class SwipeHintFragment extends Fragment {

    public static SwipeHintFragment newInstance() {
        return new SwipeHintFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.swipeHint, container, false);
        view.setOnClickListener(v -> getParentFragmentManager().popBackStack());
        return view;
    }
}
