/*
 * A text input layout that keeps its EditText moved down by the translation_y dimension while the
 * field is focused or holds text. It moves the field back to zero when it is empty and unfocused.
 * Focus changes reach it through drawableStateChanged. Restored text reaches it through
 * dispatchRestoreInstanceState, so restored content starts shifted without needing focus.
 */
package lk.payhere.pos.view;

import android.content.Context;
import android.os.Parcelable;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.EditText;

import lk.payhere.pos.R;

public class CustomTextInputLayout extends TextInputLayout {

    public CustomTextInputLayout(Context context) {
        super(context);
    }

    public CustomTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The password visibility toggle is off while state is saved, then set back as it was.
        boolean toggleEnabled = isPasswordVisibilityToggleEnabled();
        setPasswordVisibilityToggleEnabled(false);
        Parcelable state = super.onSaveInstanceState();
        setPasswordVisibilityToggleEnabled(toggleEnabled);
        return state;
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Restore runs first so that getText sees the restored content; only a non-empty field is
        // shifted here.
        super.dispatchRestoreInstanceState(container);
        EditText editText = getEditText();
        if (editText != null && !editText.getText().toString().isEmpty()) {
            editText.setTranslationY(getContext().getResources().getDimensionPixelSize(R.dimen.translation_y));
        }
    }

    @Override
    protected void drawableStateChanged() {
        // Focused fields are always shifted. Unfocused empty fields reset to zero and request a
        // relayout. Unfocused fields with text keep whatever offset they already have.
        super.drawableStateChanged();
        EditText editText = getEditText();
        if (editText != null) {
            if (editText.hasFocus()) {
                editText.setTranslationY(getContext().getResources().getDimensionPixelSize(R.dimen.translation_y));
            } else if (editText.getText().toString().isEmpty()) {
                editText.setTranslationY(0);
                requestLayout();
            }
        }
    }
}
