/*
 * Intro page fragment that inflates the introThree layout, then plays the intro3.json animation,
 * whose images come from the assets "Images" folder.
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

public class IntroThreeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(LayoutIds.introThree, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LottieAnimationView lottieAnimationView = (LottieAnimationView) view.findViewById(ViewIds.introThreeAnimation);
        // The images folder is set before the animation is loaded, so image references in the JSON
        // resolve against it.
        lottieAnimationView.setImageAssetsFolder("Images");
        lottieAnimationView.setAnimation("intro3.json");
        lottieAnimationView.playAnimation();
    }
}
