/*
 * Checks the generated bindings on their own, without an activity. One test inflates the reminder
 * sheet through DataBindingUtil and expects the data-binding class that the mapper returns for its
 * layout, attached to its root view and with no pending bindings after execution. The other
 * inflates a view binding with an included bar and checks its view ids and the include's root.
 */
package app.ui.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;

import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {

    /**
     * An inflater from the application context is enough, because both layouts are inflated with
     * no parent.
     */
    private final LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());

    @Test
    public void dataBindingUtilGetsTheReminderSheetBindingFromTheAppMapper() {
        // AddBirthdayActivity's reminder sheet: the layout tag leads the mapper to its binding.
        BaseDialogBinding binding = DataBindingUtil.inflate(inflater, LayoutIds.layout_reminder_sheet, null, false);

        // The declared type is BaseDialogBinding, but the mapper returns DaySelectionDialogBinding
        // for this layout.
        assertEquals(DaySelectionDialogBinding.class, binding.getClass());
        assertNotNull(binding.recycler);
        // The binding is attached to its root view, so looking it up from the root returns the
        // same instance.
        assertSame(binding, DataBindingUtil.getBinding(binding.getRoot()));
        binding.executePendingBindings();
        assertFalse(binding.hasPendingBindings());
    }

    @Test
    public void viewBindingInflatesItsLayoutWithPinnedIdsAndTheIncludedBar() {
        CardWithIncludeBinding binding = CardWithIncludeBinding.inflate(inflater);

        // The container's id is checked against the literal value, and the other ids against their
        // ViewIds constants.
        assertEquals(2131362252, binding.frameContainer.getId());
        assertEquals(ViewIds.viewId2131363180, binding.labelSecond.getId());
        assertNotNull(binding.includedBinding.backButton);
        // The included layout's root is a child of the card, and its binding wraps that same view.
        assertSame(binding.includedBinding.getRoot(), binding.getRoot().findViewById(ViewIds.viewId2131362887));
    }
}
