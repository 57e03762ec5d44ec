/*
 * Builds a TitleField directly from a Robolectric attribute set on a bare activity, then checks
 * that title, hint, line and eye reflect those attributes. It then clicks the eye twice to see the
 * input type switch from masked to visible and back, with the eye's selected state following each
 * click.
 */
package com.quarinor.aircleaner.common.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quarinor.aircleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * TitleField inflates view_titlefield and reads its TitleField attributes by raw index; a
 * password field (eyeVisible) starts masked and the eye toggles the text visible.
 */
@RunWith(RobolectricTestRunner.class)
public class TitleFieldTest {

    @Test
    public void passwordFieldReadsAttributesByIndexAndEyeTogglesMasking() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // eyeVisible true and lineVisible false are the cases that change the layout: the eye
        // shows and the line is GONE.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.fieldTitle, "Password")
                .addAttribute(R.attr.hint, "6-20 characters")
                .addAttribute(R.attr.eyeVisible, "true")
                .addAttribute(R.attr.lineVisible, "false")
                .build();

        TitleField field = new TitleField(activity, attrs);

        TextView title = field.findViewById(R.id.tv_title);
        EditText content = field.findViewById(R.id.et_content);
        View eye = field.findViewById(R.id.iv_eye);
        assertEquals("Password", title.getText().toString());
        assertEquals("6-20 characters", content.getHint().toString());
        assertEquals(View.GONE, field.findViewById(R.id.line).getVisibility());
        assertEquals(View.VISIBLE, eye.getVisibility());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, content.getInputType());

        // Text is set first so that after the switch the cursor can be checked at its end,
        // position 6.
        content.setText("secret");
        eye.performClick();
        assertTrue(eye.isSelected());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, content.getInputType());
        assertEquals("secret".length(), content.getSelectionStart());

        // A second click undoes the first, so the toggle keeps no other state.
        eye.performClick();
        assertFalse(eye.isSelected());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, content.getInputType());
    }
}
