/*
 * Shows a small untitled dialog with font plus and minus controls that step a stored font index
 * between 0 and 6, with 2 as the default. The window is pinned near the top right corner and the
 * layout is inflated. Once the activity exists, setButtonState reads the saved index and wires or
 * blocks each control. Each click saves the new index and runs setButtonState again, so the stored
 * setting and the controls stay in step.
 */
package ru.rg.newsreader.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import ru.rg.newsreader.AppPreferences;
import ru.rg.newsreader.R;

public class FontDialogFragment extends DialogFragment {

    private View viewFontPlus;
    private View viewFontMinus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the dialog title bar, and a theme of 0 lets DialogFragment pick its
        // default theme for that style.
        int style = DialogFragment.STYLE_NO_TITLE;
        int theme = 0;

        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
        wmlp.gravity = Gravity.TOP | Gravity.RIGHT;
        // Offsets count inward from the top right corner; applyDimension turns dp into pixels, so
        // at density 2.0 these 42 dp become 84 px.
        wmlp.x = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, getResources().getDisplayMetrics());
        wmlp.y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 47, getResources().getDisplayMetrics());
        getDialog().getWindow().setAttributes(wmlp);

        // A fully transparent window background, so only the inflated layout is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        return inflater.inflate(R.layout.fragment_dialog_size, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewFontPlus = view.findViewById(R.id.img_font_plus);
        viewFontMinus = view.findViewById(R.id.img_font_minus);

        viewFontPlus.setSelected(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setButtonState();
    }

    View.OnClickListener fontListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int fontIndex = AppPreferences.getAppSettings().getInt(AppPreferences.Settings.FONT_INDEX.key(), 2);
            // The minus control lowers the index by one and any other view raises it, so a plus
            // click turns 2 into 3.
            fontIndex += view.getId() == R.id.img_font_minus ? -1 : 1;
            AppPreferences.getAppSettings().setSetting(AppPreferences.Settings.FONT_INDEX, fontIndex);
            setButtonState();
        }
    };

    private void setButtonState() {
        int fontIndex = AppPreferences.getAppSettings().getInt(AppPreferences.Settings.FONT_INDEX.key(), 2);

        viewFontMinus.setOnClickListener(fontListener);
        viewFontPlus.setOnClickListener(fontListener);

        viewFontMinus.setSelected(false);
        viewFontPlus.setSelected(false);

        // At a bound the control is marked selected and loses its listener, so clicks cannot move
        // the index below 0 or above 6; at 6 plus stops while minus still works.
        if (fontIndex <= 0) {
            viewFontMinus.setSelected(true);
            viewFontMinus.setOnClickListener(null);
        }

        if (fontIndex >= 6) {
            viewFontPlus.setSelected(true);
            viewFontPlus.setOnClickListener(null);
        }
    }
}
