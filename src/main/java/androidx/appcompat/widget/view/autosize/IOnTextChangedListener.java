package androidx.appcompat.widget.view.autosize;

/**
 * Told when the text of a font-limited text view changes; positions of -1 mark the first call
 * with the text the view already holds.
 */
public interface IOnTextChangedListener {
    /**
     * Same arguments as a text change; all positions are -1 on the first call.
     */
    void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter);
}
