/*
 * Intro page fragment that inflates the introTwo layout and, once the view exists, loads and
 * starts the intro2.lottie animation in its LottieAnimationView.
 */
package app.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.ViewIds;

public class IntroTwoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(LayoutIds.introTwo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up in onViewCreated, after inflation has produced the view.
        LottieAnimationView lottieAnimationView = (LottieAnimationView) view.findViewById(ViewIds.introTwoAnimation);
        lottieAnimationView.setAnimation("intro2.lottie");
        lottieAnimationView.playAnimation();
    }
}
