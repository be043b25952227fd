/*
 * Concrete Chainable whose getSelf returns this instance via self().
 */
package app.core;

public class ChainableImpl extends Chainable {

    @Override
    protected Chainable getSelf() {
        return self();
    }

    protected ChainableImpl self(){
        return this;
    }
}
