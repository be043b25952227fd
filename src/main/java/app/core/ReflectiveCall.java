/*
 * Wraps a Target together with a signature and a descriptor string, and returns them through
 * BaseCall's accessors. Reads and writes go through the getter() and setter() objects inherited
 * from BaseCall, with the receiver passed on.
 */
package app.core;

/**
 * 反射
 *
 */
public class ReflectiveCall extends BaseCall {

    /**
     * 目标.
     */
    private final Target target;

    /**
     * 签名.
     */
    private final String signature;

    /**
     * 描述符.
     */
    private final String descriptor;

    /**
     * 反射
     *
     * @param target     目标
     * @param signature  签名
     * @param descriptor 描述符
     */
    public ReflectiveCall(Target target, String signature, String descriptor) {
        this.target = target;
        this.signature = signature;
        this.descriptor = descriptor;
    }

    @Override
    public Target getTarget() {
        return target;
    }

    @Override
    public String getSignature() {
        return signature;
    }

    @Override
    public String getDescriptor() {
        return descriptor;
    }

    @Override
    public Object get(Object receiver) {
        // The receiver is the only argument passed to the getter.
        return getter().invoke(receiver);
    }

    @Override
    public void set(Object receiver, Object value) {
        // The receiver and the new value are passed to the setter in that order.
        setter().invoke(receiver, value);
    }

}
