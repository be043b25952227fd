package app.core;

interface Payload {

    /**
     * Return payload type code.
     * @return payload type code.
     */
    int getType();

    /**
     * Return the payload data.
     * @return the payload data.
     */
    @NonNull
    byte[] getBytes();
}
