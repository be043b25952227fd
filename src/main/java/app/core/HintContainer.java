package app.core;

/**
 * A layout around an input field that may show the field's hint itself; {@link HintAwareEditText} asks the
 * nearest one among its parents for the hint.
 */
interface HintContainer {

    boolean isHintEnabled();

    CharSequence getHint();
}
