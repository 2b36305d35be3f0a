package remi.lib.support.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import androidx.core.text.HtmlCompat;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;

/**
 * Text helpers: HTML stripping, spans, digits, clipboard and file names.
 */
public class StringUtils {

    /**
     * The text of an HTML fragment, without tags and with entities decoded.
     */
    public static String stripHtml(String html) {
        if (html == null) return "";
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY).toString();
    }

    /**
     * Applies span to the first occurrence of part in text, or to the whole text when part is
     * null. When part does not occur, the text is returned without the span.
     */
    public static CharSequence spanString(String text, String part, Object span) {
        SpannableString spannable = new SpannableString(text);
        int start = 0;
        int end = text.length();
        if (part != null) {
            start = text.indexOf(part);
            if (start < 0) return spannable;
            end = start + part.length();
        }
        spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Replaces Persian (U+06F0..U+06F9) and Arabic-Indic (U+0660..U+0669) digits with ASCII
     * digits.
     */
    public static String persianNumbersToEnglishNumbers(String text) {
        if (text == null) return null;
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c >= '\u06F0' && c <= '\u06F9') {
                chars[i] = (char) ('0' + (c - '\u06F0'));
            } else if (c >= '\u0660' && c <= '\u0669') {
                chars[i] = (char) ('0' + (c - '\u0660'));
            }
        }
        return new String(chars);
    }

    public static void copyTextToClipboard(Context context, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) return;
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text == null ? "" : text));
    }

    /**
     * The text of the layout's EditText, or "" when it has none.
     */
    public static String getNonNullStringText(TextInputLayout layout) {
        if (layout == null || layout.getEditText() == null || layout.getEditText().getText() == null) {
            return "";
        }
        return layout.getEditText().getText().toString();
    }

    /**
     * Size in binary units, such as "512 B" or "1.5 KiB".
     */
    public static String humanReadableByteCountBin(long bytes) {
        String[] units = {"B", "KiB", "MiB", "GiB", "TiB", "PiB", "EiB"};
        double value = bytes;
        int unit = 0;
        while (Math.abs(value) >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        if (unit == 0) return bytes + " B";
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    /**
     * The lower-case text after the last '.' of the file name, without any query or fragment,
     * or "" when there is none.
     */
    public static String extension(String urlOrPath) {
        if (urlOrPath == null) return "";
        String path = urlOrPath;
        int cut = path.indexOf('?');
        if (cut >= 0) path = path.substring(0, cut);
        cut = path.indexOf('#');
        if (cut >= 0) path = path.substring(0, cut);
        int slash = path.lastIndexOf('/');
        if (slash >= 0) path = path.substring(slash + 1);
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot == path.length() - 1) return "";
        return path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
