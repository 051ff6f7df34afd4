/*
 * Builds styled text in pieces: each append records where the new piece starts, and each style
 * call spans from that start to the current end, so styles apply only to the most recent piece.
 * create returns the same live builder, so later calls on the Builder keep changing the text it
 * returned.
 */
package zm.zmstudio.zmframework.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

/**
 * 分段设置样式的文本，样式作用于最近一段(初始文本或最后一次append的文本)
 */
public final class SpannableStringUtils {

    private SpannableStringUtils() {
    }

    public static Builder getBuilder(CharSequence text) {
        return new Builder(text);
    }

    public static class Builder {
        private final SpannableStringBuilder builder = new SpannableStringBuilder();
        /**
         * Offset where the latest appended piece begins; every span range starts here.
         */
        private int start;

        private Builder(CharSequence text) {
            append(text);
        }

        public Builder append(CharSequence text) {
            start = builder.length();
            // Null is appended as empty text, so a style call right after it spans an empty range.
            builder.append(text == null ? "" : text);
            return this;
        }

        public Builder setForegroundColor(int color) {
            return span(new ForegroundColorSpan(color));
        }

        public Builder setProportion(float proportion) {
            return span(new RelativeSizeSpan(proportion));
        }

        private Builder span(Object what) {
            // EXCLUSIVE_EXCLUSIVE keeps a styled piece from spreading into text appended after it.
            builder.setSpan(what, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public SpannableStringBuilder create() {
            return builder;
        }
    }
}
