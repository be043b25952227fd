/*
 * Represents a parameterless action; the shared UNSUPPORTED instance throws
 * UnsupportedOperationException whenever it is executed.
 */
package app.core;

interface Action2 {
    void execute();

    Action2 UNSUPPORTED = new Action2() {
        @Override
        public void execute() {
            throw new UnsupportedOperationException();
        }
    };
}
