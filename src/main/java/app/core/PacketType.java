/*
 * Numeric packet codes, plus send methods taking a code with a long, an int, or a client id.
 */
package app.core;

public interface PacketType {

    byte CODE_1 = 1;
    byte CODE_2 = 2;
    byte CODE_3 = 3;
    int CODE_4B = 4;

    byte CODE_4A = 4;
    byte CODE_5 = 5;
    byte CODE_6 = 6;
    byte CODE_7 = 7;
    byte CODE_8 = 8;


    void send(byte code, long info);

    void send(byte code, int info);

    void sendAt(byte code, long clientId);

}
