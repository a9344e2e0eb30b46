/*
 * A vertical compound view made of a label TextView, a Spinner and a divider View inflated from
 * layout_desk_label_text_spinner. Construction reads labelText, android:entries and
 * defaultErrorEnabled from XML, tints the spinner background and sets paddings and margins. The
 * view listens to its own spinner and, when a listener is set, forwards each selection after
 * resetting the divider to its normal color. setErrorEnabled switches the divider between the
 * theme's error and control colors.
 */
package com.zoho.desk.asap.common.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.zoho.desk.asap.common.adapters.DropDownArrayAdapter;
import com.zoho.desk.common.asap.base.R;

import java.util.List;

public class DeskLabelTextSpinner extends LinearLayout implements AdapterView.OnItemSelectedListener {

    private TextView labelView;
    private Spinner spinner;
    private View divider;
    /**
     * Last value passed to setErrorEnabled.
     */
    private boolean errorEnabled;
    private OnItemChosenListener listener;
    /**
     * Read from the XML attribute defaultErrorEnabled, false when absent; checked in
     * onItemSelected for position 0.
     */
    private boolean defaultErrorEnabled;

    public DeskLabelTextSpinner(Context context) {
        this(context, null);
    }

    public DeskLabelTextSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeskLabelTextSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public DeskLabelTextSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    /**
     * Rounds to the nearest pixel: at density 2.625, 4dp gives 10.5 + 0.5 = 11. Zero returns 0
     * without reading resources.
     */
    private int dpToPx(int dp) {
        if (dp == 0)
            return 0;
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Gives the label and the divider the same 4dp left margin so they line up. It edits the
     * divider's existing params, so the right and bottom margins set earlier in initAttributes are
     * kept.
     */
    private void applyMargins() {
        ViewGroup.MarginLayoutParams labelViewLayoutParams = (ViewGroup.MarginLayoutParams) labelView.getLayoutParams();
        labelViewLayoutParams.leftMargin = dpToPx(4);
        labelView.setLayoutParams(labelViewLayoutParams);

        ViewGroup.MarginLayoutParams dividerLayoutParams = (ViewGroup.MarginLayoutParams) divider.getLayoutParams();
        dividerLayoutParams.leftMargin = dpToPx(4);
        divider.setLayoutParams(dividerLayoutParams);
    }

    /**
     * attachToRoot true adds the inflated children straight into this LinearLayout, which is why
     * initAttributes can fetch them by index.
     */
    private void inflateLayout(Context context) {
        LayoutInflater layoutInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_desk_label_text_spinner, this, true);
        setOrientation(VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        inflateLayout(context);
        // Indexes 0, 1 and 2 must match the child order in the layout file: label, spinner,
        // divider.
        labelView = (TextView) getChildAt(0);
        spinner = (Spinner) getChildAt(1);
        divider = getChildAt(2);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.DeskLabelTextSpinner, 0, 0);

        String labelText = typedArray.getString(R.styleable.DeskLabelTextSpinner_labelText);
        labelView.setText(labelText);
        labelView.setPadding(0, dpToPx(16), 0, 0);
        spinner.setPadding(0, dpToPx(8), dpToPx(8), dpToPx(8));
        // The view handles its own spinner's selections and passes them on through
        // OnItemChosenListener.
        spinner.setOnItemSelectedListener(this);
        TypedValue outValue = new TypedValue();
        TypedArray arr = context.obtainStyledAttributes(outValue.data, new int[]{android.R.attr.textColorHint});
        int textColorHint = arr.getColor(0, Color.TRANSPARENT);
        // SRC_ATOP recolors the background drawable's visible pixels with the hint color read
        // above, which falls back to transparent when unresolved.
        spinner.getBackground().setColorFilter(textColorHint, PorterDuff.Mode.SRC_ATOP);

        ViewGroup.MarginLayoutParams dividerLayoutParams = (ViewGroup.MarginLayoutParams) divider.getLayoutParams();
        dividerLayoutParams.rightMargin = dpToPx(4);
        dividerLayoutParams.bottomMargin = dpToPx(8);
        divider.setLayoutParams(dividerLayoutParams);

        applyMargins();
        // When android:entries is given in XML, it fills the spinner using the default item
        // layouts of the CharSequence[] overload and a plain ArrayAdapter.
        CharSequence[] itemsArray = typedArray.getTextArray(R.styleable.DeskLabelTextSpinner_android_entries);
        if (itemsArray != null) {
            setItemsArray(itemsArray, false);
        }
        defaultErrorEnabled = typedArray.getBoolean(R.styleable.DeskLabelTextSpinner_defaultErrorEnabled, false);
        // Releases the styled attributes once every value has been read.
        typedArray.recycle();
    }

    public View getDivider() {
        return divider;
    }

    public String getLabelText() {
        if (labelView != null && labelView.getText() != null) {
            return String.valueOf(labelView.getText());
        }
        return null;
    }

    public OnItemChosenListener getOnItemChosenListener() {
        return listener;
    }

    /**
     * Returns AdapterView.INVALID_POSITION (-1) when nothing is selected.
     */
    public int getSelection() {
        return spinner.getSelectedItemPosition();
    }

    public Spinner getSpinner() {
        return spinner;
    }

    /**
     * Does nothing without a listener. Otherwise it calls setErrorEnabled(false) to reset the
     * divider color, then forwards the event with this compound view as the first argument.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (listener != null) {
            if (defaultErrorEnabled && i == 0) {
                divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.desk_widget_labelled_spinner_error));
            }
            setErrorEnabled(false);
            listener.onItemChosen(this, adapterView, view, i, l);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        if (listener != null) {
            listener.onNothingChosen(this, adapterView);
        }
    }

    public void setDividerColor(@ColorInt int value) {
        divider.setBackgroundColor(value);
    }

    /**
     * A no-op while the divider is null. Each state passes a theme attribute and a library color
     * to DeskCommonUtil.getThemeColor.
     */
    public void setErrorEnabled(boolean error) {
        if (divider == null) {
            return;
        }
        errorEnabled = error;
        if (errorEnabled) {
            divider.setBackgroundColor(DeskCommonUtil.getThemeColor(getContext(), R.attr.colorError, R.color.desk_widget_labelled_spinner_error));
        } else {
            divider.setBackgroundColor(DeskCommonUtil.getThemeColor(getContext(), R.attr.colorControlNormal, R.color.desk_light_theme_colorControlNormal));
        }

    }

    /**
     * A plain ArrayAdapter is built first and replaced by a DropDownArrayAdapter when
     * useCustomAdapter is true. The dropdown layout is applied to whichever adapter ends up on the
     * spinner.
     */
    public void setItemsArray(List<?> itemsArray, int spinnerItemView, int dropDownItemView, boolean useCustomAdapter) {
        ArrayAdapter<?> arrayAdapter = new ArrayAdapter(getContext(), spinnerItemView, itemsArray);
        if (useCustomAdapter) {
            arrayAdapter = new DropDownArrayAdapter<>(getContext(), spinnerItemView, itemsArray);
        }
        arrayAdapter.setDropDownViewResource(dropDownItemView);
        spinner.setAdapter(arrayAdapter);
    }

    /**
     * The List overload uses desk_spinner_dropdown_item for the dropdown, while the CharSequence[]
     * overload uses layout_label_text_spinner_dropdown_item.
     */
    public void setItemsArray(List<?> itemsArray, boolean useCustomAdapter) {
        int spinnerItemView = R.layout.layout_label_text_spinner_item;
        int dropDownItemView = R.layout.desk_spinner_dropdown_item;
        setItemsArray(itemsArray, spinnerItemView, dropDownItemView, useCustomAdapter);
    }

    public void setItemsArray(CharSequence[] itemsArray, int spinnerItemView, int dropDownItemView, boolean useCustomAdapter) {
        ArrayAdapter<CharSequence> arrayAdapter = new ArrayAdapter<>(getContext(), spinnerItemView, itemsArray);
        if (useCustomAdapter) {
            arrayAdapter = new DropDownArrayAdapter<>(getContext(), spinnerItemView, itemsArray);
        }
        arrayAdapter.setDropDownViewResource(dropDownItemView);
        spinner.setAdapter(arrayAdapter);
    }

    public void setItemsArray(CharSequence[] itemsArray, boolean useCustomAdapter) {
        int spinnerItemView = R.layout.layout_label_text_spinner_item;
        int dropDownItemView = R.layout.layout_label_text_spinner_dropdown_item;
        setItemsArray(itemsArray, spinnerItemView, dropDownItemView, useCustomAdapter);
    }

    public void setLabelColor(@ColorInt int value) {
        labelView.setTextColor(value);
    }

    public void setLabelText(CharSequence labelText) {
        labelView.setText(labelText);
    }

    /**
     * Without a listener, selections are not forwarded and onItemSelected leaves the divider color
     * alone.
     */
    public void setOnItemChosenListener(OnItemChosenListener listener) {
        this.listener = listener;
    }

    public void setSelection(int position) {
        spinner.setSelection(position);
    }

    /**
     * labelTextSpinner is this compound view, not the inner Spinner, so one listener can tell
     * several of these views apart.
     */
    public interface OnItemChosenListener {
        void onItemChosen(View labelTextSpinner, AdapterView<?> adapterView, View itemView, int position, long id);

        void onNothingChosen(View labelTextSpinner, AdapterView<?> adapterView);
    }
}
