/*
 * Lets the user type overlay text, style it and hand it to MainActivity. The EditText mirrors into
 * a preview TextView, whose color, optional rounded background and typeface are set by a
 * horizontal palette, a background toggle and a two-column font grid built from bundled asset
 * names plus files in the app's fonts directory. Tab icons switch between typing with the keyboard
 * and the option panel, and a visible keyboard hides that panel. With the "isEditNot" argument
 * true, the starting style comes from MainActivity and the result goes to applyTextStyle;
 * otherwise addTextView receives new text. isBackgroundMode decides whether a palette pick colors
 * the text or the background, and selectedColorIndex places the check mark and picks black or
 * white text.
 */
package app.backgrounds;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixberix.birthday.videomaker.ColorRes;
import com.ixberix.birthday.videomaker.DimenRes;
import com.ixberix.birthday.videomaker.DrawableRes;
import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.LayoutRes;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.photoeditor.MainActivity;
import com.ixberix.birthday.videomaker.photoeditor.model.BackgroundModel;
import com.ixberix.birthday.videomaker.ultil.AppUtils;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextFragment extends Fragment implements View.OnClickListener {
    /**
     * When true, palette picks color the background and the text is shown in black or white; the
     * background icon toggles it.
     */
    private boolean isBackgroundMode = false;
    /**
     * Background color of the preview; 0 means none, and the finishing click resets it to 0 when
     * background mode is off.
     */
    private int backgroundColor = 0;
    private FontAdapter fontAdapter;
    /**
     * Text color. While background mode is on it also holds the background color, until the
     * finishing click replaces it with black or white.
     */
    private int textColor = 0;
    private EditText editText;
    private TextView previewText;
    private RelativeLayout optionsLayout;
    private RecyclerView fontList;
    private ImageView textTabIcon;
    private ImageView fontTabIcon;
    private RecyclerView colorList;
    /**
     * Typeface picked in the font grid, or taken from MainActivity in edit mode; null leaves the
     * default and is passed on as null.
     */
    private Typeface typeface = null;
    private InputMethodManager inputMethodManager;
    private ColorAdapter colorAdapter;
    /**
     * Palette position that shows the check mark. In background mode, position 0 means black text
     * and any other position white.
     */
    private int selectedColorIndex = 0;
    /**
     * Read from the "isEditNot" argument; true means an existing text is restyled rather than a
     * new one added.
     */
    private boolean isEditMode = false;
    private ImageView backgroundToggleIcon;

    /**
     * Installs a fresh rounded drawable each time and colors a mutated copy, so the change does
     * not reach other users of the same resource. A color of 0 gives a transparent fill that keeps
     * the rounded shape.
     */
    private void applyBackgroundColor(int i) {
        previewText.setBackground(ContextCompat.getDrawable(getActivity(), DrawableRes.roundedBackground));
        GradientDrawable gradientDrawable = (GradientDrawable) previewText.getBackground().mutate();
        gradientDrawable.setColor(i);
        gradientDrawable.invalidateSelf();
    }

    /**
     * Builds the circular palette swatch at the colorDotSize dimension, filled with the given
     * color.
     */
    private ShapeDrawable createColorDot(int i) {
        OvalShape ovalShape = new OvalShape();
        ShapeDrawable shapeDrawable = new ShapeDrawable(ovalShape);
        shapeDrawable.setIntrinsicWidth((int) requireActivity().getResources().getDimension(DimenRes.colorDotSize));
        shapeDrawable.setIntrinsicHeight((int) requireActivity().getResources().getDimension(DimenRes.colorDotSize));
        shapeDrawable.getPaint().setColor(i);
        return shapeDrawable;
    }

    /**
     * Skipped when the fragment is detached or before onCreateView sets the input manager; the
     * passed view only supplies the window token.
     */
    private void hideKeyboard(View view) {
        if (getActivity() == null || this.inputMethodManager == null) {
            return;
        }
        Log.i("TextFragment", "hide keyboard=");
        this.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Receives the keyboard visibility. A shown keyboard hides the option panel; a hidden keyboard
     * changes nothing.
     */
    private void hideOptionsIfNeeded(boolean z) {
        if (z) {
            this.optionsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the request as implicit rather than a direct user request.
     */
    private void showKeyboard() {
        this.inputMethodManager.showSoftInput(this.editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static TextFragment newInstance(boolean z) {
        TextFragment textFragment = new TextFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isEditNot", z);
        textFragment.setArguments(bundle);
        return textFragment;
    }

    /**
     * Sets the window's fullscreen flag and calls hideSystemUi, so the host must be a
     * MainActivity.
     */
    private void enterFullscreen() {
        requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((MainActivity) requireActivity()).hideSystemUi();
    }

    /**
     * Tints both tab icons with the inactive color using MULTIPLY, then tints the given icon with
     * the highlight color, so only that icon looks selected.
     */
    private void highlightTab(ImageView imageView) {
        int color = ContextCompat.getColor(requireActivity(), ColorRes.tabIconInactive);
        PorterDuff.Mode mode = PorterDuff.Mode.MULTIPLY;
        this.fontTabIcon.setColorFilter(color, mode);
        this.textTabIcon.setColorFilter(ContextCompat.getColor(requireActivity(), ColorRes.tabIconInactive), mode);
        imageView.setColorFilter(ContextCompat.getColor(requireActivity(), ColorRes.highlight), mode);
    }

    private void observeKeyboardVisibility() {
        // Registered against the activity, so every time the keyboard appears the option panel is
        // hidden.
        KeyboardVisibilityEvent.setEventListener(requireActivity(), visible -> hideOptionsIfNeeded(visible));
    }

    /**
     * Stores the picked color as both backgroundColor and textColor. The preview's own text color
     * comes from the position, so textColor differs from the shown color until the finishing click
     * resets it.
     */
    private void onBackgroundColorPicked(int i, int i2) {
        this.backgroundColor = i;
        this.textColor = i;
        // The first palette entry gets black text, every other one white
        if (i2 == 0) {
            this.previewText.setTextColor(Color.BLACK);
        } else {
            this.previewText.setTextColor(Color.WHITE);
        }
        applyBackgroundColor(i);
    }

    /**
     * Changes only the text color; any background stays as it is.
     */
    private void onTextColorPicked(int i) {
        this.textColor = i;
        this.previewText.setTextColor(i);
    }

    /**
     * The palette and adapter are built once, and later calls only reattach them. In edit mode the
     * first entry equal to the current color (the background color in background mode, the text
     * color otherwise) becomes selected, and with no match the index stays 0. Example: palette
     * [white, red, blue] with blue text selects index 2.
     */
    private void setupColorList() {
        if (this.colorAdapter == null) {
            int i = this.isBackgroundMode ? this.backgroundColor : this.textColor;
            ArrayList createColorPalette = MyApplication.getInstance().createColorPalette();
            if (this.isEditMode) {
                for (int i2 = 0; i2 < createColorPalette.size(); i2++) {
                    if (((Integer) createColorPalette.get(i2)).intValue() == i) {
                        this.selectedColorIndex = i2;
                        break;
                    }
                }
            }
            this.colorAdapter = new ColorAdapter(createColorPalette);
        }
        this.colorList.setAdapter(this.colorAdapter);
    }

    /**
     * Requests focus at once, but shows the keyboard 100 ms later through the EditText's message
     * queue; it does nothing when detached or before the views exist.
     */
    private void focusAndShowKeyboard() {
        if (getActivity() == null || this.editText == null) {
            return;
        }
        this.editText.requestFocus();
        if (this.inputMethodManager != null) {
            Log.i("TextFragment", "show keyboard=");
            this.editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboard();
                }
            }, 100L);
        }
    }

    /**
     * Switches focusability, touch focus and clickability together. Enabling also focuses and
     * schedules the keyboard; disabling does not hide it.
     */
    private void setEditable(boolean z) {
        this.editText.setFocusable(z);
        this.editText.setFocusableInTouchMode(z);
        this.editText.setClickable(z);
        if (z) {
            this.editText.requestFocus();
            focusAndShowKeyboard();
        }
    }

    /**
     * Palette adapter. The check mark follows the fragment's selectedColorIndex, so the selection
     * is kept in the fragment, not here.
     */
    public class ColorAdapter extends RecyclerView.Adapter {
        private final ArrayList colors;

        public ColorAdapter(ArrayList<Integer> arrayList) {
            this.colors = arrayList;
        }

        public void bindColorItem(ColorViewHolder colorViewHolder, int i) {
            if (selectedColorIndex == i) {
                colorViewHolder.checkMark.setImageResource(DrawableRes.checkMarkIcon);
                colorViewHolder.checkMark.setVisibility(View.VISIBLE);
            } else {
                colorViewHolder.checkMark.setVisibility(View.INVISIBLE);
            }
            colorViewHolder.swatch.setImageDrawable(TextFragment.this.createColorDot(((Integer) this.colors.get(i)).intValue()));
            colorViewHolder.swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Exceptions from the position lookup or the color callbacks are printed and
                    // swallowed.
                    try {
                        if (isBackgroundMode) {
                            // In background mode the bound position also decides between black and
                            // white text.
                            selectedColorIndex = colorViewHolder.getBindingAdapterPosition();
                            onBackgroundColorPicked((Integer) ColorAdapter.this.colors.get(selectedColorIndex), colorViewHolder.getBindingAdapterPosition());
                        } else {
                            selectedColorIndex = colorViewHolder.getBindingAdapterPosition();
                            onTextColorPicked((Integer) ColorAdapter.this.colors.get(selectedColorIndex));
                        }
                        // Rebinds every item so the check mark moves from the old entry to the new
                        // one.
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.colorItem, viewGroup, false);
            return new ColorViewHolder(inflate);
        }

        @Override
        public int getItemCount() {
            return this.colors.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindColorItem((ColorViewHolder) viewHolder, position);
        }

        class ColorViewHolder extends RecyclerView.ViewHolder {
            ImageView swatch;
            ImageView checkMark;

            private ColorViewHolder(View view) {
                super(view);
                this.swatch = view.findViewById(ViewIds.viewId2131362320);
                this.checkMark = view.findViewById(ViewIds.viewId2131362322);
            }
        }
    }

    /**
     * Builds the font list: bundled names from the string array first, then every file in the
     * getFontsDir directory. The bundled count marks where asset fonts end and file fonts
     * begin.
     */
    public void loadBackgrounds() {
        // Bundled entries are file names under the assets "fonts/" folder, which is where
        // bindFontItem loads them from.
        List asList = Arrays.asList(getResources().getStringArray(LayoutRes.fontNames));
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < asList.size(); i++) {
            BackgroundModel backgroundModel = new BackgroundModel();
            backgroundModel.setUrl((String) asList.get(i));
            arrayList.add(backgroundModel);
        }
        // listFiles returns null when the path is not a readable directory, and then no disk fonts
        // are added.
        if (MyApplication.getInstance().getFontsDir() != null) {
            String fontsDir = MyApplication.getInstance().getFontsDir();
            File[] files = new File(fontsDir).listFiles();
            if (files != null) {
                for (File file : files) {
                    BackgroundModel backgroundModel2 = new BackgroundModel();
                    backgroundModel2.setUrl(file.getAbsolutePath());
                    arrayList.add(backgroundModel2);
                }
            }
        }
        // With no bundled names nothing is shown or updated. The first call creates the adapter
        // with the bundled count as its boundary; later calls, such as each return to the font
        // tab, swap in a freshly scanned list. Example: 12 names and 3 files give 15 entries,
        // positions 0–11 from assets and 12–14 from disk.
        if (asList.size() > 0) {
            FontAdapter fontAdapter = this.fontAdapter;
            if (fontAdapter == null) {
                FontAdapter fontAdapter2 = new FontAdapter(this, arrayList, asList.size());
                this.fontAdapter = fontAdapter2;
                this.fontList.setAdapter(fontAdapter2);
                return;
            }
            fontAdapter.setItems(arrayList);
        }
    }

    /**
     * Stores the typeface for the finishing click and shows it in the preview at once.
     */
    public void applyFont(Typeface typeface, int i) {
        this.typeface = typeface;
        this.previewText.setTypeface(typeface);
    }

    @Override
    public void onClick(View view) {
        // One listener serves every view registered in onCreateView, and each branch matches one
        // view id.
        int id = view.getId();
        // Text tab: hides the option panel, shows the EditText and focuses it with the keyboard.
        if (id == ViewIds.viewId2131362440) {
            highlightTab(this.textTabIcon);
            this.optionsLayout.setVisibility(View.GONE);
            this.editText.setVisibility(View.VISIBLE);
            setEditable(true);
            return;
        }
        // Font tab: hides the keyboard first, then shows the options and rescans the font list
        // each time.
        if (id == ViewIds.viewId2131362428) {
            hideKeyboard(view);
            highlightTab(this.fontTabIcon);
            this.optionsLayout.setVisibility(View.VISIBLE);
            this.editText.setVisibility(View.GONE);
            loadBackgrounds();
            return;
        }
        // This view only hides the keyboard and goes fullscreen; the text is not passed on.
        if (id == ViewIds.viewId2131362495) {
            hideKeyboard(view);
            enterFullscreen();
            return;
        }
        // Finishing click: hides the keyboard, goes fullscreen and settles the colors before
        // sending them to MainActivity.
        if (id == ViewIds.viewId2131362421) {
            hideKeyboard(view);
            enterFullscreen();
            // Without background mode the background is dropped. With it, textColor (which holds
            // the background color) becomes the black or white the preview shows; for example,
            // selectedColorIndex 3 sends white text.
            if (!this.isBackgroundMode) {
                this.backgroundColor = 0;
            } else if (this.selectedColorIndex == 0) {
                this.textColor = Color.BLACK;
            } else {
                this.textColor = Color.WHITE;
            }
            // Edit mode passes the style and text to applyTextStyle; otherwise addTextView
            // receives them with 72 as its first argument.
            if (this.isEditMode) {
                ((MainActivity) requireActivity()).applyTextStyle(this.textColor, this.backgroundColor, this.typeface, this.previewText.getText().toString());
                return;
            } else {
                ((MainActivity) requireActivity()).addTextView(72, this.textColor, this.backgroundColor, this.typeface, this.previewText.getText().toString());
                return;
            }
        }
        // Calls MainActivity.showTextFragment only when a connection is reported; otherwise shows
        // the no-internet toast.
        if (id == ViewIds.viewId2131362442) {
            if (AppUtils.isNetworkConnected(requireActivity())) {
                ((MainActivity) requireActivity()).showTextFragment();
                return;
            } else {
                AppUtils.showCustomToast(getActivity(), getString(StringIds.noInternetMessage));
                return;
            }
        }
        // Background toggle, turning off. A set background color moves into textColor, the fill
        // becomes transparent and the text takes that color; for example, a red background becomes
        // red text.
        if (id == ViewIds.viewId2131363156) {
            if (this.isBackgroundMode) {
                int i = this.backgroundColor;
                if (i != 0) {
                    this.textColor = i;
                }
                this.backgroundColor = 0;
                applyBackgroundColor(0);
                onTextColorPicked(this.textColor);
                this.isBackgroundMode = false;
                this.backgroundToggleIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), DrawableRes.backgroundToggleOff));
                return;
            }
            // Turning on makes the current text color the background, with black or white text
            // chosen by selectedColorIndex.
            this.isBackgroundMode = true;
            onBackgroundColorPicked(this.textColor, this.selectedColorIndex);
            this.backgroundToggleIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), DrawableRes.backgroundToggleOn));
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(LayoutIds.textFragment, viewGroup, false);
        this.editText = inflate.findViewById(ViewIds.viewId2131362174);
        this.previewText = inflate.findViewById(ViewIds.viewId2131363053);
        this.optionsLayout = inflate.findViewById(ViewIds.viewId2131362839);
        this.fontList = inflate.findViewById(ViewIds.viewId2131362895);
        this.textTabIcon = inflate.findViewById(ViewIds.viewId2131362440);
        this.fontTabIcon = inflate.findViewById(ViewIds.viewId2131362428);
        this.colorList = inflate.findViewById(ViewIds.viewId2131362909);
        // getActivity() is dereferenced here, so the fragment must be attached; the keyboard
        // helpers use this manager.
        this.inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        this.backgroundToggleIcon = inflate.findViewById(ViewIds.viewId2131363156);
        // getArguments() must be non-null, as newInstance provides; a missing key means a new
        // text.
        this.isEditMode = getArguments().getBoolean("isEditNot", false);

        RelativeLayout relativeLayout = inflate.findViewById(ViewIds.viewId2131362421);
        relativeLayout.setOnClickListener(this);
        this.backgroundToggleIcon.setOnClickListener(this);
        this.textTabIcon.setOnClickListener(this);
        this.fontTabIcon.setOnClickListener(this);
        View findViewById = inflate.findViewById(ViewIds.viewId2131362495);
        ImageView imageView2 = inflate.findViewById(ViewIds.viewId2131362442);
        imageView2.setOnClickListener(this);
        findViewById.setOnClickListener(this);
        // Fonts are laid out in two columns and colors in one horizontal row.
        this.fontList.setLayoutManager(new GridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL, false));
        this.colorList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        // New text defaults to white.
        this.textColor = Color.WHITE;
        // Edit mode starts from MainActivity's current style; a non-zero background turns on
        // background mode and its toggle icon.
        if (this.isEditMode) {
            this.textColor = ((MainActivity) getActivity()).getTextColor();
            this.typeface = ((MainActivity) getActivity()).getTextTypeface();
            this.backgroundColor = ((MainActivity) getActivity()).getTextBackgroundColor();
            if (this.backgroundColor != 0) {
                this.isBackgroundMode = true;
                this.backgroundToggleIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), DrawableRes.backgroundToggleOn));
            }
            this.editText.setText(((MainActivity) getActivity()).getOverlayText());
            this.previewText.setText(((MainActivity) getActivity()).getOverlayText());
            this.previewText.setTextColor(this.textColor);
            // Runs even when the background is 0, which installs the rounded drawable with a
            // transparent fill.
            applyBackgroundColor(this.backgroundColor);
            if (this.typeface != null) {
                this.previewText.setTypeface(this.typeface);
            }
        }
        // Runs after the edit-mode values are read, so the palette search matches the loaded
        // colors.
        setupColorList();
        observeKeyboardVisibility();
        // Every keystroke copies the whole EditText content into the preview.
        this.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i2, int i3, int i4) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i2, int i3, int i4) {
                previewText.setText(charSequence.toString());
            }
        });
        // After half a second the text tab is clicked in code, which opens the typing view with
        // focus and the keyboard.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The user may have left the editor within the half second.
                if (isAdded()) {
                    textTabIcon.performClick();
                }
            }
        }, 500L);
        return inflate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Shows "ABC" in each available font; clicking one applies it to the fragment's preview and
     * highlights it.
     */
    public class FontAdapter extends RecyclerView.Adapter {
        /**
         * Highlighted position. It starts at 0, so the first font is highlighted until another is
         * picked, in edit mode as well.
         */
        private int selectedFont = 0;
        private final TextFragment fragment;
        private List backgrounds;
        // Items below this position are bundled assets, the rest are font files on disk
        private final int builtInCount;

        public FontAdapter(TextFragment textFragment, List<BackgroundModel> list, int i) {
            this.fragment = textFragment;
            this.backgrounds = list;
            this.builtInCount = i;
        }

        @Override
        public int getItemCount() {
            return this.backgrounds.size();
        }

        @Override
        public long getItemId(int i) {
            return 0L;
        }

        /**
         * Replaces the list and refreshes through the fragment's fontAdapter field, which
         * loadBackgrounds has set to this adapter; builtInCount keeps its first value.
         */
        public void setItems(ArrayList arrayList) {
            this.backgrounds = arrayList;
            TextFragment.this.fontAdapter.notifyDataSetChanged();
        }

        public void bindFontItem(FontViewHolder fontViewHolder, int i) {
            fontViewHolder.label.setText("ABC");
            fontViewHolder.label.setVisibility(View.VISIBLE);
            // Positions below builtInCount load from the assets "fonts/" folder by name, and the
            // rest load from their absolute file path. A failed load is printed, and the label
            // keeps whatever typeface it already had.
            if (this.builtInCount > fontViewHolder.getBindingAdapterPosition()) {
                try {
                    Typeface createFromAsset = Typeface.createFromAsset(this.fragment.requireActivity().getAssets(), "fonts/" + ((BackgroundModel) this.backgrounds.get(fontViewHolder.getBindingAdapterPosition())).getUrl());
                    fontViewHolder.label.setTypeface(createFromAsset);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Typeface createFromFile = Typeface.createFromFile(((BackgroundModel) this.backgrounds.get(fontViewHolder.getBindingAdapterPosition())).getUrl());
                    fontViewHolder.label.setTypeface(createFromFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The selected label uses the highlight color; the others use the normal label color.
            if (this.selectedFont == fontViewHolder.getBindingAdapterPosition()) {
                fontViewHolder.label.setTextColor(TextFragment.this.requireActivity().getResources().getColor(ColorRes.highlight));
            } else {
                fontViewHolder.label.setTextColor(TextFragment.this.requireActivity().getResources().getColor(ColorRes.fontLabel));
            }
            fontViewHolder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For an asset font, selectedFont is set before the typeface is created.
                    if (builtInCount > fontViewHolder.getBindingAdapterPosition()) {
                        try {
                            selectedFont = fontViewHolder.getBindingAdapterPosition();
                            // typeface here is the fragment's field, since the adapter declares
                            // none.
                            typeface = Typeface.createFromAsset(fragment.requireActivity().getAssets(), "fonts/" + ((BackgroundModel) backgrounds.get(fontViewHolder.getBindingAdapterPosition())).getUrl());
                            fragment.applyFont(typeface, fontViewHolder.getBindingAdapterPosition());
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    } else if (new File(((BackgroundModel) backgrounds.get(fontViewHolder.getBindingAdapterPosition())).getUrl()).exists()) {
                        try {
                            Typeface fileTypeface = Typeface.createFromFile(((BackgroundModel) backgrounds.get(fontViewHolder.getBindingAdapterPosition())).getUrl());
                            selectedFont = fontViewHolder.getBindingAdapterPosition();
                            typeface = fileTypeface;
                            fragment.applyFont(typeface, fontViewHolder.getBindingAdapterPosition());
                        } catch (Exception e2) {
                            AppUtils.showCustomToast(TextFragment.this.getActivity(), TextFragment.this.getString(StringIds.fontMissingMessage));
                        }
                    } else {
                        AppUtils.showCustomToast(TextFragment.this.getActivity(), TextFragment.this.getString(StringIds.fontMissingMessage));
                    }
                    // Runs after every click, successful or not, to redraw the highlight.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new FontViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.fontItem, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindFontItem((FontViewHolder) viewHolder, position);
        }

        class FontViewHolder extends RecyclerView.ViewHolder {
            TextView label;

            private FontViewHolder(View view) {
                super(view);
                this.label = view.findViewById(ViewIds.viewId2131363120);
            }
        }
    }
}
