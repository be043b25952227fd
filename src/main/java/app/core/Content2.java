package app.core;

import java.util.List;

/** A piece of an animation layer's content, told which contents come before and after it. */
interface Content2 {

    void setContents(List<Content2> contentsBefore, List<Content2> contentsAfter);
}
