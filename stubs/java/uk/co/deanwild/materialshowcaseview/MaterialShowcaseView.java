// Plain stand-in for MaterialShowcaseView (uk.co.deanwild:materialshowcaseview, not served), the tutorial overlay that
// points at a view: its builder takes the texts, target and colour, and show() puts nothing on screen; the showcase
// counts as seen and dismissed at once, so one given a single-use id is recorded as done (in the "showcase"
// preferences) like a dismissed one.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class MaterialShowcaseView {

    public static class Builder {
        private final Activity activity;
        private String singleUseId;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitleText(CharSequence title) {
            return this;
        }

        public Builder setContentText(CharSequence content) {
            return this;
        }

        public Builder setTarget(View target) {
            return this;
        }

        public Builder setMaskColour(int colour) {
            return this;
        }

        /** Shown once only: the id is recorded when the showcase is dismissed. */
        public Builder singleUse(String id) {
            singleUseId = id;
            return this;
        }

        public void show() {
            if (singleUseId != null) {
                activity.getSharedPreferences("showcase", Context.MODE_PRIVATE).edit()
                        .putBoolean(singleUseId, true).apply();
            }
        }
    }
}
