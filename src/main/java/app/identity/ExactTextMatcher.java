/*
 * Compares a text span to a stored string and, when they are equal, records the match in the
 * state's flags.
 */
package app.identity;

import android.text.TextUtils;

import binding.Bindable;
import program.BindTarget;
import text.MatchCallback;
import text.MatchState;

public final class ExactTextMatcher implements MatchCallback, Bindable {

    public String text;
    public final int kind;

    @Override
    public final boolean handleMatch(CharSequence charSequence, int start, int end, MatchState state) {
        // When the span equals the text, the flags keep their low two bits and gain 4, so flags 11
        // become 4 | 3 = 7. The method returns false on a match and true otherwise.
        boolean equals = TextUtils.equals(charSequence.subSequence(start, end), this.text);
        if (equals) {
            state.flags = 4 | (state.flags & 3);
        }
        return !equals;
    }

    @Override
    public final void bindTo(BindTarget target) {
    }

    @Override
    public final String getText() {
        return this.text;
    }

    @Override
    public final Object unwrap() {
        return this;
    }

    @Override
    public final String toString() {
        // Kind 1 prints the text in angle brackets, for example <abc>. Any other kind uses
        // Object's default.
        switch (this.kind) {
            case 1:
                return "<" + this.text + ">";
            default:
                return super.toString();
        }
    }

    public ExactTextMatcher(String text, int kind) {
        this.kind = kind;
        this.text = text;
    }

    public ExactTextMatcher() {
        this.kind = 0;
    }

}
