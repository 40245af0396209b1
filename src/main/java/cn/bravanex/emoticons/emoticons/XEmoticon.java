/*
 * Keeps emoticon codes as plain text and turns them into images only for display. insert2View and
 * display both go through applySpans, which removes every ImageSpan and then adds one over each
 * bracketed code that a registered resolver knows. Resolvers are tried in the order they were
 * added to the Builder. deleteEvent removes a whole image-covered code at once, or else one
 * character.
 */
package cn.bravanex.emoticons.emoticons;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文字里的表情：编码（"[xx]"）照常存为文字，显示时由登记的 ResolverFactory 换成图片
 */
public class XEmoticon {

    /**
     * Matches "[", one or more characters that are not brackets, then "]". In "[a[b]" only "[b]"
     * matches, and "[]" does not match.
     */
    private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+]");

    private final List<ResolverFactory> mResolvers;

    private XEmoticon(List<ResolverFactory> resolvers) {
        mResolvers = resolvers;
    }

    /**
     * 在光标处插入表情（有选中文字时替换选中部分），并把输入框里的编码显示成图片
     */
    public void insert2View(EditText editText, Emoticon emoticon) {
        Editable text = editText.getText();
        // Puts a reversed selection in order and lifts a missing cursor (-1) to 0, so replace gets
        // a valid range.
        int start = Math.max(Math.min(editText.getSelectionStart(), editText.getSelectionEnd()), 0);
        int end = Math.max(Math.max(editText.getSelectionStart(), editText.getSelectionEnd()), 0);
        text.replace(start, end, emoticon.getCode());
        // Rescans the whole text, so the new code and every earlier one get an image span.
        applySpans(editText.getContext(), text, (int) editText.getTextSize());
    }

    /**
     * 删除光标前的一个表情（整个编码）或一个字
     */
    public static void deleteEvent(EditText editText) {
        Editable text = editText.getText();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        // When a range is selected, the whole selection is deleted.
        if (start != end) {
            text.delete(Math.min(start, end), Math.max(start, end));
            return;
        }
        if (end <= 0) {
            return;
        }
        // A span ending exactly at the cursor means the cursor sits just after a code. For
        // "hi[微笑]" with the cursor at 6, the span 2..6 is removed whole.
        for (ImageSpan span : text.getSpans(end, end, ImageSpan.class)) {
            if (text.getSpanEnd(span) == end) {
                text.delete(text.getSpanStart(span), end);
                return;
            }
        }
        // Steps back one code point rather than one char, so a surrogate pair is removed whole.
        text.delete(Character.offsetByCodePoints(text, end, -1), end);
    }

    /**
     * 把文字（如评论内容）显示到 TextView，表情编码显示成与文字一般大的图片
     */
    public void display(TextView textView, CharSequence content) {
        SpannableString text = new SpannableString(content == null ? "" : content);
        // Null content is shown as empty text, with images at 1.2 times the text size in pixels.
        applySpans(textView.getContext(), text, (int) (textView.getTextSize() * 1.2f));
        textView.setText(text);
    }

    private void applySpans(Context context, Spannable text, int size) {
        // Removing the old spans first stops them from piling up when the same text is processed
        // again.
        for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class)) {
            text.removeSpan(span);
        }
        Matcher matcher = CODE.matcher(text);
        while (matcher.find()) {
            int icon = resolve(matcher.group());
            // Codes that no resolver knows stay as plain text.
            if (icon == 0) {
                continue;
            }
            Drawable drawable = ContextCompat.getDrawable(context, icon);
            if (drawable == null) {
                continue;
            }
            // The image is a square of the given size in pixels.
            drawable.setBounds(0, 0, size, size);
            text.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private int resolve(String code) {
        // The first non-zero answer wins, so a factory added earlier takes precedence when two
        // factories share a code.
        for (ResolverFactory resolver : mResolvers) {
            int icon = resolver.resolve(code);
            if (icon != 0) {
                return icon;
            }
        }
        return 0;
    }

    public static class Builder {
        private final List<ResolverFactory> resolvers = new ArrayList<>();

        public Builder addResolverFactory(ResolverFactory factory) {
            resolvers.add(factory);
            return this;
        }

        public XEmoticon build() {
            // The list is copied, so adding to the builder after build() does not change the built
            // instance.
            return new XEmoticon(new ArrayList<>(resolvers));
        }
    }
}
