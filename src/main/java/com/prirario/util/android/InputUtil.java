package com.prirario.util.android;

import android.util.Patterns;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

/**
 * Checks and moves text values of input fields.
 */
public class InputUtil {

    /**
     * Null, empty and blank all count as empty.
     */
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Surrounding spaces are ignored, so " b@x.com" from a comma list is valid; null is not.
     */
    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static boolean isValidURL(String url) {
        return url != null && Patterns.WEB_URL.matcher(url.trim()).matches();
    }

    public static boolean isStringExistInList(List<String> list, String value) {
        return list != null && list.contains(value);
    }

    /**
     * A null value clears the field.
     */
    public static void setValue(TextView textView, String value) {
        textView.setText(value == null ? "" : value);
    }

    public static String getString(EditText editText) {
        return editText.getText() == null ? "" : editText.getText().toString();
    }
}
