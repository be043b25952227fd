/*
 * Groups three lists describing a class: fields held as BaseActivity, nested ClassContents that
 * form a tree, and methods held as ItemRegistry. The lists are stored and returned exactly as
 * passed in, with no copying.
 */
package app.core;

import java.util.List;

/** 类内容. */
public class ClassContents {

    private final List<BaseActivity> fields;
    private final List<ClassContents> nestedClasses;
    private final List<ItemRegistry> methods;

    ClassContents(List<BaseActivity> fields, List<ClassContents> nestedClasses, List<ItemRegistry> methods) {
        this.fields = fields;
        this.nestedClasses = nestedClasses;
        this.methods = methods;
    }

    List<BaseActivity> getFields() {
        return fields;
    }

    List<ClassContents> getNestedClasses() {
        return nestedClasses;
    }

    List<ItemRegistry> getMethods() {
        return methods;
    }
}
